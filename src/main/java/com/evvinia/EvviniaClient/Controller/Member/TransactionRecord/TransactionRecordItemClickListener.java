/*
 * Handles taps on the transaction record list for its owning controller. A tap on the row just
 * past the last record switches the adapter to the controller's load-more mode and asks for more
 * records. A tap on a record sends its mOrderId, apOrderId and merchId as a detail request.
 */
package com.evvinia.EvviniaClient.Controller.Member.TransactionRecord;

import android.view.View;
import android.widget.AdapterView;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/** 
 * ItemClick响应委托
 */
final class TransactionRecordItemClickListener implements AdapterView.OnItemClickListener {
	
	/** 持有所属控制器，以调用其方法 */
	final TransactionRecordController controller;
	
	TransactionRecordItemClickListener(TransactionRecordController controller) {
		this.controller = controller;
	}

	@Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		// The row at index records.size() is the extra trailing row: with 3 records, position 3 is
		// that row and positions 0 to 2 are records.
		if(position == controller.records.size()) {
	    	
	    	// MoreCell
			controller.recordAdapter.setMode(controller.loadMoreMode);
			TransactionRecordController.sendAction("TransactionRecordIndex.reqMore", null);
	    }
	    else {
	    	
	    	// 交易记录
	    	Map<String, String> record = (Map<String, String>) controller.records.get(position);
	    	String apOrderId = record.get("apOrderId");
	    	String mOrderId = record.get("mOrderId");
	    	String merchId = record.get("merchId");
	    	
	    	JSONObject data = new JSONObject();
	    	try {
				data.put("mOrderId", mOrderId);
				data.put("apOrderId", apOrderId);
				data.put("merchId", merchId);
			} catch (JSONException e) {
				e.printStackTrace();
			}
	    	
	    	TransactionRecordController.sendAction("TransactionRecordIndex.reqDetail", data);
        }
		// Runs after either branch, so the list is redrawn with whatever mode the adapter now has.
		controller.recordAdapter.notifyDataSetChanged();
    }
}
