/*
 * Forwards a click on the positive button to the builder's positive listener with the dialog and
 * BUTTON_POSITIVE; it does not dismiss the dialog itself.
 */
package qualador.crowdsource.dialog;

import android.content.DialogInterface;
import android.view.View;

class MessageBoxPositiveListener implements View.OnClickListener {
	
    final MessageBoxDialogBuilder outer;
	final MessageBoxDialog dialog;
    
    MessageBoxPositiveListener(MessageBoxDialogBuilder builder,MessageBoxDialog dialog) {
        this.outer = builder;
        this.dialog = dialog;
    }

    public void onClick(View view) {
    	outer.positiveListener.onClick(this.dialog, DialogInterface.BUTTON_POSITIVE);
    }

}
