/*
 * Pushes the wallet layout down inside its scroll view by raising its top margin, so that its top
 * ends up the dipToPx(40) amount above the scroll view's height.
 */
package com.evvinia.guide;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.evvinia.EvviniaClient.util.DensityUtil;
import com.evvinia.daren.R;

public final class GuideWalletLayoutTask implements Runnable {

	final GuideTargetProvider owner;
	private final Activity activity;
	
	public GuideWalletLayoutTask(GuideTargetProvider owner,Activity activity) {
		this.owner = owner;
		this.activity = activity;
	}
	
	@Override
	public final void run() {
		ScrollView scrollView = ((ScrollView)activity.findViewById(R.id.home_container_wallet));
		RelativeLayout layout = (RelativeLayout)activity.findViewById(R.id.home_container_wallet_layout);
		// For example, a height of 1200, a dipToPx result of 80 and a top of 300 give 820 extra,
		// so a top margin of 20 becomes 840. Views report a height of 0 before layout, so running
		// earlier yields a negative shift.
		float extraTopMargin = scrollView.getHeight() - DensityUtil.dipToPx(activity, 40.0F)
				- layout.getTop();
		ViewGroup.MarginLayoutParams layoutParam = (ViewGroup.MarginLayoutParams) layout.getLayoutParams();
		layoutParam.setMargins(layoutParam.leftMargin, (int)(layoutParam.topMargin+extraTopMargin), layoutParam.rightMargin, layoutParam.bottomMargin);
		layout.setLayoutParams(layoutParam);
	}

}
