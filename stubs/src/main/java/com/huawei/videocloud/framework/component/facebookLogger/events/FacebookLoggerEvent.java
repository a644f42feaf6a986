// Stand-in for the host's Facebook logger event.
package com.huawei.videocloud.framework.component.facebookLogger.events;

public class FacebookLoggerEvent {
    private String eventName;
    private String account;
    private String createdDate;

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }
}
