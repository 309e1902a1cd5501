/*
 * Shows the screen that follows a successful withdrawal request, with its title set in initView
 * and one confirm button that leads back to the main screen.
 */
package com.ralnolio.jyh.newall.feature.wallet;

import android.content.Intent;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ralnolio.jyh.R;
import com.ralnolio.jyh.base.BaseActivity;
import com.ralnolio.jyh.ui.activity.MainActivity;

public class WithdrawConfirmActivity extends BaseActivity {
    @Override
    protected void initView() {
        setContentView(R.layout.activity_withdraw_confirm);
        ButterKnife.bind(this);

        setTitleText("提现申请");
    }

    @Override
    protected void initData() {

    }

    @OnClick({R.id.tv_confirm})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_confirm:
                Intent intent = new Intent(this, MainActivity.class);
                // If MainActivity is already in the task, CLEAR_TOP finishes the activities above
                // it, including this screen and the withdraw screen.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;
        }
    }
}
