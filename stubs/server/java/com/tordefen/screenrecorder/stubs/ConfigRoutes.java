package com.tordefen.screenrecorder.stubs;

import org.json.JSONObject;

/**
 * STAND-IN: the app's remote config server. GET /config?key=N answers the entry N of data/config.json
 * (2 = the app update entry), 404 for a key it does not hold.
 */
public final class ConfigRoutes implements StandInServer.Routes {
    @Override
    public void register(StandInServer server) {
        server.on("/config", request -> {
            JSONObject entries = new JSONObject(StandInServer.data("config.json"));
            String key = request.param("key");
            return key != null && entries.has(key) ? entries.get(key).toString() : Integer.valueOf(404);
        });
    }

    @Override
    public void reset() {
    }
}
