/*
 * Shows the VIP subscription screen: a header describing the logged-in user's current order, and a
 * list of paid packages with subscribe or unsubscribe buttons. The header is one of four layouts:
 * plain user, fixed-term VIP, auto-renewing VIP, or a retry panel. onCreate reads config and
 * intent extras, draws the header from the cached order, and requests the SVOD product list; the
 * product callback fills contractAllInfoList, installs MyAdapter and, for a logged-in user,
 * requests orders. Fresh order data reaches the screen through handlerLogicMessage, the login
 * event subscriber and a local broadcast receiver, and refreshVipInfo then redraws the header and
 * rebuilds the adapter. The fields isPaying and isSubscribeException are shared between these
 * result handlers and MyAdapter.getView, which disables a row's button while either is set. A
 * button tap opens SubscribeDialogView in purchase or cancel mode, and purchase and cancel results
 * are also sent as statistics events.
 */
package com.huawei.odin.plugable.subscribe.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.huawei.odin.plugable.subscribe.R;
import com.huawei.odin.plugable.subscribe.config.BroadCastConstantExt;
import com.huawei.odin.plugable.subscribe.config.GlobalConfigWrapper;
import com.huawei.odin.plugable.subscribe.logic.SubscribeLogicCenter;
import com.huawei.odin.plugable.subscribe.logic.api.ISubscribeLogic;
import com.huawei.odin.plugable.subscribe.utils.SubscribeUtils;
import com.huawei.videocloud.ability.util.BroadcastManagerUtil;
import com.huawei.videocloud.adapter.cache.SessionService;
import com.huawei.videocloud.buypoints.BuypointUtil;
import com.huawei.videocloud.controller.product.callback.TopOrderManagerCallback;
import com.huawei.videocloud.controller.product.impl.TopOrderManageController;
import com.huawei.videocloud.framework.component.eventbus.EventBusFactory;
import com.huawei.videocloud.framework.component.eventbus.IEventListener;
import com.huawei.videocloud.framework.component.eventbus.Subscriber;
import com.huawei.videocloud.framework.component.eventbus.data.EventMessage;
import com.huawei.videocloud.framework.component.stat.StatManager;
import com.huawei.videocloud.framework.component.stat.events.PackagePurchaseEvent;
import com.huawei.videocloud.framework.component.stat.events.PackageUnsubscribeEvent;
import com.huawei.videocloud.framework.pluginbase.logic.fundation.ResultData;
import com.huawei.videocloud.framework.pluginbase.view.BaseActivityProxy;
import com.huawei.videocloud.framework.temp.ConfigCenterWrapper;
import com.huawei.videocloud.framework.utils.AppUtils;
import com.huawei.videocloud.framework.utils.MathUtils;
import com.huawei.videocloud.framework.utils.PackageUtil;
import com.huawei.videocloud.framework.utils.ScreenUtils;
import com.huawei.videocloud.framework.utils.ViewUtils;
import com.huawei.videocloud.logic.impl.login.LoginConfig;
import com.huawei.videocloud.logic.impl.login.LoginTool;
import com.huawei.videocloud.ui.main.PhoneMainActivity;
import com.huawei.videocloud.ui.mine.subscribe.view.SubscribeResultDialog;
import com.huawei.videocloud.ui.mine.subscribe.view.VipFrameLayout;
import com.huawei.videocloud.util.DensityUtil;
import com.huawei.videocloud.util.StaticClass;
import com.huawei.videocloud.util.dialog.LoadingCircleProgressDialog;
import com.huawei.videocloud.util.dialog.LoadingProgressDialog;
import com.elrotec.framework.plugable.Logger;
import com.elrotec.framework.utils.StringUtil;
import com.elrotec.plugable.api.videosdk.data.ContractAllInfo;
import com.elrotec.plugable.api.videosdk.data.ContractBasicInfo;
import com.elrotec.plugable.api.videosdk.data.IndividualInfo;
import com.elrotec.plugable.api.videosdk.data.IndividualInfoElement;
import com.elrotec.plugable.api.videosdk.data.Order;
import com.elrotec.plugable.api.videosdk.data.ReserveFields;
import com.elrotec.plugable.api.videosdk.data.Result;
import com.elrotec.plugable.api.videosdk.request.subscribe.getorderstatus.GetOrderStatusResponse;
import com.elrotec.plugable.api.videosdk.request.subscribe.getproductsbyobjectid.GetProductsByObjectIDRequest;
import com.elrotec.plugable.api.videosdk.request.subscribe.getproductsbyobjectid.GetProductsByObjectIDResponse;
import com.elrotec.plugable.api.videosdk.request.subscribe.orderproduct.OrderProductResponse;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.time.DateFormatUtils;

import skin.support.content.res.SkinCompatResources;

/**
 * VIP 界面
 */
public class VIPActivity extends BaseActivityProxy implements View.OnClickListener {
    private static final String TAG = "VIPActivity";

    public static final String INTENT_FROM_KEY = "from";
    public static final String INTENT_TYPE_KEY = "playType";
    public static final String INTENT_NAME_KEY = "playName";

    /**
     * Exclusive bounds on user ID length for maskNumber: only IDs of 7 to 16 characters are
     * masked, shorter or longer ones are shown as they are.
     */
    private static final int NUMBER_HIDE_START = 6;
    private static final int NUMBER_HIDE_END = 17;

    private static final int CUSTOM_CONSTANT = 2;
    private static final int AUTO_RENEW_NOT = 0;
    public static final int SUBSCRIBE_NO_RESPONSE = 1001;

    /**
     * Values of a product's objectType extension field that choose the directional or the general
     * flow icon in a list row.
     */
    private static final String PRODUCT_FLOW_TYPE_DIRECTIONAL = "6";
    private static final String PRODUCT_FLOW_TYPE_GENERAL = "7";
    /**
     * When the cfg_top_svod_sub_mode config equals this value, doSubscribe opens the dialog with
     * mode 0; any other value, including a missing one, gives mode 1.
     */
    private static final String SUB_MODE_TYPE_DIRECT = "0";

    /**
     * When the not-show-price config equals this value, rows drop the price: auto-renew rows show
     * a fixed auto-renewal label in its place and plain rows hide the whole price block.
     */
    private static final String NOT_SHOW_PRICE = "1";

    /**
     * ListView 展示
     */
    private ListView listView = null;

    /**
     * 本地VIP相关
     */
    private RelativeLayout loginLayout, vipLoginLayout, experienceLayout, refreshLayout, renewalsVipLayout;
    private TextView loginTV, vipLoginTV, experienceTV, renewalsLoginTV, periodTV, remainingTV,
            remainingDaysTV, subscribedTimeTV, autoRenewalTV, remindUnsubscribeTV;

    private ImageView userIcon, vipUserIcon, renewalsVipIcon;
    private String maskedNumber;

    private MyAdapter adapter;

    private ISubscribeLogic mSubscribeLogic;

    private Order subscribedProduct;
    private LoadingProgressDialog progressDialog = null;
    /**
     * Integer divisor applied to every original price before it is shown or passed to the purchase
     * dialog; it stays 1 unless cfg_top_currency_rate is set. An original price of 1000 with rate
     * 100 becomes 10.0.
     */
    private int currencyRate = 1;

    /**
     * Currency label placed after each row price; onCreate replaces this default with the config's
     * currency code text.
     */
    private String currencyAlphCode = "$";
    /**
     * Read once when the activity object is built, so later config changes reach only a newly
     * opened screen.
     */
    private String notShowPrice = GlobalConfigWrapper.getInstance().getNotShowPrice();

    /**
     * True while a purchase is running; only refreshPayingLayout changes it, and getView disables
     * every bound row's button while it is set.
     */
    boolean isPaying = false;
    LoadingCircleProgressDialog payingDialog;
    private TopOrderManageController orderManageController;

    SubscribeResultDialog subscribeResultDialog;

    /**
     * Set when the order status or a purchase reports an exception and the retry panel is shown.
     * Showing any of the three status layouts clears it. Rows disable their buttons while it is
     * true, and it is passed to the detail screen.
     */
    private boolean isSubscribeException = false;

    /**
     * fromBoot makes finish open the main screen first; fromMy stops isUnsubscribe from closing
     * this screen for an auto-renew subscriber. Both come from the from extra in onCreate.
     */
    private boolean fromBoot = false;
    private boolean fromMy = false;
    private String from;
    private String playName;
    private String playType;
    private View statusBar;
    /**
     * Contract of the row whose button was tapped last; purchase and cancel statistics read it and
     * are skipped while it is null.
     */
    private ContractBasicInfo selectedProduct;
    private String subscribeProductName;
    /**
     * Only one dialog is kept. Both purchase paths destroy the previous dialog before creating a
     * new one, and isUnsubscribe destroys it when it closes the screen.
     */
    private SubscribeDialogView subscribeDialogView;
    private VipFrameLayout vipParentLayout;

    /**
     * Config switch read in onCreate; when false, the subscribed row always shows the disabled
     * subscribed label and never the enabled unsubscribe button.
     */
    private boolean mShowUnsubscribe = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title feature has to be requested before super.onCreate and setContentView add
        // content to the window.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);

        mShowUnsubscribe = GlobalConfigWrapper.getInstance().showUnsubscribe();
        Logger.d(TAG, "onCreate, showUnsubscribe:" + mShowUnsubscribe);

        // Paired with unregister in onDestroy; from here on, login success events reach the
        // subscriber field below.
        subscriber.register();

        // 初始化订购逻辑
        mSubscribeLogic = SubscribeLogicCenter.getInstance().getSubscribeLogic();

        // 货币汇率处理,默认为1
        String currencyExchangeRate = (String) ConfigCenterWrapper.getInstance().get("cfg_top_currency_rate");
        // A missing or empty rate keeps the divisor at 1.
        if (!(StringUtil.isEmpty(currencyExchangeRate))) {
            currencyRate = MathUtils.parseInt(currencyExchangeRate);
        }

        currencyAlphCode = ConfigCenterWrapper.getInstance().getCurrencyCodeText();


        // Both actions are handled by orderReceiver: REFRESH_VIP_STATUS only requests orders,
        // while ORDER_VIP_PACKAGE_SUCCESS reloads the cached order and redraws.
        IntentFilter filter = new IntentFilter();
        filter.addAction(BroadCastConstantExt.REFRESH_VIP_STATUS);
        filter.addAction(BroadCastConstantExt.ORDER_VIP_PACKAGE_SUCCESS);

        BroadcastManagerUtil.registerReceiver(getBaseContext(), orderReceiver, filter);

        setContentView(R.layout.activity_vip);

        // Extras arrive nested under extra.bundle. Its class loader is set to this class's loader
        // before reading. from selects the boot or other entry, while playName and playType only
        // feed the purchase statistics.
        if (getIntent() != null) {
            Bundle bundleExtra = getIntent().getBundleExtra("extra.bundle");
            if (bundleExtra != null) {
                bundleExtra.setClassLoader(VIPActivity.this.getClass().getClassLoader());
                from = bundleExtra.getString(INTENT_FROM_KEY);
                playName = bundleExtra.getString(INTENT_NAME_KEY);
                playType = bundleExtra.getString(INTENT_TYPE_KEY);
            }
        }

        // boot sets both flags and reloads login parameters, other sets only fromMy, and any other
        // or missing value leaves both false.
        if ("boot".equals(from)) {
            fromBoot = true;
            fromMy = true;
            LoginTool.getInstance().getLoginParameters();
        } else if ("other".equals(from)) {
            fromMy = true;
        }
        // initView has to run before the header code below, which works on the views it looks up.
        initView();
        setTranslucentStatus(true);

        // The list must exist before any adapter is created, because MyAdapter reads it directly
        // for count and items.
        contractAllInfoList = new ArrayList<>();

        progressDialog = new LoadingProgressDialog(VIPActivity.this);

        // The spinner stays up until the product list callback or one of the status layouts
        // dismisses it.
        showProgressDialog();

        // listView is looked up here, not in initView; the product callback and refreshVipInfo
        // both set adapters on it.
        listView = findViewById(R.id.month_listView);

        // 初始化VIP相关信息
        initListVipInfo();

        // 初始化VIP关联产品
        initVipProducts();

        // Reapplies the layout's own divider height with a themed color; the change only happens
        // when PackageUtil.isTelnor returns true.
        setListDivider(listView, listView.getDividerHeight());
    }

    private void initView() {
        contentView = findViewById(R.id.content_layout);

        final TextView titleTxt = findViewById(R.id.common_title_center_tv);
        titleTxt.setText(R.string.m_vip);
        titleTxt.setVisibility(View.VISIBLE);

        vipParentLayout = findViewById(R.id.vip_parent_layout);

        statusBar = findViewById(R.id.system_status_bar);

        final View backBtn = findViewById(R.id.common_back_layout);
        final ImageView backImage = findViewById(R.id.common_back_iv);

        backBtn.setVisibility(View.VISIBLE);
        backBtn.setOnClickListener(this);

        loginLayout = findViewById(R.id.login_layout);
        loginTV  = findViewById(R.id.tv_login);
        userIcon = findViewById(R.id.user_icon);
        loginTV.setOnClickListener(this);

        vipLoginLayout = findViewById(R.id.vip_login_layout);
        experienceLayout = findViewById(R.id.experience_layout);
        vipLoginTV = findViewById(R.id.tv_vip_login);
        vipUserIcon = findViewById(R.id.vip_user_icon);
        remainingTV = findViewById(R.id.remaining_days);
        experienceTV = findViewById(R.id.experience_tv);

        renewalsVipLayout = findViewById(R.id.renewals_vip_login_layout);
        renewalsLoginTV = findViewById(R.id.tv_renewals_login);
        renewalsVipIcon = findViewById(R.id.renewals_vip_user_icon);

        refreshLayout = findViewById(R.id.refresh_layout);
        final Button refreshBtn = findViewById(R.id.refresh_btn);

        refreshBtn.setOnClickListener(this);

        remainingDaysTV = findViewById(R.id.tv_remaining_days);
        periodTV = findViewById(R.id.tv_period);
        subscribedTimeTV = findViewById(R.id.tv_subscribed_time);
        autoRenewalTV = findViewById(R.id.tv_auto_renewal);
        remindUnsubscribeTV = findViewById(R.id.tv_remind_unsubscribe);

        TextView remindPrivilegesTV = findViewById(R.id.tv_remind_privileges);
        // The privileges notice is hidden when its string resource is empty. Otherwise it is
        // shown, and aligned to the view start when ViewUtils asks for left-to-right layout.
        if (TextUtils.isEmpty(getResources().getString(R.string.m_vip_privileges_notice))) {
            remindPrivilegesTV.setVisibility(View.GONE);
        } else {
            if (ViewUtils.isNeedLTR()) {
                remindPrivilegesTV.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
            }
            remindPrivilegesTV.setVisibility(View.VISIBLE);
        }

        // back image left when is arabic
        ViewUtils.setImageAutoMirrored(backImage, true);
    }

    private void setListDivider(ListView list, int dividerHeight) {
        if (PackageUtil.isTelnor()) {
            if (list != null) {
                list.setDivider(SkinCompatResources.getDrawable(this, R.color.c4));
                list.setDividerHeight(dividerHeight);
            }
        } else {
            Logger.i(TAG, "is not telnor, ingore");
        }
    }


    /**
     * On Lollipop and later the argument is ignored: the status bar is made transparent and
     * content is laid out behind it. On KitKat the translucent-status flag is set or cleared
     * according to on, and older versions change no flags. The status bar placeholder view is
     * adjusted in every case.
     */
    protected void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            if (on) {
                winParams.flags |= bits;
            } else {
                winParams.flags &= ~bits;
            }
            win.setAttributes(winParams);
        }

        ViewUtils.compatibleTranslucentStatus(statusBar);
    }

    /**
     * Redraws the header from login state and the cached order. With no login nothing changes, and
     * a logged-in non-VIP user gets the plain layout. A VIP user gets the auto-renew or the
     * fixed-term layout, which an experience or status notice may then partly overwrite.
     */
    private void initListVipInfo() {

        // 还未登录
        if (!isUserLogin()) {

            // 无vip信息
            Logger.d(TAG, "no user login.");

        } else {

        	// 已登录
            Logger.d(TAG, "user is login.");

            // 判断用户是否是VIP用户
            if (SubscribeUtils.isVipUser()) {

            	Logger.d(TAG, "the login user is VIP.");
                subscribedProduct = SubscribeLogicCenter.getInstance().getSubscribeLogic().getSubscribedProduct();

                // 如果获取到订购信息，判断是月VIP还是日VIP
                if (subscribedProduct != null) {
                    // Cycle unit codes map as in getProductTimeUnit: 1 or 2 month, 3 or 4 day, 5
                    // or 6 week; contState 1 marks auto renewal. These flags are only assigned
                    // when an order is cached.
                    isMonthVip = "1".equals(subscribedProduct.getCycleUnit())
                            || "2".equals(subscribedProduct.getCycleUnit());
                    isDayVip = "4".equals(subscribedProduct.getCycleUnit())
                    		|| "3".equals(subscribedProduct.getCycleUnit());
                    isWeekVip = "6".equals(subscribedProduct.getCycleUnit())
                    		|| "5".equals(subscribedProduct.getCycleUnit());
                    isAutoRenewal = "1".equals(subscribedProduct.getContState());
                }

                // 判断是否是自动续订
                if (isAutoRenewal) {

                	// 显示自动续订状态
                    showAutoRenewalLayout();

                } else {

                	// 当前时间
                    String currentUTCTime = DateFormatUtils.formatUTC(new Date(), "yyyyMMddHHmmss");

                    // 剩余天数
                    long remainingDays = getPeriod(currentUTCTime, subscribedProduct.getEndTime());

                    // 日vip订购以后不再显示体验状态
                    showVipLoginLayout(false, remainingDays);
                }

                // 判断是否是体验状态
                if (SubscribeUtils.isExperienceProduct()) {

                	// For an experience product the fixed-term layout is drawn a second time with
                	// the experience day count, replacing the remaining days shown just before.
                	// The notice string receives the same count through String.format.
                	String vipStr = getString(R.string.m_vip_status_free);
                    long experienceDays = SubscribeUtils.getExperienceDays();

                    vipStr = String.format(vipStr, experienceDays);

                	// 显示体验信息
                    experienceLayout.setVisibility(View.VISIBLE);
                    experienceTV.setText(vipStr);

                    // 显示体验状态
                    showVipLoginLayout(true, experienceDays);

                } else if (subscribedProduct != null) {

                	// Status notices: an unsubscribed order shows the valid-until reminder, and a
                	// paused one shows the suspend text in its own color, but only when contState
                	// is 1. An extended order shows the deficit text. Any other status leaves the
                	// notice as the layout method set it.
                	String productStatus = subscribedProduct.getStatus();
                	if (!TextUtils.isEmpty(productStatus)) {

                        // 设置体验状态
	                	if (ISubscribeLogic.ORDER_STATUS_UNSUBSCRIBED.equals(productStatus)) {
                            experienceLayout.setVisibility(View.VISIBLE);
                            experienceTV.setText(getString(R.string.m_vip_detail_valid_remind));
                		} else if (ISubscribeLogic.ORDER_STATUS_PAUSED.equals(productStatus) && "1".equals(subscribedProduct.getContState())) {
                			experienceLayout.setVisibility(View.VISIBLE);
                	        experienceTV.setText(getString(R.string.m_vip_status_suspend));
                            experienceTV.setTextColor(SkinCompatResources.getColor(this, R.color.vip_suspend_color));
                        } else if (ISubscribeLogic.ORDER_STATUS_EXTENDED.equals(productStatus)) {
                            experienceLayout.setVisibility(View.VISIBLE);
                            experienceTV.setText(getString(R.string.m_vip_status_deficit));
                        }
                	}
                }

            } else {

                // 显示非vip状态
                showCommonUser();
            }
        }
    }


    /**
     * 显示登录状态
     *
     * @param isExperienceProduct 是否是体验
     * @param experienceDays      体验时间
     */
    private void showVipLoginLayout(boolean isExperienceProduct, long experienceDays) {

        // 隐藏重试
        if (refreshLayout.getVisibility() == View.VISIBLE) {

            // 取消进度条
            dismissProgressDialog();

            // 隐藏重试界面
            refreshLayout.setVisibility(View.GONE);

            // 清除订购异常状态
            isSubscribeException = false;
        }

    	// 显示解决条款
        remindUnsubscribeTV.setVisibility(View.VISIBLE);

        // 显示用户VIP用户界面
        loginLayout.setVisibility(View.GONE);
        // The block above hides a visible retry panel, dismisses the spinner and clears
        // isSubscribeException; the auto-renew and plain-user layouts start with the same block,
        // so showing any header layout ends the exception state.
        vipLoginLayout.setVisibility(View.VISIBLE);

        // The session user ID is shown masked. maskNumber returns it unchanged when it is
        // empty or not a 7 to 16 digit number.
        String userPhoneNumber = SessionService.getInstance().getUserIdValue();

        // 隐藏中间数字
        maskedNumber = maskNumber(userPhoneNumber);
        vipLoginTV.setText(maskedNumber);
        vipUserIcon.setImageDrawable(getResources().getDrawable(R.mipmap.vip_login));

        if (!isExperienceProduct) {
            experienceLayout.setVisibility(View.GONE);
        } else {
            experienceLayout.setVisibility(View.VISIBLE);
        }
        // The day count is shown as passed in, including the -1 that getPeriod returns for a
        // missing, unparsable or over-500-day period.
        remainingDaysTV.setText(experienceDays + " " + getString(R.string.m_vip_detail_peroid_day));
        remainingTV.setText(getResources().getString(R.string.m_vip_status_validity));
        remainingDaysTV.setVisibility(View.VISIBLE);
    }

    /**
     * 显示自动续订状态
     */
    private void showAutoRenewalLayout() {
        // 隐藏重试
        if (refreshLayout.getVisibility() == View.VISIBLE) {

            // 取消进度条
            dismissProgressDialog();

            // 隐藏重试界面
            refreshLayout.setVisibility(View.GONE);

            // 清除订购异常状态
            isSubscribeException = false;
        }

        // 显示订购解决条款
        remindUnsubscribeTV.setVisibility(View.VISIBLE);

        // 显示用户VIP用户界面
        experienceLayout.setVisibility(View.GONE);
        // Every other header block is hidden so that only the auto-renew block remains.
        vipLoginLayout.setVisibility(View.GONE);
        loginLayout.setVisibility(View.GONE);
        renewalsVipLayout.setVisibility(View.VISIBLE);
        String userPhoneNumber = SessionService.getInstance().getUserIdValue();

        // 隐藏中间数字
        maskedNumber = maskNumber(userPhoneNumber);
        renewalsLoginTV.setText(maskedNumber);
        renewalsVipIcon.setImageDrawable(getResources().getDrawable(R.mipmap.vip_login));

        // subscribedProduct must be non-null here; isAutoRenewal only becomes true from a
        // non-null order. When none of the cycle flags is set, periodTV keeps its previous text.
        int cycleLength = subscribedProduct.getCycleLength();
        if (isMonthVip) {
            periodTV.setText(cycleLength + " " + getString(R.string.m_vip_detail_peroid_month));
        } else if (isWeekVip) {
            periodTV.setText(cycleLength + " " + getString(R.string.m_vip_detail_peroid_week));
        } else if (isDayVip) {
            periodTV.setText(cycleLength + " " + getString(R.string.m_vip_detail_peroid_day));
        }

        // 订阅开始时间
        Logger.d(TAG, "showAutoRenewalLayout, startTime : " + stampToDate(subscribedProduct.getStartTime()));
        // The order start time is treated as UTC, converted to local time by SubscribeUtils and
        // then reformatted by stampToDate; the first log line shows the unconverted value.
        String localStartTime = SubscribeUtils.convertUtcToLocalDate(subscribedProduct.getStartTime());
        String formatLocalTime = stampToDate(localStartTime);
        Logger.d(TAG, "showAutoRenewalLayout, formatLocalTime : " + formatLocalTime);

        autoRenewalTV.setVisibility(View.VISIBLE);
        subscribedTimeTV.setText(formatLocalTime);
    }

    /**
     * 显示非vip状态
     */
    private void showCommonUser(){
        Logger.d(TAG, "showCommonUser");

        if (refreshLayout.getVisibility() == View.VISIBLE) {

            // 取消进度条
            dismissProgressDialog();

            // 隐藏重试界面
            refreshLayout.setVisibility(View.GONE);

            // 清除订购异常状态
            isSubscribeException = false;
        }

        // 显示非VIP用户界面
        loginLayout.setVisibility(View.VISIBLE);
        // The login text keeps the click listener set in initView, but it is made non-clickable
        // here, so tapping the masked ID does not start login.
        loginTV.setClickable(false);
        experienceLayout.setVisibility(View.GONE);

        // 不显示解决条款
        remindUnsubscribeTV.setVisibility(View.GONE);

        vipLoginLayout.setVisibility(View.GONE);
        renewalsVipLayout.setVisibility(View.GONE);

        String userPhoneNumber = SessionService.getInstance().getUserIdValue();

        // 隐藏中间数字
        maskedNumber = maskNumber(userPhoneNumber);
        loginTV.setText(maskedNumber);
        userIcon.setImageDrawable(getResources().getDrawable(R.mipmap.vip_notlogged));
        // A right padding of 13dp is converted to pixels for the current screen density.
        userIcon.setPadding(0,0,DensityUtil.dip2px(getBaseContext(), 13), 0);
    }

    /**
     * 用户号码中间数字以****替代，保留前三位和后四位
     *
     * @param number 用户号码
     * @return 隐藏中间数字的用户号码
     */
    private String maskNumber(String number) {
        String maskedNumber = number;
        if (!StringUtil.isEmpty(maskedNumber)) {
            int length = maskedNumber.length();
            // Length must be 7 to 16. The pattern needs exactly length digits: three kept,
            // length-7 dropped, four kept, so it only matches an all-digit string. For example
            // 12345678901 becomes 123****8901, and 1234567 becomes 123****4567, where stars are
            // inserted and no digit is dropped.
            if (NUMBER_HIDE_START < length && NUMBER_HIDE_END > length) {
                String pattern = "(\\d{3})\\d{" + (length - 7) + "}(\\d{4})";
                maskedNumber = maskedNumber.replaceAll(pattern, "$1" + "****" + "$2");
            }
        }
        return maskedNumber;
    }

    /**
     * 获取订购的有效时间
     *
     * @param startTime 开始时间
     * @param endTime   结束时间
     * @return 时长
     */
    private long getPeriod(String startTime, String endTime) {
        // Returns whole days between two yyyyMMddHHmmss stamps, or -1 when either stamp is empty
        // or cannot be parsed.
        long lastDayNum = -1L;

        if (!TextUtils.isEmpty(startTime) && !TextUtils.isEmpty(endTime)) {
            try {

                SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");

            	Date cTime = format.parse(startTime);
                Date eTime = format.parse(endTime);

                // 日期相减得到相差的天数
                lastDayNum = (eTime.getTime() - cTime.getTime()) / (24 * 60 * 60 * 1000);
            } catch (ParseException e) {
                Logger.e(TAG, "getPeriod, ParseException:" + e.toString());
            }

            // The division truncates toward zero, so 36 hours gives 1 and 10 hours gives 0, which
            // is then raised to 1. An end less than a day in the past also truncates to 0 and
            // shows as 1, while one further back gives a negative count. Periods above 500 days
            // are returned as -1.
            if (lastDayNum > 500) {
                lastDayNum = -1L;
            }
            if (lastDayNum == 0) {
                lastDayNum = 1L;
            }
        }
        return lastDayNum;
    }

    /**
     * Reformats a yyyyMMddHHmmss stamp for display. The time comes first when the app language is
     * ar and the date comes first otherwise. Returns an empty string when parsing fails.
     */
    public String stampToDate(String s) {
        String res = "";
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");

        String appLanguage = GlobalConfigWrapper.getInstance().getAppLanguage();
        SimpleDateFormat newFormat;
        if ("ar".equals(appLanguage)) {
            newFormat = new SimpleDateFormat("HH:mm:ss yyyy-MM-dd");
        } else {
            newFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        }

        try {
            Date date = simpleDateFormat.parse(s);
            res = newFormat.format(date);
        } catch (ParseException e) {
            Logger.e(TAG, "stampToDate, ParseException: " + e.toString());
        }

        return res;
    }

    /**
     * Content container that showDefaultView reveals after the product list loads successfully.
     */
    private View contentView;

    /**
     * Paid products shown in the list. It is created once in onCreate and refilled in place by the
     * product callback, so every adapter reads the current contents.
     */
    List<ContractAllInfo> contractAllInfoList;

    /**
     * Registered in onCreate for the two actions and unregistered in onDestroy.
     */
    private BroadcastReceiver orderReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();

            switch (action) {
                case BroadCastConstantExt.REFRESH_VIP_STATUS:
                    Logger.d(TAG, "Receive broadcast of refreshing VIP status!");

                    // This only requests orders. The screen updates when the result arrives as
                    // the order_vip_package_success broadcast.
                    SubscribeLogicCenter.getInstance().getSubscribeLogic().getOrderByPay();
                    break;

                case BroadCastConstantExt.ORDER_VIP_PACKAGE_SUCCESS:
                    Logger.d(TAG, "Receive broadcast of ORDER_VIP_PACKAGE_SUCCESS!");

                    // The redraw is posted to the UI thread because it touches views and replaces
                    // the list adapter.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            subscribedProduct = SubscribeLogicCenter.getInstance().getSubscribeLogic()
                                    .getSubscribedProduct();

                            refreshVipInfo();
                        }
                    });

                    break;
            }
        }
    };

    /**
     * Redraws the header, then installs a new adapter so that every row checks its button state
     * again against the freshly cached order.
     */
    private void refreshVipInfo() {
        Logger.d(TAG, "refreshVipInfo");
        initListVipInfo();
        adapter = new MyAdapter(this);
        listView.setAdapter(adapter);
    }

    /**
     * On a login success event, login parameters are reloaded and orders requested; the header is
     * redrawn at once from whatever order is cached, and again when the requested order result
     * arrives.
     */
    private Subscriber subscriber = EventBusFactory.getInstance().getCommon().getSubscriber(new IEventListener() {
        public void handlerMessage(final EventMessage eventMessage) {
            if ("event_login_success".equals(eventMessage.getType())) {
                LoginTool.getInstance().getLoginParameters();
                Logger.d(TAG, "EVENT_LOGIN_SUCCESS");

                SubscribeLogicCenter.getInstance().getSubscribeLogic().getOrderByPay();

                refreshVipInfo();
            }
        }
    });

    private void initVipProducts() {
        getVipPackage();
    }

    private boolean isUserLogin() {
        return LoginTool.getInstance().checkLogin();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    protected String googleAnalyticScreenName() {
        return "vip";
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Releases what onCreate and purchases set up: the event subscriber, the spinner, the
        // paying dialog and the broadcast receiver.
        subscriber.unregister();
        dismissProgressDialog();

        hidePayingDialog();

        BroadcastManagerUtil.unregisterReceiver(this, orderReceiver);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Finds a product's localized text element. It takes the first individual info with infoType
     * 2, then in it the first element whose reserve1 equals the cfg_app_system_lang config.
     * Returns null when a step finds nothing, and the row then keeps the contract's own name and
     * description.
     */
    private IndividualInfoElement getIndividualInfoElement(ContractAllInfo product) {
        IndividualInfoElement myIndividualInfoElement = null;

        if (null != product.getIndividualInfos() && !product.getIndividualInfos().isEmpty()) {

            List<IndividualInfo> individualInfos = product.getIndividualInfos();
            IndividualInfo destIndividualInfo = null;

            for (IndividualInfo individualInfo : individualInfos) {
                if (2 == individualInfo.getInfoType()) {
                    destIndividualInfo = individualInfo;
                    break;
                }
            }

            if (null != destIndividualInfo && null != destIndividualInfo.getIndividualInfoElements()
                    && !destIndividualInfo.getIndividualInfoElements().isEmpty()) {

                List<IndividualInfoElement> individualInfoElements = destIndividualInfo.getIndividualInfoElements();
                IndividualInfoElement destIndividualInfoElement = null;

                for (IndividualInfoElement individualInfoElement : individualInfoElements) {
                    ReserveFields reserveFields = individualInfoElement.getReserveFields();
                    String currentLanguage = (String) ConfigCenterWrapper.getInstance().get("cfg_app_system_lang");

                    if (null != reserveFields) {
                        if (null != reserveFields.getReserve1()){
                            if (currentLanguage.equals(reserveFields.getReserve1())) {
                                destIndividualInfoElement = individualInfoElement;
                                break;
                            }
                        }
                    }
                }

                myIndividualInfoElement = destIndividualInfoElement;
            }
        }

        return myIndividualInfoElement;
    }

    /**
     * Decides from the cached order whether a cancel is offered. It returns true for subscribed
     * with contState 1, extended, paused or any other non-empty status. It returns false for no
     * order, an empty status, unsubscribed, or subscribed without contState 1.
     */
    private boolean isUnsubscribe() {
        Order subscribedVipProduct = SubscribeLogicCenter.getInstance().getSubscribeLogic().getSubscribedProduct();

        boolean unsubscribe;

        if (subscribedVipProduct == null) {
            Logger.d(TAG, "subscribedVipProduct is empty, need subscribe, return unsubscribe false.");
            unsubscribe = false;
        } else {
            String productStatus = subscribedVipProduct.getStatus();

            if (!TextUtils.isEmpty(productStatus)) {
                Logger.d(TAG, "productStatus is:" + productStatus);

                if (ISubscribeLogic.ORDER_STATUS_SUBSCRIBED.equals(productStatus)) {
                    String contState = subscribedVipProduct.getContState();
                    Logger.d(TAG, "this is subscribed product, need to judge contState :" + contState);

                    if (!TextUtils.isEmpty(contState)) {
                        // Besides returning true, this branch closes any open dialog and finishes
                        // the screen unless it was opened from boot or other. getView and the
                        // button click both call isUnsubscribe, so this can happen while the list
                        // binds.
                        if ("1".equals(contState)) {
                            unsubscribe = true;
                            Logger.d(TAG, "Autoreveal product, set unsubscribe = true.");
                            // 非从"我的"进入时，关闭订购弹框并结束当前界面
                            if (!fromMy) {
                                if (subscribeDialogView != null) {
                                    subscribeDialogView.destroy();
                                }
                                super.finish();
                            }
                        } else {
                            unsubscribe = false;
                            Logger.d(TAG, "Common product, can't unsubscribe, set unsubscribe = false.");
                        }
                    } else {
                        unsubscribe = false;
                        Logger.d(TAG, "this contState is empty, set unsubscribe = false.");
                    }
                } else if (productStatus.equals(ISubscribeLogic.ORDER_STATUS_EXTENDED)) {
                    unsubscribe = true;
                    Logger.d(TAG, "this is extend product, unsubscribe is useful, set unsubscribe = true.");
                } else if (productStatus.equals(ISubscribeLogic.ORDER_STATUS_PAUSED)) {
                    unsubscribe = true;
                    Logger.d(TAG, "this is pause product, unsubscribe is useful, set unsubscribe = true.");
                } else if (productStatus.equals(ISubscribeLogic.ORDER_STATUS_UNSUBSCRIBED)) {
                    unsubscribe = false;
                    Logger.d(TAG, "this is unsubscribe product, unsubscribe is forbidden, set unsubscribe = false.");
                } else {
                    unsubscribe = true;
                    Logger.d(TAG, "this is otherwise productStatus, unsubscribe is useful, set unsubscribe = true.");
                }
            } else {
                Logger.d(TAG, "Product status is empty, it is otherwise case.");
                unsubscribe = false;
            }
        }

        return unsubscribe;
    }

    /**
     * Opens the purchase dialog for a row, passing the original price divided by currencyRate and
     * the full ContractAllInfo as JSON. The two branches differ only in the last argument: 0 when
     * the sub mode config equals SUB_MODE_TYPE_DIRECT, 1 otherwise. A null product does nothing.
     */
    private void doSubscribe(ContractBasicInfo product, ContractAllInfo contractAllInfo) {

        String proId;
        String contentId;
        String priceText;
        String contractAllInfoJson;

        if (null != product) {

            String subMode = (String) ConfigCenterWrapper.getInstance().get("cfg_top_svod_sub_mode");
            Logger.d(TAG, "subscribe subMode : " + subMode);

            if (SUB_MODE_TYPE_DIRECT.equals(subMode)) {
                proId = product.getContractID();

                contentId = "";
                double originalPrice = Double.parseDouble(product.getOriginalPrice());
                double price = originalPrice / currencyRate;
                priceText = "" + price;

                String productName = product.getContractName();

                if (subscribeDialogView != null) {
                    subscribeDialogView.destroy();
                }
                Gson gson = new Gson();
                contractAllInfoJson = gson.toJson(contractAllInfo);
                subscribeDialogView = new SubscribeDialogView((Activity) getBaseContext(), proId, contentId, priceText, productName, contractAllInfoJson, 0);

                subscribeDialogView.getView();
                subscribeDialogView.onFetchData();

            } else {

                proId = product.getContractID();

                contentId = "";
                double originalPrice = Double.parseDouble(product.getOriginalPrice());
                double price = originalPrice / currencyRate;
                priceText = "" + price;

                String productName = product.getContractName();

                if (subscribeDialogView != null) {
                    subscribeDialogView.destroy();
                }
                Gson gson = new Gson();
                contractAllInfoJson = gson.toJson(contractAllInfo);
                subscribeDialogView = new SubscribeDialogView((Activity) getBaseContext(), proId, contentId, priceText, productName, contractAllInfoJson, 1);

                subscribeDialogView.getView();
                subscribeDialogView.onFetchData();
            }
        }
    }

    /**
     * Opens the dialog in cancel mode, with an empty content ID and price. Returns early when
     * either argument is null, or when an order is cached and its ID differs from the tapped
     * contract ID. With no cached order it goes ahead.
     */
    private void doUnsubscribe(ContractBasicInfo product, ContractAllInfo contractAllInfo) {

        String contractAllInfoJson;
        String proId;

        if (product == null || contractAllInfo == null) {
            Logger.d(TAG, "input product is empty, return.");
            return;
        }

        Order subscribedVipProduct = SubscribeLogicCenter.getInstance().getSubscribeLogic().getSubscribedProduct();

        if (subscribedVipProduct != null) {
            if (!subscribedVipProduct.getId().equals(product.getContractID())) {
                // 如果当前已订购的不等于点击取消的商品，则返回
                Logger.d(TAG, "select unsubscribe product is diff from current subscribed, return.");
                return;
            }
        }

        Gson gson = new Gson();
        contractAllInfoJson = gson.toJson(contractAllInfo);
        proId = product.getContractID();

        // Mode 2 is the unsubscribe variant; content ID and price are passed empty.
        subscribeDialogView = new SubscribeDialogView((Activity) getBaseContext(), proId, "", "", subscribeProductName, contractAllInfoJson, 2);

        subscribeDialogView.getView();
        subscribeDialogView.onFetchData();
    }

    @Override
    protected void handlerLogicMessage(Message msg) {
        super.handlerLogicMessage(msg);

        // Results from the subscribe logic. Failure and exception cases show the retry panel and
        // set isSubscribeException so that rows disable their buttons, while success cases refetch
        // orders or redraw.
        switch (msg.what) {
            // 订单状态查询结果，-1 时显示重试界面
            case 1: {
                // Message 1 carries the int result of getOrderStatus, which the retry button
                // starts: -1 keeps the retry panel, and any other value requests orders, whose
                // arrival redraws the screen.
                ResultData resultData = (ResultData) msg.obj;

                if ((int) resultData.getData() == -1) {
                    showRefreshView();
                    isSubscribeException = true;
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    SubscribeLogicCenter.getInstance().getSubscribeLogic().getOrderByPay();
                }

            }
            break;

            // 订购成功
            case ISubscribeLogic.MESSAGE_SUBSCRIBE_ORDER_PRODUCT_SUCCESS:
                handlerOrderProductSuccess(msg);
                break;

            // 订购失败
            case ISubscribeLogic.MESSAGE_SUBSCRIBE_ORDER_PRODUCT_FAILED: {
                Logger.d(TAG, "Order product failed!");
                dismissProgressDialog();
                ResultData rd = (ResultData) msg.obj;
                String extInfoError = (String) rd.getData();

                // A881 时显示刷新按钮
                if (ISubscribeLogic.SUBSCRIBE_CONTINUE_PAY_RESULT_CODE.equals(extInfoError)) {
                    showRefreshView();
                    isSubscribeException = true;
                } else {
                    showCommonUser();
                    isSubscribeException = false;
                }

                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }

                sendBuyVipEvent(false, msg);
            }
            break;

            // 订购异常
            case ISubscribeLogic.MESSAGE_SUBSCRIBE_ORDER_PRODUCT_EXCEPTION: {
                showRefreshView();
                isSubscribeException = true;
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
            break;

            // 获取订单成功
            case ISubscribeLogic.MESSAGE_SUBSCRIBE_ORDER_PRODUCT_ALREADY_SUCCESS: {
                // Same redraw as after a purchase; closing the paying state with success true
                // makes refreshPayingLayout request orders once more.
                subscribedProduct = SubscribeLogicCenter.getInstance().getSubscribeLogic().getSubscribedProduct();

                refreshVipInfo();
                refreshPayingLayout(false, true, null);
            }
            break;

            // After a cancel attempt, successful or not, orders are requested again so that the
            // header and buttons follow the server state, and a cancel statistics event is sent.
            case ISubscribeLogic.MESSAGE_SUBSCRIBE_UNSUBSCRIBE_PRODUCT_SUCCESS: {
                Logger.d(TAG, "Unsubscribe product success, start getOrdersByPay.");

                // 再次请求订单信息，刷新界面
                SubscribeLogicCenter.getInstance().getSubscribeLogic().getOrderByPay();
                sendCancelVipEvent(true, msg);
            }
            break;

            case ISubscribeLogic.MESSAGE_SUBSCRIBE_UNSUBSCRIBE_PRODUCT_FAILED: {

                Logger.d(TAG, "Unsubscribe product failed, start getOrdersByPay.");

                // 交易打点，再次请求订单信息，刷新界面
                SubscribeLogicCenter.getInstance().getSubscribeLogic().getOrderByPay();
                sendCancelVipEvent(false, msg);
            }
            break;
        }
    }

    /**
     * Sends a purchase statistics event for selectedProduct. On failure, the message data is read
     * as the error code string. On success it is read as a GetOrderStatusResponse whose result
     * code is used, and nothing is sent if any part is null. Source is play only when the screen
     * was opened with from set to play, otherwise other.
     */
    private void sendBuyVipEvent(boolean isSuccess, Message msg) {
        Logger.d(TAG, "sendBuyVipEvent start.");

        if (selectedProduct == null) {
            Logger.d(TAG, "selected product is empty, return.");
        } else {

            String code;
            if (!isSuccess) {
                ResultData resultData = (ResultData) msg.obj;
                code = (String) resultData.getData();

                PackagePurchaseEvent packagePurchaseEvent = new PackagePurchaseEvent();

                packagePurchaseEvent.setTableName(selectedProduct.getContractID());
                packagePurchaseEvent.setUserType("subscriber");
                packagePurchaseEvent.setErrorCodes(code);

                packagePurchaseEvent.setSource("play".equals(from)
                                ? from : "other");
                packagePurchaseEvent.setPackageName(selectedProduct.getContractName());
                packagePurchaseEvent.setMovieName(StringUtil.isEmpty(playName) ? "" : playName);
                packagePurchaseEvent.setMovieType(StringUtil.isEmpty(playType) ? "" : playType);

                StatManager.getInstance().sendEvent(packagePurchaseEvent);
            } else {
                ResultData resultData = (ResultData) msg.obj;

                if (resultData != null) {
                    GetOrderStatusResponse data = (GetOrderStatusResponse) resultData.getData();
                    if (data != null) {
                        Result result = data.getResult();
                        if (result != null) {
                            PackagePurchaseEvent packagePurchaseEvent = new PackagePurchaseEvent();

                            packagePurchaseEvent.setTableName(selectedProduct.getContractID());
                            packagePurchaseEvent.setUserType("subscriber");
                            packagePurchaseEvent.setErrorCodes(result.getCode());
                            packagePurchaseEvent.setSource("play".equals(from)
                                    ? from : "other");
                            packagePurchaseEvent.setPackageName(selectedProduct.getContractName());
                            packagePurchaseEvent.setMovieName(StringUtil.isEmpty(playName) ? "" : playName);
                            packagePurchaseEvent.setMovieType(StringUtil.isEmpty(playType) ? "" : playType);

                            StatManager.getInstance().sendEvent(packagePurchaseEvent);
                        }
                    }
                }
            }
        }
    }

    /**
     * Sends a cancel statistics event for selectedProduct, with the message data read as an
     * OrderProductResponse; nothing is sent when the product, the data or its result is missing.
     */
    private void sendCancelVipEvent(boolean isSuccess, Message msg) {
        Logger.d(TAG, "sendCancelVipEvent start.");

        if (selectedProduct == null) {
            Logger.d(TAG, "selected product is empty, return.");
        } else {
            ResultData resultData = (ResultData) msg.obj;
            if (resultData != null) {
                OrderProductResponse data = (OrderProductResponse) resultData.getData();
                if (data != null) {
                    Result result = data.getResult();
                    if (result != null) {
                        PackageUnsubscribeEvent packageUnsubscribeEvent = new PackageUnsubscribeEvent();

                        packageUnsubscribeEvent.setUserType(BuypointUtil.getUserType());
                        packageUnsubscribeEvent.setErrorCodes(result.getCode());

                        packageUnsubscribeEvent.setPackageName(selectedProduct.getContractName());

                        StatManager.getInstance().sendEvent(packageUnsubscribeEvent);
                    }
                }
            }
        }
    }

    /**
     * Purchase success path: reloads the cached order, redraws, leaves the paying state, then
     * sends the purchase event. The message data must be a GetOrderStatusResponse with a result.
     */
    private void handlerOrderProductSuccess(Message msg) {
        ResultData resultData = (ResultData) msg.obj;

        GetOrderStatusResponse data = (GetOrderStatusResponse) resultData.getData();

        Logger.d(TAG, "order product success , refresh vip info !");

        subscribedProduct = SubscribeLogicCenter.getInstance().getSubscribeLogic().getSubscribedProduct();

        refreshVipInfo();
        refreshPayingLayout(false, true, data.getResult().getCode());

        sendBuyVipEvent(true, msg);
    }

    /**
     * Replaces every header block with the retry panel. Callers set isSubscribeException
     * themselves, and the panel is hidden again by whichever status layout is shown next.
     */
    private void showRefreshView() {
        loginLayout.setVisibility(View.GONE);
        vipLoginLayout.setVisibility(View.GONE);
        renewalsVipLayout.setVisibility(View.GONE);
        experienceLayout.setVisibility(View.GONE);
        refreshLayout.setVisibility(View.VISIBLE);

        Logger.d(TAG, "showRefreshView");
    }

    /**
     * Enters or leaves the paying state. While paying, the circle dialog shows and vipParentLayout
     * is set to intercept touches, and leaving reverses both. In both cases rows are rebound so
     * their buttons follow isPaying. Leaving with success requests orders again.
     */
    private void refreshPayingLayout(boolean ispaying, boolean success, String payResultCode) {
        Logger.d(TAG, "refreshPayingLayout, isPaying = " + ispaying + ", isSuccess = " + success);

        isPaying = ispaying;
        if (ispaying) {
            showPayingDialog();
            vipParentLayout.setCanInterCept(true);
            adapter.notifyDataSetChanged();
        } else {
            hidePayingDialog();
            vipParentLayout.setCanInterCept(false);
            adapter.notifyDataSetChanged();
            //订购成功后重新拉取一下订单信息
            if (success) {
                SubscribeLogicCenter.getInstance().getSubscribeLogic().getOrderByPay();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_login: {
                showLoginDialog();
            }
            break;

            // 刷新按钮
            case R.id.refresh_btn: {
                // Retries the status query; its answer comes back as message 1 in
                // handlerLogicMessage.
                mSubscribeLogic.getOrderStatus();
                showProgressDialog();
            }
            break;

            case R.id.common_back_layout: {
                // Goes through the overridden finish, so a screen opened from boot opens the main
                // screen first.
                finish();
                break;
            }

            default:
                break;
        }
    }

    private void showLoginDialog() {
        LoginTool.getInstance().startLoginActivity("buy", "", "");
    }

    /**
     * Shown as non-cancelable, and a second show is skipped while it is visible; the back key in
     * onKeyDown dismisses it before it can finish the screen.
     */
    private void showProgressDialog() {
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    private void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Called after a successful product load to dismiss the spinner and reveal the content
     * container.
     */
    private void showDefaultView() {
        dismissProgressDialog();
        contentView.setVisibility(View.VISIBLE);
    }

    /**
     * Binds the rows of contractAllInfoList. Each bind computes price, flow, period and button
     * state again from the activity's shared fields, so a new adapter or notifyDataSetChanged is
     * how rows follow a state change.
     */
    private class MyAdapter extends BaseAdapter {

        private LayoutInflater mInflater;

        MyAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
        }

        public int getCount() {
            int count = contractAllInfoList.size();

            Logger.d(TAG, "the adapter count is " + count);
            return count;
        }

        public Object getItem(int position) {
            return contractAllInfoList.get(position);
        }

        public long getItemId(int position) {
            return 0;
        }

        @SuppressLint("SetTextI18n")
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            final ContractAllInfo product = contractAllInfoList.get(position);
            final ContractBasicInfo contractBasicInfo = product.getContractBasicInfo();

            // Views are inflated once per recycled row and cached in a ViewHolder tag; the bind
            // below sets most of them again because a recycled row keeps its previous state.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.vip_price_item, parent, false);
                holder.noVipProductType = convertView.findViewById(R.id.no_vip_product_type);
                holder.noVipProductPrice = convertView.findViewById(R.id.tv_product_price);
                holder.productPriceRl = convertView.findViewById(R.id.product_price_rl);
                holder.subscribeBtn = convertView.findViewById(R.id.product_subscribe_btn);
                holder.productTime = convertView.findViewById(R.id.tv_product_time);
                holder.productFlow = convertView.findViewById(R.id.tv_flow);
                holder.flowIcon = convertView.findViewById(R.id.flow_icon);
                holder.renewalsTV = convertView.findViewById(R.id.tv_renewals);
                holder.renewalsTVDown = convertView.findViewById(R.id.tv_renewals_down);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // price is a double, so 1000 with rate 100 shows as 10.0 and 999 with rate 100 shows
            // as 9.99.
            double originalPrice = Double.parseDouble(contractBasicInfo.getOriginalPrice());
            double price = originalPrice / currencyRate;
            String productName = contractBasicInfo.getContractName();
            // subscribeProductName is one field shared by all rows and is overwritten on every bind.
            subscribeProductName = productName;
            String productDesc = contractBasicInfo.getContractDesc();
            // amount, objectType, renewOption, cycleType and cycleCount all come from the
            // contract's extension fields; renewOption has to parse as an integer.
            String productAmount = contractBasicInfo.getExtensionFieldsInfo().get("amount");
            String productFlowType = contractBasicInfo.getExtensionFieldsInfo().get("objectType");

            // When the localized element's name or description is non-empty, it replaces the
            // contract's own value; the name also becomes subscribeProductName.
            IndividualInfoElement destIndividualInfoElement = getIndividualInfoElement(product);

            if (null != destIndividualInfoElement) {

                Map<String, String> extensionFieldsInfo = destIndividualInfoElement.getExtensionFieldsInfo();

                String name = extensionFieldsInfo.get("name");
                if (null != name && name.length() > 0) {
                    productName = name;
                    subscribeProductName = name;
                }

                String desc = extensionFieldsInfo.get("desc");
                if (null != desc && desc.length() > 0) {
                    productDesc = desc;
                }
            }

            // The flow amount is in MB: below 1024 it shows as MB, otherwise it is divided by 1024
            // with integer division, so 2048 shows 2GB and 1536 shows 1GB. The row shows the flow
            // text and icon only when both amount and objectType are present.
            if (!TextUtils.isEmpty(productAmount) && !TextUtils.isEmpty(productFlowType)) {
                holder.productFlow.setVisibility(View.VISIBLE);
                holder.flowIcon.setVisibility(View.VISIBLE);
                if (Integer.parseInt(productAmount) < 1024) {
                    holder.productFlow.setText(productAmount + "MB");
                } else if (Integer.parseInt(productAmount) >= 1024) {
                    holder.productFlow.setText(Integer.parseInt(productAmount) / 1024 + "GB");
                }

                if (PRODUCT_FLOW_TYPE_DIRECTIONAL.equals(productFlowType)) {
                    holder.flowIcon.setImageDrawable(getResources().getDrawable(R.mipmap.directional_flow));
                } else if (PRODUCT_FLOW_TYPE_GENERAL.equals(productFlowType)) {
                    holder.flowIcon.setImageDrawable(getResources().getDrawable(R.mipmap.general_flow));
                }

            } else {
                holder.productFlow.setVisibility(View.GONE);
                holder.flowIcon.setVisibility(View.GONE);
            }

            String priceText = price + " " + currencyAlphCode;

            boolean isAutoRenew;
            // renewOption 0 marks a plain product; any other number marks it as auto-renewing.
            int autoRenew = Integer.parseInt(contractBasicInfo.getExtensionFieldsInfo().get("renewOption"));
            if (autoRenew == AUTO_RENEW_NOT) {
                isAutoRenew = false;
            } else {
                isAutoRenew = true;
            }

            if (isAutoRenew) {
                holder.noVipProductType.setText(productName);
                holder.noVipProductType.setClickable(false);
                // A name that fills three lines, or a product with a description, gets the arrow
                // icon through formatProductName and becomes tappable to open
                // ProductDetailActivity.
                if (holder.noVipProductType.getLineCount() == 3 || !TextUtils.isEmpty(productDesc)) {
                    formatProductName(holder.noVipProductType, productName);
                    holder.noVipProductType.setClickable(true);
                }
                // The available width is the screen width minus 135dp. If the auto-renewal label
                // plus the price, measured at 14dp, reaches that width, the label moves to the
                // renewalsTVDown variant.
                int maxTextWidth = ScreenUtils.getDisplayMetricsWidth() - DensityUtil.dip2px(VIPActivity.this, 120 + 15);
                String autoRenewal = getString(R.string.m_vip_detail_auto_renewal);
                float characterWidth = StaticClass.getCharacterWidth(autoRenewal + priceText, DensityUtil.dip2px(VIPActivity.this, 14));
                if (characterWidth >= maxTextWidth) {
                    holder.renewalsTV.setVisibility(View.GONE);
                    holder.renewalsTVDown.setVisibility(View.VISIBLE);
                } else {
                    holder.renewalsTV.setVisibility(View.VISIBLE);
                    holder.renewalsTVDown.setVisibility(View.GONE);
                }
            } else {
                holder.noVipProductType.setText(productName);
                holder.noVipProductType.setClickable(false);
                if (holder.noVipProductType.getLineCount() == 3 || !TextUtils.isEmpty(productDesc)) {
                    formatProductName(holder.noVipProductType, productName);
                    holder.noVipProductType.setClickable(true);
                }
                holder.renewalsTV.setVisibility(View.GONE);
                holder.renewalsTVDown.setVisibility(View.GONE);
            }

            // NOT_SHOW_PRICE overrides the price: auto-renew rows show the auto-renewal label in
            // color c6, and plain rows hide the price block. Without it the price and currency are
            // shown.
            if (isAutoRenew && !TextUtils.isEmpty(notShowPrice) && NOT_SHOW_PRICE.equals(notShowPrice)) {
                holder.productPriceRl.setVisibility(View.VISIBLE);
                holder.renewalsTV.setVisibility(View.GONE);
                holder.noVipProductPrice.setText(getResources().getString(R.string.m_vip_status_autorenewal));
                holder.noVipProductPrice.setTextColor(SkinCompatResources.getColor(VIPActivity.this, R.color.c6));
            } else if (!isAutoRenew && !TextUtils.isEmpty(notShowPrice) && NOT_SHOW_PRICE.equals(notShowPrice)) {
                holder.productPriceRl.setVisibility(View.GONE);
            } else {
                holder.productPriceRl.setVisibility(View.VISIBLE);
                holder.noVipProductPrice.setText(priceText);
            }

            // cycleType chooses the unit word and cycleCount is written before it: type 1 with
            // count 3 gives 3 followed by the month string. An unknown type leaves the time text
            // unchanged.
            String cycleType = contractBasicInfo.getExtensionFieldsInfo().get("cycleType");
            String cycleCount = contractBasicInfo.getExtensionFieldsInfo().get("cycleCount");

            String unit = getProductTimeUnit(cycleType);

            if (!StringUtil.isEmpty(unit)) {
                holder.productTime.setText(cycleCount + " " + unit);
            }

            // Read after setting so that the detail screen receives the same period text the row
            // shows.
            final String periodText = (String) holder.productTime.getText();

            // The detail screen receives the full product as JSON, the period text and the
            // exception flag as it is at tap time.
            holder.noVipProductType.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getBaseContext(), ProductDetailActivity.class);
                    Gson gson = new Gson();
                    String jsonText = gson.toJson(product);
                    Bundle bundle = new Bundle();
                    bundle.putString("contractBasicInfo", jsonText);
                    bundle.putString("periodText", periodText);
                    bundle.putBoolean("isSubscribeException", isSubscribeException);
                    intent.putExtras(bundle);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            });

            // The button is disabled while paying or after an exception. Users who are logged out,
            // non-VIP or on an experience product get an enabled subscribe button, and so does
            // every row when the cached order is unsubscribed. With no cached order every row
            // shows a disabled subscribe button. Otherwise only the subscribed product's row is
            // active, showing unsubscribe when allowed and a disabled subscribed label when not.
            if (!isPaying && !isSubscribeException) {
                if (isUserLogin() && SubscribeUtils.isVipUser()) {
                    if (SubscribeUtils.isExperienceProduct()) {
                        showSubscribeBtn(holder.subscribeBtn, true);
                    } else {
                        Order subscribedVipProduct = SubscribeLogicCenter.getInstance().getSubscribeLogic().getSubscribedProduct();

                        if (subscribedVipProduct != null) {
                            String status = subscribedVipProduct.getStatus();

                            if (!TextUtils.isEmpty(status) && ISubscribeLogic.ORDER_STATUS_UNSUBSCRIBED.equals(status)) {
                                showSubscribeBtn(holder.subscribeBtn, true);
                            } else {
                                boolean hasSubscribed = subscribedVipProduct.getId().equals(contractBasicInfo.getContractID());
                                if (hasSubscribed) {
                                    if (mShowUnsubscribe && isUnsubscribe()) {
                                        showUnsubscribeBtn(holder.subscribeBtn);
                                    } else {
                                        showSubscribedBtn(holder.subscribeBtn);
                                    }
                                } else {
                                    showSubscribeBtn(holder.subscribeBtn, false);
                                }
                            }
                        } else {
                            showSubscribeBtn(holder.subscribeBtn, false);
                        }
                    }
                } else {
                    showSubscribeBtn(holder.subscribeBtn, true);
                }
            } else {
                holder.subscribeBtn.setEnabled(false);
            }

            // Login is checked again at tap time. The tapped contract becomes selectedProduct for
            // later statistics, and isUnsubscribe on the cached order chooses between the cancel
            // and purchase dialogs; doUnsubscribe ignores the tap when this row is not the
            // subscribed product.
            holder.subscribeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (LoginTool.getInstance().checkLogin()) {
                        selectedProduct = contractBasicInfo;
                        if (isUnsubscribe()) {
                            Logger.d(TAG, "this case is unsubscribe.");
                            doUnsubscribe(selectedProduct, product);
                        } else {
                            Logger.d(TAG, "this case is subscribe.");
                            doSubscribe(selectedProduct, product);
                        }
                    } else {
                        showLoginDialog();
                    }
                }
            });

            return convertView;
        }

        /**
         * Maps cycleType codes to unit strings: 1 and 2 month, 5 and 6 week, 3 and 4 day. Anything
         * else gives an empty string, which leaves the period text unset.
         */
        private String getProductTimeUnit(String type) {
            String unit;
            switch (type) {
                case "1":
                case "2":
                    unit = getString(R.string.m_vip_detail_peroid_month);
                    break;

                case "5":
                case "6":
                    unit = getString(R.string.m_vip_detail_peroid_week);
                    break;

                case "3":
                case "4":
                    unit = getString(R.string.m_vip_detail_peroid_day);
                    break;

                default:
                    unit = "";
                    break;
            }
            return unit;
        }

        /**
         * Shared look for the subscribe label; the caller decides whether it can be tapped.
         */
        private void showSubscribeBtn(TextView subButton, boolean isEnabled) {
            subButton.setText(getResources().getText(R.string.m_subscribe));
            subButton.setTextColor(SkinCompatResources.getColor(VIPActivity.this,R.color.c20));
            subButton.setBackground(SkinCompatResources.getDrawable(VIPActivity.this,R.drawable.common_button_short_selector));
            subButton.setEnabled(isEnabled);
        }

        private void showSubscribedBtn(TextView subButton) {
            subButton.setText(getResources().getText(R.string.m_vip_detail_subscribed));
            subButton.setTextColor(SkinCompatResources.getColor(VIPActivity.this,R.color.c16));
            subButton.setBackground(getResources().getDrawable(R.drawable.prouduct_subscribed));
            subButton.setEnabled(false);
        }

        /**
         * Looks like the subscribed label but stays enabled, so a tap reaches the cancel dialog
         * through isUnsubscribe.
         */
        private void showUnsubscribeBtn(TextView subButton) {
            subButton.setText(getResources().getText(R.string.m_subscribed));
            subButton.setTextColor(SkinCompatResources.getColor(VIPActivity.this,R.color.c16));
            subButton.setBackground(getResources().getDrawable(R.drawable.prouduct_subscribed));
            subButton.setEnabled(true);
        }

        class ViewHolder {
            private TextView noVipProductType = null;
            private TextView noVipProductPrice = null;
            private TextView productTime = null;
            private TextView subscribeBtn = null;
            private TextView productFlow = null;
            private ImageView flowIcon = null;
            private TextView renewalsTV = null;
            private TextView renewalsTVDown = null;
            private RelativeLayout productPriceRl = null;
        }
    }

    /**
     * Image span drawn centered on the text line instead of resting on the baseline.
     */
    static class CenterAlignImageSpan extends ImageSpan {

        public CenterAlignImageSpan(Context context, Bitmap b) {
            super(context, b);
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top,
                         int y, int bottom, Paint paint) {
            Drawable b = getDrawable();
            Paint.FontMetricsInt fm = paint.getFontMetricsInt();
            // The text center is the average of baseline plus descent and baseline plus ascent,
            // and half the image height is subtracted. For y 100, ascent -30 and descent 8 this
            // gives (108+70)/2 = 89, so a 20 pixel tall image is drawn from 79.
            int transY = (y + fm.descent + y + fm.ascent) / 2 - b.getBounds().bottom / 2;

            canvas.save();
            canvas.translate(x, transY);
            b.draw(canvas);
            canvas.restore();
        }
    }

    /**
     * Cycle flags set by initListVipInfo from the order's cycle unit; showAutoRenewalLayout reads
     * them to choose the period unit.
     */
    boolean isMonthVip = false;

    boolean isDayVip = false;

    boolean isWeekVip = false;

    /**
     * True when the cached order's contState is 1; it selects the auto-renew header.
     */
    boolean isAutoRenewal = false;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean rst;
        // Back first closes a visible spinner and only finishes on a later press; the key is
        // consumed in both cases.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            } else {
                finish();
            }
            rst = true;
        } else {
            rst = super.onKeyDown(keyCode, event);
        }
        return rst;
    }

    @Override
    public void finish() {
        // A screen opened from boot opens PhoneMainActivity before it closes.
        if (fromBoot) {
            Intent intent = new Intent(this, PhoneMainActivity.class);
            startActivity(intent);
        }
        super.finish();
    }

    /**
     * Product list result, posted to the UI thread. Success reveals the content, while failure
     * only drops the spinner. Whenever the response has a list, free packages are removed, the
     * shared list is refilled, a new adapter is installed, and a logged-in user's orders are
     * requested so that buttons can reflect them.
     */
    private void doGetProductsByObjectCallback(final boolean success, final GetProductsByObjectIDResponse response) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (success) {
                    showDefaultView();
                } else {
                    dismissProgressDialog();
                }
                if (null != response && null != response.getContractAllInfoList()) {
                    // 过滤掉免费产品
                    List<ContractAllInfo> list = filterFreePackage(response.getContractAllInfoList());
                    contractAllInfoList.clear();
                    contractAllInfoList.addAll(list);
                    adapter = new MyAdapter(getBaseContext());
                    listView.setAdapter(adapter);

                    if (isUserLogin()) {
                        SubscribeLogicCenter.getInstance().getSubscribeLogic().getOrderByPay();
                        Logger.d(TAG, "getProductsByObjectCallback, getOrderByPay finish");
                    }
                }
            }
        });
    }

    /**
     * Callback handed to TopOrderManageController; it passes product list results on and handles
     * purchase results.
     */
    private TopOrderManagerCallback orderManagerCallback = new TopOrderManagerCallback() {

        public void getProductsByObjectCallback(final boolean success, String msg, final GetProductsByObjectIDResponse response) {
            doGetProductsByObjectCallback(success, response);
        }

        public void orderProductCallback(final boolean success, String msg, final OrderProductResponse response) {
            Logger.d(TAG, "orderProductCallback->success=" + success);
            // The statistics code defaults to 2 when no response arrives; otherwise the response's
            // result code is used.
            String code = "2";
            if (response != null) {
                code = response.getResult().getCode();
            }
            final String finalCode = code;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showSubscribeResultDialog(success, response);
                    String payResultCode = "";
                    if (response != null) {
                        payResultCode = response.getPayResultCode();
                    }
                    refreshPayingLayout(false, success, payResultCode);
                }
            });

            // The statistics event is built on the callback's own thread, outside the UI runnable,
            // and reads the selectedProduct set by the last button tap.
            PackagePurchaseEvent packagePurchaseEvent = new PackagePurchaseEvent();

            packagePurchaseEvent.setTableName(selectedProduct.getContractID());
            packagePurchaseEvent.setUserType("subscriber");
            packagePurchaseEvent.setSource("play".equals(from)
                    ? from : "other");
            packagePurchaseEvent.setErrorCodes(finalCode);
            packagePurchaseEvent.setPackageName(selectedProduct.getContractName());
            packagePurchaseEvent.setMovieName(StringUtil.isEmpty(playName) ? "" : playName);
            packagePurchaseEvent.setMovieType(StringUtil.isEmpty(playType) ? "" : playType);

            StatManager.getInstance().sendEvent(packagePurchaseEvent);
        }

    };

    /**
     * The controller is created once and reused. The request asks for the products bound to the
     * object ID and type that LoginConfig gives for the SVOD package type.
     */
    private void getVipPackage() {
        if (orderManageController == null) {
            orderManageController = new TopOrderManageController(this, orderManagerCallback);
        }
        GetProductsByObjectIDRequest request = new GetProductsByObjectIDRequest();
        request.setObjectId(LoginConfig.getInstance().getObjectIdByPackageType("SVOD"));
        request.setObjectType(LoginConfig.getInstance().getObjectTypeByPackageType("SVOD"));

        orderManageController.getProductsByObjectID(request);
    }

    /**
     * The dialog is created once and reused; a result code is passed to it only on failure when a
     * response exists.
     */
    private void showSubscribeResultDialog(boolean success, OrderProductResponse response) {
        if (subscribeResultDialog == null) {
            subscribeResultDialog = new SubscribeResultDialog(getBaseContext(), R.style.Dialog);
        }
        subscribeResultDialog.setSuccess(success);
        if (!success && response != null) {
            String payResultCode = response.getPayResultCode();
            subscribeResultDialog.setResultCode(payResultCode);
        }
        subscribeResultDialog.show();
    }

    /**
     * Keeps products whose productMarketType is neither 1 nor 2, in their original order; entries
     * without basic info or extension fields are kept too. For types 0, 1, 2 and a missing key,
     * the first and last entries stay.
     */
    private List<ContractAllInfo> filterFreePackage(List<ContractAllInfo> contractAllInfos) {
        List<ContractAllInfo> paidList = new ArrayList<>();
        for (ContractAllInfo info : contractAllInfos) {
            boolean isFree = false;
            ContractBasicInfo contractBasicInfo = info.getContractBasicInfo();
            if (contractBasicInfo != null) {
                Map<String, String> map = contractBasicInfo.getExtensionFieldsInfo();
                if (map != null && ("1".equals(map.get("productMarketType")) ||
                        "2".equals(map.get("productMarketType")))) {
                    isFree = true;
                }
            }
            if (!isFree) {
                paidList.add(info);
            }
        }
        return paidList;
    }

    /**
     * The paying dialog is created once, on first use. Its no-response listener replaces the
     * header layouts with the retry panel.
     */
    private void showPayingDialog() {
        if (payingDialog == null) {
            payingDialog = new LoadingCircleProgressDialog(getActivity());
            payingDialog.setIsPurchaseDialog(true);

            payingDialog.setPurchaseListener(new LoadingCircleProgressDialog.PurchaseListener() {
                public void purchaseNoResponse() {
                    Logger.d(TAG, "common subscribe, no response!");

                    loginLayout.setVisibility(View.GONE);
                    vipLoginLayout.setVisibility(View.GONE);
                    renewalsVipLayout.setVisibility(View.GONE);
                    refreshLayout.setVisibility(View.VISIBLE);
                }
            });
        }
        if (!payingDialog.isShowing()) {
            payingDialog.show();
        }
    }

    /**
     * The purchase timer animation is stopped before the dialog is dismissed.
     */
    private void hidePayingDialog() {
        if (payingDialog != null && payingDialog.isShowing()) {
            payingDialog.endPurchaseTimerAnimator();
            payingDialog.dismiss();
        }
    }

    /**
     * Fits the name into two lines and appends a centered icon. Line width is the screen minus
     * 52dp, with text measured at 16dp. If the name plus arrow is wider than two lines, characters
     * are removed until the name plus '... ＞' fits. Then four more are removed and '...' is
     * appended.
     */
    private void formatProductName(TextView textView, String productName) {
        int maxTextWidth = ScreenUtils.getDisplayMetricsWidth() - DensityUtil.dip2px(this, 52);
        String name = productName;
        float characterWidth = StaticClass.getCharacterWidth(name + " ＞", DensityUtil.dip2px(this, 16));
        if (characterWidth > maxTextWidth * 2) {
            name = name.substring(0, name.length() - 1);
            characterWidth = StaticClass.getCharacterWidth(name + "... ＞", DensityUtil.dip2px(this, 16));
            while (characterWidth > maxTextWidth * 2) {
                name = name.substring(0, name.length() - 1);
                characterWidth = StaticClass.getCharacterWidth(name + "... ＞", DensityUtil.dip2px(this, 16));
            }
            name = name.substring(0, name.length() - 4);
            name = name + "...";
        }

        Bitmap bitmap =null;
        if (AppUtils.isTelnorDarkSkin()){
             bitmap = BitmapFactory.decodeResource(this.getResources(), R.mipmap.vip_productdetails_telonr_dark);
        }else {
            bitmap = BitmapFactory.decodeResource(this.getResources(), R.mipmap.vip_productdetails);
        }


        ImageSpan imgSpan = new CenterAlignImageSpan(this, bitmap);
        // Two spaces separate the name from the icon, and the span covers only the last three
        // characters, img, which the bitmap replaces.
        name += "  img";
        SpannableString spanString = new SpannableString(name);
        spanString.setSpan(imgSpan, name.length() - 3, name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spanString);
    }

}
