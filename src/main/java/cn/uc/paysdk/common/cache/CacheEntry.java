/*
 * Plain holder of a cached string, its expiry and a source type, with all three fields public and
 * mutable.
 */
package cn.uc.paysdk.common.cache;

/**
 * 缓存项: 值, 过期时间(秒), 类型(0表示取自内存)
 */
public class CacheEntry {
    public String value;
    public long expireTime;
    public int type;

    public CacheEntry(String value, long expireTime, int type) {
        this.value = value;
        this.expireTime = expireTime;
        this.type = type;
    }
}
