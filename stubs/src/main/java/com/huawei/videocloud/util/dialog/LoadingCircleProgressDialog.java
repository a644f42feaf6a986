// Stand-in for the host's purchase progress dialog: a plain dialog.
package com.huawei.videocloud.util.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

public class LoadingCircleProgressDialog extends Dialog {
    private PurchaseListener purchaseListener;
    private boolean purchaseDialog;

    public interface PurchaseListener {
        void purchaseNoResponse();
    }

    public LoadingCircleProgressDialog(Context context) {
        super(context);
        setContentView(new ProgressBar(context));
    }

    public void setPurchaseListener(PurchaseListener listener) {
        this.purchaseListener = listener;
    }

    public void setIsPurchaseDialog(boolean purchaseDialog) {
        this.purchaseDialog = purchaseDialog;
    }

    public void endPurchaseTimerAnimator() {
        purchaseDialog = false;
    }
}
