/*
 * Runs a modal flow for subscribing to a product, either directly or with an SMS verification
 * code, or for unsubscribing, and then shows progress and the result. A caller gets an instance
 * from Builder.create(), sets the listeners, lets onCreate run (for example through show()) so the
 * views are bound, and then calls setDialogType and setData. Both of those use views that stay
 * null until initView runs. The positive button goes through confirmSubscribe, which calls
 * PurchaseListener and switches to a progress panel. The caller then reports the outcome through
 * setResultCode with purchaseResult, or through unSubscribeResult. Two 60 s CountDownTimers share
 * the view state: one throttles resending the code, and the other limits how long the dialog waits
 * for a purchase result.
 */
package com.huawei.odin.plugable.subscribe.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.huawei.odin.plugable.subscribe.R;
import com.huawei.odin.plugable.subscribe.config.GlobalConfigWrapper;
import com.huawei.odin.plugable.subscribe.logic.api.ISubscribeLogic;
import com.huawei.odin.plugable.subscribe.utils.SubscribeUtils;
import com.huawei.videocloud.framework.temp.ConfigCenterWrapper;
import com.huawei.videocloud.framework.utils.ToastUtil;
import com.elrotec.framework.plugable.Logger;
import com.elrotec.framework.utils.StringUtil;
import com.elrotec.plugable.api.AbilityServiceFactory;
import com.elrotec.plugable.api.videosdk.data.ContractAllInfo;
import com.elrotec.plugable.api.videosdk.data.ContractBasicInfo;
import com.elrotec.plugable.api.videosdk.data.IndividualInfoElement;

import java.util.Map;

import skin.support.content.res.SkinCompatResources;

/**
 * Four panels share one inflated layout: purchaseView holds the confirm input, processView the
 * purchase progress, mPurchaseResultView the purchase outcome and mUnsubscribeLayout the
 * unsubscribe status. The show* methods switch between them by toggling visibility, and onKeyDown
 * relies on purchaseView being visible only before confirmation.
 */
public class CustomDialog extends Dialog {

    private TextView mStatusInProcessText;


    private TextView mStatusSuccessText;
    private TextView mStatusFailedText;
    private ImageView mStatusImage;

    private TextView mSendVerification;

    private LinearLayout purchaseView;

    private EditText mVerificationCode;

    private TextView mUserTel;
    private Button mPositiveButton;
    private Button mNegativeButton;
    /**
     * Passed to SendVerificationListener when a code is requested; it stays empty until setData
     * replaces it.
     */
    private String productId = "";
    private TextView mPurchaseRemindText;
    private TextView remindPurchaseTV;
    private TextView timeTV;
    private SendVerificationListener sendVerificationListener;
    /**
     * Non-null only while a resend countdown runs; endVerificationTimer relies on that to decide
     * whether to reset the send label.
     */
    private CountDownTimer verificationTimer;
    /**
     * Non-null while the dialog waits for a purchase result; if it reaches onFinish, the dialog
     * reports no response to the listener.
     */
    private CountDownTimer purchaseTimer;
    private static final String TAG = "CustomDialog";
    private PurchaseListener purchaseListener;
    private View mPurchaseResultView;
    private TextView mBtnClose;
    /**
     * Stays null until setDialogType is called. With null, the positive button does nothing, and
     * purchaseResult still shows the success text.
     */
    private DialogType dialogType;
    /**
     * Stays empty unless setResultCode is called, so a failed purchase reported without a code
     * gets the generic failure text from the default branch, unless a case constant matches.
     */
    private String resultCode = "";
    private View mLoadingView;


    /**
     * 订购结果返回码
     */
    private static final String ORDER_INSUFFICIENT_BALANCE = "001";
    /**
     * In purchaseResult, codes 004 to 008 all show one shared message, and 003 shows the same
     * generic text as unknown codes.
     */
    private static final String ORDER_ABNORMAL = "002";
    private static final String ORDER_REPEAT = "003";
    private static final String ORDER_UNPAID_REPEAT = "004";
    private static final String ORDER_NO_AUTHORITY = "005";
    private static final String ORDER_MISMATCH = "006";
    private static final String ORDER_NOT_IN_SALE = "007";
    private static final String ORDER_REACH_LIMIT = "008";

    /**
     * Compared in onSendVerificationFailed to choose a dedicated toast instead of the generic
     * send-failure toast.
     */
    private static final String CODE_ERROR = "10030173";
    private RelativeLayout mUnsubscribeLayout;
    private LinearLayout sendCodeLayout;
    private LinearLayout userTelLayout;
    /**
     * Set by endPurchaseTimerAnimator so that a tick already queued by purchaseTimer cannot
     * overwrite timeTV after the countdown was stopped.
     */
    private boolean stopAnimator = false;

    /**
     * 首次加载后，是否发生过获取验证码失败，true-是 其他-否
     */
    private boolean hasFailed = false;
    private TextView mDialogTitleTV;
    private String contentId;
    /**
     * 是否不显示价格
     */
    private String notShowPrice = GlobalConfigWrapper.getInstance().getNotShowPrice();
    /**
     * Purchase progress panel that holds the loading view, the reminder and the countdown text.
     */
    private View processView;

    /**
     * 定义对话框的动画位置
     */
    private static final float ANIMATION_PIVOT = 0.5f;

    /**
     * 用户鉴权的类型
     */
    public enum DialogType {
        /**
         * 直接订购
         */
        DIRECT_SUBSCRIBE,
        /**
         * 验证码订购
         */
        AUTH_CODE_SUBSCRIBE,
        /**
         * 退订
         */
        UNSUBSCRIBE
    }

    /**
     * Called from the send-code button with the product and content ids that setData stored.
     */
    public interface SendVerificationListener {
        /**
         * 获取验证码回调函数
         */
        void sendVerification(String productId, String contentId);
    }

    /**
     * The dialog calls these methods but never checks that a listener is set, so
     * setPurchaseListener must be called before the user can confirm, press back or let the
     * purchase countdown expire.
     */
    public interface PurchaseListener {
        /**
         * 确认订购产品函数
         */
        void orderProduct(String productId, DialogType dialogType);

        /**
         * 取消订购产品函数
         */
        void unOrderProduct(DialogType dialogType);

        /**
         * Called from onKeyDown when back is pressed after a subscribe confirmation, once the
         * dialog is already dismissed.
         */
        void onBackClick();

        /**
         * Called from purchaseTimer's onFinish when 60 s pass without endPurchaseTimerAnimator or
         * hideDialog, after the dialog is dismissed.
         */
        void purchaseNoResponse();
    }

    /**
     * Keeps the context for resources, toasts and system services. It is used before and after
     * onCreate.
     */
    public CustomDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    /**
     * Fills the title, masked phone number and reminder text for the current dialogType, so
     * setDialogType must be called first. It also resets the unsubscribe spinner state. The value
     * parameter must not be null because its length is read directly.
     */
    public void setData(String productId, String contentId, String value, String price, String productname, String jsonStr) {
        this.productId = productId;
        this.contentId = contentId;
        hideUnsubscribeLoadingView();
        AbilityServiceFactory.getInstance().getSafeLoggerService().printSafeString(TAG, "#productId:" + productId + "#phoneNumber =" + value);


        // Masking keeps everything except the last eight characters, replaces the next four with
        // stars and keeps the last four. For example, "12345678901" gives "123" + "****" + "8901".
        // With 12 characters, the first four are kept. Shorter values leave mUserTel unchanged.
        if (value.length() >= 11) {

            String userTel = value.substring(0, value.length() - 8) + "****" + value.substring(value.length() - 4, value.length());
            mUserTel.setText(userTel);
        }
        if (dialogType == DialogType.UNSUBSCRIBE) {
            Logger.d(TAG, "this is unsubscribe case.");
            mDialogTitleTV.setText(context.getResources().getString(R.string.d_unsubscribe_title));

            mPurchaseRemindText.setText(context.getResources().getString(R.string.d_unsubscribe_tip));
        } else {
            Logger.d(TAG, "this is subscribe case, contains direct subscribe and SMS subscribe.");
            mDialogTitleTV.setText(context.getResources().getString(R.string.m_detail_purchase));


            // The name-only reminder is used when prices are hidden by configuration ("1") and
            // jsonStr is something other than the plain product name. jsonStr is then parsed as a
            // ContractAllInfo. The contract name is used unless the matching individual element
            // has a non-empty "name" extension field.
            if (!productname.equals(jsonStr) && "1".equals(notShowPrice)) {
                Gson gson = new Gson();
                ContractAllInfo product = gson.fromJson(jsonStr, ContractAllInfo.class);
                ContractBasicInfo contractBasicInfo = product.getContractBasicInfo();
                String productNameInfo = contractBasicInfo.getContractName();
                IndividualInfoElement destIndividualInfoElement = SubscribeUtils.getIndividualInfoElement(product);
                if (destIndividualInfoElement != null) {
                    Map<String, String> extensionFieldsInfo = destIndividualInfoElement.getExtensionFieldsInfo();
                    String name = extensionFieldsInfo.get("name");
                    if (!StringUtil.isEmpty(name)) {
                        productNameInfo = name;
                    }
                }
                // A leading space is added before the name is put into the reminder format string.
                productname = " " + productNameInfo;
                String purchaseReminderDescription = String.format(context.getResources().getString(R.string.m_purchase_tip_noprice), productname);
                mPurchaseRemindText.setText(purchaseReminderDescription);

            } else {

                // Otherwise the reminder shows the price with the configured currency text
                // appended directly, for example "10" followed by the currency text.
                String currencyCode = ConfigCenterWrapper.getInstance().getCurrencyCodeText();
                price = price + currencyCode;

                String purchaseReminderDescription = String.format(context.getResources().getString(R.string.m_purchase_tip), price);
                mPurchaseRemindText.setText(purchaseReminderDescription);
            }
        }
    }

    /**
     * Same as the six-argument overload, but for unsubscribe it replaces the reminder with a
     * message that includes the user's point count.
     */
    public void setData(String productId, String contentId, String value, String price, String productname, String jsonStr, long point) {
        setData(productId, contentId, value, price, productname, jsonStr);
        if (dialogType == DialogType.UNSUBSCRIBE) {
            mPurchaseRemindText.setText("you have " + point + " point,sure unsubscribe from VIP?");
        }
    }


    /**
     * Direct subscribe and unsubscribe do not need a phone number or code, so both rows are
     * hidden. AUTH_CODE_SUBSCRIBE leaves them as they are and does not show them again if they
     * were hidden by an earlier call.
     */
    public void setDialogType(DialogType dialogType) {
        this.dialogType = dialogType;
        if (dialogType == DialogType.DIRECT_SUBSCRIBE || dialogType == DialogType.UNSUBSCRIBE) {
            sendCodeLayout.setVisibility(View.GONE);
            userTelLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Must be called before purchaseResult(false) to select the failure text. A null code would
     * make the String switch there throw.
     */
    public void setResultCode(String code) {
        this.resultCode = code;
    }

    /**
     * hasFailed lets only the first failure after each send click show a toast. The countdown is
     * stopped so the user can request a code again right away.
     */
    public void onSendVerificationFailed(String code) {
        if (!hasFailed) {
            hasFailed = true;
            Logger.d(TAG, "onSendVerificationFailed start.");
            endVerificationTimer();

            if (CODE_ERROR.equals(code)) {
                ToastUtil.showToast(context, R.string.sendSubPinCode_10030173);
                return;
            }
            ToastUtil.showToast(context, R.string.m_sendcode_fail);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated without a parent and set as the whole dialog content. initView and initListener
        // must run after this because they look views up in this layout.
        View view = LayoutInflater.from(this.context).inflate(R.layout.dialog_send_verification, null);
        setContentView(view);
        initView();
        initListener();
    }


    private void initListener() {
        //取消验证码发送
        mNegativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling stops the resend countdown before the dismiss, so the timer does not
                // keep updating a dialog that is gone.
                endVerificationTimer();
                dismiss();
            }
        });

        // 验证码获取按钮
        mSendVerification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.d(TAG, "mSendVerification:productId" + productId);

                // Without a listener a click does nothing, and the countdown does not start
                // either.
                if (sendVerificationListener != null) {
                    // 点击发送后，重新开始计数。
                    hasFailed = false;
                    // The countdown starts before the request so the send button is disabled at
                    // once, which blocks double requests while the first one is in flight.
                    startVerificationTimer();
                    sendVerificationListener.sendVerification(productId, contentId);
                }
            }

        });

        // 确认订购或退订
        mPositiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialogType == DialogType.DIRECT_SUBSCRIBE) {
                    confirmSubscribe(null, dialogType);
                } else if (dialogType == DialogType.AUTH_CODE_SUBSCRIBE) {
                    // An empty or blank code is ignored without feedback, and the dialog stays on
                    // the input panel.
                    String inputCode = mVerificationCode.getText().toString().trim();
                    if (!StringUtil.isEmpty(inputCode)) {
                        endVerificationTimer();
                        // 隐藏软键盘
                        if (v != null && v.getWindowToken() != null) {
                            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                        }
                        confirmSubscribe(inputCode, dialogType);
                    }
                } else if (dialogType == DialogType.UNSUBSCRIBE) {
                    confirmSubscribe(null, dialogType);
                }
            }
        });
    }


    /**
     * 显示正在进行退订请求
     */
    public void showUnsubscribeLoadingView() {

        Logger.d(TAG, "show unsubscribe in process dialog.");
        // Only the in-process text is shown. The success and failed texts are hidden so a panel
        // reused from an earlier result does not show two states at once.
        mStatusInProcessText.setVisibility(View.VISIBLE);
        mStatusSuccessText.setVisibility(View.GONE);
        mStatusFailedText.setVisibility(View.GONE);

        mStatusImage.setImageDrawable(SkinCompatResources.getDrawable(context, R.mipmap.common_loading_spinner));
        // Spins around the image centre, one turn per 2000 ms, and repeats until
        // clearAnimation is called.
        RotateAnimation rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, ANIMATION_PIVOT, Animation.RELATIVE_TO_SELF, ANIMATION_PIVOT);
        rotateAnimation.setDuration(2000);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        mStatusImage.startAnimation(rotateAnimation);

    }


    /**
     * 隐藏退订处理中信息
     */
    public void hideUnsubscribeLoadingView() {
        // Only the in-process text and the spin are cleared. The status image keeps its current
        // drawable.
        Logger.d(TAG, "hide unsubscribe in process dialog.");

        mStatusInProcessText.setVisibility(View.GONE);
        mStatusImage.clearAnimation();
    }

    /**
     * 展示退订失败
     */
    public void showUnsubscribeFailedView() {
        // Shows the failure state and then closes the dialog 2000 ms later through dismissDelay.
        Logger.d(TAG, "show Unsubscribe failed dialog.");

        mStatusInProcessText.setVisibility(View.GONE);
        mStatusSuccessText.setVisibility(View.GONE);
        mStatusFailedText.setVisibility(View.VISIBLE);
        mStatusImage.clearAnimation();
        mStatusImage.setImageResource(R.mipmap.purchase_failed);
        dismissDelay();

    }

    /**
     * 显示退订成功信息
     */
    public void showUnsubscribeSuccessView() {
        // Shows the success state and then closes the dialog 2000 ms later through dismissDelay.
        Logger.d(TAG, "show login success dialog.");
        mStatusInProcessText.setVisibility(View.GONE);
        mStatusSuccessText.setVisibility(View.VISIBLE);
        mStatusFailedText.setVisibility(View.GONE);
        mStatusImage.clearAnimation();
        mStatusImage.setImageResource(R.mipmap.purchase_success);
        dismissDelay();

    }


    /**
     * Clears every status text and stops the purchase countdown before dismissing, so
     * purchaseNoResponse cannot fire after a caller has closed the dialog.
     */
    public void hideDialog() {
        mStatusInProcessText.setVisibility(View.GONE);
        mStatusSuccessText.setVisibility(View.GONE);
        mStatusFailedText.setVisibility(View.GONE);
        mStatusImage.clearAnimation();
        endPurchaseTimerAnimator();
        dismiss();

    }

    /**
     * 延迟2s关闭
     */
    private void dismissDelay() {
        Logger.d(TAG, "dismiss dialog in 3s.");
        // A Handler made this way binds to the calling thread's Looper, so this must be called on
        // a thread that has one, normally the main thread.
        Handler handler = new Handler();
        Runnable runnable = new Runnable() {
            public void run() {
                dismiss();
            }
        };
        handler.postDelayed(runnable, 2000);
    }

    /**
     * 展示订购处理中细节信息
     */
    private void showPurchaseConfirmDialog() {
        // Switches from the input panel to the purchase progress panel, with the loading view, the
        // reminder and the countdown text visible.
        purchaseView.setVisibility(View.GONE);
        processView.setVisibility(View.VISIBLE);
        mPurchaseResultView.setVisibility(View.GONE);
        mUnsubscribeLayout.setVisibility(View.GONE);
        mLoadingView.setVisibility(View.VISIBLE);
        remindPurchaseTV.setVisibility(View.VISIBLE);
        timeTV.setVisibility(View.VISIBLE);

        // Starts a 60 s countdown. If endPurchaseTimerAnimator or hideDialog is not called before
        // it runs out, onFinish dismisses the dialog and calls purchaseNoResponse.
        startPurchaseTimer();
    }

    /**
     * 退订处理中信息
     */
    public void showUnsubscribeConfirmDialog() {
        // Shows only the unsubscribe status panel. The caller then sets its spinner, success or
        // failure state.
        purchaseView.setVisibility(View.GONE);
        processView.setVisibility(View.GONE);
        mPurchaseResultView.setVisibility(View.GONE);
        mUnsubscribeLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 显示订购界面
     */
    public void showUnsubscribeDialog() {
        // Makes the input and progress panels visible and hides the result and unsubscribe panels.
        purchaseView.setVisibility(View.VISIBLE);
        processView.setVisibility(View.VISIBLE);
        mPurchaseResultView.setVisibility(View.GONE);
        mUnsubscribeLayout.setVisibility(View.GONE);
    }





    /**
     * 订购确认
     */
    private void confirmSubscribe(String inputCode, DialogType dialogType) {

        // The first argument to orderProduct is the entered code, or null for direct subscribe. It
        // is not the stored productId.
        if (dialogType == DialogType.AUTH_CODE_SUBSCRIBE) {
            purchaseListener.orderProduct(inputCode, DialogType.AUTH_CODE_SUBSCRIBE);
            showPurchaseConfirmDialog();
        } else if (dialogType == DialogType.DIRECT_SUBSCRIBE) {
            purchaseListener.orderProduct(inputCode, DialogType.DIRECT_SUBSCRIBE);
            showPurchaseConfirmDialog();
        } else if (dialogType == DialogType.UNSUBSCRIBE) {
            // For unsubscribe, the listener is called first, and then the status panel is shown
            // with the spinning loader until unSubscribeResult arrives.
            purchaseListener.unOrderProduct(DialogType.UNSUBSCRIBE);
            showUnsubscribeConfirmDialog();
            showUnsubscribeLoadingView();
        }

        // This can make the dialog can't be cancelled and can't be canceledOntouchOutside.
        this.setCancelable(false);
        this.setCanceledOnTouchOutside(false);
    }

    /**
     * The success or failure state is shown at once. After 1000 ms the unsubscribe panel is made
     * visible again, and dismissDelay closes the dialog at about 2000 ms. Either outcome follows
     * that timeline.
     */
    public void unSubscribeResult(boolean isSucceedOrNot) {

        Handler handler = new Handler();
        Runnable runnable = new Runnable() {
            public void run() {
                showUnsubscribeConfirmDialog();
            }
        };
        handler.postDelayed(runnable, 1000);

        if (isSucceedOrNot) {
            Logger.d(TAG, "Unsubscribe result dialog of SUCCESS !");

            showUnsubscribeSuccessView();

        } else {
            Logger.d(TAG, "Unsubscribe result dialog of FAILED !");
            showUnsubscribeFailedView();

        }

    }

    //不能自动取消
    public void purchaseResult(boolean isSucceedOrNot) {
        // The views are looked up on each call. Their content is set at once, but the result panel
        // replaces the other panels only after 1000 ms. The dialog then stays open until the close
        // button is pressed.
        ImageView purchaseResultImg = findViewById(R.id.iv_purchase_result);
        TextView purchaseResultText = findViewById(R.id.tv_purchase_result);

        Handler handler = new Handler();
        Runnable runnable = new Runnable() {
            public void run() {
                purchaseView.setVisibility(View.GONE);
                processView.setVisibility(View.GONE);
                mPurchaseResultView.setVisibility(View.VISIBLE);
                mUnsubscribeLayout.setVisibility(View.GONE);
            }
        };
        handler.postDelayed(runnable, 1000);


        if (isSucceedOrNot) {

            Logger.d(TAG, "Purchase result dialog of SUCCESS !");

            purchaseResultImg.setImageResource(R.mipmap.purchase_success);
            // All three branches set the same success text, so the dialog type does not change the
            // message on success.
            if (dialogType == null) {

                purchaseResultText.setText(R.string.d_purchase_success);

            } else if (dialogType == DialogType.AUTH_CODE_SUBSCRIBE) {

                purchaseResultText.setText(R.string.d_purchase_success);
            } else {

                purchaseResultText.setText(R.string.d_purchase_success);
            }

        } else {
            Logger.d(TAG, "Purchase result dialog of FAILED !");
            purchaseResultImg.setImageResource(R.mipmap.purchase_failed);
            String failedText;
            Logger.d(TAG, "The resultCode is : " + resultCode);
            // A String switch throws on null, so resultCode must never be set to null.
            switch (resultCode) {
                case ORDER_INSUFFICIENT_BALANCE:
                    failedText = getContext().getResources().getString(R.string.getorderstatus_001);
                    break;
                case ORDER_ABNORMAL:
                    failedText = getContext().getResources().getString(R.string.getorderstatus_002);
                    break;
                case ORDER_REPEAT:
                    failedText = getContext().getResources().getString(R.string.getorderstatus_other);
                    break;
                case ORDER_UNPAID_REPEAT:
                    failedText = getContext().getResources().getString(R.string.getorderstatus_004_008);
                    break;
                case ORDER_NO_AUTHORITY:
                    failedText = getContext().getResources().getString(R.string.getorderstatus_004_008);
                    break;
                case ORDER_MISMATCH:
                    failedText = getContext().getResources().getString(R.string.getorderstatus_004_008);
                    break;
                case ORDER_NOT_IN_SALE:
                    failedText = getContext().getResources().getString(R.string.getorderstatus_004_008);
                    break;
                case ORDER_REACH_LIMIT:
                    failedText = getContext().getResources().getString(R.string.getorderstatus_004_008);
                    break;
                // A code meaning payment is still in progress shows a different message for direct
                // subscribe than for the other types.
                case ISubscribeLogic.SUBSCRIBE_CONTINUE_PAY_RESULT_CODE:
                    if (dialogType == DialogType.DIRECT_SUBSCRIBE) {
                        failedText = getContext().getResources().getString(R.string.m_detail_proceeding);
                    } else {
                        failedText = getContext().getResources().getString(R.string.m_vip_status_purchasing);
                    }
                    break;
                case ISubscribeLogic.SUBSCRIBE_DEFAULE_PAY_RESULT_CODE:
                    failedText = getContext().getResources().getString(R.string.d_purchase_failed);
                    break;
                default:
                    failedText = getContext().getResources().getString(R.string.getorderstatus_other);
                    break;
            }
            purchaseResultText.setText(failedText);

        }
        // The close handler is set on each result call, and each new handler replaces the previous
        // one. It is the only way out of the result panel, since purchaseResult never dismisses
        // the dialog by itself.
        mBtnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CustomDialog.this.dismiss();
            }
        });
    }

    /**
     * Assigned in the constructor and used for resources, toasts, system services and the
     * inflater.
     */
    private Context context;


    /**
     * findView
     */
    private void initView() {
        // Binds every view field. Each method that touches a view must run after this, which
        // happens during onCreate.
        purchaseView = findViewById(R.id.rl_purchase);
        mUnsubscribeLayout = findViewById(R.id.unsubscribe_status_layout);
        mStatusInProcessText = findViewById(R.id.unsubscribe_status_in_process);
        mStatusFailedText = findViewById(R.id.unsubscribe_status_failed);
        mStatusSuccessText = findViewById(R.id.unsubscribe_status_success);
        mStatusImage = findViewById(R.id.unsubscribe_status_loading);
        userTelLayout = findViewById(R.id.ll_userTel);
        mUserTel = findViewById(R.id.tv_user_tel);
        mVerificationCode = findViewById(R.id.et_verification_code);
        mVerificationCode.setHint(context.getResources().getString(R.string.m_loginpage_vert_code_login));
        mSendVerification = findViewById(R.id.tv_send_verification_code);
        sendCodeLayout = findViewById(R.id.send_code_layout);
        mPositiveButton = findViewById(R.id.positiveButton);
        mNegativeButton = findViewById(R.id.nagetiveButton);
        processView = findViewById(R.id.process_rl);
        mDialogTitleTV = findViewById(R.id.tv_dialog_name);
        mPurchaseRemindText = findViewById(R.id.tv_purchase_remind_info);
        mBtnClose = findViewById(R.id.btn_close);
        mLoadingView = findViewById(R.id.load_view);
        remindPurchaseTV = findViewById(R.id.remind_purchase_tv);
        timeTV = findViewById(R.id.time_tv);

        mPurchaseResultView = findViewById(R.id.ll_purchase_result);

        //刚开始时不显示订购结果的信息页面
        purchaseView.setVisibility(View.VISIBLE);
        mPurchaseResultView.setVisibility(View.GONE);
        mLoadingView.setVisibility(View.GONE);

        processView.setVisibility(View.GONE);
        mUnsubscribeLayout.setVisibility(View.GONE);
    }


    /**
     * 验证码计时器函数
     */
    private void startVerificationTimer() {
        // Any running countdown is cancelled first so two timers never update the same label.
        if (verificationTimer != null) {
            verificationTimer.cancel();
            verificationTimer = null;
        }

        // Counts down 60 s in 1 s ticks. The label shows whole seconds by integer division, for
        // example 59400 ms remaining gives "59s", and the button stays disabled until onFinish
        // restores it.
        verificationTimer = new CountDownTimer(60 * 1000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                mSendVerification.setText(millisUntilFinished / 1000 + "s");
                mSendVerification.setClickable(false);
                mSendVerification.setEnabled(false);
            }

            @Override
            public void onFinish() {
                mSendVerification.setText(context.getResources().getString(R.string.m_loginpage_snd_ver_code));
                mSendVerification.setClickable(true);
                mSendVerification.setEnabled(true);
            }
        };
        verificationTimer.start();
    }

    /**
     * The label and the button are reset only when a countdown existed, so calling this with no
     * timer running only logs.
     */
    private void endVerificationTimer() {
        Logger.d(TAG, "endVerificationTimer");
        if (verificationTimer != null) {
            verificationTimer.cancel();
            verificationTimer = null;
            mSendVerification.setText(context.getResources().getString(R.string.m_loginpage_snd_ver_code));
            mSendVerification.setClickable(true);
            mSendVerification.setEnabled(true);
        }
    }

    private void startPurchaseTimer() {

        // Cleared so that a restarted purchase countdown can update timeTV again after an earlier
        // endPurchaseTimerAnimator.
        stopAnimator = false;
        if (purchaseTimer != null) {
            purchaseTimer.cancel();
            purchaseTimer = null;
        }
        purchaseTimer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!stopAnimator) {
                    // Formats the remaining whole seconds into the string resource, for example
                    // "45" when 45300 ms are left.
                    String secondFormat = String.format(context.getString(R.string.m_detail_second), millisUntilFinished / 1000 + "");
                    timeTV.setText(secondFormat);
                }
            }

            @Override
            public void onFinish() {
                // The dialog is dismissed before the listener is told, so a listener that shows a
                // new screen does not have this dialog still on top.
                dismiss();
                purchaseListener.purchaseNoResponse();
            }
        };
        purchaseTimer.start();
    }

    public void endPurchaseTimerAnimator() {
        // Set before the cancel so that a tick already posted by the timer skips its text update.
        stopAnimator = true;
        Logger.d(TAG, "endPurchaseTimerAnimator");
        if (purchaseTimer != null) {
            purchaseTimer.cancel();
            purchaseTimer = null;
        }
    }

    public void setSendVerificationListener(SendVerificationListener listener) {
        this.sendVerificationListener = listener;
    }

    public void setPurchaseListener(PurchaseListener listener) {
        this.purchaseListener = listener;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the input panel is visible, every key is consumed, including back. Before
        // confirmation, only the cancel button closes the dialog.
        if (purchaseView.getVisibility() == View.VISIBLE) {
            return true;
        }
        // After confirmation, back stops the purchase countdown, dismisses and notifies the
        // listener, except when unsubscribing. That case goes to the default Dialog handling,
        // which does not cancel while cancelable is false.
        if (keyCode == KeyEvent.KEYCODE_BACK && dialogType != DialogType.UNSUBSCRIBE) {
            endPurchaseTimerAnimator();
            dismiss();
            purchaseListener.onBackClick();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Produces a dialog with the Dialog style that cannot be cancelled by back or by touching
     * outside. The caller still has to set the type, the data and the listeners.
     */
    public static class Builder {
        private Context context;

        public Builder(Context context) {
            this.context = context;
        }


        /**
         * Create the custom dialog
         */
        public CustomDialog create() {
            // Cancel on touch-outside and cancelable are both off from the start, and
            // confirmSubscribe sets them off again when the user confirms.
            CustomDialog dialog = new CustomDialog(context, R.style.Dialog);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            return dialog;
        }
    }


}
