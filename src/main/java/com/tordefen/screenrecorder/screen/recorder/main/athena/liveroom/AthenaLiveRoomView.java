/*
 * Overlay drawn over a live video, carrying the room's chat, counters, action buttons and a slot
 * for in-room activity content. Back, share and login taps, and comment taps when not signed in,
 * are handed to listeners set by the owner; a signed-in comment tap opens the chat input directly.
 * A KeyboardDetector, started on attach and stopped on detach, flips keyboardVisible and shifts
 * the chat list. That flag, together with the activity container's children and
 * activityIsFullscreen, decides whether key and touch events are consumed here before children see
 * them. The player-control methods are no-ops, so the view can be passed where a
 * VideoPlayerController is expected.
 */
package com.tordefen.screenrecorder.screen.recorder.main.athena.liveroom;

import android.content.Context;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.R;
import com.tordefen.screenrecorder.screen.recorder.main.athena.AthenaLoginManager;
import com.tordefen.screenrecorder.screen.recorder.main.athena.AthenaUtils;
import com.tordefen.screenrecorder.screen.recorder.main.athena.liveroom.chat.AthenaChatView;
import com.tordefen.screenrecorder.screen.recorder.main.athena.report.AthenaAnalytics;
import com.tordefen.screenrecorder.screen.recorder.main.live.platforms.youtube.dialogs.AccountManager;
import com.tordefen.screenrecorder.screen.recorder.main.videos.live.KeyboardDetector;
import com.tordefen.screenrecorder.screen.recorder.main.videos.youtube.player.VideoPlayerController;
import com.tordefen.screenrecorder.screen.recorder.ui.ToastUtils;
import com.tordefen.screenrecorder.screen.recorder.utils.LogUtils;

public class AthenaLiveRoomView extends FrameLayout implements View.OnClickListener, VideoPlayerController {

    private View backButton;
    private TextView audienceCountText;
    private TextView reviveCountText;
    private View shareButton;
    private AthenaChatView chatView;
    private View commentButton;
    private View chatInputView;
    private EditText chatInputBox;
    private View sendButton;
    private View loginButton;
    private FrameLayout activityContainer;
    private String videoId;
    /**
     * Set only by the keyboard detector callbacks; handleTouchAboveInput reads it to decide
     * whether a touch should just close the keyboard.
     */
    private boolean keyboardVisible = false;
    /**
     * Same Context passed to super, kept for resource and login-manager lookups.
     */
    private Context context;
    private View.OnClickListener backListener;
    private View.OnClickListener shareListener;
    private View.OnClickListener commentListener;
    private View.OnClickListener loginListener;
    /**
     * Receives a click, with this view as the source, on each ACTION_DOWN that reaches
     * onTouchEvent.
     */
    private View.OnClickListener playerViewListener;

    private KeyboardDetector keyboardDetector;
    private LinearLayout chatContainer;
    /**
     * When true, the shown content ignores back presses and outside touches and leaves only
     * through hideActivityContent.
     */
    private boolean activityIsFullscreen;
    private Vibrator vibrator;

    public AthenaLiveRoomView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    private void initViews() {
        View.inflate(getContext(), R.layout.durec_athena_live_room_view, this);
        backButton = findViewById(smart.screen.recoder.screenshot.sound.R.id.live_room_back);
        backButton.setOnClickListener(this);
        audienceCountText = findViewById(smart.screen.recoder.screenshot.sound.R.id.live_room_audience_count);
        reviveCountText = findViewById(smart.screen.recoder.screenshot.sound.R.id.live_room_revive_count);
        shareButton = findViewById(smart.screen.recoder.screenshot.sound.R.id.live_room_share_icon);
        shareButton.setOnClickListener(this);
        chatContainer = findViewById(smart.screen.recoder.screenshot.sound.R.id.live_room_chat_container);
        chatView = findViewById(smart.screen.recoder.screenshot.sound.R.id.live_room_chat_view);
        commentButton = findViewById(smart.screen.recoder.screenshot.sound.R.id.live_room_comment_btn);
        commentButton.setOnClickListener(this);
        chatInputView = findViewById(smart.screen.recoder.screenshot.sound.R.id.live_room_chat_input_view);
        // Raised above sibling views so the input stays drawn on top of the chat list.
        chatInputView.bringToFront();
        chatInputBox = findViewById(smart.screen.recoder.screenshot.sound.R.id.live_room_chat_input_box);
        sendButton = findViewById(smart.screen.recoder.screenshot.sound.R.id.live_room_chat_send_btn);
        sendButton.setOnClickListener(this);
        loginButton = findViewById(smart.screen.recoder.screenshot.sound.R.id.live_room_login_btn);
        loginButton.setOnClickListener(this);
        activityContainer = findViewById(smart.screen.recoder.screenshot.sound.R.id.live_room_activity_content_container);
        vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
    }

    @Override
    public void onClick(View v) {
        // Compares view references rather than ids, so only the buttons found in initViews match.
        if (v == commentButton) {
            onCommentClick();
        } else if (v == backButton) {
            onBackClick();
        } else if (v == shareButton) {
            onShareClick();
        } else if (v == sendButton) {
            sendChatMessage();
        } else if (v == loginButton) {
            onLoginClick();
        }
    }

    /**
     * Signed-in users who have joined the chat get the inline input and keyboard, and signed-in
     * users not yet joined get a network-error toast. Anyone else is handed to the comment
     * listener, and nothing happens if it is unset.
     */
    private void onCommentClick() {
        if (AthenaLoginManager.getInstance().isLiveLoggedIn(context)) {
            if (!chatView.isJoined()) {
                ToastUtils.show(context.getString(smart.screen.recoder.screenshot.sound.R.string.durec_network_error));
            } else {
                // The name is handed to the chat view before the input appears, so outgoing
                // messages are sent under it.
                String userName = AccountManager.getInstance().getUserName();
                chatView.setUserName(userName);
                commentButton.setVisibility(View.GONE);
                chatInputView.setVisibility(View.VISIBLE);
                chatInputBox.requestFocus();
                AthenaUtils.showSoftKeyboard(chatInputBox);
                AthenaAnalytics.reportCommentClick(videoId);
            }
        } else if (commentListener != null) {
            commentListener.onClick(commentButton);
        }
    }


    private void onBackClick() {
        if (backListener != null) {
            backListener.onClick(backButton);
        }
    }

    private void onShareClick() {
        if (shareListener != null) {
            shareListener.onClick(shareButton);
        }
    }

    private void sendChatMessage() {
        // Trimmed first, so whitespace-only text is ignored and the box keeps its content.
        String message = chatInputBox.getText().toString().trim();
        if (!TextUtils.isEmpty(message)) {
            chatView.sendMessage(message);
            chatInputBox.setText("");
            // The input is swapped back to the comment button when the detector reports the
            // keyboard hidden, not here.
            AthenaUtils.hideSoftKeyboard(chatInputBox);
            AthenaAnalytics.reportCommentSend(videoId);
        }
    }

    private void onLoginClick() {
        if (loginListener != null) {
            loginListener.onClick(loginButton);
        }
    }

    private void observeKeyboard() {
        // A new detector is created on each attach; the one from a previous attach was stopped in
        // onDetachedFromWindow.
        keyboardDetector = new KeyboardDetector(this);
        keyboardDetector.setListener(new KeyboardDetector.Listener() {
            @Override
            public void onKeyboardShown() {
                keyboardVisible = true;
                // Lifts the chat list by the input bar's height so the latest messages sit above
                // it.
                int height = context.getResources().getDimensionPixelSize(smart.screen.recoder.screenshot.sound.R.dimen.durec_athena_live_room_edit_view_height);
                setChatContainerBottomMargin(height);
            }

            @Override
            public void onKeyboardHidden() {
                // Closing the keyboard by any means also closes the chat input and restores the
                // comment button.
                hideChatInput();
                keyboardVisible = false;
                int height = context.getResources().getDimensionPixelSize(smart.screen.recoder.screenshot.sound.R.dimen.durec_athena_live_room_comment_btn_margin_bottom);
                setChatContainerBottomMargin(height);
            }
        });
        keyboardDetector.start();
    }

    private void setChatContainerBottomMargin(int bottomMargin) {
        // LayoutParams here resolves to FrameLayout.LayoutParams, so the chat container must sit
        // directly in a FrameLayout or this cast throws.
        LayoutParams params = (LayoutParams) chatContainer.getLayoutParams();
        params.bottomMargin = bottomMargin;
        chatContainer.setLayoutParams(params);
    }

    public void hideChatInput() {
        chatInputView.setVisibility(View.GONE);
        commentButton.setVisibility(View.VISIBLE);
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public void setLoginBtnVisibility(int visibility) {
        loginButton.setVisibility(visibility);
    }

    public void setReviveCount(int reviveCount) {
        reviveCountText.setText(String.valueOf(reviveCount));
    }

    public void setAudienceCount(int audienceCount) {
        audienceCountText.setText(String.valueOf(audienceCount));
    }

    /**
     * Replaces any previous content, so at most one child is shown at a time; fullscreen content
     * also vibrates the device for 500 ms.
     */
    public void showActivityContent(View contentView, boolean fullScreen) {
        LogUtils.log("roomController", "showActivityContent: " + contentView.getClass().getName());
        activityContainer.setVisibility(View.VISIBLE);
        activityContainer.removeAllViews();
        activityContainer.addView(contentView);
        activityIsFullscreen = fullScreen;
        if (fullScreen) {
            vibrator.vibrate(500L);
        }
    }

    public void hideActivityContent() {
        // Also cancels the vibration, so the fullscreen buzz stops if content closes early.
        activityContainer.removeAllViews();
        activityContainer.setVisibility(View.GONE);
        vibrator.cancel();
    }

    public void setOnBackClickListener(OnClickListener listener) {
        this.backListener = listener;
    }

    public void setOnShareClickListener(OnClickListener listener) {
        this.shareListener = listener;
    }

    public void setOnCommentClickListener(OnClickListener listener) {
        this.commentListener = listener;
    }

    public void setOnLoginClickListener(OnClickListener listener) {
        this.loginListener = listener;
    }

    public void setOnPlayerViewClickListener(OnClickListener playerViewListener) {
        this.playerViewListener = playerViewListener;
    }

    @Override
    public void setPlaying(boolean playing) {

    }

    @Override
    public void setDurationTime(String time) {

    }

    @Override
    public void setCurrentTime(String time) {

    }

    @Override
    public void setProgress(int progress, int maxProgress) {

    }

    @Override
    public void setControllerButtonsEnabled(boolean enabled) {

    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        LogUtils.log("roomController", "dispatchKeyEvent:" + event.getKeyCode() + " event.getAction():" + event.getAction());
        // Only the down half of a back press is handled; the up event still goes to super.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (isActivityShowing()) {
                hideActivityContent();
                return true;
            } else if (backListener != null) {
                // Reached only when no non-fullscreen content is open; the listener gets null as
                // its view, unlike the on-screen back button, which passes backButton.
                backListener.onClick(null);
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(final MotionEvent event) {
        LogUtils.log("roomController", "dispatchTouchEvent:" + event.getAction());
        // Runs before children: if either check consumes the touch, no child view receives it. For
        // example, with the keyboard up and the input's top at window y 1500, a touch at y 800
        // only closes the keyboard.
        return handleTouchAboveInput(event.getY())
                || closeActivityOnTouchBelow(event.getY())
                || super.dispatchTouchEvent(event);
    }

    // Hides the keyboard when a touch lands above the chat input view
    private boolean handleTouchAboveInput(float eventY) {
        if (keyboardVisible) {
            int[] location = new int[2];
            chatInputView.getLocationInWindow(location);
            // The input's top edge in window coordinates, compared directly with the event's y,
            // which is relative to this view.
            int editViewY = location[1];
            LogUtils.log("roomController", "eventY:" + eventY + " editViewY:" + editViewY);
            if (eventY < editViewY) {
                AthenaUtils.hideSoftKeyboard(chatInputBox);
                return true;
            }
        }
        return false;
    }

    private boolean closeActivityOnTouchBelow(float eventY) {
        if (isActivityShowing()) {
            // The container's height is used as its bottom edge: with a height of 600, a touch at
            // y 900 closes the content, while one at 400 passes through.
            int containerHeight = activityContainer.getHeight();
            LogUtils.log("roomController", "eventY:" + eventY + " height:" + containerHeight);
            if (eventY > containerHeight) {
                hideActivityContent();
                return true;
            }
        }
        return false;
    }

    private boolean isActivityShowing() {
        // True only for non-fullscreen content that actually has a child.
        return activityContainer.getChildCount() != 0 && !activityIsFullscreen;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        LogUtils.log("roomController", "onTouchEvent:" + event.getAction() + " " + keyboardVisible);
        // Reached only when no child consumed the down; the listener is notified and the event
        // still goes to the default handling.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (playerViewListener != null) {
                playerViewListener.onClick(this);
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        observeKeyboard();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The detector exists here because onAttachedToWindow created it, and attach always
        // precedes detach; cancelling the vibrator keeps a fullscreen buzz from outliving the
        // view.
        keyboardDetector.stop();
        vibrator.cancel();
    }

}
