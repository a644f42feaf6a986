// Stand-in for the billing server's API: data the plug-in reads and writes, Gson-friendly.
package com.elrotec.plugable.api.videosdk.data;

import java.util.Map;

public class IndividualInfoElement {
    private ReserveFields reserveFields;
    private Map<String, String> extensionFieldsInfo;

    public ReserveFields getReserveFields() {
        return reserveFields;
    }

    public Map<String, String> getExtensionFieldsInfo() {
        return extensionFieldsInfo;
    }
}
