/*
 * Shows a popup announcing a feature, with an icon, a title and a description taken from
 * ResultData in bindData. Unlike the other result popups, it sets no click listener, so tapping
 * its content launches nothing.
 */
package com.tordefen.screenrecorder.screen.recorder.main.scene.result.popup.dialog;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordefen.screenrecorder.screen.recorder.main.scene.result.popup.model.ResultData;

import smart.screen.recoder.screenshot.sound.ImageLoader;
import smart.screen.recoder.screenshot.sound.R;

public class NewFunctionDialog extends BaseResultDialog {
    private ImageView iconView;
    private TextView titleView;
    private TextView descView;

    public NewFunctionDialog(Context context) {
        super(context);
        setContentView(R.layout.durec_record_result_dialog_new_funtion);
        initViews();
    }

    private void initViews() {
        iconView = (ImageView) findViewById(R.id.icon_view);
        titleView = (TextView) findViewById(R.id.title_tv);
        descView = (TextView) findViewById(R.id.desc_tv);
    }

    @Override
    protected void bindData(ResultData resultData) {
        titleView.setText(resultData.title);
        descView.setText(resultData.desc);
        // The smile drawable is both the loading placeholder and the error image, so the icon slot
        // is never left empty.
        ImageLoader.with(getContext())
                .load(resultData.iconUrl)
                .placeholder(R.drawable.durec_emoji_smile)
                .error(R.drawable.durec_emoji_smile)
                .into(iconView);
    }

}
