/*
 * Forwards a click on the positive button to the builder's positive listener with the dialog and
 * BUTTON_POSITIVE; it does not dismiss the dialog itself.
 */
package qualador.crowdsource.dialog;

import android.content.DialogInterface;
import android.view.View;

class DeleteTipPositiveListener implements View.OnClickListener {
	
    final DeleteTipDialogBuilder outer;
	final DeleteTipDialog dialog;
    
    DeleteTipPositiveListener(DeleteTipDialogBuilder builder,DeleteTipDialog dialog) {
        this.outer = builder;
        this.dialog = dialog;
    }

    public void onClick(View view) {
    	outer.positiveListener.onClick(this.dialog, DialogInterface.BUTTON_POSITIVE);
    }

}
