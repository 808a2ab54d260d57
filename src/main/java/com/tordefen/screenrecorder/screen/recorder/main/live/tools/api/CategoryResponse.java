/*
 * Gson target for a category search answer: a status code and the matching category names.
 */
package com.tordefen.screenrecorder.screen.recorder.main.live.tools.api;

import java.util.List;

/** The live categories that match a search. */
public class CategoryResponse {
    /**
     * Starts at -1 so an answer without a code is not taken as a success.
     */
    public int code = -1;
    public List<Category> categories;

    public boolean isSuccess() {
        // Needs code 0 and a list; an empty list still counts as success.
        return code == 0 && categories != null;
    }

    public static class Category {
        public String name;
    }
}
