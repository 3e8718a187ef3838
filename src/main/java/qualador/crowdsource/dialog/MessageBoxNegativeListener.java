/*
 * Forwards a click on the negative button to the builder's negative listener with the dialog and
 * BUTTON_NEGATIVE; it does not dismiss the dialog itself.
 */
package qualador.crowdsource.dialog;

import android.content.DialogInterface;
import android.view.View;

class MessageBoxNegativeListener implements View.OnClickListener {
	
    final MessageBoxDialogBuilder outer;
	final MessageBoxDialog dialog;
    
    MessageBoxNegativeListener(MessageBoxDialogBuilder builder, MessageBoxDialog dialog) {
        this.outer = builder;
        this.dialog = dialog;
    }

    public void onClick(View view) {
    	outer.negativeListener.onClick(this.dialog, DialogInterface.BUTTON_NEGATIVE);
    }

}
