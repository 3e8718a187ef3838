/*
 * Caches one message row's time label, message field and detail container.
 */
package qualador.crowdsource.adapter;

import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

class MessageInfoViewHolder {
    public TextView createTimeTv;

    public EditText messageText;

    public LinearLayout detailLayout;
}
