// Stand-in for the billing server's API: data the plug-in reads and writes, Gson-friendly.
package com.elrotec.plugable.api.videosdk.request.subscribe.getorderstatus;

import com.elrotec.plugable.api.videosdk.data.OrderBean;
import com.elrotec.plugable.api.videosdk.data.Result;

import java.util.List;

public class GetOrderStatusResponse {
    private Result result;
    private List<String> subscriptions;
    private OrderBean order;

    public Result getResult() {
        return result;
    }

    public void setResult(Result result) {
        this.result = result;
    }

    public List<String> getSubscriptions() {
        return subscriptions;
    }

    public OrderBean getOrder() {
        return order;
    }

    public void setOrder(OrderBean order) {
        this.order = order;
    }
}
