/*
 * Dialog whose content comes entirely from MessageBoxDialogBuilder; it adds nothing at creation
 * and keeps SafeDialog's refusal to show over a finishing activity.
 */
package qualador.crowdsource.dialog;

import org.apache.log4j.Logger;

import android.content.Context;
import android.os.Bundle;

public class MessageBoxDialog extends SafeDialog {

	private Context context = null;
	private Logger logger = Logger.getLogger(getClass());
	
	public MessageBoxDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}
	
	
}
