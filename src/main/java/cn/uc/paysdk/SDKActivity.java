/*
 * Hosts a full-window screen whose behaviour is supplied by a dispatcher from DexLoader. onCreate
 * picks that dispatcher by the "from" value in the launch bundle and hands it this activity
 * through Commands.ActivityCallback. After that, lifecycle events, back presses and permission
 * results are passed as numeric codes to whatever listener was set through setListener: 2 destroy,
 * 6 finish, 9 resume, 10 pause, 14 back, 15 permissions. Results returned through onActivityResult
 * are sent back out as a broadcast.
 */
package cn.uc.paysdk;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import cn.uc.paysdk.common.CommonVars;
import cn.uc.paysdk.dex.DexLoader;
import cn.uc.paysdk.face.Commands;
import cn.uc.paysdk.face.IActivityControl;
import cn.uc.paysdk.face.IDispatcher;
import cn.uc.paysdk.face.listener.CallbackListener;
import cn.uc.paysdk.face.permission.PermissionsManager;
import cn.uc.paysdk.utils.SDKLog;

public class SDKActivity extends Activity implements IActivityControl {
	private static final String CLASS_NAME = "SdkActivity";

    public static final String WECHAT_PAY_ERRCODE = "wechat_errcode";
    public static final String WECHAT_PAY_ERRSTR = "wechat_errstr";

    /**
     * Action of the broadcast sent from onActivityResult, carrying the WECHAT_PAY_ERRCODE and
     * WECHAT_PAY_ERRSTR extras.
     */
    public static final String WECHAT_PAY_BROADCAST = "cn.uc.paysdk.core.wxapi.WXPayBroadcast";


    /** 回调 */
	private CallbackListener<Boolean, Bundle> listener = null;

	/**
	 * 判断Activity是否Full Screen(无标题)
	 *
	 * @param activity activity
	 * @return is fullscreen
	 */
	public static boolean isFullScreen(Activity activity) {
		if(activity != null) {
			// Masks the window flags so the test holds only when FLAG_FULLSCREEN itself is set;
			// other flag bits do not matter.
			return (activity.getWindow().getAttributes().flags &
					WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN;
		}
		return false;
	}

	@Override
	public void finish() {
        SDKLog.d(CLASS_NAME, "==finish==");
		if(listener != null){
			// Code 6 is reported before super.finish(). The early finish() calls in onCreate run
			// before any listener can be set, so they report nothing.
			listener.callback(6, null);
		}
		super.finish();
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // requestCode and resultCode are ignored, and only extras holding respCode produce a
        // broadcast. The error string joins errorCode and respMsg with a colon, so "E1" and "fail"
        // give "E1:fail", and missing values appear as "null".
        if(data != null && data.getExtras() != null) {
            String errcode = data.getExtras().getString("respCode");
            String errdesc = data.getExtras().getString("errorCode");
            String msg = data.getExtras().getString("respMsg");
            if(errcode != null) {
                //发送微信支付错误码广播
                Intent intent = new Intent(WECHAT_PAY_BROADCAST);
                intent.putExtra(WECHAT_PAY_ERRCODE, errcode);
                intent.putExtra(WECHAT_PAY_ERRSTR, errdesc+":"+msg);
                sendBroadcast(intent);
            }
        }
    }
	
	@Override
	public void onBackPressed() {
        SDKLog.d(CLASS_NAME, "==onBackPressed==");
		// super is not called, so the back button does not close the screen by itself; only code
		// 14 reaches the listener.
		if(listener != null){
			listener.callback(14, null);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to run before super.onCreate and before any content is set. The
		// fullscreen flag copies the state of the host activity held in CommonVars.context.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		if(isFullScreen((Activity)CommonVars.context)) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}

		super.onCreate(savedInstanceState);
		//修改其窗口的软键盘显示模式
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		getWindow().getDecorView().setDrawingCacheEnabled(true);

		// Only a fresh launch is handed to a dispatcher. An instance restored from saved state
		// finishes at once, as does one whose "from" value has no dispatcher.
		if (savedInstanceState == null) {
	    	Bundle bundle  = getIntent().getBundleExtra("data");
			String from = bundle.getString("from");
			IDispatcher dispatcher = DexLoader.getInstance().getDispatcher(from);
			if (dispatcher != null) {
				dispatcher.invoke(Commands.ActivityCallback, bundle, this, null);
			}
			else {
				finish();
			}
		}
		else {
			finish();
		}
	}
	
	@Override
	protected void onDestroy() {
        SDKLog.d(CLASS_NAME, "==onDestroy==");
		if(listener != null){
			listener.callback(2, null);
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        SDKLog.d(CLASS_NAME, "==onKeyDown==");
		// Only the back key reports code 14. Every key returns false without calling super, so no
		// key event is marked as consumed here.
		if(listener != null && keyCode == KeyEvent.KEYCODE_BACK) {
			listener.callback(14, null);
		}
		return false;
	}

	@Override
	protected void onPause() {
        SDKLog.d(CLASS_NAME, "==onPause==");
		if(listener != null){
			listener.callback(10, null);
		}
		super.onPause();
	}

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
            int[] grantResults) {
        Log.d(CLASS_NAME, "==onRequestPermissionsResult==");
        if(listener != null) {
            // Each permission is joined to its grant result by index and ended with a backtick.
            // For example, CAMERA granted (0) and READ_SMS denied (-1) become
            // "android.permission.CAMERA=0`android.permission.READ_SMS=-1`".
            Bundle bundle = new Bundle();
            StringBuilder sb = new StringBuilder();
            int j = 0;
            for(String s : permissions) {
                sb.append(s);
                sb.append("=");
                sb.append(grantResults[j]);
                sb.append("`");
                j ++;
            }
            bundle.putString("result", sb.toString());
            listener.callback(15, bundle);
        }
        // PermissionsManager is told about the change whether or not a listener is set.
        PermissionsManager.getInstance()
                .notifyPermissionsChange(permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
	protected void onResume() {
        SDKLog.d(CLASS_NAME, "==onResume==");
		if(listener != null){
			listener.callback(9, null);
		}
		super.onResume();
	}

	@Override
	public void setListener(CallbackListener<Boolean, Bundle> listener) {
		// Replaces any earlier listener; passing null stops all forwarding.
		this.listener = listener;
	}
}
