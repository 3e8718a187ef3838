/*
 * Shows a single wheel of logistics company names and reports the chosen position to an
 * OnLogisticsSelectedListener when OK is pressed; cancel only dismisses. The caller sets the
 * companies, title and listener before the first show, because onCreate reads them once.
 */
package qualador.crowdsource.dialog;

import qualador.crowdsource.R;
import qualador.crowdsource.vendermodel.LogisticsCompany;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.List;

import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

import org.apache.log4j.Logger;

public class LogisticsPickerDialog extends SafeDialog implements View.OnClickListener {

	private Logger logger = Logger.getLogger(getClass());
	private String title;
	private Context context;
	protected String[] companyNames = null;
	private List<LogisticsCompany> companies = null;
	private WheelView wheelView = null;
	private OnLogisticsSelectedListener selectListener = null;
	
	public LogisticsPickerDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	/**
	 * Both buttons get their listeners before the early return, so they still work with an empty
	 * list. The title is set only when companies exist, and the adapter is then rebuilt from the
	 * same companyNames.
	 */
	private void setupViews() {
		ImageButton cancelButton = (ImageButton) findViewById(R.id.cancel_button_id);
		cancelButton.setOnClickListener(this);
		ImageButton okButton = (ImageButton) findViewById(R.id.ok_button_id);
		okButton.setOnClickListener(this);
		TextView titleView = (TextView) findViewById(R.id.title_tv_id);
		if (companies == null || companies.size() == 0) {
			return;
		}
		titleView.setText(title);
		
		ArrayWheelAdapter adapter = new ArrayWheelAdapter(context, companyNames);
		adapter.setItemResource(R.layout.wheel_text_item);
		adapter.setItemTextResource(R.id.text);
		wheelView.setViewAdapter(adapter);
		wheelView.setCurrentItem(0);
	}
	
	/**
	 * Copies names in list order, so wheel position i matches companies.get(i). A null list leaves
	 * companyNames null and the wheel without an adapter. wheelView must already be found, which
	 * onCreate does first.
	 */
	private void populateWheel() {
		if (companies != null) {
			companyNames = new String[companies.size()];
			int index = 0;
			for (LogisticsCompany company : companies) {
				companyNames[index] = company.getName();
				index++;
			}
			ArrayWheelAdapter adapter = new ArrayWheelAdapter(context, companyNames);
			adapter.setItemResource(R.layout.wheel_text_item);
			adapter.setItemTextResource(R.id.text);
			wheelView.setViewAdapter(adapter);
			wheelView.setCurrentItem(0);
		}
	}
	
	public void setSelectListener(OnLogisticsSelectedListener listener) {
		selectListener = listener;
	}
	
	public void setDialogTitle(String title) {
		this.title = title;
	}
	
	public void setCompanies(List<LogisticsCompany> array) {
		companies = array;
	}
	
	/**
	 * The listener gets the wheel position, an index into the list given to setCompanies. The
	 * dialog is dismissed whether or not a listener is set.
	 */
	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.cancel_button_id) {
			this.dismiss();
		} else if (view.getId() == R.id.ok_button_id) {
			if (selectListener != null) {
				int index = wheelView.getCurrentItem();
				selectListener.onLogisticsSelected(index);
			}
			this.dismiss();
		}
	}

	/**
	 * Layout, then wheel lookup, then filling: populateWheel needs wheelView, and setupViews needs
	 * the views from this layout.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_wheel_normal);
		wheelView = (WheelView) findViewById(R.id.product_property_wheel_id);
		populateWheel();
		setupViews();
	}
}
