/*
 * Process-wide holder for the host's config fetcher and the consumer it serves. It turns named
 * keys into typed getters for the user id, the app language and the price and unsubscribe flags.
 * SubscribeService.setConfigFetcher fills both fields through register; before that, every getter
 * gets null and a warning is logged.
 */
package com.huawei.odin.plugable.subscribe.config;

import android.text.TextUtils;

import com.huawei.videocloud.framework.center.IConfigConsumer;
import com.huawei.videocloud.framework.center.IConfigFetcher;
import com.elrotec.framework.plugable.Logger;

public class GlobalConfigWrapper {
    private static final String TAG = "GlobalConfigWrapper";
    private IConfigFetcher fetcher;
    private IConfigConsumer consumer;

    private static GlobalConfigWrapper instance = new GlobalConfigWrapper();

    public static GlobalConfigWrapper getInstance() {
        return instance;
    }

    public void register(IConfigFetcher fetcher, IConfigConsumer consumer){
        // A later register replaces both fields, so the most recent fetcher and consumer are used.
        this.fetcher = fetcher;
        this.consumer = consumer;
    }

    public String getUserID(){
        // The cast throws ClassCastException if the fetcher returns a non-String value for this
        // key.
        return (String)get("cfg_top_user_id");
    }

    public String getAppLanguage(){
        return (String)get("cfg_app_system_lang");
    }

    public String getNotShowPrice(){
        return (String)get("cfg_top_not_show_price");
    }

    public boolean showUnsubscribe(){
        String value = (String)get("cfg_top_show_unsubscribe");
        if (TextUtils.isEmpty(value)){
            Logger.d(TAG, "show unsubscribe string is empty, return.");
            return false;
        }else{
            // Only the exact string "1" enables it; "0", "true" or null all give false.
            return "1".equals(value);
        }
    }

    private Object get(String key){
        if (consumer != null && fetcher != null){
            return fetcher.get(key, consumer);
        }else{
            Logger.w(TAG, "get failed. consumer or fetcher is null. key is " + key);
            return null;
        }
    }

    private void set(String key, String value){
        if (consumer != null && fetcher != null){
            fetcher.set(key, value, consumer);
        }else{
            Logger.w(TAG, "set failed. consumer or fetcher is null. key is " + key);
        }
    }
}
