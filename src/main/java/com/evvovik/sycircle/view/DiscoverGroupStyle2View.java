/*
 * Lays out a list of DiscoverInfoBean entries two per row, inflating one row layout for each pair
 * and stacking the rows vertically with a thin divider between them. initData builds all rows in
 * one pass. Each filled cell carries its list index as a tag, and onClick reads that tag back to
 * open the entry's URL in the common web view. initData must run with a non-empty list before any
 * cell can be clicked, since only it sets listeners and the stored list.
 */
package com.evvovik.sycircle.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.evvovik.sycircle.ActivityNavigation;
import com.evvovik.sycircle.GlobalSetting;
import com.evvovik.sycircle.R;
import com.evvovik.sycircle.bean.DiscoverInfoBean;
import com.evvovik.sycircle.tools.CommonUtil;

import java.util.List;

public class DiscoverGroupStyle2View extends LinearLayout implements View.OnClickListener {
    private LayoutInflater inflater;
    /**
     * Kept from initData so onClick can turn a cell's tag back into its entry; it stays null until
     * a non-empty list is given.
     */
    private List<DiscoverInfoBean> mDiscoverInfos;
    private int lineViewColor;
    private int lineViewHeight;

    public DiscoverGroupStyle2View(Context context) {
        super(context);
        initView();
    }

    public DiscoverGroupStyle2View(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        lineViewColor = Color.parseColor("#D4D6D5");
        // Half a dip converted to pixels once here, then reused by every divider getLineView
        // builds.
        lineViewHeight = CommonUtil.dip2px(getContext(), 0.5f);

        inflater = LayoutInflater.from(getContext());
        setOrientation(LinearLayout.VERTICAL);
        setBackgroundResource(R.drawable.common_list_item_bg_projection_selector);
    }

    public void initData(List<DiscoverInfoBean> discoverInfos) {
        // A null or empty list returns at once, so the rows from any earlier call stay on screen
        // unchanged.
        if (discoverInfos == null || discoverInfos.size() <= 0) {
            return;
        }
        this.mDiscoverInfos = discoverInfos;

        // Clears rows from an earlier call so that a repeated call rebuilds the grid instead of
        // appending to it.
        removeAllViews();
        int grid = 1;// 1 左1格 2 左2格
        View itemView = null;
        View grid1ContainerLL = null;
        TextView title1TV = null;
        ImageView icon1IV = null;
        View grid2ContainerLL = null;
        TextView title2TV = null;
        ImageView icon2IV = null;
        // index counts from 1 so it can be compared with size() for the last item; the tags store
        // index - 1 to match get().
        int index = 1;

        for (DiscoverInfoBean di : mDiscoverInfos) {
            // itemView is reset to null after each row is added, so a fresh row is inflated at
            // every odd item (1st, 3rd, 5th ...).
            if (itemView == null) {
                itemView = inflater.inflate(R.layout.discover_group_style_2_item_layout, null);
                grid1ContainerLL = itemView.findViewById(R.id.grid1ContainerLL);
                title1TV = (TextView) itemView.findViewById(R.id.title1TV);
                icon1IV = (ImageView) itemView.findViewById(R.id.icon1IV);
                grid2ContainerLL = itemView.findViewById(R.id.grid2ContainerLL);
                title2TV = (TextView) itemView.findViewById(R.id.title2TV);
                icon2IV = (ImageView) itemView.findViewById(R.id.icon2IV);
            }

            switch (grid) {
            case 1:
                title1TV.setText(di.getTitle());
                ImageLoader.getInstance()
                    .displayImage(di.getIcon(), icon1IV, GlobalSetting.ListItemPicOptions);

                grid1ContainerLL.setOnClickListener(this);
                grid1ContainerLL.setTag(Integer.valueOf(index - 1));
                break;

            case 2:
                // The right cell is switched to visible only when a second item fills it; with an
                // odd count the last row keeps its right cell as the layout inflated it.
                grid2ContainerLL.setVisibility(View.VISIBLE);
                title2TV.setText(di.getTitle());
                ImageLoader.getInstance()
                    .displayImage(di.getIcon(), icon2IV, GlobalSetting.ListItemPicOptions);

                grid2ContainerLL.setOnClickListener(this);
                grid2ContainerLL.setTag(Integer.valueOf(index - 1));
                break;

            default:
                break;
            }

            // A row is added once its right cell is filled or the list runs out: with 5 items,
            // rows close at items 2, 4 and 5.
            if (2 == grid || index == mDiscoverInfos.size()) {
                addView(itemView);
                itemView = null;
            }

            // Dividers go only between rows; with 5 items one follows the row closed at 2 and one
            // at 4, none after the last row.
            if (2 == grid && index < mDiscoverInfos.size()) {
                addView(getLineView());
            }

            grid = (grid == 1) ? 2 : 1;
            index++;
        }
    }

    /**
     * Returns a new full-width divider on each call, because one View instance cannot be added to
     * a layout twice.
     */
    private View getLineView() {
        View lineView = new View(getContext());
        lineView.setBackgroundColor(lineViewColor);
        lineView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, lineViewHeight));
        return lineView;
    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        // Only cells tagged by initData carry an Integer; an entry whose URL is null or empty is
        // ignored without navigating.
        if (tag != null && tag instanceof Integer) {
            DiscoverInfoBean curClickDiscoverInfo = mDiscoverInfos.get((Integer) tag);
            String url = curClickDiscoverInfo.getUrl();
            if (!TextUtils.isEmpty(url)) {
                ActivityNavigation.toCommonWebview(getContext(), url);
            }
        }
    }
}
