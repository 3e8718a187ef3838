/*
 * Shows one local image full screen in a ZoomImageView that animates in from the rectangle given
 * by the launching intent's extras and animates back out on back press before the activity
 * finishes.
 */
package qualador.crowdsource.activity.register;

import qualador.crowdsource.ui.ValueListener;
import qualador.crowdsource.ui.ZoomImageView;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

public class SpaceImageDetailActivity extends Activity {
	// 运行该Activity所需的数据，显示的图片路径
	private String filePath;
	private int locationX;
	private int locationY;
	private int width;
	private int height;
	ZoomImageView imageView = null;

	@Override
	public void onBackPressed() {
		// Back doesn't finish right away: animateOut runs first, and the listener finishes the
		// activity only when the view reports the value 2.
		imageView.setOnTransformListener(new ValueListener() {
			@Override
			public void onValueChanged(int newValue) {
				if (2 == newValue) {
					SpaceImageDetailActivity.this.finish();
				}
			}
		});
		imageView.animateOut();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 获得额外的extras
		filePath = this.getIntent().getStringExtra("file_path");
		// Missing extras default to 0, which gives a zero-sized start rectangle at the origin.
		locationX = this.getIntent().getIntExtra("locationX", 0);
		locationY = this.getIntent().getIntExtra("locationY", 0);
		width = this.getIntent().getIntExtra("width", 0);
		height = this.getIntent().getIntExtra("height", 0);

		imageView = new ZoomImageView(this);
		imageView.setStartRect(width,height,locationX,locationY);
		imageView.animateIn();
		imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		setContentView(imageView);
		// The raw path is prefixed so the image loader treats it as a file URI.
		ImageLoader.getInstance().displayImage("file:///" + filePath, imageView);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Zero transition animations on finish leave the zoom-out as the only visible exit.
		if(isFinishing()) {
			overridePendingTransition(0, 0);
		}
	}
}
