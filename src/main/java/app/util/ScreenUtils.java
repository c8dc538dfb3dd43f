/*
 * Reads the screen size in pixels and converts between dp and px using display density, taking
 * metrics from the given context or, when it is null, from Resources.getSystem(). The no-context
 * overloads pass null, and the pxToDp/dpToPx and pxToDp2/dpToPx2 pairs compute the same way.
 */
package app.util;

import android.content.Context;
import android.content.res.Resources;

public class ScreenUtils {
    private ScreenUtils() {
    }

    public static int getScreenHeight() {
        return getScreenHeight(null);
    }

    public static int getScreenWidth() {
        return getScreenWidth(null);
    }

    public static int pxToDp2(float pxValue) {
        return pxToDp2(null, pxValue);
    }

    public static int dpToPx2(float dpValue) {
        return dpToPx2(null, dpValue);
    }

    public static int getScreenHeight(Context context) {
        // A null context falls back to the system's display metrics rather than those of a
        // particular context.
        if (null == context) {
            return Resources.getSystem().getDisplayMetrics().heightPixels;
        } else {
            return context.getResources().getDisplayMetrics().heightPixels;
        }
    }

    public static int getScreenWidth(Context context) {
        if (null == context) {
            return Resources.getSystem().getDisplayMetrics().widthPixels;
        } else {
            return context.getResources().getDisplayMetrics().widthPixels;
        }
    }

    public static int pxToDp2(Context context, float pxValue) {
        final float scale = ((null == context) ? Resources.getSystem() : context.getResources()).getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds non-negative results to nearest; example: 100 px
        // at density 1.5 gives 66.67 + 0.5, so 67.
        return (int) (pxValue / scale + 0.5f);
    }

    public static int dpToPx2(Context context, float dpValue) {
        final float scale = ((null == context) ? Resources.getSystem() : context.getResources()).getDisplayMetrics().density;
        // Example: 10 dp at density 2.75 is 27.5, and adding 0.5 then truncating gives 28.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int dpToPx(float dpValue) {
        return dpToPx(null, dpValue);
    }

    /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
     */
    public static int pxToDp(float pxValue) {
        return pxToDp(null, pxValue);
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int dpToPx(Context context, float dpValue) {
        // Same arithmetic as dpToPx2.
        final float scale = ((null == context) ? Resources.getSystem() : context.getResources()).getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
     */
    public static int pxToDp(Context context, float pxValue) {
        final float scale = ((null == context) ? Resources.getSystem() : context.getResources()).getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }
}
