/*
 * Shows a short toast with the given text from any context through one static call.
 */
package com.seltezo.agentandroid;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
    public static void show(Context context,String content) {
        Toast.makeText(context, content, Toast.LENGTH_SHORT).show();
    }
}
