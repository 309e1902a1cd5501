/*
 * Shows a non-cancellable privacy prompt filled from a PrivacyDTO passed in through setData.
 * initData writes the title, styles both buttons and turns each label found in the body into a
 * tappable colored link that opens WebActivity. The left button only reports to the callback. The
 * right button saves the DTO's compare tag in preferences, reports to the callback and closes the
 * dialog. onStart sizes the dialog to a share of the screen width.
 */
package com.ralnolio.jyh.newversion.user.privacy;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.luck.base.util.PreferenceUtils;
import com.luck.base.util.ScreenUtil;
import com.luck.base.widget.dialog.BaseDialogFragment;
import com.ralnolio.jyh.R;
import com.ralnolio.jyh.newversion.user.bean.PrivacyDTO;
import com.ralnolio.jyh.newversion.web.WebActivity;

public class PrivacyDialog extends BaseDialogFragment {
  @BindView(R.id.tv_privacy_title) TextView tvTitle;
  @BindView(R.id.tv_privacy_content) TextView tvContent;
  @BindView(R.id.tv_privacy_left) TextView tvLeft;
  @BindView(R.id.tv_privacy_right) TextView tvRight;

  private PrivacyDTO privacyDto;
  private PrivacyCallback callback;

  public interface PrivacyCallback {
    void onLeftClick();

    void onRightClick();
  }

  public void setCallback(PrivacyCallback callback) {
    this.callback = callback;
  }

  @Override public void initView(View view) {
    super.initView(view);

    // Neither the back button nor an outside tap closes the dialog, so within this class only the
    // right button dismisses it.
    setCancelable(false);
    getDialog().setCanceledOnTouchOutside(false);

    //内容最大高度
    int maxHeight = (int) (ScreenUtil.getScreenHeight(mContext) * 0.24737631f);
    // For example, a 2000 px tall screen gives 2000 × 0.24737631 = 494.75, which is truncated to
    // 494 px. Taller content is capped at that height.
    tvContent.setMaxHeight(maxHeight);
    //让内容获取焦点
    tvContent.setFocusable(true);
    tvContent.setFocusableInTouchMode(true);
    tvContent.requestFocus();
  }

  @Override public void setData(Object data) {
    super.setData(data);
    if (data instanceof PrivacyDTO) {
      privacyDto = (PrivacyDTO) data;
    }
  }

  @Override protected int getLayoutId() {
    return R.layout.dialog_privacy;
  }

  @Override protected void initData() {
    super.initData();
    // If setData has not supplied a PrivacyDTO, the views keep their layout defaults.
    if (privacyDto == null) return;

    tvTitle.setText(privacyDto.getTitle());
    applyButtonStyle(tvLeft, privacyDto.getCloseBtn());
    applyButtonStyle(tvRight, privacyDto.getAgreeBtn());

    // Turns each two-character backslash-n sequence in the stored text into a real line break
    // before spans are placed, so the indices below match the displayed text.
    String contentStr = privacyDto.getContent().replace("\\n", "\n");
    SpannableStringBuilder spanStr = new SpannableStringBuilder(contentStr);
    for (PrivacyDTO.Label label : privacyDto.getLabel()) {
      // Only the first occurrence of each label text is linked.
      int startIndex = contentStr.indexOf(label.getLabelText());
      //内容中没有该标签文字时跳过
      if (startIndex < 0) continue;
      int length = label.getLabelText().length();
      spanStr.setSpan(new ClickableSpan() {
            @Override public void onClick(View widget) {
              widget.setBackgroundColor(Color.TRANSPARENT);
              String title =
                  label.getLabelText().replace("《", "").replace("》", "");
              WebActivity.start(mContext, label.getLabelLink(), title);
            }

            @Override public void updateDrawState(TextPaint ds) {
              ds.setColor(Color.parseColor(label.getLabelColor()));
              ds.setUnderlineText(false);
            }
          }, startIndex, startIndex + length,
          Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
    tvContent.setText(spanStr);
    // LinkMovementMethod is what lets taps reach the ClickableSpans; without it the links would
    // only be colored.
    tvContent.setMovementMethod(LinkMovementMethod.getInstance());
  }

  private void applyButtonStyle(TextView textView, PrivacyDTO.Btn btn) {
    textView.setText(btn.getBtnText());
    textView.setBackgroundColor(Color.parseColor(btn.getBtnBgColor()));
    textView.setTextColor(Color.parseColor(btn.getBtnColor()));
  }

  @OnClick({R.id.tv_privacy_left, R.id.tv_privacy_right}) public void onClick(View view) {
    switch (view.getId()) {
      case R.id.tv_privacy_left:
        if (callback != null) callback.onLeftClick();
        break;
      case R.id.tv_privacy_right:
        if (privacyDto != null) {
          PreferenceUtils.putString("privacy_agree", privacyDto.getCompareTag());
        }
        if (callback != null) {
          callback.onRightClick();
        }
        dismiss();
        break;
    }
  }

  @Override public void onStart() {
    super.onStart();
    int width = (int) (ScreenUtil.getScreenWidth(mContext) * 0.808f);
    getDialog().getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
  }
}
