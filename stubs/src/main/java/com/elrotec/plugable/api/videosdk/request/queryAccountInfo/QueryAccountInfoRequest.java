// Stand-in for the billing server's API: asks for a user's point balance.
package com.elrotec.plugable.api.videosdk.request.queryAccountInfo;

public class QueryAccountInfoRequest {
    private final String phoneNumber;

    public QueryAccountInfoRequest(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }
}
