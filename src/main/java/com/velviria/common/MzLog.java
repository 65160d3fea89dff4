/*
 * Wraps android.util.Log so that every level prints only while ISLOG is true, under TAG. When
 * ISUPDATELOG is also set, each message is appended to the static LOG string as a numbered,
 * color-coded HTML line for on-screen display. DESTROY clears that buffer and its counter. The
 * flags are plain static fields with no synchronization, shared by all callers.
 */
package com.velviria.common;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

@SuppressWarnings("unused")
public class MzLog {

    public static boolean ISLOG = false;//테스트용 Crush로그 혹은 기본 로그 출력용

    public static boolean ISJAVALOG = false;//자바스크립트 로그 출력
    public static boolean ISUPDATELOG = false;//로그 화면업데이트용

    private static final boolean ISFILEPOSITION = false; //파일 포지션 활용
    public static final String TAG = "MZ_";
    private final static String JAVATAG = "MZ_";

    /**
     * Grows without limit until DESTROY is called.
     */
    public static String LOG = "";
    public static int LOGLINE = 0;

    public final static class ServerLogStyle{
        public final static String USED = "1";
        public final static String NOT_USED = "0";
    }

    public static final void e(String msg){
        if(ISLOG) {
            Log.e(TAG,msg);
            UPDATE(msg,"e");
        }
    }

    public static final void d(String msg){
        if(ISLOG) {
            Log.d(TAG,msg);
            UPDATE(msg,"d");
        }
    }

    public static final void i(String msg){
        if(ISLOG) {
            Log.i(TAG,msg);
            UPDATE(msg,"i");
        }
    }

    public static final void v(String msg){
        if(ISLOG) {
            Log.v(TAG,msg);
            UPDATE(msg,"v");
        }
    }

    public static final void w(String msg){
        if(ISLOG) {
            Log.w(TAG,msg);
            UPDATE(msg,"w");
        }
    }

    /**
     * Works the other way round from the rest: it prints only while ISLOG is false, and never adds
     * to LOG.
     */
    public static final void devLog(String msg){
        if(!ISLOG) {
            Log.v(TAG,msg);
        }

    }

    public static final void javascriptLog(String msg){
        // Needs both ISLOG and ISJAVALOG.
        if(ISLOG && ISJAVALOG ) {
            Log.d(TAG,"MANJS LOG : " + msg);
            UPDATE(msg,"javascriptLog");
        }
    }

    private static void UPDATE(String msg , String type){

        if(ISUPDATELOG){
            String color = "E57733";
            // Types not listed keep the default color.
            if( "e".equals(type)){
                color = "CD0000";
            }else if("d".equals(type)){
                color = "EF8B47";
            }else if("i".equals(type)){
                color = "aaaaaa";
            }else if("v".equals(type)){
                color = "dcdcdc";
            }else if("w".equals(type)){
                color= "E17878";
            }else if("devLog".equals(type)){
                color= "DA70D6";
            }else if("javascriptLog".equals(type)){
                color= "46D2D2";
            }

            LOGLINE++;
            // Each line is prefixed with its running number in white, for example "3. " for the
            // third message, before the colored text.
            LOG +=   "<font color='#FFFFFF'>" + LOGLINE + ". </font>"+"<font color='#"+color+"'>"+msg + "</font><br>";
        }

    }
    public static void DESTROY(){
        LOGLINE = 0;
        LOG="";
    }

    private static String buildLogInfo() {

        // Reads a fixed depth of the current stack, so the file, method and line it reports depend
        // on how many calls sit between the logging site and this method.
        StackTraceElement ste = Thread.currentThread().getStackTrace()[4];
        StringBuilder sb = new StringBuilder();
        sb.append("[ ");
        sb.append(ste.getFileName());
        sb.append(" / ");
        sb.append(ste.getMethodName());
        sb.append(" / ");
        sb.append(ste.getLineNumber());
        sb.append(" ] ");
        return sb.toString();
    }

    public static final void toast(Context context, String text){
        if(ISLOG){
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        }
    }

    public static final String getTime(){
        String time= "";
        if(ISLOG) {
            // Returns "" while logging is off, so callers get no timestamp then.
            time = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.getDefault()).format(new Date(System.currentTimeMillis()));
        }
        return time;
    }
}
