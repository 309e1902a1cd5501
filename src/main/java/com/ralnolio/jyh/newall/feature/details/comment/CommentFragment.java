/*
 * Shows a product's comment categories in a four-column grid and the selected category's comments
 * in a paged list that loads more as it scrolls. initView creates both adapters over the
 * fragment's own lists, and initData depends on them, so initView must run first. initData reads
 * the goods id and cart count and loads the categories; the first category is then selected and
 * its first page loaded. A category tap clears the list and reloads from page 1, and load-more
 * requests the next page. Each response is dropped unless its category and page still match the
 * current ones, so results never mix.
 */
package com.ralnolio.jyh.newall.feature.details.comment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ralnolio.jyh.R;
import com.ralnolio.jyh.base.BaseFragment;
import com.ralnolio.jyh.newall.base.util.StatusBarUtils;
import com.ralnolio.jyh.newall.feature.details.GoodsDetailsActivity;
import com.ralnolio.jyh.newall.feature.details.GoodsDetailsGroupActivity;
import com.ralnolio.jyh.newall.network.ApiClient;
import com.ralnolio.jyh.newall.network.entity.Response;
import com.ralnolio.jyh.newall.network.entity.response.comment.CommentCondition;
import com.ralnolio.jyh.newall.network.entity.response.comment.CommentInfo;
import com.ralnolio.jyh.newall.network.entity.response.comment.CommentItem;
import com.ralnolio.jyh.newall.network.entity.response.comment.CommentListData;
import com.ralnolio.jyh.ui.activity.ShopCarActivity;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

public class CommentFragment extends BaseFragment {
    /**
     * Only the field matching the host activity's type is set in onAttach; the title-bar buttons
     * act through whichever is non-null.
     */
    private GoodsDetailsActivity      detailsActivity;
    private GoodsDetailsGroupActivity groupActivity;
    private CommentAdapter            commentAdapter;
    private CommentConditionAdapter   conditionAdapter;
    private String                    goodsId;
    /**
     * Type id of the highlighted category; loadComments compares each response against it to
     * discard stale results.
     */
    private String                    selectedConditionId;
    @BindView(R.id.tv_title_name)
    TextView                      mTvTitle;
    @BindView(R.id.tv_title_cart_num)
    TextView                      mTvCartNum;
    @BindView(R.id.layout_comment_empty)
    View                          mLayoutEmpty;
    @BindView(R.id.rv_comments_condition)
    RecyclerView                  mRvCondition;
    @BindView(R.id.rv_comments)
    RecyclerView                  mRvComment;
    /**
     * Page of the current category most recently requested, starting at 1; it is rolled back when
     * a later page fails.
     */
    private int                       page             = 1;
    // 评论列表
    private ArrayList<CommentItem>    comments         = new ArrayList<>();
    /**
     * Same list instance the category adapter displays.
     */
    private ArrayList<CommentCondition> conditions = new ArrayList<>();

    /**
     * Stores the goods id and the starting cart count that initData reads back.
     */
    public static CommentFragment newInstance(String goodsId, int cartNum) {
        CommentFragment fragment = new CommentFragment();
        Bundle args = new Bundle();
        args.putString("GOODS_ID", goodsId);
        args.putInt("CART_NUM", cartNum);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * A status of 200 appends the categories, marks the first as selected and loads its comments;
     * any other status goes to errorMsg.
     */
    private void loadConditions(String id) {
        ApiClient.getInstance()
                .getShopApi()
                .getCommentConditions(id)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(io.reactivex.schedulers.Schedulers.computation())
                .subscribe(new Observer<Response<CommentListData>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Response<CommentListData> response) {
                        if (response.getStatus() == 200) {
                            conditions.addAll(response.getData().getCommentCat());
                            if (conditions.size() > 0) {
                                conditions.get(0).setSelected(true);
                            }
                            conditionAdapter.notifyDataSetChanged();
                            // Comments load only when the first category has a non-empty type id;
                            // otherwise the list stays empty until a category is tapped.
                            if (conditions.size() > 0 && !TextUtils.isEmpty(conditions.get(0).getTypeId())) {
                                selectedConditionId = conditions.get(0).getTypeId();
                                loadComments(id, selectedConditionId, page);
                            }
                        } else {
                            errorMsg(response);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * conditionId and page are captured per request, so each callback knows which request it
     * belongs to.
     */
    private void loadComments(String goodsId, String conditionId, int page) {
        ApiClient.getInstance()
                .getShopApi()
                .getGoodsComments(goodsId, conditionId, page)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(io.reactivex.schedulers.Schedulers.computation())
                .subscribe(new Observer<Response<CommentInfo>>() {

                    @Override
                    public void onSubscribe(Disposable disposable) {

                    }

                    @Override
                    public void onNext(Response<CommentInfo> response) {
                        // A reply for a category or page no longer current is ignored, for example
                        // an old category's page arriving after another category was tapped.
                        if (!TextUtils.equals(conditionId, selectedConditionId) || page != CommentFragment.this.page) {
                            return;
                        }
                        if (response.getStatus() == 200) {
                            CommentInfo info = response.getData();
                            // The empty-state view depends on the server's total count, not on the
                            // size of this page.
                            if (info.getTotal().getTotal() != 0) {
                                mLayoutEmpty.setVisibility(View.GONE);
                            } else {
                                mLayoutEmpty.setVisibility(View.VISIBLE);
                            }
                            // The category grid is shown only once a page has more than 5 entries;
                            // otherwise its visibility stays as it was.
                            if (info.getCommentList().size() > 5) {
                                mRvCondition.setVisibility(View.VISIBLE);
                            }
                            comments.addAll(info.getCommentList());
                            commentAdapter.notifyDataSetChanged();
                            // loadMoreComplete lets the adapter ask for another page, while
                            // loadMoreEnd stops further requests.
                            if (response.isHasMore()) {
                                commentAdapter.loadMoreComplete();
                            } else {
                                commentAdapter.loadMoreEnd();
                            }
                        } else {
                            errorMsg(response);
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        if (!TextUtils.equals(conditionId, selectedConditionId) || page != CommentFragment.this.page) {
                            return;
                        }
                        // Steps page back so the retry asks for the same page: if page 3 fails,
                        // page returns to 2, and the next load-more asks for 3 again.
                        if (page > 1) {
                            CommentFragment.this.page--;
                        }
                        commentAdapter.loadMoreFail();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * The null check lets this run before the views are bound, in which case nothing happens.
     */
    public void setCartNum(int cartNum) {
        if (mTvCartNum != null)
            mTvCartNum.setText(String.valueOf(cartNum));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_comment;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        mTvTitle.setText(R.string.comment);
        assert getArguments() != null;
        goodsId = getArguments().getString("GOODS_ID");
        loadConditions(goodsId);
        mTvCartNum.setText(String.valueOf(getArguments().getInt("CART_NUM")));
        // 分类适配器监听
        conditionAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter,
                                    View view,
                                    int position) {
                for (int i = 0; i < conditionAdapter.getData().size(); i++) {
                    conditionAdapter.getData().get(i).setSelected(i == position);
                }
                conditionAdapter.notifyDataSetChanged();
                selectedConditionId = conditionAdapter.getData().get(position).getTypeId();
                comments.clear();
                commentAdapter.notifyDataSetChanged();
                page = 1;

                loadComments(goodsId, selectedConditionId, page);
            }
        });
        // 评论列表加载更多
        commentAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Increments page before requesting, so the stale check in loadComments compares
                // against the page now awaited.
                loadComments(goodsId, selectedConditionId, ++page);
            }
        }, mRvComment);

    }

    @Override
    public void initView(View view) {
        // Both adapters hold the fragment's own lists, and the request callbacks append to those
        // lists.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mActivity, 4);
        mRvCondition.setLayoutManager(gridLayoutManager);
        conditionAdapter = new CommentConditionAdapter(R.layout.item_comment_condition, conditions);
        mRvCondition.setAdapter(conditionAdapter);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false);
        mRvComment.setLayoutManager(linearLayoutManager);
        commentAdapter = new CommentAdapter(R.layout.item_comment_all, comments);
        mRvComment.setAdapter(commentAdapter);
    }

    /**
     * Keeps a typed reference to the host so onClick can reach its container and login check.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (getActivity() instanceof GoodsDetailsActivity) {
            detailsActivity = (GoodsDetailsActivity) getActivity();
        }
        if (getActivity() instanceof GoodsDetailsGroupActivity) {
            groupActivity = (GoodsDetailsGroupActivity) getActivity();
        }
    }

    @OnClick({
            R.id.iv_title_back,
            R.id.iv_title_cart
    })
    void onClick(View view) {
        switch (view.getId()) {
            // Back hides the host's container, which holds this fragment's screen, and restores
            // the host's transparent status bar.
            case R.id.iv_title_back:
                if (detailsActivity != null) {
                    detailsActivity.mLayoutContainer.setVisibility(View.GONE);
                    StatusBarUtils.setTransparentStatusBar(detailsActivity);
                }
                if (groupActivity != null) {
                    groupActivity.mLayoutContainer.setVisibility(View.GONE);
                    StatusBarUtils.setTransparentStatusBar(groupActivity);
                }
                break;
            case R.id.iv_title_cart:
                if (detailsActivity != null) {
                    // If the login check fails, the break also skips the group-host branch below.
                    if (!detailsActivity.checkLogin()) {
                        break;
                    }
                    startActivity(new Intent(detailsActivity, ShopCarActivity.class));
                }
                if (groupActivity != null) {
                    if (groupActivity.checkLogin()) {
                        startActivity(new Intent(groupActivity, ShopCarActivity.class));
                    }
                }
                break;
            default:
                break;
        }
    }
}
