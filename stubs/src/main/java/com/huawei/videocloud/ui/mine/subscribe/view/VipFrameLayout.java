// Stand-in for the host's widget: a FrameLayout that can keep touches from its children.
package com.huawei.videocloud.ui.mine.subscribe.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class VipFrameLayout extends FrameLayout {
    private boolean canInterCept;

    public VipFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCanInterCept(boolean canInterCept) {
        this.canInterCept = canInterCept;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return canInterCept || super.onInterceptTouchEvent(ev);
    }
}
