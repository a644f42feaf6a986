// Stand-in for the billing server's API: data the plug-in reads and writes, Gson-friendly.
package com.elrotec.plugable.api.videosdk.request.subscribe.sendsubpincode;

public class SendSubPinCodeRequest {
    private String productId;
    private String serviceType;
    private String contentId;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setServiceType(String serviceType) {
        this.serviceType = serviceType;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }
}
