/*
 * Lets the user pick a start day and an end day from a month grid, then returns them to the
 * calling activity as yyyy-MM-dd strings in the starttime and stoptime extras. onCreate builds one
 * GridView backed by a CalendarAdapter and places it in a ViewFlipper. The arrow buttons and
 * horizontal flings both call showNextMonth or showPrevMonth, which move the shared static
 * monthOffset, build a fresh grid and adapter, swap the grid into the flipper and refresh the
 * title. Clicks on the current grid advance a two-flag state: the first valid click records the
 * start, the next records the end, and an accepted end finishes the activity. The clear link
 * instead returns empty strings for both extras.
 */
package qualador.crowdsource.calendar;

import qualador.crowdsource.R;
import qualador.crowdsource.util.NetworkUtils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.apache.log4j.Logger;

/**
 * 日历界面
 */

public class CalendarActivity extends Activity implements View.OnClickListener {
	/**
	 * Static, so the offset survives across instances of this activity within the process, and
	 * each new CalendarAdapter is built with the value left by earlier navigation; each next or
	 * previous step changes it by one.
	 */
	private static int monthOffset = 0;

	/**
	 * Private and never reassigned in this class, so every CalendarAdapter here receives 0.
	 */
	private static int startOffset = 0;
	Logger log=Logger.getLogger(this.getClass());

	GestureDetector gestureDetector = null;
	CalendarAdapter calendarAdapter = null;

	private ViewFlipper flipper = null;
	private GridView dayGrid = null;

	private TextView monthTitle;
	private ImageView prevMonthButton, nextMonthButton;

	private int year = 0;
	private int month = 0;
	private int day = 0;
	private String currentDate = "";
	/**
	 * Nothing here changes it, so onCreate adds its grid at index 0 and every month change adds
	 * the new grid at index 1.
	 */
	private int flipPosition = 0;
	/**
	 * Neither flag set means the next valid click becomes the start; only the start set means it
	 * becomes the end; both set is handled by the third branch of the click listener.
	 */
	boolean startSelected=false;  //是否已选择开始日期
	boolean endSelected=false;   //是否已选择结束日期
	String startTime=null;
	String endTime=null;
	private ImageButton backButton = null;
	private TextView titleText = null;
	private TextView clearTimeText = null;

	
	//构造器，用当前日期初始化年月日
	public CalendarActivity() {
		//current date
		Date date = new Date();

		//格式化当前日期
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
		// The formatted text always has three hyphen-separated fields, so the splits below yield
		// year, month 1-12 and day; parseInt drops leading zeros, so a month written 03 becomes 3.
		currentDate = sdf.format(date);

		//获得年份
		this.year = Integer.parseInt(currentDate.split("-")[0]);

		//获得月份
		this.month = Integer.parseInt(currentDate.split("-")[1]);

		//获得天数
		this.day = Integer.parseInt(currentDate.split("-")[2]);

	}

	/**
	 * setup the GridView
	 */
	private void setupGridView() {

		//new LayoutParams实例化一个屏幕属性
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT
		);

		//屏幕信息
		Display display = getWindowManager().getDefaultDisplay();
		int width=display.getWidth();
		int height=display.getHeight();

		//日历
		dayGrid = new GridView(this);
		
		//设置GridView显示方式，这里是七列，因为日历是七列
		dayGrid.setNumColumns(7);

		//GridView居中
		dayGrid.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);

		//item item选中时，背景是那种颜色,这里是透明色
		dayGrid.setSelector(new ColorDrawable(0));

		//默认的item之间的纵向距离
		dayGrid.setVerticalSpacing(1);

		//默认的item之间的横向距离
		dayGrid.setHorizontalSpacing(1);

		//滑动监听器，把触摸事件交给手势检测器处理
		dayGrid.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Every touch on the grid goes to the shared detector first. Returning true stops
				// the grid's own handling of that event, while false lets the grid process it,
				// which is how taps reach the item click listener.
				return gestureDetector.onTouchEvent(event);
			}
		});


		//GridView的选中项监听
		dayGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// These bounds and the cell text come from the adapter that is current at click
				// time, because calendarAdapter is replaced on every month change.
				int startPosition = calendarAdapter.a();//开始位置
				int endPosition = calendarAdapter.b();//结束位置
				log.debug("CalendarActivity startPosition : " + startPosition + "  endPosition : " + endPosition + "  position : " + position);
				if(!startSelected && !endSelected){
					// A click counts only when startPosition <= position + 7 and position <=
					// endPosition - 7. For example, startPosition 3 and endPosition 33 accept
					// positions 0 through 26; clicks outside that range do nothing.
					if(startPosition <= position + 7 && position <= endPosition - 7){
						startSelected=true;
						String dayStr = calendarAdapter.a(position);
						// Only the text before the first dot of the cell string is parsed as the
						// day. A day below 10 gets a leading zero, so 5 becomes 05 and the result
						// matches yyyy-MM-dd.
						String[] days = dayStr.split("\\.");
						String day = days[0];
						if(Integer.valueOf(day)<10){
							day="0"+day;
						}
						String startYearStr = calendarAdapter.c();
						String startMonthStr = calendarAdapter.d();
						// The month string from d() is padded the same way, while the year string
						// from c() is used as it comes.
						if(Integer.valueOf(startMonthStr)<10){
							startMonthStr="0"+startMonthStr;
						}
						startTime=startYearStr+"-"+startMonthStr+"-"+day;
						NetworkUtils.showToast(CalendarActivity.this,"开始日期：" + startYearStr +"-"+  startMonthStr + "-" + day );
						view.setBackgroundColor(getResources().getColor(R.color.weixin_pay_color));//设置背景颜色
					}

				}else if(startSelected && !endSelected){
					if(startPosition <= position + 7 && position <= endPosition - 7){
						String dayStr = calendarAdapter.a(position);
						String[] days = dayStr.split("\\.");
						String day = days[0];
						if(Integer.valueOf(day)<10){
							day="0"+day;
						}
						String endYearStr = calendarAdapter.c();
						String endMonthStr = calendarAdapter.d();
						if(Integer.valueOf(endMonthStr)<10){
							endMonthStr="0"+endMonthStr;
						}
						endTime=endYearStr+"-"+endMonthStr+"-"+day;
						// Both strings are parsed with the same pattern. isEarlier is true only
						// when the end is strictly before the start, so picking the same day twice
						// is accepted. If parsing throws, isEarlier stays false and the end is
						// accepted.
						SimpleDateFormat dformat = new SimpleDateFormat("yyyy-MM-dd",Locale.CHINA);
						Date c;
						boolean isEarlier=false;
						try {
							c = dformat.parse(startTime);
							Date s = dformat.parse(endTime);
							isEarlier=(s.getTime()-c.getTime()<0);
							log.debug("CalendarActivity isEarlier : "+isEarlier);
						} catch (ParseException e) {
							e.printStackTrace();
						}
						if(isEarlier){
							// endSelected stays false and startTime is kept, so the next valid
							// click is again tried as the end.
							endSelected=false;
							NetworkUtils.showToast(CalendarActivity.this,"终止日期不可以早于开始日期");
						}else{
						endSelected=true;
						endTime=endYearStr+"-"+endMonthStr+"-"+day;
						view.setBackgroundColor(getResources().getColor(R.color.weixin_pay_color));
						NetworkUtils.showToast(CalendarActivity.this,"终止日期：" + endYearStr+ "-"+ endMonthStr + "-" + day );
						//回传选择的日期
							Intent intent=new Intent();
							intent.putExtra("starttime",startTime);
							intent.putExtra("stoptime",endTime);
							// Result code 0 equals Activity.RESULT_CANCELED; the chosen range
							// travels only in the starttime and stoptime extras.
							setResult(0, intent);
							finish();
						}
					}
				}else if(startSelected && endSelected){

					// This branch replaces only endTime with the clicked day. The stored startTime
					// is returned alongside it, and no order check is made before finishing.
					if(startPosition <= position + 7 && position <= endPosition - 7){
						startSelected=true;
						endSelected=false;
						String dayStr = calendarAdapter.a(position);
						String[] days = dayStr.split("\\.");
						String day = days[0];
						if(Integer.valueOf(day)<10){
							day="0"+day;
						}
						String endYearStr = calendarAdapter.c();
						String endMonthStr = calendarAdapter.d();
						if(Integer.valueOf(endMonthStr)<10){
							endMonthStr="0"+endMonthStr;
						}
						endTime=endYearStr+"-"+endMonthStr+"-"+day;
						NetworkUtils.showToast(CalendarActivity.this,"终止日期：" + endYearStr+ "-"+ endMonthStr + "-" + day );

						//回传选择的日期
						Intent intent=new Intent();
						intent.putExtra("starttime",startTime);
						intent.putExtra("stoptime",endTime);
						setResult(0, intent);
						finish();

					}
				}
			
				}
		});

		dayGrid.setLayoutParams(params);

	}

	/**
	 * 显示下一个月
	 *
	 * @param gvFlipper 当前GridView在ViewFlipper中的位置
	 */
	void showNextMonth(int gvFlipper) {

		//设置每个GridView的属性
		setupGridView();

		//月份加一
		monthOffset += 1;

		//日历适配器
		calendarAdapter = new CalendarAdapter(
				this,
				this.getResources(),
				monthOffset,
				startOffset,
				year,
				month,
				day
		);

		//为GridView指定adapter
		dayGrid.setAdapter(calendarAdapter);

		//更新标题，显示年月
		updateTitle(monthTitle);

		//将这个view添加到ViewFlipper，位置是gvFlipper+1
		flipper.addView(dayGrid, gvFlipper + 1);

		//动画效果,显示下一个动画
		flipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left_in));
		flipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left_out));
		// With gvFlipper at 0, the new grid sits at index 1. showNext moves the display to it, and
		// removing index 0 drops the old grid, so the flipper again holds a single child at index
		// 0.
		flipper.showNext();
		//在0处移除一个view
		flipper.removeViewAt(0);
	}

	/**
	 * 上一个月和下一个月按钮监听
	 */
	private void bindNavButtons() {
		prevMonthButton.setOnClickListener(this);
		nextMonthButton.setOnClickListener(this);
	}

	/**
	 * back to the previous month
	 *
	 * @param gvFlipper 当前GridView在ViewFlipper中的位置
	 */
	final void showPrevMonth(int gvFlipper) {

		//设置Grid属性
		setupGridView();

		//月份减一
		monthOffset -= 1;

		//设置适配器
		calendarAdapter = new CalendarAdapter(this,this.getResources(),monthOffset,startOffset, year,month,day);
		// The adapter must be replaced before updateTitle, which reads the year and month strings
		// from it.
		dayGrid.setAdapter(calendarAdapter);

		//更新标题，显示年月
		updateTitle(monthTitle);

		//view被添加到gvFlipper+1处
		flipper.addView(dayGrid, gvFlipper + 1);

		//动画效果,显示前一个
		flipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.push_right_in));
		flipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.push_right_out));
		// From index 0, showPrevious wraps around to the last child, which is the new grid at
		// index 1. Removing index 0 then leaves the same single-child layout as showNextMonth.
		flipper.showPrevious();
		flipper.removeViewAt(0);
	}

	/**
	 * 更新标题上面显示的日期
	 *
	 * @param txtView 文本view
	 */
	public void updateTitle(TextView txtView) {

		// The title is the c() text followed by 年, then the d() text followed by 月 and a tab,
		// taken from whichever adapter is current.
		StringBuffer txtDate = new StringBuffer();

		//年
		txtDate.append(calendarAdapter.c()).append("年");

		//月
		txtDate.append(calendarAdapter.d()).append("月").append("\t");

		//将日期显示在文本框里面
		txtView.setText(txtDate);

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
			case R.id.prevMonth://上一个月
				// Both arrows pass flipPosition, which is 0, the same index the swipe path passes.
				this.showPrevMonth(this.flipPosition);
				break;
			case R.id.nextMonth://下一个月
				this.showNextMonth(this.flipPosition);
				break;
			// Clearing returns empty strings for both extras under the same result code as a
			// completed selection.
			case R.id.clear_start_end_time_txt://清空起始日期
				Intent intent=new Intent();
				intent.putExtra("starttime","");
				intent.putExtra("stoptime","");
				setResult(0,intent);
				finish();
				break;
			case R.id.back_button_id://返回按钮
				// Back finishes without calling setResult, so the caller receives no date extras.
				CalendarActivity.this.finish();
				break;
			default:
				break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The no-title request that follows has to stay ahead of setContentView, because Android
		// throws when a window feature is requested after content is set.
		super.onCreate(savedInstanceState);

		//无标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		//透明状态栏和导航栏
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

		//设置布局
		setContentView(R.layout.activity_calendar);

		//初始化返回按钮
		backButton = (ImageButton)findViewById(R.id.back_button_id);
		backButton.setOnClickListener(this);
		
		//初始化界面上部标题
		titleText=(TextView)findViewById(R.id.title_tv_id);
		titleText.setText("选择日期");
		
		//初始化清空日期功能
		clearTimeText = (TextView)findViewById(R.id.clear_start_end_time_txt);
		//设置监听器函数
		clearTimeText.setOnClickListener(this);

		//当前显示的月份“x月份”
		monthTitle = (TextView) findViewById(R.id.currentMonth);

		//上一个月
		prevMonthButton = (ImageView) findViewById(R.id.prevMonth);

		//下一个月
		nextMonthButton  = (ImageView) findViewById(R.id.nextMonth);

		bindNavButtons();

		// One detector serves every grid made later, since each grid's touch listener reads this
		// field at touch time; the listener keeps this activity so that it can call the
		// month-change methods.
		gestureDetector=new GestureDetector(this,new SwipeGestureListener(this));

		//视图翻页器，各月的GridView作为它的子节点
		flipper = (ViewFlipper) this.findViewById(R.id.flipper);


		//移除所有的view
		flipper.removeAllViews();

		//实例化日历适配器，里面的monthOffset、startOffset是指月份
		calendarAdapter = new CalendarAdapter(this, this.getResources(), monthOffset, startOffset, year,month,day);

		//设置GridView的属性
		setupGridView();

		//设置适配器
		dayGrid.setAdapter(calendarAdapter);

		//view添加到index是flipPosition的位置
		flipper.addView(dayGrid,flipPosition);

		//更新标题上面显示的日期
		updateTitle(monthTitle);
	}

}
