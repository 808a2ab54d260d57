/*
 * Shows a toast-style guide with a duration of 5000 and a scene-specific message on a white view
 * whose content is pushed down by half the screen height. A tap anywhere on the view, or on its
 * small button, records the guide as shown, posts the scene guide notification, dismisses the
 * toast and reports the click for the scene type.
 */
package com.tordefen.screenrecorder.screen.recorder.main.scene.guide;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.facebook.ads.R;
import com.tordefen.screenrecorder.screen.recorder.DuRecorderApplication;
import com.tordefen.screenrecorder.screen.recorder.ui.BaseToast;
import com.tordefen.screenrecorder.screen.recorder.ui.notification.NotificationPoster;
import com.tordefen.screenrecorder.screen.recorder.utils.ScreenUtils;

public class SceneGuideDialog extends BaseToast implements View.OnClickListener {
    private TextView messageView;
    private String message;
    private String type;

    /**
     * message and type must be assigned before setView(createView()), because bindViews reads
     * message while building the view and onClick later reports type. The view is inflated from
     * the context stored by super(context).
     */
    public SceneGuideDialog(Context context, String message, String type) {
        super(context);
        this.message = message;
        this.type = type;
        setDuration(5000);
        setView(createView());
    }

    @Override
    protected String getPageName() {
        return "进入三方app的场景化弹窗";
    }

    private View createView() {
        View customView = LayoutInflater.from(context).inflate(R.layout.durec_cn_notification_layout, null);
        // The top padding is half the screen height, so on a screen 2000 pixels tall the content
        // starts 1000 pixels down.
        customView.findViewById(smart.screen.recoder.screenshot.sound.R.id.durec_cn_normal_layout)
                .setPadding(0, ScreenUtils.getScreenHeight(context) / 2, 0, 0);
        customView.setBackgroundColor(Color.WHITE);
        customView.setOnClickListener(this);
        bindViews(customView);
        return customView;
    }

    private void bindViews(View view) {
        messageView = (TextView) view.findViewById(smart.screen.recoder.screenshot.sound.R.id.durec_cn_content);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        messageView.setText(message);

        view.findViewById(smart.screen.recoder.screenshot.sound.R.id.durec_cn_title).setVisibility(View.GONE);
        ((TextView) view.findViewById(smart.screen.recoder.screenshot.sound.R.id.durec_cn_small_button)).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        DuRecorderApplication.getAppContext().setGuideShown(true, "scene_guide");
        NotificationPoster.postNotification(context.getApplicationContext(), "SCENE_GUIDE");
        dismiss();
        SceneGuideMonitor.reportClick(type);
    }
}
