/*
 * Shows vendor delivery invoices as rows with the invoice number, total count, total amount and a
 * coloured trade status. Rows follow the view-holder pattern: each row is inflated once, its text
 * views are kept in a DeliveryInvoiceViewHolder tag, and they are rebound on reuse. setInvoices
 * replaces the backing list and redraws; the list may be null, in which case getCount reports zero
 * rows.
 */
package qualador.crowdsource.adapter;

import qualador.crowdsource.R;
import qualador.crowdsource.activity.GlobalApplication;
import qualador.crowdsource.enums.TradeState;
import qualador.crowdsource.vendermodel.VenderInvoice;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class DeliveryInvoiceListAdapter extends BaseAdapter {
    private Logger logger = Logger.getLogger(getClass());

    private Context context;

    private LayoutInflater inflater = null;

    /**
     * Starts as an empty list, but the constructor overwrites it with whatever list is passed,
     * including null.
     */
    private List<VenderInvoice> invoices = new ArrayList<VenderInvoice>();


    public DeliveryInvoiceListAdapter(List<VenderInvoice> orders, Context context) {
        this.context = context;
        this.invoices = orders;
        if (null != this.context) {
            inflater = LayoutInflater.from(this.context);
        } else {
            inflater = LayoutInflater.from(GlobalApplication.getAppContext());
        }
    }

    public void setInvoices(List<VenderInvoice> invoices) {
        this.invoices = invoices;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return null != invoices ? invoices.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return null != invoices ? invoices.get(position) : null;
    }

    /**
     * The row id is the invoice id via intValue(), or -1 when the list is null.
     */
    @Override
    public long getItemId(int position) {
        return null != invoices ? invoices.get(position).getVenderInvoiceId().intValue() : -1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup group) {
        DeliveryInvoiceViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.delivery_good_order_list_item, null);
            holder = new DeliveryInvoiceViewHolder();
            holder.goodNameTv = (TextView) convertView.findViewById(R.id.delivery_good_tv_id);
            holder.countValueTv = (TextView) convertView.findViewById(R.id.count_value_tv_id);
            holder.priceValueTv = (TextView) convertView.findViewById(R.id.price_value_tv_id);
            holder.statusTv = (TextView) convertView.findViewById(R.id.good_status_tv_id);
            convertView.setTag(holder);
        } else {
            holder = (DeliveryInvoiceViewHolder) convertView.getTag();
        }

        if (null != invoices && invoices.size() > 0) {
            VenderInvoice invoice = invoices.get(position);
            holder.goodNameTv.setText("发货单 "+invoice.getVenderInvoiceNo());
            // Concatenating with an empty string makes the count a CharSequence, so setText shows
            // it as text; an int passed directly would select the resource-id overload.
            holder.countValueTv.setText("" + invoice.getTotalCount());
            // The amount gets the yuan sign as a prefix, so an amount of 120 shows as '￥120'.
            holder.priceValueTv.setText("￥"+invoice.getTotalAmount()+"");
            // The status is compared with TradeState labels, not codes: awaiting shipment, in
            // trade and trade successful. Any other value leaves a recycled status view as it was.
            if (invoice.getVenderInvoiceStatus().equals(TradeState.WAITING_FOR_SENDING.getLabel())) {
                holder.statusTv.setText("待发货");
                holder.statusTv.setTextColor(context.getResources().getColor(R.color.button_blue));
            } else if (invoice.getVenderInvoiceStatus().equals(TradeState.DEALING.getLabel())) {
                holder.statusTv.setText("交易中");
                holder.statusTv.setTextColor(context.getResources().getColor(R.color.status_color04));
            } else if (invoice.getVenderInvoiceStatus().equals(TradeState.SUCCESS.getLabel())) {
                holder.statusTv.setText("交易成功");
                holder.statusTv.setTextColor(context.getResources().getColor(R.color.status_color03));
            }
        }

        return convertView;
    }
}
