/*
 * Drives the app's loading and navigation through Robolectric activities against a local HTTP
 * server that each test prepares through Fixture. setUp serves and pauses background tasks before
 * every test, so each test chooses when the load finishes, with Fixture.finishLoad or settle.
 * launch reproduces the first-run restart and is reused by SettingsTest and Start. The tests cover
 * the first-open dialog, the carousel and its downloaded images, the error dialogs when the server
 * is down or returns broken JSON, the update prompt with its one-day postponement, and how the
 * home button and back close screens.
 */
package cat.bcn.museus;

import static cat.bcn.museus.Fixture.awaitFile;
import static cat.bcn.museus.Fixture.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import cat.bcn.museus.activities.AjustesActivity;
import cat.bcn.museus.activities.HomeActivity;
import cat.bcn.museus.activities.MuseoActivity;
import cat.bcn.museus.activities.PreHomeActivity;
import cat.bcn.museus.activities.SplashActivity;
import cat.bcn.museus.constants.BMConstants;
import cat.bcn.museus.dao.BMDAO;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The splash loads the data and shows the carousel, newer data is offered on
 * resume, home and back close screens.
 */
@RunWith(RobolectricTestRunner.class)
public class LoadTest {

	@Before
	public void setUp() throws Exception {
		// Tasks stay paused so a test can look at the screen before the load completes, as
		// brokenDataShowsServerErrorAndKeepsTheOldData does when it asserts that no dialog exists
		// before finishLoad.
		Fixture.serve();
		Fixture.pauseTasks();
	}

	/** Launches the splash as a first run does: it sets the language and starts itself again. */
	static SplashActivity launch() {
		// create() alone is enough for the splash to ask for its restart. If it started nothing,
		// the first controller is taken on through start, resume and visible. Otherwise the first
		// instance must already be finishing, and a fresh splash is built from the restart intent
		// with setup().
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
		// The first-open dialog is already showing after launch, before any data is loaded; the
		// load is finished only after its positive button is clicked and the main looper has run
		// the click.
		AlertDialog firstOpen = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(splash.getString(R.string.alert_first_open_titulo), shadowOf(firstOpen).getTitle().toString());
		firstOpen.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Fixture.finishLoad();
		// The progress text must be Carregant followed by digits and a percent sign, such as
		// Carregant 100%.
		assertTrue(((TextView) splash.findViewById(R.id.tvCargando)).getText().toString().matches("Carregant \\d+%"));

		ViewFlipper carousel = (ViewFlipper) splash.findViewById(R.id.viewFlipperCarrousell);
		assertEquals(View.VISIBLE, carousel.getVisibility());
		// Two children means two carousel photos. isFlipping shows that the carousel has started
		// cycling by itself.
		assertEquals(2, carousel.getChildCount());
		assertTrue(carousel.isFlipping());
		// Each listed image must end up as a non-empty file, including the gallery image with id
		// -1. The name is passed as the assertion message, so a failure names the missing file.
		for (String image : new String[] { "img_categoria_2.jpg", "img_museo_3.jpg", "img_museo_detalle_1.jpg",
				"img_museo_galeria_1.jpg", "img_museo_galeria_-1.jpg", "img_expo_7.jpg", "img_apps_icon_1007.jpg" }) {
			assertTrue(image, awaitFile(image).length() > 0);
		}
		carousel.performClick();
		// Tapping the carousel is the way on to PreHomeActivity.
		assertEquals(PreHomeActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void serverDownOnFirstRunShowsFirstConnectionError() throws Exception {
		// The server is stopped before launch, so the first download cannot connect. settle is
		// used instead of finishLoad because there is no data to wait for.
		Fixture.stop();
		SplashActivity splash = launch();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle();
		AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(splash.getString(R.string.error_primera_conexion_titulo), shadowOf(error).getTitle().toString());
		// The carousel stays INVISIBLE rather than GONE after the failure.
		assertEquals(View.INVISIBLE, splash.findViewById(R.id.viewFlipperCarrousell).getVisibility());
	}

	@Test
	public void brokenDataShowsServerErrorAndKeepsTheOldData() throws Exception {
		Fixture.importData();
		// The JSON array is cut off, and the file is dated an hour ahead so that it counts as
		// newer than the imported data.
		Fixture.write(Fixture.MUSEOS, "{\"BCNMuseosICUB\": [").setLastModified(System.currentTimeMillis() + 3600000);
		SplashActivity splash = launch();
		// No dialog exists yet because the paused tasks have not run the load.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		Fixture.finishLoad();
		AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(splash.getString(R.string.alert_update_server_error_titulo), shadowOf(error).getTitle().toString());
		// The two imported categories survive the failed update, and the carousel still holds its
		// two photos.
		assertEquals(2, BMDAO.getCategorias(splash, "ca", null).size());
		assertEquals(2, ((ViewFlipper) splash.findViewById(R.id.viewFlipperCarrousell)).getChildCount());
	}

	/** A newer museums file on the server prompts for the update on resume. */
	@Test
	public void newerServerDataPromptsUpdateThatCanBePostponedOrTaken() throws Exception {
		Fixture.importData();
		JSONObject museos = Fixture.museos();
		// Renames the first category of the fifth museum to Art nou, so the last assertion can
		// tell the new data from the old.
		museos.getJSONArray("BCNMuseosICUB").getJSONObject(4).getJSONArray("categorias").getJSONObject(0).put("name_ca", "Art nou");
		Fixture.write(Fixture.MUSEOS, museos.toString()).setLastModified(System.currentTimeMillis() + 3600000);
		// setup() runs create, start and resume, so the update check runs on this first resume.
		ActivityController<PreHomeActivity> controller = Robolectric.buildActivity(PreHomeActivity.class).setup();
		settle();
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(controller.get().getString(R.string.alert_update_titulo), shadowOf(prompt).getTitle().toString());

		prompt.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		settle();
		// The negative button stores SKIP_UPDATE about one day after the click. The check allows
		// 60000 ms, one minute, between that click and this reading.
		long skip = controller.get().getSharedPreferences("GENERAL_PREFERENCES", 0).getLong(BMConstants.SKIP_UPDATE, 0);
		assertTrue(Math.abs(skip - System.currentTimeMillis() - DateUtils.DAY_IN_MILLIS) < 60000);
		// Clearing the last dialog means that a null after the next resume proves no new prompt
		// was shown.
		ShadowAlertDialog.reset();
		controller.pause().resume();
		settle();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// Removing the key lifts the postponement, so the next resume prompts again.
		controller.get().getSharedPreferences("GENERAL_PREFERENCES", 0).edit().remove(BMConstants.SKIP_UPDATE).commit();
		controller.pause().resume();
		settle();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle();
		Intent toSplash = shadowOf(controller.get()).getNextStartedActivity();
		assertEquals(SplashActivity.class.getName(), toSplash.getComponent().getClassName());
		// The splash built from the prompt's intent downloads the new file; after finishLoad the
		// first category reads Art nou.
		Robolectric.buildActivity(SplashActivity.class, toSplash).setup();
		Fixture.finishLoad();
		assertEquals("Art nou", BMDAO.getCategorias(controller.get(), "ca", null).get(0).getNombre());
	}

	/** A screen closed while the check runs gets no update prompt, in either base class. */
	@Test
	public void closedScreenGetsNoUpdatePrompt() throws Exception {
		Fixture.importData();
		Fixture.write(Fixture.MUSEOS, Fixture.museos().toString()).setLastModified(System.currentTimeMillis() + 3600000);
		// The extra gives MuseoActivity the museum id 1.
		Intent intent = new Intent().putExtra("cat.barcelona.museos.id_museo", 1);
		// Both screens are closed right after setup, before settle lets the pending check finish,
		// so any prompt would land on a screen that is already finishing.
		for (Activity screen : new Activity[] { Robolectric.buildActivity(AjustesActivity.class).setup().get(),
				Robolectric.buildActivity(MuseoActivity.class, intent).setup().get() }) {
			screen.onBackPressed();
		}
		settle();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	/** Home closes the screens up to the categories; back slides out. */
	@Test
	public void homeClosesTheStackAndBackSlidesOut() throws Exception {
		Fixture.importData();
		PreHomeActivity preHome = Robolectric.buildActivity(PreHomeActivity.class).setup().get();
		settle();
		ListView categorias = (ListView) preHome.findViewById(R.id.preHomeListView);
		// Position 0 opens HomeActivity for the first category, and the same tap on the home list
		// opens the first museum.
		categorias.performItemClick(null, 0, 0);
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class, shadowOf(preHome).getNextStartedActivity()).setup().get();
		settle();
		((ListView) home.findViewById(R.id.homeListView)).performItemClick(null, 0, 0);
		MuseoActivity museo = Robolectric.buildActivity(MuseoActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
		settle();

		// cabHome finishes the museum and the home screen but leaves PreHomeActivity running.
		museo.findViewById(R.id.cabHome).performClick();
		settle();
		assertTrue(museo.isFinishing());
		assertTrue(home.isFinishing());
		assertFalse(preHome.isFinishing());

		AjustesActivity ajustes = Robolectric.buildActivity(AjustesActivity.class).setup().get();
		ajustes.onBackPressed();
		assertTrue(ajustes.isFinishing());
		// Back finishes the screen with slide_left_in as its enter animation.
		assertEquals(R.anim.slide_left_in, shadowOf(ajustes).getPendingTransitionEnterAnimationResourceId());
	}
}
