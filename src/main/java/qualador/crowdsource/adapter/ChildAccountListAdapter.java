/*
 * Binds a list of sub-account vendors to list rows that show account, name, mobile and a coloured
 * status label, and opens the sub-account detail screen when a row is tapped. getView inflates a
 * row once, keeps its child views in an AccountViewHolder stored as the row's tag, and rebinds
 * that holder when the row is reused. Each row's layout gets this adapter as its click listener,
 * plus a tag carrying the vendor id, which onClick parses back out to build the detail Intent.
 * setVendors swaps the backing list and triggers a redraw.
 */
package qualador.crowdsource.adapter;

import qualador.crowdsource.R;
import qualador.crowdsource.activity.GlobalApplication;
import qualador.crowdsource.activity.accountmanager.SubAccountDetailActivity;
import qualador.crowdsource.enums.EnableState;
import qualador.crowdsource.vendermodel.SimpleVender;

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

public class ChildAccountListAdapter extends BaseAdapter implements View.OnClickListener {

    private Logger logger = Logger.getLogger(getClass());

    private Context context;

    private LayoutInflater inflater = null;

    private List<SimpleVender> vendors = null;


    /**
     * The inflater falls back to the application context when no context is given, but the context
     * field itself is still stored exactly as passed.
     */
    public ChildAccountListAdapter(List<SimpleVender> orders, Context context) {
        this.context = context;
        this.vendors = orders;
        if (null != this.context) {
            inflater = LayoutInflater.from(this.context);
        } else {
            inflater = LayoutInflater.from(GlobalApplication.getAppContext());
        }
    }

    /**
     * Replaces the list and calls notifyDataSetChanged so the attached list view asks again for
     * the count and the rows.
     */
    public void setVendors(List<SimpleVender> orders) {
        this.vendors = orders;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return null != vendors ? vendors.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return null != vendors ? vendors.get(position) : null;
    }

    /**
     * Uses the vendor id, converted through intValue(), as the row id, and returns -1 only when no
     * list has been set.
     */
    @Override
    public long getItemId(int position) {
        return null != vendors ? vendors.get(position).getVenderId().intValue() : -1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup group) {
        AccountViewHolder holder = null;
        // On first use of a row view, inflate it and cache its child views in the tag; recycled
        // rows read the cached holder back instead.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.child_account_list_item, null);
            holder = new AccountViewHolder();
            holder.accountNameTv = (TextView) convertView.findViewById(R.id.account_name_tv_id);
            holder.departTv = (TextView) convertView.findViewById(R.id.depart_tv_id);
            holder.mobileTv = (TextView) convertView.findViewById(R.id.mobile_tv_id);
            holder.statusTv = (TextView) convertView.findViewById(R.id.account_status_tv_id);
            holder.itemLayout = (LinearLayout) convertView.findViewById(R.id.account_item_layout_id);
            convertView.setTag(holder);
        } else {
            holder = (AccountViewHolder) convertView.getTag();
        }

        if (null != vendors && vendors.size() > 0) {
            SimpleVender vender = vendors.get(position);
            holder.accountNameTv.setText(vender.getVenderAccount());
            holder.departTv.setText(vender.getVenderName());
            holder.mobileTv.setText(vender.getVenderMobile());
            // Status values are matched against EnableState codes for pending review, enabled and
            // disabled. A value matching none of them leaves the status view untouched, so a
            // recycled row keeps the text and colour it showed before.
            if (vender.getVenderStatus().equals(EnableState.DAI_SHEN_HE.getCode())) {// 待审核
                holder.statusTv.setText("待审核");
                holder.statusTv.setTextColor(context.getResources().getColor(R.color.status_color01));
            } else if (vender.getVenderStatus().equals(EnableState.QI_YONG_ZHONG.getCode())) {// 启用中
                holder.statusTv.setText("启用中");
                holder.statusTv.setTextColor(context.getResources().getColor(R.color.status_color03));
            } else if (vender.getVenderStatus().equals(EnableState.YI_TING_YONG.getCode())) {// 已停用
                holder.statusTv.setText("已停用");
                holder.statusTv.setTextColor(context.getResources().getColor(R.color.status_color04));
            }

            holder.itemLayout.setOnClickListener(this);
            // The tag format is '<venderId>_accountItemLayout', so vendor 42 gives
            // '42_accountItemLayout'; onClick splits on '_' and takes element 0, which is '42'.
            holder.itemLayout.setTag(vender.getVenderId() + "_" + "accountItemLayout");
        }

        return convertView;
    }

    @Override
    public void onClick(View v) {
        // Only the item layout registers this listener, so its id is the one case handled; the
        // vendor id travels to the detail screen as a String extra.
        switch (v.getId()) {
            case R.id.account_item_layout_id:
                String tag = v.getTag().toString();
                String vender_id = tag.split("_")[0];
                Intent intent = new Intent(context, SubAccountDetailActivity.class);
                intent.putExtra("FROM", "ChildAccountListAdapter");
                intent.putExtra("vender_id", vender_id);
                context.startActivity(intent);
                break;
        }
    }
}
