// Stand-in for the host framework: a plug-in screen shown inside the host's container activity,
// which is its base context.
package com.huawei.videocloud.framework.pluginbase.view;

import android.app.Activity;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import com.elrotec.framework.foundation.Framework;
import com.huawei.videocloud.framework.pluginbase.logic.BaseLogic;

public abstract class BaseActivityProxy extends ContextWrapper {
    private final Handler.Callback receiver = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            handlerLogicMessage(msg);
            return true;
        }
    };

    public BaseActivityProxy() {
        super(null);
    }

    void attach(Activity container) {
        attachBaseContext(container);
    }

    public Activity getActivity() {
        return (Activity) getBaseContext();
    }

    protected void onCreate(Bundle savedInstanceState) {
        BaseLogic.addReceiver(receiver);
    }

    protected void onStart() {
    }

    protected void onResume() {
    }

    protected void onPause() {
    }

    protected void onStop() {
    }

    protected void onDestroy() {
        BaseLogic.removeReceiver(receiver);
    }

    protected void handlerLogicMessage(Message msg) {
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    public boolean requestWindowFeature(int featureId) {
        return getActivity().requestWindowFeature(featureId);
    }

    public Window getWindow() {
        return getActivity().getWindow();
    }

    public void setContentView(int layoutResId) {
        getActivity().setContentView(layoutResId);
    }

    public <T extends View> T findViewById(int id) {
        return getActivity().findViewById(id);
    }

    public Intent getIntent() {
        return getActivity().getIntent();
    }

    public void runOnUiThread(Runnable action) {
        getActivity().runOnUiThread(action);
    }

    public void finish() {
        getActivity().finish();
    }

    @Override
    public void startActivity(Intent intent) {
        Framework.getInstance().startActivity(getBaseContext(), intent);
    }
}
