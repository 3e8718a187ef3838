/*
 * Lets the user pick a province, city and district on three linked wheels and reports the three
 * positions to an OnRegionSelectedListener. onCreate wires the wheels, then populateProvinces
 * fills the first wheel and calls populateCities, which calls populateDistricts, so each level is
 * built from the current position of the level above. onChanged reruns the lower part of that
 * chain whenever the province or city wheel moves. Provinces, preselection ids, title and listener
 * must be set before the first show, since onCreate reads them once.
 */
package qualador.crowdsource.dialog;

import qualador.crowdsource.R;
import qualador.crowdsource.vendermodel.Region;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.List;

import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

import org.apache.log4j.Logger;

public class RegionPickerDialog extends SafeDialog implements View.OnClickListener, OnWheelChangedListener {

	private Logger logger = Logger.getLogger(getClass());
	private String title;
	private Context context;
	protected String[] provinceNames = null;
	private List<Region> provinces = null;
	private List<Region> cities = null;
	private List<Region> districts = null;
	private WheelView provinceWheel = null;
	private WheelView cityWheel = null;
	private WheelView districtWheel = null;
	private OnRegionSelectedListener selectListener = null;
	/**
	 * Ids of the regions to preselect; a null id or one with no match leaves its wheel at position
	 * 0.
	 */
	private Integer provinceId;
	private Integer cityId;
	private Integer districtId;
	
	public RegionPickerDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	/**
	 * Registers this dialog on all three wheels, so any scroll reaches onChanged, where only
	 * province and city moves have an effect. Each wheel shows seven rows.
	 */
	private void setupWheels() {
		ImageButton cancelButton = (ImageButton) findViewById(R.id.cancel_button_id);
		cancelButton.setOnClickListener(this);
		ImageButton okButton = (ImageButton) findViewById(R.id.ok_button_id);
		okButton.setOnClickListener(this);
		TextView titleView = (TextView) findViewById(R.id.title_tv_id);
		titleView.setText(title);
		provinceWheel = (WheelView) findViewById(R.id.main_wheel_id);
		cityWheel = (WheelView) findViewById(R.id.sub_wheel_id);
		districtWheel = (WheelView) findViewById(R.id.third_wheel_id);
		provinceWheel.addChangingListener(this);
		provinceWheel.setVisibleItems(7);
		cityWheel.addChangingListener(this);
		cityWheel.setVisibleItems(7);
		districtWheel.addChangingListener(this);
		districtWheel.setVisibleItems(7);
		
	}
	
	/**
	 * Returns early, leaving every wheel empty, when there are no provinces. Otherwise the start
	 * position is the index of the last province whose id equals provinceId, or 0 if none does;
	 * for ids [11, 12, 13] and provinceId 12 the wheel starts at 1. A province without a name
	 * shows as an empty string.
	 */
	private void populateProvinces() {
		if (provinces == null || provinces.size() <= 0) {
			return;
		}
		
		provinceNames = new String[provinces.size()];
		int index = 0;
		int position = 0;
		for (Region province : provinces) {
			if (province == null || province.getName() == null) {
				provinceNames[index] = "";
			} else {
				provinceNames[index] = province.getName();
			}
			logger.debug("province [" + index + "] = " + province.getName());
			if (province.getId() != null && province.getId().equals(provinceId)) {
				position = index;
			}
			index++;
		}
		logger.debug("mDistrictNameArray = " + provinceNames);
		ArrayWheelAdapter provinceAdapter = new ArrayWheelAdapter(
				context, provinceNames);
		provinceAdapter.setItemResource(R.layout.wheel_text_item);
		provinceAdapter.setItemTextResource(R.id.text);
		provinceWheel.setViewAdapter(provinceAdapter);
		provinceWheel.setCurrentItem(position);
		populateCities();
	}
	
	/**
	 * Shows the children of the province at the wheel's current position. A null province or an
	 * empty child list gives a single empty entry instead of an empty wheel. Districts are rebuilt
	 * last because they depend on the city position set here.
	 */
	private void populateCities() {
		String[] cityNames = new String[]{""};
		int position = 0;
		int index = 0;
		int currentProvince = provinceWheel.getCurrentItem();
		if (provinces == null || provinces.size() <= 0) {
			populateDistricts();
			return;
		}
		Region province = provinces.get(currentProvince);
		if (province == null) {
			replaceCityAdapter(cityNames, position);
			populateDistricts();
			return;
		}
		// Kept in the field so populateDistricts reads the children of this same province.
		cities = province.getMchildList();
		if (cities == null || cities.size() <= 0) {
			replaceCityAdapter(cityNames, position);
			populateDistricts();
			return;
		}
		cityNames = new String[cities.size()];
		for (Region city : cities) {
			if (city == null || city.getName() == null) {
				cityNames[index] = "";
			} else {
				cityNames[index] = city.getName();
			}
			logger.debug("city [" + index + "] = " + city.getName());
			// Same last-match rule as for provinces: the city whose id equals cityId sets the
			// start position, otherwise 0.
			if (city.getId() != null && city.getId().equals(cityId)) {
				position = index;
			}
			index++;
		}
		if (cityNames.length == 0) {
			cityNames = new String[]{""};
		}
		replaceCityAdapter(cityNames, position);
		populateDistricts();
	}
	
	private void replaceCityAdapter(String[] array, int index) {
		ArrayWheelAdapter cityAdapter = new ArrayWheelAdapter(
				context, array);
		cityAdapter.setItemResource(R.layout.wheel_text_item);
		cityAdapter.setItemTextResource(R.id.text);
		cityWheel.setViewAdapter(cityAdapter);
		cityWheel.setCurrentItem(index);
	}
	
	/**
	 * Mirrors populateCities one level down, using the city wheel's position. When cities is null
	 * or empty, it returns without changing the district wheel.
	 */
	private void populateDistricts() {
		String[] districtNames = new String[]{""};
		int position = 0;
		int index = 0;
		int currentCity = cityWheel.getCurrentItem();
		if (cities == null || cities.size() <= 0) {
			return;
		}
		Region city = cities.get(currentCity);
		if (city == null) {
			replaceDistrictAdapter(districtNames, position);
			return;
		}
		districts = city.getMchildList();
		if (districts == null || districts.size() <= 0) {
			replaceDistrictAdapter(districtNames, position);
			return;
		}
		districtNames = new String[districts.size()];
		for (Region district : districts) {
			if (district == null || district.getName() == null) {
				districtNames[index] = "";
			} else {
				districtNames[index] = district.getName();
			}
			logger.debug("district [" + index + "] = " + district.getName());
			if (district.getId() != null && district.getId().equals(districtId)) {
				position = index;
			}
			index++;
		}
		if (districtNames.length == 0) {
			districtNames = new String[]{""};
		}
		replaceDistrictAdapter(districtNames, position);
	}
	
	private void replaceDistrictAdapter(String[] array, int index) {
		ArrayWheelAdapter districtAdapter = new ArrayWheelAdapter(
				context, array);
		districtAdapter.setItemResource(R.layout.wheel_text_item);
		districtAdapter.setItemTextResource(R.id.text);
		districtWheel.setViewAdapter(districtAdapter);
		districtWheel.setCurrentItem(index);
	}
	
	public void setSelectListener(OnRegionSelectedListener listener) {
		selectListener = listener;
	}
	
	public void setProvinceId(Integer id) {
		provinceId = id;
	}
	
	public void setDialogTitle(String title) {
		this.title = title;
	}
	
	public void setProvinces(List<Region> provinceList) {
		provinces = provinceList;
	}
	
	/**
	 * A province move rebuilds cities and then districts, and a city move rebuilds only districts.
	 * District moves need no work.
	 */
	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		if (wheel == provinceWheel) {
			populateCities();
		} else if (wheel == cityWheel) {
			populateDistricts();
		}
	}

	public void setCityId(Integer id) {
		cityId = id;
	}
	
	public void setDistrictId(Integer id) {
		districtId = id;
	}
	
	/**
	 * Positions index the province list, the chosen province's children and the chosen city's
	 * children. Where a wheel shows the single empty placeholder, its position 0 matches no
	 * region, so the listener must check the lists before indexing.
	 */
	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.cancel_button_id) {
			this.dismiss();
		} else if (view.getId() == R.id.ok_button_id) {
			if (selectListener != null) {
				int provincePosition = provinceWheel.getCurrentItem();
				int cityPosition = cityWheel.getCurrentItem();
				int districtPosition = districtWheel.getCurrentItem();
				selectListener.onRegionSelected(provincePosition, cityPosition, districtPosition);
			}
			this.dismiss();
		}
	}

	/**
	 * The wheels must be found and wired in setupWheels before populateProvinces uses them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_wheel_three_column_layout);
		setupWheels();
		populateProvinces();
	}
}
