package com.evvinia.EvviniaClient.GestureLock;

/**
 * 手势输入完成的接收者
 */
public interface GestureInputListener {

	/**
	 * 手指抬起时调用，output 为依次划过的节点序号（0 到 8，按行排列），如 "0124"
	 */
	void onGestureInput(String output);
}
