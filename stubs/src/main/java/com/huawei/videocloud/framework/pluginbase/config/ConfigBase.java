// Stand-in for the host framework: named key-value settings kept for the process.
package com.huawei.videocloud.framework.pluginbase.config;

import java.util.HashMap;
import java.util.Map;

public class ConfigBase {
    private static final Map<String, Map<String, Object>> STORES = new HashMap<>();
    private final Map<String, Object> values;

    public ConfigBase(String name) {
        synchronized (STORES) {
            Map<String, Object> store = STORES.get(name);
            if (store == null) {
                store = new HashMap<>();
                STORES.put(name, store);
            }
            values = store;
        }
    }

    public void put(String key, Object value) {
        synchronized (values) {
            values.put(key, value);
        }
    }

    public Long getLong(String key) {
        synchronized (values) {
            Object value = values.get(key);
            return value == null ? null : ((Number) value).longValue();
        }
    }

    public int getInt(String key) {
        synchronized (values) {
            Object value = values.get(key);
            return value == null ? 0 : ((Number) value).intValue();
        }
    }
}
