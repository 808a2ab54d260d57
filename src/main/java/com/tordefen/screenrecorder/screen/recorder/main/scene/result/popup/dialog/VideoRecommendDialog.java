/*
 * Shows a video-recommendation popup with a thumbnail and a description. bindData fills both from
 * ResultData, and a tap on rootView closes the popup, then runs data.config.launcher when data,
 * config and launcher are all set.
 */
package com.tordefen.screenrecorder.screen.recorder.main.scene.result.popup.dialog;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordefen.screenrecorder.screen.recorder.main.scene.result.popup.model.ResultData;

import smart.screen.recoder.screenshot.sound.ImageLoader;
import smart.screen.recoder.screenshot.sound.R;

public class VideoRecommendDialog extends BaseResultDialog implements View.OnClickListener {

    private ImageView thumbView;
    private TextView descView;

    public VideoRecommendDialog(Context context) {
        super(context);
        setContentView(R.layout.durec_record_result_dialog_video_recommend);
        initViews();
    }

    private void initViews() {
        thumbView = (ImageView) findViewById(R.id.thumb_view);
        // The description view is looked up by the id description, not desc_tv as in the other
        // result popups.
        descView = (TextView) findViewById(R.id.description);

        rootView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        close();
        // Each link is checked, because the dialog may be tapped before bindData has run or with
        // data that has no launcher.
        if (data != null && data.config != null && data.config.launcher != null) {
            data.config.launcher.launch(getContext());
        }
    }

    @Override
    protected void bindData(ResultData resultData) {
        descView.setText(resultData.desc);
        // The thumbnail comes from bannerUrl, since ResultData is read for no separate thumbnail
        // field here.
        ImageLoader.with(getContext())
                .load(resultData.bannerUrl)
                .placeholder(R.drawable.durec_local_video_placeholder)
                .error(R.drawable.durec_local_video_placeholder)
                .into(thumbView);
    }

}
