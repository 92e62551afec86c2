/*
 * Builds a JSON snapshot of state that changes while the app runs: CPU load, free memory, storage,
 * network signal and APN, plus an operation trace when one is pending. formatRuntimeInfo nests the
 * device and network sections under a format version. Each section catches its own errors, so a
 * failing source leaves that section partly filled.
 */
package cn.uc.paysdk.log.utils;

import android.content.Context;

import cn.uc.paysdk.common.CommonVars;
import cn.uc.paysdk.common.utils.APNUtil;
import cn.uc.paysdk.common.utils.NetWorkInfoUtil;
import cn.uc.paysdk.common.utils.OpInfo;
import cn.uc.paysdk.common.utils.RuntimeSystemUtils;
import cn.uc.paysdk.common.utils.StorageUtil;
import cn.uc.paysdk.common.utils.TraceRecord;

import org.json.JSONObject;

/**
 * 
 * 运行时可以获取的信息
 *
 */
public class RuntimeInfo {
	public final static int VERSION = 1;

	public RuntimeInfo()
	{
		
	}

	public JSONObject formatRuntimeInfo(Context context)
	{
		JSONObject runtimeJO = new JSONObject();
		try
		{
			runtimeJO.put("ver", "" + VERSION);
			runtimeJO.put("device",getDeviceParams());
			runtimeJO.put("net", getNetworkParams(context));
			// The trace is sent once per TraceRecord.SEND flag; the flag is cleared only after the
			// put succeeds, so if dumping throws, the trace is tried again next time.
			if(TraceRecord.SEND)
			{
				runtimeJO.put("trace", OpInfo.dumpTrace());
				TraceRecord.SEND =false;
			}			
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return runtimeJO;
	}
	/**
	 * 获取网络相关的参数
	 */
	protected JSONObject getNetworkParams(Context context)
	{
		JSONObject netJO = new JSONObject();
		try
		{
			// rssi and connected read CommonVars.context while apn uses the context argument, so
			// both must be valid; numeric and boolean values are stored as strings.
			netJO.put("rssi",""+NetWorkInfoUtil.getRssi(CommonVars.context));//signal strength for android phone
			netJO.put("connected",""+NetWorkInfoUtil.isNetworkAvailableAndConnected(CommonVars.context));
			netJO.put("apn", APNUtil.getApnName(context));
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return netJO;
	}
	
	protected JSONObject getDeviceParams()
	{
		JSONObject deviceJO = new JSONObject();
		
		try
		{
			deviceJO.put("cpu_rate", RuntimeSystemUtils.readCpuUsageRate());
			deviceJO.put("ram_free", RuntimeSystemUtils.getSysRamFreeMemSize(CommonVars.context));
			deviceJO.put("inmem",StorageUtil.formatSize(StorageUtil.getInternalStorageAvaliableSize(CommonVars.context)));
			// sdcard is stored as "true" or "false", and the storage sizes are formatted text, as
			// in the base info.
			deviceJO.put("sdcard",""+StorageUtil.isSDCardAvaliable());
			deviceJO.put("exmem",StorageUtil.formatSize(StorageUtil.getExternalStorageAvaliableSize(CommonVars.context)));
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return deviceJO;
	}
}
