/*
 * Supplies the guide overlay with a screen rectangle, an image and a display mode for each of
 * three target indices: 0 is the ad view pager, 1 the table layout and 2 the relative layout. The
 * public view fields must be assigned before getTargetRect is called for their index. scaleMargins
 * is a separate helper that multiplies horizontal margins by density.
 */
package com.evvinia.guide;

import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TableLayout;

import com.evvinia.EvviniaClient.Widget.AutoScrollViewPager;
import com.evvinia.EvviniaClient.Widget.GuideView.GuideAdapter;
import com.evvinia.EvviniaClient.Widget.GuideView.GuideLayout;
import com.evvinia.daren.R;

/**
 * 新手引导目标页面描述符 
 *
 */
public final class GuideTargetProvider implements GuideAdapter {

	public TableLayout tableLayout;
	/**
	 * 屏幕宽度比 
	 */
	public float density;
	/**
	 * 广告引导使用 
	 */
	public AutoScrollViewPager viewPager;
	
	public RelativeLayout relativeLayout;
	/**
	 * 获取指定引导目标的外边框 
	 */
	@Override
	public final RectF getTargetRect(int targetIndex) {
		// Indices outside 0 to 2 leave the rect empty, giving an all-zero RectF; otherwise
		// getGlobalVisibleRect fills it in the root view's coordinate space.
		Rect rect = new Rect();
		switch (targetIndex) {
		case 0:
			viewPager.getGlobalVisibleRect(rect); 
			break;
		case 1:
			tableLayout.getGlobalVisibleRect(rect);
			break;
		case 2:
			relativeLayout.getGlobalVisibleRect(rect);
			break;
		}
		return new RectF(rect);
	}

	/**
	 * 对指定View进行Dpi的换算 
	 */
	public final void scaleMargins(View widget) {
		ViewGroup.MarginLayoutParams layParam =
				(ViewGroup.MarginLayoutParams) widget.getLayoutParams();
		// Only the left and right margins are scaled, truncated toward zero; for example, a left
		// margin of 10 with density 1.5 becomes 15, while the top and bottom margins stay as they
		// are.
		layParam.setMargins((int) (layParam.leftMargin * density), 
				layParam.topMargin,
				(int) (layParam.rightMargin * density), 
				layParam.bottomMargin);
		widget.setLayoutParams(layParam);
	}

	/**
	 * 获取指定引导目标的图标 
	 */
	@Override
	public final int getGuideImage(int targetIndex) {
		/*
		 * 0 : 广告引导页
		 * 1 ： 生活页引导页各个功能点
		 * 2 ： 钱包页引导
		 */
		int drawableId = 0;
		// Unknown indices return 0, which is not a valid resource id.
		switch (targetIndex) {
		case 0:
			drawableId = R.drawable.guide_ads;
			break;
		case 1:
			drawableId = R.drawable.guide_life;
			break;
		case 2:
			drawableId = R.drawable.guide_wallet;
			break;
		default:
			break;
		}
		return drawableId;
	}

	/**
	 * 获取指定引导目标的图标表现 
	 */
	@Override
	public final int getGuideStyle(int targetIndex) {
		// Indices 1 and 2 share the panel mode; any other index besides 0 keeps MODE_DEFAULT.
		int type = GuideLayout.MODE_DEFAULT;
		switch (targetIndex) {
		case 0:
			type = GuideLayout.MODE_BANNER;
			break;
		case 1:
			type = GuideLayout.MODE_PANEL;
			break;
		case 2:
			type = GuideLayout.MODE_PANEL;
			break;
		default:
			break;
		}
		return type;
	}

}
