// Stand-in for the host's package utility: this host is no such variant.
package com.huawei.videocloud.framework.utils;

public final class PackageUtil {
    private PackageUtil() {
    }

    public static boolean isTelnor() {
        return false;
    }
}
