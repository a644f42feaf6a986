// Stand-in for the host's event bus: an event of a type with an optional value.
package com.huawei.videocloud.framework.component.eventbus.data;

public class EventMessage {
    private final String type;
    private EventValue value;

    public EventMessage(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public EventValue getValue() {
        return value;
    }

    public void setValue(EventValue value) {
        this.value = value;
    }
}
