package cn.uc.gamesdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;

import cn.uc.gamesdk.even.SDKEventReceiver;
import cn.uc.gamesdk.even.Subscribe;
import cn.uc.gamesdk.exception.AliLackActivityException;
import cn.uc.gamesdk.exception.AliNotInitException;
import cn.uc.gamesdk.open.GameParamInfo;
import cn.uc.gamesdk.param.SDKParams;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Stand-in for UC's game SDK (UC's sign-in and billing services are not rebuilt here). It answers
 * through the registered receiver's {@link Subscribe} methods, by event number: 1 init succeeded,
 * 2 init failed (no game id), 7 pay succeeded, 8 pay failed, 15 exit confirmed, 16 exit
 * cancelled (the two buttons of its exit dialog). As a billing stand-in every pay answers unpaid,
 * unless a test's own call to {@link #setPaid} has said otherwise.
 */
public class UCGameSdk {
    private static final String TAG = "UCGameSdk";
    private static UCGameSdk sdk;

    private SDKEventReceiver receiver;
    private boolean inited;
    private boolean paid;

    public static synchronized UCGameSdk defaultSdk() {
        if (sdk == null) {
            sdk = new UCGameSdk();
        }
        return sdk;
    }

    public void registerSDKEventReceiver(SDKEventReceiver receiver) {
        this.receiver = receiver;
    }

    public void initSdk(Activity activity, SDKParams params) throws AliLackActivityException {
        if (activity == null) {
            throw new AliLackActivityException();
        }
        GameParamInfo info = (GameParamInfo) params.get("gameParams");
        inited = info != null && info.getGameId() > 0;
        if (inited) {
            send(1, null);
        } else {
            send(2, "invalid gameId");
        }
    }

    public void pay(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        check(activity);
        if (paid) {
            Bundle data = new Bundle();
            data.putString("response", "cp_order_id=" + params.get("cp_order_id") + "&order_amount=" + params.get("order_amount"));
            send(7, data);
        } else {
            send(8, "not paid");
        }
    }

    public void exit(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        check(activity);
        new AlertDialog.Builder(activity).setMessage("exit the game?")
                .setPositiveButton("exit", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        send(15, "exit");
                    }
                })
                .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        send(16, "exit canceled");
                    }
                }).show();
    }

    /** Only for a test's own call: whether the following pays are answered as paid. */
    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    private void check(Activity activity) throws AliLackActivityException, AliNotInitException {
        if (activity == null) {
            throw new AliLackActivityException();
        }
        if (!inited) {
            throw new AliNotInitException();
        }
    }

    private void send(int event, Object data) {
        Log.d(TAG, "event " + event + ": " + data);
        if (receiver == null) {
            return;
        }
        for (Method m : receiver.getClass().getDeclaredMethods()) {
            Subscribe s = m.getAnnotation(Subscribe.class);
            if (s == null || s.event() != event) {
                continue;
            }
            try {
                m.setAccessible(true);
                if (m.getParameterTypes().length == 0) {
                    m.invoke(receiver);
                } else {
                    m.invoke(receiver, data);
                }
            } catch (InvocationTargetException e) {
                if (e.getCause() instanceof RuntimeException) {
                    throw (RuntimeException) e.getCause();
                }
                throw new RuntimeException(e.getCause());
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
