/*
 * List row for a news item with a picture, a title, an optional summary line and an optional type
 * icon. The pixel width available to the title is either passed in by the adapter or measured once
 * after the first layout and handed back to the adapter. refreshData measures the title with a
 * shared Paint against that width to choose either a two-line title with no summary or a one-line
 * title with the summary. A tap routes by item type to a topic, web page or plain news screen and
 * records the item as read; a long press goes to the optional listener.
 */
package com.evvovik.sycircle.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.evvovik.db.NewsReadDB;
import com.evvovik.sycircle.ActivityNavigation;
import com.evvovik.sycircle.GlobalSetting;
import com.evvovik.sycircle.R;
import com.evvovik.sycircle.adapter.CommonNewsListAdapter;
import com.evvovik.sycircle.bean.NewsInfoBean;
import com.evvovik.sycircle.tools.CommonUtil;

/*
 * 新闻列表item
 */
public class NewsItemView extends FrameLayout implements View.OnClickListener, View.OnLongClickListener {

    /**
     * Static and shared by every row. Each initView resets it to black at 17sp converted to
     * pixels, and it is used here only to measure titles against titleVWidth.
     */
    private static Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private NewsInfoBean newsInfo;
    private TextView     titleTV;
    private ImageView    picIV;
    private TextView summaryTV;
    private ImageView typeIconIV;

    /**
     * Pixel width available to the title; 0 means not yet known, which makes initView measure it
     * after layout. While it is still 0, any non-empty title measures wider, so refreshData picks
     * the two-line layout.
     */
    private float titleVWidth = 0;

    private OnLongClickNewsItemListener onLongClickNewsItemListener;
    /**
     * Receives the measured title width so rows it builds later can be given that width and skip
     * measuring.
     */
    private CommonNewsListAdapter       adapter;

    public interface OnLongClickNewsItemListener {
        void onOnLongClickNewsItem(NewsInfoBean newsInfo);
    }

    public NewsItemView(Context context){
        super(context);
        initView();
    }

    public NewsItemView(Context context, AttributeSet attrs){
        super(context, attrs);
        initView();
    }

    public NewsItemView(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        initView();
    }

    /**
     * Rows built with a known width skip the layout listener in initView because titleVWidth is
     * already non-zero.
     */
    public NewsItemView(Context context, CommonNewsListAdapter adapter, float titleViewWidth){
        super(context);
        this.adapter = adapter;
        this.titleVWidth = titleViewWidth;

        initView();
    }

    public NewsItemView(Context context, NewsItemView.OnLongClickNewsItemListener onLongClickNewsItemListener){
        super(context);
        this.onLongClickNewsItemListener = onLongClickNewsItemListener;
        initView();
    }

    public NewsItemView(Context context, NewsItemView.OnLongClickNewsItemListener onLongClickNewsItemListener, CommonNewsListAdapter adapter, float titleViewWidth){
        super(context);
        this.onLongClickNewsItemListener = onLongClickNewsItemListener;
        this.adapter = adapter;
        this.titleVWidth = titleViewWidth;
        
        initView();
    }

    private void initView(){
        LayoutInflater.from(getContext()).inflate(R.layout.news_item, this, true);
        mTextPaint.setColor(Color.BLACK);
        // Converted to pixels so the measured text width is in the same unit as getMeasuredWidth.
        mTextPaint.setTextSize( CommonUtil.sp2px(getContext(), 17.0F) );
        picIV = (ImageView) findViewById(R.id.picIV);
        titleTV = (TextView) findViewById(R.id.titleTV);
        summaryTV = (TextView) findViewById(R.id.summaryTV);
        typeIconIV = (ImageView) findViewById(R.id.typeIconIV);
        setOnClickListener(this);
        setOnLongClickListener(this);
       
        // Only rows with no known width register the listener. It captures the width once, on the
        // first layout pass, and passes it to the adapter if there is one.
        if ( titleVWidth == 0 ) {
            titleTV.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @SuppressWarnings("deprecation")
                @Override
                public void onGlobalLayout(){
                    // Removed first because global layout callbacks fire on every later layout
                    // pass. The deprecated method name is the reason for the warning suppression.
                    titleTV.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    titleVWidth = titleTV.getMeasuredWidth();
                    if (adapter != null) {
                        adapter.setTitleViewWidth(titleVWidth);
                    }
                }
            });
        }
    }

    public void refreshData(NewsInfoBean reqNewsInfo){
        newsInfo = reqNewsInfo;
        titleTV.setText(newsInfo.getTitle());
        
        String typeIconUrl = newsInfo.getTypeimgurl();
        
        // 标题长度太长(超过标题栏宽度)时，摘要行不显示
        if (mTextPaint.measureText(newsInfo.getTitle()) > titleVWidth ) {
            titleTV.setLines(2);
            summaryTV.setVisibility(View.GONE);
            
            // 有图标，图标位置对齐标题行
            if( !TextUtils.isEmpty( typeIconUrl ) ){
                RelativeLayout.LayoutParams params = ( RelativeLayout.LayoutParams )typeIconIV.getLayoutParams();
                // Both branches set the same ALIGN_BOTTOM rule, so each call replaces the previous
                // anchor on a reused row. The params object is changed in place, and the new
                // anchor applies at the layout pass that setLines requests.
                params.addRule(RelativeLayout.ALIGN_BOTTOM, titleTV.getId());
            }  
        }else{
            titleTV.setLines(1);
            summaryTV.setText(newsInfo.getSummary());
            summaryTV.setVisibility(View.VISIBLE);
            // 有图标，图标位置对齐摘要行
            if( !TextUtils.isEmpty( typeIconUrl ) ){
                RelativeLayout.LayoutParams params = ( RelativeLayout.LayoutParams )typeIconIV.getLayoutParams();
                params.addRule(RelativeLayout.ALIGN_BOTTOM, summaryTV.getId());
            }
            
        }
        // The icon is shown only when there is a URL; otherwise it is hidden, and its stale
        // alignment rule does not matter.
        if( !TextUtils.isEmpty( typeIconUrl ) ){
            typeIconIV.setVisibility(View.VISIBLE);
            // 类型图标
            ImageLoader.getInstance().displayImage(typeIconUrl, typeIconIV, GlobalSetting.TypeIconOptions );
        }else{
            typeIconIV.setVisibility(View.GONE);
        }
        
        // Read items use a light grey for both lines. Unread items use black for the title and a
        // darker grey for the summary.
        if( newsInfo.isRead() ){
            titleTV.setTextColor( 0xFFC8C8C8 );
            summaryTV.setTextColor( 0xFFC8C8C8 );
        }else{
            titleTV.setTextColor( Color.BLACK );
            summaryTV.setTextColor( 0xFF4C4C4C );
        }
        
        // 新闻图片
        ImageLoader.getInstance().displayImage(newsInfo.getImg(), picIV, GlobalSetting.ListItemPicOptions);
    }

    public void setOnLongClickNewsItemListener(NewsItemView.OnLongClickNewsItemListener onLongClickNewsItemListener){
        this.onLongClickNewsItemListener = onLongClickNewsItemListener;
    }
    
    @Override
    public void onClick(View view){
        // The row registers only itself as the click listener, so this check holds for every tap.
        if (view == this) {
            // Any type other than 2 or 901, including unknown codes, falls to the plain news
            // screen by id.
            switch(newsInfo.getType()){
                case 2:// 专题
                    ActivityNavigation.toSubjectContent( this.getContext(), newsInfo.getId(), newsInfo.getImg());
                    break;
                case 901:// 网页
                    ActivityNavigation.toCommonWebview( this.getContext(), newsInfo.getWebpageUrl());
                    break;
                // 普通类型
                default:
                    ActivityNavigation.toNewsContent( this.getContext(), newsInfo.getId());
                    break;
            }
            
            // 未读设定为已读
            if( !newsInfo.isRead() ){
                // Recorded with both id and type after navigation starts. The bean's read flag and
                // this row's colours stay unchanged until refreshData binds fresh data.
                NewsReadDB.getInstance().save( newsInfo.getId() ,newsInfo.getType() );
            }
        }
    }

    @Override
    public boolean onLongClick(View view){
        if (onLongClickNewsItemListener != null) {
            onLongClickNewsItemListener.onOnLongClickNewsItem(newsInfo);
        }
        // As in the images row, a long press with a listener is consumed, so onClick does not
        // also fire when it ends; without one the press still acts as a tap.
        return onLongClickNewsItemListener != null;
    }

}
