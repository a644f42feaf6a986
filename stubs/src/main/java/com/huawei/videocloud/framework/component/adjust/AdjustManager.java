// Stand-in for the host's Adjust analytics: logs each event.
package com.huawei.videocloud.framework.component.adjust;

import com.elrotec.framework.plugable.Logger;

import java.util.Map;

public class AdjustManager {
    private static final AdjustManager INSTANCE = new AdjustManager();

    public static AdjustManager getInstance() {
        return INSTANCE;
    }

    public void trackEvent(String token) {
        Logger.i("AdjustManager", "track " + token);
    }

    public void traceEvent(String token, Map<String, String> callbackParams, Map<String, String> partnerParams) {
        Logger.i("AdjustManager", "trace " + token + " " + callbackParams + " " + partnerParams);
    }
}
