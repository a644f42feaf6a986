// Stand-in for the host's calendar utility: the device's time zone.
package com.huawei.videocloud.ability.util;

import java.util.Date;
import java.util.TimeZone;

public final class DateCalendarUtils {
    private DateCalendarUtils() {
    }

    public static String getTimeZone() {
        return TimeZone.getDefault().getID();
    }

    public static boolean isInDST(Date date) {
        return TimeZone.getTimeZone(getTimeZone()).inDaylightTime(date);
    }
}
