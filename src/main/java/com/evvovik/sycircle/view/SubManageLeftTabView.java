/*
 * A row view that inflates its own layout, then is filled by init from a SubscribeTypeInfoBean
 * with a colored left block, a name and an icon. setSelected shows an arrow on the selected row
 * and disables it, and shows the others without the arrow and enabled again.
 */
package com.evvovik.sycircle.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.evvovik.sycircle.GlobalSetting;
import com.evvovik.sycircle.R;
import com.evvovik.sycircle.bean.SubscribeTypeInfoBean;

public class SubManageLeftTabView extends FrameLayout{
    /**
     * Block colors in the #RRGGBB form that init passes to Color.parseColor.
     */
    public static final String LEFT_COLOR_BLOCK_1 = "#0ED8BB";
    public static final String LEFT_COLOR_BLOCK_2 = "#F6805A";
    public static final String LEFT_COLOR_BLOCK_3 = "#90E434";
    public static final String LEFT_COLOR_BLOCK_4 = "#4AA2DD";
    private View leftColorBlockView;
    private TextView nameTV;
    private ImageView iconIV;
    private ImageView arrowsIV;

    public SubManageLeftTabView(Context context) {
        super(context);
        initView();
    }

    public SubManageLeftTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }
    private void initView(){
        // attachToRoot true puts the inflated children inside this FrameLayout, so the lookups
        // below find them on this view.
        LayoutInflater.from(getContext()).inflate(R.layout.sub_manage_left_tab_item, this,true);
        setBackgroundResource(R.drawable.sub_manage_left_tab_bg_selector);
        leftColorBlockView = this.findViewById(R.id.leftColorBlockView);
        nameTV = (TextView) this.findViewById(R.id.nameTV);
        iconIV = (ImageView) this.findViewById(R.id.iconIV);
        arrowsIV=(ImageView)this.findViewById(R.id.arrowsIV);
    }
    /**
     * A null bean leaves the view unchanged, and an empty color keeps the block's current color.
     * Id -1 uses a bundled icon; any other id loads the icon URL with the shared image options.
     */
    public void init(SubscribeTypeInfoBean subscribeTypeBean ,String colorRes){
        if(subscribeTypeBean!=null){
            if (!TextUtils.isEmpty(colorRes)) {
                leftColorBlockView.setBackgroundColor(Color.parseColor(colorRes));
            }
            nameTV.setText(subscribeTypeBean.getName());
            if(subscribeTypeBean.getId()==-1){
                iconIV.setImageResource(R.drawable.sub_man_icon_my);
            }else{
                ImageLoader.getInstance().displayImage(subscribeTypeBean.getIcon(), iconIV, GlobalSetting.SubscribeTypePicOptions);
            }
        }
    }

    /**
     * Selection is shown by the arrow and by disabling the row, so a click on the selected row is
     * not handled. super.setSelected is not called, so the view's own selected flag stays as it
     * was.
     */
    @Override
    public void setSelected(boolean selected) {
        if (selected) {
            arrowsIV.setVisibility(View.VISIBLE);
            setEnabled(false);
        } else {
            arrowsIV.setVisibility(View.GONE);
            setEnabled(true);
        }
    }
}
