/*
 * Rounds amounts to two decimal places, either when called directly or whenever a bound input
 * field loses focus.
 */
package com.evvinia.EvviniaClient.util;

import android.view.View;
import android.widget.EditText;

import java.math.BigDecimal;
import java.math.RoundingMode;

public final class AmountFormatter {

    /**
     * 金额保留两位小数，如 "12.5" 得到 "12.50"；空串或不是数字时得到 ""
     */
    public static String format(String amount) {
        try {
            // HALF_UP turns "1.005" into "1.01" and "1.004" into "1.00". toPlainString writes
            // "1E+3" as "1000.00" rather than in exponent form. A null amount throws
            // NullPointerException from trim, which is not caught here.
            return new BigDecimal(amount.trim()).setScale(2, RoundingMode.HALF_UP).toPlainString();
        } catch (NumberFormatException e) {
            return "";
        }
    }

    /**
     * 输入框失去焦点时把其中的金额格式化
     */
    public static void bind(final EditText edit) {
        edit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    // Text that is not a number clears the field, because format returns "" for
                    // it.
                    edit.setText(format(edit.getText().toString()));
                }
            }
        });
    }
}
