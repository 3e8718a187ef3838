/*
 * Forwards a click on the negative button to the builder's negative listener with the dialog and
 * BUTTON_NEGATIVE; it does not dismiss the dialog itself.
 */
package qualador.crowdsource.dialog;

import android.content.DialogInterface;
import android.view.View;

class DeleteTipNegativeListener implements View.OnClickListener {
	
    final DeleteTipDialogBuilder outer;
	final DeleteTipDialog dialog;
    
    DeleteTipNegativeListener(DeleteTipDialogBuilder builder,DeleteTipDialog dialog) {
        this.outer = builder;
        this.dialog = dialog;
    }

    public void onClick(View view) {
    	outer.negativeListener.onClick(this.dialog, DialogInterface.BUTTON_NEGATIVE);
    }

}
