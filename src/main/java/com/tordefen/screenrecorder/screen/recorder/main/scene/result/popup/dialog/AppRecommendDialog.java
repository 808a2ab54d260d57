/*
 * Shows an app-recommendation popup over a recording result. The constructor inflates the layout
 * and looks up the icon, title, description and ad-mark views, and bindData fills them from a
 * ResultData. A tap anywhere on rootView closes the popup and then runs the launcher in
 * data.config, but only when data, its config and the launcher are all set.
 */
package com.tordefen.screenrecorder.screen.recorder.main.scene.result.popup.dialog;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordefen.screenrecorder.screen.recorder.main.scene.result.popup.model.ResultData;

import smart.screen.recoder.screenshot.sound.ImageLoader;
import smart.screen.recoder.screenshot.sound.R;

public class AppRecommendDialog extends BaseResultDialog implements View.OnClickListener {
    private ImageView iconView;
    private TextView titleView;
    private TextView descView;
    private View adMarkView;

    public AppRecommendDialog(Context context) {
        super(context);
        // The layout must be set before initViews, because findViewById finds nothing until the
        // dialog has content.
        setContentView(R.layout.durec_record_result_dialog_app_recommend);
        initViews();
    }

    private void initViews() {
        iconView = (ImageView) findViewById(R.id.icon_view);
        titleView = (TextView) findViewById(R.id.title_tv);
        descView = (TextView) findViewById(R.id.desc_tv);
        adMarkView = findViewById(R.id.ad_mark_view);

        rootView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Closing comes before the null checks, so every tap dismisses the popup even when there
        // is nothing to launch.
        close();
        if (data != null && data.config != null && data.config.launcher != null) {
            data.config.launcher.launch(getContext());
        }
    }

    @Override
    protected void bindData(ResultData resultData) {
        titleView.setText(resultData.title);
        descView.setText(resultData.desc);
        // GONE rather than INVISIBLE, so a hidden mark takes no layout space.
        adMarkView.setVisibility(resultData.showAdMark ? View.VISIBLE : View.GONE);
        ImageLoader.with(getContext())
                .load(resultData.iconUrl)
                .placeholder(R.drawable.durec_local_app_placeholder)
                .error(R.drawable.durec_local_app_placeholder)
                .into(iconView);
    }
}
