// Stand-in for android-wheel's ArrayWheelAdapter: the items of a WheelView from a String array;
// setItemResource sets the item layout, setItemTextResource the TextView in it that shows the text.
package kankan.wheel.widget.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class ArrayWheelAdapter {
	private final Context context;
	private final String[] items;
	private int itemResource;
	private int itemTextResource;

	public ArrayWheelAdapter(Context context, String[] items) {
		this.context = context;
		this.items = items;
	}

	public void setItemResource(int itemResource) {
		this.itemResource = itemResource;
	}

	public void setItemTextResource(int itemTextResource) {
		this.itemTextResource = itemTextResource;
	}

	public int getItemsCount() {
		return items.length;
	}

	/** A new item view showing item index, or blank text for an index outside the items (wheel padding rows). */
	public View getItem(int index, ViewGroup parent) {
		View view = LayoutInflater.from(context).inflate(itemResource, parent, false);
		TextView text = (TextView) view.findViewById(itemTextResource);
		// Out of range, the library's adapter gives null, not a blank row.
		text.setText(index >= 0 && index < items.length ? items[index] : "");
		return view;
	}
}
