// Stand-in for the host's Adjust analytics: event tokens.
package com.huawei.videocloud.framework.component.adjust;

public final class AdjustEventToken {
    public static final String CANCEL_SUBSCRIPTION = "cancel_subscription";

    private AdjustEventToken() {
    }
}
