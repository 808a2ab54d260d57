/*
 * Public-field holder for a promotion header: its id, cover url, title, description text and
 * whether the rules start expanded.
 */
package com.tordefen.screenrecorder.screen.recorder.main.scene.promotion.model;

/**
 * A promotion's header: cover, HTML title and rules, and whether the rules start open.
 */
public class PromotionMainItem {
    public String promotionId;
    public String coverUrl;
    public String title;
    public String desc;
    public boolean expanded;
}
