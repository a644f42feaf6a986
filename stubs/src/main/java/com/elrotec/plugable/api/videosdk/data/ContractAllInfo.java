// Stand-in for the billing server's API: data the plug-in reads and writes, Gson-friendly.
package com.elrotec.plugable.api.videosdk.data;

import java.util.List;

public class ContractAllInfo {
    private ContractBasicInfo contractBasicInfo;
    private List<IndividualInfo> individualInfos;
    private List<ItemAllInfo> itemAllInfoList;

    public ContractBasicInfo getContractBasicInfo() {
        return contractBasicInfo;
    }

    public List<IndividualInfo> getIndividualInfos() {
        return individualInfos;
    }

    public List<ItemAllInfo> getItemAllInfoList() {
        return itemAllInfoList;
    }
}
