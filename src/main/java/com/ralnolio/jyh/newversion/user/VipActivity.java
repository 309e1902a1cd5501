/*
 * Shows a VIP application screen: a background image and a join button, with the data passed in as
 * a VipCheck under "vip_data" by start. initListener reads the phone number, the dialog text and
 * the image from it. onClick asks for confirmation in a two-button dialog and, on confirm, opens
 * the dialer with that number.
 */
package com.ralnolio.jyh.newversion.user;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.ScreenUtils;
import com.luck.base.ui.BaseNewActivity;
import com.luck.base.util.DensityUtil;
import com.luck.base.util.GlideUtils;
import com.luck.base.widget.dialog.GeneralPairBtnDialog;
import com.ralnolio.jyh.R;
import com.ralnolio.jyh.newversion.api.bean.VipCheck;

/**
 * Description: VIP申请专线
 */
public class VipActivity extends BaseNewActivity {

    ImageView mIvBg;
    TextView mTvJoin;

    private String phone;
    /**
     * Starts empty, and is used as the dialog text only when no VipCheck is passed.
     */
    private String content = "";

    /**
     * The VipCheck is read back with getSerializableExtra under the same "vip_data" key.
     */
    public static void start(Context context, VipCheck check) {
        Intent intent = new Intent(context, VipActivity.class);
        intent.putExtra("vip_data", check);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_vip_new;
    }

    @Override
    protected void initView() {
        super.initView();
        // 根据比例
        int w = ScreenUtils.getAppScreenWidth();
        int h = ScreenUtils.getScreenHeight();
        DensityUtil.setMargins(mTvJoin,
                (int) (w * 0.10), (int) (w * 0.10), 0, (int) (h * 0.24));
    }

    @Override
    protected void initListener() {
        super.initListener();

        // Without extras, phone stays null, so onClick shows nothing.
        VipCheck vipCheck = (VipCheck) getIntent().getSerializableExtra("vip_data");
        if (vipCheck != null) {
            phone = vipCheck.getPhone();
            content = vipCheck.getContent();
            if (!TextUtils.isEmpty(vipCheck.getImg())) {
                GlideUtils.loadImageIfNotEmpty(this, mIvBg, vipCheck.getImg());
            }
        }
    }

    @Override
    protected boolean useStatusBar() {
        return true;
    }

    public void onClick() {
        // No phone means there is nothing to dial, so no dialog is shown.
        if (TextUtils.isEmpty(phone)) return;

        GeneralPairBtnDialog dialog = new GeneralPairBtnDialog();
        dialog.setCancelable(true).setCancelOnTouchOutside(true).setTitleVisible(false)
                .setContentStyle(0, getResources().getColor(R.color.text_black))
                .setContent(content)
                .setConfirmText(getString(R.string.action_confirm))
                .setOnButtonClickListener(new GeneralPairBtnDialog.OnButtonClickListener() {
                    @Override
                    public void onConfirm() {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        // ACTION_VIEW with a tel: URI opens the dialer with the number filled in
                        // and does not place the call.
                        Uri data = Uri.parse("tel:" + phone);
                        intent.setData(data);
                        startActivity(intent);

                        // The dialog is dismissed only after the dialer intent has been started.
                        dialog.dismiss();
                    }

                    @Override
                    public void onCancel() {

                    }
                }).show(this);
    }
}
