/*
 * Lists the SDK's command constants and turns a name into one, giving null instead of throwing
 * when no constant has that exact name.
 */
package cn.uc.paysdk.face;

public enum Commands {
    /**
     * 用来初始化SDK
     */
	InitSdk,
    /**
     * 发起支付
     */
	Pay,
    /**
     * Js发起支付
     */
    JsPay,
    /**
     * 用来退出SDK
     */
	ExitSdk,
	/** 开启后台服务 */
	StartService,
	/** 停止后台服务 */
	StopService,
	/** 检查并下载更新 */
	CheckAndDownload,
	/** Activity 回调 */
	ActivityCallback;
	
	public static Commands getCommand(String name) {
		Commands res = null;
		try {
			res = Commands.valueOf(name);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		return res;
	}
}
