/*
 * Wraps three Athena server requests for the balance screens, each turning the JSON reply into
 * model objects and handing them to a callback the caller supplies. load reads the balance,
 * withdraw sends the payout account, and loadRecords fetches one page of records with its paging
 * figures. No state is kept between calls: each request stands alone, and its callback is the only
 * way a result comes back.
 */
package com.tordefen.screenrecorder.screen.recorder.main.athena.balance;

import com.tordefen.screenrecorder.screen.recorder.main.athena.api.AthenaServer;
import com.tordefen.screenrecorder.screen.recorder.main.athena.api.balance.model.BalancePageInfo;
import com.tordefen.screenrecorder.screen.recorder.main.athena.api.balance.model.BalanceRecordResponse.BalanceRecordItem;
import com.tordefen.screenrecorder.screen.recorder.main.athena.api.model.balance.BalanceResult.BalanceInfo;
import com.tordefen.screenrecorder.screen.recorder.utils.LogUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The balance, withdrawals and withdrawal records from the Athena server. */
public class BalanceRecordLoader {

    public interface BalanceFetchCallback {
        void onLoaded(BalanceInfo info);
    }

    public interface WithdrawCallback {
        void onSuccess();

        void onFailure(String error);
    }

    public interface BalanceRecordLoaderCallback {
        void onRecordsLoaded(List<BalanceRecordItem> data, BalancePageInfo info);

        void onLoadFailed(String errorMessage);
    }

    /**
     * Keys missing from the reply read as 0 through optLong and optInt. A failed request is only
     * logged and the callback is never called, so a caller waiting on onLoaded gets no answer on
     * error.
     */
    public static void load(BalanceFetchCallback callback) {
        AthenaServer.request("athena/balance", null, new AthenaServer.Callback() {
            @Override
            public void onData(JSONObject data) {
                BalanceInfo info = new BalanceInfo();
                info.amount = data.optLong("amount");
                info.withdrawThreshold = data.optLong("withdrawThreshold");
                info.withdrawChance = data.optInt("withdrawChance");
                callback.onLoaded(info);
            }

            @Override
            public void onError(String message) {
                LogUtils.log("BalanceRecordLoader", "balance: " + message);
            }
        });
    }

    /**
     * Sends the account as the only parameter. The reply body is ignored, so any successful reply
     * counts as a finished withdrawal, and the server's error message is passed on unchanged.
     */
    public static void withdraw(String account, WithdrawCallback callback) {
        AthenaServer.request("athena/withdraw", Collections.singletonMap("account", account), new AthenaServer.Callback() {
            @Override
            public void onData(JSONObject data) {
                callback.onSuccess();
            }

            @Override
            public void onError(String message) {
                callback.onFailure(message);
            }
        });
    }

    /**
     * The page number goes into the request path, so page 2 requests
     * athena/balance/records?page=2.
     */
    public static void loadRecords(BalanceRecordLoaderCallback callback, int page) {
        AthenaServer.request("athena/balance/records?page=" + page, null, new AthenaServer.Callback() {
            @Override
            public void onData(JSONObject data) {
                List<BalanceRecordItem> items = new ArrayList<>();
                JSONArray records = data.optJSONArray("records");
                // A reply without a records array yields an empty list rather than an error, and
                // the page figures are still read.
                for (int i = 0; records != null && i < records.length(); i++) {
                    JSONObject record = records.optJSONObject(i);
                    BalanceRecordItem item = new BalanceRecordItem();
                    item.status = record.optInt("status");
                    item.time = record.optLong("time");
                    item.amount = record.optLong("amount");
                    items.add(item);
                }
                JSONObject page = data.optJSONObject("page");
                BalancePageInfo info = new BalancePageInfo();
                info.pageNumber = page.optInt("pageNumber");
                info.allPage = page.optInt("allPage");
                info.countPerPage = page.optInt("countPerPage");
                info.recordCount = page.optInt("recordCount");
                callback.onRecordsLoaded(items, info);
            }

            @Override
            public void onError(String message) {
                callback.onLoadFailed(message);
            }
        });
    }
}
