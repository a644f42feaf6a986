// Stand-in for the host framework: a plug-in service, handed the config fetcher when loaded.
package com.huawei.videocloud.framework.pluginbase.service;

import com.huawei.videocloud.framework.center.IConfigConsumer;
import com.huawei.videocloud.framework.center.IConfigFetcher;

public interface IVideoBaseService extends IConfigConsumer {
    void setConfigFetcher(IConfigFetcher fetcher);
}
