/*
 * Builds a DeleteTipDialog from the dialog_delete_tip layout using values gathered through chained
 * setters, which must all be called before create. Button clicks pass through
 * DeleteTipPositiveListener and DeleteTipNegativeListener, which read this builder's listener
 * fields at the moment of the click.
 */
package qualador.crowdsource.dialog;

import qualador.crowdsource.R;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

public class DeleteTipDialogBuilder {

	private String positiveText;
	private String negativeText;
	private String title;
	private String message;
	private String fallbackMessage;
	private Context context;
	/**
	 * Package-private so the click adapters can read them at click time; a later setPositiveButton
	 * or setNegativeButton call therefore changes which callback runs, even after create, though
	 * the button text does not change.
	 */
	DialogInterface.OnClickListener positiveListener;
	DialogInterface.OnClickListener negativeListener;
	private Button positiveButton = null;
	private Button negativeButton = null;
	private TextView messageView = null;
	private TextView fallbackMessageView = null;
	
	public DeleteTipDialogBuilder(Context context) {
		this.context = context;
	}
	
	public DeleteTipDialog create() {
 		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
 		final DeleteTipDialog dialog = new DeleteTipDialog(context, R.style.Dialog);
        View layout = inflater.inflate(R.layout.dialog_delete_tip, null);
        dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView contentTitle = (TextView) layout.findViewById(R.id.title);
        contentTitle.setText(title);
        
        // A null button text hides that button with GONE. Text given with a null listener leaves a
        // visible button with no click handler, so clicking it does nothing.
        if (positiveText != null) {
        	positiveButton = (Button) layout.findViewById(R.id.positiveButton);
        	positiveButton.setText(positiveText);
        	if (positiveListener != null) {
        		positiveButton.setOnClickListener(new DeleteTipPositiveListener(this, dialog));
        	}
        } else {
        	positiveButton = (Button) layout.findViewById(R.id.positiveButton);
        	positiveButton.setVisibility(View.GONE);
        }
        
        if (negativeText != null) {
        	negativeButton = (Button) layout.findViewById(R.id.negativeButton);
        	negativeButton.setText(negativeText);
        	if (negativeListener != null) {
        		negativeButton.setOnClickListener(new DeleteTipNegativeListener(this, dialog));
        	}
        } else {
        	negativeButton = (Button) layout.findViewById(R.id.negativeButton);
        	negativeButton.setVisibility(View.GONE);
        }
        
        // Text from setMessage takes precedence, and text from setMessageTip is used only when no
        // message was set; with neither, the view keeps the layout's own text.
        if (message != null) {
        	messageView = (TextView) layout.findViewById(R.id.message);
        	messageView.setText(message);
        } else {
        	if (fallbackMessage != null) {
        		fallbackMessageView = (TextView) layout.findViewById(R.id.message);
        		fallbackMessageView.setText(fallbackMessage);
        	}
        }
        dialog.setContentView(layout);
        return dialog;
	}
	
	public DeleteTipDialogBuilder setMessage(String message) {
		this.message = message;
		return this;
	}
	
	/**
	 * Stores a fallback message that is shown only if setMessage was never given a non-null value.
	 */
	public DeleteTipDialogBuilder setMessageTip(String fallbackMessage) {
		this.fallbackMessage = fallbackMessage;
		return this;
	}
	
	public DeleteTipDialogBuilder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
       	this.positiveText = text;
        this.positiveListener = listener;
       	return this;
	}
	
	public DeleteTipDialogBuilder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
       	this.negativeText = text;
        this.negativeListener = listener;
       	return this;
	}
}
