// Stand-in for the host's text utility: the width of a text at a size.
package com.huawei.videocloud.util;

import android.graphics.Paint;

public final class StaticClass {
    private StaticClass() {
    }

    public static float getCharacterWidth(String text, float textSize) {
        Paint paint = new Paint();
        paint.setTextSize(textSize);
        return paint.measureText(text);
    }
}
