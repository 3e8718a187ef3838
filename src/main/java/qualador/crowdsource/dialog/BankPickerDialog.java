/*
 * Shows a single wheel of bank names and reports the chosen position to an OnBankSelectedListener
 * when OK is pressed; cancel only dismisses. The caller sets the banks, title and listener before
 * the first show, because onCreate reads them once to build the wheel.
 */
package qualador.crowdsource.dialog;

import qualador.crowdsource.R;
import qualador.crowdsource.vendermodel.Bank;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.List;

import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

import org.apache.log4j.Logger;

public class BankPickerDialog extends SafeDialog implements View.OnClickListener {

	private Logger logger = Logger.getLogger(getClass());
	private String title;
	private Context context;
	protected String[] bankNames = null;
	private List<Bank> banks = null;
	private WheelView wheelView = null;
	private OnBankSelectedListener selectListener = null;
	
	public BankPickerDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	/**
	 * Both buttons get their listeners before the early return, so cancel and OK still work with
	 * no banks. The title is set only when the list is non-empty, and the adapter is then built
	 * again from the same bankNames.
	 */
	private void setupViews() {
		ImageButton cancelButton = (ImageButton) findViewById(R.id.cancel_button_id);
		cancelButton.setOnClickListener(this);
		ImageButton okButton = (ImageButton) findViewById(R.id.ok_button_id);
		okButton.setOnClickListener(this);
		TextView titleView = (TextView) findViewById(R.id.title_tv_id);
		if (banks == null || banks.size() == 0) {
			return;
		}
		titleView.setText(title);
		
		ArrayWheelAdapter adapter = new ArrayWheelAdapter(context, bankNames);
		adapter.setItemResource(R.layout.wheel_text_item);
		adapter.setItemTextResource(R.id.text);
		wheelView.setViewAdapter(adapter);
		wheelView.setCurrentItem(0);
	}
	
	/**
	 * Copies names in list order, so wheel position i matches banks.get(i). A null list leaves
	 * bankNames null and the wheel without an adapter. wheelView must already be looked up, which
	 * is why onCreate finds it first.
	 */
	private void populateWheel() {
		if (banks != null) {
			bankNames = new String[banks.size()];
			int index = 0;
			for (Bank bank : banks) {
				bankNames[index] = bank.getName();
				index++;
			}
			ArrayWheelAdapter adapter = new ArrayWheelAdapter(context, bankNames);
			adapter.setItemResource(R.layout.wheel_text_item);
			adapter.setItemTextResource(R.id.text);
			wheelView.setViewAdapter(adapter);
			wheelView.setCurrentItem(0);
		}
	}
	
	public void setSelectListener(OnBankSelectedListener listener) {
		selectListener = listener;
	}
	
	public void setDialogTitle(String title) {
		this.title = title;
	}
	
	public void setBanks(List<Bank> array) {
		banks = array;
	}
	
	/**
	 * The listener receives the wheel position, an index into the list given to setBanks. The
	 * dialog is dismissed whether or not a listener is set.
	 */
	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.cancel_button_id) {
			this.dismiss();
		} else if (view.getId() == R.id.ok_button_id) {
			if (selectListener != null) {
				int index = wheelView.getCurrentItem();
				selectListener.onBankSelected(index);
			}
			this.dismiss();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_wheel_normal);
		wheelView = (WheelView) findViewById(R.id.product_property_wheel_id);
		populateWheel();
		setupViews();
	}
}
