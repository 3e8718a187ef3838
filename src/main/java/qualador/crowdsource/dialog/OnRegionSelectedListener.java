/*
 * Callback receiving the three wheel positions chosen in RegionPickerDialog.
 */
package qualador.crowdsource.dialog;

public interface OnRegionSelectedListener {
	
	void onRegionSelected(int provinceIndex, int cityIndex, int districtIndex);
}
