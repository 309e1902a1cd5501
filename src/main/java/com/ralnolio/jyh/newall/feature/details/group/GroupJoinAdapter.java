/*
 * Binds each GroupTeam to a join-group row. The avatar is loaded with Glide, and one text line
 * shows how many more people are needed and how much time is left, with one character coloured and
 * enlarged. Clicks on tv_group_go are registered with the adapter's child-click listener rather
 * than handled here. formatCountdown turns the remaining time into a zero-padded
 * day:hour:minute:second string.
 */
package com.ralnolio.jyh.newall.feature.details.group;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralnolio.jyh.R;
import com.ralnolio.jyh.newall.network.entity.response.group.GroupTeam;
import com.ralnolio.jyh.view.CircleImageView;

import java.util.List;

/**
 * @desc: 参团Adapter
 */
public class GroupJoinAdapter extends BaseQuickAdapter<GroupTeam, BaseViewHolder> {

  public GroupJoinAdapter(int layoutResId, List<GroupTeam> data) {
    super(layoutResId, data);
  }

  @Override protected void convert(BaseViewHolder helper, GroupTeam item) {
    CircleImageView iv_user = helper.getView(R.id.iv_group_head);
    Glide.with(iv_user.getContext())
        .load(item.getHeadUrl())
        .into(iv_user);
    long countDownTime = item.getRestTime();
    // A negative rest time is shown as 00:00:00:00 rather than as negative fields.
    if (countDownTime < 0) {
      countDownTime = 0;
    }
    String content =
        String.format("还差%s人拼成 剩余%s", item.getDiffNum(), formatCountdown(countDownTime));
    SpannableString spannableString = new SpannableString(content);
    // Indexes 2 to 3 cover exactly one character, the first character of the diff count after the
    // two-character prefix, so only one digit of the count is styled.
    spannableString.setSpan(new ForegroundColorSpan(
            iv_user.getContext().getResources().getColor(R.color.subject)), 2
        , 3
        , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    RelativeSizeSpan numberSize = new RelativeSizeSpan(1.2f);
    spannableString.setSpan(numberSize, 2, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    helper.setText(R.id.tv_group_content, spannableString);
    helper.addOnClickListener(R.id.tv_group_go);
  }

  private String formatCountdown(long time) {
    // The value is split as seconds: for 90061, day is 1, hour is 3661 / 3600 = 1, minute is 61 /
    // 60 = 1 and second is 1, giving 01:01:01:01. Fields below 10 get a leading zero, and 100 or
    // more days print every digit.
    int day = (int) (time / (24 * 60 * 60));
    int hour = (int) (time % (24 * 60 * 60) / (60 * 60));
    int minute = (int) (time % (60 * 60) / (60));
    int second = (int) (time % (60));
    StringBuilder sb = new StringBuilder();
    sb.append(day < 10 ? "0" + day : day + "").append(":")
        .append(hour < 10 ? "0" + hour : hour + "").append(":")
        .append(minute < 10 ? "0" + minute : minute + "").append(":")
        .append(second < 10 ? "0" + second : second + "");
    return sb.toString();
  }
}
