package com.velviria.common;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

public class Mraid{
    private Context context;
    private MraidListener mraidListener;

    public MraidListener getMraidListener() {
        return mraidListener;
    }

    public void setMraidListener(MraidListener mraidListener) {
        this.mraidListener = mraidListener;
    }

    /**
     * The context is kept only for starting the video activity in playVideo.
     */
    public Mraid(Context context){
        this.context = context;
    }

    public void parser(String url){
        // A URL without "://" gives a one-element array, and nothing happens.
        String [] mraidAry = url.split("://");

        if (mraidAry.length > 1)
        {
            String actionurl  = mraidAry[1];



            if(actionurl!= null && !"".equals(actionurl)) {
                // Only the part before "?" names the action, so "open?url=x" gives "open"; a value
                // with a path, such as "close/now", matches nothing and is ignored.
                String[] actionurlAry = actionurl.split("\\?");
                if(actionurlAry.length > 0) {
                    //사용자 command가 있는지 확인.
                    String actiontype = actionurlAry[0];
                    if (actiontype != null && !"".equals(actiontype)) {

                        if ("open".equals(actiontype)) {
                            //param 받기
                            Uri uri = Uri.parse(url);
                            String resultUrl = uri.getQueryParameter("url");
                            MzLog.d("resultUrl ::::: " + resultUrl);
                            if(getMraidListener()!=null) getMraidListener().open(resultUrl);
                        } else if ("close".equals(actiontype)) {
                            if(getMraidListener()!=null) getMraidListener().close();
                        } else if ("storePicture".equals(actiontype)) {
                            if(getMraidListener()!=null){
                                Uri uri = Uri.parse(url);
                                String resultUrl = uri.getQueryParameter("url");
                                getMraidListener().storePicture(resultUrl);
                            }

                        } else if ("playVideo".equals(actiontype)) {
                            if(getMraidListener()!=null){
                                Uri uri = Uri.parse(url);
                                String resultUrl = uri.getQueryParameter("url");
                                // The video viewer is started here before the listener is told, so
                                // both this class and the listener act on the same URL.
                                playVideo(resultUrl);
                                getMraidListener().playVideo(resultUrl);
                            }

                        } else if ("createCalendarEvent".equals(actiontype)) {
                            if(getMraidListener()!=null) getMraidListener().createCalendarEvent();
                        } else if ("unload".equals(actiontype)) {
                            if(getMraidListener()!=null) getMraidListener().unload();
                        }
                    }

                }
            }
        }
    }

    private void playVideo(String url) {


        try {
            Intent i = new Intent(Intent.ACTION_VIEW);
            Uri videoUri = Uri.parse(url);
            i.setDataAndType(videoUri, "video/*");
            context.startActivity(i);
        } catch (Exception e) {
            MzLog.e("playVideo : " + Log.getStackTraceString(e));
        }
    }

    public interface MraidListener{
        //mraid.open(url)
        void open(String url);

        //mraid.close()
        void close();

        //mraid.storePicture(url)
        void storePicture(String url);


        //mraid.playVideo(url)
        void playVideo(String url);

        //mraid.createCalendarEvent()
        void createCalendarEvent();

        //mraid.unload()
        void unload();
    }




}
