package com.huawei.odin.plugable.subscribe.logic.api;

import com.huawei.videocloud.framework.pluginbase.logic.ILogicBase;
import com.elrotec.plugable.api.videosdk.data.ContractBasicInfo;
import com.elrotec.plugable.api.videosdk.data.Order;

/**
 * 订购相关逻辑
 */
public interface ISubscribeLogic extends ILogicBase {
    /**
     * 订购成功消息
     */
    int MESSAGE_SUBSCRIBE_SUB_PIN_CODE_SUCCESS = 30000001;

    /**
     * 订购失败消息
     */
    int MESSAGE_SUBSCRIBE_SUB_PIN_CODE_FAILED = 30000002;
    
    /**
     * 订购包月产品成功消息
     */
    int MESSAGE_SUBSCRIBE_ORDER_PRODUCT_SUCCESS = 30000003;
    
    /**
     * 订购包月产品失败消息
     */
    int MESSAGE_SUBSCRIBE_ORDER_PRODUCT_FAILED = 30000004;
    
    /**
     * 订购包月产品异常消息
     */
    int MESSAGE_SUBSCRIBE_ORDER_PRODUCT_EXCEPTION = 30000005;
    
    /**
     * 显示已经订购成功的产品消息
     */
    int MESSAGE_SUBSCRIBE_ORDER_PRODUCT_ALREADY_SUCCESS = 30000006;
    
    /**
     * 查询订购状态
     */
    int MESSAGE_SUBSCRIBE_FIND_ORDER_STATUS = 30000007;
    
    /**
     * 查询订购状态
     */
    int FIND_ORDER_STATUS = 1;
    
    /**
     * 查询订购状态
     */
    int NO_ORDER_STATUS = 0;
    
    /**
     * 退订成功
     */
    int MESSAGE_SUBSCRIBE_UNSUBSCRIBE_PRODUCT_SUCCESS = 30000008;
    
    /**
     * 退订失败
     */
    int MESSAGE_SUBSCRIBE_UNSUBSCRIBE_PRODUCT_FAILED = 30000009;
    
    /**
     * 订购状态轮询错误
     */
    int MESSAGE_SUBSCRIBE_GET_ORDER_STATUS_SCHEDULE_DELAY = 30000010;

    /**
     * 获取用户积分成功的消息
     */
    int MESSAGE_SUBSCRIBE_GET_USER_INTEGRAL_POINT_SUCCESS = 30000011;

    /**
     * 获取用户积分失败的消息
     */
    int MESSAGE_SUBSCRIBE_GET_USER_INTEGRAL_POINT_FAILED = 30000012;

    /**
     * 订购返回的结果吗
     */
    String RESULT_SUCCESS = "0";

    /**
     * Result codes are strings, like RESULT_SUCCESS, so compare them with equals; == tests
     * identity, not content.
     */
    String SUBSCRIBE_CONTINUE_PAY_RESULT_CODE = "A881";

    String SUBSCRIBE_DEFAULE_PAY_RESULT_CODE = "A991";

    //已经订购
    String ORDER_STATUS_SUBSCRIBED  = "1";

    //已经暂停
    String ORDER_STATUS_PAUSED  ="2";

    //已经延期
    String ORDER_STATUS_EXTENDED  ="3";

    //已经退订
    String ORDER_STATUS_UNSUBSCRIBED  ="9";

    /**
     * 获取DRM动态密码
     * 
     * @param productID 产品ID
     * @param contentID 内容Id
     */
    void getSubPinCode(String productID, String contentID);
    
    /**
     * 使用动态密码订购产品
     * 
     * @param phoneNumber 用户号码
     * @param productId 产品ID
     * @param contentId 内容Id
     * @param contentName 内容名称
     * @param authCode 验证码
     * @param authKey 发送验证码成功后返回的授权码
     */
    void orderProductBySubPinCode(String phoneNumber, String productId, String contentId, String contentName, String authCode, String authKey);
    
    /**
     * 普通订购产品
     * 
     * @param phoneNumber 用户号码
     * @param productId 产品ID
     * @param contentId 内容Id
     * @param contentName 内容名称
     */
    void orderProductDirectly(String phoneNumber, String productId, String contentId, String contentName);
    
    /**
     * 根据是否欠费，或者已经订购或已经开通，设置不同的文本,然后给变量赋值.
     */
    void sendSubscribeExceptionMsg();

    /**
     * 查询用户的有效期
     **/
    void getUsefulLife(String productId);

    /**
     * 退订产品
     * 
     * @param productID 产品ID
     */
    void unsubscribeProduct(String productID);

    
    /**
     * 查询订购状态,付费一次
     */
    void getOrderStatus();

    /**
     *查询订购给本地显示使用的，必须有三个必选值 BEGINTIME，ENDTIME，NOTIFICATS
     */
    void getOrderByPay();
    
    /**
     * 查询订购状态,循环
     * 
     * @return int 订购次数
     */
    int findOrderStatus();

    /**
     * 清除本地缓存的订购信息
     */
    void clearSubscribedVipProduct();

    /**
     *  获取用户积分
     *
     * @param userId 用户ID
     */
    public void fetchUserIntegralPoint(String userId);

    /**
     *  保存返回基线报文存入本地
     *
     * @param contractBasicInfo 返回基线 POJO
     */
    public void saveContractBasicInfo(ContractBasicInfo contractBasicInfo);

    /**
     * 获取本地缓存的订购产品信息
     */
    public Order getSubscribedProduct();
}
