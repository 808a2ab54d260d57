/*
 * A horizontal category tab item. Binding sets its text and a coloured outline that marks the
 * selected state. Tapping it reports its adapter position and smoothly scrolls the list so the
 * tapped item sits at the screen's horizontal centre. It only works inside a RecyclerView with a
 * LinearLayoutManager, both taken from the parent at construction.
 */
package com.tordefen.screenrecorder.screen.recorder.main.videos.live.holder;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tordefen.screenrecorder.screen.recorder.utils.LogUtils;
import com.tordefen.screenrecorder.screen.recorder.utils.ScreenUtils;

import smart.screen.recoder.screenshot.sound.R;

public class CategoryViewHolder extends RecyclerView.ViewHolder{

	private TextView categoryName;
	private int selectedPosition ;
	private RecyclerView recyclerView;
	private RecyclerView.Adapter adapter;
	private LinearLayoutManager layoutManager;
	private Context context;
	private CategoryListener listener;
	/**
	 * If parent is not a RecyclerView, the list fields stay null and taps do nothing. A layout
	 * manager of any other type fails the cast here.
	 */
	public CategoryViewHolder(final View itemView, ViewGroup parent) {
		super(itemView);
		context = itemView.getContext();
		if(parent instanceof RecyclerView) {
			recyclerView = (RecyclerView) parent;
			layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
			adapter = recyclerView.getAdapter();
		}
		categoryName = (TextView) itemView.findViewById(R.id.category_name_item);
		categoryName.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(recyclerView == null) return;
				selectedPosition = layoutManager.getPosition(itemView);
				LogUtils.log("gatecamehory", "position = " + selectedPosition);
				int firstVisibleItemPos = layoutManager.findFirstVisibleItemPosition();
				int screenHalfWidth = (ScreenUtils.getScreenWidth(context))/2;
				// getChildAt takes an index among the attached children, so the adapter position
				// is shifted by the first visible position.
				int itemLeftPos = recyclerView.getChildAt(selectedPosition - firstVisibleItemPos).getLeft();
				int itemHalfWidth = v.getWidth() / 2;
				LogUtils.log("gatecamehory", "halfScreenWidth= " + screenHalfWidth + ", itemLeftDistance = " + itemLeftPos + " , viewHalfWidth = " + itemHalfWidth);
				// distance that centers the clicked item on screen
				int scrollDelta = (itemLeftPos + itemHalfWidth)  - screenHalfWidth;
				// Rebinds every visible item so their outlines can be redrawn. The holder never
				// hands its selectedPosition to the adapter; the listener below is the only outlet
				// for the new position.
				adapter.notifyDataSetChanged();
				if(listener != null) {
					listener.onCategorySelected(selectedPosition);
				}
				// Example: a 1080 px screen gives a half width of 540. An item at left 700 and 200
				// wide has its centre at 800, so the delta is 260 and the list scrolls 260 px
				// right over 300 ms. A negative delta scrolls left.
				ValueAnimator valueAnimator = ObjectAnimator.ofInt(0, scrollDelta).setDuration(300);
				valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
					int scrolledSoFar = 0;
					@Override
					public void onAnimationUpdate(ValueAnimator animator) {
						// The animator yields cumulative values, so only the change since the last
						// frame is scrolled. The total always comes to scrollDelta.
						int currentScrolled = (Integer)animator.getAnimatedValue();
						recyclerView.scrollBy(currentScrolled - scrolledSoFar, 0);
						scrolledSoFar = currentScrolled;
					}
				});
				valueAnimator.start();
			}
		});

	}

	/**
	 * The text and the outline share one colour: the primary colour when selected, the normal
	 * category colour otherwise. The background must be a GradientDrawable or the cast throws. A
	 * null background leaves only the text set, with its colour unchanged.
	 */
	public void bindCategory(String category, boolean isSelected) {
		if (categoryName != null) {
			categoryName.setText(category);
			GradientDrawable background = (GradientDrawable) categoryName.getBackground();
			int stroke = context.getResources().getDimensionPixelOffset(R.dimen.durec_live_video_feed_category_stroke_width);
			if (background != null) {
				// The background's state is shared by every item inflated from the same
				// resource, so it is made this item's own before its stroke is set.
				background.mutate();
				if (isSelected) {
					categoryName.setTextColor(context.getResources().getColor(R.color.durec_colorPrimary));
					background.setStroke(stroke,context.getResources().getColor(R.color.durec_colorPrimary));
				} else {
					categoryName.setTextColor(context.getResources().getColor(R.color.durec_live_video_feed_category_normal_color));
					background.setStroke(stroke,context.getResources().getColor(R.color.durec_live_video_feed_category_normal_color));
				}
			}
		}
	}

	public void setListener(CategoryListener listener) {
		this.listener = listener;
	}
	public interface CategoryListener {
		void onCategorySelected(int position);
	}
}
