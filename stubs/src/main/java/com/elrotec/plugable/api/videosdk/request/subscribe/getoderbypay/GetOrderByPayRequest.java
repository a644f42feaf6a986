// Stand-in for the billing server's API: data the plug-in reads and writes, Gson-friendly.
package com.elrotec.plugable.api.videosdk.request.subscribe.getoderbypay;

public class GetOrderByPayRequest {
    private String type;
    private String domain;
    private String queryMode;
    private int page;
    private int pageSize;

    public void setType(String type) {
        this.type = type;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public void setQueryMode(String queryMode) {
        this.queryMode = queryMode;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
