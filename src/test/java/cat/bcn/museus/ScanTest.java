/*
 * Feeds synthetic camera preview frames to CaptureActivity and checks what a decoded QR code
 * starts. frame builds a full NV21 buffer. scan reads the activity's private camera field by
 * reflection, passes the frame to its preview callback and returns whatever activity was started.
 * A decoded URL goes to NFC_QR_LauncherActivity with the URL and its nfctag value. The launcher
 * then opens the tag's link or the URL itself, or shows an error for text that is not a URL.
 */
package cat.bcn.museus;

import static cat.bcn.museus.Fixture.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.hardware.Camera;
import android.widget.TextView;

import cat.bcn.museus.activities.MuseoActivity;
import cat.bcn.museus.activities.NFC_QR_LauncherActivity;
import cat.bcn.museus.constants.BMConstants;
import cat.bcn.museus.zxing.CaptureActivity;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

/**
 * A QR code scanned from the camera preview, and the link it opens.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanTest {

	private static final int WIDTH = 640;
	private static final int HEIGHT = 480;

	@Before
	public void setUp() throws Exception {
		Fixture.loaded();
	}

	/** An NV21 preview frame, white, with the text's QR code in its middle when there is one. */
	private static byte[] frame(String text) throws Exception {
		// NV21 holds 640*480 = 307200 luma bytes followed by half as many interleaved chroma
		// bytes, 460800 bytes in all.
		byte[] frame = new byte[WIDTH * HEIGHT * 3 / 2];
		Arrays.fill(frame, (byte) 255);
		// White luma, with 128 as neutral chroma, gives a plain white frame.
		Arrays.fill(frame, WIDTH * HEIGHT, frame.length, (byte) 128);
		if (text != null) {
			// The code is 300x300 pixels. Offsets 170 and 90 centre it, as (640-300)/2 = 170 and
			// (480-300)/2 = 90. Only the luma plane is written, because that is what the decoder
			// reads.
			BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
			for (int y = 0; y < 300; y++) {
				for (int x = 0; x < 300; x++) {
					frame[(y + 90) * WIDTH + x + 170] = (byte) (code.get(x, y) ? 0 : 255);
				}
			}
		}
		return frame;
	}

	private static Intent scan(ActivityController<CaptureActivity> capture, String text) throws Exception {
		// The field is read by its name, camera, so renaming it in CaptureActivity breaks these
		// tests.
		Camera camera = ReflectionHelpers.getField(capture.get(), "camera");
		shadowOf(camera).invokePreviewCallback(frame(text));
		return shadowOf(capture.get()).getNextStartedActivity();
	}

	@Test
	public void aScannedCodeGoesToTheLauncherWithItsTag() throws Exception {
		MuseoActivity museo = BrowseTest.museo(1);
		assertEquals(CaptureActivity.class.getName(), BrowseTest.click(museo, R.id.tabQR).getComponent().getClassName());

		ActivityController<CaptureActivity> capture = Robolectric.buildActivity(CaptureActivity.class).setup();
		Camera camera = ReflectionHelpers.getField(capture.get(), "camera");
		assertTrue(shadowOf(camera).isPreviewing());
		// A blank frame decodes nothing, so nothing is started and null comes back.
		assertNull(scan(capture, null));
		Intent found = scan(capture, "http://host.example/page?nfctag=tag1&lang=ca");
		assertEquals(NFC_QR_LauncherActivity.class.getName(), found.getComponent().getClassName());
		// The whole URL travels in URL_NFC_QR, and the value of its nfctag query parameter, tag1,
		// travels in ID_NFC_QR.
		assertEquals("http://host.example/page?nfctag=tag1&lang=ca", found.getStringExtra(BMConstants.URL_NFC_QR));
		assertEquals("tag1", found.getStringExtra(BMConstants.ID_NFC_QR));
		assertEquals(capture.get().getString(R.string.result_uri),
				((TextView) capture.get().findViewById(R.id.status_view)).getText().toString());
		assertTrue(capture.get().isFinishing());
		capture.pause();
		// Pausing the capture screen stops the camera preview.
		assertFalse(shadowOf(camera).isPreviewing());
	}

	@Test
	public void theLauncherOpensTheTagLinkOrTheUrlOrShowsTheError() throws Exception {
		// tag1 opens a link that does not appear in the scanned URL. An unknown tag falls back to
		// the scanned URL itself, a URL without a tag is opened as it is, and plain text opens
		// nothing and shows the URL error message.
		String[][] cases = { { "http://host.example/page?nfctag=tag1", "http://museu.example/sala1" },
				{ "http://host.example/page?nfctag=nope", "http://host.example/page?nfctag=nope" },
				{ "https://other.example/exposicio", "https://other.example/exposicio" }, { "Hola, museu", null } };
		for (String[] c : cases) {
			ActivityController<CaptureActivity> capture = Robolectric.buildActivity(CaptureActivity.class).setup();
			Intent scanned = scan(capture, c[0]);
			// The reset comes after the scan, so the dialog read later belongs to this launcher.
			ShadowAlertDialog.reset();
			NFC_QR_LauncherActivity launcher = Robolectric.buildActivity(NFC_QR_LauncherActivity.class, scanned).setup().get();
			settle();
			if (c[1] != null) {
				assertEquals(c[1], shadowOf(launcher).getNextStartedActivity().getDataString());
				assertTrue(launcher.isFinishing());
			} else {
				assertNull(shadowOf(launcher).getNextStartedActivity());
				AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
				assertEquals(launcher.getString(R.string.alert_update_url_error_mensaje), shadowOf(error).getMessage().toString());
			}
		}
	}
}
