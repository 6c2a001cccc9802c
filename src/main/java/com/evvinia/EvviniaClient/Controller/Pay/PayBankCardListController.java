/*
 * Shows the cards that can pay, with an add-card button added below, and passes taps out as
 * actions. onCreate reads the title and cardAction from params, creates an empty cardItems list
 * and binds it to a PayBankCardAdapter; row taps go to PayBankCardItemClickListener. The card data
 * comes later through handleEvent's "reloadTableview" event, which parses the array into a new
 * list. That event then posts PayBankCardRefreshTask, which hands the new list to the adapter when
 * it runs. onShow sends "PayCardList.onShow".
 */
package com.evvinia.EvviniaClient.Controller.Pay;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.evvinia.EvviniaClient.Controller.BaseController;
import com.evvinia.EvviniaClient.util.CardListParser;
import com.evvinia.daren.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 支持支付的银行卡列表
 */
public class PayBankCardListController extends BaseController {

	private ListView cardListView;
	/**
	 * Package-visible so the listener and the refresh task can read it. handleEvent replaces it,
	 * and the adapter gets the new list only when the refresh task runs.
	 */
	List cardItems;
	PayBankCardAdapter adapter;	
	/**
	 * Made by a field initializer, so it exists before onCreate; it reads cardItems and cardAction
	 * only when a row is tapped.
	 */
	AdapterView.OnItemClickListener itemClickListener = new PayBankCardItemClickListener(this);
	/**
	 * Action name sent on every card tap; it is an empty string when data has no cardAction.
	 */
	String cardAction;
	
    @Override
    protected final String getTitleText() {
    	return null;	// 无标题
    }
	
	@Override
	protected final String getControllerName() {
		return getString(R.string.controllerName_PayBankCardList);
	}
	
	@Override
	protected final String getJsName() {
		return null;
	}
	
    @Override
    protected final View findViewByName(String key) {
    	
    	if(key == null) {
    		return null;
    	}
    	
        if("tableview".equals(key)) {
        	return cardListView;
        }

		return super.findViewByName(key);
    }
    
    @Override
    protected final void setLayout() {
    	setContentView(R.layout.activity_card_list);
    }
    
    @Override
    protected final void handleEvent(View target, String name, Object value) {
    	
    	// A null name is ignored. Only "reloadTableview" aimed at this page's list is handled
    	// here; every other event goes to the base handler.
    	if(name == null) {
    		return;
    	}

    	// For this event name, target must be a ListView or the cast throws.
    	if("reloadTableview".equals(name) && cardListView.equals((ListView) target)) {
			
			// This empties the list the adapter still holds, and tells the list view. The adapter
			// is pointed at the new list only when the posted refresh task runs on the UI thread.
			cardItems.clear();	// Note: 每次都清除列表数据
			adapter.notifyDataSetChanged();
			// value must be a JSONArray. Its parsed rows are what the adapter and the click
			// listener read by index.
			cardItems = CardListParser.parse((JSONArray) value);

			// 设置刷新任务
			rootView.post(new PayBankCardRefreshTask(this));
    	}
    	else {
    		super.handleEvent(target, name, value);
    	}
    }
    
    /**
     * Sends the add-card action with no data; the View parameter matches the Android onClick
     * handler form.
     */
    public void addBankCard(View view) {
        sendAction("PayCardList.onAddCard", null);
    }

    @Override
    protected final void onShow() {
        sendAction("PayCardList.onShow", null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
    	
    	// Set before super.onCreate runs; the title text is filled in from params further down.
    	useDefaultTitle = false;
    	
    	super.onCreate(savedInstanceState);
    	
    	// 异常情况不能继续
    	if(params == null) {
    		finish();
    		return;
    	}
    	
        // 标题
    	titleView.setText(params.optString("title"));
    	
        // 内容区域
    	JSONObject data = params.optJSONObject("data");

        // 卡请求的Action名称
        this.cardAction = data.optString("cardAction");
    	
    	// 初始化UI
    	cardItems = new ArrayList();
    	cardListView = (ListView) findViewById(R.id.card_list);
    	
		// 创建「添加银行卡」按钮
		LinearLayout screenLayout = (LinearLayout) findViewById(R.id.screen_layout);
		// The button layout is inflated into a new full-width LinearLayout, which is added at the
		// end of screen_layout, after the views already in it.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		LinearLayout btnAddBankCard = new LinearLayout(this);
		btnAddBankCard.setLayoutParams(layoutParams);
		LayoutInflater.from(this).inflate(R.layout.item_btn_add_card, btnAddBankCard);
		screenLayout.addView(btnAddBankCard);
		
        // 配置表格适配器
    	adapter = new PayBankCardAdapter(this, this);
    	// The adapter starts on the empty list made above and changes only through
    	// PayBankCardRefreshTask.
    	adapter.setItems(cardItems);
        cardListView.setAdapter(adapter);
        cardListView.setOnItemClickListener(itemClickListener);
    }
}
