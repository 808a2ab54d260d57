/*
 * Maps a YouTube category id to a fixed name and group by a linear scan of CATEGORIES, where each
 * row is id, English name and group key.
 */
package com.tordefen.screenrecorder.screen.recorder.main.live.platforms.youtube;

/** YouTube's video categories by id, as reported with a live. */
public final class YoutubeCategories {
    public static class Category {
        public String name;
        public String localName;
        public String groupId;
        public String groupName;

        Category(String name, String groupId, String groupName) {
            this.name = name;
            this.localName = name;
            this.groupId = groupId;
            this.groupName = groupName;
        }
    }

    private static final String[][] CATEGORIES = {
            {"1", "Film & Animation", "entertainment"}, {"10", "Music", "entertainment"},
            {"17", "Sports", "sports"}, {"20", "Gaming", "gaming"}, {"22", "People & Blogs", "life"},
            {"23", "Comedy", "entertainment"}, {"24", "Entertainment", "entertainment"},
            {"25", "News & Politics", "news"}, {"26", "Howto & Style", "life"}, {"27", "Education", "education"},
            {"28", "Science & Technology", "education"}};

    private YoutubeCategories() {
    }

    public static Category find(String categoryId) {
        for (String[] c : CATEGORIES) {
            if (c[0].equals(categoryId)) {
                // Each hit builds a new Category whose groupName repeats the group key and whose
                // localName starts as the English name: "20" gives Gaming in group gaming. An
                // unknown or null id falls through to null.
                return new Category(c[1], c[2], c[2]);
            }
        }
        return null;
    }
}
