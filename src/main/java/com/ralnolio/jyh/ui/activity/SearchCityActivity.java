/*
 * Lets the user pick a city from a sectioned list, a text search, a recent list, a hot list or the
 * device's current location, then publishes the choice and closes. initView builds the main list
 * from loadCityData. Its first three rows are placeholders that SectionedCityAdapter draws as the
 * locate, recent and hot blocks. The remaining rows are real cities, with a letter header wherever
 * the first pinyin letter changes. Typing swaps the main list and letter bar for a search result
 * list, the location request updates locateState for the locate row to read on redraw, and every
 * selection path ends in selectCity.
 */
package com.ralnolio.jyh.ui.activity;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.common.library.util.PreferenceUtil;
import com.gh.amap.AMapConfig;
import com.gh.amap.lbs.LBSBean;
import com.gh.amap.lbs.LocationCallback;
import com.gh.amap.lbs.LocationHelper;
import com.gh.amap.lbs.LocationUtils;
import com.luck.base.bean.CodedValue;
import com.luck.base.ui.BaseNewActivity;
import com.luck.base.util.DensityUtil;
import com.luck.base.util.PermissionUtil;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.ralnolio.jyh.R;
import com.ralnolio.jyh.bean.City;
import com.ralnolio.jyh.http.Bean.EventBusBody;
import com.ralnolio.jyh.newall.base.wrappers.ToastUtils;
import com.ralnolio.jyh.newversion.control.CityManager;
import com.ralnolio.jyh.view.ExpandGridView;
import com.ralnolio.jyh.view.MyLetterListView;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Registers itself as the scroll listener of the main list; both scroll callbacks are empty.
 */
public class SearchCityActivity extends BaseNewActivity implements AbsListView.OnScrollListener {
    /**
     * Same object as this, kept so the anonymous location callbacks can write preferences.
     */
    private Context appContext;
    private ListView cityListView;
    private ArrayList<City> allCities = new ArrayList<>(); // 所有城市列表
    private List<City> hotCities = new ArrayList<>(); // 热门城市列表
    private MyLetterListView letterListView; // A-Z listview
    private BaseAdapter cityAdapter; // 所有城市列表adapter
    /**
     * Maps a section label from getSectionLetter to the first row in allCities that carries it;
     * filled by the SectionedCityAdapter constructor and read by scrollToSection.
     */
    private HashMap<String, Integer> letterIndex; // 字母在listview中的位置
    private String currentCity; // 当前城市
    private View letterLayout;
    private int locateState = 1;// 1:定位中 2:定位成功 3:定位失败
    private ListView searchResultView;
    private ArrayList<City> searchResults = new ArrayList<>();
    private SearchResultAdapter searchAdapter;
    private List<String> recentCities = new ArrayList<>(); // 最近使用城市列表
    private LocationHelper locator;
    /**
     * Shown instead of the result list when a search finds nothing.
     */
    private TextView noResultView;

    @Override
    protected boolean useStatusBar() {
        return true;
    }

	@Override
    protected void initView() {
        appContext = this;

        cityListView = (ListView) findViewById(R.id.list_view);
        searchResultView = (ListView) findViewById(R.id.search_result);
        EditText searchEt = (EditText) findViewById(R.id.et_search);
        noResultView = (TextView) findViewById(R.id.tv_noresult);
        letterLayout = findViewById(R.id.fl_letter);
        searchEt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An empty box restores the sectioned list and letter bar and hides both search
                // views.
                if (TextUtils.isEmpty(s)) {
                    letterLayout.setVisibility(View.VISIBLE);
                    letterListView.setVisibility(View.VISIBLE);
                    cityListView.setVisibility(View.VISIBLE);
                    searchResultView.setVisibility(View.GONE);
                    noResultView.setVisibility(View.GONE);
                } else {
                    letterLayout.setVisibility(View.GONE);
                    letterListView.setVisibility(View.GONE);
                    cityListView.setVisibility(View.GONE);
                    // searchResults is the same list the search adapter holds, so it is refilled
                    // in place rather than replaced.
                    searchResults.clear();
                    // 从所有城市中查询
                    searchResults.addAll(CityManager.getInstance().searchCities(s.toString()));
                    // Orders only by the first pinyin character; Collections.sort is stable, so
                    // cities sharing that character keep the order searchCities returned.
                    Collections.sort(searchResults, (left, right) -> 
                            left.getPinyin().substring(0, 1).compareTo(
                            						right.getPinyin().substring(0, 1)));

                    // With no matches the result list stays hidden and only the empty-result text
                    // shows.
                    if (searchResults.size() <= 0) {
                        noResultView.setVisibility(View.VISIBLE);
                        searchResultView.setVisibility(View.GONE);
                    } else {
                        noResultView.setVisibility(View.GONE);
                        searchResultView.setVisibility(View.VISIBLE);

                        searchAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        letterListView = (MyLetterListView) findViewById(R.id.MyLetterListView01);
        // Touching a letter in the side bar jumps the main list to that section.
        letterListView.setOnTouchingLetterChangedListener(this::scrollToSection);

        letterIndex = new HashMap<>();
        cityListView.setOnItemClickListener(this::onCityItemClick);

        locateState = 1;
        cityListView.setAdapter(cityAdapter);
        cityListView.setOnScrollListener(this);

        searchAdapter = new SearchResultAdapter(this, searchResults);
        searchResultView.setAdapter(searchAdapter);
        searchResultView.setOnItemClickListener(this::onSearchResultClick);

        // 加载城市数据
        loadCityData();

        cityAdapter = new SectionedCityAdapter(this, allCities, hotCities, recentCities);
        cityListView.setAdapter(cityAdapter);

        requestLocation();
    }

    /**
     * Asks for location permission and, on grant, starts a one-shot location request. On denial
     * only a toast is shown and locateState is left unchanged, so the locate row keeps what it
     * showed before.
     */
    private void requestLocation() {
        PermissionUtil.requestPermissions(new PermissionUtil.PermissionListener() {
            @Override
            public void onGranted() {
                //注册定位
                if (locator != null) {
                    locator.stop();
                    locator.destroy();
                }
                locator = new LocationHelper.Builder(SearchCityActivity.this).setDebug(true).setOnceLocation(true).build();
                locator.start(new LocationCallback() {
                    @Override
                    public void onLocation(LBSBean result) {
                        // Saves the whole result through AMapConfig, then stops the one-shot
                        // locator and writes the coordinates to preferences as strings.
                        AMapConfig.setLocationData(SearchCityActivity.this, result);
                        if (locator != null) {
                            locator.stop();
                        }
                        PreferenceUtil.putString(appContext, "latitude", String.valueOf(result.latitude));
                        PreferenceUtil.putString(appContext, "longitude", String.valueOf(result.longitude));
                        currentCity = result.city;

                        // Drops a trailing 市, so a four-character result ending in 市 is shown as
                        // its first three characters.
                        if (!TextUtils.isEmpty(currentCity) && currentCity.endsWith("市")) {
                            currentCity = currentCity.substring(0, currentCity.length() - 1);
                        }
                        // Re-setting the adapter and notifying rebuilds the locate row at position
                        // 0 with the new state, because that row is inflated fresh on each
                        // getView.
                        locateState = 2;
                        cityListView.setAdapter(cityAdapter);
                        cityAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onLocationError(LBSBean result, String errorMsg) {
                        // Failure switches the locate row to a retry prompt that onLocateClick
                        // handles.
                        locateState = 3;
                        cityListView.setAdapter(cityAdapter);
                        cityAdapter.notifyDataSetChanged();
                    }
                });


            }

            @Override
            public void onDenied(List<String> permissions) {
                ToastUtils.showToast("获取定位权限失败，请开启定位权限后重试！");
            }

            @Override
            public void onPermanentlyDenied(List<String> permissions) {
                ToastUtils.showToast("获取定位权限失败，请开启定位权限后重试！");
            }
        }, new RxPermissions(this), LocationUtils.getLocationPermissions(this));
    }

    /**
     * Rows 0 to 2 are the locate, recent and hot blocks, which handle taps inside their own views,
     * so only rows from 3 on select a city. List positions equal indices in allCities.
     */
    private void onCityItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position >= 3) {
            selectCity(allCities.get(position).getName());
        }
    }


    private void onSearchResultClick(AdapterView<?> parent, View view, int position, long id) {
        selectCity(searchResults.get(position).getName());
    }

    /**
     * Shared end of every selection path. It records the name in history, blanks the latitude and
     * longitude stored by the location callback, and saves the name under city_name. It then posts
     * an EventBusBody tagged with fromActivity and a CodedValue carrying code 10001 and the name
     * on the default EventBus, and closes the activity.
     */
    private void selectCity(String cityName) {
        CityManager.getInstance().saveHisCity(cityName);
        PreferenceUtil.putString(appContext, "latitude", "");
        PreferenceUtil.putString(appContext, "longitude", "");
        PreferenceUtil.putString(appContext, "city_name", cityName);
        EventBusBody eventBusBody = new EventBusBody();
        eventBusBody.fromActivity = "SelectCityActivity";
        EventBus.getDefault().post(eventBusBody);
        EventBus.getDefault().post(new CodedValue<>(10001, cityName));
        finish();
    }

    /**
     * Returns the section label for a pinyin string: the upper-cased first character when it is a
     * Latin letter, or one of four fixed labels when the whole string is exactly "0" to "3",
     * otherwise "#". Null or blank input also gives "#". For example "beijing" gives "B" and "2"
     * gives 热门, while " 0" gives "#" because the equality checks use the untrimmed string.
     */
    private String getSectionLetter(String str) {
        if (str == null) {
            return "#";
        }

        if (str.trim().length() == 0) {
            return "#";
        }

        char c = str.trim().substring(0, 1).charAt(0);
        Pattern pattern = Pattern.compile("^[A-Za-z]+$");
        if (pattern.matcher(c + "").matches()) {
            return (c + "").toUpperCase();
        } else if (str.equals("0")) {
            return "定位";
        } else if (str.equals("1")) {
            return "最近";
        } else if (str.equals("2")) {
            return "热门";
        } else if (str.equals("3")) {
            return "全部";
        } else {
            return "#";
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search_city;
    }

    /**
     * Draws allCities with four view types. Positions 0, 1 and 2 are the locate row, the
     * recent-city grid and the hot-city grid, and every position from 3 on is a city row with an
     * optional letter header.
     */
    public class SectionedCityAdapter extends BaseAdapter {
        final int typeCount = 4;
        private Context context;
        private List<City> cities;
        private List<City> hotCities;
        private List<String> recentCities;
        private LayoutInflater inflater;

        public SectionedCityAdapter(Context context, List<City> cities, List<City> hotCities,
                                    List<String> recentCities) {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
            this.cities = cities;
            this.hotCities = hotCities;
            this.recentCities = recentCities;
            // Replaces the activity's letterIndex. A label is recorded only where it differs from
            // the previous row's, so each key maps to the first row of its run; e.g. rows
            // "0","1","2","anshan" give 定位→0, 最近→1, 热门→2, A→3. If a label reappears after a
            // different one, the later run overwrites the earlier position.
            letterIndex = new HashMap<>();
            for (int i = 0; i < cities.size(); i++) {
                String currentStr = getSectionLetter(cities.get(i).getPinyin());
                String previewStr = (i - 1) >= 0 ?
                        getSectionLetter(cities.get(i - 1).getPinyin()) : " ";
                if (!previewStr.equals(currentStr)) {
                    String name = getSectionLetter(cities.get(i).getPinyin());
                    letterIndex.put(name, i);
                }
            }
        }

        @Override
        public int getCount() {
            return cities.size();
        }

        @Override
        public Object getItem(int pos) {
            return cities.get(pos);
        }

        @Override
        public long getItemId(int pos) {
            return pos;
        }

        @Override
        public int getViewTypeCount() {
            return typeCount;
        }

        @Override
        public int getItemViewType(int position) {
            // Caps at 3, so positions 0, 1 and 2 each get their own type and all later rows share
            // type 3; e.g. position 57 gives 3.
            return Math.min(position, typeCount - 1);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int type = getItemViewType(position);
            // Types 0 to 2 are inflated anew on every call, so they always reflect the current
            // locateState and lists.
            if (type == 0) {
                convertView = inflater.inflate(R.layout.frist_list_item, null);
                TextView locateHint = (TextView) convertView.findViewById(R.id.locateHint);

                TextView lngCity = (TextView) convertView.findViewById(R.id.lng_city);
                // The tap handler reads locateState at tap time, not at the time the row was
                // drawn.
                lngCity.setOnClickListener(v -> onLocateClick(lngCity, v));

                ProgressBar pbLocate = (ProgressBar) convertView.findViewById(R.id.pbLocate);

                if (locateState == 1) { // 定位中
                    locateHint.setText("正在定位");
                    lngCity.setVisibility(View.GONE);
                    pbLocate.setVisibility(View.VISIBLE);
                } else if (locateState == 2) {
                    locateHint.setText("当前定位城市");
                    lngCity.setVisibility(View.VISIBLE);
                    lngCity.setText(currentCity);
                    pbLocate.setVisibility(View.GONE);
                } else if (locateState == 3) {
                    locateHint.setText("未定位到城市,请选择");
                    lngCity.setVisibility(View.VISIBLE);
                    lngCity.setText("重新选择");
                    pbLocate.setVisibility(View.GONE);
                }

            } else if (type == 1) {// 最近访问的城市
                convertView = inflater.inflate(R.layout.recent_city, null);
                ExpandGridView recentCityView = (ExpandGridView) convertView
                        .findViewById(R.id.recent_city);
                recentCityView.setHorizontalSpacing(DensityUtil.dpToPx(getHostContext(), 8.0F));
                recentCityView.setAdapter(new CityNameAdapter(context, recentCities));
                recentCityView.setOnItemClickListener(this::onRecentCityClick);
                TextView recentHint = (TextView) convertView.findViewById(R.id.recentHint);
                recentHint.setText("最近访问的城市");
            } else if (type == 2) {// 热门城市
                convertView = inflater.inflate(R.layout.recent_city, null);
                ExpandGridView hotCityGV = (ExpandGridView) convertView.findViewById(R.id.recent_city);
                hotCityGV.setHorizontalSpacing(DensityUtil.dpToPx(getHostContext(), 8.0F));
                hotCityGV.setOnItemClickListener(this::onHotCityClick);
                hotCityGV.setAdapter(new CityListAdapter(context, hotCities));
                TextView recentHint = (TextView) convertView.findViewById(R.id.recentHint);
                recentHint.setText("热门城市");

            } else {// 全部城市
                // Only type 3 rows reuse convertView; the ListView hands back views of the same
                // type, so the tag here is a SectionViewHolder.
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.list_item, null);
                    holder = new SectionViewHolder();
                    holder.alphaView = (TextView) convertView
                            .findViewById(R.id.alpha);
                    holder.nameView = (TextView) convertView
                            .findViewById(R.id.name);
                    convertView.setTag(holder);
                } else {
                    holder = (SectionViewHolder) convertView.getTag();
                }

                // Always true for type 3 rows, which start at position 3, so position - 1 is a
                // valid index.
                if (position >= 1) {
                    holder.nameView.setText(cities.get(position).getName());
                    String currentStr = getSectionLetter(cities.get(position)
                            .getPinyin());
                    String previewStr = getSectionLetter(cities.get(position - 1)
                            .getPinyin());
                    // Shows the letter header only on the first row of a section; e.g. row 3 with
                    // "anshan" follows the hot placeholder "2", so the labels A and 热门 differ and
                    // A is shown.
                    if (!previewStr.equals(currentStr)) {
                        holder.alphaView.setVisibility(View.VISIBLE);
                        holder.alphaView.setText(currentStr);
                    } else {
                        holder.alphaView.setVisibility(View.GONE);
                    }
                }
            }
            return convertView;
        }

        private class SectionViewHolder {
            TextView nameView;
            TextView alphaView;
        }

        /**
         * Scratch reference for getView, assigned on every type 3 pass before it is read.
         */
        SectionViewHolder holder;

        /**
         * In state 2 a tap selects the shown name. In state 3 it shows the spinner again and
         * starts a new location request. In state 1 it does nothing.
         */
        private void onLocateClick(TextView lngCity, View view) {
            if (locateState == 2) {
                selectCity(lngCity.getText().toString());
            } else if (locateState == 3) {
                locateState = 1;
                cityListView.setAdapter(cityAdapter);
                cityAdapter.notifyDataSetChanged();
                requestLocation();
                currentCity = "";
            }
        }

        private void onHotCityClick(AdapterView<?> parent, View view, int position, long id) {
            // The tapped position indexes the activity's hotCities, the same list given to the
            // grid's CityListAdapter.
            selectCity(SearchCityActivity.this.hotCities.get(position).getName());
        }

        private void onRecentCityClick(AdapterView<?> parent, View view,
                                       int position, long id) {
            // The tapped position indexes recentCities, the same list given to the grid's
            // CityNameAdapter.
            selectCity(SearchCityActivity.this.recentCities.get(position));
        }

    }


    /**
     * Letters with no cities have no entry and are ignored, leaving the list where it was.
     */
    private void scrollToSection(String key) {
        if (letterIndex.get(key) != null) {
            int position = letterIndex.get(key);
            cityListView.setSelection(position);
        }
    }

    /**
     * Grid adapter for recent city names; getItem returns the position rather than the name, so
     * click handlers index the lists directly.
     */
    static class CityNameAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private List<String> cityNames;

        public CityNameAdapter(Context context, List<String> cityNames) {
            this.inflater = LayoutInflater.from(context);
            this.cityNames = cityNames;
        }

        @Override
        public int getCount() {
            return cityNames.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            convertView = inflater.inflate(R.layout.item_city, null);

            TextView nameView = (TextView) convertView.findViewById(R.id.city);
            nameView.setText(cityNames.get(position));

            return convertView;
        }

    }

    /**
     * Grid adapter for the hot cities, showing each City's name; like CityNameAdapter it inflates
     * a new view on every call.
     */
    static class CityListAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private List<City> cities;

        public CityListAdapter(Context context, List<City> cities) {
            this.inflater = LayoutInflater.from(context);
            this.cities = cities;
        }

        @Override
        public int getCount() {
            return cities.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            convertView = inflater.inflate(R.layout.item_city, null);

            TextView nameView = (TextView) convertView.findViewById(R.id.city);
            nameView.setText(cities.get(position).getName());

            return convertView;
        }

    }

    /**
     * Holds the activity's searchResults list itself, so the text watcher's clear and addAll
     * followed by notifyDataSetChanged refreshes it.
     */
    private static class SearchResultAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private ArrayList<City> searchResults;

        public SearchResultAdapter(Context context, ArrayList<City> searchResults) {
            this.inflater = LayoutInflater.from(context);
            this.searchResults = searchResults;
        }

        @Override
        public int getCount() {
            return searchResults.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ResultViewHolder holder;
            if (convertView == null) {
                // Reuses the list_item layout but fills only the name view; the header view in
                // that layout keeps its layout-defined state.
                convertView = inflater.inflate(R.layout.list_item, null);
                holder = new ResultViewHolder();
                holder.nameView = (TextView) convertView.findViewById(R.id.name);
                convertView.setTag(holder);
            } else {
                holder = (ResultViewHolder) convertView.getTag();
            }

            holder.nameView.setText(searchResults.get(position).getName());

            return convertView;
        }

        static class ResultViewHolder {
            TextView nameView;
        }

    }

    /**
     * Puts the three placeholder rows first, with pinyin "0", "1" and "2" so getSectionLetter
     * labels them 定位, 最近 and 热门, then appends every city from CityManager. onCityItemClick and
     * getItemViewType depend on exactly these three leading rows.
     */
    private void loadCityData() {
        City city = new City("定位", "0");
        allCities.add(city);

        City cityRecent = new City("最近", "1");
        allCities.add(cityRecent);

        City cityHot = new City("热门", "2");
        allCities.add(cityHot);

        hotCities = CityManager.getInstance().getHotCities();
        recentCities = CityManager.getInstance().getHisCities();
        allCities.addAll(CityManager.getInstance().getAllCities());
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
    }

    @Override
    protected void onDestroy() {
        // Releases the location helper, which still exists after a one-shot request has been
        // stopped.
        super.onDestroy();
        if (locator != null) {
            locator.destroy();
        }
    }

}
