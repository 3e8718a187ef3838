/*
 * Handles a bank picked in the bank dialog: stores that bank's id and name on the owning activity,
 * then sends the shared update request tagged TASK_UPDATE_BANK.
 */
package qualador.crowdsource.activity.register;

import qualador.crowdsource.dialog.OnBankSelectedListener;

class BankSelectListener implements OnBankSelectedListener {

	final RegisterPartenerCompleteActivity activity;

	BankSelectListener(RegisterPartenerCompleteActivity act) {
		this.activity = act;
	}

	@Override
	public void onBankSelected(int id) {
		// The dialog's index goes straight into activity.banks, so it has to line up with the list
		// the dialog was given.
		if (activity.banks != null && activity.banks.size() > 0) {
			String bankName = activity.banks.get(id).getName();
			activity.bankId = activity.banks.get(id).getId();
			activity.bankTv.setText(bankName);
			activity.venderInfoTask.setTag(RegisterPartenerCompleteActivity.TASK_UPDATE_BANK);
			activity.venderInfoTask.setBankId(activity.bankId);
			activity.venderInfoTask.execute();

		}
	}
}
