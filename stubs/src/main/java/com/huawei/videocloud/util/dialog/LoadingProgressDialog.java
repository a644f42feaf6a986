// Stand-in for the host's loading dialog: a plain dialog.
package com.huawei.videocloud.util.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

public class LoadingProgressDialog extends Dialog {
    public LoadingProgressDialog(Context context) {
        super(context);
        setContentView(new ProgressBar(context));
    }
}
