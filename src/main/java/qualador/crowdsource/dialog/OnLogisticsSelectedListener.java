/*
 * Callback receiving the position of the company chosen in LogisticsPickerDialog.
 */
package qualador.crowdsource.dialog;

public interface OnLogisticsSelectedListener {

	void onLogisticsSelected(int index);
}
