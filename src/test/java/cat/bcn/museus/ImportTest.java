/*
 * Checks the rules of the museums and order imports through BMDAO queries, starting from the
 * default data that Fixture.serve() and importData() load. importLocal() overwrites the local
 * museums file that importData() used and reruns copyJSONToDataBase on it, returning that call's
 * success flag. No AsyncTask runs here, so tasks are never paused.
 */
package cat.bcn.museus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import cat.bcn.museus.constants.BMConstants;
import cat.bcn.museus.dao.BMDAO;
import cat.bcn.museus.dataupdater.UpdateControlerDataBase;
import cat.bcn.museus.model.MuseoItem;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The rules the import of the museums file rests on.
 */
@RunWith(RobolectricTestRunner.class)
public class ImportTest {

	private Context context;
	private String local;

	@Before
	public void setUp() throws Exception {
		Fixture.serve();
		Fixture.importData();
		context = RuntimeEnvironment.getApplication();
		// The same path importData() downloaded to, so importLocal() replaces that file.
		local = context.getFilesDir().getPath() + BMConstants.JSON_LOCAL_NAME;
	}

	private boolean importLocal(String json) throws Exception {
		FileOutputStream out = new FileOutputStream(local);
		out.write(json.getBytes("UTF-8"));
		out.close();
		return UpdateControlerDataBase.copyJSONToDataBase(context, local);
	}

	@Test
	public void textsWithQuotesAndLiteralsPerLanguage() {
		// Index 1 because orden() places museum 2 ahead of museum 1 in category 1.
		assertEquals("Museu d'Art", BMDAO.getMuseosByCategoria(context, 1, "ca", null, null).get(1).getNombre());
		assertEquals("Web de l'art", BMDAO.getEnlaces(context, 1, "ca").get(0).getNombre());
		assertEquals("Arte", BMDAO.getCategorias(context, "es", null).get(0).getNombre());
		// Index 1 is category 2 in this list, read in English.
		assertEquals("Science", BMDAO.getCategorias(context, "en", null).get(1).getNombre());
		assertEquals("http://art.example/es", BMDAO.getEnlaces(context, 1, "es").get(0).getUrl());
		MuseoItem museo = BMDAO.getMuseosByCategoria(context, 1, "ca", null, null).get(1);
		assertEquals("Llarga de Museu d'Art", museo.getDesc_full());
		assertEquals("1 euros", museo.getPrecio());
	}

	@Test
	public void aMissingSectionEmptiesItsTable() throws Exception {
		assertEquals(1, BMDAO.getNFC_QR(context).size());
		JSONObject museos = Fixture.museos();
		JSONArray sections = museos.getJSONArray("BCNMuseosICUB");
		// Replaces the NFC section at index 2 with an empty object and keeps every other section.
		sections.put(2, new JSONObject());
		assertTrue(importLocal(museos.toString()));
		assertEquals(0, BMDAO.getNFC_QR(context).size());
		assertEquals(3, BMDAO.getAllMuseos(context, "ca").size());
	}

	@Test
	public void aBrokenFileKeepsTheOldDataAndIsDropped() throws Exception {
		JSONObject museos = Fixture.museos();
		// Index 5 is the museums section; dropping one museum's latitude is enough to fail the
		// whole import.
		museos.getJSONArray("BCNMuseosICUB").getJSONObject(5).getJSONArray("museos").getJSONObject(0).remove("latitud");
		assertFalse(importLocal(museos.toString()));
		// A failed import deletes the local file.
		assertFalse(new File(local).exists());
		assertFalse(importLocal("not json"));
		// Both counts match the default data, showing neither failed import touched the tables.
		assertEquals(3, BMDAO.getAllMuseos(context, "ca").size());
		assertEquals(2, BMDAO.getFotosCarrusel(context).size());
	}

	@Test
	public void theOrderFileSetsTheMuseumsOfEachCategory() throws Exception {
		String order = context.getFilesDir().getPath() + BMConstants.ORDER_LOCAL_NAME;
		FileOutputStream out = new FileOutputStream(order);
		// The new order has category 1 with museums 1 and 3 and leaves out category 2, which then
		// returns no museums at all.
		out.write("{\"categorias\":[{\"id_categoria\":1,\"orden\":[{\"id_museo\":1},{\"id_museo\":3}]}]}".getBytes("UTF-8"));
		out.close();
		assertTrue(UpdateControlerDataBase.copyOrderToDataBase(context, order));
		assertEquals(1, BMDAO.getMuseosByCategoria(context, 1, "ca", null, null).get(0).getId());
		assertEquals(3, BMDAO.getMuseosByCategoria(context, 1, "ca", null, null).get(1).getId());
		assertEquals(0, BMDAO.getMuseosByCategoria(context, 2, "ca", null, null).size());
	}
}
