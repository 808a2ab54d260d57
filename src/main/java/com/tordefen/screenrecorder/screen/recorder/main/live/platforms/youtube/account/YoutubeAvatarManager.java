/*
 * A process-wide singleton that, for each broadcast bound to it, fetches the signed-in user's own
 * channel on a background thread. It records the channel id in AccountManager and hands the
 * default thumbnail URL to every listener on the UI thread. The broadcast field marks which
 * request is current, so only the latest bind reaches listeners, and release drops any answer
 * still in flight.
 */
package com.tordefen.screenrecorder.screen.recorder.main.live.platforms.youtube.account;

import com.google.api.services.youtube.model.Channel;
import com.google.api.services.youtube.model.ChannelListResponse;
import com.tordefen.screenrecorder.screen.recorder.main.live.common.core.account.AvatarListener;
import com.tordefen.screenrecorder.screen.recorder.main.live.platforms.youtube.YoutubeApi;
import com.tordefen.screenrecorder.screen.recorder.main.live.platforms.youtube.dialogs.AccountManager;
import com.tordefen.screenrecorder.screen.recorder.main.live.platforms.youtube.live.YoutubeLiveBroadcast;
import com.tordefen.screenrecorder.screen.recorder.utils.LogUtils;
import com.tordefen.screenrecorder.screen.recorder.utils.threading.ThreadUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The signed-in channel's avatar for the live being prepared; listeners hear its URL (null: none). */
public class YoutubeAvatarManager {
    private static final YoutubeAvatarManager INSTANCE = new YoutubeAvatarManager();
    private final List<AvatarListener> listeners = new ArrayList<>();
    /**
     * The broadcast of the latest bindBroadcast; notifyAvatar drops answers for any other
     * broadcast.
     */
    private YoutubeLiveBroadcast broadcast;

    public static YoutubeAvatarManager getInstance() {
        return INSTANCE;
    }

    public void addAvatarListener(AvatarListener listener) {
        // Adding the same listener twice is ignored, so it is called once per change.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeAvatarListener(AvatarListener listener) {
        listeners.remove(listener);
    }

    /** Loads the avatar of the channel the broadcast goes to. */
    public void bindBroadcast(YoutubeLiveBroadcast liveBroadcast) {
        broadcast = liveBroadcast;
        // When signed out, listeners hear null at once, on the calling thread, and no request is
        // made.
        if (!AccountManager.getInstance().isSignedIn()) {
            notifyAvatar(liveBroadcast, null);
            return;
        }
        ThreadUtils.runInBackground(() -> {
            String url = null;
            try {
                ChannelListResponse response = YoutubeApi.client().channels().list(Arrays.asList("snippet"))
                        .setMine(true).execute();
                List<Channel> items = response.getItems();
                if (items != null && !items.isEmpty()) {
                    // Side effect: the first channel returned for mine=true becomes the account's
                    // channel id, even when it has no thumbnails.
                    AccountManager.getInstance().setChannelId(items.get(0).getId());
                }
                // Any failure, including a missing default thumbnail, is caught below and leaves
                // url null, so the UI step always runs.
                if (items != null && !items.isEmpty() && items.get(0).getSnippet().getThumbnails() != null) {
                    url = items.get(0).getSnippet().getThumbnails().getDefault().getUrl();
                }
            } catch (Exception e) {
                LogUtils.log("ytbavatar", "avatar: " + e);
            }
            // Copied into an effectively final local so the UI lambda can capture it.
            String avatar = url;
            ThreadUtils.runOnUiThread(() -> notifyAvatar(liveBroadcast, avatar));
        });
    }

    private void notifyAvatar(YoutubeLiveBroadcast liveBroadcast, String url) {
        // Reference check: if another broadcast was bound or release ran in between, this answer
        // is stale and no listener is told.
        if (broadcast == liveBroadcast) {
            // Iterating over a copy lets a listener add or remove listeners from inside
            // onAvatarChanged.
            for (AvatarListener listener : new ArrayList<>(listeners)) {
                listener.onAvatarChanged(url);
            }
        }
    }

    public void release() {
        broadcast = null;
    }
}
