/*
 * Arranges RadioButton children left to right and wraps to a new line whenever the next child and
 * its horizontal margins would pass the width inside the padding. It also keeps at most one child
 * checked. onMeasure measures each child and sizes the view from the widest line and the summed
 * line heights. onLayout repeats the same wrap test on the measured sizes, fills lineViews and
 * lineHeights, then places each line below the one before it. Children must be RadioButtons
 * carrying MarginLayoutParams, because addView, onCheckedChanged and both layout passes cast to
 * those types. Checking a button passes the AttributeValue in its tag to the selected listener.
 */
package com.ralnolio.jyh.newall.base.widgets.attr;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.ralnolio.jyh.newall.network.entity.response.attr.AttributeValue;

import java.util.ArrayList;
import java.util.List;

public class FlowLayout
        extends ViewGroup implements CompoundButton.OnCheckedChangeListener {

    /**
     * 按行存储所有子View
     */
    private List<List<View>> lineViews = new ArrayList();
    /**
     * 存储每行的高度
     */
    private List<Integer> lineHeights = new ArrayList();
    /**
     * 选中监听器
     */
    private OnAttrSelectedListener selectedListener;

    public FlowLayout(Context context) {
        super(context);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 重写添加View方法，让每个RadioButton都设置监听器
     */
    @Override
    public void addView(View view) {
        ((RadioButton) view).setOnCheckedChangeListener(this);
        // Only this one-argument overload attaches the checked listener. A child that is not a
        // RadioButton fails the cast before it is added.
        super.addView(view);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        // Children inflated from XML get MarginLayoutParams here, which the casts in onMeasure and
        // onLayout rely on. Children added in code must set MarginLayoutParams themselves, as
        // GoodsAttrSelectView does.
        return new ViewGroup.MarginLayoutParams(getContext(), attrs);
    }

    @Override
    public void onCheckedChanged(CompoundButton sender, boolean isCheck) {
        // Every child is unchecked first, including the sender, and only a check event re-checks
        // the sender. So a check leaves exactly one button checked, and an uncheck event leaves
        // none checked.
        for (int i = 0; i < getChildCount(); i++) {
            ((RadioButton) getChildAt(i)).setChecked(false);
        }
        if (isCheck) {
            sender.setChecked(true);
            // Only a check reaches the listener, never an uncheck. The tag must be an
            // AttributeValue with its type and value indexes already set.
            if (selectedListener != null) {// 回调选中的属性值id及其所在位置
                AttributeValue value = (AttributeValue) sender.getTag();
                selectedListener.onAttrSelected(value
                        .getAttrValueId(), value.getAttrTypeIndex(), value
                        .getAttrIndex());
            }
        }
    }

    /**
     * 设置child位置，摆放子view
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Both lists are rebuilt on every layout pass, so rows from an earlier pass never carry
        // over.
        this.lineViews.clear();
        this.lineHeights.clear();
        int width = getWidth();
        // 记录当前行的总宽度
        int lineWidth = 0;
        // 记录当前行的高度
        int lineHeight = 0;
        List<View> lineList = new ArrayList();
        int count = getChildCount();
        int index = 0;
        while (index < count) {
            View child = getChildAt(index);
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            MarginLayoutParams layoutParams = (MarginLayoutParams) child.getLayoutParams();
            // For example, with 300 px inside the padding, 200 px already used on the line and 3
            // px side margins, a 90 px child gives 296 and stays on the line, while a 100 px child
            // gives 306 and closes the line. A first child wider than the space closes an empty
            // line of height 0.
            if (childWidth + lineWidth + layoutParams.leftMargin + layoutParams.rightMargin > width - getPaddingLeft() - getPaddingRight()) {
                this.lineHeights.add(Integer.valueOf(lineHeight));
                this.lineViews.add(lineList);
                lineWidth = 0;
                // The new line starts from this child's height with its margins, and the max on
                // the next lines keeps it there.
                lineHeight = childHeight + layoutParams.topMargin + layoutParams.bottomMargin;
                lineList = new ArrayList();
            }
            lineWidth += childWidth + layoutParams.leftMargin + layoutParams.rightMargin;
            lineHeight = Math.max(lineHeight, childHeight + layoutParams.topMargin + layoutParams.bottomMargin);
            lineList.add(child);
            index += 1;
        }
        // The last line is only closed after the loop. With no children this records one empty
        // line of height 0.
        this.lineHeights.add(Integer.valueOf(lineHeight));
        this.lineViews.add(lineList);
        // Placement starts inside the padding. Each line restarts at the left padding and moves
        // down by the height stored for the line above.
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int lineCount = this.lineViews.size();
        int line = 0;
        while (line < lineCount) {
            // 当前摆放的View的left坐标
            int childLeft = left;
            List<View> views = this.lineViews.get(line);
            int height = this.lineHeights.get(line).intValue();
            int position = 0;
            while (position < views.size()) {
                View child = views.get(position);
                // Gone children still count toward wrapping above but get no position and take no
                // width here.
                if (child.getVisibility() != View.GONE) {
                    MarginLayoutParams layoutParams = (MarginLayoutParams) child.getLayoutParams();
                    int viewLeft = childLeft + layoutParams.leftMargin;
                    int viewTop = top + layoutParams.topMargin;
                    // 位置
                    child.layout(viewLeft, viewTop, child.getMeasuredWidth() + viewLeft, child.getMeasuredHeight() + viewTop);
                    // The next child starts after this one's width plus both of its horizontal
                    // margins, matching the width summed in the wrap test.
                    childLeft += child.getMeasuredWidth() + layoutParams.leftMargin + layoutParams.rightMargin;
                }
                position += 1;
            }
            // A line's height is its tallest child including vertical margins, so rows never
            // overlap.
            top += height;
            line += 1;
        }
    }

    /**
     * 测量子view与设置自己的宽高
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getChildCount();
        // 子View整体的宽度、高度
        int wTotal = 0;
        int hTotal = 0;
        // 存放每行的宽度、高度
        int w = 0;
        int h = 0;
        int wSize = MeasureSpec.getSize(widthMeasureSpec);
        int wMode = MeasureSpec.getMode(widthMeasureSpec);
        int hSize = MeasureSpec.getSize(heightMeasureSpec);
        int hMode = MeasureSpec.getMode(heightMeasureSpec);
        int j = 0;
        while (j < count) {
            View view = this.getChildAt(j);
            // 测量每一个子view的宽高
            this.measureChild(view, widthMeasureSpec, heightMeasureSpec);
            // 得到LayoutParams，衡量宽高与margin
            MarginLayoutParams layoutParams = (MarginLayoutParams) view.getLayoutParams();
            // 计算每个子view的宽高，包括margin
            int cWidth = view.getMeasuredWidth() + layoutParams.leftMargin + layoutParams.rightMargin;
            int cHeight = view.getMeasuredHeight() + layoutParams.topMargin + layoutParams.bottomMargin;

            // This is the same wrap test as in onLayout, so both passes break lines at the same
            // children. If wSize is 0, for example under an UNSPECIFIED spec, every child starts
            // its own line.
            if (w + cWidth > wSize - getPaddingLeft() - getPaddingRight()) {
                // 统计整个view的宽度：当前行宽度与总宽度的最大值
                wTotal = Math.max(wTotal, w);
                // 统计整个view的高度
                hTotal += h;
                // 初始化新的一行
                w = cWidth;
                h = cHeight;
            } else {
                // 累计行宽度、高度
                w += cWidth;
                h = Math.max(h, cHeight);
            }
            // 如果是最后一个
            if (j == count - 1) {
                // 记得加上最后一行
                wTotal = Math.max(w, wTotal);
                hTotal += h;
            }
            j += 1;
        }
        // Unless EXACTLY, the size is the widest line or total line height plus padding. With no
        // children that is the padding alone.
        if (wMode != MeasureSpec.EXACTLY) {
            wSize = wTotal + this.getPaddingLeft() + this.getPaddingRight();
        }
        if (hMode != MeasureSpec.EXACTLY) {
            hSize = hTotal + this.getPaddingTop() + this.getPaddingBottom();
        }
        this.setMeasuredDimension(wSize, hSize);
    }

    /**
     * The listener has to be set before a button is checked, or that check is not reported.
     */
    public void setSelectedListener(OnAttrSelectedListener listener) {
        this.selectedListener = listener;
    }

    /**
     * RadioButton选中监听
     */
    public interface OnAttrSelectedListener {
        /**
         * Receives the value id, the index of its attribute group and the index of the value
         * within that group.
         */
        void onAttrSelected(String attrId, int attrTypeIndex, int attrIndex);
    }
}
