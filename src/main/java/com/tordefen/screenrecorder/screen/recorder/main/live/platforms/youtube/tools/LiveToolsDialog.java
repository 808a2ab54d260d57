/*
 * Keeps one live tools dialog at a time for a YouTube stream, with switches for camera, audio and
 * brush plus entries to share the stream link and reposition overlay components. showDialog builds
 * a static instance lazily, and the dismiss listener clears it and unregisters the local broadcast
 * receiver. Because of this, reopening after a dismissal inflates fresh views and re-reads the
 * current camera, audio and brush states. Row clicks are forwarded to the matching switch, whose
 * change listener performs the action. Camera and brush broadcasts update the switches while the
 * dialog exists.
 */
package com.tordefen.screenrecorder.screen.recorder.main.live.platforms.youtube.tools;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.tordefen.screenrecorder.screen.recorder.main.brush.BrushManager;
import com.tordefen.screenrecorder.screen.recorder.main.share.ShareDialog;
import com.tordefen.screenrecorder.screen.recorder.main.util.ActivityLauncher;
import com.tordefen.screenrecorder.screen.recorder.main.live.tools.analytics.LiveAnalytics;
import com.tordefen.screenrecorder.screen.recorder.main.live.common.core.audio.LiveAudioManager;
import com.tordefen.screenrecorder.screen.recorder.main.live.platforms.youtube.activity.LiveComponentLocationActivity;
import com.tordefen.screenrecorder.screen.recorder.main.live.platforms.youtube.dialogs.AccountManager;
import com.tordefen.screenrecorder.screen.recorder.main.recorder.floatingwindow.camera.CameraManager;
import com.tordefen.screenrecorder.screen.recorder.ui.AppDialog;
import com.tordefen.screenrecorder.screen.recorder.ui.DuSwitchButton;
import com.tordefen.screenrecorder.screen.recorder.utils.LogUtils;

import java.util.ArrayList;

import smart.screen.recoder.screenshot.sound.R;

public class LiveToolsDialog {
    /**
     * Non-null only between construction and dismissal. showDialog and dismissDialog depend on it,
     * and the dismiss listener resets it.
     */
    private static LiveToolsDialog instance;

    private Context context;
    private AppDialog dialog;
    private LinearLayout contentView;

    private View componentsItem;
    private View cameraItem;
    private View audioItem;
    private View brushItem;
    private View shareItem;
    private DuSwitchButton cameraSwitch;
    private DuSwitchButton audioSwitch;
    private DuSwitchButton brushSwitch;

    /**
     * One listener serves all five rows and picks the action by comparing identity with the bound
     * views, so bindViews must run before any click.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == audioItem) {
                toggleAudio();
            } else if (v == brushItem) {
                toggleBrush();
            } else if (v == shareItem) {
                shareLive();
                LiveAnalytics.reportToolClick("YouTube", "tool");
            } else if (v == cameraItem) {
                toggleCamera();
            } else if (v == componentsItem) {
                adjustComponents();
            }
        }
    };

    /**
     * Keeps the switches in sync with changes made elsewhere. For opened and closed states it asks
     * CameraManager for the current state instead of trusting the broadcast; an error simply
     * unchecks the camera switch.
     */
    private BroadcastReceiver stateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.equals(action, "com.tordefen.screenrecorder.screen.recorder.action.CAMERA_STATE_CHANGED")) {
                String state = intent.getStringExtra("state");
                if (TextUtils.equals(state, "state_closed")
                        || TextUtils.equals(state, "state_opened")) {
                    boolean cameraEnabled = CameraManager.getInstance(LiveToolsDialog.this.context).isEnabled();
                    cameraSwitch.setChecked(cameraEnabled);
                } else if (TextUtils.equals(state, "state_error")) {
                    cameraSwitch.setChecked(false);
                }
            } else if (TextUtils.equals(action, "action_brush_enable_change")) {
                // When the extra is missing, this defaults to false, which unchecks the brush
                // switch.
                boolean enable = intent.getBooleanExtra("extra_brush_enable", false);
                if (brushSwitch != null) {
                    brushSwitch.setChecked(enable);
                }
            }
        }
    };

    /**
     * Creates the instance on the first call or after a dismissal, then shows it. A later call
     * while the instance exists reuses the same views and ignores the new context.
     */
    public static void showDialog(Context context) {
        if (instance == null) {
            synchronized (LiveToolsDialog.class) {
                if (instance == null) {
                    instance = new LiveToolsDialog(context);
                }
            }
        }

        if (instance.dialog != null) {
            instance.dialog.show();
        }
    }

    private LiveToolsDialog(Context context) {
        this.context = context;
        dialog = new AppDialog(context);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelWhenHomeKeyDown(true);
        dialog.setDimBackground(true);
        dialog.setTitle(this.context.getString(R.string.durec_live_tools));
        // Clearing instance here lets the next showDialog rebuild the dialog. Unregistering stops
        // the receiver from updating switches of a discarded dialog.
        dialog.setOnDismissListener(new AppDialog.OnDismissListener() {
            @Override
            public void onDismiss(AppDialog dialog) {
                instance = null;
                unregisterStateReceiver();
                LogUtils.log("yltd", "dialog dismiss");
            }
        });

        // The views must exist before setCustomView uses contentView and before the receiver is
        // registered, because onReceive writes to cameraSwitch.
        bindViews(context);

        dialog.setCustomView(contentView);
        registerStateReceiver();
    }

    /**
     * Inflates the tool box layout and hooks each row to clickListener. Each switch is set from
     * its manager's current state before its change listener is attached, so these initial
     * setChecked calls run while no listener is set.
     */
    private void bindViews(Context context) {
        contentView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.durec_youtube_live_tool_box_dialog, null);
        componentsItem = contentView.findViewById(R.id.live_tools_item_components);
        componentsItem.setOnClickListener(clickListener);
        cameraItem = contentView.findViewById(R.id.live_tools_item_camera);
        cameraItem.setOnClickListener(clickListener);
        audioItem = contentView.findViewById(R.id.live_tools_item_audio);
        audioItem.setOnClickListener(clickListener);
        brushItem = contentView.findViewById(R.id.live_tools_item_brush);
        brushItem.setOnClickListener(clickListener);
        shareItem = contentView.findViewById(R.id.live_tools_item_share);
        shareItem.setOnClickListener(clickListener);

        cameraSwitch = (DuSwitchButton) contentView.findViewById(R.id.live_tools_item_camera_switchbtn);
        cameraSwitch.setChecked(CameraManager.getInstance(context).isEnabled());
        audioSwitch = (DuSwitchButton) contentView.findViewById(R.id.live_tools_item_audio_switchbtn);
        audioSwitch.setChecked(AccountManager.getInstance().isAudioEnabled());
        brushSwitch = (DuSwitchButton) contentView.findViewById(R.id.live_tools_item_brush_switchbtn);
        brushSwitch.setChecked(BrushManager.isEnabled());

        cameraSwitch.setOnCheckedChangeListener(new DuSwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(DuSwitchButton buttonView, boolean isChecked) {
                // Checking opens the camera overlay and unchecking closes it. Either change is
                // reported with the platform name.
                if (isChecked) {
                    CameraManager.getInstance(LiveToolsDialog.this.context).open();
                    LiveAnalytics.reportCameraOn("YouTube");
                } else {
                    CameraManager.getInstance(LiveToolsDialog.this.context).close();
                    LiveAnalytics.reportCameraOff("YouTube");
                }
            }
        });

        audioSwitch.setOnCheckedChangeListener(new DuSwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(DuSwitchButton buttonView, boolean isChecked) {
                // Applies the setting to the live audio pipeline and also stores it in
                // AccountManager, which bindViews reads for the starting state the next time the
                // dialog is built.
                LiveAudioManager.getInstance(LiveToolsDialog.this.context).setEnabled(isChecked);
                AccountManager.getInstance().setAudioEnabled(isChecked);

                if (isChecked) {
                    LiveAnalytics.reportAudioOn("YouTube");
                } else {
                    LiveAnalytics.reportAudioOff("YouTube");
                }
            }
        });

        brushSwitch.setOnCheckedChangeListener(new DuSwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(DuSwitchButton buttonView, boolean isChecked) {
                // Turning the brush on also closes the tools dialog; turning it off leaves the
                // dialog open.
                if (isChecked) {
                    LiveAnalytics.reportBrushOn();
                    BrushManager.enable(context);
                    dismissDialog();
                } else {
                    BrushManager.disable(context);
                }
            }
        });
    }

    /**
     * performClick flips the switch and fires its change listener, so tapping a row acts like
     * tapping its switch; a disabled switch ignores the tap.
     */
    private void toggleCamera() {
        if (cameraSwitch.isEnabled()) {
            cameraSwitch.performClick();
        }
    }

    private void toggleAudio() {
        if (audioSwitch.isEnabled()) {
            audioSwitch.performClick();
        }
    }

    private void toggleBrush() {
        if (brushItem.isEnabled()) {
            brushSwitch.performClick();
        }
    }

    /**
     * Shares only when a share URL exists, and the callback ignores the result. The dialog is
     * dismissed in both cases.
     */
    private void shareLive() {
        String content = buildShareText();
        if (!TextUtils.isEmpty(content)) {
            ActivityLauncher.shareLiveLink(context, content, new ShareDialog.ShareCallback() {
                @Override
                public void onSuccess(String channel, String packageName) {
                }

                @Override
                public void onFailure() {
                }
            });
        } else {
            LogUtils.log("Share Live", "Share Live Link is null.");
        }

        dismissDialog();
    }

    /**
     * Dismisses first and announces the adjustment through a local broadcast. It then opens the
     * location editor for the five component codes below, with the frame and mic shown and the
     * camera hidden.
     */
    private void adjustComponents() {
        dismissDialog();
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("action_start_adjust_live_component_location"));

        // components shown in the location editor
        ArrayList<Integer> components = new ArrayList<>();
        components.add(8);
        components.add(4);
        components.add(2);
        components.add(1);
        components.add(16);
        // Read from the context's current configuration. The analytics call below reports true for
        // portrait.
        boolean isLandscape = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        new LiveComponentLocationActivity.ComponentLocationBuilder()
                .setComponents(components)
                .setShowFrame(true)
                .setLandscape(isLandscape)
                .setShowCamera(false)
                .setShowMic(true)
                .start(context);

        com.tordefen.screenrecorder.screen.recorder.main.live.tools.analytics.LiveToolsAnalytics.reportComponentsAdjust(!isLandscape);
    }

    /**
     * Returns null when AccountManager has no share URL, which shareLive treats as nothing to
     * share. Otherwise it formats the app name and URL into the share text.
     */
    private String buildShareText() {
        final String appName = context.getString(R.string.app_name);
        String shareUrl = AccountManager.getInstance().getShareUrl();
        if (!TextUtils.isEmpty(shareUrl)) {
            return context.getString(R.string.durec_share_live_stream_detail, appName, shareUrl);
        }

        return null;
    }

    /**
     * Listens on the local broadcast bus for both actions that stateReceiver handles. It is paired
     * with unregisterStateReceiver in the dismiss listener.
     */
    private void registerStateReceiver() {
        IntentFilter filter = new IntentFilter("com.tordefen.screenrecorder.screen.recorder.action.CAMERA_STATE_CHANGED");
        filter.addAction("action_brush_enable_change");
        LocalBroadcastManager.getInstance(context).registerReceiver(stateReceiver, filter);
    }

    private void unregisterStateReceiver() {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(stateReceiver);
    }

    /**
     * Does nothing when no dialog exists. Dismissing triggers the listener that clears instance,
     * so the next showDialog builds a new dialog. The brush switch and shareLive also call this
     * from inside the instance.
     */
    public static void dismissDialog() {
        if (instance != null) {
            synchronized (LiveToolsDialog.class) {
                if (instance != null) {
                    if (instance.dialog != null) {
                        instance.dialog.dismiss();
                    }
                }
            }
        }
    }
}
