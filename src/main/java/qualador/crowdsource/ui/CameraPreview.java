package qualador.crowdsource.ui;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

import org.apache.log4j.Logger;

/**
 * Surface for the scanner's camera: once the surface exists the camera previews on it, hands each
 * frame to the preview callback and starts focusing (the focus callback keeps the loop going).
 * The owner releases the camera.
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {
	private Logger log = Logger.getLogger(getClass());
	private Camera camera;
	private Camera.PreviewCallback previewCallback;
	private Camera.AutoFocusCallback autoFocusCallback;

	public CameraPreview(Context context, Camera camera, Camera.PreviewCallback previewCallback,
			Camera.AutoFocusCallback autoFocusCallback) {
		super(context);
		this.camera = camera;
		this.previewCallback = previewCallback;
		this.autoFocusCallback = autoFocusCallback;
		getHolder().addCallback(this);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			// A failure is only logged, and the preview is still started.
			camera.setPreviewDisplay(holder);
		} catch (IOException e) {
			log.debug("setPreviewDisplay failed: " + e);
		}
		// Set before startPreview so that the first frame also reaches the callback.
		camera.setPreviewCallback(previewCallback);
		camera.startPreview();
		// autoFocus needs a running preview, so it must come after startPreview.
		camera.autoFocus(autoFocusCallback);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}
}
