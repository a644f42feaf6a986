// Stand-in for the host's config center: holds the host's cfg_* values (the example sets them).
package com.huawei.videocloud.framework.temp;

import com.huawei.videocloud.framework.center.IConfigConsumer;
import com.huawei.videocloud.framework.center.IConfigFetcher;

import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ConfigCenterWrapper implements IConfigFetcher {
    private static final ConfigCenterWrapper INSTANCE = new ConfigCenterWrapper();
    private final Map<String, Object> values = new ConcurrentHashMap<>();

    public static ConfigCenterWrapper getInstance() {
        return INSTANCE;
    }

    public Object get(String key) {
        return values.get(key);
    }

    /** The host's own write; a null value removes the key. */
    public void put(String key, Object value) {
        if (value == null) {
            values.remove(key);
        } else {
            values.put(key, value);
        }
    }

    public String getCurrencyCodeText() {
        return (String) get("cfg_top_currency_code");
    }

    @Override
    public Object get(String key, IConfigConsumer consumer) {
        return Arrays.asList(consumer.registerReadableConfig()).contains(key) ? get(key) : null;
    }

    @Override
    public void set(String key, Object value, IConfigConsumer consumer) {
        if (Arrays.asList(consumer.registerWritableConfig()).contains(key)) {
            put(key, value);
            consumer.onConfigChange(key, value);
        }
    }
}
