// Stand-in for the billing server's client API: sends a request, answers through the callback.
package com.elrotec.plugable.api.videosdk;

import com.elrotec.framework.foundation.ExposedService;
import com.huawei.videocloud.framework.pluginbase.logic.fundation.CallbackBridge;

@ExposedService(impl = "com.elrotec.plugable.api.videosdk.BillingServerStandIn")
public interface IServiceVideoSDK {
    void send(Object request, CallbackBridge callback);
}
