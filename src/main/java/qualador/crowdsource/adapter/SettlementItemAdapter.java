/*
 * Lists the orders within a settlement, each row showing the order number, completion time, deal
 * price, vender name and a coloured progress status. The adapter is also the click listener for
 * every row's container. getView tags the container with the order number plus a suffix, and
 * onClick reads it back to open the order detail screen for that order. setSettlementItems swaps
 * the list and asks the widget to redraw.
 */
package qualador.crowdsource.adapter;

import qualador.crowdsource.R;
import qualador.crowdsource.activity.GlobalApplication;
import qualador.crowdsource.activity.ordermanager.OrderDetailActivity;
import qualador.crowdsource.enums.SettlementProgress;
import qualador.crowdsource.vendermodel.VenderSettlementItem;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import org.apache.log4j.Logger;

public class SettlementItemAdapter extends BaseAdapter implements View.OnClickListener{

    private Logger logger = Logger.getLogger(getClass());

    private LayoutInflater inflater = null;

    private List<VenderSettlementItem> settlementItems = null;

    private Context context;

    public void setSettlementItems(List<VenderSettlementItem> settlementItems) {
        this.settlementItems = settlementItems;
        notifyDataSetChanged();
    }

    public SettlementItemAdapter(List<VenderSettlementItem> settlementItems, Context context) {
        this.context = context;
        this.settlementItems = settlementItems;
        if(this.context!=null)
        {
            this.inflater = LayoutInflater.from(context);
        }
        else
        {
            // With no context given, rows are inflated through the application context.
            this.inflater = LayoutInflater.from(GlobalApplication.getAppContext());
        }

    }

    @Override
    public int getCount() {
        return this.settlementItems==null?0:this.settlementItems.size();
    }

    @Override
    public Object getItem(int position) {
        return this.settlementItems==null?null:this.settlementItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id comes from the settlement invoice number past its fourth character, not from the
        // order number; a null list or a null number gives -1. Example: "ABCD12345" gives 12345.
        if(this.settlementItems!=null) {
            String orderNO = this.settlementItems.get(position).getSettlementInvoiceNo();
            return orderNO==null?-1:Long.valueOf(orderNO.substring(4));
        }
        return -1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        SettlementItemViewHolder viewHolder = null;

        if(convertView==null){
            convertView = this.inflater.inflate(R.layout.settlement_item_list_item,null);
            viewHolder = new SettlementItemViewHolder();
            viewHolder.itemNo = (TextView)convertView.findViewById(R.id.settlement_item_tv_id);
            viewHolder.dealTime= (TextView)convertView.findViewById(R.id.deal_time_value_tv_id);
            viewHolder.amount = (TextView)convertView.findViewById(R.id.deal_amount_value_tv_id);
            viewHolder.branch = (TextView)convertView.findViewById(R.id.branch_depart_value_tv_id);
            viewHolder.itemLayout = (LinearLayout)convertView.findViewById(R.id.settlement_item_layout_id);
            viewHolder.status = (TextView)convertView.findViewById(R.id.item_status_tv);

            viewHolder.container = (LinearLayout)convertView.findViewById(R.id.container_layout_id);
            convertView.setTag(viewHolder);
        }
        else{
            viewHolder = (SettlementItemViewHolder)convertView.getTag();
        }

        // A null or empty list skips binding and leaves a recycled row unchanged.
        if(this.settlementItems!=null && this.settlementItems.size()>0){
            VenderSettlementItem item = this.settlementItems.get(position);
            String invoiceNo = "订单号 "+item.getVenderOrderNo();
            viewHolder.itemNo.setText(invoiceNo);

            String dealTime = item.getVenderOrderCompleteDt();
            viewHolder.dealTime.setText(dealTime);
            String amount = item.getVenderOrderDealPrice()+"";
            viewHolder.amount.setText(amount + "元");
            viewHolder.branch.setText(item.getVenderName());

            // Progress codes map to pending, settled and in settlement, coloured with status
            // colours 01, 03 and 02. Any other code keeps the recycled row's previous text and
            // colour.
            if (item.getSettlementItemStatus().equals(SettlementProgress.DAI_JIE_SUAN.getCode())) {
                viewHolder.status.setText("待结算");
                viewHolder.status.setTextColor(context.getResources().getColor(R.color.status_color01));
            }
            else if(item.getSettlementItemStatus().equals(SettlementProgress.YI_JIE_SUAN.getCode()))
            {
                viewHolder.status.setText("已结算");
                viewHolder.status.setTextColor(context.getResources().getColor(R.color.status_color03));
            }
            else if (item.getSettlementItemStatus().equals(SettlementProgress.JIE_SUAN_ZHONG.getCode()))
            {
                viewHolder.status.setText("结算中");
                viewHolder.status.setTextColor(context.getResources().getColor(R.color.status_color02));
            }

            // One listener serves all rows, so the row's order travels in the tag rather than in
            // the listener. The tag is reset on each bind, so a recycled row points to its current
            // order.
            viewHolder.container.setOnClickListener(this);
            viewHolder.container.setTag(item.getVenderOrderNo()+"_"+"containerLayout");
        }

        return convertView;
    }

    @Override
    public void onClick(View v) {
        // Only clicks on a row container are handled.
        if(v.getId() == R.id.container_layout_id)
        {
            // Splitting on the underscore takes the order number back out: "V100_containerLayout"
            // yields "V100".
            String orderNo = v.getTag().toString().split("_")[0];
            Intent detailIntent = new Intent(context, OrderDetailActivity.class);
            // The detail screen receives the origin marker and the order number as string extras.
            detailIntent.putExtra("FROM", "SettlementItemListAdapter");
            detailIntent.putExtra("vender_order_no", orderNo);
            context.startActivity(detailIntent);
        }
    }
}
