/*
 * Robolectric tests of the plug-in's purchase and unsubscribe dialog. The dialog opens either from
 * a VIP screen row or directly through displaySubscribeDialog, with type 0 for a direct purchase,
 * 1 for a purchase by SMS code and 2 for unsubscribe. Each test sets host settings or server
 * behaviour, taps dialog buttons by view id and advances the main looper by measured seconds. It
 * then checks the resulting texts, toasts, broadcasts and started intents. The timing tests rely
 * on TestHost.idleFor stepping the clock, so that delays posted one after another all run.
 */
package com.huawei.odin.plugable.subscribe;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elrotec.plugable.api.videosdk.TestHost;
import com.elrotec.plugable.api.videosdk.data.Result;
import com.elrotec.plugable.api.videosdk.request.subscribe.orderproduct.OrderProductRequest;
import com.elrotec.plugable.api.videosdk.request.subscribe.sendsubpincode.SendSubPinCodeResponse;
import com.huawei.odin.plugable.subscribe.view.CustomDialog;
import com.huawei.videocloud.ability.util.BroadcastManagerUtil;
import com.huawei.videocloud.framework.pluginbase.view.IViewProxy;
import com.huawei.videocloud.ui.main.PhoneMainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SubscribeDialogTest {
    private static final String PRODUCT = "{contractBasicInfo:{contractID:'vip_month',contractName:'VIP Month',"
            + "originalPrice:'500',extensionFieldsInfo:{cycleType:'1',cycleCount:'1'}}}";
    /**
     * Text for result code 001; several tests expect it after an order the server reports as
     * unpaid.
     */
    private static final String BALANCE_INSUFFICIENT = "Purchase failed: your balance is insufficient.";

    @Before
    public void setUp() throws Exception {
        TestHost.reset();
    }

    /** Taps the subscribe button of a VIP screen row. */
    private static Activity tapRow(int row) {
        Activity screen = TestHost.openVip("other");
        TestHost.row(screen, row).findViewById(R.id.product_subscribe_btn).performClick();
        return screen;
    }

    private static void click(int id) {
        TestHost.dialog().findViewById(id).performClick();
    }

    private static List<String> dialogTexts() {
        return TestHost.texts(TestHost.dialog());
    }

    private static void back() {
        // Only a key-down is delivered, straight to the latest dialog's onKeyDown.
        ShadowDialog.getLatestDialog().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    private static IViewProxy display(String contentId, int type) {
        Activity caller = Robolectric.buildActivity(PhoneMainActivity.class).setup().get();
        // getView builds the view before fetchData fills it, and every caller here goes through
        // this pair.
        IViewProxy dialog = TestHost.service().displaySubscribeDialog(caller, "vip_month", contentId, "5.0", "VIP Month", PRODUCT, type);
        dialog.getView();
        dialog.fetchData();
        return dialog;
    }

    private final List<Intent> heard = new ArrayList<>();

    private void listen(String action) {
        // A null context is passed through to BroadcastManagerUtil, and each received intent is
        // kept whole so tests can read its extras.
        BroadcastManagerUtil.registerReceiver(null, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                heard.add(intent);
            }
        }, new IntentFilter(action));
    }

    @Test
    public void directSubscribeEndsOnTheResultPageOfTheUnpaidOrder() {
        tapRow(1);
        // Nothing pays row 1's order, so after a second the dialog shows the insufficient-balance
        // text.
        click(R.id.positiveButton);
        TestHost.idleFor(1);
        assertTrue(dialogTexts().contains(BALANCE_INSUFFICIENT));
        click(R.id.btn_close);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void theResultBroadcastCarriesTheCodeWhenThereIsAContent() {
        listen("refresh_vip_status");
        display("content1", 0);
        click(R.id.positiveButton);
        // No payAll comes before the confirm, so the refresh_vip_status broadcast carries 001, the
        // code for an unpaid order.
        TestHost.idle();
        assertEquals("001", heard.get(0).getStringExtra("resultCode"));
    }

    @Test
    public void eachPayResultCodeHasItsText() {
        Activity caller = Robolectric.buildActivity(PhoneMainActivity.class).setup().get();
        CustomDialog dialog = new CustomDialog.Builder(caller).create();
        dialog.show();
        // Pairs of result code and expected text. 004 and 008 share one text, and the assertion
        // message names the code whose text differs.
        String[][] texts = {{"001", BALANCE_INSUFFICIENT}, {"002", "Purchase failed: your account is abnormal."},
                {"004", "Purchase failed: this package cannot be ordered now."},
                {"008", "Purchase failed: this package cannot be ordered now."},
                {"A991", "Purchase failed."}, {"003", "Purchase failed. Please try again later."},
                {"A881", "Your purchase is being processed. Please refresh later."}};
        for (String[] text : texts) {
            dialog.setResultCode(text[0]);
            dialog.purchaseResult(false);
            assertEquals(text[0], text[1], ((TextView) dialog.findViewById(R.id.tv_purchase_result)).getText().toString());
        }
        // With the code still A881, switching the dialog to DIRECT_SUBSCRIBE replaces the code's
        // text with the direct-order text.
        dialog.setDialogType(CustomDialog.DialogType.DIRECT_SUBSCRIBE);
        dialog.purchaseResult(false);
        assertEquals("Your order is proceeding. Please check later.",
                ((TextView) dialog.findViewById(R.id.tv_purchase_result)).getText().toString());
    }

    @Test
    public void statusIsPolledFiveTimesFiveSecondsApartThenA881() {
        tapRow(1);
        click(R.id.positiveButton);
        // Hiding the orders right after the confirm leaves every status poll unanswered. Five
        // polls five seconds apart finish at about 25 seconds, so the text is absent after 24
        // seconds and present after 26.
        TestHost.serverLosesOrders();
        TestHost.idleFor(24);
        assertFalse(dialogTexts().contains("Your order is proceeding. Please check later."));
        TestHost.idleFor(2);
        assertTrue(dialogTexts().contains("Your order is proceeding. Please check later."));
    }

    @Test
    public void aPaidOrderSucceedsAfterTheWaitEpgDelay() {
        // With a wait of 3 seconds, success after paying is absent at 2 seconds and present by 4.
        TestHost.service().addProperty("property_key_wait_epg_known", "3");
        tapRow(0);
        click(R.id.positiveButton);
        TestHost.payAll();
        TestHost.idleFor(2);
        assertFalse(dialogTexts().contains("Purchase succeeded."));
        TestHost.idleFor(2);
        assertTrue(dialogTexts().contains("Purchase succeeded."));
    }

    @Test
    public void smsCodeOrderSendsTheCodeAndItsKey() {
        TestHost.set("cfg_top_svod_sub_mode", "1");
        tapRow(1);
        click(R.id.tv_send_verification_code);
        TestHost.idle();
        assertEquals("The verification code has been sent.", ShadowToast.getTextOfLatestToast());
        TextView send = TestHost.dialog().findViewById(R.id.tv_send_verification_code);
        // One second into the 60-second countdown, the button is disabled and reads 58s.
        TestHost.idleFor(1);
        assertFalse(send.isEnabled());
        assertEquals("58s", send.getText().toString());

        click(R.id.positiveButton);
        // Confirming with no code typed keeps the purchase view visible instead of placing an
        // order.
        TestHost.idle();
        assertEquals(View.VISIBLE, TestHost.dialog().findViewById(R.id.rl_purchase).getVisibility());

        ((EditText) TestHost.dialog().findViewById(R.id.et_verification_code)).setText(TestHost.sentCode());
        // A correct code places the order and stops the countdown at once, re-enabling the send
        // button; the unpaid order then fails with the 001 text.
        click(R.id.positiveButton);
        assertTrue(send.isEnabled());
        TestHost.idleFor(1);
        assertTrue(dialogTexts().contains(BALANCE_INSUFFICIENT));
    }

    @Test
    public void aWrongSmsCodeFailsWithA991() {
        TestHost.set("cfg_top_svod_sub_mode", "1");
        tapRow(1);
        click(R.id.tv_send_verification_code);
        TestHost.idle();
        ((EditText) TestHost.dialog().findViewById(R.id.et_verification_code)).setText("not the code");
        click(R.id.positiveButton);
        TestHost.idleFor(1);
        assertTrue(dialogTexts().contains("Purchase failed."));
    }

    @Test
    public void theCountdownEndsAfterSixtySeconds() {
        display("", 1);
        click(R.id.tv_send_verification_code);
        TestHost.idleFor(61);
        TextView send = TestHost.dialog().findViewById(R.id.tv_send_verification_code);
        assertTrue(send.isEnabled());
        assertEquals("Send code", send.getText().toString());
    }

    @Test
    public void aFailedCodeRequestToastsOnceWith10030173ItsOwnText() throws Exception {
        // Held in an array so that the lambda can read a value the test changes between taps.
        final String[] code = {"10030173"};
        // Every request fails with the current code, and none reaches billing().
        TestHost.useServer((request, callback) -> {
            SendSubPinCodeResponse response = new SendSubPinCodeResponse();
            Result result = new Result();
            result.setCode(code[0]);
            response.setResult(result);
            callback.onFailed(response);
        });
        display("", 1);
        click(R.id.tv_send_verification_code);
        TestHost.idle();
        assertEquals("Too many codes requested. Please try again later.", ShadowToast.getTextOfLatestToast());
        assertTrue(TestHost.dialog().findViewById(R.id.tv_send_verification_code).isEnabled());
        // A second failure with an unlisted code shows the generic text, and a count of 2 shows
        // that each failure toasts exactly once.
        code[0] = "1";
        click(R.id.tv_send_verification_code);
        TestHost.idle();
        assertEquals("The verification code could not be sent.", ShadowToast.getTextOfLatestToast());
        assertEquals(2, ShadowToast.shownToastCount());
    }

    @Test
    public void unsubscribeShowsThePointBalanceFirstThenRemovesTheOrder() {
        TestHost.set("cfg_integral_enable", "1");
        TestHost.givePoints(TestHost.USER, 30);
        // A subscribed vip_month order with contState 1 that ends 300 hours from now makes tapping
        // row 0 open the unsubscribe dialog, which shows the 30-point balance first because points
        // are enabled.
        TestHost.addPaidOrder("vip_month", "1", "1", TestHost.utcInHours(-48), TestHost.utcInHours(300), "1", 1, "0");
        tapRow(0);
        TestHost.idle();
        assertTrue(dialogTexts().contains("you have 30 point,sure unsubscribe from VIP?"));
        click(R.id.positiveButton);
        TestHost.idle();
        assertTrue(dialogTexts().contains("Unsubscribed."));
        // The dialog closes by itself within two seconds of the unsubscribed page, and refetching
        // the orders then finds no subscribed product.
        TestHost.idleFor(2);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        TestHost.service().getOrdersByPay();
        TestHost.idle();
        assertNull(TestHost.service().getSubscribedProduct());
    }

    @Test
    public void unsubscribeWithoutAnOrderFails() {
        display("", 2);
        // After reset the user has no orders, so the unsubscribe fails.
        click(R.id.positiveButton);
        TestHost.idle();
        assertTrue(dialogTexts().contains("Unsubscribe failed."));
    }

    @Test
    public void unsubscribeBySmsOpensTheComposerInstead() {
        TestHost.set("cfg_top_un_sub_sms_content", "STOP VIP");
        TestHost.set("cfg_top_un_sub_sms_number", "1234");
        display("", 2);
        // With both SMS settings present, confirming opens an smsto: composer with the configured
        // number and body and closes the dialog.
        click(R.id.positiveButton);
        Intent sms = TestHost.nextStarted();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:1234", sms.getDataString());
        assertEquals("STOP VIP", sms.getStringExtra("sms_body"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void noAnswerWithinSixtySecondsClosesTheDialogAndDisablesTheDetailButton() throws Exception {
        TestHost.useServer((request, callback) -> {
            // Order requests get no answer at all; every other request goes to billing(), so the
            // screens still load.
            if (!(request instanceof OrderProductRequest)) {
                TestHost.billing().send(request, callback);
            }
        });
        Activity screen = TestHost.openVip("other");
        TestHost.row(screen, 1).findViewById(R.id.no_vip_product_type).performClick();
        Activity detail = TestHost.openStarted().get();
        detail.findViewById(R.id.subscribe_btn).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        click(R.id.positiveButton);
        // The dialog waits 60 seconds for an answer: it is still open at 59 and closed by 61.
        // After that, the detail button is disabled and the VIP screen shows the unknown-status
        // text.
        TestHost.idleFor(59);
        assertTrue(dialog.isShowing());
        TestHost.idleFor(2);
        assertFalse(dialog.isShowing());
        assertFalse(detail.findViewById(R.id.subscribe_btn).isEnabled());
        assertTrue(TestHost.texts(screen).contains("Your order status is unknown. Tap to refresh."));
    }

    @Test
    public void backAfterConfirmingClosesTheDialogAndTheDetailOpensDisabled() {
        Activity screen = tapRow(1);
        click(R.id.positiveButton);
        // The hidden orders keep the status unsettled when back closes the dialog, so the reopened
        // row 1 detail shows its button disabled.
        TestHost.serverLosesOrders();
        Dialog dialog = ShadowDialog.getLatestDialog();
        back();
        TestHost.idle();
        assertFalse(dialog.isShowing());
        TestHost.row(screen, 1).findViewById(R.id.no_vip_product_type).performClick();
        Activity detail = TestHost.openStarted().get();
        assertFalse(detail.findViewById(R.id.subscribe_btn).isEnabled());
    }

    @Test
    public void aSuccessWithIntegralPointsRewardsTheProductPeriod() {
        TestHost.set("cfg_integral_enable", "1");
        display("", 0);
        click(R.id.positiveButton);
        // With points enabled, paying the vip_month order from PRODUCT takes the user from no
        // points after reset to 30.
        TestHost.payAll();
        TestHost.idle();
        assertEquals(30, TestHost.points(TestHost.USER));
        assertEquals("Purchase succeeded.", ((TextView) TestHost.dialog().findViewById(R.id.tv_purchase_result)).getText().toString());
    }
}
