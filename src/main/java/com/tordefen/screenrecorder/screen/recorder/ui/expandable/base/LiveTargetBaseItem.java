/*
 * Base for one row of the expandable live target list. Subclasses supply the layout, view binding
 * and expand/collapse visuals. The base keeps the row's position and an expansion node that reset
 * collapses.
 */
package com.tordefen.screenrecorder.screen.recorder.ui.expandable.base;

import android.view.View;

/** One row of the expandable live target list: its layout, its bound data and its node's state. */
public abstract class LiveTargetBaseItem {
    /**
     * Each item owns one node for its whole life, so the expansion state stays with the item when
     * it is bound again.
     */
    private final Node node = new Node();
    private int position;

    public abstract int getLayoutId();

    public abstract void bindViews(View root);

    public abstract void onExpandStateChanged(boolean expanded);

    public abstract void resetArrowIcon();

    /** Collapses the node and turns the arrow back. */
    public void reset() {
        // The callback fires only when the node was expanded, so resetting a collapsed item calls
        // nothing. resetArrowIcon is not called here.
        if (node.expanded) {
            node.expanded = false;
            onExpandStateChanged(false);
        }
    }

    /**
     * The base stores only the position and ignores data.
     */
    public void bindData(Object data, int pos) {
        position = pos;
    }

    public int getItemPosition() {
        return position;
    }

    public Node getNode() {
        return node;
    }

    public static class Node {
        private boolean expanded;

        public boolean isExpanded() {
            return expanded;
        }

        /**
         * Changes only the flag and does not call onExpandStateChanged, unlike reset.
         */
        public void setExpanded(boolean expanded) {
            this.expanded = expanded;
        }
    }
}
