/*
 * Holds the public static entry points for initialisation, JS-started payment, payment and exit.
 * initSDK and jsPay check the caller's parameters and set up CommonVars on the calling thread.
 * They then move to a worker thread that checks for an upgrade through the CheckAndDownload
 * dispatcher. UpgradeCallback resumes in initCore, reloading DexLoader first when a package was
 * downloaded. initCore calls the InitSdk or JsPay dispatcher and starts SDKService on success.
 * sIntegrationMode is set by the last initSDK or jsPay call and later read by pay, so the fields
 * pay requires depend on how the SDK was initialised.
 */
package cn.uc.paysdk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.uc.paysdk.common.CommonVars;
import cn.uc.paysdk.common.utils.PhoneInfoUtil;
import cn.uc.paysdk.dex.DexLoader;
import cn.uc.paysdk.face.Commands;
import cn.uc.paysdk.face.IDispatcher;
import cn.uc.paysdk.face.commons.Response;
import cn.uc.paysdk.face.commons.SDKCallbackListener;
import cn.uc.paysdk.face.commons.SDKError;
import cn.uc.paysdk.log.Logger;
import cn.uc.paysdk.service.SDKService;
import cn.uc.paysdk.upgrade.SDKUpgradeCtrl;
import cn.uc.paysdk.utils.ISPHelper;
import cn.uc.paysdk.utils.NativeHelper;
import cn.uc.paysdk.utils.SDKLog;
import cn.uc.paysdk.utils.Utils;

import java.util.Arrays;

public class SDKCore {
    private static final String TAG = "SDKCore";

    /**
     * Created lazily on the first init worker thread and then reused. UpgradeCallback reads it
     * without a null check, which relies on this creation having run before CheckAndDownload was
     * invoked.
     */
    private static SDKUpgradeCtrl sUpgradeCtrl = null;
    /** 集成模式, 默认预集成模式 */
    private static int sIntegrationMode = 0;//0表示预集成模式，1表示标准SDK模式

    private SDKCore() {
    }

    /**
     * 检查升级, 完成后执行真正的初始化操作
     */
    static void doInit(final Activity context,
            final Bundle data,
            boolean isJsInvoke,
            final SDKCallbackListener listener) {
        if(sUpgradeCtrl == null){
            sUpgradeCtrl = new SDKUpgradeCtrl(context);
        }
        //先检查当前是否有升级包
        sUpgradeCtrl.checkDownloaded();
        // A null creator means the core module never loaded, which ends initialisation with an
        // error. A missing upgrade module, by contrast, only skips the upgrade check.
        if (DexLoader.getInstance().creator() != null) {
            IDispatcher dispatcher = DexLoader.getInstance().getDispatcher(
                    Commands.CheckAndDownload);

            if (dispatcher == null) {
                SDKLog.w(TAG, 5007, "获取检查升级模块失败");
                Logger.markFail("upgrade", "upgrade.load_module_error", CommonVars.GAME_ID);
                initCore(context, data, isJsInvoke, listener);//继续初始化
            }else {
                SDKLog.d(TAG, "开始调用检查升级接口：CheckAndDownload");
                // Both outcomes of the upgrade check continue in UpgradeCallback, which always
                // ends in initCore or an init error.
                dispatcher.invoke(Commands.CheckAndDownload, data, context, new UpgradeCallback(context, data, isJsInvoke, listener));
            }
        }
        else {
            Logger.markFail("init", "init.load_module_error", CommonVars.GAME_ID);
            SDKLog.w(TAG, 5008, "加载模块失败!");
            notifyInitErrorResponse(listener, new SDKError("加载模块失败!"));
        }
    }

    /**
     * 退出SDK，并停止SDK服务
     * @param activity activity
     */
    public static void exitSDK(Activity activity) {
        // Does nothing until CommonVars.context has been set. The ExitSdk dispatcher is optional
        // and gets no arguments. The service is stopped even when the dispatcher is missing, and
        // any exception is only printed.
        if (CommonVars.context != null) {
            IDispatcher dispatcher = DexLoader.getInstance().getDispatcher(
                    Commands.ExitSdk);
            try {
                if(dispatcher != null) {
                    dispatcher.invoke(Commands.ExitSdk, null, null, null);
                }
                Intent stopIntent = new Intent(CommonVars.context, SDKService.class);
                CommonVars.context.stopService(stopIntent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 真正的初始化过程
     * @param context context
     * @param bundle bundle
     * @param isJsInvoke js invoke
     * @param listener init listener
     */
    private static void initCore(final Activity context,
            final Bundle bundle,
            boolean isJsInvoke,
            final SDKCallbackListener listener) {
        try {
            SdkListener.getSdkListener().init(context);
            Commands cmd = Commands.InitSdk;
            // The JS path runs the JsPay command in place of InitSdk, so one dispatcher call
            // covers both initialisation and the payment.
            if (isJsInvoke) {
                cmd = Commands.JsPay;
            }
            IDispatcher dispatcher = DexLoader.getInstance().getDispatcher(cmd);
            if (dispatcher == null) {
                SDKLog.e(TAG, 5012, "获取不到初始化函数!");
                notifyInitErrorResponse(listener, new SDKError("获取不到初始化函数!"));
            }
            else {
                dispatcher.invoke(cmd, bundle, context, new SDKCallbackListener() {
                    @Override
                    public void onSuccessful(int type, Response result) {
                        //初始化成功后启动一个sdk服务
                        SDKLog.d(TAG, "初始化成功，启动SDKService!");
                        // SDKService starts before the caller hears of success. The error branch
                        // forwards straight to the caller, without the markEnd that
                        // notifyInitErrorResponse adds.
                        Intent service = new Intent(context, SDKService.class);
                        context.startService(service);
                        listener.onSuccessful(type, result);
                    }

                    @Override
                    public void onErrorResponse(SDKError error) {
                        SDKLog.e(TAG, 5013, "初始化SDK过程失败!");
                        listener.onErrorResponse(error);
                    }
                });
            }
        } catch (Exception e) {
            // Any exception from the listener setup or the dispatcher call becomes a generic init
            // error.
            SDKLog.e(TAG, 5013, e.getMessage());
            notifyInitErrorResponse(listener, new SDKError("初始化SDK过程失败!"));
        }
    }

    public static void initSDK(final Activity context,
            final Intent intent,
            final SDKCallbackListener listener)
            throws SDKError {
        // With no listener there is nowhere to report to, so the error is thrown. Every other bad
        // input goes to the listener, and the Intent and parameter errors carry code 4096.
        if (listener == null) {
            throw new SDKError("初始化回调监听为空!");
        } else if (context == null) {
            listener.onErrorResponse(new SDKError("初始化上下文对象为空!"));
        } else if (intent == null) {
            listener.onErrorResponse(new SDKError("初始化Intent对象为空!", 4096));
        } else {
            // pickupIntegrationMode must run before the check below, because the list of required
            // fields is chosen by sIntegrationMode.
            Utils.handleReplaceInstall(context);
            pickupIntegrationMode(intent);//检测客户端接口模式
            //检查参数正确性
            String param = null;
            if(sIntegrationMode == 1) { //标准SDK模式
                // The list is flat triples of extra key, display name and log tag. Standard mode
                // requires gui_style, while pre-integration mode requires user_id in its place. A
                // non-null result is reported as that value followed by " 为空" with code 4096.
                param = Utils.checkInvalidParams(intent,
                        "init",
                        Arrays.asList("gui_style","界面风格","init.param_gui_style_empty",
                                "channel_id","渠道标识","init.param_channel_id_empty",
                                "game_id","游戏标识","init.param_game_id_empty",
                                "game_sdk_ver","游戏SDK版本名称","init.param_game_sdk_ver_empty"));
            } else { //预集成模式
                param = Utils.checkInvalidParams(intent,
                        "init",
                        Arrays.asList("channel_id","渠道标识","init.param_channel_id_empty",
                                "game_id","游戏标识","init.param_game_id_empty",
                                "user_id","用户标识","init.param_user_id_empty",
                                "game_sdk_ver","游戏SDK版本名称","init.param_game_sdk_ver_empty"));
            }
            if (param != null) {
                SDKLog.w(TAG, 5009, "参数为空!->" + param);
                listener.onErrorResponse(new SDKError(param + " 为空",
                        4096));
            } else {
                // The same extras feed the native setup and CommonVars.initVars; a non-null
                // SDKError from initVars stops initialisation.
                final Bundle data = intent.getExtras();
                NativeHelper.handleNativeInit(context, data);
                //初始化公共变量
                SDKError ret = CommonVars.initVars(context, data);
                if (ret != null) {
                    Logger.markFail("init", "init.pay_png_error", CommonVars.GAME_ID);
                    listener.onErrorResponse(ret);
                } else {
                    Logger.init("shell_logs");
                    // The upgrade check and module dispatch run off the calling thread. The
                    // failure callbacks in doInit therefore reach the listener on this worker
                    // thread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            doInit(context, data, false, listener);
                        }
                    }).start(); //异步线程启动
                }
            }
        }
    }

    public static void jsPay(final Activity context, String info,
            final Intent intent,
            final SDKCallbackListener listener) throws Exception {
        if (listener == null) {
            throw new SDKError("初始化回调监听为空!");
        } else if (context == null) {
            listener.onErrorResponse(new SDKError("初始化上下文对象为空!"));
        } else if (intent == null) {
            listener.onErrorResponse(new SDKError("初始化Intent对象为空!", 4096));
        } else if (TextUtils.isEmpty(info)) {
            // An empty payment-info string is rejected before any parsing.
            listener.onErrorResponse(new SDKError("PayInfo数据为空!", 4096));
        } else {
            Utils.handleReplaceInstall(context);
            //先将js inject的支付参数转换到intent中
            Utils.translateJSPayInfo(info, intent);
            pickupIntegrationMode(intent);
            //检查参数正确性
            String param = Utils.checkInvalidParams(intent,
                    "init", //复用init
                    Arrays.asList("product_name", "商品名称", "pay.param_product_name_empty",
                            "order_amount","金额","pay.param_amount_empty",
                            "app_name", "应用名称", "pay.param_app_name_empty",
                            "channel_id", "渠道标识", "init.param_channel_id_empty",
                            "game_id", "游戏标识", "init.param_game_id_empty",
                            "user_id", "用户标识", "init.param_user_id_empty",
                            "game_sdk_ver", "游戏SDK版本名称", "init.param_game_sdk_ver_empty"));


            if (param != null) {
                SDKLog.w(TAG, 5009, "参数为空!->" + param);
                listener.onErrorResponse(new SDKError(param + " 为空",
                        4096));
            } else {
                final Bundle data = intent.getExtras();
                //合并数据
                data.putString("pay_info", info);

                NativeHelper.handleNativeInit(context, data);
                //初始化公共变量
                SDKError ret = CommonVars.initVars(context, data);
                if (ret != null) {
                    Logger.markFail("init", "init.pay_png_error", CommonVars.GAME_ID);
                    listener.onErrorResponse(ret);
                } else {
                    Logger.init("shell_logs");
                    //启动异步线程
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            //初始化管理升级控制器
                            if(sUpgradeCtrl == null){
                                // Repeats the doInit sequence with isJsInvoke set to true, so the
                                // JsPay command runs once the upgrade check is done.
                                sUpgradeCtrl = new SDKUpgradeCtrl(context);
                            }

                            //先检查当前是否有升级包
                            sUpgradeCtrl.checkDownloaded();
                            if (DexLoader.getInstance().creator() != null) {
                                IDispatcher dispatcher = DexLoader.getInstance().getDispatcher(
                                        Commands.CheckAndDownload);

                                if (dispatcher == null) {
                                    SDKLog.w(TAG, 5007, "获取检查升级模块失败");
                                    Logger.markFail("upgrade", "upgrade.load_module_error",
                                            CommonVars.GAME_ID);
                                    initCore(context, data, true, listener);
                                }else {
                                    SDKLog.d(TAG, "开始调用检查升级接口：CheckAndDownload");
                                    dispatcher.invoke(Commands.CheckAndDownload, data, context,
                                            new UpgradeCallback(context, data, true, listener));
                                }
                            }
                            else {
                                Logger.markFail("init", "init.load_module_error", CommonVars.GAME_ID);
                                SDKLog.w(TAG, 5008, "加载模块失败!");
                                notifyInitErrorResponse(listener, new SDKError("加载模块失败!"));
                            }
                        }
                    }).start(); //异步线程启动
                }
            }
        }
    }

    private static void notifyInitErrorResponse(SDKCallbackListener listener, SDKError e) {
        // Marks the init phase as ended with 0 before the error is reported. It is used for
        // failures that occur before or instead of the init dispatcher's own reply.
        Logger.markEnd("init", 0, CommonVars.GAME_ID);
        listener.onErrorResponse(e);
    }

    /**
     * 发起支付
     *
     * @param activity activity
     * @param intent 支付参数
     * @param listener 支付回调
     */
    public static void pay(Activity activity, Intent intent,
            SDKCallbackListener listener) throws Exception {
        // Each missing input has its own error code, 4100 to 4103, and only a missing listener is
        // thrown instead of reported.
        if (listener == null) {
            throw new SDKError("callBack is null",
                    4100);
        } else if (activity == null) {
            SDKError e = new SDKError("context is null", 4101);
            listener.onErrorResponse(e);
        }
        // 校验相关参数合法性
        else if(intent == null){
            SDKError error = new SDKError("intent is null",4102);
            listener.onErrorResponse(error);
        }
        else if( intent.getExtras() == null){
            SDKError error = new SDKError("params is null",4103);
            listener.onErrorResponse(error);
        } else {
            //检查参数合法性
            String param = null;
            // Uses the mode left by the last initSDK or jsPay call, which is 0 if neither has run.
            // Standard mode additionally requires game_id.
            if(sIntegrationMode == 1) {
                param = Utils.checkInvalidParams(intent,
                        "pay.start",
                        Arrays.asList("product_name","商品名称","pay.param_product_name_empty",
                                "game_id","游戏标识","init.param_game_id_empty",
                                "order_amount","金额","pay.param_amount_empty",
                                "app_name","应用名称","pay.param_app_name_empty"));
            } else {
                param = Utils.checkInvalidParams(intent,
                        "pay.start",
                        Arrays.asList("product_name", "商品名称", "pay.param_product_name_empty",
                                "order_amount","金额","pay.param_amount_empty",
                                "app_name","应用名称","pay.param_app_name_empty"));
            }
            if (param != null) {
                SDKLog.w(TAG, 5005, "支付参数为空!->" + param);
                SDKError error = new SDKError(param + " 为空",
                        4096);
                listener.onErrorResponse(error);
            } else {
                // Overwrites the shared context with the paying activity. exitSDK and
                // SDKActivity's fullscreen check later use this one.
                CommonVars.context = activity;
                Bundle data = intent.getExtras();
                IDispatcher dispatcher = DexLoader.getInstance().getDispatcher(
                        Commands.Pay);
                // No Pay dispatcher means the modules were never loaded, so the caller is told to
                // initialise again (4097).
                if (dispatcher == null) {
                    Logger.markFail("pay.start", "pay.param_module_not_exist", CommonVars.GAME_ID);
                    SDKLog.e(TAG, 5011, "未初始化或者动态加载失败!");
                    SDKError error = new SDKError("SDK未初始化成功，请重新初始化!",
                            4097);
                    listener.onErrorResponse(error);
                } else {
                    // The caller's listener goes straight to the dispatcher, which delivers the
                    // payment result.
                    dispatcher.invoke(Commands.Pay, data, activity, listener);
                }
            }
        }
    }

    /**
     * 从启动接口中获取集成模式, 若无指定则默认使用预集成模式接口
     * 集成模式: 0表示预集成模式, 1表示标准SDK模式
     */
    private static int pickupIntegrationMode(Intent intent) {
        // For example, "1" gives 1, while "abc" or a missing extra gives 0. "7" is stored as 7,
        // but since callers only test for 1 it behaves like pre-integration mode.
        String integrationMode = intent.getStringExtra("integration_mode");
        if(!TextUtils.isEmpty(integrationMode)) {
            try {
                sIntegrationMode = Integer.parseInt(integrationMode);
            } catch(NumberFormatException e) {
                sIntegrationMode = 0;
            }
        } else {
            sIntegrationMode = 0;
        }
        return sIntegrationMode;
    }

    /**
     * 服务提供商鉴权信息注册
     * @param application
     */
    public static void registerEnvironment(Application application) {
        SDKLog.d(TAG, "registerEnvironment start ...");
        long start = System.currentTimeMillis();
        String mnc = PhoneInfoUtil.getOperator(application);
        // Only a China Mobile operator code triggers the provider setup. An empty code or any
        // other operator does nothing beyond logging the elapsed time.
        if (!TextUtils.isEmpty(mnc)) {
            int operator = PhoneInfoUtil.getOperatorByMnc(mnc);
            switch (operator) {
                case PhoneInfoUtil.OPERATOR_CHINA_MOBILE:
                    ISPHelper.initNJ();
                    ISPHelper.initMM(application);
                    break;
                default:
                    break;
            }
        }
        SDKLog.d(TAG, "registerEnvironment end ...");
        long timeConsume = System.currentTimeMillis() - start;
        Logger.a(TAG, TAG, "registerEnvironment", "registerEnvironment time consume="+timeConsume, false, "");
    }

    /**
     * 设置是否为debug模式
     *
     * @param enable
     *            是否开启debug模式
     */
    public static void setDebugMode(boolean enable) {
        // Sets the shared flag that CommonVars exposes to the rest of the SDK.
        CommonVars.debugMode = enable;
    }

    /**
     * Carries the init arguments across the asynchronous upgrade check. Both outcomes continue
     * initialisation, so a failed upgrade never blocks init.
     */
    static class UpgradeCallback implements SDKCallbackListener {

        private final Activity mActivity;
        private final Bundle mData;
        private final SDKCallbackListener mListener;
        private final boolean isJsInvoke;

        public UpgradeCallback(Activity activity, Bundle data, boolean isJS, SDKCallbackListener listener) {
            mActivity = activity;
            mData = data;
            mListener = listener;
            isJsInvoke = isJS;
        }

        @Override
        public void onErrorResponse(SDKError error) {
            // The upgrade error itself is dropped, and init continues with the modules already
            // loaded.
            initCore(mActivity, mData, isJsInvoke, mListener);
        }

        @Override
        public void onSuccessful(int type, Response result) {
            SDKLog.d(TAG, "检查升级成功!");
            Logger.markSuccess("upgrade",CommonVars.GAME_ID);
            // Type 1 applies the downloaded package, then destroys and rebuilds DexLoader. Init
            // goes on only if init() returns true and a creator exists; otherwise it fails with a
            // reload error. Any other type continues with the current modules.
            if (type == 1) {//表示有升级包，需要重新加载
                sUpgradeCtrl.checkDownloaded();	//检查下载，并执行替换动作
                //销毁加载器后重新初始化
                DexLoader.destroy();
                if (DexLoader.getInstance().init() && DexLoader.getInstance().creator() != null) {
                    initCore(mActivity, mData, isJsInvoke, mListener);
                } else {
                    Logger.markFail("init", "init.reload_module_error", CommonVars.GAME_ID);
                    notifyInitErrorResponse(mListener, new SDKError("加载核心模块失败!"));
                }
            } else {
                initCore(mActivity, mData, isJsInvoke, mListener);
            }
        }
    }
}
