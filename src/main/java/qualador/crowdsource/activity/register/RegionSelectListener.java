/*
 * Turns the province, city and district indexes picked in the region dialog into ids and a display
 * name on the owning activity. It then sends a vender update carrying the deepest level that
 * exists. Each lower level is read from the child list of the level above it, so it relies on the
 * tree the activity built before the dialog opened.
 */
package qualador.crowdsource.activity.register;

import qualador.crowdsource.dialog.OnRegionSelectedListener;
import qualador.crowdsource.vendermodel.Region;

class RegionSelectListener implements OnRegionSelectedListener {
	final RegisterPartenerCompleteActivity activity;

	RegionSelectListener(RegisterPartenerCompleteActivity act) {
		this.activity = act;
	}

	@Override
	public void onRegionSelected(int province, int city, int district) {
		if (activity.provinces != null && activity.provinces.size() > 0) {
			Region selectedProvince = activity.provinces.get(province);

			activity.provinceId = selectedProvince.getId();
			// Cleared first so that a province without cities, or a city without districts, does
			// not keep ids from an earlier pick; the branch choice below relies on these nulls.
			activity.cityId = null;
			activity.districtId = null;
			// Names are joined with a space after each of the first two levels, e.g. province A,
			// city B and district C give "A B C", while A and B alone give "A B ".
			String rname = selectedProvince.getName() + " ";
			// The activity's city and district lists are replaced by the picked branch, so after a
			// pick they hold only that branch.
			activity.cities = selectedProvince.getMchildList();
			if (activity.cities != null && activity.cities.size() > 0) {
				Region selectedCity = activity.cities.get(city);
				activity.cityId = selectedCity.getId();
				rname += selectedCity.getName() + " ";

				activity.districts = selectedCity.getMchildList();
				if (activity.districts != null
						&& activity.districts.size() > 0) {
					Region selectedDistrict = activity.districts
							.get(district);
					activity.districtId = selectedDistrict.getId();
					rname += selectedDistrict.getName();
				}

			}
			activity.regionNameTv.setText(rname);
			activity.venderInfoTask.setTag(RegisterPartenerCompleteActivity.TASK_UPDATE_VENDER);
			// the most specific selected level is sent as the region
			if (activity.districtId != null) {
				activity.venderInfoTask.setVenderRegionId(activity.districtId);
				activity.venderInfoTask.execute();
			} else if (activity.cityId != null) {
				activity.venderInfoTask.setVenderRegionId(activity.cityId);
				activity.venderInfoTask.execute();
			} else {
				activity.venderInfoTask.setVenderRegionId(activity.provinceId);
				activity.venderInfoTask.execute();
			}
		}
	}
}
