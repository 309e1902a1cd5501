/*
 * Lets the user choose invoice options, then returns them to another screen through EventBus. The
 * launching intent supplies the CONTENTS list and, when a previous choice exists, NAME, LEI_XING
 * and SELECT_CONTENTS to restore it. Each content becomes a FaPiaoSelect row, and row taps move
 * the check between rows. The rl_you and rl_wu buttons toggle hasInvoice, while rl_geren and
 * rl_danwei set invoiceType. Pressing rl_close posts an EventBusBody tagged with TAG that carries
 * a FaPiao built from this state, then closes the screen.
 */
package com.ralnolio.jyh.ui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralnolio.jyh.R;
import com.ralnolio.jyh.base.BaseActivity;
import com.ralnolio.jyh.http.Bean.EventBusBody;
import com.ralnolio.jyh.http.Bean.FaPiao;
import com.ralnolio.jyh.http.Bean.FaPiaoSelect;
import com.ralnolio.jyh.ui.adapter.FaPiaoSelectAdapter;
import com.ralnolio.jyh.view.ExpandListView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class FaPiaoActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Written into EventBusBody.fromActivity so subscribers can recognise this screen's result.
     */
    public static final String TAG = "FaPiaoActivity";

    /**
     * typeLayouts and typeTexts are parallel lists in rl_you, rl_wu order, indexed by
     * updateTypeViews.
     */
    private ArrayList<RelativeLayout> typeLayouts = new ArrayList();
    private ArrayList<TextView> typeTexts = new ArrayList<>();
    /**
     * Holds the img_geren and img_danwei check images at indexes 0 and 1, matching the invoiceType
     * values.
     */
    private ArrayList<ImageView> typeImages = new ArrayList<>();
    private RelativeLayout closeLayout, youLayout, wuLayout, personalLayout, companyLayout;
    private TextView youText, wuText, titleText;
    private LinearLayout youContainer;
    private ImageView personalImage, companyImage;
    private ExpandListView selectListView;
    private FaPiaoSelectAdapter selectAdapter;
    private EditText nameEdit;

    private Intent intent;
    /**
     * True after the rl_you choice and false after rl_wu; it decides which FaPiao branch rl_close
     * builds.
     */
    private boolean hasInvoice = true;
    /**
     * Either 0 or 1. It is used both as FaPiao.leixing and as the index of the checked image in
     * typeImages.
     */
    private int invoiceType = 0;
    private String invoiceName = "";
    private ArrayList<String> contents = new ArrayList<>();

    private String selectedContent = "";
    private List<FaPiaoSelect> selectList = new ArrayList();

    /**
     * Highlights one of the two type buttons: the given index gets the green filled background and
     * white text, and the other gets the gray stroke and main text colour.
     */
    private void updateTypeViews(int index) {
        for (int i = 0; i < this.typeLayouts.size(); ++i) {
            if (i == index) {
                this.typeLayouts.get(i).setBackgroundResource(R.drawable.bg_stroke_green_fill);
                this.typeTexts.get(i).setTextColor(this.getResources().getColor(R.color.white));
            } else {
                this.typeLayouts.get(i).setBackgroundResource(R.drawable.bg_stroke_gray_1);
                this.typeTexts.get(i).setTextColor(this.getResources().getColor(R.color.main_text));
            }
        }
    }

    private void updateCheckImages(int index) {
        for (int i = 0; i < this.typeImages.size(); ++i) {
            if (i == index) {
                this.typeImages.get(i).setImageResource(R.drawable.check_true_1);
            } else {
                this.typeImages.get(i).setImageResource(R.drawable.check_no_1);
            }
        }
    }

    @Override
    protected boolean needsStatusBarSetup() {
        return true;
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_fapiao);

        this.intent = getIntent();

        closeLayout = (RelativeLayout) this.findViewById(R.id.rl_close);
        youLayout = (RelativeLayout) this.findViewById(R.id.rl_you);
        youText = (TextView) this.findViewById(R.id.tv_you);
        wuLayout = (RelativeLayout) this.findViewById(R.id.rl_wu);
        wuText = (TextView) this.findViewById(R.id.tv_wu);

        this.typeLayouts.add(youLayout);
        this.typeLayouts.add(wuLayout);
        this.typeTexts.add(youText);
        this.typeTexts.add(wuText);

        youContainer = (LinearLayout) this.findViewById(R.id.ll_you);
        personalLayout = (RelativeLayout) this.findViewById(R.id.rl_geren);
        personalImage = (ImageView) this.findViewById(R.id.img_geren);
        companyLayout = (RelativeLayout) this.findViewById(R.id.rl_danwei);
        companyImage = (ImageView) this.findViewById(R.id.img_danwei);

        this.typeImages.add(personalImage);
        this.typeImages.add(companyImage);

        this.titleText = (TextView) this.findViewById(R.id.tv_title);
        selectListView = (ExpandListView) this.findViewById(R.id.lv_select);
        nameEdit = (EditText) this.findViewById(R.id.ed_name);

        selectAdapter = new FaPiaoSelectAdapter(context, selectList);
        selectListView.setAdapter(selectAdapter);
        // Single choice: the tapped row is checked, every other row is cleared, and then the
        // adapter redraws.
        this.selectListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                for (int i = 0; i < selectList.size(); ++i) {
                    if (position == i) {
                        selectList.get(i).isCheck = true;
                    } else {
                        selectList.get(i).isCheck = false;
                    }
                }
                selectAdapter.notifyDataSetChanged();
            }
        });

        // A non-empty NAME extra means a previous choice is being edited, so its type, title and
        // selected content are restored. Otherwise the first content starts checked.
        if (!TextUtils.isEmpty(intent.getStringExtra("NAME"))) {
            invoiceType = intent.getIntExtra("LEI_XING", 0);
            invoiceName = intent.getStringExtra("NAME");
            contents = intent.getStringArrayListExtra("CONTENTS");
            selectedContent = intent.getStringExtra("SELECT_CONTENTS");
            selectList.clear();
            for (int i = 0; i < contents.size(); ++i) {
                FaPiaoSelect faPiaoSelect = new FaPiaoSelect();
                faPiaoSelect.name = contents.get(i);
                // A row is checked only when its text equals SELECT_CONTENTS. For example, with
                // CONTENTS [A, B] and SELECT_CONTENTS B, only the second row is checked.
                faPiaoSelect.isCheck = selectedContent.equals(contents.get(i));
                selectList.add(faPiaoSelect);
            }
        } else {
            contents = intent.getStringArrayListExtra("CONTENTS");
            for (int i = 0; i < contents.size(); ++i) {
                FaPiaoSelect faPiaoSelect = new FaPiaoSelect();
                faPiaoSelect.name = contents.get(i);
                faPiaoSelect.isCheck = i == 0;
                selectList.add(faPiaoSelect);
            }
        }

        updateCheckImages(invoiceType);
        selectAdapter.notifyDataSetChanged();

        nameEdit.setText(invoiceName);
        youLayout.setOnClickListener(this);
        wuLayout.setOnClickListener(this);
        personalLayout.setOnClickListener(this);
        companyLayout.setOnClickListener(this);
        closeLayout.setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.rl_close:
                EventBusBody eventBusBody;
                if (hasInvoice) {
                    // An invoice needs a title, so closing is blocked with an error until nameEdit
                    // has text.
                    if (TextUtils.isEmpty(nameEdit.getText().toString())) {
                        this.showErrorMessage("请填写发票抬头");
                        return;
                    }
                    eventBusBody = new EventBusBody();
                    eventBusBody.fromActivity = TAG;
                    FaPiao faPiao = new FaPiao();
                    faPiao.have = true;
                    faPiao.leixing = invoiceType;
                    faPiao.name_fapiao = nameEdit.getText().toString();

                    // The loop has no break, so if several rows are checked the last one is sent.
                    for (int i = 0; i < selectList.size(); ++i) {
                        if (selectList.get(i).isCheck) {
                            faPiao.contents_select = selectList.get(i).name;
                        }
                    }
                    eventBusBody.faPiao = faPiao;

                } else {
                    // Without an invoice, the type and title go out reset, and the first content
                    // is sent if the list has any.
                    eventBusBody = new EventBusBody();
                    eventBusBody.fromActivity = TAG;
                    FaPiao faPiao = new FaPiao();
                    faPiao.have = false;
                    faPiao.leixing = 0;
                    faPiao.name_fapiao = "";
                    if (selectList.size() > 0) {
                        faPiao.contents_select = selectList.get(0).name;
                    }
                    eventBusBody.faPiao = faPiao;
                }
                EventBus.getDefault().post(eventBusBody);
                this.exitActivity();
                break;
            case R.id.rl_you:
                this.updateTypeViews(0);
                youContainer.setVisibility(View.VISIBLE);
                hasInvoice = true;
                break;
            case R.id.rl_wu:
                // Choosing rl_wu resets the whole form: type back to 0, title cleared, and the
                // check moved to the first content. Going back to rl_you therefore starts from
                // these defaults.
                hasInvoice = false;
                this.updateTypeViews(1);
                youContainer.setVisibility(View.GONE);
                invoiceType = 0;
                this.updateCheckImages(invoiceType);
                nameEdit.setText("");
                for (int i = 0; i < selectList.size(); ++i) {
                    if (i == 0) {
                        selectList.get(i).isCheck = true;
                    } else {
                        selectList.get(i).isCheck = false;
                    }
                }
                selectAdapter.notifyDataSetChanged();
                break;
            // Changing the type only moves the check image; the title and the content choice are
            // kept.
            case R.id.rl_geren:
                invoiceType = 0;
                this.updateCheckImages(invoiceType);

                break;
            case R.id.rl_danwei:
                invoiceType = 1;
                this.updateCheckImages(invoiceType);

                break;
        }
    }

}
