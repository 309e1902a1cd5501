/*
 * Shows a swipeable onboarding guide of full-screen images with a row of page dots beneath it.
 * initData builds one ImageView and one dot per guide image, then hands the image views to an
 * ImagePagerAdapter. The page listener updates the dots and shows the enter button only on the
 * last page. Tapping enter stores is_first as true, starts MainActivity and finishes this screen.
 */
package com.ralnolio.jyh.ui.activity;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.common.library.util.PreferenceUtil;
import com.ralnolio.jyh.R;
import com.ralnolio.jyh.base.BaseActivity;
import com.ralnolio.jyh.ui.adapter.ImagePagerAdapter;
import com.ralnolio.jyh.util.ShareImageUtils;

import java.util.ArrayList;
import java.util.List;

public class UserGuidActivity extends BaseActivity implements View.OnClickListener {
    private ViewPager viewPager;
    private LinearLayout dotsLayout;
    private ArrayList<View> dotViews = new ArrayList<>();
    private List<Integer> guideImages = new ArrayList<>();
    private List<ImageView> imageViews = new ArrayList<>();
    private ImageView enterNextView;

    public void addImageView(int index) {
        // FIT_XY stretches the drawable to fill the page, ignoring its aspect ratio.
        ImageView page = new ImageView(this.context);
        page.setImageResource(this.guideImages.get(index));
        page.setScaleType(ImageView.ScaleType.FIT_XY);
        this.imageViews.add(page);
    }

    public void addDot(int index)

    {
        View dot = new View(this.context);
        int i;
        // Dot 0 starts with the selected drawable, matching the pager opening on page 0; the
        // others use the unselected one.
        if (index == 0)
            i = R.drawable.oval_background;
        else
            i = R.drawable.oval_background_code_red;
        dot.setBackgroundResource(i);
        // Each dot is a 5 dp square with 5 dp of margin on each side, converted to pixels for the
        // screen density.
        LinearLayout.LayoutParams dotParams = new LinearLayout.LayoutParams(ShareImageUtils.dpToPx(this.context, 5.0F), ShareImageUtils.dpToPx(this.context, 5.0F));
        dotParams.setMargins(ShareImageUtils.dpToPx(this.context, 5.0F), 0, ShareImageUtils.dpToPx(this.context, 5.0F), 0);
        this.dotsLayout.addView(dot, dotParams);
        this.dotViews.add(dot);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_user_guid);
        // dotsLayout and viewPager must be set here before initData calls setupPages, which uses
        // them.
        viewPager = ((ViewPager) findViewById(R.id.viewPager_guid));
        dotsLayout = ((LinearLayout) findViewById(R.id.ll_dots_guid));
        enterNextView = ((ImageView) findViewById(R.id.img_enter_next));
        enterNextView.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        loadGuideImages();
        setupPages();
        ImagePagerAdapter pagerAdapter = new ImagePagerAdapter(this.imageViews);
        this.viewPager.setAdapter(pagerAdapter);

        this.viewPager.addOnPageChangeListener(new PageChangeListener());
    }


    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_enter_next:
                // is_first is stored before leaving, and finish removes the guide from the back
                // stack.
                PreferenceUtil.putBoolean(this.context, "is_first", true);
                startActivity(new Intent(this.context, MainActivity.class));
                finish();
                break;
        }

    }

    public void loadGuideImages() {
        // Four entries give four pages and four dots, all showing the same drawable.
        this.guideImages.add(R.drawable.welcome);
        this.guideImages.add(R.drawable.welcome);
        this.guideImages.add(R.drawable.welcome);
        this.guideImages.add(R.drawable.welcome);
    }

    public void setupPages() {
        // Clearing the dots keeps dotViews index-aligned with page positions, which onPageSelected
        // relies on.
        this.dotsLayout.removeAllViews();
        this.dotViews.clear();
        for (int i = 0; i < this.guideImages.size(); i++) {
            addImageView(i);
            addDot(i);
        }
    }

    private class PageChangeListener implements ViewPager.OnPageChangeListener {
        public void onPageScrollStateChanged(int state) {
        }

        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // With four dots, selecting position 3 marks dot 3 as selected, switches the others to
            // the unselected drawable and shows the enter button; any earlier position hides the
            // button again.
            for (int i = 0; i < dotViews.size(); i++) {
                if (i == position) {
                    dotViews.get(position).setBackgroundResource(R.drawable.oval_background);
                    if (i == dotViews.size() - 1) {
                        enterNextView.setVisibility(View.VISIBLE);
                    } else {
                        enterNextView.setVisibility(View.GONE);
                    }
                } else {
                    dotViews.get(i).setBackgroundResource(R.drawable.oval_background_code_red);
                }
            }
        }
    }
}
