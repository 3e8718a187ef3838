/*
 * Binds a list of supplier orders to list rows. For each order, the status string decides which
 * row sections, status label, prices and countdown are shown. Taps on row parts either open a
 * screen or send an adjust-price request. getView packs each row's data into view tags, and
 * onClick later splits those tags to get back the invoice number, order number, price or status.
 * Agree and give-up taps ask for confirmation in a dialog, then run a request whose result arrives
 * in onConfigLoaded. onConfigLoaded closes the loading dialog and, on result code 200, posts
 * message what=2 to the caller's handler.
 */
package qualador.crowdsource.adapter;

import qualador.crowdsource.R;
import qualador.crowdsource.activity.GlobalApplication;
import qualador.crowdsource.activity.deliverymanager.DeliveryGoodsDetailsActivity;
import qualador.crowdsource.activity.ordermanager.OrderDetailActivity;
import qualador.crowdsource.activity.ordermanager.ViewInspectionReportActivity;
import qualador.crowdsource.api.request.VenderOrderAgreeAdjustRequest;
import qualador.crowdsource.api.request.VenderOrderRefuseAdjustRequest;
import qualador.crowdsource.api.request.VenderOrderSearchRequest;
import qualador.crowdsource.dialog.DeleteTipDialogBuilder;
import qualador.crowdsource.enums.OrderStatus;
import qualador.crowdsource.enums.SettlementProgress;
import qualador.crowdsource.listener.ConfigListener;
import qualador.crowdsource.query.BaseRequest;
import qualador.crowdsource.ui.CountDownTimerView;
import qualador.crowdsource.util.DialogUtil;
import qualador.crowdsource.util.NetworkUtils;
import qualador.crowdsource.util.VenderDataCache;
import qualador.crowdsource.vendermodel.LogisticsCompany;
import qualador.crowdsource.vendermodel.Vender;
import qualador.crowdsource.vendermodel.VenderOrder;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.apache.log4j.Logger;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * 供应商订单列表的适配器
 *
 */
public class VenderOrderAdapter extends BaseAdapter implements ConfigListener, View.OnClickListener {
	private Logger logger = Logger.getLogger(getClass());
	private LayoutInflater inflater = null;
	private List<VenderOrder> orders = null;
	private Handler handler = null;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private Context context;
	private DisplayImageOptions displayOptions;
	/**
	 * Scratch copies of the last order bound or clicked. getView and onClick overwrite them, so
	 * between calls they do not describe any particular row.
	 */
	String invoiceNo = null;
	String returnExpressNo = null;
	String orderNo = null;
	Integer orderPrice = 0;
	Integer dealPrice = 0;
	String status = null;
	Vender vender = null;

	public VenderOrderAdapter(List<VenderOrder> orders, Context context,
			Handler handler, Vender vender) {
		this.context = context;
		this.orders = orders;
		this.handler = handler;
		this.vender = vender;

		displayOptions = new DisplayImageOptions.Builder().cacheInMemory(false)
				.cacheOnDisc(true).build();

		// Each request gets an Integer tag (1 agree, 2 give up, 3 report search) and registers
		// this adapter as its listener, so onConfigLoaded tells results apart by tag alone.
		agreeRequest = new VenderOrderAgreeAdjustRequest(this);
		agreeRequest.setTag((Object) Integer.valueOf(1));
		giveUpRequest = new VenderOrderRefuseAdjustRequest(this);
		giveUpRequest.setTag((Object) Integer.valueOf(2));

		viewReportRequest = new VenderOrderSearchRequest(this);
		viewReportRequest.setTag((Object) Integer.valueOf(3));

		// Rows can still be inflated when the caller passes a null context.
		if (this.context != null) {
			inflater = LayoutInflater.from(this.context);
		} else {
			inflater = LayoutInflater.from(GlobalApplication.getAppContext());
		}
	}
	/**
	 * Server timestamp in epoch milliseconds, as accepted by SimpleDateFormat.format. While it is
	 * null, the countdown for orders awaiting adjustment is shown but never started.
	 */
	Long serverTime;
	VenderOrderAgreeAdjustRequest agreeRequest;
	VenderOrderRefuseAdjustRequest giveUpRequest;
	VenderOrderSearchRequest viewReportRequest;

	/**
	 * Only one loading dialog is kept at a time.
	 */
	private Dialog loadingDialog;

	/**
	 * Any dialog still open is dismissed first, so a second request does not leave an earlier
	 * dialog on screen. The new one cannot be cancelled by the user, so it stays until
	 * dismissLoadingDialog runs from onConfigLoaded.
	 */
	public void showLoadingDialog() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
		loadingDialog = DialogUtil.createLoadingDialog(context);
		loadingDialog.setCancelable(false);
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.show();
	}

	@Override
	public void onConfigLoaded(BaseRequest request) {
		// The dialog closes before the tag check, so it closes for every result, whatever its tag
		// or code.
		dismissLoadingDialog();

		// The identity check matches because Integer.valueOf returns the same cached object for
		// small values such as the 1 and 2 set as tags in the constructor.
		if (request.getTag() == Integer.valueOf(1)) {
			// 200 counts as success. Agree and give-up both send what=2, so the handler treats
			// them alike. Any other code shows a toast with the code and the server's remark.
			if (request.getResultCode() == 200) {
				VenderOrderAgreeAdjustRequest agreeResult = (VenderOrderAgreeAdjustRequest) request;
				Message message = handler.obtainMessage();
				message.what = 2;
				handler.sendMessage(message);
			} else {
				NetworkUtils.showErrorToast(context,
						request.getResultCode(), request.getRemark());
			}
		} else if (request.getTag() == Integer.valueOf(2)) {
			if (request.getResultCode() == 200) {
				VenderOrderRefuseAdjustRequest giveUpResult = (VenderOrderRefuseAdjustRequest) request;
				Message message = handler.obtainMessage();
				message.what = 2;
				handler.sendMessage(message);
			} else {
				NetworkUtils.showErrorToast(context,
						request.getResultCode(), request.getRemark());
			}
		}
	}

	/**
	 * Takes effect on the next bind; rows already on screen keep their running countdown.
	 */
	public void setServerTime(Long serverTime) {
		this.serverTime = serverTime;
	}

	/**
	 * The list is held by reference, so later edits to it show only after another notify.
	 */
	public void setOrders(List<VenderOrder> orders) {
		this.orders = orders;
		this.notifyDataSetChanged();
	}

	/**
	 * Does nothing when no dialog is showing.
	 */
	public void dismissLoadingDialog() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}

	@Override
	public int getCount() {
		return orders.size();
	}

	@Override
	public Object getItem(int position) {
		return orders.get(position);
	}

	@Override
	public long getItemId(int position) {
		return orders.get(position).getVenderOrderId().intValue();
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// A freshly inflated row looks up its child views once and stores them in its tag;
		// recycled rows reuse that holder instead of searching again.
		ViewHolder holder = null;

		if (view == null) {
			view = inflater.inflate(R.layout.vender_order_list_item, null);
			holder = new ViewHolder();
			holder.goodImage = (ImageView) view
					.findViewById(R.id.good_image_view_id);
			holder.goodName = (TextView) view
					.findViewById(R.id.good_name_tv_id);
			holder.goodStatus = (TextView) view
					.findViewById(R.id.good_status_tv_id);
			holder.orderNo = (TextView) view.findViewById(R.id.order_no_tv_id);
			holder.orderPrice = (TextView) view
					.findViewById(R.id.xiadan_price_tv_id);
			holder.qualityPrice = (TextView) view
					.findViewById(R.id.zhijian_price_tv_id);
			holder.qualityPriceLayout = (LinearLayout) view.findViewById(R.id.zhijian_price_layout_id);
			holder.invoiceNo = (TextView) view
					.findViewById(R.id.fahuodan_no_tv_id);
			holder.invoiceNoLayout = (LinearLayout)view.findViewById(R.id.fahuodanhao_layout_id);
			holder.dealPrice = (TextView) view
					.findViewById(R.id.chengjiao_price_tv_id);
			holder.dealPriceLayout = (LinearLayout) view.findViewById(R.id.chengjiao_price_layout_id);
			holder.dealTime = (TextView) view
					.findViewById(R.id.chengjiao_time_tv_id);
			holder.dealTimeLayout = (LinearLayout) view.findViewById(R.id.chengjiao_time_layout_id);
			holder.returnNo = (TextView) view
					.findViewById(R.id.tuihuodan_no_tv_id);
			holder.returnNoLayout = (LinearLayout)view.findViewById(R.id.tuihuodan_no_layout_id);
			holder.agreeButton = (Button) view.findViewById(R.id.agree_btn_id);
			holder.giveUpButton = (Button) view
					.findViewById(R.id.give_up_btn_id);
			holder.viewReportButton = (Button) view
					.findViewById(R.id.view_inspection_report_btn_id);
			holder.buttonLayout = (LinearLayout)view.findViewById(R.id.button_layout_id);
			holder.countDownView = (CountDownTimerView) view
					.findViewById(R.id.count_down_textview_id);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		// With a null or empty list, the inflated row is returned unbound.
		if (orders != null && orders.size() > 0) {
			final VenderOrder order = orders.get(position);
			invoiceNo = order.getVenderInvoiceNo();
			orderNo = order.getVenderOrderNo();
			dealPrice = order.getVenderOrderDealPrice();
			orderPrice = order.getVenderOrderPrice();
			returnExpressNo = order.getReturnExpressNo();
			status = order.getVenderOrderStatus();
			holder.orderNo.setText(order.getVenderOrderNo());
			holder.orderPrice.setText("￥" + order.getVenderOrderPrice());
			holder.goodName.setText(order.getVenderOrderProductName());
			// Every optional section is hidden first, because a recycled row keeps the visibility
			// left by the order it showed before. Each status branch then reveals only its own
			// sections.
			holder.invoiceNoLayout.setVisibility(View.GONE);
			holder.qualityPriceLayout.setVisibility(View.GONE);
			holder.dealPriceLayout.setVisibility(View.GONE);
			holder.dealTimeLayout.setVisibility(View.GONE);
			holder.returnNoLayout.setVisibility(View.GONE);
			holder.buttonLayout.setVisibility(View.GONE);
			
			
			// Status is matched against the enum keys. A null or unknown status leaves every
			// optional section hidden and does not set the status label.
			if (status != null
					&& status.equals(OrderStatus.WAIT_FOR_SENDING.getKey())) {
				holder.goodStatus.setText(OrderStatus.WAIT_FOR_SENDING
						.getLabel());
				holder.goodStatus
						.setBackgroundResource(R.drawable.txtview_vender_order_status);
				holder.invoiceNoLayout.setVisibility(View.VISIBLE);
				holder.invoiceNo.setText(order.getVenderInvoiceNo());
				holder.countDownView
						.setVisibility(View.INVISIBLE);
			} else if (status != null
					&& status.equals(OrderStatus.WAIT_FOR_RECEIVING.getKey())) {
				holder.goodStatus.setText(OrderStatus.WAIT_FOR_RECEIVING
						.getLabel());
				holder.goodStatus
						.setBackgroundResource(R.drawable.txtview_vender_order_status);
				holder.invoiceNoLayout.setVisibility(View.VISIBLE);
				holder.invoiceNo.setText(order.getVenderInvoiceNo());
				holder.countDownView
				.setVisibility(View.INVISIBLE);
			} else if (status != null
					&& status.equals(OrderStatus.WAIT_FOR_CHECKING.getKey())) {
				holder.goodStatus.setText(OrderStatus.WAIT_FOR_CHECKING
						.getLabel());
				holder.goodStatus
						.setBackgroundResource(R.drawable.txtview_vender_order_status);
				holder.invoiceNoLayout.setVisibility(View.VISIBLE);
				holder.invoiceNo.setText(order.getVenderInvoiceNo());
				holder.countDownView
						.setVisibility(View.INVISIBLE);
			} else if (status != null
					&& status.equals(OrderStatus.WAIT_FOR_ADJUSTING.getKey())) {
				holder.goodStatus.setText(OrderStatus.WAIT_FOR_ADJUSTING
						.getLabel());
				holder.goodStatus
						.setBackgroundResource(R.drawable.txtview_vender_order_status);
				holder.invoiceNoLayout.setVisibility(View.VISIBLE);
				holder.invoiceNo.setText(order.getVenderInvoiceNo());
				// Only the adjusting state shows the button row and a running countdown.
				holder.qualityPriceLayout.setVisibility(View.VISIBLE);
				holder.qualityPrice.setText("￥ "
						+ order.getVenderOrderDealPrice());
				holder.buttonLayout.setVisibility(View.VISIBLE);
				holder.countDownView.setVisibility(View.VISIBLE);
				// Only the time of day is used: the string is split at the space and then at
				// colons. For a server time of 09:30:15 the view gets setTime(57, 30, 15).
				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				if (serverTime != null) {
					// 倒计时取服务器时间的时、分、秒，小时再加 48
					String formattedTime = format.format(serverTime);
					Integer hours = Integer.valueOf(formattedTime.trim().split(" ")[1].split(":")[0]).intValue() + 48;
					Integer minutes = Integer.valueOf(formattedTime.trim().split(" ")[1].split(":")[1]);
					Integer seconds = Integer.valueOf(formattedTime.trim().split(" ")[1].split(":")[2]);
					holder.countDownView.setTime(hours.intValue(), minutes.intValue(), seconds.intValue());
					holder.countDownView.start();
				}
			} else if (status != null
					&& status.equals(OrderStatus.WAIT_FOR_RETURNING.getKey())) {
				holder.goodStatus.setText(OrderStatus.WAIT_FOR_RETURNING
						.getLabel());
				holder.goodStatus
						.setBackgroundResource(R.drawable.txtview_vender_order_status);
				holder.qualityPriceLayout.setVisibility(View.VISIBLE);
				holder.qualityPrice.setText("￥ "
						+ order.getVenderOrderDealPrice());
				holder.countDownView.setVisibility(View.INVISIBLE);
			} else if (status != null
					&& status.equals(OrderStatus.FAIL.getKey())) {
				holder.goodStatus.setText(OrderStatus.FAIL.getLabel());
				holder.goodStatus
						.setBackgroundResource(R.drawable.txtview_vender_order_status_fail);
				// A failed order shows the deal price, the last operation time and the return
				// shipment.
				holder.dealPriceLayout.setVisibility(View.VISIBLE);
				holder.dealPrice.setText("￥"
						+ order.getVenderOrderDealPrice());
				holder.dealTimeLayout.setVisibility(View.VISIBLE);
				holder.dealTime.setText(order.getLastOperateDt());
				holder.returnNoLayout.setVisibility(View.VISIBLE);
				holder.countDownView.setVisibility(View.INVISIBLE);
				// The return carrier's name is found by matching the order's return carrier id
				// against the cached companies. The last match wins, and no match leaves the name
				// empty, for example "() 12345".
				String companyName = "";
				List<LogisticsCompany> companies = VenderDataCache.getLogisticsCompanies();
				if (companies != null && companies.size() > 0) {
					for (LogisticsCompany company : companies) {
						companyName = company.getId().equals(order.getReturnExpressCoopId()) ? company.getName() : companyName;
					}
				}
				holder.returnNo.setText("(" + companyName + ") "
						+ order.getReturnExpressNo());
			} else if (status != null
					&& status.equals(OrderStatus.SUCCESS.getKey())) {
				// A non-empty settlement invoice number picks the YI_JIE_SUAN label; null or empty
				// picks DAI_JIE_SUAN.
				if (!TextUtils.isEmpty(order.getSettlementInvoiceNo())) {
					holder.goodStatus.setText(SettlementProgress.YI_JIE_SUAN
							.getLabel());
				} else {
					holder.goodStatus.setText(SettlementProgress.DAI_JIE_SUAN
							.getLabel());
				}
				holder.goodStatus
						.setBackgroundResource(R.drawable.txtview_vender_order_status_success);
				holder.qualityPriceLayout.setVisibility(View.VISIBLE);
				holder.qualityPrice.setText("￥ "
						+ order.getVenderOrderDealPrice());
				holder.invoiceNoLayout.setVisibility(View.VISIBLE);
				holder.invoiceNo.setText(order.getVenderInvoiceNo());
				holder.countDownView.setVisibility(View.INVISIBLE);
			} else if (status != null
					&& status.equals(OrderStatus.WAIT_FOR_PICKING.getKey())) {
				holder.goodStatus.setText(OrderStatus.WAIT_FOR_PICKING
						.getLabel());
				holder.goodStatus
						.setBackgroundResource(R.drawable.txtview_vender_order_status);
				holder.countDownView.setVisibility(View.INVISIBLE);
			}

			// Listeners and tags are reset on every bind so a recycled row's controls refer to the
			// order now shown. onClick splits these tags by position, so numbers must not contain
			// the separator. For example, invoice A1 and order B2 give "A1_B2_agreeBtn".
			holder.agreeButton.setOnClickListener(this);
			holder.agreeButton.setTag(invoiceNo + "_" + orderNo + "_agreeBtn");
			holder.giveUpButton.setOnClickListener(this);
			holder.giveUpButton.setTag(invoiceNo + "_" + orderNo + "_giveUpBtn");
			holder.viewReportButton.setOnClickListener(this);
			holder.viewReportButton.setTag(orderNo + "_" + dealPrice + "_reportImg");
			holder.invoiceNoLayout.setOnClickListener(this);
			// This tag is joined with '-' rather than '_', and onClick splits it the same way.
			holder.invoiceNoLayout.setTag(order.getVenderOrderStatus() + "-"
					+ order.getVenderInvoiceNo() + "-fahuodanhaoLayout");
			holder.returnNoLayout.setOnClickListener(this);
			holder.returnNoLayout.setTag(order.getReturnExpressNo() + "-tuihuodanNoLayout");
			holder.goodImage.setOnClickListener(this);
			holder.goodImage.setTag(order.getVenderOrderNo() + "_goodImageview");
			holder.goodName.setOnClickListener(this);
			holder.goodName.setTag(order.getVenderOrderNo() + "_goodNameValueTv");
			holder.countDownView.setTag("countDownTv");
		}

		return view;
	}

	@Override
	public void onClick(View v) {
		// Dispatch goes by the clicked view's id; the tag then supplies the data bound in getView.
		if (v.getId() == R.id.view_inspection_report_btn_id) {
			orderNo = v.getTag().toString().split("_")[0];
			// The middle field is the deal price at bind time. If it was null, the tag holds
			// "null" and Integer.valueOf throws NumberFormatException.
			dealPrice = Integer.valueOf(v.getTag().toString().split("_")[1]);
			Intent intent = new Intent(context,
					ViewInspectionReportActivity.class);
			intent.putExtra("order_no", orderNo);
			intent.putExtra("inspection_price", dealPrice);
			context.startActivity(intent);
		} else if (v.getId() == R.id.agree_btn_id) {
			// The confirm callback uses the order number read from this button's tag when it was
			// clicked, so later binds or clicks do not change which order is sent.
			invoiceNo = v.getTag().toString().split("_")[0];
			orderNo = v.getTag().toString().split("_")[1];
			// The dialog callback runs later, so it needs a final local.
			final String agreeOrderNo = orderNo;
			DeleteTipDialogBuilder builder = new DeleteTipDialogBuilder(context);
			builder.setMessageTip("确定同意按照质检价格进行交易？");
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					// vender must be non-null here. The loading dialog opens after execute and is
					// closed by onConfigLoaded when the result arrives.
					agreeRequest.setVenderId(vender.getVenderId());
					agreeRequest.setOrderNo(agreeOrderNo);
					agreeRequest.execute();
					showLoadingDialog();
				}
			});
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.create().show();
		} else if (v.getId() == R.id.give_up_btn_id) {
			invoiceNo = v.getTag().toString().split("_")[0];
			orderNo = v.getTag().toString().split("_")[1];
			// Captured as in the agree branch, so the confirmation sends the order that was
			// clicked.
			final String giveUpOrderNo = orderNo;
			DeleteTipDialogBuilder builder = new DeleteTipDialogBuilder(context);
			builder.setMessageTip("确定放弃此次交易？");
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					// Same request flow as agreeing; onConfigLoaded tells the two apart by tag 2.
					giveUpRequest.setVenderId(vender.getVenderId());
					giveUpRequest.setOrderNo(giveUpOrderNo);
					giveUpRequest.execute();
					showLoadingDialog();
				}
			});
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.create().show();
		} else if (v.getId() == R.id.fahuodanhao_layout_id) {
			// Index 0 is the status and index 1 the invoice number, as packed in getView.
			String deliveryInvoiceNo = v.getTag().toString().split("-")[1];
			String venderStatus = v.getTag().toString().split("-")[0];
			Intent intent = new Intent(context,
					DeliveryGoodsDetailsActivity.class);
			intent.putExtra("FROM", "VenderOrderAdapter");
			intent.putExtra("invoice_no", deliveryInvoiceNo);
			intent.putExtra("vender_status", venderStatus);
			context.startActivity(intent);
		} else if (v.getId() != R.id.tuihuodan_no_layout_id
				&& (v.getId() == R.id.good_image_view_id || v.getId() == R.id.good_name_tv_id)) {
			String venderOrderNo = v.getTag().toString().split("_")[0];
			Intent intent = new Intent(context,
					OrderDetailActivity.class);
			intent.putExtra("FROM", "VenderOrderAdapter");
			intent.putExtra("vender_order_no", venderOrderNo);
			context.startActivity(intent);
		}
	}
}
