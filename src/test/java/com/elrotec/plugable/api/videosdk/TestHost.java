/*
 * Test helpers shared by the plug-in's Robolectric tests. reset must run first in each test: it
 * empties the singletons' service, logic, receiver, subscriber and config collections by
 * reflection, writes the default host settings and signs in USER. Tests then drive the plug-in
 * through the framework's subscribe service and steer the BillingServerStandIn returned by
 * billing() through its orders, payment, points and lost orders. They advance the main looper with
 * idle and idleFor, and read screens back as laid-out lists of text.
 */
package com.elrotec.plugable.api.videosdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elrotec.framework.foundation.Framework;
import com.elrotec.plugable.api.subscribe.IServiceSubscribe;
import com.elrotec.plugable.api.videosdk.data.Order;
import com.google.gson.Gson;
import com.huawei.odin.plugable.subscribe.config.SubscribeConfig;
import com.huawei.odin.plugable.subscribe.logic.SubscribeLogicCenter;
import com.huawei.videocloud.ability.util.BroadcastManagerUtil;
import com.huawei.videocloud.adapter.cache.SessionService;
import com.huawei.videocloud.framework.component.eventbus.EventBusFactory;
import com.huawei.videocloud.framework.pluginbase.config.ConfigBase;
import com.huawei.videocloud.framework.pluginbase.logic.BaseLogic;
import com.huawei.videocloud.framework.pluginbase.logic.BaseLogicCenter;
import com.huawei.videocloud.framework.pluginbase.view.ProxyContainerActivity;
import com.huawei.videocloud.framework.temp.ConfigCenterWrapper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/** Test-only host: fresh process state, host settings, and the billing stand-in's paid orders. */
public final class TestHost {
    /**
     * Session user that reset signs in; the SMS dialog test expects it to be shown masked as
     * 138****5678.
     */
    public static final String USER = "13812345678";

    private TestHost() {
    }

    /** Clears what the process kept from an earlier test and sets the example's host settings. */
    public static void reset() throws Exception {
        clear(Framework.getInstance(), Framework.class, "services");
        clear(SubscribeLogicCenter.getInstance(), BaseLogicCenter.class, "instances");
        clear(null, BaseLogic.class, "RECEIVERS");
        clear(null, BroadcastManagerUtil.class, "RECEIVERS");
        clear(EventBusFactory.getInstance().getCommon(), EventBusFactory.EventBus.class, "subscribers");
        clear(SubscribeConfig.getInstance(), ConfigBase.class, "values");
        clear(ConfigCenterWrapper.getInstance(), ConfigCenterWrapper.class, "values");
        String[][] settings = {
                {"cfg_billing_catalog", "stubs/src/main/resources/billing-catalog.json"},
                {"cfg_app_system_lang", "en"}, {"cfg_top_currency_code", "USD"},
                {"cfg_top_currency_rate", "100"}, {"cfg_top_not_show_price", "0"},
                {"cfg_top_show_unsubscribe", "1"}, {"cfg_top_svod_sub_mode", "0"}};
        for (String[] setting : settings) {
            set(setting[0], setting[1]);
        }
        SessionService.getInstance().setUserIdValue(USER);
        // Drops the cached billing object, so billing() makes a new one unless the framework holds
        // one.
        billing = null;
    }

    /**
     * owner is null for a static field. The value must be a Map or a Collection, or the cast
     * throws ClassCastException; the object is only emptied, not replaced, so references held
     * elsewhere see the change.
     */
    private static void clear(Object owner, Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        Object value = field.get(owner);
        if (value instanceof Map) {
            ((Map<?, ?>) value).clear();
        } else {
            ((Collection<?>) value).clear();
        }
    }

    public static void set(String key, String value) {
        ConfigCenterWrapper.getInstance().put(key, value);
    }

    public static IServiceSubscribe service() {
        return (IServiceSubscribe) Framework.getInstance().findService("subscribe.IServiceSubscribe");
    }

    private static BillingServerStandIn billing;

    /**
     * Prefers a BillingServerStandIn registered under videosdk.IServiceVideoSDK and caches it. If
     * that name holds something else or nothing, the cached object is used, or a new one is made
     * and reused until reset. A lambda server put in by useServer is never returned here, which
     * lets it forward requests to billing().
     */
    public static BillingServerStandIn billing() {
        Object server = Framework.getInstance().findService("videosdk.IServiceVideoSDK");
        if (server instanceof BillingServerStandIn) {
            billing = (BillingServerStandIn) server;
        } else if (billing == null) {
            billing = new BillingServerStandIn();
        }
        return billing;
    }

    /** Adds an order the user has paid; times are UTC yyyyMMddHHmmss. */
    public static void addPaidOrder(String productId, String status, String contState, String startTime,
                                    String endTime, String cycleUnit, int cycleLength, String marketType) {
        // Gson's fromJson reads leniently, so the unquoted names and single quotes parse; a value
        // containing a single quote would break the text. cycleLength goes in unquoted, as a
        // number.
        String json = "{id:'" + productId + "',status:'" + status + "',contState:'" + contState
                + "',startTime:'" + startTime + "',endTime:'" + endTime + "',cycleUnit:'" + cycleUnit
                + "',cycleLength:" + cycleLength + ",extInfo:{productMarketType:'" + marketType + "'}}";
        // Orders are filed under the current session user, so a test that changes the user must do
        // so before adding orders.
        billing().orders(SessionService.getInstance().getUserIdValue()).add(new Gson().fromJson(json, Order.class));
    }

    /** The user pays every order placed so far. */
    public static void payAll() {
        // Only orders already placed are marked; an order placed afterwards stays unpaid until
        // payAll runs again.
        for (BillingServerStandIn.Subscription subscription : billing().subscriptions.values()) {
            subscription.paid = true;
        }
    }

    /**
     * Holds the subscriptions hidden by serverLosesOrders until serverFindsOrders puts them back.
     */
    private static final Map<String, BillingServerStandIn.Subscription> LOST = new java.util.HashMap<>();

    /** The server stops knowing the orders placed so far, so their status never settles. */
    public static void serverLosesOrders() {
        LOST.putAll(billing().subscriptions);
        billing().subscriptions.clear();
    }

    public static void serverFindsOrders() {
        // Restores every hidden subscription and empties LOST; an entry placed meanwhile under the
        // same key is overwritten by the hidden one.
        billing().subscriptions.putAll(LOST);
        LOST.clear();
    }

    /** A UTC time, yyyyMMddHHmmss, this many hours from now. */
    public static String utcInHours(long hours) {
        // Each hour is 3600000 ms, so utcInHours(-48) is two days ago and utcInHours(100) is 100
        // hours ahead, formatted in UTC rather than the default zone.
        return org.apache.commons.lang3.time.DateFormatUtils.formatUTC(
                System.currentTimeMillis() + hours * 3600000L, "yyyyMMddHHmmss");
    }

    /** Opens the VIP screen as the host does and lets its requests finish. */
    public static ProxyContainerActivity openVip(String from) {
        service().startVipActivity(from);
        return openStarted().get();
    }

    /** Row i of the VIP screen's product list. */
    public static View row(Activity screen, int i) {
        layout(screen);
        // Layout runs first because a ListView creates its row views only while it is laid out.
        // getChildAt counts on-screen rows, so i equals the list position only while the first row
        // is at the top.
        return ((android.widget.ListView) screen.findViewById(com.huawei.odin.plugable.subscribe.R.id.month_listView)).getChildAt(i);
    }

    public static View dialog() {
        return org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** The SMS code the server sent last. */
    public static String sentCode() {
        return billing().issuedCode;
    }

    public static void givePoints(String user, long points) {
        billing().points.put(user, points);
    }

    /** Puts a server in front of the billing stand-in, before the plug-in first looks it up. */
    public static void useServer(IServiceVideoSDK server) throws Exception {
        Field field = Framework.class.getDeclaredField("services");
        field.setAccessible(true);
        @SuppressWarnings("unchecked")
        Map<String, Object> services = (Map<String, Object>) field.get(Framework.getInstance());
        // Registers server under the name billing() also looks up; reset empties this map, so a
        // test calls this after reset.
        services.put("videosdk.IServiceVideoSDK", server);
    }

    public static long points(String user) {
        Long balance = billing().points.get(user);
        return balance == null ? 0 : balance;
    }

    public static void idle() {
        // Runs only the tasks already due on the main looper; delayed tasks wait for idleFor.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets this many seconds pass, a tenth of a second at a time, so chained delays run in turn. */
    public static void idleFor(long seconds) {
        // seconds * 10 steps of 100 ms follow: idleFor(1) makes 10 steps and idleFor(61) makes
        // 610, so a delay posted by a task counts from the step in which that task ran.
        idle();
        for (int i = 0; i < seconds * 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    public static Intent nextStarted() {
        // Takes the next recorded start off the queue, or returns null if none is left; each start
        // is returned once, so one read here cannot also be opened by openStarted.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Opens the screen the framework last started in its container. */
    public static ActivityController<ProxyContainerActivity> openStarted() {
        // setup drives the activity through create, start and resume and makes it visible; idle
        // then delivers what it posted, and layout gives its views sizes for texts and row.
        ActivityController<ProxyContainerActivity> controller =
                Robolectric.buildActivity(ProxyContainerActivity.class, nextStarted()).setup();
        idle();
        layout(controller.get());
        return controller;
    }

    public static void layout(Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
    }

    /** The texts a person sees on a screen, laid out first. */
    public static List<String> texts(Activity screen) {
        layout(screen);
        return texts(screen.getWindow().getDecorView());
    }

    /** The texts a person sees, in layout order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // isShown is false when this view or any ancestor is not visible, so a hidden container
        // drops its whole subtree; empty texts are left out, and children are visited depth first
        // in child order.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
