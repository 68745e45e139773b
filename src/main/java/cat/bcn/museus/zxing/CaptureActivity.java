/*
 * Camera scanner. onResume opens the camera and starts the preview, and surfaceCreated supplies
 * the surface to draw it on. Each preview frame goes to onPreviewFrame, which runs zxing over the
 * whole frame. The first frame that decodes goes to handleDecode, which stops further frames,
 * shows the type title from ResultHandlerFactory and launches the next screen. setPreviewDisplay
 * is called from both onResume and surfaceCreated because either may run first, and only the call
 * that finds both camera and surface attaches the display. onPause releases the camera, so it is
 * held only while the screen is in front.
 */
package cat.bcn.museus.zxing;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import cat.bcn.museus.R;
import cat.bcn.museus.activities.NFC_QR_LauncherActivity;
import cat.bcn.museus.constants.BMConstants;
import cat.bcn.museus.zxing.result.ResultHandler;
import cat.bcn.museus.zxing.result.ResultHandlerFactory;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import es.qualavex.libraries.utils.Log;

import java.io.IOException;

/**
 * Scans a code from the camera preview: each frame is decoded with zxing until one holds a code,
 * whose type is shown and whose text goes to NFC_QR_LauncherActivity, with the tag that follows
 * "nfctag=" when there is one.
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {

	private static final String LOG_TAG = "CaptureActivity";

	/**
	 * One reader is reused for every frame and reset after each attempt, so state from a failed
	 * frame does not carry into the next one.
	 */
	private final MultiFormatReader reader = new MultiFormatReader();
	private Camera camera;
	private SurfaceHolder surfaceHolder;
	private TextView statusView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.capture);
		statusView = (TextView) findViewById(R.id.status_view);
		((SurfaceView) findViewById(R.id.preview_view)).getHolder().addCallback(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Camera.open gives null when there is no back-facing camera; the status text then reports
		// it and no preview starts.
		camera = Camera.open();
		if (camera == null) {
			statusView.setText(R.string.msg_camera_framework_bug);
			return;
		}
		camera.setPreviewCallback(this);
		setPreviewDisplay();
		camera.startPreview();
	}

	@Override
	protected void onPause() {
		if (camera != null) {
			// The callback is cleared before release so that no frame arrives for a released
			// camera.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
		super.onPause();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		surfaceHolder = holder;
		setPreviewDisplay();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Clearing the holder keeps a later setPreviewDisplay from attaching a destroyed surface.
		surfaceHolder = null;
	}

	private void setPreviewDisplay() {
		if (camera != null && surfaceHolder != null) {
			try {
				camera.setPreviewDisplay(surfaceHolder);
			} catch (IOException e) {
				Log.e(LOG_TAG, "setPreviewDisplay", e);
			}
		}
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		// The preview size is read on every frame, and the luminance source covers the whole frame
		// from offset 0,0 at that width and height, with no horizontal mirroring.
		Camera.Size size = camera.getParameters().getPreviewSize();
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0,
				size.width, size.height, false);
		try {
			handleDecode(reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source))));
		} catch (ReaderException e) {
			// No code in this frame: wait for the next one.
		} finally {
			reader.reset();
		}
	}

	private void handleDecode(Result rawResult) {
		// Clearing the callback first stops later frames from decoding again and launching a
		// second screen.
		camera.setPreviewCallback(null);
		ResultHandler resultHandler = ResultHandlerFactory.makeResultHandler(this, rawResult);
		statusView.setText(resultHandler.getDisplayTitle());

		String text = rawResult.getText();
		Intent intent = new Intent(this, NFC_QR_LauncherActivity.class);
		intent.putExtra(BMConstants.URL_NFC_QR, text);
		// Example: text "page?nfctag=A12&lang=ca" sends ID_NFC_QR "A12". With no '&' after the
		// tag, everything to the end is taken. With no tag at all, only URL_NFC_QR is sent.
		int tag = text.indexOf(BMConstants.NFC_URL_PARAM);
		if (tag >= 0) {
			String idCode = text.substring(tag + BMConstants.NFC_URL_PARAM.length());
			int end = idCode.indexOf('&');
			intent.putExtra(BMConstants.ID_NFC_QR, end >= 0 ? idCode.substring(0, end) : idCode);
		}
		startActivity(intent);
		// finish takes the scanner off the back stack, so going back from the launched screen does
		// not return to a camera whose callback is cleared.
		finish();
	}
}
