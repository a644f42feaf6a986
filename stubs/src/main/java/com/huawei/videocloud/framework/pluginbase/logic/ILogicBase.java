// Stand-in for the host framework: a logic created by a BaseLogicCenter.
package com.huawei.videocloud.framework.pluginbase.logic;

public interface ILogicBase {
    void init();
}
