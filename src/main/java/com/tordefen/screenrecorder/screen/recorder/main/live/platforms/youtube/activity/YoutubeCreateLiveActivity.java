/*
 * Runs the screen where a user prepares and starts a YouTube live stream. It reads a title,
 * description and target from the form, fills one shared YoutubeLiveBroadcast, and hands a
 * YoutubeLiveStartTask to LiveManager. Results come back through liveStartCallback and the
 * LIVE_AUTH branch of logoutReceiver. Both call setStarting to lock or unlock the form and set the
 * status line, and the starting and retryNeeded fields carry that state between them. VIP status
 * is loaded when the screen is created and on relogin, and changes arrive as a local broadcast
 * while resumed. Guide tips on the buttons wait in ViewAnchorQueue and show one at a time, never
 * while a start is in progress.
 */
package com.tordefen.screenrecorder.screen.recorder.main.live.platforms.youtube.activity;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.api.client.googleapis.json.GoogleJsonResponseException;
import com.tordefen.screenrecorder.screen.recorder.QuitAwareActivity;
import com.tordefen.screenrecorder.screen.recorder.main.util.LiveEvents;
import com.tordefen.screenrecorder.screen.recorder.main.util.RecorderState;
import com.tordefen.screenrecorder.screen.recorder.main.live.common.core.LivePlatforms;
import com.tordefen.screenrecorder.screen.recorder.main.live.common.core.LiveStats;
import com.tordefen.screenrecorder.screen.recorder.main.live.common.core.account.AvatarListener;
import com.tordefen.screenrecorder.screen.recorder.main.live.common.core.live.LiveInfo;
import com.tordefen.screenrecorder.screen.recorder.main.live.common.core.live.LiveManager;
import com.tordefen.screenrecorder.screen.recorder.main.live.common.core.message.LiveMessage;
import com.tordefen.screenrecorder.screen.recorder.main.live.common.floating.window.LiveWindowManager;
import com.tordefen.screenrecorder.screen.recorder.main.live.platforms.youtube.YoutubeCategories;
import com.tordefen.screenrecorder.screen.recorder.main.live.platforms.youtube.account.YoutubeAvatarManager;
import com.tordefen.screenrecorder.screen.recorder.main.live.platforms.youtube.config.YoutubeLiveConfig;
import com.tordefen.screenrecorder.screen.recorder.main.live.platforms.youtube.activity.tools.YoutubeLiveToolActivity;
import com.tordefen.screenrecorder.screen.recorder.main.live.platforms.youtube.dialogs.AccountManager;
import com.tordefen.screenrecorder.screen.recorder.main.live.platforms.youtube.dialogs.GoogleErrorInfo;
import com.tordefen.screenrecorder.screen.recorder.main.live.platforms.youtube.dialogs.YoutubeAccountDialogs;
import com.tordefen.screenrecorder.screen.recorder.main.live.platforms.youtube.dialogs.YoutubeErrorHandler;
import com.tordefen.screenrecorder.screen.recorder.main.live.platforms.youtube.guide.GuideTipWindow;
import com.tordefen.screenrecorder.screen.recorder.main.live.platforms.youtube.live.YoutubeLiveBroadcast;
import com.tordefen.screenrecorder.screen.recorder.main.live.platforms.youtube.live.YoutubeLiveStartTask;
import com.tordefen.screenrecorder.screen.recorder.main.live.platforms.youtube.report.LiveReportInfo;
import com.tordefen.screenrecorder.screen.recorder.main.live.platforms.youtube.report.YoutubeLiveReporter;
import com.tordefen.screenrecorder.screen.recorder.main.live.tools.LiveCallbacks;
import com.tordefen.screenrecorder.screen.recorder.main.live.tools.LiveConfigChecker;
import com.tordefen.screenrecorder.screen.recorder.main.live.tools.LiveToolsConfig;
import com.tordefen.screenrecorder.screen.recorder.main.live.tools.VipStatusStore;
import com.tordefen.screenrecorder.screen.recorder.main.live.tools.report.LiveToolsReporter;
import com.tordefen.screenrecorder.screen.recorder.main.live.tools.server.ServerConnector;
import com.tordefen.screenrecorder.screen.recorder.main.live.tools.vip.VipStatusLoader;
import com.tordefen.screenrecorder.screen.recorder.main.live.tools.vip.VipStatusResponse;
import com.tordefen.screenrecorder.screen.recorder.main.recorder.floatingwindow.FloatingWindowUtils;
import com.tordefen.screenrecorder.screen.recorder.main.settings.dialog.SettingsAdapter;
import com.tordefen.screenrecorder.screen.recorder.main.settings.dialog.SettingsDialog;
import com.tordefen.screenrecorder.screen.recorder.main.settings.dialog.SettingsItem;
import com.tordefen.screenrecorder.screen.recorder.ui.CustomDialog;
import com.tordefen.screenrecorder.screen.recorder.ui.ToastUtils;
import com.tordefen.screenrecorder.screen.recorder.utils.AvatarTransformation;
import com.tordefen.screenrecorder.screen.recorder.utils.LiveStartRecorder;
import com.tordefen.screenrecorder.screen.recorder.utils.LogUtils;
import com.tordefen.screenrecorder.screen.recorder.utils.NetworkUtils;
import com.tordefen.screenrecorder.screen.recorder.utils.ScreenUtils;

import smart.screen.recoder.screenshot.sound.ImageLoader;
import smart.screen.recoder.screenshot.sound.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class YoutubeCreateLiveActivity extends QuitAwareActivity implements View.OnClickListener {
    private EditText streamNameInput;
    private EditText streamDescInput;
    private TextView startButton;
    private View settingsButton;
    private View toolButton;
    private View closeButton;
    private View settingsDot;
    private View toolDot;
    private View vipIndicator;
    private TextView statusText;
    private View loadingView;
    private View loadingUi;
    private FrameLayout accountPhotoLayout;
    private ImageView accountPhoto;
    private RelativeLayout targetContainer;
    private TextView targetText;

    /**
     * Set by each result path just before setStarting(false, ...), which reads it to label the
     * start button Retry instead of Start. It is true only after a permission denial, a server
     * connect failure, or one of the onStartFailed reasons handled by failStart.
     */
    private boolean retryNeeded = false;
    /**
     * Mirrors the last setStarting call. While true, vipHost is not re-shown by VIP updates and
     * ViewAnchorQueue.showNext shows no tip.
     */
    private boolean starting = false;
    private boolean reLogin;
    /**
     * Created once in onCreate, given to LiveManager through setLiveInfo, and bound to the avatar
     * manager in onStart. Every start, including the retry after authorization, overwrites its
     * title, description, resolution and latency rather than making a new object.
     */
    private YoutubeLiveBroadcast broadcast;
    /**
     * Built with an empty second format argument and always used as the last paragraph of the
     * stream description. It must be set before maxDescriptionLength runs in onCreate, because
     * that limit subtracts its length.
     */
    private String defaultTitle;
    private AvatarListener avatarListener;
    private LiveTargetManager targetManager;
    private VipStatusLoader vipStatusLoader;
    private ViewAnchorQueue anchorQueue;
    private View vipHost;

    /**
     * Sends the intent as a PendingIntent with request code 2. FLAG_UPDATE_CURRENT replaces the
     * extras of any existing matching PendingIntent, so the latest relogin value is the one
     * delivered. A cancelled PendingIntent is swallowed, and the call then does nothing.
     */
    public static void launch(Context context, boolean relogin) {
        Intent intent = new Intent(context, YoutubeCreateLiveActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("relogin", relogin);
        try {
            PendingIntent.getActivity(context, 2, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE).send();
        } catch (PendingIntent.CanceledException e) {
        }
    }

    /**
     * Checked on create, resume, each start and finish, so the screen acts only while YouTube is
     * the selected platform.
     */
    private static boolean isYoutubeSelected() {
        return LivePlatforms.getSelected() == LivePlatforms.Platform.YOUTUBE;
    }

    @Override
    protected String getAffinityKey() {
        return "youtube";
    }

    /**
     * A null intent leaves reLogin unchanged. An intent without the extra sets it to false, so a
     * later plain intent clears an earlier relogin.
     */
    private void readIntent(Intent intent) {
        if (intent != null) {
            reLogin = intent.getBooleanExtra("relogin", false);
            LogUtils.log("ytbcla", "reward reLogin:" + reLogin);
        }
    }

    /**
     * Shows the loading overlay, then loads VIP status. The loader is built on the first call and
     * reused after that. Its callbacks hide the overlay on both success and error, and only
     * success stores the status. onCreate and a relogin in onNewIntent are the only callers.
     */
    private void refreshVipStatus() {
        loadingUi.setVisibility(View.VISIBLE);
        if (vipStatusLoader == null) {
            vipStatusLoader = new VipStatusLoader(
                new LiveCallbacks.ResultCallback<VipStatusResponse.Status>() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(VipStatusResponse.Status status) {
                        VipStatusStore.save(status);
                        loadingUi.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError(String reason) {
                        loadingUi.setVisibility(View.GONE);
                    }
                });
        }
        // An expired live-tools config is reset before each load starts.
        if (LiveConfigChecker.isExpired()) {
            LiveToolsConfig.resetLiveConfig();
        }
        vipStatusLoader.load();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On a wrong platform the activity finishes before inflating the layout, so every view and
        // helper stays null. Only onDestroy's null check on anchorQueue guards that path.
        if (!isYoutubeSelected()) {
            LogUtils.log("ytbcla", "Current platform is not youtube, quit!");
            finish();
        } else {
            readIntent(getIntent());
            setContentView(R.layout.durec_youtube_create_live_layout);
            // The queue and the broadcast are created before any tip is enqueued and before
            // LiveManager is given the broadcast. Later methods assume both exist.
            anchorQueue = new ViewAnchorQueue(this);
            broadcast = new YoutubeLiveBroadcast();
            LiveManager.getInstance(YoutubeCreateLiveActivity.this).setLiveInfo(
                broadcast);
            targetManager = new LiveTargetManager(this);

            streamNameInput = findViewById(R.id.live_stream_name);
            streamDescInput = findViewById(R.id.live_stream_desc);
            accountPhotoLayout = findViewById(R.id.live_account_photo_layout);
            accountPhoto = findViewById(R.id.live_account_photo);
            startButton = findViewById(R.id.live_start_button);
            settingsButton = findViewById(R.id.live_settings);
            settingsDot = findViewById(R.id.live_settings_dot);
            toolButton = findViewById(R.id.live_tool);
            toolDot = findViewById(R.id.live_tool_dot);
            closeButton = findViewById(R.id.live_close);
            statusText = findViewById(R.id.live_stream_status);
            loadingView = findViewById(R.id.loading_view);
            loadingUi = findViewById(R.id.loading_ui);
            targetContainer = findViewById(R.id.live_stream_target_container);
            targetText = findViewById(R.id.live_stream_target);

            // The red dots mark unseen settings and tools. Opening either screen from onClick
            // hides its dot and marks it seen.
            settingsDot.setVisibility(LiveTargetManager.hasNewSettings() ? View.VISIBLE : View.GONE);
            toolDot.setVisibility(LiveToolsConfig.hasNewTools() ? View.VISIBLE : View.GONE);
            // The label shown is for the persisted selected key, so the field reflects the last
            // choice across launches.
            targetText.setText(targetManager.getTargetLabel(targetManager.getSelectedKey()));

            startButton.setOnClickListener(this);
            settingsButton.setOnClickListener(this);
            toolButton.setOnClickListener(this);
            closeButton.setOnClickListener(this);
            targetContainer.setOnClickListener(this);

            streamNameInput.setHint(
                getString(R.string.durec_live_with_app, getString(R.string.app_name)));
            streamNameInput.setOnClickListener(this);
            // Each change is checked for angle brackets. Writing back the cleaned text fires this
            // watcher again, but the second pass finds nothing to strip, so it does not loop.
            streamNameInput.addTextChangedListener(new TextWatcher() {
                private boolean reported = false;

                @SuppressLint("StringFormatInvalid")
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Example: typing "My<Game>" gives "MyGame". A warning toast shows, the field
                    // is replaced, and the cursor moves to the end.
                    String title = stripAngleBrackets(s.toString());
                    if (!TextUtils.equals(title, s.toString())) {
                        ToastUtils.showWarningText(getString(R.string.durec_rename_video_dialog_illegal_tip, "< >"));
                        streamNameInput.setText(title);
                        streamNameInput.setSelection(streamNameInput.length());
                    }
                    // reported lives in this watcher instance, so the title-edit stat is sent at
                    // most once per activity instance, even after programmatic edits.
                    if (!reported) {
                        reported = true;
                        LiveStats.reportTitleEdited("YouTube");
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

                @Override
                public void afterTextChanged(Editable s) {}
            });

            defaultTitle = getString(R.string.durec_live_title_suffix, getString(R.string.app_name), "");

            // Below Android M (API 23) the description field is hidden. getLiveDescription still
            // reads its empty text, so the description becomes the donation link and defaultTitle
            // only.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                streamDescInput.setVisibility(View.GONE);
            } else {
                // The cap keeps user text plus the appended blank line and defaultTitle within
                // 5000 characters. For example, a 30-character defaultTitle gives 5000 - 32 =
                // 4968.
                int limit = maxDescriptionLength();
                streamDescInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(limit) });
                streamDescInput.addTextChangedListener(new TextWatcher() {
                    private boolean reported = false;

                    @SuppressLint("StringFormatInvalid")
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // Same cleaning as the title: a pasted "a<b>c" becomes "abc" with a
                        // warning, and the first change sends the description-edit stat once.
                        String description = stripAngleBrackets(s.toString());
                        if (!TextUtils.equals(description, s.toString())) {
                            ToastUtils.showWarningText(getString(R.string.durec_rename_video_dialog_illegal_tip, "< >"));
                            streamDescInput.setText(description);
                            streamDescInput.setSelection(streamDescInput.length());
                        }
                        if (!reported) {
                            reported = true;
                            LiveStats.reportDescriptionEdited("YouTube");
                        }
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

                    @Override
                    public void afterTextChanged(Editable s) {}
                });
                streamDescInput.setHint(R.string.durec_ytb_live_description);
            }

            // Registered here and removed only in onDestroy, so logout and auth broadcasts still
            // arrive while the screen is stopped behind the authorization screen.
            registerLogoutReceiver();

            // An empty URL shows the default icon. Any other URL loads a circle-cropped image,
            // with the default icon as both placeholder and error image. The listener is added in
            // onStart and removed in onStop, so updates only reach a visible screen.
            avatarListener = new AvatarListener() {
                @Override
                public void onAvatarChanged(String url) {
                    if (accountPhoto != null) {
                        if (TextUtils.isEmpty(url)) {
                            accountPhoto.setImageResource(R.drawable.durec_live_default_icon_big);
                        } else {
                            ImageLoader.with(YoutubeCreateLiveActivity.this)
                                .load(url)
                                .transform(new AvatarTransformation(url))
                                .circleCrop()
                                .placeholder(R.drawable.durec_live_default_icon_big)
                                .error(R.drawable.durec_live_default_icon_big)
                                .into(accountPhoto);
                        }
                    }
                }
            };

            vipIndicator = findViewById(R.id.live_vip_indicator);
            vipIndicator.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LiveStats.reportVipEntryClicked("verified");
                }
            });
            vipHost = findViewById(R.id.live_vip_host);
            // Each tap marks the VIP entry as checked. If a status load is still running, only the
            // overlay is shown, and the loader callbacks hide it again. Otherwise the VIP request
            // flow opens. The loader is non-null by now because refreshVipStatus runs below,
            // before any tap.
            vipHost.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LiveToolsConfig.markVipChecked();
                    if (vipStatusLoader != null) {
                        if (vipStatusLoader.isLoading()) {
                            loadingUi.setVisibility(View.VISIBLE);
                        } else {
                            openVipRequest();
                        }
                    }
                }
            });
            // The first status load starts here. The tools tip is queued next and is shown once
            // the tool button is visible and no other tip is busy.
            refreshVipStatus();
            showToolsGuidance();
        }
    }

    private void showToolsGuidance() {
        // The tip waits while the tool button is hidden, for example during a start, and becomes
        // eligible again after setStarting(false, ...) restores the button.
        anchorQueue.enqueue(new AnchoredViewTarget(toolButton, R.string.durec_live_tools_guidance) {
            @Override
            boolean isReady() {
                return toolButton.getVisibility() == View.VISIBLE;
            }
        });
    }

    /**
     * Queues the embed-error tip, then the application-guide tip, both on vipHost. It runs on
     * every resume and every VIP broadcast, so the same tips are queued again each time.
     */
    private void refreshVipViews() {
        showVipEmbedError();
        showAnchorGuide();
    }

    private void showVipEmbedError() {
        anchorQueue.enqueue(
            new AnchoredViewTarget(vipHost, R.string.durec_vip_live_embed_error) {
                @Override
                boolean isReady() {
                    return vipHost.getVisibility() == View.VISIBLE;
                }
            });
    }

    private void showAnchorGuide() {
        anchorQueue.enqueue(
            new AnchoredViewTarget(vipHost, R.string.anchor_application_guide) {
                @Override
                boolean isReady() {
                    return vipHost.getVisibility() == View.VISIBLE;
                }
            });
    }

    /**
     * Queued only by the VIP receiver, when an update moves from old status 2 to new status 4.
     */
    private void showAnchorNotPassed() {
        anchorQueue.enqueue(
            new AnchoredViewTarget(vipHost, R.string.anchor_application_not_passed) {
                @Override
                boolean isReady() {
                    return vipHost.getVisibility() == View.VISIBLE;
                }
            });
    }

    /**
     * Anchored to the indicator rather than vipHost, because a VIP user sees the indicator while
     * vipHost is hidden.
     */
    private void showAnchorPassed() {
        anchorQueue.enqueue(
            new AnchoredViewTarget(vipIndicator, R.string.anchor_application_passed) {
                @Override
                boolean isReady() {
                    return vipIndicator.getVisibility() == View.VISIBLE;
                }
            });
    }

    /**
     * Removes every '<' and '>' anywhere in the string and compiles the pattern on each call. For
     * example, "<a>b<" returns "ab", and a string without brackets comes back equal, which the
     * watchers use to detect a change.
     */
    public static String stripAngleBrackets(String string) {
        Pattern pattern = Pattern.compile("[<>]");
        Matcher matcher = pattern.matcher(string);
        return matcher.replaceAll("");
    }

    // Leaves room for the title suffix appended to the description
    private int maxDescriptionLength() {
        int maxSize = 5000;
        // Two characters cover the blank line that getLiveDescription puts between the user text
        // and defaultTitle.
        return maxSize - ("\n\n" + defaultTitle).length();
    }

    @Override
    public String getPageName() {
        return "create live";
    }

    /**
     * With no network the start is refused with a toast. When getNetworkType returns TYPE_MOBILE, a confirm
     * dialog is shown and the start only happens if the user confirms. Otherwise the stream starts
     * right away.
     */
    private void startLiveWithNetworkCheck() {
        if (!NetworkUtils.isNetworkAvailable(this, false)) {
            ToastUtils.showWarning(R.string.durec_failed_to_stream_live_with_no_network);
        } else if (NetworkUtils.getNetworkType(this) == NetworkUtils.TYPE_MOBILE) {
            showMobileNetworkDialog(this);
            // The stat is sent once the dialog is on screen, before the user answers it.
            LiveStats.reportMobileNetworkDialogShown("YouTube");
        } else {
            startLive();
        }
    }

    /**
     * Reuses the emoji dialog layout with its title hidden to ask before streaming over mobile
     * data. Confirm starts the stream and then dismisses the dialog. Cancel only dismisses it, and
     * since the dialog is cancelable it can also be closed without starting.
     */
    private void showMobileNetworkDialog(Context context) {
        View view =
            LayoutInflater.from(context)
                .inflate(com.playup.R.layout.durec_emoji_dialog, null);
        view.findViewById(R.id.emoji_title).setVisibility(View.GONE);
        ((ImageView) view.findViewById(R.id.emoji_icon))
            .setImageResource(com.facebook.ads.R.drawable.durec_emoji_mobile_data);
        TextView message = view.findViewById(R.id.emoji_message);
        message.setText(R.string.durec_use_mobile_network_with_live_stream);

        new CustomDialog.DialogBuilder(context)
            .setView(view)
            .setPositiveButton(
                R.string.durec_common_confirm,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startLive();
                        dialog.dismiss();
                        LiveStats.reportMobileNetworkConfirmed("YouTube");
                    }
                })
            .setNegativeButton(
                R.string.durec_common_cancel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        LiveStats.reportMobileNetworkCancelled("YouTube");
                    }
                })
            .setCancelable(true)
            .show();
    }

    /**
     * Checks the platform again, because the confirm dialog can be answered after the selection
     * changed. The form is locked before the task is handed over, and the outcome comes back
     * through liveStartCallback.
     */
    private void startLive() {
        if (isYoutubeSelected()) {
            // A stream key is stored from the last onLiveStarted. When present, ServerConnector
            // connects with it before the new broadcast is prepared.
            if (!TextUtils.isEmpty(LiveToolsConfig.getStreamKey())) {
                ServerConnector.getInstance().connect(LiveToolsConfig.getStreamKey(), null);
            }
            String title = getLiveTitle();
            String description = getLiveDescription();
            LogUtils.log("ytbcla", "Start live:" + title + " \n desc:" + description);
            // Cleared before locking so a fresh attempt starts from the Start state. setStarting
            // does not relabel the button here, because the button is hidden while starting.
            retryNeeded = false;
            setStarting(true, getString(R.string.durec_connect_to_youtube));
            broadcast.setTitle(title);
            broadcast.setDescription(description);
            String resolution = YoutubeLiveConfig.getInstance().getResolution();
            LogUtils.log("ytbcla", "resolution:" + resolution);
            broadcast.setResolution(resolution);
            String latencyPreference = YoutubeLiveConfig.getInstance().getLatency();
            LogUtils.log("ytbcla", "latency preference:" + latencyPreference);
            broadcast.setLatencyPreference(latencyPreference);
            // The task and LiveManager get the application context rather than the activity, which
            // finishes as soon as the stream starts.
            Context appContext = getApplicationContext();
            YoutubeLiveStartTask startTask = new YoutubeLiveStartTask(appContext, broadcast);
            LiveManager.getInstance(appContext).startLive(startTask);
        }
    }

    /**
     * Uses the trimmed input. When it is blank, the hint set in onCreate becomes the title, so "
     * " streams under the default app title.
     */
    private String getLiveTitle() {
        String title = streamNameInput.getText().toString().trim();
        if (TextUtils.isEmpty(title)) {
            title = streamNameInput.getHint().toString();
        }
        return title;
    }

    /**
     * Joins up to three parts with blank lines: the user's text, then the donation link if
     * enabled, then defaultTitle. For example, "Hi" with donations on gives
     * "Hi\n\nLINK\n\nDEFAULT", and empty text with donations off gives just DEFAULT. The link
     * string is formatted even when donations are off but is used only when on.
     */
    private String getLiveDescription() {
        String description = streamDescInput.getText().toString();
        boolean isDonationEnabled = LiveToolsConfig.isDonationEnabled();
        String donationLink =
            getString(R.string.donation_link_template_in_live_desc, LiveToolsConfig.getDonationLink());
        if (isDonationEnabled) {
            if (!TextUtils.isEmpty(description)) {
                description = description + "\n\n";
            }
            description = description + donationLink;
        }
        if (TextUtils.isEmpty(description)) {
            description = defaultTitle;
        } else {
            description = description + "\n\n" + defaultTitle;
        }
        return description;
    }

    /**
     * true hides the settings, tools and VIP entry, and makes the start button INVISIBLE so the
     * layout keeps its space. It also disables the inputs and target picker and starts the
     * spinner. false restores them, shows vipHost only for non-VIP users, stops the spinner, and
     * lets the tip queue resume, since it is blocked while starting.
     */
    private void setStarting(boolean starting, String statusHint) {
        this.starting = starting;
        if (starting) {
            settingsButton.setVisibility(View.GONE);
            toolButton.setVisibility(View.GONE);
            vipHost.setVisibility(View.GONE);
            startButton.setVisibility(View.INVISIBLE);
            statusText.setVisibility(View.VISIBLE);
            streamNameInput.setEnabled(false);
            streamDescInput.setEnabled(false);
            targetContainer.setEnabled(false);
            showLoadingAnimation();
        } else {
            startButton.setVisibility(View.VISIBLE);
            settingsButton.setVisibility(View.VISIBLE);
            toolButton.setVisibility(View.VISIBLE);
            boolean isVip = LiveToolsConfig.isVip();
            vipHost.setVisibility(isVip ? View.GONE : View.VISIBLE);
            streamNameInput.setEnabled(true);
            streamDescInput.setEnabled(true);
            targetContainer.setEnabled(true);
            loadingView.clearAnimation();
            loadingView.setVisibility(View.GONE);
            anchorQueue.showNext();
        }

        // A null or empty hint clears the status line. Any other hint replaces it, so each result
        // path leaves its own message.
        if (!TextUtils.isEmpty(statusHint)) {
            statusText.setText(statusHint);
        } else {
            statusText.setText("");
        }

        // Callers set retryNeeded before calling with false. The label is applied only if the
        // button is actually shown, so a call with true leaves the old text in place.
        int startHint =
            retryNeeded ? R.string.durec_common_retry : R.string.durec_common_start;
        if (startButton.isShown()) {
            startButton.setText(startHint);
        }
    }

    /**
     * Spins loadingView counterclockwise around its centre once every 500 ms at constant speed,
     * repeating until setStarting(false, ...) clears it. Clearing first replaces any running spin
     * instead of stacking a second one.
     */
    public void showLoadingAnimation() {
        RotateAnimation rotate =
            new RotateAnimation(0f, -360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(500);
        rotate.setRepeatCount(Animation.INFINITE);
        rotate.setInterpolator(new LinearInterpolator());
        loadingView.clearAnimation();
        loadingView.startAnimation(rotate);
        loadingView.setVisibility(View.VISIBLE);
    }

    /**
     * Each tap is matched by reference against the fields, so only the views this activity
     * registered take a branch.
     */
    @Override
    public void onClick(View view) {
        if (view == startButton) {
            if (retryNeeded) {
                LiveStats.reportRetryClicked("YouTube");
            } else {
                LiveStats.reportStartClicked("YouTube");
            }
            // Streaming is refused while a screen recording is running. The click is still counted
            // as a start or retry in stats.
            if (RecorderState.isRecording) {
                ToastUtils.showWarning(R.string.durec_can_not_start_live_while_record);
            } else {
                startLiveWithNetworkCheck();
            }
        } else if (view == settingsButton) {
            settingsDot.setVisibility(View.GONE);
            LiveTargetManager.setSettingsSeen(true);
            YoutubeLiveSettingActivity.start(this);
            // Removes this screen's LiveManager callback while settings is open. onStart adds it
            // back when the screen returns to the foreground.
            unregisterStartCallback();
            LiveStats.reportSettingsClicked("YouTube");
        } else if (view == closeButton) {
            onCloseRequested();
        } else if (view == targetContainer) {
            // Builds the status dialog from the target keys and extras, marking the stored
            // selected key. There is no disabled list and no cancel handler, and picks go to
            // optionListener.
            showOptionDialog(
                targetManager.getTargets(),
                targetManager.getTargetExtras(),
                R.string.durec_live_status,
                targetManager.getSelectedKey(),
                null,
                optionListener,
                null);
            LiveStats.reportStatusOptionClicked();
        } else if (view == toolButton) {
            YoutubeLiveToolActivity.start(this);
            toolDot.setVisibility(View.GONE);
            LiveToolsConfig.markToolsSeen();
            LiveToolsReporter.onToolsClicked();
        }
    }

    /**
     * A VIP user just gets a toast. Anyone else has their current status reported, then opens
     * either the request screen or the guide screen, depending on shouldRequestVip.
     */
    private void openVipRequest() {
        if (LiveToolsConfig.isVip()) {
            ToastUtils.show(R.string.durec_vip_gained);
        } else {
            int status = LiveToolsConfig.getVipStatus();
            reportVipStatus(status);
            if (LiveToolsConfig.shouldRequestVip()) {
                RequestVipActivity.start(this);
            } else {
                RequestVipGuideActivity.start(this);
            }
        }
    }

    /**
     * Status 2, 3 and 4 map to the labels below, and every other value, including 1, is reported
     * as "initial".
     */
    private void reportVipStatus(int status) {
        String reportKey = "initial";
        switch (status) {
            case 2:
                reportKey = "inReview";
                break;
            case 3:
                reportKey = "verified";
                break;
            case 4:
                reportKey = "rejected";
                break;
            default:
                break;
        }
        LiveStats.reportVipEntryClicked(reportKey);
    }

    /**
     * The stat says whether a stream was live or starting. A visible start button means nothing is
     * in progress, so the screen finishes. While starting, the button is INVISIBLE, so the live
     * start is stopped instead and the screen stays open.
     */
    private void onCloseRequested() {
        LiveStats.reportCloseClicked(
            "YouTube", LiveManager.getInstance(this).isLiving() || LiveManager.getInstance(YoutubeCreateLiveActivity.this).isStarting());
        if (startButton.getVisibility() == View.VISIBLE) {
            finish();
        } else {
            LiveManager.getInstance(this).stopLive();
        }
    }

    /**
     * Builds one item per option in list order, so item positions match the options list. Titles
     * go through getTargetLabel, so options must be target keys. extras is read for every option,
     * so it must be non-null whenever options is non-empty.
     */
    private void showOptionDialog(
        List<String> options,
        List<String[]> extras,
        int titleRes,
        String selectedOption,
        String[] disabledOptions,
        SettingsAdapter.OnItemClickListener<SettingsItem> listener,
        DialogInterface.OnCancelListener cancelListener) {
        SettingsDialog dialog = new SettingsDialog(this);
        dialog.setOnItemClickListener(listener);
        dialog.setOnCancelListener(cancelListener);
        List<SettingsItem> settingsItems = new ArrayList<>();
        if (options != null) {
            for (int i = 0; i < options.size(); i++) {
                SettingsItem item = new SettingsItem();
                item.title = targetManager.getTargetLabel(options.get(i));
                if (TextUtils.equals(options.get(i), selectedOption)) {
                    item.state = SettingsItem.State.STATE_SELECTED;
                } else if (disabledOptions != null) {
                    if (Arrays.asList(disabledOptions).contains(options.get(i))) {
                        item.state = SettingsItem.State.STATE_DISABLED;
                    }
                } else {
                    item.state = SettingsItem.State.STATE_UNSELECTED;
                }

                // Extras are matched by index. A missing or null entry adds nothing, length 1 sets
                // the subtitle, length 2 also sets the summary, and any other length is ignored.
                if (i < extras.size()) {
                    String[] extra = extras.get(i);
                    if (extra != null) {
                        if (extra.length == 1) {
                            item.subtitle = extra[0];
                        } else if (extra.length == 2) {
                            item.subtitle = extra[0];
                            item.summary = extra[1];
                        }
                    }
                }

                settingsItems.add(item);
            }
        }
        dialog.setItems(R.layout.durec_settings_subhead_radiobtn, settingsItems);
        dialog.setDialogTitle(getString(titleRes));
        dialog.show();
    }

    /**
     * Selects by position, which relies on the dialog listing targets in the same order that
     * getTargets returns them.
     */
    private SettingsAdapter.OnItemClickListener<SettingsItem> optionListener =
        new SettingsAdapter.OnItemClickListener<SettingsItem>() {

            @Override
            public void onItemClick(View view, int position, SettingsItem item) {
                targetText.setText(item.title);
                targetManager.selectTarget(position);
            }
        };

    /**
     * A relogin intent clears the inputs and status, selects and shows the first entry of
     * getTargets(), and reloads VIP status for the new account.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        // readIntent runs first, so a later intent without the extra turns reLogin off. The target
        // reset below assumes getTargets is non-empty.
        super.onNewIntent(intent);
        readIntent(intent);
        if (reLogin) {
            refreshVipStatus();
            streamNameInput.setText("");
            streamDescInput.setText("");
            statusText.setText("");
            startButton.setText(R.string.durec_common_start);
            targetText.setText(targetManager.getTargetLabel(targetManager.getTargets().get(0)));
            targetManager.selectTarget(0);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        registerStartCallback();
        YoutubeAvatarManager manager = YoutubeAvatarManager.getInstance();
        manager.addAvatarListener(avatarListener);
        manager.bindBroadcast(broadcast);
    }

    @Override
    protected void onResume() {
        super.onResume();
        registerVipReceiver();
        if (!isYoutubeSelected()) {
            LogUtils.log("ytbcla", "Current platform is not youtube, quit!");
            finish();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        unregisterVipReceiver();
        if (avatarListener != null) {
            YoutubeAvatarManager.getInstance().removeAvatarListener(avatarListener);
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the receivers and the start callback. It also releases the avatar manager and
        // the tip window, which were both set up for this screen.
        super.onDestroy();
        unregisterLogoutReceiver();
        unregisterStartCallback();
        YoutubeAvatarManager.getInstance().release();
        if (anchorQueue != null) {
            anchorQueue.release();
        }
    }

    @Override
    public void finish() {
        // After finishing, the platform selection is cleared only when no stream is live. Closing
        // an idle screen resets the choice, but finishing after a successful start keeps it.
        super.finish();
        if (isYoutubeSelected() && !LiveManager.getInstance(YoutubeCreateLiveActivity.this).isLiving()) {
            LivePlatforms.resetSelection(this);
        }
    }

    /**
     * Listens for two local actions: LIVE_LOGOUT closes the screen, and LIVE_AUTH reports the
     * outcome of an authorization started from here or from the avatar manager.
     */
    private void registerLogoutReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("LIVE_LOGOUT");
        filter.addAction("LIVE_AUTH");
        LocalBroadcastManager.getInstance(this).registerReceiver(logoutReceiver, filter);
    }

    private void unregisterLogoutReceiver() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(logoutReceiver);
    }

    @Override
    public void onBackPressed() {
        onCloseRequested();
    }

    /**
     * The floating live window is prepared alongside the callback, so it is ready before any start
     * completes.
     */
    private void registerStartCallback() {
        LiveManager.getInstance(YoutubeCreateLiveActivity.this).addCallback(liveStartCallback);
        LiveWindowManager.getInstance(this).prepare();
    }

    /**
     * The window manager is released only when it is not active and no platform is selected. A
     * live window, or a kept selection, leaves it in place.
     */
    private void unregisterStartCallback() {
        LiveManager.getInstance(YoutubeCreateLiveActivity.this).removeCallback(liveStartCallback);
        if (!LiveWindowManager.getInstance(this).isActive()
            && LivePlatforms.getSelected() == LivePlatforms.Platform.UNSELECTED) {
            LiveWindowManager.getInstance(this).release();
        }
    }

    /**
     * Keeps the form locked across authorization. On success it restarts with the current inputs,
     * and on failure it shows a permission toast and unlocks the form without Retry.
     */
    private BroadcastReceiver logoutReceiver =
        new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if ("LIVE_LOGOUT".equals(action)) {
                    finish();
                } else if (TextUtils.equals(action, "LIVE_AUTH")) {
                    String from = intent.getStringExtra("from");
                    LogUtils.log("ytbcla", "action_live_auth:" + from);
                    // Only authorizations tagged from this screen (the tag passed at onNeedAuth)
                    // or from the avatar manager are handled. Other LIVE_AUTH broadcasts are
                    // ignored.
                    if (TextUtils.equals(from, "live_stream_create") || TextUtils.equals(from, "avatar_manager")) {
                        boolean result = intent.getBooleanExtra("auth_result", false);
                        LogUtils.log("ytbcla", "LiveStreamManager, action_live_auth:" + result);
                        if (result) {
                            String title = getLiveTitle();
                            String description = getLiveDescription();
                            // The shared broadcast, registered with LiveManager and the avatar
                            // manager, is started again with the stored choices.
                            broadcast.setTitle(title);
                            broadcast.setDescription(description);
                            broadcast.setResolution(YoutubeLiveConfig.getInstance().getResolution());
                            broadcast.setLatencyPreference(YoutubeLiveConfig.getInstance().getLatency());
                            YoutubeLiveStartTask startTask = new YoutubeLiveStartTask(context, broadcast);
                            // getLiveTitle falls back to the hint, so the start is skipped only
                            // when both the input and the hint are empty. The task uses the
                            // receiver's context.
                            if (!TextUtils.isEmpty(title)) {
                                LiveManager.getInstance(YoutubeCreateLiveActivity.this).startLive(
                                    startTask);
                            }
                        } else {
                            LogUtils.log("ytbcla", "onLiveAuthFailed");
                            String appName = getString(R.string.app_name);
                            ToastUtils.show(
                                getString(R.string.durec_obtail_permission_prompt, appName, appName));
                            retryNeeded = false;
                            setStarting(false, null);
                        }
                    }
                }
            }
        };

    /**
     * Each outcome except onNeedLogin and the two empty methods unlocks the form through
     * setStarting(false, ...). It sets retryNeeded first so the button reads Retry after
     * recoverable failures.
     */
    LiveManager.LiveStartCallback liveStartCallback =
        new LiveManager.LiveStartCallback() {
            @Override
            public void onStartCancelled() {
                LogUtils.log("ytbcla", " live start cancelled");
                retryNeeded = false;
                setStarting(false, null);
            }

            @Override
            public void onLiveStopped(LiveInfo info) {}

            @Override
            public void onMessage(LiveMessage message, String text) {}

            // A denied permission unlocks with a permission hint and turns the button into Retry.
            @Override
            public void onPermissionDenied() {
                retryNeeded = true;
                setStarting(false, getString(R.string.durec_no_permission_tip));
            }

            @Override
            public void onConnectServerFailed() {
                LogUtils.log("ytbcla", "onConnectServerFailed");
                retryNeeded = true;
                setStarting(false, getString(R.string.durec_failed_to_connect_youtube));
            }

            // An account problem shows a toast and closes the screen instead of unlocking it.
            @Override
            public void onNeedLogin() {
                LogUtils.log("ytbcla", "need to login.");
                ToastUtils.show(R.string.durec_account_happen_problem_prompt);
                finish();
            }

            // On success the form is unlocked with a success message and the screen finishes. The
            // remaining steps still run, because finish does not return early.
            @Override
            public void onLiveStarted(LiveInfo info) {
                LogUtils.log("ytbcla", "live start");
                LiveStartRecorder.record(LiveStartRecorder.KEY);
                LiveEvents.setState(2);
                setStarting(false, getString(R.string.durec_success_to_connected_youtube));
                LiveStats.reportLiveStarted();
                LiveStats.reportLiveChannel("YouTube", AccountManager.getInstance().getChannelId());
                finish();
                LiveEvents.post(16, null);
                // Assumes the started LiveInfo is the YouTube broadcast given to LiveManager. Its
                // stream URL is saved as the stream key that startLive later passes to
                // ServerConnector.
                YoutubeLiveBroadcast youtubeLiveBroadcast = (YoutubeLiveBroadcast) info;
                LiveToolsConfig.setStreamKey(youtubeLiveBroadcast.getStreamUrl());
                reportLiveInfo(youtubeLiveBroadcast);
                // The auto-start flag is used once: it is cleared and reported the first time a
                // stream starts while it is on.
                if (LiveToolsConfig.isAutoStart()) {
                    LiveToolsConfig.setAutoStart(false);
                    LiveToolsReporter.onAutoStartConsumed();
                }
            }

            // Runs on a background thread and reports only when the broadcast says it is ready.
            // The category fields are filled only when the category id is found, and stay unset
            // otherwise.
            private void reportLiveInfo(
                final YoutubeLiveBroadcast broadcast) {
                new Thread(
                    new Runnable() {
                        @Override
                        public void run() {
                            if (broadcast.isReady()) {
                                LiveReportInfo live = new LiveReportInfo();
                                live.language = getString(R.string.durec_current_language);
                                live.channelId = broadcast.getChannelId();
                                live.title = broadcast.getTitle();
                                live.description = broadcast.getDescription();
                                live.thumbnail = broadcast.getThumbnail();
                                live.categoryId = broadcast.getCategoryId();
                                live.channelName = broadcast.getChannelName();
                                live.streamUrl = broadcast.getStreamUrl();
                                YoutubeCategories.Category category =
                                    YoutubeCategories.find(live.categoryId);
                                if (category != null) {
                                    live.categoryName = category.name;
                                    live.categoryLocalName = category.localName;
                                    live.categoryGroupId = category.groupId;
                                    live.categoryGroupName = category.groupName;
                                }
                                YoutubeLiveReporter.report(live);
                            }
                        }
                    })
                    .start();
            }

            // The same message is shown as a toast and kept in the status text. statsLabel is the
            // failure label sent to stats.
            private void failStart(boolean retry, int reasonId, String statsLabel) {
                // The toast and status share one string, so the status line keeps the reason after
                // the toast fades.
                ToastUtils.showWarning(reasonId);
                LogUtils.log("ytbcla", "failed to live start");
                retryNeeded = retry;
                setStarting(false, getString(reasonId));
                LiveStats.reportLiveStartFailed(statsLabel);
            }

            @Override
            public void onStartFailed(int reason, Exception e) {
                if (reason == 1) {
                    failStart(true, R.string.durec_failed_to_connect_youtube, "null");
                } else if (reason == 5) {
                    failStart(true, R.string.durec_failed_to_connect_youtube, "media");
                } else if (reason == 6) {
                    failStart(true, R.string.durec_failed_to_connect_youtube, "PlatformUnselected");
                } else if (reason == 3) {
                    failStart(true, R.string.durec_failed_to_connect_youtube, "timeout");
                } else if (reason == 4) {
                    handleException(e);
                    // The attempt count kept by LiveStartRecorder is reported only when it is
                    // above zero.
                    int count = LiveStartRecorder.getCount(LiveStartRecorder.KEY);
                    if (count > 0) {
                        LiveStats.reportStartAttempts("YouTube", count);
                    }
                }
            }

            // YoutubeErrorHandler sorts the exception into one of the callbacks below. Each
            // callback except onNeedAuth unlocks the form without Retry.
            private void handleException(Exception e) {
                YoutubeErrorHandler.handle(
                    e,
                    new YoutubeErrorHandler.ErrorCallback() {

                        @Override
                        public void onQuotaExceeded() {
                            LogUtils.log("ytbcla", " live start : quotaExceeded.");
                            retryNeeded = false;
                            setStarting(false, null);
                            ToastUtils.show(R.string.durec_live_enabled__by_youtube_reason);
                            LiveStats.reportLiveStartFailed("QuotaExceeded");
                        }

                        // The form stays locked. The authorization screen gets the
                        // "live_stream_create" tag, and the LIVE_AUTH branch of logoutReceiver
                        // later either restarts the stream or unlocks.
                        @Override
                        public void onNeedAuth(Intent intent) {
                            YoutubeAuthorizationActivity.start(
                                YoutubeCreateLiveActivity.this, intent, "live_stream_create");
                            LiveStats.reportLiveStartFailed("NeedAuth");
                        }

                        @Override
                        public void onAccountEmpty() {
                            retryNeeded = false;
                            setStarting(false, null);
                            ToastUtils.show(R.string.durec_account_happen_problem_prompt);
                            // The stats label joins four values with underscores: the GET_ACCOUNTS
                            // permission result, the device model, the SDK level and the screen
                            // info.
                            LiveStats.reportLiveStartFailed(
                                "account_empty:"
                                    + android.support.v4.content.ContextCompat.checkSelfPermission(YoutubeCreateLiveActivity.this,
                                        "android.permission.GET_ACCOUNTS")
                                    + "_"
                                    + Build.MODEL
                                    + "_"
                                    + Build.VERSION.SDK_INT
                                    + "_"
                                    + ScreenUtils.getScreenInfo());
                        }

                        @Override
                        public void onNeedEnableLive() {
                            LogUtils.log("ytbcla", "onUserEnableLive");
                            retryNeeded = false;
                            setStarting(false, null);
                            YoutubeAccountDialogs.showVerifiedAccountDialog(YoutubeCreateLiveActivity.this);
                            LiveStats.reportLiveStartFailed("NeedEnable");
                        }

                        @Override
                        public void onServerError() {
                            retryNeeded = false;
                            setStarting(false, null);
                            ToastUtils.show(R.string.durec_live_enabled__by_youtube_reason);
                            LiveStats.reportLiveStartFailed("ServerError");
                        }

                        // The status shows the handler's message when it has one. When it is
                        // empty, the generic connect-failure text is used and a connect-failed
                        // dialog is also shown.
                        @Override
                        public void onOtherException(Exception e) {
                            retryNeeded = false;
                            String msg = YoutubeErrorHandler.getMessage(e);
                            if (TextUtils.isEmpty(msg)) {
                                msg = getString(R.string.durec_failed_to_connect_youtube);
                                YoutubeAccountDialogs.showConnectFailedDialog(YoutubeCreateLiveActivity.this);
                            }
                            setStarting(false, msg);
                            LiveStats.reportLiveStartFailed("OtherException");
                            logGoogleError(e);
                        }

                        @Override
                        public void onInvalidTitle(String title) {
                            retryNeeded = false;
                            String msg = title;
                            if (TextUtils.isEmpty(title)) {
                                msg = getString(R.string.durec_failed_to_connect_youtube);
                            }
                            setStarting(false, msg);
                            LiveStats.reportLiveStartFailed("InvalidTitle");
                        }

                        @Override
                        public void onInvalidDescription(String description) {
                            retryNeeded = false;
                            String msg = description;
                            if (TextUtils.isEmpty(description)) {
                                msg = getString(R.string.durec_failed_to_connect_youtube);
                            }
                            setStarting(false, msg);
                            LiveStats.reportLiveStartFailed("InvalidDesc");
                        }

                        // Only GoogleJsonResponseException carries a code and reason, so other
                        // exceptions send no Google error stat.
                        private void logGoogleError(Exception e) {
                            if (e instanceof GoogleJsonResponseException) {
                                GoogleErrorInfo info =
                                    new GoogleErrorInfo((GoogleJsonResponseException) e);
                                int code = info.getCode();
                                String reason = info.getReason();
                                LiveStats.reportGoogleError(code, info.getMessage(), reason);
                            }
                        }
                    });
            }
        };

    /**
     * Both extras default to 1. A move from 2 to 4 queues the not-passed tip, and a new status of
     * 3 shows the indicator and queues the passed tip. After that, vipHost is synced unless a
     * start is running, and the indicator visibility is finally set from isVip, overriding the
     * earlier VISIBLE.
     */
    private BroadcastReceiver vipStatusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int status = intent.getIntExtra("status", 1);
            int oldStatus = intent.getIntExtra("status_old", 1);
            if (oldStatus == 2 && status == 4) {
                showAnchorNotPassed();
            } else if (status == 3) {
                vipIndicator.setVisibility(View.VISIBLE);
                showAnchorPassed();
            }
            boolean isVip = LiveToolsConfig.isVip();
            if (!starting) {
                vipHost.setVisibility(isVip ? View.GONE : View.VISIBLE);
            }
            refreshVipViews();
            vipIndicator.setVisibility(isVip ? View.VISIBLE : View.GONE);
        }
    };

    /**
     * The receiver is off while the screen is stopped, so the views and tips are also synced from
     * the stored status here, catching any change missed in the meantime.
     */
    private void registerVipReceiver() {
        LocalBroadcastManager.getInstance(this).registerReceiver(vipStatusReceiver,
            new IntentFilter("smart.screen.recoder.screenshot.sound.action.VIP_REQUEST_STATUS_CHANGED"));
        boolean isVip = LiveToolsConfig.isVip();
        if (!starting) {
            vipHost.setVisibility(isVip ? View.GONE : View.VISIBLE);
        }
        refreshVipViews();
        vipIndicator.setVisibility(isVip ? View.VISIBLE : View.GONE);
        if (isVip) {
            showAnchorPassed();
        }
    }

    private void unregisterVipReceiver() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(vipStatusReceiver);
    }

    /**
     * Holds tips waiting for their anchors. The tip window calls showNext after each tip event, so
     * the next pending tip can follow as soon as the window is free.
     */
    private class ViewAnchorQueue {
        List<AnchoredViewTarget> pending = new ArrayList<>(10);
        GuideTipWindow controller;

        ViewAnchorQueue(Context context) {
            controller = new GuideTipWindow(context);
            controller.setCallback(event -> showNext());
        }

        /**
         * Adding is posted through the anchor view, so it runs later on the UI thread. The queue
         * tries to show a tip right away only if the tip window is idle.
         */
        void enqueue(AnchoredViewTarget target) {
            target.anchorView.post(
                () -> {
                    pending.add(target);
                    if (!controller.isBusy()) {
                        showNext();
                    }
                });
        }

        /**
         * Hidden anchors are skipped and kept. Visible ones are removed whether or not they are
         * ready, and the first ready one is attached before the loop stops. For example, [A
         * hidden, B visible not ready, C visible ready, D] shows C, drops B and C, and keeps A and
         * D. Every isReady here checks its anchor's visibility, so the first visible target is the
         * one shown.
         */
        void showNext() {
            if (isFinishing() || isDestroyed() || controller.isBusy() || starting) {
                return;
            }
            if (!pending.isEmpty()) {
                List<AnchoredViewTarget> removedTargets = new ArrayList<>(pending.size());
                for (AnchoredViewTarget target : pending) {
                    if (target.anchorView.getVisibility() != View.VISIBLE) {
                        continue;
                    }
                    removedTargets.add(target);
                    if (target.isReady()) {
                        target.attach(controller);
                        break;
                    }
                }
                pending.removeAll(removedTargets);
            }
        }

        /**
         * Detaching the callback before releasing the window keeps a late tip event from calling
         * showNext on a dead queue.
         */
        void release() {
            pending.clear();
            controller.setCallback(null);
            controller.release();
        }
    }

    /**
     * tipTextRes is the string resource id passed to the tip window's show.
     */
    abstract class AnchoredViewTarget {
        View anchorView;
        int tipTextRes;

        AnchoredViewTarget(View anchorView, int tipTextRes) {
            this.anchorView = anchorView;
            this.tipTextRes = tipTextRes;
        }

        /**
         * Checked only for targets whose anchor is already visible.
         */
        abstract boolean isReady();

        /**
         * Places the tip at the x of FloatingWindowUtils.getAnchorPoint minus half the anchor
         * width, and at that point's y. For example, a 100 px wide anchor with point x 300 gives x
         * 250.
         */
        void attach(GuideTipWindow controller) {
            Point anchor = FloatingWindowUtils.getAnchorPoint(anchorView);
            controller.moveTo(anchor.x - anchorView.getWidth() / 2, anchor.y);
            controller.show(tipTextRes);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1 with RESULT_OK is handled. It unlocks the form without Retry and
        // counts a successful authorization.
        if (resultCode == RESULT_OK && requestCode == 1) {
            retryNeeded = false;
            setStarting(false, null);
            LiveStats.reportAuthorizationSuccess();
        }
    }
}
