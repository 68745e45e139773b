/*
 * Builds a known data set and an HTTP server for it, then drives the app's importer and background
 * tasks so that each test starts from the same state. serve() empties a temp folder and refills it
 * with the museums JSON from museos(), the order JSON from orden(), PNGs from png(), feeds from
 * rss() and a statuses list, while start() serves that folder. loaded() adds pauseTasks() and
 * importData(), so the database already holds the data and AsyncTasks wait on the shared tasks
 * executor until settle() or finishLoad() runs them. The fields data, server and tasks are static
 * and outlive single tests, so serve() must run before write(), and pauseTasks() must run before
 * settle() or finishLoad().
 */
package cat.bcn.museus;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;

import cat.bcn.museus.constants.BMConstants;
import cat.bcn.museus.dataupdater.UpdateControlerDataBase;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import stubs.StubServer;

/**
 * Test data and the stand-in server: a data folder the tests write, served on the proxy port the
 * build sets, with two categories, three museums and their photos, feeds and statuses.
 */
public final class Fixture {

	/**
	 * Every URL in the data starts with HOST, and each is matched by a file written under data at
	 * the path that follows HOST.
	 */
	public static final String HOST = "http://data-host.example";
	/**
	 * MUSEOS and ORDEN serve twice: as the paths written under data and as the paths importData()
	 * fetches after HOST.
	 */
	public static final String MUSEOS = "/v2/json/museos_v1_1.json";
	public static final String ORDEN = "/v2/json/museos_categ.json";
	/** Exhibition dates are in seconds: one running now, one over. */
	public static final long NOW = System.currentTimeMillis() / 1000;

	/**
	 * Created once per JVM as a temp directory, then emptied and refilled by every serve(); the
	 * server is built on this same File.
	 */
	public static File data;
	/**
	 * At most one server exists: start() does nothing while one is set, and stop() clears it so
	 * the next start() builds a new one.
	 */
	private static StubServer server;
	/**
	 * Null until pauseTasks() runs; settle() and finishLoad() read it without a check.
	 */
	public static PausedExecutorService tasks;

	/** A fresh data folder with the default data, served by a running stand-in. */
	public static File serve() throws Exception {
		// Only the first call creates a folder; later calls reuse its path so a running server
		// still points at it.
		if (data == null) {
			data = Files.createTempDirectory("stubdata").toFile();
		}
		// deleteTree() also removes the folder itself, which is why mkdirs() follows.
		deleteTree(data);
		data.mkdirs();
		start();
		write(MUSEOS, museos().toString());
		write(ORDEN, orden().toString());
		for (String name : new String[] { "carrusel1", "carrusel2", "cat1", "cat2", "list1", "list2", "list3",
				"detalle1", "foto1", "foto360", "expo1", "app1", "avatar1", "avatar2" }) {
			// Names ending in 360 get a 400 by 30 image and all others 40 by 30, so foto360 is
			// wide enough for the 360 viewer to tile.
			write("/img/" + name + ".png", png(name.endsWith("360") ? 400 : 40, 30));
		}
		// The two feeds use different date forms, one with a +0100 offset and one in GMT.
		write("/rss/general_ca.xml", rss("Notícia general", "http://news.example/general/1", "Tue, 10 Dec 2013 09:30:00 +0100"));
		write("/rss/museo1_ca.xml", rss("Notícia del museu", "http://news.example/museu/1", "Wed, 11 Dec 2013 10:00:00 GMT"));
		// Three statuses: one posted by the account, one retweet by the account whose original
		// belongs to other, and one posted by other.
		write("/statuses.json", "[{\"id\":1001,\"text\":\"Primer tuit\",\"user\":{\"screen_name\":\"example_account\","
				+ "\"profile_image_url\":\"" + HOST + "/img/avatar1.png\"}},"
				+ "{\"id\":1002,\"text\":\"RT un altre\",\"user\":{\"screen_name\":\"example_account\","
				+ "\"profile_image_url\":\"" + HOST + "/img/avatar1.png\"},\"retweeted_status\":{\"id\":900,\"text\":\"un altre\","
				+ "\"user\":{\"screen_name\":\"other\",\"profile_image_url\":\"" + HOST + "/img/avatar2.png\"}}},"
				+ "{\"id\":1003,\"text\":\"No és seu\",\"user\":{\"screen_name\":\"other\",\"profile_image_url\":\"" + HOST + "/img/avatar2.png\"}}]");
		return data;
	}

	/** The served data, loaded by an earlier run, with the app's tasks paused. */
	public static void loaded() throws Exception {
		serve();
		pauseTasks();
		importData();
	}

	public static void start() throws Exception {
		if (server == null) {
			// The port comes from the http.proxyPort system property, so the build has to set it
			// before any test calls start().
			server = new StubServer(Integer.getInteger("http.proxyPort"), data);
		}
	}

	public static void stop() {
		if (server != null) {
			server.stop();
			server = null;
		}
	}

	public static File write(String path, String text) throws Exception {
		// Encoded as UTF-8, so accented texts such as the Catalan titles reach disk as UTF-8
		// bytes.
		return write(path, text.getBytes("UTF-8"));
	}

	public static File write(String path, byte[] bytes) throws Exception {
		// Paths start with a slash and are joined under data, so "/img/cat1.png" becomes
		// data/img/cat1.png.
		File file = new File(data, path);
		// Creates folders such as img and rss on first use; an existing file is overwritten.
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		out.write(bytes);
		out.close();
		return file;
	}

	/** The language the app stores in its config, as the splash does on a first run. */
	public static void setLanguage(String idioma) {
		// commit() writes synchronously, so an activity built right after sees the language.
		RuntimeEnvironment.getApplication().getSharedPreferences("GENERAL_PREFERENCES", 1).edit()
				.putString("idioma", idioma).commit();
	}

	/** Loads the served data into the database through the importer, as an earlier run did. */
	public static void importData() {
		Context context = RuntimeEnvironment.getApplication();
		String files = context.getFilesDir().getPath();
		// Each file is fetched from HOST into the app's files folder by CheckAndUpdateDB and then
		// copied into the database from that same local path, the order file first and the museums
		// file second.
		UpdateControlerDataBase.cargarBD(context);
		UpdateControlerDataBase.CheckAndUpdateDB(HOST + ORDEN, files + BMConstants.ORDER_LOCAL_NAME);
		UpdateControlerDataBase.copyOrderToDataBase(context, files + BMConstants.ORDER_LOCAL_NAME);
		UpdateControlerDataBase.CheckAndUpdateDB(HOST + MUSEOS, files + BMConstants.JSON_LOCAL_NAME);
		UpdateControlerDataBase.copyJSONToDataBase(context, files + BMConstants.JSON_LOCAL_NAME);
		setLanguage("ca");
		// Clearing FIRST_LOAD together with the language makes activities see a configured earlier
		// run.
		context.getSharedPreferences("GENERAL_PREFERENCES", 0).edit().putBoolean(BMConstants.FIRST_LOAD, false).commit();
	}

	/** Runs the app's AsyncTasks on this thread, from now on, when settle() is called. */
	public static void pauseTasks() {
		// Each call installs a new executor, so tasks queued on an earlier one are no longer run
		// by settle().
		tasks = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(tasks);
	}

	/** Runs the queued tasks and the main looper until neither has work left. */
	public static void settle() {
		// Loops because results posted to the main looper can start new tasks; it stops once the
		// looper is idle and no task is queued.
		do {
			tasks.runAll();
			shadowOf(Looper.getMainLooper()).idle();
		} while (tasks.hasQueuedTasks());
	}

	/** Lets the splash's load run, waits for its two carousel photos, then for its screen. */
	public static void finishLoad() throws Exception {
		// A single pass starts the load, but the carousel photos are saved on the app's own
		// threads, so their files are awaited before settling.
		tasks.runAll();
		awaitFile("img_carrusel_1.jpg");
		awaitFile("img_carrusel_2.jpg");
		settle();
	}

	/** Waits for a file the app downloads in its own threads. */
	public static File awaitFile(String name) throws Exception {
		File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
		// Polls every 50 ms up to 200 times, about ten seconds, until the file has content; a
		// missing file reports length 0. When time runs out the file is returned anyway, possibly
		// empty or absent.
		for (int i = 0; i < 200 && file.length() == 0; i++) {
			Thread.sleep(50);
		}
		// One more pause gives the writer time beyond its first bytes.
		Thread.sleep(50);
		return file;
	}

	/**
	 * Builds the BCNMuseosICUB array as six one-key sections in this order: twitter channel,
	 * carousel, NFC, sharing with RSS, categories and museums; ImportTest relies on NFC being at
	 * index 2 and museums at index 5.
	 */
	public static JSONObject museos() throws Exception {
		JSONObject compartir = new JSONObject();
		// Only the Catalan feed has a URL; the Spanish and English ones are empty.
		JSONObject rss = new JSONObject().put("url_rss_ca", HOST + "/rss/general_ca.xml").put("url_rss_es", "")
				.put("url_rss_en", "");
		for (String red : new String[] { "FB", "TW", "EM" }) {
			// Each network gets Catalan and English texts, for example compartir_TW_ca = "TW text
			// ca".
			compartir.put("compartir_" + red + "_ca", red + " text ca").put("compartir_" + red + "_en", red + " text en");
		}
		JSONObject audioguia = new JSONObject().put("titulo", "Guia del museu").put("google_play_id", "com.example.guia")
				.put("google_play_image_url", HOST + "/img/app1.png");
		// Museum 1 carries every optional field, including a running exhibition with its own guide
		// and a finished one; museums 2 and 3 have only the basic fields.
		JSONObject museo1 = museo(1, "Museu d'Art", "Museo de Arte", "Art Museum", "list1")
				.put("imagen_detalle", HOST + "/img/detalle1.png").put("euromus_code", "http://tickets.example/1")
				.put("contacto_telefono", "933000000").put("contacto_email", "info@museu.example")
				.put("url_twitter", "http://twitter.com/museu").put("url_facebook", "http://facebook.com/museu")
				.put("url_web_ca", "www.museu.example").put("url_rss_museo_ca", HOST + "/rss/museo1_ca.xml")
				.put("audioguia", audioguia)
				.put("fotos", new JSONArray().put(new JSONObject().put("url", HOST + "/img/foto1.png")))
				.put("fotos360", new JSONArray().put(new JSONObject().put("url", HOST + "/img/foto360.png")))
				.put("links", new JSONArray().put(new JSONObject().put("name_ca", "Web de l'art").put("name_es", "Web del arte")
						.put("name_en", "Art web").put("name_fr", "").put("url_ca", "http://art.example/ca")
						.put("url_es", "http://art.example/es").put("url_en", "http://art.example/en").put("url_fr", "")))
				.put("exposiciones", new JSONArray()
						.put(expo(7, "Pintura", NOW - 86400, NOW + 86400).put("url_imagen", HOST + "/img/expo1.png")
								.put("audioguia", new JSONObject().put("titulo", "Guia de l'expo").put("google_play_id", "com.example.expo")
										.put("google_play_image_url", HOST + "/img/app1.png")))
						.put(expo(8, "Escultura", NOW - 3 * 86400, NOW - 86400)));
		// No museum names its categories here; which category holds which museum comes from
		// orden().
		return new JSONObject().put("BCNMuseosICUB", new JSONArray()
				.put(new JSONObject().put("canal_twitter", "example_account"))
				.put(new JSONObject().put("fotos_carrusel", new JSONArray()
						.put(new JSONObject().put("id_foto", 1).put("url_foto", HOST + "/img/carrusel1.png"))
						.put(new JSONObject().put("id_foto", 2).put("url_foto", HOST + "/img/carrusel2.png"))))
				.put(new JSONObject().put("NFC", new JSONArray()
						.put(new JSONObject().put("id_tag_NFC", "tag1").put("link_NFC", "http://museu.example/sala1"))))
				.put(new JSONObject().put("compartir", compartir).put("RSS", rss))
				.put(new JSONObject().put("categorias", new JSONArray()
						.put(new JSONObject().put("id_categoria", 1).put("name_ca", "Art").put("name_es", "Arte")
								.put("name_en", "Art EN").put("url_foto", HOST + "/img/cat1.png"))
						.put(new JSONObject().put("id_categoria", 2).put("name_ca", "Ciència").put("name_es", "Ciencia")
								.put("name_en", "Science").put("url_foto", HOST + "/img/cat2.png"))))
				.put(new JSONObject().put("museos", new JSONArray().put(museo1)
						.put(museo(2, "Museu Blau", "Museo Azul", "Blue Museum", "list2"))
						.put(museo(3, "Museu de la Ciència", "Museo de la Ciencia", "Science Museum", "list3")))));
	}

	private static JSONObject museo(int id, String ca, String es, String en, String image) throws Exception {
		// Latitude grows by a hundredth per id because id is divided by a double, so id 2 gives
		// 41.40; the price for id 1 is "1 euros".
		return new JSONObject().put("id_museo", id).put("latitud", 41.38 + id / 100.0).put("longitud", 2.17)
				.put("imagen_listado", HOST + "/img/" + image + ".png").put("name_ca", ca).put("name_es", es)
				.put("name_en", en).put("desc_lite_ca", "Breu de " + ca).put("desc_full_ca", "Llarga de " + ca)
				.put("horario_ca", "10-20h").put("direccion_ca", "Carrer " + id).put("precio_ca", id + " euros");
	}

	private static JSONObject expo(int id, String name, long inicio, long fin) throws Exception {
		// inicio and fin are in seconds, like NOW.
		return new JSONObject().put("id_exposicion", id).put("fecha_inicio", inicio).put("fecha_fin", fin)
				.put("name_ca", name).put("desc_ca", "Sobre " + name).put("fechas_ca", "Fins aviat");
	}

	public static JSONObject orden() throws Exception {
		// Category 1 lists museum 2 before museum 1 and category 2 holds only museum 3, so a
		// lookup of category 1 returns Museu d'Art at index 1.
		return new JSONObject().put("categorias", new JSONArray()
				.put(new JSONObject().put("id_categoria", 1).put("orden", new JSONArray()
						.put(new JSONObject().put("id_museo", 2)).put(new JSONObject().put("id_museo", 1))))
				.put(new JSONObject().put("id_categoria", 2).put("orden", new JSONArray()
						.put(new JSONObject().put("id_museo", 3)))));
	}

	public static String rss(String title, String link, String date) {
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><rss version=\"2.0\"><channel><title>Feed</title>"
				+ "<item><title>" + title + "</title><link>" + link + "</link><pubDate>" + date + "</pubDate></item>"
				+ "</channel></rss>";
	}

	public static byte[] png(int width, int height) {
		// Fills the bitmap with one opaque colour; PNG is lossless, so the quality argument does
		// not change the bytes.
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		new Canvas(bitmap).drawColor(0xFF295A77);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	private static void deleteTree(File file) {
		// listFiles() gives null for a plain file or a missing path, which ends the recursion;
		// children go first because a non-empty directory can't be deleted.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteTree(child);
			}
		}
		file.delete();
	}
}
