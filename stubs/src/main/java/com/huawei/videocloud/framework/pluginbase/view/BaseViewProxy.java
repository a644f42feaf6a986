// Stand-in for the host framework: a view proxy that receives logic messages until destroyed.
package com.huawei.videocloud.framework.pluginbase.view;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.huawei.videocloud.framework.pluginbase.logic.BaseLogic;

public abstract class BaseViewProxy implements IViewProxy {
    protected Activity activity;
    private View view;
    private final Handler.Callback receiver = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            handlerLogicMessage(msg);
            return true;
        }
    };

    public BaseViewProxy(Activity activity) {
        this.activity = activity;
        BaseLogic.addReceiver(receiver);
    }

    protected abstract View onViewCreated();

    protected abstract void onViewInit(View view);

    protected abstract void onFetchData();

    protected abstract void onDestroy();

    protected void handlerLogicMessage(Message msg) {
    }

    @Override
    public View getView() {
        if (view == null) {
            view = onViewCreated();
            onViewInit(view);
        }
        return view;
    }

    @Override
    public void fetchData() {
        onFetchData();
    }

    @Override
    public void destroy() {
        BaseLogic.removeReceiver(receiver);
        onDestroy();
    }
}
