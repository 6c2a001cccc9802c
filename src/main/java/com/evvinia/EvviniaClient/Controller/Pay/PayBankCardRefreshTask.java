/*
 * A Runnable posted by the card list page that points its adapter at the controller's current
 * cardItems list and redraws it.
 */
package com.evvinia.EvviniaClient.Controller.Pay;

/** 
 * 数据刷新任务
 */
final class PayBankCardRefreshTask implements Runnable {
	
	/** 持有所属控制器，以调用其方法 */
	final PayBankCardListController controller;
	
	PayBankCardRefreshTask(PayBankCardListController controller) {
		this.controller = controller;
	}

	@Override
    public final void run() {
		controller.adapter.setItems(controller.cardItems);
		controller.adapter.notifyDataSetChanged();
    }
}
