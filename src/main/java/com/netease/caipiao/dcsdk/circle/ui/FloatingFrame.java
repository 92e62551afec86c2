/*
 * Draws a draggable floating control over the current activity, made of a main menu that picks a
 * tool and a top bar that holds that tool's buttons. The static mode number records which tool and
 * sub-state is active. onMenuItemClick and onClick move mode between values and then call setMode,
 * which shows the matching top-bar buttons, changes the main toggle's icon and switches logging,
 * circling, snapshot and page-config settings. Because mode is static it outlives the frame, and a
 * new frame restores it in its constructor. While both menus are collapsed, the frame takes every
 * touch itself, dragging its window and treating a short tap as a click on the main menu button.
 */
package com.netease.caipiao.dcsdk.circle.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.netease.gamewin3.uc.R;
import com.netease.caipiao.dcsdk.ScreenCapture;
import com.netease.caipiao.dcsdk.Sprite;
import com.netease.caipiao.dcsdk.callback.ViewListenerType;
import com.netease.caipiao.dcsdk.circle.CircleController;
import com.netease.caipiao.dcsdk.circle.CircleControl;
import com.netease.caipiao.dcsdk.circle.request.ScreenshotUploader;
import com.netease.caipiao.dcsdk.circle.widget.FloatingActionButton;
import com.netease.caipiao.dcsdk.circle.widget.FloatingActionMenu;
import com.netease.caipiao.dcsdk.constants.Constants;
import com.netease.caipiao.dcsdk.log.Logger;
import com.netease.caipiao.dcsdk.utils.FieldUtils;

public class FloatingFrame extends FrameLayout implements View.OnClickListener, FloatingActionMenu.OnMenuItemClickListener {
    private FloatingActionButton screenshotButton;
    private FloatingActionButton logButton;
	private FloatingActionMenu topMenu;
	private FloatingActionMenu mainMenu;
    private FloatingActionButton notificationItem;
	private FloatingActionButton logItem;
	private FloatingActionButton pageItem;
    private FloatingActionButton kvcItem;
	private FloatingActionButton snapshotItem;
    private FloatingActionButton viewItem;
    private FloatingActionButton selectToggle;
    private FloatingActionButton switchToggle;

    /**
     * Shared by every frame. 0 means all tools are off; the other values are the cases handled in
     * setMode (1 and 4 to 14).
     */
    public static int mode = 0;

    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    /**
     * Raw screen positions at touch down and touch up; their difference, compared with touchSlop,
     * tells a tap from a drag.
     */
    private float downRawX;
    private float downRawY;
    private float upRawX;
    private float upRawY;
    /**
     * Touch offset inside the frame at touch down. It is subtracted from the current raw position,
     * so the frame does not jump to put its corner under the finger.
     */
    private float downX;
    private float downY;
    /**
     * Latest raw touch position, with rawY already reduced by the status bar height.
     */
    private float rawX;
    private float rawY;
    private float touchSlop;
    /**
     * Measured lazily on the first drag touch, and measured again on each touch for as long as the
     * visible frame's top reads 0.
     */
    private float statusBarHeight;
		
	/**
	 * Uses GONE rather than INVISIBLE, so hidden buttons take no space in the top bar; each tool's
	 * case in setMode then makes only its own buttons visible.
	 */
	private void hideTopMenuItems() {
		if (null != topMenu) {
            topMenu.findViewById(R.id.select).setVisibility(GONE);
            topMenu.findViewById(R.id.customname).setVisibility(GONE);
			topMenu.findViewById(R.id.screenshot).setVisibility(GONE);
			topMenu.findViewById(R.id.copylog).setVisibility(GONE);
		}
	}
	
	private void hideMainMenuItems() {
		if (null != mainMenu) {
			mainMenu.findViewById(R.id.item_notification).setVisibility(GONE);
			mainMenu.findViewById(R.id.item_log).setVisibility(GONE);
			mainMenu.findViewById(R.id.item_auto).setVisibility(GONE);
            mainMenu.findViewById(R.id.item_kvc).setVisibility(GONE);
			mainMenu.findViewById(R.id.item_manual).setVisibility(GONE);
            mainMenu.findViewById(R.id.item_view).setVisibility(GONE);
		}
	}

    /**
     * Uses INVISIBLE, which keeps each item's layout space, unlike the GONE in hideMainMenuItems;
     * onClick calls this just before it opens the main menu.
     */
    private void makeMainMenuItemsInvisible() {
        if (null != mainMenu) {
            mainMenu.findViewById(R.id.item_notification).setVisibility(INVISIBLE);
            mainMenu.findViewById(R.id.item_log).setVisibility(INVISIBLE);
            mainMenu.findViewById(R.id.item_auto).setVisibility(INVISIBLE);
            mainMenu.findViewById(R.id.item_kvc).setVisibility(INVISIBLE);
            mainMenu.findViewById(R.id.item_manual).setVisibility(INVISIBLE);
            mainMenu.findViewById(R.id.item_view).setVisibility(INVISIBLE);
        }
    }

    /**
     * Keeps the grabbed point under the finger. For example, a press at (30, 20) inside the frame,
     * with the finger now at raw (200, 500) and a 60-pixel status bar, puts the window's top-left
     * at (170, 420).
     */
    private void updateLayoutPosition() {
        layoutParams.x = (int) (rawX - downX);
        layoutParams.y = (int) (rawY - downY);
        windowManager.updateViewLayout(this, layoutParams);
    }

    /**
     * Stores the mode in the static field, then, for each known value, sets the main toggle's
     * icon, shows that mode's top-bar buttons and opens or collapses the menus. Of these values,
     * only 0, 1, 5, 11 and 14 change feature switches here; debug logging, page-name clearing and
     * manual snapshot mode are switched in onClick when the item is tapped. An unknown value only
     * stores the mode.
     */
    public void setMode(int mode) {
        FloatingFrame.mode = mode;

        ImageView mainToggle = null;
        if (mainMenu != null)
            mainToggle = mainMenu.getImageToggle();

        Context res = Sprite.getInstance().getResContext().get();
        switch (mode) {
            // Turns everything off: it stops log capture and cancels toggle notifications, then
            // disables debug logging, snapshots, page config and circling, and collapses both
            // menus.
            case 0: // 关闭所有
                hideTopMenuItems();

                CircleControl.stopLog();
                CircleController.cancelToggleNotifications();
                Logger.setDebugSwitchOn(false);
                Sprite.getInstance().setSnapshotMode(Constants.SNAPSHOT_MODE_DISABLE);
                Sprite.getInstance().setEnablePageConfig(false);
                Sprite.getInstance().setEnableCircle(false);
                if (mainToggle != null && res != null)
                    mainToggle.setImageDrawable(res.getResources().getDrawable(R.drawable.all_off));

                topMenu.collapse(true);
                mainMenu.collapse(true);

                break;
            // The top bar shows only the log upload button, and log capture starts; debug logging
            // was already switched on in onClick.
            case 1: // 日志已打开
                hideTopMenuItems();

                if (mainToggle != null && res != null)
                    mainToggle.setImageDrawable(res.getResources().getDrawable(R.drawable.log));
                logButton.setVisibility(VISIBLE);

                topMenu.open(true);

                CircleControl.startLog();

                break;
            // Only the icon changes here, because the page names were cleared and page config
            // enabled in onClick.
            case 4: // 页面列表自动请求
                hideTopMenuItems();

                if (mainToggle != null && res != null)
                    mainToggle.setImageDrawable(res.getResources().getDrawable(R.drawable.auto));
                break;
            // Entry state of the KVC tool, which turns circling on. States 6 and 7 are its on and
            // off states, reached through selectToggle; they skip hideTopMenuItems and
            // setEnableCircle because onClick has already switched circling before calling
            // setMode.
            case 5: // KVC圈选
                hideTopMenuItems();

                if (mainToggle != null && res != null)
                    mainToggle.setImageDrawable(res.getResources().getDrawable(R.drawable.kvc));
                selectToggle.setImageDrawable(res.getResources().getDrawable(R.drawable.select_on));
                selectToggle.setVisibility(VISIBLE);

                topMenu.open(true);

                Sprite.getInstance().setEnableCircle(true);
                break;
            case 6: // KVC圈选已打开
                if (mainToggle != null && res != null)
                    mainToggle.setImageDrawable(res.getResources().getDrawable(R.drawable.kvc));
                selectToggle.setImageDrawable(res.getResources().getDrawable(R.drawable.select_on));
                selectToggle.setVisibility(VISIBLE);

                topMenu.open(true);

                break;
            case 7: // KVC圈选已关闭
                if (mainToggle != null && res != null)
                    mainToggle.setImageDrawable(res.getResources().getDrawable(R.drawable.kvc));
                selectToggle.setImageDrawable(res.getResources().getDrawable(R.drawable.select_off));
                selectToggle.setVisibility(VISIBLE);

                topMenu.open(true);

                break;
            // Entry state of the manual screenshot tool, with the switch shown off next to the
            // shoot button. States 9 and 10 are the switch's on and off states, and they leave the
            // main icon as it is set here.
            case 8: // 手动截屏
                hideTopMenuItems();

                if (mainToggle != null && res != null)
                    mainToggle.setImageDrawable(res.getResources().getDrawable(R.drawable.manual));
                switchToggle.setImageDrawable(res.getResources().getDrawable(R.drawable.switch_off));
                switchToggle.setVisibility(VISIBLE);
                screenshotButton.setVisibility(VISIBLE);

                topMenu.open(true);

                break;
            case 9: // 截屏开关已打开
                switchToggle.setImageDrawable(res.getResources().getDrawable(R.drawable.switch_on));
                switchToggle.setVisibility(VISIBLE);
                screenshotButton.setVisibility(VISIBLE);

                topMenu.open(true);

                break;
            case 10: // 截屏开关已关闭
                switchToggle.setImageDrawable(res.getResources().getDrawable(R.drawable.switch_off));
                switchToggle.setVisibility(VISIBLE);
                screenshotButton.setVisibility(VISIBLE);

                topMenu.open(true);

                break;
            // Works like 5 to 7 for the VIEW tool, using 11 to 13 and the view icon.
            case 11: // VIEW圈选
                hideTopMenuItems();

                if (mainToggle != null && res != null)
                    mainToggle.setImageDrawable(res.getResources().getDrawable(R.drawable.view));
                selectToggle.setImageDrawable(res.getResources().getDrawable(R.drawable.select_on));
                selectToggle.setVisibility(VISIBLE);

                topMenu.open(true);

                Sprite.getInstance().setEnableCircle(true);
                break;
            case 12: // VIEW圈选已打开
                if (mainToggle != null && res != null)
                    mainToggle.setImageDrawable(res.getResources().getDrawable(R.drawable.view));
                selectToggle.setImageDrawable(res.getResources().getDrawable(R.drawable.select_on));
                selectToggle.setVisibility(VISIBLE);

                topMenu.open(true);

                break;
            case 13: // VIEW圈选已关闭
                if (mainToggle != null && res != null)
                    mainToggle.setImageDrawable(res.getResources().getDrawable(R.drawable.view));
                selectToggle.setImageDrawable(res.getResources().getDrawable(R.drawable.select_off));
                selectToggle.setVisibility(VISIBLE);

                topMenu.open(true);

                break;
            // onMenuItemClick has already shown the toggle notifications. This state stops log
            // capture and collapses both menus, leaving no top-bar buttons visible.
            case 14: // Toggle已打开
                hideTopMenuItems();

                CircleControl.stopLog();
                if (mainToggle != null && res != null)
                    mainToggle.setImageDrawable(res.getResources().getDrawable(R.drawable.notification));

                topMenu.collapse(true);
                mainMenu.collapse(true);
                break;
        }
    }

    /**
     * Inflates both menus from Sprite's resource context and makes this frame the click listener
     * of every button, including the main menu button. It hides every item, restores a surviving
     * mode, and prepares a wrap-content window anchored at the top-left. show must be called to
     * put the frame on screen.
     */
    public FloatingFrame(Activity activity) {
        super(activity);
        LayoutInflater inflater = LayoutInflater.from(Sprite.getInstance().getResContext().get());
        // Inflated with attachToRoot set to false and then added explicitly, so topMenu comes
        // before mainMenu in child order and is drawn beneath it.
        topMenu = (FloatingActionMenu) inflater.inflate(R.layout.floating_action_bar, this, false);
        mainMenu = (FloatingActionMenu) inflater.inflate(R.layout.floating_action_menu, this, false);
        addView(topMenu);
        addView(mainMenu);
        selectToggle = (FloatingActionButton) topMenu.findViewById(R.id.select);
        switchToggle = (FloatingActionButton) topMenu.findViewById(R.id.customname);
        screenshotButton = (FloatingActionButton) topMenu.findViewById(R.id.screenshot);
        logButton = (FloatingActionButton) topMenu.findViewById(R.id.copylog);
        notificationItem = (FloatingActionButton) mainMenu.findViewById(R.id.item_notification);
        logItem = (FloatingActionButton) mainMenu.findViewById(R.id.item_log);
        pageItem = (FloatingActionButton) mainMenu.findViewById(R.id.item_auto);
        kvcItem = (FloatingActionButton) mainMenu.findViewById(R.id.item_kvc);
        snapshotItem = (FloatingActionButton) mainMenu.findViewById(R.id.item_manual);
        viewItem = (FloatingActionButton) mainMenu.findViewById(R.id.item_view);
        for (View v : new View[] {selectToggle, switchToggle, screenshotButton, logButton, notificationItem, logItem,
                pageItem, kvcItem, snapshotItem, viewItem, mainMenu.getMenuButton()}) {
            v.setOnClickListener(this);
        }
        mainMenu.setOnMenuItemClickListener(this);
        // The top bar's own menu button stays hidden, so the bar is opened and collapsed only
        // through setMode.
        topMenu.getMenuButton().setVisibility(GONE);
        hideTopMenuItems();
        hideMainMenuItems();
        if (mode != 0) { // the mode outlives the page: show its items again (its work is already on)
            setMode(mode);
        }

        windowManager = activity.getWindowManager();
        // FLAG_NOT_FOCUSABLE leaves key input with the activity's window while the frame floats
        // over it.
        layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        // The system's scaled distance, in pixels, that a touch may move and still count as a tap.
        touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
    }

    /** Shows the menu in a window of its own over the activity. */
    public void show() {
        windowManager.addView(this, layoutParams);
    }

    public void hide() {
        // Call only after show, because the window manager rejects removal of a view it is not
        // holding.
        windowManager.removeView(this);
    }

    /**
     * Maps the tapped main-menu item to its starting mode. An unknown item keeps the current mode,
     * which is still reapplied after all the main items are hidden.
     */
    @Override
    public void onMenuItemClick(View item) {
        if (item == notificationItem) {
            mode = 14;
            // The notification item is the only one whose work starts here; the others start
            // theirs in onClick or setMode.
            CircleController.showToggleNotifications();
        } else if (item == logItem) { // 点击日志，打开日志功能
            mode = 1;
        } else if (item == pageItem) { // 点击页面，打开页面列表自动请求
            mode = 4;
        } else if (item == kvcItem) {
            mode = 5;
        } else if (item == snapshotItem) { // 点击截屏，打开手动截屏
            mode = 8;
        } else if (item == viewItem) {
            mode = 11;
        }

        hideMainMenuItems();

        setMode(mode);
    }

    /**
     * 切换圈选、页面列表、日志、截屏等模式
     */
    @Override
    public void onClick(View v) {
        // The main menu button opens or closes the tool list when everything is off; in any other
        // mode it resets to mode 0.
        if (v == mainMenu.getMenuButton()) {
            if (mode == 0) {
                if (mainMenu.isOpened()) {
                    mainMenu.close(true, mainMenu.getMenuButton());
                } else {
                    makeMainMenuItemsInvisible();
                    mainMenu.open(true);
                }
            } else { // 其他模式下点击菜单按钮回到关闭状态
                mode = 0;
                setMode(mode);
            }

        } else if (v == notificationItem || v == logItem || v == pageItem || v == kvcItem || v == snapshotItem || v == viewItem) {
            // Only the switches for the log, page and snapshot items are set here; the mode itself
            // is chosen in onMenuItemClick.
            if (v == logItem) { // 点击日志，打开日志功能
                Logger.setDebugSwitchOn(true);
            } else if (v == pageItem) { // 点击页面，打开页面列表自动请求
                Sprite.getInstance().getPageNames().clear();
                Sprite.getInstance().setEnablePageConfig(true);
            } else if (v == snapshotItem) { // 点击截屏，打开手动截屏
                Sprite.getInstance().setSnapshotMode(Constants.SNAPSHOT_MODE_MANUAL);
            }

            mainMenu.close(true, v);
        } else if (v == selectToggle) { // 点击选择， 打开/关闭圈选
            // Flips circling for the active tool: 5 or 6 go to 7 (off) and 7 goes to 6 (on), and
            // likewise 11 or 12 go to 13 and 13 goes to 12. Any other mode is reapplied unchanged.
            switch (mode) {
                case 5:
                case 6:
                    mode = 7;
                    Sprite.getInstance().setEnableCircle(false);
                    break;
                case 7:
                    mode = 6;
                    Sprite.getInstance().setEnableCircle(true);
                    break;
                case 11:
                case 12:
                    mode = 13;
                    Sprite.getInstance().setEnableCircle(false);
                    break;
                case 13:
                    mode = 12;
                    Sprite.getInstance().setEnableCircle(true);
                    break;
            }
            setMode(mode);
        } else if (v == switchToggle) { // 点击开关，切换截屏开关
            // States 8 (just opened) and 10 (off) go to 9 (on), and 9 goes back to 10.
            switch (mode) {
                case 8:
                case 10:
                    mode = 9;
                    break;
                case 9:
                    mode = 10;
                    break;
            }
            setMode(mode);
        } else if (v == screenshotButton) { // 点击截屏按钮，截屏
            // With the switch off (8 or 10), the button captures the current activity and uploads
            // it; with the switch on (9), it calls CircleController.showCircle instead.
            switch (mode) {
                case 8:
                case 10: { // 执行手动截屏
                    Activity activity = Sprite.getInstance().getCurrentActivity();
                    if (activity != null) {
                        // The activity's simple class name serves as the page name for the upload
                        // and, in the toast, as the image name.
                        ScreenshotUploader.uploadBitmap(activity.getClass().getSimpleName(), null, ScreenCapture.getInstance().captureActivity(activity));

                        Toast.makeText(Sprite.getInstance().getApplicationContext(), "手动截屏成功\n" + activity.getClass().getSimpleName() + ".png", Toast.LENGTH_LONG).show();
                    }
                    break;
                }
                case 9: {
                    CircleController.showCircle();
                    break;
                }
            }
        } else if (v == logButton) { // 点击上传日志按钮，上传日志
            CircleControl.uploadLog();
        }
    }

    @Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With both menus collapsed, the frame takes every touch away from its buttons so that
        // onTouchEvent can drag the window; a tap is then turned into a main-button click by hand.
        if (topMenu != null && !topMenu.isOpened() && mainMenu != null && !mainMenu.isOpened())
            return true;

        return super.onInterceptTouchEvent(ev);
	}

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When either menu is open, touches get the default handling, so the menu buttons work
        // normally.
        if (topMenu == null || topMenu.isOpened() || mainMenu == null || mainMenu.isOpened())
            return super.onTouchEvent(event);

        // The top of the window's visible display frame is taken as the status bar height.
        if (statusBarHeight <= 0) {
            Rect frame = new Rect();
            getWindowVisibleDisplayFrame(frame);
            statusBarHeight = frame.top;
        }

        rawX = event.getRawX();
        // Shifted by the status bar height before updateLayoutPosition uses it as a window
        // coordinate.
        rawY = event.getRawY() - statusBarHeight;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // On touch down, raw positions are kept for tap detection and in-frame positions
                // as the grab offset.
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                downX = event.getX();
                downY = event.getY();
                break;

            // Both cancel and up leave the window at the last position, but only up can count as a
            // tap.
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                upRawX = event.getRawX();
                upRawY = event.getRawY();

                updateLayoutPosition();

                // click
                if (event.getAction() == MotionEvent.ACTION_UP && Math.abs(upRawX - downRawX) < touchSlop && Math.abs(upRawY - downRawY) < touchSlop) {
                    // A release within touchSlop on both axes counts as a tap; for example, a
                    // 3-pixel wobble under a slop of 8.
                    FloatingActionButton menuButton = mainMenu.getMenuButton();
                    if (menuButton != null) {
                        Object listenerInfo = null;
                        try {
                            // The intercepted touch never reached the menu button, so its click
                            // listener is read from View's private mListenerInfo holder and called
                            // directly; the constructor registers this frame there.
                            listenerInfo = FieldUtils.readField(menuButton, "mListenerInfo");
                        } catch (IllegalAccessException e) {
                            // Reflection errors are only printed, and the tap is then dropped.
                            e.printStackTrace();
                        }
                        if (listenerInfo != null) {
                            View.OnClickListener listener = null;
                            try {
                                listener = (View.OnClickListener) FieldUtils.readField(listenerInfo, ViewListenerType.ON_CLICK.getFieldName());
                            } catch (IllegalAccessException e) {
                                e.printStackTrace();
                            }
                            if (listener != null) {
                                listener.onClick(menuButton);
                            }
                        }
                    }
                }
                break;

            case MotionEvent.ACTION_MOVE:
                updateLayoutPosition();
                break;

            default:
                break;
        }

        // Returning true for the down event is what keeps the following move and up events of the
        // gesture coming here.
        return true;
    }

}
