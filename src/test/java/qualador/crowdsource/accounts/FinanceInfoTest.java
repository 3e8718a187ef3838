/*
 * Drives the user centre's finance prompt end to end: logs in, opens the bank form, checks the
 * toast for each missing field, picks a bank and saves, then expects the prompt to vanish once the
 * centre resumes.
 */
package qualador.crowdsource.accounts;

import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import qualador.crowdsource.R;
import qualador.crowdsource.activity.register.FinanceInfoActivity;
import qualador.crowdsource.dialog.BankPickerDialog;
import qualador.crowdsource.activity.usercenter.MainUserCenterActivity;

public class FinanceInfoTest extends AccountsTestBase {

	@Test
	public void completesBankInformationFromPrompt() {
		MainUserCenterActivity centre = userCentre("zhangsan", "zs123456", MainUserCenterActivity.class);
		// The prompt must be showing first, or the tap below has nothing to open.
		waitUntil("prompt", () -> centre.findViewById(R.id.complete_finance_info_tv_id).getVisibility() == View.VISIBLE);
		settle();
		// Kept now because open() below replaces the shared controller field.
		ActivityController<?> centreController = controller;
		tap(centre, R.id.complete_finance_info_tv_id);
		FinanceInfoActivity finance = open(centre, FinanceInfoActivity.class);
		// Each tap with fields missing reports only the first one, in the order account number,
		// holder name, bank.
		tap(finance, R.id.complete_btn_id);
		assertEquals("请输入银行账户", lastToast());
		type(finance, R.id.bank_account_et, "6222000000000055");
		tap(finance, R.id.complete_btn_id);
		assertEquals("请输入银行户名", lastToast());
		type(finance, R.id.finance_account_name_et, "张三");
		tap(finance, R.id.complete_btn_id);
		assertEquals("请选择银行", lastToast());
		tap(finance, R.id.bank_name_tv);
		waitUntil("bank picker", () -> ShadowDialog.getLatestDialog() instanceof BankPickerDialog);
		// A single row means the single-wheel picker; row 3 is its fourth entry.
		pick(3);
		assertEquals("招商银行", text(finance, R.id.bank_name_tv));
		tap(finance, R.id.complete_btn_id);
		waitUntil("saved", finance::isFinishing);
		// Pausing and resuming stands for coming back to the centre, which is when the prompt is
		// expected to hide.
		centreController.pause().resume();
		waitUntil("prompt gone", () -> centre.findViewById(R.id.complete_finance_info_tv_id).getVisibility() == View.GONE);
	}
}
