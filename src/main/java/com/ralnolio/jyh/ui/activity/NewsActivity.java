/*
 * Hosts a single NewsFragment under the title "动态". initView creates the fragment and commits it
 * into R.id.contentPanel, replacing whatever that container held, and initData does no work.
 */
package com.ralnolio.jyh.ui.activity;

import android.support.v4.app.FragmentManager;

import com.ralnolio.jyh.R;
import com.ralnolio.jyh.base.BaseActivity;
import com.ralnolio.jyh.ui.fragment.NewsFragment;

public class NewsActivity extends BaseActivity {

    private FragmentManager fragmentManager;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_news);
        setTitleText("动态");

        fragmentManager = getSupportFragmentManager();
        NewsFragment fragment=new NewsFragment();
        fragmentManager.beginTransaction().replace(R.id.contentPanel, fragment).commit();
    }

    @Override
    protected void initData() {

    }

}
