// Stand-in for the host framework: a reader of host settings that declares its keys.
package com.huawei.videocloud.framework.center;

public interface IConfigConsumer {
    String[] registerReadableConfig();

    String[] registerWritableConfig();

    void onConfigChange(String key, Object value);
}
