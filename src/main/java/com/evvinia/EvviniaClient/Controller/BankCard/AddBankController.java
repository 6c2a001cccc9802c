/*
 * Collects bank card details for the add-card flow and reports them to the script. A card BIN
 * check runs through checkCardBin when the card number field loses focus or gets an editor action.
 * The request-code button sends every field in one AddCard.onReqBindCode message, and onConfirm
 * sends only the typed code. The script pushes state back through handleEvent, where a cardTag
 * change swaps the ID-type spinner between the debit and credit lists and shows the credit-only
 * fields for tag 2. The fields are package-private so this package's listeners read them directly,
 * which means onCreate must run before any listener or event uses them.
 */
package com.evvinia.EvviniaClient.Controller.BankCard;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.evvinia.EvviniaClient.Controller.BaseController;
import com.evvinia.EvviniaClient.Widget.MobileVerifyView;
import com.evvinia.EvviniaClient.util.SpinnerAdapters;
import com.evvinia.daren.R;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen for adding a bank card. The script drives its views through findViewByName and
 * handleEvent, and user actions go to AddCard.* script functions.
 */
public class AddBankController extends BaseController
{
    TextView bankNameText;
    EditText cardNoEdit;
    EditText nameEdit;
    Spinner idTypeSpinner;
    EditText idNoEdit;
    /**
     * Card type set by the script: 2 selects the credit list and box, and any other value selects
     * debit. onCreate resets it to 0, so an incoming tag other than 0 runs the swap logic in
     * handleEvent.
     */
    int cardTag = 3;
    EditText expiredMonthEdit;
    EditText expiredYearEdit;
    EditText cvv2Edit;
    MobileVerifyView mobileVerifyView;

    private ArrayAdapter debitIdAdapter;
    private ArrayAdapter creditIdAdapter;

    private RelativeLayout creditInfoBox;

    /**
     * Both listeners keep a reference to this controller and only call checkCardBin for the card
     * number field.
     */
    private View.OnFocusChangeListener cardNoFocusListener = new CardNoFocusListener(this);
    private TextView.OnEditorActionListener editorActionListener = new CardNoEditorListener(this);

    /**
     * Static so the listeners can call it without an instance. It wraps the number as cardNo and
     * sends AddCard.onCheckCardBin. A JSONException only prints a trace, and the action is still
     * sent.
     */
    static void checkCardBin(String cardNo)
    {
        JSONObject args = new JSONObject();
        try
        {
            args.put("cardNo", cardNo);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        sendAction("AddCard.onCheckCardBin", args);
    }

    @Override
    protected final View findViewByName(String value)
    {
        // Maps the names the script uses to this screen's views. A null name yields null, and
        // unknown names fall through to the base lookup.
        return value == null ? null
            : "container".equals(value) ? creditInfoBox
            : "tf_bankName".equals(value) ? bankNameText
            : "mobileCodeView".equals(value) ? mobileVerifyView
            : super.findViewByName(value);
    }

    @Override
    protected final void setLayout()
    {
        setContentView(R.layout.activity_bankcard_add);
    }

    @Override
    protected final void handleEvent(View target, String key, Object value)
    {
        // Events without a target or key are dropped before any key is compared.
        if(target == null || key == null) return;
        else if(key.equals("cardTag"))
        {
            // Parsed from the value's string form, so both a number and a numeric string work. A
            // non-numeric value throws NumberFormatException.
            int tag = Integer.parseInt(value.toString());
            if(cardTag != tag)
            {
                // The old selection's text is saved before the adapter changes, so the same ID
                // type can be found in the new list.
                String orig = idTypeSpinner.getSelectedItem().toString();
                if(tag != 2)
                {
                    idTypeSpinner.setAdapter(debitIdAdapter);
                    creditInfoBox.setVisibility( View.GONE );
                }
                else
                {
                    idTypeSpinner.setAdapter(creditIdAdapter);
                    creditInfoBox.setVisibility( View.VISIBLE );
                }

                // Case-insensitive linear search of the new list. For example, if the old text
                // sits at position 1 of the new list, the loop stops with idx 1. With no match,
                // idx ends equal to the count and becomes -1 below.
                int idx;
                for(idx = 0; idx < idTypeSpinner.getCount(); ++idx)
                {
                    if(orig.equalsIgnoreCase(idTypeSpinner.getItemAtPosition(idx).toString()))
                        break;
                }
                // 新列表中没有原证件类型
                if(idx >= idTypeSpinner.getCount())
                    idx = -1;
                // A found type is reselected. Otherwise the typed ID number is cleared, because
                // the new list has no matching type.
                if(idx != -1)
                {
                    idTypeSpinner.setSelection(idx);
                }
                else
                    idNoEdit.setText("");
            }
            // Stored after the swap so that the comparison above sees the previous tag. It is
            // stored even when the tag did not change.
            cardTag = tag;
        }
        else if(key.equals("content"))
        {
            // Content is applied only to the bank name label. Content for any other target is
            // dropped and never reaches the base handler.
            if(target == bankNameText)
            {
                bankNameText.setText((String) value);
            }
        }
        else
            super.handleEvent(target, key, value);
    }

    @Override
    protected final String getTitleText()
    {
        return getString(R.string.title_AddBankCard);
    }

    @Override
    protected final String getControllerName()
    {
        return getString(R.string.controllerName_AddBankCard);
    }

    @Override
    protected final String getJsName()
    {
        return getString(R.string.controllerJSName_AddBankCard);
    }

    public void onWhatCvv2(View view)
    {
        sendAction("AddCard.onWhatCvv2", null);
    }

    /**
     * Sends only the verification code. The other card fields are sent only by
     * BindCodeClickListener's code request.
     */
    public void onConfirm(View view)
    {
        JSONObject args = new JSONObject();
        try
        {
            args.put("authCode", mobileVerifyView.getEt_code().getText().toString());
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        sendAction("AddCard.onAddBankCard", args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        showTitleBar = false;
        super.onCreate(savedInstanceState);
        bankNameText = (TextView) findViewById(R.id.lb_bankname);
        cardNoEdit = (EditText) findViewById(R.id.et_cardno);
        // Both an editor action and focus loss on the card number start a BIN check, so one entry
        // can send two checks.
        cardNoEdit.setOnEditorActionListener(editorActionListener);
        cardNoEdit.setOnFocusChangeListener(cardNoFocusListener);

        mobileVerifyView = (MobileVerifyView) findViewById(R.id.mv_code);
        mobileVerifyView.getBtn_reqCode()
                        .setOnClickListener(new BindCodeClickListener(this));

        creditInfoBox = (RelativeLayout) findViewById(R.id.box_credit_card_info);

        idTypeSpinner = (Spinner) findViewById(R.id.spinner_id_type);
        // Both adapters are built once from resource arrays. handleEvent swaps between them on
        // cardTag changes.
        debitIdAdapter =
                SpinnerAdapters.createAdapter(this,
                        Arrays.asList(getResources().getStringArray(R.array.idType_debit)));

        creditIdAdapter =
                SpinnerAdapters.createAdapter(this,
                        Arrays.asList(getResources().getStringArray(R.array.idType_credit)));
        // The debit list comes first, matching the cardTag of 0 set below.
        idTypeSpinner.setAdapter(debitIdAdapter);

        nameEdit = (EditText) findViewById(R.id.et_real_name);
        idNoEdit = (EditText) findViewById(R.id.et_id);
        cardTag = 0;

        expiredYearEdit = (EditText) findViewById(R.id.et_expired_year);
        expiredMonthEdit = (EditText) findViewById(R.id.et_expired_month);
        // The expiry fields share the editor listener, but it acts only for the card number field.
        expiredYearEdit.setOnEditorActionListener(editorActionListener);
        expiredMonthEdit.setOnEditorActionListener(editorActionListener);
        cvv2Edit = (EditText) findViewById(R.id.et_cvv2);
        // cardTag was just set to 0, so the credit box always starts hidden.
        if(cardTag != 2)
        {
            creditInfoBox.setVisibility(View.GONE);
        }
    }
}
