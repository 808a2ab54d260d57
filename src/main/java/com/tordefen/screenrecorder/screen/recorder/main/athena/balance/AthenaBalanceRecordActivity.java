/*
 * Shows a paged, endlessly scrolling list of balance records, with withdrawal status icons and
 * titles on each row. onCreate wires a RecyclerView whose adapter reads straight from the records
 * list, then loads page 0; a scroll listener asks for the next page as the end nears. Each loaded
 * page is appended to records, and the server's page info sets currentPage and marks allLoaded.
 * The loading flag blocks overlapping requests. emptyView serves as both the full-screen loading
 * view and the empty state, while loadingMoreView shows loads of later pages.
 */
package com.tordefen.screenrecorder.screen.recorder.main.athena.balance;

import android.content.Context;
import android.content.Intent;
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
import com.tordefen.screenrecorder.screen.recorder.main.athena.AthenaUtils;
import com.tordefen.screenrecorder.screen.recorder.main.athena.api.balance.model.BalancePageInfo;
import com.tordefen.screenrecorder.screen.recorder.main.athena.api.balance.model.BalanceRecordResponse.BalanceRecordItem;
import com.tordefen.screenrecorder.screen.recorder.main.videos.feed.ui.FeedEmptyView;
import com.tordefen.screenrecorder.screen.recorder.ui.ToastUtils;
import com.tordefen.screenrecorder.screen.recorder.utils.LogUtils;
import com.tordefen.screenrecorder.screen.recorder.utils.NetworkUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AthenaBalanceRecordActivity extends BaseActivity {

    private View loadingMoreView;
    private FeedEmptyView emptyView;
    /**
     * True from showLoading() until a load callback calls hideLoading(); the scroll listener
     * starts no new page while it is set.
     */
    private boolean loading;
    /**
     * Refreshed each time scrolling nears the end. The bottom check reads it to choose between the
     * loading view and a network-error toast.
     */
    private boolean networkAvailable = true;
    /**
     * Set once the server reports its last page and never reset, so no more pages load in this
     * activity after that.
     */
    private boolean allLoaded;
    private RecyclerView.Adapter<RecordViewHolder> adapter;
    /**
     * Inflated lazily for the first view holder and reused for the rest.
     */
    private LayoutInflater inflater;
    /**
     * Page last requested or reported. It is bumped before a request, stepped back on failure, and
     * overwritten by the server's pageNumber on success.
     */
    private int currentPage = 0;
    /**
     * Backing list for the adapter and only ever appended to, so positions stay stable across
     * pages.
     */
    private List<BalanceRecordItem> records = new ArrayList<>();

    public static void start(Context context) {
        Intent starter = new Intent(context, AthenaBalanceRecordActivity.class);
        context.startActivity(starter);
    }

    @Override
    public String getPageName() {
        return "balance-detail";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.durec_athena_balance_record_activity);
        initToolbar();

        RecyclerView recyclerView = (RecyclerView) findViewById(smart.screen.recoder.screenshot.sound.R.id.durec_athena_balance_detail_recyclerview);
        loadingMoreView = findViewById(smart.screen.recoder.screenshot.sound.R.id.durec_balance_detail_loading_more_view);
        emptyView = (FeedEmptyView) findViewById(smart.screen.recoder.screenshot.sound.R.id.durec_balance_detail_empty_view);
        emptyView.setEmptyTip(smart.screen.recoder.screenshot.sound.R.string.durec_no_withdrawals_record_history);
        emptyView.setEmptyIcon(smart.screen.recoder.screenshot.sound.R.drawable.durec_no_cash_record_history);

        // Raw adapter type; every holder it makes is a RecordViewHolder, so the cast in
        // onBindViewHolder holds.
        adapter = new RecyclerView.Adapter() {
            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                bindRecordViewHolder((RecordViewHolder) holder, position);
            }

            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return createRecordViewHolder(parent, viewType);
            }

            public RecordViewHolder createRecordViewHolder(ViewGroup parent, int viewType) {
                Context context = parent.getContext();
                if (inflater == null) {
                    inflater = LayoutInflater.from(context);
                }
                View view = inflater.inflate(R.layout.durec_athena_balance_record_item, parent, false);
                return new RecordViewHolder(view);
            }

            public void bindRecordViewHolder(RecordViewHolder holder, int position) {
                BalanceRecordItem item = records.get(position);
                holder.bind(item);
            }

            @Override
            public int getItemCount() {
                return records.size();
            }
        };

        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAnimation(null);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int lastPosition = layoutManager.findLastVisibleItemPosition();
                int itemCount = layoutManager.getItemCount();
                int lastCompletelyPosition = layoutManager.findLastCompletelyVisibleItemPosition();
                // Loads ahead when the last visible row is within four of the end while scrolling
                // down; with 20 items, rows 16 to 19 qualify. dy > 0 keeps upward scrolls, and the
                // dy 0 callback RecyclerView sends after a layout, from starting a load.
                if (lastPosition >= itemCount - 4 && dy > 0 && !allLoaded) {
                    networkAvailable = NetworkUtils.isNetworkAvailable(recyclerView.getContext(), true);
                    if (!loading && networkAvailable) {
                        // Incremented before the request so that it asks for the next page; a
                        // failure steps it back.
                        currentPage++;
                        LogUtils.log("blncdtlctvty", "loading more....");
                        loadPage(currentPage);
                    }
                }

                // Runs once the final row is fully visible; with 20 items, a last fully visible
                // row of 19 qualifies. Requiring a position above 0 skips an empty list (-1) and a
                // one-row list. While a page loads the loading view shows; with no network a toast
                // appears and the view hides.
                if (lastCompletelyPosition > 0 && lastCompletelyPosition >= itemCount - 1) {
                    if (loading && networkAvailable) {
                        setLoadingMoreVisibility(View.VISIBLE);
                    } else if (!networkAvailable) {
                        ToastUtils.show(smart.screen.recoder.screenshot.sound.R.string.durec_network_error);
                        setLoadingMoreVisibility(View.GONE);
                    } else if (allLoaded) {
                        setLoadingMoreVisibility(View.GONE);
                    } else {
                        setLoadingMoreVisibility(View.GONE);
                    }
                }
            }
        });
        // The first page is 0; after that, the page number the server reports back drives later
        // requests.
        loadPage(0);
    }

    private String formatDate(long time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(new Date(time));
    }

    private void loadPage(int pageNumber) {
        // Uses the full-screen loading view only while nothing is listed yet; later pages use
        // loadingMoreView instead.
        showLoading(records.size() == 0);
        BalanceRecordLoader.loadRecords(new BalanceRecordLoader.BalanceRecordLoaderCallback() {
            @Override
            public void onRecordsLoaded(List<BalanceRecordItem> data, BalancePageInfo info) {
                LogUtils.log("blncdtlctvty", "pageNumber = " + info.pageNumber + ", allPage = " + info.allPage
                        + ", countPerPage = " + info.countPerPage + ", recordCount = " + info.recordCount);
                // Takes the server's page number over the local count, so the next scroll asks for
                // info.pageNumber + 1.
                currentPage = info.pageNumber;
                records.addAll(data);
                adapter.notifyDataSetChanged();
                // The list counts as complete when the reported page equals the page total;
                // allPage 3 with pageNumber 3 stops further loads.
                if (info.allPage == info.pageNumber) {
                    allLoaded = true;
                }
                hideLoading();
                updateEmptyView(records.size());
            }

            @Override
            public void onLoadFailed(String errorMessage) {
                LogUtils.log("blncdtlctvty", errorMessage);
                // Undoes the increment made before the request, so the next scroll near the end
                // asks for the same page again.
                currentPage--;
                hideLoading();
                // With nothing loaded, this shows the empty state in place of the loading view.
                updateEmptyView(records.size());
            }
        }, pageNumber);
    }

    private void initToolbar() {
        View toolbar = findViewById(smart.screen.recoder.screenshot.sound.R.id.toolBar);
        TextView title = (TextView) toolbar.findViewById(smart.screen.recoder.screenshot.sound.R.id.durec_title);
        title.setText(smart.screen.recoder.screenshot.sound.R.string.durec_withdrawals_record);
        toolbar.findViewById(smart.screen.recoder.screenshot.sound.R.id.durec_back).setOnClickListener(v -> finish());
    }

    class RecordViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView title;
        TextView date;
        TextView money;

        public RecordViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(smart.screen.recoder.screenshot.sound.R.id.durec_athena_balance_detail_item_icon);
            title = (TextView) itemView.findViewById(smart.screen.recoder.screenshot.sound.R.id.durec_athena_balance_detail_item_title);
            date = (TextView) itemView.findViewById(smart.screen.recoder.screenshot.sound.R.id.durec_athena_balance_detail_item_date);
            money = (TextView) itemView.findViewById(smart.screen.recoder.screenshot.sound.R.id.durec_athena_balance_detail_item_money);
        }

        public void bind(BalanceRecordItem item) {
            // Status 2 gets the completed look and 3 the failed look; any other value, including
            // unknown ones, falls back to the processing look.
            if (2 == item.status) {
                icon.setImageResource(R.drawable.durec_athena_withdraw_completed);
                title.setText(smart.screen.recoder.screenshot.sound.R.string.durec_athena_withdrawal_processing_completion);
            } else if (3 == item.status) {
                icon.setImageResource(R.drawable.durec_athena_withdraw_failed);
                title.setText(smart.screen.recoder.screenshot.sound.R.string.durec_athena_withdrawal_processing_failed);
            } else {
                icon.setImageResource(R.drawable.durec_athena_withdraw_processing);
                title.setText(smart.screen.recoder.screenshot.sound.R.string.durec_athena_withdrawal_processing);
            }
            // time is read as epoch milliseconds in the default time zone. amount is in cents, so
            // 1050 shows as 10.5 inside the dollar format.
            date.setText(formatDate(item.time));
            money.setText(AthenaUtils.formatDollars(AthenaBalanceRecordActivity.this, item.amount));

        }
    }

    private void updateEmptyView(int recordsCount) {
        // Sets visibility directly rather than through setEmptyVisibility(), so showEmpty()
        // replaces the view's state without starting loading.
        if (recordsCount == 0) {
            emptyView.setVisibility(View.VISIBLE);
            emptyView.showEmpty();
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the flag first, so the scroll listener cannot start a second request before this one
     * returns.
     */
    private void showLoading(boolean fullScreen) {
        loading = true;
        if (fullScreen) {
            setEmptyVisibility(View.VISIBLE);
            setLoadingMoreVisibility(View.GONE);
        } else {
            setEmptyVisibility(View.GONE);
            setLoadingMoreVisibility(View.VISIBLE);
        }
    }

    private void hideLoading() {
        loading = false;
        setEmptyVisibility(View.GONE);
        setLoadingMoreVisibility(View.GONE);
    }

    private void setEmptyVisibility(int visibility) {
        // Acts only on a real change of visibility, so startLoading() runs once per switch to
        // visible rather than on every call.
        if (emptyView != null && emptyView.getVisibility() != visibility) {
            emptyView.setVisibility(visibility);
            if (visibility == View.VISIBLE) {
                emptyView.startLoading();
            }
        }
    }

    private void setLoadingMoreVisibility(int visibility) {
        if (loadingMoreView != null && loadingMoreView.getVisibility() != visibility) {
            loadingMoreView.setVisibility(visibility);
        }
    }
}
