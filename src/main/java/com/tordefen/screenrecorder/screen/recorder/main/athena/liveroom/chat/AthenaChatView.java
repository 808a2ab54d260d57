/*
 * Shows a scrolling chat list for the "athena" room and sends the user's comments to it, all
 * through the shared ChatRoomClient singleton. Construction reads the account user name, builds
 * the list and starts a background join that retries every 2 seconds until it succeeds or the view
 * is detached. Received content is passed to the UI thread, parsed from JSON into ChatMessage
 * entries in messages, and rendered by the inner adapter as "username : comment". Outgoing text is
 * wrapped as JSON with a user name and sent as an "athena_chat" message. Leaving the window stops
 * the retries and leaves and releases the client.
 */
package com.tordefen.screenrecorder.screen.recorder.main.athena.liveroom.chat;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tordefen.screenrecorder.screen.recorder.main.live.common.core.model.ChatMessage;
import com.tordefen.screenrecorder.screen.recorder.main.live.platforms.youtube.dialogs.AccountManager;
import com.tordefen.screenrecorder.screen.recorder.main.live.tools.LiveSettings;
import com.tordefen.screenrecorder.screen.recorder.main.live.tools.chatroom.ChatRoomClient;
import com.tordefen.screenrecorder.screen.recorder.main.live.tools.chatroom.ChatRoomMessage;
import com.tordefen.screenrecorder.screen.recorder.main.live.tools.chatroom.ChatRoomMessageBuilder;
import com.tordefen.screenrecorder.screen.recorder.utils.LogUtils;
import com.tordefen.screenrecorder.screen.recorder.utils.threading.ThreadUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

import smart.screen.recoder.screenshot.sound.R;

public class AthenaChatView extends FrameLayout {
    /**
     * Fallback name written into outgoing JSON when no user name is known; refreshUserName treats
     * it the same as an empty name.
     */
    private static final String DEFAULT_USER_NAME = "tourist";
    private Context context;
    private RecyclerView recyclerView;
    private ChatAdapter adapter;
    private LinearLayoutManager layoutManager;

    private String userName;
    /**
     * Backing list for the adapter. It is only changed in onMessageReceived, which always runs on
     * the UI thread, and is capped at 1000 entries.
     */
    private List<ChatMessage> messages = new ArrayList<>();

    /**
     * Cleared when the user starts dragging the list and set back 5 seconds later by
     * resumeAutoScroll; while false, new messages do not move the list.
     */
    private boolean autoScroll = true;

    /**
     * Written by the background join task and read by isJoined; stays false until an attempt
     * succeeds.
     */
    private boolean joined = false;

    /** Set when the view leaves the window, which ends the join retries. */
    private volatile boolean detached = false;

    public AthenaChatView(Context context) {
        super(context);
        init(context);
    }

    public AthenaChatView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AthenaChatView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * The order matters: views and the adapter are created before joinRoom registers the listener,
     * so a received message always finds the list and layout manager in place.
     */
    private void init(Context context) {
        this.context = context;
        userName = AccountManager.getInstance().getUserName();
        initViews();
        joinRoom();
    }

    private void joinRoom() {
        ThreadUtils.runInBackground(()->{
            // With no stored id, each attempt, including every retry, makes a fresh random UUID.
            String userId = LiveSettings.getUserId();
            if (TextUtils.isEmpty(userId)) {
                userId = UUID.randomUUID().toString();
            }
            ChatRoomClient.getInstance().setUserId(userId);
            // The listener hops to the UI thread because onMessageReceived changes the list and
            // notifies the adapter.
            ChatRoomClient.getInstance().setMessageListener(chatMessage->{
                ThreadUtils.runOnUiThread(()->{
                    onMessageReceived(chatMessage.getContent());
                });
            });
            joined = ChatRoomClient.getInstance().joinRoom("athena");
            // A failed join schedules another full joinRoom 2 seconds later, with no retry limit
            // while the view is attached.
            if (!joined) {
                retryJoin();
            }
        });
    }

    /**
     * Waits 2000 ms on a background thread. The detached flag is checked when the delay ends, so a
     * retry scheduled before detaching does nothing.
     */
    private void retryJoin() {
        ThreadUtils.runInBackgroundDelayed(()->{
            if (detached) {
                return;
            }
            LogUtils.log("AthenaChatView", "进入聊天房间失败，重新进入:");
            joinRoom();
        }, 2000);
    }

    /**
     * stackFromEnd anchors short lists at the bottom, like a chat. A null item animator turns off
     * the insert and remove animations.
     */
    private void initViews() {
        inflate(context, R.layout.durec_live_room_chat_layout, this);
        recyclerView = (RecyclerView) findViewById(R.id.live_room_chat_recycle_view);
        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(null);
        layoutManager.setStackFromEnd(true);
        recyclerView.addOnScrollListener(scrollListener);
        adapter = new ChatAdapter();
        recyclerView.setAdapter(adapter);
    }

    /**
     * Sends whatever the joined state is, to room "athena" with type "athena_chat" and code
     * "1001". The content is the JSON from buildChatJson.
     */
    public void sendMessage(String message) {
        String content = buildChatJson(message);
        ChatRoomMessage sendMessage = new ChatRoomMessageBuilder()
                .setType("athena_chat")
                .setCode("1001")
                .setRoom("athena")
                .setContent(content)
                .build();
        ChatRoomClient.getInstance().sendMessage(sendMessage);
    }

    /**
     * Example: userName empty and the account name also empty gives
     * {"username":"tourist","comment":"hi"} for message "hi". The catch block ignores any
     * JSONException and returns whatever was put.
     */
    private String buildChatJson(String message) {
        refreshUserName();
        JSONObject dataJson = new JSONObject();
        try {
            dataJson.put("username", TextUtils.isEmpty(userName) ? DEFAULT_USER_NAME : userName);
            dataJson.put("comment", message);
        } catch (JSONException e) {
        }
        return dataJson.toString();
    }

    /**
     * A name set here is kept by refreshUserName unless it is empty or equals "tourist".
     */
    public void setUserName(String name) {
        userName = name;
    }

    public boolean isJoined() {
        return joined;
    }

    /**
     * A message that fails to parse is still added as null and shows as an empty row. At the cap
     * of 1000, index 0 is removed and notified before the add, so the size stays 1000 and the
     * insert is reported at index 999.
     */
    private void onMessageReceived(String message) {
        ChatMessage chatMessage = parseMessage(message);
        // Keep at most 1000 messages, dropping the oldest first
        if (messages.size() >= 1000) {
            messages.remove(0);
            adapter.notifyItemRemoved(0);
        }
        messages.add(chatMessage);
        adapter.notifyItemInserted(messages.size() - 1);
        if (autoScroll) {
            scrollToLatest();
        }
    }

    /**
     * Both "username" and "comment" must be present. Text that is not JSON, or that lacks either
     * key, gives null.
     */
    private ChatMessage parseMessage(String message) {
        ChatMessage result = null;
        try {
            JSONObject messageJson = new JSONObject(message);
            result = new ChatMessage();
            result.username = messageJson.getString("username");
            result.comment = messageJson.getString("comment");
        } catch (JSONException e) {
            result = null;
        }
        return result;
    }

    /**
     * Only replaces an empty or fallback name with the account's current name, so a later sign-in
     * is picked up at the next send.
     */
    private void refreshUserName() {
        if (TextUtils.isEmpty(userName) || TextUtils.equals(userName, DEFAULT_USER_NAME)) {
            userName = AccountManager.getInstance().getUserName();
        }
    }
    /**
     * On an empty list this targets index 0. Offset 0 places the newest item at the top edge of
     * the viewport.
     */
    private void scrollToLatest() {
        int lastIndex = messages.size() > 0 ? messages.size() - 1 : 0;
        layoutManager.scrollToPositionWithOffset(lastIndex, 0);
    }

    /**
     * Only the dragging state matters. Each drag posts a new 5 second restore and never cancels an
     * earlier one, so auto scroll comes back 5 seconds after the first of several drags.
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                autoScroll = false;
                resumeAutoScroll();
            }
        }
    };

    private void resumeAutoScroll() {
        recyclerView.postDelayed(()->{
            autoScroll = true;
        }, 5000L);
    }

    /**
     * Only the comment gets the durec_white colour span; the user name keeps the TextView's own
     * colour. A null message gives an empty builder.
     */
    private SpannableStringBuilder buildMessageText(ChatMessage message) {
        SpannableStringBuilder s = new SpannableStringBuilder();
        if (message != null) {
            String username = message.username;
            String comment = message.comment;
            SpannableString info = new SpannableString(comment);
            info.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.durec_white)), 0, info.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            s.append(username).append(" : ").append(info);
        }
        return s;
    }

    /**
     * detached is set first so a retry still pending sees it and stops before the client is
     * released.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        detached = true;
        ChatRoomClient.getInstance().leaveRoom();
        ChatRoomClient.getInstance().release();
    }

    /**
     * Has a single view type. Each row's text is rebuilt from messages on every bind.
     */
    class ChatAdapter extends RecyclerView.Adapter {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItemViewHolder((ChatMessageItemViewHolder) holder, position);
        }

        public ChatMessageItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(context);
            View itemView = inflater.inflate(R.layout.durec_live_room_chat_item_view, parent, false);
            return new ChatMessageItemViewHolder(itemView);
        }

        public void bindItemViewHolder(ChatMessageItemViewHolder viewHolder, int position) {
            viewHolder.textView.setText(buildMessageText(messages.get(position)));
        }

        @Override
        public int getItemCount() {
            return messages.size();
        }

        class ChatMessageItemViewHolder extends RecyclerView.ViewHolder {
            TextView textView;
            private ChatMessageItemViewHolder(View itemView) {
                super(itemView);
                textView = (TextView) itemView.findViewById(R.id.live_room_chat_item_text_view);
            }
        }
    }

}
