/*
 * Help screen that shows the game rules and an FAQ as one vertical list. onCreate sets the title
 * and back button and attaches the adapter, then populateItems fills items in a fixed order: seven
 * icon rows of type 1, one section title row of type 0, and four FAQ rows of type 2. The adapter
 * returns each item's type as its view type, which picks one of three layouts and holder classes.
 * The list is built once, in onCreate, and not changed afterward.
 */
package com.tordefen.screenrecorder.screen.recorder.main.athena.personal;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.ads.R;
import com.tordefen.screenrecorder.screen.recorder.BaseActivity;
import com.tordefen.screenrecorder.screen.recorder.main.athena.AthenaBalanceManager;
import com.tordefen.screenrecorder.screen.recorder.main.athena.AthenaUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 玩法介绍
 */
public class AthenaHowToPlayActivity extends BaseActivity {
    /**
     * List order is display order; populateItems is its only writer.
     */
    private List<HowToPlayItem> items = new ArrayList<>();
    private HowToPlayAdapter adapter;
    /**
     * Created lazily on the first onCreateViewHolder from the parent's context, then reused for
     * every row.
     */
    private LayoutInflater inflater;

    @Override
    public String getPageName() {
        return "athena_howtoplay";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.durec_athena_howtoplay_activity);
        TextView title = (TextView) findViewById(smart.screen.recoder.screenshot.sound.R.id.durec_title);
        title.setText(smart.screen.recoder.screenshot.sound.R.string.durec_introduction_to_play);
        findViewById(smart.screen.recoder.screenshot.sound.R.id.durec_back).setOnClickListener(v -> finish());

        RecyclerView recyclerView = (RecyclerView) findViewById(smart.screen.recoder.screenshot.sound.R.id.athena_howtoplay_recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new HowToPlayAdapter();
        recyclerView.setAdapter(adapter);
        // The items are filled after the adapter is attached, so notifyDataSetChanged is what
        // makes the rows appear.
        populateItems();
        adapter.notifyDataSetChanged();
    }

    private void populateItems() {
        addIconItem(R.drawable.durec_athena_icon_join, getString(smart.screen.recoder.screenshot.sound.R.string.durec_join_online_answer_title), getString(smart.screen.recoder.screenshot.sound.R.string.durec_join_online_answer_detail));
        addIconItem(R.drawable.durec_athena_icon_in_time, getString(smart.screen.recoder.screenshot.sound.R.string.durec_in_time_right_answer_title), getString(smart.screen.recoder.screenshot.sound.R.string.durec_in_time_right_answer_detail));
        addIconItem(R.drawable.durec_athena_icon_wrong, getString(smart.screen.recoder.screenshot.sound.R.string.durec_wrong_answer_out_title), getString(smart.screen.recoder.screenshot.sound.R.string.durec_wrong_answer_out_detail));
        addIconItem(R.drawable.durec_athena_icon_all_right, getString(smart.screen.recoder.screenshot.sound.R.string.durec_all_right_title), getString(smart.screen.recoder.screenshot.sound.R.string.durec_all_right_detail));
        addIconItem(R.drawable.durec_athena_icon_no_winner, getString(smart.screen.recoder.screenshot.sound.R.string.durec_no_person_all_right_title), getString(smart.screen.recoder.screenshot.sound.R.string.durec_no_person_all_right_detail));
        // The withdrawal detail embeds the balance through formatCents. It is read once when the
        // screen is created and not refreshed while the screen stays open.
        addIconItem(R.drawable.durec_athena_icon_paypal, getString(smart.screen.recoder.screenshot.sound.R.string.durec_withdrawals_paypal_title), getString(smart.screen.recoder.screenshot.sound.R.string.durec_withdrawals_paypal_detail,
                AthenaUtils.formatCents(AthenaBalanceManager.getBalance())));
        addIconItem(R.drawable.durec_athena_icon_extra_lives, getString(smart.screen.recoder.screenshot.sound.R.string.durec_extra_lives), getString(smart.screen.recoder.screenshot.sound.R.string.durec_extra_lives_detail));
        // Item of type 0 shows the section title
        items.add(new HowToPlayItem());
        // This detail string takes the app name as its format argument.
        addFaqItem(getString(smart.screen.recoder.screenshot.sound.R.string.durec_faq_answer_activity_title), getString(smart.screen.recoder.screenshot.sound.R.string.durec_faq_answer_activity_detail, getString(smart.screen.recoder.screenshot.sound.R.string.app_name)));
        addFaqItem(getString(smart.screen.recoder.screenshot.sound.R.string.durec_cannot_answer_while_title), getString(smart.screen.recoder.screenshot.sound.R.string.durec_cannot_answer_while_detail,
                getString(smart.screen.recoder.screenshot.sound.R.string.durec_recorder_gmail)));
        addFaqItem(getString(smart.screen.recoder.screenshot.sound.R.string.durec_how_to_get_extra_lives_title), getString(smart.screen.recoder.screenshot.sound.R.string.durec_how_to_get_extra_lives_detail));
        // Joins the contact text, a labelled page URL and a labelled email address, separated by
        // newlines, into one detail string.
        String contactDetail = getString(smart.screen.recoder.screenshot.sound.R.string.durec_contact_us_detail) + "\n"
                + getString(smart.screen.recoder.screenshot.sound.R.string.durec_facebook_title) + ":\n"
                + getString(smart.screen.recoder.screenshot.sound.R.string.durec_recorder_facebook_url) + "\n"
                + getString(smart.screen.recoder.screenshot.sound.R.string.durec_email_title) + ":" + getString(smart.screen.recoder.screenshot.sound.R.string.durec_recorder_gmail);
        addFaqItem(getString(smart.screen.recoder.screenshot.sound.R.string.durec_contact_us), contactDetail);
    }

    /**
     * Icon rows are type 1 and use all four fields.
     */
    private void addIconItem(int iconRes, String title, String detail) {
        HowToPlayItem item = new HowToPlayItem();
        item.type = 1;
        item.iconRes = iconRes;
        item.title = title;
        item.content = detail;
        items.add(item);
    }

    /**
     * FAQ rows are type 2. iconRes stays 0 and is never read for them.
     */
    private void addFaqItem(String title, String detail) {
        HowToPlayItem item = new HowToPlayItem();
        item.type = 2;
        item.title = title;
        item.content = detail;
        items.add(item);
    }

    /**
     * type decides the row layout: 0 is the section title (the default), 1 is an icon row and 2 is
     * an FAQ row. A bare new instance is a title row with null text.
     */
    public class HowToPlayItem {
        int type;
        int iconRes;
        String title;
        String content;
    }

    class HowToPlayAdapter extends RecyclerView.Adapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            Context context = parent.getContext();
            if (inflater == null) {
                inflater = LayoutInflater.from(context);
            }
            RecyclerView.ViewHolder viewHolder;
            // Any type other than 1 or 2, including 0, falls through to the title layout.
            if (viewType == 1) {
                View view = inflater.inflate(R.layout.durec_athena_howtoplay_item, parent, false);
                viewHolder = new ItemViewHolder(view);
            } else if (viewType == 2) {
                View view = inflater.inflate(R.layout.durec_athena_howtoplay_faq, parent, false);
                viewHolder = new FaqViewHolder(view);
            } else {
                View view = inflater.inflate(R.layout.durec_athena_howtoplay_title, parent, false);
                viewHolder = new TitleViewHolder(view);
            }
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Title holders are not bound, so a title row shows only what its layout contains.
            HowToPlayItem item = items.get(position);
            if (holder instanceof ItemViewHolder) {
                ((ItemViewHolder)holder).bind(item);
            } else if (holder instanceof FaqViewHolder) {
                ((FaqViewHolder)holder).bind(item);
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * Returning the item's type keeps the view type in step with the branches in
         * onCreateViewHolder.
         */
        @Override
        public int getItemViewType(int position) {
            return items.get(position).type;
        }
    }

    class TitleViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        public TitleViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) findViewById(smart.screen.recoder.screenshot.sound.R.id.athena_howtoplay_title);
        }
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        ImageView iconView;
        TextView titleView;
        TextView descView;
        public ItemViewHolder(View itemView) {
            super(itemView);
            iconView = (ImageView) itemView.findViewById(smart.screen.recoder.screenshot.sound.R.id.athena_howtoplay_item_icon);
            titleView = (TextView) itemView.findViewById(smart.screen.recoder.screenshot.sound.R.id.athena_howtoplay_item_title);
            descView = (TextView) itemView.findViewById(smart.screen.recoder.screenshot.sound.R.id.athena_howtoplay_item_desc);
        }

        public void bind(HowToPlayItem item) {
            iconView.setImageResource(item.iconRes);
            titleView.setText(item.title);
            descView.setText(item.content);
        }
    }

    class FaqViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        TextView contentView;
        public FaqViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(smart.screen.recoder.screenshot.sound.R.id.athena_howtoplay_faq_title);
            contentView = (TextView) itemView.findViewById(smart.screen.recoder.screenshot.sound.R.id.athena_howtoplay_faq_content);
        }

        public void bind(HowToPlayItem item) {
            titleView.setText(item.title);
            contentView.setText(item.content);
        }
    }
}
