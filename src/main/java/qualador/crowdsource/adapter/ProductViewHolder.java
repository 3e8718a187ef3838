/*
 * Caches a product cell's name label and icon view, plus the owning adapter.
 */
package qualador.crowdsource.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class ProductViewHolder {
    TextView name;
    ImageView icon;
    final ProductGridAdapter adapter;

    ProductViewHolder(ProductGridAdapter adapter) {
        this.adapter = adapter;
    }
}
