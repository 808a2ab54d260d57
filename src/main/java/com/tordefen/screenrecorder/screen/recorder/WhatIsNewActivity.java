/*
 * Full-screen release-notes page started for a result. onCreate fills the notes from a string
 * array and sets the text block's top margin from the screen measure. On the first pre-draw pass
 * it centres the block in the gap above the button. The button, back and a leftward fling all go
 * through finishWithAnimation, which finishes, sets the exit transition and reports the end event.
 * shouldShow returns false unconditionally.
 */
package com.tordefen.screenrecorder.screen.recorder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tordefen.screenrecorder.screen.recorder.config.AppSettings;
import com.tordefen.screenrecorder.screen.recorder.report.ReportManager;
import com.tordefen.screenrecorder.screen.recorder.utils.LogUtils;
import com.tordefen.screenrecorder.screen.recorder.utils.ScreenUtils;

import smart.screen.recoder.screenshot.sound.R;

public class WhatIsNewActivity extends BaseActivity implements View.OnClickListener {
    private static boolean enabled = true;
    private Button goItButton;
    private TextView notesText;
    private LinearLayout contentLayout;
    private GestureDetector gestureDetector;
    private boolean useAppNameFormat = false;

    private GestureDetector.OnGestureListener gestureListener = new GestureDetector.OnGestureListener() {

        @Override
        public void onShowPress(MotionEvent e) {

        }

        @Override
        public boolean onDown(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {

        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // Either event may be null; such a fling is treated as not handled.
            if (e1 == null || e2 == null) {
                return false;
            }
            LogUtils.log("WhatIsNewActivity", "the velocityX  = " + velocityX);
            // A fling counts only when the horizontal travel exceeds the system touch slop and
            // velocityX is negative (leftward). Example: 100 px of travel at -2000 px/s closes the
            // page, while a rightward fling of any length returns false.
            if (Math.abs(e1.getX() - e2.getX()) > ViewConfiguration.get(WhatIsNewActivity.this).getScaledTouchSlop() && velocityX < 0) {
                //往左滑动
                finishWithAnimation();
            } else {
                return false;
            }
            return true;
        }
    };

    public static void startForResult(Context context, int requestCode) {
        // startActivityForResult needs an Activity. Any other context does nothing and leaves the
        // show flag set.
        if (context instanceof Activity) {
            Intent i = new Intent(context, WhatIsNewActivity.class);
            ((Activity) context).startActivityForResult(i, requestCode);
            // The flag is cleared once the page is launched, so it is not offered again.
            AppSettings.setShowWhatIsNew(false);
        }
    }

    /**
     * 是否该显示版本 what is new 页
     *
     * @param context A context.
     * @return True if should. otherwise false.
     */
    public static boolean shouldShow(final Context context) {
        // Always false, so callers that consult it never open the page.
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.durec_what_is_new_layout);
        notesText = (TextView) findViewById(R.id.durec_what_is_new_text);
        // useAppNameFormat keeps its initial false value, so getWhatsNewText supplies the text
        // here.
        notesText.setText(useAppNameFormat ? getFormattedWhatsNewText() : getWhatsNewText());
        goItButton = (Button) findViewById(R.id.durec_what_go_it_btn);
        contentLayout = (LinearLayout) findViewById(R.id.durec_what_text_content);
        gestureDetector = new GestureDetector(this, gestureListener);

        // The base margin is set before the pre-draw pass, so the later centring adds to it
        // instead of replacing it.
        adjustContentMargin();
        goItButton.setOnClickListener(this);
        setupLayoutOnPreDraw();

        reportPage("newpage_show");
    }

    /**
     * Joins the array items with newlines and then removes the trailing one. Example: ["A","B"]
     * builds "A\nB\n" and returns "A\nB". An empty array returns "".
     */
    private String getWhatsNewText() {
        String[] whatsNewTexts = getResources().getStringArray(R.array.durec_whatsnew_text);
        StringBuilder whatNewText = new StringBuilder();
        for (String text : whatsNewTexts) {
            whatNewText.append(text);
            whatNewText.append("\n");
        }
        // The length check keeps an empty array from reaching lastIndexOf and deleteCharAt.
        if (whatNewText.length() > 0) {
            int lastIndex = whatNewText.lastIndexOf("\n");
            if (lastIndex >= 0 && lastIndex < whatNewText.length()) {
                whatNewText.deleteCharAt(lastIndex);
            }
        }
        return whatNewText.toString();
    }

    private String getFormattedWhatsNewText() {
        String[] whatsNewTexts = getResources().getStringArray(R.array.durec_whatsnew_text);
        StringBuilder whatNewText = new StringBuilder();
        for (int i = 0; i < whatsNewTexts.length; i++) {
            String item = whatsNewTexts[i];
            // Only the third item (index 2) is used as a format string, with the app name as its
            // single argument. Other items are appended unchanged.
            if (i == 2) {
                whatNewText.append(String.format(item, getString(R.string.app_name)));
            } else {
                whatNewText.append(item);
            }
            whatNewText.append("\n");
        }
        if (whatNewText.length() > 0) {
            int lastIndex = whatNewText.lastIndexOf("\n");
            if (lastIndex >= 0 && lastIndex < whatNewText.length()) {
                whatNewText.deleteCharAt(lastIndex);
            }
        }
        return whatNewText.toString();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Activity.onTouchEvent receives only touches that no view consumed, so gestures on the
        // button never reach the detector.
        return gestureDetector.onTouchEvent(event);
    }

    @Override
    public String getPageName() {
        return "What's New页面";
    }

    @Override
    public void onClick(View v) {
        if (v == goItButton) {
            finishWithAnimation();
        }
    }

    private void finishWithAnimation() {
        finish();
        // Called right after finish so the exit transition applies to this close.
        overridePendingTransition(0, com.facebook.ads.R.anim.durec_exit);
        reportPage("newpage_end");
    }

    @Override
    public void onBackPressed() {
        finishWithAnimation();
    }

    private void adjustContentMargin() {
        // The top margin is 60% of the getScreenSize value, truncated by the int cast. For
        // example, 1920 gives 1152.
        float wholeHeight = ScreenUtils.getScreenSize(this);
        int newTopMargin = (int) (wholeHeight * 0.6f);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) contentLayout.getLayoutParams();
        params.topMargin = newTopMargin;
        contentLayout.setLayoutParams(params);
    }

    private void setupLayoutOnPreDraw() {
        contentLayout.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Removing the listener first makes the centring run only once. Otherwise each
                // redraw would add to the margin again.
                contentLayout.getViewTreeObserver().removeOnPreDrawListener(this);
                final int contentHeight = contentLayout.getHeight();
                final float contentY = contentLayout.getY();
                final float bottomY = goItButton.getY();
                // The gap runs from the top of the text block to the top of the button. Example:
                // block at y=1152 with height 300 and button at y=1700 gives a gap of 548. The
                // margin then grows by (548-300)/2 = 124, to 1276. If the block already fills the
                // gap, nothing changes.
                float availableHeight = bottomY - contentY;
                if (availableHeight > 0 && contentHeight < availableHeight) {
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) contentLayout.getLayoutParams();
                    params.topMargin = (int) ((availableHeight - contentHeight) / 2.0f) + params.topMargin;
                    contentLayout.setLayoutParams(params);
                }
                // Returning true lets this frame draw. The changed layout params take effect on
                // the layout pass that setLayoutParams requests.
                return true;
            }
        });
    }

    private void reportPage(String detailItem) {
        ReportManager.reportEvent("record_details", detailItem, null);
    }
}
