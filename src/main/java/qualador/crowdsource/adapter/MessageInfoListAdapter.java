/*
 * Lists vendor messages, with each row showing a creation time and the message body in an
 * EditText. Rows are inflated once and their views kept in a MessageInfoViewHolder tag, then
 * rebound from the messages list when a row is reused. setMessages swaps the list and redraws, and
 * a null list shows as zero rows.
 */
package qualador.crowdsource.adapter;

import qualador.crowdsource.R;
import qualador.crowdsource.activity.GlobalApplication;
import qualador.crowdsource.listener.ConfigListener;
import qualador.crowdsource.query.BaseRequest;
import qualador.crowdsource.vendermodel.VenderMessageInfo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import org.apache.log4j.Logger;

public class MessageInfoListAdapter extends BaseAdapter implements ConfigListener, View.OnClickListener {

    private Logger logger = Logger.getLogger(getClass());

    private Context context;

    private LayoutInflater inflater = null;

    private List<VenderMessageInfo> messages = null;


    /**
     * Inflation falls back to the application context when context is null.
     */
    public MessageInfoListAdapter(List<VenderMessageInfo> orders, Context context) {
        this.context = context;
        this.messages = orders;
        if (null != this.context) {
            inflater = LayoutInflater.from(this.context);
        } else {
            inflater = LayoutInflater.from(GlobalApplication.getAppContext());
        }
    }

    @Override
    public void onConfigLoaded(BaseRequest response) {

    }

    public void setMessages(List<VenderMessageInfo> orders) {
        this.messages = orders;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return null != messages ? messages.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return null != messages ? messages.get(position) : null;
    }

    /**
     * The row id comes from the message id via intValue(), or -1 when no list is set.
     */
    @Override
    public long getItemId(int position) {
        return null != messages ? messages.get(position).getId().intValue() : -1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup group) {
        MessageInfoViewHolder holder = null;
        // The first use inflates the row and caches its views; later calls with a recycled view
        // read the holder back from the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.message_info_list_item, null);
            holder = new MessageInfoViewHolder();
            holder.createTimeTv = (TextView) convertView.findViewById(R.id.create_time_tv_id);
            holder.messageText = (EditText) convertView.findViewById(R.id.message_info_et);
            holder.detailLayout = (LinearLayout) convertView.findViewById(R.id.msg_detail_layout_id);
            convertView.setTag(holder);
        } else {
            holder = (MessageInfoViewHolder) convertView.getTag();
        }

        // The check for a non-empty list avoids calling get(position) on a null list; the creation
        // time is shown as the string the model returns.
        if (null != messages && messages.size() > 0) {
            VenderMessageInfo msg = messages.get(position);
            holder.createTimeTv.setText(msg.getCreateDt());
            holder.messageText.setText(msg.getMessage());
        }

        return convertView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }
}
