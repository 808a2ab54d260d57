/*
 * Binds one video feed card: a 16:9 thumbnail, the channel avatar, the title, channel and game
 * names, a live badge and a verified-broadcaster mark. Tapping the thumbnail records a click label
 * and opens the detail screen, first asking for confirmation on mobile data. Tapping the avatar
 * opens the channel's video list. feedType, set through the chained setter, changes the click
 * label and the detail launch origin, and when set before binding it also decides whether a show
 * event is reported. The mobile-data warning flag is static, so one confirmation covers every
 * card.
 */
package com.tordefen.screenrecorder.screen.recorder.main.videos.live.holder;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.tordefen.screenrecorder.screen.recorder.DuRecorderApplication;
import com.tordefen.screenrecorder.screen.recorder.main.videos.live.LiveFeedReporter;
import com.tordefen.screenrecorder.screen.recorder.main.videos.live.model.FeedItem;
import com.tordefen.screenrecorder.screen.recorder.main.videos.live.channel.ChannelVideosActivity;
import com.tordefen.screenrecorder.screen.recorder.main.videos.live.detail.LiveDetailActivity;
import com.tordefen.screenrecorder.screen.recorder.main.videos.live.report.LiveFeedAnalytics;
import com.tordefen.screenrecorder.screen.recorder.ui.CustomDialog;
import com.tordefen.screenrecorder.screen.recorder.utils.LogUtils;
import com.tordefen.screenrecorder.screen.recorder.utils.NetworkUtils;
import com.tordefen.screenrecorder.screen.recorder.utils.ScreenUtils;

import smart.screen.recoder.screenshot.sound.ImageLoader;
import smart.screen.recoder.screenshot.sound.R;

public class VideoFeedViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
	private ImageView thumbnail;
	private ViewGroup livingIcon;
	private TextView userName;
	private ImageView avatar;
	private TextView title;
	private TextView gameName;
	private ImageView broadcasterIcon;
	private Context context;
	private FeedItem item;
	private long loadStartTime;
	private CustomDialog	dialog;
	/**
	 * Stays -1 until set. 0 marks the streamer list and 1 the feed; these are the only values the
	 * code tests.
	 */
	private int feedType = -1;
	/**
	 * Static, so it is shared by all holders for as long as the class stays loaded. Once the
	 * dialog's Watch button clears it, nothing in this class sets it back.
	 */
	private static boolean warnOnMobile = true;
	public static VideoFeedViewHolder create(ViewGroup parent) {
		return new VideoFeedViewHolder(LayoutInflater.from(parent.getContext())
				.inflate(R.layout.durec_live_video_feed_item, parent, false));
	}

	public VideoFeedViewHolder(View itemView) {
		super(itemView);
		context = itemView.getContext();
		this.thumbnail = (ImageView) itemView.findViewById(R.id.live_video_feed_thumbnail);
		thumbnail.setOnClickListener(this);
		// Example: a 1080 px screen with a 40 px margin gives a thumbnail 1040 px wide and 585 px
		// high (1040 * 9 / 16, truncated).
		int padding = context.getResources().getDimensionPixelOffset(R.dimen.durec_local_video_item_margin);
		int width = ScreenUtils.getScreenWidth(context) - padding;
		int height = width * 9 / 16;
		thumbnail.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
		this.livingIcon = (ViewGroup) itemView.findViewById(R.id.live_video_feed_living_icon);
		this.userName = (TextView) itemView.findViewById(R.id.live_video_feed_user_name);
		this.avatar = (ImageView) itemView.findViewById(R.id.live_video_feed_avatar);
		this.avatar.setOnClickListener(this);
		this.title = (TextView) itemView.findViewById(R.id.live_video_feed_title);
		this.gameName = (TextView) itemView.findViewById(R.id.live_video_feed_game_name);
		this.broadcasterIcon = (ImageView) itemView.findViewById(R.id.live_video_feed_live_broadcaster_icon);
	}

	public void bind(FeedItem feedItem, int pos) {
		this.item = feedItem;
		this.livingIcon.setVisibility(feedItem.isLive ? View.VISIBLE : View.GONE);
		this.broadcasterIcon.setVisibility(isVerifiedCode(feedItem.channel.userType) ? View.VISIBLE : View.INVISIBLE);
		// Stamped on each bind. Both listener callbacks below report the time elapsed since this
		// stamp, whether the load succeeds or fails.
		loadStartTime = System.currentTimeMillis();
		ImageLoader.with(context).asBitmap().load(feedItem.thumbnailUrl).listener(new RequestListener<Bitmap>() {

			@Override
			public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
				LiveFeedAnalytics.trackLoadTime(System.currentTimeMillis() - loadStartTime);
				// Returning false lets the loader carry on and set the image or the error drawable
				// itself.
				return false;
			}

			@Override
			public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
				LiveFeedAnalytics.trackLoadTime(System.currentTimeMillis() - loadStartTime);
				return false;
			}
		}).placeholder(R.drawable.durec_live_video_feed_placeholder).error(R.drawable.durec_live_video_feed_placeholder).into(thumbnail);
		ImageLoader.with(context).asBitmap().load(feedItem.channel.avatarUrl).placeholder(R.drawable.durec_live_default_icon_big)
				.error(R.drawable.durec_live_default_icon_big).into(avatar);
		this.title.setText(feedItem.title);
		this.userName.setText(feedItem.channel.name);
		this.gameName.setText(feedItem.channel.gameName);
		// Stores the bound position on the thumbnail so onClick can report it. The unboxing cast
		// in onClick needs bind to have run, which the item null check there ensures.
		this.thumbnail.setTag(R.id.live_video_feed_click_position, pos);
		if(feedType == 1) {
			LiveFeedReporter.reportShow(item);
		}
	}

	/**
	 * Integer division, so codes 200 through 299 count as verified while 199 and 300 do not.
	 * Unverified items leave the mark invisible, but it still takes up space.
	 */
	private boolean isVerifiedCode(int code) {
		return code / 100 == 2;
	}

	public VideoFeedViewHolder setAvatarEnabled(boolean enabled) {
		avatar.setEnabled(enabled);
		return this;
	}

	public VideoFeedViewHolder setFeedType(int type) {
		feedType = type;
		return this;
	}

	@Override
	public void onClick(View v) {
		if (v == thumbnail) {
			if (item != null) {
				int pos = (int) thumbnail.getTag(R.id.live_video_feed_click_position);
				// The click is tracked before the network check, so it is counted even if the user
				// then cancels the warning.
				reportClick(item, pos, feedType);
				if(isOnMobileNetwork(context) && warnOnMobile) {
					showMobileWarningDialog(context);
					return;
				}
				openDetail();
			}
		} else if (v == avatar) {
			openChannel();
		}
	}

	/**
	 * Builds an underscore-joined label from the language, platform, live or video, channel name,
	 * position and source. For example, language "en", platform "p", a live item from channel "c"
	 * at position 3 in the feed gives "en_p_live_c_3_feed". Any feedType other than 0, including
	 * the default -1, counts as feed.
	 */
	private void reportClick(FeedItem item, int pos, int feedType) {
		StringBuilder builder = new StringBuilder();
		builder.append(DuRecorderApplication.getAppContext().getResources().getString(R.string.durec_current_language)).append("_");
		builder.append(item.platform).append("_");
		if(item.isLive) {
			builder.append("live");
		} else {
			builder.append("video");
		}
		builder.append("_");
		builder.append(item.channel.name).append("_");
		builder.append(pos);
		if(feedType == 0) {
			builder.append("_").append("streamer");
		} else {
			builder.append("_").append("feed");
		}
		LiveFeedAnalytics.trackClick(builder.toString());

	}
	private void openDetail() {
		Bundle args = new Bundle();
		args.putParcelable("liveInfo", item);
		// The streamer list launches with origin 10; every other type passes -1.
		int from = feedType == 0 ? 10 : -1;
		LiveDetailActivity.launch(context, args, from);
	}

	private void openChannel() {
		ChannelVideosActivity.launch(context, item.channel);
	}
	private boolean isOnMobileNetwork(Context context) {
		return NetworkUtils.isNetworkAvailable(context, true) && NetworkUtils.getNetworkType(context) == NetworkUtils.TYPE_MOBILE;
	}
	private void showMobileWarningDialog(Context context) {
		// The dialog is built once per holder and reused. Its Watch button opens whichever item is
		// bound when it is pressed.
		if (dialog == null) {
			View headerContainer = LayoutInflater.from(context)
					.inflate(com.playup.R.layout.durec_emoji_dialog, null);
			ImageView icon = (ImageView) headerContainer.findViewById(R.id.emoji_icon);
			TextView title = (TextView) headerContainer.findViewById(R.id.emoji_title);
			TextView message = (TextView) headerContainer.findViewById(R.id.emoji_message);
			title.setVisibility(View.GONE);
			icon.setImageResource(R.drawable.durec_emoji_dialog_warn);
			message.setText(R.string.durec_mobile_network_watch_video_prompt);
			dialog = new CustomDialog.DialogBuilder(context).setView(headerContainer).setCancelable(true)
					.setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							LogUtils.log("lvvdhldr", "cancel......");
						}
					}).setPositiveButton(R.string.durec_common_watch, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							LogUtils.log("lvvdhldr", "positive click......");
							// Clearing the static flag before opening means later taps on any card
							// open the detail screen directly.
							warnOnMobile = false;
							openDetail();
							VideoFeedViewHolder.this.dialog.dismiss();
						}
					}).setNegativeButton(R.string.durec_common_cancel, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							LogUtils.log("lvvdhldr", "Negative click......");
							VideoFeedViewHolder.this.dialog.dismiss();
						}
					}).create();
		}
		dialog.show();
	}
}
