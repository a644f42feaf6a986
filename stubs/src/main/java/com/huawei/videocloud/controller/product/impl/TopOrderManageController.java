// Stand-in for the host's order controller: sends through the billing server and answers the
// callback.
package com.huawei.videocloud.controller.product.impl;

import android.content.Context;

import com.elrotec.framework.foundation.Framework;
import com.elrotec.plugable.api.videosdk.IServiceVideoSDK;
import com.elrotec.plugable.api.videosdk.request.subscribe.getproductsbyobjectid.GetProductsByObjectIDRequest;
import com.elrotec.plugable.api.videosdk.request.subscribe.getproductsbyobjectid.GetProductsByObjectIDResponse;
import com.huawei.videocloud.controller.product.callback.TopOrderManagerCallback;
import com.huawei.videocloud.framework.pluginbase.logic.fundation.CallbackBridge;
import com.huawei.videocloud.framework.pluginbase.logic.fundation.ResultData;

public class TopOrderManageController {
    private final TopOrderManagerCallback callback;

    public TopOrderManageController(Context context, TopOrderManagerCallback callback) {
        this.callback = callback;
    }

    public void getProductsByObjectID(GetProductsByObjectIDRequest request) {
        IServiceVideoSDK sdk = (IServiceVideoSDK) Framework.getInstance().findService("videosdk.IServiceVideoSDK");
        sdk.send(request, new CallbackBridge() {
            @Override
            protected void postOnSuccess(ResultData resultData) {
                GetProductsByObjectIDResponse response = (GetProductsByObjectIDResponse) resultData.getData();
                boolean success = response != null && "0".equals(response.getResult().getCode());
                callback.getProductsByObjectCallback(success, success ? "" : "request failed", response);
            }

            @Override
            protected void postOnFailed(ResultData resultData) {
                callback.getProductsByObjectCallback(false, "request failed", null);
            }
        });
    }
}
