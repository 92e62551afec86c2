/*
 * Static entry points such as d, i, w, e, a, b, f and the mark methods turn each call into a log
 * event with a fixed level and type and route it to one shared instance. Most calls queue work on
 * a single-thread executor; f runs on the caller's thread. Events built before initialization
 * finishes wait in mPendingEvent. doInit sets up the context, configuration and stored-log
 * cleanup, then queues a task on the same executor that flushes that list and sets mInited, under
 * the instance lock also held by logSaveAndUpload. Each event passes through LogAppenderProvider
 * and LogFormatterProvider, and marks coded "init" have their error messages gathered and sent
 * with the closing mark.
 */
package cn.uc.paysdk.log;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import cn.uc.paysdk.common.CommonVars;
import cn.uc.paysdk.common.utils.StorageUtil;
import cn.uc.paysdk.log.impl.FixLifeTimeFilter;
import cn.uc.paysdk.log.impl.HistoryLogFileFilter;
import cn.uc.paysdk.log.impl.SerialLogFileUploader;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 *
 * 日志输出工具类 建议使用前判断 getContext()!=null.
 *
 */
public class Logger {

    public static final String JAVA_TAG = "JAVA";
    public static final String JNI_TAG = "JNI";
    private static final String MARK_FAILED = "fail";
    private static final String MARK_SUCCESS = "success";
    private static final String MARK_END = "end";
    private static final String MARK_ERROR = "error";
    private static final String MARK = "mark";
    private static final int DEFAULT_CODE = -1;
    /**
     * Keyed by log folder name: true after doInit succeeds and false after it throws, so init
     * reruns only for a folder that was never set up or whose last attempt failed.
     */
    private static final Map<String,Boolean> sInitMethodMap = new ConcurrentHashMap<String, Boolean>();
    /**
     * instance
     */
    private static Logger sInstance = new Logger();
    /**
     * One worker thread keeps events in submission order, so the flush task queued by doInit runs
     * after every log task submitted before it.
     */
    private static Executor sLogExecutor = Executors.newSingleThreadExecutor();
    /**
     * Set only inside the flush task under the instance lock; until then logSaveAndUpload queues
     * events instead of writing them.
     */
    boolean mInited;
    private List<LogEvent> mPendingEvent = new ArrayList<LogEvent>();
    /**
     * Collects messages of 'init' error marks, each followed by '|', until an end or success mark
     * consumes them.
     */
    private String mInitError = "";
    private final LogContext mContext = LogContext.getInstance();
    private final LogFormatterProvider mLogFormatterProvider = new LogFormatterProvider();
    private final LogAppenderProvider mLogAppenderProvider = new LogAppenderProvider();

    /**
     * constructor
     */
    protected Logger() {
    }

    /**
     * 记录用户行为
     *
     * @param module
     * @param message
     */
    public static void a(String logTag, String module, String message, boolean sendnow, String userID) {

        // Level 5, type 2: per the level table it uploads only at upload levels 2, 3 and 4, and
        // the file appender uses the item-count limit.
        sInstance.log(5, 2, logTag, module, DEFAULT_CODE + "", message, null, sendnow, userID);

    }

    /**
     * 记录用户行为
     *
     * @param module
     * @param message
     */
    public static void a(String logTag, String module, String message, String detail, boolean sendnow, String userID) {

        sInstance.log(5, 2, logTag, module, DEFAULT_CODE + "", message, detail, sendnow, userID);

    }

    /**
     * record duration log type, such as a join type of network request duration
     *
     * @param duration duration to record (ms)
     * @param rrate    返回的可能是错误码,HTTP 状态码 程序的返回code
     */
    public static void b(String module, long duration, String rrate, boolean sendnow, String userID) {
        // module fills the tag slot and rrate the message slot; level 7, type 5 events go to a
        // size-limited file at upload levels 1, 3 and 4.
        sInstance.log(7, 5, module, "", DEFAULT_CODE + "", rrate, null, sendnow, "", duration, userID);

    }

    /**
     * 输出调试用的日志, 打印在控制台,不持久化也不上传
     *
     * @param logTag  日志标签
     * @param module  打日志的模块名
     * @param message 日志内容
     */
    public static void d(String logTag, String module, String message) {
        // Level 1 has an all-zero row in the level table, so only the logcat appender receives it.
        sInstance.log(1, 1, logTag, module, DEFAULT_CODE + "", message, null, false, CommonVars.GAME_ID);
    }

    public static void e(String logTag, String module, int code, String message, String userID) {
        e(logTag, module, code, message, false, userID);
    }

    /**
     * 记录错误信息
     */
    public static void e(String logTag, String module, int code, String message, boolean isOrderLog, String userID) {
        // Level 4, type 1: stored in a size-limited file at upload levels 1, 3 and 4, and
        // isOrderLog becomes the send-now flag.
        sInstance.log(4, 1, logTag, module, code + "", message, null, isOrderLog, userID);
    }

    public static void e(String logTag, String module, String message, String userID) {
        e(logTag, module, DEFAULT_CODE, message, false, userID);
    }

    /**
     * 立即(同步)在日志中写入内容
     */
    public static void f(final String logTag, String module, String message, boolean isOrderLog, String userID) {
        // Runs on the caller's thread; type 4 events are appended with appendSync rather than
        // append once written.
        sInstance.logSync(6, 4, logTag, module, DEFAULT_CODE + "", message, null, isOrderLog, "", 0, userID);
    }

    public static LogContext getContext() {
        return sInstance.mContext;
    }

    /**
     * 获取SDK的CI,保存在SharedPreferences中
     */

    public static synchronized String getSdkCI(Context context) {
        SharedPreferences sp = context.getSharedPreferences("cn.uc.gamesdk.pref", Context.MODE_PRIVATE);
        String ci = sp.getString("cn.uc.gamesdk.ci", "");
        // Gives an empty string when the key is absent or blank.
        return TextUtils.isEmpty(ci) ? "" : ci;
    }

    /**
     * 记录一般信息
     */
    public static void i(String logTag, String module, String message) {
        sInstance.log(2, 1, logTag, module, DEFAULT_CODE + "", message, null, false, CommonVars.GAME_ID);

    }

    public static void init(String logFolderName){
        try{
            if(sInitMethodMap.containsKey(logFolderName)){
                boolean result = sInitMethodMap.get(logFolderName);
                if(result){
                    // 已初始化成功，不继续执行
                    return;
                } else {
                    // 之前初始化失败，移除标识，继续执行
                    sInitMethodMap.remove(logFolderName);
                }
            }
            // If doInit throws, the folder is recorded as failed and the next init call for it
            // tries again.
            Logger.sInstance.doInit(logFolderName);
            sInitMethodMap.put(logFolderName,true);

        }catch(Throwable e){
            e.printStackTrace();
            sInitMethodMap.put(logFolderName,false);
        }
    }

    static void mark(String status, String label, String message, long duration, String userID) {
        // Marks are level 5, type 3, with the label in the code slot and send-now set; they reach
        // the network appender only at upload levels 2, 3 and 4.
        sInstance.log(5, 3, MARK, "", label, message, null, true, status, duration, userID);
    }

    static void mark(String status, String label, String message, String userID) {
        mark(status, label, message, 0, userID);
    }

    /**
     * Log mark end, with label and duration
     *
     * @param label    the label of the log end
     * @param duration the duration in milliseconds
     */
    public static void markEnd(String label, long duration, String userID) {
        mark(MARK_END, label, null, duration, userID);
    }

    public static void markError(String label, String message, String userID) {
        mark(MARK_ERROR, label, message, userID);
    }

    public static void markFail(String label, String message, long duration, String userID) {
        mark(MARK_FAILED, label, message, duration, userID);
    }

    public static void markFail(String label, String message, String userID) {
        mark(MARK_FAILED, label, message, userID);
    }

    public static void markSuccess(String label, long duration, String userID) {
        mark(MARK_SUCCESS, label, null, duration, userID);
    }

    public static void markSuccess(String label, String userID) {
        mark(MARK_SUCCESS, label, null, userID);
    }

    public static void markSuccess(String label, String message, String userID) {
        mark(MARK_SUCCESS, label, message, userID);
    }

    /**
     * Replaces the instance every static call uses; events still pending in the old instance are
     * flushed only if that instance finishes its own init.
     */
    public static void setInstance(Logger logger) {
        sInstance = logger;
    }

    public static void setLogExecutor(Executor executor) {
        sLogExecutor = executor;
    }

    public static void w(String logTag, String module, int code, String message) {
        sInstance.log(3, 1, logTag, module, code + "", message, null, false, CommonVars.GAME_ID);
    }

    public static void w(String logTag, String module, String message) {
        w(logTag, module, DEFAULT_CODE, message);
    }

    protected void doInit(String logFolderName) {
        this.mInitError = "";
        // CommonVars.context must already be set: getSdkCI reads preferences through it, and a
        // failure here makes init record the folder as failed.
        CommonVars.GAME_SDK_CI = getSdkCI(CommonVars.context);
        mContext.setSystemProxy(new DefaultSystemProxy());
        mContext.setLogFolderName(logFolderName);
        LogConfig logConfig = new LogConfig(CommonVars.context);
        mContext.setLogConfig(logConfig);
        HistoryLogCtrl.setLogFileUploader(new SerialLogFileUploader(true));
        Date now = new Date();
        // Stored logs are cleaned before new ones are written. Files the life-time filter picks
        // from now and the configured storage days are deleted, then files the history filter
        // matches are uploaded.
        HistoryLogCtrl.processHistoryLog(mContext, new FixLifeTimeFilter(now, mContext.getConfig().getMaxStorageDays()),
                new HistoryLogFileFilter(now, 0));
        // Queued on the log executor, so events submitted earlier land in mPendingEvent first and
        // are written here in order.
        sLogExecutor.execute(new Runnable() {
            @Override
            public void run() {
                synchronized (Logger.this) {
                    for (LogEvent event : mPendingEvent) {
                        // A failing event is skipped so the rest of the list still gets written
                        // and mInited is still set.
                        try {
                            logSingleEvent(event);
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                    mPendingEvent.clear();
                    mInited = true;
                }
            }
        });
    }
    void log(int logLevel, int logType, String tag, String module, String code, String message, String detail, boolean sendnow, String userID) {
        log(logLevel, logType, tag, module, code, message, detail, sendnow, "", 0, userID);
    }

    protected void log(final int logLevel, final int logType, final String tag, final String module,
                       final String code, final String message, final String detail, final boolean sendnow, final String status, final long duration, final String userID) {
        // Type 1 events with a null or empty message are dropped; other types pass with any
        // message.
        if (logType != 1 || !TextUtils.isEmpty(message)) {
            sLogExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    logSaveAndUpload(logLevel, logType, tag, module, code, message, detail, sendnow, status, duration, userID);
                }
            });
        }
    }

    synchronized void logSaveAndUpload(int logLevel, int logType, String tag, String module, String code, String message,
             String detail, boolean sendnow, String status, long duration, String userID) {
        try {
            // Example: 'init' error marks 'a' then 'b' leave mInitError as 'a|b|' and emit
            // nothing. An end mark then emits message 'a|b|' with status 'fail', a success mark
            // emits it with status 'success', and both reset mInitError.
            if ("init".equals(code) ) {
                if( MARK_END.equals(status) || MARK_SUCCESS.equals(status) ) {
                    message = mInitError;
                    mInitError = "";
                    status = MARK_END.equals(status) ? MARK_FAILED : status;
                } else if( MARK_ERROR.equals(status) ) {
                    // Skips a message already contained in the collected text, so repeats are
                    // stored once.
                    if( ! mInitError.contains(message) ) mInitError += message + "|";
                    return;
                }
            }
            LogEvent event = new LogEvent(logLevel, logType, tag, module, code, message, detail, sendnow, status, duration, userID);
            // Before the flush task has run, events are held back so nothing is written before the
            // context and configuration exist.
            if (!mInited) {
                mPendingEvent.add(event);
            } else {
                logSingleEvent(event);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    void logSingleEvent(LogEvent event) {
        LogAppender appender = mLogAppenderProvider.get(mContext, event);
        if (appender != null) {
            // With no formatter for the type, the event is dropped for every appender, logcat
            // included.
            LogFormatter logFormatter = mLogFormatterProvider.get(event.getLogType());
            if (logFormatter != null) {
                appender.setFormatter(logFormatter);
                if (event.getLogType() == 4) {
                    appender.appendSync(mContext, event);
                } else {
                    appender.append(mContext, event);
                }
            }
        }
    }

    protected void logSync(final int logLevel, final int logType, final String tag, final String module,
                           final String code, final String message, final String detail, final boolean sendnow, final String status, final long duration, final String userID) {
        // Type 4 events with an empty message are dropped; the call takes the instance lock, so it
        // waits while the flush task or another event is being processed.
        if (logType != 4 || !TextUtils.isEmpty(message)) {
            logSaveAndUpload(logLevel, logType, tag, module, code, message, detail, sendnow, status, duration, userID);
        }
    }

    /**
     * Logger中环境获取实现类
     */
    static class DefaultSystemProxy implements LogContext.SystemProxy {

        /**
         * Each getter reads its CommonVars field at call time, so values set after init are still
         * picked up.
         */
        @Override
        public String getBizId() {
            return CommonVars.GAME_BIZ_ID;
        }


        @Override
        public String getChannelId() {
            return CommonVars.CHANNEL_ID;
        }



        @Override
        public Context getContext() {
            return CommonVars.context;
        }

        @Override
        public String getGameId() {
            return CommonVars.GAME_ID;
        }

        @Override
        public String getGameSDKVersion() {
            return CommonVars.GAME_SDK_VER;
        }

        @Override
        public String getICCID() {
            return CommonVars.SIM_ICCID;
        }

        @Override
        public String getIMEI() {
            return CommonVars.EQUIPMENT_IMEI;
        }

        @Override
        public String getIMSI() {
            return CommonVars.PHONE_IMSI;
        }

        @Override
        public long getLeftExternalStorage() {
            return StorageUtil.getExternalStorageAvaliableSize(CommonVars.context);
        }

        @Override
        public long getLeftInternalStorage() {
            return StorageUtil.getInternalStorageAvaliableSize(CommonVars.context);

        }

        @Override
        public String getMac() {
            return CommonVars.EQUIPMENT_MAC;
        }

        @Override
        public String getModel() {
            return CommonVars.EQUIPMENT_MODEL;
        }

        @Override
        public String getNetworkType() {
            return CommonVars.NETWORK_TYPE;
        }

        @Override
        public String getOSName() {
            return CommonVars.EQUIPMENT_OS_NAME;
        }

        @Override
        public String getOSVersion() {
            return CommonVars.EQUIPMENT_OS;
        }

        @Override
        public String getPhoneNumber() {
            return CommonVars.PHONE_NUMBER;
        }

        @Override
        public String getSDKCI() {
            // Filled from preferences by doInit.
            return CommonVars.GAME_SDK_CI;
        }

        @Override
        public String getSDKVersion() {
            return CommonVars.SDK_VERSION;
        }

        @Override
        public String getSimOperator() {
            return CommonVars.SIM_OPERATOR;
        }

        @Override
        public String getUcid() {
            return CommonVars.UCID;
        }

        @Override
        public String getUserId() {
            return CommonVars.USER_ID;
        }

        @Override
        public String getUtdid() {
            return CommonVars.UTDID;
        }

    }
}
