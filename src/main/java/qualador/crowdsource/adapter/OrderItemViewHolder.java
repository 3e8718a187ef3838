/*
 * Caches the image, text, checkbox and action views of one pickup order row, so getView binds them
 * without repeated lookups.
 */
package qualador.crowdsource.adapter;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

class OrderItemViewHolder {
    public ImageView image;

    public TextView goodNameTv;

    public TextView goodNoTv;

    public TextView priceTv;

    public CheckBox checkBox;

    public TextView printTagTv;

    public TextView deleteTxt;

    public TextView statusTv;
}
