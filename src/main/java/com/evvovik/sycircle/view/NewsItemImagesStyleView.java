/*
 * List row for a news item shown as a title above three pictures. refreshData binds one
 * NewsInfoBean: it greys the title of a read item and loads the three images only when the item's
 * image string splits on ';' into exactly three URLs, resetting all three otherwise. A tap opens
 * the news image screen for the item's id and records the item as read; a long press goes to the
 * optional listener. refreshData must run before either handler, since both read newsInfo.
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
import com.evvovik.db.NewsReadDB;
import com.evvovik.sycircle.ActivityNavigation;
import com.evvovik.sycircle.GlobalSetting;
import com.evvovik.sycircle.R;
import com.evvovik.sycircle.bean.NewsInfoBean;

public class NewsItemImagesStyleView extends FrameLayout implements View.OnClickListener, android.view.View.OnLongClickListener {

    private NewsInfoBean       newsInfo;
    private TextView           titleTV;
    private ImageView          img1TV;
    private ImageView          img2TV;
    private ImageView          img3TV;

    /**
     * Uses the listener type declared in NewsItemView, so both kinds of news row can report long
     * presses to the same handler.
     */
    private NewsItemView.OnLongClickNewsItemListener onLongClickNewsItemListener;

    public NewsItemImagesStyleView(Context context){
        super(context);
        initView();
    }

    /**
     * Delegates first so the layout is inflated and the handlers are registered before the
     * listener is stored.
     */
    public NewsItemImagesStyleView(Context context,NewsItemView.OnLongClickNewsItemListener onLongClickNewsItemListener){
        this(context);
        this.onLongClickNewsItemListener = onLongClickNewsItemListener;
    }

    public NewsItemImagesStyleView(Context context, AttributeSet attrs){
        super(context, attrs);
        initView();
    }

    public NewsItemImagesStyleView(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        initView();
    }

    private void initView(){
        LayoutInflater.from(getContext()).inflate(R.layout.news_item_imagess_style, this, true);
        titleTV = (TextView) findViewById(R.id.titleTV);
        img1TV = (ImageView) findViewById(R.id.img1TV);
        img2TV = (ImageView) findViewById(R.id.img2TV);
        img3TV = (ImageView) findViewById(R.id.img3TV);
        
        // The row registers itself for both tap and long press, so the whole row is the touch
        // target.
        setOnClickListener(this);
        setOnLongClickListener(this);
    }

    public void setOnLongClickNewsItemListener(NewsItemView.OnLongClickNewsItemListener onLongClickNewsItemListener){
        this.onLongClickNewsItemListener = onLongClickNewsItemListener;
    }

    /**
     * Every branch sets the title colour and all three image views, so a reused row keeps nothing
     * from the item it showed before.
     */
    public void refreshData(NewsInfoBean newsInfo){
        this.newsInfo = newsInfo;
        titleTV.setText(newsInfo.getTitle());
        
        if( newsInfo.isRead() ){
            titleTV.setTextColor( Color.GRAY );
        }else{
            titleTV.setTextColor( Color.BLACK );
        }
        
        String imgs = newsInfo.getImgs();
        // Worked example: 'a;b;c' gives three parts and all three load; 'a;b' gives two and all
        // three are reset; a single URL with no ';' takes the outer else. split drops trailing
        // empty parts, so 'a;b;c;' still gives three.
        if (!TextUtils.isEmpty(imgs) && imgs.contains(";")) {
            String[] tempImages = imgs.split(";");
            // 如果是ImagesStyle仅使用3张pic
            if (tempImages.length == 3) {
                ImageLoader.getInstance().displayImage(tempImages[0], img1TV, GlobalSetting.ListItemPicOptions);
                ImageLoader.getInstance().displayImage(tempImages[1], img2TV, GlobalSetting.ListItemPicOptions);
                ImageLoader.getInstance().displayImage(tempImages[2], img3TV, GlobalSetting.ListItemPicOptions);
            }else{
                // A null URI is passed rather than skipping the call, so each view is reset
                // instead of showing an earlier item's picture.
                ImageLoader.getInstance().displayImage(null, img1TV, GlobalSetting.ListItemPicOptions);
                ImageLoader.getInstance().displayImage(null, img2TV, GlobalSetting.ListItemPicOptions);
                ImageLoader.getInstance().displayImage(null, img3TV, GlobalSetting.ListItemPicOptions);
            }
        } else {
            ImageLoader.getInstance().displayImage(null, img1TV, GlobalSetting.ListItemPicOptions);
            ImageLoader.getInstance().displayImage(null, img2TV, GlobalSetting.ListItemPicOptions);
            ImageLoader.getInstance().displayImage(null, img3TV, GlobalSetting.ListItemPicOptions);
        }
    }

    @Override
    public boolean onLongClick(View view){
        if( onLongClickNewsItemListener != null ){
            onLongClickNewsItemListener.onOnLongClickNewsItem(newsInfo);
        }
        // A long press with a listener is consumed, so onClick does not also run when the finger
        // is released; without one the press still acts as a tap.
        return onLongClickNewsItemListener != null;
    }
    
    @Override
    public void onClick(View view){
        // The only click listener registered is this row itself, so this check holds for every
        // tap.
        if (view == this) {
            // Navigation starts first. The bean's read flag and the title colour stay unchanged
            // until refreshData binds fresh data.
            ActivityNavigation.toNewsImages(getContext(), newsInfo.getId());
            
            // 未读设定为已读
            if( !newsInfo.isRead() ){
                NewsReadDB.getInstance().save( newsInfo.getId() ,newsInfo.getType() );
            }
        }
    }
}
