// Stand-in for the billing server's API: data the plug-in reads and writes, Gson-friendly.
package com.elrotec.plugable.api.videosdk.data;

public class ReserveFields {
    private String reserve1;

    public String getReserve1() {
        return reserve1;
    }
}
