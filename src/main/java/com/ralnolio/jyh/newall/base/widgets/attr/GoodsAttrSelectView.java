/*
 * Builds a vertical list of product attribute groups. Each group is a title TextView, then a
 * FlowLayout with one RadioButton per value, then a divider, or a blank spacer after the last
 * group. setData, setAttrSelect and setOnAttrButtonClickListener must all be called before the
 * window first gains focus. The views are built once, on that first onWindowFocusChanged, using
 * the width measured at that moment to size the buttons. Each value object is given its group and
 * value index and stored in its button's tag, which is how FlowLayout reports which value was
 * selected.
 */
package com.ralnolio.jyh.newall.base.widgets.attr;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ralnolio.jyh.R;
import com.ralnolio.jyh.newall.base.util.LogUtils;
import com.ralnolio.jyh.newall.network.entity.response.attr.Attribute;
import com.ralnolio.jyh.newall.network.entity.response.attr.AttributeValue;

import java.util.List;

/**
 * 商品规格选择
 *
 */

public class GoodsAttrSelectView
        extends LinearLayout {
    /**
     * Holds one entry per attribute: the index of the value to pre-check, with a negative number
     * meaning none. It must be at least as long as attributes, because getView indexes it by
     * group.
     */
    private int[] attrSelect;
    private List<Attribute> attributes;
    private Context context;
    /**
     * Stays true until the first window focus change, so the groups are built only once.
     */
    boolean pendingInit = true;
    private FlowLayout.OnAttrSelectedListener attrButtonClickListener;
    /**
     * The width inside the padding, captured when focus changes and used for the button minimum
     * width.
     */
    private int width;

    public GoodsAttrSelectView(Context context) {
        super(context);
        this.init(context);
    }

    public GoodsAttrSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init(context);
    }

    private int dp2px(Context context, float dp) {
        // Adds 0.5 before truncating, which rounds to the nearest pixel. For example, 13 dp at
        // density 1.5 is 19.5 + 0.5, giving 20 px.
        return (int) (context.getResources().getDisplayMetrics().density * dp + 0.5F);
    }

    private void init(Context context) {
        this.setOrientation(LinearLayout.VERTICAL);
        this.context = context;
    }

    public void getView() {
        // An empty list adds no views. setData must have been called first.
        if (this.attributes.size() <= 0) {
            return;
        }
        for (int i = 0; i < this.attributes.size(); i += 1) {
            Attribute attribute = this.attributes.get(i);
            TextView textView = (TextView) LayoutInflater.from(this.context).inflate(R.layout.item_goods_attr_title, null).findViewById(R.id.tv_goods_attr_title);
            textView.setText(attribute.getAttrName());
            addView(textView);
            FlowLayout viewGroup = new FlowLayout(this.context);
            viewGroup.setPadding(dp2px(this.context, 13.0F), 0, dp2px(this.context, 13.0F), 0);
            // This check runs inside the loop, so the first group's title is already added when
            // the exception is thrown.
            if (this.attrButtonClickListener == null) {
                throw new NullPointerException("FlowLayout.OnAttrButtonClickListener can't null!");
            }
            viewGroup.setSelectedListener(this.attrButtonClickListener);
            for (int j = 0; j < attribute.getAttrValue().size(); j += 1) {
                AttributeValue value = (AttributeValue) attribute.getAttrValue().get(j);
                RadioButton radioButton = (RadioButton) LayoutInflater.from(this.context).inflate(R.layout.item_goods_attr_button, null).findViewById(R.id.rb_goods_attr);
                // The button is checked before FlowLayout.addView attaches the listener, so a
                // pre-selected value triggers no callback.
                if (this.attrSelect[i] >= 0 && this.attrSelect[i] == j) {
                    radioButton.setChecked(true);
                }
                // This is the same object as value. Its indexes are written into the shared data
                // list, so they stay on the AttributeValue after this method returns.
                AttributeValue attributeValue = (AttributeValue) attribute.getAttrValue().get(j);
                attributeValue.setAttrTypeIndex(i);
                attributeValue.setAttrIndex(j);
                radioButton.setTag(attributeValue);
                radioButton.setText(value.getAttrValueName());
                // Sets roughly four buttons per row. For example, width 1080 at density 3 gives
                // (1080 - 80 - 78) / 4 = 230 px after integer division.
                radioButton.setMinWidth((this.width - 80 - dp2px(this.context, 26.0F)) / 4);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // FlowLayout casts every child's params to MarginLayoutParams, so plain
                // LinearLayout params would not work there.
                ViewGroup.MarginLayoutParams marginLayoutParams = new ViewGroup.MarginLayoutParams(layoutParams);
                marginLayoutParams.leftMargin = dp2px(this.context, 3.0F);
                marginLayoutParams.rightMargin = dp2px(this.context, 3.0F);
                marginLayoutParams.topMargin = dp2px(this.context, 5.0F);
                marginLayoutParams.bottomMargin = dp2px(this.context, 5.0F);
                radioButton.setLayoutParams(marginLayoutParams);
                viewGroup.addView(radioButton);
            }
            this.addView(viewGroup);
            // Every group except the last is followed by a 1 dp divider with 20 dp above it. The
            // last gets a 20 dp spacer instead.
            if (i != this.attributes.size() - 1) {
                View divider = new View(this.context);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp2px(this.context, 1.0F));
                layoutParams.topMargin = dp2px(this.context, 20.0F);
                divider.setLayoutParams(layoutParams);
                divider.setBackgroundColor(this.context.getResources().getColor(R.color.bg_color));
                addView(divider);
            } else {
                View space = new View(this.context);
                space.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp2px(this.context, 20.0F)));
                addView(space);
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // The width is refreshed on every focus change but only read during the first build.
        width = getWidth() - getPaddingLeft() - getPaddingRight();
        if (pendingInit) {
            LogUtils.logDebug("GoodsAttrSelectView+onWindowFocusChanged" + width);
            getView();
        }
        // Cleared even when no build happened, so later focus changes never add duplicate groups.
        pendingInit = false;
    }


    public void setAttrSelect(int[] attrSelect) {
        this.attrSelect = attrSelect;
    }

    public void setData(List<Attribute> attributes) {
        this.attributes = attributes;
    }

    public void setOnAttrButtonClickListener(FlowLayout.OnAttrSelectedListener listener) {
        this.attrButtonClickListener = listener;
    }
}
