/*
 * Drives product subscription through the video SDK service: it requests pin codes, places and
 * cancels orders, polls an order's status until it is final, reads a product's useful life and
 * account info, and chooses the user's current VIP order. Each SDK request is answered
 * asynchronously through a CallbackBridge. Results reach callers as messages sent with the
 * inherited message methods, as common event-bus posts, or as local broadcasts. A successful order
 * stores its phone number, subscription id, product id and sub result mode in fields, which
 * getOrderStatus and findOrderStatus then read. getOrderStatus re-queries on a main-looper Handler
 * every five seconds until the answer is final or the retry count runs out, and init must run
 * before any request because every send goes through the service it looks up.
 */
package com.huawei.odin.plugable.subscribe.logic.impl;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.huawei.odin.plugable.subscribe.config.BroadCastConstantExt;
import com.huawei.odin.plugable.subscribe.config.SubscribeConfig;
import com.huawei.odin.plugable.subscribe.logic.api.ISubscribeLogic;
import com.huawei.odin.plugable.subscribe.utils.SubscribeUtils;
import com.huawei.videocloud.ability.util.BroadcastManagerUtil;
import com.huawei.videocloud.adapter.cache.SessionService;
import com.huawei.videocloud.framework.component.adjust.AdjustEventToken;
import com.huawei.videocloud.framework.component.adjust.AdjustManager;
import com.huawei.videocloud.framework.component.adjust.data.AdjustEventTokenInfo;
import com.huawei.videocloud.framework.component.eventbus.EventBusFactory;
import com.huawei.videocloud.framework.component.eventbus.data.EventMessage;
import com.huawei.videocloud.framework.component.eventbus.data.EventValue;
import com.huawei.videocloud.framework.component.googleAnalytics.AnalyticsManager;
import com.huawei.videocloud.framework.component.googleAnalytics.AnalyticsPackagePurchaseEvent;
import com.huawei.videocloud.framework.component.googleAnalytics.AnalyticsPackageUnsubscribeEvent;
import com.huawei.videocloud.framework.pluginbase.logic.BaseLogic;
import com.huawei.videocloud.framework.pluginbase.logic.fundation.CallbackBridge;
import com.huawei.videocloud.framework.pluginbase.logic.fundation.ResultData;
import com.huawei.videocloud.framework.utils.ArrayUtils;
import com.huawei.videocloud.framework.utils.IntegralUtils;
import com.huawei.videocloud.framework.utils.MathUtils;
import com.huawei.videocloud.ui.App;
import com.elrotec.framework.foundation.Framework;
import com.elrotec.framework.plugable.Logger;
import com.elrotec.framework.utils.StringUtil;
import com.elrotec.plugable.api.videosdk.IServiceVideoSDK;
import com.elrotec.plugable.api.videosdk.data.ContractBasicInfo;
import com.elrotec.plugable.api.videosdk.data.ExtensionFieldsInfo;
import com.elrotec.plugable.api.videosdk.data.ItemAllInfo;
import com.elrotec.plugable.api.videosdk.data.ItemBasicInfo;
import com.elrotec.plugable.api.videosdk.data.Order;
import com.elrotec.plugable.api.videosdk.data.OrderBean;
import com.elrotec.plugable.api.videosdk.request.queryAccountInfo.QueryAccountInfoRequest;
import com.elrotec.plugable.api.videosdk.request.rewarduseractivity.RewardUserActivityRequest;
import com.elrotec.plugable.api.videosdk.request.subscribe.getoderbypay.GetOrderByPayRequest;
import com.elrotec.plugable.api.videosdk.request.subscribe.getoderbypay.GetOrderByPayResponse;
import com.elrotec.plugable.api.videosdk.request.subscribe.getorderstatus.GetOrderStatusRequest;
import com.elrotec.plugable.api.videosdk.request.subscribe.getorderstatus.GetOrderStatusResponse;
import com.elrotec.plugable.api.videosdk.request.subscribe.getproductinfo.GetProductInfoRequest;
import com.elrotec.plugable.api.videosdk.request.subscribe.getproductinfo.GetProductInfoResponse;
import com.elrotec.plugable.api.videosdk.request.subscribe.orderproduct.OrderProductRequest;
import com.elrotec.plugable.api.videosdk.request.subscribe.orderproduct.OrderProductResponse;
import com.elrotec.plugable.api.videosdk.request.subscribe.sendsubpincode.SendSubPinCodeRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * Subscribe logic impl.
 *
 */
public class SubscribeLogicImpl extends BaseLogic implements ISubscribeLogic {

    /**
     * Tag.
     */
    private static final String TAG = "SubscribeLogicImpl";

    /**
     * Action code: subscribe.
     */
    private static final String ACTION_CODE_SUBSCRIBE = "3";

    /**
     * Action: direct subscribe.
     */
    private static final String ACTION_DIRECT_SUBSCRIBE = "1";
    /**
     * Action: unsubscribe.
     */
    private static final String ACTION_UNSUBSCRIBE = "2";
    /**
     *Schedule timer delay.
     */
    private static final int SCHEDULE_DELAY = 5000;
    /**
     * Sub result mode meaning the order succeeded.
     */
    private static final String SUB_RESULT_MODE_ORDER_SUCCESS = "1";

    /**
     * Service videoSDKService.
     */
    private IServiceVideoSDK videoSDKService;

    /**
     * Created on first use by startScheduleTimer and kept for the life of this object;
     * stopScheduleTimer removes its pending query message.
     */
    private Handler mScheduleHandler = null;

    /**
     * Phone number, order id, product id and sub result mode of the order being tracked. A
     * successful orderProduct writes them, each status query is built from them, and
     * clearOrderInfos sets them to null; their nulls decide the shortcut in getOrderStatus and
     * findOrderStatus.
     */
    private String mPhoneNumberOrderStatus;
    private String mOrderIdOrderStatus;
    private String mProductIdOrderStatus;
    private String mSubResultModeOrderStatus;
    /**
     * Number of scheduled order status queries.
     */
    private int getOrderStatusCount = 0;
    /**
     * Contract saved by saveContractBasicInfo and read by reportOrderSuccess; clearOrderInfos
     * clears it along with the order fields.
     */
    private ContractBasicInfo mContractBasicInfo;

    /**
     * Order status values.
     */
    private static final class OrderStatus {
        /**
         * Values returned by getOrderStatusByResponse and posted as data by findOrderStatus;
         * ORDER_PROCESSING (-1) means the order is not yet final.
         */
        private static final int ORDER_FAIL = 0;
        private static final int ORDER_SUCCESS = 1;
        private static final int ORDER_PROCESSING = -1;
    }


    /**
     * Order chosen by doGetOrderByPaySuccess; null when none qualifies, or after clearOrderStatus
     * or clearSubscribedVipProduct.
     */
    private Order mSubscribedVipProduct = null;

    /**
     * Looks up the video SDK service by name from the framework. Every request method sends
     * through videoSDKService, so calling one before init leaves the field null and the send
     * throws a NullPointerException.
     */
    public void init() {
        // init service
        videoSDKService = (IServiceVideoSDK) Framework.getInstance().findService("videosdk.IServiceVideoSDK");
    }

    /**
     * Sends a pin code request for the product with service type "302" and passes the SDK result
     * data unchanged to the caller in a success or failure message. A null or empty productId
     * returns without a request and without any message, so the caller gets no reply in that case;
     * contentId is set even when it is null or empty.
     */
    @Override
    public void getSubPinCode(String productId, String contentId) {

        // judge the input value
        if (null == productId || productId.length() == 0) {
            Logger.d(TAG, "getSubPinCode, input productId = null!");
            return;
        }

        // make the request
        SendSubPinCodeRequest sendSubPinCodeRequest = new SendSubPinCodeRequest();
        sendSubPinCodeRequest.setProductId(productId);
        sendSubPinCodeRequest.setServiceType("302");
        sendSubPinCodeRequest.setContentId(contentId);

        // send the request
        videoSDKService.send(sendSubPinCodeRequest, new CallbackBridge() {
            @Override
            protected void postOnSuccess(ResultData resultData) {

                Logger.d(TAG, "getSubPinCode, postOnSuccess:" + resultData.getData());

                // message the result to the caller
                sendMessage(MESSAGE_SUBSCRIBE_SUB_PIN_CODE_SUCCESS, resultData);
            }

            @Override
            protected void postOnFailed(ResultData resultData) {

                Logger.d(TAG, "getSubPinCode, postOnFailed.");
                // message the result to the caller
                sendMessage(MESSAGE_SUBSCRIBE_SUB_PIN_CODE_FAILED, resultData);
            }
        });
    }

    /**
     * Shared by both order entry points: builds one order request and sends it. On a success
     * result code it records the order in the tracking fields and starts status polling through
     * getOrderStatus. Every failure path reports MESSAGE_SUBSCRIBE_ORDER_PRODUCT_FAILED with
     * SUBSCRIBE_DEFAULE_PAY_RESULT_CODE as data, so the server's error code never reaches the
     * caller from here. Those paths are a non-success code, a response of the wrong type and a
     * transport failure. An empty action falls back to ACTION_DIRECT_SUBSCRIBE.
     */
    private void orderProduct(final String phoneNumber, final String productId, final String contentId, final String contentName, final String authCode, final String authKey, String action) {
        if (TextUtils.isEmpty(action)) {
            action = ACTION_DIRECT_SUBSCRIBE;
        }

        // Make the request
        OrderProductRequest orderProductReq = new OrderProductRequest();
        orderProductReq.setMobileNumber(phoneNumber);
        orderProductReq.setProductId(productId);

        // Optional fields are set only when non-empty, so the empty authCode and authKey passed by
        // orderProductDirectly leave those fields unset on the request.
        if (!TextUtils.isEmpty(contentId)) {
            orderProductReq.setContentId(contentId);
        }

        if (!TextUtils.isEmpty(contentName)) {
            orderProductReq.setContentName(contentName);
        }

        if (!TextUtils.isEmpty(authCode)) {
            orderProductReq.setAuthCode(authCode);
        }

        if (!TextUtils.isEmpty(authKey)) {
            orderProductReq.setAuthKey(authKey);
        }

        orderProductReq.setContinueType("1");
        orderProductReq.setOrderMode("700");
        orderProductReq.setAction(action);
        // The subscribe tracking event is sent before the request, so it fires for every attempt
        // whatever the outcome.
        AdjustManager.getInstance().trackEvent(AdjustEventTokenInfo.getInstance().getSubscribe());
        // Send the request
        videoSDKService.send(orderProductReq, new CallbackBridge() {
            @Override
            protected void postOnSuccess(ResultData resultData) {
                // judge the result
                Object data = resultData.getData();
                if (null != data && data instanceof OrderProductResponse) {
                    OrderProductResponse orderProductResponse = (OrderProductResponse) data;
                    if (RESULT_SUCCESS.equals(orderProductResponse.getResult().getCode())) {
                        // These values must be stored before getOrderStatus runs, because it
                        // builds its query from the fields rather than from arguments; the
                        // subscription id from the response becomes the order id for later
                        // queries.
                        mPhoneNumberOrderStatus = phoneNumber;
                        mOrderIdOrderStatus = orderProductResponse.getSubscriptionId();
                        mProductIdOrderStatus = productId;
                        mSubResultModeOrderStatus = orderProductResponse.getSubResultMode();

                        // get the order status
                        getOrderStatus();
                    } else {
                        Logger.d(TAG, "orderProductBySubPinCode, post failed! errorCode:" + orderProductResponse.getErrorCode());

                        // message the exception to caller
                        ResultData failedResultData = new ResultData();
                        failedResultData.setData(SUBSCRIBE_DEFAULE_PAY_RESULT_CODE);
                        sendMessage(MESSAGE_SUBSCRIBE_ORDER_PRODUCT_FAILED, failedResultData);
                    }
                } else {
                    Logger.d(TAG, "orderProductBySubPinCode, Data error: post failed!");
                    ResultData failedResultData = new ResultData();
                    failedResultData.setData(SUBSCRIBE_DEFAULE_PAY_RESULT_CODE);
                    sendMessage(MESSAGE_SUBSCRIBE_ORDER_PRODUCT_FAILED, failedResultData);
                }
            }

            @Override
            protected void postOnFailed(ResultData resultData) {

                Logger.d(TAG, "orderProductBySubPinCode, postOnFailed.");

                // message the exception to caller
                ResultData failedResultData = new ResultData();
                failedResultData.setData(SUBSCRIBE_DEFAULE_PAY_RESULT_CODE);
                sendMessage(MESSAGE_SUBSCRIBE_ORDER_PRODUCT_FAILED, failedResultData);
            }
        });

        // The purchase analytics event is sent as soon as send returns, before the callback result
        // is known, with the product id as action and the content name as label.
        sendOrderProductGAEvent(orderProductReq);
    }

    private void sendOrderProductGAEvent(OrderProductRequest orderProductReq) {
        AnalyticsPackagePurchaseEvent analyticsPackagePurchaseEvent = new AnalyticsPackagePurchaseEvent();
        analyticsPackagePurchaseEvent.setAction(orderProductReq.getProductId());
        analyticsPackagePurchaseEvent.setLabel(orderProductReq.getContentName());
        AnalyticsManager.getInstance().sendEvent(analyticsPackagePurchaseEvent);
    }

    @Override
    public void orderProductBySubPinCode(final String phoneNumber, final String productId, final String contentId, final String contentName, final String authCode, final String authKey) {
        // judge the input value
        if (null == productId || productId.length() == 0) {
            Logger.d(TAG, "orderProduct, input has null value!");
            return;
        }

        // Passes ACTION_CODE_SUBSCRIBE ("3") as the action, where orderProductDirectly passes
        // ACTION_DIRECT_SUBSCRIBE; the auth code and key reach the request only if non-empty.
        orderProduct(phoneNumber, productId, contentId, contentName, authCode, authKey, ACTION_CODE_SUBSCRIBE);
    }

    @Override
    public void orderProductDirectly(final String phoneNumber, final String productId, final String contentId, final String contentName) {

        // judge the input value
        if (null == productId || productId.length() == 0) {
            Logger.d(TAG, "orderProduct, input has null value!");
            return;
        }

        // Empty strings for authCode and authKey mean orderProduct leaves both off the request.
        orderProduct(phoneNumber, productId, contentId, contentName, "", "", ACTION_DIRECT_SUBSCRIBE);
    }

    /**
     * Sends an order request with ACTION_UNSUBSCRIBE and the same order mode as subscribing, but
     * with no mobile number, content or continue type. The result data is forwarded unchanged with
     * zero delay on either path, and no status polling follows. An empty productId returns without
     * sending any message.
     */
    @Override
    public void unsubscribeProduct(String productId) {

        if (TextUtils.isEmpty(productId)) {
            Logger.d(TAG, "input productId is empty, return.");
            return;
        }

        // Make the request
        OrderProductRequest orderProductReq = new OrderProductRequest();
        orderProductReq.setProductId(productId);
        orderProductReq.setAction(ACTION_UNSUBSCRIBE);
        orderProductReq.setOrderMode("700");
        // The cancel tracking event is recorded before the request, so it counts attempts rather
        // than confirmed cancellations.
        AdjustManager.getInstance().traceEvent(AdjustEventToken.CANCEL_SUBSCRIPTION, null, null);

        // Send the request
        videoSDKService.send(orderProductReq, new CallbackBridge() {
            @Override
            protected void postOnSuccess(ResultData resultData) {

                Object data = resultData.getData();
                Logger.d(TAG, "unsubscribeProduct, postOnSuccess:" + data);

                sendMessageDelayed(MESSAGE_SUBSCRIBE_UNSUBSCRIBE_PRODUCT_SUCCESS, resultData, 0);
            }

            @Override
            protected void postOnFailed(ResultData resultData) {

                Logger.d(TAG, "unsubscribeProduct, postOnFailed.");

                sendMessageDelayed(MESSAGE_SUBSCRIBE_UNSUBSCRIBE_PRODUCT_FAILED, resultData, 0);
            }
        });

        sendUnsubscribeProductGAEvent(orderProductReq);
    }

    /**
     * Queries account info for the phone number and forwards the SDK result unchanged. An empty
     * phone number still produces a failure message with null data, so the caller gets a reply
     * even though no request was sent.
     */
    @Override
    public void fetchUserIntegralPoint(String phoneNumber) {
        if (TextUtils.isEmpty(phoneNumber)) {
            Logger.d(TAG, "input phoneNumber is empty, return.");
            sendMessageDelayed(MESSAGE_SUBSCRIBE_GET_USER_INTEGRAL_POINT_FAILED, null, 0);
        } else {
            QueryAccountInfoRequest request = new QueryAccountInfoRequest(phoneNumber);
            videoSDKService.send(request, new CallbackBridge() {
                @Override
                protected void postOnSuccess(ResultData resultData) {
                    Logger.d(TAG, "fetchUserIntegralPoint postOnSuccess: ");
                    sendMessageDelayed(MESSAGE_SUBSCRIBE_GET_USER_INTEGRAL_POINT_SUCCESS, resultData, 0);

                }

                @Override
                protected void postOnFailed(ResultData resultData) {
                    Logger.d(TAG, "fetchUserIntegralPoint postOnFailed: ");
                    sendMessageDelayed(MESSAGE_SUBSCRIBE_GET_USER_INTEGRAL_POINT_FAILED, resultData, 0);
                }
            });
        }
    }

    /**
     * Builds the unsubscribe analytics event from the request's product id as action and its
     * content name as label.
     */
    private void sendUnsubscribeProductGAEvent(OrderProductRequest orderProductReq) {
        AnalyticsPackageUnsubscribeEvent analyticsPackageUnsubscribeEvent = new AnalyticsPackageUnsubscribeEvent();
        analyticsPackageUnsubscribeEvent.setAction(orderProductReq.getProductId());
        analyticsPackageUnsubscribeEvent.setLabel(orderProductReq.getContentName());
        AnalyticsManager.getInstance().sendEvent(analyticsPackageUnsubscribeEvent);
    }

    /**
     * Fetches product info and publishes the first non-empty usefulLife found across the returned
     * items as event_get_product_info_success, skipping items without basic info or extension
     * fields. If no item holds one, the list is empty, the request fails or productId is empty,
     * event_get_product_info_failed is posted instead. Example: items [no basic info, usefulLife
     * "", usefulLife "30"] publish "30" and end the scan.
     */
    @Override
    public void getUsefulLife(String productId) {

        Logger.d(TAG, "getUsefulLife start.");
        if (StringUtil.isEmpty(productId)) {
            Logger.d(TAG, "productId is null.");
            getProductInfoFailed();
            return;
        }
        GetProductInfoRequest getProductInfoRequest = new GetProductInfoRequest();
        getProductInfoRequest.setProductId(productId);
        videoSDKService.send(getProductInfoRequest, new CallbackBridge() {
            @Override
            protected void postOnSuccess(ResultData resultData) {
                Logger.d(TAG, "getUsefulLife success.");
                Object data = resultData.getData();
                if (null != data && data instanceof GetProductInfoResponse) {
                    GetProductInfoResponse productInfoResponse = (GetProductInfoResponse) data;
                    List<ItemAllInfo> itemAllInfoList = productInfoResponse.getItemAllInfoList();
                    if (!ArrayUtils.isEmpty(itemAllInfoList)) {
                        for (ItemAllInfo itemAllInfo : itemAllInfoList) {
                            ItemBasicInfo itemBasicInfo = itemAllInfo.getItemBasicInfo();
                            if (null != itemBasicInfo) {
                                ExtensionFieldsInfo extensionFieldsInfo = itemBasicInfo.getExtensionFieldsInfo();
                                if (null != extensionFieldsInfo) {
                                    String usefulLife = extensionFieldsInfo.getUsefulLife();
                                    if (!StringUtil.isEmpty(usefulLife)) {
                                        getProductInfoSuccess(usefulLife);
                                        return;
                                    }
                                }
                            }
                        }
                        // Reached only when the loop finished without returning, meaning no item
                        // held a usefulLife.
                        getProductInfoFailed();
                    } else {
                        Logger.d(TAG, "itemAllInfoList is null or empty.");
                        getProductInfoFailed();
                    }
                }
            }

            @Override
            protected void postOnFailed(ResultData resultData) {
                Logger.d(TAG, "getUsefulLife ,postOnFailed.");
                getProductInfoFailed();
            }
        });
    }


    /**
     * Wraps usefulLife as the event value's object and posts it on the common event bus under
     * event_get_product_info_success.
     */
    private void getProductInfoSuccess(String usefulLife) {
        Logger.d(TAG, "getProductInfo success." + "usefulLife is " + usefulLife);
        EventMessage eventMessage = new EventMessage("event_get_product_info_success");
        EventValue eventValue = new EventValue();
        eventValue.setObj(usefulLife);
        eventMessage.setValue(eventValue);
        EventBusFactory.getInstance().getCommon().getPublisher().post(eventMessage);
    }

    /**
     * The failure event carries an EventValue with no object set.
     */
    private void getProductInfoFailed() {
        Logger.d(TAG, "getProductInfo failed.");
        EventMessage eventMessage = new EventMessage("event_get_product_info_failed");
        EventValue eventValue = new EventValue();
        eventMessage.setValue(eventValue);
        EventBusFactory.getInstance().getCommon().getPublisher().post(eventMessage);
    }


    /**
     * Forgets the tracked order and the saved contract, so the next getOrderStatus or
     * findOrderStatus takes the no-order shortcut. It leaves the retry counter and any queued
     * status query alone; stopScheduleTimer handles those.
     */
    private void clearOrderInfos() {

        Logger.d(TAG, "clearOrderInfos.");
        mPhoneNumberOrderStatus = null;
        mOrderIdOrderStatus = null;
        mProductIdOrderStatus = null;
        mSubResultModeOrderStatus = null;
        mContractBasicInfo = null;

    }

    /**
     * Queries the status of the order stored by orderProduct and acts on the answer. A final
     * success reports the reward, clears the order and sends
     * MESSAGE_SUBSCRIBE_ORDER_PRODUCT_SUCCESS. A final failure clears the order and sends a
     * failure code. Anything else schedules another attempt through startScheduleTimer. It runs
     * once from the order callback and again from the schedule handler each time the delay ends.
     */
    @Override
    public void getOrderStatus() {
        String userPhoneNumber = SessionService.getInstance().getUserIdValue();
        // Because && binds tighter than ||, the shortcut is taken when both order id and product
        // id are null, or when the stored phone differs from the session's user id. In either case
        // the caller is told the order already succeeded and the state is cleared. Example: order
        // id null but product id "P1" with a matching phone goes on to query.
        if (null == mOrderIdOrderStatus && null == mProductIdOrderStatus || !mPhoneNumberOrderStatus.equals(userPhoneNumber)) {
            Logger.d(TAG, "getOrderStatus, mOrderIdOrderStatus == null or mProductIdOrderStatus == null, order success, return.");
            sendEmptyMessage(MESSAGE_SUBSCRIBE_ORDER_PRODUCT_ALREADY_SUCCESS);
            clearOrderInfos();
            return;
        }

        // Initiaiize the request
        GetOrderStatusRequest getOrderStatusRequest = new GetOrderStatusRequest();
        getOrderStatusRequest.setMobileNumber(mPhoneNumberOrderStatus);
        getOrderStatusRequest.setOrderId(mOrderIdOrderStatus);
        getOrderStatusRequest.setProductId(mProductIdOrderStatus);
        getOrderStatusRequest.setSubResultMode(mSubResultModeOrderStatus);

        // Send the request
        videoSDKService.send(getOrderStatusRequest, new CallbackBridge() {
            @Override
            protected void postOnSuccess(ResultData resultData) {

                // judge the result
                Object data = resultData.getData();
                if (null != data && data instanceof GetOrderStatusResponse) {
                    GetOrderStatusResponse getOrderStatusResponse = (GetOrderStatusResponse) data;
                    // getOrderStatusByResponse also stops the schedule timer and resets the retry
                    // counter when it returns a final success or failure.
                    int orderStatus = getOrderStatusByResponse(getOrderStatusResponse, mSubResultModeOrderStatus);

                    Logger.d(TAG, "getOrderStatus, getOrderStatusByResponse:" + orderStatus);
                    if (OrderStatus.ORDER_SUCCESS == orderStatus) {
                        // reportOrderSuccess reads mContractBasicInfo, so it has to run before
                        // clearOrderInfos sets that field to null.
                        reportOrderSuccess();
                        // The success message that follows is held back by SubscribeConfig's
                        // waitEPGKnown value times 1000. A value of 3 delays it by 3000 ms, and 0
                        // sends it at once.
                        clearOrderInfos();
                        // message result to caller
                        sendMessageDelayed(MESSAGE_SUBSCRIBE_ORDER_PRODUCT_SUCCESS, resultData, SubscribeConfig.getInstance().getWaitEPGKnown() * 1000);
                    } else if (orderStatus == OrderStatus.ORDER_FAIL) {
                        Logger.d(TAG, "orderStatus is 0, failed, clearOrderInfos.");
                        clearOrderInfos();
                        // message the exception to caller
                        ResultData failedResultData = new ResultData();
                        // Starts from the default code. Outside sub result mode "1" it takes the
                        // pay result code from the order's extension info, falling back to the
                        // default when that is empty.
                        String errorCode = SUBSCRIBE_DEFAULE_PAY_RESULT_CODE;

                            /*
                             * If the subscription order mode is 1 and order
                             * state is 0, means subscription is failed; there
                             * is no need to get the payResultCode, it would be
                             * null; using A991 instead.
                             */
                        if (SUB_RESULT_MODE_ORDER_SUCCESS.equals(mSubResultModeOrderStatus)) {
                            Logger.d(TAG, "mSubResultModeOrderStatus = 1, NO Need to detail the error!");

                        } else {
                            errorCode = getOrderStatusResponse.getOrder().getExtInfo().getPayResultCode();
                            if (TextUtils.isEmpty(errorCode)) {
                                errorCode = SUBSCRIBE_DEFAULE_PAY_RESULT_CODE;
                            }
                        }

                        failedResultData.setData(errorCode);
                        sendMessage(MESSAGE_SUBSCRIBE_ORDER_PRODUCT_FAILED, failedResultData);

                    } else {
                        // A still-processing status, a response of the wrong type and a transport
                        // failure all lead to another scheduled attempt, subject to the retry
                        // limit in startScheduleTimer.
                        Logger.d(TAG, "getOrderStatus, continue fetching now!");

                        // continue fetching
                        startScheduleTimer();
                    }
                } else {
                    // continue fetching
                    Logger.d(TAG, "getOrderStatus, no GetOrderStatusResponse!");
                    startScheduleTimer();
                }
            }

            @Override
            protected void postOnFailed(ResultData resultData) {

                // continue fetching
                Logger.d(TAG, "getOrderStatus, postOnFailed, continue fetching!");
                startScheduleTimer();
            }
        });
    }

    /**
     * Sends a "Subscription" reward activity request only when integral is enabled, the integral
     * user id is non-empty and a contract was saved through saveContractBasicInfo; otherwise it
     * returns without a request. The request goes out with a null callback, so its outcome is not
     * reported to callers.
     */
    private void reportOrderSuccess() {
        if (!IntegralUtils.isIntegralEnable()) {
            Logger.i(TAG, "reportLogin: do not config integral ,return");
            return;
        }
        String phoneNumber = IntegralUtils.getUserId();
        if (TextUtils.isEmpty(phoneNumber)) {
            Logger.i(TAG, "reportLogin: phone number is empty,return");
            return;
        }
        if (null == mContractBasicInfo) {
            Logger.i(TAG, "reportOrderSuccess: basic info is null ,return");
            return;
        }
        // Product name, id and period all come from the saved contract, the period being the day
        // count from getProductPeriod.
        RewardUserActivityRequest request = new RewardUserActivityRequest(phoneNumber, "Subscription");
        request.setProductName(mContractBasicInfo.getContractName());
        request.setProductId(mContractBasicInfo.getContractID());
        request.setProductPeriod(getProductPeriod());
        Logger.i(TAG, "reportOrderSuccess Subscription productName " + mContractBasicInfo.getContractName());
        Logger.i(TAG, "reportOrderSuccess Subscription getContractID " + mContractBasicInfo.getContractID());
        Logger.i(TAG, "reportOrderSuccess Subscription getProductPeriod " + getProductPeriod());

        videoSDKService.send(request, null);
    }

    /**
     * Checks a pending order once, without polling. Under the same shortcut as getOrderStatus it
     * returns NO_ORDER_STATUS at once, but unlike getOrderStatus it sends no message and clears
     * nothing there. Otherwise it returns FIND_ORDER_STATUS and later sends
     * MESSAGE_SUBSCRIBE_FIND_ORDER_STATUS carrying an OrderStatus value.
     */
    @Override
    public int findOrderStatus() {
        String userPhoneNumber = SessionService.getInstance().getUserIdValue();
        if (null == mOrderIdOrderStatus && null == mProductIdOrderStatus || !mPhoneNumberOrderStatus.equals(userPhoneNumber)) {
            Logger.d(TAG, "findOrderStatus, mOrderIdOrderStatus == null or mProductIdOrderStatus == null, order success, return.");
            return NO_ORDER_STATUS;

        }

        // Initiaiize the request
        GetOrderStatusRequest getOrderStatusRequest = new GetOrderStatusRequest();
        getOrderStatusRequest.setMobileNumber(mPhoneNumberOrderStatus);
        getOrderStatusRequest.setOrderId(mOrderIdOrderStatus);
        getOrderStatusRequest.setProductId(mProductIdOrderStatus);
        getOrderStatusRequest.setSubResultMode(mSubResultModeOrderStatus);

        // Send the request
        videoSDKService.send(getOrderStatusRequest, new CallbackBridge() {
            @Override
            protected void postOnSuccess(ResultData resultData) {

                Object data = resultData.getData();

                Logger.d(TAG, "findOrderStatus, postOnSuccess:");
                // Starts at ORDER_FAIL, so a success callback whose data is not a
                // GetOrderStatusResponse reports 0. A transport failure reports ORDER_PROCESSING
                // (-1) instead.
                int orderStatus = OrderStatus.ORDER_FAIL;

                if (null != data && data instanceof GetOrderStatusResponse) {

                    GetOrderStatusResponse getOrderStatusResponse = (GetOrderStatusResponse) data;
                    // When the order is final, this call also stops any running getOrderStatus
                    // polling and resets its counter; the stored order fields are not cleared
                    // here.
                    orderStatus = getOrderStatusByResponse(getOrderStatusResponse, mSubResultModeOrderStatus);

                    Logger.d(TAG, "findOrderStatus, getOrderStatusByResponse:" + orderStatus);
                    if (OrderStatus.ORDER_SUCCESS == orderStatus || orderStatus == OrderStatus.ORDER_FAIL) {
                        Logger.d(TAG, "orderStatus is 1 or 0, clearOrderInfos.");
                    }
                } else {
                    Logger.d(TAG, "findOrderStatus, no GetOrderStatusResponse!");
                }

                // message result to caller
                ResultData postData = new ResultData();
                postData.setData(orderStatus);
                sendMessage(MESSAGE_SUBSCRIBE_FIND_ORDER_STATUS, postData);
            }

            @Override
            protected void postOnFailed(ResultData resultData) {

                Logger.d(TAG, "Find order status failed.");

                // message result to caller
                ResultData postData = new ResultData();
                postData.setData(OrderStatus.ORDER_PROCESSING);
                sendMessage(MESSAGE_SUBSCRIBE_FIND_ORDER_STATUS, postData);
            }
        });

        // the query was sent; the result is delivered by message
        return FIND_ORDER_STATUS;
    }

    /**
     * Tells the caller the order hit an exception and cancels any queued status query, resetting
     * the retry count. The stored order fields are kept, so getOrderStatus or findOrderStatus can
     * still query that order afterwards.
     */
    @Override
    public void sendSubscribeExceptionMsg() {
        sendEmptyMessage(MESSAGE_SUBSCRIBE_ORDER_PRODUCT_EXCEPTION);
        stopScheduleTimer();
    }

    /**
     * Stores the contract that reportOrderSuccess reads. clearOrderInfos clears it together with
     * the order fields, so it has to be saved again for each order.
     */
    @Override
    public void saveContractBasicInfo(ContractBasicInfo contractBasicInfo) {
        mContractBasicInfo = contractBasicInfo;
    }

    /**
     * Reads cycleType and cycleCount from the saved contract's extension map and turns them into a
     * day count; if either is empty the period is 0. Requires mContractBasicInfo to be non-null,
     * which reportOrderSuccess checks before calling.
     */
    private int getProductPeriod() {
        String cycleType = mContractBasicInfo.getExtensionFieldsInfo().get("cycleType");
        String cycleCount = mContractBasicInfo.getExtensionFieldsInfo().get("cycleCount");
        int productPeriod = 0;
        if (TextUtils.isEmpty(cycleType) || TextUtils.isEmpty(cycleCount)) {
            Logger.i(TAG, "getProductPeriod: cycle type or count is 0,return");
        } else {
            productPeriod = getOrderPeriodDays(cycleCount, cycleType);
        }
        return productPeriod;
    }

    /**
     * Multiplies the parsed length by a factor chosen from the unit code: 30 for "1" or "2", 7 for
     * "5" or "6", and 1 for any other code. Examples: length "3" with unit "1" gives 90, length
     * "2" with unit "5" gives 14, and length "4" with unit "9" gives 4. The length is parsed by
     * MathUtils.parseInt with 1 as its second argument.
     */
    private int getOrderPeriodDays(String cycleLength, String cycleUnit) {
        Logger.i(TAG, "getOrderPeriodDays: cycleLength is " + cycleLength + " cycleUnit " + cycleUnit);
        int times = 1;
        int length = MathUtils.parseInt(cycleLength, 1);
        if ("1".equals(cycleUnit) || "2".equals(cycleUnit)) {
            times = 30;
        } else if ("6".equals(cycleUnit) || "5".equals(cycleUnit)) {
            times = 7;
        }
        Logger.i(TAG, "getOrderPeriodDays: " + "scale * cycleLength is " + times * length);
        return times * length;
    }

    /**
     * Maps a status response to an OrderStatus value, staying at ORDER_PROCESSING whenever the
     * result code is missing or not success. In sub result mode "1", a non-empty subscription list
     * means success, and this mode never yields ORDER_FAIL. In any other mode the order's status
     * "5" means success, "4" means failure and anything else stays processing. Reaching a final
     * value also stops the schedule timer.
     */
    private int getOrderStatusByResponse(GetOrderStatusResponse getOrderStatusResponse, String subResultMode) {

        // The response must be non-null; both callers check it with null and instanceof tests
        // first.
        Logger.d(TAG, "getOrderStatusResponse : " + getOrderStatusResponse.toString());

        int ret = OrderStatus.ORDER_PROCESSING;

        if (null != getOrderStatusResponse.getResult() && RESULT_SUCCESS.equals(getOrderStatusResponse.getResult().getCode())) {

            if (null != subResultMode && SUB_RESULT_MODE_ORDER_SUCCESS.equals(subResultMode)) {
                if (null != getOrderStatusResponse.getSubscriptions() && (!getOrderStatusResponse.getSubscriptions().isEmpty())) {
                    ret = OrderStatus.ORDER_SUCCESS;

                    stopScheduleTimer();

                }
            } else {
                OrderBean order = getOrderStatusResponse.getOrder();
                if (null != order && "5".equals(order.getStatus())) {
                    ret = OrderStatus.ORDER_SUCCESS;

                    stopScheduleTimer();
                } else if (null != order && "4".equals(order.getStatus())) {
                    ret = OrderStatus.ORDER_FAIL;

                    stopScheduleTimer();
                }
            }
        }
        return ret;
    }

    /**
     * Schedules the next getOrderStatus call 5000 ms later on the schedule Handler. The counter
     * caps the retries: counts 0 through 4 each schedule a query and raise the count, so five
     * delayed queries run. The next call sees 5 > 4, stops the timer and reports failure with
     * SUBSCRIBE_CONTINUE_PAY_RESULT_CODE.
     */
    private void startScheduleTimer() {
        if (getOrderStatusCount > 4) {
            stopScheduleTimer();
            ResultData resultData = new ResultData();
            resultData.setData(SUBSCRIBE_CONTINUE_PAY_RESULT_CODE);
            sendMessage(MESSAGE_SUBSCRIBE_ORDER_PRODUCT_FAILED, resultData);
        } else {
            if (null == mScheduleHandler) {
                // Bound to the main looper, so the delayed getOrderStatus calls run on the main
                // thread whatever thread started the timer.
                mScheduleHandler = new Handler(Looper.getMainLooper()) {
                    @Override
                    public void handleMessage(Message msg) {
                        switch (msg.what) {
                            case MESSAGE_SUBSCRIBE_GET_ORDER_STATUS_SCHEDULE_DELAY:
                                Logger.d(TAG, "mScheduleRunnable, continue getOrderStatus!");
                                getOrderStatus();
                                break;
                            default:
                                break;
                        }
                        super.handleMessage(msg);
                    }
                };
            }
            getOrderStatusCount++;
            mScheduleHandler.sendEmptyMessageDelayed(MESSAGE_SUBSCRIBE_GET_ORDER_STATUS_SCHEDULE_DELAY, SCHEDULE_DELAY);

            Logger.d(TAG, "startScheduleTimer, getOrderStatus!");
        }
    }

    /**
     * Removes any queued status query and resets the retry counter to 0, giving the next polling
     * run a fresh five attempts; if the Handler was never created, only the counter is reset.
     */
    private void stopScheduleTimer() {
        if (null != mScheduleHandler) {
            mScheduleHandler.removeMessages(MESSAGE_SUBSCRIBE_GET_ORDER_STATUS_SCHEDULE_DELAY);
        }
        getOrderStatusCount = 0;
        Logger.d(TAG, "stopScheduleTimer!");
    }

    /**
     * Drops the stored VIP order, then sends the same ORDER_VIP_PACKAGE_SUCCESS broadcast and
     * order_vip_package_success event as the success path. Listeners therefore run either way and
     * find getSubscribedProduct returning null.
     */
    private void clearOrderStatus() {
        Logger.d(TAG, "getOrderByPay failed, clearOrderStatus.");
        mSubscribedVipProduct = null;
        Intent intent = new Intent(BroadCastConstantExt.ORDER_VIP_PACKAGE_SUCCESS);
        BroadcastManagerUtil.sendBroadcast(App.getContext(), intent);
        EventMessage eventMessage = new EventMessage("order_vip_package_success");
        EventBusFactory.getInstance().getCommon().getPublisher().post(eventMessage);
    }

    /**
     * Requests the user's paid orders; doGetOrderByPaySuccess then picks the one kept in
     * mSubscribedVipProduct. On transport failure the stored order is cleared, the analytics user
     * type becomes "subscriber" and the util failure broadcast is sent. Every other outcome sends
     * the util success broadcast, even an invalid response.
     */
    @Override
    public void getOrderByPay() {
        GetOrderByPayRequest getOrderByPayRequest = new GetOrderByPayRequest();
        getOrderByPayRequest.setType("2");
        getOrderByPayRequest.setDomain("Android");
        getOrderByPayRequest.setQueryMode("1");
        getOrderByPayRequest.setPage(-1);
        getOrderByPayRequest.setPageSize(-1);
        videoSDKService.send(getOrderByPayRequest, new CallbackBridge() {
            @Override
            protected void postOnSuccess(ResultData resultData) {
                Logger.d(TAG, "getOrderByPay postOnSuccess start.");
                doGetOrderByPaySuccess(resultData);
            }

            @Override
            protected void postOnFailed(ResultData resultData) {
                Logger.d(TAG, "getOrderByPay postOnFailed start, clearOrderStatus().");
                clearOrderStatus();
                AnalyticsManager.getInstance().setUserType("subscriber");
                sendGetOrderByPayEvent(false);
            }
        });
    }

    /**
     * Picks one order: first the subscribed order with the latest end time still in the future,
     * then the order of any status with the latest future end time, and otherwise none. It sets
     * the analytics user type to "vip" when an order was picked and "subscriber" otherwise, then
     * sends the success broadcasts and event. An invalid response or non-success code clears the
     * stored order without setting the user type.
     */
    private void doGetOrderByPaySuccess(ResultData resultData) {
        GetOrderByPayResponse response = (GetOrderByPayResponse) resultData.getData();
        if (null == response || null == response.getResult() || !RESULT_SUCCESS.equals(response.getResult().getCode())) {
            Logger.d(TAG, "response is invalid, return, clearOrderStatus()");
            clearOrderStatus();
            sendGetOrderByPayEvent(true);
            return;
        }
        List<Order> orders = response.getOrders();
        if (ArrayUtils.isEmpty(orders)) {
            Logger.d(TAG, "no orders found, return, clearOrderStatus()");
            AnalyticsManager.getInstance().setUserType("subscriber");
            clearOrderStatus();
            sendGetOrderByPayEvent(true);
            return;
        }

        List<Order> dest = new ArrayList<>();
        String endTime;
        String status;

        Order vipOrder = null;
        Order lastExpireOrder = null;
        // Starting the running maximum at the current time means lastExpireOrder is only ever an
        // order ending after now. Orders ending earlier, or with an empty end time, are never
        // picked by either rule.
        String lastEndTime = SubscribeUtils.getSystemCurrentUtcTime();
        for (Order order : orders) {
            endTime = order.getEndTime();
            status = order.getStatus();
            Logger.d(TAG, "endTime = " + endTime + ", status = " + status);
            if (!TextUtils.isEmpty(endTime)) {
                // if endTime is bigger then now, means it is paid by user and not expired.
                if (endTime.compareTo(SubscribeUtils.getSystemCurrentUtcTime()) > 0) {
                    // Example: A is subscribed and ends at T1, B is subscribed and ends at T2
                    // after T1, and C has another status and ends at T3 after T2, all after now.
                    // vipOrder ends as B, lastExpireOrder as C, and B is stored.
                    if (status.equals(ORDER_STATUS_SUBSCRIBED)) {
                        if (vipOrder != null) {
                            String selectEndTime = vipOrder.getEndTime();
                            if (endTime.compareTo(selectEndTime) > 0) {
                                vipOrder = order;
                                Logger.d(TAG, "this order's endTime is latter then selected, change to this order:");
                            }
                        } else {
                            vipOrder = order;
                            Logger.d(TAG, "no order selected, so select this order:");
                        }
                    }
                }
                // Runs for every non-empty end time whatever the status, so it can settle on the
                // same order as vipOrder.
                if (endTime.compareTo(lastEndTime) > 0) {
                    lastEndTime = endTime;
                    lastExpireOrder = order;
                }
            }
            dest.add(order);
        }

        /*
         * if size > 0, we should get one vip data from dest, if is vip user, get the latest vip order,
        if if not vip user, we should get the last expired order;
         */
        if (dest.size() > 0) {
            if (vipOrder != null) {
                mSubscribedVipProduct = vipOrder;
                Logger.d(TAG, "this is vip user, set vipOrder:");
            } else if (lastExpireOrder != null) {
                mSubscribedVipProduct = lastExpireOrder;
                Logger.d(TAG, "this is last expired order, set lastExpireOrder:");
            } else {
                Logger.d(TAG, "error, vipOrder and lastExpireOrder are all null.");
                mSubscribedVipProduct = null;
            }
        } else {
            mSubscribedVipProduct = null;
        }

        if (mSubscribedVipProduct == null) {
            AnalyticsManager.getInstance().setUserType("subscriber");
        } else {
            AnalyticsManager.getInstance().setUserType("vip");
        }

        // Sent whether or not an order was picked; listeners read the choice through
        // getSubscribedProduct.
        Intent intent = new Intent(BroadCastConstantExt.ORDER_VIP_PACKAGE_SUCCESS);
        BroadcastManagerUtil.sendBroadcast(App.getContext(), intent);
        sendGetOrderByPayEvent(true);
        EventMessage eventMessage = new EventMessage("order_vip_package_success");
        EventBusFactory.getInstance().getCommon().getPublisher().post(eventMessage);
    }

    @Override
    public void clearSubscribedVipProduct() {
        mSubscribedVipProduct = null;
    }

    /**
     * Returns the order chosen by the last getOrderByPay, or null if none was chosen or it was
     * cleared since.
     */
    @Override
    public Order getSubscribedProduct() {
        return mSubscribedVipProduct;
    }

    /**
     * Maps the outcome to one of two local broadcasts: util_order_vip_package_success for true,
     * util_order_vip_package_failed for false.
     */
    private void sendGetOrderByPayEvent(boolean result) {
        if (result) {
            Intent vipStatusIntent = new Intent("util_order_vip_package_success");
            BroadcastManagerUtil.sendBroadcast(App.getContext(), vipStatusIntent);
        } else {
            Intent intent = new Intent("util_order_vip_package_failed");
            BroadcastManagerUtil.sendBroadcast(App.getContext(), intent);
        }
    }
}
