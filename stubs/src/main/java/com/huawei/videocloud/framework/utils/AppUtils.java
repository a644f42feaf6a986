// Stand-in for the host's app utility: this host is no dark-skin variant.
package com.huawei.videocloud.framework.utils;

public final class AppUtils {
    private AppUtils() {
    }

    public static boolean isTelnorDarkSkin() {
        return false;
    }
}
