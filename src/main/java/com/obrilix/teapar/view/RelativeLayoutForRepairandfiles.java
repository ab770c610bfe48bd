/*
 * Wraps a picture ImageView and a play-button ImageView inflated from R.layout.cloud_rel_repair,
 * so that one view can show either a still picture or a video thumbnail. showPic and onNULLValue
 * hide the play button, and showVideo shows it. All of them draw into the same picture view, using
 * the child references the constructor stores.
 */
package com.obrilix.teapar.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cloud.common.util.ILoader;
import com.obrilix.teapar.R;

/**
 * 统一自定义视频和图片样式
 */
public class RelativeLayoutForRepairandfiles extends RelativeLayout {

    private ImageView picIV;// 图片
    private ImageView playBtnIV;// 播放按钮

    public RelativeLayoutForRepairandfiles(Context context) {
        this(context, null);
    }

    public RelativeLayoutForRepairandfiles(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RelativeLayoutForRepairandfiles(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater inflater = LayoutInflater.from(context);
        // The layout is inflated into this view and its children are then read by position, so the
        // first two children must be ImageViews in this order or the casts fail.
        inflater.inflate(R.layout.cloud_rel_repair, this);
        picIV = (ImageView) this.getChildAt(0);
        playBtnIV = (ImageView) this.getChildAt(1);
    }

    /**
     * 获取图片
     * @return
     */
    public ImageView getPicIV() {
        return picIV;
    }

    /**
     * 设置图片
     * @param picIV
     */
    public void setPicIV(ImageView picIV) {
        // This only swaps the reference that later calls draw into, and the inflated child stays
        // in the layout.
        this.picIV = picIV;
    }

    /**
     * 获取播放按钮
     * @return
     */
    public ImageView getPlayBtnIV() {
        return playBtnIV;
    }

    /**
     * 设置播放按钮
     * @param playBtnIV
     */
    public void setPlayBtnIV(ImageView playBtnIV) {
        this.playBtnIV = playBtnIV;
    }

    /**
     * 隐藏播放按钮
     */
    public void hidePlayBtn() {
        playBtnIV.setVisibility(View.GONE);
    }

    /*
     * 空数据
     */
    public void onNULLValue(int id) {
        playBtnIV.setVisibility(View.GONE);
        picIV.setImageResource(id);
    }

    /*
     * 展示视频
     */
    public void showVideo(String url){
        // An empty or null url falls back to the R.mipmap.bg_paly image instead of going to
        // ILoader.displayS, yet the play button is still shown.
        if(!TextUtils.isEmpty(url)){
            ILoader.displayS(picIV, url);
        }else{
            picIV.setImageResource(R.mipmap.bg_paly);
        }
        playBtnIV.setVisibility(View.VISIBLE);
    }

    /*
    * 展示图片
    */
    public void showPic(String url){
        playBtnIV.setVisibility(View.GONE);
        ILoader.displayS(picIV, url);
    }
}
