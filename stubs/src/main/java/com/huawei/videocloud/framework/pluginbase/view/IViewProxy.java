// Stand-in for the host framework: a view that a plug-in hands to its caller.
package com.huawei.videocloud.framework.pluginbase.view;

import android.view.View;

public interface IViewProxy {
    View getView();

    void fetchData();

    void destroy();

    void onResume();

    void onPause();
}
