// Stand-in for the host framework: maps logic interfaces to implementations, each created once.
package com.huawei.videocloud.framework.pluginbase.logic;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseLogicCenter {
    private final Map<Class<?>, Class<?>> registry = new HashMap<>();
    private final Map<Class<?>, ILogicBase> instances = new HashMap<>();

    protected BaseLogicCenter() {
        initLogicCenter();
    }

    protected abstract void initLogicCenter();

    protected void register(Class<?> api, Class<?> impl) {
        registry.put(api, impl);
    }

    public synchronized ILogicBase getInstance(Class<?> api) {
        ILogicBase logic = instances.get(api);
        if (logic == null) {
            try {
                logic = (ILogicBase) registry.get(api).getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("no logic for " + api, e);
            }
            instances.put(api, logic);
            logic.init();
        }
        return logic;
    }
}
