/*
 * Shrinks the activity's root content view to the window's visible height while the soft keyboard
 * is up, and restores it to full window height afterwards. install finds the view and registers a
 * global layout listener. Each layout pass measures the visible frame and resizes only when that
 * height has changed since the previous pass.
 */
package com.sysalor.drawshow.listener;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.sysalor.drawshow.base.BaseActivity;

public class KeyboardAdjuster {
    public static KeyboardAdjuster create(BaseActivity baseActivity){
        return new KeyboardAdjuster(baseActivity);
    }

    private View contentView;
    private int visibleHeight;
    private FrameLayout.LayoutParams layoutParams;
    private BaseActivity activity;
    public  KeyboardAdjuster(BaseActivity activity){
        this.activity  = activity;
    }
    /**
     * 要把软键盘和布局高度恢复到位，就再得到显示页面大小的尺寸重设给View
     */
    private void resizeContent(){
        // visibleHeight starts at 0, so the first layout pass always goes through the resize
        // branch.
        int nowHeight = getVisibleHeight();
        if (nowHeight != visibleHeight){
            //当显示区域大小尺寸有变化时,说明视图树有变化
            int rootH = contentView.getRootView().getHeight();//得到整个窗口高度
            int keyH = rootH - nowHeight;//窗口高度减去现在显示的区域高度，即键盘高度
            // For example, with rootH 1920 and nowHeight 1000, keyH is 920, which is above 480, so
            // the view gets height 1000. A smaller gap, such as from a status bar, leaves it at
            // 1920.
            if (keyH > rootH/4){
                //当键盘高度大于总窗口1/4时就认为键盘弹出了
                layoutParams.height = rootH - keyH;//那么把原尺寸高度减去键盘高度，就得键盘上去后的页面可视部分
            }else{
                //键盘未弹出时恢复为整个窗口高度
                layoutParams.height = rootH;
            }
            contentView.requestLayout();
            visibleHeight = nowHeight;
        }
    }

    /**
     * 获得显示区的高度
     * 由Rect的上下坐标得到可见区域高度
     */
    private int getVisibleHeight(){
        Rect r = new Rect();
        contentView.getWindowVisibleDisplayFrame(r);
        return r.bottom - r.top;
    }
    /**
     * 安装
     */
    public void install(){
        contentView = ((FrameLayout)activity.findViewById(android.R.id.content)).getChildAt(0);
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener(){
            @Override
            public void onGlobalLayout() {
                resizeContent();
            }
        });
        layoutParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
    }


}
