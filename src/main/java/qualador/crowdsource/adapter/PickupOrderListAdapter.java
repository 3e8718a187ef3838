/*
 * Lists a vendor's pickup orders with a checkbox per row and keeps the shared pending-order cache
 * in VenderDataCache in step with what is checked. Each checkbox toggle, and each successful
 * cancel, recomputes the pending count and total price and posts them to the caller's Handler as a
 * message with what=1 and obj 'count_price_flag', where the flag is 1 only when every selection
 * entry is true. Deleting a row shows a confirm dialog, then sends the single
 * CancelVenderOrderRequest held by the adapter and shows a loading dialog. The response comes back
 * through onConfigLoaded, which dismisses the loading dialog, drops the order from the cache and
 * reloads the list.
 */
package qualador.crowdsource.adapter;

import qualador.crowdsource.R;
import qualador.crowdsource.activity.GlobalApplication;
import qualador.crowdsource.activity.inquiryprice.PrintTagActivity;
import qualador.crowdsource.activity.ordermanager.OrderDetailActivity;
import qualador.crowdsource.api.request.CancelVenderOrderRequest;
import qualador.crowdsource.dialog.DeleteTipDialogBuilder;
import qualador.crowdsource.listener.ConfigListener;
import qualador.crowdsource.query.BaseRequest;
import qualador.crowdsource.util.DialogUtil;
import qualador.crowdsource.util.NetworkUtils;
import qualador.crowdsource.util.VenderDataCache;
import qualador.crowdsource.vendermodel.VenderOrder;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class PickupOrderListAdapter extends BaseAdapter implements ConfigListener {

    Logger logger = Logger.getLogger(getClass());

    private LayoutInflater inflater = null;

    private List<VenderOrder> orders = null;

    private ImageLoader imageLoader = ImageLoader.getInstance();

    private DisplayImageOptions displayOptions;

    private Dialog loadingDialog;

    /**
     * Holds the checked state for each order number. getView unboxes the Boolean for setChecked,
     * so every displayed order number needs an entry before binding. getSelection exposes this map
     * by reference.
     */
    Map<String, Boolean> selection = new HashMap<String, Boolean>();

    Context context;

    /**
     * Receives the what=1 summary messages, so it must be non-null before any checkbox click or
     * successful cancel.
     */
    Handler handler = null;

    /**
     * One request object, created with this adapter as its listener, is reused for every delete;
     * its order number is overwritten before each execute.
     */
    CancelVenderOrderRequest request = new CancelVenderOrderRequest(this);

    public PickupOrderListAdapter(List<VenderOrder> orders, Context context, Handler handler) {
        this.context = context;
        this.orders = orders;
        this.handler = handler;
        if (null != this.context) {
            inflater = LayoutInflater.from(this.context);
        } else {
            inflater = LayoutInflater.from(GlobalApplication.getAppContext());
        }

        // Images are cached on disk but not in memory.
        displayOptions = new DisplayImageOptions.Builder().cacheInMemory(false).cacheOnDisc(true).build();

        // Tag 1 lets onConfigLoaded recognise the cancel response.
        request.setTag(1);
    }

    /**
     * Matches by order number rather than by object identity, so a different instance of the same
     * order counts as present; returns false for an empty list.
     */
    private boolean containsOrder(List<VenderOrder> orders, VenderOrder order) {
        boolean contains = false;
        for (VenderOrder o : orders) {
            if (o.getVenderOrderNo().equals(order.getVenderOrderNo())) {
                contains = true;
                break;
            }
        }
        return contains;
    }

    public Map<String, Boolean> getSelection() {
        return selection;
    }

    @Override
    public void onConfigLoaded(BaseRequest response) {
        // 取消网络请求浮动层
        dismissLoading();

        // Compares the response tag with the 1 set in the constructor.
        if (response.getTag() == Integer.valueOf(1)) {// 取消订单
            if (response.getResultCode() == 200) {
                CancelVenderOrderRequest orderRequest = (CancelVenderOrderRequest) response;
                // The order is removed from both the order list and the pending list before the
                // adapter reloads its rows from the cache.
                VenderDataCache.removeVenderOrder(orderRequest.getOrderNo());
                VenderDataCache.removeFromPendingOrders(orderRequest.getOrderNo());
                setOrders(VenderDataCache.getVenderOrders());

                Message msg = handler.obtainMessage();
                List<VenderOrder> datas = VenderDataCache.getPendingOrders();
                // The totals cover pending orders only: pending prices of 30 and 50 give count 2
                // and price 80.
                int count = datas.size();
                int price = 0;
                for (VenderOrder order : datas) {
                    price = price + order.getVenderOrderPrice();
                }

                // The flag is 1 only if every selection value is true, and an empty map also
                // yields 1. With the example above and all rows checked, obj is '2_80_1'.
                boolean isSelected = true;
                for (Map.Entry<String, Boolean> entry : selection.entrySet()) {
                    if (!entry.getValue()) {
                        isSelected = false;
                    }
                }
                if (isSelected) {
                    msg.obj = count + "_" + price + "_1";
                } else {
                    msg.obj = count + "_" + price + "_0";
                }

                msg.what = 1;
                handler.sendMessage(msg);
            } else {
                // 提示错误信息
                NetworkUtils.showErrorToast(context, response.getResultCode(), response.getErrorMessage());
            }
        }
    }

    /**
     * Records the state, then adds the cached order with this number to the pending list if no
     * pending order has the same number. The state argument only affects the selection map, not
     * whether the order is added.
     */
    public void select(String orderNo, boolean state) {
        selection.put(orderNo, state);
        VenderOrder order = VenderDataCache.findOrderByNo(orderNo);
        List<VenderOrder> datas = new ArrayList<VenderOrder>();
        datas.addAll(VenderDataCache.getPendingOrders());
        boolean contained = false;
        for (VenderOrder o : datas) {
            if (o.getVenderOrderNo().equals(order.getVenderOrderNo())) {
                contained = true;
            }
        }

        if (!contained) {
            VenderDataCache.getPendingOrders().add(order);
            logger.debug("扫描了物品添加到发货单: " + order);
        }

        notifyDataSetChanged();
    }

    public void setOrders(List<VenderOrder> orders) {
        this.orders = orders;
        this.notifyDataSetChanged();
    }

    /**
     * Replaces the map used for checkbox state without redrawing, so rows reflect it only after
     * notifyDataSetChanged or setOrders.
     */
    public void setSelection(Map<String, Boolean> selection) {
        this.selection = selection;
    }

    /**
     * 正在获取网络数据,显示Loading状态
     */
    public void showLoading() {
        // Dismissing any earlier dialog first keeps at most one loading dialog and one reference
        // to it.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }

        loadingDialog = DialogUtil.createLoadingDialog(context);
        // The dialog is not cancelable, so the user cannot close it before onConfigLoaded
        // dismisses it.
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.show();
    }

    /**
     * 获取完数据,取消Loading状态
     */
    public void dismissLoading() {
        // Does nothing when no dialog is showing; clearing the field lets showLoading start fresh.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    @Override
    public int getCount() {
        return null != orders ? orders.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return null != orders ? orders.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The row id is the vendor order id via intValue(), or -1 when no list is set.
        return null != orders ? orders.get(position).getVenderOrderId().intValue() : -1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup group) {
        OrderItemViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.pick_up_good_list_item, null);
            holder = new OrderItemViewHolder();
            holder.image = (ImageView) convertView.findViewById(R.id.good_image_view_id);
            holder.goodNameTv = (TextView) convertView.findViewById(R.id.good_name_value_tv_id);
            holder.goodNoTv = (TextView) convertView.findViewById(R.id.good_no_value_tv_id);
            holder.priceTv = (TextView) convertView.findViewById(R.id.good_price_value_text_id);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox_id);
            holder.printTagTv = (TextView) convertView.findViewById(R.id.print_tag_txt_id);
            holder.deleteTxt = (TextView) convertView.findViewById(R.id.delete_order_txt_id);
            holder.statusTv = (TextView) convertView.findViewById(R.id.good_status_tv_id);
            convertView.setTag(holder);
        } else {
            holder = (OrderItemViewHolder) convertView.getTag();
        }

        if (null != orders && orders.size() > 0) {
            final VenderOrder order = orders.get(position);

            final String venderOrderNo = order.getVenderOrderNo();
            holder.goodNameTv.setText(order.getVenderOrderProductName());// 商品名称
            holder.goodNoTv.setText(order.getVenderOrderNo());// 订单编号
            holder.priceTv.setText("￥ " + order.getVenderOrderPrice());// 回收价格

            // The checkbox tag is '<venderOrderId>_checkBox', so order id 7 gives '7_checkBox'.
            holder.checkBox.setTag(order.getVenderOrderId() + "_" + "checkBox");
            holder.checkBox.setChecked(selection.get(venderOrderNo));
            // Listeners are created on every bind so that they capture this row's order; otherwise
            // a recycled view would act on the order it showed before.
            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Flips the stored state. The branch below then adds the order and its number
                    // to the pending lists when the order becomes checked, or removes them when it
                    // is unchecked.
                    selection.put(venderOrderNo, !selection.get(venderOrderNo));
                    order.setSelected(!selection.get(venderOrderNo));

                    // containsOrder matches by order number, so a selected order is not added to
                    // the pending list twice.
                    boolean contains = containsOrder(VenderDataCache.getPendingOrders(), order);
                    Message msg = handler.obtainMessage();
                    if (selection.get(venderOrderNo)) {
                        if (!contains) {
                            VenderDataCache.getPendingOrders().add(order);
                        }

                        VenderDataCache.getPendingIds().add(venderOrderNo);
                    } else {
                        if (contains) {
                            logger.debug("从待发货列表中删除物品 = " + order);
                            VenderDataCache.getPendingOrders().remove(order);
                        }

                        if (VenderDataCache.getPendingIds().contains(venderOrderNo)) {
                            VenderDataCache.getPendingIds().remove(venderOrderNo);
                        }
                    }

                    // The same summary as in onConfigLoaded: the pending count, the summed price
                    // and the all-selected flag, sent with what=1.
                    List<VenderOrder> datas = VenderDataCache.getPendingOrders();
                    int count = datas.size();
                    int price = 0;
                    for (VenderOrder o : datas) {
                        price = price + o.getVenderOrderPrice();
                    }

                    boolean isSelected = true;
                    for (Map.Entry<String, Boolean> entry : selection.entrySet()) {
                        if (!entry.getValue()) {
                            isSelected = false;
                        }
                    }
                    if (isSelected) {
                        msg.obj = count + "_" + price + "_1";
                    } else {
                        msg.obj = count + "_" + price + "_0";
                    }
                    msg.what = 1;
                    handler.sendMessage(msg);
                }
            });

            holder.printTagTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Passes the order number, name and price as String extras, with the price
                    // turned into a string by concatenation.
                    Intent intent = new Intent(context, PrintTagActivity.class);
                    intent.putExtra("order_no", order.getVenderOrderNo());
                    intent.putExtra("order_name", order.getVenderOrderProductName());
                    intent.putExtra("order_price", "" + order.getVenderOrderPrice());
                    intent.putExtra("from", "PickupOrderListAdapter");
                    context.startActivity(intent);
                }
            });

            holder.deleteTxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DeleteTipDialogBuilder builder = new DeleteTipDialogBuilder(context);
                    builder.setMessage("确定删除该订单？");
                    // Confirming fills the shared request with this row's order number and the
                    // vendor's id, executes it and shows the loading dialog; onConfigLoaded
                    // handles the result.
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int i) {
                            dialog.dismiss();// 调接口

                            request.setOrderNo(venderOrderNo);
                            request.setVenderId(VenderDataCache.getVenderProfile().getVenderId());
                            request.execute();
                            // 显示网络请求浮动层
                            showLoading();
                        }
                    });
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int i) {
                            dialog.dismiss();
                        }
                    });
                    Dialog dialog = builder.create();
                    dialog.show();

                }
            });

            // Tapping either the image or the product name opens the order detail screen for this
            // order number.
            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, OrderDetailActivity.class);
                    intent.putExtra("FROM", "PickupOrderListAdapter");
                    intent.putExtra("vender_order_no", order.getVenderOrderNo());
                    context.startActivity(intent);
                }
            });

            holder.goodNameTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, OrderDetailActivity.class);
                    intent.putExtra("FROM", "PickupOrderListAdapter");
                    intent.putExtra("vender_order_no", order.getVenderOrderNo());
                    context.startActivity(intent);
                }
            });

        }

        return convertView;
    }
}
