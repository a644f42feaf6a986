// Stand-in for the host's subscribe result dialog: a plain dialog.
package com.huawei.videocloud.ui.mine.subscribe.view;

import android.app.Dialog;
import android.content.Context;

public class SubscribeResultDialog extends Dialog {
    public SubscribeResultDialog(Context context, int theme) {
        super(context, theme);
    }

    public void setSuccess(boolean success) {
        setTitle(success ? "Success" : "Failed");
    }

    public void setResultCode(String resultCode) {
        setTitle("Failed " + resultCode);
    }
}
