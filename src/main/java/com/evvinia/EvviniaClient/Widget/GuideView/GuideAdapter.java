package com.evvinia.EvviniaClient.Widget.GuideView;

import android.graphics.RectF;

/**
 * 新手引导的目标描述：目标按序号 0, 1, 2 ... 编号，图片为 0 的序号表示目标已列完。
 */
public interface GuideAdapter {

	/** 目标在根视图中的外框 */
	RectF getTargetRect(int targetIndex);

	/** 目标的引导图片资源，0 表示没有该目标 */
	int getGuideImage(int targetIndex);

	/** 引导图片的摆放方式：GuideLayout.MODE_* */
	int getGuideStyle(int targetIndex);
}
