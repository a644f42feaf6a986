// Stand-in for the billing server's API: data the plug-in reads and writes, Gson-friendly.
package com.elrotec.plugable.api.videosdk.request.subscribe.orderproduct;

import com.elrotec.plugable.api.videosdk.data.Result;

public class OrderProductResponse {
    private Result result;
    private String subscriptionId;
    private String subResultMode;
    private String errorCode;
    private String payResultCode;

    public Result getResult() {
        return result;
    }

    public void setResult(Result result) {
        this.result = result;
    }

    public String getSubscriptionId() {
        return subscriptionId;
    }

    public void setSubscriptionId(String subscriptionId) {
        this.subscriptionId = subscriptionId;
    }

    public String getSubResultMode() {
        return subResultMode;
    }

    public void setSubResultMode(String subResultMode) {
        this.subResultMode = subResultMode;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getPayResultCode() {
        return payResultCode;
    }
}
