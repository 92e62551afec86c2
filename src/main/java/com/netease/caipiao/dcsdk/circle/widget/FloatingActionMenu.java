package com.netease.caipiao.dcsdk.circle.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.netease.gamewin3.uc.R;

/**
 * A menu button followed by the menu's items (its children from the layout). Opening shows the
 * items that were hidden (invisible), closing hides the shown ones; items that are gone stay gone.
 */
public class FloatingActionMenu extends LinearLayout {
    public interface OnMenuItemClickListener {
        void onMenuItemClick(View item);
    }

    private final FloatingActionButton menuButton;
    private OnMenuItemClickListener onMenuItemClickListener;
    private boolean opened = false;

    public FloatingActionMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Added in the constructor, before the inflater adds the children from the layout, so the
        // menu button always comes first.
        menuButton = new FloatingActionButton(context);
        menuButton.setImageResource(R.drawable.all_off);
        menuButton.setContentDescription("菜单");
        addView(menuButton);
    }

    public FloatingActionButton getMenuButton() {
        return menuButton;
    }

    /** The image of the menu button, which shows the current mode. */
    public ImageView getImageToggle() {
        // The same view that getMenuButton returns.
        return menuButton;
    }

    public boolean isOpened() {
        return opened;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        onMenuItemClickListener = listener;
    }

    public void open(boolean animate) {
        // opened is set before the items change, so isOpened already reads true while they are
        // shown.
        opened = true;
        showItems(INVISIBLE, VISIBLE);
    }

    public void collapse(boolean animate) {
        opened = false;
        showItems(VISIBLE, INVISIBLE);
    }

    /** Closes the menu after a click on item, and hands the item to the listener. */
    public void close(boolean animate, View item) {
        // Collapses before the listener runs, so the listener sees the menu closed.
        collapse(animate);
        if (onMenuItemClickListener != null) {
            onMenuItemClickListener.onMenuItemClick(item);
        }
    }

    private void showItems(int from, int to) {
        for (int i = 0; i < getChildCount(); i++) {
            View item = getChildAt(i);
            // Skips the menu button, so opening or collapsing never hides it. Only items in state
            // from change; e.g. collapse turns VISIBLE items INVISIBLE and leaves GONE ones alone.
            if (item != menuButton && item.getVisibility() == from) {
                item.setVisibility(to);
            }
        }
    }
}
