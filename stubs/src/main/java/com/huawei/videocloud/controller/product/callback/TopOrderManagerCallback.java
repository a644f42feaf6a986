// Stand-in for the host's order controller callback.
package com.huawei.videocloud.controller.product.callback;

import com.elrotec.plugable.api.videosdk.request.subscribe.getproductsbyobjectid.GetProductsByObjectIDResponse;

public interface TopOrderManagerCallback {
    void getProductsByObjectCallback(boolean success, String msg, GetProductsByObjectIDResponse response);
}
