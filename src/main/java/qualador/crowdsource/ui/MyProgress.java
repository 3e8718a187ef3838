package qualador.crowdsource.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * The determinate progress bar of the property screen (0-100); without a style of its own in the
 * layout it takes the horizontal bar style.
 */
public class MyProgress extends ProgressBar {

	public MyProgress(Context context) {
		// A null attrs still passes through the styled constructor.
		this(context, null);
	}

	public MyProgress(Context context, AttributeSet attrs) {
		// This theme attribute is the default style; a style set in the layout wins over it.
		this(context, attrs, android.R.attr.progressBarStyleHorizontal);
	}

	public MyProgress(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
