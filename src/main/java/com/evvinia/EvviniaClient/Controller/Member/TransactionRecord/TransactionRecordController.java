/*
 * Paged list of transaction records. onCreate shows a right title button that leads to the search
 * screen, sets up an empty record list behind a RecordListAdapter, and requests the first page
 * with "TransactionRecordIndex.reqRecord". handleEvent applies results: "list" replaces the
 * records and switches between the list and an empty logo, "addList" appends a page, "hasMore"
 * sets the adapter's load-more flag, and "loadMoreError" resets the load-more cell. findViewByName
 * supplies the named views that these events target.
 */
package com.evvinia.EvviniaClient.Controller.Member.TransactionRecord;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.evvinia.EvviniaClient.Controller.BaseController;
import com.evvinia.EvviniaClient.adapter.RecordListAdapter;
import com.evvinia.daren.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class TransactionRecordController extends BaseController {
    private ListView recordList;

    RecordListAdapter recordAdapter;
    /**
     * This single list instance is created in onCreate and afterwards only cleared or appended to.
     * It is passed to setData again before each notifyDataSetChanged.
     */
    List records;
    private View loadMoreView;
    private ImageView emptyLogo;

    /**
     * normalMode is the state given to setLoadMoreState after a load-more error.
     */
    private final int normalMode = 1;
    final int loadMoreMode = 2;

    /**
     * Each record becomes a map from its keys to their optString values, so numbers and nested
     * values become strings; for example, {"amount": 12.5} gives "12.5". A null or empty array
     * leaves records unchanged.
     */
    private void appendRecords (JSONArray recordsArray) {
        if (recordsArray == null) {
            return;
        }
        if (recordsArray.length() <= 0) {
            return;
        }
        for (int i = 0; i < recordsArray.length(); i++) {
            JSONObject recordObject = recordsArray.optJSONObject(i);
            Map<String ,Object> map = new HashMap<String ,Object>();
            Iterator<String> iterator = recordObject.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                map.put(key, recordObject.optString(key));
            }
            records.add(map);
        }
    }

    @Override
    protected final View findViewByName(String viewName) {
        View result = null;
        if (viewName == null) {
            return null;
        }
        if ("table".equals(viewName)) {
            result = recordList;
        }
        else if ("loadMoreCell".equals(viewName)) {
            // loadMoreView is refreshed from the adapter on every lookup, and the "loadMoreError"
            // branch compares against the value stored here.
            loadMoreView = recordAdapter.getLoadMoreView();
            result = loadMoreView;
        }
        else if ("self".equals(viewName)) {
            // The name "self" resolves to the inherited right title button.
            result = rightButton;
        }
        else {
            result = super.findViewByName(viewName);
        }
        return result;
    }

    @Override
    protected final void setLayout() {
        setContentView(R.layout.activity_transaction_record_controller);
    }

    @Override
    protected final void handleEvent(View view, String type, Object obj) {
        // Each branch returns only when the event targets its own view; otherwise, for example
        // "list" for another view, control falls through to the base handleEvent.
        if (type == null) {
            return;
        }
        else if ("hasMore".equals(type)) {
            // For "hasMore", obj must be a Boolean; for "list" and "addList" it must be a
            // JSONArray.
            if (recordList.equals((ListView) view)) {
                if ((Boolean) obj) {
                    recordAdapter.setHasMore(true);
                }
                else {
                    recordAdapter.setHasMore(false);
                }
                return;
            }
        }
        else if ("addList".equals(type)) {
            if (recordList.equals((ListView) view)) {
                appendRecords((JSONArray)obj);
                recordAdapter.setData(records);
                recordAdapter.notifyDataSetChanged();
                return;
            }
        }
        else if ("list".equals(type)) {
            if (recordList.equals((ListView) view)) {
                records.clear();
                appendRecords((JSONArray) obj);
                // When the refill leaves no records, the logo is shown and the list hidden without
                // calling setData.
                if (records.size() == 0) {
                    emptyLogo.setVisibility(View.VISIBLE);
                    recordList.setVisibility(View.GONE);
                }
                else {
                    emptyLogo.setVisibility(View.GONE);
                    recordList.setVisibility(View.VISIBLE);

                    recordAdapter.setData(records);
                    recordAdapter.notifyDataSetChanged();
                }

                return;
            }
        }
        else if ("loadMoreError".equals(type)) {
            // loadMoreView stays null until "loadMoreCell" has been looked up, so this branch
            // relies on that lookup having happened first.
            if (loadMoreView.equals(view)) {
                recordAdapter.setLoadMoreState(normalMode);
                recordAdapter.notifyDataSetChanged();
                return;
            }
        }
        super.handleEvent(view, type, obj);
    }

    @Override
    protected final String getTitleText() {
        return getString(R.string.title_TransactionRecord);
    }

    @Override
    protected final String getControllerName() {
        return getString(R.string.controllerName_TransactionRecord);
    }

    @Override
    protected final String getJsName() {
        return getString(R.string.controllerJSName_TransactionRecord);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // rightButton is inherited from BaseController and is repurposed here to open the search
        // screen.
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setText(getString(R.string.rightButton_TransactionRecord));
        rightButton.setOnClickListener(new GotoRecordSearchListener(this));

        emptyLogo = (ImageView) findViewById(R.id.transaction_record_iv_blanklogo);

        records = new ArrayList<Object>();
        recordList = (ListView) findViewById(R.id.transaction_record_list);
        recordAdapter = new RecordListAdapter(this);

        recordAdapter.setData(records);

        recordList.setAdapter(recordAdapter);
        recordList.setOnItemClickListener(new TransactionRecordItemClickListener(this));

        // The first page is requested right after setup with no payload, and the list stays empty
        // until a "list" event fills it.
        sendAction("TransactionRecordIndex.reqRecord", null);
    }
}
