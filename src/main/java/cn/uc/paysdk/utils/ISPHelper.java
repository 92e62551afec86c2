/*
 * Starts optional billing components by reflection and native loading, so the SDK keeps running
 * when they are absent: initMM, initNJ and initUnicom each catch every Throwable and only log.
 * initMM tries two helper class names in turn and calls their install(Application), falling back
 * to initMM318 when install is missing. initUnicom fetches a singleton through getInstances and
 * passes initSDK a proxy listener that does nothing. initNJ only loads a native library.
 */
package cn.uc.paysdk.utils;

import android.app.Application;
import android.content.Context;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

@SuppressWarnings("nls")
public class ISPHelper {
	private static final String TAG = "ISPHelper";

	private ISPHelper() {
	}

	public static void initMM(Application application) {
		SDKLog.d(TAG, "MM\u521d\u59cb\u5316\u5f00\u59cb ...");
		// Records which initialization path was taken; it stays at the first value when the first
		// class name resolves.
		String version = "3.1.9";
		try {
			// mm
			Class<?> clazzHelper = null;
			try {
				// 此处===使用3.1.9版本的mm
				clazzHelper = Class.forName("com.secneo.mmb.Helper");
			} catch (ClassNotFoundException e1) {
				// 使用3.1.8.2版本的mm
				clazzHelper = Class.forName("com.secneo.wrapper.Helper");
				version = "3.1.8.2";
			} catch (Exception e) {
				// 3.1.8版本初始化流程
				initMM318(application);
				// 使用3.1.8版本mm
				version = "3.1.8";
			}

			// On the 3.1.8 path clazzHelper is still null and initialization has already run, so
			// install is skipped.
			if (!version.equals("3.1.8")) {
				try {
					Method method = clazzHelper.getMethod("install", Application.class);
					method.invoke(clazzHelper, application);
				} catch (NoSuchMethodException e1) {
					initMM318(application);
				}
			}

		} catch (Throwable e) {
			SDKLog.d(TAG, "application \u521d\u59cb\u5316mm\u5931\u8d25");
		}
		SDKLog.d(TAG, "MM\u521d\u59cb\u5316\u7ed3\u675f ...");
	}

	/**
	 * Exceptions are not caught here; they reach the caller, which is initMM's outer Throwable
	 * handler.
	 */
	public static void initMM318(Application application) throws Exception {
		Class<?> clazzDexHelper = Class.forName("com.secneo.sdkp.DexHelper");
		Method method = clazzDexHelper.getMethod("install", Application.class, String.class);
		if (method != null) {
			method.invoke(clazzDexHelper, application, "mmbilling.3.1.8.jar.protected.jar");
		} else {
			SDKLog.d(TAG, "DexHelper.install\u53cd\u5c04\u8c03\u7528\u5931\u8d25!");
		}
	}

	public static void initNJ() {
		SDKLog.d(TAG, "\u79fb\u52a8\u57fa\u5730\u521d\u59cb\u5316\u5f00\u59cb ...");
		try {
			// On Android the name is mapped to libmegjb.so in the app's native library
			// directories.
			System.loadLibrary("megjb");
		} catch (Throwable e) {
			SDKLog.d(TAG, 5004, "\u52a0\u8f7d\u5357\u4eac\u57fa\u5730libmegjb.so\u5931\u8d25!");
		}

		SDKLog.d(TAG, "\u79fb\u52a8\u57fa\u5730\u521d\u59cb\u5316\u7ed3\u675f ...");
	}

	public static void initUnicom(Application application) {
		try {
			SDKLog.d(TAG, "\u8054\u901a\u521d\u59cb\u5316\u5f00\u59cb ...");

			Class<?> clazz = Class.forName("com.unicom.dcLoader.Utils");
			Method method = clazz.getMethod("getInstances");
			if (method == null) {
				SDKLog.d(TAG, 5000, "\u627e\u4e0d\u5230\u5355\u4f8b\u5165\u53e3\u51fd\u6570!");
				return;
			}

			Object object = method.invoke(clazz);
			if (object == null) {
				SDKLog.d(TAG, 5001, "\u521d\u59cb\u5355\u4f8b\u5931\u8d25!");
				return;
			}

			Class<?> interfaceClazz = Class.forName("com.unicom.dcLoader.Utils$UnipayPayResultListener");
			// Resolved on the singleton's runtime class, taking Context and the reflected listener
			// interface; the Application is passed as the Context.
			Method initsdkMethod = object.getClass().getMethod("initSDK", Context.class, interfaceClazz);
			if (initsdkMethod == null) {
				SDKLog.d(TAG, 5002, "\u627e\u4e0d\u5230initSDK\u51fd\u6570!");
				return;
			}

			Class<?>[] proxyInterface = new Class<?>[] { interfaceClazz };
			// The proxy is built with the interface's own class loader so that it is an instance
			// of that reflected type and initSDK accepts it.
			Object proxyObj = Proxy.newProxyInstance(interfaceClazz.getClassLoader(), proxyInterface,
					new ProxyOnUnipayPayResultListener());

			initsdkMethod.invoke(object, application, proxyObj);

			SDKLog.d(TAG, "\u8054\u901a\u521d\u59cb\u5316\u7ed3\u675f ...");
		} catch (Throwable e) {
			SDKLog.d(TAG, 5003, "registerEnvironment\u51fd\u6570\u8c03\u7528\u5931\u8d25!");
		}
	}

	/**
	 * Returns null for every call, so results delivered to the listener are ignored.
	 */
	private static class ProxyOnUnipayPayResultListener implements InvocationHandler {
		@Override
		public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
			return null;
		}
	}

}
