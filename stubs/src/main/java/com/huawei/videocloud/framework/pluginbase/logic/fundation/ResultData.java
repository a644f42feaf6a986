// Stand-in for the host framework: the data a request or logic message carries.
package com.huawei.videocloud.framework.pluginbase.logic.fundation;

public class ResultData {
    private Object data;

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
