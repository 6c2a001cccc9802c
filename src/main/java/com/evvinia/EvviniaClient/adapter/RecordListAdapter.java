/*
 * Lists transaction records, each one a Map, with a load-more footer row while hasMore is set; the
 * footer is one shared view whose text and spinner follow mode. setData resets mode and setHasMore
 * refreshes the list, while setMode and setLoadMoreState only store the mode.
 */
package com.evvinia.EvviniaClient.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvinia.daren.R;

import java.util.List;
import java.util.Map;

/**
 * 交易记录Adapter：每行一条记录（键到文字的Map），hasMore时最后多一行“加载更多”
 */
public class RecordListAdapter extends AbstractListAdapter {

    private boolean hasMore;
    /** 加载更多行的模式：1 普通，2 加载中 */
    private int mode = 1;
    private final View loadMoreView;

    public RecordListAdapter(Context context) {
        super(context);
        this.loadMoreView = inflater.inflate(R.layout.adapter_load_more, null);
    }

    /** 新的记录到达后加载更多行回到普通模式 */
    public void setData(List records) {
        setItems(records);
        this.mode = 1;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
        notifyDataSetChanged();
    }

    public void setMode(int mode) {
        // Does not refresh the list; the footer shows the new mode the next time it is bound.
        this.mode = mode;
    }

    public void setLoadMoreState(int mode) {
        // Has the same effect as setMode.
        setMode(mode);
    }

    /** 加载更多行始终是同一个View */
    public View getLoadMoreView() {
        return loadMoreView;
    }

    @Override
    public int getCount() {
        return items.size() + (hasMore ? 1 : 0);
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // The footer gets its own view type, so recycled record rows and the footer are never
        // swapped.
        return position == items.size() ? 1 : 0;
    }

    @Override
    protected final View getItemView(int position, View convertView, ViewGroup parent) {
        if (position == items.size()) {
            ((TextView) loadMoreView.findViewById(R.id.adapter_load_more_tv))
                    .setText(mode == 2 ? R.string.adapter_loading : R.string.adapter_load_more);
            loadMoreView.findViewById(R.id.adapter_load_more_pb)
                    .setVisibility(mode == 2 ? View.VISIBLE : View.GONE);
            return loadMoreView;
        }
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_record, parent, false);
        }
        Map record = (Map) items.get(position);
        setText(convertView, R.id.adapter_record_tv_name, record.get("merchName"));
        setText(convertView, R.id.adapter_record_tv_amount, record.get("transAmount"));
        setText(convertView, R.id.adapter_record_tv_time, record.get("orderTime"));
        setText(convertView, R.id.adapter_record_tv_status, record.get("orderStatus"));
        return convertView;
    }

    private static void setText(View row, int id, Object value) {
        ((TextView) row.findViewById(id)).setText(value == null ? "" : value.toString());
    }
}
