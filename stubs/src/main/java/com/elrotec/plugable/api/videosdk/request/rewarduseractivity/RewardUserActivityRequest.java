// Stand-in for the billing server's API: rewards a user's activity with points.
package com.elrotec.plugable.api.videosdk.request.rewarduseractivity;

public class RewardUserActivityRequest {
    private final String phoneNumber;
    private final String activityType;
    private String productName;
    private String productId;
    private int productPeriod;

    public RewardUserActivityRequest(String phoneNumber, String activityType) {
        this.phoneNumber = phoneNumber;
        this.activityType = activityType;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public int getProductPeriod() {
        return productPeriod;
    }

    public void setProductPeriod(int productPeriod) {
        this.productPeriod = productPeriod;
    }
}
