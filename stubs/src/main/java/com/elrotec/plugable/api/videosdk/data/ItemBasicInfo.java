// Stand-in for the billing server's API: data the plug-in reads and writes, Gson-friendly.
package com.elrotec.plugable.api.videosdk.data;

public class ItemBasicInfo {
    private ExtensionFieldsInfo extensionFieldsInfo;

    public ExtensionFieldsInfo getExtensionFieldsInfo() {
        return extensionFieldsInfo;
    }
}
