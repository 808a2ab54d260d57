/*
 * STAND-IN: the analytics SDK's status helper (com.dianxinos.DXStatService), which no registry serves. The app
 * appends what l(Context) returns to its storage error messages; here it tells the device's Android level and
 * the state of its shared storage.
 */
package com.dianxinos.DXStatService.a;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

public final class a_2 {
    private a_2() {
    }

    public static String l(Context context) {
        return "sdk=" + Build.VERSION.SDK_INT + ", storage=" + Environment.getExternalStorageState();
    }
}
