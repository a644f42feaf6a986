// Stand-in for the billing server's API: data the plug-in reads and writes, Gson-friendly.
package com.elrotec.plugable.api.videosdk.data;

import java.util.Map;

public class Order {
    private String id;
    private String status;
    private String startTime;
    private String endTime;
    private String cycleUnit;
    private int cycleLength;
    private String contState;
    private Map<String, String> extInfo;

    public String getId() {
        return id;
    }

    public String getStatus() {
        return status;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getCycleUnit() {
        return cycleUnit;
    }

    public int getCycleLength() {
        return cycleLength;
    }

    public String getContState() {
        return contState;
    }

    public Map<String, String> getExtInfo() {
        return extInfo;
    }
}
