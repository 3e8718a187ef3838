/*
 * Dialog that skips show when its context is an Activity that is already finishing, logging an
 * error instead; any other context shows normally.
 */
package qualador.crowdsource.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.Log;

public class SafeDialog extends Dialog {

	private Context context = null;
	public SafeDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}
	
	@Override
	public void show() {
		if (context != null && context instanceof Activity) {
			if (((Activity)(context)).isFinishing()) {
				Log.e("TAG", "Activity is finishing, does not show it");
			} else {
				super.show();
			} 
		} else {
			super.show();
		}
		
	}
}
