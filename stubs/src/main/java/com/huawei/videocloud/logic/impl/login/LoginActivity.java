// Stand-in for the host's login screen: a plain screen.
package com.huawei.videocloud.logic.impl.login;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class LoginActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText("Login");
        setContentView(text);
    }
}
