// Stand-in for the host's Google Analytics event.
package com.huawei.videocloud.framework.component.googleAnalytics;

public class AnalyticsPackageUnsubscribeEvent {
    private String action;
    private String label;

    public void setAction(String action) {
        this.action = action;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
