/*
 * Renders one coupon from the "data" object in the launch params: picture, code, remaining count,
 * expiry, promotion texts, a QR code and a merchant button. Optional text fields fall back to the
 * noContent string and, where hiding is requested, remove their whole container. merchList is kept
 * in a field after onCreate so that onMerchList can choose between opening a single merchant's
 * detail and showing the full list.
 */
package com.evvinia.EvviniaClient.Controller.Ticket;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvinia.EvviniaClient.Controller.BaseController;
import com.evvinia.EvviniaClient.adapter.CardListAdapter2;
import com.evvinia.EvviniaClient.qrcode.QrCodeGenerator;
import com.evvinia.daren.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CouponDetailController extends BaseController {

    private JSONArray merchList;

    /**
     * For fields whose row stays visible even when the key is absent; they show the noContent
     * fallback instead of hiding.
     */
    private void setTextFromJson(int viewId, JSONObject object, String key) {
        setOrHideEmpty(viewId, object, key, false);
    }

    /**
     * optString returns the fallback only when the key is absent, so a missing key shows
     * noContent. With hideEmpty true, that text is then detected and the parent ViewGroup, not
     * just the TextView, is set to GONE. A value that literally equals the noContent text is
     * hidden the same way.
     */
    private void setOrHideEmpty(int viewId, JSONObject object, String key, boolean hideEmpty) {
        TextView textView = (TextView) this.findViewById(viewId);
        textView.setText(object.optString(key, getString(R.string.noContent)));
        if (hideEmpty) {
            if (textView.getText().equals(getString(R.string.noContent))) {
                ViewGroup p = (ViewGroup) textView.getParent();
                p.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected final void setLayout() {
        this.setContentView(R.layout.activity_coupon_detail_controller);
    }

    @Override
    protected final String getTitleText() {
        return getString(R.string.title_CouponDetail);
    }

    @Override
    protected final String getControllerName() {
        return null;
    }

    @Override
    protected final String getJsName() {
        return getString(R.string.controllerJSName_CouponDetail);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the flag already holds false while the base class's
        // onCreate runs.
        this.showTitleBar = false;

        super.onCreate(savedInstanceState);

        // Without params there is nothing to show, so the screen closes at once and skips every
        // view lookup below.
        if (this.params == null) {
            this.finish();
            return;
        }
        JSONObject dataObject = this.params.optJSONObject("data");

        // coupon image
        ImageView image = (ImageView) findViewById(R.id.coupon_image_coupon);
        ImageLoader.getInstance().displayImage(
                dataObject.optString("couponPic"), image,
                CardListAdapter2.imageOptions);

        // coupon order no
        setTextFromJson(R.id.coupon_order_no, dataObject, "couponPwd");

        // coupon count
        TextView couponCountText = (TextView) findViewById(R.id.coupon_count);
        // optInt gives 0 for a missing key. Quantity 5 and usedCount 2 show 3 followed by the unit
        // string; with both keys absent the text starts with 0.
        int couponCount = dataObject.optInt("quantity")
                - dataObject.optInt("usedCount");
        couponCountText.setText(couponCount
                + getString(R.string.coupon_detail_unit_count));

        // coupon expired date
        setOrHideEmpty(R.id.coupon_expired_date, dataObject, "expiredDate", true);

        // coupon title
        setTextFromJson(R.id.coupon_promo_name, dataObject, "promoName");

        // coupon description
        setOrHideEmpty(R.id.coupon_promo_desc, dataObject, "promoDesc", true);

        // promo detail
        setOrHideEmpty(R.id.coupon_promo_detail, dataObject, "promoDetail", true);

        // QR Code
        ImageView imageView = (ImageView) findViewById(R.id.coupon_image_qrcode);
        Bitmap bitmap = QrCodeGenerator.createQrCode(dataObject
                .optString("QrCodeStr"));
        if (bitmap == null) {
            imageView.setVisibility(View.GONE);
        } else {
            imageView.setImageBitmap(bitmap);
        }

        // merch list button
        merchList = dataObject.optJSONArray("merchList");
        // An absent merchList becomes an empty array so the length checks here and in onMerchList
        // never meet null.
        merchList = merchList != null ? merchList : new JSONArray();
        Button merchListBtn = (Button) findViewById(R.id.coupon_merch_list);
        // Only a single merchant puts its vendor name on the button; with zero or several, the
        // layout's own text stays.
        if (merchList.length() == 1) {
            JSONObject merchObj = merchList.optJSONObject(0);
            merchListBtn.setText(merchObj.optString("vendorName"));
        }
    }

    public void onMerchList(View view) {
        // One merchant opens its detail directly. Zero or several are wrapped as {"merchList":
        // [...]} and sent to the list action, so an empty array still goes to the list screen.
        if (merchList.length() == 1) {
            JSONObject dataObject = merchList.optJSONObject(0);
            sendAction("TicketDetail.presentMerchDetail", dataObject);
        } else {
            JSONObject requestData = new JSONObject();
            try {
                requestData.put("merchList", merchList);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            sendAction("TicketDetail.presentMerchList", requestData);
        }
    }
}
