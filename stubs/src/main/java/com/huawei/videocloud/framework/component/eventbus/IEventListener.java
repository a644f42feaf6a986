// Stand-in for the host's event bus: receives posted events.
package com.huawei.videocloud.framework.component.eventbus;

import com.huawei.videocloud.framework.component.eventbus.data.EventMessage;

public interface IEventListener {
    void handlerMessage(EventMessage eventMessage);
}
