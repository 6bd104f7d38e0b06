/*
 * Label row whose right side is an EditText for editing and a TextView for read-only display, both
 * filled from the value at setup. switchTextModel copies the EditText's current text into the
 * TextView before showing it, and getValue always reads the EditText whichever mode is showing.
 * The required flag and maximum length come from the constructor and must be set before initView
 * runs, because initView reads them.
 */
package com.evvovik.sycircle.view;

import android.content.Context;
import android.text.Html;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvovik.sycircle.R;

/**
 * 横式标签控件:<br>
 * 
 * 左边为TextView,右边为EditText
 */
public class LabelWithEditText extends LabelWithBase {

    /**
     * Only decides whether the required marker image is made visible; getValue does not check it.
     */
    private boolean isNeed = false;

    private TextView label;
    private EditText text_editor;
    private TextView text_normal;

    private ImageView imageView_need;

    private View rootView;

    /**
     * Maximum number of characters the EditText's LengthFilter allows; for example, with 100,
     * typed or pasted text beyond 100 characters is cut off.
     */
    private int defaultLength = 100;

    public LabelWithEditText(Context context, AttributeSet attrs){
        super(context, attrs);
        // The XML path has no label or value of its own, so it builds the row with placeholder
        // label text and an empty value.
        initView("test", "");
    }

    public LabelWithEditText(Context context){
        // Inflates nothing, so initView must be called before any other method, which would
        // otherwise find its views still null.
        super(context);
    }

    public <T> LabelWithEditText(Context context, String labelText, T value){
        super(context);
        initView(labelText, value);
    }

    public <T> LabelWithEditText(Context context, String labelText, T value, boolean isneed){
        super(context);
        this.isNeed = isneed;
        initView(labelText, value);
    }

    public <T> LabelWithEditText(Context context, String labelText, T value, boolean isneed, int defaultLength){
        super(context);
        this.isNeed = isneed;
        this.defaultLength = defaultLength;
        initView(labelText, value);
    }

    @Override
    public <T> void initView(String labelTextStr, T value){
        rootView = LayoutInflater.from(context).inflate(R.layout.label_with_edittext, this);

        imageView_need = (ImageView) rootView.findViewById(R.id.comp_le_need);
        if (isNeed) {
            imageView_need.setVisibility(View.VISIBLE);
        }
        label = (TextView) rootView.findViewById(R.id.comp_le_label);
        // The label is parsed as HTML, so markup in labelTextStr is rendered instead of being
        // shown as typed.
        label.setText(Html.fromHtml(labelTextStr));

        text_editor = (EditText) rootView.findViewById(R.id.comp_le_content_editor);
        text_editor.setText(value != null ? value.toString() : "");
        // The filter is installed after setText, so an initial value longer than the limit stays
        // whole; only later edits are limited.
        text_editor.setFilters(new InputFilter[]{new InputFilter.LengthFilter(defaultLength)});

        text_normal = (TextView) rootView.findViewById(R.id.comp_le_content_normal);
        // With a null or empty value the read-only view is left untouched and keeps whatever text
        // the layout gives it.
        if (value != null && value.toString().length() > 0) {
            text_normal.setText(value.toString());
        }
    }

    @Override
    public void switchEditorModel(){
        text_editor.setVisibility(View.VISIBLE);
        text_normal.setVisibility(View.GONE);
    }

    @Override
    public void switchTextModel(){
        text_normal.setText(getValue());
        text_editor.setVisibility(View.GONE);
        text_normal.setVisibility(View.VISIBLE);
    }

    @Override
    public void setTopMargin(int marginTop){
        // rootView is this row itself, because inflate with a root returns that root. Its params
        // exist only once the row has a parent, and the cast requires LinearLayout params. The
        // margin changes in place and takes effect at the next layout pass.
        LayoutParams lp = (LayoutParams) rootView.getLayoutParams();
        lp.topMargin = marginTop;
    }

    @Override
    public String getValue(){
        return text_editor.getText().toString();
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
    public EditText getRightView(){
        return text_editor;
    }
}
