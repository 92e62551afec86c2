/*
 * A full-screen overlay shows a captured screen or fragment image, collects optional aliases and
 * uploads the image under a page ID built from class names and those aliases. If the activity is a
 * FragmentActivity, the constructor gathers every fragment, including nested children, and starts
 * in fragment mode on the first one when any exist. The toggle switches between whole-screen and
 * fragment mode, and the fragments button cycles through the gathered fragments. Each switch puts
 * a fresh capture into currentBitmap, which is the image that upload sends. Cancel and upload both
 * close the overlay through CircleController.hideCircle.
 */
package com.netease.caipiao.dcsdk.circle.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.netease.gamewin3.uc.R;
import com.netease.caipiao.dcsdk.ScreenCapture;
import com.netease.caipiao.dcsdk.Sprite;
import com.netease.caipiao.dcsdk.circle.CircleController;
import com.netease.caipiao.dcsdk.circle.request.ScreenshotUploader;
import com.netease.caipiao.dcsdk.event.util.NameResolver;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ScreenshotView extends FrameLayout implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	private Activity activity;

	private ImageView snapshotView;
	private Button cancelButton, uploadButton;
	private EditText activityAliasEdit, fragmentAliasEdit, fragmentNameEdit, fragmentParentEdit;
	private LinearLayout fragmentLayout;
	private ToggleButton fragmentToggle;

	/**
	 * The whole-screen image passed in by the caller; it is shown again whenever fragment mode is
	 * turned off or no fragments were found.
	 */
	private Bitmap screenshot;

	/**
	 * Stays null for a plain Activity; otherwise holds top-level and nested fragments in HashSet
	 * iteration order, not fragment-manager order.
	 */
	private List<Fragment> fragments;
	private Button fragmentsButton;
	/**
	 * currentFragmentIndex, currentFragment and currentBitmap always describe the selection that
	 * the upload button will send.
	 */
	private int currentFragmentIndex;
	private Fragment currentFragment;
	private Bitmap currentBitmap;

	public ScreenshotView(Activity activity, Bitmap screenshot) {
		super(activity);

		this.activity = activity;
		this.screenshot = screenshot;

		if (activity instanceof FragmentActivity) {
			fragments = getAllFragments();
		}

		// Inflated with the SDK's resource context, so R.layout and R.id resolve against the SDK's
		// own resources.
		View layout = LayoutInflater.from(Sprite.getInstance().getResContext().get()).inflate(R.layout.screenshot_layout, null);
		LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.TOP | Gravity.LEFT);

		cancelButton = (Button) layout.findViewById(R.id.bt_cancel);
		uploadButton = (Button) layout.findViewById(R.id.bt_upload);
		snapshotView = (ImageView) layout.findViewById(R.id.iv_snapshot);
		fragmentToggle = (ToggleButton) layout.findViewById(R.id.tb_fragment);
		fragmentLayout = (LinearLayout) layout.findViewById(R.id.ll_fragment);

		// A recycled bitmap cannot be drawn, so the preview is only set for a usable screenshot.
		if (screenshot != null && !screenshot.isRecycled()) {
			currentBitmap = screenshot;
			snapshotView.setImageBitmap(screenshot);
		}

		TextView activityNameText = (TextView) layout.findViewById(R.id.tv_activity_name);
		activityNameText.setText("Activity类名: " + NameResolver.getActivityName(activity));
		activityAliasEdit = (EditText) layout.findViewById(R.id.et_activity_alias);

		fragmentsButton = (Button) layout.findViewById(R.id.bt_fragments);
		fragmentNameEdit = (EditText) layout.findViewById(R.id.et_fragment_name);
		fragmentAliasEdit = (EditText) layout.findViewById(R.id.et_fragment_alias);
		fragmentParentEdit = (EditText) layout.findViewById(R.id.et_fragment_parent);

		// Fragment mode starts with the first fragment; the name and parent fields are hidden
		// because the selected fragment supplies them.
		if (fragments != null && fragments.size() > 0) {
			fragmentToggle.setChecked(true);
			currentFragmentIndex = 0;
			currentFragment = fragments.get(currentFragmentIndex);
			// Only the fragment's root view is captured, not the whole window.
			currentBitmap = ScreenCapture.getInstance().captureView(currentFragment.getView());
			snapshotView.setImageBitmap(currentBitmap);
			fragmentsButton.setText(currentFragment.getClass().getSimpleName());
			fragmentsButton.setOnClickListener(this);
			fragmentNameEdit.setVisibility(View.GONE);
			fragmentParentEdit.setVisibility(View.GONE);
		} else {
			fragmentToggle.setChecked(false);
			fragmentLayout.setVisibility(View.GONE);
		}

		// The listener is attached after the initial setChecked, so setting the start state does
		// not trigger onCheckedChanged and capture a second time.
		fragmentToggle.setOnCheckedChangeListener(this);

		cancelButton.setOnClickListener(this);
		uploadButton.setOnClickListener(this);

		addView(layout, layoutParams);
	}

	/**
	 * Walks down from the support fragment manager's top-level fragments; the set drops any
	 * fragment reached twice.
	 */
	private List<Fragment> getAllFragments() {
		FragmentActivity fragmentActivity = (FragmentActivity) activity;

		final List<Fragment> currentFragments = fragmentActivity.getSupportFragmentManager().getFragments();

		final Set<Fragment> resultSet = new HashSet<>();

		collectFragments(currentFragments, resultSet);

		return new ArrayList<>(resultSet);
	}

	// Recursively gathers the given fragments and all of their child fragments.
	private void collectFragments(final List<Fragment> parentFragments, final Set<Fragment> resultSet) {
		// A fragment with no children ends the recursion here.
		if (parentFragments == null || parentFragments.size() <= 0) {
			return;
		}

		resultSet.addAll(parentFragments);

		for (Fragment f : parentFragments) {
			collectFragments(f.getChildFragmentManager().getFragments(), resultSet);
		}
	}

	/**
	 * Checking with fragments available resets to the first fragment. Checking without fragments
	 * hides the chooser and keeps the full screenshot, so name and parent are typed by hand.
	 * Unchecking returns to the full screenshot.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			fragmentLayout.setVisibility(View.VISIBLE);
			if (fragments != null && fragments.size() > 0) {
				fragmentNameEdit.setVisibility(View.GONE);
				fragmentParentEdit.setVisibility(View.GONE);
				currentFragmentIndex = 0;
				currentFragment = fragments.get(currentFragmentIndex);
				currentBitmap = ScreenCapture.getInstance().captureView(currentFragment.getView());
				snapshotView.setImageBitmap(currentBitmap);
				fragmentsButton.setText(currentFragment.getClass().getSimpleName());
			} else {
				fragmentsButton.setVisibility(View.GONE);
				currentBitmap = screenshot;
				snapshotView.setImageBitmap(currentBitmap);
			}
		} else {
			fragmentLayout.setVisibility(View.GONE);
			currentBitmap = screenshot;
			snapshotView.setImageBitmap(currentBitmap);
		}
	}

	@Override
	public void onClick(View v) {
		if (v == cancelButton) {
			CircleController.hideCircle();
		} else if (v == uploadButton) {
			// Activity-only ID: the simple class name, plus "#alias" when an alias is typed. For
			// example, MainActivity with alias "home" gives "MainActivity#home". No parent is
			// sent.
			if (!fragmentToggle.isChecked()) {
				String base = activity.getClass().getSimpleName();
				String activityAlias = activityAliasEdit.getText().toString().trim();
				String pageID = !TextUtils.isEmpty(activityAlias) ? base + "#" + activityAlias : base;
				ScreenshotUploader.uploadBitmap(pageID, null, currentBitmap);
			} else if (currentFragment != null) {
				String base = activity.getClass().getSimpleName();

				String activityAlias = activityAliasEdit.getText().toString().trim();

				String fragmentName = currentFragment.getClass().getSimpleName();
				String fragmentAlias = fragmentAliasEdit.getText().toString().trim();

				String pageID = !TextUtils.isEmpty(activityAlias) ? base + "#" + activityAlias : base;
				pageID += "_" + fragmentName;
				if (!TextUtils.isEmpty(fragmentAlias)) {
					pageID += "#" + fragmentAlias;
				}

				String parent = NameResolver.getFragmentName(currentFragment.getParentFragment());
				ScreenshotUploader.uploadBitmap(pageID, !TextUtils.isEmpty(parent) ? parent : currentFragment.getActivity().getClass()
					.getSimpleName(), currentBitmap);
			} else {
				String base = activity.getClass().getSimpleName();

				String activityAlias = activityAliasEdit.getText().toString().trim();

				String fragmentName = fragmentNameEdit.getText().toString().trim();
				String fragmentParent = fragmentParentEdit.getText().toString().trim();
				String fragmentAlias = fragmentAliasEdit.getText().toString().trim();

				String pageID = !TextUtils.isEmpty(activityAlias) ? base + "#" + activityAlias : base;
				pageID += "_" + fragmentName;
				if (!TextUtils.isEmpty(fragmentAlias)) {
					pageID += "#" + fragmentAlias;
				}
				ScreenshotUploader.uploadBitmap(pageID, fragmentParent, currentBitmap);
			}
			// The toast and closing run right after whichever upload branch was taken.
			Toast.makeText(Sprite.getInstance().getApplicationContext(), "手动截屏成功\n" + ".png", Toast.LENGTH_LONG).show();
			CircleController.hideCircle();
		} else if (v == fragmentsButton) {
			// Wraps around: with 3 fragments, index 2 goes back to 0. This branch only runs when
			// fragments is non-empty, because the button listener is set only in that case.
			if (currentFragmentIndex < fragments.size() - 1) {
				currentFragmentIndex++;
			} else {
				currentFragmentIndex = 0;
			}
			currentFragment = fragments.get(currentFragmentIndex);
			currentBitmap = ScreenCapture.getInstance().captureView(currentFragment.getView());
			snapshotView.setImageBitmap(currentBitmap);
			fragmentsButton.setText(currentFragment.getClass().getSimpleName());
		}
	}
}
