/*
 * Abstract base for a horizontal label row: a text label on the left and a value control on the
 * right. Subclasses build the row in initView and switch the right side between an editable
 * control and a read-only text view.
 */
package com.evvovik.sycircle.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 横式标签控件基类:<br>
 * 
 * 左边为TextView,右边为具体的显示/编辑控件
 */
public abstract class LabelWithBase extends LinearLayout {

    /**
     * Unlike the single-argument constructor, this one does not set gravity, so the row keeps
     * whatever the XML attributes or the LinearLayout default give it.
     */
    public LabelWithBase(Context context, AttributeSet attrs){
        super(context, attrs);
        this.context = context;
    }
    
    public LabelWithBase(Context context){
        super(context);
        this.context = context;
        this.setGravity(Gravity.CENTER_HORIZONTAL);
    }

    /**
     * 初始化控件
     * 
     * @param value
     */
    public abstract <T> void initView(String labelText, T value);

    /**
     *  转换为编辑状态
     */
    public abstract void switchEditorModel();

    /**
     * 转换为文本状态
     */
    public abstract void switchTextModel();


    /**
     * 获取值
     * @return
     */
    public abstract String getValue();


    /**
     * 是否为必填
     * @return
     */
    public abstract boolean isNeed();
    
    /**
     * 获取左边文本label的值
     * @return
     */
    public abstract String getLabelText();
    
    /**
     * 获取右边控件
     */
    public abstract View getRightView();


    public abstract void setTopMargin(int marginTop);

    /**
     * Stored by both constructors so subclasses can inflate their layouts and build adapters from
     * it inside initView.
     */
    protected Context context;
}
