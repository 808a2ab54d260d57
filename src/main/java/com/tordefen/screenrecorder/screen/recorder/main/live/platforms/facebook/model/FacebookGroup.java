/*
 * Plain holder for a group's id and avatar URL, filled by FacebookAvatarLoader.
 */
package com.tordefen.screenrecorder.screen.recorder.main.live.platforms.facebook.model;

public class FacebookGroup {
    public String id;
    public String avatarUrl;
}
