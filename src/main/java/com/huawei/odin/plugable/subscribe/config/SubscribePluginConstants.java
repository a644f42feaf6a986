/*
 * ConfigBase subclass adding no members; its constructor only passes the name up.
 */
package com.huawei.odin.plugable.subscribe.config;

import com.huawei.videocloud.framework.pluginbase.config.ConfigBase;

public final class SubscribePluginConstants extends ConfigBase {
    protected SubscribePluginConstants(String name) {
        super(name);
    }
}
