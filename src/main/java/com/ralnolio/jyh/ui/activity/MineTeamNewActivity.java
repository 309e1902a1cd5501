/*
 * Shows a compact team summary: a level badge, team size and an investment amount, loaded with the
 * session key through an RxJava call and refreshed by swipe. The last successful response is kept
 * in teamBean. The rule and level icons read it to fill one reusable description dialog, and until
 * a response arrives those taps do nothing.
 */
package com.ralnolio.jyh.ui.activity;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ralnolio.jyh.R;
import com.ralnolio.jyh.base.BaseActivity;
import com.ralnolio.jyh.http.newBean.TeamBaseBean;
import com.ralnolio.jyh.newall.base.util.LoginUtils;
import com.ralnolio.jyh.newall.base.util.LogUtils;
import com.ralnolio.jyh.newall.network.ApiClient;
import com.ralnolio.jyh.newall.network.entity.Response;
import com.ralnolio.jyh.view.dialog.WithdrawDescDialog;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class MineTeamNewActivity extends BaseActivity {


    /**
     * Bound by ButterKnife.bind in initView, so these fields stay null until after setContentView.
     */
    @BindView(R.id.img_level)
    ImageView imgLevel;
    @BindView(R.id.tv_team_person)
    TextView tvTeamPerson;
    @BindView(R.id.tv_moeny)
    TextView tvMoeny;
    @BindView(R.id.refresh)
    SwipeRefreshLayout refresh;
    /**
     * One dialog instance is created in initData and given a new description on each rule or level
     * tap.
     */
    private WithdrawDescDialog levelDialog;
    /**
     * Last successful team response. It stays null until a 200 status arrives, which keeps the
     * rule and level icons inert.
     */
    private TeamBaseBean teamBean;

    @Override
    protected boolean needsStatusBarSetup() {
        return true;
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_team);
        ButterKnife.bind(this);
    }

    /**
     * Loads the summary once on start. A swipe on the refresh layout runs the same load again
     * through reloadData.
     */
    @Override
    protected void initData() {
        loadTeamBase();
        levelDialog = new WithdrawDescDialog(this);
        showDefaultToast();
        refresh.setOnRefreshListener(() -> reloadData());
    }

    private void reloadData() {
        loadTeamBase();
    }

    /**
     * img_more opens the member list with INDEX 3. The rule icon shows the rebate change
     * description, and each level icon shows the change text for level one, two or three.
     */
    @OnClick({R.id.img_more, R.id.img_rule, R.id.img_level1, R.id.img_level2, R.id.img_level3})
    public void onViewClicked(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.img_more:
                intent = new Intent(context, MeTeamListActivity.class);
                intent.putExtra("INDEX", 3);

                startActivity(intent);
                break;
            case R.id.img_rule:
                if (teamBean == null) {
                    return;
                }
                levelDialog.setTitle("").setDesc(teamBean.team_rebate_change_desc).initViews();
                levelDialog.show();
                break;
            case R.id.img_level1:
                if (teamBean == null) {
                    return;
                }
                levelDialog.setTitle("").setDesc(teamBean.getLevel_one_change()).initViews();
                levelDialog.show();

                break;
            case R.id.img_level2:
                if (teamBean == null) {
                    return;
                }
                levelDialog.setTitle("").setDesc(teamBean.getLevel_two_change()).initViews();
                levelDialog.show();
                break;
            case R.id.img_level3:
                if (teamBean == null) {
                    return;
                }
                levelDialog.setTitle("").setDesc(teamBean.getLevel_three_change()).initViews();
                levelDialog.show();
                break;
        }


    }

    /**
     * 加载团队基础信息
     */
    private void loadTeamBase() {
        ApiClient.getInstance()
                .getShopApi()
                .getTeamList(LoginUtils.getSessionKey())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.computation())
                .subscribe(new Observer<Response<TeamBaseBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Response<TeamBaseBean> response) {
                        // The swipe spinner and loading HUD are stopped before the status is
                        // checked, so both success and error statuses clear them.
                        refresh.setRefreshing(false);
                        hideLoadingHud();
                        if (response.getStatus() == 200) {
                            teamBean = response.getData();
                            tvMoeny.setText(teamBean.getLnvestment_money());
                            tvTeamPerson.setText(teamBean.getTotal_user());
                            imgLevel.setVisibility(View.VISIBLE);
                            // Levels 1, 2 and 3 pick the one, three and five badges. Any other
                            // level hides the badge with INVISIBLE, which keeps its layout space.
                            switch (teamBean.getLevel()) {
                                case 1:
                                    imgLevel.setImageResource(R.drawable.team_level_one);
                                    break;
                                case 2:
                                    imgLevel.setImageResource(R.drawable.team_level_three);
                                    break;
                                case 3:
                                    imgLevel.setImageResource(R.drawable.team_level_five);
                                    break;
                                default:
                                    imgLevel.setVisibility(View.INVISIBLE);
                                    break;
                            }


                        } else {
                            // A non-200 status goes to the base class handler and leaves teamBean
                            // and the shown values as they were.
                            handleResponseError(response);
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        refresh.setRefreshing(false);
                        LogUtils.logError(e.getMessage());
                        hideLoadingHud();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
