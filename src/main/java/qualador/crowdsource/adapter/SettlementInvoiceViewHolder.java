/*
 * Caches the views of one settlement invoice row so recycled rows skip lookups.
 */
package qualador.crowdsource.adapter;

import android.widget.LinearLayout;
import android.widget.TextView;

class SettlementInvoiceViewHolder {
    public TextView invoiceNo;
    public TextView dealTime;
    public TextView price;
    public TextView status;
    public TextView settleTime;
    public LinearLayout container;
}
