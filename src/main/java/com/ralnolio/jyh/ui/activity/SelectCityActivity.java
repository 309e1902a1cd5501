/*
 * Lets the user pick a city, either from a one-shot AMap location fix or from a list read from the
 * local city table. initData starts the fix, loads and sorts the cities, and records the first
 * list index for each pinyin initial so the letter bar can jump there. The location listener
 * stores coordinates and the city name in preferences and labels the header button. Picking a list
 * row or the located-city button posts an EventBusBody tagged with ACTIVITY_TAG and finishes.
 * initData relies on context, cityButton and cityListView, which are set in initView.
 */
package com.ralnolio.jyh.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.common.library.util.PreferenceUtil;
import com.ralnolio.jyh.R;
import com.ralnolio.jyh.bean.City;
import com.ralnolio.jyh.base.BaseActivity;
import com.ralnolio.jyh.db.CityDbHelper;
import com.ralnolio.jyh.util.PinyinUtil;
import com.ralnolio.jyh.util.LogUtil;
import com.ralnolio.jyh.http.Bean.EventBusBody;
import com.ralnolio.jyh.ui.adapter.CityAdapter;
import com.ralnolio.jyh.view.MyLetterListView;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public class SelectCityActivity extends BaseActivity implements
		View.OnClickListener, AbsListView.OnScrollListener {
	
	private Intent intent;
	
	private ListView cityListView;
	
	private MyLetterListView letterListView;
	/** 点击当前按钮是重新定位还是返回上一界面 */
	private Button cityButton;

	private boolean isScrolling = false;
	private HashMap<String, Integer> letterPositions;
	private String[] sections;
	private Context context;
	private ArrayList<City> cities;
	private AMapLocationClient locationClient = null;
	/**
	 * Builds a one-shot client that must exist before any startLocation call. On success it stores
	 * the position and city and shows the city on the header button; on failure it clears the
	 * stored values and sets the retry text that onClick checks.
	 */
	private void initLocation() {
        locationClient = new AMapLocationClient(context);
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setOnceLocation(true);
        locationClient.setLocationOption(option);
        locationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation amapLocation) {
                // Pairs with the showLoadingHud calls made before each startLocation.
                hideLoadingHudNew();
                LogUtil.debug("ss", "getErrorCode:" + amapLocation.getErrorCode());
                // An error code of 0 means the fix succeeded.
                if(amapLocation.getErrorCode() == 0) {
                    LogUtil.debug("ss", ":" + amapLocation.getCity()+"getLatitude: " + amapLocation.getLatitude() + " getLongitude: " + amapLocation.getLongitude());
                    PreferenceUtil.putString(context, "latitude", String.valueOf(amapLocation.getLatitude()));
                PreferenceUtil.putString(context, "longitude", String.valueOf(amapLocation.getLongitude()));
                PreferenceUtil.putString(context, "city_name",String.valueOf(amapLocation.getCity()));
                    cityButton.setText(String.valueOf(amapLocation.getCity()));
                } else {
                PreferenceUtil.putString(context, "latitude", "");
                PreferenceUtil.putString(context, "longitude", "");
                PreferenceUtil.putString(context, "city_name","");
                    // onClick compares against this exact text to choose relocating over
                    // returning.
                    cityButton.setText("重新定位");
                }

            }
        });
    }
    public static final String ACTIVITY_TAG = "SelectCityActivity";
	/**
	 * Reads columns 1 and 2 of every row of the city table into City objects. If createDatabase
	 * throws IOException, the list may be empty or partial, and it is still sorted and returned.
	 */
	private ArrayList<City> loadCities(){
		CityDbHelper helper = new CityDbHelper(SelectCityActivity.this);
		ArrayList<City> cityList = new ArrayList<City>();
		try {
			helper.createDatabase();
			SQLiteDatabase db = helper.getWritableDatabase();
			Cursor cursor = db.rawQuery("select * from city", null);
			while (cursor.moveToNext()) {
				City city = new City(cursor.getString(1), cursor.getString(2));
				cityList.add(city);
			}
			cursor.close();
			db.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Collections.sort is stable, so cities that share an initial keep their table order.
		Collections.sort(cityList, pinyinComparator);
		return cityList;
	}



	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	protected void initView() {
		// context is assigned here because initLocation in initData uses it.
		setContentView(R.layout.activity_select_city);context = this;
		setTitleText("选择城市");
		View view = View.inflate(SelectCityActivity.this, R.layout.lvhead_selectcity, null);
		cityButton = (Button) view.findViewById(R.id.btn_city);
		cityButton.setOnClickListener(this);
		cityListView = (ListView) findViewById(R.id.lv_all_city);
		letterListView = (MyLetterListView) findViewById(R.id.lv_pingyin);
		// The header takes list position 0, so city rows start at position 1.
		cityListView.addHeaderView(view);
		letterListView.setOnTouchingLetterChangedListener(new LetterListener());
		cityListView.setOnScrollListener(this);
		cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// position 0 is the header view
				int index = position-1;

				if (index>= 0) {
					// Choosing from the list clears the coordinates, leaving only the city name
					// stored.
					PreferenceUtil.putString(context, "latitude", String.valueOf(""));
					PreferenceUtil.putString(context, "longitude", String.valueOf(""));
					PreferenceUtil.putString(context, "city_name",cities.get(index).getName());
					EventBusBody body = new EventBusBody();
					body.fromActivity = ACTIVITY_TAG;
					EventBus.getDefault().post(body);
					finish();
				}
			}
		});
	}

	@Override
	protected void initData() {
		initLocation();

		locationClient.startLocation();
		showLoadingHud();
		intent = getIntent();
		cities = loadCities();
		letterPositions = new HashMap<>();
		sections = new String[cities.size()];
		// Records the index where each run of equal initials begins, e.g. initials A, A, B give
		// letterPositions {A:0, B:2} and sections [A, null, B]. This works because the list is
		// sorted by initial, so each letter forms one run.
		for (int i = 0; i < cities.size(); i++) {
			// 当前汉语拼音首字母
			String currentStr = PinyinUtil.getFirstLetter(cities.get(i).getPinyin());
			// 上一个汉语拼音首字母，如果不存在为‘ ’
			String previewStr = (i - 1) >= 0 ? PinyinUtil.getFirstLetter(cities.get(i - 1).getPinyin())
					: " ";
			if (!previewStr.equals(currentStr)) {
				String name = PinyinUtil.getFirstLetter(cities.get(i).getPinyin());
				letterPositions.put(name, i);
				sections[i] = name;
			}
		}
		CityAdapter adapter = new CityAdapter(this, cities);
		cityListView.setAdapter(adapter);
	}

	@Override
	protected void onDestroy() {
		// The client is nulled after it is destroyed, so a later pass through this method skips
		// the block.
		if (locationClient != null) {
			locationClient.stopLocation();
			locationClient.onDestroy();
			locationClient = null;
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_city) {
			// When the last fix failed, a tap retries it.
			if (cityButton.getText().equals("重新定位")) {
				locationClient.startLocation();
				showLoadingHud();
			} else {
				// Otherwise the button shows a located city whose name the listener has already
				// stored.
				EventBusBody body = new EventBusBody();
				body.fromActivity = ACTIVITY_TAG;
				EventBus.getDefault().post(body);
				finish();
			}
		}
	}

	/**
	 * Jumps the list to the first city with the touched letter, adding the header count to get the
	 * row position. A letter with no city leaves the list unchanged.
	 */
	private class LetterListener implements MyLetterListView.OnTouchingLetterChangedListener {

		@Override
		public void onTouchingLetterChanged(String str) {
			// Touching the letter bar resets the flag that user scrolling sets.
			isScrolling = false;
			if (letterPositions.get(str) != null) {
				int position = (int) letterPositions.get(str);
				cityListView.setSelection(position + cityListView.getHeaderViewsCount());
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (!isScrolling) {
		
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Only touch scrolls and flings set the flag. The idle state does not clear it.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING
				|| scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
			isScrolling = true;
		}
	}

	/**
	 * Compares only the first character of each pinyin, e.g. "baoding" and "beijing" compare as
	 * equal.
	 */
	Comparator<City> pinyinComparator = new Comparator<City>() {

		public int compare(City a, City b) {
			String initialA = a.getPinyin().substring(0, 1);
			String initialB = b.getPinyin().substring(0, 1);

			return initialA.compareTo(initialB);
		}
	};
}
