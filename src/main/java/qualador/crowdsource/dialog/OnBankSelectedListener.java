/*
 * Callback receiving the position of the bank chosen in BankPickerDialog.
 */
package qualador.crowdsource.dialog;

public interface OnBankSelectedListener {

	void onBankSelected(int index);
}
