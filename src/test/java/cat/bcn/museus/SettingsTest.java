/*
 * Tests the recommend screen's share intents and the settings screen: the shown language, version
 * and data date, its external links, the language switch and the update check. checkDialog clicks
 * the update row and returns the title of the dialog this produces, so one test can walk the
 * statuses by changing the server between calls: up to date, server stopped, a Last-Modified that
 * cannot be parsed, and newer data. updateCheckerStatuses calls UpdateChecker.CheckJSONUpdate
 * directly and maps the same cases, plus a postponement, to its STATUS constants.
 */
package cat.bcn.museus;

import static cat.bcn.museus.Fixture.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cat.bcn.museus.activities.AjustesActivity;
import cat.bcn.museus.activities.FacebookShareActivity;
import cat.bcn.museus.activities.PreHomeActivity;
import cat.bcn.museus.activities.RecomendarActivity;
import cat.bcn.museus.activities.SplashActivity;
import cat.bcn.museus.constants.BMConstants;
import cat.bcn.museus.dataupdater.UpdateChecker;
import cat.bcn.museus.model.CategoriaItem;

import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.net.InetSocketAddress;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Recommending the app, and the settings with their update check.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	@Before
	public void setUp() throws Exception {
		Fixture.loaded();
	}

	@Test
	public void recommendByMailFacebookAndTwitter() {
		RecomendarActivity recomendar = Robolectric.buildActivity(RecomendarActivity.class).setup().get();
		// The mail button starts a chooser whose EXTRA_INTENT holds the mail intent with the share
		// text and the app name as subject.
		Intent mail = BrowseTest.click(recomendar, R.id.recomendarMail).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("EM text ca", mail.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals(recomendar.getString(R.string.nombre_app), mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("https://twitter.com/intent/tweet?text=TW text ca", BrowseTest.click(recomendar, R.id.recomendarTW).getDataString());

		Intent facebook = BrowseTest.click(recomendar, R.id.recomendarFB);
		assertEquals(FacebookShareActivity.class.getName(), facebook.getComponent().getClassName());
		FacebookShareActivity share = Robolectric.buildActivity(FacebookShareActivity.class, facebook).setup().get();
		String url = shadowOf((WebView) share.findViewById(R.id.webView)).getLastLoadedUrl();
		// The share URL carries the encoded store link as u and the text as t, with spaces written
		// as %20.
		assertTrue(url, url.startsWith(FacebookShareActivity.SHARE_URL + "?u=https%3A%2F%2Fplay.google.com"));
		assertTrue(url, url.endsWith("&t=FB%20text%20ca"));
	}

	@Test
	public void settingsShowTheStateAndSwitchTheLanguage() throws Exception {
		// The served museums file is dated an hour ahead so the launch downloads it. Settings then
		// shows that file's modification date in dd/MM/yyyy.
		new File(Fixture.data, Fixture.MUSEOS).setLastModified(System.currentTimeMillis() + 3600000);
		LoadTest.launch();
		Fixture.finishLoad();
		AjustesActivity ajustes = Robolectric.buildActivity(AjustesActivity.class).setup().get();
		settle();
		assertEquals("Català", ((TextView) ajustes.findViewById(R.id.ajustesIdiomaSeleccionado)).getText().toString());
		assertEquals("1.0", ((TextView) ajustes.findViewById(R.id.ajustesVersionValor)).getText().toString());
		// A fixed locale keeps the digits and slashes independent of the default locale.
		String served = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH).format(new Date(new File(Fixture.data, Fixture.MUSEOS).lastModified()));
		assertEquals(served, ((TextView) ajustes.findViewById(R.id.ajustesUpdateValor)).getText().toString());
		assertEquals("https://play.google.com/store/apps/details?id=cat.bcn.museus",
				BrowseTest.click(ajustes, R.id.ajustesPuntuarAplicacion).getDataString());
		assertEquals("http://barcelonacultura.bcn.cat/", BrowseTest.click(ajustes, R.id.ajustesVisitaCultura).getDataString());

		ajustes.findViewById(R.id.ajustesIdioma).performClick();
		settle();
		ListView idiomas = ShadowAlertDialog.getLatestAlertDialog().getListView();
		// The first entry is Castellano, as the later assertions show. Picking it finishes the
		// settings screen and restarts at PreHomeActivity with Spanish texts.
		idiomas.performItemClick(idiomas.getChildAt(0), 0, 0);
		settle();
		assertTrue(ajustes.isFinishing());
		PreHomeActivity preHome = Robolectric.buildActivity(PreHomeActivity.class, shadowOf(ajustes).getNextStartedActivity()).setup().get();
		settle();
		assertEquals("Arte", ((CategoriaItem) ((ListView) preHome.findViewById(R.id.preHomeListView)).getAdapter().getItem(0)).getNombre());
		assertEquals("Ajustes", ((Button) preHome.findViewById(R.id.homeAjustes)).getText().toString());
		ajustes = Robolectric.buildActivity(AjustesActivity.class).setup().get();
		assertEquals("Castellano", ((TextView) ajustes.findViewById(R.id.ajustesIdiomaSeleccionado)).getText().toString());
		// With Spanish chosen, the culture link gains an es path.
		assertEquals("http://barcelonacultura.bcn.cat/es", BrowseTest.click(ajustes, R.id.ajustesVisitaCultura).getDataString());
	}

	/** A server in the stand-in's place whose Last-Modified can't be read. */
	private static HttpServer badDateServer() throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.getInteger("http.proxyPort")), 0);
		server.createContext("/", exchange -> {
			// Every path answers 200 with no body (length -1) and a Last-Modified value that
			// cannot be parsed.
			exchange.getResponseHeaders().set("Last-Modified", "yesterday");
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		server.start();
		return server;
	}

	private static String checkDialog(AjustesActivity ajustes) {
		// The reset comes before the click, so the title read belongs to this click.
		ShadowAlertDialog.reset();
		ajustes.findViewById(R.id.ajustesUpdate).performClick();
		settle();
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString();
	}

	@Test
	public void checkForUpdatesShowsADialogForEachStatus() throws Exception {
		AjustesActivity ajustes = Robolectric.buildActivity(AjustesActivity.class).setup().get();
		settle();
		assertEquals(ajustes.getString(R.string.alert_update_titulo_ok), checkDialog(ajustes));
		Fixture.stop();
		assertEquals(ajustes.getString(R.string.alert_update_titulo_no_conetion), checkDialog(ajustes));
		HttpServer badDate = badDateServer();
		try {
			assertEquals(ajustes.getString(R.string.alert_update_titulo_error), checkDialog(ajustes));
		} finally {
			badDate.stop(0);
		}
		// The server is restarted and the museums file is rewritten an hour ahead, so the check
		// finds newer data.
		Fixture.start();
		Fixture.write(Fixture.MUSEOS, Fixture.museos().toString()).setLastModified(System.currentTimeMillis() + 3600000);
		assertEquals(ajustes.getString(R.string.alert_update_titulo), checkDialog(ajustes));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle();
		assertEquals(SplashActivity.class.getName(), shadowOf(ajustes).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void updateCheckerStatuses() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		File local = new File(context.getFilesDir(), BMConstants.JSON_LOCAL_NAME);
		File served = new File(Fixture.data, Fixture.MUSEOS);
		// A served file an hour older than the local copy is up to date, and one an hour newer
		// needs an update.
		served.setLastModified(local.lastModified() - 3600000);
		assertEquals(UpdateChecker.STATUS_OK_UP_TO_DATE, UpdateChecker.CheckJSONUpdate(context));
		served.setLastModified(local.lastModified() + 3600000);
		assertEquals(UpdateChecker.STATUS_NEED_UPDATE, UpdateChecker.CheckJSONUpdate(context));
		// A SKIP_UPDATE a minute ahead postpones the update. One a minute in the past no longer
		// does, so the status that follows comes from the server alone.
		context.getSharedPreferences("GENERAL_PREFERENCES", 0).edit()
				.putLong(BMConstants.SKIP_UPDATE, System.currentTimeMillis() + 60000).commit();
		assertEquals(UpdateChecker.STATUS_SKIP_UPDATE, UpdateChecker.CheckJSONUpdate(context));
		context.getSharedPreferences("GENERAL_PREFERENCES", 0).edit()
				.putLong(BMConstants.SKIP_UPDATE, System.currentTimeMillis() - 60000).commit();
		served.delete();
		// A deleted served file gives the same status as a stopped server.
		assertEquals(UpdateChecker.STATUS_CONNECTION_FAILS, UpdateChecker.CheckJSONUpdate(context));

		Fixture.stop();
		assertEquals(UpdateChecker.STATUS_CONNECTION_FAILS, UpdateChecker.CheckJSONUpdate(context));
		HttpServer badDate = badDateServer();
		try {
			// A Last-Modified that cannot be read gives STATUS_UNEXPECTED_JSON_HEADER rather than
			// a connection failure.
			assertEquals(UpdateChecker.STATUS_UNEXPECTED_JSON_HEADER, UpdateChecker.CheckJSONUpdate(context));
		} finally {
			badDate.stop(0);
		}
	}
}
