/*
 * Caches the four text views of one delivery invoice row.
 */
package qualador.crowdsource.adapter;

import android.widget.TextView;

class DeliveryInvoiceViewHolder {
    public TextView goodNameTv;

    public TextView countValueTv;

    public TextView priceValueTv;

    public TextView statusTv;
}
