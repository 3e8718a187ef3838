/*
 * Runs a portrait-only barcode scanning screen that collects order numbers and returns them to the
 * calling activity. The back camera feeds preview frames to a ZBar scanner. The first decoded
 * symbol sets resultFound, which ignores later frames, and is posted to messageHandler. That
 * handler checks the code against VenderDataCache, counts it if accepted, and after four seconds
 * re-arms scanning. The OK button returns the collected list as "id_list". Camera state is shared
 * through the camera, previewing and resultFound fields, and focus repeats through a loop between
 * autoFocusCallback and autoFocusRunnable.
 */
package qualador.crowdsource.activity.deliverymanager;

import qualador.crowdsource.R;
import qualador.crowdsource.activity.BaseActivity;
import qualador.crowdsource.ui.CameraPreview;
import qualador.crowdsource.util.NetworkUtils;
import qualador.crowdsource.util.VenderDataCache;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.AssetFileDescriptor;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.sourceforge.zbar.Config;
import net.sourceforge.zbar.Image;
import net.sourceforge.zbar.ImageScanner;
import net.sourceforge.zbar.Symbol;
import net.sourceforge.zbar.SymbolSet;

public class ScanOrderNoActivity extends BaseActivity implements View.OnClickListener {

    private static String TAG = ScanOrderNoActivity.class.getSimpleName();

    static {
        // Loads the native iconv library once per class load, before any ZBar ImageScanner is
        // built in onCreate.
        System.loadLibrary("iconv");
    }

    Camera camera;
    ImageScanner scanner;
    Handler focusHandler;
    String lastResult = "";
    /**
     * Stays true from the first decoded frame until message 2 resets it, so one scan is handled at
     * a time.
     */
    boolean resultFound = false;
    private CameraPreview cameraView;

    /**
     * Opens the camera chosen by findBackCameraId. Any exception from Camera.open is swallowed and
     * null is returned, so callers must check for null.
     */
    public static Camera openCamera() {
        int index = findBackCameraId();

        Camera baseCamera = null;

        try {
            baseCamera = Camera.open(index);
        } catch (Exception e) {
        }

        return baseCamera;
    }

    // Releases all resources used by the camera to release it for other apps
    final void releaseCamera() {

        if (camera != null) {
            // Clearing previewing first stops autoFocusRunnable from calling autoFocus on the
            // released camera.
            previewing = false;
            camera.setPreviewCallback(null);
            camera.release();
            camera = null;
        }
    }

    /**
     * Starts true, so the restart branch in onResume and message 2 runs only after releaseCamera
     * has set it false.
     */
    boolean previewing = true;
    boolean playSound;

    private MediaPlayer beepPlayer;
    private TextView okText = null;
    TextView countText = null;

    List<String> scannedCodes = new ArrayList<String>();

    /**
     * 提交的物品数量
     */
    int scanCount = 0;

    /**
     * Builds the beep player once, and only while playSound is set. If loading the raw resource
     * fails, beepPlayer is left null and playBeep stays silent.
     */
    final void prepareBeep() {

        if (playSound && beepPlayer == null) {
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            beepPlayer = new MediaPlayer();
            beepPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // Rewinds the player after each beep so the next start() plays from the beginning.
            beepPlayer.setOnCompletionListener(completionListener);
            AssetFileDescriptor file = this.getResources().openRawResourceFd(R.raw.beep);
            try {
                beepPlayer.setDataSource(file.getFileDescriptor(),
                        file.getStartOffset(), file.getLength());
                file.close();
                beepPlayer.prepare();
            } catch (IOException e) {
                beepPlayer = null;
            }
        }
    }

    final void playBeep() {
        if (playSound && beepPlayer != null) {
            float volume = 0.25f;
            beepPlayer.setVolume(volume, volume);
            beepPlayer.start();
        }

    }

    /**
     * Runs on the main thread. Message 1 carries a decoded string and message 2 re-arms scanning.
     * A message 1 always schedules a message 2 four seconds later.
     */
    Handler messageHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            boolean ret = false;
            switch (msg.what) {
                case 1: {
                    if (msg.obj != null && msg.obj instanceof String) {
                        NetworkUtils.showToast(ScanOrderNoActivity.this, (String) msg.obj);
                        String scanedCode = (String) msg.obj;

                        int len = scanedCode.length();

                        // Replaces the local list with the cache's pending ids, so the duplicate
                        // check and the added code use that list.
                        scannedCodes = VenderDataCache.getPendingIds();

                        if (scannedCodes.contains(scanedCode)) {
                            NetworkUtils.showToast(ScanOrderNoActivity.this, "请勿重复录入!");

                        } else {

                            // A code is accepted only if it is not already pending, has an order
                            // in the cache, and is at least 20 characters long. For example, a
                            // 12-character code that matches an order only shows the aim prompt
                            // and is not counted.
                            if (VenderDataCache.findOrderByNo(scanedCode) != null) {
                                // Codes shorter than 20 characters are treated as misaligned scans
                                if (len >= 20) {
                                    scannedCodes.add(scanedCode);
                                    scanCount++;

                                    countText.setText(scanCount + "");
                                } else {

                                    NetworkUtils.showToast(ScanOrderNoActivity.this, "请对准扫描");
                                }

                            } else {

                                NetworkUtils.showToast(ScanOrderNoActivity.this, "该物品未创建订单");
                            }

                        }

                        // Sent whatever the outcome, so scanning pauses for 4000 ms after every
                        // decoded code, including rejected ones.
                        Message message = messageHandler.obtainMessage();
                        message.what = 2;
                        messageHandler.sendMessageDelayed(message, 4000);
                    }
                    ret = true;
                    break;
                }
                case 2: {
                    // Lets onPreviewFrame decode again. The camera is reopened and the preview
                    // restarted only if they were released.
                    resultFound = false;
                    if (camera == null) {
                        camera = openCamera();
                    }
                    if (camera != null && !previewing) {
                        camera.setPreviewCallback(previewCallback);
                        camera.startPreview();
                        previewing = true;
                        camera.autoFocus(autoFocusCallback);
                    }

                    // Beeps only in normal ringer mode. Silent or vibrate mode turns playSound off
                    // before prepareBeep runs.
                    playSound = true;

                    AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
                    if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
                        playSound = false;
                    }

                    prepareBeep();

                    break;
                }
            }

            return ret;
        }
    });

    // Mimic continuous auto-focusing
    Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {
        // Reschedules focus one second after each attempt, whether it succeeded or not, which
        // gives a repeating focus loop.
        public void onAutoFocus(boolean success, Camera camera) {
            focusHandler.postDelayed(autoFocusRunnable, 1000);
        }
    };

    private View.OnClickListener backClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // releaseCamera is called twice below. The second call finds camera null and does
            // nothing.
            scannedCodes.clear();
            releaseCamera();
            releaseCamera();
            ScanOrderNoActivity.this.finish();

        }
    };

    /**
     * Returns the id of the first back-facing camera, or 0 if none is found or there are no
     * cameras.
     */
    private static int findBackCameraId() {
        int index = 0;

        int numberOfCameras = Camera.getNumberOfCameras();

        for (int i = 0; i < numberOfCameras; i++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                index = i;
                break;
            }
        }
        return index;
    }

    // Mimic continuous auto-focusing
    Runnable autoFocusRunnable = new Runnable() {
        public void run() {
            // Ends the focus loop once releaseCamera has cleared previewing.
            if (previewing) {
                camera.autoFocus(autoFocusCallback);
            }
        }
    };

    Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
        public void onPreviewFrame(byte[] data, Camera camera) {
            // Reads the preview size on every frame so the Image dimensions match the buffer.
            Camera.Parameters parameters = camera.getParameters();
            Camera.Size size = parameters.getPreviewSize();
            if (!resultFound) {
                // The Y800 format makes ZBar read the buffer as an 8-bit luminance plane of width
                // times height bytes.
                Image barcode = new Image(size.width, size.height, "Y800");
                barcode.setData(data);

                int result = scanner.scanImage(barcode);

                // A nonzero result means at least one symbol was found. Each non-null symbol in
                // the frame posts its own message 1.
                if (result != 0) {
                    SymbolSet syms = scanner.getResults();
                    for (Symbol sym : syms) {
                        String resultStr = sym.getData();
                        logger.debug("resultStr = " + resultStr);
                        if (resultStr != null) {
                            resultFound = true;
                            lastResult = resultStr;

                            // Play beep sound

                            playBeep();
                            Message msg = messageHandler.obtainMessage(1, resultStr);
                            messageHandler.sendMessage(msg);

                        }

                    }
                }
            }
        }
    };

    private final MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        public void onCompletion(MediaPlayer mediaPlayer) {
            mediaPlayer.seekTo(0);
        }
    };

    @Override
    public void onClick(View view) {

        int id = view.getId();
        if (id == R.id.ok_txt_id) {

            releaseCamera();
            releaseCamera();

            Intent inte = new Intent();
            // The cast needs scannedCodes to be an ArrayList at runtime. After a scan it holds
            // whatever VenderDataCache.getPendingIds returned.
            inte.putStringArrayListExtra("id_list", (ArrayList<String>) scannedCodes);
            // Returns result code 0 with the list under the "id_list" key.
            setResult(0, inte);
            ScanOrderNoActivity.this.finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

        setContentView(R.layout.activity_scan_order_no_layout);

        okText = (TextView) findViewById(R.id.ok_txt_id);
        okText.setOnClickListener(this);

        countText = (TextView) findViewById(R.id.number_good_txt_id);

        final ImageButton backButton = (ImageButton) findViewById(R.id.back_button_id);
        if (backButton != null) {
            backButton.setOnClickListener(backClickListener);
        }

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        focusHandler = new Handler();

        // Tries a second open if the first returns null. The camera may still be null when it is
        // passed to CameraPreview.
        camera = openCamera();
        if (camera == null) {
            camera = openCamera();
        }


        scanner = new ImageScanner();
        // A density of 3 on both axes makes ZBar scan every third row and column. Symbology 0
        // applies the setting to all symbologies.
        scanner.setConfig(0, Config.X_DENSITY, 3);
        scanner.setConfig(0, Config.Y_DENSITY, 3);

        cameraView = new CameraPreview(this, camera, previewCallback, autoFocusCallback);
        final FrameLayout previewCameraView = (FrameLayout) findViewById(R.id.cameraPreview);
        previewCameraView.addView(cameraView);

        scannedCodes.clear();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Frees the camera so other apps can open it. onPause does not release it.
        releaseCamera();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reopens the camera and restarts the preview only after a release, then recomputes
        // playSound and prepares the beep in the same way message 2 does.
        if (camera == null) {
            camera = openCamera();
        }

        if (camera != null && !previewing) {
            camera.setPreviewCallback(previewCallback);
            camera.startPreview();
            previewing = true;
            camera.autoFocus(autoFocusCallback);
        }

        playSound = true;

        AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
        if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            playSound = false;
        }

        prepareBeep();
    }


}
