/*
 * Reports how much of a view is on screen to a MraidScrollListener, driven by scroll events from
 * the view's ViewTreeObserver. request stores the view, runs one check at once and attaches the
 * scroll listener a single time; destroy detaches it. Each check computes the visible percent from
 * the view's global visible rectangle. A status string makes visible and hide fire only on a
 * change, while percent fires whenever the number changes. App background, or lost window focus
 * passed in through onWindowFocusChanged, counts as hidden.
 */
package com.velviria.common;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

public class MraidScrollcheck {
    private Context ctx;

    /**
     * Threshold for visible; at 0, any measured percent, even 0, counts as visible once the view
     * passes the visibility checks.
     */
    private long impressionCheckPercent = 0; //default setting
    private boolean isStart = false;         //check start

    private View checkView;                  //rootview or card의 parent
    /**
     * -1 means no percent has been reported since the last hide, so the next measured value always
     * triggers percent.
     */
    private int oldPercent = -1;             //check view old percent;

    private ViewTreeObserver viewTreeObserver;        //create observer
    private ViewTreeObserver.OnScrollChangedListener onScrollChangedListener;

    public MraidScrollcheck(Context ctx){
        this.ctx = ctx;
        MzLog.d("MraidScrollcheck init");

    }

    public void request(View v){
        MzLog.d("MraidScrollcheck request");

        checkView = v;
        check();
    }

    private void check(){
        // Focus is reset to true on every request, so the view counts as focused until
        // onWindowFocusChanged reports otherwise.
        hasWindowFocus = true;
        MzLog.d("MraidScrollcheck check");
        isStart = true;                             //set start
        visibleCheck();

        // The null check stops repeated request calls from adding a second scroll listener; after
        // stop clears the field, the next request attaches a new one.
        if(viewTreeObserver == null) {
            MzLog.d("MraidScrollcheck viewTreeObserver OnScrollChangedListener");
            viewTreeObserver = checkView.getViewTreeObserver();

            //뷰상태에 따라 create
            onScrollChangedListener = new ViewTreeObserver.OnScrollChangedListener() {
                @Override
                public void onScrollChanged() {
                    visibleCheck();
                }
            };

            //뷰에 listener부링
            viewTreeObserver.addOnScrollChangedListener(onScrollChangedListener);
        }
    }

    private void stop(){
        MzLog.d("MraidScrollcheck stop");
        isStart = false;

        if(checkView!=null) {
            // The observer is fetched again because an earlier one may no longer be alive; removal
            // has to go through the view's current observer.
            viewTreeObserver = checkView.getViewTreeObserver();
            //비주얼 체크 제거
            viewTreeObserver.removeOnScrollChangedListener(onScrollChangedListener);
            MzLog.d("MraidScrollcheck viewTreeObserver removeOnScrollChangedListener");
            onScrollChangedListener = null;
            viewTreeObserver = null;
        }
    }

    public void destroy(){
        MzLog.d("MraidScrollcheck destroy");
        stop();
    }

    public void visibleCheck(){
        if(checkView != null) {
            getViewPercentCheck();
        } else{
            MzLog.e("MraidScrollcheck visibleCheck if(checkView != null && checkView.getParent() != null){ else");
            // stop clears isStart, so later checks return -1 until request is called again.
            stop();
        }
    }

    //현재상태 업데이트
    private String status = "statusnone";
    /**
     * Puts status back to its initial value, so the next check fires visible or hide again even if
     * the view has not changed.
     */
    public void resetStatus( ){
        status = "statusnone";
    }

    private boolean hasWindowFocus = true;
    public void onWindowFocusChanged(boolean hasWindowFocus){
        this.hasWindowFocus = hasWindowFocus;
    }

    //visible percent check 시작
    public int getViewPercentCheck( ){
        // Returns the measured percent, or -1 when checking has not started, the app is in the
        // background, the window lacks focus or the view is not shown. The listener is called
        // without a null check, so setMraidScrollListener must come before request.
        int curPercent = -1;//현재 퍼센트
        double visible; //visible 영역
        double total;   //전체 영역

        //취득타이밍 전 return
        if(this.isStart == false) {
            MzLog.e("MraidScrollcheck ---> isStart is false");
            return curPercent;

        } else {
            // Unlike the other hide paths, this one calls hide and percent(0) on every check, not
            // only when status changes.
            boolean isBack = MZUtils.isAppIsInBackground(this.ctx , "1");
            if(isBack || !hasWindowFocus ){
                MzLog.e("MraidScrollcheck ---> checkView no show");
                MzLog.e("MraidScrollcheck ---> HIDE");
                getMraidScrollListener().hide();
                getMraidScrollListener().percent(0);
                status = "hide";
                oldPercent = -1;

            }else {

                if (checkView != null) {

                    if (checkView.getParent() != null) {

                        Rect viewRect = new Rect();
                        ((View) checkView.getParent()).getHitRect(viewRect);

                        // getLocalVisibleRect overwrites viewRect and returns false when no part
                        // of the view is visible, which is treated as hidden.
                        if (checkView.getLocalVisibleRect(viewRect)) {

                            //visible check
                            if (checkView.isShown()) {
                                //agent visible
                                Rect r = new Rect();

                                //check
                                checkView.getGlobalVisibleRect(r);

                                //visible percent check
                                visible = r.width() * r.height();

                                //total
                                total = checkView.getWidth() * checkView.getHeight();
                                // Visible area over full area: a 1000x500 view with 1000x250 on
                                // screen gives 250000 / 500000, so curPercent is 50.
                                curPercent = (int) (100 * visible / total);

                                MzLog.e("MraidScrollcheck -> SHOW!!! [ VIEW : " + visible + " / TOTAL" + total + " ] / ( PER : " + curPercent + "% )");
                                MzLog.e("MraidScrollcheck status---> " + status);

                                //status check
                                if (curPercent >= this.impressionCheckPercent) {
                                    // Comparing status keeps visible from firing again while the
                                    // view stays above the threshold; the percent check below
                                    // still reports each change in value.
                                    if (!status.equals("visible")) {
                                        getMraidScrollListener().visible(curPercent);

                                        status = "visible";

                                    }

                                } else {
                                    if (!status.equals("hide")) {
                                        getMraidScrollListener().hide();
                                        getMraidScrollListener().percent(0);

                                        status = "hide";

                                    }
                                }

                                //percent check
                                if (oldPercent != curPercent) {
                                    getMraidScrollListener().percent(curPercent);
                                }
                                oldPercent = curPercent;

                            } else {

                                MzLog.e("MraidScrollcheck ---> checkView no show");
                                if (!"hide".equals(status)) {
                                    MzLog.e("MraidScrollcheck ---> HIDE");
                                    getMraidScrollListener().hide();
                                    getMraidScrollListener().percent(0);
                                }
                                status = "hide";
                                // Resetting oldPercent means the first percent after the view
                                // comes back is reported even if it equals the last one.
                                oldPercent = -1;
                            }
                        } else {
                            if (!"hide".equals(status)) {
                                getMraidScrollListener().hide();
                                getMraidScrollListener().percent(0);
                            }

                            status = "hide";
                            oldPercent = -1;
                        }
                    } else {
                        // With no parent, nothing is reported and status is left unchanged.
                        MzLog.e("MraidScrollcheck ---> checkviewParent is null");
                    }
                } else {
                    MzLog.e("MraidScrollcheck ---> checkview is null");
                }
            }
        }
        return curPercent;
    }

    /**
     * visible and hide fire when status changes, and percent fires when the value changes; every
     * hide in this class is followed by percent(0).
     */
    public interface MraidScrollListener{
        void visible(int percent);
        void hide();
        void percent(int percent);
    }

    private MraidScrollListener mraidScrollListener;
    public MraidScrollListener getMraidScrollListener() {
        return mraidScrollListener;
    }

    public void setMraidScrollListener(MraidScrollListener mraidScrollListener) {
        this.mraidScrollListener = mraidScrollListener;
    }
}
