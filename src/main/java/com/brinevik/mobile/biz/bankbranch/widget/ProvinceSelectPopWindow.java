/*
 * Shows a full-screen location filter popup with two tabs: a distance tab and a province, city and
 * district tab. The constructor inflates the layout and opens on the distance tab. It fills the
 * fixed distance list, then loads provinces from the AresTreeMannager cache or, failing that, from
 * a bundled JSON asset, and preselects the first province and its first city. Picking a province
 * rebuilds the city list, and picking a city rebuilds the town list. Picking a distance or a town
 * reports through ProvinceFilterSelectListener.onFilterSelected and then dismisses the popup, and
 * the dismissal also calls onPopupDismissed.
 */
package com.brinevik.mobile.biz.bankbranch.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.brinevik.mobile.biz.bankbranch.R;
import com.brinevik.mobile.biz.bankbranch.adapter.filter.WebsiteFlitCityAdapter;
import com.brinevik.mobile.biz.bankbranch.adapter.filter.WebsiteFlitDistanceAdapter;
import com.brinevik.mobile.biz.bankbranch.adapter.filter.WebsiteFlitDistrictAdapter;
import com.brinevik.mobile.biz.bankbranch.adapter.filter.WebsiteFlitProvinceAdapter;
import com.brinevik.mobile.biz.bankbranch.entity.area.CityVo;
import com.brinevik.mobile.biz.bankbranch.entity.area.ProvinceListVo;
import com.brinevik.mobile.biz.bankbranch.entity.area.ProvinceVo;
import com.brinevik.mobile.biz.bankbranch.entity.area.TownVo;
import com.brinevik.mobile.biz.bankbranch.entity.distance.DistanceVoInfo;
import com.brinevik.mobile.biz.bankbranch.util.AresTreeMannager;
import com.brinevik.mobile.component.logging.Logs;
import com.brinevik.mobile.framework.utils.StringUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择城市弹窗
 */
public class ProvinceSelectPopWindow extends PopupWindow implements View.OnClickListener {
	//省
	private ListView provinceListView;
	//市
	private ListView cityListView;
	//区
	private ListView districtListView;

	//城市所有信息
	private List<DistanceVoInfo> distanceList = new ArrayList<DistanceVoInfo>();
	/**
	 * The province adapter is given this same list, so it must be filled by loadProvinces before
	 * initProvinceList sets the adapter; the shown code only appends to it and never clears it.
	 */
	private List<ProvinceVo> provinceList = new ArrayList<ProvinceVo>();
	/**
	 * Points at the town list of the selected city; initCityList sets it to null when the chosen
	 * province has no cities.
	 */
	private List<TownVo> townList = new ArrayList<TownVo>();
	private List<CityVo> cityList = new ArrayList<CityVo>();
	/**
	 * The selected province and city start as the first entries and change on each row click; the
	 * district callback reads both, so both must be set before a town row can be tapped.
	 */
	private ProvinceVo selectedProvince;
	private CityVo selectedCity;
	private TownVo selectedTown;

	private int provinceIndex = -1;
	private int cityIndex = -1;
	private int townIndex = -1;
	private LinearLayout distanceQueryLayout;
	private LinearLayout areaQueryLayout;
	private TextView distanceQueryText;
	private TextView areaQueryText;
	private ImageView distanceQueryIcon;
	private ImageView areaQueryIcon;

	private Context context;
	private LinearLayout nearLayout;
	private LinearLayout areaLayout;
	private ListView nearListView;
	/**
	 * Both adapters are rebuilt on every initCityList or initTownList call, and the click
	 * listeners go through these fields, so they always act on the adapter now shown.
	 */
	private WebsiteFlitCityAdapter cityAdapter;
	private WebsiteFlitDistrictAdapter districtAdapter;
	//省市区入参
	private String districtName;
	private String cityName;
	/**
	 * May stay null; every call through it is guarded, so the popup still works and dismisses
	 * without a listener.
	 */
	private ProvinceFilterSelectListener filterSelectListener;

	/**
	 * Builds the whole popup in the constructor. provinceName is stored in cityName, which a
	 * distance pick sends as the first (province) argument of onFilterSelected; an area pick sends
	 * the chosen province. A blank value falls back to 北京市.
	 */
	public ProvinceSelectPopWindow(Context context, String provinceName) {
		this.context =  context;
		if(!StringUtil.isBlank(provinceName)){
			this.cityName = provinceName;
		}else{
			this.cityName = "北京市";
		}
		initView();
	}

	/**
	 * 从Asset中加载城市列表
	 */
	@SuppressWarnings("resource")
	private void loadProvincesFromAssets() {
		System.currentTimeMillis();
		InputStreamReader inputReader = null;
		BufferedReader bufReader = null;
		try {
			// Reads the whole asset line by line and joins the lines with no separator, which JSON
			// parsing tolerates because line breaks between tokens are only whitespace.
			inputReader = new InputStreamReader(context.getResources().getAssets().open("websitProvinceList.json"));
			bufReader = new BufferedReader(inputReader);
			String line = "";
			StringBuilder builder = new StringBuilder();
			while ((line = bufReader.readLine()) != null) {
				builder.append(line);
			}
			String s = builder.toString();
			Gson gson = new Gson();
			// Any failure here, including a missing asset or a null province list, is caught below
			// and only logged, leaving provinceList with whatever was already added.
			ProvinceListVo provinceListVO = gson.fromJson(s, ProvinceListVo.class);
			for (int i = 0; i < provinceListVO.getProvinceVoList().size(); i++) {
				ProvinceVo provinceVo = provinceListVO.getProvinceVoList().get(i);
				this.provinceList.add(provinceVo);
			}
		} catch (Exception e) {
			Logs.e("Exception", e.getMessage(), e);
		} finally {
			// Closing the BufferedReader also closes the wrapped InputStreamReader and asset
			// stream; an error on close is ignored.
			if (bufReader != null) {
				try {
					bufReader.close();
				} catch (IOException e) {

				}
			}
		}
	}

	/**
	 * onFilterSelected is called before dismiss(), so when the popup is showing, onPopupDismissed
	 * follows each selection.
	 */
	public interface  ProvinceFilterSelectListener{
		/**
		 * 省市区筛选
		 * @param provinceName 省
		 * @param cityName 市
		 * @param districtName 区
		 * @param districtCode 区码
		 * @param townName  镇
		 * @param townCode 镇区所对应的码
		 */
		void onFilterSelected(String provinceName,String cityName,String districtName,String districtCode,String townName,String townCode,String distance);

		/**
		 * 消失
		 */
		void onPopupDismissed();
	}

	private void initView() {
		final View view = LayoutInflater.from(context).inflate(R.layout.website_flit_area_province, null);
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// Focusable lets the back key dismiss the popup, and with full-screen size the inflated
		// layout covers the whole screen.
		this.setOutsideTouchable(false);
		this.setTouchable(true);
		this.setFocusable(true);
		this.setContentView(view);
		this.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				if (filterSelectListener != null) {
					filterSelectListener.onPopupDismissed();
				}
			}
		});
		// A touch that reaches this root layout dismisses the popup; returning false leaves the
		// event unconsumed.
		LinearLayout ll = (LinearLayout) view.findViewById(R.id.llyAreaFlitProvince);
		ll.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (isShowing()){
					dismiss();
				}
				return false;
			}
		});
		provinceListView = (ListView) view.findViewById(R.id.lvAreaFlitProvinceList);
		cityListView = (ListView) view.findViewById(R.id.lvAreaFlitCityList);
		districtListView = (ListView) view.findViewById(R.id.lvAreaFlitDistrictList);

		areaQueryLayout = (LinearLayout) view.findViewById(R.id.website_pop_ll_area_query);
		distanceQueryLayout = (LinearLayout) view.findViewById(R.id.website_pop_ll_distance_query);

		areaQueryText = view.findViewById(R.id.website_pop_tv_area_query);
		distanceQueryText = view.findViewById(R.id.website_pop_tv_distance_query);

		areaQueryIcon = view.findViewById(R.id.website_pop_iv_area_query);
		distanceQueryIcon = view.findViewById(R.id.website_pop_iv_distance_query);

		areaQueryLayout.setOnClickListener(this);
		distanceQueryLayout.setOnClickListener(this);

		areaLayout = (LinearLayout) view.findViewById(R.id.website_ll_area);
		nearLayout = (LinearLayout) view.findViewById(R.id.website_ll_near);
		nearListView = (ListView) view.findViewById(R.id.list_near);

		// Order matters: the views must be found first, and provinces must be loaded before
		// initProvinceList hands the list to its adapter and preselects the first entry.
		selectDistanceTab();
		initDistanceList();
		//初始化省、市、区/镇对应的列表
		loadProvinces();
		initProvinceList();
	}

	/**
	 * 加载省份
	 */
	private void loadProvinces() {
		// 获取城市列表信息
		AresTreeMannager manager = AresTreeMannager.getInstance();
		// The cached tree is used only when the cache is valid and returns a non-null list;
		// otherwise the asset is read.
		if (manager.isCacheValid()) {
			ProvinceListVo provinceListVO = manager.loadProvinceList();
			if (provinceListVO != null && provinceListVO.getProvinceVoList() != null) {
				this.provinceList.addAll(provinceListVO.getProvinceVoList());
			} else {
				loadProvincesFromAssets();
			}
		} else {
			loadProvincesFromAssets();
		}
	}

	/**
	 * 网点查询距离
	 */
	private void initDistanceList() {
		// The rows show 全部, 1 km, 3 km and 5 km, but the codes sent are 3, 0, 1 and 2. For
		// example, tapping the 3 km row (position 2) sends distance code 1.
		DistanceVoInfo all = new DistanceVoInfo("3", "全部");
		DistanceVoInfo one = new DistanceVoInfo("0", "1 km");
		DistanceVoInfo three = new DistanceVoInfo("1", "3 km");
		DistanceVoInfo five = new DistanceVoInfo("2", "5 km");
		distanceList.add(all);
		distanceList.add(one);
		distanceList.add(three);
		distanceList.add(five);
		final WebsiteFlitDistanceAdapter adapter = new WebsiteFlitDistanceAdapter(context);
		adapter.setItems(distanceList);
		nearListView.setAdapter(adapter);

		adapter.setDistanceClickListener(new WebsiteFlitDistanceAdapter.DistanceAdapterOnClickListener() {

			@Override
			public void onDistanceSelected(int position) {
				DistanceVoInfo voInfo = distanceList.get(position);
				// 这个距离是距离码
				String distanceCode = voInfo.getDistanceCode();
				String distancetStr = voInfo.getDistancetStr();
				if (filterSelectListener != null) {
					// A distance pick sends cityName (the constructor's province name) and the
					// districtName field first, empty strings in the district slots, nulls in the
					// town slots, and the distance code last.
					filterSelectListener.onFilterSelected(cityName, districtName, "", "", null, null,distanceCode);
				}
				dismiss();
			}
		});
	}

	/**
	 * 网点查询地区
	 */
	private void initProvinceList() {
		final WebsiteFlitProvinceAdapter adapter = new WebsiteFlitProvinceAdapter(context);
		adapter.setItems(this.provinceList);
		provinceListView.setAdapter(adapter);
		// Preselects the first province so the city and district lists show its data on open; with
		// no provinces those lists stay empty and selectedProvince stays null.
		if (provinceList != null && provinceList.size() > 0) {
			ProvinceVo pairs = provinceList.get(0);
			cityList = pairs.getCityList();
			initCityList();
			selectedProvince = pairs;
		}
		provinceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				ProvinceVo pairs = provinceList.get(i);
				cityList = pairs.getCityList();
				// Resets the static highlight shared by every WebsiteFlitDistrictAdapter, so no
				// row from the previous province stays marked.
				WebsiteFlitDistrictAdapter.selectedPosition = -1;
				initCityList();
				selectedProvince = pairs;
				// The selected position drives the adapter's highlight, and notifyDataSetChanged
				// redraws the rows with it.
				adapter.setSelectedPosition(i);
				adapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * Builds a new city adapter for the current cityList and preselects its first city, which
	 * cascades into initTownList. An empty list clears the district list through a null townList.
	 * cityList must not be null here.
	 */
	private void initCityList() {
		cityAdapter = new WebsiteFlitCityAdapter(context);
		cityAdapter.setItems(cityList);
		cityListView.setAdapter(cityAdapter);
		if (cityList.size() > 0) {
			CityVo cityVO = cityList.get(0);
			townList = cityVO.getTownList();
			initTownList();
			selectedCity = cityVO;
		} else {
			townList = null;
			initTownList();
		}
		cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				CityVo cityVO = cityList.get(i);
				townList = cityVO.getTownList();
				// Same static reset as on a province click, so switching cities clears the old
				// district highlight.
				WebsiteFlitDistrictAdapter.selectedPosition = -1;
				initTownList();
				selectedCity = cityVO;
				cityAdapter.setSelectedPosition(i);
				cityAdapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * Creates a fresh district adapter on each call. On a null or empty town list the district
	 * ListView is cleared and no adapter is set.
	 */
	private void initTownList() {
		// 地区列表
		districtAdapter = new WebsiteFlitDistrictAdapter(context);
		// Cleared first so the previous city's towns disappear even when the method returns early
		// on an empty list.
		districtListView.setAdapter(null);
		if (townList != null) {
			if (townList.size() == 0) {
				return;
			}
			districtAdapter.setItems(townList);
			districtListView.setAdapter(districtAdapter);
			districtAdapter.setDistrictClickListener(new WebsiteFlitDistrictAdapter.DistrictAdapterOnClickListener() {

				@Override
				public void onDistrictSelected(int position) {
					// Reads the townList field at click time; it still matches this adapter
					// because every change of townList also replaces the adapter.
					selectedTown = townList.get(position);
					String districtCode = selectedTown.getTOWN_CODE();
					String townName = selectedTown.getAREA();
					if (filterSelectListener != null) {
						// selectedCity is assigned right after initTownList, before any district
						// row can be clicked. The chosen province comes first, city name and code
						// fill the districtName and districtCode slots, the town name and TOWN_CODE
						// fill the town slots, and the distance is null.
						filterSelectListener.onFilterSelected(selectedProvince.getPROVINCE(), districtName, selectedCity.getCITY(),
							selectedCity.getCITY_CODE(), townName, districtCode,null);
					}
					dismiss();
				}
			});
		}
	}

	/**
	 * 选择距离标签
	 */
	private void selectDistanceTab() {
		// Highlights the distance tab and shows its list while hiding the area panel;
		// selectAreaTab is the mirror image, so exactly one panel is visible at a time.
		distanceQueryText.setTextColor(Color.parseColor("#E95757"));
		distanceQueryIcon.setVisibility(View.VISIBLE);

		areaQueryText.setTextColor(Color.parseColor("#1E0027"));
		areaQueryIcon.setVisibility(View.GONE);
		areaLayout.setVisibility(View.GONE);
		nearLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * 选择地区标签
	 */
	private void selectAreaTab() {
		areaQueryText.setTextColor(Color.parseColor("#E95757"));
		areaQueryIcon.setVisibility(View.VISIBLE);

		distanceQueryText.setTextColor(Color.parseColor("#1E0027"));
		distanceQueryIcon.setVisibility(View.GONE);
		areaLayout.setVisibility(View.VISIBLE);
		nearLayout.setVisibility(View.GONE);
	}

	public void setFilterSelectListener(ProvinceFilterSelectListener filterSelectListener) {
		this.filterSelectListener = filterSelectListener;
	}

	@Override
	public void onClick(View v) {
		// Only the two tab layouts are registered with this listener, in initView.
		if (R.id.website_pop_ll_area_query == v.getId()){
			selectAreaTab();
		}else if (R.id.website_pop_ll_distance_query == v.getId()){
			selectDistanceTab();
		}
	}
}
