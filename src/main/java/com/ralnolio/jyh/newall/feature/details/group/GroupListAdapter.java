/*
 * Binds each GroupTeam to a row of the group list: the user name, the number of people still
 * needed, the avatar loaded with Glide, and a countdown of the remaining time. Clicks on
 * tv_group_go go to the adapter's child-click listener. The constructor is package-private, so
 * only classes in this package can create the adapter.
 */
package com.ralnolio.jyh.newall.feature.details.group;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralnolio.jyh.R;
import com.ralnolio.jyh.newall.network.entity.response.group.GroupTeam;
import com.ralnolio.jyh.view.CircleImageView;

import java.util.List;

/**
 * @desc: 团列表Adapter
 */
public class GroupListAdapter extends BaseQuickAdapter<GroupTeam, BaseViewHolder> {

  GroupListAdapter(int layoutResId, List<GroupTeam> data) {
    super(layoutResId, data);
  }

  @Override protected void convert(BaseViewHolder helper, GroupTeam item) {
    helper.setText(R.id.tv_group_list_name, item.getUserName())
        .setText(R.id.tv_group_list_need, String.format("还差%s人", item.getDiffNum()))
        .addOnClickListener(R.id.tv_group_go);
    CircleImageView iv_user = helper.getView(R.id.iv_group_list_head);
    Glide.with(iv_user.getContext())
        .load(item.getHeadUrl())
        .into(iv_user);
    long userTime = item.getRestTime();
    // Negative rest time is clamped to 0, so the label then reads 00:00:00:00.
    helper.setText(R.id.tv_group_list_time, String.format("剩余%s后结束", formatCountdown(userTime < 0 ? 0 : userTime)));
  }

  /**
   * Uses the same seconds-based split as the join adapter: 3725 becomes 00:01:02:05, since 3725 /
   * 3600 = 1 hour and 125 / 60 = 2 minutes, with 5 seconds left over.
   */
  private String formatCountdown(long time) {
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
