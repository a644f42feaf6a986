// Stand-in for the host's event bus: the object an event carries.
package com.huawei.videocloud.framework.component.eventbus.data;

public class EventValue {
    private Object obj;

    public Object getObj() {
        return obj;
    }

    public void setObj(Object obj) {
        this.obj = obj;
    }
}
