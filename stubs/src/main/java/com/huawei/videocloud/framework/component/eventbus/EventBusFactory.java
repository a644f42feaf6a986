// Stand-in for the host's event bus: a post reaches every registered subscriber at once.
package com.huawei.videocloud.framework.component.eventbus;

import com.huawei.videocloud.framework.component.eventbus.data.EventMessage;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EventBusFactory {
    private static final EventBusFactory INSTANCE = new EventBusFactory();
    private final EventBus common = new EventBus();

    public static EventBusFactory getInstance() {
        return INSTANCE;
    }

    public EventBus getCommon() {
        return common;
    }

    public static class EventBus {
        final List<Subscriber> subscribers = new CopyOnWriteArrayList<>();
        private final Publisher publisher = new Publisher();

        public Publisher getPublisher() {
            return publisher;
        }

        public Subscriber getSubscriber(IEventListener listener) {
            return new Subscriber(this, listener);
        }

        public class Publisher {
            public void post(EventMessage message) {
                for (Subscriber subscriber : subscribers) {
                    subscriber.listener.handlerMessage(message);
                }
            }
        }
    }
}
