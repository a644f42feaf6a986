package com.elrotec.plugable.api.subscribe;

import android.app.Activity;

import com.huawei.videocloud.framework.pluginbase.service.IVideoBaseService;
import com.huawei.videocloud.framework.pluginbase.view.IViewProxy;
import com.elrotec.framework.foundation.ExposedService;
import com.elrotec.plugable.api.videosdk.data.Order;

/**
 * 产品包订购模块服务接口，提供模块内部交互的接口方法
 */
@ExposedService(impl = "com.huawei.odin.plugable.subscribe.SubscribeService")
public interface IServiceSubscribe extends IVideoBaseService
{
    /**
     * Key for addProperty. Callers and the implementation must use this exact string, because a
     * key spelled differently is stored as a separate property. Being public static final on the
     * interface, it is a compile-time constant and is inlined into callers, so changing its text
     * only reaches callers once they are recompiled.
     */
    public static final String PROPERTY_KEY_WAIT_EPG_KNOWN = "property_key_wait_epg_known";

    /**
     * 是否是付费用户
     *
     * @return true 是, false 否
     */
    boolean isVip();

    
    /**
     * 显示订购对话框
     *
     * @param context     上下文
     * @param productId   产品包ID
     * @param contentId   内容ID
     * @param price       订购商品的价格
     * @param contentName 产品的名称
     * @param jsonText    产品信息的JSON串
     * @param dialogType  对话框类型: 0 直接订购, 1 验证码订购, 2 退订
     * @return 订购对话框的视图代理
     */
    IViewProxy displaySubscribeDialog(Activity context, String productId, String contentId, String price, String contentName,
        String jsonText, int dialogType);

    /**
     * 启动VIP页面
     *
     * @param source 请求VIP页面的来源
     */
    void startVipActivity(String source);

    /**
     * 获取订单信息
     *
     * @return 订单信息
     */
    Order getSubscribedProduct();

    /**
     * 记录订购产品包记录
     *
     * @param key   关键字
     * @param value 订单信息
     */
    void addProperty(String key, Object value);

    /**
     * 获取用户产品包列表信息
     */
    void getOrdersByPay();

    /**
     * 查询产品包有效期
     *
     * @param productId 产品包ID
     */
    void queryUsefulLife(String productId);

    /**
     * 转换UTC时间到本地时间
     *
     * @param utcTimeStr UTC时间
     * @return 转换后的本地应用的时间
     */
    String convertUtcToLocalTime(String utcTimeStr);
    
    /**
     * 跳转到订购页面
     * 
     * @param context
     *            当前的页面上下文
     * @param from
     *            请求VIP页面的来源
     * @param playName
     *            要播放的节目名称
     * @param playType
     *            要播放的节目类型
     */
    void jumpToSubscribePage(Activity context, final String from, final String playName, final String playType);
    
    /**
     * 清除用户已订购的产品信息
     */
    void clearSubscribedProduct();
}
