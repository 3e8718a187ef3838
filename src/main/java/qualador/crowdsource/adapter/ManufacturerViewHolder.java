/*
 * Holds a manufacturer row's name label and the adapter that created it.
 */
package qualador.crowdsource.adapter;

import android.widget.TextView;

class ManufacturerViewHolder {
    TextView name;
    final ManufacturerAdapter adapter;

    ManufacturerViewHolder(ManufacturerAdapter adapter) {
        this.adapter = adapter;
    }
}
