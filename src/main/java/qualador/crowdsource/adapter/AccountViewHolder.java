/*
 * Holds the views of one sub-account list row, so they are looked up once per inflated row.
 */
package qualador.crowdsource.adapter;

import android.widget.LinearLayout;
import android.widget.TextView;

class AccountViewHolder {
    public TextView accountNameTv;

    public TextView departTv;

    public TextView mobileTv;

    public TextView statusTv;

    public LinearLayout itemLayout;
}
