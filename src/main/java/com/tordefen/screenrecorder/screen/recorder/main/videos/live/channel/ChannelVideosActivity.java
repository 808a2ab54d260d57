/*
 * Takes a ChannelInfo parcel from the intent and fills a channel header and a video list for it.
 * onCreate starts three loads that run independently: subscription state and subscriber count,
 * donation info, and the channel's YouTube videos. Each load writes into the shared channel object
 * and refreshes the header or list on the UI thread as it returns. A subscribe tap signs in with
 * Google first when needed, then moves to the opposite of the current state and adjusts the local
 * count on success.
 */
package com.tordefen.screenrecorder.screen.recorder.main.videos.live.channel;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.api.services.youtube.model.Video;
import com.tordefen.screenrecorder.screen.recorder.BaseActivity;
import com.tordefen.screenrecorder.screen.recorder.TitleBar;
import com.tordefen.screenrecorder.screen.recorder.main.live.common.auth.callback.GoogleLoginCallback;
import com.tordefen.screenrecorder.screen.recorder.main.live.platforms.youtube.YoutubeApi;
import com.tordefen.screenrecorder.screen.recorder.main.live.platforms.youtube.auth.YoutubeAuthManager;
import com.tordefen.screenrecorder.screen.recorder.main.util.SubscriptionUtils;
import com.tordefen.screenrecorder.screen.recorder.main.videos.live.channel.donate.DonateWebActivity;
import com.tordefen.screenrecorder.screen.recorder.main.videos.live.holder.VideoFeedViewHolder;
import com.tordefen.screenrecorder.screen.recorder.main.videos.live.model.ChannelInfo;
import com.tordefen.screenrecorder.screen.recorder.main.videos.live.model.DonateInfo;
import com.tordefen.screenrecorder.screen.recorder.main.videos.live.model.FeedItem;
import com.tordefen.screenrecorder.screen.recorder.ui.ToastUtils;
import com.tordefen.screenrecorder.screen.recorder.utils.threading.ThreadUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import smart.screen.recoder.screenshot.sound.R;

/** A streamer's channel page: the channel's header (subscribe, donate) and its lives and videos. */
public class ChannelVideosActivity extends BaseActivity implements ChannelInfoView.ButtonClickListener {
    private ChannelInfo channel;
    private ChannelInfoView infoView;
    private TextView emptyView;
    /**
     * Filled only on the UI thread by loadVideos; the adapter reads it directly.
     */
    private final List<FeedItem> videos = new ArrayList<>();
    private final RecyclerView.Adapter<VideoFeedViewHolder> adapter = new RecyclerView.Adapter<VideoFeedViewHolder>() {
        @Override
        public VideoFeedViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return VideoFeedViewHolder.create(parent).setFeedType(0).setAvatarEnabled(false);
        }

        @Override
        public void onBindViewHolder(VideoFeedViewHolder holder, int position) {
            holder.bind(videos.get(position), position);
        }

        @Override
        public int getItemCount() {
            return videos.size();
        }
    };

    /**
     * No NEW_TASK flag is added, unlike GifConvertActivity.start, so the context should be an
     * activity.
     */
    public static void launch(Context context, ChannelInfo channel) {
        Intent intent = new Intent(context, ChannelVideosActivity.class);
        intent.putExtra("channel", channel);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        channel = getIntent().getParcelableExtra("channel");
        // Without a channel there is nothing to show, so the page closes before its layout is set.
        if (channel == null) {
            finish();
            return;
        }
        setContentView(R.layout.durec_channel_videos_activity);
        TitleBar.create(this).setBackListener(this::finish);
        ((TextView) findViewById(R.id.durec_title)).setText(channel.name);
        infoView = findViewById(R.id.channel_info_view);
        infoView.setChannelInfo(channel);
        infoView.setOnButtonClickListener(this);
        emptyView = findViewById(R.id.channel_videos_empty);
        RecyclerView list = findViewById(R.id.channel_videos_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
        // Each load writes its own fields into the same channel object before refreshing the
        // header, so answers can arrive in any order without undoing each other.
        loadSubscription();
        loadDonate();
        loadVideos();
    }

    private void loadSubscription() {
        // A failed state query sets subscribeDisabled, and a later successful query clears it
        // again.
        SubscriptionUtils.queryState(channel.channelId, new SubscriptionUtils.SubscribeCallback() {
            @Override
            public void onSubscribeStatus(boolean subscribed) {
                channel.subscribed = subscribed;
                channel.subscribeDisabled = false;
                infoView.bindChannel(channel);
            }

            @Override
            public void onSubscribeFailed() {
                channel.subscribeDisabled = true;
                infoView.bindChannel(channel);
            }
        });
        // Subscriber stats come from a blocking YouTube call on a background thread and are
        // applied on the UI thread; null stats leave the old count.
        ThreadUtils.runInBackground(() -> {
            YoutubeApi.ChannelStats stats = YoutubeApi.fetchChannelStats(channel.channelId);
            if (stats != null) {
                ThreadUtils.runOnUiThread(() -> {
                    channel.subscriberCount = stats.subscriberCount;
                    channel.subscriberCountHidden = stats.subscriberCountHidden;
                    infoView.bindChannel(channel);
                });
            }
        });
    }

    private void loadDonate() {
        ChannelInfoLoader.load(channel.channelId, new ChannelInfoLoader.LoadCallback() {
            @Override
            public void onLoaded(DonateInfo donateInfo) {
                channel.donate = donateInfo;
                infoView.updateDonate(donateInfo);
            }

            // Errors are dropped, so channel.donate and the donate view keep their previous state.
            @Override
            public void onError(VolleyError error) {
            }
        });
    }

    private void loadVideos() {
        ThreadUtils.runInBackground(() -> {
            List<FeedItem> items = new ArrayList<>();
            boolean failed = false;
            try {
                for (Video video : YoutubeApi.fetchChannelVideos(channel.channelId)) {
                    FeedItem item = new FeedItem();
                    item.platform = 1;
                    item.videoId = video.getId();
                    item.title = video.getSnippet().getTitle();
                    // A video with live streaming details counts as live and takes its active chat
                    // id; any other video gets an empty chat id.
                    item.isLive = video.getLiveStreamingDetails() != null;
                    item.chatId = item.isLive ? video.getLiveStreamingDetails().getActiveLiveChatId() : "";
                    item.channel = channel;
                    items.add(item);
                }
            } catch (IOException e) {
                // Only fetchChannelVideos can throw IOException here, so a failure leaves items
                // empty and the empty view shows the network-error text.
                failed = true;
            }
            // Copied into a final local so the UI-thread lambda can read it.
            final boolean error = failed;
            ThreadUtils.runOnUiThread(() -> {
                videos.clear();
                videos.addAll(items);
                adapter.notifyDataSetChanged();
                // The text is set every time, but the empty view is shown only when the list is
                // empty.
                emptyView.setText(error ? R.string.durec_network_error : R.string.durec_channel_no_video);
                emptyView.setVisibility(videos.isEmpty() ? View.VISIBLE : View.GONE);
            });
        });
    }

    @Override
    public void onSubscribeClick() {
        // When not signed in, the toggle runs only after a successful login. A login error
        // re-binds the unchanged channel.
        YoutubeAuthManager auth = YoutubeAuthManager.getInstance(this);
        if (auth.isSignedIn()) {
            toggleSubscribe();
        } else {
            auth.setLoginCallback(new GoogleLoginCallback() {
                @Override
                public void onGoogleLoginSuccess() {
                    toggleSubscribe();
                }

                @Override
                public void onGoogleLoginError(int errorType) {
                    ToastUtils.showError(R.string.durec_need_log_in_to_subscribe);
                    infoView.bindChannel(channel);
                }
            }).startLogin();
        }
    }

    private void toggleSubscribe() {
        // The target state is fixed before the request, and the callback applies that state rather
        // than reading channel.subscribed again.
        final boolean subscribe = !channel.subscribed;
        SubscriptionUtils.SubscribeActionCallback callback = new SubscriptionUtils.SubscribeActionCallback() {
            @Override
            public void onSuccess(String channelId) {
                channel.subscribed = subscribe;
                // The count is adjusted locally by one instead of being fetched again.
                channel.subscriberCount += subscribe ? 1 : -1;
                infoView.bindChannel(channel);
                ToastUtils.show(subscribe ? R.string.durec_success_to_subscribed_youtuber
                        : R.string.durec_cancel_to_subscription_youtuber);
            }

            @Override
            public void onFailure(boolean notSubscribed) {
                // Re-binds the unchanged channel so the header shows the stored state again.
                infoView.bindChannel(channel);
                ToastUtils.showError(subscribe ? R.string.durec_fail_to_subscribe : R.string.durec_fail_to_cancel_subscribe);
            }
        };
        if (subscribe) {
            SubscriptionUtils.subscribe(channel.channelId, callback);
        } else {
            SubscriptionUtils.unsubscribe(channel.channelId, callback);
        }
    }

    @Override
    public void onDonateClick() {
        // Passes the donate URL stored by loadDonate's success and the channel name; the last
        // argument is a fixed page name.
        DonateWebActivity.launch(this, channel.donate.url, channel.name, "打赏主播页");
    }

    @Override
    public String getPageName() {
        return "频道视频页";
    }
}
