// Stand-in for the host's integral points settings: enabled by the host setting
// cfg_integral_enable "1"; the user is the signed-in number.
package com.huawei.videocloud.framework.utils;

import com.huawei.videocloud.adapter.cache.SessionService;
import com.huawei.videocloud.framework.temp.ConfigCenterWrapper;

public final class IntegralUtils {
    private IntegralUtils() {
    }

    public static boolean isIntegralEnable() {
        return "1".equals(ConfigCenterWrapper.getInstance().get("cfg_integral_enable"));
    }

    public static String getUserId() {
        return SessionService.getInstance().getUserIdValue();
    }
}
