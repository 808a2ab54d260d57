/*
 * Displays one selectable row in an expandable list of live-stream targets. bindViews looks up the
 * row's views and routes clicks on the inner container to this item. bindData fills in the name,
 * shows or hides the selector and avatar, and ticks the selector when the row's key equals the key
 * taken from selectedValue. Each avatar is loaded directly from a cached URL or fetched through
 * FacebookAvatarLoader, and a tag on the avatar view makes late callbacks check they still belong
 * to this bind. Clicks pass the bound value and name to OnTargetItemClickListener.
 */
package com.tordefen.screenrecorder.screen.recorder.ui.expandable.livetarget;

import android.graphics.Color;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tordefen.screenrecorder.screen.recorder.main.live.platforms.facebook.FacebookAvatarLoader;
import com.tordefen.screenrecorder.screen.recorder.main.live.platforms.facebook.model.FacebookGroup;
import com.tordefen.screenrecorder.screen.recorder.main.live.platforms.facebook.model.FacebookProfile;
import com.tordefen.screenrecorder.screen.recorder.ui.expandable.base.LiveTargetBaseItem;
import com.tordefen.screenrecorder.screen.recorder.utils.LogUtils;

import smart.screen.recoder.screenshot.sound.ImageLoader;
import smart.screen.recoder.screenshot.sound.R;

public class LiveTargetItem extends LiveTargetBaseItem implements View.OnClickListener {
    private TextView nameView;
    private ImageView selectorIcon;
    private ImageView avatarIcon;
    private CardView avatarContainer;
    private LinearLayout container;

    /**
     * Set by the last bindData call that had non-null data; onClick and the avatar callbacks read
     * it.
     */
    private LiveTargetInfo target;
    /**
     * Row kind copied from target.type on each bind; bindData treats 1 as a privacy option, 2 as a
     * profile, 4 as a group and 5 as the add-group entry.
     */
    private int type;

    /**
     * May hold a String, FacebookProfile or FacebookGroup, and is read only inside bindData, so it
     * must be set before binding to affect the selector.
     */
    private Object selectedValue;

    @Override
    public int getLayoutId() {
        return com.playup.R.layout.durec_live_target_item_layout;
    }

    @Override
    public void bindViews(View root) {
        nameView = (TextView) root.findViewById(R.id.item_name);
        selectorIcon = (ImageView) root.findViewById(R.id.item_selector_icon);
        avatarIcon = (ImageView) root.findViewById(R.id.item_avatar_icon);
        avatarContainer = (CardView) root.findViewById(R.id.item_avatar_icon_container);
        container = (LinearLayout) root.findViewById(R.id.item_container);
        // Clicks are taken on the inner container, not on the root view.
        container.setOnClickListener(this);
    }

    public void setSelectedState(boolean isSelected) {
        selectorIcon.setSelected(isSelected);
    }

    @Override
    public void reset() {
    }

    @Override
    public void onExpandStateChanged(boolean expanded) {
    }

    @Override
    public void resetArrowIcon() {
    }

    @Override
    public void bindData(Object data, int pos) {
        // The base binding runs first so getNode() below refers to this position; null data
        // returns early and leaves the views as the previous bind set them.
        super.bindData(data, pos);
        if (data == null) {
            return;
        }

        // Both calls are empty in this class and only follow the bind sequence shared with the
        // primary row.
        resetArrowIcon();
        onExpandStateChanged(getNode().isExpanded());

        target = (LiveTargetInfo) data;
        nameView.setText(target.name);
        type = target.type;
        // type 5: "add group" entry, has no selector
        if (type == 5) {
            selectorIcon.setVisibility(View.INVISIBLE);
        } else {
            selectorIcon.setVisibility(View.VISIBLE);
        }

        // The selection is reduced to one comparable key: a String is used as is, a profile or
        // group gives its id, and anything else, including null, leaves the key empty.
        String selectedKey = "";

        if (selectedValue instanceof String) {
            selectedKey = (String) selectedValue;
        } else if (selectedValue instanceof FacebookProfile) {
            FacebookProfile facebookProfile = (FacebookProfile) selectedValue;
            selectedKey = facebookProfile.id;
        } else if (selectedValue instanceof FacebookGroup) {
            FacebookGroup facebookGroup = (FacebookGroup) selectedValue;
            selectedKey = facebookGroup.id;
        }
        LogUtils.log("stitem", "targetLocalStr = " + selectedKey);

        Object value = target.value;
        if (value != null) {
            String valueKey = "";
            // Each branch derives valueKey from the row value the same way selectedKey was
            // derived, so a profile row matches when both ids are equal.
            if (target.type == 1) {
                // privacy option, value is the privacy string
                valueKey = (String) value;
                avatarContainer.setVisibility(View.GONE);
                // A non-id marker tag makes any avatar callback still pending from an earlier bind
                // of this view see a different tag and do nothing.
                avatarIcon.setTag(R.id.fb_live_target_item_avatar, "privacy_no_avatar");
            } else if (target.type == 2) {
                FacebookProfile profile = (FacebookProfile) value;
                valueKey = profile.id;
                avatarContainer.setVisibility(View.VISIBLE);
                // The tag records which profile this view now shows; the callback compares it with
                // the loaded id before it touches the image.
                avatarIcon.setTag(R.id.fb_live_target_item_avatar, valueKey);
                // With no cached URL, the avatar is fetched and its URL is stored back into the
                // bound profile, so the next bind of that profile takes the direct loadAvatar
                // path.
                if (TextUtils.isEmpty(profile.avatarUrl)) {
                    FacebookAvatarLoader.loadAvatar(valueKey, new FacebookAvatarLoader.OnProfileAvatarCallback() {
                        @Override
                        public void onLoaded(FacebookProfile result) {
                            // the view may have been rebound while loading
                            if (avatarIcon != null
                                    && avatarIcon.getTag(R.id.fb_live_target_item_avatar).equals(result.id)) {
                                // Writing the URL into target.value caches it on the model object,
                                // which later binds reuse.
                                if (target != null && target.value != null) {
                                    ((FacebookProfile) (target.value)).avatarUrl = result.avatarUrl;
                                }

                                // The small default icon shows while the image loads and stays if
                                // loading fails.
                                ImageLoader.with(avatarIcon.getContext()).load(result.avatarUrl)
                                        .placeholder(R.drawable.durec_live_default_icon_small)
                                        .error(R.drawable.durec_live_default_icon_small).into(avatarIcon);
                            }
                        }

                        // Failure and cancellation leave the avatar view as it is.
                        @Override
                        public void onFailed() {
                        }

                        @Override
                        public void onCancelled() {
                        }
                    });
                } else {
                    loadAvatar(profile.avatarUrl);
                }
            } else if (target.type == 4) {
                FacebookGroup group = (FacebookGroup) value;
                valueKey = group.id;
                avatarContainer.setVisibility(View.VISIBLE);
                avatarIcon.setTag(R.id.fb_live_target_item_avatar, valueKey);

                // Same flow as the profile branch, keyed by the group id.
                if (TextUtils.isEmpty(group.avatarUrl)) {
                    FacebookAvatarLoader.loadAvatar(valueKey, new FacebookAvatarLoader.OnGroupAvatarCallback() {
                        @Override
                        public void onLoaded(FacebookGroup result) {
                            // the view may have been rebound while loading
                            if (avatarIcon != null
                                    && avatarIcon.getTag(R.id.fb_live_target_item_avatar).equals(result.id)) {
                                if (target != null && target.value != null) {
                                    ((FacebookGroup) (target.value)).avatarUrl = result.avatarUrl;
                                }

                                ImageLoader.with(avatarIcon.getContext()).load(result.avatarUrl)
                                        .placeholder(R.drawable.durec_live_default_icon_small)
                                        .error(R.drawable.durec_live_default_icon_small).into(avatarIcon);
                            }
                        }

                        @Override
                        public void onFailed() {
                        }

                        @Override
                        public void onCancelled() {
                        }
                    });
                } else {
                    loadAvatar(group.avatarUrl);
                }
            } else if (target.type == 5) {
                // "add group" entry, value is a drawable resource id
                avatarContainer.setVisibility(View.VISIBLE);
                avatarIcon.setTag(R.id.fb_live_target_item_avatar, "add_group_sub_target");
                if (avatarIcon != null) {
                    avatarIcon.setBackgroundColor(Color.WHITE);
                    // For this entry the value is cast straight to an int drawable resource id.
                    avatarIcon.setImageResource((int) value);
                }
                // Returns before the selection check; the selector for type 5 is already
                // invisible.
                return;
            }

            LogUtils.log("stitem", "varStr = " + valueKey);
            // With no selection, only the privacy row whose value is "EVERYONE" is ticked, as the
            // default; for example an empty selectedKey with type 1 and value "EVERYONE" gives a
            // ticked selector, while every other row is cleared.
            if (TextUtils.isEmpty(selectedKey)) {
                if (target.type == 1 && value.equals("EVERYONE")) {
                    selectorIcon.setSelected(true);
                } else {
                    selectorIcon.setSelected(false);
                }
            } else if (selectedKey.equals(valueKey)) {
                selectorIcon.setSelected(true);
            } else {
                selectorIcon.setSelected(false);
            }
        } else {
            // A row without a value shows no avatar and is never ticked.
            avatarContainer.setVisibility(View.GONE);
            selectorIcon.setSelected(false);
        }
    }

    /**
     * Used when the URL is already known, so there is no callback and no tag check.
     */
    private void loadAvatar(String imageUrl) {
        if (avatarIcon != null) {
            ImageLoader.with(avatarIcon.getContext()).load(imageUrl).placeholder(R.drawable.durec_live_default_icon_small)
                    .error(R.drawable.durec_live_default_icon_small).into(avatarIcon);
        }
    }

    @Override
    public void onClick(View v) {
        // Reports the bound value, name and adapter position; clicks do nothing until a listener
        // is set.
        if (itemClickListener != null) {
            itemClickListener.onTargetItemClick(v, target.value, target.name, getItemPosition(), this);
        }
    }

    private LiveTargetItem.OnTargetItemClickListener itemClickListener;

    public interface OnTargetItemClickListener {
        void onTargetItemClick(View view, Object value, String name, int position, LiveTargetItem item);
    }

    /**
     * Affects only the next bindData; the selector already shown is not refreshed.
     */
    public void setSelectedValue(Object selectedValue) {
        this.selectedValue = selectedValue;
    }

    /**
     * Type from the most recent non-null bind, or 0 before any.
     */
    public int getType() {
        return type;
    }

    public void setItemClickListener(LiveTargetItem.OnTargetItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
