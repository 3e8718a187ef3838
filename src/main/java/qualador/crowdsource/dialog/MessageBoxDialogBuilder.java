/*
 * Builds a MessageBoxDialog from the dialog_message_box_layout using values collected through
 * chained setters, which must all be called before create. Button clicks pass through
 * MessageBoxPositiveListener and MessageBoxNegativeListener, which read this builder's listener
 * fields when clicked. Setters taking an int resolve a string resource through the context.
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

public class MessageBoxDialogBuilder {

	private String positiveText;
	private String negativeText;
	private String title;
	private String message;
	private String fallbackMessage;
	private Context context;
	/**
	 * Package-private so the click adapters can read them at click time; replacing a listener
	 * after create changes which callback runs.
	 */
	DialogInterface.OnClickListener positiveListener;
	DialogInterface.OnClickListener negativeListener;
	private Button positiveButton = null;
	private Button negativeButton = null;
	private TextView messageView = null;
	private TextView fallbackMessageView = null;
	
	public MessageBoxDialogBuilder(Context context) {
		this.context = context;
	}
	
	public MessageBoxDialog create() {
 		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
 		final MessageBoxDialog dialog = new MessageBoxDialog(context, R.style.Dialog);
        View layout = inflater.inflate(R.layout.dialog_message_box_layout, null);
        dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView contentTitle = (TextView) layout.findViewById(R.id.title);
        contentTitle.setText(title);
        
        // A null button text hides that button with GONE. Text with a null listener leaves a
        // visible button that does nothing when clicked.
        if (positiveText != null) {
        	positiveButton = (Button) layout.findViewById(R.id.positiveButton);
        	positiveButton.setText(positiveText);
        	if (positiveListener != null) {
        		positiveButton.setOnClickListener(new MessageBoxPositiveListener(this, dialog));
        	}
        } else {
        	positiveButton = (Button) layout.findViewById(R.id.positiveButton);
        	positiveButton.setVisibility(View.GONE);
        }
        
        if (negativeText != null) {
        	negativeButton = (Button) layout.findViewById(R.id.negativeButton);
        	negativeButton.setText(negativeText);
        	if (negativeListener != null) {
        		negativeButton.setOnClickListener(new MessageBoxNegativeListener(this, dialog));
        	}
        } else {
        	negativeButton = (Button) layout.findViewById(R.id.negativeButton);
        	negativeButton.setVisibility(View.GONE);
        }
        
        // The message takes precedence over fallbackMessage; with neither, the view keeps the
        // layout's own text.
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
	
	/**
	 * getText returns a CharSequence that is cast to String. A resource whose text carries styling
	 * comes back as a non-String CharSequence, and the cast then throws ClassCastException, so
	 * only plain-text resources fit here.
	 */
	public MessageBoxDialogBuilder setMessage(int message) {
	   	this.message = (String)context.getText(message);
	   	return this;
    }
	
	public MessageBoxDialogBuilder setMessage(String message) {
		this.message = message;
		return this;
	}
	
	/**
	 * Same plain-text rule for the resource as in setMessage(int); a null listener leaves the
	 * button visible but without a click handler.
	 */
	public MessageBoxDialogBuilder setPositiveButton(int buttonText, DialogInterface.OnClickListener listener) {
		this.positiveText = (String)context.getText(buttonText);
        this.positiveListener = listener;
        return this;
	 }
	
	public MessageBoxDialogBuilder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
       	this.positiveText = text;
        this.positiveListener = listener;
       	return this;
	}
	
	public MessageBoxDialogBuilder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
       	this.negativeText = text;
        this.negativeListener = listener;
       	return this;
	}
}
