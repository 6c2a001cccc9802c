/*
 * Covers its parent with a dim mask and places one ImageView per guide target, where child i
 * always belongs to target i. Both onMeasure and onLayout ask the adapter for each child's
 * rectangle, so the two passes compute the same box.
 */
package com.evvinia.EvviniaClient.Widget.GuideView;

import android.content.Context;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * 引导层：半透明遮罩上为每个目标摆一张引导图片，位置随目标外框和摆放方式而定。
 */
public class GuideLayout extends ViewGroup {

	/** 图片按原大小居中于目标 */
	public static final int MODE_DEFAULT = 0;
	/** 横幅：与目标同宽、按图片比例定高，贴目标上沿 */
	public static final int MODE_BANNER = 1;
	/** 面板：铺满目标外框 */
	public static final int MODE_PANEL = 2;

	private static final int MASK_COLOR = 0x99000000;

	private final GuideAdapter adapter;

	public GuideLayout(Context context, GuideAdapter adapter) {
		super(context);
		this.adapter = adapter;
		setBackgroundColor(MASK_COLOR);
		// Stops at the first index whose image is 0, so targets after a gap are never shown.
		for (int i = 0; adapter.getGuideImage(i) != 0; i++) {
			ImageView image = new ImageView(context);
			image.setScaleType(ImageView.ScaleType.FIT_XY);
			image.setImageResource(adapter.getGuideImage(i));
			addView(image);
		}
	}

	/** 第 index 个目标的图片外框 */
	private RectF imageRect(int index, Drawable image) {
		RectF target = adapter.getTargetRect(index);
		RectF rect = new RectF(target);
		// -1 marks a missing drawable or one without an intrinsic size; the checks below then keep
		// the full target box.
		int w = image == null ? -1 : image.getIntrinsicWidth();
		int h = image == null ? -1 : image.getIntrinsicHeight();
		switch (adapter.getGuideStyle(index)) {
		case MODE_PANEL:
			break;
		case MODE_BANNER:
			if (w > 0 && h > 0) {
				// The height follows the image ratio: a 300 px wide target with a 600x200 image
				// gives 300 * 200 / 600 = 100 px.
				rect.bottom = rect.top + target.width() * h / w;
			}
			break;
		default:
			if (w > 0 && h > 0) {
				// Centers the image at its own size: an 80x40 image on a target centered at (100,
				// 200) gets (60, 180, 140, 220).
				rect.set(target.centerX() - w / 2F, target.centerY() - h / 2F,
						target.centerX() + w / 2F, target.centerY() + h / 2F);
			}
			break;
		}
		return rect;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
		for (int i = 0; i < getChildCount(); i++) {
			ImageView child = (ImageView) getChildAt(i);
			RectF rect = imageRect(i, child.getDrawable());
			// Each child is measured to exactly the rounded rectangle size, so onLayout can use
			// the measured size.
			child.measure(MeasureSpec.makeMeasureSpec(Math.round(rect.width()), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(Math.round(rect.height()), MeasureSpec.EXACTLY));
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			RectF rect = imageRect(i, ((ImageView) child).getDrawable());
			int left = Math.round(rect.left);
			int top = Math.round(rect.top);
			child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
		}
	}
}
