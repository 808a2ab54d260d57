/*
 * Two-page onboarding guide in a ViewPager with a spring indicator. Back presses and advancePage
 * move from the first page to the second, and finish from the second. Reaching the second page
 * locks swiping. On finish, if the app is not yet marked launched, it marks it, checks
 * permissions, notifies HomeActivity and may broadcast the heads-up guide. With the key "welcome",
 * it also closes when a matching quit broadcast arrives.
 */
package com.tordefen.screenrecorder.screen.recorder;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tordefen.screenrecorder.screen.recorder.config.AppSettings;
import com.tordefen.screenrecorder.screen.recorder.main.HomeActivity;
import com.tordefen.screenrecorder.screen.recorder.main.live.common.guide.indicator.SpringIndicator;
import com.tordefen.screenrecorder.screen.recorder.main.recorder.permission.PermissionHelper;
import com.tordefen.screenrecorder.screen.recorder.report.ReportManager;
import com.tordefen.screenrecorder.screen.recorder.ui.DuRecorderViewPager;

import smart.screen.recoder.screenshot.sound.R;

public class WelcomeActivity extends QuitAwareActivity
        implements ViewPager.OnPageChangeListener {
    private GuidePagerAdapter pagerAdapter;
    private DuRecorderViewPager viewPager;
    private SpringIndicator indicator;

    @Override
    protected String getAffinityKey() {
        return "welcome";
    }

    @Override
    public String getPageName() {
        return "引导页";
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, WelcomeActivity.class);
        // NEW_TASK lets callers start the guide from a non-activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.durec_layout_welcome);
        pagerAdapter = new GuidePagerAdapter(getSupportFragmentManager());
        viewPager = (DuRecorderViewPager) findViewById(R.id.container);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(this);
        indicator = (SpringIndicator) findViewById(R.id.welcome_guide_indicator);
        // Two positions starting at index 0, matching the adapter's getCount of 2.
        indicator.init(2, 0);

        // Records the first page shown; the second page is reported from onPageSelected().
        ReportManager.reportEvent("record_details", "guide_show", "1");
    }

    @Override
    public void finish() {
        // The exit transition is set right after super.finish so the platform applies it to this
        // close.
        super.finish();
        reportGuideEnd();
        overridePendingTransition(0, com.facebook.ads.R.anim.durec_exit);
        // The block runs only while the app is not marked launched. Setting the flag first means a
        // later finish, for example from a quit broadcast, skips it.
        if (!DuRecorderApplication.isLaunched()) {
            DuRecorderApplication.getAppContext()
                    .setLaunched(true, "launcher");
            PermissionHelper.checkPermissions(this);
            HomeActivity.onGuideFinished();

            if (AppSettings.shouldShowHeadsUpGuide()) {
                Intent intent = new Intent(
                        "com.tordefen.screenrecorder.rec.notification.guide.heads.up");
                LocalBroadcastManager
                        .getInstance(this)
                        .sendBroadcast(intent);
                // The flag is cleared after sending, so the heads-up broadcast goes out only once.
                AppSettings.setShowHeadsUpGuide(false);
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Passes the fractional offset so the indicator follows the swipe between the two
        // positions.
        indicator.onScroll(position, positionOffset);
    }

    @Override
    public void onPageSelected(int position) {
        // Once page 1 is selected, swiping is turned off, so the user cannot return to page 0.
        // Only finish leaves this page, and its guide_show "2" event is recorded here.
        if (position == 1) {
            viewPager.setScrollable(false);
            ReportManager.reportEvent("record_details", "guide_show", "2");
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onBackPressed() {
        // Back on the first page advances rather than closing, so back cannot skip the guide from
        // page 0.
        if (viewPager.getCurrentItem() == 0) {
            viewPager.setCurrentItem(1);
        } else {
            finish();
        }
    }

    /**
     * Same navigation as onBackPressed, for callers outside the activity.
     */
    public void advancePage() {
        if (viewPager.getCurrentItem() == 0) {
            viewPager.setCurrentItem(1);
        } else {
            finish();
        }
    }

    private void reportGuideEnd() {
        ReportManager.reportEvent("record_details", "guide_end", null);
    }

    public class GuidePagerAdapter extends FragmentPagerAdapter {

        public GuidePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // getCount is 2, so the placeholder branch is reached only if a position beyond 1 is
            // requested.
            if (position == 0) {
                return WelcomeFirstFragment.newInstance();
            } else if (position == 1) {
                return WelcomeSecondFragment.newInstance();
            } else {
                return PlaceholderFragment.create();
            }
        }

        @Override
        public int getCount() {
            return 2;
        }
    }

    /**
     * Fragment whose view is an empty TextView, returned by the adapter for any position above 1.
     */
    public static class PlaceholderFragment extends Fragment {

        public static PlaceholderFragment create() {
            return new PlaceholderFragment();
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return new TextView(getContext());
        }
    }
}
