/*
 * Moves the ViewPager forward one page every interval milliseconds, using a Runnable that posts
 * itself again on a Handler. startAutoScroll starts the loop and onDetachedFromWindow stops it.
 */
package com.bradano.yohoo.autoscrollviewpager;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 自动翻页的ViewPager：每隔interval毫秒翻到下一页，cycle为true时最后一页之后回到第一页
 */
public class AutoScrollViewPager extends ViewPager {

	private long interval = 1500;
	private boolean cycle = false;
	private Handler handler = new Handler();

	private Runnable scrollTask = new Runnable() {
		@Override
		public void run() {
			int count = getAdapter() == null ? 0 : getAdapter().getCount();
			int next = getCurrentItem() + 1;
			// With 3 pages and page 2 showing, next is 3. Without cycle the pager stays put; with
			// cycle it jumps to page 0 without animation. Either way the task keeps posting
			// itself.
			if (next < count) {
				setCurrentItem(next, true);
			} else if (cycle && count > 0) {
				setCurrentItem(0, false);
			}
			handler.postDelayed(this, interval);
		}
	};

	public AutoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setInterval(long interval) {
		this.interval = interval;
	}

	public void setCycle(boolean cycle) {
		this.cycle = cycle;
	}

	public void startAutoScroll() {
		// Removing any pending task first keeps repeated calls from running two loops at double
		// the rate.
		handler.removeCallbacks(scrollTask);
		handler.postDelayed(scrollTask, interval);
	}

	@Override
	protected void onDetachedFromWindow() {
		handler.removeCallbacks(scrollTask);
		super.onDetachedFromWindow();
	}
}
