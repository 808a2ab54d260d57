/*
 * Wraps an inflated full-screen overlay that combines a color strip, two color preview swatches
 * and a font picker, and forwards the user's choices to a PanelListener. The overlay starts hidden
 * (GONE). attachTo adds it to a container, showWithColor makes it visible and seeds the strip and
 * the font picker, and tapping the backdrop or the OK control hides it again. While a finger is on
 * the strip, a floating preview swatch follows the touch x just above the strip and disappears on
 * release.
 */
package com.tordefen.screenrecorder.screen.recorder.main.videos.edit.activities.caption;

import android.content.Context;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.facebook.ads.R;
import com.tordefen.screenrecorder.screen.recorder.main.recorder.floatingwindow.FloatingWindowUtils;
import com.tordefen.screenrecorder.screen.recorder.main.videos.edit.activities.caption.font.FontView;
import com.tordefen.screenrecorder.screen.recorder.main.videos.edit.activities.caption.font.FontWrapper;
import com.tordefen.screenrecorder.screen.recorder.ui.FontTextView;

public class ColorPickerPanel {
    private final ViewGroup panel;
    private final ColorView colorPicker;
    private FontView fontPicker;
    private final Context context;

    private int margin;
    private PanelListener listener;

    public ColorPickerPanel(Context context) {
        this.context = context;
        // This is the vertical gap, in pixels, between the floating preview's bottom edge and the
        // top of the color strip.
        margin = context.getResources().getDimensionPixelSize(R.dimen.durec_color_picker_cursor_margin);
        final ViewGroup group = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.durec_caption_color_panel, null);
        group.setVisibility(View.GONE);
        // A click on the overlay backdrop, outside any child that consumes clicks, hides the whole
        // panel.
        group.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });

        final ColorPreviewView cursorPreview = (ColorPreviewView) group.findViewById(smart.screen.recoder.screenshot.sound.R.id.color_picker_cursor);
        cursorPreview.setEdgeLineWidth(FloatingWindowUtils.dpToPx(this.context, 1.5f));
        cursorPreview.setEdgeLineColor(this.context.getResources().getColor(smart.screen.recoder.screenshot.sound.R.color.durec_cloud_video_item_disabled_color));
        cursorPreview.setup();
        final ColorPreviewView pickedPreview = (ColorPreviewView) group.findViewById(smart.screen.recoder.screenshot.sound.R.id.picked_color);
        pickedPreview.setEdgeLineWidth(FloatingWindowUtils.dpToPx(this.context, 1.5f));
        pickedPreview.setEdgeLineColor(this.context.getResources().getColor(smart.screen.recoder.screenshot.sound.R.color.durec_cloud_video_item_disabled_color));
        pickedPreview.setup();

        colorPicker = (ColorView) group.findViewById(smart.screen.recoder.screenshot.sound.R.id.color_picker);
        colorPicker.setShowCursor(true);
        // Each color change, whether from a touch or from setColor, updates both swatches and
        // reaches the listener. onColorPickDone is ignored here.
        colorPicker.setOnColorPickListener(new ColorView.ColorPickListener() {
            @Override
            public void onColorPicked(int color, boolean byUser) {
                cursorPreview.setPreviewColor(color);
                pickedPreview.setPreviewColor(color);
                if (listener != null) {
                    listener.onColorSelected(color);
                }
            }

            @Override
            public void onColorPickDone(int color, boolean byUser) {
            }
        });
        colorPicker.setOnPressDownListener(new ColorView.PressDownListener() {
            @Override
            public void onPressDown(int x, int y) {
                // The preview is placed first and then slides up from one own-height below its
                // final spot into place.
                moveCursorTo(x);
                cursorPreview.setVisibility(View.VISIBLE);
                cursorPreview.setTranslationY(cursorPreview.getHeight());
                cursorPreview.animate().translationY(0).start();
            }

            @Override
            public void onPressMove(int x, int y) {
                moveCursorTo(x);
            }

            @Override
            public void onPressUp(int x, int y) {
                moveCursorTo(x);
                cursorPreview.setVisibility(View.GONE);
            }

            // This assumes the preview's parent is a FrameLayout. For example, with a group height
            // of 1000, the strip at (20, 800), a margin of 10, x = 100 and a preview width of 40,
            // the bottomMargin is 210, which puts the preview's bottom at 790. The leftMargin is
            // 100, which centres the preview on the touch.
            void moveCursorTo(int x) {
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) cursorPreview.getLayoutParams();
                Point location = getRelativeLocation(colorPicker, group);
                params.bottomMargin = group.getHeight() - location.y + margin;
                params.leftMargin = location.x + x - cursorPreview.getWidth() / 2;
                cursorPreview.setLayoutParams(params);
            }
        });

        fontPicker = (FontView) group.findViewById(smart.screen.recoder.screenshot.sound.R.id.fontPicker);
        fontPicker.setOnFontPickerClickListener(new FontView.FontPickerListener() {
            @Override
            public void onFontPicked(FontWrapper font) {
                if (listener != null) {
                    listener.onFontSelected(font);
                }
            }
        });
        ((FontTextView) group.findViewById(smart.screen.recoder.screenshot.sound.R.id.colorOK)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });
        // The panel fills its container, so its backdrop covers everything beneath it while it is
        // visible.
        group.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        this.panel = group;
    }

    public void setTypeface(String typeface) {
        fontPicker.setSelectedTypeface(typeface);
    }

    /**
     * Needs to be called once before showWithColor for the panel to appear. Calling it again with
     * another container adds the same view a second time.
     */
    public void attachTo(ViewGroup container) {
        container.addView(panel);
    }

    /**
     * Once the strip has been sized, ColorView.setColor calls onColorPicked. So showing the panel
     * also sends the given color to listener.onColorSelected and to both swatches.
     */
    public void showWithColor(int color, String typeface) {
        panel.setVisibility(View.VISIBLE);
        colorPicker.setColor(color);
        fontPicker.setSelectedTypeface(typeface);
    }

    public void hide() {
        panel.setVisibility(View.GONE);
    }

    public void setListener(PanelListener l) {
        this.listener = l;
    }

    public boolean isShowing() {
        return panel.getVisibility() == View.VISIBLE;
    }

    public interface PanelListener {
        void onColorSelected(int color);

        void onFontSelected(FontWrapper font);
    }

    /**
     * Subtracts the parent's window position from the view's. For example, a view at (50, 300)
     * inside a parent at (0, 100) gives (50, 200).
     */
    public static Point getRelativeLocation(View v, ViewGroup parent) {
        int[] srcLocation = new int[2];
        int[] desLocation = new int[2];
        v.getLocationInWindow(srcLocation);
        parent.getLocationInWindow(desLocation);
        return new Point(srcLocation[0] - desLocation[0], srcLocation[1] - desLocation[1]);
    }

    public FontWrapper getDefaultTypeface() {
        return fontPicker.getDefaultTypefaceWrapper();
    }
}
