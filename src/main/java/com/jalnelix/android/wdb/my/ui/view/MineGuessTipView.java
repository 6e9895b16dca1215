/*
 * Shows a once-per-day tip for a recommended item, fading it in when shown and hiding it
 * otherwise. setData checks login state and data, then isNewDay compares the last stored date with
 * today and saves today when it returns true. A true result logs an exposure, fills the image and
 * text and starts the fade. The setVisibility override pushes the visible or gone state down to
 * every child.
 */
package com.jalnelix.android.wdb.my.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvolin.qualator.buyer.util.FileUtil;
import com.jalnelix.android.wdb.business.common.util.UTUtil;
import com.jalnelix.android.wdb.my.R;
import com.jalnelix.android.wdb.my.thor.model.guessyoulike.RecommendItemModelV2;
import com.jalnelix.login.WdLogin;
import com.qualator.wdimage.imagelib.view.WdImageView;

import java.text.DateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class MineGuessTipView extends RelativeLayout{

    /**
     * Storage key for the date string of the last time the tip was allowed to show.
     */
    public final String tipKey="is_mine_guess_tip";
    private WdImageView tipImage;
    private TextView tipContent;

    public MineGuessTipView(Context context,AttributeSet attrs) {
        super(context,attrs);
        initView(context);
    }

    public MineGuessTipView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context){
        LayoutInflater.from(context).inflate(R.layout.wdb_my_guess_like_tip_view,this);
        tipImage=(WdImageView)findViewById(R.id.tip_img);
        tipContent=(TextView)findViewById(R.id.tip_content);
    }

    /**
     * The stored date is read only when a user is logged in and data is non-null; otherwise
     * isNewDay stays false and the view is hidden.
     */
    public void setData(RecommendItemModelV2 data){
        boolean isNewDay=false;
        if(WdLogin.getInstance().isLogin()&& data!=null){
            String date=FileUtil.loadString(getContext(),tipKey);
            isNewDay=isNewDay(date);
        }
        if(isNewDay&& data!=null){
            Map<String,String> map=new HashMap<String,String>();
            map.put("name","tip_guesslike_up");
            UTUtil.commitItemExposure(2201,map);
            // Empty picture or name fields are skipped, so those children keep whatever they
            // showed before.
            if(!TextUtils.isEmpty(data.itemMainPic)){
                tipImage.showImgWithUri(data.itemMainPic);
            }
            if(!TextUtils.isEmpty(data.itemName)){
                tipContent.setText(data.itemName);
            }
            // The fade is started before the view is made visible; fillAfter keeps it at full
            // opacity once it ends.
            startFadeIn(MineGuessTipView.this, 1000);
            setVisibility(VISIBLE);
        }else{
            setVisibility(GONE);
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if(visibility == VISIBLE){
            for(int i=0;i<getChildCount();i++){
                View view=getChildAt(i);
                view.setVisibility(VISIBLE);
            }
        }else if(visibility == GONE){
            for(int i=0;i<getChildCount();i++){
                View view=getChildAt(i);
                view.setVisibility(GONE);
            }
        }
    }

    AlphaAnimation animation;

    /**
     * A null view or negative duration does nothing; any running fade is cancelled first, so
     * repeated calls restart it from transparent.
     */
    public void startFadeIn(final View view, int duration) {
        if (view == null || duration < 0) {
            return;
        }
        if (animation != null) {
            animation.cancel();
        }
        animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(duration);
        animation.setFillAfter(true);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }
            @Override
            public void onAnimationRepeat(Animation arg0) {
            }
            @Override
            public void onAnimationEnd(Animation animation) {
            }
        });
        view.startAnimation(animation);
    }

    /**
     *
     * 判断当前日期是否是新的一天
     */
    private boolean isNewDay(String oriDate) {
        // Returns true and saves today's date when the stored value is empty, cannot be parsed or
        // is an earlier date; later calls on the same date then return false.
        boolean isNewDay=false;
        try {
            if(TextUtils.isEmpty(oriDate)){
                FileUtil.saveString(getContext(),tipKey, getNowDate());//上一次的日期为空
                isNewDay=true;
                return isNewDay;
            }
            // Both strings are parsed with the default-locale date format used by getNowDate, so
            // only the calendar day is compared and any time of day is dropped.
            DateFormat df=DateFormat.getDateInstance();
            String nowTime=getNowDate();
            Date oldDate=(Date)df.parseObject(oriDate);
            Date nDate=(Date) df.parseObject(nowTime);
            // A stored date equal to or later than today leaves the stored value unchanged and
            // returns false.
            if(oldDate.before(nDate)) {              //以前的日期在当前日期前面
                FileUtil.saveString(getContext(),tipKey, nowTime);
                isNewDay=true;
                return isNewDay;
            }

        } catch (Exception e) {
            // Any parse failure is treated as a new day, and today's date replaces the unreadable
            // stored value.
            Log.e("compareDate", e+"");
            FileUtil.saveString(getContext(),tipKey, getNowDate());
            isNewDay=true;
            return isNewDay;
        }

        return isNewDay;

    }

    /**
     * Formats the current date with the default-locale date instance, the same format isNewDay
     * parses.
     */
    private String getNowDate(){
        Date d=new Date();
        DateFormat dd=DateFormat.getDateInstance();
        return dd.format(d);
    }
}
