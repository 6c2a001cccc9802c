/*
 * Advances the pager one page every INTERVAL ms while its window is visible and it holds more than
 * one page. scrollTask reposts itself through schedule, and the scheduled flag keeps at most one
 * pending post even though onLayout calls schedule on every layout pass.
 */
package com.evvinia.EvviniaClient.Widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 自动翻页的 ViewPager：窗口可见且多于一页时，每隔 INTERVAL 毫秒翻到下一页，最后一页之后回到第一页。
 */
public class AutoScrollViewPager extends ViewPager {

	/** 翻页间隔（毫秒） */
	public static final long INTERVAL = 4000L;

	private final Runnable scrollTask = new Runnable() {
		@Override
		public void run() {
			// Cleared first so that the schedule call below can post the next step.
			scheduled = false;
			PagerAdapter adapter = getAdapter();
			if (adapter != null && adapter.getCount() > 1) {
				// Wraps to the first page: with 3 pages on index 2, (2 + 1) % 3 = 0.
				setCurrentItem((getCurrentItem() + 1) % adapter.getCount(), true);
			}
			schedule();
		}
	};
	private boolean scheduled;
	/** 窗口可见性，由 onWindowVisibilityChanged 得知 */
	private boolean windowVisible;

	public AutoScrollViewPager(Context context) {
		super(context);
	}

	public AutoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 多于一页且窗口可见时安排下一次翻页 */
	private void schedule() {
		PagerAdapter adapter = getAdapter();
		if (!scheduled && adapter != null && adapter.getCount() > 1 && windowVisible) {
			scheduled = true;
			postDelayed(scrollTask, INTERVAL);
		}
	}

	private void cancel() {
		removeCallbacks(scrollTask);
		scheduled = false;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// 页数变化后会重新布局，此时开始计时
		schedule();
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		windowVisible = visibility == VISIBLE;
		if (windowVisible) {
			schedule();
		} else {
			cancel();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Removes the pending post so that no scroll runs on a detached view.
		cancel();
		super.onDetachedFromWindow();
	}
}
