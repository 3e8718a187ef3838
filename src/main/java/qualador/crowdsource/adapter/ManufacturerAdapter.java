/*
 * Feeds a list widget one row per manufacturer, each inflated from a single-label layout that
 * shows the manufacturer's name. getView keeps the label in a holder stored as the row's tag, so a
 * recycled row is rebound without another view lookup.
 */
package qualador.crowdsource.adapter;

import qualador.crowdsource.R;
import qualador.crowdsource.vendermodel.Manufacturer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

public class ManufacturerAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<Manufacturer> manufacturers;
    private Manufacturer currentManufacturer;

    public ManufacturerAdapter(Context context, List<Manufacturer> manufacturers) {
        inflater = LayoutInflater.from(context);
        this.manufacturers = manufacturers;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list and an empty list both report zero rows.
        return (manufacturers != null && manufacturers.size() > 0) ? manufacturers.size() : 0;
    }

    @Override
    public Object getItem(int arg0) {
        return manufacturers.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int arg0, View convertView, ViewGroup arg2) {
        ManufacturerViewHolder holder;

        // Only a fresh row is inflated and given a holder; a recycled row reuses the one in its
        // tag.
        if (convertView == null) {
            holder = new ManufacturerViewHolder(this);
            // 获得容器
            convertView = inflater.inflate(R.layout.list_pro_type_item, null);
            // 初始化组件
            holder.name = (TextView) convertView.findViewById(R.id.typename);
            convertView.setTag(holder);
        } else {
            holder = (ManufacturerViewHolder) convertView.getTag();
        }

        if(manufacturers != null && manufacturers.size() > 0){
            // Overwritten on each call, so the field only holds the most recently bound
            // manufacturer.
            currentManufacturer = manufacturers.get(arg0);
            holder.name.setText(currentManufacturer.getName());
        }

        return convertView;
    }

}
