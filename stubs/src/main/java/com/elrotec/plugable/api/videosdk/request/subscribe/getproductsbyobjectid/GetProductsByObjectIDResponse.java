// Stand-in for the billing server's API: data the plug-in reads and writes, Gson-friendly.
package com.elrotec.plugable.api.videosdk.request.subscribe.getproductsbyobjectid;

import com.elrotec.plugable.api.videosdk.data.ContractAllInfo;
import com.elrotec.plugable.api.videosdk.data.Result;

import java.util.List;

public class GetProductsByObjectIDResponse {
    private Result result;
    private List<ContractAllInfo> contractAllInfoList;

    public Result getResult() {
        return result;
    }

    public void setResult(Result result) {
        this.result = result;
    }

    public List<ContractAllInfo> getContractAllInfoList() {
        return contractAllInfoList;
    }

    public void setContractAllInfoList(List<ContractAllInfo> contractAllInfoList) {
        this.contractAllInfoList = contractAllInfoList;
    }
}
