/*
 * Runs the host's side of the example under Robolectric with native graphics. Host settings from a
 * properties file go into the config center, the session user is set, and the subscribe service
 * found through the framework is asked to open the VIP screen. The activity start it records is
 * then built as a real ProxyContainerActivity and laid out at 720 by 1280. Its visible texts are
 * printed and its pixels are saved as a PNG.
 */
package com.huawei.odin.plugable.subscribe.example;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elrotec.framework.foundation.Framework;
import com.elrotec.plugable.api.subscribe.IServiceSubscribe;
import com.huawei.videocloud.adapter.cache.SessionService;
import com.huawei.videocloud.framework.pluginbase.view.ProxyContainerActivity;
import com.huawei.videocloud.framework.temp.ConfigCenterWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

import static org.robolectric.Shadows.shadowOf;

/**
 * Does the host's part: loads the host settings file named by -Dexample.host, signs its user in,
 * gets the subscribe service from the framework, opens the VIP screen, prints what it shows and
 * writes target/vip-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HostExample {
    @Test
    public void run() throws Exception {
        Properties host = new Properties();
        // System.getProperty returns null when -Dexample.host is not given, and the
        // FileInputStream constructor then throws NullPointerException before anything is loaded.
        try (InputStream in = new FileInputStream(System.getProperty("example.host"))) {
            host.load(in);
        }
        // Every key is copied as it stands, so the file must use the config center's own key
        // names; session_user is copied too and is also read again below for the session.
        for (String key : host.stringPropertyNames()) {
            ConfigCenterWrapper.getInstance().put(key, host.getProperty(key));
        }
        SessionService.getInstance().setUserIdValue(host.getProperty("session_user"));

        IServiceSubscribe service = (IServiceSubscribe) Framework.getInstance().findService("subscribe.IServiceSubscribe");
        service.startVipActivity("other");

        // Robolectric only records activity starts; this takes the next recorded intent, or null
        // if the service started nothing.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity screen = Robolectric.buildActivity(ProxyContainerActivity.class, started).setup().get();
        // Runs the work the new screen posted to the main looper before anything is measured or
        // read.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        View root = screen.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        printTexts(root);

        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/vip-screen.png");
        try (OutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality of 100 has no effect; the target directory must
            // already exist, because FileOutputStream does not create it.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen written to " + png.getPath());
    }

    private static void printTexts(View view) {
        // A hidden view ends the walk for its whole subtree, since isShown is false when the view
        // or any ancestor is not visible; empty texts are skipped and disabled views get a
        // (disabled) prefix.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println((view.isEnabled() ? "" : "(disabled) ") + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
