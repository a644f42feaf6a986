// Stand-in for skin-support (not served): the app's own colour or drawable.
package skin.support.content.res;

import android.content.Context;
import android.graphics.drawable.Drawable;

public final class SkinCompatResources {
    private SkinCompatResources() {
    }

    public static int getColor(Context context, int resId) {
        return context.getColor(resId);
    }

    public static Drawable getDrawable(Context context, int resId) {
        return context.getDrawable(resId);
    }
}
