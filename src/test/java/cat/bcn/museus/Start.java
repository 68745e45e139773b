/*
 * Walks through the app's first start against a StubServer serving stubs/data, printing what a
 * user would see rather than asserting. It follows the same path as LoadTest: the first-open
 * dialog is accepted, the main looper is idled and the load is finished, then the progress text
 * and the carousel size are printed. A carousel tap's intent builds PreHomeActivity, whose
 * category names are listed. The server is stopped in finally, so a failed step does not leave the
 * port bound.
 */
package cat.bcn.museus;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import cat.bcn.museus.activities.PreHomeActivity;
import cat.bcn.museus.activities.SplashActivity;
import cat.bcn.museus.model.CategoriaItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

import stubs.StubServer;

/**
 * The README's start: Robolectric plays the device, the stand-in serves stubs/data, and a user
 * opens the app, accepts the first-open dialog, waits for the load and taps the carousel.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void run() throws Exception {
		// The server takes the port from the http.proxyPort property and serves the files under
		// stubs/data.
		StubServer server = new StubServer(Integer.getInteger("http.proxyPort"), new File("stubs/data"));
		try {
			// Tasks are paused so the load completes only at finishLoad, after the dialog has been
			// accepted.
			Fixture.pauseTasks();
			SplashActivity splash = LoadTest.launch();
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			System.out.println("Splash: " + shadowOf(dialog).getTitle() + " - " + shadowOf(dialog).getMessage());
			dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			Fixture.finishLoad();
			System.out.println("Splash: " + ((TextView) splash.findViewById(R.id.tvCargando)).getText());
			ViewFlipper carousel = (ViewFlipper) splash.findViewById(R.id.viewFlipperCarrousell);
			System.out.println("Splash: carousel of " + carousel.getChildCount() + " photos");

			carousel.performClick();
			PreHomeActivity preHome = Robolectric
					.buildActivity(PreHomeActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
			Fixture.settle();
			ListView categorias = (ListView) preHome.findViewById(R.id.preHomeListView);
			// Each row's adapter item is a CategoriaItem, and its name in the current language is
			// printed.
			for (int i = 0; i < categorias.getAdapter().getCount(); i++) {
				System.out.println("Categories: " + ((CategoriaItem) categorias.getAdapter().getItem(i)).getNombre());
			}
		} finally {
			server.stop();
		}
	}
}
