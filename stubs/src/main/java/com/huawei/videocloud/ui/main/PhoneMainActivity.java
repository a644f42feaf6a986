// Stand-in for the host's main screen: a plain screen.
package com.huawei.videocloud.ui.main;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class PhoneMainActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText("Main");
        setContentView(text);
    }
}
