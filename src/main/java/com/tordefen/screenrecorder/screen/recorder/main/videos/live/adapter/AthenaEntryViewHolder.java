/*
 * Shows one live room entry in the feed. The constructor sizes a 16:9 thumbnail from the screen
 * width and looks up the item's views. bind loads the entry's thumbnail through ImageLoader and
 * sets its title, and a thumbnail tap opens the bound entry's live room. Every thumbnail load,
 * failed or not, reports its time since bind to LiveFeedAnalytics. The last bound entry and its
 * load start time sit in fields that the click handler and load listener read later.
 */
package com.tordefen.screenrecorder.screen.recorder.main.videos.live.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.tordefen.screenrecorder.screen.recorder.main.athena.AthenaUtils;
import com.tordefen.screenrecorder.screen.recorder.main.athena.data.remote.model.LiveRoomModel;
import com.tordefen.screenrecorder.screen.recorder.main.athena.report.AthenaAnalytics;
import com.tordefen.screenrecorder.screen.recorder.main.videos.live.report.LiveFeedAnalytics;
import com.tordefen.screenrecorder.screen.recorder.utils.ScreenUtils;

import smart.screen.recoder.screenshot.sound.ImageLoader;
import smart.screen.recoder.screenshot.sound.R;

/**
 * Acts as its own click listener, set on the thumbnail only, so taps elsewhere in the item reach
 * nothing here.
 */
public class AthenaEntryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private static boolean firstLoad = true;

    private ImageView thumbnail;
    private ViewGroup livingIcon;
    private TextView userNameView;
    private ImageView avatar;
    private TextView titleView;
    private TextView gameNameView;
    private ImageView broadcasterIcon;
    /**
     * Written by bind and read by the load listener; all loads of this holder share it.
     */
    private long loadStartMillis;
    private Context context;
    /**
     * Null until the first bind and replaced on every rebind.
     */
    private LiveRoomModel.AthenaEntry entry;

    /**
     * Runs once per created holder, not once per bind. Recycled holders keep their size and do not
     * report another entry show.
     */
    public AthenaEntryViewHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();

        thumbnail = (ImageView) itemView.findViewById(R.id.live_video_feed_thumbnail);
        thumbnail.setOnClickListener(this);
        int w = ScreenUtils.getScreenWidth(context) -
                context.getResources().getDimensionPixelOffset(R.dimen.durec_local_video_item_margin);
        // 16:9 thumbnail based on screen width minus the item margin. Integer math truncates, for
        // example w = 1000 gives h = 562.
        int h = w * 9 / 16;
        // These are RelativeLayout params, so the thumbnail's parent is expected to be a
        // RelativeLayout.
        thumbnail.setLayoutParams(new RelativeLayout.LayoutParams(w, h));

        livingIcon = (ViewGroup) itemView.findViewById(R.id.live_video_feed_living_icon);
        userNameView = (TextView) itemView.findViewById(R.id.live_video_feed_user_name);
        avatar = (ImageView) itemView.findViewById(R.id.live_video_feed_avatar);
        titleView = (TextView) itemView.findViewById(R.id.live_video_feed_title);
        gameNameView = (TextView) itemView.findViewById(R.id.live_video_feed_game_name);

        broadcasterIcon =
                (ImageView) itemView.findViewById(R.id.live_video_feed_live_broadcaster_icon);
        // Counted per holder creation. Rebinding a recycled holder does not report again.
        AthenaAnalytics.reportEntryShow();
    }

    public void bind(LiveRoomModel.AthenaEntry entry) {
        this.entry = entry;
        // The listener reads this field when the load finishes. If the holder is rebound before an
        // earlier load completes, that load's time is measured from the newer bind.
        loadStartMillis = System.currentTimeMillis();
        // The load targets the thumbnail view, so a new bind's load replaces an earlier pending
        // load into the same view.
        ImageLoader.with(context)
                .asBitmap()
                .load(entry.thumbUrl)
                .listener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                        LiveFeedAnalytics.trackLoadTime(System.currentTimeMillis() - loadStartMillis);
                        // Returning false leaves Glide's normal handling in place, so the error
                        // drawable is still shown.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                        LiveFeedAnalytics.trackLoadTime(System.currentTimeMillis() - loadStartMillis);
                        // Returning false lets Glide put the bitmap into the thumbnail as usual.
                        return false;
                    }
                })
                .placeholder(R.drawable.durec_live_video_feed_placeholder)
                .error(R.drawable.durec_live_video_feed_placeholder)
                .into(thumbnail);

        titleView.setText(entry.title);
    }

    @Override
    public void onClick(View v) {
        // Clicks before the first bind are ignored.
        if (entry != null) {
            // Opens the room first, then reports the click.
            AthenaUtils.openLiveRoom(context, entry);
            AthenaAnalytics.reportEntryClick();
        }
    }
}
