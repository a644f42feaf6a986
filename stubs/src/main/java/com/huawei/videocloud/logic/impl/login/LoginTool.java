// Stand-in for the host's sign-in: signed in while the session has a number; login opens a plain
// stand-in screen.
package com.huawei.videocloud.logic.impl.login;

import android.content.Intent;

import com.elrotec.framework.plugable.Logger;
import com.elrotec.framework.utils.StringUtil;
import com.huawei.videocloud.adapter.cache.SessionService;
import com.huawei.videocloud.ui.App;

public class LoginTool {
    private static final LoginTool INSTANCE = new LoginTool();

    public static LoginTool getInstance() {
        return INSTANCE;
    }

    public boolean checkLogin() {
        return !StringUtil.isEmpty(SessionService.getInstance().getUserIdValue());
    }

    public void startLoginActivity(String from, String name, String type) {
        Intent intent = new Intent(App.getContext(), LoginActivity.class);
        intent.putExtra("from", from);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        App.getContext().startActivity(intent);
    }

    public void getLoginParameters() {
        Logger.d("LoginTool", "getLoginParameters");
    }
}
