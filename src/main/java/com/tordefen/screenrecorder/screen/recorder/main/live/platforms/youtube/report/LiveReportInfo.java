/*
 * Plain holder of a started live's details for the server report. YoutubeLiveReporter sends every
 * public field under its own name, so renaming or adding a field changes the JSON body.
 */
package com.tordefen.screenrecorder.screen.recorder.main.live.platforms.youtube.report;

/** What the app server is told about a live that started. */
public class LiveReportInfo {
    public String language;
    public String channelId;
    public String title;
    public String description;
    public String thumbnail;
    public String categoryId;
    public String channelName;
    public String streamUrl;
    public String categoryName;
    public String categoryLocalName;
    public String categoryGroupId;
    public String categoryGroupName;
}
