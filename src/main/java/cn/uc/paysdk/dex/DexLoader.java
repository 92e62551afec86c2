/*
 * Loads plugin jars packaged in the app assets and turns them into a table from commands to
 * dispatchers. creator() calls init() for the context and paths. Then check() uses the extracted
 * entry.xml to decide whether to wipe the files directory and copy entry.xml and every listed jar
 * out of assets again, or only re-read entry.xml through JarEntryParser. Each jar is loaded by a
 * DexClassLoader chained to the previous one, and its entry class's static getInstance() supplies
 * an IDispatcher. Commands are then mapped to these dispatchers, which are registered. A failure
 * clears state and retries through reCreate(), and the single instance is shared through
 * getInstance() and destroy().
 */
package cn.uc.paysdk.dex;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.AssetManager;
import android.os.StatFs;
import android.text.TextUtils;

import cn.uc.paysdk.SdkListener;
import cn.uc.paysdk.common.CommonVars;
import cn.uc.paysdk.common.security.StreamUtil;
import cn.uc.paysdk.common.utils.VersionUtil;
import cn.uc.paysdk.face.Commands;
import cn.uc.paysdk.face.IDispatcher;
import cn.uc.paysdk.log.Logger;
import cn.uc.paysdk.setting.SdkPreference;
import cn.uc.paysdk.utils.SDKLog;
import cn.uc.paysdk.utils.SDKSecurityUtil;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParserException;

public class DexLoader 
{

	/**
	 * Folder name used both under the app's files directory and in the assets prefix; the odex
	 * folder is nested inside it.
	 */
	private static final String 		jarFoldername = "jars";		
	private static DexLoader 			_loader = null;
	private static final String 		CLASS_NAME = "DexLoader";
	private static final String 		ENTRY_XML = "entry.xml";	
	/**
	 * reCreate() runs creator() again only while retryCount is below this value, so with 1 a
	 * failed load is retried once and a second failure returns null.
	 */
	private static final int 			MAX_RETRY_COUNT = 1;
	private static final String 		UCPAYSDK = "UCPaySDK";		
	
	/* app上下文对象*/
	private Context 					ctx = null;
	/**
	 * Set by setJarPath() to files/UCPaySDK/jars; xmlPath, clearRexData() and the jar paths in
	 * creator() all build on it, so setJarPath() must run before setXmlPath().
	 */
	private String 						jarFolderPath;
	/* CMD->JAR映射 */
	private HashMap<Commands, String> 	cmd2JarMap = null;
	/* Jar->Dispatcher映射 */
	private LinkedHashMap<String, JarEntryParser.DispatcherPath> jar2DispatcherMap = null;
	/* Jar->Dispatcher实例映射 */
	private HashMap<String, IDispatcher> jar2Dispatcher = null;
	/* 对外功能接口类映射 */
	private HashMap<Commands, IDispatcher> dexClassMap = null;
	/* 重启次数 */
	private int retryCount = 0;	
	/**
	 * Asset-relative prefix UCPaySDK/jars/ set in init(), joined with entry.xml or a jar name to
	 * open the packaged copy.
	 */
	private String 						jarAssetPath ;
	private String 						xmlPath;
	private String 						optimizeFolderPath;
	private static final String 		optimizeFolderName = "odex";
	/**
	 * Megabytes of free space releaseJar() requires; xmlParser() overwrites it with the parsed
	 * value, which JarEntryParser defaults to 2 when entry.xml has no minspace attribute.
	 */
	private int 						minSpace = 2;  //最小需要的本地存储空间(最低2M左右)
	/**
	 * Set only at the end of a complete creator() run and cleared by reset(); both getDispatcher
	 * overloads return null while it is false.
	 */
	private boolean 					loadSuccess = false;
	private AssetManager 				assetManager = null;
	/**
	 * Set to true by clearRexData() after jar and odex files are deleted, and passed to
	 * SDKSecurityUtil.ODexValidate; nothing in this class sets it back to false.
	 */
	private boolean 					needreBuild = false; //是否需要重建

	private DexLoader()
	{	
		this.retryCount = 0;
		// init() here only captures the context if it already exists; creator() calls init()
		// again, so a loader built before CommonVars.context is set can still load later.
		init();
	}	

	/**
	 * Returns whether the mappings are ready: if needResetUI() finds entry.xml missing, empty or
	 * older than the shell, files are wiped and entry.xml and all jars are copied from assets
	 * again; otherwise the existing entry.xml is just parsed. jarFolderPath must already be set,
	 * since setXmlPath() derives from it.
	 */
	private boolean check() throws IOException, XmlPullParserException {		
		boolean serverResource = false;
		setXmlPath();
		// 资源需要重置
		if(needResetUI())
		{			
			// 清除已有jar包资源
			clearRexData(false);
			// 复制entry.xml到files目录			
			if (releaseXml() && xmlParser())
			{
				// releaseJar() iterates jar2DispatcherMap, so it can only run after xmlParser()
				// has filled it from the freshly copied entry.xml.
				serverResource = releaseJar();
			}			
		}
		else//资源已准备好
		{
			// 读取entry.xml配置文件
			serverResource = xmlParser();								
		}
		return serverResource;
	}
		
	// 删除本地数据及重置
	private void clearRexData(boolean isEffect)
	{
		// Clearing the stored project name and recomputing both paths first means the folders
		// below are the ones later copies and parses will use.
		SDKLog.d("clearRexData", "资源需要重置");

		// 清楚设置当前资源名为空
		SdkPreference.setRexProj("");
		setJarPath();
		setXmlPath();
		
		//1、删除本地jars文件
		File dir = new File(jarFolderPath);
		if (dir != null)
		{
			if (dir.exists())
			{
				File[] files = dir.listFiles();
				if (files != null)
				{
					for (File f : files)
					{
						// Only plain files are deleted, so the nested odex folder survives this
						// pass and is emptied in the second step.
						if (f.isFile())
						{
							// 清空files目录下的文件。！！注意：这里jar和xml是放在一个目录，若有调整则需要做调整
							f.delete();
						}
					}
				}
			}
			else
			{
				// A missing folder is created so releaseXml() and releaseJar() have a target to
				// write into.
				dir.mkdirs();
			}
		}
		
		// 2、删除已有的优化后的dex文件
		File optFolder = new File(optimizeFolderPath);
		// Deleting the optimized dex files makes DexClassLoader build new ones from the newly
		// copied jars instead of reusing output from older jars.
		if(optFolder != null) {
			if(optFolder.exists()) {
				File[] files = optFolder.listFiles();
				if (files != null)
				{
					for (File f : files)
					{
						if (f.isFile())
						{
							f.delete();
						}						
					}
				}					
			}
			else {
				optFolder.mkdirs();
			}			
		}
		
		
		// 清除后重新生成odex文件
		needreBuild = true;		
	}
	
	/**
	 * 清除对象
	 */
	public static synchronized void destroy() {
		// reset() drops the dispatchers and success flag before the instance is released, so the
		// next getInstance() builds a fresh loader that must run creator() again.
		if( _loader != null )
		{
			_loader.reset();
		}
		_loader = null;
	}
	
	/**
	 * 单例方法
	 * 
	 * @return {DexLoader}
	 */
	public static synchronized DexLoader getInstance() 
	{		
		// Lazy creation under the class lock; the constructor only captures context and paths and
		// loads no jar.
		if (_loader == null) {
			_loader = new DexLoader();
		}
		return _loader;
	}	
	
	// 本地内存是否满足需要大小
	private boolean isAppDataDirLeftSpaceEnough(int needSize)
	{
		// Strict comparison in megabytes: with needSize 2, exactly 2.0 MB free fails and 2.5 MB
		// passes.
		return getDataDirLeftSpace() > needSize;
	}

	/**
	 * 是否重新生成ui,刷新资源
	 * 
	 * @return
	 */
	private boolean needResetUI() {		
		// A reset is needed when entry.xml is absent or zero bytes, or when its ve is older than
		// the shell version; a parse or read error is only logged and leaves needReset false, so
		// check() then parses the same file again and the failure reaches creator().
		boolean needReset = false;		
		File xml = new File(xmlPath);
		if (!xml.exists() || xml.length() == 0)
		{
			needReset = true;				
		}
		
		if (needReset)
		{
			// This branch only picks the log message: an empty stored project name means no
			// extraction has happened, otherwise an extracted set has lost its entry.xml.
			if (TextUtils.isEmpty(SdkPreference.getRexProj()))
			{
				SDKLog.d("needResetUI", "没有进行过资源释放");
			}
			else
			{
				SDKLog.e("needResetUI", "已释放的资源文件中缺少entry.xml文件");
			}
		}	
		else
		{
			// 比较读取的xml版本号和当前模块的版本（启动器）
			try
			{
				// 启动器当前模块的版本								
				JarEntryParser parser = new JarEntryParser();					
				parser.parser(xmlPath);
				String xmlVersion = parser.getVE();
				SDKLog.d("needResetUI", "xml_ver:" + xmlVersion
						+ " dexloader_ver:" + CommonVars.SDK_SHELL_VERSION + " ");					
				// A negative result from VersionUtil.versionCompare forces a re-extraction; zero
				// or positive keeps the extracted files.
				if (VersionUtil.versionCompare(xmlVersion, CommonVars.SDK_SHELL_VERSION) < 0)
				{
					needReset = true;						
				}
			}
			catch(XmlPullParserException e)
			{
				Logger.markError("init", "init.module_xml_parse_error", CommonVars.GAME_ID);
				SDKLog.e("needResetUI", "entry.xml文件XML解析错误!");
			}
			catch(Throwable e)
			{
				Logger.markError("init", "init.module_xml_parse_error", CommonVars.GAME_ID);
				SDKLog.e("needResetUI", "entry.xml文件XML读取错误!");
			}				
		}		
		return needReset;
	}
	
	/**
	 * 异常时jar释放失败,允许重释放jar,并创建新的dex优化文件,最大重试次数n次
	 * 
	 * @return 重新创建的接口集合，达到最大重试次数时为null
	 */
	private Map<Commands, IDispatcher> reCreate() {
		// reset() and clearRexData() run before the limit check, so even when null is returned the
		// dispatchers are gone and the files deleted, and a later creator() call re-extracts
		// through check().
		reset();
		clearRexData(false);
		if (retryCount < MAX_RETRY_COUNT) {
			retryCount++;
			// This is a recursive call: creator() may call reCreate() again, and retryCount, which
			// only the constructor zeroes, stops the recursion.
			return creator();
		} else {
			SDKLog.e("reCreate", 5025,
					String.format("达到最大动态加载重试次数：%s,异常停止", MAX_RETRY_COUNT));
			return null;
		}
	}

	/**
	 * 释放需要的jar资源包<br>
	 * 
	 * @return true 释放成功
	 */
	private boolean releaseJar() {
		//files下jar目标文件夹
		SDKLog.d("releaseJar", "==releaseJar==");
		// Stays true only if every jar listed in jar2DispatcherMap is copied; an empty map copies
		// nothing and returns true, and the first failure stops the loop, leaving later jars
		// uncopied.
		boolean result = true;		
		// 本地内存是否大于最小内存值		
		if (isAppDataDirLeftSpaceEnough(minSpace))
		{
			for (String coreName : jar2DispatcherMap.keySet())
			{
				String entryjar = jar2DispatcherMap.get(coreName).entryjar;				
				// Jar 释放到files目录
				InputStream is = null;
				OutputStream fos = null;
				File f = null;
				int bufferSize = 1024;
				byte[] buffer = new byte[bufferSize];
				int readCount;							
				try {					
					// Jar包路径
					String releaseEntryJar = jarAssetPath+ entryjar;					
					is = assetManager.open(releaseEntryJar);
					// 开辟空间
					f = new File(jarFolderPath + File.separator + entryjar);
					// createNewFile() leaves an existing file in place, but FileOutputStream then
					// truncates it, so a stale copy is fully overwritten.
					f.createNewFile();															
					fos = new FileOutputStream(f);
					// 释放资源				
					while ((readCount = is.read(buffer)) > 0)
					{
						fos.write(buffer, 0, readCount);
					}					
					is.close();
					fos.close();										
				} catch (IOException e) {
					result = false;
					Logger.markError("init","init.module_file_no_exist",CommonVars.GAME_ID);
					SDKLog.e("releaseJar", "找不到对应的Jar包,释放失败");
					break;
				} catch (RuntimeException e) {
					result = false;
					Logger.markError("init","init.module_release_failed",CommonVars.GAME_ID);
					e.printStackTrace();
					break;
				} finally {
					// The finally block closes both streams on every path, including the break out
					// of the loop after a failure.
					StreamUtil.close(is);
					StreamUtil.close(fos);
				}					
			}
		}
		else
		{
			result = false;
			Logger.markError("init","init.module_no_space",CommonVars.GAME_ID);
			SDKLog.w("releaseJar", String.format("内存不足%dm，释放jar失败", minSpace));
		}
		return result;
	}

	/**
	 * 释放xml配置表<br>
	 * 
	 * @return true 释放成功
	 */
	private boolean releaseXml() {
		SDKLog.d("releaseXml", "==releaseXML==");
		// A fixed 1 MB threshold is used because minSpace is only read from entry.xml by
		// xmlParser(), which runs after this copy.
		boolean result = true;		
		// 磁盘内存至少还有1M的空间
		if (isAppDataDirLeftSpaceEnough(1))
		{				
			InputStream is = null;
			OutputStream os = null;
			int bufferSize = 1024;
			byte[] buffer = new byte[bufferSize];
			int readCount;
			try 
			{
				//assets目录下jar目标文件夹
				is = assetManager.open(jarAssetPath + ENTRY_XML);
				// The copy goes to xmlPath, the same file needResetUI() and xmlParser() read, so
				// setXmlPath() must have run first.
				File f = new File(xmlPath);						
				f.createNewFile();						
				os = new FileOutputStream(f);
				// 释放资源
				while ((readCount = is.read(buffer)) > 0)
				{
					os.write(buffer, 0, readCount);
				}
				is.close();
				os.close();				
			} 
			catch (IOException e)
			{
				result = false;
				Logger.markError("init","init.module_xml_parse_error",CommonVars.GAME_ID);
				SDKLog.e("releaseXml", "读取entry.xml配置文件失败!");
			}
			catch (RuntimeException e)
			{
				result = false;
				Logger.markError("init","init.module_xml_parse_error",CommonVars.GAME_ID);
				e.printStackTrace();
			}
			finally
			{
				StreamUtil.close(is);
				StreamUtil.close(os);
			}
			
		}
		else
		{
			result = false;
			Logger.markError("init","init.module_no_space",CommonVars.GAME_ID);
			SDKLog.w("releaseXml", "内存不足，释放xml配置文件失败!");
		}			
		return result;		
	}

	// 清空数据
	private void reset() {
		// Only the loaded dispatchers and the flag are cleared; the parsed mappings and the files
		// on disk remain until clearRexData() or the next parse.
		loadSuccess = false;
		if (jar2Dispatcher != null) {
			jar2Dispatcher.clear();
			jar2Dispatcher = null;
		}
		if (dexClassMap != null) {
			dexClassMap.clear();
			dexClassMap = null;
		}
		SDKLog.d(CLASS_NAME, "重置Dexloader(重置内部变量而不重新release jar包)!");

	}

	// 设置jar当前路径
	private void setJarPath()
	{		
		if(TextUtils.isEmpty(SdkPreference.getRexProj()))
		{
			jarFolderPath = ctx.getFilesDir().getAbsolutePath()
					+ File.separator + UCPAYSDK
					+ File.separator + jarFoldername;
			
			SDKLog.d("setJarPath", "使用目录jar->" + jarFolderPath);
		}
		else
		{
			jarFolderPath = ctx.getFilesDir().getAbsolutePath()
					+ File.separator + UCPAYSDK
					+ File.separator + jarFoldername;
			
			SDKLog.d("setJarPath", "使用资源目录jar->" + jarFolderPath);
		}	
	}	
	
	// 设置entry.xml当前路径
	private void setXmlPath()
	{		
		//不管files下是目录还是资源目录， 只要有files下需要使用entry.xml路径赋值给xmlPath
		xmlPath = jarFolderPath + File.separator + ENTRY_XML;
	}

	/**
	 * 解析entry.xml配置文件<br>
	 * 
	 * @return
	 * @throws IOException
	 * @throws XmlPullParserException
	 */
	private boolean xmlParser() throws IOException, XmlPullParserException
	{
		//读取entry.xml文件
		JarEntryParser parser = new JarEntryParser();
		// Each call replaces both mappings and minSpace with those from xmlPath; read or decode
		// failures surface as exceptions, so the method throws or returns true, and an empty
		// xmlPath leaves the parser's maps null.
		parser.parser(xmlPath);
		cmd2JarMap = parser.getMapping();
		jar2DispatcherMap = parser.getModuleMap();
		minSpace = parser.getMinRequireSpace();
		return true;		
	}		

	/**
	 * 创建DEX接口集合类<br>
	 * <b>注意：</b><br>
	 * 优先选择返回已经创建成功的接口集合，若创建异常则重释放资源后重新创建<br>
	 */
	@SuppressLint("NewApi")
	public Map<Commands, IDispatcher> creator() {
		SDKLog.d("creator", "==creator==");		
		// A completed load is returned unchanged; any other call reruns init(), and a missing
		// context returns null without entering the retry path.
		if (loadSuccess && dexClassMap != null) {
			SDKLog.d("creator", "jar包已经加载成功");
			return dexClassMap;
		}else if(!init()){
			SDKLog.w(CLASS_NAME, "DexLoader初始化失败");
			return null;
		}else {
			SDKLog.d(CLASS_NAME, "DexLoader初始化成功");
		}
		// reset() clears any partial state from an earlier attempt before the new dexClassMap is
		// allocated.
		reset();
		// 先重置
		ClassLoader classLoader = null;
		Class<?> clazz = null;
		dexClassMap = new HashMap<Commands, IDispatcher>();
		String dexPath = null;
		String entryClass = null;	
		String oDexPath = null;
		
		String entryjar;
		String dexname;
		
		// 判断是否重新生成资源		
		setJarPath();
		// 根据文件引用创建DexClassLoader
		try {
			// 判断 是否要更新
			if (check())
			{				
				// Modules are visited in the insertion order of the LinkedHashMap, so jars load in
				// the order entry.xml lists them.
				jar2Dispatcher = new HashMap<String, IDispatcher>();
				for (String coreName : jar2DispatcherMap.keySet())
				{
					JarEntryParser.DispatcherPath dpath = jar2DispatcherMap.get(coreName);
					entryClass = dpath.entryClass;
					entryjar = dpath.entryjar;
					
					// The optimized file name mirrors the jar, e.g. core.jar becomes core.dex
					// inside optimizeFolderPath, which is where the checksum check looks.
					dexname = entryjar.replace(".jar", ".dex");
					SDKLog.d("creator", "entryClass:" + entryClass + " entryjar:" + entryjar
							+ " coreName:" + coreName + " ");

					dexPath = jarFolderPath + File.separator + entryjar;					
					// Each new DexClassLoader takes the previous one as parent, so a later jar can
					// resolve classes from earlier jars but not the reverse; the first uses the
					// app class loader.
					classLoader = makeClassLoader(dexPath, optimizeFolderPath, null, classLoader == null ? ctx.getClassLoader() : classLoader);

					// The optimized file is checked only after the loader is created and the class
					// loaded; a missing or empty file has length 0 and skips validation.
					clazz = classLoader.loadClass(entryClass);					
					oDexPath = (optimizeFolderPath + File.separator + dexname);
					
					// 验证dex文件，如果dex文件大小为0则表示是初次生成dex文件，第一次使用不需要进行md5验证；
					if (new File(oDexPath).length() > 0)
					{
						// md5校验
						if (!SDKSecurityUtil.ODexValidate(optimizeFolderPath
								+ File.separator + dexname,coreName, needreBuild))
						{
							Logger.markError("init","init.module_md5_error",CommonVars.GAME_ID);
							SDKLog.e("creator","validate odex maybe modify or load occur error!");
							// A failed check abandons the whole load, so modules already
							// instantiated in this pass are dropped with the rest.
							return reCreate();
						}										
					}
					// Each entry class must expose a public static no-argument getInstance();
					// invoke(null) calls it statically, and a missing method or an exception
					// inside it lands in the catches below.
					IDispatcher dispatcher = (IDispatcher)clazz.getMethod("getInstance").invoke(null);
					jar2Dispatcher.put(coreName, dispatcher);
				}
				
				// Every command must name a loaded module; an unknown module throws
				// ClassNotFoundException and sends the whole load to the retry path, while a null
				// dispatcher is just left out.
				for (Commands enumCmd : cmd2JarMap.keySet())
				{
					String coreName = cmd2JarMap.get(enumCmd);
					if(jar2Dispatcher.containsKey(coreName)) {
						//dispatcher接口类实例
						IDispatcher dispatcher = jar2Dispatcher.get(coreName);
						// 放置 事件类型-dispatcher映射
						if (dispatcher != null)
						{
							dexClassMap.put(enumCmd, dispatcher);
								}											
							}	
					else {
						throw new ClassNotFoundException();
							}					
						}										
				
				//注册打包jar体上传的sdklisten，便于事件分发				
				for(String coreName : jar2Dispatcher.keySet())
				{
					// Registration runs after dexClassMap is complete because each dispatcher
					// receives the full command table.
					jar2Dispatcher.get(coreName).register(ctx, CommonVars.SDK_SHELL_VERSION, SdkListener.getSdkListener(), dexClassMap);
				}
								
				loadSuccess = true;
				return dexClassMap;						
			}
			// check() returning false, e.g. too little space to copy, ends here with null and no
			// retry.
			return null;
		}
		catch (ClassNotFoundException e)
		{
			Logger.markError("init", "init.module_not_find_entry", CommonVars.GAME_ID);
			SDKLog.e("creator", 5021, "找不到对应jar包入口类");
		}
		catch (IllegalAccessException e)
		{
			Logger.markError("init", "init.module_instance_failure", CommonVars.GAME_ID);
			SDKLog.e("creator", 5022, "创建jar入口类实例失败");
		}
		catch (IOException e)
		{
			Logger.markError("init", "init.module_file_no_exist", CommonVars.GAME_ID);
			SDKLog.e("creator", 5022, e.getMessage());
		}
		catch (XmlPullParserException e)
		{
			Logger.markError("init", "init.module_xml_parse_error", CommonVars.GAME_ID);
			SDKLog.e("creator", 5022, e.getMessage());
		}
		catch (InvocationTargetException e)
		{
			SDKLog.e("creator", 5023, "入口类实例化错误,配置文件错误?");
		}
		catch (NoSuchMethodException e)
		{
			Logger.markError("init", "init.module_not_find_entry", CommonVars.GAME_ID);
			SDKLog.e(
					"creator",
					5024,
					"找不到入口实例方法 getInstance()");
		}catch (Throwable e) {
			e.printStackTrace();
		}
		
		// 创建失败（异常）,启动重释放，重创建机制
		loadSuccess = false;
		// Every caught failure ends here; reCreate() deletes the extracted files so the retry
		// copies everything from assets again.
		return reCreate();
	}

	/**
	 * 获取files的剩余内存空间 <br>
	 * 
	 * @return MB的内存值
	 */
	public double getDataDirLeftSpace() {
				
		// Reads CommonVars.context directly, so it needs that static context set; e.g. 1,000 free
		// blocks of 4096 bytes give 4,096,000 / 1,048,576 ≈ 3.9 MB.
		StatFs stat = new  StatFs(CommonVars.context.getFilesDir().getPath()); 
		long blockSize = stat.getBlockSize(); 
		long availableBlocks = stat.getAvailableBlocks(); 
		return (availableBlocks * blockSize)/(1024*1024.0);
	}

	/**
	 * 获取功能接口对象<br>
	 * 
	 * @param enumCmd 功能事件类型
	 * @return IDispatcher 
	 */
	public IDispatcher getDispatcher(Commands enumCmd) {
		
		// jar加载成功 且 加载未报错，dexClassMap不为null
		if (loadSuccess && dexClassMap != null && dexClassMap.containsKey(enumCmd))
		{
			// Null is returned both before a successful load and for a command entry.xml did not
			// map.
			return dexClassMap.get(enumCmd);		
		}
		else
		{
			return null;
		}
	}
	
	/**
	 * 获取功能接口对象<br>
	 * 
	 * @param coreName 模块名
	 * @return IDispatcher 
	 */
	public IDispatcher getDispatcher(String coreName) {
		
		// jar加载成功 且 加载未报错，jar2DispatcherMap不为null
		if (loadSuccess && jar2DispatcherMap != null && jar2DispatcherMap.containsKey(coreName))
		{
			// The key is checked against the parsed module map while the value comes from the
			// loaded dispatchers; after a full load both hold the same module names.
			return jar2Dispatcher.get(coreName);		
		}
		else
		{
			return null;
		}
	}	

	/**
	 * 初始化Context等变量<br>
	 * @return
	 */
	public boolean init()
	{
		// All paths below come from the application context; without CommonVars.context nothing
		// changes and false is returned.
		if (CommonVars.context != null)
		{
			this.ctx = CommonVars.context.getApplicationContext();
			this.assetManager = ctx.getAssets();
			// Because this folder sits inside the jars folder, clearRexData() skips it in the
			// first pass and empties it in the second.
			this.optimizeFolderPath = ctx.getFilesDir()
					+ File.separator + UCPAYSDK
					+ File.separator + jarFoldername
					+ File.separator + optimizeFolderName;//jar包优化后生成文件路径
			File optimizeFolder = new File(optimizeFolderPath);
			if (!optimizeFolder.exists()) {
				optimizeFolder.mkdirs();
			}
			jarAssetPath = UCPAYSDK
					+ File.separator + jarFoldername + File.separator;
			SDKLog.d(CLASS_NAME, "init");
			return true;
		} else
		{
			SDKLog.d(CLASS_NAME, "noinit");
			return false;
		}
	}

	/**
	 * 加载Jar资源包（DEX）
	 * 
	 * @param dexPath
	 *            Jar包路径
	 * @param optimizeDir
	 *            DEX优化路径，app一定要有读写权限
	 * @param librarySearchPath
	 *            lib路径
	 * @param parent
	 *            父ClassLoader
	 * @return ClassLoader
	 */
	public ClassLoader makeClassLoader(String dexPath, String optimizeDir,
			String librarySearchPath, ClassLoader parent) 
	{		
		// optimizeDir must be writable by the app; creator() passes a null librarySearchPath, so
		// the loaded jars get no native library path.
		return new DexClassLoader(dexPath, 
				optimizeDir, librarySearchPath, parent);
	}	
}
