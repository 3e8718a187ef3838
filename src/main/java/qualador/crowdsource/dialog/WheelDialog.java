/*
 * Shows a scrolling wheel of strings and reports the chosen index to a listener when OK is
 * pressed. setItems, setCurrentItem and setOnWheelSelectedListener only store values. initViews
 * reads items and selectedIndex from onCreate, so they must be set before the dialog is first
 * shown. OK reads the wheel's position at that moment, calls the listener if one is set, and
 * dismisses; cancel only dismisses.
 */
package qualador.crowdsource.dialog;

import qualador.crowdsource.R;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

import org.apache.log4j.Logger;

/**
 * 轮子选择对话框
 * 操作流程：
 * (1)滑动wheel
 * (2)点击ok或cancel
 */
public class WheelDialog extends SafeDialog implements View.OnClickListener {

	private Logger log = Logger.getLogger(this.getClass());

	private String[] items;//取值范围
	private String title;//标题
	private int selectedIndex;//选中位置索引

	private Context context;//上下文

	private OnWheelSelectedListener listener = null;//选择监听者

	public WheelDialog(Context context, int theme) {
		super(context, theme);
		// Kept for building the wheel adapter in initViews.
		this.context = context;
	}

	/**
	 * 初始化界面
	 */
	private void initViews() {

		ImageButton cancelBtn=(ImageButton)findViewById(R.id.cancel_button_id);
		cancelBtn.setOnClickListener(this);

		ImageButton okBtn=(ImageButton)findViewById(R.id.ok_button_id);
		okBtn.setOnClickListener(this);

		TextView titleTv=(TextView)findViewById(R.id.title_tv_id);
		
		// The buttons are wired before this check, so with null or empty items either button still
		// closes the dialog, but the title stays unset and the wheel gets no adapter.
		if(items == null || items.length == 0){
			return;
		}
		
		titleTv.setText(title);

		WheelView wheelView=(WheelView)findViewById(R.id.product_property_wheel_id);
		ArrayWheelAdapter adapter=new ArrayWheelAdapter(context,items);
		adapter.setItemResource(R.layout.wheel_text_item);
		adapter.setItemTextResource(R.id.text);
		// selectedIndex is 0 when setCurrentItem was never called, so the wheel then opens on the
		// first item.
		wheelView.setViewAdapter(adapter);

		//设置当前显示项索引
		wheelView.setCurrentItem(selectedIndex);
		
	}

	/**
	 * 设置选中的索引值
	 * @param selectedIndex
	 */
	public void setCurrentItem(int selectedIndex) {
		this.selectedIndex = selectedIndex;
	}

	/**
	 * 设置监听者
	 * @param listener
	 */
	public void setOnWheelSelectedListener(OnWheelSelectedListener listener) {
		this.listener = listener;
	}

	/**
	 * 设置数组数据
	 * @param items
	 */
	public void setItems(String[] items) {
		this.items = items;
	}

	@Override
	public void onClick(View view) {

		if (view.getId()==R.id.cancel_button_id) {//点击了取消按钮
			//关闭当前对话框
			WheelDialog.this.dismiss();

		} else if (view.getId()==R.id.ok_button_id) {//点击了确定按钮
			WheelView wheelView=(WheelView)findViewById(R.id.product_property_wheel_id);
			// The listener receives the wheel's position at click time rather than selectedIndex,
			// so the user's scrolling decides the result.
			int currentIndex = wheelView.getCurrentItem();//当前选中的索引

			//通知监听者
			if (listener!=null) {
				listener.onValueSelected(currentIndex);
			}
			
			//关闭当前对话框
			WheelDialog.this.dismiss();

		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		//设置对话框布局
		setContentView(R.layout.dialog_wheel_normal);
		initViews();
	}

	
}
