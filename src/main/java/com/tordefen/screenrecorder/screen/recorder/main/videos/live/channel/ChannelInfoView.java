/*
 * Shows a live channel's header: a blurred copy of the avatar as a backdrop, the avatar itself, a
 * verified mark, the name, a subscriber count and optional subscribe and donate buttons. The
 * constructor inflates the layout, and the optional parts start hidden. setChannelInfo then fills
 * everything in. bindChannel and updateDonate can later refresh just the subscribe state or the
 * donate button. Clicks on the two buttons go to a single ButtonClickListener, which may be
 * absent.
 */
package com.tordefen.screenrecorder.screen.recorder.main.videos.live.channel;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordefen.screenrecorder.screen.recorder.main.util.BlurTransformation;
import com.tordefen.screenrecorder.screen.recorder.main.videos.live.model.ChannelInfo;
import com.tordefen.screenrecorder.screen.recorder.main.videos.live.model.DonateInfo;

import smart.screen.recoder.screenshot.sound.ImageLoader;
import smart.screen.recoder.screenshot.sound.R;

public class ChannelInfoView extends FrameLayout implements View.OnClickListener {

	private ImageView avatarView;
	private ImageView blurBgView;
	private View verifiedIcon;
	private TextView nameView;
	private TextView subscribeCountView;
	private View subscribeBtn;
	private TextView subscribeBtnText;
	private ImageView subscribeBtnIcon;
	private View donateBtn;

	/**
	 * Set through setOnButtonClickListener. While null, clicks do nothing except that the
	 * subscribe button still disables itself.
	 */
	private ButtonClickListener buttonListener;

	public ChannelInfoView(Context context) {
		this(context, null);
	}

	public ChannelInfoView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * The other two constructors delegate here, so every instance inflates the layout into itself
	 * and looks up its child views before any setter can run.
	 */
	public ChannelInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		inflate(context, com.facebook.ads.R.layout.durec_channel_info_view, this);
		initViews();
	}

	private void initViews() {
		avatarView = (ImageView) findViewById(R.id.channel_avatar_icon);
		blurBgView = (ImageView) findViewById(R.id.channel_avatar_blur_bg);
		verifiedIcon = findViewById(R.id.channel_identity_v_icon);
		nameView = (TextView) findViewById(R.id.channel_name);
		subscribeCountView = (TextView) findViewById(R.id.subscribe_count);
		subscribeBtn = findViewById(R.id.subscribe_btn);
		subscribeBtnText = (TextView) findViewById(R.id.subscribe_btn_text);
		subscribeBtnIcon = (ImageView) findViewById(R.id.subscribe_btn_icon);
		donateBtn = findViewById(R.id.donate_btn);
		// The count and both buttons stay hidden until channel data arrives, so an unbound view
		// shows only the avatar and name slots.
		subscribeCountView.setVisibility(GONE);
		subscribeBtn.setVisibility(GONE);
		donateBtn.setVisibility(GONE);
		//绑定监听器
		subscribeBtn.setOnClickListener(this);
		donateBtn.setOnClickListener(this);
	}

	/**
	 * Both image loads use the same avatar URL. The backdrop load runs it through a blur transform
	 * with its own placeholder, and a failed load shows each view's error image. The count text
	 * set here is written again by bindChannel below, so the clamped value from
	 * updateSubscribeCount is what ends up on screen.
	 */
	public void setChannelInfo(ChannelInfo channelInfo) {
		Context context = getContext();
		// Blur Bg
		ImageLoader.with(context).load(channelInfo.avatarUrl).error(com.facebook.ads.R.drawable.durec_channel_blur_placeholder)
				.placeholder(com.facebook.ads.R.drawable.durec_channel_blur_placeholder).dontAnimate().transform(new BlurTransformation(context, 2, 7))
				.into(blurBgView);
		// Avatar icon
		ImageLoader.with(context).load(channelInfo.avatarUrl).placeholder(R.drawable.durec_live_default_icon_big)
				.error(R.drawable.durec_live_default_icon_big).into(avatarView);
		// Identity
		verifiedIcon.setVisibility(channelInfo.isVerified() ? VISIBLE : GONE);
		// Name
		nameView.setText(channelInfo.name);
		// Subscriber count
		if (channelInfo.subscriberCountHidden) {
			subscribeCountView.setVisibility(GONE);
		} else {
			subscribeCountView.setText(context.getString(R.string.durec_number_subscriber,
					String.valueOf(channelInfo.subscriberCount)));
			subscribeCountView.setVisibility(VISIBLE);
		}

		bindChannel(channelInfo);

		updateDonate(channelInfo.donate);
	}

	public void bindChannel(ChannelInfo channelInfo) {
		updateSubscribeButton(channelInfo);
		updateSubscribeCount(channelInfo);
	}

	/**
	 * The button shows only when donation info exists, is enabled and has a non-empty URL. A null
	 * info object or an empty URL hides it.
	 */
	public void updateDonate(DonateInfo donateInfo) {
		if (donateInfo != null && donateInfo.enabled && !TextUtils.isEmpty(donateInfo.url))
			donateBtn.setVisibility(View.VISIBLE);
		else donateBtn.setVisibility(View.GONE);
	}

	/**
	 * Re-enables the button on every call, undoing the disable done in onClick, so calling
	 * bindChannel with the new state after a subscribe attempt makes the button usable again. The
	 * subscribed state is drawn dimmed at 0.7 alpha with a remove icon; the unsubscribed state
	 * uses full alpha and an add icon.
	 */
	private void updateSubscribeButton(ChannelInfo channelInfo) {
		subscribeBtn.setEnabled(true);
		if (channelInfo.subscribeDisabled) {
			subscribeBtn.setVisibility(GONE);
		} else {
			subscribeBtn.setVisibility(VISIBLE);
			subscribeBtn.setEnabled(true);
			if (channelInfo.subscribed) {
				subscribeBtn.setBackgroundResource(com.facebook.ads.R.drawable.durec_live_detail_subscribed_btn_bg);
				subscribeBtnIcon.setImageResource(com.facebook.ads.R.drawable.durec_live_detail_subscribe_del_icon);
				subscribeBtnIcon.setAlpha(0.7f);
				subscribeBtnText.setAlpha(0.7f);
				subscribeBtnText.setText(R.string.durec_common_subscribed);
			} else {
				subscribeBtn.setBackgroundResource(R.drawable.durec_live_detail_subscribe_btn_bg);
				subscribeBtnIcon.setImageResource(R.drawable.durec_live_detail_subscribe_add_icon);
				subscribeBtnIcon.setAlpha(1.0f);
				subscribeBtnText.setAlpha(1.0f);
				subscribeBtnText.setText(R.string.durec_common_subscribe);
			}
		}
	}

	private void updateSubscribeCount(ChannelInfo channelInfo) {
		if (channelInfo.subscriberCountHidden) {
			subscribeCountView.setVisibility(GONE);
		} else {
			subscribeCountView.setVisibility(VISIBLE);
			// Negative counts are shown as zero, so a count of -1 is formatted as "0".
			long subCount = Math.max(0, channelInfo.subscriberCount);
			subscribeCountView.setText(getContext().getString(R.string.durec_number_subscriber,
					String.valueOf(subCount)));
		}
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.donate_btn:
				if (buttonListener!=null) buttonListener.onDonateClick();
				break;
			case R.id.subscribe_btn:
				// Disabled first so repeat taps do nothing until bindChannel runs again. This
				// happens even when no listener is set.
				subscribeBtn.setEnabled(false);
				if (buttonListener!=null)buttonListener.onSubscribeClick();
				break;
		}
	}

	/**
	 * 设置按钮的监听器监听器
	 */
	public void setOnButtonClickListener(ButtonClickListener listener) {
		buttonListener = listener;
	}

	public interface ButtonClickListener {
		void onSubscribeClick();
		void onDonateClick();
	}
}
