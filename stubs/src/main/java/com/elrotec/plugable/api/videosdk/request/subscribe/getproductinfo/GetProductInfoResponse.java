// Stand-in for the billing server's API: data the plug-in reads and writes, Gson-friendly.
package com.elrotec.plugable.api.videosdk.request.subscribe.getproductinfo;

import com.elrotec.plugable.api.videosdk.data.ItemAllInfo;
import com.elrotec.plugable.api.videosdk.data.Result;

import java.util.List;

public class GetProductInfoResponse {
    private Result result;
    private List<ItemAllInfo> itemAllInfoList;

    public Result getResult() {
        return result;
    }

    public void setResult(Result result) {
        this.result = result;
    }

    public List<ItemAllInfo> getItemAllInfoList() {
        return itemAllInfoList;
    }

    public void setItemAllInfoList(List<ItemAllInfo> itemAllInfoList) {
        this.itemAllInfoList = itemAllInfoList;
    }
}
