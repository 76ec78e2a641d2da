package cn.caldetro.emc.market.widget;

import android.view.View;
import android.view.animation.Animation;

/**
 * changeElasticState takes one of the four state constants 0–3: pull, release, refreshing, done.
 * isAuto marks a change that was not caused by a drag.
 */
public interface IPullDownElastic {
   
    /** 松开执行刷新 **/
    public static final int RELEASE_To_REFRESH = 0;
    /** 下拉未达到松开可刷新的距离 **/
    public static final int PULL_To_REFRESH = 1;
    /** 正在刷新 **/
    public static final int REFRESHING = 2;
    /** 刷新完成−恢复到初始状态 **/
    public static final int DONE = 3;
    /**
     * 获得Layout对象,用于设置OnClickListener事件.
     * @return View
     */
    public abstract View getElasticLayout();
    /**
     * 根据不同状态设置不同气泡
     * @param state
     * @param isAuto 是否自动滑动
     */
    public abstract void changeElasticState(int state,boolean isAuto);
    /**
     * 开始相应动画
     * @param animation
     */
    public abstract void startAnimation(Animation animation);
    
    /**
     * 得到弹性头部高度
     */
    public abstract int getElasticHeight();
    /**
     * 清除动画效果
     */
    public abstract void clearAnimation();
    /**
     * 
     * <p>功能描述：设置文本提示</p>
     * @param tips
     */
    public abstract void setTips(String tips);
    
    /**
     * 显示箭头
     */
    public abstract void showArrow(int visibility);
    
    /**
     * 
     * <p>功能描述：显示动画</p>
     * @param visibility
     */
    public abstract void showProgressBar(int visibility);
    /**
     * 显示最后更新时间
     */
    public abstract void showLastUpdate(int visibility);
    /**
     * 更新最后时间
     */
    public abstract void setLastUpdateText(String text);
    
}
