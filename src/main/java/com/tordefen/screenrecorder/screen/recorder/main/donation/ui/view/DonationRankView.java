/*
 * Keeps every donation in one list sorted by amount, largest first, and rebuilds the top line and
 * all rows after each addition or scroll step. Scrolling only rotates which donor is drawn first;
 * ranks still come from list positions. A Runnable that reposts itself on the view's queue drives
 * the rotation.
 */
package com.tordefen.screenrecorder.screen.recorder.main.donation.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tordefen.screenrecorder.screen.recorder.main.donation.model.DonationInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import smart.screen.recoder.screenshot.sound.R;

/**
 * The donation leaderboard shown over a live: the top donation on its own line (when shown), then the donors by
 * amount. While running, the list scrolls one donor every few seconds.
 */
public class DonationRankView extends LinearLayout {
    private static final long SCROLL_MS = 2000;
    private final List<DonationInfo> donations = new ArrayList<>();
    private final TextView topView;
    private final LinearLayout listView;
    /**
     * Rotation offset into donations; with 3 donors and first = 1 the rows read ranks 2, 3, 1.
     */
    private int first;
    private final Runnable scroll = new Runnable() {
        @Override
        public void run() {
            first = (first + 1) % donations.size();
            refresh();
            postDelayed(this, SCROLL_MS);
        }
    };

    public DonationRankView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        topView = new TextView(context);
        listView = new LinearLayout(context);
        listView.setOrientation(VERTICAL);
        topView.setTextColor(Color.WHITE);
        addView(topView);
        addView(listView);
    }

    public void setTopDonationAreaVisible(boolean visible) {
        topView.setVisibility(visible ? VISIBLE : GONE);
    }

    public void addDonation(DonationInfo info) {
        int i = 0;
        // The >= puts a new donation after existing ones of equal amount, so among ties the
        // earlier donor ranks higher: 10, 5 plus a new 5 gives 10, 5, 5(new).
        while (i < donations.size() && donations.get(i).getAmount() >= info.getAmount()) {
            i++;
        }
        donations.add(i, info);
        refresh();
    }

    public void setRunning(boolean running) {
        // Removing first keeps a second setRunning(true) from queueing a second loop. With an
        // empty list nothing is posted, and a later addDonation does not start scrolling by
        // itself.
        removeCallbacks(scroll);
        if (running && !donations.isEmpty()) {
            postDelayed(scroll, SCROLL_MS);
        }
    }

    private void refresh() {
        // Called only once the list is non-empty; the top line always shows the largest donation,
        // whatever the rotation.
        DonationInfo top = donations.get(0);
        topView.setText(getContext().getString(R.string.durec_donation_top, top.getName(), amount(top)));
        listView.removeAllViews();
        for (int n = 0; n < donations.size(); n++) {
            int rank = (first + n) % donations.size();
            TextView row = new TextView(getContext());
            row.setTextColor(Color.WHITE);
            row.setText((rank + 1) + ". " + donations.get(rank).getName() + "  $" + amount(donations.get(rank)));
            listView.addView(row);
        }
    }

    private static String amount(DonationInfo info) {
        return String.format(Locale.US, "%.2f", info.getAmount());
    }
}
