/*
 * Exposes the subscription plugin to the host through IServiceSubscribe. VIP state and date
 * conversion go to SubscribeUtils. Order queries and the cached subscribed product go to the logic
 * object, which is fetched from SubscribeLogicCenter on each call. The VIP page and the purchase
 * dialog are built here. The service also registers itself with GlobalConfigWrapper as a config
 * consumer, and those config reads return null until setConfigFetcher has run.
 */
package com.huawei.odin.plugable.subscribe;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.huawei.odin.plugable.subscribe.config.GlobalConfigWrapper;
import com.huawei.odin.plugable.subscribe.config.SubscribeConfig;
import com.huawei.odin.plugable.subscribe.logic.SubscribeLogicCenter;
import com.huawei.odin.plugable.subscribe.logic.api.ISubscribeLogic;
import com.huawei.odin.plugable.subscribe.utils.SubscribeUtils;
import com.huawei.odin.plugable.subscribe.view.SubscribeDialogView;
import com.huawei.odin.plugable.subscribe.view.VIPActivity;
import com.huawei.videocloud.framework.center.IConfigFetcher;
import com.huawei.videocloud.framework.pluginbase.view.IViewProxy;
import com.huawei.videocloud.framework.utils.MathUtils;
import com.elrotec.framework.foundation.Framework;
import com.elrotec.framework.plugable.Logger;
import com.elrotec.plugable.api.subscribe.IServiceSubscribe;
import com.elrotec.plugable.api.videosdk.data.Order;

public class SubscribeService implements IServiceSubscribe{
    private static final String TAG = "SubscribeService";
    /**
     * Used only by startVipActivity, which, unlike jumpToSubscribePage, gets no Activity from its
     * caller.
     */
    private Context mContext;

    public SubscribeService(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public boolean isVip() {
        boolean isVipUser =  SubscribeUtils.isVipUser();
        Logger.d(TAG, "get vip tag from SubscribeUtils: " + isVipUser);
        return isVipUser;
    }

    /**
     * Sends the strings "from", "playName" and "playType" as extras; startVipActivity sends only
     * "from", so the other two are absent on that path.
     */
    @Override
    public void jumpToSubscribePage(Activity context, String from, String playName, String playType) {
        Intent intent = new Intent(context, VIPActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("from", from);
        bundle.putString("playName", playName);
        bundle.putString("playType", playType);
        intent.putExtras(bundle);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Framework.getInstance().startActivity(context, intent);
    }

    @Override
    public void queryUsefulLife(String productId){
        // Returns nothing to the caller; the lifetime query for productId is only handed to the
        // logic object.
        ISubscribeLogic subscribeLogic = SubscribeLogicCenter.getInstance().getSubscribeLogic();
        subscribeLogic.getUsefulLife(productId);
    }

    @Override
    public IViewProxy displaySubscribeDialog(Activity activity, String productID, String contentId, String price, String contentName
            , String jsonText, int dialogType) {
        return new SubscribeDialogView(activity, productID, contentId, price, contentName, jsonText, dialogType);
    }

    @Override
    public void startVipActivity(String from) {
        Intent intent = new Intent(mContext, VIPActivity.class);
        // Android requires NEW_TASK when starting an activity from a context that may not be an
        // Activity, as mContext may be.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Bundle bundle = new Bundle();
        bundle.putString("from", from);
        intent.putExtras(bundle);
        Framework.getInstance().startActivity(mContext, intent);
    }

    @Override
    public String convertUtcToLocalTime(String utcTimeStr) {
        return SubscribeUtils.convertUtcToLocalDate(utcTimeStr);
    }

    @Override
    public void getOrdersByPay() {
        SubscribeLogicCenter.getInstance().getSubscribeLogic().getOrderByPay();
    }

    @Override
    public void clearSubscribedProduct() {
        SubscribeLogicCenter.getInstance().getSubscribeLogic().clearSubscribedVipProduct();
    }

    @Override
    public Order getSubscribedProduct() {
        return SubscribeLogicCenter.getInstance().getSubscribeLogic().getSubscribedProduct();
    }

    /**
     * Only the wait-EPG key is handled; a null key returns at once and any other key is ignored.
     */
    @Override
    public void addProperty(String propKey, Object value){
        if (propKey == null){
            return;
        }
        if (PROPERTY_KEY_WAIT_EPG_KNOWN.equals(propKey)){
            // A null value resets the setting to 0 instead of keeping the old value.
            if (value == null){
                SubscribeConfig.getInstance().setWaitEPGKnown(0);
                return;
            }
            if (value instanceof String){
                // Strings are parsed with 0 as the fallback, so "5" stores 5, while "-3" is stored
                // as -3 but read back as 0 by getWaitEPGKnown.
                SubscribeConfig.getInstance().setWaitEPGKnown(MathUtils.parseInt((String)value, 0));
            } else if (value instanceof Integer){
                // Integers are unboxed as is; any other type, such as a Long, stores 0.
                SubscribeConfig.getInstance().setWaitEPGKnown((Integer)value);
            } else {
                SubscribeConfig.getInstance().setWaitEPGKnown(0);
            }
        }
    }

    public void setConfigFetcher(IConfigFetcher fetcher) {
        // Passes this service as the consumer, so every GlobalConfigWrapper read goes through this
        // fetcher on its behalf.
        GlobalConfigWrapper.getInstance().register(fetcher, this);
    }

    public String[] registerReadableConfig() {
        // Includes every key that GlobalConfigWrapper requests through get.
        return new String[]{
                "cfg_top_currency_code",
                "cfg_app_system_lang",
                "cfg_top_user_id",
                "cfg_top_show_unsubscribe",
                "cfg_top_not_show_price"
        };
    }

    public String[] registerWritableConfig() {
        return new String[0];
    }

    /**
     * Changes can be ignored because GlobalConfigWrapper fetches each value on demand and nothing
     * here caches one.
     */
    public void onConfigChange(String key, Object value) {
        // nothing to do
    }
}
