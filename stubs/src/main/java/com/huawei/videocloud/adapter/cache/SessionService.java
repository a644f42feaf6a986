// Stand-in for the host's sign-in session: the signed-in user's number, or null.
package com.huawei.videocloud.adapter.cache;

public class SessionService {
    private static final SessionService INSTANCE = new SessionService();
    private volatile String userIdValue;

    public static SessionService getInstance() {
        return INSTANCE;
    }

    public String getUserIdValue() {
        return userIdValue;
    }

    /** The host's sign-in (null signs out). */
    public void setUserIdValue(String userIdValue) {
        this.userIdValue = userIdValue;
    }
}
