/*
 * Draws one dot per page of the attached pager in a centered row, with the current page's dot
 * opaque white and the others half transparent. setViewPager hooks both listeners, so the dots
 * redraw when the page changes and when the pager lays out again.
 */
package com.evvinia.EvviniaClient.Widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * 页码指示：每页一个圆点，居中排成一行，当前页的圆点高亮；只有一页时不显示。
 * 作为 ViewPager 的翻页监听，并在 ViewPager 重新布局（页数变化）时重画。
 */
public class ViewPagerIndicator extends View implements ViewPager.OnPageChangeListener, View.OnLayoutChangeListener {

	private static final int COLOR_NORMAL = 0x80FFFFFF;
	private static final int COLOR_CURRENT = 0xFFFFFFFF;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ViewPager viewPager;

	public ViewPagerIndicator(Context context) {
		super(context);
	}

	public ViewPagerIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setViewPager(ViewPager viewPager) {
		this.viewPager = viewPager;
		// setOnPageChangeListener replaces any listener already set on the pager through that
		// method.
		viewPager.setOnPageChangeListener(this);
		viewPager.addOnLayoutChangeListener(this);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		PagerAdapter adapter = viewPager == null ? null : viewPager.getAdapter();
		int count = adapter == null ? 0 : adapter.getCount();
		if (count < 2) {
			return;
		}
		float radius = 3 * getResources().getDisplayMetrics().density;
		float gap = radius * 4;
		// Centers the row of dots: at density 2 the radius is 6 and the gap is 24, so 3 pages on a
		// 300 px wide view give x = (300 - 48) / 2 = 126, with dots at 126, 150 and 174.
		float x = (getWidth() - gap * (count - 1)) / 2;
		for (int i = 0; i < count; i++) {
			paint.setColor(i == viewPager.getCurrentItem() ? COLOR_CURRENT : COLOR_NORMAL);
			canvas.drawCircle(x + gap * i, getHeight() / 2F, radius, paint);
		}
	}

	@Override
	public void onPageSelected(int position) {
		invalidate();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onLayoutChange(View v, int left, int top, int right, int bottom,
			int oldLeft, int oldTop, int oldRight, int oldBottom) {
		invalidate();
	}
}
