/*
 * Debounces actions: setDelayClick(Callable) runs the callable only while the shared flag is true.
 * It then clears the flag and posts runnable to set it back after 3000 ms, so calls made within
 * that window are dropped.
 */
package com.velviria.common;

import android.os.Handler;
import android.util.Log;

import java.util.concurrent.Callable;

public class MZBtnUtils {
    private static boolean isDelayClick = true;

    /**
     * Created when the class loads, so it posts to the Looper of the thread that loaded it.
     */
    static Handler handler = new Handler();

    static Runnable runnable = new Runnable() {
        @Override
        public void run() {
            setDelayClick(true);
        }
    };

    public static void setDelayClick(Callable<Boolean> fun){
        if(getIsDelayClick()){
            try {
                fun.call();
            } catch (Exception e) {
                MzLog.e("setDelayClick : " + Log.getStackTraceString(e));
            }


        }
        setDelayClick();

    }

    public static boolean getIsDelayClick() {
        return isDelayClick;
    }

    public static void setDelayClick(boolean isDelayClick) {
        MZBtnUtils.isDelayClick = isDelayClick;
    }

    public static void setDelayClick(){

        if(getIsDelayClick()) {
            setDelayClick(false);
            handler.postDelayed(runnable, 3000);
        }
    }
}
