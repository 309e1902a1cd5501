/*
 * Shows a bottom-sheet dialog where the user picks one value for each product attribute and a
 * purchase quantity, then sends the result to an OnAttrSelectListener. The caller builds it with
 * newInstance and sets goods info, selected indexes, count and listener before calling showDialog.
 * onCreate reads the attribute list back and sizes one id slot and one price slot per attribute. A
 * chip tap arrives in onAttrSelected, which records the index, raises the progress overlay and
 * recomputes ids, price and OK state through updateSelection and refreshPrice. The overlay stays
 * up until updateStock is called, which also clamps the count to the new stock.
 */
package com.ralnolio.jyh.newall.feature.details.attr;

import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.ralnolio.jyh.R;
import com.ralnolio.jyh.base.BaseActivity;
import com.ralnolio.jyh.newall.base.util.PriceUtils;
import com.ralnolio.jyh.newall.base.widgets.attr.FlowLayout;
import com.ralnolio.jyh.newall.base.widgets.attr.GoodsAttrSelectView;
import com.ralnolio.jyh.newall.network.entity.response.attr.Attribute;
import com.ralnolio.jyh.newall.network.entity.response.attr.AttributeValue;

import java.util.ArrayList;

/**
 * Receives chip taps from GoodsAttrSelectView as the FlowLayout.OnAttrSelectedListener passed to
 * it in onCreateView.
 */
public class AttrDialogFragment extends DialogFragment implements FlowLayout.OnAttrSelectedListener {

    @BindView(R.id.iv_specification_img)
    ImageView               mIvAttImg;
    @BindView(R.id.tv_specification_price)
    TextView                mTvPrice;
    @BindView(R.id.tv_specification_repertory)
    TextView                mTvRepertory;
    @BindView(R.id.tv_specification_num)
    TextView                mTvNum;
    @BindView(R.id.btn_specification_minus)
    Button                  mBtnMinus;
    @BindView(R.id.btn_specification_add)
    Button                  mBtnAdd;
    @BindView(R.id.btn_specification_ok)
    Button                  mBtnOk;
    @BindView(R.id.goods_attr_view)
    GoodsAttrSelectView     mGoodsAttr;
    @BindView(R.id.pb_specification)
    ProgressBar             mProgressBar;
    @BindView(R.id.layout_not_focus)
    Button                  mLayoutNotFocus;
    /**
     * Replaced in onCreate by the list stored under "ATTR_DATA"; indexes in selectedIndexes and
     * both slot arrays line up with this list.
     */
    private ArrayList<Attribute> attributes = new ArrayList<>();
    private Unbinder         unbinder;
    /**
     * Upper bound for the quantity stepper; 0 means nothing can be bought, and OK then reports a
     * count of 0.
     */
    private int              stock          = 0;
    private int              count          = 1;
    private OnAttrSelectListener listener;
    /**
     * One chosen value id per attribute; a slot stays null until that attribute has a selection,
     * and null slots are skipped when the id text is built.
     */
    private String[]    attrValueIds;
    /**
     * One chosen value's extra price per attribute, added on top of basePrice; an unselected slot
     * is 0.
     */
    private double[]    attrValuePrices;
    private String      imageUrl;
    private double      basePrice;
    /**
     * Chosen value index per attribute, where a negative entry means nothing is chosen yet; it
     * must hold one entry per attribute before any selection runs.
     */
    private int[]       selectedIndexes;
    /**
     * Comma-terminated list of the chosen value ids, rebuilt by refreshPrice and sent with
     * onAttrConfirmed.
     */
    private String      selectedIdsText;

    /**
     * Stores the list under "ATTR_DATA", the key onCreate reads back, so the data survives
     * fragment recreation.
     */
    public static AttrDialogFragment newInstance(ArrayList<Attribute> attributes) {
        AttrDialogFragment fragment = new AttrDialogFragment();
        Bundle args = new Bundle();
        args.putSerializable("ATTR_DATA", attributes);
        fragment.setArguments(args);
        return fragment;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * The isAdded check makes a repeated call a no-op, and executePendingTransactions runs the
     * show transaction now, so the fragment is already added when this returns.
     */
    public void showDialog(BaseActivity activity) {
        if (isAdded()) {
            return;
        }
        show(activity.getFragmentManager(), AttrDialogFragment.class.getSimpleName());
        activity.getFragmentManager().executePendingTransactions();
    }

    /**
     * Rebuilds the id text, notifies the listener and redraws price and count; the listener must
     * already be set, because it is called whenever any id is present.
     */
    private void refreshPrice() {

        // 选中的属性id
        StringBuilder stringBuilder = new StringBuilder();
        // Each non-empty id is followed by a comma, so ids {"12", null, "7"} give "12,7,".
        for (String attrValueId : attrValueIds) {
            if (!TextUtils.isEmpty(attrValueId)) {
                stringBuilder.append(String.format("%s,", attrValueId));
            }
        }
        selectedIdsText = stringBuilder.toString();

        double attrPrice = 0;
        for (double value : attrValuePrices) {
            attrPrice += value;
        }
        // No callback is made while no attribute has a selection.
        if (!TextUtils.isEmpty(selectedIdsText)) {
            listener.onAttrTextChanged(selectedIdsText);
        }

        // Rounds to two decimals: base 10 plus extras 2.5 and 0.126 is 12.626, times 100 is about
        // 1262.6, which rounds to 1263 and becomes 12.63.
        mTvPrice.setText(
                PriceUtils.formatPriceStringNoSpace(String.valueOf(Math.round((basePrice + //基础价格
                        attrPrice) * 100d) / 100d), 0.6f));
        mTvNum.setText(String.valueOf(count));
        // This only enables minus; disabling it is left to onClick and updateStock.
        if (count > 1) {
            mBtnMinus.setEnabled(true);
        }
    }

    public void setListener(OnAttrSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Must be called before the view is created, because onCreateView reads imageUrl and stock and
     * refreshPrice reads basePrice.
     */
    public void setGoodsInfo(String imageUrl, double price, int stock) {
        this.imageUrl = imageUrl;
        this.basePrice = price;
        this.stock = stock;
    }

    /**
     * Answers a selection: it clears the overlay raised by onAttrSelected, sets the new stock and
     * keeps count inside it; origin, when not empty, replaces the product image.
     */
    public void updateStock(String origin, int stock) {
        mProgressBar.setVisibility(View.GONE);
        mLayoutNotFocus.setVisibility(View.GONE);
        // Add may have been disabled against a lower stock, so a larger stock turns it back on.
        if (stock > this.stock) {
            mBtnAdd.setEnabled(true);
        }
        this.stock = stock;
        mTvRepertory.setText(String.format("库存 %s 件", stock));
        // With count 5 and new stock 3, count drops to 3 and add is disabled; with stock 0, count
        // resets to 1 and minus, add and OK are all disabled.
        if (stock <= count) {
            if (stock == 0) {
                count = 1;
                mBtnMinus.setEnabled(false);
                mBtnAdd.setEnabled(false);
                mBtnOk.setEnabled(false);
            } else {
                count = stock;
                mBtnAdd.setEnabled(false);
            }
            mTvNum.setText(String.valueOf(count));
        }
        if (!TextUtils.isEmpty(origin)) {
            Glide.with(getActivity()).load(origin).into(mIvAttImg);
        }
    }

    /**
     * The overlay blocks further input until updateStock hides it; selectedIndexes must already be
     * sized for attrIndex.
     */
    @Override
    public void onAttrSelected(String attText, int attrIndex, int valueIndex) {
        mProgressBar.setVisibility(View.VISIBLE);
        mLayoutNotFocus.setVisibility(View.VISIBLE);
        selectedIndexes[attrIndex] = valueIndex;
        updateSelection(selectedIndexes);

    }

    /**
     * The parameter is the same array as the field in both callers; only entries with a
     * non-negative index overwrite their slots, so unselected attributes keep their null id and 0
     * price.
     */
    private void updateSelection(int[] selectedIndexes) {
        for (int i = 0; i < selectedIndexes.length; i++) {
            int selectIndex = selectedIndexes[i];
            if (selectIndex >= 0) {
                Attribute attribute = attributes.get(i);
                AttributeValue value = attribute.getAttrValue().get(selectIndex);
                attrValueIds[i] = value.getAttrValueId();
                attrValuePrices[i] = value.getAttrValuePrice();
            }
        }
        refreshPrice();
        // OK is turned on only when every attribute has a non-negative index; otherwise its
        // current state is left unchanged.
        for (int selectIndex : selectedIndexes) {
            if (selectIndex < 0) {
                return;
            }
        }
        // 所有属性被选中，允许点击确定按钮
        mBtnOk.setEnabled(true);
    }


    /**
     * Keeps the caller's array itself, so later selections write into that array, unless onCreate
     * replaces it with a restored copy.
     */
    public void setSelectedIndexes(int[] selectedIndexes) {
        this.selectedIndexes = selectedIndexes;
    }

    @OnClick({
            R.id.btn_specification_minus,
            R.id.btn_specification_add,
            R.id.btn_specification_ok,
            R.id.iv_close
    })
    void onClick(View view) {
        // Minus stops at 1 and add stops at stock; for example stock 3 and count 2, add gives 3
        // and disables add.
        switch (view.getId()) {
            case R.id.btn_specification_minus:
                // 减
                if (count == 1) {
                    mBtnMinus.setEnabled(false);
                    return;
                }
                mTvNum.setText(String.valueOf(--count));
                mBtnAdd.setEnabled(true);
                break;
            case R.id.btn_specification_add:
                // 加
                if (count >= stock) {
                    return;
                }
                mTvNum.setText(String.valueOf(++count));
                if (count == stock) {
                    mBtnAdd.setEnabled(false);
                }
                mBtnMinus.setEnabled(true);
                break;
            case R.id.btn_specification_ok:
                // A stock of 0 is reported as count 0; onAttrCountChanged always fires before
                // onAttrConfirmed, and then the dialog closes.
                int c = stock != 0 ? count : 0;
                listener.onAttrCountChanged(selectedIndexes, c);
                listener.onAttrConfirmed(selectedIdsText, c);
                dismiss();
                break;
            case R.id.iv_close:
                // Closing reports the current selection and raw count but sends no confirmation.
                listener.onAttrCountChanged(selectedIndexes, count);
                dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The slot arrays below are sized from this list and start as all null and all 0.
        this.attributes = (ArrayList<Attribute>) getArguments().getSerializable("ATTR_DATA");
        attrValueIds = new String[attributes.size()];
        attrValuePrices = new double[attributes.size()];
        // A restored array replaces any array passed to setSelectedIndexes before recreation.
        if (savedInstanceState != null) {
            selectedIndexes = savedInstanceState.getIntArray("SELECTED_INDEXES");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the chosen indexes so a recreated dialog can restore its selection.
        outState.putIntArray("SELECTED_INDEXES", selectedIndexes);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Anchors the window to the bottom at full width and gives it a fixed share of the display
        // height.
        Dialog dialog = new Dialog(getActivity(), R.style.ActionSheetDialogStyle);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout_specification_dialog);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        assert window != null;
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.gravity = Gravity.BOTTOM;
        attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
        Point point = new Point();
        window.getWindowManager().getDefaultDisplay().getSize(point);// 获取全屏
        attributes.height = point.y;// 设置高
        // The compound assignment truncates to int: a 1920-pixel-high display gives 1920 ×
        // 0.83358324 ≈ 1600.5, stored as 1600.
        attributes.height *= 0.83358324f;// 设置高
        window.setAttributes(attributes);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater
                .inflate(R.layout.layout_specification_dialog, container, false);
        // Binds the fields and click handler; the returned Unbinder is released in onDestroy.
        unbinder = ButterKnife.bind(this, view);

        mGoodsAttr.setOnAttrButtonClickListener(this);
        mGoodsAttr.setData(attributes);
        mGoodsAttr.setAttrSelect(selectedIndexes);
        mTvRepertory.setText(String.format("库存 %s 件", stock));
        if (!TextUtils.isEmpty(imageUrl)) {
            Glide.with(getActivity()).load(imageUrl).into(mIvAttImg);
        }
        // Runs once with any preset indexes so that the price, the id text and the OK state match
        // them when the dialog opens.
        updateSelection(selectedIndexes);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the view fields and click listeners set in onCreateView.
        unbinder.unbind();
        unbinder = null;
    }

    /**
     * Implemented by the host to receive the dialog's results; onAttrTextChanged fires on every
     * selection change, while the other two fire from the OK and close buttons.
     */
    public interface OnAttrSelectListener {
        /**
         * 属性被确认
         *
         * @param text 属性文字
         * @param num 数量
         */
        void onAttrConfirmed(String text, int num);

        /**
         * 数量改变
         *
         * @param selectedIndexes 选择的位置
         * @param count 数量
         */
        void onAttrCountChanged(int[] selectedIndexes, int count);

        /**
         * 选中属性改变
         *
         * @param text 选中的属性id
         */
        void onAttrTextChanged(String text);
    }


}
