/*
 * Public-field holder for one promotion video: cover, description, share title, click target, and
 * an optional PromotionAppRecItem that is null when there is none.
 */
package com.tordefen.screenrecorder.screen.recorder.main.scene.promotion.model;

import com.tordefen.screenrecorder.screen.recorder.main.util.ClickActions;

/**
 * One promotion video, its share title and an optional app recommendation.
 */
public class PromotionVideoItem {
    public String coverUrl;
    public String description;
    public String shareTitle;
    public ClickActions.ClickListener clickListener;
    public PromotionAppRecItem appRecItem;
}
