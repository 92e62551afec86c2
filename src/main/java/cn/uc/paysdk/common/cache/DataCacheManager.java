/*
 * Keeps string values in memory in an LruCache, each with an absolute expiry time in epoch
 * seconds. set turns a relative lifetime into that timestamp. get drops an entry once that time
 * has passed, and getNotCareExpire returns entries whatever their age. Size is counted in bytes at
 * two per character of the value, and the oldest entries are evicted once the total passes the
 * capacity. Keys are used exactly as passed; getCacheKey only builds prefixed keys for callers who
 * apply it on both set and get.
 */
package cn.uc.paysdk.common.cache;

import android.annotation.SuppressLint;
import android.util.Log;
import android.util.LruCache;

public class DataCacheManager {
	private static final String CLASS_NAME = "DataCacheManager";
	public static final int DEFAULT_CACHE_SIZE = 100*1024;
	/**
	 * 24*60*60 = 86400, one day in seconds.
	 */
	public static final int DELETE_CACHE_DALAY_TIME = 24*60*60;
	private LruCache<String, CacheEntry> mLruCache;
	public String mCachePrefix="cache_";

	public String getCacheKey(String key){
		return mCachePrefix+key;
	}
	
	/**
	 * 根据指定的Cache的大小创建DataCache
	 * 
	 * @param cacheSize
	 *            单位 byte
	 */
	@SuppressLint("NewApi")
	public DataCacheManager(int cacheSize) {
		// Capacities under 102400 bytes are raised: asking for 50000 gives 102400, which holds
		// 51200 value characters in total.
		if (cacheSize < DEFAULT_CACHE_SIZE) {
			Log.d(CLASS_NAME, String.format(
                                "DataCache#Specified cache size is too small: %d, use default: %d",
					cacheSize, DEFAULT_CACHE_SIZE));
			cacheSize = DEFAULT_CACHE_SIZE;
		}

		// 根据分配的空间大小创建LruCache，这里采用了LruCache的缓存策略
		mLruCache = new LruCache<String, CacheEntry>(cacheSize) {
			@Override
			protected int sizeOf(String key, CacheEntry value) {
				// 计算值占用的空间,1个字符占用2个Byte
				return value.value.length() * 2;
			}
		};
	}

	/**
	 * 删除所有过期的key,待实现
	 * @return
	 */
	public boolean deleteExpiredCache(){
		return true;
	}
	
	
	/**
	 * 根据key值获取CacheEntry,<br />
	 * 如果CacheEntry已过期,则同时删除CacheEntry
	 * 
	 * @see #remove(String key)
	 *
	 * @param key
	 * @return
	 */
	@SuppressLint("NewApi")
	public CacheEntry get(String key) {
		// An entry is still valid in the second equal to its expireTime; it is removed only once
		// now is strictly greater.
		CacheEntry entry = mLruCache.get(key);

		if (entry != null) {
			if (entry.expireTime < System.currentTimeMillis() / 1000) {
				// 过期则从LruCache中移除
				mLruCache.remove(key);
				entry = null;
				Log.d(CLASS_NAME, "DataCache#The Key(" + key
						+ ") of value is expire.");
			} else {
				Log.d(CLASS_NAME, "DataCache#Hit Memory Key: " + key);
				entry.type = 0;
			}
		}
		return entry;
	}
	
	/**
	 * 根据key值获取CacheEntry,<br />
	 * 不管CacheEntry是否已过期都返回CacheEntry
	 * 
	 * @param key
	 * @return
	 */
	@SuppressLint("NewApi")
	public CacheEntry getNotCareExpire(String key) {
		// Expired entries are returned and left in the cache, so a caller needs to check
		// expireTime itself.
		CacheEntry entry = mLruCache.get(key);

		if (entry != null) {
			Log.d(CLASS_NAME, "DataCache#Hit Memory Key: " + key);
			entry.type = 0;
		}
		
		return entry;
	}

	/**
	 * 根据key返回缓存中的value,<br />
	 * 如果value过期则移除key-value,
	 * 并返回null
	 * <br />
	 * @see #remove（String key）
	 * @param key
	 * @return
	 */
	public String getString(String key) {
		// Goes through get, so the result is null when the key is missing or its entry has
		// expired, and an expired entry is removed.
		CacheEntry entry = get(key);
		String value = null;
		if (entry != null) {
			if (entry.type == 0) {
				value = entry.value;
			} else {
				if (entry.expireTime < System.currentTimeMillis() / 1000) {
					remove(key);
				} else {
					value = entry.value;
				}				
			}
		}
		return value;
	}
	
	/**
	 * 移除键值为key的数据
	 * 
	 * @param key
	 * @return true,if the remove operation success
	 */
	@SuppressLint("NewApi")
    public boolean remove(String key) {
    	// Returns true for any non-null key, even one that was not cached; only a null key gives
    	// false.
    	if(key != null){
    		mLruCache.remove(key);
    		
    		return true;
    	}
    	
    	return false;
    }
	
	/**
	 * 设置缓存
	 * 
	 * @param key
	 * @param value
	 * @param expireTime
	 *            单位：秒
	 */
	public void set(String key, String value, int expireTime) {
		set(key, value, expireTime, false);
	}

		/**
     * 设置缓存
     * 
     * @param key
     * @param value
     * @param expireTime 单位：秒  (如果非常关注value带来的size,应控制key，value大小)
     * @param isCareCacheSize 是否关注缓存大小
     */
	@SuppressLint("NewApi")
    public void set(String key, String value, int expireTime,
			boolean isCareCacheSize) {

		// Example: with now at 1000 s and expireTime 60 the stamp is 1060, so get at 1060 hits and
		// at 1061 misses; a second put with the same key replaces the entry.
		long expireTimeStamp = System.currentTimeMillis() / 1000 + expireTime;

		CacheEntry cacheEntry = new CacheEntry(value, expireTimeStamp,
				0);
		mLruCache.put(key, cacheEntry);
	}

	/**
	 * Only later getCacheKey calls use the new prefix; entries stored under the old one stay but
	 * new keys no longer reach them.
	 */
	public void setCachePrefix(String prefix){
		mCachePrefix=prefix;
	}
}
