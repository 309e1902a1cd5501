/*
 * Shows the member code screen: a live clock, the member's name, avatar and grade taken from the
 * cached user_info preference, and a QR image. A single-thread scheduler ticks every second and
 * posts each tick to the UI thread, where refreshClock rewrites the time and date views. Once
 * storage permission is granted, the QR image is written to a file on a background thread and then
 * decoded into the image view on the UI thread. onDestroy stops the scheduler.
 */
package com.ralnolio.jyh.newversion.user;

import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.ScreenUtils;
import com.common.library.commons.common.bean.UserInfo;
import com.luck.base.ui.BaseNewActivity;
import com.luck.base.util.DensityUtil;
import com.luck.base.util.FileUtils;
import com.luck.base.util.GlideUtils;
import com.luck.base.util.Logger;
import com.luck.base.util.PermissionHelper;
import com.luck.base.util.PreferenceUtils;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.ralnolio.jyh.R;
import com.ralnolio.jyh.newall.base.wrappers.ToastUtils;
import com.ralnolio.jyh.newversion.mine.bean.MineUserCenterBean;
import com.ralnolio.jyh.util.QrCodeUtil;

import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class MemberCodeActivity extends BaseNewActivity {

    @BindView(R.id.tv_hour)
    TextView mTvHour;
    @BindView(R.id.tv_second)
    TextView mTvSecond;
    @BindView(R.id.tv_date)
    TextView mTvDate;
    @BindView(R.id.fl_qr)
    View mFlQR;
    @BindView(R.id.iv_qr)
    ImageView mIvQR;
    @BindView(R.id.iv_avatar)
    ImageView mIvAvatar;
    @BindView(R.id.tv_name)
    TextView mTvName;
    @BindView(R.id.tv_user_grade)
    TextView mTvUserGrade;
    @BindView(R.id.tv_grade_name)
    TextView mTvGradeName;
    @BindView(R.id.ll_user_grade)
    View mLlUserGrade;
    @BindView(R.id.tv_user_no)
    TextView mTvUserNo;

    /**
     * QR bitmap edge in pixels; set in initView and read later by the background thread that draws
     * the code.
     */
    private int qrSize;
    private ScheduledExecutorService scheduler;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_member_code;
    }

    @Override
    protected boolean useStatusBar() {
        return true;
    }

    @Override
    protected void initView() {
        super.initView();

        // 二维码区域边长按屏幕宽度的 72/375 计算, 二维码比区域小 4dp
        int qrAreaSize = ScreenUtils.getAppScreenWidth() * 72 / 375;
        DensityUtil.setViewWidth(mFlQR, qrAreaSize);
        DensityUtil.setViewHeight(mFlQR, qrAreaSize);
        // For a 1080 px wide screen the frame is 1080 * 72 / 375 = 207 px after integer division;
        // at density 3 the 4dp gap is 12 px, leaving a 195 px QR image inside it.
        qrSize = qrAreaSize - DensityUtil.dp2px(this, 4.0F);
    }

    @Override
    protected void initListener() {
        super.initListener();

        // Fills the clock right away, because the first scheduled tick comes only after one
        // second.
        postClockRefresh();
        scheduler = Executors.newScheduledThreadPool(1);
        // Runs on the scheduler thread, so it only posts; the views are touched in refreshClock on
        // the UI thread.
        scheduler.scheduleAtFixedRate(() -> MemberCodeActivity.this.postClockRefresh(), 1, 1, TimeUnit.SECONDS);

        String userInfo = PreferenceUtils.getString("user_info", "");
        if (!TextUtils.isEmpty(userInfo)) {
            //解析个人用户信息
            MineUserCenterBean userCenterResult = JSON.parseObject(userInfo, MineUserCenterBean.class);
            UserInfo user_info = userCenterResult.user_info;
            // Without user_info the method returns before any label is set or any QR is generated.
            if (user_info == null) return;
            mTvName.setText(user_info.user_name);
            if (!TextUtils.isEmpty(user_info.headimg_url))
                GlideUtils.loadImage(MemberCodeActivity.this, mIvAvatar, R.drawable.head, user_info.headimg_url);
            // The grade row is shown only when grade_icon has text; otherwise it keeps its layout
            // visibility.
            if (!TextUtils.isEmpty(user_info.grade_icon)) {
                mLlUserGrade.setVisibility(View.VISIBLE);
                mTvUserGrade.setText("1");
                mTvGradeName.setText(user_info.grade_icon);
            }
            mTvUserNo.setText(user_info.grade_describe);


            // An empty qr_code falls back to a fixed welcome text, so a code is still drawn.
            generateQrCode(TextUtils.isEmpty(user_info.qr_code) ? "欢迎来到示例商城" : user_info.qr_code);
        }
    }

    @OnClick(R.id.iv_back)
    void onClick() {
        finish();
    }

    private void postClockRefresh() {
        runOnUiThread(() -> MemberCodeActivity.this.refreshClock());
    }

    @Override
    protected void onDestroy() {
        if (scheduler != null) {
            // shutdownNow cancels the repeating task so no tick posts refreshClock after the
            // screen is gone; clearing the field makes a second call do nothing.
            scheduler.shutdownNow();
            scheduler = null;
        }
        super.onDestroy();
    }

    private void generateQrCode(String qrContent) {
        // The image passes through a file, so it is drawn only after storage permission is
        // granted; on denial a toast is shown and the image view stays empty.
        PermissionHelper.requestStorage(new PermissionHelper.Callback() {
            @Override
            public void onGranted() {
                // Drawing and writing the image runs off the UI thread and reads qrSize, which
                // must already be set.
                new Thread(() -> saveQrImage(qrContent)).start();
            }

            @Override
            public void onDenied(List<String> list) {
                ToastUtils.showToast("需要获取存储权限才能展示会员码");
            }

            @Override
            public void onNeverAskAgain(List<String> list) {
                ToastUtils.showToast("需要获取存储权限才能展示会员码");
            }

            private void saveQrImage(String qrContent) {
                String qrStoragePath = FileUtils.createImageFilePath(MemberCodeActivity.this.getHostContext());
                Logger.logWarning(simpleName, "qrStoragePath " + qrStoragePath);
                // Writes a qrSize by qrSize image of the content to the new path and reports
                // success; the file is decoded only when this returns true.
                boolean qrImgSuccess = QrCodeUtil.createQrCode(qrContent, qrSize, qrSize, null, qrStoragePath, true);
                Logger.logWarning(simpleName, "qrImgSuccess " + qrImgSuccess);
                if (qrImgSuccess) { //生成二维码图片成功
                    runOnUiThread(() -> showQrImage(qrStoragePath));
                } else {
                    Logger.logWarning(simpleName, "会员码生成失败");
                }
            }

            private void showQrImage(String qrStoragePath) {
                // The background work can finish after the view field has been cleared, so a null
                // view simply skips the update.
                if (mIvQR != null) {
                    mIvQR.setImageBitmap(BitmapFactory.decodeFile(qrStoragePath));
                }
            }
        }, new RxPermissions(this));
    }

    private void refreshClock() {
        Calendar currentTime = Calendar.getInstance();
        // 设置时区 +8 中国标准时
        currentTime.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));

        // Minute and second are padded to two digits by hand, but the hour is not, so 9 hours 5
        // minutes prints as 9:05.
        int mimute = currentTime.get(Calendar.MINUTE);
        if (mTvHour != null) {
            mTvHour.setText(String.format("%s:%s", currentTime.get(Calendar.HOUR_OF_DAY), (mimute <= 9 ? "0" + mimute : mimute)));
        }
        int second = currentTime.get(Calendar.SECOND);
        if (mTvSecond != null) {
            mTvSecond.setText(String.valueOf(second <= 9 ? "0" + second : second));
        }
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so index 0 is a placeholder and
        // index 1 maps to 日.
        String[] weekDays = {" ", "日", "一", "二", "三", "四", "五", "六"};
        if (mTvDate != null) {
            // Calendar.MONTH is zero-based, hence the +1; the day of month is printed without
            // padding.
            mTvDate.setText(String.format("%s/%s 星期%s", currentTime.get(Calendar.MONTH) + 1, currentTime.get(Calendar.DAY_OF_MONTH),
                    weekDays[currentTime.get(Calendar.DAY_OF_WEEK)]));
        }
    }

}
