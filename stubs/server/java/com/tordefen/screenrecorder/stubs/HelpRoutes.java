package com.tordefen.screenrecorder.stubs;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * STAND-IN: the app's help pages, from data/help.json. GET /h5/QA/Question?lang=L lists the FAQ of language L
 * (English when L has none), each question a link to ...&index=I, which answers question I (404 past the end).
 * /h5/agreement.html and /h5/privacy.html are the user agreement and the privacy policy.
 */
public final class HelpRoutes implements StandInServer.Routes {
    @Override
    public void register(StandInServer server) {
        server.on("/h5/QA/Question", request -> {
            JSONObject faq = new JSONObject(StandInServer.data("help.json")).getJSONObject("faq");
            String lang = request.param("lang") != null && faq.has(request.param("lang")) ? request.param("lang") : "en";
            JSONObject page = faq.getJSONObject(lang);
            JSONArray questions = page.getJSONArray("questions");
            StringBuilder body = new StringBuilder();
            if (request.param("index") == null) {
                body.append("<ol>");
                for (int i = 0; i < questions.length(); i++) {
                    body.append("<li><a href=\"Question?lang=").append(lang).append("&amp;index=").append(i).append("\">")
                            .append(escape(questions.getJSONObject(i).getString("q"))).append("</a></li>");
                }
                body.append("</ol>");
            } else {
                int index = Integer.parseInt(request.param("index"));
                if (index < 0 || index >= questions.length()) {
                    return Integer.valueOf(404);
                }
                JSONObject q = questions.getJSONObject(index);
                body.append("<h2>").append(escape(q.getString("q"))).append("</h2><p>").append(escape(q.getString("a"))).append("</p>");
            }
            return html(lang, page.getString("title"), body.toString());
        });
        for (String name : new String[]{"agreement", "privacy"}) {
            server.on("/h5/" + name + ".html", request -> {
                JSONObject page = new JSONObject(StandInServer.data("help.json")).getJSONObject("pages").getJSONObject(name);
                return html("en", page.getString("title"), "<p>" + escape(page.getString("text")) + "</p>");
            });
        }
    }

    private static String html(String lang, String title, String body) {
        return "<!DOCTYPE html><html lang=\"" + lang + "\"><head><meta charset=\"utf-8\"><title>" + escape(title)
                + "</title></head><body><h1>" + escape(title) + "</h1>" + body + "</body></html>";
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    @Override
    public void reset() {
    }
}
