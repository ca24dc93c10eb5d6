/*
 * Reads province, city and town records from the "ChinaCity.json" asset into lookup tables, drives
 * three linked wheels from them, and reports the chosen province, city and area as a JSON string.
 * The constructor calls updateWindowLayout, which calls loadCityData to fill the tables before any
 * wheel gets an adapter. After that, onChanged cascades wheel moves: a province move rebuilds the
 * city and area wheels, a city move rebuilds the area wheel, and an area move only updates the
 * area fields. The six selected* fields hold the current choice; initDatePicker can preset them by
 * name, and hidePicker passes them to the listener through getSelectedDate.
 */
package com.brinevik.mobile.ytui.widget.datapicker;

import android.content.Context;
import android.view.View;

import com.brinevik.mobile.component.logging.Logs;
import com.brinevik.mobile.framework.utils.StringUtil;
import com.brinevik.mobile.ytui.widget.toast.ToastTools;
import com.brinevik.mobile.ytui.widget.wheellink.adapter.CityArrayWheelAdapter;
import com.brinevik.mobile.ytui.widget.wheellink.view.LinkWheelView;
import com.brinevik.mobile.ytui.widget.wheellink.view.OnWheelChangedListener;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p class="detail">
 * 功能：城市联机选择控件【省-市-区】
 * </p>
 */
public class YTCityPicker extends YTBaseLinkPicker implements
		OnWheelChangedListener {

	/**
	 * Keyed by province name, not id. The name and id lists for a province are parallel, so index
	 * i in each refers to the same city.
	 */
	private Map<String, List<String>> cityNamesByProvince = new HashMap<String, List<String>>();// 省-市名称-hashMap
	private Map<String, List<String>> cityCodesByProvince = new HashMap<String, List<String>>();// 省-市id-hashMap

	/**
	 * Parallel with provinceCodes: the same index gives a province's name and id. This is also the
	 * item order of the first wheel.
	 */
	private String[] provinceNames;// 省份名称

	private String[] provinceCodes;// 省份id

	/**
	 * Keyed by CITY_ID, with lists parallel to areaCodesByCity. Filled only for ALL and
	 * CITY_AND_AREA, so with PROVINCE_AND_CITY every lookup here returns null.
	 */
	private Map<String, List<String>> areaNamesByCity = new HashMap<String, List<String>>();// 市-区名称-hashMap
	private Map<String, List<String>> areaCodesByCity = new HashMap<String, List<String>>();// 市-区编号-hashMap

	/**
	 * Starts as null, unlike the other selection fields, until updateCityWheel or a matching
	 * initDatePicker sets it.
	 */
	private String selectedProvince;
	private String selectedProvinceCode;

	private String selectedCity = "";
	private String selectedCityCode = "";

	private String selectedArea = "";
	private String selectedAreaCode = "";
	private CityPickerType pickerType;

	/**
	 * 城市选择器显示类型，可以用来做二级联动【省市、市区】，也可以用来做三级联动【省市区】
	 *
	 */
	public enum CityPickerType {
		/**
		 * CITY_AND_AREA only hides the province wheel. That wheel's current item still chooses
		 * which province's cities appear.
		 */
		ALL,
		// 全部
		PROVINCE_AND_CITY,
		// 省市
		CITY_AND_AREA
		// 市区
	}

	/**
	 * 构造函数
	 *
	 * @param context context
	 * @param pickerType
	 */
	public YTCityPicker(Context context, CityPickerType pickerType) {
		super(context);
		// Must be set before updateWindowLayout, because loadCityData reads it to decide whether
		// to load towns.
		this.pickerType = pickerType;
		updateWindowLayout();
	}

	@Override
	protected String getSelectedDate() {
		// Builds a flat JSON object with six string fields. Empty strings stand for a missing
		// level, for example the area in PROVINCE_AND_CITY mode.
		JSONObject object = new JSONObject();
		try {
			object.put("proviceName", selectedProvince);
			object.put("proviceCode", selectedProvinceCode);
			object.put("cityName", selectedCity);
			object.put("cityCode", selectedCityCode);
			object.put("areaName", selectedArea);
			object.put("areaCode", selectedAreaCode);
		} catch (JSONException e) {
			Logs.e("TAG", e.getMessage(), e);
		}
		return object.toString();
	}

	/**
	 * 初始化弹出窗口视图
	 * <p>
	 */
	private void updateWindowLayout() {
		// On failure this shows a toast, dismisses and leaves the wheels empty.
		if (!loadCityData()) {
			ToastTools.showShort(mContext, "城市数据初始化异常");
			super.dismiss();
			return;
		}

		// The first wheel's item order matches provinceNames, which lets updateCityWheel use the
		// wheel index directly as an array index.
		wlvOne.setViewAdapter(new CityArrayWheelAdapter<String>(
				mContext, provinceNames));
		wlvOne.addChangingListener(this);
		wlvTwo.addChangingListener(this);
		wlvThree.addChangingListener(this);

		wlvTwo.setCyclic(false);
		wlvThree.setCyclic(false);
		wlvOne.setCyclic(false);

		switch (pickerType) {
			case PROVINCE_AND_CITY:// 省市联动-显示前两级
				wlvOne.setVisibility(View.VISIBLE);
				wlvTwo.setVisibility(View.VISIBLE);
				wlvThree.setVisibility(View.GONE);
				break;
			case CITY_AND_AREA:
				wlvOne.setVisibility(View.GONE);
				wlvTwo.setVisibility(View.VISIBLE);
				wlvThree.setVisibility(View.VISIBLE);
				break;
			default:// 省市区三级联动
				wlvOne.setVisibility(View.VISIBLE);
				wlvTwo.setVisibility(View.VISIBLE);
				wlvThree.setVisibility(View.VISIBLE);
				break;
		}

		// updateCityWheel already ends by calling updateAreaWheel, so the selection fields are
		// consistent once this returns.
		updateCityWheel();
		updateAreaWheel();
	}

	private void updateCityWheel() {
		// The province index reads both parallel arrays. City lists are looked up by the
		// province's name, because cityNamesByProvince is keyed that way.
		int pCurrent = wlvOne.getCurrentItem();
		selectedProvince = provinceNames[pCurrent];
		selectedProvinceCode = provinceCodes[pCurrent];
		List<String> cityList = cityNamesByProvince.get(selectedProvince);

		String[] cityNames;
		if (cityList != null && cityList.size() > 0) {
			cityNames = new String[cityList.size()];
			cityNames = cityList.toArray(cityNames);
		} else {
			// A single blank item keeps the wheel non-empty. The city and area fields are cleared
			// so getSelectedDate reports nothing below the province.
			cityNames = new String[] { "" };
			selectedCity = "";
			selectedCityCode = "";
			selectedAreaCode = "";
			selectedArea = "";
		}

		wlvTwo.setViewAdapter(new CityArrayWheelAdapter<String>(
				mContext, cityNames));
		// Resets to the first city so that updateAreaWheel reads index 0, which always exists in a
		// non-empty list.
		wlvTwo.setCurrentItem(0);
		updateAreaWheel();
	}

	private void updateAreaWheel() {
		// Used as an index into the current province's parallel name and code lists. It is valid
		// only while wlvTwo's adapter was built from that same province.
		int pCurrent = wlvTwo.getCurrentItem();
		List<String> cityList = cityNamesByProvince.get(selectedProvince);// 某省-市名称
		List<String> areaList;

		String[] areas;
		if (cityList != null && cityList.size() > 0) {
			selectedCity = (cityNamesByProvince.get(selectedProvince))
					.get(pCurrent);
			selectedCityCode = (cityCodesByProvince.get(selectedProvince))
					.get(pCurrent);
			// Area lists are keyed by city id, so cities that share a name in different provinces
			// keep their own areas.
			areaList = areaNamesByCity.get(selectedCityCode);// 某市-区名称
			if (areaList != null && areaList.size() > 0) {
				// Defaults to the first area because wlvThree is reset to item 0 below.
				selectedArea = (areaNamesByCity.get(selectedCityCode)).get(0);
				selectedAreaCode = (areaCodesByCity.get(selectedCityCode)).get(0);
				areas = new String[areaList.size()];
				areas = areaList.toArray(areas);
			} else {
				areas = new String[] { "" };
				selectedAreaCode = "";
				selectedArea = "";
			}
		} else {
			selectedCity = "";
			selectedCityCode = "";
			selectedAreaCode = "";
			selectedArea = "";
			areas = new String[] { "" };
		}
		wlvThree.setViewAdapter(new CityArrayWheelAdapter<String>(
				mContext, areas));
		wlvThree.setCurrentItem(0);
	}

	/**
	 * @see YTBasePicker#hidePicker(YTBasePicker.PickerHideState)
	 */
	@Override
	public void hidePicker(PickerHideState hideState) {
		// Dismisses first, then notifies. With OK, the selection listener gets the JSON string;
		// the state listener is told for every hide state.
		super.dismiss();
		/** 如果确认选择，调用selectListener selected方法 */
		if (hideState == PickerHideState.OK && selectedListener != null) {
			selectedListener.selected(YTCityPicker.this,
					getSelectedDate());
		}

		if (stateListener != null) {
			stateListener.onHidePicker(YTCityPicker.this, hideState);
		}
	}

	/**
	 * 加载本地资源数据-无层级缩进
	 */
	private boolean loadCityData() {
		// count and startTime only feed the timing log in the finally block.
		int count = 0;
		long startTime = System.currentTimeMillis();
		InputStreamReader inputStreamReader = null;
		try {
			inputStreamReader = new InputStreamReader(mContext.getResources().getAssets().open("ChinaCity.json"));
			BufferedReader bf = new BufferedReader(inputStreamReader);
			String line;
			StringBuilder stringBuilder = new StringBuilder();
			while ((line = bf.readLine()) != null) {
				stringBuilder.append(line);
			}
			String result = stringBuilder.toString();

			/******************省开始 *******************************************/
			// 通过Json对象或得Json数组
			JSONObject json = new JSONObject(result);
			// getJSONArray throws if the key is absent, which ends up in the catch block and
			// returns false.
			JSONArray proiveArray = json.getJSONArray("PROVINCELIST");// 省级数组
			if (proiveArray != null && proiveArray.length() >= 0) {
				List<String> proiveList = new ArrayList<String>();// 省级名称列表
				provinceNames = new String[proiveArray.length()];
				provinceCodes = new String[proiveArray.length()];
				for (int i = 0; i < proiveArray.length(); i++) {
					count++;
					JSONObject proive = (JSONObject) proiveArray.get(i);
					String proiveName = proive.optString("PROV_NAME");
					String proiveId = proive.optString("PROV_ID");
					provinceNames[i] = proiveName;
					provinceCodes[i] = proiveId;
					proiveList.add(proiveName);// 添加省级名称到列表中
				}
				Map<String, List<String>> cityNamesHM = new LinkedHashMap<String, List<String>>();// 城市名数组
				Map<String, List<String>> cityCodesHM = new LinkedHashMap<String, List<String>>();// 城市id数组
				// Creates an empty list per province id up front. Cities can then be appended by
				// PROV_ID in one pass, and a province with no cities still gets an empty list.
				for (String code : provinceCodes) {
					count++;
					List<String> cityNameArray = new ArrayList<String>();
					if (cityNamesHM != null) {
						cityNamesHM.put(code, cityNameArray);
					}

					List<String> cityCodeArray = new ArrayList<String>();
					if (cityCodesHM != null) {
						cityCodesHM.put(code, cityCodeArray);
					}
				}

				/********************************市开始*******************************************/
				JSONArray cityArray = json.getJSONArray("CITYLIST");// 市级数组
				if (cityArray != null && cityArray.length() >= 0) {
					List<String> cityNames = new ArrayList<String>();// 城市名称列表
					List<String> cityCodes = new ArrayList<String>();// 城市id列表

					for (int i = 0; i < cityArray.length(); i++) {
						count++;
						JSONObject city = (JSONObject) cityArray.get(i);
						String cityId = city.optString("CITY_ID");
						String cityName = city.optString("CITY_NAME");
						String proviceId = city.optString("PROV_ID");// 城市对应省ID

						// These flat lists hold every city, including ones whose PROV_ID matches
						// no province. Such cities are left out of the per-province maps only.
						cityNames.add(cityName);// 添加市级名称到列表中
						cityCodes.add(cityId);// 添加市级id到列表中

						List<String> curCityNames = cityNamesHM.get(proviceId);
						if (curCityNames != null) {
							curCityNames.add(cityName);
						}

						List<String> curCityCodes = cityCodesHM.get(proviceId);
						if (curCityCodes != null) {
							curCityCodes.add(cityId);
						}
					}

					Map<String, List<String>> townNamesHM = null;
					Map<String, List<String>> townCodesHM = null;
					// 当类型为all或者city&area时才需要二三级联动
					if (pickerType == CityPickerType.ALL || pickerType == CityPickerType.CITY_AND_AREA) {
						townNamesHM = new LinkedHashMap<String, List<String>>();
						townCodesHM = new LinkedHashMap<String, List<String>>();
						for (String code : cityCodes) {
							count++;
							List<String> cityCodeArray = new ArrayList<String>();
							townNamesHM.put(code, cityCodeArray);

							List<String> townCodeArray = new ArrayList<String>();
							townCodesHM.put(code, townCodeArray);
						}

						JSONArray townArray = json.getJSONArray("TOWNLIST");// 县级数组
						if (townArray != null && townArray.length() >= 0) {
							for (int i = 0; i < townArray.length(); i++) {
								count++;
								JSONObject twon = (JSONObject) townArray.get(i);
								String cityId = twon.optString("CITY_ID");
								String townName = twon.optString("TOWN_NAME");
								String townId = twon.optString("TOWN_ID");

								// Towns whose CITY_ID matches no city get no list and are dropped.
								List<String> theNames = townNamesHM.get(cityId);
								if (theNames != null) {
									theNames.add(townName);
								}

								List<String> theCodes = townCodesHM.get(cityId);
								if (theCodes != null) {
									theCodes.add(townId);
								}
							}
						}
					}

					/**
					 * 省份与城市联动【省市】，按省份名称索引
					 */
					if (provinceCodes != null && provinceNames != null && cityCodesHM != null
							&& cityNamesHM != null) {
						int nameIndex = 0;
						// Re-keys the per-province lists from id to name. For example, provinces
						// ["A","B"] with ids ["11","12"] and a city whose PROV_ID is "12" give
						// cityNamesByProvince.get("B") containing that city. If two provinces
						// share a name, the later one's lists replace the earlier.
						for (String code : provinceCodes) {
							count++;
							if (nameIndex >= provinceNames.length) {
								continue;
							}
							String provinceName = provinceNames[nameIndex];
							if (provinceName == null) {
								continue;
							}
							List<String> codes = cityCodesHM.get(code);
							if (codes != null) {
								cityCodesByProvince.put(provinceName, codes);
							} else {
								cityCodesHM.put(provinceName, new ArrayList<String>());
							}

							List<String> names = cityNamesHM.get(code);
							if (codes != null) {
								cityNamesByProvince.put(provinceName, names);
							} else {
								cityNamesByProvince.put(provinceName, new ArrayList<String>());
							}
							nameIndex++;
						}
					}

					/**
					 * 城市与地区联动【市区】，按城市id索引
					 */
					if (cityCodes != null && cityNames != null && townCodesHM != null
							&& townNamesHM != null) {
						int nameIndex = 0;
						// Copies the town lists under the same city ids. A city id that appears
						// twice in CITYLIST keeps one entry, because put replaces it.
						for (String code : cityCodes) {
							count++;
							if (nameIndex >= cityNames.size()) {
								continue;
							}
							String cityName = cityNames.get(nameIndex);
							if (cityName == null) {
								continue;
							}
							List<String> codes = townCodesHM.get(code);
							if (codes != null) {
								areaCodesByCity.put(code, codes);
							} else {
								areaCodesByCity.put(code, new ArrayList<String>());
							}

							List<String> names = townNamesHM.get(code);
							if (codes != null) {
								areaNamesByCity.put(code, names);
							} else {
								areaNamesByCity.put(code, new ArrayList<String>());
							}
							nameIndex++;
						}
					}
					// Success is reported only after all parsing steps have finished. Any
					// exception during reading or parsing returns false instead.
					return true;
				}
			}
			return false;
		} catch (Exception e) {
			Logs.e("Exception", e.getMessage(), e);
			return false;
		} finally {
			Logs.i("TAG", "循环次数：" + count + "+，耗时：" + (System.currentTimeMillis() - startTime) + " ms");
			// Closing the outer reader in finally releases the asset stream on both success and
			// failure.
			if (inputStreamReader != null) {
				try {
					inputStreamReader.close();
				} catch (IOException e) {
					Logs.e("Exception", e.getMessage(), e);
				}
			}
		}
	}

	public void initDatePicker(String provinceName) {
		initDatePicker(provinceName, null, null);
	}

	public void initDatePicker(String provinceName, String cityName) {
		initDatePicker(provinceName, cityName, null);
	}

	/**
	 * Matches exact names, one level after another. An index stays -1 when its name is empty or
	 * not found, and the fields for that level keep their previous values. For example,
	 * ("B","X",null), with "X" third in B's city list, gives province 1, city 2 and area -1.
	 */
	public void initDatePicker(String provinceName, String cityName,
							   String areaName) {
		int provinceIndex = -1;
		int cityIndex = -1;
		int areaIndex = -1;

		if (!StringUtil.isEmpty(provinceName) && provinceNames != null) {
			int index = 0;
			for (String pitem : provinceNames) {
				if (provinceName.equals(pitem)) {
					provinceIndex = index;
					selectedProvince = pitem;
					if (provinceIndex < provinceCodes.length) {
						selectedProvinceCode = provinceCodes[provinceIndex];
					}
					break;
				}
				index++;
			}
			if (cityNamesByProvince != null && !StringUtil.isEmpty(cityName)) {
				// Searched with the caller's provinceName even if it matched no province. In that
				// case the lookup returns null and cityIndex stays -1.
				List<String> cityNames = cityNamesByProvince.get(provinceName);
				if (cityNames != null) {
					cityIndex = cityNames.indexOf(cityName);
				}
				if (cityIndex >= 0) {
					selectedCity = cityName;
					if (cityCodesByProvince != null) {
						List<String> cityIds = cityCodesByProvince.get(provinceName);
						if (cityIds != null) {
							if (cityIndex < cityIds.size()) {
								selectedCityCode = cityIds.get(cityIndex);
							}
						}
					}

					if (areaNamesByCity != null && !StringUtil.isEmpty(areaName)) {
						// Uses the city id chosen just above, because area lists are keyed by id.
						List<String> areaNames = areaNamesByCity.get(selectedCityCode);
						if (areaNames != null) {
							areaIndex = areaNames.indexOf(areaName);
						}

						if (areaIndex >= 0) {
							selectedArea = areaName;
							if (areaCodesByCity != null) {
								List<String> areaCodes = areaCodesByCity.get(selectedCityCode);
								if (areaCodes != null) {
									if (areaIndex < areaCodes.size()) {
										selectedAreaCode = areaCodes.get(areaIndex);
									}
								}
							}
						}

					}
				}
			}
		}

		if (wlvOne != null) {
			// The -1 indices are passed to the wheels unchanged.
			wlvOne.setCurrentItem(provinceIndex);
		}

		if (wlvTwo != null) {
			wlvTwo.setCurrentItem(cityIndex);
		}

		if (wlvThree != null) {
			wlvThree.setCurrentItem(areaIndex);
		}
	}

	@Override
	public void onChanged(LinkWheelView wheel, int oldValue, int newValue) {
		// Dispatches by wheel identity. Each branch only refreshes the levels below the wheel that
		// moved.
		if (wheel == wlvOne) {// 省changed
			updateCityWheel();
		} else if (wheel == wlvTwo) {// 市changed
			updateAreaWheel();
		} else if (wheel == wlvThree) {// 区changed
			// newValue indexes the area list of selectedCityCode, which updateAreaWheel keeps in step
			// with the adapter of wlvThree.
			selectedArea = (areaNamesByCity.get(selectedCityCode)).get(newValue);
			selectedAreaCode = (areaCodesByCity.get(selectedCityCode))
					.get(newValue);
		}
	} // onChanged
}
