/*
 * Runnable that builds a GuideOverlay from the provider's table layout context and root view,
 * passing the provider itself. The new overlay is not kept here, and tableLayout must be set
 * before run.
 */
package com.evvinia.guide;

import com.evvinia.EvviniaClient.Widget.GuideView.GuideOverlay;

public final class GuideShowTask implements Runnable {

	final GuideTargetProvider owner;
	
	public GuideShowTask(GuideTargetProvider owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		new GuideOverlay(
				owner.tableLayout.getContext(),
				owner.tableLayout.getRootView(),
				owner);
	}

}
