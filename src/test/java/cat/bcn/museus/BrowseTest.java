/*
 * Robolectric tests that drive the browsing screens against the data Fixture prepares before each
 * test, then read views, adapters and the intents the screens start. The helpers museo and click
 * start a screen or press a view and call Fixture.settle before the test reads the result. The
 * last test calls BMDAO directly: it checks which exhibitions fall in the current date window, and
 * that a connection held through AtlDataBaseManager stays open across the DAO's own use.
 */
package cat.bcn.museus;

import static cat.bcn.museus.Fixture.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cat.bcn.museus.activities.AjustesActivity;
import cat.bcn.museus.activities.EntradaDetalleActivity;
import cat.bcn.museus.activities.EntradasActivity;
import cat.bcn.museus.activities.HomeActivity;
import cat.bcn.museus.activities.InformacionActivity;
import cat.bcn.museus.activities.MuseoActivity;
import cat.bcn.museus.activities.PreHomeActivity;
import cat.bcn.museus.activities.RecomendarActivity;
import cat.bcn.museus.constants.BMConstants;
import cat.bcn.museus.dao.BMDAO;
import cat.bcn.museus.model.CategoriaItem;
import cat.bcn.museus.model.ExposicionItem;
import cat.bcn.museus.model.MuseoItem;
import cat.bcn.museus.zxing.CaptureActivity;

import es.qualavex.libraries.database.AtlDataBaseManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;

/**
 * Categories, a category's museums, a museum's information, exhibitions,
 * audio guides and links, and the ticket screens.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowseTest {

	@Before
	public void setUp() throws Exception {
		// Runs before each test, so every test starts from what Fixture.loaded prepares.
		Fixture.loaded();
	}

	static String next(Activity activity) {
		// getNextStartedActivity takes the oldest intent the shadow recorded, so each call sees a
		// different one, and gives null when none was started.
		return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
	}

	static MuseoActivity museo(int id) {
		// The museum id goes in under the extra key MuseoActivity reads, and setup runs the screen
		// through to resume.
		Intent intent = new Intent().putExtra("cat.barcelona.museos.id_museo", id);
		MuseoActivity museo = Robolectric.buildActivity(MuseoActivity.class, intent).setup().get();
		settle();
		return museo;
	}

	static Intent click(Activity activity, int id) {
		// Returns the intent the click started, or null when it started none, read after settle
		// has let the click's work run.
		activity.findViewById(id).performClick();
		settle();
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void categoriesWithIconsButtonsAndHiddenOptions() throws Exception {
		PreHomeActivity preHome = Robolectric.buildActivity(PreHomeActivity.class).setup().get();
		settle();
		ListView list = (ListView) preHome.findViewById(R.id.preHomeListView);
		// The names are the ones loaded for the current language; the Spanish check below expects
		// "Arte" for the same first row.
		assertEquals("Art", ((CategoriaItem) list.getAdapter().getItem(0)).getNombre());
		assertEquals("Ciència", ((CategoriaItem) list.getAdapter().getItem(1)).getNombre());
		View row = list.getAdapter().getView(0, null, list);
		// A BitmapDrawable shows that the category's icon was loaded into the row.
		assertTrue(((ImageView) row.findViewById(R.id.ivItemListMuseo)).getDrawable() instanceof BitmapDrawable);
		assertEquals(View.VISIBLE, preHome.findViewById(R.id.homeTwitter).getVisibility());
		// click takes the next started intent after each press, so each of the four checks sees
		// the intent of its own button.
		assertEquals(CaptureActivity.class.getName(), click(preHome, R.id.homeLectorQR).getComponent().getClassName());
		assertEquals(InformacionActivity.class.getName(), click(preHome, R.id.homeTwitter).getComponent().getClassName());
		assertEquals(RecomendarActivity.class.getName(), click(preHome, R.id.homeRecomendar).getComponent().getClassName());
		assertEquals(AjustesActivity.class.getName(), click(preHome, R.id.homeAjustes).getComponent().getClassName());

		JSONObject museos = Fixture.museos();
		// The museums file is rewritten without the "compartir" key of its fourth BCNMuseosICUB
		// entry, dated an hour ahead and imported again. The asserts below then expect the Twitter
		// and recommend buttons to be gone.
		museos.getJSONArray("BCNMuseosICUB").getJSONObject(3).remove("compartir");
		Fixture.write(Fixture.MUSEOS, museos.toString()).setLastModified(System.currentTimeMillis() + 3600000);
		Fixture.importData();
		// The language is switched before the new screen is built, so its first category reads
		// "Arte".
		Fixture.setLanguage("es");
		preHome = Robolectric.buildActivity(PreHomeActivity.class).setup().get();
		list = (ListView) preHome.findViewById(R.id.preHomeListView);
		assertEquals("Arte", ((CategoriaItem) list.getAdapter().getItem(0)).getNombre());
		assertEquals(View.GONE, preHome.findViewById(R.id.homeTwitter).getVisibility());
		assertEquals(View.GONE, preHome.findViewById(R.id.homeRecomendar).getVisibility());
	}

	@Test
	public void museumsInOrderFilteredByName() throws Exception {
		// Category id 1 and the name "Art" go in as extras, and the header shows the name exactly
		// as given.
		Intent intent = new Intent().putExtra("cat.barcelona.museos.id_categoria", 1).putExtra("cat.barcelona.museos.categoria", "Art");
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
		ListView list = (ListView) home.findViewById(R.id.homeListView);
		assertEquals("Art", ((TextView) home.findViewById(R.id.tvCategoria)).getText().toString());
		// The list is ordered by name, not by id: id 1, "Museu d'Art", comes second, as the click
		// at position 1 below confirms.
		assertEquals("Museu Blau", ((MuseoItem) list.getAdapter().getItem(0)).getNombre());
		assertEquals("Museu d'Art", ((MuseoItem) list.getAdapter().getItem(1)).getNombre());

		// A search typed while the images download still gets every museum's image. Robolectric's
		// decodeFile leaves an empty file where the rows looked, so those go first.
		for (int id = 1; id <= 2; id++) {
			new File(home.getFilesDir(), "img_museo_" + id + ".jpg").delete();
		}
		EditText buscador = (EditText) home.findViewById(R.id.et_Buscador);
		// "d'a" matches only "Museu d'Art", and that museum's image file must be written with
		// content again.
		buscador.setText("d'a");
		settle();
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("Museu d'Art", ((MuseoItem) list.getAdapter().getItem(0)).getNombre());
		assertTrue(new File(home.getFilesDir(), "img_museo_2.jpg").length() > 0);
		// A text that matches nothing leaves both museums listed rather than showing an empty
		// list.
		buscador.setText("zz");
		assertEquals(2, list.getAdapter().getCount());

		// Position 1 is "Museu d'Art", and its id 1 is what reaches MuseoActivity.
		list.performItemClick(null, 1, 0);
		Intent open = shadowOf(home).getNextStartedActivity();
		assertEquals(MuseoActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(1, open.getIntExtra("cat.barcelona.museos.id_museo", 0));

		// A museum with no name in the language is skipped by a search, not the ones after it.
		AtlDataBaseManager.getDatabase(home, BMConstants.BD_NAME).execSQL("DELETE FROM LITERALES WHERE ID_LITERAL = 20001 AND TIPO = 0");
		// Closing right after the get returns the shared count to where it was before the edit.
		AtlDataBaseManager.closeDatabase(BMConstants.BD_NAME);
		buscador.setText("d'a");
		assertEquals(1, list.getAdapter().getCount());
	}

	@Test
	public void museumInformationAndContactButtons() throws Exception {
		MuseoActivity museo = museo(1);
		// Every text comes from museum 1's literals in the loaded language, and the photo must be
		// a decoded bitmap.
		assertEquals("Museu d'Art", ((TextView) museo.findViewById(R.id.tvMuseoTitulo)).getText().toString());
		assertEquals("Breu de Museu d'Art", ((TextView) museo.findViewById(R.id.tvDescLite)).getText().toString());
		assertEquals("10-20h", ((TextView) museo.findViewById(R.id.tvHorario)).getText().toString());
		assertEquals("Carrer 1", ((TextView) museo.findViewById(R.id.tvDireccion)).getText().toString());
		assertEquals("1 euros", ((TextView) museo.findViewById(R.id.tvPrecios)).getText().toString());
		assertTrue(((ImageView) museo.findViewById(R.id.imageViewMuseo)).getDrawable() instanceof BitmapDrawable);

		Intent call = click(museo, R.id.tvTEL);
		// The phone button places the call directly with ACTION_CALL rather than opening the
		// dialer.
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:933000000", call.getDataString());
		// The mail button starts a chooser, so the mail intent is the one wrapped in EXTRA_INTENT.
		Intent mail = click(museo, R.id.tvEM).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("info@museu.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertEquals("http://twitter.com/museu", click(museo, R.id.tvTW).getDataString());
		assertEquals("http://facebook.com/museu", click(museo, R.id.tvFB).getDataString());
		assertEquals("http://www.museu.example", click(museo, R.id.tvWWW).getDataString());
		// Each social, web and ticket button passes its address as the data of the intent it
		// starts.
		assertEquals("http://tickets.example/1", click(museo, R.id.tvEntradas).getDataString());

		MuseoActivity senseContacte = museo(2);
		// Museum 2 has no contact data, so every contact button and the contact heading are
		// hidden.
		for (int id : new int[] { R.id.tvTEL, R.id.tvEM, R.id.tvTW, R.id.tvFB, R.id.tvWWW, R.id.tvEntradas, R.id.tvTituloContacto }) {
			assertEquals(View.GONE, senseContacte.findViewById(id).getVisibility());
		}

		// The photo task may end after another subtab has replaced the information view.
		Intent intent = new Intent().putExtra("cat.barcelona.museos.id_museo", 2);
		// The screen is built without settle, so its photo task is still pending when the
		// exhibitions subtab replaces the view; the list must still be shown after that task ends.
		MuseoActivity aviat = Robolectric.buildActivity(MuseoActivity.class, intent).setup().get();
		aviat.findViewById(R.id.subTabExposiciones).performClick();
		settle();
		assertTrue(aviat.findViewById(R.id.lvExposiciones).isShown());
	}

	@Test
	public void currentExhibitionsAndTheirAudioGuide() throws Exception {
		MuseoActivity museo = museo(1);
		museo.findViewById(R.id.subTabExposiciones).performClick();
		settle();
		ListView list = (ListView) museo.findViewById(R.id.lvExposiciones);
		// One row only: the last test shows that exhibition 8 counts only while its date window
		// covers the present.
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("Pintura", ((TextView) row.findViewById(R.id.tvExposicionTitulo)).getText().toString());
		assertTrue(((ImageView) row.findViewById(R.id.ivExposicion)).getDrawable() instanceof BitmapDrawable);

		list.performItemClick(null, 0, 0);
		settle();
		// Tapping the row opens its detail panel with description, dates and audio-guide app.
		assertEquals(View.VISIBLE, museo.findViewById(R.id.svDetalleExpo).getVisibility());
		assertEquals("Sobre Pintura", ((TextView) museo.findViewById(R.id.tvExpoDesc)).getText().toString());
		assertEquals("Fins aviat", ((TextView) museo.findViewById(R.id.tvExpoFechas)).getText().toString());
		assertEquals("Guia de l'expo", ((TextView) museo.findViewById(R.id.tvAppTitulo)).getText().toString());
		assertEquals(museo.getString(R.string.museo_downtab2_instalar), ((TextView) museo.findViewById(R.id.tvAppDesc)).getText().toString());
		// Tapping the audio guide opens a market: address for the app's package.
		assertEquals("market://details?id=com.example.expo", click(museo, R.id.rlAudioguiaApp).getDataString());

		// The arrow hides the detail panel again.
		museo.findViewById(R.id.ivFlechaOcultar).performClick();
		assertEquals(View.GONE, museo.findViewById(R.id.svDetalleExpo).getVisibility());

		// Its photo and icon may load after another subtab has replaced the view.
		list.performItemClick(null, 0, 0);
		// There is no settle between the row tap and the subtab switch, so the detail's loads are
		// still pending when the view changes.
		museo.findViewById(R.id.subTabGeneral).performClick();
		settle();
		assertTrue(museo.findViewById(R.id.tvDescLite).isShown());

		MuseoActivity sense = museo(2);
		sense.findViewById(R.id.subTabExposiciones).performClick();
		settle();
		// With no current exhibitions, museum 2 shows the no-data text.
		assertEquals(View.VISIBLE, sense.findViewById(R.id.tv_no_data).getVisibility());
	}

	@Test
	public void audioGuidesAndLinks() throws Exception {
		MuseoActivity museo = museo(1);
		museo.findViewById(R.id.subTabAudioguias).performClick();
		settle();
		ListView guias = (ListView) museo.findViewById(R.id.lvAudioguias);
		// Museum 1 has two audio guides, and tapping the first opens its market: page.
		assertEquals(2, guias.getAdapter().getCount());
		guias.performItemClick(null, 0, 0);
		assertEquals("market://details?id=com.example.guia", shadowOf(museo).getNextStartedActivity().getDataString());

		museo.findViewById(R.id.subTabEnlaces).performClick();
		settle();
		ListView enlaces = (ListView) museo.findViewById(R.id.lvEnlaces);
		View row = enlaces.getAdapter().getView(0, null, enlaces);
		// The link's title and address come in the loaded language, here the Catalan ones.
		assertEquals("Web de l'art", ((TextView) row.findViewById(R.id.tvTitulo)).getText().toString());
		enlaces.performItemClick(null, 0, 0);
		assertEquals("http://art.example/ca", shadowOf(museo).getNextStartedActivity().getDataString());

		MuseoActivity sense = museo(2);
		sense.findViewById(R.id.subTabEnlaces).performClick();
		settle();
		// Museum 2 has no links, which the no-data image shows.
		assertEquals(View.VISIBLE, sense.findViewById(R.id.iv_no_data).getVisibility());
	}

	@Test
	public void ticketScreensOpenAndGoHome() {
		EntradasActivity entradas = Robolectric.buildActivity(EntradasActivity.class).setup().get();
		assertTrue(entradas.findViewById(R.id.entradasListView) instanceof ListView);
		// The cabHome button finishes each ticket screen, and neither screen needs extras to
		// start.
		entradas.findViewById(R.id.cabHome).performClick();
		assertTrue(entradas.isFinishing());
		EntradaDetalleActivity detalle = Robolectric.buildActivity(EntradaDetalleActivity.class).setup().get();
		detalle.findViewById(R.id.cabHome).performClick();
		assertTrue(detalle.isFinishing());
	}

	@Test
	public void exhibitionDateWindowAndSharedDatabase() {
		Context context = RuntimeEnvironment.getApplication();
		// This handle is held through the whole test. Both it and null are passed to BMDAO, and
		// after each pass the held one must still be open.
		SQLiteDatabase held = AtlDataBaseManager.getDatabase(context, BMConstants.BD_NAME);
		// Each row is start, end and expected count for exhibition 8 against Fixture.NOW. A window
		// covering now gives 2; a window wholly in the future, wholly in the past, or ending
		// before it starts gives 1, only the other current exhibition.
		long[][] windows = { { 0, Fixture.NOW + 100, 2 }, { Fixture.NOW + 100, Fixture.NOW + 200, 1 }, { Fixture.NOW - 200, Fixture.NOW - 100, 1 },
				{ Fixture.NOW + 100, Fixture.NOW - 100, 1 } };
		for (long[] window : windows) {
			held.execSQL("UPDATE EXPOSICIONES SET FECHA_INICIO = ?, FECHA_FIN = ? WHERE ID_EXPOSICION = 8",
					new Object[] { window[0], window[1] });
			assertEquals(window[2], BMDAO.getExposiciones(context, 1, "ca", held).size());
			assertEquals(window[2], BMDAO.getExposiciones(context, 1, "ca", null).size());
			assertTrue(held.isOpen());
		}

		// Descriptions and dates go to their own exhibition when another lacks them.
		held.execSQL("UPDATE EXPOSICIONES SET FECHA_INICIO = 0, FECHA_FIN = ? WHERE ID_EXPOSICION = 8", new Object[] { Fixture.NOW + 100 });
		held.execSQL("DELETE FROM LITERALES WHERE ID_LITERAL IN (70002, 70003) AND TIPO = 1");
		List<ExposicionItem> exposiciones = BMDAO.getExposiciones(context, 1, "ca", held);
		assertEquals(2, exposiciones.size());
		for (ExposicionItem exposicion : exposiciones) {
			// Exhibition 8 keeps its description and dates while the other gets null for both, so
			// each exhibition must receive only its own literals.
			assertEquals(exposicion.getId() == 8 ? "Sobre Escultura" : null, exposicion.getDescripcion());
			assertEquals(exposicion.getId() == 8 ? "Fins aviat" : null, exposicion.getFechas());
		}
		// This close pairs with the test's own getDatabase. The connection closing here shows that
		// the DAO calls left the count where they found it.
		AtlDataBaseManager.closeDatabase(BMConstants.BD_NAME);
		assertFalse(held.isOpen());
	}
}
