// Stand-in for the host's view utility.
package com.huawei.videocloud.framework.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import java.util.Locale;

public final class ViewUtils {
    private ViewUtils() {
    }

    public static void setImageAutoMirrored(ImageView imageView, boolean mirrored) {
        if (imageView != null && imageView.getDrawable() != null) {
            imageView.getDrawable().setAutoMirrored(mirrored);
        }
    }

    /** True while the device's layout direction is right to left. */
    public static boolean isNeedLTR() {
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
    }

    /** Gives the status-bar view the status bar's height. */
    public static void compatibleTranslucentStatus(View statusBar) {
        if (statusBar == null) {
            return;
        }
        Context context = statusBar.getContext();
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        int height = id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
        statusBar.getLayoutParams().height = height;
        statusBar.requestLayout();
    }
}
