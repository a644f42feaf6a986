/*
 * Robolectric tests drive the VIP subscription screen through TestHost and check what it shows and
 * starts. Each test sets session, config values or orders, opens the screen, then asserts on its
 * visible texts, row buttons, dialogs and started activities. TestHost.reset runs before every
 * test, and tests that loop over cases call it again so each case starts from the state setUp
 * gives. The default time zone is saved per instance and restored after every test, because one
 * test changes it.
 */
package com.huawei.odin.plugable.subscribe;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.elrotec.plugable.api.videosdk.TestHost;
import com.huawei.videocloud.ability.util.BroadcastManagerUtil;
import com.huawei.videocloud.adapter.cache.SessionService;
import com.huawei.videocloud.framework.component.eventbus.EventBusFactory;
import com.huawei.videocloud.framework.component.eventbus.data.EventMessage;
import com.huawei.videocloud.logic.impl.login.LoginActivity;
import com.huawei.videocloud.ui.main.PhoneMainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class VipScreenTest {
    /**
     * JUnit 4 builds a new instance for each test method, so this holds the zone that was in force
     * before that test ran.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @Before
    public void setUp() throws Exception {
        TestHost.reset();
    }

    @After
    public void tearDown() {
        // Without this, the Asia/Shanghai zone set by the auto-renewal test would leak into later
        // tests in the same JVM and shift every formatted time.
        TimeZone.setDefault(zone);
    }

    /**
     * Returns the subscribe button of the row at the given index; it is typed as TextView so tests
     * can read its label.
     */
    private static TextView button(Activity screen, int row) {
        return TestHost.row(screen, row).findViewById(R.id.product_subscribe_btn);
    }

    @Test
    public void listsPaidProductsWithConvertedPriceCurrencyAndPeriod() {
        List<String> texts = TestHost.texts(TestHost.openVip("other"));
        // Steps back one from the first product name so the slice starts at that row's "Subscribe"
        // text; texts before it, such as the masked user number, stay out of the exact comparison.
        int first = texts.indexOf("Monthly VIP  img") - 1;
        // Three rows are expected in this order, each with its button text, name, price with
        // currency and period, plus "Auto Renewal" and "2GB" on the monthly row and "500MB" on the
        // day row.
        assertEquals(Arrays.asList("Subscribe", "Monthly VIP  img", "5.0 USD", "Auto Renewal", "1 month", "2GB", "Subscribe",
                "VIP Week", "1.5 USD", "1 week", "Subscribe", "VIP Day", "0.5 USD", "1 day", "500MB"),
                texts.subList(first, texts.size()));
        // The trial product must not be listed among the paid products.
        assertFalse(texts.contains("VIP Trial"));
        // The signed-in user's number keeps its first three and last four digits, with four stars
        // between.
        assertTrue(texts.contains("138****5678"));
    }

    @Test
    public void numbersOfSevenToSixteenDigitsAreMasked() throws Exception {
        // Each pair is an input id and its expected display: 6 digits unchanged; 7 digits
        // "1234567" become "123****4567"; 16 digits are masked; 17 digits, or any non-digit, stay
        // unchanged.
        String[][] numbers = {{"123456", "123456"}, {"1234567", "123****4567"},
                {"1234567890123456", "123****3456"}, {"12345678901234567", "12345678901234567"}, {"12345a7890", "12345a7890"}};
        for (String[] number : numbers) {
            TestHost.reset();
            SessionService.getInstance().setUserIdValue(number[0]);
            // The input id is the failure message, so a failing run names the case.
            assertTrue(number[0], TestHost.texts(TestHost.openVip("other")).contains(number[1]));
        }
    }

    @Test
    public void notShowPriceShowsAutoRenewalInThePriceSlotOrHidesThePrice() {
        // With this value at "1", row 0 is expected to show "Auto Renewal" where the price would
        // be, while row 1 hides its whole price layout.
        TestHost.set("cfg_top_not_show_price", "1");
        Activity screen = TestHost.openVip("other");
        assertEquals("Auto Renewal", ((TextView) TestHost.row(screen, 0).findViewById(R.id.tv_product_price)).getText().toString());
        assertEquals(View.GONE, TestHost.row(screen, 1).findViewById(R.id.product_price_rl).getVisibility());
    }

    @Test
    public void signedOutShowsLoginAndTheRowButtonOpensTheLoginScreen() {
        // A null user id puts the screen in its signed-out state.
        SessionService.getInstance().setUserIdValue(null);
        Activity screen = TestHost.openVip("other");
        assertTrue(TestHost.texts(screen).contains("Log in or register"));
        button(screen, 1).performClick();
        // A signed-out tap starts the login screen instead of opening an order dialog.
        assertEquals(LoginActivity.class.getName(), TestHost.nextStarted().getComponent().getClassName());
    }

    @Test
    public void vipShowsTheRemainingDays() {
        // The order ends 122 hours from now, and the screen is expected to show "5 day", so the
        // part day left over is not counted.
        TestHost.addPaidOrder("vip_week", "1", "0", TestHost.utcInHours(-48), TestHost.utcInHours(5 * 24 + 2), "5", 1, "0");
        List<String> texts = TestHost.texts(TestHost.openVip("other"));
        assertTrue(texts.containsAll(Arrays.asList("138****5678", "Valid for", "5 day")));
    }

    @Test
    public void autoRenewalShowsPeriodAndLocalStartAndTheUnsubscribeButton() {
        // UTC+8 here means the stored start at 12:00 is expected to show as 20:00 local time,
        // eight hours later.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
        TestHost.addPaidOrder("vip_month", "1", "1", "20240101120000", TestHost.utcInHours(300), "1", 1, "0");
        Activity screen = TestHost.openVip("other");
        assertTrue(TestHost.texts(screen).containsAll(Arrays.asList("1 month", "2024-01-01 20:00:00", "Auto Renewal")));
        // The subscribed row's button reads "Subscribed" yet stays enabled so it can be tapped to
        // unsubscribe, while row 1's button is disabled.
        assertEquals("Subscribed", button(screen, 0).getText().toString());
        assertTrue(button(screen, 0).isEnabled());
        assertFalse(button(screen, 1).isEnabled());
        button(screen, 0).performClick();
        assertTrue(TestHost.texts(TestHost.dialog()).contains("Are you sure you want to unsubscribe from VIP?"));
    }

    @Test
    public void experienceAndOrderStatusNotes() throws Exception {
        // A trial ending 50 hours ahead is expected to read 2 days left, and one ending 10 hours
        // ahead still reads 1 rather than 0.
        TestHost.addPaidOrder("vip_trial", "1", "0", TestHost.utcInHours(-24), TestHost.utcInHours(50), "3", 3, "2");
        assertTrue(TestHost.texts(TestHost.openVip("other")).contains("Free experience: 2 days left"));
        TestHost.reset();
        TestHost.addPaidOrder("vip_trial", "1", "0", TestHost.utcInHours(-24), TestHost.utcInHours(10), "3", 3, "2");
        assertTrue(TestHost.texts(TestHost.openVip("other")).contains("Free experience: 1 days left"));
        // Each row holds the two status values passed to addPaidOrder and the note the screen
        // should show for them.
        String[][] notes = {{"9", "0", "You have unsubscribed; VIP stays valid until it ends."},
                {"2", "1", "Your subscription is suspended."}, {"3", "0", "Your balance is in deficit."}};
        for (String[] note : notes) {
            TestHost.reset();
            // An end 400 hours ahead keeps the order from ending, so only the status values decide
            // which note appears.
            TestHost.addPaidOrder("vip_week", note[0], note[1], TestHost.utcInHours(-24), TestHost.utcInHours(400), "5", 1, "0");
            assertTrue(note[2], TestHost.texts(TestHost.openVip("other")).contains(note[2]));
        }
    }

    @Test
    public void tappingAProductNameOpensItsDetail() {
        Activity screen = TestHost.openVip("other");
        TestHost.row(screen, 0).findViewById(R.id.no_vip_product_type).performClick();
        Activity detail = TestHost.openStarted().get();
        // The detail screen is expected to show the plain name, without the " img" suffix that
        // appears in the list.
        assertTrue(TestHost.texts(detail).containsAll(Arrays.asList("Package details", "Monthly VIP", "5.0 USD", "1 month")));
    }

    @Test
    public void rowButtonOpensTheDialogOfTheSubMode() {
        Activity screen = TestHost.openVip("other");
        button(screen, 1).performClick();
        List<String> direct = TestHost.texts(TestHost.dialog());
        // The direct mode's dialog writes the charge as "1.5USD", with no space, unlike the list's
        // "1.5 USD".
        assertTrue(direct.contains("You will be charged 1.5USD. Confirm the purchase?"));
        assertFalse(direct.contains("Send code"));
        // The mode is changed after the screen is open and the same button is tapped again, so the
        // code dialog is expected to follow the value read at tap time.
        TestHost.set("cfg_top_svod_sub_mode", "1");
        button(screen, 1).performClick();
        assertTrue(TestHost.texts(TestHost.dialog()).contains("Send code"));
    }

    /** Confirms row 1's order; the server loses it, its first status answer fails, and back leaves the dialog. */
    private static Activity orderThenBackWhileTheServerHasLostTheOrder() {
        Activity screen = TestHost.openVip("other");
        button(screen, 1).performClick();
        TestHost.dialog().findViewById(R.id.positiveButton).performClick();
        TestHost.serverLosesOrders();
        TestHost.idle();
        // The back key goes straight to the newest dialog, so it is the dialog that handles it,
        // not the activity.
        ShadowDialog.getLatestDialog().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        return screen;
    }

    @Test
    public void backWhileOrderingShowsTheRefreshViewAndDisablesRowsUntilRefreshed() {
        Activity screen = orderThenBackWhileTheServerHasLostTheOrder();
        TestHost.idle();
        assertTrue(TestHost.texts(screen).contains("Your order status is unknown. Tap to refresh."));
        // While the order status is unknown, rows stay disabled even though nothing is subscribed.
        assertFalse(button(screen, 0).isEnabled());
        TestHost.serverFindsOrders();
        // The server is made to find the orders before the refresh tap, so the refresh can resolve
        // the status and re-enable the rows.
        screen.findViewById(R.id.refresh_btn).performClick();
        TestHost.idle();
        assertFalse(TestHost.texts(screen).contains("Your order status is unknown. Tap to refresh."));
        assertTrue(button(screen, 0).isEnabled());
    }

    @Test
    public void afterBackTheDialogCountdownNoLongerStopsARefreshStillWaitingForTheServer() {
        Activity screen = orderThenBackWhileTheServerHasLostTheOrder();
        // The refresh starts 50 after back and the server finds the order only 12 later, so the
        // dialog's countdown would run out while this refresh is still waiting. The screen must
        // still clear the unknown-status view.
        TestHost.idleFor(50);
        screen.findViewById(R.id.refresh_btn).performClick();
        TestHost.idleFor(12);
        TestHost.serverFindsOrders();
        TestHost.payAll();
        TestHost.idleFor(10);
        assertFalse(TestHost.texts(screen).contains("Your order status is unknown. Tap to refresh."));
    }

    @Test
    public void backClosesTheScreenAndFromBootStartsTheMainScreen() {
        Activity screen = TestHost.openVip("other");
        // From any origin other than "boot", back only finishes the screen, and the null check
        // below confirms that nothing else is started.
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(screen.isFinishing());
        assertEquals(null, TestHost.nextStarted());
        Activity boot = TestHost.openVip("boot");
        // From "boot", the back layout both finishes the screen and starts the main screen.
        boot.findViewById(R.id.common_back_layout).performClick();
        assertTrue(boot.isFinishing());
        assertEquals(PhoneMainActivity.class.getName(), TestHost.nextStarted().getComponent().getClassName());
    }

    @Test
    public void loginEventAndRefreshBroadcastRebuildTheScreen() {
        SessionService.getInstance().setUserIdValue(null);
        Activity screen = TestHost.openVip("other");
        // The user is set before the login event is posted, because the rebuilt screen is expected
        // to show this user's masked number.
        SessionService.getInstance().setUserIdValue(TestHost.USER);
        EventBusFactory.getInstance().getCommon().getPublisher().post(new EventMessage("event_login_success"));
        TestHost.idle();
        assertTrue(TestHost.texts(screen).contains("138****5678"));
        TestHost.addPaidOrder("vip_week", "1", "0", TestHost.utcInHours(-48), TestHost.utcInHours(5 * 24 + 2), "5", 1, "0");
        // Only this broadcast makes the screen pick up the order added after it was built, which
        // it then shows as "5 day".
        BroadcastManagerUtil.sendBroadcast(screen, new Intent("refresh_vip_status"));
        TestHost.idle();
        assertTrue(TestHost.texts(screen).contains("5 day"));
    }
}
