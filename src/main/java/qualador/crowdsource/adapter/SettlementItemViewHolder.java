/*
 * Caches the views of one settlement order row, including the clickable container that carries the
 * order tag.
 */
package qualador.crowdsource.adapter;

import android.widget.LinearLayout;
import android.widget.TextView;

class SettlementItemViewHolder {
    public TextView itemNo;
    public TextView dealTime;
    public TextView amount;
    public TextView branch;
    public TextView status;
    public LinearLayout itemLayout;
    public LinearLayout container;
}
