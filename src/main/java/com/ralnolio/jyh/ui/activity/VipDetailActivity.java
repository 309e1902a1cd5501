/*
 * Shows one membership grade, passed in as a Serializable Grade under the "vip" extra. A bottom
 * button opens VipSelectBuyAcitvity with the same Grade under "pay_grade". All the work happens in
 * initView, and initData has nothing to do. The grade's grade_id chooses the icon and the name
 * colour, and its name, recharge amount and description fill the text views.
 */
package com.ralnolio.jyh.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralnolio.jyh.R;
import com.ralnolio.jyh.base.BaseActivity;
import com.ralnolio.jyh.http.Bean.Grade;
import com.ralnolio.jyh.http.Bean.Payment;

import java.util.ArrayList;

/**
 * VIP详情
 */

public class VipDetailActivity extends BaseActivity {


    private RelativeLayout bottomLayout;
    private ImageView vipIcon;
    private TextView vipName;
    private TextView rechargeText;
    private TextView descText;
    public TextView openButton;
    private ArrayList<Payment> payments = new ArrayList<>();
    private Grade grade;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_vip_detail);
        setTitleText("");
        // This is null when the extra is absent; the view setup below checks for that before
        // reading fields.
        grade = (Grade) getIntent().getSerializableExtra("vip");//传递过来的vip实体.
        bottomLayout = (RelativeLayout) findViewById(R.id.rl_bottom);
        openButton = (TextView) findViewById(R.id.tv_kaitong);
        // user_grade -1 picks one button label; a null grade or any other value picks the other.
        if (grade != null && grade.user_grade == -1) {
            openButton.setText("");
        } else {
            openButton.setText("");
        }
        bottomLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, VipSelectBuyAcitvity.class);
                // The same Grade object is passed on under the key that VipSelectBuyAcitvity
                // reads.
                intent.putExtra("pay_grade",grade);
                startActivity(intent);
            }
        });
        vipIcon = (ImageView) findViewById(R.id.img_vip);
        vipName = (TextView) findViewById(R.id.tv_vip);
        rechargeText = (TextView) findViewById(R.id.tv_vip_chong);
        descText = (TextView) findViewById(R.id.tv_vip_des);
        if (grade != null) {
            // Ids 1 to 6 set both the icon and the name colour. Id 0 sets only the icon, so the
            // name keeps its layout colour. Any id outside 0 to 6 leaves both as the layout
            // defines them.
            switch (grade.grade_id) {
                case 0:
                    vipIcon.setImageResource(R.drawable.v0_new);
                    break;
                case 1:
                    vipIcon.setImageResource(R.drawable.v1_new);
                    vipName.setTextColor(context.getResources().getColor(R.color.green_1));
                    break;
                case 2:
                    vipIcon.setImageResource(R.drawable.v2_new);
                    vipName.setTextColor(context.getResources().getColor(R.color.orange_1));
                    break;
                case 3:
                    vipIcon.setImageResource(R.drawable.v3_new);
                    vipName.setTextColor(context.getResources().getColor(R.color.red_new));
                    break;
                case 4:
                    vipIcon.setImageResource(R.drawable.v4_new);
                    vipName.setTextColor(context.getResources().getColor(R.color.golden_yellow));
                    break;
                case 5:
                    vipIcon.setImageResource(R.drawable.v5_new);
                    vipName.setTextColor(context.getResources().getColor(R.color.blue));
                    break;
                case 6:
                    vipIcon.setImageResource(R.drawable.v6_new);
                    vipName.setTextColor(context.getResources().getColor(R.color.purple));
                    break;
            }

            vipName.setText(grade.grade_name);
            // String concatenation turns recharge_amount into text whatever its type, with no
            // formatting applied.
            rechargeText.setText("" + grade.recharge_amount + "");
            descText.setText(grade.desc);
        }
    }

    @Override
    protected void initData() {
    }
}
