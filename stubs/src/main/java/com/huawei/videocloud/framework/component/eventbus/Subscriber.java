// Stand-in for the host's event bus: a listener's registration on one bus.
package com.huawei.videocloud.framework.component.eventbus;

public class Subscriber {
    private final EventBusFactory.EventBus bus;
    final IEventListener listener;

    Subscriber(EventBusFactory.EventBus bus, IEventListener listener) {
        this.bus = bus;
        this.listener = listener;
    }

    public void register() {
        bus.subscribers.add(this);
    }

    public void unregister() {
        bus.subscribers.remove(this);
    }
}
