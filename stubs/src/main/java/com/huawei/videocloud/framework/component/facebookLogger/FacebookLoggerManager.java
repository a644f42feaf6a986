// Stand-in for the host's Facebook logger: logs each event with its fields.
package com.huawei.videocloud.framework.component.facebookLogger;

import com.elrotec.framework.plugable.Logger;
import com.google.gson.Gson;
import com.huawei.videocloud.adapter.cache.SessionService;
import com.huawei.videocloud.framework.component.facebookLogger.events.FacebookLoggerEvent;

public class FacebookLoggerManager {
    private static final FacebookLoggerManager INSTANCE = new FacebookLoggerManager();

    public static FacebookLoggerManager getManager() {
        return INSTANCE;
    }

    public String getUserId() {
        return SessionService.getInstance().getUserIdValue();
    }

    public void sendEvent(FacebookLoggerEvent event) {
        Logger.i("FacebookLoggerManager", new Gson().toJson(event));
    }
}
