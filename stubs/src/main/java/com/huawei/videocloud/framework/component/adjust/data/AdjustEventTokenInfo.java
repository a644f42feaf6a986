// Stand-in for the host's Adjust analytics: the configured event tokens.
package com.huawei.videocloud.framework.component.adjust.data;

public class AdjustEventTokenInfo {
    private static final AdjustEventTokenInfo INSTANCE = new AdjustEventTokenInfo();

    public static AdjustEventTokenInfo getInstance() {
        return INSTANCE;
    }

    public String getSubscribe() {
        return "subscribe";
    }
}
