// Stand-in for the host framework: hands a server answer to the caller on the main thread.
package com.huawei.videocloud.framework.pluginbase.logic.fundation;

import android.os.Handler;
import android.os.Looper;

public abstract class CallbackBridge {
    protected abstract void postOnSuccess(ResultData resultData);

    protected abstract void postOnFailed(ResultData resultData);

    public void onSuccess(Object data) {
        post(true, data);
    }

    public void onFailed(Object data) {
        post(false, data);
    }

    private void post(final boolean success, Object data) {
        final ResultData resultData = new ResultData();
        resultData.setData(data);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (success) {
                    postOnSuccess(resultData);
                } else {
                    postOnFailed(resultData);
                }
            }
        });
    }
}
