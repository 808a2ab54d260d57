/*
 * A builder packs the components, frame, orientation, camera and microphone choices as intent
 * extras and starts this activity. onCreate reads them back and adds one white text label per item
 * to a LinearLayout that stands in for the frame: first each component, then the camera and the
 * microphone when asked.
 */
package com.tordefen.screenrecorder.screen.recorder.main.live.platforms.youtube.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tordefen.screenrecorder.screen.recorder.BaseActivity;
import com.tordefen.screenrecorder.screen.recorder.TitleBar;

import java.util.ArrayList;

import smart.screen.recoder.screenshot.sound.R;

/** Shows where the live's components (overlays) sit on the stream's frame, in the live's orientation. */
public class LiveComponentLocationActivity extends BaseActivity {

    /** What the page shows: the components (ids), the frame, the orientation, the camera and the microphone. */
    public static class ComponentLocationBuilder {
        /**
         * Collects the extras; the target class is set only in start, so the builder can be filled
         * first.
         */
        private final Intent intent = new Intent();

        public ComponentLocationBuilder setComponents(ArrayList<Integer> components) {
            intent.putIntegerArrayListExtra("components", components);
            return this;
        }

        public ComponentLocationBuilder setShowFrame(boolean show) {
            intent.putExtra("show_frame", show);
            return this;
        }

        public ComponentLocationBuilder setLandscape(boolean landscape) {
            intent.putExtra("landscape", landscape);
            return this;
        }

        public ComponentLocationBuilder setShowCamera(boolean show) {
            intent.putExtra("show_camera", show);
            return this;
        }

        public ComponentLocationBuilder setShowMic(boolean show) {
            intent.putExtra("show_mic", show);
            return this;
        }

        public void start(Context context) {
            // FLAG_ACTIVITY_NEW_TASK lets start be called with a non-activity context such as the
            // application.
            intent.setClass(context, LiveComponentLocationActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.durec_live_component_location);
        TitleBar.create(this).setTitle(R.string.durec_live_components).setBackListener(this::finish);
        Intent intent = getIntent();
        LinearLayout frame = findViewById(R.id.live_component_frame);
        // Resource id 0 removes the background, so the frame colour appears only when show_frame
        // is true.
        frame.setBackgroundResource(intent.getBooleanExtra("show_frame", false) ? R.color.durec_live_preview_bg : 0);
        // Landscape lays the labels out side by side; portrait, the default, stacks them.
        frame.setOrientation(intent.getBooleanExtra("landscape", false) ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
        // Callers must set components through setComponents, because the loop below reads this
        // list directly.
        ArrayList<Integer> components = intent.getIntegerArrayListExtra("components");
        for (int component : components) {
            // Each id is formatted into the durec_live_component string, so ids 3 and 5 give two
            // labels in that order.
            addLabel(frame, getString(R.string.durec_live_component, component));
        }
        if (intent.getBooleanExtra("show_camera", false)) {
            addLabel(frame, getString(R.string.durec_live_component_camera));
        }
        if (intent.getBooleanExtra("show_mic", false)) {
            addLabel(frame, getString(R.string.durec_live_component_mic));
        }
    }

    private void addLabel(LinearLayout frame, String text) {
        TextView label = new TextView(this);
        label.setText(text);
        label.setTextColor(getResources().getColor(R.color.durec_white));
        // setPadding takes pixels, so this 16 is not scaled by screen density.
        label.setPadding(16, 16, 16, 16);
        frame.addView(label);
    }

    @Override
    public String getPageName() {
        return "live component location";
    }
}
