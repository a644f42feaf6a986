/*
 * Robolectric tests of the product detail screen, each reached as a person reaches it: open the
 * VIP screen, tap a row's product area, then open the detail activity that the tap started. Every
 * test starts from TestHost.reset's settings and changes only the settings or orders it needs.
 */
package com.huawei.odin.plugable.subscribe;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.elrotec.plugable.api.videosdk.TestHost;
import com.huawei.videocloud.adapter.cache.SessionService;
import com.huawei.videocloud.logic.impl.login.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ProductDetailTest {
    @Before
    public void setUp() throws Exception {
        TestHost.reset();
    }

    /** Opens the detail screen from the VIP screen's row, as a person taps it. */
    private static Activity openDetail(int row) {
        Activity screen = TestHost.openVip("other");
        TestHost.row(screen, row).findViewById(R.id.no_vip_product_type).performClick();
        return TestHost.openStarted().get();
    }

    @Test
    public void showsLocalisedNameDescriptionPricePeriodDataAndRenewal() {
        // In the expected list, only the product's name and description follow the fr setting; the
        // screen's fixed labels stay in English.
        TestHost.set("cfg_app_system_lang", "fr");
        Activity detail = openDetail(0);
        assertEquals(Arrays.asList("Back", "Package details", "VIP Mois", "5.0 USD", "Auto Renewal", "1 month", "Data",
                "2048 7", "Tout pendant un mois", "Subscribe"), TestHost.texts(detail));
        assertTrue(detail.findViewById(R.id.subscribe_btn).isEnabled());
    }

    @Test
    public void notShowPriceShowsAutoRenewalInThePriceOrHidesIt() {
        TestHost.set("cfg_top_not_show_price", "1");
        Activity renewing = openDetail(0);
        // With prices hidden, row 0's price field shows Auto Renewal and its separate renewal line
        // is gone, while row 1's whole price block is hidden instead.
        assertEquals("Auto Renewal", ((TextView) renewing.findViewById(R.id.tv_price)).getText().toString());
        assertEquals(View.GONE, renewing.findViewById(R.id.tv_auto_renewal).getVisibility());
        assertEquals(View.GONE, openDetail(1).findViewById(R.id.price_layout).getVisibility());
    }

    @Test
    public void theButtonIsHiddenForAVip() {
        // A subscribed vip_week order that began two days ago and ends 100 hours from now makes
        // the user a VIP, and row 2's detail then hides the button.
        TestHost.addPaidOrder("vip_week", "1", "0", TestHost.utcInHours(-48), TestHost.utcInHours(100), "5", 1, "0");
        assertEquals(View.GONE, openDetail(2).findViewById(R.id.subscribe_btn).getVisibility());
    }

    @Test
    public void signedOutTheButtonOpensLogin() {
        // With no session user, the button starts the login screen instead of opening a dialog.
        SessionService.getInstance().setUserIdValue(null);
        openDetail(1).findViewById(R.id.subscribe_btn).performClick();
        assertEquals(LoginActivity.class.getName(), TestHost.nextStarted().getComponent().getClassName());
    }

    @Test
    public void theButtonOpensTheDialogOfTheSubModeAndAnOrderSuccessHidesIt() {
        TestHost.set("cfg_top_svod_sub_mode", "1");
        Activity detail = openDetail(1);
        detail.findViewById(R.id.subscribe_btn).performClick();
        assertTrue(TestHost.texts(TestHost.dialog()).contains("Send code"));
        // The mode is read on each tap, so setting it back to 0 makes the second tap open the
        // direct dialog.
        TestHost.set("cfg_top_svod_sub_mode", "0");
        detail.findViewById(R.id.subscribe_btn).performClick();
        assertFalse(TestHost.texts(TestHost.dialog()).contains("Send code"));
        TestHost.dialog().findViewById(R.id.positiveButton).performClick();
        // payAll marks the order placed by the positive button as paid, and idle lets the plug-in
        // see the success and hide the button.
        TestHost.payAll();
        TestHost.idle();
        assertEquals(View.GONE, detail.findViewById(R.id.subscribe_btn).getVisibility());
    }
}
