/*
 * Shows the vendor orders grouped under one delivery invoice and lets the user select rows and
 * remove them from the invoice, revoke a single order, open the delivery confirmation screen or
 * open an order's detail. onCreate reads the invoice number and source screen from the intent and
 * fires the list request. onConfigLoaded receives both the list response (tag 1) and the remove
 * response (tag 2) and calls showOrders to rebuild every row. Row selection lives in the shared
 * VenderDataCache.getAllOrders() list, which each rebuild empties and onCheckedChanged fills as
 * check boxes change. The orders field drives drawing, totals and lookups, and delete or revoke
 * prune it before the server answers.
 */
package qualador.crowdsource.activity.deliverymanager;

import qualador.crowdsource.R;
import qualador.crowdsource.activity.BaseActivity;
import qualador.crowdsource.activity.GlobalApplication;
import qualador.crowdsource.activity.ordermanager.OrderDetailActivity;
import qualador.crowdsource.activity.ordermanager.OrderListActivity;
import qualador.crowdsource.api.request.InvoiceDeleteOrdersRequest;
import qualador.crowdsource.api.request.VenderOrderSearchRequest;
import qualador.crowdsource.dialog.DeleteTipDialogBuilder;
import qualador.crowdsource.enums.OrderStatus;
import qualador.crowdsource.enums.SettlementProgress;
import qualador.crowdsource.listener.ConfigListener;
import qualador.crowdsource.query.BaseRequest;
import qualador.crowdsource.util.NetworkUtils;
import qualador.crowdsource.util.VenderDataCache;
import qualador.crowdsource.vendermodel.VenderOrder;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

import org.apache.log4j.Logger;

/**
 * One activity acts as the request callback, the click handler and the check-change handler, so
 * each callback method branches on the request tag or the view id.
 */
public class DeliveryGoodsDetailsActivity extends BaseActivity implements ConfigListener, View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    //Logger
    private Logger logger = Logger.getLogger(getClass());
    private TextView titleView;
    //控件
    ImageButton backButton = null;
    TextView orderNoView = null;
    TextView editView = null;
    LinearLayout goodsContainer = null;
    /**
     * Holds one check box per drawn row and is rebuilt by showOrders; select-all and the
     * all-checked test walk this list.
     */
    List<CheckBox> checkBoxes = new ArrayList<CheckBox>();
    LinearLayout totalLayout = null;
    LinearLayout statisticLayout = null;
    Button confirmButton = null;
    Button deleteButton = null;
    TextView totalPriceView = null;
    TextView totalCountView = null;
    CheckBox selectAllCheckBox = null;
    /**
     * Invoice number from the intent; it is the key for the list request, the remove request and
     * the confirmation screen.
     */
    String invoiceNo = null;
    String invoiceStatus = null;
    /**
     * Status passed by the caller, used only in onResume when the source is "VenderOrderAdapter";
     * showOrders declares its own per-row local with the same name.
     */
    String venderStatus = null;
    /**
     * Current rows of the invoice: replaced by the list response, then pruned or refilled in place
     * by the delete and revoke dialogs.
     */
    List<VenderOrder> orders = new ArrayList<VenderOrder>();
    LinearLayout bottomLayout = null;
    ImageView emptyImageView = null;
    TextView noDataView = null;
    TextView selectAllTextView = null;

    //通过ViewInject注解绑定布局的控件
    @ViewInject(id = R.id.home_button_id)
    ImageButton homeButton = null;

    //判断当前页面是编辑还是完成: 1为编辑, 2为完成
    private int editMode = 2;

    //定义Request
    VenderOrderSearchRequest orderListRequest = new VenderOrderSearchRequest(this);
    /**
     * Shared by the multi-row delete and the single revoke; both carry tag 2 and end in the same
     * branch of onConfigLoaded.
     */
    InvoiceDeleteOrdersRequest orderRequest = new InvoiceDeleteOrdersRequest(this);
    DisplayImageOptions displayOptions;
    ImageLoader imageLoader = ImageLoader.getInstance();

    /**
     * Order numbers captured when delete is pressed, read later by the confirm button of the
     * dialog; cleared at the start of each delete press.
     */
    List<String> deletedOrderNos = new ArrayList<String>();
    /**
     * Name of the screen that opened this one, read from the "FROM" extra; it decides which
     * controls are shown and where back leads.
     */
    String fromSource = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature must be requested before setContentView, so this stays ahead of the
        // layout inflation.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        this.setContentView(R.layout.activity_delivery_goods_order_detail_layout);
        // Registers this activity in the application-wide list; onDestroy removes it again, so the
        // two calls must stay paired.
        GlobalApplication.getActivities().add(this);


        displayOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(false)  //禁止内存缓存
                .cacheOnDisc(true)  //设置在硬盘上缓存文件
                .build();


        // homeButton is bound through the ViewInject annotation rather than findViewById, so it is
        // used here without a lookup.
        homeButton.setOnClickListener(this);
        selectAllTextView = (TextView) findViewById(R.id.select_all_text_id);
        selectAllTextView.setOnClickListener(this);
        emptyImageView = (ImageView)findViewById(R.id.empty_img_id);
        noDataView = (TextView)findViewById(R.id.no_data_text_id);
        bottomLayout = (LinearLayout) findViewById(R.id.bottom_layout_id);
        totalPriceView = (TextView) findViewById(R.id.total_price_txt_id);
        // Price and count start as placeholders until the list response arrives and showOrders
        // writes the real totals.
        totalPriceView.setText("￥");
        totalCountView = (TextView) findViewById(R.id.total_count_id);
        totalCountView.setText("0");
        selectAllCheckBox = (CheckBox)findViewById(R.id.select_all_order_btn_id);
        selectAllCheckBox.setChecked(false);
        // The listener is attached after setChecked(false), so the initial state does not trigger
        // the select-all logic.
        selectAllCheckBox.setOnCheckedChangeListener(this);

        goodsContainer = (LinearLayout)findViewById(R.id.goods_container_ll_id);
        totalLayout = (LinearLayout) findViewById(R.id.total_layout);
        confirmButton = (Button) findViewById(R.id.confirm_delivery_btn);
        confirmButton.setOnClickListener(this);
        confirmButton.setVisibility(View.VISIBLE);
        deleteButton = (Button) findViewById(R.id.delete_btn);
        deleteButton.setOnClickListener(this);
        // Screen starts in view mode (editMode 2): confirm is visible, delete and the statistic
        // bar stay hidden until edit is tapped.
        deleteButton.setVisibility(View.INVISIBLE);
        statisticLayout = (LinearLayout) findViewById(R.id.statistic_layout);
        statisticLayout.setVisibility(View.INVISIBLE);
        backButton = (ImageButton) findViewById(R.id.back_button_id);
        backButton.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.title_tv_id);
        titleView.setText(getString(R.string.to_delivery_good_detail));

        orderNoView = (TextView) findViewById(R.id.order_no_txt_id);
        editView = (TextView) findViewById(R.id.edit_txt_id);
        editView.setOnClickListener(this);

        Intent intent = getIntent();
        if (intent != null) {
            invoiceNo = intent.getStringExtra("invoice_no");
            invoiceStatus = intent.getStringExtra("invoice_status");
            venderStatus = intent.getStringExtra("vender_status");
            fromSource = intent.getStringExtra("FROM");
        }
        // If the intent carried no number, the label shows the text "null" after the prefix.
        orderNoView.setText("发货单号 " + invoiceNo);

        // Any selection left in the shared cache by an earlier screen is dropped so it cannot be
        // sent as part of a delete here.
        VenderDataCache.getAllOrders().clear();
        // Tags are set before the request runs so onConfigLoaded can tell the two responses apart:
        // 1 for the order list, 2 for removal.
        orderRequest.setTag((Object) Integer.valueOf(2));
        orderListRequest.setTag((Object) Integer.valueOf(1));
        orderListRequest.setInvoiceNo(invoiceNo);
        orderListRequest.execute();
        // The loading indicator is hidden in onConfigLoaded, whichever request answers.
        this.showLoading();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        GlobalApplication.getActivities().remove(this);
    }


    @Override
    public void onResume() {
        super.onResume();

        // The source extra is read again on every resume, so control visibility is recomputed each
        // time the screen returns to the front.
        Intent intent = getIntent();
        if (intent != null) {
            fromSource = intent.getStringExtra("FROM");
        }


        // Screens for already-shipped invoices get a read-only view: no edit link and no bottom
        // bar with confirm or delete.
        if (fromSource != null && fromSource.equals("YiFaHuoFragment")) {
            editView.setVisibility(View.INVISIBLE);
            bottomLayout.setVisibility(View.GONE);
        }  else if (fromSource != null && fromSource.equals("DaiFaHuoFragment")) {
            editView.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.VISIBLE);
        } else if (fromSource != null && fromSource.equals("TobePickedGoodsFragmentListview")) {
            editView.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.VISIBLE);
        } else if (fromSource != null && fromSource.equals("VenderOrderAdapter")) {
            // From the order adapter, editing is allowed only while the status passed in equals
            // the WAIT_FOR_SENDING key; a null or other status gives the read-only view.
            if(venderStatus != null && venderStatus.equals(OrderStatus.WAIT_FOR_SENDING.getKey())) {
                editView.setVisibility(View.VISIBLE);
                bottomLayout.setVisibility(View.VISIBLE);
            } else {
                editView.setVisibility(View.INVISIBLE);
                bottomLayout.setVisibility(View.GONE);
            }
        } else {
            // Any other source, including a missing extra, falls back to the editable view.
            editView.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onConfigLoaded(BaseRequest response) {
        this.hideLoading();
        // Integer.valueOf returns a cached instance for small values, so this identity check
        // matches the tag object set in onCreate.
        if (response.getTag() == Integer.valueOf(1)) {
            if (response.getResultCode() == 200) {
                // The response list replaces the field, so later deletes and lookups work on
                // exactly what was drawn.
                orders = ((VenderOrderSearchRequest) response).getOrders();

                if (orders != null && orders.size() > 0) {
                    this.showOrders(orders);
                } else {
                    // With no orders, editing and totals are hidden and the container is centred
                    // in the frame instead of filling it.
                    editView.setVisibility(View.INVISIBLE);
                    bottomLayout.setVisibility(View.GONE);
                    totalLayout.setVisibility(View.GONE);
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                    params.gravity = Gravity.CENTER;
                    goodsContainer.setLayoutParams(params);
                }
            } else {
                // A failed list load leaves the rows unbuilt and only shows the error toast.
                NetworkUtils.showErrorToast(this, response.getResultCode(), response.getErrorMessage());
            }
        } else if (response.getTag() == Integer.valueOf(2)) {
            if (response.getResultCode() == 200) {
                //刷新当前页面
                VenderDataCache.getAllOrders().clear();
                // The removed orders were already taken out of the orders field when delete or
                // revoke was pressed, so redrawing that list is enough to reflect the server
                // change.
                this.showOrders(orders);
            } else {
                //删除失败
                NetworkUtils.showErrorToast(this, response.getResultCode(), response.getErrorMessage());
            }
        }
    }


    /**
     * Rebuilds all rows from the given list, wires each row's views to this activity through tags,
     * and writes the totals; the edit mode decides whether row check boxes show.
     */
    public void showOrders(final List<VenderOrder> orders) {

        // Views, check boxes and the shared selection are all reset together, so every new check
        // box starts unchecked with an empty selection behind it.
        goodsContainer.removeAllViews();
        checkBoxes.clear();
        VenderDataCache.getAllOrders().clear();

        // A null list leaves the container empty and the totals as they were.
        if (orders != null && orders.size() >= 0) {

            int totalPrices = 0;

            for (VenderOrder mGoodItem : orders) {
                // Inflated with no parent; the layout parameters are supplied when the row is
                // added below.
                LinearLayout itemLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.delivery_good_detail_list_item, null);

                ImageView goodImageView = (ImageView) itemLayout.findViewById(R.id.good_image_view_id);
                // Each clickable view is tagged "<order number>_<suffix>", and the click and check
                // handlers take the part before the first underscore as the order number.
                goodImageView.setTag(mGoodItem.getVenderOrderNo() + "_goodImageView");
                goodImageView.setOnClickListener(this);

                LinearLayout buttonLayout = (LinearLayout) itemLayout.findViewById(R.id.button_layout_id);
                // The action bar with the revoke button is hidden by default and shown only for
                // orders waiting for receipt.
                buttonLayout.setVisibility(View.GONE);

                Button revokeButton = (Button)itemLayout.findViewById(R.id.revoke_btn_id);
                revokeButton.setTag(mGoodItem.getVenderOrderNo() + "_revokeBtn");
                revokeButton.setOnClickListener(this);

                TextView statusTextView = (TextView) itemLayout.findViewById(R.id.good_status_tv_id);

                String venderStatus = mGoodItem.getVenderOrderStatus();
                // Maps the order status to its label and background; a status matching none of
                // these keys keeps the layout's default text.
                if (venderStatus != null && venderStatus.equals(OrderStatus.WAIT_FOR_SENDING.getKey())) {
                    statusTextView.setText(OrderStatus.WAIT_FOR_SENDING.getLabel());
                    statusTextView.setBackgroundResource(R.drawable.txtview_vender_order_status);
                } else if (venderStatus != null && venderStatus.equals(OrderStatus.WAIT_FOR_RECEIVING.getKey())) {
                    statusTextView.setText(OrderStatus.WAIT_FOR_RECEIVING.getLabel());
                    statusTextView.setBackgroundResource(R.drawable.txtview_vender_order_status);
                    buttonLayout.setVisibility(View.VISIBLE);
                } else if (venderStatus != null && venderStatus.equals(OrderStatus.WAIT_FOR_CHECKING.getKey())) {
                    statusTextView.setText(OrderStatus.WAIT_FOR_CHECKING.getLabel());
                    statusTextView.setBackgroundResource(R.drawable.txtview_vender_order_status);
                } else if (venderStatus != null && venderStatus.equals(OrderStatus.WAIT_FOR_ADJUSTING.getKey())) {
                    statusTextView.setText(OrderStatus.WAIT_FOR_ADJUSTING.getLabel());
                    statusTextView.setBackgroundResource(R.drawable.txtview_vender_order_status);
                } else if (venderStatus != null && venderStatus.equals(OrderStatus.WAIT_FOR_RETURNING.getKey())) {
                    statusTextView.setText(OrderStatus.WAIT_FOR_RETURNING.getLabel());
                    statusTextView.setBackgroundResource(R.drawable.txtview_vender_order_status);
                } else if (venderStatus != null && venderStatus.equals(OrderStatus.FAIL.getKey())) {
                    statusTextView.setText(OrderStatus.FAIL.getLabel());
                    statusTextView.setBackgroundResource(R.drawable.txtview_vender_order_status_fail);
                } else if (venderStatus != null && venderStatus.equals(OrderStatus.SUCCESS.getKey())) {
                    //如果结算的单号有值，就为已结算
                    if (!TextUtils.isEmpty(mGoodItem.getSettlementInvoiceNo())) {
                        // A successful order shows as settled when it carries a settlement invoice
                        // number, otherwise as awaiting settlement.
                        statusTextView.setText(SettlementProgress.YI_JIE_SUAN.getLabel());
                    } else {
                        statusTextView.setText(SettlementProgress.DAI_JIE_SUAN.getLabel());
                    }
                    statusTextView.setBackgroundResource(R.drawable.txtview_vender_order_status_success);
                } else if (venderStatus != null && venderStatus.equals(OrderStatus.WAIT_FOR_PICKING.getKey())) {
                    statusTextView.setText(OrderStatus.WAIT_FOR_PICKING.getLabel());
                    statusTextView.setBackgroundResource(R.drawable.txtview_vender_order_status);
                }

                TextView goodNameTextView = (TextView) itemLayout.findViewById(R.id.good_name_value_tv_id);
                goodNameTextView.setOnClickListener(this);
                goodNameTextView.setTag(mGoodItem.getVenderOrderNo() + "_goodNameValueTv");
                goodNameTextView.setText(mGoodItem.getVenderOrderProductName());

                TextView goodNoTextView = (TextView) itemLayout.findViewById(R.id.good_no_value_tv_id);
                goodNoTextView.setText(mGoodItem.getVenderOrderNo());

                TextView priceTextView = (TextView) itemLayout.findViewById(R.id.good_price_value_text_id);
                priceTextView.setText("￥" + mGoodItem.getVenderOrderPrice());

                CheckBox checkBox = (CheckBox) itemLayout.findViewById(R.id.checkbox_id);
                // The check box tag carries the order number so onCheckedChanged can find the
                // matching VenderOrder through findOrderByNo.
                checkBox.setTag(mGoodItem.getVenderOrderNo() + "_chk");
                // Rows are drawn unchecked, and the shared selection was emptied above to match.
                checkBox.setOnCheckedChangeListener(this);
                checkBoxes.add(checkBox);

                // editMode 1 shows the selection boxes; editMode 2 hides them, and the row is
                // still registered so select-all logic covers it.
                if (editMode == 1) {
                    checkBox.setVisibility(View.VISIBLE);
                } else if (editMode == 2) {
                    checkBox.setVisibility(View.GONE);
                }

                // Order prices are whole yuan (Integer), so the total is a plain sum.
                totalPrices = mGoodItem.getVenderOrderPrice().intValue() + totalPrices;
                // Inserting at index 0 draws rows in reverse list order: for orders A, B, C the
                // screen shows C at the top, then B, then A.
                goodsContainer.addView(itemLayout, 0, new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, 0.0f));
            }
            // Example: three orders priced 10, 25 and 5 show "￥ 40" with a count of 3.
            totalPriceView.setText("￥ " + totalPrices);
            totalCountView.setText("" + orders.size());
        }
    }


    /**
     * Linear scan of the orders field by order number; returns null when none match and the last
     * match when numbers repeat.
     */
    private VenderOrder findOrderByNo(String venderOrderNo) {
        VenderOrder temOrder = null;
        for(VenderOrder mGoodItem : orders) {
            if(mGoodItem.getVenderOrderNo().equals(venderOrderNo)) {
                temOrder = mGoodItem;
            }
        }
        return temOrder;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Toggling select-all sets every row box; each row box that changes fires this method
        // again through its own branch, which adds or removes its order in the shared cache.
        if (buttonView.getId() == R.id.select_all_order_btn_id) {
            CheckBox tempBox = (CheckBox) buttonView;
            if (isChecked) {
                // A box already in the requested state does not call its listener again, so this
                // call on the same box does not recurse.
                tempBox.setChecked(true);
                if (checkBoxes != null) {
                    for (CheckBox box : checkBoxes) {
                        box.setChecked(true);
                    }
                }
            } else {
                tempBox.setChecked(false);
                if (checkBoxes != null) {
                    for (CheckBox box : checkBoxes) {
                        box.setChecked(false);
                    }
                }
            }
        } else if (buttonView.getId() == R.id.checkbox_id) {
            CheckBox checkBox = (CheckBox) buttonView;
            // The order number is the tag text before the first underscore.
            String[] args = buttonView.getTag().toString().split("_");
            VenderOrder mGoodItem = this.findOrderByNo(args[0]);
            if (mGoodItem != null) {
                if (isChecked) {
                    logger.debug("add mGoodItem = " + mGoodItem);
                    // Android only calls this listener on a real state change, and showOrders
                    // empties the cache when it draws fresh boxes, so one order is not added twice
                    // by repeated checks.
                    VenderDataCache.getAllOrders().add(mGoodItem);
                } else {
                    // Unchecking one row while select-all is on: unchecking select-all first
                    // clears every row through its branch, then this loop re-checks all rows
                    // except this one. Example: with rows A, B, C all checked, unchecking B leaves
                    // A and C checked and in the cache, with B removed below.
                    if (selectAllCheckBox.isChecked()) {
                        selectAllCheckBox.setChecked(false);

                        if (checkBoxes != null) {
                            for (CheckBox box : checkBoxes) {
                                if (box == checkBox) {
                                    box.setChecked(false);
                                } else {
                                    box.setChecked(true);
                                }
                            }
                        }
                    }

                    if (VenderDataCache.getAllOrders().contains(mGoodItem)) {
                        logger.debug("remove mGoodItem = " + mGoodItem);
                        VenderDataCache.getAllOrders().remove(mGoodItem);
                    }
                }

                // When the last unchecked row gets checked by hand, select-all is turned on; its
                // branch then finds every row already checked and changes nothing.
                boolean isCheckAll = true;

                for (CheckBox box : checkBoxes) {
                    if (!box.isChecked()) {
                        isCheckAll = false;
                    }
                }
                if (isCheckAll) {
                    selectAllCheckBox.setChecked(true);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The vendor profile is loaded from the cache on the first click, before the delete and
        // revoke dialogs need its vendor id.
        if (vender == null) {
            vender = VenderDataCache.getVenderProfile();
        }

        if (v.getId() == R.id.back_button_id) {
            // Coming from the to-be-picked list, back returns to OrderListActivity with CLEAR_TOP,
            // which removes the activities above an existing instance of it, and then closes this
            // screen.
            if(fromSource != null && fromSource.equals("TobePickedGoodsFragmentListview")) {
                Intent it = new Intent(DeliveryGoodsDetailsActivity.this, OrderListActivity.class);
                it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(it);
                finish();
            } else if(fromSource != null && fromSource.equals("VenderOrderAdapter")) {
                finish();
            } else {
                finish();
            }
        } else if (v.getId() == R.id.edit_txt_id) {
            // Switching to edit mode swaps the totals bar for the selection bar and confirm for
            // delete; the rows are redrawn so their check boxes appear, which also empties any
            // prior selection.
            if (editMode == 2) {
                editMode = 1;
                editView.setText("完成");
                totalLayout.setVisibility(View.GONE);
                statisticLayout.setVisibility(View.VISIBLE);
                confirmButton.setVisibility(View.INVISIBLE);
                deleteButton.setVisibility(View.VISIBLE);
                this.showOrders(orders);

            } else if (editMode == 1) {
                // Leaving edit mode restores the totals and confirm button and redraws rows
                // without check boxes, dropping the selection.
                editMode = 2;
                editView.setText("编辑");
                totalLayout.setVisibility(View.VISIBLE);
                statisticLayout.setVisibility(View.GONE);
                confirmButton.setVisibility(View.VISIBLE);
                deleteButton.setVisibility(View.INVISIBLE);
                this.showOrders(orders);
            }
        } else if (v.getId() == R.id.confirm_delivery_btn) {
            // The confirmation screen is opened only when the invoice still has orders; it
            // receives just the invoice number.
            if (orders != null && orders.size() > 0) {
                Intent intent = new Intent(DeliveryGoodsDetailsActivity.this, DeliveryGoodsConfirmActivity.class);
                intent.putExtra("invoice_no", invoiceNo);
                startActivity(intent);
            } else {
                NetworkUtils.showToast(this, "该发货单中没有物品");
            }
        } else if (v.getId() == R.id.delete_btn) {
            // This local list is the shared selection cache; this.orders is the field with the
            // rows on screen.
            List<VenderOrder> orders = VenderDataCache.getAllOrders();
            deletedOrderNos.clear();
            if (orders != null && orders.size() > 0) {
                //删除数据源中记录
                for (VenderOrder mGoodItem : orders) {
                    // Selected orders leave the field right away, before the user answers; the
                    // screen still shows them until a successful response redraws it.
                    if (this.orders != null && this.orders.contains(mGoodItem)) {
                        this.orders.remove(mGoodItem);
                    }
                    deletedOrderNos.add(mGoodItem.getVenderOrderNo());
                }

                DeleteTipDialogBuilder deleteTipDialogBuilder = new DeleteTipDialogBuilder(this);
                deleteTipDialogBuilder.setMessage("确定删除该物品？");
                deleteTipDialogBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The remove request takes the order numbers collected above together with
                        // the invoice and the vendor id.
                        orderRequest.setOrderNos(deletedOrderNos);
                        orderRequest.setInvoiceNo(invoiceNo);
                        orderRequest.setVenderId(vender.getVenderId());
                        orderRequest.execute();
                        showLoading();
                    }
                });
                deleteTipDialogBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancelling appends each still-selected order back to the field if
                        // missing; the cache still holds the selection, and orders come back at
                        // the end of the list.
                        List<VenderOrder> orders = VenderDataCache.getAllOrders();

                        if (orders != null && orders.size() > 0) {
                            //将记录加回数据源中
                            for (VenderOrder mGoodItem : orders) {
                                if (DeliveryGoodsDetailsActivity.this.orders != null && !DeliveryGoodsDetailsActivity.this.orders.contains(mGoodItem)) {
                                    DeliveryGoodsDetailsActivity.this.orders.add(mGoodItem);
                                }
                            }
                        }

                        dialog.dismiss();
                    }
                });
                deleteTipDialogBuilder.create().show();
            } else {
                // Pressing delete with nothing selected only shows a toast and opens no dialog.
                NetworkUtils.showToast(this, "请先选择需要删除的物品");
            }

        } else if(v.getId() == R.id.select_all_text_id) {
            logger.debug("点击全选文字");
            // Clicking the label toggles the select-all box; its listener already sets every row,
            // so the loop that follows finds the rows in the target state and fires no more
            // callbacks.
            if (!selectAllCheckBox.isChecked()) {
                selectAllCheckBox.setChecked(true);
                if (checkBoxes != null) {
                    for (CheckBox box : checkBoxes) {
                        box.setChecked(true);
                    }
                }
            } else {
                selectAllCheckBox.setChecked(false);
                if (checkBoxes != null) {
                    for (CheckBox box : checkBoxes) {
                        box.setChecked(false);
                    }
                }
            }
        } else if(v.getId() == R.id.revoke_btn_id) {
            // Revoke acts on the single order named in the button tag, independent of the check
            // box selection.
            String[] args = v.getTag().toString().split("_");
            final String venderOrderNo = args[0];

            if (TextUtils.isEmpty(venderOrderNo)) {
                NetworkUtils.showToast(this, "物品编号为空");
            } else {
                final List<String> orderNos = new ArrayList<>();
                orderNos.add(venderOrderNo);
                //从数据源中找到该物品并删除
                final VenderOrder order = findOrderByNo(venderOrderNo);
                if(order != null) {
                    // The order leaves the field before confirmation, in the same way as the
                    // multi-row delete, and cancelling puts it back.
                    orders.remove(order);
                }

                //弹出提示框,用户确定撤回该物品？
                DeleteTipDialogBuilder deleteTipDialogBuilder = new DeleteTipDialogBuilder(this);
                deleteTipDialogBuilder.setMessage("确定撤回该物品？");
                deleteTipDialogBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        //执行撤回物品
                        orderRequest.setOrderNos(orderNos);
                        orderRequest.setInvoiceNo(invoiceNo);
                        orderRequest.setVenderId(vender.getVenderId());
                        orderRequest.execute();
                        showLoading();
                    }
                });
                deleteTipDialogBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //将数据加回数据源中
                        if (order != null && orders != null && !orders.contains(order)) {
                            orders.add(order);
                        }
                        dialog.dismiss();
                    }
                });
                deleteTipDialogBuilder.create().show();

            }
        } else if(v.getId() == R.id.home_button_id) {
            showPopupMenu(v);
        }else if(v.getId() == R.id.good_image_view_id || v.getId() == R.id.good_name_value_tv_id) {
            // The order's image and its name both open the order detail screen, sending the order
            // number and this screen as the source.
            String[] args = v.getTag().toString().split("_");
            final String venderOrderNo = args[0];
            if (TextUtils.isEmpty(venderOrderNo)) {
                NetworkUtils.showToast(this, "未获取到物品编号");
            } else {
                Intent it = new Intent(DeliveryGoodsDetailsActivity.this, OrderDetailActivity.class);
                it.putExtra("FROM", "DeliveryGoodsDetailsActivity");
                it.putExtra("vender_order_no", venderOrderNo);
                startActivity(it);
            }
        }
    }
}
