package com.huawei.odin.plugable.subscribe.config;

/**
 * android系统相关广播类，这些广播需要记录，例如网络和播放
 * 
 */
public interface BroadCastConstantExt {
    /**
     * 第一个是否连接网络
     */
    String ACTION_FIRST_IS_NETWORK = "android.net.conn.CONNECTIVITY_CHANGE";

    // 隐藏mainGridView
    String HIDE_MAINGRIDVIEW = "hide_mainGridView";

    // 显示mainGridView
    String SHOW_MAINGRIDVIEW = "show_mainGridView";

    // 返回直播全屏
    String FULL_LIVE_BACK = "full_live_back";

    // 重力感应的透明view监听setOnKeyListener事件，没有被消费，断电播放器onBack事件
    String LIVE_ON_BACK = "live_on_back";

    // 清除播放view缓存
    String REMOVE_SURFACEVIEW = "remove_surfaceview";

    // 收藏夹添加成功
    String ACTION_ADDBOOKMARK_SUCCESS = "com.huawei.addbookmarksuccess";

    // 下载成功
    String ACTION_DOWNLOAD_SUCCESS = "com.huawei.downloadsuccess";

    //登录成功
    String USER_LOGIN_SUCCESS_BROADCAST = "user_login_success";

    //登出成功
    String USER_LOGOUT_SUCCESS_BROADCAST = "user_logout_success";

    //重置VIP时间
    String ACTION_SET_VIPEXPIRETIME_END = "com.huawei.setvipexpiretime.end";

    //订购VIP产品成功
    String ORDER_VIP_PACKAGE_SUCCESS = "order_vip_package_success";

    //vip列表的状态被污染的时候，第一次设置时，刷新状态的广播。
    String ACTION_VIP_QUERY_LIST   = "com.huawei.query.list.success";

    // 重力感应透明View消费点击事件输出该广播
    String GRAVITY_LISTENER="gravity_listener";

    //全文检索成功刷新数据库
    String ACTION_SEARCH_PROGRAM_SUCCESS = "search_program_success";

    /**
     * 登录成功刷新对象缓存
     */
    //memcache data update history
    String MEMCACHEDATA_BOOKMARK_REFRESH = "com.huawei.ott.MemCacheData.bookmark.refresh";

    //memcache data update current profile
    String MEMCACHEDATA_CURRENT_PROFILE_REFRESH = "com.huawei.ott.MemCacheData.currentprofile.refresh";

    //memcache data update favoriate
    String MEMCACHEDATA_FAVORIATE_REFRESH = "com.huawei.ott.MemCacheData.favoriate.refresh";

    //memcache data update playbill version
    String MEMCACHEDATA_PLAYBILL_VERSION_REFRESH = "com.huawei.ott.MemCacheData.playbill.version.refresh";

    //memcache data update product
    String MEMCACHEDATA_PRODUCT_REFRESH = "com.huawei.ott.MemCacheData.product.refresh";

    //memcache data update recorded
    String MEMCACHEDATA_NPVR_RECORDED_REFRESH = "com.huawei.ott.MemCacheData.npvr.recorded.refresh";

    //memcache data update period
    String MEMCACHEDATA_NPVR_PERIOD_REFRESH = "com.huawei.ott.MemCacheData.npvr.peiriod.refresh";

    //memcache data update reminder
    String MEMCACHEDATA_REMINDER_REFRESH = "com.huawei.ott.MemCacheData.reminder.refresh";

    //memcache data update my content version
    String MEMCACHEDATA_MYCONTENT_REFRESH = "com.huawei.ott.MemCacheData.mycontent.version.refresh";

    //memcache data update lock
    String MEMCACHEDATA_LOCK_REFRESH = "com.huawei.ott.MemCacheData.lock.refresh";

    /**
     *
     * 刷新VIP状态的广播。
     *
     */
    String REFRESH_VIP_STATUS = "refresh_vip_status";
}
