/*
 * Holds the child views of one order list row. They are looked up once when the row is inflated
 * and reused while the row is recycled, with getView storing the holder in the row's tag.
 */
package qualador.crowdsource.adapter;

import qualador.crowdsource.ui.CountDownTimerView;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class ViewHolder {
	public ImageView goodImage;
	public TextView goodName;
	public TextView goodStatus;
	public TextView orderNo;
	public TextView orderPrice;
	public TextView qualityPrice;
	public LinearLayout qualityPriceLayout;
	public TextView invoiceNo;
	public LinearLayout invoiceNoLayout;
	public TextView dealPrice;
	public LinearLayout dealPriceLayout;
	public TextView dealTime;
	public LinearLayout dealTimeLayout;
	public TextView returnNo;
	public LinearLayout returnNoLayout;
	public Button viewReportButton;
	public Button agreeButton;
	public Button giveUpButton;
	public LinearLayout buttonLayout;
	/**
	 * Visible only for orders awaiting adjustment. Other matched statuses make it invisible rather
	 * than gone, so its space stays.
	 */
	public CountDownTimerView countDownView;
}
