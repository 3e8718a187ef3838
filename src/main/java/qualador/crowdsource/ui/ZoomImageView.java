package qualador.crowdsource.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;

/**
 * Full-screen image that grows out of an on-screen rect (the thumbnail it was opened from) and
 * shrinks back into it. The start state is the image scaled to cover that rect and clipped to it,
 * the end state the whole image fitted to the view; CropHistory keeps both, with startX/endX as
 * the two scales. The transform listener gets 1 when the in-animation ends and 2 when the
 * out-animation ends.
 */
public class ZoomImageView extends ImageView {
	/**
	 * These values double as the listener's codes: 1 for in, 2 for out.
	 */
	private static final int STATE_NORMAL = 0;
	private static final int STATE_IN = 1;
	private static final int STATE_OUT = 2;

	private int startWidth;
	private int startHeight;
	private int startLeft;
	private int startTop;
	private int state = STATE_NORMAL;
	/**
	 * The animation can only start from onDraw, once the drawable and the view size are known.
	 */
	private boolean transformPending = false;
	/**
	 * Alpha of the black backdrop: 0 at the thumbnail, 255 full screen.
	 */
	private int backgroundAlpha = 255;
	private CropHistory history;
	private ValueListener transformListener;

	public ZoomImageView(Context context) {
		super(context);
	}

	public void setOnTransformListener(ValueListener listener) {
		this.transformListener = listener;
	}

	/**
	 * The thumbnail's size and its position on screen.
	 */
	public void setStartRect(int width, int height, int x, int y) {
		this.startWidth = width;
		this.startHeight = height;
		this.startLeft = x;
		this.startTop = y;
	}

	/**
	 * Runs once the image and the view's size are known (the image may still be loading).
	 */
	public void animateIn() {
		state = STATE_IN;
		transformPending = true;
		invalidate();
	}

	/**
	 * Without an image there is nothing to animate, so the listener hears 2 at once.
	 */
	public void animateOut() {
		if (getDrawable() == null) {
			notifyTransform(STATE_OUT);
			return;
		}
		state = STATE_OUT;
		transformPending = true;
		invalidate();
	}

	private void notifyTransform(int mode) {
		if (transformListener != null) {
			transformListener.onValueChanged(mode);
		}
	}

	private void initHistory(Drawable drawable) {
		float imageWidth = drawable.getIntrinsicWidth();
		float imageHeight = drawable.getIntrinsicHeight();
		int[] location = new int[2];
		getLocationOnScreen(location);

		history = new CropHistory(this);
		// The larger ratio covers the rect. For example, a 400x200 image in a 100x100 thumbnail
		// takes max(0.25, 0.5) = 0.5, giving 200x100 clipped to 100x100.
		history.startX = Math.max(startWidth / imageWidth, startHeight / imageHeight);
		// The smaller ratio fits the view. For example, a 400x200 image in 1080x1920 takes
		// min(2.7, 9.6) = 2.7, giving 1080x540.
		history.endX = Math.min(getWidth() / imageWidth, getHeight() / imageHeight);
		history.startBounds = new Bounds(this);
		// Turns the thumbnail's screen position into this view's coordinates.
		history.startBounds.left = startLeft - location[0];
		history.startBounds.top = startTop - location[1];
		history.startBounds.width = startWidth;
		history.startBounds.height = startHeight;
		history.endBounds = new Bounds(this);
		history.endBounds.width = imageWidth * history.endX;
		history.endBounds.height = imageHeight * history.endX;
		// Centres the fitted image; the 1080x540 case gets a top of (1920 - 540) / 2 = 690.
		history.endBounds.left = (getWidth() - history.endBounds.width) / 2;
		history.endBounds.top = (getHeight() - history.endBounds.height) / 2;
	}

	private void startTransform(final int mode) {
		if (mode == STATE_IN) {
			history.saveStart();
		} else {
			history.saveEnd();
		}
		ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
		animator.setDuration(300);
		animator.setInterpolator(new AccelerateDecelerateInterpolator());
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				// 0 is the thumbnail, 1 the full view
				float f = (Float) animation.getAnimatedValue();
				if (mode == STATE_OUT) {
					// The out-animation runs the same path backwards, from full view to thumbnail.
					f = 1 - f;
				}
				Bounds from = history.startBounds;
				Bounds to = history.endBounds;
				history.current = history.startX + (history.endX - history.startX) * f;
				history.currentBounds.left = from.left + (to.left - from.left) * f;
				history.currentBounds.top = from.top + (to.top - from.top) * f;
				history.currentBounds.width = from.width + (to.width - from.width) * f;
				history.currentBounds.height = from.height + (to.height - from.height) * f;
				backgroundAlpha = (int) (255 * f);
				invalidate();
			}
		});
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				// After the out-animation the state stays OUT, so the view keeps drawing the
				// thumbnail frame until the listener acts.
				if (mode == STATE_IN) {
					state = STATE_NORMAL;
				}
				notifyTransform(mode);
			}
		});
		animator.start();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable drawable = getDrawable();
		// Until the image and size are known this draws as a plain ImageView. transformPending
		// stays set, so the animation starts on a later draw.
		if (drawable == null || drawable.getIntrinsicWidth() <= 0 || getWidth() == 0) {
			super.onDraw(canvas);
			return;
		}
		if (state == STATE_NORMAL) {
			// Black behind the fitted image once the in-animation has ended.
			canvas.drawColor(Color.BLACK);
			super.onDraw(canvas);
			return;
		}
		// Built on the first animated draw and then kept, so animateOut reuses the same two rects.
		if (history == null) {
			initHistory(drawable);
		}
		if (transformPending) {
			transformPending = false;
			// Cleared first so the redraws of the running animation do not start it again.
			startTransform(state);
		}
		// The image, scaled by the current scale, centred in and clipped to the current bounds
		Bounds bounds = history.currentBounds;
		canvas.drawColor(Color.argb(backgroundAlpha, 0, 0, 0));
		canvas.save();
		canvas.translate(bounds.left, bounds.top);
		canvas.clipRect(0, 0, bounds.width, bounds.height);
		// The offset is negative when the scaled image is larger than the bounds, so equal parts
		// are clipped on both sides. For example, bounds 100 and scaled width 200 give -50.
		canvas.translate((bounds.width - drawable.getIntrinsicWidth() * history.current) / 2,
				(bounds.height - drawable.getIntrinsicHeight() * history.current) / 2);
		canvas.scale(history.current, history.current);
		drawable.draw(canvas);
		canvas.restore();
	}
}
