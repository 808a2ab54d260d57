/*
 * Shows one YouTube video or live stream with its channel, subscribe, donate, share and comment
 * controls, around an embedded player. onCreate finishes early when the intent carries no video
 * info or the YouTube app is missing. Otherwise it wires the player, views, network monitor,
 * keyboard detector, local broadcast receiver and rotation observer, in that order. Flags such as
 * videoLoaded, pausedByUser, autoPlayPending and seekPositionMs are written by player, network and
 * lifecycle callbacks and read by onResume to decide whether to reload. Live videos get a chat fed
 * by CommentPresenter, and others get PlaybackCommentView; the watcher counter switches from the
 * first to the second when a stream stops being live. A landscape configuration turns on
 * fullscreen, which hides the page content and posts events to the recorder overlay.
 */
package com.tordefen.screenrecorder.screen.recorder.main.videos.live.detail;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import com.android.volley.VolleyError;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.tordefen.screenrecorder.screen.recorder.DuRecorderApplication;
import com.tordefen.screenrecorder.screen.recorder.config.DebugConfig;
import com.tordefen.screenrecorder.screen.recorder.config.RecorderPreferences;
import com.tordefen.screenrecorder.screen.recorder.main.util.LiveEvents;
import com.tordefen.screenrecorder.screen.recorder.main.util.SubscriptionUtils;
import com.tordefen.screenrecorder.screen.recorder.main.util.RecorderState;
import com.tordefen.screenrecorder.screen.recorder.main.util.ActivityLauncher;
import com.tordefen.screenrecorder.screen.recorder.main.share.ShareDialog;
import com.tordefen.screenrecorder.screen.recorder.main.live.common.auth.callback.GoogleLoginCallback;
import com.tordefen.screenrecorder.screen.recorder.main.live.platforms.youtube.YoutubeApi;
import com.tordefen.screenrecorder.screen.recorder.main.live.platforms.youtube.auth.YoutubeAuthManager;
import com.tordefen.screenrecorder.screen.recorder.main.live.platforms.youtube.dialogs.AccountManager;
import com.tordefen.screenrecorder.screen.recorder.main.live.tools.ServiceFactory;
import com.tordefen.screenrecorder.screen.recorder.main.live.tools.api.ApiMode;
import com.tordefen.screenrecorder.screen.recorder.main.live.tools.api.DonationApi;
import com.tordefen.screenrecorder.screen.recorder.main.recorder.floatingwindow.FloatingWindowUtils;
import com.tordefen.screenrecorder.screen.recorder.main.recorder.floatingwindow.camera.CameraManager;
import com.tordefen.screenrecorder.screen.recorder.main.videos.live.KeyboardDetector;
import com.tordefen.screenrecorder.screen.recorder.main.videos.live.channel.ChannelInfoLoader;
import com.tordefen.screenrecorder.screen.recorder.main.videos.live.channel.ChannelVideosActivity;
import com.tordefen.screenrecorder.screen.recorder.main.videos.live.channel.donate.DonateWebActivity;
import com.tordefen.screenrecorder.screen.recorder.main.videos.live.detail.comment.live.data.CommentCallback;
import com.tordefen.screenrecorder.screen.recorder.main.videos.live.detail.comment.live.data.CommentItem;
import com.tordefen.screenrecorder.screen.recorder.main.videos.live.detail.comment.live.data.CommentPresenter;
import com.tordefen.screenrecorder.screen.recorder.main.videos.live.detail.comment.live.view.LiveChatView;
import com.tordefen.screenrecorder.screen.recorder.main.videos.live.detail.comment.playback.PlaybackCommentView;
import com.tordefen.screenrecorder.screen.recorder.main.videos.live.detail.helper.GuideTip;
import com.tordefen.screenrecorder.screen.recorder.main.videos.live.detail.helper.OrientationDetector;
import com.tordefen.screenrecorder.screen.recorder.main.videos.live.detail.helper.RotationObserver;
import com.tordefen.screenrecorder.screen.recorder.main.videos.live.detail.helper.SubscribeGuide;
import com.tordefen.screenrecorder.screen.recorder.main.videos.live.detail.helper.WatcherCounter;
import com.tordefen.screenrecorder.screen.recorder.main.videos.live.model.DonateInfo;
import com.tordefen.screenrecorder.screen.recorder.main.videos.live.model.LiveVideoInfo;
import com.tordefen.screenrecorder.screen.recorder.main.videos.live.player.youtube.YouTubeLiveControllerHost;
import com.tordefen.screenrecorder.screen.recorder.main.videos.live.player.youtube.YouTubeLivePlayer;
import com.tordefen.screenrecorder.screen.recorder.main.videos.live.report.LiveFeedAnalytics;
import com.tordefen.screenrecorder.screen.recorder.main.live.common.core.LiveStats;
import com.tordefen.screenrecorder.screen.recorder.main.videos.youtube.activity.BaseYoutubeActivity;
import com.tordefen.screenrecorder.screen.recorder.main.videos.youtube.network.NetworkMonitor;
import com.tordefen.screenrecorder.screen.recorder.main.videos.youtube.player.DuYouTubePlayer;
import com.tordefen.screenrecorder.screen.recorder.main.videos.youtube.player.YoutubePlayerListeners;
import com.tordefen.screenrecorder.screen.recorder.ui.CustomDialog;
import com.tordefen.screenrecorder.screen.recorder.ui.ToastUtils;
import com.tordefen.screenrecorder.screen.recorder.utils.AppUtil;
import com.tordefen.screenrecorder.screen.recorder.utils.LogUtils;
import com.tordefen.screenrecorder.screen.recorder.utils.NetworkUtils;
import com.tordefen.screenrecorder.screen.recorder.utils.ScreenUtils;
import com.tordefen.screenrecorder.screen.recorder.utils.threading.ThreadUtils;

import smart.screen.recoder.screenshot.sound.ImageLoader;
import smart.screen.recoder.screenshot.sound.R;

public class LiveDetailActivity extends BaseYoutubeActivity implements View.OnClickListener {

    /**
     * Assigned in initPlayer. Many methods null-check it, but updateDonateVisibility and several
     * callbacks assume it already exists.
     */
    YouTubeLivePlayer player;

    private View rootView;
    private RelativeLayout contentPanel;
    private View retryLayout;
    private View refreshButton;
    private FrameLayout chatCommentPanel;
    private TextView viewerCountView;
    private ImageView shareButton;
    private ImageView authorImage;
    private TextView subscriberCountView;
    private TextView subscribeButton;
    private View donateButton;
    private View commentSendButton;
    private View commentSendLoading;
    private EditText commentEditText;
    private FrameLayout editPanel;

    private CustomDialog networkDialog;
    private boolean networkDialogShowing;
    private LiveVideoInfo liveInfo;
    /**
     * Position captured by pausePlayer. onVideoLoaded seeks back to it only when it is above 0 and
     * below the duration, then resets it to 0 so the restore happens once.
     */
    private int seekPositionMs;
    private GuideTip guideTip;
    private SubscribeGuide subscribeGuide;
    /**
     * True from toggleSubscribe until onSubscribed or onUnsubscribed runs. The login receiver
     * ignores login changes while it is set, so the in-flight result is not overwritten.
     */
    private boolean subscribing;
    /**
     * Stage given to toggleSubscribe ("page" or "player"), kept so the asynchronous subscribe
     * success callback can report where the action started.
     */
    private String subscribeSource;

    /**
     * The user's last play/pause choice from togglePlay. It decides whether playback resumes after
     * a seek restore, after returning to wifi, and in onResume.
     */
    private boolean pausedByUser;
    /**
     * Null until the first network callback. Each callback compares against it to tell entering
     * the screen from switching networks, then stores its own type.
     */
    private Integer lastNetworkType;
    /**
     * Lets the loaded report and the live load time fire once per load. Replay sets it back to
     * true so a replay is reported again.
     */
    private boolean firstLoad = true;
    private boolean videoLoaded;
    /**
     * When true, onResume reloads the video, provided the user has not paused and the player has
     * not completed. The network callbacks and play paths set and clear it.
     */
    private boolean autoPlayPending;
    /**
     * The first PLAYING state triggers showGuide, then this flag blocks any later trigger.
     */
    private boolean firstPlay = true;
    /**
     * Mirrors the system auto-rotate setting reported by RotationObserver. It chooses sensor or
     * fixed orientations in setOrientationLocked.
     */
    private boolean rotationEnabled;
    /**
     * Set whenever setOrientationLocked forces an orientation. The orientation detector releases
     * the lock only while it is set, and clears it when it does.
     */
    private boolean orientationChanged;
    /**
     * Caller code from the intent, -1 when absent. openChannel finishes instead of opening the
     * channel when it equals 10.
     */
    private int from = -1;
    /**
     * Counts the answers from loadSubscribeState and loadChannelInfo. canDonate needs at least 2,
     * so donation shows only after both have answered since the last reset to 0.
     */
    private int loadedStepCount = 0;

    private WatcherCounter watcherCounter;
    private CommentPresenter commentPresenter;
    private OrientationDetector orientationDetector;
    LiveChatView liveChatView;
    EditPanelController editPanelController;
    /**
     * Starts as the account sign-in state from parseIntent. initLiveChat clears it when the stream
     * has no chat id, and it decides whether the edit panel can appear.
     */
    boolean commentsEnabled;
    private CommentCallback commentCallback;

    private TextWatcher commentTextWatcher = new TextWatcher() {

        // Latched when the field is empty before an edit. For example, typing "h" into an empty
        // field reports once, and typing "i" after it does not, until the field is emptied again.
        private boolean hadEmptyInput = false;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Reads the field before the edit is applied, so this sees the old content.
            if (commentEditText.getText().toString().length() == 0) {
                hadEmptyInput = true;
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Whitespace does not count: "  " keeps the send button invisible, and "a" shows it.
            if (commentEditText.getText().toString().trim().length() > 0) {
                commentSendButton.setVisibility(View.VISIBLE);
            } else {
                commentSendButton.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (hadEmptyInput && commentEditText.getText().toString().trim().length() > 0) {
                hadEmptyInput = false;
                LiveFeedAnalytics.reportCommentInput("page");
            }
        }
    };
    private NetworkMonitor networkMonitor;
    /**
     * True while a playback comment is being sent. onKeyboardHidden leaves the reply hint and text
     * alone while it is set.
     */
    private boolean commentSending;
    private PlaybackCommentView playbackCommentView;
    private KeyboardDetector keyboardDetector;
    private boolean keyboardShown = false;
    private boolean fullscreen;
    /**
     * Reset to 0 by every fullscreen switch. In fullscreen the first back press only asks for
     * portrait and raises it to 1; a press while it is not 0 goes to the default back handling.
     */
    private int backPressCount;
    /**
     * Elapsed-realtime start of the current playing stretch, or 0 when not timing.
     */
    private long playStartTime = 0;
    /**
     * Sum of playing stretches in milliseconds, reported and reset by reportWatchTime.
     */
    private long totalPlayTime = 0;
    private RotationObserver rotationObserver;
    /**
     * Set in onCreate. It becomes -1 once the live load time has been reported, which stops a
     * second report.
     */
    private long loadStartTime = -1;

    /**
     * Handles two local broadcasts: a YouTube login change, and a subscribe state change for some
     * channel made elsewhere in the app.
     */
    private BroadcastReceiver loginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.equals(action, "action_youtube_login")) {
                boolean loggedIn = intent.getBooleanExtra("extra_youtube_login", false);
                // Does nothing before the views and player exist, or while this screen's own
                // subscribe request is pending.
                if (subscribeButton != null && player != null && !subscribing) {
                    if (loggedIn) {
                        // Resets the step count so donation stays hidden until the three reloads
                        // below answer again.
                        loadedStepCount = 0;
                        loadSubscribeState();
                        loadSubscriberCount();
                        loadChannelInfo();
                    } else {
                        // After a logout the page shows the channel as unsubscribed and makes the
                        // comment field non-editable, both here and in the player.
                        liveInfo.channel.subscribed = false;
                        subscribeButton.setEnabled(true);
                        subscribeButton.setVisibility(View.VISIBLE);
                        updateSubscribeButton();
                        commentEditText.setInputType(InputType.TYPE_NULL);
                        player.setCommentEditViewEnabled(false);
                    }
                }
            } else if (TextUtils.equals(action, "action_subscribe_state_change")) {
                boolean subscribed = intent.getBooleanExtra("extra_subscribe_state", false);
                // Only broadcasts for this screen's channel matter. The count moves only when the
                // local state actually flips: subscribed=true with local false turns 10 into 11,
                // and a repeat broadcast leaves 11.
                if (TextUtils.equals(intent.getStringExtra("extra_channel_id"), liveInfo.channel.channelId)) {
                    if (subscribed) {
                        if (!liveInfo.channel.subscribed) {
                            liveInfo.channel.subscriberCount += 1;
                        }
                        onSubscribed(true, false);
                    } else {
                        if (liveInfo.channel.subscribed) {
                            liveInfo.channel.subscriberCount -= 1;
                        }
                        onUnsubscribed(true);
                    }
                }
            }
        }
    };

    /**
     * loadStartTime is taken before the checks so the live load time covers the whole startup.
     * initPlayer runs before initViews because view setup starts loads whose callbacks push
     * subscribe and donate state into the player.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.durec_live_detail_activity);
        loadStartTime = System.currentTimeMillis();
        if (!parseIntent(getIntent())) {
            finish();
            return;
        }
        if (!checkYouTubeInstalled()) {
            finish();
            return;
        }
        initPlayer();
        initViews();
        initNetworkMonitor();
        initKeyboardDetector();
        registerLoginReceiver();
        initRotationObserver();
    }

    /**
     * Returns false for a null intent, a missing "bundle" extra, or bundle info without a channel;
     * onCreate then finishes. On success it also records the caller code and whether comments
     * start enabled.
     */
    private boolean parseIntent(Intent intent) {
        boolean result;
        if (intent == null) {
            result = false;
        } else {
            Bundle bundle = intent.getBundleExtra("bundle");
            if (bundle == null) {
                result = false;
            } else {
                liveInfo = bundle.getParcelable("liveInfo");
                if (liveInfo == null || liveInfo.channel == null) {
                    result = false;
                } else {
                    from = intent.getIntExtra("from", -1);
                    if (DebugConfig.DEBUG) {
                        LogUtils.log("lda", "mLiveVideoInfo:" + liveInfo + " mFrom:" + from);
                    }
                    commentsEnabled = AccountManager.getInstance().isSignedIn();
                    result = true;
                }
            }
        }
        return result;
    }

    /**
     * When the YouTube app package is not installed, opens the video's watch page by URL and
     * returns false so onCreate finishes.
     */
    private boolean checkYouTubeInstalled() {
        boolean result;
        if (!AppUtil.isAppInstalled(this, "com.google.android.youtube")) {
            AppUtil.openUrl(this, "https://www.youtube.com/watch?v=" + liveInfo.videoId);
            result = false;
        } else {
            result = true;
        }
        return result;
    }

    /**
     * Registers every player listener before setting live mode and title. Loading starts only
     * later, through togglePlay, the network callbacks, the mobile dialog or onResume.
     */
    private void initPlayer() {
        player = findViewById(R.id.live_player);
        if (ScreenUtils.isTablet()) {
            player.hideSystemBars();
        }
        player.setOnFullscreenClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button only requests landscape or portrait. The actual fullscreen switch
                // happens in onConfigurationChanged once the orientation changes.
                setOrientationLocked(!fullscreen);
                LiveFeedAnalytics.reportFullscreenClick();
                LogUtils.log("lda", "fullscreen click listener:" + fullscreen);
            }
        });
        player.setOnInitialResultListener(new YoutubePlayerListeners.InitialResultListener() {
            @Override
            public void onInitialResult(YouTubeInitializationResult youTubeInitializationResult) {
                // A failed initialisation with a result shows a toast naming the result and
                // reports it; a null result is reported without a toast.
                if (youTubeInitializationResult != YouTubeInitializationResult.SUCCESS) {
                    if (youTubeInitializationResult != null) {
                        String errorStr = youTubeInitializationResult.name();
                        ToastUtils.show(getString(R.string.durec_error_youtubeplayer, errorStr));
                        LiveFeedAnalytics.reportPlayError(errorStr);
                    } else {
                        LiveFeedAnalytics.reportPlayError(null);
                    }
                }
            }
        });
        player.setOnVideoLoadedListener(new YoutubePlayerListeners.VideoLoadedListener() {
            @Override
            public void onVideoLoaded() {
                LiveStats.reportVideoView(liveInfo.videoId, liveInfo.channel.channelId);
                if (DebugConfig.DEBUG) {
                    LogUtils.log("lda", "video id = " + liveInfo.videoId + " channel id = " + liveInfo.channel.channelId);
                }
                videoLoaded = true;
                // Example: a seek position of 90000 in a 600000 ms video seeks, clears the
                // position and then plays or pauses as the user last chose. A position of 0, or
                // one at or past the duration, skips the restore.
                if (seekPositionMs > 0 && seekPositionMs < player.getDurationMs()) {
                    player.seekTo(seekPositionMs);
                    seekPositionMs = 0;
                    if (!pausedByUser) {
                        player.play();
                    } else {
                        player.pause();
                    }
                }
                // The live load time is measured from onCreate and sent at most once, because
                // loadStartTime then becomes -1.
                if (firstLoad) {
                    firstLoad = false;
                    LiveFeedAnalytics.reportVideoLoaded();
                    if (liveInfo.isLive) {
                        if (loadStartTime > 0) {
                            LiveFeedAnalytics.reportLiveLoadTime(System.currentTimeMillis() - loadStartTime);
                            loadStartTime = -1;
                        }
                    }
                }
            }
        });
        player.setOnVideoErrorListener(new YoutubePlayerListeners.VideoErrorListener() {
            @Override
            public void onVideoError(String errorMsg) {
                // pausePlayer runs first so the failing position is saved before the video is
                // marked as not loaded.
                pausePlayer();
                videoLoaded = false;
                LiveFeedAnalytics.reportPlayError(errorMsg);
            }
        });
        player.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // In fullscreen, back goes through onBackPressed, which turns to portrait instead
                // of leaving the screen.
                if (fullscreen) {
                    LiveDetailActivity.this.onBackPressed();
                } else {
                    finish();
                }
            }
        });
        player.setOnPlayClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LogUtils.log("lda", "Play button clicked, isPlaying:" + player.isPlaying() + " videoLoaded:" + videoLoaded);
                togglePlay();
            }
        });
        player.setOnPlayStateChangedListener(new YoutubePlayerListeners.PlayStateListener() {
            @Override
            public void onPlayStateChanged(YoutubePlayerListeners.PlayState playState) {
                if (playState == YoutubePlayerListeners.PlayState.PLAYING && firstPlay) {
                    firstPlay = false;
                    LogUtils.log("lda", "play.......");
                    showGuide();
                }
                // Example: PLAYING at 1000 ms and PAUSED at 6000 ms add 5000 ms. A second PAUSED
                // adds nothing, because playStartTime is 0 by then.
                if (playState == YoutubePlayerListeners.PlayState.PLAYING) {
                    playStartTime = SystemClock.elapsedRealtime();
                } else if (playState == YoutubePlayerListeners.PlayState.PAUSED || playState == YoutubePlayerListeners.PlayState.STOP) {
                    if (playStartTime != 0) {
                        totalPlayTime += (SystemClock.elapsedRealtime() - playStartTime);
                        playStartTime = 0;
                    }
                }
            }
        });
        player.setLiveControllerListener(new YouTubeLiveControllerHost.LiveControllerListener() {
            @Override
            public void onSendComment(EditText editText) {
                // Clears the player's field before handing the trimmed text over. The presenter
                // exists only for a live chat with a chat id, so otherwise only the report is
                // sent.
                if (!NetworkUtils.isNetworkAvailable(getBaseContext())) {
                    ToastUtils.showError(R.string.durec_fail_to_send_comment);
                } else {
                    String text = editText.getText().toString().trim();
                    editText.setText("");
                    if (commentPresenter != null) {
                        commentPresenter.send(LiveDetailActivity.this, text, "player");
                    }
                    LiveFeedAnalytics.reportCommentSend("player");
                }
            }

            @Override
            public void onSubscribeClick(View v) {
                subscribeOrLogin("player");
            }

            @Override
            public void onReplayClick(View v) {
                // Resetting firstLoad lets the replay be reported as a fresh load. togglePlay then
                // reloads or resumes, depending on videoLoaded.
                firstLoad = true;
                togglePlay();
                LiveFeedAnalytics.reportReplay(liveInfo.isLive ? "live" : "video");
            }

            @Override
            public void onDonateClick(View v) {
                openDonatePage("player");
            }
        });

        player.setOnControllerVisibilityListener(new DuYouTubePlayer.ControllerVisibilityListener() {
            @Override
            public void onVisibilityChanged(boolean visible) {
                // Hiding the player controller also dismisses any guide anchored to its buttons.
                if (!visible) {
                    dismissGuides();
                }
            }
        });
        player.setLiveMode(liveInfo.isLive);
        player.setVideoTitle(liveInfo.title);
    }

    /**
     * A loaded video toggles between play and pause and records the user's choice. An unloaded one
     * is prepared and loaded with autoplay, and autoPlayPending is set so onResume may reload it
     * later.
     */
    private void togglePlay() {
        if (videoLoaded) {
            if (player.isPlaying()) {
                pausedByUser = true;
                pausePlayer();
            } else {
                pausedByUser = false;
                player.play();
            }
        } else {
            player.setAutoPlay(true);
            player.prepare();
            playVideo();
            autoPlayPending = true;
            pausedByUser = false;
        }
    }

    /**
     * Posts numbered LiveEvents to the recorder overlay and hides the camera overlay. Event 8 is
     * posted only while RecorderState.floatingVisible is false.
     */
    private void startRecorderControls() {
        Context context = DuRecorderApplication.getAppContext();
        LiveEvents.post(2);
        if (!RecorderState.floatingVisible) {
            LiveEvents.post(8);
        }
        LiveEvents.post(4);
        LiveEvents.post(32);
        CameraManager.getInstance(context).hide();
    }

    /**
     * Posts event 62 with a bundle saying the menu should stay closed, the source is the player
     * and the brush type is drag, then shows the camera overlay again.
     */
    private void showFloatingMenu() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("open_menu", false);
        bundle.putString("from", "player");
        bundle.putString("brush_type", "drag");
        LiveEvents.post(62, bundle);
        CameraManager.getInstance(this).show();
    }

    /**
     * Switches the window fullscreen flag, hides or shows the page content and mirrors the mode
     * into the global RecorderState. Keyboard detection stops in fullscreen and starts again on
     * leaving it.
     */
    private void setFullscreen(boolean fullscreen) {
        backPressCount = 0;
        this.fullscreen = fullscreen;
        if (fullscreen) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            contentPanel.setVisibility(View.GONE);
            RecorderState.fullscreenMode = true;
            startRecorderControls();
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            contentPanel.setVisibility(View.VISIBLE);
            RecorderState.fullscreenMode = false;
            // The floating menu comes back on leaving fullscreen only when the app is no longer in
            // the foreground.
            if (!DuRecorderApplication.isAppForeground()) {
                showFloatingMenu();
            }
        }
        if (keyboardDetector != null) {
            if (fullscreen) {
                keyboardDetector.stop();
            } else {
                keyboardDetector.start();
            }
        }
    }

    /**
     * Binds the page views and fills in title, avatar and channel name. It prepares the comment
     * field and shows the retry layout when offline, then starts the subscribe state, subscriber
     * count and channel info loads.
     */
    private void initViews() {
        rootView = findViewById(R.id.live_root);
        contentPanel = findViewById(R.id.live_content_panel);
        chatCommentPanel = findViewById(R.id.live_chat_comment_panel);
        retryLayout = findViewById(R.id.live_retry_layout);
        refreshButton = findViewById(R.id.refresh);
        refreshButton.setOnClickListener(this);
        TextView titleView = findViewById(R.id.live_detail_title);
        titleView.setText(liveInfo.title);
        viewerCountView = findViewById(R.id.live_detail_number);
        shareButton = findViewById(R.id.live_detail_share_btn);
        shareButton.setOnClickListener(this);
        authorImage = findViewById(R.id.live_detail_author_image);
        // The verified badge depends on isVerifiedCode of the channel's user type, and stays
        // INVISIBLE rather than GONE so the layout does not shift.
        findViewById(R.id.live_detail_v).setVisibility(isVerifiedCode(liveInfo.channel.userType) ? View.VISIBLE : View.INVISIBLE);
        ImageLoader.with(this)
                .load(liveInfo.channel.avatarUrl)
                .placeholder(R.drawable.durec_live_default_icon_big)
                .error(R.drawable.durec_live_default_icon_big)
                .into(authorImage);
        authorImage.setOnClickListener(this);
        TextView channelName = findViewById(R.id.live_detail_author_name);
        channelName.setText(liveInfo.channel.name);
        subscriberCountView = findViewById(R.id.live_detail_author_subscribe_number);
        subscribeButton = findViewById(R.id.live_detail_subscribe_btn);
        subscribeButton.setOnClickListener(this);
        donateButton = findViewById(R.id.live_detail_donate_btn);
        donateButton.setOnClickListener(this);
        editPanel = findViewById(R.id.live_detail_edit_panel);
        commentEditText = findViewById(R.id.comment_edittext);
        if (!isLoggedIn()) {
            // With TYPE_NULL no keyboard opens. A tap then reaches onClick and
            // requestCommentInput, which logs in before allowing text input.
            commentEditText.setInputType(InputType.TYPE_NULL);
        }
        commentEditText.requestFocus();
        // The cursor stays hidden until requestCommentInput switches the field to text input.
        commentEditText.setCursorVisible(false);
        commentEditText.addTextChangedListener(commentTextWatcher);
        commentEditText.setOnClickListener(this);
        commentEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                boolean result;
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    sendComment();
                    result = true;
                } else {
                    result = false;
                }
                return result;
            }
        });
        commentSendButton = findViewById(R.id.comment_send_btn);
        commentSendButton.setOnClickListener(this);
        commentSendLoading = findViewById(R.id.comment_send_loading);
        // Offline, the content is swapped for the retry layout and the field disabled. The loads
        // below still start, and retryLoad repeats them once the network is back.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            contentPanel.setVisibility(View.GONE);
            retryLayout.setVisibility(View.VISIBLE);
            commentEditText.setEnabled(false);
            LiveFeedAnalytics.reportLoadError("No network");
        }
        initCommentArea();
        updateCommentHint();
        loadSubscribeState();
        loadSubscriberCount();
        loadChannelInfo();
        // The edit panel follows commentsEnabled: false hides the panel, unlocks the player
        // controls and clears any playback comments already created.
        editPanelController = new EditPanelController();
        editPanelController.setPlayerVisible(commentsEnabled);
        if (!commentsEnabled && playbackCommentView != null) {
            playbackCommentView.clear();
        }
    }

    /**
     * Any code from 200 to 299 counts as verified, e.g. 204 / 100 == 2. Codes such as 0 or 301 do
     * not.
     */
    private boolean isVerifiedCode(int code) {
        return code / 100 == 2;
    }

    /**
     * The comment area is chosen by isLive at entry. A stream that ends later is switched by
     * switchToPlaybackComments.
     */
    private void initCommentArea() {
        if (liveInfo.isLive) {
            initLiveChat();
        } else {
            initPlaybackComments();
        }
    }

    /**
     * The null guard keeps the view single, whether it is created at entry or after a live stream
     * ends, and loads the comments once at creation.
     */
    private void initPlaybackComments() {
        if (playbackCommentView == null) {
            playbackCommentView = new PlaybackCommentView(this);
            playbackCommentView.loadComments(liveInfo.videoId);
            playbackCommentView.setOnPlaybackCommentCallback(playbackCommentListener);
            chatCommentPanel.addView(playbackCommentView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * Connects PlaybackCommentView to the page's comment field, send button and spinner.
     */
    private PlaybackCommentView.Listener playbackCommentListener = new PlaybackCommentView.Listener() {
        @Override
        public void onReplyTo(String toDisplayUserName) {
            // Resize mode keeps the field above the keyboard while replying. onKeyboardHidden puts
            // pan mode back.
            setSoftInputResize();
            commentEditText.requestFocus();
            commentEditText.setHint(getString(R.string.durec_reply_to_somebody, toDisplayUserName));
        }

        @Override
        public void onCommentSent() {
            // Undoes the sending state set by sendComment: the spinner hides, the hint and text
            // reset and the field is editable again.
            commentSending = false;
            commentSendLoading.setVisibility(View.GONE);
            updateCommentHint();
            commentEditText.setText("");
            commentEditText.setEnabled(true);
            reportCommentSuccess("page");
        }

        @Override
        public void onCommentFailed() {
            commentSending = false;
            commentSendLoading.setVisibility(View.GONE);
            // On failure the typed text stays in the field so it can be sent again, and the send
            // button returns.
            commentSendButton.setVisibility(View.VISIBLE);
            ToastUtils.showError(R.string.durec_fail_to_send_comment);
            commentEditText.setEnabled(true);
            LiveFeedAnalytics.reportCommentSendFailed("page");
        }

        @Override
        public void onCommentsDisabled() {
            // Hides the page edit panel and turns off commenting inside the player as well.
            editPanelController.disableComments();
            player.setCommentFuncEnabled(false);
        }
    };

    /**
     * Does nothing when the panel is already visible. Otherwise it gives the content a bottom
     * margin equal to the panel height so the panel does not cover it; the cast requires
     * contentPanel's layout params to be LinearLayout ones.
     */
    private void showEditPanel() {
        if (editPanel.getVisibility() != View.VISIBLE) {
            editPanel.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) contentPanel.getLayoutParams();
            layoutParams.bottomMargin = this.getResources().getDimensionPixelSize(R.dimen.durec_live_detail_edit_textview_height);
            contentPanel.setLayoutParams(layoutParams);
        }
    }

    /**
     * Does nothing when the panel is already gone; otherwise removes the bottom margin added by
     * showEditPanel.
     */
    private void hideEditPanel() {
        if (editPanel.getVisibility() != View.GONE) {
            editPanel.setVisibility(View.GONE);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) contentPanel.getLayoutParams();
            layoutParams.bottomMargin = 0;
            contentPanel.setLayoutParams(layoutParams);
        }
    }

    private void lockPlayerControls() {
        player.setControlsLocked(true);
    }

    private void unlockPlayerControls() {
        player.setControlsLocked(false);
    }

    /**
     * The hint depends on isLive, so switchToPlaybackComments calls this again after a stream
     * ends.
     */
    private void updateCommentHint() {
        if (liveInfo.isLive) {
            commentEditText.setHint(R.string.durec_say_something_to_live);
        } else {
            commentEditText.setHint(R.string.durec_say_something_to_video);
        }
    }

    /**
     * The button is hidden and disabled while the query runs. Either answer counts as one loaded
     * step toward canDonate, and a failure marks subscribing as disabled, which also blocks
     * donation.
     */
    private void loadSubscribeState() {
        subscribeButton.setVisibility(View.GONE);
        subscribeButton.setEnabled(false);
        SubscriptionUtils.queryState(this.liveInfo.channel.channelId, new SubscriptionUtils.SubscribeCallback() {
            @Override
            public void onSubscribeStatus(boolean subscribeStatus) {
                loadedStepCount++;
                liveInfo.channel.subscribed = subscribeStatus;
                liveInfo.channel.subscribeDisabled = false;
                updateSubscribeButton();
                updateDonateVisibility();
            }

            @Override
            public void onSubscribeFailed() {
                loadedStepCount++;
                dismissGuides();
                liveInfo.channel.subscribed = false;
                liveInfo.channel.subscribeDisabled = true;
                updateSubscribeButton();
                updateDonateVisibility();
            }
        });
    }

    /**
     * Re-enables the button, hides it when subscribing is disabled and styles it for the current
     * state. The same state is then pushed into the player's own subscribe control.
     */
    private void updateSubscribeButton() {
        subscribeButton.setEnabled(true);
        if (liveInfo.channel.subscribeDisabled) {
            subscribeButton.setVisibility(View.GONE);
        } else {
            subscribeButton.setVisibility(View.VISIBLE);
        }

        if (liveInfo.channel.subscribed) {
            subscribeButton.setCompoundDrawablesWithIntrinsicBounds(getDrawable(R.drawable.durec_live_detail_subscribe_del_icon), null, null, null);
            subscribeButton.setBackgroundResource(R.drawable.durec_live_detail_subscribed_btn_bg);
            subscribeButton.setText(R.string.durec_common_subscribed);
            subscribeButton.setTextColor(Color.parseColor("#888888"));
        } else {
            subscribeButton.setCompoundDrawablesWithIntrinsicBounds(getDrawable(R.drawable.durec_live_detail_subscribe_add_icon), null, null, null);
            subscribeButton.setBackgroundResource(R.drawable.durec_live_detail_subscribe_btn_bg);
            subscribeButton.setText(R.string.durec_common_subscribe);
            subscribeButton.setTextColor(Color.parseColor("#ffffff"));
        }
        updatePlayerSubscribeState();
    }

    private void updatePlayerSubscribeState() {
        if (player != null) {
            player.setSubscribeVisible(!liveInfo.channel.subscribeDisabled);
            player.setSubscribed(liveInfo.channel.subscribed);
        }
    }

    /**
     * Signed out, the count stays hidden. Signed in, the stats are fetched on a new thread and
     * applied on the UI thread; a null result leaves the view invisible.
     */
    private void loadSubscriberCount() {
        subscriberCountView.setVisibility(View.INVISIBLE);
        if (!AccountManager.getInstance().isSignedIn()) {
            liveInfo.channel.subscriberCountHidden = true;
            refreshSubscriberCount();
        } else {
            new Thread(
                    () -> {
                        YoutubeApi.ChannelStats channelStats = YoutubeApi.fetchChannelStats(liveInfo.channel.channelId);
                        if (channelStats != null) {
                            ThreadUtils.runOnUiThread(() -> {
                                liveInfo.channel.subscriberCountHidden = channelStats.subscriberCountHidden;
                                liveInfo.channel.subscriberCount = channelStats.subscriberCount;
                                refreshSubscriberCount();
                            });
                        }
                    }).start();
        }
    }

    private void refreshSubscriberCount() {
        if (liveInfo.channel.subscriberCountHidden) {
            subscriberCountView.setVisibility(View.INVISIBLE);
        } else {
            subscriberCountView.setVisibility(View.VISIBLE);
            // Negative counts are clamped, so -1 shows as 0.
            long subscriberCount = Math.max(0, liveInfo.channel.subscriberCount);
            subscriberCountView.setText(getString(R.string.durec_number_subscriber, String.valueOf(subscriberCount)));
        }
    }

    /**
     * Adjust-resize is used only while replying. The keyboard listener switches back to adjust-pan
     * when the keyboard hides.
     */
    private void setSoftInputResize() {
        Window window = getWindow();
        if (window != null) {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
    }

    private void hideKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(commentEditText.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Pan mode moves the window instead of resizing it, and is restored each time the keyboard
     * hides.
     */
    private void setSoftInputPan() {
        Window window = getWindow();
        if (window != null) {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        }
    }

    /**
     * Tracks three flags (player, controller, comments) to decide two things. The edit panel shows
     * only when all three are true. The player controls are locked when the player and comments
     * flags are set but the controller is hidden. onConfigurationChanged reports landscape as the
     * controller hidden and portrait as shown.
     */
    class EditPanelController {
        private boolean playerVisible;
        private boolean controllerVisible = true;
        private boolean commentsVisible = true;

        /**
         * Setting true changes nothing at once; the panel appears on the next onControllerShown or
         * enableComments.
         */
        void setPlayerVisible(boolean visible) {
            this.playerVisible = visible;
            if (!playerVisible) {
                hideEditPanel();
                unlockPlayerControls();
            }
        }

        /**
         * Example: in landscape with comments on, the panel hides and the player controls lock.
         * With comments off they stay unlocked.
         */
        void onControllerHidden() {
            controllerVisible = false;
            hideEditPanel();
            if (playerVisible && commentsVisible) {
                lockPlayerControls();
            }
        }

        void onControllerShown() {
            controllerVisible = true;
            if (playerVisible && commentsVisible) {
                showEditPanel();
            }
            unlockPlayerControls();
        }

        /**
         * Comments off always hide the panel and unlock the controls, whatever the other flags
         * say.
         */
        void disableComments() {
            commentsVisible = false;
            hideEditPanel();
            unlockPlayerControls();
        }

        void enableComments() {
            commentsVisible = true;
            if (playerVisible) {
                if (controllerVisible) {
                    showEditPanel();
                } else {
                    lockPlayerControls();
                }
            }
        }
    }

    /**
     * Dispatches by view identity to the handler for each page button and the comment field.
     */
    @Override
    public void onClick(View view) {
        if (view == shareButton) {
            shareVideo();
        } else if (view == subscribeButton) {
            subscribeOrLogin("page");
        } else if (view == commentSendButton) {
            sendComment();
        } else if (view == commentEditText) {
            requestCommentInput();
        } else if (view == refreshButton) {
            retryLoad();
        } else if (view == authorImage) {
            openChannel();
        } else if (view == donateButton) {
            openDonatePage("page");
        }
    }

    /**
     * Does nothing unless the channel has donation info with a non-empty URL; the web page gets
     * the URL, the channel name and a fixed page label.
     */
    private void openDonatePage(String stage) {
        if (liveInfo.channel.donate != null && !TextUtils.isEmpty(liveInfo.channel.donate.url)) {
            DonateWebActivity.launch(this, liveInfo.channel.donate.url, liveInfo.channel.name, "打赏主播页");
            LiveFeedAnalytics.reportDonateClick(stage);
        }
    }

    /**
     * With a caller code of 10 the screen just finishes; otherwise it opens the channel's video
     * list.
     */
    private void openChannel() {
        if (from == 10) {
            finish();
        } else {
            ChannelVideosActivity.launch(this, liveInfo.channel);
        }
    }

    /**
     * Offline, only an error toast is shown. Otherwise the keyboard closes, and empty trimmed text
     * is ignored without a report. A live comment is handed to the presenter and the field cleared
     * at once; its result arrives through CommentActionListener.
     */
    private void sendComment() {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.showError(R.string.durec_fail_to_send_comment);
        } else {
            hideKeyboard();
            String content = commentEditText.getText().toString().trim();
            if (!TextUtils.isEmpty(content)) {
                if (liveInfo.isLive) {
                    commentPresenter.send(this, content, "page");
                    commentEditText.setText("");
                } else {
                    // Only a playback comment is answered, by onCommentSent or onCommentFailed.
                    commentSending = true;
                    commentSendButton.setVisibility(View.INVISIBLE);
                    commentSendLoading.setVisibility(View.VISIBLE);
                    commentEditText.setEnabled(false);
                    playbackCommentView.sendComment(content);
                }
                LiveFeedAnalytics.reportCommentSend("page");
            }
        }
    }

    /**
     * Offline, the toast names the action the current state implies. Signed out, the subscribe
     * toggle runs only after a successful login. Any login error reports a failure of that action,
     * and a cancel or code 1005 also asks the user to log in.
     */
    private void subscribeOrLogin(String stage) {
        if (!NetworkUtils.isNetworkAvailable(DuRecorderApplication.getAppContext())) {
            if (liveInfo.channel.subscribed) {
                ToastUtils.showError(R.string.durec_fail_to_cancel_subscribe);
            } else {
                ToastUtils.showError(R.string.durec_fail_to_subscribe);
            }
        } else {
            YoutubeAuthManager authManager = YoutubeAuthManager.getInstance(getApplicationContext());
            if (!authManager.isSignedIn()) {
                authManager.setLoginCallback(new GoogleLoginCallback() {
                    @Override
                    public void onGoogleLoginSuccess() {
                        toggleSubscribe(stage);
                    }

                    @Override
                    public void onGoogleLoginError(int loginError) {
                        LogUtils.log("lda", "添加删除订阅失败，登录失败");
                        if (loginError == YoutubeAuthManager.ERROR_CANCELLED || loginError == 1005) {
                            ToastUtils.showError(R.string.durec_need_log_in_to_subscribe);
                        }
                        if (liveInfo.channel.subscribed) {
                            LiveFeedAnalytics.reportUnsubscribeFailed();
                        } else {
                            LiveFeedAnalytics.reportSubscribeFailed();
                        }
                    }
                }).startLogin();
            } else {
                toggleSubscribe(stage);
            }
        }
    }

    /**
     * The button stays disabled until the request answers. On success the local count changes by
     * one, e.g. 10 becomes 9 after an unsubscribe. The subscribe branch also dismisses the guides.
     */
    private void toggleSubscribe(String stage) {
        subscribing = true;
        subscribeSource = stage;
        subscribeButton.setEnabled(false);
        if (liveInfo.channel.subscribed) {
            SubscriptionUtils.unsubscribe(liveInfo.channel.channelId, new SubscriptionUtils.SubscribeActionCallback() {
                @Override
                public void onSuccess(String channelId) {
                    // Adjusted locally instead of fetched again; refreshSubscriberCount inside
                    // onUnsubscribed shows the new value.
                    liveInfo.channel.subscriberCount -= 1;
                    onUnsubscribed(true);
                    ToastUtils.show(R.string.durec_cancel_to_subscription_youtuber);
                    LiveFeedAnalytics.reportUnsubscribeSuccess();
                }

                @Override
                public void onFailure(boolean notSubscribed) {
                    onUnsubscribed(false);
                    ToastUtils.showError(R.string.durec_fail_to_cancel_subscribe);
                    LiveFeedAnalytics.reportUnsubscribeFailed();
                }
            });
            LiveFeedAnalytics.reportUnsubscribeClick(stage);
        } else {
            SubscriptionUtils.subscribe(liveInfo.channel.channelId, new SubscriptionUtils.SubscribeActionCallback() {
                @Override
                public void onSuccess(String channelId) {
                    liveInfo.channel.subscriberCount += 1;
                    onSubscribed(true, false);
                    ToastUtils.show(R.string.durec_success_to_subscribed_youtuber);
                    // On success the subscription is also sent to the donation service and
                    // recorded with the stage saved in subscribeSource.
                    reportSubscribe(liveInfo.channel.channelId);
                    LiveFeedAnalytics.reportSubscribeSuccess();
                    LiveFeedAnalytics.reportSubscribeSource(liveInfo.videoId, liveInfo.channel.channelId, subscribeSource, liveInfo.channel.isDefaultChannel());
                    LiveStats.reportSubscribe(liveInfo.videoId, liveInfo.channel.channelId);
                }

                @Override
                public void onFailure(boolean notSubscribed) {
                    onSubscribed(false, notSubscribed);
                    ToastUtils.showError(R.string.durec_fail_to_subscribe);
                    LiveFeedAnalytics.reportSubscribeFailed();
                }
            });
            LiveFeedAnalytics.reportSubscribeClick(stage);
            dismissGuides();
        }
    }

    /**
     * The second flag disables subscribing for this channel, which hides the button and blocks
     * donation. Example: a failure with notSubscribed true leaves the channel unsubscribed and the
     * button hidden.
     */
    private void onSubscribed(boolean success, boolean notSubscribe) {
        subscribing = false;
        liveInfo.channel.subscribeDisabled = notSubscribe;
        liveInfo.channel.subscribed = success;
        refreshSubscriberCount();
        updateSubscribeButton();
    }

    /**
     * A failed unsubscribe leaves the channel marked subscribed.
     */
    private void onUnsubscribed(boolean success) {
        subscribing = false;
        liveInfo.channel.subscribed = !success;
        refreshSubscriberCount();
        updateSubscribeButton();
    }

    /**
     * Enqueued in SUBSCRIBE mode with the signed-in account id; the call's result is not used
     * here.
     */
    private void reportSubscribe(final String channelId) {
        String accountId = AccountManager.getInstance().getAccountId();
        ServiceFactory.create(DonationApi.class)
                .reportSubscribe(accountId, channelId)
                .enqueue(ApiMode.SUBSCRIBE);
    }

    /**
     * A live stream shares the channel's live URL and a video its watch URL, each with the app's
     * store listing. Only the chosen share target is reported; a failure reports nothing.
     */
    private void shareVideo() {
        String applicationName = getString(R.string.app_name);
        String shareContent;
        if (liveInfo.isLive) {
            String liveUrl = "https://www.youtube.com/channel/" + liveInfo.channel.channelId + "/live";
            shareContent = liveInfo.title + " : " + liveUrl + " "
                    + getString(R.string.durec_live_detail_share_content, applicationName)
                    + "https://play.google.com/store/apps/details?id=smart.screen.recoder.screenshot.sound";
        } else {
            String videoUrl = "https://www.youtube.com/watch?v=" + liveInfo.videoId;
            shareContent = getString(R.string.durec_feed_video_share_text, liveInfo.title, videoUrl, applicationName,
                    "https://play.google.com/store/apps/details?id=smart.screen.recoder.screenshot.sound");
        }
        ActivityLauncher.share(this, shareContent, new ShareDialog.ShareCallback() {
            @Override
            public void onSuccess(String channel, String packageName) {
                LiveFeedAnalytics.reportShareTarget(channel);
            }

            @Override
            public void onFailure() {
            }
        });
        LiveFeedAnalytics.reportShareClick();
    }

    /**
     * Signed in, the field switches to text input with a cursor. Signed out, that happens only
     * after a successful login; a cancel or code 1005 shows a toast and reports the failure.
     */
    private void requestCommentInput() {
        YoutubeAuthManager authManager = YoutubeAuthManager.getInstance(this);
        if (!authManager.isSignedIn()) {
            authManager.setLoginCallback(new GoogleLoginCallback() {
                @Override
                public void onGoogleLoginSuccess() {
                    commentEditText.setInputType(InputType.TYPE_CLASS_TEXT);
                    commentEditText.setCursorVisible(true);
                }

                @Override
                public void onGoogleLoginError(int loginError) {
                    if (loginError == YoutubeAuthManager.ERROR_CANCELLED || loginError == 1005) {
                        ToastUtils.showError(R.string.durec_need_log_in_to_comment);
                        LiveFeedAnalytics.reportCommentLoginFailed("page", " Not login");
                    }
                }
            }).startLogin();
        } else {
            commentEditText.setInputType(InputType.TYPE_CLASS_TEXT);
            commentEditText.setCursorVisible(true);
        }
    }

    /**
     * Does nothing but the report while still offline. Otherwise it brings the content back,
     * resets the step count and repeats every load that initViews started.
     */
    private void retryLoad() {
        if (NetworkUtils.isNetworkAvailable(this)) {
            contentPanel.setVisibility(View.VISIBLE);
            retryLayout.setVisibility(View.GONE);
            commentEditText.setEnabled(true);
            loadedStepCount = 0;
            loadSubscribeState();
            loadSubscriberCount();
            loadChannelInfo();
            if (!liveInfo.isLive) {
                // For a non-live video initCommentArea or switchToPlaybackComments has already
                // created this view.
                playbackCommentView.loadComments(liveInfo.videoId);
            }
        }
        LiveFeedAnalytics.reportRetryClick();
    }

    private boolean isLoggedIn() {
        return YoutubeAuthManager.getInstance(this).isSignedIn();
    }

    // Network types: 1 wifi, 4 mobile, -1 no usable network
    private void initNetworkMonitor() {
        // Each callback handles first entry when lastNetworkType is null and a switch otherwise.
        // The mobile dialog's stored choice (0 for cancel, 1 for watch) decides whether playback
        // may run on mobile data.
        networkMonitor = new NetworkMonitor() {
            @Override
            protected void onMobileNetwork() {
                // On first entry on mobile data the dialog is shown unless it was answered before.
                // If it was, an earlier watch choice marks autoplay as pending for onResume, and
                // only while the video is not loaded.
                if (lastNetworkType == null) {
                    LogUtils.log("lda", "在移动网络下，进入该界面");
                    if (!RecorderPreferences.isMobileDialogShown()) {
                        LogUtils.log("lda", "  之前没有弹出过移动网络对话框");
                        showMobileNetworkDialog(LiveDetailActivity.this);
                    } else {
                        LogUtils.log("lda", "  之前弹出过移动对话框");
                        if (!videoLoaded) {
                            if (RecorderPreferences.getMobileChoice() == 1) {
                                LogUtils.log("lda", "  用户之前点击的观看：");
                                autoPlayPending = true;
                            } else {
                                LogUtils.log("lda", "  用户之前点击的取消,不做处理");
                            }
                        }
                    }
                } else {
                    // Coming from wifi or no network: if the dialog was never answered, playback
                    // pauses (keeping the position) or stops, then the dialog asks. A stored
                    // cancel stops playback with a prompt, and a stored watch lets it continue.
                    if (lastNetworkType == NetworkUtils.TYPE_NONE || lastNetworkType == NetworkUtils.TYPE_WIFI) {
                        LogUtils.log("lda", "wifi 切换到 mobile / 无效网络切换到mobile");

                        if (!RecorderPreferences.isMobileDialogShown()) {
                            LogUtils.log("lda", "未展示过移动网络对话框");
                            if (videoLoaded) {
                                LogUtils.log("lda", "视频已经加载,暂停");
                                pausePlayer();
                            } else {
                                stopPlayer();
                            }
                            LogUtils.log("lda", "展示移动网络对话框");
                            showMobileNetworkDialog(LiveDetailActivity.this);
                            autoPlayPending = false;
                        } else {
                            LogUtils.log("lda", "展示过移动网络对话框");
                            int choice = RecorderPreferences.getMobileChoice();
                            if (choice == 0) {
                                LogUtils.log("lda", "  上次点击的是cancel");
                                ToastUtils.show(R.string.durec_use_mobile_network_prompt);

                                // pausePlayer runs first so the position is saved before
                                // stopPlayer clears the loaded state.
                                if (videoLoaded) {
                                    pausePlayer();
                                }

                                stopPlayer();

                                autoPlayPending = false;
                            } else if (choice == 1) {
                                LogUtils.log("lda", "  上次点击的是观看");
                            }
                        }
                    } else if (lastNetworkType == NetworkUtils.TYPE_MOBILE) {
                        LogUtils.log("lda", "之前的网络和现在的都是移动网络");
                    }
                }
                lastNetworkType = NetworkUtils.TYPE_MOBILE;
            }

            @Override
            protected void onWifiNetwork() {
                if (lastNetworkType == null) {
                    LogUtils.log("lda", "第一次进入网络是wifi");
                } else {
                    // Back on wifi, any open mobile dialog closes. Autoplay follows the user's
                    // last choice, and an unloaded video is reloaded from scratch while a loaded
                    // one just plays.
                    if (lastNetworkType == NetworkUtils.TYPE_MOBILE || lastNetworkType == NetworkUtils.TYPE_NONE) {
                        LogUtils.log("lda", "mobile切wifi / 无效网络切换到wifi");
                        if (networkDialogShowing) {
                            networkDialog.dismiss();
                        }
                        if (pausedByUser) {
                            player.setAutoPlay(false);
                        } else {
                            player.setAutoPlay(true);
                        }
                        if (!videoLoaded) {
                            stopPlayer();
                            player.prepare();
                            playVideo();
                        } else {
                            player.play();
                        }
                    } else if (lastNetworkType == NetworkUtils.TYPE_WIFI) {
                        LogUtils.log("lda", "之前和当前的网络是wifi");
                    }
                }
                // Every wifi callback, including repeats on wifi, marks autoplay as pending for
                // the next onResume.
                autoPlayPending = true;
                lastNetworkType = NetworkUtils.TYPE_WIFI;
            }

            @Override
            protected void onInvalidNetwork() {
                // Entering without a network also reports a play error; a later loss only shows
                // the toast.
                if (lastNetworkType == null) {
                    LogUtils.log("lda", "无效网络进入该界面");
                    ToastUtils.show(R.string.durec_network_error);
                    LiveFeedAnalytics.reportPlayError("当前网络不可用");
                } else {
                    if (lastNetworkType == NetworkUtils.TYPE_MOBILE) {
                        LogUtils.log("lda", "mobile切换到无效网络");
                        ToastUtils.show(R.string.durec_network_error);
                    } else if (lastNetworkType == NetworkUtils.TYPE_WIFI) {
                        LogUtils.log("lda", "wifi切换的无效网络");
                        ToastUtils.show(R.string.durec_network_error);
                    }
                }
                lastNetworkType = NetworkUtils.TYPE_NONE;
                // Keeps onResume from reloading while there is no network.
                autoPlayPending = false;
            }
        };
        // Registered here and unregistered in onDestroy. onResume and onPause switch whether it is
        // active.
        networkMonitor.register(this);
        networkMonitor.start(this);
    }

    /**
     * Cancelling stops playback and stores choice 0. Watch stores choice 1, marks the dialog as
     * shown and starts or resumes playback. The negative button marks the dialog as shown and then
     * cancels, so it ends in the cancel listener; a cancel by back press stores 0 without marking
     * it shown.
     */
    private void showMobileNetworkDialog(Context context) {
        networkDialogShowing = true;
        View header = LayoutInflater.from(context).inflate(com.playup.R.layout.durec_emoji_dialog, null);
        TextView textTitle = header.findViewById(R.id.emoji_title);
        textTitle.setVisibility(View.GONE);
        TextView textMessage = header.findViewById(R.id.emoji_message);
        ImageView image = header.findViewById(R.id.emoji_icon);
        textMessage.setText(R.string.durec_mobile_network_watch_video_prompt);
        image.setImageResource(R.drawable.durec_emoji_dialog_warn);
        networkDialog = new CustomDialog.DialogBuilder(context)
                .setView(header)
                .setCancelable(true)
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        if (videoLoaded) {
                            pausePlayer();
                        }
                        stopPlayer();
                        RecorderPreferences.setMobileChoice(0);
                        dialogInterface.dismiss();
                        networkDialogShowing = false;
                        autoPlayPending = false;
                    }
                })
                .setPositiveButton(R.string.durec_common_watch, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        if (!videoLoaded) {
                            player.setAutoPlay(true);
                            player.prepare();
                            playVideo();
                            autoPlayPending = true;
                        } else {
                            player.play();
                        }
                        RecorderPreferences.setMobileChoice(1);
                        RecorderPreferences.setMobileDialogShown(true);
                        dialogInterface.dismiss();
                        networkDialogShowing = false;
                    }
                }).setNegativeButton(R.string.durec_common_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        RecorderPreferences.setMobileDialogShown(true);
                        dialogInterface.cancel();
                    }
                }).create();
        networkDialog.show();
    }

    /**
     * The chat view is always added. A presenter is created only when the stream has a chat id,
     * otherwise comments are turned off. The callback is attached and the presenter started in
     * onStart, not here.
     */
    private void initLiveChat() {
        liveChatView = new LiveChatView(this);
        liveChatView.setOnItemDeleteListener(new LiveChatView.OnItemDeleteListener() {
            @Override
            public void onItemDelete(CommentItem item) {
                if (commentPresenter != null) {
                    commentPresenter.deleteComment(item);
                }
                LiveFeedAnalytics.reportCommentDelete();
            }
        });
        chatCommentPanel.addView(liveChatView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        if (!TextUtils.isEmpty(liveInfo.chatId)) {
            commentCallback = new CommentActionListener() {

                @Override
                public void onCommentsLoaded(List<CommentItem> commentItems) {
                }

                @Override
                public void onNewComments(List<CommentItem> commentItems) {
                    if (commentItems != null) {
                        liveChatView.append(commentItems);
                    }
                }

                @Override
                public void onReadFail(int errorCode) {
                    // Error 2 shows the retry message and 3 the network message, while any other
                    // code shows the no-comment message. Error 0 shows the not-allowed message and
                    // also turns commenting off in the player and the edit panel.
                    if (errorCode == 2) {
                        liveChatView.setEmptyMessage(R.string.durec_comment_retry);
                    } else if (errorCode == 0) {
                        liveChatView.setEmptyMessage(R.string.durec_comment_not_allowed);
                        player.setCommentFuncEnabled(false);
                        editPanelController.disableComments();
                    } else if (errorCode == 3) {
                        liveChatView.setEmptyMessage(R.string.durec_comment_network_exception);
                    } else {
                        liveChatView.setEmptyMessage(R.string.durec_comment_no_comment);
                    }
                }
            };
            commentPresenter = new CommentPresenter();
            commentPresenter.init(liveInfo.chatId);
        } else {
            liveChatView.clear();
            commentsEnabled = false;
        }
    }

    /**
     * Watches the decor view for the soft keyboard. setFullscreen stops it in fullscreen and
     * starts it again outside.
     */
    private void initKeyboardDetector() {
        keyboardDetector = new KeyboardDetector(getWindow().getDecorView());
        keyboardDetector.setListener(new KeyboardDetector.Listener() {
            @Override
            public void onKeyboardShown() {
                // While the keyboard is shown, the donate button is hidden. keyboardShown
                // also cancels any pending delayed show.
                keyboardShown = true;
                updateDonateVisibility(View.GONE);
            }

            @Override
            public void onKeyboardHidden() {
                // When the keyboard closes during an unsent reply, the reply hint and partial text
                // are dropped. Pan mode is restored and the donate button is offered again after
                // its delay.
                keyboardShown = false;
                if (playbackCommentView != null && !commentSending && playbackCommentView.isReplying()) {
                    updateCommentHint();
                    commentEditText.setText("");
                }
                setSoftInputPan();
                updateDonateVisibility(View.VISIBLE);
            }
        });
        keyboardDetector.start();
    }

    /**
     * Only loads by id. Whether playback starts depends on the autoplay setting chosen before the
     * call.
     */
    private void playVideo() {
        if (player != null) {
            player.loadVideo(liveInfo.videoId);
        }
    }

    /**
     * Saves the current position so onVideoLoaded can seek back to it after a reload.
     */
    private void pausePlayer() {
        if (player != null) {
            player.pause();
            seekPositionMs = player.getCurrentTimeMs();
        }
    }

    /**
     * Clears videoLoaded so the next togglePlay reloads instead of resuming.
     */
    private void stopPlayer() {
        if (player != null) {
            player.stop();
        }
        videoLoaded = false;
    }

    /**
     * Registered with LocalBroadcastManager, so only broadcasts sent inside this app reach the
     * receiver.
     */
    private void registerLoginReceiver() {
        IntentFilter filter = new IntentFilter("action_youtube_login");
        filter.addAction("action_subscribe_state_change");
        LocalBroadcastManager.getInstance(this).registerReceiver(loginReceiver, filter);
    }

    private void unregisterLoginReceiver() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(loginReceiver);
    }

    /**
     * Reloads from scratch only when autoplay is pending, the user has not paused and the video
     * has not completed. The reload starts with stopPlayer, so a stale session is dropped first.
     */
    @Override
    protected void onResume() {
        networkMonitor.setActive(true);
        if (player != null) {
            LogUtils.log("lda", "Activity resume:\nneedInitial:" + autoPlayPending + " pausedByUser:" + pausedByUser
                    + " isCompleted:" + player.isCompleted());
            if (autoPlayPending && !pausedByUser && !player.isCompleted()) {
                player.setAutoPlay(true);
                stopPlayer();
                player.prepare();
                playVideo();
            }
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        LogUtils.log("lda", "Activity pause");
        networkMonitor.setActive(false);
        // Clearing videoLoaded makes the next play path reload. The position is saved unless the
        // video has completed, so onVideoLoaded can restore it.
        videoLoaded = false;
        if (player != null && !player.isCompleted()) {
            pausePlayer();
        }
        super.onPause();
    }

    /**
     * The presenter gets its callback and starts again on every start, matching stop in onStop.
     * The global fullscreen flag and recorder controls are restored when the screen was
     * fullscreen.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (commentPresenter != null) {
            commentPresenter.setCallback(commentCallback);
            commentPresenter.start();
        }
        startWatcherCounter();
        if (fullscreen) {
            RecorderState.fullscreenMode = true;
            startRecorderControls();
        } else {
            RecorderState.fullscreenMode = false;
        }
    }

    /**
     * The counter is created on the first start only and restarted on each later start.
     */
    private void startWatcherCounter() {
        if (watcherCounter == null) {
            watcherCounter = new WatcherCounter(liveInfo.videoId);
            watcherCounter.setListener(new WatcherCounter.Listener() {
                @Override
                public void onCountUpdated(String count, boolean live) {
                    // While live, the count goes to the player and the page as watchers;
                    // afterwards the page shows it as views.
                    if (live) {
                        player.setWatcherCount(count);
                        viewerCountView.setText(getString(R.string.durec_number_watcher, count));
                    } else {
                        viewerCountView.setText(getString(R.string.durec_number_view, count));
                    }
                    // Switches the comment area only on the transition from live to not live.
                    // isLive is updated after this check, so the switch happens once.
                    if (!live && liveInfo.isLive) {
                        switchToPlaybackComments();
                    }
                    liveInfo.isLive = live;
                }
            });
        }
        watcherCounter.start();
    }

    /**
     * Removes the chat view, releases the presenter, then builds the playback comment view and
     * resets the hint and player mode for a plain video.
     */
    private void switchToPlaybackComments() {
        chatCommentPanel.removeView(liveChatView);
        liveChatView = null;
        if (commentPresenter != null) {
            commentPresenter.release();
            commentPresenter = null;
        }
        initPlaybackComments();
        updateCommentHint();
        player.setLiveMode(false);
    }

    /**
     * Stops the presenter and counter, clears the global fullscreen flag and restores the floating
     * menu if the app has gone to the background.
     */
    @Override
    protected void onStop() {
        LogUtils.log("lda", "Activity stop");
        super.onStop();
        if (commentPresenter != null) {
            commentPresenter.stop();
        }
        if (watcherCounter != null) {
            watcherCounter.stop();
        }
        RecorderState.fullscreenMode = false;
        if (!DuRecorderApplication.isAppForeground()) {
            showFloatingMenu();
        }
    }

    /**
     * With auto-rotate on, the sensor variants still allow the two flipped positions of the chosen
     * orientation. The orientationChanged mark lets the orientation detector release the lock
     * later.
     */
    private void setOrientationLocked(boolean landscape) {
        if (landscape) {
            if (rotationEnabled) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        } else if (rotationEnabled) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        orientationChanged = true;
    }

    /**
     * Landscape means fullscreen: the player goes fullscreen and the edit panel is treated as the
     * controller hidden. Portrait reverses both and focuses the comment field again.
     */
    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        LogUtils.log("lda", "当前屏幕方向:" + configuration.orientation + " 当前Activity方向:" + getRequestedOrientation());
        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            player.setFullscreen(true);
            if (editPanelController != null) {
                editPanelController.onControllerHidden();
            }
            setFullscreen(true);
        } else {
            player.setFullscreen(false);
            if (editPanelController != null) {
                editPanelController.onControllerShown();
            }
            commentEditText.requestFocus();
            setFullscreen(false);
        }
    }

    /**
     * Reacts to the system auto-rotate setting: on starts the orientation detector, off stops it
     * and turns any sensor lock into a fixed one.
     */
    private void initRotationObserver() {
        rotationObserver = new RotationObserver(new Handler(), this);
        rotationObserver.setListener(new RotationObserver.Listener() {
            @Override
            public void onRotationChanged(boolean rotationEnabled) {
                LiveDetailActivity.this.rotationEnabled = rotationEnabled;
                LogUtils.log("lda", "屏幕旋转开关为:" + rotationEnabled);
                if (rotationEnabled) {
                    initOrientationDetector();
                } else {
                    stopOrientationDetector();
                    restoreOrientation();
                }
            }

            // Only the sensor variants are mapped to their fixed versions; any other requested
            // orientation is left as it is.
            private void restoreOrientation() {
                LogUtils.log("lda", "关闭旋转后，将横竖屏参数还原不依赖重力感应");
                int orientation = getRequestedOrientation();
                if (orientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else if (orientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            }
        });
        rotationObserver.start();
    }

    private void stopRotationObserver() {
        if (rotationObserver != null) {
            rotationObserver.stop();
        }
    }

    private void initOrientationDetector() {
        orientationDetector = new OrientationDetector(this);
        orientationDetector.setListener(new OrientationDetector.Listener() {
            @Override
            public void onOrientationChanged(int rotation) {
                // Readings are ignored unless auto-rotate is on and an orientation was forced by
                // setOrientationLocked.
                if (rotationEnabled) {
                    if (orientationChanged) {
                        handleOrientation(rotation);
                    }
                }
            }

            // In landscape, a reading of 0 or 180 releases the forced orientation; in portrait, 90
            // or 270 does. Releasing clears orientationChanged, so it happens once per lock.
            private void handleOrientation(int rotation) {
                int orientation = getResources().getConfiguration().orientation;
                if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    if (rotation == 0 || rotation == 180) {
                        LogUtils.log("lda", "手动横屏后，满足条件，将screenOrientation重新设置为unspecified");
                        orientationChanged = false;
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                    }
                } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    if (rotation == 90 || rotation == 270) {
                        LogUtils.log("lda", "手动竖屏后，满足条件，将screenOrientation重新设置为unspecified");
                        orientationChanged = false;
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                    }
                }
            }
        });
        orientationDetector.start();
    }

    private void stopOrientationDetector() {
        if (orientationDetector != null) {
            orientationDetector.stop();
        }
    }

    /**
     * The watch time is reported before the presenter and counter are released, and the receivers
     * and detectors are unregistered before super.onDestroy.
     */
    @Override
    protected void onDestroy() {
        LogUtils.log("lda", "Activity destroy");
        dismissGuides();
        if (networkMonitor != null) {
            networkMonitor.unregister(this);
        }
        reportWatchTime();
        if (commentPresenter != null) {
            commentPresenter.release();
            commentPresenter = null;
        }
        if (watcherCounter != null) {
            watcherCounter.release();
        }
        if (keyboardDetector != null) {
            keyboardDetector.stop();
        }
        SubscriptionUtils.release();
        unregisterLoginReceiver();
        stopRotationObserver();
        stopOrientationDetector();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Example: fullscreen with a count of 0 asks for portrait and sets 1. The resulting
        // portrait configuration resets the count through setFullscreen, so the next press leaves
        // normally.
        if (player == null || backPressCount != 0 || !fullscreen) {
            super.onBackPressed();
            backPressCount = 0;
        } else {
            setOrientationLocked(false);
            backPressCount++;
        }
    }

    /**
     * The label joins video id, channel id, "live" or "video" and then "0" for the default channel
     * or "1" otherwise. Seconds are capped at 86400, e.g. 90500 ms reports 90. Resetting to 0
     * keeps the time from being reported twice.
     */
    private void reportWatchTime() {
        if (totalPlayTime > 0) {
            LiveFeedAnalytics.reportWatchTime(liveInfo.videoId + "_" + liveInfo.channel.channelId
                    + "_" + (liveInfo.isLive ? "live" : "video") + (liveInfo.channel.isDefaultChannel() ? "0" : "1"), totalPlayTime);
            LiveStats.reportWatchDuration(liveInfo.videoId, Math.min(totalPlayTime / 1000, 86400L));
        }
        totalPlayTime = 0;
    }

    public static void launch(Context context, Bundle bundle) {
        launch(context, bundle, -1);
    }

    /**
     * A null bundle is left out, so parseIntent fails and the new screen finishes at once.
     */
    public static void launch(Context context, Bundle bundle, int from) {
        Intent intent = new Intent(context, LiveDetailActivity.class);
        if (bundle != null) {
            intent.putExtra("bundle", bundle);
        }
        intent.putExtra("from", from);
        context.startActivity(intent);
    }

    @Override
    public String getPageName() {
        return "直播详情页";
    }

    /**
     * The label joins video id, channel id, the stage, and then "0" for the default channel or "1"
     * otherwise.
     */
    public void reportCommentSuccess(String stage) {
        LiveFeedAnalytics.reportCommentSuccess("" + liveInfo.videoId + "_" + liveInfo.channel.channelId + "_" + stage + "_" + (liveInfo.channel.isDefaultChannel() ? "0" : "1"));
    }

    /**
     * Donation is hidden until channel info arrives. Success stores the donate info and counts one
     * loaded step; an error counts nothing, so canDonate stays false until a later load succeeds.
     */
    private void loadChannelInfo() {
        updateDonateVisibility(View.GONE);
        ChannelInfoLoader.load(liveInfo.channel.channelId, new ChannelInfoLoader.LoadCallback() {
            @Override
            public void onLoaded(DonateInfo donateInfo) {
                liveInfo.channel.donate = donateInfo;
                loadedStepCount++;
                updateDonateVisibility();
            }

            @Override
            public void onError(VolleyError error) {
            }
        });
    }

    /**
     * Keeps the page button and the player's donate control in step with canDonate.
     */
    private void updateDonateVisibility() {
        if (canDonate()) {
            updateDonateVisibility(View.VISIBLE);
            player.setDonateEnabled(true);
        } else {
            updateDonateVisibility(View.GONE);
            player.setDonateEnabled(false);
        }
    }

    /**
     * VISIBLE is applied after 200 ms, and keyboardShown is checked again when the post runs.
     * A keyboard that opens during the delay therefore wins over a pending show. GONE is applied
     * at once. canDonate is checked only when posting, not when the post runs.
     */
    private void updateDonateVisibility(final int visibility) {
        if (visibility == View.VISIBLE) {
            if (canDonate()) {
                donateButton.postDelayed(() -> {
                    if (!keyboardShown) {
                        donateButton.setVisibility(visibility);
                    }
                }, 200);
            }
        } else {
            donateButton.setVisibility(visibility);
        }
    }

    /**
     * Example: with the donate URL present but only one of the two loads answered, loadedStepCount
     * is 1 and donation stays hidden.
     */
    private boolean canDonate() {
        DonateInfo donateInfo = liveInfo.channel.donate;
        return (loadedStepCount >= 2 && !liveInfo.channel.subscribeDisabled)
                && donateInfo != null && donateInfo.enabled && !TextUtils.isEmpty(donateInfo.url);
    }

    /**
     * Only for a channel that is neither subscribed nor blocked from subscribing. The subscribe
     * guide follows when the guide tip reports it was shown.
     */
    private void showGuide() {
        if (!liveInfo.channel.subscribeDisabled && !liveInfo.channel.subscribed) {
            guideTip = new GuideTip();
            guideTip.setOnShowListener(() -> showSubscribeGuide());
        }
    }

    /**
     * In fullscreen the anchor comes from the player's subscribe button, and otherwise from the
     * page button. An x of 0 or less skips showing the guide.
     */
    private void showSubscribeGuide() {
        subscribeGuide = new SubscribeGuide(this);
        Point location;
        if (fullscreen) {
            location = player.getSubscribeBtnLocation();
            player.prepareGuide();
            subscribeGuide.setFullscreen(true);
        } else {
            location = FloatingWindowUtils.getAnchorPoint(subscribeButton);
            subscribeGuide.setFullscreen(false);
        }
        if (location.x > 0) {
            subscribeGuide.setPosition(location.x, location.y);
            subscribeGuide.show();
        }
    }

    /**
     * Either guide may be null if it was never created; both are dismissed when present.
     */
    private void dismissGuides() {
        if (guideTip != null) {
            guideTip.dismiss();
        }
        if (subscribeGuide != null) {
            subscribeGuide.dismiss();
        }
    }

    /**
     * Shared handling of send and delete results for the live chat presenter. A successful send is
     * counted in LiveStats and reported with its stage; load and read results are left to the
     * instance in initLiveChat.
     */
    abstract class CommentActionListener implements CommentCallback {
        @Override
        public void onDeleteSuccess() {
            ToastUtils.show(R.string.durec_comment_delete);
        }

        @Override
        public void onDeleteFail() {
            ToastUtils.showError(R.string.durec_fail_to_delete_comment);
        }

        @Override
        public void onSendFail(String stage) {
            ToastUtils.showError(R.string.durec_fail_to_send_comment);
            LiveFeedAnalytics.reportCommentSendFailed(stage);
        }

        @Override
        public void onSendSuccess(String stage) {
            LiveStats.reportComment(liveInfo.videoId, liveInfo.channel.channelId);
            reportCommentSuccess(stage);
        }
    }
}
