// Stand-in for the host's statistics: logs each event with its fields.
package com.huawei.videocloud.framework.component.stat;

import com.elrotec.framework.plugable.Logger;
import com.google.gson.Gson;

public class StatManager {
    private static final StatManager INSTANCE = new StatManager();

    public static StatManager getInstance() {
        return INSTANCE;
    }

    public void sendEvent(Object event) {
        Logger.i("StatManager", event.getClass().getSimpleName() + new Gson().toJson(event));
    }
}
