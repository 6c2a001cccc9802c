/*
 * Builds an ArrayAdapter over the given list, using spinner_init_style for the closed spinner and
 * spinner_checked_textview for drop-down rows, so every caller gets the same spinner look.
 */
package com.evvinia.EvviniaClient.util;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.evvinia.daren.R;

import java.util.List;

public final class SpinnerAdapters {

    /**
     * 根据默认的Layout配置所有的Spinner 
     */
    public static ArrayAdapter createAdapter(Context context, List lst) {
    	ArrayAdapter adapter = new ArrayAdapter(context, R.layout.spinner_init_style, lst);
    	adapter.setDropDownViewResource(R.layout.spinner_checked_textview);
        return adapter;
    }
}
