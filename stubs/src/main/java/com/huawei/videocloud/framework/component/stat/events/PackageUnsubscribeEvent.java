// Stand-in for the host's statistics event.
package com.huawei.videocloud.framework.component.stat.events;

public class PackageUnsubscribeEvent {
    private String userType;
    private String errorCodes;
    private String packageName;

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public void setErrorCodes(String errorCodes) {
        this.errorCodes = errorCodes;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
