package com.tordefen.screenrecorder.stubs;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLEncoder;

/**
 * STAND-IN: the app's live tools server: donation range, the reward setting (PayPal account, donation switch,
 * minimum amount), unbinding the account, the robot's custom reply, VIP applications and status, category search and the
 * subscription report. Keeps what clients send; answers from that and from data/livetools.json.
 */
public final class LiveToolsRoutes implements StandInServer.Routes {
    private JSONObject setting;
    /** The channels that applied for VIP: their status is "in review" (2) until the data file's changes. */
    private final java.util.List<String> vipRequests = new java.util.ArrayList<>();

    public LiveToolsRoutes() {
        reset();
    }

    @Override
    public void reset() {
        setting = new JSONObject();
        vipRequests.clear();
    }

    private static JSONObject data() throws Exception {
        return new JSONObject(StandInServer.data("livetools.json"));
    }

    @Override
    public void register(StandInServer server) {
        server.on("/live/tools/donation/range", r -> new JSONObject().put("code", 0)
                .put("data", data().getJSONObject("donationRange")).toString());
        server.on("/live/tools/reward/setting", r -> {
            JSONObject range = data().getJSONObject("donationRange");
            if (r.param("account") != null) {
                setting.put("account", r.param("account"));
                setting.put("rewardUrl", data().getString("rewardPage") + URLEncoder.encode(r.param("account"), "UTF-8"));
            }
            if (r.param("amount") != null) {
                long amount = Long.parseLong(r.param("amount"));
                if (amount < range.getLong("min") || amount > range.getLong("max")) {
                    return 400;
                }
                setting.put("amount", amount);
            }
            if (r.param("enabled") != null) {
                setting.put("enabled", Boolean.parseBoolean(r.param("enabled")));
            }
            return setting.toString();
        });
        server.on("/live/tools/reward/unbind", r -> {
            boolean bound = setting.has("account");
            setting = new JSONObject();
            return new JSONObject().put("success", bound).toString();
        });
        server.on("/live/tools/reply", r -> {
            String text = r.param("text");
            JSONArray blocked = data().getJSONArray("replyBlockedWords");
            for (int i = 0; i < blocked.length(); i++) {
                if (text.contains(blocked.getString(i))) {
                    return new JSONObject().put("code", 1).put("message", "links are not allowed").toString();
                }
            }
            return new JSONObject().put("code", 0).toString();
        });
        server.on("/live/vip/request", request -> {
            JSONObject applicant = new JSONObject(request.body);
            String channel = applicant.optString("channelId", applicant.optString("accountId"));
            if (channel.isEmpty()) {
                return new JSONObject().put("code", 1).put("message", "no channel").toString();
            }
            if (!vipRequests.contains(channel)) {
                vipRequests.add(channel);
            }
            return new JSONObject().put("code", 0).put("data", new JSONObject().put("status", 2)).toString();
        });
        server.on("/live/tools/vip/status", r -> new JSONObject().put("code", 0).put("data", new JSONObject()
                .put("status", vipRequests.isEmpty() ? data().getInt("vipStatus") : 2)).toString());
        server.on("/live/tools/category/search", r -> {
            JSONArray found = new JSONArray();
            JSONArray all = data().getJSONArray("categories");
            String q = r.param("q") == null ? "" : r.param("q").toLowerCase();
            for (int i = 0; i < all.length(); i++) {
                if (all.getString(i).toLowerCase().contains(q)) {
                    found.put(new JSONObject().put("name", all.getString(i)));
                }
            }
            return new JSONObject().put("code", 0).put("categories", found).toString();
        });
        server.on("/live/tools/subscribe", r -> new JSONObject().put("code", 0).toString());
    }
}
