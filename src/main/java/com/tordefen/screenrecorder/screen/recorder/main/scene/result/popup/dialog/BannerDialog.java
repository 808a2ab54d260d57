/*
 * Shows a result popup made of a single banner image. bindData loads resultData.bannerUrl into it,
 * and a tap anywhere on rootView closes the popup, then runs data.config.launcher if the whole
 * chain is non-null.
 */
package com.tordefen.screenrecorder.screen.recorder.main.scene.result.popup.dialog;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.tordefen.screenrecorder.screen.recorder.main.scene.result.popup.model.ResultData;

import smart.screen.recoder.screenshot.sound.ImageLoader;
import smart.screen.recoder.screenshot.sound.R;

public class BannerDialog extends BaseResultDialog implements View.OnClickListener {
    private ImageView bannerView;

    public BannerDialog(Context context) {
        super(context);
        setContentView(R.layout.durec_record_result_dialog_banner);
        initViews();
    }

    private void initViews() {
        bannerView = (ImageView) findViewById(R.id.banner_image);

        // The listener is on the whole root, not just the image, so any tap inside the popup
        // counts.
        rootView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        close();
        if (data != null && data.config != null && data.config.launcher != null) {
            data.config.launcher.launch(getContext());
        }
    }

    @Override
    protected void bindData(ResultData resultData) {
        // The video placeholder shows while the image loads and stays if loading fails.
        ImageLoader.with(getContext())
                .load(resultData.bannerUrl)
                .placeholder(R.drawable.durec_local_video_placeholder)
                .error(R.drawable.durec_local_video_placeholder)
                .into(bannerView);
    }
}
