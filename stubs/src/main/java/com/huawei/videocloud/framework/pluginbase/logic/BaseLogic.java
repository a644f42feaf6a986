// Stand-in for the host framework: logic messages reach every live screen and view proxy on the
// main thread.
package com.huawei.videocloud.framework.pluginbase.logic;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.huawei.videocloud.framework.pluginbase.logic.fundation.ResultData;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseLogic implements ILogicBase {
    private static final List<Handler.Callback> RECEIVERS = new ArrayList<>();

    /** Screens and view proxies register while they are alive. */
    public static void addReceiver(Handler.Callback receiver) {
        RECEIVERS.add(receiver);
    }

    public static void removeReceiver(Handler.Callback receiver) {
        RECEIVERS.remove(receiver);
    }

    protected void sendMessage(int what, ResultData data) {
        sendMessageDelayed(what, data, 0);
    }

    protected void sendEmptyMessage(int what) {
        sendMessageDelayed(what, null, 0);
    }

    protected void sendMessageDelayed(final int what, final ResultData data, long delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                for (Handler.Callback receiver : new ArrayList<>(RECEIVERS)) {
                    receiver.handleMessage(Message.obtain(null, what, data));
                }
            }
        }, delayMillis);
    }
}
