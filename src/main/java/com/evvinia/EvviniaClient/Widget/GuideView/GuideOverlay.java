/*
 * Adds a GuideLayout over the whole root view when constructed and removes it on the first click
 * anywhere on it. rootView must be a ViewGroup, since the constructor casts it.
 */
package com.evvinia.EvviniaClient.Widget.GuideView;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * 新手引导：创建即把引导层盖在根视图上，点击引导层任意处关闭。
 */
public class GuideOverlay implements View.OnClickListener {

	private final ViewGroup rootView;
	private final GuideLayout layout;

	public GuideOverlay(Context context, View rootView, GuideAdapter adapter) {
		this.rootView = (ViewGroup) rootView;
		layout = new GuideLayout(context, adapter);
		layout.setOnClickListener(this);
		this.rootView.addView(layout, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	@Override
	public void onClick(View view) {
		rootView.removeView(layout);
	}
}
