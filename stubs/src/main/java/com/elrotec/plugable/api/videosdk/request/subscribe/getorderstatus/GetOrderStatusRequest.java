// Stand-in for the billing server's API: data the plug-in reads and writes, Gson-friendly.
package com.elrotec.plugable.api.videosdk.request.subscribe.getorderstatus;

public class GetOrderStatusRequest {
    private String mobileNumber;
    private String orderId;
    private String productId;
    private String subResultMode;

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setSubResultMode(String subResultMode) {
        this.subResultMode = subResultMode;
    }
}
