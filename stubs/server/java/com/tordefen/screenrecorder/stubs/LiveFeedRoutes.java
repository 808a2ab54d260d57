package com.tordefen.screenrecorder.stubs;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * STAND-IN: the app server's live feed: lvportal/listGames.do (the game categories), lvportal/listLives.do (the
 * lives of a game, gameId 0 = all, paged from pageNumber 1), lvportal/listAthenaEntries.do (the Athena quiz
 * rooms the feed lists first), lvportal/getChannelInfo.do (a channel's donation
 * page) and the donation pages themselves, from data/live_feed.json.
 */
public class LiveFeedRoutes implements StandInServer.Routes {
    private JSONObject data;

    @Override
    public void register(StandInServer server) {
        reset();
        server.on("/lvportal/listGames.do", r -> data.getJSONArray("games").toString());
        server.on("/lvportal/listLives.do", r -> lives(num(r.param("gameId"), 0), num(r.param("pageNumber"), 1),
                num(r.param("pageSize"), 10)));
        server.on("/lvportal/listAthenaEntries.do", r -> data.getJSONArray("athena").toString());
        server.on("/lvportal/getChannelInfo.do", r -> {
            JSONObject donate = data.getJSONObject("donate").optJSONObject(r.param("channelId"));
            JSONObject answer = new JSONObject().put("channelId", r.param("channelId"));
            if (donate != null) {
                answer.put("donate", new JSONObject().put("enabled", donate.getBoolean("enabled"))
                        .put("url", StandInServer.BASE_URL + donate.getString("url")));
            }
            return answer.toString();
        });
        server.on("/donate/", r -> "<html><body><h1>Tip " + r.path.substring("/donate/".length()).replace(".html", "")
                + "</h1></body></html>");
    }

    @Override
    public synchronized void reset() {
        try {
            load();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private void load() throws Exception {
        data = new JSONObject(StandInServer.data("live_feed.json"));
    }

    private String lives(long gameId, int page, int size) throws Exception {
        JSONArray all = data.getJSONArray("lives");
        JSONArray game = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            if (gameId <= 0 || all.getJSONObject(i).getLong("gameId") == gameId) {
                game.put(all.getJSONObject(i));
            }
        }
        JSONArray pageItems = new JSONArray();
        for (int i = (page - 1) * size; i >= 0 && i < game.length() && i < page * size; i++) {
            pageItems.put(game.getJSONObject(i));
        }
        return pageItems.toString();
    }

    private static int num(String value, int fallback) {
        return value == null || value.isEmpty() ? fallback : Integer.parseInt(value);
    }
}
