package cat.bcn.museus;

import static cat.bcn.museus.Fixture.awaitFile;
import static cat.bcn.museus.Fixture.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;

import cat.bcn.museus.activities.PreHomeActivity;
import cat.bcn.museus.activities.SplashActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Job 1: the splash loads the data from the server and shows the carousel.
 */
@RunWith(RobolectricTestRunner.class)
public class LoadTest {

	@Before
	public void setUp() throws Exception {
		Fixture.serve();
		Fixture.pauseTasks();
	}

	/** Launches the splash as a first run does: it sets the language and starts itself again. */
	static SplashActivity launch() {
		ActivityController<SplashActivity> first = Robolectric.buildActivity(SplashActivity.class).create();
		Intent restart = shadowOf(first.get()).getNextStartedActivity();
		if (restart == null) {
			return first.start().resume().visible().get();
		}
		assertTrue(first.get().isFinishing());
		return Robolectric.buildActivity(SplashActivity.class, restart).setup().get();
	}

	@Test
	public void firstRunLoadsDataAndShowsCarousel() throws Exception {
		SplashActivity splash = launch();
		AlertDialog firstOpen = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(splash.getString(R.string.alert_first_open_titulo), shadowOf(firstOpen).getTitle().toString());
		firstOpen.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Fixture.tasks.runAll();
		awaitFile("img_carrusel_1.jpg");
		awaitFile("img_carrusel_2.jpg");
		settle();
		assertTrue(((TextView) splash.findViewById(R.id.tvCargando)).getText().toString().matches("Carregant \\d+%"));

		ViewFlipper carousel = (ViewFlipper) splash.findViewById(R.id.viewFlipperCarrousell);
		assertEquals(View.VISIBLE, carousel.getVisibility());
		assertEquals(2, carousel.getChildCount());
		assertTrue(carousel.isFlipping());
		carousel.performClick();
		assertEquals(PreHomeActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
	}
}
