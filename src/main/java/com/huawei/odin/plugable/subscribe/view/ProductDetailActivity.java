/*
 * Shows a subscribable product's details and starts its purchase. onCreate reads the currency
 * settings, binds the views and then fills them from a JSON product passed in the launching
 * Intent. That parse stores the basic contract info and the raw JSON, which doSubscribe later
 * hands to a SubscribeDialogView once the user is logged in. Results from the subscription logic
 * arrive through handlerLogicMessage. They hide the subscribe button on success and disable it
 * when the flow reports an exception.
 */
package com.huawei.odin.plugable.subscribe.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.huawei.odin.plugable.subscribe.R;
import com.huawei.odin.plugable.subscribe.config.GlobalConfigWrapper;
import com.huawei.odin.plugable.subscribe.logic.api.ISubscribeLogic;
import com.huawei.odin.plugable.subscribe.utils.SubscribeUtils;
import com.huawei.videocloud.framework.pluginbase.view.BaseActivityProxy;
import com.huawei.videocloud.framework.temp.ConfigCenterWrapper;
import com.huawei.videocloud.framework.utils.MathUtils;
import com.huawei.videocloud.framework.utils.ViewUtils;
import com.huawei.videocloud.logic.impl.login.LoginTool;
import com.elrotec.framework.plugable.Logger;
import com.elrotec.framework.utils.StringUtil;
import com.elrotec.plugable.api.videosdk.data.ContractAllInfo;
import com.elrotec.plugable.api.videosdk.data.ContractBasicInfo;
import com.elrotec.plugable.api.videosdk.data.IndividualInfoElement;

import java.util.Map;

import skin.support.content.res.SkinCompatResources;

/**
 * 产品详情页面，可从此订阅产品
 */

public class ProductDetailActivity extends BaseActivityProxy implements View.OnClickListener {
    /**
     * log tag
     */
    private static final String TAG = "ProductDetailActivity";

    /**
     * 状态栏
     */
    private View statusBar;

    /**
     * 产品名称
     */
    private TextView productNameTV;

    /**
     * 产品价格
     */
    private TextView priceTV;

    /**
     * 产品价格
     */
    private LinearLayout priceLayout;

    /**
     * 订阅有效期信息
     */
    private TextView periodTV;

    /**
     * 流量信息
     */
    private TextView internetDataTV;

    /**
     * 产品介绍
     */
    private TextView introduceTV;

    /**
     * 自动续订
     */
    private TextView autoRenewalTV;

    /**
     * 流量布局
     */
    private LinearLayout internetDataLayout;

    /**
     * 订阅按钮
     */
    private Button subscribeBtn;

    /**
     * the contract basic info of the product
     */
    private ContractBasicInfo contractBasicInfo;

    /**
     * Raw JSON of the whole product as received in the bundle, kept so the subscribe dialog gets
     * the full data and not only the basic info.
     */
    private String contractAllInfoJson;

    /**
     * Read once when the activity is constructed; the value "1" (NOT_SHOW_PRICE) switches the
     * price row to the rules in getInfoFromActivity.
     */
    private String notShowPrice = GlobalConfigWrapper.getInstance().getNotShowPrice();
    /**
     * THIS PARAMETER WON'T SHOW PRICE
     */
    private static final String NOT_SHOW_PRICE = "1";

    /**
     * SUBSCRIBE TYPE
     */
    private static final String DIALOG_TYPE_DIRECT = "0";

    /**
     * At most one dialog is held; doSubscribe destroys the previous one before creating a new one.
     */
    private SubscribeDialogView subscribeDialogView;
    private String currencyAlphCode = "$";

    @Override
    protected void onCreate(Bundle bundle) {
        // Window features must be requested before any content is set, so this comes ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(bundle);
        this.getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);

        // set layout
        setContentView(R.layout.activity_vip_proudct_detail);

        // The configured rate divides every original price before display. If the setting is null
        // or empty, currencyRate keeps its default of 1 and prices are shown unchanged.
        String currencyExchangeRate = (String) ConfigCenterWrapper.getInstance().get("cfg_top_currency_rate");
        if (currencyExchangeRate != null && currencyExchangeRate.length() > 0) {
            currencyRate = MathUtils.parseInt(currencyExchangeRate);
        }
        currencyAlphCode = ConfigCenterWrapper.getInstance().getCurrencyCodeText();

        TextView titleTV = findViewById(R.id.common_title_center_tv);
        titleTV.setText(R.string.m_vip_details);
        titleTV.setVisibility(View.VISIBLE);

        View backView = findViewById(R.id.common_back_layout);
        backView.setOnClickListener(this);

        ImageView backIV = findViewById(R.id.common_back_iv);
        ViewUtils.setImageAutoMirrored(backIV, true);

        statusBar = findViewById(R.id.system_status_bar);
        productNameTV = findViewById(R.id.tv_product_name);
        priceTV = findViewById(R.id.tv_price);
        priceLayout = findViewById(R.id.price_layout);
        periodTV = findViewById(R.id.tv_period);
        internetDataTV = findViewById(R.id.tv_internet_data);
        introduceTV = findViewById(R.id.tv_introduce);
        if (ViewUtils.isNeedLTR()) {
            introduceTV.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
        }

        autoRenewalTV = findViewById(R.id.tv_auto_renewal);
        internetDataLayout = findViewById(R.id.internet_data_layout);
        subscribeBtn = findViewById(R.id.subscribe_btn);
        subscribeBtn.setOnClickListener(this);

        // Runs after statusBar is looked up, because setTranslucentStatus passes that view to the
        // compatibility helper.
        setTranslucentStatus(true);

        // 已经订阅过的产品需要隐藏按钮
        if (SubscribeUtils.isVipUser()) {
            subscribeBtn.setVisibility(View.GONE);
        }

        // Must run after all views are bound, since it writes into them.
        getInfoFromActivity();
    }

    protected String googleAnalyticScreenName() {
        return "vipDetail";
    }

    /**
     * Sets or clears only the translucent-status bit and leaves the other window flags as they
     * were: on=true ORs it in, on=false masks it out.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    protected void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);

        Logger.d(TAG, "setTranslucentStatus");
        ViewUtils.compatibleTranslucentStatus(statusBar);
    }

    /**
     * 获取从上个页面传来的信息，并显示
     */
    private void getInfoFromActivity() {
        // Each early return leaves contractBasicInfo null, which makes doSubscribe do nothing.
        if(getIntent() == null) {
            Logger.w(TAG, "initData, no Intent.");
            return;
        }

        Bundle bundle = getIntent().getBundleExtra("extra.bundle");
        if (bundle == null) {
            Logger.w(TAG, "initData, no bundle.");
            return;
        }
        String jsonText = bundle.getString("contractBasicInfo");
        contractAllInfoJson = jsonText;
        String periodText = bundle.getString("periodText");
        boolean isSubscribeException = bundle.getBoolean("isSubscribeException");
        Gson gson = new Gson();
        ContractAllInfo product = gson.fromJson(jsonText, ContractAllInfo.class);
        contractBasicInfo = product.getContractBasicInfo();
        String productName = contractBasicInfo.getContractName();
        String productDesc = contractBasicInfo.getContractDesc();
        String productAmount = contractBasicInfo.getExtensionFieldsInfo().get("amount");
        String productUnit = contractBasicInfo.getExtensionFieldsInfo().get("objectType");
        // 0: not auto 1: auto
        boolean isAutoRenew;
        // Any non-zero renewOption counts as auto renewal, so "1" or "2" both give true and "0"
        // gives false.
        if (MathUtils.parseInt(contractBasicInfo.getExtensionFieldsInfo().get("renewOption")) != 0) {
            isAutoRenew = true;
        } else {
            isAutoRenew = false;
        }
        // 显示个人相关信息
        IndividualInfoElement destIndividualInfoElement = SubscribeUtils.getIndividualInfoElement(product);
        // Per-user name and description replace the contract's own texts only when they are
        // non-empty; otherwise the contract values stay.
        if (destIndividualInfoElement != null) {
            Map<String, String> extensionFieldsInfo = destIndividualInfoElement.getExtensionFieldsInfo();
            String name = extensionFieldsInfo.get("name");
            if (!StringUtil.isEmpty(name)) {
                productName = name;
            }
            String desc = extensionFieldsInfo.get("desc");
            if (!StringUtil.isEmpty(desc)) {
                productDesc = desc;
            }
        }

        productNameTV.setText(productName);
        // Worked example: an original price of "1000" with a rate of 100 gives 10.0, shown as
        // "10.0 " followed by the configured currency code.
        double originalPrice = Double.parseDouble(contractBasicInfo.getOriginalPrice());
        double price = originalPrice / currencyRate;
        String tvPrice = price + " " + currencyAlphCode;

        periodTV.setText(periodText);

        introduceTV.setText(productDesc);

        // With an amount the data row reads amount, a space, then objectType; an empty or null
        // amount hides the whole data row.
        if (!TextUtils.isEmpty(productAmount)) {
            String tvData = productAmount + " " + productUnit;
            internetDataTV.setText(tvData);
        } else {
            internetDataLayout.setVisibility(View.GONE);
        }

        if (isAutoRenew) {
            autoRenewalTV.setVisibility(View.VISIBLE);
        } else {
            autoRenewalTV.setVisibility(View.GONE);
        }

        // With the not-show-price flag set, an auto-renew product shows "Auto Renewal" in the
        // price row and hides the separate renewal label, and a one-off product hides the price
        // row. Without the flag, the converted price is always shown.
        if (isAutoRenew && NOT_SHOW_PRICE.equals(notShowPrice)) {
            //show price
            priceLayout.setVisibility(View.VISIBLE);
            //hide auto renewal
            autoRenewalTV.setVisibility(View.GONE);
            priceTV.setText("Auto Renewal");
            priceTV.setTextColor(SkinCompatResources.getColor(this, R.color.c6));
        } else if (!isAutoRenew && NOT_SHOW_PRICE.equals(notShowPrice)) {
            //not show price
            priceLayout.setVisibility(View.GONE);
        } else {
            // show price
            priceLayout.setVisibility(View.VISIBLE);
            priceTV.setText(tvPrice);
        }

        // The previous page can pass an exception state that blocks subscribing from here.
        if (isSubscribeException) {
            subscribeBtn.setEnabled(false);
        } else {
            subscribeBtn.setEnabled(true);
        }
    }

    @Override
    public void onClick(View v) {
        // The subscribe button checks login first: logged-in users go straight to the dialog,
        // others are sent to the login screen. The back area closes the page.
        switch (v.getId()) {
            case R.id.subscribe_btn:
                if (isUserLogin()) {
                    doSubscribe();
                } else {
                    showLoginDialog();
                }
                break;
            case R.id.common_back_layout:
                finish();
                break;
            default:
                break;
        }
    }

    private void showLoginDialog() {
        // Starts the login screen with the source tag "buy" and empty extra arguments.
        LoginTool.getInstance().startLoginActivity("buy", "", "");
    }

    /**
     * 订阅功能
     */
    private void doSubscribe() {

        // Both branches build the same dialog with the same converted price. The last argument is
        // 0 only when the configured mode equals "0", and 1 for any other value, including a
        // missing setting.
        if (contractBasicInfo != null) {
            String subMode = (String) ConfigCenterWrapper.getInstance().get("cfg_top_svod_sub_mode");
            Logger.d(TAG, "subscribe subMode : " + subMode);
            if (DIALOG_TYPE_DIRECT.equals(subMode)) {

                double originalPrice = Double.parseDouble(contractBasicInfo.getOriginalPrice());
                double price = originalPrice / currencyRate;
                // The old dialog is destroyed before the reference is replaced, so it is not left
                // holding resources.
                if (subscribeDialogView != null) {
                    subscribeDialogView.destroy();
                }
                // The cast requires the base context to be an Activity; any other context throws
                // ClassCastException.
                subscribeDialogView = new SubscribeDialogView((Activity) getBaseContext(), contractBasicInfo.getContractID(), "", "" + price, contractBasicInfo.getContractName(), contractAllInfoJson, 0);

                // The dialog's view is built before its data is fetched, so the fetched data has a
                // view to fill.
                subscribeDialogView.getView();
                subscribeDialogView.fetchData();

            } else {
                double originalPrice = Double.parseDouble(contractBasicInfo.getOriginalPrice());
                double price = originalPrice / currencyRate;
                if (subscribeDialogView != null) {
                    subscribeDialogView.destroy();
                }
                subscribeDialogView = new SubscribeDialogView((Activity) getBaseContext(), contractBasicInfo.getContractID(), "", "" + price, contractBasicInfo.getContractName(), contractAllInfoJson, 1);

                subscribeDialogView.getView();
                subscribeDialogView.fetchData();
            }
        }
    }

    @Override
    protected void handlerLogicMessage(Message msg) {
        // The base class handles the message first; only the three subscription results below get
        // extra handling here.
        super.handlerLogicMessage(msg);
        switch (msg.what) {
            // 订购产品成功
            case ISubscribeLogic.MESSAGE_SUBSCRIBE_ORDER_PRODUCT_SUCCESS:
                handlerOrderProductSuccess(msg);
                break;
            // 订购产品失败
            case ISubscribeLogic.MESSAGE_SUBSCRIBE_ORDER_PRODUCT_FAILED:
                Logger.d(TAG, "Order product failed!");
                break;
            // 订阅流程异常
            case ISubscribeLogic.MESSAGE_SUBSCRIBE_ORDER_PRODUCT_EXCEPTION:
                // After a flow exception the button stays disabled for the rest of this screen's
                // life.
                subscribeBtn.setEnabled(false);
                break;
            default:
                break;
        }
    }

    /**
     * 订购产品成功处理。
     */
    private void handlerOrderProductSuccess(Message msg) {
        // After a successful order the product is owned, so the button is removed the same way as
        // for VIP users in onCreate.
        subscribeBtn.setVisibility(View.GONE);
    }

    /**
     * 用于判断变量 取值 ：true /false true ：已经登录 false ：没有登录
     *
     */

    private boolean isUserLogin() {
        // True when the login tool reports a logged-in user; this decides between subscribing and
        // showing login.
        return LoginTool.getInstance().checkLogin();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here and closes the page, returning true. Every other key goes to the
        // base class.
        boolean result = false;

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            result = true;
            ProductDetailActivity.this.finish();

        } else {
            result = super.onKeyDown(keyCode, event);
        }

        return result;
    }

    /**
     * Default of 1 is set at construction, so a missing rate setting leaves prices undivided.
     */
    private int currencyRate = 1;
}
