/*
 * Floating overlay window that shows the live goal progress bars through a DonationGoalViewGroup.
 * Its public calls (updateProgress, show, dismiss and setAnchorMode) may come from any thread, and
 * each one posts its work through ThreadUtils.runOnUiThread, so the view and the window layout are
 * only touched on the UI thread. The window starts at wrap-content size, and when the group
 * reports a state change, its width switches between the full progress width and the narrower
 * switch width. setAnchorMode places the window by scaling a saved relative position to the real
 * screen size.
 */
package com.tordefen.screenrecorder.screen.recorder.main.donation.ui.goal;

import android.content.Context;
import android.graphics.Point;
import android.graphics.RectF;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.tordefen.screenrecorder.screen.recorder.DuRecorderApplication;
import com.tordefen.screenrecorder.screen.recorder.main.donation.ui.view.DonationGoalView;
import com.tordefen.screenrecorder.screen.recorder.main.donation.ui.view.DonationGoalViewGroup;
import com.tordefen.screenrecorder.screen.recorder.main.live.common.report.LiveGoalReporter;
import com.tordefen.screenrecorder.screen.recorder.main.live.tools.LiveSettings;
import com.tordefen.screenrecorder.screen.recorder.ui.FloatingWindow;
import com.tordefen.screenrecorder.screen.recorder.utils.LogUtils;
import com.tordefen.screenrecorder.screen.recorder.utils.ScreenUtils;
import com.tordefen.screenrecorder.screen.recorder.utils.threading.ThreadUtils;

import smart.screen.recoder.screenshot.sound.R;

public class GoalFloatingWindow extends FloatingWindow {
	private final int groupHeight;
	private final int progressWidth;
	private final int switchWidth;
	private final DonationGoalViewGroup groupView;

	/**
	 * Written only inside the UI-thread runnable in setAnchorMode.
	 */
	private volatile int anchorMode;

	public GoalFloatingWindow(Context context) {
		super(context);

		switchWidth = context.getResources().getDimensionPixelOffset(R.dimen.donation_goal_progress_switch_width);
		progressWidth = context.getResources().getDimensionPixelOffset(R.dimen.donation_goal_progress_width);
		groupHeight = context.getResources().getDimensionPixelOffset(R.dimen.donation_goal_group_height);
		groupView = new DonationGoalViewGroup(context);
		// The group is sized to the progress width and group height, while the window width is set
		// separately by the state listener below.
		groupView.setLayoutParams(new FrameLayout.LayoutParams(progressWidth, groupHeight));
		setContentView(groupView);
		groupView.setStateChangeListener(new DonationGoalView.StateChangeListener() {
			@Override
			public void onStateChanged(boolean enable) {
				LiveGoalReporter.reportGoalStateChanged(enable);
				if (enable) {
					setWidth(progressWidth);
				} else {
					setWidth(switchWidth);
				}
				// Without updateLayout the new width would not be applied to the window that is
				// already shown.
				updateLayout();
			}
		});

		setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
		setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
	}

	public void updateProgress(final int index, final String target, final String reached, final int percentage) {
		ThreadUtils.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				LogUtils.log("GoalInfoFloatingWindow", "update");
				// The percentage is clamped to 0–100, so 150 becomes 100 and -5 becomes 0.
				groupView.setGoal(index, target, reached, Math.max(Math.min(percentage, 100), 0));
			}
		});
	}

	@Override
	public void show() {
		ThreadUtils.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				GoalFloatingWindow.super.show();
			}
		});
	}

	@Override
	public void dismiss() {
		ThreadUtils.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				LogUtils.log("GoalInfoFloatingWindow", "dismiss");
				GoalFloatingWindow.super.dismiss();
			}
		});
	}

	@Override
	protected String getWindowTag() {
		return getClass().getSimpleName();
	}

	public void setAnchorMode(final int anchorMode) {
		ThreadUtils.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				GoalFloatingWindow.this.anchorMode = anchorMode;

				// Taking the min and max of the real size gives the short and long sides whatever
				// the current rotation, so both orientation branches scale against the correct
				// axis.
				Point realSize = ScreenUtils.getRealScreenSize(DuRecorderApplication.getAppContext());

				int defaultX;
				int defaultY;

				// mode 1 places the window with portrait coordinates, any other mode with landscape ones
				if (anchorMode == 1) {
					RectF coord = LiveSettings.getPortraitGoalPosition(false);
					// The saved coordinates are scaled by screen size: in portrait, x uses the
					// short side and y the long side, so on a 1080×1920 screen left 0.1 and top
					// 0.2 give (108, 384). The landscape branch swaps the sides.
					defaultX = (int) (coord.left * Math.min(realSize.x, realSize.y));
					defaultY = (int) (coord.top
									* Math.max(
									realSize.x,
									realSize.y
					));
				} else {
					RectF coord = LiveSettings.getLandscapeGoalPosition(false);
					defaultX = (int) (coord.left * Math.max(realSize.x, realSize.y));
					defaultY = (int) (coord.top
									* Math.min(
									realSize.x,
									realSize.y
					));
				}
				setPosition(defaultX, defaultY);

				updateLayout();
			}
		});
	}
}
