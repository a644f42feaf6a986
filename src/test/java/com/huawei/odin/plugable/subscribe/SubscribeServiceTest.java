/*
 * Robolectric tests of the subscribe service's public calls, each run after a fresh TestHost.reset
 * against the service that reset leaves registered. They cover converting UTC times, the wait-EPG
 * property, choosing the current order from the billing orders and announcing it, and product life
 * lookups. They also cover opening the VIP page, showing each dialog type and reading host config
 * through a fetcher. Broadcasts and event bus messages are collected as strings in one list, so
 * the order in which they arrive is part of what is checked.
 */
package com.huawei.odin.plugable.subscribe;

import com.elrotec.plugable.api.subscribe.IServiceSubscribe;
import com.elrotec.plugable.api.videosdk.TestHost;
import com.huawei.odin.plugable.subscribe.config.SubscribeConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.huawei.odin.plugable.subscribe.config.GlobalConfigWrapper;
import com.huawei.odin.plugable.subscribe.view.VIPActivity;
import com.huawei.videocloud.ability.util.BroadcastManagerUtil;
import com.huawei.videocloud.framework.center.IConfigConsumer;
import com.huawei.videocloud.framework.center.IConfigFetcher;
import com.huawei.videocloud.framework.component.eventbus.EventBusFactory;
import com.huawei.videocloud.framework.pluginbase.view.IViewProxy;
import com.huawei.videocloud.ui.main.PhoneMainActivity;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SubscribeServiceTest {
    /**
     * JUnit makes a new instance for each test, so this holds the default zone from before the
     * test, for tearDown to put back.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private IServiceSubscribe service;

    @Before
    public void setUp() throws Exception {
        TestHost.reset();
        service = TestHost.service();
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void convertsUtcToTheDeviceZonesWallTime() {
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
        // Shanghai is UTC+8, so 12:00 UTC becomes 20:00. Paris is UTC+2 in July and UTC+1 in
        // January, which gives 14:00 and 13:00 from the same 12:00 UTC.
        assertEquals("20240101200000", service.convertUtcToLocalTime("20240101120000"));
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Paris"));
        assertEquals("20240701140000", service.convertUtcToLocalTime("20240701120000"));
        assertEquals("20240101130000", service.convertUtcToLocalTime("20240101120000"));
        // A null time gives null rather than an exception.
        assertNull(service.convertUtcToLocalTime(null));
    }

    @Test
    public void waitEpgPropertyTakesNumbersAndGivesZeroForTheRest() {
        service.addProperty(IServiceSubscribe.PROPERTY_KEY_WAIT_EPG_KNOWN, "3");
        assertEquals(3, SubscribeConfig.getInstance().getWaitEPGKnown());
        // Only PROPERTY_KEY_WAIT_EPG_KNOWN changes the wait; another key such as other_key leaves
        // 3 in place.
        service.addProperty("other_key", "5");
        assertEquals(3, SubscribeConfig.getInstance().getWaitEPGKnown());
        service.addProperty(IServiceSubscribe.PROPERTY_KEY_WAIT_EPG_KNOWN, 4);
        assertEquals(4, SubscribeConfig.getInstance().getWaitEPGKnown());
        // A non-numeric string, a Long and null each bring the wait to 0, while a numeric String
        // or an Integer is kept. Each of these cases first sets 4, so the drop to 0 is visible.
        service.addProperty(IServiceSubscribe.PROPERTY_KEY_WAIT_EPG_KNOWN, "abc");
        assertEquals(0, SubscribeConfig.getInstance().getWaitEPGKnown());
        service.addProperty(IServiceSubscribe.PROPERTY_KEY_WAIT_EPG_KNOWN, 4);
        service.addProperty(IServiceSubscribe.PROPERTY_KEY_WAIT_EPG_KNOWN, 4L);
        assertEquals(0, SubscribeConfig.getInstance().getWaitEPGKnown());
        service.addProperty(IServiceSubscribe.PROPERTY_KEY_WAIT_EPG_KNOWN, 4);
        service.addProperty(IServiceSubscribe.PROPERTY_KEY_WAIT_EPG_KNOWN, null);
        assertEquals(0, SubscribeConfig.getInstance().getWaitEPGKnown());
    }

    private final List<String> heard = new ArrayList<>();

    private void listen(String... actions) {
        IntentFilter filter = new IntentFilter();
        for (String action : actions) {
            filter.addAction(action);
        }
        BroadcastManagerUtil.registerReceiver(null, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                heard.add(intent.getAction());
            }
        }, filter);
        // Broadcasts are recorded by action name and bus messages as "bus" plus type, with the
        // value's obj appended whenever a value is present; a null obj still shows as the text
        // null.
        EventBusFactory.getInstance().getCommon().getSubscriber(message -> heard.add("bus " + message.getType()
                + (message.getValue() == null ? "" : " " + message.getValue().getObj()))).register();
    }

    @Test
    public void ordersChooseTheLatestUnexpiredSubscribedOneAndAnnounceIt() {
        listen("order_vip_package_success");
        // vip_week and vip_month are subscribed (status 1) and unexpired, and vip_month ends
        // later, 480 hours from now, so it wins. vip_day ends latest but has status 9, and
        // vip_trial ended an hour ago.
        TestHost.addPaidOrder("vip_week", "1", "0", TestHost.utcInHours(-48), TestHost.utcInHours(72), "5", 1, "0");
        TestHost.addPaidOrder("vip_month", "1", "0", TestHost.utcInHours(-48), TestHost.utcInHours(480), "1", 1, "0");
        TestHost.addPaidOrder("vip_day", "9", "0", TestHost.utcInHours(-48), TestHost.utcInHours(960), "3", 1, "0");
        TestHost.addPaidOrder("vip_trial", "1", "0", TestHost.utcInHours(-96), TestHost.utcInHours(-1), "3", 3, "2");
        service.getOrdersByPay();
        TestHost.idle();
        assertEquals("vip_month", service.getSubscribedProduct().getId());
        assertTrue(service.isVip());
        // The bus message comes before the broadcast, and each arrives once.
        assertEquals(Arrays.asList("bus order_vip_package_success", "order_vip_package_success"), heard);
        service.clearSubscribedProduct();
        assertNull(service.getSubscribedProduct());
        assertFalse(service.isVip());
    }

    @Test
    public void withoutAnUnexpiredSubscribedOrderTheLatestEndingOneIsChosen() {
        // No order is both status 1 and unexpired, since vip_month ended two hours ago. Of the
        // rest, vip_day ends at 120 hours, later than vip_week at 72, so it is chosen and still
        // counts as VIP.
        TestHost.addPaidOrder("vip_week", "9", "0", TestHost.utcInHours(-48), TestHost.utcInHours(72), "5", 1, "0");
        TestHost.addPaidOrder("vip_day", "2", "1", TestHost.utcInHours(-48), TestHost.utcInHours(120), "3", 1, "0");
        TestHost.addPaidOrder("vip_month", "1", "0", TestHost.utcInHours(-800), TestHost.utcInHours(-2), "1", 1, "0");
        service.getOrdersByPay();
        TestHost.idle();
        assertEquals("vip_day", service.getSubscribedProduct().getId());
        assertTrue(service.isVip());
    }

    @Test
    public void onlyExpiredOrdersLeaveNoProductAndNoVip() {
        // A subscribed order that has ended gives neither a product nor VIP.
        TestHost.addPaidOrder("vip_month", "1", "0", TestHost.utcInHours(-800), TestHost.utcInHours(-2), "1", 1, "0");
        service.getOrdersByPay();
        TestHost.idle();
        assertNull(service.getSubscribedProduct());
        assertFalse(service.isVip());
    }

    @Test
    public void usefulLifeComesFromTheServerOrFails() {
        // No actions are passed, so heard is expected to hold only bus messages.
        listen();
        service.queryUsefulLife("vip_month");
        TestHost.idle();
        service.queryUsefulLife("vip_day");
        service.queryUsefulLife("unknown");
        service.queryUsefulLife("");
        TestHost.idle();
        // Only vip_month's lookup succeeds, carrying 30; vip_day, an unknown id and an empty id
        // each announce a failure with no object.
        assertEquals(Arrays.asList("bus event_get_product_info_success 30", "bus event_get_product_info_failed null",
                "bus event_get_product_info_failed null", "bus event_get_product_info_failed null"), heard);
    }

    @Test
    public void jumpToSubscribePagePassesFromPlayNameAndTypeUnderExtraBundle() {
        Activity player = Robolectric.buildActivity(PhoneMainActivity.class).setup().get();
        // The started intent names VIPActivity under extra.proxy and carries from, playName and
        // playType in a bundle under extra.bundle.
        service.jumpToSubscribePage(player, "play", "Some Film", "movie");
        Intent started = TestHost.nextStarted();
        Bundle extras = started.getBundleExtra("extra.bundle");
        assertEquals(Arrays.asList("play", "Some Film", "movie"),
                Arrays.asList(extras.getString("from"), extras.getString("playName"), extras.getString("playType")));
        assertEquals(VIPActivity.class.getName(), started.getStringExtra("extra.proxy"));
    }

    @Test
    public void displaySubscribeDialogShowsTheDialogOfEachType() {
        Activity caller = Robolectric.buildActivity(PhoneMainActivity.class).setup().get();
        // The product JSON holds only contractBasicInfo. The dialog shows the passed price 1.5,
        // and reset sets USD as the currency code.
        String json = "{contractBasicInfo:{contractID:'vip_week',contractName:'VIP Week',originalPrice:'150'}}";
        IViewProxy direct = service.displaySubscribeDialog(caller, "vip_week", "", "1.5", "VIP Week", json, 0);
        direct.getView();
        direct.fetchData();
        List<String> texts = TestHost.texts(TestHost.dialog());
        assertTrue(texts.containsAll(Arrays.asList("Purchase", "You will be charged 1.5USD. Confirm the purchase?")));
        // Type 0 is the direct purchase, with no Send code button.
        assertFalse(texts.contains("Send code"));

        IViewProxy sms = service.displaySubscribeDialog(caller, "vip_week", "", "1.5", "VIP Week", json, 1);
        sms.getView();
        sms.fetchData();
        // Type 1 adds the session user USER, masked as 138****5678, and the Send code button.
        assertTrue(TestHost.texts(TestHost.dialog()).containsAll(Arrays.asList("Purchase", "138****5678", "Send code")));

        // Type 2 is the unsubscribe dialog, which takes an empty price.
        IViewProxy unsubscribe = service.displaySubscribeDialog(caller, "vip_week", "", "", "VIP Week", json, 2);
        unsubscribe.getView();
        unsubscribe.fetchData();
        assertTrue(TestHost.texts(TestHost.dialog()).containsAll(Arrays.asList("Unsubscribe",
                "Are you sure you want to unsubscribe from VIP?")));
    }

    @Test
    public void globalConfigReadsThroughTheFetcherTheHostHandsIn() {
        TestHost.set("cfg_top_user_id", "u1");
        // Before a fetcher is set, values come from the config center that TestHost.set writes.
        assertEquals("u1", GlobalConfigWrapper.getInstance().getUserID());
        final Map<String, Object> values = new HashMap<>();
        values.put("cfg_top_user_id", "u2");
        values.put("cfg_app_system_lang", "fr");
        values.put("cfg_top_not_show_price", "1");
        values.put("cfg_top_show_unsubscribe", "1");
        // Once set, the reads below come from this fetcher rather than the config center, and its
        // set ignores writes.
        service.setConfigFetcher(new IConfigFetcher() {
            @Override
            public Object get(String key, IConfigConsumer consumer) {
                return values.get(key);
            }

            @Override
            public void set(String key, Object value, IConfigConsumer consumer) {
            }
        });
        GlobalConfigWrapper config = GlobalConfigWrapper.getInstance();
        assertEquals(Arrays.asList("u2", "fr", "1"), Arrays.asList(config.getUserID(), config.getAppLanguage(), config.getNotShowPrice()));
        assertTrue(config.showUnsubscribe());
        // "1" turns showUnsubscribe on, but "true" does not.
        values.put("cfg_top_show_unsubscribe", "true");
        assertFalse(config.showUnsubscribe());
    }
}
