// Stand-in for the billing server's API: data the plug-in reads and writes, Gson-friendly.
package com.elrotec.plugable.api.videosdk.data;

public class ExtensionFieldsInfo {
    private String usefulLife;

    public String getUsefulLife() {
        return usefulLife;
    }
}
