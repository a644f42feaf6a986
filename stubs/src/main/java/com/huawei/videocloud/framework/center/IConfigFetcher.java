// Stand-in for the host framework: reads and writes host settings for a consumer.
package com.huawei.videocloud.framework.center;

public interface IConfigFetcher {
    Object get(String key, IConfigConsumer consumer);

    void set(String key, Object value, IConfigConsumer consumer);
}
