/*
 * Turns a navigation request held in a JSON object into a controller change on the owning
 * ClientEngine. run reads the "name" field and maps it to a controller class through a chain of
 * exact, case-sensitive string tests. It then passes that class and the same JSON object to
 * host.startActivity. An empty or missing name finishes the current controller instead, and a null
 * params object makes run do nothing. After starting, run compares the class of the host's current
 * controller with the chosen class and asks it to refresh when they match.
 */
package com.evvinia.EvviniaClient;

import com.evvinia.EvviniaClient.Controller.BankCard.AddBankController;
import com.evvinia.EvviniaClient.Controller.BankCard.PayeeCardListController;
import com.evvinia.EvviniaClient.Controller.BaseDescriptionController;
import com.evvinia.EvviniaClient.Controller.DistributeIndexController;
import com.evvinia.EvviniaClient.Controller.ECard.ECardDetailController;
import com.evvinia.EvviniaClient.Controller.ECard.ECardModifyPwdController;
import com.evvinia.EvviniaClient.Controller.ECard.ECardNewListController;
import com.evvinia.EvviniaClient.Controller.ECard.ECardRecordListController;
import com.evvinia.EvviniaClient.Controller.GestureLockController;
import com.evvinia.EvviniaClient.Controller.HomeController;
import com.evvinia.EvviniaClient.Controller.Member.Account.AccountIndexController;
import com.evvinia.EvviniaClient.Controller.Member.Account.LoginpwdModified.LoginpwdModifiedIndexController;
import com.evvinia.EvviniaClient.Controller.Member.Account.PaypwdModified.PaypwdModifiedIndexController;
import com.evvinia.EvviniaClient.Controller.Member.Account.PaypwdRetrieved.PayPwdResetController;
import com.evvinia.EvviniaClient.Controller.Member.Account.PaypwdRetrieved.PayPwdResetVerifyController;
import com.evvinia.EvviniaClient.Controller.Member.Account.UserInfo.UserInfoController;
import com.evvinia.EvviniaClient.Controller.Member.Account.paypwdset.PaypwdSetIndexController;
import com.evvinia.EvviniaClient.Controller.Member.LoginController;
import com.evvinia.EvviniaClient.Controller.Member.LoginpwdRetrieved.LoginPwdResetController;
import com.evvinia.EvviniaClient.Controller.Member.LoginpwdRetrieved.LoginPwdResetVerifyController;
import com.evvinia.EvviniaClient.Controller.Member.Register.RegisterAgreementController;
import com.evvinia.EvviniaClient.Controller.Member.Register.RegisterDetailsController;
import com.evvinia.EvviniaClient.Controller.Member.Register.RegisterPhoneController;
import com.evvinia.EvviniaClient.Controller.Member.TransactionRecord.OrderDetailController;
import com.evvinia.EvviniaClient.Controller.Member.TransactionRecord.RecordSearchController;
import com.evvinia.EvviniaClient.Controller.Member.TransactionRecord.TransactionRecordController;
import com.evvinia.EvviniaClient.Controller.Pay.AuthenticPayController;
import com.evvinia.EvviniaClient.Controller.Pay.OrderController;
import com.evvinia.EvviniaClient.Controller.Pay.PayBankCardListController;
import com.evvinia.EvviniaClient.Controller.Pay.PayInfoController;
import com.evvinia.EvviniaClient.Controller.Pay.PayMethodController;
import com.evvinia.EvviniaClient.Controller.Pay.PayResultController;
import com.evvinia.EvviniaClient.Controller.Pay.QuickPayController;
import com.evvinia.EvviniaClient.Controller.Setup.SetupHomeController;
import com.evvinia.EvviniaClient.Controller.Setup.UserInfoSetupController;
import com.evvinia.EvviniaClient.Controller.Ticket.CouponDetailController;
import com.evvinia.EvviniaClient.Controller.Ticket.CouponListController;
import com.evvinia.EvviniaClient.Controller.Ticket.CouponMerchDetailController;
import com.evvinia.EvviniaClient.Controller.Ticket.CouponMerchListController;
import com.evvinia.EvviniaClient.Controller.Ufee.BillConfirmController;
import com.evvinia.EvviniaClient.Controller.Ufee.BroadbandBillController;
import com.evvinia.EvviniaClient.Controller.Ufee.ElecBillController;
import com.evvinia.EvviniaClient.Controller.Ufee.FeeProvinceController;
import com.evvinia.EvviniaClient.Controller.Ufee.GasBillController;
import com.evvinia.EvviniaClient.Controller.Ufee.TVbillController;
import com.evvinia.EvviniaClient.Controller.Ufee.WaterBillController;
import com.evvinia.EvviniaClient.unionpay.UnionPayController;

import org.json.JSONObject;

/**
 * All inputs sit in final fields and run never changes them, so running the same instance twice
 * repeats the same navigation.
 */
final class NavigateTask implements Runnable {
    /**
     * Request object: "name" picks the target, and the same object is then passed whole to
     * startActivity, so any extra keys go along with it.
     */
    private final JSONObject params;
    /**
     * Engine that starts the next controller and whose controller field is finished or refreshed
     * here.
     */
    final ClientEngine host;

    NavigateTask(ClientEngine clientEngine, JSONObject params) {
        this.host = clientEngine;
        this.params = params;
    }

    public final void run() {
        // Stays null when no branch matches, for example {"name":"Foo"}. startActivity then
        // receives null, and the later class check cannot match because equals(null) is false, so
        // no refresh happens.
        Class cls = null;
        // With null params nothing runs at all: no finish, no start and no refresh.
        if (this.params != null) {
            // org.json's optString returns the empty string when the key is missing, so a request
            // without "name" takes the finish path below, just like an explicit empty name.
            String name = this.params.optString("name");
            // An empty name means close: the current controller is finished, and the return stops
            // the null cls from reaching startActivity.
            if ("".equals(name)) {
                this.host.controller.finish();
                return;
            }
            // Keys are compared with equals, so they must match exactly, including case;
            // "loginView" would not select LoginController. Tests run top to bottom and the first
            // match wins.
            if (name != null) {
                // Example: {"name":"PayResult"} matches on this first test and selects
                // PayResultController.
                if (name.equals("PayResult")) {
                    cls = PayResultController.class;
                } else if (name.equals("Order")) {
                    cls = OrderController.class;
                } else if (name.equals("RegisterDetails")) {
                    cls = RegisterDetailsController.class;
                } else if (name.equals("LoginView")) {
                    cls = LoginController.class;
                } else if (name.equals("QuickPay")) {
                    cls = QuickPayController.class;
                } else if (name.equals("Home")) {
                    cls = HomeController.class;
                } else if (name.equals("PayMethod")) {
                    cls = PayMethodController.class;
                } else if (name.equals("BillConfirm")) {
                    cls = BillConfirmController.class;
                } else if (name.equals("UserInfo")) {
                    cls = UserInfoController.class;
                } else if (name.equals("AccountIndex")) {
                    cls = AccountIndexController.class;
                } else if (name.equals("LoginpwdModifiedIndex")) {
                    cls = LoginpwdModifiedIndexController.class;
                } else if (name.equals("PaypwdModifiedIndex")) {
                    cls = PaypwdModifiedIndexController.class;
                } else if (name.equals("OrderDetail")) {
                    cls = OrderDetailController.class;
                } else if (name.equals("Waterbill")) {
                    cls = WaterBillController.class;
                } else if (name.equals("TVbill")) {
                    cls = TVbillController.class;
                } else if (name.equals("Elecbill")) {
                    cls = ElecBillController.class;
                } else if (name.equals("Gasbill")) {
                    cls = GasBillController.class;
                } else if (name.equals("FeeCity")) {
                    cls = FeeProvinceController.class;
                } else if (name.equals("TransactionRecord")) {
                    cls = TransactionRecordController.class;
                } else if (name.equals("AccountIndex")) {
                    cls = AccountIndexController.class;
                } else if (name.equals("Broadbandbill")) {
                    cls = BroadbandBillController.class;
                } else if (name.equals("RecordSearch")) {
                    cls = RecordSearchController.class;
                } else if (name.equals("PaypwdSetIndex")) {
                    cls = PaypwdSetIndexController.class;
                } else if (name.equals("RegisterPhone")) {
                    cls = RegisterPhoneController.class;
                } else if (name.equals("RegisterAgreement")) {
                    cls = RegisterAgreementController.class;
                } else if (name.equals("PayeeCardList")) {
                    cls = PayeeCardListController.class;
                } else if (name.equals("AddBank")) {
                    cls = AddBankController.class;
                } else if (name.equals("PublicWebView")) {
                    cls = DistributeIndexController.class;
                } else if (name.equals("PayInfo")) {
                    cls = PayInfoController.class;
                } else if (name.equals("AuthenticPay")) {
                    cls = AuthenticPayController.class;
                } else if (name.equals("PayBankCardList")) {
                    cls = PayBankCardListController.class;
                } else if (name.equals("ECardNewList")) {
                    cls = ECardNewListController.class;
                } else if (name.equals("ECardDetail")) {
                    cls = ECardDetailController.class;
                } else if (name.equals("ECardRecordList")) {
                    cls = ECardRecordListController.class;
                } else if (name.equals("ECardModifyPwd")) {
                    cls = ECardModifyPwdController.class;
                } else if (name.equals("CouponList")) {
                    cls = CouponListController.class;
                } else if (name.equals("TicketDetail")) {
                    cls = CouponDetailController.class;
                } else if (name.equals("MerchList")) {
                    cls = CouponMerchListController.class;
                } else if (name.equals("MerchDetail")) {
                    cls = CouponMerchDetailController.class;
                } else if (name.equals("SetupHome")) {
                    cls = SetupHomeController.class;
                } else if (name.equals("Setup")) {
                    cls = UserInfoSetupController.class;
                } else if (name.equals("PersonalInfoDetail")) {
                    cls = UserInfoController.class;
                } else if (name.equals("PayPwdResetVerify")) {
                    cls = PayPwdResetVerifyController.class;
                } else if (name.equals("PayPwdReset")) {
                    cls = PayPwdResetController.class;
                } else if (name.equals("LoginPwdResetVerify")) {
                    cls = LoginPwdResetVerifyController.class;
                } else if (name.equals("LoginPwdReset")) {
                    cls = LoginPwdResetController.class;
                } else if (name.equals("PersonalInfoDetail")) {
                    cls = UserInfoController.class;
                } else if (name.equals("UserService")) {
                    cls = BaseDescriptionController.class;
                } else if (name.equals("CVVTwo")) {
                    cls = BaseDescriptionController.class;
                } else if (name.equals("GesturePasswordView")) {
                    cls = GestureLockController.class;
                } else if (name.equals("UnionPay")) {
                    // Any other name leaves cls null and still falls through to startActivity
                    // below.
                    cls = UnionPayController.class;
                }
            }
            // Reached for every non-empty name, whether matched or not, with params passed
            // unchanged as the second argument.
            this.host.startActivity(cls, this.params);
            // Navigating to the controller already shown: let it refresh itself
            if (this.host.controller.getClass().equals(cls)) {
                // The check reads host.controller after startActivity has been called. For
                // example, a "Home" request while HomeController is current both starts
                // HomeController and calls refresh on the current one.
                this.host.controller.refresh();
            }
        }
    }
}
