/*
 * Assembles a JSON snapshot of the device, SIM, locale, host app and SDK to attach to log uploads.
 * formatBaseInfo calls one getter per section and nests each result under its own key, next to a
 * format version. Most values come from the LogContext.SystemProxy passed in, but several getters
 * read CommonVars.context or static Android Build fields directly, so CommonVars.context must
 * already be set. Each getter catches its own exceptions, so a failing source leaves its section
 * partly filled instead of losing the whole object.
 */
package cn.uc.paysdk.log.utils;

import cn.uc.paysdk.common.CommonVars;
import cn.uc.paysdk.common.SharePreferenceCustom;
import cn.uc.paysdk.common.utils.DeviceInfoUtil;
import cn.uc.paysdk.common.utils.FileUtil;
import cn.uc.paysdk.common.utils.MCCCode;
import cn.uc.paysdk.common.utils.NativeApi;
import cn.uc.paysdk.common.utils.PackageUtil;
import cn.uc.paysdk.common.utils.StorageUtil;
import cn.uc.paysdk.log.LogContext;

import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONObject;

public class BaseInfo {
	/**
	 * Format version of the base info object, written as the string "1" under "ver".
	 */
	public final static int VERSION = 1;
	
	public BaseInfo()
	{
		
	}
	
	public JSONObject formatBaseInfo(LogContext.SystemProxy systemProxy)
	{
		// Sections are put in this order, and each getter already swallows its own errors, so the
		// outer catch only fires if a put itself fails; any sections put before that stay in the
		// result.
		JSONObject baseJO = new JSONObject();
		try
		{
			baseJO.put("ver", "" + VERSION);
			baseJO.put("device", getDeviceParams(systemProxy));
			baseJO.put("sim", getSimParams(systemProxy));
			baseJO.put("config", getConfigParams(systemProxy));
			baseJO.put("app", getAppParams(systemProxy));
			baseJO.put("sdk", getSdkParams(systemProxy));
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return baseJO;
	}
	
	protected JSONObject getAppParams(LogContext.SystemProxy systemProxy)
	{
		JSONObject appJO = new JSONObject();
		try
		{
			// Keys are put one at a time, so if a proxy call or package lookup throws, the keys
			// already added remain and the later ones are missing.
			appJO.put("ci",systemProxy.getSDKCI());
			appJO.put("biz_id",systemProxy.getBizId());
			appJO.put("gameid",systemProxy.getGameId());			
			appJO.put("gamesdkver",systemProxy.getGameSDKVersion());
			// The package name is looked up once from the proxy's context and reused for the
			// version name lookup.
			String pkgname = PackageUtil.getPkgName(systemProxy.getContext());
			appJO.put("pkgname",pkgname);
			appJO.put("verName", PackageUtil.getPackageVersionName(systemProxy.getContext(), pkgname));
			appJO.put("chid",systemProxy.getChannelId());
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return appJO;
	}
	
	protected JSONObject getConfigParams(LogContext.SystemProxy systemProxy)
	{
		JSONObject configJO = new JSONObject();
		try
		{
			// Values come from the JVM default locale and time zone at call time, not from the
			// SIM; the zone is the short standard-time name, with daylight saving ignored.
			configJO.put("language",Locale.getDefault().getDisplayLanguage());
			configJO.put("country",Locale.getDefault().getCountry());
			configJO.put("timezone",TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT));
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return configJO;
		
	}
	
	protected JSONObject getDeviceParams(LogContext.SystemProxy systemProxy)
	{
		JSONObject deviceJO = new JSONObject();
		try
		{
			deviceJO.put("os", systemProxy.getOSName());
			deviceJO.put("osver", systemProxy.getOSVersion());
			// api is stored as a string, e.g. SDK_INT 19 becomes "19", the same way dpi and opengl
			// are stored below.
			deviceJO.put("api",""+android.os.Build.VERSION.SDK_INT);
			deviceJO.put("screen",DeviceInfoUtil.getScreenPixels(CommonVars.context));
			deviceJO.put("ram", StorageUtil.getRamSize());
			// Available internal and external storage sizes go through StorageUtil.formatSize, so
			// they are stored as formatted text rather than raw byte counts.
			deviceJO.put("inmem", StorageUtil.formatSize(StorageUtil.getInternalStorageAvaliableSize(CommonVars.context)));
			deviceJO.put("exmem", StorageUtil.formatSize(StorageUtil.getExternalStorageAvaliableSize(CommonVars.context)));
			deviceJO.put("model",android.os.Build.MODEL);
			deviceJO.put("manufacturer",android.os.Build.MANUFACTURER);
			deviceJO.put("product", android.os.Build.PRODUCT);
			deviceJO.put("device", android.os.Build.DEVICE);
			deviceJO.put("imei", systemProxy.getIMEI());
			deviceJO.put("mac", systemProxy.getMac());
			deviceJO.put("display",android.os.Build.DISPLAY);
			deviceJO.put("brand",android.os.Build.BRAND);
			deviceJO.put("abi",android.os.Build.CPU_ABI);
			deviceJO.put("abi2",android.os.Build.CPU_ABI2);
			deviceJO.put("utdid", systemProxy.getUtdid());
			deviceJO.put("dpi",""+DeviceInfoUtil.getScreenDpi(CommonVars.context));
			deviceJO.put("opengl",""+DeviceInfoUtil.getVersionFromPackageManager(CommonVars.context));
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return deviceJO;
	}

	/**
	 * systemproxy的参数在此无法使用
	 */
	protected JSONObject getSdkParams(LogContext.SystemProxy systemProxy)
	{
		JSONObject sdkJO = new JSONObject();
		try
		{
			// shell comes from a version read out of the app's assets, sover from the native
			// library, and the two timestamps from saved user data, so this section depends on
			// CommonVars.context.
			sdkJO.put("shell", FileUtil.getVersionFromAssetsFile(CommonVars.context));
			sdkJO.put("sdkver",CommonVars.SDK_VERSION);
			sdkJO.put("sover", NativeApi.getVersion());
			sdkJO.put("first_used_t",SharePreferenceCustom.getUserdata(CommonVars.context, "firstTimeUsed"));
			sdkJO.put("upgrade_t", SharePreferenceCustom.getUserdata(CommonVars.context, "onlineUpdateTime"));
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return sdkJO;
	}

	protected JSONObject getSimParams(LogContext.SystemProxy systemProxy)
	{
		JSONObject simJO = new JSONObject();
		try
		{
			simJO.put("phone", systemProxy.getPhoneNumber());
			simJO.put("imsi", systemProxy.getIMSI());
			simJO.put("iccid", systemProxy.getICCID());
			simJO.put("simoper",systemProxy.getSimOperator());
			// The first three characters of the operator code are parsed as an integer and used as
			// the key into MCCCode.array; e.g. operator "12345" looks up 123. A shorter code
			// leaves country out, and a non-numeric prefix throws NumberFormatException, which is
			// caught after phone, imsi, iccid and simoper are already stored.
			if(systemProxy.getSimOperator().length() >= 3)
			{
				simJO.put("country",MCCCode.array.get(Integer.parseInt(systemProxy.getSimOperator().substring(0, 3))));
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return simJO;
	}
}
