/*
 * Opens the camera on create and shows its preview through CameraPreview, which sends every frame
 * to previewCallback and starts the focus loop. Each frame is handed to zbar as a greyscale image;
 * the first symbol with non-null text ends the scan, releases the camera and finishes with that
 * text. autoFocusCallback and autoFocusRunnable re-trigger focus every second while previewing is
 * true; releaseCamera clears that flag so the loop stops.
 */
package qualador.crowdsource.activity;

import qualador.crowdsource.R;
import qualador.crowdsource.activity.deliverymanager.ScanOrderNoActivity;
import qualador.crowdsource.ui.CameraPreview;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import net.sourceforge.zbar.Config;
import net.sourceforge.zbar.Image;
import net.sourceforge.zbar.ImageScanner;
import net.sourceforge.zbar.Symbol;

/**
 * Scans the QR code the tested phone shows and returns its text as extra "uuid" with result code 0
 * (AppWizardActivity, AppWizardWIFIModeActivity). Back returns result 0 with no "uuid".
 */
public class ScanUUIDActivity extends BaseActivity {

    Camera camera;
    ImageScanner scanner;
    Handler focusHandler;
    boolean previewing = true;
    /**
     * Set once the first code is read; it keeps later frames, or further symbols in the same
     * frame, from returning a second result.
     */
    boolean resultFound = false;
    private CameraPreview cameraView;

    // Releases all resources used by the camera to release it for other apps
    final void releaseCamera() {
        if (camera != null) {
            previewing = false;
            // The callback is detached before release so no frame arrives for a released camera.
            camera.setPreviewCallback(null);
            camera.release();
            camera = null;
        }
    }

    // Mimic continuous auto-focusing
    Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {
        public void onAutoFocus(boolean success, Camera camera) {
            // The callback only reschedules; the runnable checks previewing, so a focus finishing
            // after release does not restart the loop.
            focusHandler.postDelayed(autoFocusRunnable, 1000);
        }
    };

    Runnable autoFocusRunnable = new Runnable() {
        public void run() {
            if (previewing) {
                camera.autoFocus(autoFocusCallback);
            }
        }
    };

    Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
        public void onPreviewFrame(byte[] data, Camera camera) {
            Camera.Size size = camera.getParameters().getPreviewSize();
            if (!resultFound) {
                Image barcode = new Image(size.width, size.height, "Y800");
                barcode.setData(data);

                // A nonzero result means zbar found symbols in this frame.
                if (scanner.scanImage(barcode) != 0) {
                    for (Symbol sym : scanner.getResults()) {
                        String uuid = sym.getData();
                        logger.debug("uuid = " + uuid);
                        if (uuid != null && !resultFound) {
                            resultFound = true;
                            releaseCamera();
                            Intent intent = new Intent();
                            intent.putExtra("uuid", uuid);
                            setResult(0, intent);
                            finish();
                        }
                    }
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

        setContentView(R.layout.activity_scan_uuid);

        setTitleText("扫描二维码");
        findViewById(R.id.home_button_id).setVisibility(View.GONE);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        focusHandler = new Handler();
        // Result 0 with an empty intent is set up front, so leaving by back gives the caller no
        // uuid.
        setResult(0, new Intent());

        camera = ScanOrderNoActivity.openCamera();

        scanner = new ImageScanner();
        // Density 3 on both axes makes zbar scan every third row and column of the frame.
        scanner.setConfig(0, Config.X_DENSITY, 3);
        scanner.setConfig(0, Config.Y_DENSITY, 3);

        cameraView = new CameraPreview(this, camera, previewCallback, autoFocusCallback);
        FrameLayout previewCameraView = (FrameLayout) findViewById(R.id.cameraPreview);
        previewCameraView.addView(cameraView);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releasing here stops preview and focus when the screen closes without a scan; after a
        // scan the camera is already null.
        releaseCamera();
    }
}
