// Stand-in for the billing server's API: data the plug-in reads and writes, Gson-friendly.
package com.elrotec.plugable.api.videosdk.data;

import java.util.Map;

public class ContractBasicInfo {
    private String contractID;
    private String contractName;
    private String contractDesc;
    private String originalPrice;
    private Map<String, String> extensionFieldsInfo;

    public String getContractID() {
        return contractID;
    }

    public String getContractName() {
        return contractName;
    }

    public String getContractDesc() {
        return contractDesc;
    }

    public String getOriginalPrice() {
        return originalPrice;
    }

    public Map<String, String> getExtensionFieldsInfo() {
        return extensionFieldsInfo;
    }
}
