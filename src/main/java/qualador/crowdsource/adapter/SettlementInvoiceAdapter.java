/*
 * Lists settlement invoices, each row showing the invoice number, the settlement period, the
 * amount, the creation time and a coloured status. setInvoices swaps in a new list and asks the
 * widget to redraw. getView inflates a row once, keeps its views in a holder on the tag and
 * rebinds them from the invoice at the row's position.
 */
package qualador.crowdsource.adapter;

import qualador.crowdsource.R;
import qualador.crowdsource.activity.GlobalApplication;
import qualador.crowdsource.enums.SettlementStatus;
import qualador.crowdsource.vendermodel.VenderSettlementInvoice;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import org.apache.log4j.Logger;

public class SettlementInvoiceAdapter extends BaseAdapter {

    private Logger logger = Logger.getLogger(getClass());
    private LayoutInflater inflater = null;
    private List<VenderSettlementInvoice> invoices = null;
    private Context context;

    public void setInvoices(List<VenderSettlementInvoice> invoices) {
        this.invoices = invoices;
        notifyDataSetChanged();
    }

    public SettlementInvoiceAdapter(List<VenderSettlementInvoice> invoices, Context context) {
        this.context = context;
        this.invoices = invoices;
        // Without a context, the inflater falls back to the application context.
        if(this.context!=null)
        {
            this.inflater = LayoutInflater.from(context);
        }
        else
        {
            this.inflater = LayoutInflater.from(GlobalApplication.getAppContext());
        }
    }
    //获取list中元素的总个数
    @Override
    public int getCount() {
        return this.invoices==null?0:this.invoices.size();
    }

    @Override
    public Object getItem(int position) {
        return this.invoices==null?null:this.invoices.get(position);
    }
    //由结算单号第4位之后的数字得出子项ID
    @Override
    public long getItemId(int position) {
        // Example: an invoice number of "ABCD12345" gives substring "12345" and id 12345. A
        // remainder that is not a whole number throws NumberFormatException, and a null number
        // throws NullPointerException.
        return this.invoices==null?-1:Long.valueOf(this.invoices.get(position).getSettlementInvoiceNo().substring(4)).longValue();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        SettlementInvoiceViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.settlement_invoice_list_item, null);
            viewHolder = new SettlementInvoiceViewHolder();
            viewHolder.invoiceNo = (TextView) convertView.findViewById(R.id.settlement_invoice_tv_id);
            viewHolder.dealTime = (TextView) convertView.findViewById(R.id.deal_time_value_tv_id);
            viewHolder.price = (TextView) convertView.findViewById(R.id.price_value_tv_id);
            viewHolder.container = (LinearLayout)convertView.findViewById(R.id.settlement_invoice_layout_id);
            viewHolder.settleTime = (TextView)convertView.findViewById(R.id.settle_time_value_tv_id);
            viewHolder.status = (TextView)convertView.findViewById(R.id.invoice_status_tv);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (SettlementInvoiceViewHolder) convertView.getTag();
        }

        // Binding is skipped for a null or empty list, leaving a recycled row as it was.
        if (this.invoices != null && this.invoices.size() > 0) {
            VenderSettlementInvoice invoice = this.invoices.get(position);
            // The label prefix reads "settlement number" ahead of the invoice number.
            String invoiceNo = "结算单号 "+invoice.getSettlementInvoiceNo();
            viewHolder.invoiceNo.setText(invoiceNo);
            // Keeps the first ten characters of each timestamp and turns dashes into dots, so
            // values starting yyyy-MM-dd become yyyy.MM.dd, joined by a dash. A timestamp shorter
            // than ten characters throws StringIndexOutOfBoundsException.
            String beginEndDt = invoice.getSettlementBeginDt().substring(0,10).replaceAll("-", ".") + "-" + invoice.getSettlementEndDt().substring(0,10).replaceAll("-", ".");
            viewHolder.dealTime.setText(beginEndDt);
            String invoiceAmount = invoice.getSettlementInvoiceAmount() + "";
            // The amount is printed as Java formats it, followed by the yuan character.
            viewHolder.price.setText(invoiceAmount + "元");

            viewHolder.settleTime.setText(invoice.getSettlementInvoiceCreatedDt());
            // Codes map to pending, settled and cancelled, each with its own colour. Any other
            // code leaves the text and colour unchanged, so a recycled row keeps what it last
            // showed.
            if (invoice.getSettlementInvoiceStatus().equals(SettlementStatus.DAI_JIE_SUAN.getCode())) {
                viewHolder.status.setText("待结算");
                viewHolder.status.setTextColor(context.getResources().getColor(R.color.status_color01));
            }
            else if(invoice.getSettlementInvoiceStatus().equals(SettlementStatus.YI_JIE_SUAN.getCode()))
            {
                viewHolder.status.setText("已结算");
                viewHolder.status.setTextColor(context.getResources().getColor(R.color.status_color03));
            }
            else if (invoice.getSettlementInvoiceStatus().equals(SettlementStatus.YI_QU_XIAO.getCode()))
            {
                viewHolder.status.setText("已取消");
                viewHolder.status.setTextColor(context.getResources().getColor(R.color.status_color04));
            }
        }
        return convertView;
    }
}
