// Stand-in for the host's screen utility.
package com.huawei.videocloud.framework.utils;

import com.huawei.videocloud.ui.App;

public final class ScreenUtils {
    private ScreenUtils() {
    }

    public static int getDisplayMetricsWidth() {
        return App.getContext().getResources().getDisplayMetrics().widthPixels;
    }
}
