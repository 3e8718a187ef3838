/*
 * Holds at most one loading dialog for the fragment; showLoading replaces any dialog still showing
 * and dismissLoading closes it, so either may be called repeatedly.
 */
package qualador.crowdsource.activity;

import qualador.crowdsource.util.DialogUtil;

import android.app.Dialog;
import android.support.v4.app.Fragment;

/**
 * 带加载对话框的Fragment（同BaseActivity的showLoading/hideLoading）
 */
public class ProgressDialogFragment extends Fragment {

	private Dialog loadingDialog;

	public void showLoading() {
		
		if(loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
		
		loadingDialog = DialogUtil.createLoadingDialog(getActivity());
		// Back and outside touches cannot close it; dismissLoading or the next showLoading must.
		loadingDialog.setCancelable(false);
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.show();
		
	}
	
	public void dismissLoading(){
		
		if(loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
		
	}
}
