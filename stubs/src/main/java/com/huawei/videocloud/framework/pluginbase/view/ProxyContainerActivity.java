// Stand-in for the host: the container activity that shows a plug-in's BaseActivityProxy and
// forwards its lifecycle and keys.
package com.huawei.videocloud.framework.pluginbase.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;

public class ProxyContainerActivity extends Activity {
    public static final String EXTRA_PROXY = "extra.proxy";
    private BaseActivityProxy proxy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            proxy = (BaseActivityProxy) Class.forName(getIntent().getStringExtra(EXTRA_PROXY))
                    .getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        proxy.attach(this);
        super.onCreate(savedInstanceState);
        proxy.onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        proxy.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        proxy.onResume();
    }

    @Override
    protected void onPause() {
        proxy.onPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        proxy.onStop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        proxy.onDestroy();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return proxy.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }
}
