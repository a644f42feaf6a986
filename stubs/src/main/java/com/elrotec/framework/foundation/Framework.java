// Stand-in for the host framework: finds plug-in services and starts plug-in screens.
package com.elrotec.framework.foundation;

import android.content.Context;
import android.content.Intent;

import com.huawei.videocloud.framework.pluginbase.service.IVideoBaseService;
import com.huawei.videocloud.framework.pluginbase.view.BaseActivityProxy;
import com.huawei.videocloud.framework.pluginbase.view.ProxyContainerActivity;
import com.huawei.videocloud.framework.temp.ConfigCenterWrapper;
import com.huawei.videocloud.ui.App;

import java.util.HashMap;
import java.util.Map;

public class Framework {
    private static final Framework INSTANCE = new Framework();
    private final Map<String, Object> services = new HashMap<>();

    public static Framework getInstance() {
        return INSTANCE;
    }

    /**
     * "x.IServiceY" names interface com.elrotec.plugable.api.x.IServiceY; its @ExposedService
     * class is created once and kept.
     */
    public synchronized Object findService(String name) {
        Object service = services.get(name);
        if (service != null) {
            return service;
        }
        try {
            Class<?> api = Class.forName("com.elrotec.plugable.api." + name);
            Class<?> impl = Class.forName(api.getAnnotation(ExposedService.class).impl());
            try {
                service = impl.getConstructor(Context.class).newInstance(App.getContext());
            } catch (NoSuchMethodException e) {
                service = impl.getConstructor().newInstance();
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("service not found: " + name, e);
        }
        if (service instanceof IVideoBaseService) {
            ((IVideoBaseService) service).setConfigFetcher(ConfigCenterWrapper.getInstance());
        }
        services.put(name, service);
        return service;
    }

    /**
     * A BaseActivityProxy opens in the container activity with the extras under "extra.bundle";
     * any other class starts as it is.
     */
    public void startActivity(Context context, Intent intent) {
        String target = intent.getComponent() == null ? null : intent.getComponent().getClassName();
        boolean proxy = false;
        try {
            proxy = target != null && BaseActivityProxy.class.isAssignableFrom(Class.forName(target));
        } catch (ClassNotFoundException e) {
            proxy = false;
        }
        if (!proxy) {
            context.startActivity(intent);
            return;
        }
        Intent container = new Intent(context, ProxyContainerActivity.class);
        container.putExtra(ProxyContainerActivity.EXTRA_PROXY, target);
        if (intent.getExtras() != null) {
            container.putExtra("extra.bundle", intent.getExtras());
        }
        container.addFlags(intent.getFlags());
        context.startActivity(container);
    }
}
