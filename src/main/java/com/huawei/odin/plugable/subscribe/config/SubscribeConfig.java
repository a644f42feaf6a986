/*
 * Persists the subscription settings (order time flag, order count and a wait-EPG value) in one
 * named ConfigBase store, reached through a single eagerly created instance. Each setter puts its
 * value under a fixed key, and each getter reads it back.
 */
package com.huawei.odin.plugable.subscribe.config;

import com.huawei.videocloud.framework.pluginbase.config.ConfigBase;

public class SubscribeConfig extends ConfigBase {
    private static final SubscribeConfig OURINSTANCE = new SubscribeConfig("SubscribeConfig");

    private static final class ConfigKey {
        private static final String ORDER_TIME_FLAG = "order_time_flag";
        private static final String ORDER_COUNT = "order_count";
        private static final String WAIT_EPG_KNOWN = "wait_epg_known";
    }

    protected SubscribeConfig(String name) {
        super(name);
    }

    public static SubscribeConfig getInstance() {
        return OURINSTANCE;
    }

    public void setOrderTimeFlag(long time) {
        put(ConfigKey.ORDER_TIME_FLAG, time);
    }

    public Long getOrderTimeFlag() {
        return getLong(ConfigKey.ORDER_TIME_FLAG);
    }

    public void setOrderCounts(int count) {
        put(ConfigKey.ORDER_COUNT, count);
    }

    public int getOrderCounts() {
        return getInt(ConfigKey.ORDER_COUNT);
    }

    public void setWaitEPGKnown(int waitEPGKnown){
        put(ConfigKey.WAIT_EPG_KNOWN, waitEPGKnown);
    }

    public int getWaitEPGKnown(){
        int waitEPGKnown = getInt(ConfigKey.WAIT_EPG_KNOWN);
        // Negative stored values read as 0, so -3 written by addProperty returns 0; the stored
        // value itself is left unchanged.
        if (waitEPGKnown < 0){
            waitEPGKnown = 0;
        }
        return waitEPGKnown;
    }
}
