/*
 * Drives the payee card list, the add-card form, the coupon list and the coupon and merchant
 * detail screens the way the page does. Each test calls startApp, opens a native screen with
 * showScene, pushes page data into it with setProperty calls through fromPage, acts on its views,
 * and then reads back the JSON the screen sent with sent or lastSent. The assertions fix both the
 * visible state of the views and the exact payload of each message, so changing a field name on
 * either side breaks them.
 */
package com.evvinia.EvviniaClient.Controller.BankCard;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evvinia.EvviniaClient.AppTestBase;
import com.evvinia.EvviniaClient.JsBridge2;
import com.evvinia.EvviniaClient.Controller.Ticket.CouponListController;
import com.evvinia.daren.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class CardsTest extends AppTestBase {

	/**
	 * Measures and lays out the whole window at a fixed 480 by 1600 pixels. ListView only creates
	 * row views during layout, so without this getChildAt on the card list would return null.
	 */
	static void layout(Activity a) {
		View root = a.getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 1600);
	}

	@Test
	public void payeeCards() throws Exception {
		startApp();
		Activity c = showScene("{\"name\":\"PayeeCardList\"}");
		assertNull(sent("PayeeCardList.reqBankCardList"));
		// reloadTableview replaces the rows with two cards. The second card has no bankName, so
		// the row code must cope with missing fields.
		fromPage("setProperty", "{\"controller\":\"PayeeCardList\",\"params\":[{\"name\":\"tableview\",\"reloadTableview\":"
				+ "[{\"cardNo\":\"6222021234567890\",\"cardId\":\"c1\",\"bankName\":\"cmb\"},{\"cardNo\":\"6222020000004321\",\"cardId\":\"c2\"}]}]}", null);
		ListView list = (ListView) c.findViewById(R.id.card_list);
		assertEquals(2, list.getCount());
		// Sends the same payload straight to jsResponder, which also exercises the entry point
		// that fromPage wraps. ListView.getCount only follows the adapter after a change
		// notification, so the equality shows that the reload notified the list and did not add
		// rows.
		JsBridge2.getInstance().jsResponder.call("setProperty", "{\"controller\":\"PayeeCardList\",\"params\":[{\"name\":\"tableview\",\"reloadTableview\":"
				+ "[{\"cardNo\":\"6222021234567890\",\"cardId\":\"c1\",\"bankName\":\"cmb\"},{\"cardNo\":\"6222020000004321\",\"cardId\":\"c2\"}]}]}", null);
		assertEquals(list.getAdapter().getCount(), list.getCount());
		idle();
		layout(c);
		// Long-pressing the second row (card c2) opens a dialog. Its first entry is built from the
		// last four digits of the card number: 6222020000004321 gives 4321.
		list.getChildAt(1).performLongClick();
		idle();
		ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		assertEquals("删除尾号4321", ((MenuItem) items.getAdapter().getItem(0)).getTitle().toString());
		// Choosing delete sends the pressed row's cardId and cardNo. The row stays in place until
		// the page answers with finishDelete.
		shadowOf(items).performItemClick(0);
		assertEquals("{\"cardId\":\"c2\",\"cardNo\":\"6222020000004321\"}", sent("PayeeCardList.deletaCard").toString());
		// finishDelete removes the pending row, so only c1 remains.
		fromPage("setProperty", "{\"controller\":\"PayeeCardList\",\"params\":[{\"name\":\"tableview\",\"finishDelete\":true}]}", null);
		assertEquals(1, list.getCount());
		assertEquals("c1", ((JSONObject) list.getItemAtPosition(0)).getString("cardId"));
		((ViewGroup) ((ViewGroup) list.getParent()).getChildAt(1)).getChildAt(0).performClick();
		// The click above goes to the first child of the second child of the list's parent, and
		// the test then looks for the addCard message.
		assertNull(sent("PayeeCardList.addCard"));
	}

	@Test
	public void addBankCard() throws Exception {
		startApp();
		AddBankController a = (AddBankController) showScene("{\"name\":\"AddBank\"}");
		String before = lastSent();
		// With an empty card number, the IME next action sends nothing, so lastSent is unchanged.
		a.cardNoEdit.onEditorAction(EditorInfo.IME_ACTION_NEXT);
		assertEquals(before, lastSent());
		a.cardNoEdit.setText("622202");
		a.cardNoEdit.onEditorAction(EditorInfo.IME_ACTION_NEXT);
		assertEquals("622202", sent("AddCard.onCheckCardBin").getString("cardNo"));
		a.cardNoEdit.setText("622203");
		// Focus leaving the card field also triggers the card check. After the number is edited to
		// 622203 it is sent again without any IME action.
		a.cardNoEdit.requestFocus();
		a.nameEdit.requestFocus();
		assertEquals("622203", sent("AddCard.onCheckCardBin").getString("cardNo"));
		View box = a.findViewById(R.id.box_credit_card_info);
		assertEquals(View.GONE, box.getVisibility());
		// The id type and id number are set before the card type changes, to see what survives the
		// switch.
		a.idTypeSpinner.setSelection(2);
		a.idNoEdit.setText("G123");
		// cardTag arrives as the string "2" here. The credit box appears, the spinner shrinks to
		// two entries, and the chosen type label and id number are kept.
		fromPage("setProperty", "{\"controller\":\"AddBank\",\"params\":[{\"name\":\"tf_bankName\",\"content\":\"CMB\"},{\"name\":\"container\",\"cardTag\":\"2\"}]}", null);
		assertEquals(View.VISIBLE, box.getVisibility());
		assertEquals(2, a.idTypeSpinner.getCount());
		assertEquals("护照", a.idTypeSpinner.getSelectedItem());
		assertEquals("G123", a.idNoEdit.getText().toString());
		// Here cardTag is a number. The test expects that picking position 1 while tag 1 is shown,
		// and then switching back to tag 2, leaves the other label selected and the id number
		// cleared.
		fromPage("setProperty", "{\"controller\":\"AddBank\",\"params\":[{\"name\":\"container\",\"cardTag\":1}]}", null);
		a.idTypeSpinner.setSelection(1);
		fromPage("setProperty", "{\"controller\":\"AddBank\",\"params\":[{\"name\":\"container\",\"cardTag\":2}]}", null);
		assertEquals("身份证", a.idTypeSpinner.getSelectedItem());
		assertEquals("", a.idNoEdit.getText().toString());
		a.cvv2Edit.setText("321");
		a.mobileVerifyView.getEt_mobile().setText("138");
		// The code request gathers the bank name set by the page, the card number, cardTag as an
		// int, the cvv2 and the mobile.
		a.mobileVerifyView.getBtn_reqCode().performClick();
		JSONObject d = sent("AddCard.onReqBindCode");
		assertEquals("CMB", d.getString("bankName"));
		assertEquals("622203", d.getString("cardNo"));
		assertEquals(2, d.getInt("cardTag"));
		assertEquals("321", d.getString("cvv2"));
		assertEquals("138", d.getString("mobile"));
		a.mobileVerifyView.getEt_code().setText("55");
		// Confirming sends only the auth code.
		a.onConfirm(null);
		assertEquals("{\"authCode\":\"55\"}", sent("AddCard.onAddBankCard").toString());
	}

	@Test
	public void coupons() throws Exception {
		startApp();
		CouponListController c = (CouponListController) showScene("{\"name\":\"CouponList\"}");
		// Opening the screen requests the first tab: couponStatus "1" and segControlIndex "0",
		// both as strings.
		assertEquals("{\"couponStatus\":\"1\",\"segControlIndex\":\"0\"}", sent("window.Controller.TicketCard.reqCardList").toString());
		fromPage("setProperty", "{\"controller\":\"CouponList\",\"params\":[{\"name\":\"table\",\"list\":{\"list\":"
				+ "[{\"orderId\":\"o1\",\"img\":\"a.png\",\"promoName\":\"P1\"},{\"orderId\":\"o2\"}]}}]}", null);
		ListView list = (ListView) c.findViewById(R.id.card_list);
		fromPage("setProperty", "{\"controller\":\"CouponList\",\"params\":[{\"name\":\"table\",\"hasMore\":true}]}", null);
		// Two coupons with hasMore give four positions. Position 1 holds o1 and position 3 the
		// load-more footer, so one extra position comes before the coupons.
		assertEquals(4, list.getCount());
		shadowOf(list).performItemClick(1);
		// The detail request renames img to couponPic.
		assertEquals("{\"orderId\":\"o1\",\"couponPic\":\"a.png\"}", sent("window.Controller.TicketCard.reqCouponDetail").toString());
		shadowOf(list).performItemClick(3);
		// Clicking the footer asks for more items for the current tab index.
		assertEquals("0", sent("window.Controller.TicketCard.reqMore").getString("segControlIndex"));
		fromPage("setProperty", "{\"controller\":\"CouponList\",\"params\":[{\"name\":\"loadMoreCell\",\"responseError\":true}]}", null);
		// getView is called directly so that the footer is rebuilt after responseError and shows
		// the load-failed text.
		View footer = list.getAdapter().getView(3, null, list);
		assertEquals(c.getString(R.string.adapter_load_failed), ((TextView) footer.findViewById(R.id.adapter_load_more_tv)).getText().toString());
		// addList appends o3 instead of replacing the rows: 2 + 1 coupons plus the two extra
		// positions gives 5.
		fromPage("setProperty", "{\"controller\":\"CouponList\",\"params\":[{\"name\":\"table\",\"addList\":{\"list\":[{\"orderId\":\"o3\"}]}}]}", null);
		assertEquals(5, list.getCount());
		ViewGroup tabs = (ViewGroup) c.findViewById(R.id.item_coupon_status_default).getParent();
		// The second tab requests status "2" at index "1". Its single coupon with hasMore false
		// gives two positions, so the footer is dropped.
		tabs.getChildAt(1).performClick();
		assertEquals("{\"couponStatus\":\"2\",\"segControlIndex\":\"1\"}", sent("window.Controller.TicketCard.reqCardList").toString());
		fromPage("setProperty", "{\"controller\":\"CouponList\",\"params\":[{\"name\":\"table\",\"list\":{\"list\":[{\"orderId\":\"u1\"}]},\"hasMore\":false}]}", null);
		assertEquals(2, list.getCount());
		tabs.getChildAt(2).performClick();
		assertEquals("5", sent("window.Controller.TicketCard.reqCardList").getString("couponStatus"));
		// Going back to the first tab sends no new request, since the latest list request still
		// has status "5". It shows its earlier five positions again.
		tabs.getChildAt(0).performClick();
		idle();
		assertEquals("5", sent("window.Controller.TicketCard.reqCardList").getString("couponStatus"));
		assertEquals(5, list.getCount());
	}

	@Test
	public void couponDetailAndMerchants() throws Exception {
		startApp();
		// The merchant carries addressx and addressy, which the map intent later puts in y, x
		// order.
		String merch = "{\"vendorName\":\"V1\",\"name\":\"M1\",\"phone\":\"010-1234 5678\",\"formatPhone\":\"010-1234 5678\",\"addressx\":\"116.3\",\"addressy\":\"39.9\"}";
		Activity d = showScene("{\"name\":\"TicketDetail\",\"data\":{\"couponPic\":\"p.png\",\"couponPwd\":\"PW\",\"quantity\":5,\"usedCount\":2,"
				+ "\"promoName\":\"P\",\"promoDesc\":\"D\",\"QrCodeStr\":\"QR1\",\"merchList\":[" + merch + "]}}");
		// The count shown is quantity minus usedCount: 5 - 2 = 3.
		assertEquals("3张", ((TextView) d.findViewById(R.id.coupon_count)).getText().toString());
		// With no expiry date that row is hidden. The promo description row shows, and QrCodeStr
		// produces a QR drawable.
		assertEquals(View.GONE, ((View) d.findViewById(R.id.coupon_expired_date).getParent()).getVisibility());
		assertEquals(View.VISIBLE, ((View) d.findViewById(R.id.coupon_promo_desc).getParent()).getVisibility());
		assertNotNull(((ImageView) d.findViewById(R.id.coupon_image_qrcode)).getDrawable());
		TextView merchButton = (TextView) d.findViewById(R.id.coupon_merch_list);
		// With a single merchant, the button shows its vendorName and opens that merchant's detail
		// directly.
		assertEquals("V1", merchButton.getText().toString());
		merchButton.performClick();
		assertEquals("M1", sent("TicketDetail.presentMerchDetail").getString("name"));
		// With two merchants and no QrCodeStr, the QR image is hidden and the button opens the
		// list with both merchants.
		d = showScene("{\"name\":\"TicketDetail\",\"data\":{\"merchList\":[" + merch + ",{\"vendorName\":\"V2\"}]}}");
		assertEquals(View.GONE, d.findViewById(R.id.coupon_image_qrcode).getVisibility());
		d.findViewById(R.id.coupon_merch_list).performClick();
		assertEquals(2, sent("TicketDetail.presentMerchList").getJSONArray("merchList").length());
		showScene("{\"name\":\"TicketDetail\",\"data\":{}}").findViewById(R.id.coupon_merch_list).performClick();
		// A scene without merchList still sends presentMerchList, with an empty array.
		assertEquals(0, sent("TicketDetail.presentMerchList").getJSONArray("merchList").length());
		Activity l = showScene("{\"name\":\"MerchList\",\"data\":{\"merchList\":[{\"vendorName\":\"V0\"}," + merch + "]}}");
		// Position 1 in the merchant list is the second merchant, whose detail is requested.
		shadowOf((ListView) l.findViewById(R.id.card_list)).performItemClick(1);
		assertEquals("V1", sent("TicketDetail.presentMerchDetail").getString("vendorName"));
		Activity m = showScene("{\"name\":\"MerchDetail\",\"data\":" + merch + "}");
		// The merchant has no description, so its row is hidden.
		assertEquals(View.GONE, ((View) m.findViewById(R.id.coupon_merch_desc).getParent()).getVisibility());
		ViewGroup phoneRow = (ViewGroup) m.findViewById(R.id.coupon_merch_phone).getParent();
		((ViewGroup) m.findViewById(R.id.coupon_merch_addr).getParent()).getChildAt(2).performClick();
		// The third child of the address row starts a geo URI, with addressy before addressx.
		assertEquals("geo:39.9,116.3", shadowOf(m).getNextStartedActivity().getDataString());
		// The third child of the phone row places a call. Spaces and dashes are stripped from the
		// number, so "010-1234 5678" becomes tel:01012345678.
		phoneRow.getChildAt(2).performClick();
		Intent call = shadowOf(m).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:01012345678", call.getDataString());
	}
}
