/*
 * Decides whether the app is in the background by asking ActivityManager for running processes and
 * looking for one at foreground importance that lists this package, then logs the answer with a
 * caller-supplied tag.
 */
package com.velviria.common;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class MZUtils {

    /**
     * 앱이 foreground에 있지 않으면 true
     * @param context
     * @param type 호출 구분
     * @return
     */
    public static boolean isAppIsInBackground(Context context, String type) {
        // Starts as background, so a null process list or no matching foreground process leaves
        // the result true.
        boolean isInBackground = true;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningProcesses = am.getRunningAppProcesses();
        if (runningProcesses != null) {
            for (ActivityManager.RunningAppProcessInfo processInfo : runningProcesses) {
                if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                        && processInfo.pkgList != null) {
                    for (String activeProcess : processInfo.pkgList) {
                        // There is no break, so the scan finishes every package of every process,
                        // but any single match makes the result false.
                        if (context.getPackageName().equals(activeProcess)) {
                            isInBackground = false;
                        }
                    }
                }
            }
        }
        // The type argument only labels this log line and never affects the result.
        MzLog.d("isAppIsInBackground " + type + " : " + isInBackground);
        return isInBackground;
    }
}
