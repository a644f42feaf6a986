// Stand-in for the host's buy-point utility: the user type last reported to analytics.
package com.huawei.videocloud.buypoints;

import com.huawei.videocloud.framework.component.googleAnalytics.AnalyticsManager;

public final class BuypointUtil {
    private BuypointUtil() {
    }

    public static String getUserType() {
        return AnalyticsManager.getInstance().getUserType();
    }
}
