/*
 * Builds a brush settings panel from an inflated layout that holds a color picker, a size seek bar
 * and a close button. Color choices and size changes are written to BrushSettings first and then
 * passed to an optional ConfigChangeListener. Shortly after construction, the seek bar is reset
 * from the saved size and color.
 */
package com.tordefen.screenrecorder.screen.recorder.main.brush;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.facebook.ads.R;

public class ConfigView extends FrameLayout {
    private ColorView colorView;
    private ColorfulSeekBar seekBar;
    private View closeButton;
    private ConfigChangeListener changeListener;

    public ConfigView(Context context) {
        super(context);
        init(context);
    }

    public ConfigView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ConfigView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Inflating with this view as parent attaches the layout here, so the three children are
        // found inside it.
        ViewGroup content = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.durec_brush_config, this);
        colorView = (ColorView) content.findViewById(smart.screen.recoder.screenshot.sound.R.id.durec_brush_config_colorview);
        seekBar = (ColorfulSeekBar) content.findViewById(smart.screen.recoder.screenshot.sound.R.id.durec_brush_config_seekbar);
        closeButton = content.findViewById(smart.screen.recoder.screenshot.sound.R.id.durec_brush_config_close);
        // A preview only recolours the seek bar; only a confirmed pick is saved and forwarded to
        // the listener.
        colorView.setOnColorPickListener(new ColorView.ColorPickListener() {
            @Override
            public void onColorPreview(int color) {
                seekBar.setColor(color);
            }

            @Override
            public void onColorPicked(int color) {
                BrushSettings.setColor(color);
                if (changeListener != null) {
                    changeListener.onColorPicked(color);
                }
            }
        });

        seekBar.setOnSeekBarChangeListener(new ColorfulSeekBar.SeekBarChangeListener() {
            @Override
            public void onProgressChanged(ColorfulSeekBar seekBar, int progress) {
                // Each progress change is saved as the brush size and forwarded at once, with no
                // separate commit step.
                BrushSettings.setSize(progress);
                if (changeListener != null) {
                    changeListener.onSizeChanged(progress);
                }
            }
        });

        // The saved size and color are applied 100 ms later from the seek bar's message queue, not
        // during construction, so until then the seek bar shows its layout defaults.
        seekBar.postDelayed(new Runnable() {
            @Override
            public void run() {
                seekBar.setSize(BrushSettings.getSize());
                seekBar.setColor(BrushSettings.getColor());
            }
        }, 100);
    }

    public void setOnCloseClickListener(OnClickListener listener) {
        // If the layout has no close view, the listener is ignored without error.
        if (closeButton != null) {
            closeButton.setOnClickListener(listener);
        }
    }

    public void setConfigChangeListener(ConfigChangeListener l) {
        // Only one listener is kept, so a new one replaces the old; null is allowed because each
        // callback checks for it.
        this.changeListener = l;
    }

    public interface ConfigChangeListener {
        void onSizeChanged(int size);

        void onColorPicked(int pickedColor);
    }
}
