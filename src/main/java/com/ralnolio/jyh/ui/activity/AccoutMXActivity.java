/*
 * Shows one account transaction passed in the "AccoutMX" intent extra. The sign of its amount
 * picks between an expense label and an income label. The cause and the time are shown with fixed
 * prefixes.
 */
package com.ralnolio.jyh.ui.activity;

import android.text.TextUtils;
import android.widget.TextView;

import com.ralnolio.jyh.R;
import com.ralnolio.jyh.base.BaseActivity;
import com.ralnolio.jyh.http.Bean.AccoutMX;

public class AccoutMXActivity extends BaseActivity {

    private TextView tvTitle,tvMoney,tvTime,tvReason;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_zhanghu_mx);
        setTitleText("消费明细");
        tvTitle= (TextView) findViewById(R.id.tv_1);
        tvMoney= (TextView) findViewById(R.id.tv_money);
        tvTime= (TextView) findViewById(R.id.tv_time);
        tvReason= (TextView) findViewById(R.id.tv_yuanyou);
        // The extra is used without a null check, so callers must always supply it.
        AccoutMX accoutMX= (AccoutMX) getIntent().getSerializableExtra("AccoutMX");
        // Any "-" in the amount means an expense. For example "-12.50" shows "¥ 12.50" as 支出金额,
        // while "30", an empty amount or a null amount go to the income branch.
        if (!TextUtils.isEmpty(accoutMX.money)&&accoutMX.money.contains("-")){
            tvTitle.setText("支出金额");
            tvMoney.setText("¥ "+accoutMX.money.replace("-",""));
        }else{
            tvTitle.setText("转入金额");
            tvMoney.setText("¥ "+accoutMX.money);
        }
        tvReason.setText("变更记录："+accoutMX.yuanyin);
        tvTime.setText("交易时间："+accoutMX.time);
    }

    @Override
    protected void initData() {

    }
}
