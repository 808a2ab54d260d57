/*
 * Plays a live quiz video in a YouTube-based player and lays a full-screen room view over it,
 * added straight to the WindowManager, with back, share, comment, login and audience count
 * controls. onCreate sets up the player, the overlay, the quiz chat and the audience poller in an
 * order that later steps rely on. onResume asks for login once and reloads the video after a
 * pause. One shared login listener reconnects the quiz chat on every outcome and, on success,
 * fetches revive-card data that may lead to a subscribe offer and a local broadcast of the new
 * count. onDestroy releases all of this, including the overlay window.
 */
package com.tordefen.screenrecorder.screen.recorder.main.athena.liveroom;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.ads.R;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.tordefen.screenrecorder.screen.recorder.DuRecorderApplication;
import com.tordefen.screenrecorder.screen.recorder.main.athena.AthenaLoginManager;
import com.tordefen.screenrecorder.screen.recorder.main.athena.AthenaUtils;
import com.tordefen.screenrecorder.screen.recorder.main.athena.report.AthenaAnalytics;
import com.tordefen.screenrecorder.screen.recorder.main.athena.liveroom.player.AthenaLivePlayer;
import com.tordefen.screenrecorder.screen.recorder.main.athena.liveroom.quiz.QuizController;
import com.tordefen.screenrecorder.screen.recorder.main.athena.revivecard.ReviveCardApi;
import com.tordefen.screenrecorder.screen.recorder.main.athena.revivecard.ReviveCardSubscriptions;
import com.tordefen.screenrecorder.screen.recorder.main.athena.api.model.ReviveCardResponse.ReviveCardInfo;
import com.tordefen.screenrecorder.screen.recorder.main.share.ShareDialog;
import com.tordefen.screenrecorder.screen.recorder.main.live.tools.LiveSettings;
import com.tordefen.screenrecorder.screen.recorder.main.util.LiveEvents;
import com.tordefen.screenrecorder.screen.recorder.BaseActivity;
import com.tordefen.screenrecorder.screen.recorder.main.videos.youtube.player.VideoPlayerController;
import com.tordefen.screenrecorder.screen.recorder.main.live.platforms.youtube.request.ChannelInfoRequest;
import com.tordefen.screenrecorder.screen.recorder.ui.CustomDialog;
import com.tordefen.screenrecorder.screen.recorder.ui.ToastUtils;
import com.tordefen.screenrecorder.screen.recorder.utils.ScreenUtils;
import com.tordefen.screenrecorder.screen.recorder.utils.LogUtils;
import com.tordefen.screenrecorder.screen.recorder.utils.NetworkUtils;

public class AthenaLiveActivity extends BaseActivity {
    /**
     * Fallback chat identity passed to the quiz controller when the stored user id or bduss is
     * empty.
     */
    private static final String defaultUid = "0";
    private static final String defaultBduss = "touristBduss";
    /**
     * Package-private so listeners in this package can read it; it stays null when the intent is
     * null or lacks the extra.
     */
    String videoId;
    /**
     * Video size from the intent, defaulting to the screen size; stored as float so
     * scaleWindowToVideo divides without integer truncation.
     */
    private float videoWidth;
    private float videoHeight;
    private AthenaLivePlayer player;
    /**
     * Set once the window has been scaled, so later video loads keep the first size.
     */
    private boolean windowSizeAdjusted;
    private WindowManager windowManager;
    private WindowManager.LayoutParams overlayParams;
    AthenaLiveRoomView overlayView;

    /**
     * Last state reported by the player; the player-view click uses STOP to decide whether a retry
     * needs prepare first.
     */
    private VideoPlayerController.PlayerState playerState;
    /**
     * Set by the error listener and cleared by a click on the player view, which is the only path
     * here that retries loading after an error.
     */
    private boolean hasVideoError = false;
    private boolean firstResume = true;
    /**
     * Revive card count and share code from the server; logout resets both, and an empty code
     * makes the share button fetch a new one.
     */
    int reviveCount;
    private String reviveCode;
    private AudienceCountPoller audienceCounter;
    QuizController chatController = new QuizController();

    /**
     * Read by loadReviveCardInfo and onExitRequested; it starts as null, which neither check
     * treats as PROGRESS or FINISH.
     */
    LiveStage liveStage;
    private CustomDialog youtubeDownloadDialog;
    /**
     * Button that began the current login (101 login, 102 comment, 103 share); the login listener
     * maps it to an analytics tag.
     */
    private int loginSource;

    /**
     * One-shot guard so the revive-card subscribe flow runs at most once per activity instance.
     */
    private boolean reviveHintPending = true;
    /**
     * True after onPause or a failed player initialisation, and cleared when initialisation
     * reports SUCCESS; onResume reloads the video while it is true.
     */
    private boolean reloadOnResume = false;

    enum LiveStage {
        NONE, READY, PROGRESS, FINISH
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.durec_athena_live_activity);

        readIntentExtras(getIntent());

        AthenaLoginManager.getInstance().addListener(loginListener);

        // Order matters: initWindowOverlay builds the params that setupOverlayView passes to
        // addView, and overlayView must exist before the audience counter or any login callback
        // touches it.
        initPlayer();
        initWindowOverlay();
        setupOverlayView();

        // answerListener was built with the field initialisers, so it already exists at this
        // point.
        chatController.setListener(answerListener);
        startAudienceCounter();
        showNetworkTip();
        AthenaAnalytics.reportLiveRoomEnter(videoId);
    }


    private void readIntentExtras(Intent intent) {
        if (intent != null) {
            videoId = intent.getStringExtra("videoId");
            videoWidth = intent.getIntExtra("videoWidth", ScreenUtils.getScreenWidth(this));
            videoHeight = intent.getIntExtra("videoHeight", ScreenUtils.getScreenHeight(this));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        reportLiveEntered();

        // Without the YouTube app nothing is loaded and no login is asked. The dialog comes back
        // on every resume until the app is installed, but its null check keeps a single instance.
        if (!AthenaUtils.isYoutubeInstalled(this)) {
            showDownloadYoutubeDialog(this);
        } else {
            // Login is asked only on the first resume that finds YouTube installed.
            if (firstResume) {
                firstResume = false;
                requestLogin(this, loginListener);
            }
            if (player != null) {
                // On the first resume this is still false, so the load already done in onCreate is
                // not repeated.
                if (reloadOnResume) {
                    player.prepare();
                    loadVideo();
                }
            }
        }
    }

    /**
     * Shared entry point to login. If the user is already logged in, the listener's onLoginSuccess
     * runs at once and no dialog is shown; otherwise a dialog offers login with YouTube, and
     * cancelling it calls onLoginCancel.
     */
    public static void requestLogin(final Activity activity, final AthenaLoginManager.LoginListener listener) {
        if (AthenaLoginManager.getInstance().isLiveLoggedIn(activity.getApplicationContext())) {
            if (listener != null) {
                listener.onLoginSuccess();
            }
            return;
        }

        final View view = LayoutInflater.from(activity).inflate(R.layout.durec_athena_dialog, null);
        CustomDialog d = new CustomDialog.DialogBuilder(activity)
                .setTitle(null)
                .setCancelable(true)
                .setView(view)
                .setPositiveButton(smart.screen.recoder.screenshot.sound.R.string.durec_log_in_with_youtube, (di, which) -> {
                    // The same listener receives the login result.
                    AthenaLoginManager.getInstance().loginWithListener(activity, listener);
                    di.dismiss();
                    AthenaAnalytics.reportLoginClick("athena_loginwindow");
                }).setOnCancelListener(di -> {
                    if (listener != null) {
                        listener.onLoginCancel();
                    }
                }).create();
        d.setDialogWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        d.show();
        AthenaAnalytics.reportLoginDialogShow();
    }


    private void showDownloadYoutubeDialog(Context context) {
        // The dialog is reused while it is shown; its dismiss listener clears the field so the
        // next call can build a new one.
        if (youtubeDownloadDialog == null) {
            View view = LayoutInflater.from(context).inflate(R.layout.durec_athena_download_youtube, null);
            youtubeDownloadDialog = new CustomDialog.DialogBuilder(context)
                    .setTitle(null)
                    .setCancelable(true)
                    .setView(view)
                    .setPositiveButton(smart.screen.recoder.screenshot.sound.R.string.durec_download_youtube, (di, which) -> {
                        AthenaUtils.openYoutubeInStore(context);
                        di.dismiss();
                    }).setOnDismissListener(di -> youtubeDownloadDialog = null)
                    .create();
            youtubeDownloadDialog.setDialogWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            youtubeDownloadDialog.show();
        }
    }

    private void showNetworkTip() {
        // Only a warning toast; playback still goes ahead on mobile data or with no network.
        int networkType = NetworkUtils.getNetworkType(this);
        if (networkType == NetworkUtils.TYPE_MOBILE) {
            ToastUtils.show(smart.screen.recoder.screenshot.sound.R.string.durec_mobile_network_watch_live_text);
        } else if (networkType == NetworkUtils.TYPE_NONE) {
            ToastUtils.show(smart.screen.recoder.screenshot.sound.R.string.durec_network_error);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The flag makes the next onResume prepare the player and load the video again.
        pausePlayer();
        reloadOnResume = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The floating-menu event with its bundle is posted only when the whole app has gone to
        // the background.
        if (!DuRecorderApplication.isAppForeground()) {
            showFloatingMenu();
        }
    }

    private void reportLiveEntered() {
        LiveEvents.post(62);
    }

    private void showFloatingMenu() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("open_menu", false);
        bundle.putString("from", "player");
        bundle.putString("brush_type", "drag");
        LiveEvents.post(62, bundle);
    }

    private void initPlayer() {
        // The listeners are set before prepare and playVideo so the first load's callbacks reach
        // them.
        player = (AthenaLivePlayer) findViewById(smart.screen.recoder.screenshot.sound.R.id.live_room_player);
        player.setOnVideoLoadedListener(new VideoPlayerController.OnVideoLoadedListener() {
            @Override
            public void onVideoLoaded() {
                // scaleWindowToVideo reads player.getHeight() here; its windowSizeAdjusted flag
                // makes later loads skip the scaling.
                scaleWindowToVideo();
                AthenaAnalytics.reportVideoLoaded(videoId, AthenaUtils.getNetworkName(AthenaLiveActivity.this));
            }
        });

        player.setOnVideoErrorListener(error -> {
            LogUtils.log("AthenaLiveActivity", "error:" + error);
            hasVideoError = true;
        });

        player.setOnPlayStateChangedListener(state -> {
            playerState = state;
            LogUtils.log("AthenaLiveActivity", "mPlayerState:" + playerState);
            if (state == VideoPlayerController.PlayerState.ERROR) {
                AthenaAnalytics.reportVideoError(videoId, AthenaUtils.getNetworkName(this));
            }
        });
        player.setOnInitialResultListener(new VideoPlayerController.OnInitialResultListener() {
            @Override
            public void onInitialResult(YouTubeInitializationResult result) {
                // Any result other than SUCCESS leaves a reload pending for the next onResume.
                if (result != YouTubeInitializationResult.SUCCESS) {
                    reloadOnResume = true;
                } else {
                    reloadOnResume = false;
                }
            }
        });
        player.prepare();
        loadVideo();
    }

    private void loadVideo() {
        player.playVideo(videoId);
    }

    private void pausePlayer() {
        player.pause();
    }

    // Full-screen window that hosts the live room controls above the player
    private void initWindowOverlay() {
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        // TYPE_APPLICATION with MATCH_PARENT gives an app-level window that covers the screen.
        // ADJUST_RESIZE lets it shrink for the soft keyboard, and a windowAnimations value of zero
        // sets no window animation.
        overlayParams = new WindowManager.LayoutParams();
        overlayParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        overlayParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        overlayParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        overlayParams.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN;
        overlayParams.format = PixelFormat.RGBA_8888;
        overlayParams.gravity = Gravity.CENTER;
        overlayParams.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
        overlayParams.windowAnimations = 0;
    }

    private void setupOverlayView() {
        // The view goes directly into the WindowManager rather than into the content layout, so
        // onDestroy has to remove it.
        overlayView = new AthenaLiveRoomView(this);
        overlayView.setVideoId(videoId);
        overlayView.setOnBackClickListener(view -> onBackClicked());
        overlayView.setOnShareClickListener(view -> onShareClicked());
        overlayView.setOnCommentClickListener(view -> onCommentClicked());
        overlayView.setOnLoginClickListener(view -> {
            loginSource = 101;
            AthenaLoginManager.getInstance().login(this);
            AthenaAnalytics.reportLoginClick("athena_liveroom_login");
        });
        overlayView.setOnPlayerViewClickListener(view -> {
            // Clicks on the player matter only after an error. A STOP state needs prepare before
            // playVideo, and the flag is cleared first so a new error can set it again.
            if (hasVideoError) {
                if (playerState == VideoPlayerController.PlayerState.STOP) {
                    player.prepare();
                }
                hasVideoError = false;
                loadVideo();
            }
        });
        windowManager.addView(overlayView, overlayParams);
    }

    private void startAudienceCounter() {
        audienceCounter = new AudienceCountPoller();
        // Each count from the poller is pushed straight into the overlay.
        audienceCounter.setOnCountChangedListener(count -> overlayView.setAudienceCount(count));
        audienceCounter.start();
    }

    private void onBackClicked() {
        onExitRequested();
    }

    private void onCommentClicked() {
        // The comment button only starts login here, tagged with source 102.
        loginSource = 102;
        AthenaLoginManager.getInstance().login(this);
        AthenaAnalytics.reportLoginClick("athena_liveroom_chat");
    }

    private void onShareClicked() {
        AthenaAnalytics.reportShareClick("athena_liveroom");
        // Logged-out users are sent to login first. Logged-in users share the cached revive code,
        // or fetch it and cache it before sharing.
        if (!AthenaLoginManager.getInstance().isLiveLoggedIn(this)) {
            loginSource = 103;
            AthenaLoginManager.getInstance().login(this);
            AthenaAnalytics.reportLoginClick("athena_liveroom_share");
        } else {
            if (TextUtils.isEmpty(reviveCode)) {
                ReviveCardApi.fetchReviveCard(new ReviveCardApi.ReviveCardCallback() {
                    @Override
                    public void onSuccess(ReviveCardInfo info) {
                        // Cached so later shares skip the request until logout clears it.
                        reviveCode = info.reviveCode;
                        AthenaUtils.shareExtraLivesCode(AthenaLiveActivity.this, info.reviveCode, new ShareDialog.ShareCallback() {
                            @Override
                            public void onSuccess(String channel, String packageName) {
                                AthenaAnalytics.reportShareTarget(channel);
                            }

                            @Override
                            public void onFailure() {
                            }
                        });
                    }

                    @Override
                    public void onFailure(String msg) {
                        ToastUtils.show(smart.screen.recoder.screenshot.sound.R.string.durec_failed_to_get_revive_code);
                        LogUtils.log("AthenaLiveActivity", "获取邀请码失败提示:" + msg);
                    }
                });

            } else {
                AthenaUtils.shareExtraLivesCode(this, reviveCode, new ShareDialog.ShareCallback() {
                    @Override
                    public void onSuccess(String channel, String packageName) {
                        AthenaAnalytics.reportShareTarget(channel);
                    }

                    @Override
                    public void onFailure() {
                    }
                });
            }
        }
    }

    /**
     * Registered in onCreate, removed in onDestroy, and also passed to requestLogin on the first
     * resume. Every outcome reconnects the quiz chat with the current credentials.
     */
    private AthenaLoginManager.LoginListener loginListener = new AthenaLoginManager.LoginListener() {
        @Override
        public void onLoginSuccess() {
            LogUtils.log("AthenaLiveActivity", "onLoginSucc");
            overlayView.setLoginBtnVisibility(View.GONE);
            loadReviveCardInfo();
            checkYoutubeSubscription();
            refreshChatCredentials();

            // A matching source keeps its value after reporting, and only an unmatched value is
            // reset to 0. A later outcome is therefore reported under the same tag until another
            // button sets a new source.
            switch (loginSource) {
                case 100:
                    AthenaAnalytics.reportLoginSuccess("athena_loginwindow");
                    break;
                case 101:
                    AthenaAnalytics.reportLoginSuccess("athena_liveroom_login");
                    break;
                case 102:
                    AthenaAnalytics.reportLoginSuccess("athena_liveroom_chat");
                    break;
                case 103:
                    AthenaAnalytics.reportLoginSuccess("athena_liveroom_share");
                    break;
                default:
                    loginSource = 0;
            }
        }

        @Override
        public void onLoginFailed(String msg) {
            LogUtils.log("AthenaLiveActivity", "onLoginFailed");
            overlayView.setLoginBtnVisibility(View.VISIBLE);
            refreshChatCredentials();

            switch (loginSource) {
                case 100:
                    AthenaAnalytics.reportLoginFailed(msg, "athena_loginwindow");
                    break;
                case 101:
                    AthenaAnalytics.reportLoginFailed(msg, "athena_liveroom_login");
                    break;
                case 102:
                    AthenaAnalytics.reportLoginFailed(msg, "athena_liveroom_chat");
                    break;
                case 103:
                    AthenaAnalytics.reportLoginFailed(msg, "athena_liveroom_share");
                    break;
                default:
                    loginSource = 0;
            }
        }

        @Override
        public void onLoginCancel() {
            LogUtils.log("AthenaLiveActivity", "onLoginCancel");
            overlayView.setLoginBtnVisibility(View.VISIBLE);
            refreshChatCredentials();

            switch (loginSource) {
                case 100:
                    AthenaAnalytics.reportLoginFailed("cancel", "athena_loginwindow");
                    break;
                case 101:
                    AthenaAnalytics.reportLoginFailed("cancel", "athena_liveroom_login");
                    break;
                case 102:
                    AthenaAnalytics.reportLoginFailed("cancel", "athena_liveroom_chat");
                    break;
                case 103:
                    AthenaAnalytics.reportLoginFailed("cancel", "athena_liveroom_share");
                    break;
                default:
                    loginSource = 0;
            }
        }

        @Override
        public void onLogout() {
            // Logout shows a zero count and clears the cached share code, so the next share
            // fetches a new code.
            reviveCount = 0;
            reviveCode = null;
            updateReviveCount();
        }
    };

    private void checkYoutubeSubscription() {
        ChannelInfoRequest.request(new ChannelInfoRequest.Callback() {
            @Override
            public void onSuccess(ChannelInfoRequest.ChannelInfo channelInfo) {

            }

            @Override
            public void onFail() {

            }

            @Override
            public void onError(Exception ignored) {

            }
        });
    }

    private void loadReviveCardInfo() {
        ReviveCardApi.fetchReviveCard(new ReviveCardApi.ReviveCardCallback() {
            @Override
            public void onSuccess(ReviveCardInfo info) {
                LogUtils.log("AthenaLiveActivity", "requestReviveCardInfo:" + info.reviveCount + " info.couldObtainBySubscribe:" + info.couldObtainBySubscribe);
                // Stores the count for the overlay and the code for the share button.
                reviveCount = info.reviveCount;
                reviveCode = info.reviveCode;
                updateReviveCount();

                // The subscribe offer is skipped while a round is in PROGRESS, and
                // showReviveCardDialog runs its flow only once.
                if (liveStage != LiveStage.PROGRESS && info.couldObtainBySubscribe) {
                    showReviveCardDialog();
                }
            }

            @Override
            public void onFailure(String msg) {
                LogUtils.log("AthenaLiveActivity", "requestReviveCardInfo msg:" + msg);
            }
        });

    }

    final void updateReviveCount() {
        LogUtils.log("AthenaLiveActivity", "reviveCount:" + reviveCount);
        overlayView.setReviveCount(reviveCount);
    }

    private void showReviveCardDialog() {
        if (reviveHintPending) {
            reviveHintPending = false;

            // An already subscribed user gets the card claimed straight away; otherwise a dialog
            // asks first, and its button calls subscribeForLives.
            ReviveCardSubscriptions.checkSubscribeState(this, new ReviveCardSubscriptions.SubscribeCallback() {
                @Override
                public void onResult(boolean subscribed) {
                    if (subscribed) {
                        ReviveCardApi.getReviveCardBySubscribe(new ReviveCardApi.ReviveCardCallback() {
                            @Override
                            public void onSuccess(ReviveCardInfo info) {
                                String appname = getResources().getString(smart.screen.recoder.screenshot.sound.R.string.app_name);
                                ToastUtils.show(getResources().getString(smart.screen.recoder.screenshot.sound.R.string.durec_already_sucscribed_recorder_and_give_extra_lives, appname));
                                reviveCount = info.reviveCount;
                                updateReviveCount();
                                // Receivers of the local broadcast get the new count as well.
                                broadcastReviveCount(reviveCount);
                            }

                            @Override
                            public void onFailure(String msg) {

                            }
                        });
                    } else {
                        showSubscribeDialog(() -> subscribeForLives());
                    }
                }

                @Override
                public void onFailure() {

                }
            });
        }
    }

    private void subscribeForLives() {
        // Subscribes, then claims the card. Each failing step shows its own toast, while success
        // updates the overlay and broadcasts the count.
        ReviveCardSubscriptions.subscribeToChannel(this, new ReviveCardSubscriptions.SubscribeCallback() {
            @Override
            public void onResult(boolean subscribed) {
                if (subscribed) {
                    ReviveCardApi.getReviveCardBySubscribe(new ReviveCardApi.ReviveCardCallback() {
                        @Override
                        public void onSuccess(ReviveCardInfo info) {
                            ToastUtils.show(smart.screen.recoder.screenshot.sound.R.string.durec_success_subscribed_and_get_extra_lives);
                            reviveCount = info.reviveCount;
                            updateReviveCount();
                            broadcastReviveCount(reviveCount);
                        }

                        @Override
                        public void onFailure(String msg) {
                            ToastUtils.show(smart.screen.recoder.screenshot.sound.R.string.durec_failed_to_get_revive_card_by_subscribe_recorder);
                        }
                    });
                } else {
                    ToastUtils.show(smart.screen.recoder.screenshot.sound.R.string.durec_fail_to_subscribe);
                }
            }

            @Override
            public void onFailure() {
                ToastUtils.show(smart.screen.recoder.screenshot.sound.R.string.durec_fail_to_subscribe);
            }
        });
    }

    private void showSubscribeDialog(Runnable subscribeAction) {
        CustomDialog dialog;
        final View view = LayoutInflater.from(this).inflate(R.layout.durec_athena_dialog, null);
        ((ImageView) view.findViewById(smart.screen.recoder.screenshot.sound.R.id.athena_dialog_icon)).setImageResource(R.drawable.durec_athena_subscribe_icon);
        ((TextView) view.findViewById(smart.screen.recoder.screenshot.sound.R.id.athena_dialog_message)).setText(getString(smart.screen.recoder.screenshot.sound.R.string.durec_subscribe_recorder_to_get_extra_lives, getString(smart.screen.recoder.screenshot.sound.R.string.app_name)));
        // The dialog only runs the action it is given; what subscribing does is up to the caller.
        dialog = new CustomDialog.DialogBuilder(this)
                .setTitle(null)
                .setCancelable(true)
                .setView(view)
                .setPositiveButton(smart.screen.recoder.screenshot.sound.R.string.durec_common_subscribe, (di, which) -> {
                    subscribeAction.run();
                    di.dismiss();
                    AthenaAnalytics.reportSubscribeClick("athena_subscribe");
                    AthenaAnalytics.reportLiveSubscribeClick(videoId);

                })
                .create();
        dialog.setDialogWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.show();
        AthenaAnalytics.reportSubscribeDialogShow();
        AthenaAnalytics.reportLiveSubscribeDialogShow(videoId);
    }

    final void broadcastReviveCount(int reviveCount) {
        // Sent through LocalBroadcastManager, so only receivers in this app registered for this
        // action get the count, under extra_revive_count.
        Intent intent = new Intent("action_revive_count_change");
        intent.putExtra("extra_revive_count", reviveCount);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    // Enlarges the window so that the video keeps its aspect ratio while covering the whole screen
    private void scaleWindowToVideo() {
        // The window becomes ratio times the screen size, where ratio is the larger of screen
        // width over player width and screen height over player height. Player width comes from
        // the player height and the video aspect. Example: a 1080x1920 screen, a player 600 high
        // and a 1280x720 video give a width of 1066.7 and ratios of 1.0125 and 3.2, so the window
        // is 3456x6144; FLAG_LAYOUT_NO_LIMITS lets it extend past the screen.
        if (!windowSizeAdjusted) {
            View decorView = getWindow().getDecorView();
            WindowManager.LayoutParams params = (WindowManager.LayoutParams) decorView.getLayoutParams();
            DisplayMetrics dm = new DisplayMetrics();
            ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);

            float playerViewHeight = player.getHeight();
            float playerViewWidth = playerViewHeight * (videoWidth / videoHeight);
            LogUtils.log("AthenaLiveActivity", "playerViewHeight:" + playerViewHeight + " playerViewWidth:" + playerViewWidth);

            float ratioWidth = dm.widthPixels / playerViewWidth;
            float ratioHeight = dm.heightPixels / playerViewHeight;
            float ratio = Math.max(ratioWidth, ratioHeight);
            LogUtils.log("AthenaLiveActivity", "ratioWidth:" + ratioWidth + " ratioHeight:" + ratioHeight + " ratio:" + ratio);

            float displayWidth = dm.widthPixels * ratio;
            float displayHeight = dm.heightPixels * ratio;
            LogUtils.log("AthenaLiveActivity", "displayWidth:" + displayWidth);
            LogUtils.log("AthenaLiveActivity", "displayHeight:" + displayHeight);

            params.width = (int) displayWidth;
            params.height = (int) displayHeight;
            params.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
            getWindowManager().updateViewLayout(decorView, params);
            windowSizeAdjusted = true;
        }
    }

    private void refreshChatCredentials() {
        // Disconnecting first means each call leaves a single connection; an empty or null stored
        // value falls back to the default uid or bduss constant.
        chatController.disconnect();
        String uid = LiveSettings.getUserId();
        String bduss = LiveSettings.getBduss();
        chatController.connect(TextUtils.isEmpty(uid) ? defaultUid : uid, TextUtils.isEmpty(bduss) ? defaultBduss : bduss);
    }

    private void disconnectChat() {
        // An IllegalArgumentException from release is ignored so that onDestroy goes on to stop
        // the poller and remove the overlay.
        try {
            chatController.release();
        } catch (IllegalArgumentException e) {
            // ignored
        }
    }

    /**
     * Built at construction time with this activity, then set on chatController in onCreate.
     */
    private QuizController.Listener answerListener = new QuizEventListener(this);

    private void onExitRequested() {
        // Once the quiz has finished, back exits directly; otherwise a confirm dialog is shown,
        // and only OK finishes the activity.
        if (liveStage == LiveStage.FINISH) {
            this.finish();
        } else {
            final View view = LayoutInflater.from(this).inflate(R.layout.durec_athena_dialog, null);
            final View iconView = view.findViewById(smart.screen.recoder.screenshot.sound.R.id.athena_dialog_icon);
            iconView.setVisibility(View.GONE);
            TextView messageView = (TextView) view.findViewById(smart.screen.recoder.screenshot.sound.R.id.athena_dialog_message);
            messageView.setText(smart.screen.recoder.screenshot.sound.R.string.durec_exit_athena_live_warn);

            new CustomDialog.DialogBuilder(this)
                    .setTitle(null)
                    .setCancelable(true)
                    .setView(view)
                    .setPositiveButton(smart.screen.recoder.screenshot.sound.R.string.durec_common_ok, (di, which) -> {
                        finish();
                        di.dismiss();
                        AthenaAnalytics.reportExitConfirm(videoId);
                    })
                    .setNegativeButton(smart.screen.recoder.screenshot.sound.R.string.durec_common_cancel, null)
                    .create().show();
            AthenaAnalytics.reportExitDialogShow(videoId);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The listener is removed first so login callbacks stop reaching this activity before the
        // overlay goes away.
        AthenaLoginManager.getInstance().removeListener(loginListener);

        disconnectChat();
        audienceCounter.stop();

        // removeViewImmediate takes the overlay added in setupOverlayView off the window
        // synchronously while the activity is being destroyed.
        windowManager.removeViewImmediate(overlayView);
    }

    @Override
    public String getPageName() {
        return "athenaLive";
    }


}
