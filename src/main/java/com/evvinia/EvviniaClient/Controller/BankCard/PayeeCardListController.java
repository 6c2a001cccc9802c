/*
 * Shows the user's payee bank cards and lets the script fill and edit the list. onShow asks the
 * script for the cards. The script answers with a reloadTableview event, whose JSON array is
 * parsed and posted to the UI thread through refreshCards. A long press stores selectedIndex
 * through CardContextMenuListener, and choosing remove sends PayeeCardList.deletaCard. The script
 * then confirms with finishDelete, which drops that row locally. The cards, cardAdapter and
 * selectedIndex fields are shared with the helper classes in this package.
 */
package com.evvinia.EvviniaClient.Controller.BankCard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.evvinia.EvviniaClient.Controller.BaseController;
import com.evvinia.EvviniaClient.adapter.CardListAdapter;
import com.evvinia.EvviniaClient.util.CardListParser;
import com.evvinia.daren.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PayeeCardListController extends BaseController
{
    CardListAdapter cardAdapter;

    /**
     * Raw list of card JSONObjects. CardListRefreshRunnable keeps this field and the adapter's
     * data pointing at the same list.
     */
    List cards;

    /**
     * Row from the last long press. It is valid only as long as the list has not changed since
     * then.
     */
    int selectedIndex;

    private ListView cardListView;

    /**
     * Posting through the handler applies the list on the handler's thread after the current event
     * returns.
     */
    private void refreshCards(List array)
    {
        handler.post(new CardListRefreshRunnable(this, array));
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        showTitleBar = false;
        super.onCreate(savedInstanceState);

        cards = new ArrayList();
        cardListView = (ListView) findViewById(R.id.card_list);

        // Inflates the add-card button layout into a full-width wrapper and appends it to the
        // screen layout, outside the list itself.
        LinearLayout mLayout = (LinearLayout) findViewById(R.id.screen_layout);
        LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout insertView = new LinearLayout(this);
        insertView.setLayoutParams(mLayoutParams);

        LayoutInflater.from(this).inflate(R.layout.item_btn_add_card, insertView);
        mLayout.addView(insertView);
        cardAdapter = new CardListAdapter(this);
        // The adapter starts with this same empty list object, so the first reload's new list
        // triggers setData.
        cardAdapter.setData(cards);
        cardListView.setAdapter(cardAdapter);
        cardListView.setOnCreateContextMenuListener(new CardContextMenuListener(this));
    }

    @Override
    protected final View findViewByName(String v)
    {
        return v == null ? null
            : "tableview".equals(v) ? cardListView
            : super.findViewByName(v);
    }

    @Override
    protected final void setLayout()
    {
        setContentView(R.layout.activity_card_list);
    }

    @Override
    protected final void handleEvent(View target, String key, Object value)
    {
        if (key == null) return;
        else if ("reloadTableview".equals(key))
        {
            // Only a reload for this list view is handled here. Other targets fall through to the
            // base handler.
            if (cardListView.equals((ListView) target))
            {
                // The old list is emptied at once, and the list view is told. The parsed list
                // replaces it when the posted refresh runs.
                cards.clear();
                cardAdapter.notifyDataSetChanged();
                // The parsed list is a new object, so the posted refresh calls setData before
                // redrawing.
                refreshCards(CardListParser.parse((JSONArray) value));
                return;
            }
        }
        else if ("finishDelete".equals(key))
        {
            // Uses the index from the last context menu. The list stays the same object, so the
            // adapter is told at once and the refresh only notifies it again.
            cards.remove(selectedIndex);
            cardAdapter.notifyDataSetChanged();
            refreshCards(cards);
            return;
        }
        super.handleEvent(target, key, value);
    }

    @Override
    protected final String getTitleText()
    {
        return getString(R.string.title_BankCardList);
    }

    @Override
    protected final String getControllerName()
    {
        return getString(R.string.controllerName_BankCardList);
    }

    @Override
    protected final String getJsName()
    {
        return getString(R.string.controllerJSName_BankCardList);
    }
    
    public void addBankCard(View view)
    {
        sendAction("PayeeCardList.addCard", null);
    }
    
    /**
     * Requests the list each time the screen is shown, so coming back to this screen reloads the
     * cards.
     */
    @Override
    protected final void onShow()
    {
        sendAction("PayeeCardList.reqBankCardList", null);
    }

    /**
     * Item 1 is the remove entry built by CardContextMenuListener. It sends the id and number of
     * the row stored in selectedIndex. Nothing is removed locally until the script's finishDelete
     * event arrives.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item)
    {
        if(item.getItemId() == 1)
        {
            JSONObject args = new JSONObject();
            try
            {
                JSONObject card = (JSONObject) cards.get(selectedIndex);

                args.put("cardId", card.optString("cardId"));
                args.put("cardNo", card.optString("cardNo"));
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
            sendAction("PayeeCardList.deletaCard", args);
        }
        return super.onContextItemSelected(item);
    }
}
