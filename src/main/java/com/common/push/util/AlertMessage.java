/*
 * Shows a short message as a toast, either in the system style or, when customed is set, as a
 * padded TextView with white text. The custom TextView is created once and held through a weak
 * reference. It is reused while something still holds it and rebuilt after it has been collected.
 */
package com.common.push.util;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.ref.WeakReference;

public class AlertMessage {
    private static WeakReference<TextView> view;

    public static boolean customed = false;

    /**
     * longDura picks LENGTH_LONG over LENGTH_SHORT. The call then goes to the system toast or to
     * the custom overload.
     */
    public static void show(Context ctx, String msg, boolean longDura) {
        int duration;
        if (longDura) {
            duration = Toast.LENGTH_LONG;
        } else {
            duration = Toast.LENGTH_SHORT;
        }
        if (!customed) {
            Toast.makeText(ctx, msg, duration).show();
        } else {
            show(ctx, msg, duration);
        }
    }

    public static void show(Context ctx, String msg) {
        show(ctx, msg, true);
    }

    public static void show(Context ctx, String msg, int duration) {
    	// Any exception, for example one thrown while building the view, is swallowed and no toast
    	// appears.
    	try {
	        TextView tv;
	        if (view == null || view.get() == null) {
	            tv = new TextView(ctx);
	            int top = Tools.getPixelByDip(ctx, 8);
	            int hor = Tools.getPixelByDip(ctx, 15);
	            tv.setPadding(hor, top, hor, top);
	            tv.setLayoutParams(new ViewGroup.LayoutParams(
	                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	            tv.setMinHeight(Tools.getPixelByDip(ctx, 30));
	            tv.setText(msg);
	            tv.setTextColor(Color.WHITE);
	            view = new WeakReference<TextView>(tv);
	        } else {
	            tv = view.get();
	        }
	        Toast toast = new Toast(ctx);
	        // The text is set again here because a reused view still shows the previous message.
	        tv.setText(msg);
	        toast.setView(tv);
	        toast.setDuration(duration);
	        toast.show();
    	}catch (Exception e) {
		}
    }
}
