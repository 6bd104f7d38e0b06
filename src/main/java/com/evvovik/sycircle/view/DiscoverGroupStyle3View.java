/*
 * Lays out a list of DiscoverInfoBean entries four per row, inflating one four-cell row layout per
 * group and stacking the rows vertically with a thin divider between them. initData walks the list
 * once, filling cells 1 to 4 in turn and revealing cells 2 to 4 and their separator lines only as
 * items arrive. Each filled cell is tagged with its list index, and onClick reads that tag back to
 * open the entry's URL in the common web view. initData has to run with a non-empty list before
 * clicks can resolve, since it alone sets the listeners and the stored list.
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

public class DiscoverGroupStyle3View extends LinearLayout implements View.OnClickListener {
    private LayoutInflater inflater;
    /**
     * Set only by initData and read by onClick to map a cell's tag back to its entry; null before
     * the first non-empty call.
     */
    private List<DiscoverInfoBean> mDiscoverInfos;
    private int lineViewColor;
    private int lineViewHeight;

    public DiscoverGroupStyle3View(Context context) {
        super(context);
        initView();
    }

    public DiscoverGroupStyle3View(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        lineViewColor = Color.parseColor("#D4D6D5");
        // Divider height of half a dip, converted to pixels once and shared by all dividers made
        // in getLineView.
        lineViewHeight = CommonUtil.dip2px(getContext(), 0.5f);

        inflater = LayoutInflater.from(getContext());
        setOrientation(LinearLayout.VERTICAL);
        setBackgroundResource(R.drawable.common_list_item_bg_projection_selector);
    }

    public void initData(List<DiscoverInfoBean> discoverInfos) {
        // A null or empty list is ignored, leaving rows built by an earlier call in place.
        if (discoverInfos == null || discoverInfos.size() <= 0) {
            return;
        }
        this.mDiscoverInfos = discoverInfos;

        // Drops the previous rows so each call rebuilds the whole grid rather than adding to it.
        removeAllViews();
        int grid = 1;// 1,2,3,4
        View itemView = null;
        View grid1ContainerLL = null, grid2ContainerLL = null, grid3ContainerLL = null, grid4ContainerLL = null;
        View line2View = null, line3View = null;
        TextView title1TV = null, title2TV = null, title3TV = null, title4TV = null;
        ImageView icon1IV = null, icon2IV = null, icon3IV = null, icon4IV = null;
        // 1-based position of the current item; compared with size() to close the last row, and
        // stored as index - 1 in the tags for get().
        int index = 1;

        for (DiscoverInfoBean di : mDiscoverInfos) {
            // A new row is inflated only after the previous one was added and itemView reset, i.e.
            // at items 1, 5, 9 and so on.
            if (itemView == null) {
                itemView = inflater.inflate(R.layout.discover_group_style_3_item_layout, null);
                grid1ContainerLL = itemView.findViewById(R.id.grid1ContainerLL);
                title1TV = (TextView) itemView.findViewById(R.id.title1TV);
                icon1IV = (ImageView) itemView.findViewById(R.id.icon1IV);
                grid2ContainerLL = itemView.findViewById(R.id.grid2ContainerLL);
                line2View = itemView.findViewById(R.id.line2View);
                title2TV = (TextView) itemView.findViewById(R.id.title2TV);
                icon2IV = (ImageView) itemView.findViewById(R.id.icon2IV);
                grid3ContainerLL = itemView.findViewById(R.id.grid3ContainerLL);
                line3View = itemView.findViewById(R.id.line3View);
                title3TV = (TextView) itemView.findViewById(R.id.title3TV);
                icon3IV = (ImageView) itemView.findViewById(R.id.icon3IV);
                grid4ContainerLL = itemView.findViewById(R.id.grid4ContainerLL);
                title4TV = (TextView) itemView.findViewById(R.id.title4TV);
                icon4IV = (ImageView) itemView.findViewById(R.id.icon4IV);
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
                // Cell 2 and the separator line before it become visible together; a row with one
                // item leaves both as the layout inflated them.
                grid2ContainerLL.setVisibility(View.VISIBLE);
                line2View.setVisibility(View.VISIBLE);
                title2TV.setText(di.getTitle());
                ImageLoader.getInstance()
                    .displayImage(di.getIcon(), icon2IV, GlobalSetting.ListItemPicOptions);

                grid2ContainerLL.setOnClickListener(this);
                grid2ContainerLL.setTag(Integer.valueOf(index - 1));
                break;

            case 3:
                // Same reveal for cell 3 and its separator: a final row of 3 items shows cells 1
                // to 3 and both lines, while cell 4 is untouched.
                grid3ContainerLL.setVisibility(View.VISIBLE);
                line3View.setVisibility(View.VISIBLE);
                title3TV.setText(di.getTitle());
                ImageLoader.getInstance()
                    .displayImage(di.getIcon(), icon3IV, GlobalSetting.ListItemPicOptions);

                grid3ContainerLL.setOnClickListener(this);
                grid3ContainerLL.setTag(Integer.valueOf(index - 1));
                break;

            case 4:
                // Cell 4 has no separator of its own here; only its container is made visible.
                grid4ContainerLL.setVisibility(View.VISIBLE);
                title4TV.setText(di.getTitle());
                ImageLoader.getInstance()
                    .displayImage(di.getIcon(), icon4IV, GlobalSetting.ListItemPicOptions);

                grid4ContainerLL.setOnClickListener(this);
                grid4ContainerLL.setTag(Integer.valueOf(index - 1));
                break;

            default:
                break;
            }

            // A row is added when its fourth cell is filled or the list ends: with 6 items rows
            // close at item 4 and item 6, the second holding two cells.
            if (4 == grid || index == mDiscoverInfos.size()) {
                addView(itemView);
                itemView = null;
            }

            // A divider follows only a full row that has more items after it, so with 8 items one
            // divider sits between the two rows and none trails.
            if (4 == grid && index < mDiscoverInfos.size()) {
                addView(getLineView());
            }

            // Cycles 1, 2, 3, 4, 1 ..., so the cell slot always equals (index - 1) % 4 + 1.
            grid = (grid == 4) ? 1 : grid + 1;
            index++;
        }
    }

    /**
     * Creates a new full-width divider each time, since one View cannot be attached to the layout
     * in two places.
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
        // Only Integer tags set by initData are handled; an entry with a null or empty URL does
        // nothing on tap.
        if (tag != null && tag instanceof Integer) {
            DiscoverInfoBean curClickDiscoverInfo = mDiscoverInfos.get((Integer) tag);
            String url = curClickDiscoverInfo.getUrl();
            if (!TextUtils.isEmpty(url)) {
                ActivityNavigation.toCommonWebview(getContext(), url);
            }
        }
    }
}
