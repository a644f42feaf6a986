/*
 * Answers subscription questions about the single order returned by the subscribe logic center and
 * converts the fixed-width "yyyyMMddHHmmss" timestamps the order carries. Current UTC time comes
 * from getSystemCurrentUtcTime, and the VIP, trial and remaining-day checks compare the order end
 * time against it. getIndividualInfoElement picks the display element of an account's individual
 * info whose language matches the app language. convertUtcToLocalDate shifts a UTC timestamp into
 * the zone that DateCalendarUtils reports, with a separate path for zones that use daylight
 * saving.
 */
package com.huawei.odin.plugable.subscribe.utils;

import android.text.TextUtils;

import com.huawei.odin.plugable.subscribe.logic.SubscribeLogicCenter;
import com.huawei.videocloud.ability.util.DateCalendarUtils;
import com.huawei.videocloud.framework.temp.ConfigCenterWrapper;
import com.huawei.videocloud.framework.utils.ArrayUtils;
import com.elrotec.framework.plugable.Logger;
import com.elrotec.plugable.api.videosdk.data.ContractAllInfo;
import com.elrotec.plugable.api.videosdk.data.IndividualInfo;
import com.elrotec.plugable.api.videosdk.data.IndividualInfoElement;
import com.elrotec.plugable.api.videosdk.data.Order;
import com.elrotec.plugable.api.videosdk.data.ReserveFields;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.apache.commons.lang3.time.DateFormatUtils;

public class SubscribeUtils {
    private static final String TAG = "SubscribeUtils";

    /**
     * 检测是否是VIP用户
     * @return boolean
     */
    public static boolean isVipUser() {
        // Only the end time decides the result; the status is read just for the log line.
        Order order = SubscribeLogicCenter.getInstance().getSubscribeLogic().getSubscribedProduct();
        if (null == order) {
            Logger.d(TAG, "order = null, return isVipUser false.");
            return false;
        }

        String endTime = order.getEndTime();
        String status = order.getStatus();

        Logger.d(TAG, "endTime = " + endTime + ", status = " + status);
        // A plain string comparison orders these timestamps correctly because both have fixed
        // width and run from year down to second, so the later instant compares greater.
        if (!TextUtils.isEmpty(endTime) && (endTime.compareTo(getSystemCurrentUtcTime()) > 0)) {
            Logger.d(TAG, "isVipUser = true.");
            return true;
        } else {
            Logger.d(TAG, "order is invalid, set isVipUser = false");
            return false;
        }
    }

    /**
     * 检测是否是体验产品
     * @return boolean
     */
    public static boolean isExperienceProduct() {
        Order order = SubscribeLogicCenter.getInstance().getSubscribeLogic().getSubscribedProduct();
        if (null == order) {
            return false;
        }
        String endTime = order.getEndTime();
        Logger.d(TAG, "endTime = " + endTime);

        // A trial product must also still be active, so an empty or past end time rejects it
        // before extInfo is examined.
        if ((TextUtils.isEmpty(endTime)) || (endTime.compareTo(getSystemCurrentUtcTime()) <= 0)) {
            return false;
        }

        Map<String, String> extInfo = order.getExtInfo();
        if ((null != extInfo) && (extInfo.containsKey("productMarketType"))) {
            String productMarketType = extInfo.get("productMarketType");
            Logger.d(TAG, "this order's productMarketType:" + productMarketType);
            // Only the market type value "2" counts as a trial; a missing extInfo, a missing key
            // or any other value returns false.
            if ("2".equals(productMarketType)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 获取订购的vip产品信息
     * @return Order 订购的vip产品信息
     */
    public static Order getSubscribedVipProduct() {
        return SubscribeLogicCenter.getInstance().getSubscribeLogic().getSubscribedProduct();
    }

    /**
     * 获取体验天数
     * @return int
     */
    public static int getExperienceDays() {
        Order order = SubscribeLogicCenter.getInstance().getSubscribeLogic().getSubscribedProduct();
        if (null == order) {
            return 0;
        }
        final String DATA_FORMAT = "yyyyMMddHHmmss";
        // No time zone is set here, but both strings are parsed with the same formatter, so the
        // zone mostly cancels out in the difference.
        SimpleDateFormat format = new SimpleDateFormat(DATA_FORMAT);
        int days = 0;
        String eTime = order.getEndTime();
        try {
            Date eDate = format.parse(eTime);
            Date curDate = format.parse(getSystemCurrentUtcTime());
            // Integer division truncates toward zero; 36 hours remaining gives 1 day, and an end
            // time already passed gives 0 or a negative count.
            days = (int) ((eDate.getTime() - curDate.getTime()) / (1000 * 60 * 60 * 24));//计算天数
            // A positive remainder shorter than a day would otherwise show 0 days, so 5 hours left
            // is reported as 1.
            if ((0 == days) && ((eDate.getTime() - curDate.getTime()) > 0)) {
                //eDate.getTime()大于curDate.getTime()，则认为days为1
                days = 1;
            }
        } catch (ParseException e) {
            // On a parse failure, days keeps its initial 0.
            Logger.e(TAG, "getExperienceDays:" + e.getMessage());
        }

        return days;
    }

    /**
     * C侧展示：选择individualInfoElement。
     *
     * @param contractAllInfo 开户的个人信息
     * @return individualInfoElement对象
     */
    public static IndividualInfoElement getIndividualInfoElement(final ContractAllInfo contractAllInfo) {
        IndividualInfoElement myIndividualInfoElement = null;
        // Assumes contractAllInfo itself is non-null; only its list is checked for emptiness.
        if (!ArrayUtils.isEmpty(contractAllInfo.getIndividualInfos())) {
            IndividualInfo destIndividualInfo = null;

            List<IndividualInfo> individualInfos = contractAllInfo.getIndividualInfos();
            for (IndividualInfo individualInfo : individualInfos) {
                // Takes the first info whose type is 2 and ignores any later ones.
                if ((2 == individualInfo.getInfoType())) {
                    destIndividualInfo = individualInfo;
                    break;
                }
            }
            if ((null == destIndividualInfo)
                || ArrayUtils.isEmpty(destIndividualInfo.getIndividualInfoElements())) {
                return myIndividualInfoElement;
            }
            List<IndividualInfoElement> individualInfoElements = destIndividualInfo.getIndividualInfoElements();
            IndividualInfoElement destIndividualInfoElement = null;
            for (IndividualInfoElement individualInfoElement : individualInfoElements) {
                ReserveFields reserveFields = individualInfoElement.getReserveFields();
                // The app language is read from the config center on every loop pass, and the
                // first element whose reserve1 equals it wins.
                String currentLanguage = (String) ConfigCenterWrapper.getInstance().get("cfg_app_system_lang");
                if ((reserveFields != null) && (reserveFields.getReserve1() != null)
                        && currentLanguage.equals(reserveFields.getReserve1())) {
                    destIndividualInfoElement = individualInfoElement;
                    break;
                }
            }
            // Stays null when no element matches the language.
            myIndividualInfoElement = destIndividualInfoElement;
        }
        return myIndividualInfoElement;
    }

    /**
     * 获取当前UTC时间
     *
     * @return 当前UTC时间字符串
     */
    public static String getSystemCurrentUtcTime() {
        String PATTERN = "yyyyMMddHHmmss";
        // formatUTC renders the current instant in UTC regardless of device zone, matching the
        // format the order end times use.
        String returnStr = DateFormatUtils.formatUTC(new Date(), PATTERN);
        Logger.d(TAG, "getSystemCurrentUtcTime：" + returnStr);
        return returnStr;
    }

    /**
     * UTC时间转成本地时区的时间
     *
     * @param time UTC时间
     * @return 本地时区的时间
     */
    public static String convertUtcToLocalDate(String time) {
        String resultDate = null;
        if (null == time) {
            return resultDate;
        }
        String id = DateCalendarUtils.getTimeZone();
        TimeZone timezone = TimeZone.getTimeZone(id);
        // Zones with daylight saving add the offsets by hand, while other zones go through
        // convertUtcToLocal.
        if (timezone.useDaylightTime()) {
            //夏令时时区处理
            SimpleDateFormat format = getStandFormat();
            try {
                Date date = format.parse(time);
                // The formatter is pinned to GMT, so shifting the instant by the raw offset makes
                // it print as local wall-clock time; a UTC time ending 100000 with a +1 hour
                // offset prints ending 110000.
                long resultTime = date.getTime() + timezone.getRawOffset();
                // The DST check uses the original UTC instant, and the DST saving is added only
                // when that instant falls inside daylight time.
                if (DateCalendarUtils.isInDST(date)) {
                    resultTime = resultTime + timezone.getDSTSavings();
                    resultDate = format.format(resultTime);
                    return resultDate;
                }
                resultDate = format.format(resultTime);
            } catch (ParseException e) {
                // A parse failure leaves resultDate null.
                Logger.e(TAG, "convertUtcToLocalDate：" + e.toString());
            }
        } else {
            resultDate = convertUtcToLocal(time, timezone);
        }
        return resultDate;
    }

    /**
     * Parses srcTime as GMT to get an absolute instant, then formats that instant in the target
     * zone, letting the zone apply its own offset.
     */
    private static String convertUtcToLocal(String srcTime, TimeZone timezone) {
        long resultTime = 0;
        SimpleDateFormat format = getStandFormat();
        try {
            final String ZONE_STR_GMT = "GMT00:00";
            format.setTimeZone(TimeZone.getTimeZone(ZONE_STR_GMT));
            if (null != srcTime) {
                resultTime = format.parse(srcTime).getTime();
            }
        } catch (ParseException e) {
            Logger.e(TAG, "convertUtcToLocal：" + e.toString());
            // Returns null on bad input; a null srcTime instead leaves resultTime at 0, the epoch.
            return null;
        }

        format.setTimeZone(timezone);
        return format.format(resultTime);
    }

    /**
     * Builds a new formatter on every call, so callers never share one SimpleDateFormat instance.
     */
    private static SimpleDateFormat getStandFormat() {
        final String ZONE_STR_GMT = "GMT00:00";
        final String PATTERN = "yyyyMMddHHmmss";
        SimpleDateFormat format = new SimpleDateFormat(PATTERN);
        // An ID that TimeZone does not recognise falls back to GMT, so this formatter always works
        // in GMT.
        format.setTimeZone(TimeZone.getTimeZone(ZONE_STR_GMT));
        return format;
    }
}
