// Stand-in for the host's broadcasts: in-process, like a local broadcast manager; receivers get
// each intent on the main thread.
package com.huawei.videocloud.ability.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import java.util.LinkedHashMap;
import java.util.Map;

public final class BroadcastManagerUtil {
    private static final Map<BroadcastReceiver, IntentFilter> RECEIVERS = new LinkedHashMap<>();

    private BroadcastManagerUtil() {
    }

    public static void registerReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        RECEIVERS.put(receiver, filter);
    }

    public static void unregisterReceiver(Context context, BroadcastReceiver receiver) {
        RECEIVERS.remove(receiver);
    }

    public static void sendBroadcast(final Context context, final Intent intent) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (Map.Entry<BroadcastReceiver, IntentFilter> entry : new LinkedHashMap<>(RECEIVERS).entrySet()) {
                    if (RECEIVERS.containsKey(entry.getKey()) && entry.getValue().matchAction(intent.getAction())) {
                        entry.getKey().onReceive(context, intent);
                    }
                }
            }
        });
    }
}
