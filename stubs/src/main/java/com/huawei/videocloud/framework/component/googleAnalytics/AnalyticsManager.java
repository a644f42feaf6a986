// Stand-in for the host's Google Analytics: logs each event with its fields.
package com.huawei.videocloud.framework.component.googleAnalytics;

import com.elrotec.framework.plugable.Logger;
import com.google.gson.Gson;

public class AnalyticsManager {
    private static final AnalyticsManager INSTANCE = new AnalyticsManager();
    private String userType;

    public static AnalyticsManager getInstance() {
        return INSTANCE;
    }

    public void sendEvent(Object event) {
        Logger.i("AnalyticsManager", event.getClass().getSimpleName() + new Gson().toJson(event));
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getUserType() {
        return userType;
    }
}
