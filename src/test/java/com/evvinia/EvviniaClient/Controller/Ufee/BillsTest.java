/*
 * Robolectric tests for the transaction-record, record-search, fee-group and bill screens. push
 * wraps fromPage so a page setProperty can be written as just a controller name and its params
 * array, and pick opens a date picker through a given action, sets a date and presses OK. Each
 * check reads back the JSON the screen posts, through sent or lastSent.
 */
package com.evvinia.EvviniaClient.Controller.Ufee;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.evvinia.EvviniaClient.AppTestBase;
import com.evvinia.EvviniaClient.Controller.FeeGroupController;
import com.evvinia.EvviniaClient.Controller.HomeController;
import com.evvinia.EvviniaClient.Controller.Member.TransactionRecord.RecordSearchController;
import com.evvinia.EvviniaClient.Controller.MobileIndexController;
import com.evvinia.daren.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class BillsTest extends AppTestBase {

	/**
	 * Builds the JSON by plain concatenation, so controller must not contain quotes and params
	 * must already be a valid JSON array.
	 */
	static void push(String controller, String params) {
		fromPage("setProperty", "{\"controller\":\"" + controller + "\",\"params\":" + params + "}", null);
	}

	@Test
	public void recordGroupAndList() throws Exception {
		HomeController home = startApp();
		home.onRecordGroup(null);
		Activity g = launchNext(home);
		// Each record tile is found by its tag and posts Home.showMyHide with its own appId and
		// platform pair.
		g.getWindow().getDecorView().findViewWithTag("record_jf").performClick();
		assertEquals("{\"appId\":\"2013112610034\",\"platform\":\"00\",\"mobile\":true}", sent("Home.showMyHide").toString());
		g.getWindow().getDecorView().findViewWithTag("record_wyyh").performClick();
		assertEquals("{\"appId\":\"2013112610029\",\"platform\":\"01\",\"mobile\":true}", sent("Home.showMyHide").toString());

		Activity t = showScene("{\"name\":\"TransactionRecord\"}");
		assertNull(sent("TransactionRecordIndex.reqRecord"));
		ListView list = (ListView) t.findViewById(R.id.transaction_record_list);
		// An empty list shows the blank logo and hides the list.
		push("TransactionRecord", "[{\"name\":\"table\",\"list\":[]}]");
		assertEquals(View.VISIBLE, t.findViewById(R.id.transaction_record_iv_blanklogo).getVisibility());
		assertEquals(View.GONE, list.getVisibility());
		// list replaces the rows and addList appends one, giving two rows; hasMore then adds a
		// load-more footer, giving three.
		push("TransactionRecord", "[{\"name\":\"table\",\"list\":[{\"merchName\":\"M\",\"transAmount\":1.5,\"apOrderId\":\"A1\",\"merchId\":\"m1\"}]},"
				+ "{\"name\":\"table\",\"addList\":[{\"merchName\":\"N\"}]}]");
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals(View.GONE, t.findViewById(R.id.transaction_record_iv_blanklogo).getVisibility());
		push("TransactionRecord", "[{\"name\":\"table\",\"hasMore\":true}]");
		assertEquals(3, list.getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("1.5", ((TextView) row.findViewById(R.id.adapter_record_tv_amount)).getText().toString());
		// A row click sends only apOrderId and merchId; merchName and transAmount are left out.
		shadowOf(list).performItemClick(0);
		assertEquals("{\"apOrderId\":\"A1\",\"merchId\":\"m1\"}", sent("TransactionRecordIndex.reqDetail").toString());
		// Clicking the footer asks for more and switches its text to the loading string.
		shadowOf(list).performItemClick(2);
		assertNull(sent("TransactionRecordIndex.reqMore"));
		TextView more = (TextView) list.getAdapter().getView(2, null, list).findViewById(R.id.adapter_load_more_tv);
		assertEquals(t.getString(R.string.adapter_loading), more.getText().toString());
		// loadMoreError switches the footer back to the load-more text; the TextView fetched
		// earlier changes, so getView rebinds one footer view.
		push("TransactionRecord", "[{\"name\":\"loadMoreCell\",\"loadMoreError\":true}]");
		list.getAdapter().getView(2, null, list);
		assertEquals(t.getString(R.string.adapter_load_more), more.getText().toString());
		t.findViewById(R.id.base_btn_right).performClick();
		assertNull(sent("TransactionRecordIndex.gotoRecordSearch"));

		Activity o = showScene("{\"name\":\"OrderDetail\",\"data\":{\"payInfo\":[\"a\",\"b\"]}}");
		assertEquals(2, ((ListView) o.findViewById(R.id.order_detail_lv_detail)).getCount());
	}

	@Test
	public void recordSearchDates() throws Exception {
		startApp();
		// The end date defaults to today in GMT+8 and the start date to the first of that month:
		// the first 8 characters of yyyy-MM-dd keep yyyy-MM-, and "01" is appended.
		RecordSearchController s = (RecordSearchController) showScene("{\"name\":\"RecordSearch\",\"orderStatus\":[\"all\",\"paid\"]}");
		EditText start = (EditText) s.findViewById(R.id.record_search_et_startDate);
		EditText end = (EditText) s.findViewById(R.id.record_search_et_endDate);
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
		f.setTimeZone(TimeZone.getTimeZone("GMT+8"));
		Calendar today = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
		assertEquals(f.format(today.getTime()), end.getText().toString());
		assertEquals(f.format(today.getTime()).substring(0, 8) + "01", start.getText().toString());
		String before = start.getText().toString();
		// Calendar months are zero-based; a start date outside the allowed range shows the range
		// notice and leaves the field unchanged.
		pick(() -> s.showStartDatePicker(null), 2010, 11, 31);
		assertEquals(s.getString(R.string.record_search_java_dateRangeNotice), ShadowToast.getTextOfLatestToast());
		assertEquals(before, start.getText().toString());
		pick(() -> s.showStartDatePicker(null), 2011, 0, 1);
		assertEquals("2011-01-01", start.getText().toString());
		ShadowToast.reset();
		// An end date after today is rejected with exactly one toast, counted from the reset
		// above.
		today.add(Calendar.DAY_OF_MONTH, 1);
		pick(() -> s.showEndDatePicker(null), today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
		assertEquals(1, ShadowToast.shownToastCount());
		pick(() -> s.showEndDatePicker(null), 2012, 2, 4);
		assertEquals("2012-03-04", end.getText().toString());
		((Spinner) s.findViewById(R.id.record_search_spn_orderStatus)).setSelection(1);
		s.onConfirm(null);
		assertEquals("{\"startDate\":\"2011-01-01\",\"endDate\":\"2012-03-04\",\"orderStatus\":1}", sent("RecordSearch.gotoTransactionRecord").toString());
	}

	/**
	 * idle() lets the effects of the dialog's OK click run before the caller checks the fields.
	 */
	static void pick(Runnable open, int y, int m, int d) {
		open.run();
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		dialog.updateDate(y, m, d);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	@Test
	public void feeGroupOpensForms() {
		HomeController home = startApp();
		home.onFee(null);
		Activity g = launchNext(home);
		((FeeGroupController) g).onMobile(null);
		assertTrue(launchNext(g) instanceof MobileIndexController);
		((FeeGroupController) g).onTV(null);
		assertTrue(launchNext(g) instanceof TVbillController);
	}

	@Test
	public void billForm() throws Exception {
		startApp();
		UfeeBillController b = (UfeeBillController) showScene("{\"name\":\"Waterbill\"}");
		// selected may be a number or a numeric string; both pick index 1. An empty columnName
		// hides the bill-date field.
		push("Waterbill", "[{\"name\":\"tf_province\",\"data\":[\"BJ\",\"SH\"],\"value\":[\"11\",\"31\"],\"selected\":1},"
				+ "{\"name\":\"tf_city\",\"data\":[\"C1\",\"C2\"],\"value\":[\"c1\",\"c2\"]},"
				+ "{\"name\":\"tf_company\",\"data\":[\"K1\",\"K2\"],\"value\":[\"k1\",\"k2\"]},"
				+ "{\"name\":\"tf_type\",\"data\":[\"T1\",\"T2\"],\"value\":[\"t1\",\"t2\"],\"selected\":\"1\"},"
				+ "{\"name\":\"cell_billPay\",\"columnName\":\"pay\"},{\"name\":\"cell_billDate\",\"columnName\":\"\"},"
				+ "{\"name\":\"lb_notice\",\"text\":\"Note\"}]");
		String before = lastSent();
		assertEquals("SH", ((TextView) b.findViewById(R.id.ufeebill_et_province)).getText().toString());
		assertEquals("T2", b.typeSpinner.getSelectedItem());
		// Setting the province and type from the page selects them without posting anything.
		assertEquals(before, lastSent());
		TextView notice = (TextView) b.findViewById(R.id.ufeebill_tv_notice);
		assertEquals(View.VISIBLE, notice.getVisibility());
		assertEquals("Note", notice.getText().toString());
		assertEquals(View.GONE, b.findViewById(R.id.ufeebill_et_billDate).getVisibility());
		// A city choice sends the city value together with the selected province's value.
		b.citySpinner.setSelection(1);
		idle();
		assertEquals("{\"cityId\":\"c2\",\"provinceId\":\"31\"}", sent("Fee.getBusiness").toString());
		b.companySpinner.setSelection(1);
		idle();
		assertEquals("{\"businessCode\":\"k2\"}", sent("Fee.getType").toString());
		EditText customer = (EditText) b.findViewById(R.id.ufeebill_et_customer);
		EditText pay = (EditText) b.findViewById(R.id.ufeebill_et_billPay);
		customer.setText("X");
		pay.setText("3");
		// Changing the type sends its code and clears the customer and amount fields.
		b.typeSpinner.setSelection(0);
		idle();
		assertEquals("{\"typeCode\":\"t1\"}", sent("Fee.getFields").toString());
		assertEquals("", customer.getText().toString());
		assertEquals("", pay.getText().toString());
		customer.setText("C-9");
		pay.setText("12.5");
		// onNext formats the amount to two decimals, 12.5 to 12.50, in both the payload and the
		// field, and sends names alongside codes.
		b.onNext(null);
		assertEquals("{\"cityName\":\"C2\",\"businessCode\":\"k2\",\"businessName\":\"K2\",\"typeCode\":\"t1\",\"customID\":\"C-9\",\"billPay\":\"12.50\"}",
				sent("Fee.onConfirm").toString());
		assertEquals("12.50", pay.getText().toString());
		// The province list is sent as parallel label and value arrays to Fee.onProvice.
		b.showProvince(null);
		assertEquals("{\"labelList\":[\"BJ\",\"SH\"],\"valueList\":[\"11\",\"31\"]}", sent("Fee.onProvice").toString());

		Activity p = showScene("{\"name\":\"FeeCity\",\"data\":{\"labelList\":[\"BJ\",\"SH\"],\"valueList\":[\"11\",\"31\"]}}");
		// Picking a row sends its label, value and index.
		shadowOf((ListView) p.findViewById(R.id.fee_province_lv_province)).performItemClick(1);
		assertEquals("{\"name\":\"SH\",\"id\":\"31\",\"selected\":1}", sent("Fee.onSearchResult").toString());
	}

	@Test
	public void billConfirm() throws Exception {
		startApp();
		// transAmount "true" shows the amount field prefilled with amount.
		Activity c = showScene("{\"name\":\"BillConfirm\",\"title\":\"T\",\"data\":{\"billInfo\":[\"a\",\"b\"],\"nextFunc\":\"Fee.pay\",\"transAmount\":\"true\",\"amount\":\"7\"}}");
		ListView list = (ListView) c.findViewById(R.id.bill_confirm_lv_info);
		assertEquals(4, list.getCount());
		EditText amount = (EditText) c.findViewById(R.id.bill_confirm_et_transAmount);
		assertEquals("7", amount.getText().toString());
		((ViewGroup) list.getParent()).getChildAt(1).performClick();
		assertEquals("{\"transAmount\":\"7.00\",\"payChannel\":\"100007\"}", sent("Fee.pay").toString());
		// Without transAmount the amount field is hidden, and the control at child index 2 posts
		// an empty object.
		c = showScene("{\"name\":\"BillConfirm\",\"data\":{\"billInfo\":[\"a\"],\"nextFunc\":\"Fee.pay\"}}");
		assertEquals(View.GONE, c.findViewById(R.id.bill_confirm_et_transAmount).getVisibility());
		((ViewGroup) c.findViewById(R.id.bill_confirm_lv_info).getParent()).getChildAt(2).performClick();
		assertEquals("{}", sent("Fee.pay").toString());
	}
}
