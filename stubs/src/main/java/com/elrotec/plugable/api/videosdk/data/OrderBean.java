// Stand-in for the billing server's API: an order's status and its pay result code.
package com.elrotec.plugable.api.videosdk.data;

public class OrderBean {
    private String status;
    private ExtInfo extInfo;

    public OrderBean(String status, String payResultCode) {
        this.status = status;
        this.extInfo = new ExtInfo();
        this.extInfo.payResultCode = payResultCode;
    }

    public String getStatus() {
        return status;
    }

    public ExtInfo getExtInfo() {
        return extInfo;
    }

    public static class ExtInfo {
        private String payResultCode;

        public String getPayResultCode() {
            return payResultCode;
        }
    }
}
