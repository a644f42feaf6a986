/*
 * Singleton that maps ISubscribeLogic to SubscribeLogicImpl through BaseLogicCenter. Callers such
 * as SubscribeService therefore get the logic object by its interface instead of constructing the
 * implementation.
 */
package com.huawei.odin.plugable.subscribe.logic;

import com.huawei.odin.plugable.subscribe.logic.api.ISubscribeLogic;
import com.huawei.odin.plugable.subscribe.logic.impl.SubscribeLogicImpl;
import com.huawei.videocloud.framework.pluginbase.logic.BaseLogicCenter;

/**
 * SubscribeLogicCenter
 * 
 */
public class SubscribeLogicCenter extends BaseLogicCenter {

    private static SubscribeLogicCenter instance = new SubscribeLogicCenter();

    private SubscribeLogicCenter() {

    }

    public static SubscribeLogicCenter getInstance() {
        return instance;
    }

    /**
     * getSubscribeLogic looks up ISubscribeLogic, so this mapping must stay registered.
     */
    @Override
    protected void initLogicCenter() {
        // 注册Logic接口到具体实现的映射关系
        register(ISubscribeLogic.class, SubscribeLogicImpl.class);
    }

    /**
     * 获得 SubscribeLogic 实例
     * 
     * @return SubscribeLogic
     */
    public ISubscribeLogic getSubscribeLogic() {
        // This is the inherited getInstance(Class) lookup, not the static no-argument getInstance
        // that returns the center itself; the cast relies on the registered mapping.
        return (ISubscribeLogic) getInstance(ISubscribeLogic.class);
    }
}
