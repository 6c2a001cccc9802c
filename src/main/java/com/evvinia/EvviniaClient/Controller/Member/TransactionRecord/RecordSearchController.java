/*
 * Search form for transaction records with a start date, an end date and an order status. onCreate
 * sets up the yyyy-MM-dd format and the GMT+8 zone used for all date handling, fills the fields
 * with the first of the current month and today, builds the two DatePickerDialogs and fills the
 * status spinner from params. The show methods sync each dialog with its field's text before
 * display. StartDateSetListener and EndDateSetListener pass picks back to applyPickedDate, which
 * checks the range and writes the field. onConfirm sends the two field texts and the selected
 * status id.
 */
package com.evvinia.EvviniaClient.Controller.Member.TransactionRecord;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.Toast;

import com.evvinia.EvviniaClient.Controller.BaseController;
import com.evvinia.EvviniaClient.util.CardListParser;
import com.evvinia.EvviniaClient.util.SpinnerAdapters;
import com.evvinia.daren.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecordSearchController extends BaseController {
    private Spinner orderStatusSpinner;

    private DatePickerDialog startDatePicker;
    private DatePickerDialog endDatePicker;

    /**
     * Package-visible fields, so that the date listeners' path through applyPickedDate can reach
     * them.
     */
    EditText startDateEdit;
    EditText endDateEdit;
    Calendar startCalendar;
    Calendar endCalendar;
    /**
     * A single format and time zone are used for parsing, formatting and both calendars, so day
     * boundaries are always those of GMT+8.
     */
    SimpleDateFormat dateFormat;
    TimeZone timeZone;
    /**
     * minDate is midnight 2011-01-01 and maxDate is midnight today, both in GMT+8, and both bounds
     * are inclusive.
     */
    Date minDate;
    Date maxDate;

    private final String minDateText = "2011-01-01";
    /**
     * The two ids are compile-time constants so that they can serve as case labels in
     * applyPickedDate.
     */
    final int startPickerId = 0;
    final int endPickerId = 1;

    // Takes over a date picked in one of the dialogs if it lies between minDate and today
    void applyPickedDate(int pickerId, int year, int monthOfYear, int dayOfMonth) {
        // The calendar keeps the current time of day after set, so formatting and then parsing
        // strips it to midnight. For example, 2011-01-01 at 15:30 becomes midnight, which equals
        // minDate; before() is then false and the date is accepted.
        Calendar pickerDate = Calendar.getInstance(timeZone);
        pickerDate.set(year, monthOfYear, dayOfMonth);
        Date dateStamp = pickerDate.getTime();
        try {
            dateStamp = dateFormat.parse(dateFormat.format(dateStamp));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // An out-of-range date shows a long toast and leaves both the calendar and the field
        // unchanged.
        if (dateStamp.before(minDate) || dateStamp.after(maxDate)) {
            Toast.makeText(this, getString(R.string.record_search_java_dateRangeNotice), Toast.LENGTH_LONG).show();
            return;
        }
        switch (pickerId) {
            case startPickerId:
                // The calendar keeps its earlier time of day, but only the field text is read
                // later, both by onConfirm and by the show methods.
                startCalendar.set(year, monthOfYear, dayOfMonth);
                startDateEdit.setText(dateFormat.format(startCalendar.getTime()));
                break;
            case endPickerId:
                endCalendar.set(year, monthOfYear, dayOfMonth);
                endDateEdit.setText(dateFormat.format(endCalendar.getTime()));
                break;
            // An unknown id passes the range check but changes nothing.
            default:
                break;
        }
    }

    @Override
    protected final void setLayout() {
        setContentView(R.layout.activity_record_search_controller);
    }

    @Override
    protected final String getTitleText() {
        return getString(R.string.title_RecordSearch);
    }

    @Override
    protected final String getControllerName() {
        return getString(R.string.controllerName_RecordSearch);
    }

    @Override
    protected final String getJsName() {
        return getString(R.string.controllerJSName_RecordSearch);
    }

    public void onConfirm (View view) {
        String startDate = startDateEdit.getText().toString();
        String endDate = endDateEdit.getText().toString();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("startDate", startDate);
            jsonObject.put("endDate", endDate);
            // getSelectedItemId returns the adapter's id for the chosen row, or
            // AdapterView.INVALID_ROW_ID when nothing is selected.
            jsonObject.put("orderStatus", orderStatusSpinner.getSelectedItemId());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The dates are sent as the field texts in yyyy-MM-dd form, exactly as shown to the user.
        sendAction("RecordSearch.gotoTransactionRecord", jsonObject);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (params == null) {
            finish();
            return;
        }

        startDateEdit = (EditText)findViewById(R.id.record_search_et_startDate);
        endDateEdit = (EditText)findViewById(R.id.record_search_et_endDate);
        dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        timeZone = TimeZone.getTimeZone("GMT+8");
        dateFormat.setTimeZone(timeZone);
        try {
            minDate = dateFormat.parse(minDateText);
            // maxDate goes through the same format-and-parse step as picked dates, so the
            // comparison is by day only.
            maxDate = dateFormat.parse(dateFormat.format(Calendar.getInstance(timeZone).getTime()));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        startCalendar = Calendar.getInstance(timeZone);
        // The start field begins on day 1 of the current month and the end field on today.
        startCalendar.set(Calendar.DAY_OF_MONTH, 1);
        startDateEdit.setText(dateFormat.format(startCalendar.getTime()));
        endCalendar = Calendar.getInstance(timeZone);
        endDateEdit.setText(dateFormat.format(endCalendar.getTime()));

        // Each dialog is built once with the initial date, and the show methods update it before
        // every display.
        startDatePicker = new DatePickerDialog(this,
                new StartDateSetListener(this),
                startCalendar.get(Calendar.YEAR),
                startCalendar.get(Calendar.MONTH),
                startCalendar.get(Calendar.DAY_OF_MONTH));
        endDatePicker = new DatePickerDialog(this,
                new EndDateSetListener(this),
                endCalendar.get(Calendar.YEAR),
                endCalendar.get(Calendar.MONTH),
                endCalendar.get(Calendar.DAY_OF_MONTH));

        orderStatusSpinner = (Spinner) findViewById(R.id.record_search_spn_orderStatus);
        // Unlike the data.* lookups in the other screens, the statuses are read from the top level
        // of params.
        JSONArray orderStatusArray = params.optJSONArray("orderStatus");
        List data = CardListParser.parse(orderStatusArray);
        SpinnerAdapter adapter = SpinnerAdapters.createAdapter(this, data);
        orderStatusSpinner.setAdapter(adapter);
    }

    public void showStartDatePicker (View view) {
        try {
            // The field text is parsed back each time, so the dialog opens on the date last shown.
            // A parse failure leaves the calendar at its previous value.
            Date date = dateFormat.parse(startDateEdit.getText().toString());
            startCalendar.setTime(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        startDatePicker.updateDate(startCalendar.get(Calendar.YEAR),
                startCalendar.get(Calendar.MONTH),
                startCalendar.get(Calendar.DAY_OF_MONTH));
        startDatePicker.show();
    }

    public void showEndDatePicker (View view) {
        try {
            Date date = dateFormat.parse(endDateEdit.getText().toString());
            endCalendar.setTime(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        endDatePicker.updateDate(endCalendar.get(Calendar.YEAR),
                endCalendar.get(Calendar.MONTH),
                endCalendar.get(Calendar.DAY_OF_MONTH));
        endDatePicker.show();
    }
}
