/*
 * Label row whose right side is a Spinner filled from a String array for editing and a TextView
 * for read-only display. The value given to initView must be a String[]; it becomes the adapter's
 * entries, and one constructor can also preselect an entry by its text. switchTextModel copies the
 * selected entry into the TextView, and getValue always reads the spinner's selection.
 */
package com.evvovik.sycircle.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.evvovik.sycircle.R;

/**
 * 横式标签控件:<br>
 * 
 * 左边为TextView,右边为spinner
 */
public class LabelWithSpinner extends LabelWithBase {

    private boolean isNeed = false;

    private TextView label;
    private Spinner spinner_editor;
    private TextView spinner_normal;

    private ArrayAdapter<String> adapter;

    /**
     * The spinner's entries, kept so the preselect loop in the constructor can search them by
     * text.
     */
    private String[] rightVal;

    private ImageView imageView_need;

    private View rootView;

    public LabelWithSpinner(Context context, AttributeSet attrs){
        super(context, attrs);
        // The XML path uses a placeholder label and a one-entry array, so the adapter has a
        // selection for getValue to read.
        initView("test", new String[]{""});
    }

    public LabelWithSpinner(Context context){
        super(context);
    }

    public <T> LabelWithSpinner(Context context, String labelText, T value){
        super(context);
        initView(labelText, value);
    }

    public <T> LabelWithSpinner(Context context, String labelText, T value, String positionValue){
        super(context);
        initView(labelText, value);
        
        // An empty positionValue skips both the read-only text and the preselection. positionValue
        // itself must not be null.
        if( value == null || positionValue.length() == 0 ){
            return;
        }
        
        // 设定原始显示值
        spinner_normal.setText(positionValue);
        
        // 设定下拉
        for( int index = 0; index < rightVal.length ; index++ ){
            // Matches the whole entry. With no match the selection stays on the first entry,
            // though the normal text still shows positionValue.
            if( rightVal[index].equals(positionValue) ){
                spinner_editor.setSelection(index);
                break;
            }
        }
    }

    public <T> LabelWithSpinner(Context context, String labelText, T value, boolean isneed){
        super(context);
        // Set before initView so the required marker is shown during inflation.
        this.isNeed = isneed;
        initView(labelText, value);
    }

    /**
     * 初始化控件
     * 
     * @param value
     */
    @Override
    public <T> void initView(String labelTextStr, T value){
        // Attaching to this row makes the inflated layout its children, and the returned rootView
        // is this row.
        rootView = LayoutInflater.from(context).inflate(R.layout.label_with_spinner, this, true);

        imageView_need = (ImageView) rootView.findViewById(R.id.comp_le_need);
        if (isNeed) {
            imageView_need.setVisibility(View.VISIBLE);
        }
        label = (TextView) rootView.findViewById(R.id.comp_ls_label);
        label.setText(labelTextStr);

        spinner_editor = (Spinner) rootView.findViewById(R.id.comp_ls_spinner_editor);
        // 填充spinner数据
        rightVal = (String[]) value;
        // Closed-state rows use the item layout, and the open list uses the dropdown layout set on
        // the next line.
        adapter = new ArrayAdapter<String>(this.context, R.layout.user_detail_simple_spinner_item, rightVal);
        adapter.setDropDownViewResource(R.layout.user_detail_simple_spinner_dropdown_item);
        spinner_editor.setAdapter(adapter);

        spinner_normal = (TextView) rootView.findViewById(R.id.comp_le_spinner_normal);
    }

    @Override
    public void switchEditorModel(){
        spinner_normal.setVisibility(View.GONE);
        spinner_editor.setVisibility(View.VISIBLE);
    }

    @Override
    public void switchTextModel(){
        // Replaces any positionValue text with the current selection; for example, when
        // positionValue matched nothing, text mode then shows the first entry.
        spinner_normal.setText(getValue());
        spinner_normal.setVisibility(View.VISIBLE);
        spinner_editor.setVisibility(View.GONE);
    }

    @Override
    public void setTopMargin(int marginTop){
        // As in the edit-text row, this needs the row's parent to have supplied LinearLayout
        // params, and the margin applies at the next layout pass.
        LayoutParams lp = (LayoutParams) rootView.getLayoutParams();
        lp.topMargin = marginTop;
    }

    @Override
    public String getValue(){
        // getSelectedItem returns null for an empty adapter, so the spinner must hold at least one
        // entry.
        return spinner_editor.getSelectedItem().toString();
    }

    @Override
    public boolean isNeed(){
        return isNeed;
    }

    @Override
    public String getLabelText(){
        return label.getText().toString();
    }

    @Override
    public Spinner getRightView(){
        return spinner_editor;
    }
}
