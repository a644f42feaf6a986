/*
 * Runs a subscription payment dialog in one of three modes: direct subscribe, subscribe with an
 * SMS verification code, or unsubscribe. onFetchData builds and shows a CustomDialog once. It also
 * gets the ISubscribeLogic and stores the contract info parsed from the product JSON, so the
 * dialog listeners can only call the logic after that step. Logic replies arrive in
 * handlerLogicMessage, which updates the dialog and, for orders, broadcasts a VIP refresh with the
 * result code. mAuthKey links the two steps of the code flow: a successful send stores it and
 * ordering by code passes it back. For unsubscribe, a configured SMS template and number, when
 * both are set, replace the logic call with the device's messaging app.
 */
package com.huawei.odin.plugable.subscribe.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.google.gson.Gson;
import com.huawei.odin.plugable.subscribe.R;
import com.huawei.odin.plugable.subscribe.config.BroadCastConstantExt;
import com.huawei.odin.plugable.subscribe.logic.SubscribeLogicCenter;
import com.huawei.odin.plugable.subscribe.logic.api.ISubscribeLogic;
import com.huawei.videocloud.ability.util.BroadcastManagerUtil;
import com.huawei.videocloud.adapter.cache.SessionService;
import com.huawei.videocloud.framework.component.facebookLogger.FacebookLoggerManager;
import com.huawei.videocloud.framework.component.facebookLogger.events.FacebookLoggerEvent;
import com.huawei.videocloud.framework.pluginbase.logic.fundation.ResultData;
import com.huawei.videocloud.framework.pluginbase.view.BaseViewProxy;
import com.huawei.videocloud.framework.temp.ConfigCenterWrapper;
import com.huawei.videocloud.framework.utils.IntegralUtils;
import com.huawei.videocloud.framework.utils.ToastUtil;
import com.huawei.videocloud.logic.impl.login.LoginTool;
import com.huawei.videocloud.ui.App;
import com.elrotec.framework.plugable.Logger;
import com.elrotec.plugable.api.AbilityServiceFactory;
import com.elrotec.plugable.api.videosdk.data.ContractAllInfo;
import com.elrotec.plugable.api.videosdk.data.ContractBasicInfo;
import com.elrotec.plugable.api.videosdk.data.Result;
import com.elrotec.plugable.api.videosdk.request.queryAccountInfo.QueryAccountInfoResponse;
import com.elrotec.plugable.api.videosdk.request.subscribe.sendsubpincode.SendSubPinCodeResponse;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 处理订购支付对话框<br>
 */
public class SubscribeDialogView extends BaseViewProxy {
    /**
     * 订购没有反应
     */
    public static final int SUBSCRIBE_NO_RESPONSE = 1001;

    public static final int SUBSCRIBE_BACK_CLICK = 1002;

    private static final String TAG = "SubscribeDialogView";

    /**
     * Result code put into the REFRESH_VIP_STATUS broadcast after a successful order; failed
     * orders broadcast the logic's code or its default pay result code instead.
     */
    private static final String ORDER_SUCCESS = "0";
    /**
     * 自定义对话框
     */
    private CustomDialog customDialog;
    /**
     * 发送验证码成功后返回的授权码
     */
    private String mAuthKey = "";

    /**
     * 要操作的产品ID
     */
    private String productId;

    /**
     * 内容ID
     */
    private String contentId;

    /**
     * 订购商品的价格
     */
    private String price;
    
    /**
     * 产品的名称
     */
    private String contentName;

    /**
     * 产品信息的JSON串
     */
    private String jsonText;

    /**
     * 订购逻辑类和退订逻辑类的接口
     */
    private ISubscribeLogic mSubscribeLogic;

    /**
     * Session user id, read in onViewCreated; it is logged as the phone number and passed to the
     * dialog and to both order calls.
     */
    private String mUserIdValue;

    /**
     * Raw mode from the caller, one of the DIALOG_TYPE_* values below; initDialog maps it to a
     * CustomDialog.DialogType, and any other value falls back to DIRECT_SUBSCRIBE.
     */
    private int dialogType;

    private static final int DIALOG_TYPE_DIRECT = 0;
    private static final int DIALOG_TYPE_SMS = 1;
    private static final int DIALOG_TYPE_UNSUBSCRIBE = 2;

    /**
     * Business code meaning the verification SMS was sent; in handlerPinCodeSuccess any other
     * non-empty code closes the dialog.
     */
    public static final String SEND_VERIFICATION_SUCCESS =  "0";

    /**
     * 发送验证码监听器
     */
    private CustomDialog.SendVerificationListener mSendVerificationListener
            = new CustomDialog.SendVerificationListener() {
        /**
         * 发送验证码按钮的监听器
         * @param productId  产品ID
         * @param contentId 内容ID
         */
        public void sendVerification(String productId, String contentId) {
            // The reply comes back later as a PIN_CODE success or failure message, dispatched by
            // handlerLogicMessage.
            Logger.d(TAG, "sendVerification , productId : "
                    + productId + " , contentId : " + contentId);
            mSubscribeLogic.getSubPinCode(productId, contentId);
        }
    };

    /**
     * 购买对话框监听器
     */
    private CustomDialog.PurchaseListener mPurchaseListener
            = new CustomDialog.PurchaseListener() {
        // The order call is chosen by the type the dialog reports, not by the constructor's
        // dialogType; any other type, such as UNSUBSCRIBE, sends nothing. mAuthKey is still empty
        // unless handlerPinCodeSuccess stored a key first.
        public void orderProduct(String verificationCode, CustomDialog.DialogType dialogType) {
            AbilityServiceFactory.getInstance().getSafeLoggerService().printSafeString(TAG, "phoneNumber =" + mUserIdValue);
            Logger.d(TAG, "productId:" + productId);
            // 发送订购请求

            if (dialogType == CustomDialog.DialogType.DIRECT_SUBSCRIBE) {
                mSubscribeLogic.orderProductDirectly(mUserIdValue, productId, contentId, contentName);
            } else if (dialogType == CustomDialog.DialogType.AUTH_CODE_SUBSCRIBE) {
                mSubscribeLogic.orderProductBySubPinCode(mUserIdValue, productId, contentId, contentName, verificationCode, mAuthKey);
            }
        }

        // When both configured SMS values are non-empty, unsubscribing opens the messaging app and
        // closes the dialog at once, with no result message from the logic. Otherwise the logic
        // unsubscribes and the outcome arrives as an UNSUBSCRIBE success or failure message.
        public void unOrderProduct(CustomDialog.DialogType dialogType) {
            Logger.d(TAG, "unOrderProduct, dialogType :" + dialogType);
            if (dialogType == CustomDialog.DialogType.UNSUBSCRIBE) {
                if (!TextUtils.isEmpty(unSubSMSContent) && !TextUtils.isEmpty(unSubSMSNumber)) {
                    unsubscribeProductBySms(unSubSMSContent, unSubSMSNumber);
                    if (customDialog != null) {
                        customDialog.endPurchaseTimerAnimator();
                        customDialog.hideDialog();
                    }
                } else {
                    mSubscribeLogic.unsubscribeProduct(productId);
                }
            }
        }

        // The purchase timeout and the back button report the same exception message to the logic.
        public void purchaseNoResponse() {
            mSubscribeLogic.sendSubscribeExceptionMsg();
        }

        public void onBackClick() {
            mSubscribeLogic.sendSubscribeExceptionMsg();
        }
    };

    /**
     * Optional SMS template and destination for unsubscribing, read from the config center at
     * construction; either may be null.
     */
    private String unSubSMSContent;
    private String unSubSMSNumber;

    /**
     * Only stores the arguments and reads the SMS config; no dialog exists until onFetchData runs.
     */
    public SubscribeDialogView(Activity activity, String productId, String contentId, String price, String name, String jsonText, int dialogType) {
        super(activity);
        unSubSMSContent = (String) ConfigCenterWrapper.getInstance().get("cfg_top_un_sub_sms_content");
        unSubSMSNumber = (String) ConfigCenterWrapper.getInstance().get("cfg_top_un_sub_sms_number");
        this.productId = productId;
        this.contentId = contentId;
        this.price = price;
        this.contentName = name;
        this.jsonText = jsonText;
        this.dialogType = dialogType;
        Logger.d(TAG, "productId:" + productId + " , contentId : " + contentId + " , price : " + price
				+ ", contentName:" + contentName);
    }

    @Override
    protected View onViewCreated() {
        // Read here rather than in the constructor, so it reflects the session at the moment the
        // view is created.
        mUserIdValue = SessionService.getInstance().getUserIdValue();
        // The inflated layout is only the proxy's own view; the UI the user works with is the
        // separate CustomDialog built in initDialog.
        return LayoutInflater.from(activity).inflate(R.layout.dialog_send_verification, null);
    }

    /**
     * Nothing is bound to the inflated layout; all UI work goes through the CustomDialog.
     */
    @Override
    protected void onViewInit(View view) {

    }

    @Override
    protected void onFetchData() {
        // The null guard keeps a repeated fetch from creating and showing a second dialog.
        if (null == customDialog) {
            Logger.d(TAG, "customDialog is null , create a new one !");
            initDialog();
        }
    }

    /**
     * True only when the user is logged in, integral points are enabled and an integral user id is
     * present; only then does unsubscribing wait for the points balance.
     */
    private boolean isFetchAccountInfo() {
        boolean isLogin = LoginTool.getInstance().checkLogin();
        boolean isConfigIntegral = IntegralUtils.isIntegralEnable();
        boolean isPhoneNumberEmpty = TextUtils.isEmpty(IntegralUtils.getUserId());
        return isLogin && isConfigIntegral && !isPhoneNumberEmpty;
    }

    private void initDialog() {
        // customDialog is assigned before setDialogType is called, because that method does
        // nothing while the field is null.
        customDialog = new CustomDialog.Builder(activity).create();
        customDialog.show();
        CustomDialog.DialogType type = CustomDialog.DialogType.DIRECT_SUBSCRIBE;
        if (dialogType == DIALOG_TYPE_DIRECT) {
            // 直接包月的对话框
            type = CustomDialog.DialogType.DIRECT_SUBSCRIBE;
        } else if (DIALOG_TYPE_SMS == dialogType ) {
            //验证码
            type = CustomDialog.DialogType.AUTH_CODE_SUBSCRIBE;
        } else if (DIALOG_TYPE_UNSUBSCRIBE == dialogType) {
            //退订
            type = CustomDialog.DialogType.UNSUBSCRIBE;
        }
        setDialogType(type);

        // Fetched once and reused; the listeners and handlers below all go through this instance.
        if (null == mSubscribeLogic) {
            mSubscribeLogic = SubscribeLogicCenter.getInstance().getSubscribeLogic();
        }
        // jsonText must parse into a ContractAllInfo, because product is used without a check; its
        // basic info is handed to the logic before any request is made.
        Gson gson = new Gson();
        ContractAllInfo product = gson.fromJson(jsonText, ContractAllInfo.class);
        ContractBasicInfo contractBasicInfo = product.getContractBasicInfo();
        mSubscribeLogic.saveContractBasicInfo(contractBasicInfo);

        // 用户查询积分账户点数成功后再弹退订对话框
        if (CustomDialog.DialogType.UNSUBSCRIBE == type&& isFetchAccountInfo()) {
            // Here setData is deferred: a loading view shows until the points query answers, and
            // both the success and failure handlers then call showUnsubscribeDialog and setData.
            Logger.d(TAG, "initDialog: showUnsubscribeLoadingView  fetch accout info");
            customDialog.showUnsubscribeConfirmDialog();
            customDialog.showUnsubscribeLoadingView();
            mSubscribeLogic.fetchUserIntegralPoint(IntegralUtils.getUserId());
        } else {
            // In every other case the dialog is filled at once, without a points balance.
            customDialog.setData(productId, contentId, mUserIdValue, price,contentName ,  jsonText);
        }

        // 设置发送验证码监听器
        customDialog.setSendVerificationListener(mSendVerificationListener);
        // 设置购买监听器
        customDialog.setPurchaseListener(mPurchaseListener);
    }

    /**
     * 设置对话框类型: 订购或者退订 或者是 直接订购
     */
    public void setDialogType(CustomDialog.DialogType dialogType) {
        // The null check lets this public setter be called before initDialog without any effect.
        if (customDialog != null) {
            customDialog.setDialogType(dialogType);
        }
    }

    @Override
    protected void handlerLogicMessage(Message msg) {
        super.handlerLogicMessage(msg);
        // Each logic message maps to one handler; unknown codes are ignored.
        switch (msg.what) {
            case ISubscribeLogic.MESSAGE_SUBSCRIBE_SUB_PIN_CODE_SUCCESS:
                handlerPinCodeSuccess(msg);
                break;
            case ISubscribeLogic.MESSAGE_SUBSCRIBE_SUB_PIN_CODE_FAILED:
                handlerPinCodeFailed(msg);
                break;
            case ISubscribeLogic.MESSAGE_SUBSCRIBE_ORDER_PRODUCT_SUCCESS:
                handlerOrderProductSuccess(msg);
                break;
            case ISubscribeLogic.MESSAGE_SUBSCRIBE_ORDER_PRODUCT_FAILED:
                Logger.d(TAG, "Order product failed!");
                handlerOrderProductFailed(msg);
                break;
            case ISubscribeLogic.MESSAGE_SUBSCRIBE_UNSUBSCRIBE_PRODUCT_SUCCESS:
                handlerUnsubscribeProductSuccess(msg);
                break;
            case ISubscribeLogic.MESSAGE_SUBSCRIBE_UNSUBSCRIBE_PRODUCT_FAILED:
                handlerUnsubscribeProductFailed(msg);
                break;
            case ISubscribeLogic.MESSAGE_SUBSCRIBE_GET_USER_INTEGRAL_POINT_SUCCESS:
                handlerGetUserIntegralPointSuccess(msg);
                break;
            case ISubscribeLogic.MESSAGE_SUBSCRIBE_GET_USER_INTEGRAL_POINT_FAILED:
                handlerGetUserIntegralPointFailed();
                break;
            default:
                break;
        }
    }

    private void handlerPinCodeFailed(Message msg) {
        Logger.d(TAG, "handlerPinCodeFailed start.");
        // Each missing piece (ResultData, its data, a non-SendSubPinCodeResponse payload or the
        // business Result) gives an empty code; otherwise the server's code goes to the dialog to
        // show.
        ResultData resultData = (ResultData) msg.obj;
        if (resultData == null) {
            Logger.d(TAG, "Get PIN_CODE success : but resultData is null !");
            customDialog.onSendVerificationFailed("");
        } else {
            Object dataObject = resultData.getData();
            if (dataObject == null) {
                Logger.d(TAG, "Get PIN_CODE success : but data is null !");
                customDialog.onSendVerificationFailed("");
            } else if (dataObject instanceof SendSubPinCodeResponse) {
                SendSubPinCodeResponse response = (SendSubPinCodeResponse) dataObject;
                Result buzResult = response.getResult();
                if (buzResult == null) {
                    Logger.d(TAG, "result is null !");
                    customDialog.onSendVerificationFailed("");
                } else {
                    String resultStatusCode = buzResult.getCode();
                    customDialog.onSendVerificationFailed(resultStatusCode);
                }
            } else {
                customDialog.onSendVerificationFailed("");
            }
        }
    }

    private void handlerUnsubscribeProductFailed(Message msg) {
        // Reports the failure and stops the timer animation started for the request.
        customDialog.unSubscribeResult(false);
        customDialog.endPurchaseTimerAnimator();
    }

    private void handlerOrderProductFailed(Message msg) {
        // Expects msg.obj to be a ResultData whose data is the failure code as a String.
        ResultData resultData = (ResultData) msg.obj;
        String result = (String) resultData.getData();
        // With an empty code the dialog shows a generic failure and the broadcast carries
        // SUBSCRIBE_DEFAULE_PAY_RESULT_CODE; otherwise the code is set on the dialog and broadcast
        // as is.
        if (TextUtils.isEmpty(result)) {
            Logger.d(TAG, "resultData.getData() is null !");
            customDialog.purchaseResult(false);
            sendResultBroadcast(ISubscribeLogic.SUBSCRIBE_DEFAULE_PAY_RESULT_CODE);
            customDialog.endPurchaseTimerAnimator();
        } else {
            customDialog.setResultCode(result);
            customDialog.purchaseResult(false);
            sendResultBroadcast(result);
            customDialog.endPurchaseTimerAnimator();
        }
    }

    private void sendResultBroadcast(String result) {
        Intent intent = new Intent();
        intent.setAction(BroadCastConstantExt.REFRESH_VIP_STATUS);

        // The resultCode extra is added only when contentId is non-empty, so an order without a
        // content ID broadcasts the action alone.
        if (!TextUtils.isEmpty(contentId)) {
            Logger.d(TAG, "Put result code into broadcast , and result is : " + result);
            intent.putExtra("resultCode", result);
        }
        BroadcastManagerUtil.sendBroadcast(activity, intent);
    }

    private void handlerPinCodeSuccess(Message msg) {
        ResultData resultData = (ResultData) msg.obj;
        // A null ResultData, null data or null Result only logs: no toast is shown and the dialog
        // stays open.
        if (null == resultData) {
            Logger.d(TAG, "Get PIN_CODE success : but ResultData is null !");
        } else {
            Logger.d(TAG, "Get PIN_CODE success:" + resultData.getData());
            Object dataObject = resultData.getData();
            if (dataObject == null) {
                Logger.d(TAG, "Get PIN_CODE success : but data is null !");
            } else if (dataObject instanceof SendSubPinCodeResponse) {
                SendSubPinCodeResponse response = (SendSubPinCodeResponse) dataObject;
                Result buzResult = response.getResult();
                if (buzResult == null) {
                    Logger.d(TAG, "result is null !");
                } else {
                    String resultStatusCode = buzResult.getCode();
                    // An empty code shows the failure toast and keeps the dialog open, a code
                    // other than "0" closes it, and "0" stores the key that
                    // orderProductBySubPinCode needs.
                    if (resultStatusCode == null || resultStatusCode.length() == 0) {
                        ToastUtil.showToast(activity, R.string.m_sendcode_fail);
                        Logger.d(TAG, "Get PIN_CODE Failed!");
                    } else if (!SEND_VERIFICATION_SUCCESS.equals(resultStatusCode)) {
                        Logger.d(TAG, "Get PIN_CODE times limited !!");
                        customDialog.dismiss();
                    } else {
                        mAuthKey = response.getAuthKey();//授权码获取成功后保存
                        ToastUtil.showToast(activity, R.string.m_sendcode_succ);
                    }
                }
            } else {
                // A payload of any other type is treated like a failed send.
                ToastUtil.showToast(activity, R.string.m_sendcode_fail);
                Logger.d(TAG, "Get PIN_CODE Failed ! dataObject is not instanceof SendSubPinCodeResponse!");
            }
        }
    }

    private void handlerUnsubscribeProductSuccess(Message msg) {
        //代表退订成功
        customDialog.unSubscribeResult(true);
        // Ends the timer animation after the dialog has been told the result.
        customDialog.endPurchaseTimerAnimator();
    }

    private void handlerOrderProductSuccess(Message msg) {
        // The event's user id comes from the event logger manager, not from the session.
        String account = FacebookLoggerManager.getManager().getUserId();
        String eventName = "Subscribe";
        // 获取当前时间
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        ResultData resultData = (ResultData) msg.obj;
        if (resultData != null) {
            Logger.d(TAG, "Order product success:" + resultData.getData().toString());
        }
        FacebookLoggerEvent event = new FacebookLoggerEvent();
        event.setEventName(eventName);
        event.setAccount(account);
        event.setCreatedDate(formatter.format(new Date()));
        // The analytics event is sent before the dialog shows success and before the refresh
        // broadcast.
        FacebookLoggerManager.getManager().sendEvent(event);
        customDialog.purchaseResult(true);
        customDialog.endPurchaseTimerAnimator();
        // Receivers get "0" in resultCode when contentId is set, so they can refresh VIP status.
        sendResultBroadcast(ORDER_SUCCESS);
    }

    private void handlerGetUserIntegralPointSuccess(Message msg) {
        Logger.d(TAG, "handlerGetUserIntegralPointSuccess");
        ResultData resultData = (ResultData) msg.obj;
        if (null == resultData) {
            Logger.d(TAG, "Get PIN_CODE success : but ResultData is null !");
        } else {
            Object dataObject = resultData.getData();
            if (dataObject == null) {
                Logger.d(TAG, "Get PIN_CODE success : but data is null !");
            } else if (dataObject instanceof QueryAccountInfoResponse) {
                QueryAccountInfoResponse response = (QueryAccountInfoResponse) dataObject;
                // A non-zero return code is handled as a failed query, so the unsubscribe dialog
                // still opens, only without a balance.
                if(response.getReturnCode() != 0){
                    Logger.d(TAG, "return code is not 0, go to failed");
                    handlerGetUserIntegralPointFailed();
                } else {
                    // The balance goes to the seven-argument setData, the only call in this class
                    // that gives the dialog a points value.
                    long pointsBalance = response.getPointsBalance();
                    if (customDialog != null) {
                        customDialog.showUnsubscribeDialog();
                        customDialog.setData(productId, contentId, mUserIdValue, price, contentName, jsonText, pointsBalance);
                    }
                }
            }
        }
    }

    private void unsubscribeProductBySms(String content, String number){
        Context context = App.getContext();
        String uriConcat = "smsto:" + number;
        // ACTION_SENDTO with a smsto: URI opens a compose screen addressed to number, with content
        // prefilled as sms_body.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(uriConcat));
        // startActivity is called on the application context rather than an Activity, and Android
        // requires FLAG_ACTIVITY_NEW_TASK for that.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("sms_body", content);
        context.startActivity(intent);
    }

    /**
     * Falls back to the plain unsubscribe dialog, so a failed points query does not block
     * unsubscribing.
     */
    private void handlerGetUserIntegralPointFailed() {
        Logger.d(TAG, "handlerGetUserIntegralPointFailed: ");
        if (customDialog != null) {
            customDialog.showUnsubscribeDialog();
            customDialog.setData(productId, contentId, mUserIdValue, price ,contentName, jsonText);
        }
    }

    @Override
    protected void onDestroy() {
        Logger.d(TAG, "SubscribeDialogView onDestroy !");
        // The view drops its listener references and closes its dialog when it is destroyed.
        mPurchaseListener = null;
        mSendVerificationListener = null;
        // customDialog is dismissed but not set to null, so a later onFetchData would not build a
        // new dialog.
        if (customDialog != null) {
            customDialog.dismiss();
        }
    }

    /**
     * Empty overrides: pausing or resuming neither refreshes nor closes the dialog.
     */
    @Override
    public void onResume() {

    }


    @Override
    public void onPause() {

    }
}
