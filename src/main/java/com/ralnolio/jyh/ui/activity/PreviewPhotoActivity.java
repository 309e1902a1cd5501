/*
 * A full-screen pager over image paths or URLs from the intent, working in the mode given by the
 * "previewMode" extra. initView builds the pager and controls; initData reads the extras, shows
 * the controls for the mode, jumps to the start page and draws the "n/total" counter. In select
 * mode toggleSelect adds or removes the current image in selectedList, up to maxSelect. In delete
 * mode a confirmed delete removes the image from photoList. finishWithResult runs on a counter
 * tap, on the back key and after the last image is deleted, and returns the remaining or selected
 * list with goods_id as RESULT_OK.
 */
package com.ralnolio.jyh.ui.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.ralnolio.jyh.R;
import com.ralnolio.jyh.base.BaseActivity;
import com.ralnolio.jyh.util.DialogUtils;
import com.ralnolio.jyh.util.ToastUtil;
import com.ralnolio.jyh.view.HackyViewPager;
import com.ralnolio.jyh.view.photoview.PhotoView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片预览界面
 * 
 * 支持浏览、选择和删除模式
 */
public class PreviewPhotoActivity extends BaseActivity implements
		ViewPager.OnPageChangeListener, View.OnClickListener {

	private HackyViewPager viewPager;
	private PhotoPagerAdapter pagerAdapter;
	/** 传递过来的list **/
	private List<String> photoList = new ArrayList<String>();
	/**
	 * Shows the counter and also closes the screen: tapping it finishes with a result.
	 */
	private TextView tvPhotoNum;
	/** 进度条 **/
	private ProgressBar loadingBar;
	/** 当前界面预览的图片位置 **/
	private int currentPosition = 0;
	/** 总共图片 **/
	private int totalCount;
	/** 删除图片按钮 **/
	private ImageView ivDelete;
	/** 选择图片选项按钮 **/
	private TextView selectButton;
	/**
	 * Read from the "goods_id" extra and returned unchanged in the result.
	 */
	public String goodsId = "";
	/** 已选图片的list **/
	private List<String> selectedList = new ArrayList<String>();
	/** 选择布局 **/
	private RelativeLayout selectRoot;
	/** 预览模式（110 浏览、119 选择、120 删除） **/
	private int previewMode;
	/** 最多选择图片的数目 **/
	private int maxSelect;

	/**
	 * The full-screen flags are set before setContentView.
	 */
	@Override
	protected void initView() {
		// 全屏显示
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_preview_photo);

		tvPhotoNum = (TextView) findViewById(R.id.tv_photo_num);
		ivDelete = (ImageView) findViewById(R.id.iv_photo_delete);
		selectRoot = (RelativeLayout) findViewById(R.id.rl_select_root);
		selectButton = (TextView) findViewById(R.id.cb_select_bt);
		loadingBar = (ProgressBar) findViewById(R.id.pb_loading);
		
		viewPager = (HackyViewPager) findViewById(R.id.vp_photo_preview);
		pagerAdapter = new PhotoPagerAdapter();
		// Keeps up to three pages on each side alive, so nearby images are not rebuilt when
		// swiping back.
		viewPager.setOffscreenPageLimit(3);
		viewPager.setAdapter(pagerAdapter);
		viewPager.addOnPageChangeListener(this);
		
		tvPhotoNum.setOnClickListener(this);
		ivDelete.setOnClickListener(this);
		selectButton.setOnClickListener(this);
	}


	/**
	 * updateControls touches the views, so initView must have run first.
	 */
	@Override
	protected void initData() {
		goodsId = getIntent().getStringExtra("goods_id");
		// With the default 0, select mode refuses every new selection; see toggleSelect.
		maxSelect=getIntent().getIntExtra("preSelectNum", 0); 
		// 预览模式，默认浏览模式
		previewMode = getIntent().getIntExtra("previewMode", 110);
		// 根据预览模式，来设置当前控件的显示
		updateControls();
		// 图片地址
		selectedList = (List<String>) getIntent().getSerializableExtra("selectPhoto");
		// Both lists come from the caller. toggleSelect changes selectedList in place and deletes
		// change photoList, and finishWithResult sends them back.
		photoList = (List<String>) getIntent().getSerializableExtra("photoList");

		currentPosition = getIntent().getIntExtra("currentPosition",
				0);

		// Tells the pager that the list changed from the empty default before it jumps to the
		// start page.
		pagerAdapter.notifyDataSetChanged();
		viewPager.setCurrentItem(currentPosition);

		// setCurrentItem to the page already shown, such as 0, does not call onPageSelected, so
		// the icon and the counter are set here directly.
		if (previewMode == 119) {
			boolean isSelect = isSelected(viewPager.getCurrentItem());
			setSelectIcon(isSelect ? R.drawable.auth_follow_cb_chd : R.drawable.auth_follow_cb_unc);
		}
		updatePageNum();
	}
	
	/**
	 * 改变中间文字的大小
	* @param tv 显示文字的控件
	* @param num 要显示的文字
	* @param targetNum 需要放大的开头部分
	 */
	private void setSizedText(TextView tv, String num, String targetNum) {
		// 设置需要放大文字
		SpannableString ss = new SpannableString(num);
		// Enlarges the first targetNum.length() characters by 1.2 times; for example, "3/10" with
		// target "3" enlarges only the "3".
		RelativeSizeSpan sizeSpan = new RelativeSizeSpan(1.2f);// 设置放大倍数1.2f
		ss.setSpan(sizeSpan, 0, targetNum.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);// 设置字符范围
		tv.setText(ss);// 设置到文本框当中
	}
	
	/**
	 * 判断是否已选择中
	 * @param position 图片位置
	 * @return 是否已选
	 */
	private boolean isSelected(int position) {
		// Compares by URL string, so duplicate entries in photoList share one selection state.
		String url = photoList.get(position);
		if (selectedList.contains(url)) {
			return true;
		}
		return false;
	}
	
	/**
	 * setCompoundDrawables draws with the drawable's own bounds, so they are first set to its
	 * minimum size.
	 */
	private void setSelectIcon(int resId) {
		Drawable drawable = getResources().getDrawable(resId);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		selectButton.setCompoundDrawables(drawable,null,null,null);
	}
	
	/**
	 * currentPosition is reused as the 1-based page number: page index 2 of 5 photos gives "3/5"
	 * with "3" enlarged. After this call it no longer holds the 0-based start index from the
	 * intent.
	 */
	private void updatePageNum() {
		currentPosition = viewPager.getCurrentItem() + 1;
		// 总共的数目
		totalCount = photoList.size();	
		String num = currentPosition + "/" + totalCount;
		setSizedText(tvPhotoNum, num, currentPosition + "");
	}
	
	/**
	 * 切换当前图片的选中状态
	 */
	private void toggleSelect() {
		// Example with maxSelect 2 and two images already chosen: tapping an unselected image
		// shows the limit toast and changes neither the list nor the icon, while tapping a
		// selected one removes it and shows the unchecked icon.
		int position = viewPager.getCurrentItem();
		int selectIcon = R.drawable.auth_follow_cb_unc;

		if (isSelected(position)) { // 是勾选状态
			// remove(Object) drops the first entry that equals this URL.
			selectedList.remove(photoList.get(position));
		} else { // 是未勾选状态（还能再选）
			if (selectedList.size() >= maxSelect) {
				ToastUtil.showToast("已达到照片选择上限");
				return;
			}
			selectedList.add(photoList.get(position));
			selectIcon = R.drawable.auth_follow_cb_chd;
		}
		setSelectIcon(selectIcon);
	}
	
	/**
	 * 当activity结束时，返回后面的一些信息
	 */
	private void finishWithResult() {
		// Browse mode and any other mode return only goods_id.
		Intent intent = new Intent();
		if (previewMode == 120) {// 删除模式，返回剩余的图片列表
			intent.putExtra("restList",(Serializable)photoList);
		} else if (previewMode == 119) { // 选择模式，返回选择的图片的url列表
			intent.putExtra("selectedList", (Serializable)selectedList);
		}
		intent.putExtra("goods_id", goodsId);
		setResult(Activity.RESULT_OK, intent);
		// Called right after exitActivity, so this pair sets the closing animation.
		exitActivity();
		overridePendingTransition(R.anim.alpha_none_anim_in, R.anim.scale_preview_photo_out);
	}
	
	/**
	 * 根据预览模式来显示界面
	 */
	private void updateControls() {
		// A mode other than these three leaves both controls in their layout state.
		switch (previewMode) {
		case 120: // 删除模式
			ivDelete.setVisibility(View.VISIBLE);
			selectRoot.setVisibility(View.GONE);
			break;
		case 119: // 选择模式
			ivDelete.setVisibility(View.GONE);
			selectRoot.setVisibility(View.VISIBLE);
			break;
		case 110: // 浏览模式
			ivDelete.setVisibility(View.GONE);
			selectRoot.setVisibility(View.GONE);
			break;
		}
	}
	
	@Override
	public void onPageScrollStateChanged(int state) {
		
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
	}

	@Override
	public void onPageSelected(int position) {
		// updatePageNum reads the pager's current item rather than position.
		updatePageNum();
		
		if (previewMode == 119) {
			boolean isSelect = isSelected(position);
			setSelectIcon(isSelect ? R.drawable.auth_follow_cb_chd : R.drawable.auth_follow_cb_unc);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_photo_num: // 退出本界面
			finishWithResult();
			break;
		case R.id.cb_select_bt:  // 更换选择按钮
			toggleSelect();
			break;
		case R.id.iv_photo_delete: // 删除按钮
			// Nothing is removed until the dialog's confirm button is pressed.
			DialogUtils.createMessageDialog(this, "确定要删除么？").setPositiveButton("确定",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The page is read when the user confirms, not when the dialog opens.
							int position = viewPager.getCurrentItem();
							photoList.remove(position);
							// Because getItemPosition returns POSITION_NONE, this rebuilds every
							// page to match the shortened list.
							pagerAdapter.notifyDataSetChanged();
							// 没有图片
							if (photoList.size() == 0)
								finishWithResult();
							else {
								// The counter is redrawn from the pager's current item against the
								// smaller total.
								updatePageNum();// 根据删除的条目，实时更新界面上的文字
							}
						}
					}).setNegativeButton("取消", null).show();
			break;
		}
	}
	
	// 相应点击返回事件
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed and sent to finishWithResult, so the caller still receives the edited
		// lists.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finishWithResult();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Builds a new PhotoView for each page; destroyItem removes it, and POSITION_NONE makes every
	 * data change rebuild the pages.
	 */
	private class PhotoPagerAdapter extends PagerAdapter {
		
		/**
		 * This field is shared by all pages, and each instantiateItem overwrites it. Only the start
		 * listener reads it, while it still holds this page's URL; the others read their imageUri.
		 */
		String currentUrl = null;
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			PhotoView imageView = new PhotoView(PreviewPhotoActivity.this);
			currentUrl = photoList.get(position).contains("http") ? photoList.get(position) : "file://"
					+ photoList.get(position);
			ImageLoader.getInstance().displayImage(currentUrl,
					imageView, new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String imageUri, View view) {
							if (currentUrl.contains("http")){
								loadingBar.setVisibility(View.VISIBLE);
							}
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							// Only remote images show and hide the loading bar; local files never
							// touch it.
							if (imageUri.contains("http")){
								loadingBar.setVisibility(View.GONE);
							}
						}

						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
							if (imageUri.contains("http")){
								loadingBar.setVisibility(View.GONE);
							}
						}

						@Override
						public void onLoadingCancelled(String imageUri,
								View view) {
							if (imageUri.contains("http")){
								loadingBar.setVisibility(View.GONE);
							}
						}

					});
			container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public int getCount() {
			// Every change to photoList must be followed by notifyDataSetChanged, as the delete
			// handler does.
			return photoList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object obj) {
			return view == obj;
		}

		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}

	}

}
