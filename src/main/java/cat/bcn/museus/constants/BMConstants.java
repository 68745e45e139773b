/*
 * Holds the shared preference keys, remote addresses, local file names and numeric settings used
 * across the app. Each local path prefix is appended to the files directory path and followed by
 * an item id and IMAGES_EXTENSION to name a cached image. JSON_LOCAL_NAME names the file whose
 * modification time UpdateChecker compares with the server's Last-Modified header.
 */
package cat.bcn.museus.constants;

public class BMConstants {

	//Constantes del proyecto
		
	public final static String LAST_UPDATE = "cat.barcelona.museos.last_update"; //para preferences
	public final static String LAST_ORDER_UPD = "cat.barcelona.museos.last_order_update"; //para preferences ultima actualizacion del arrays de orden

	//DEFINES JSON URLs
	public final static String URL_MUSEOS_JSON = "http://bcnmuseus.bcn.cat/v2/json/museos_v1_1.json";
	public final static String URL_ORDEN_JSON = "http://bcnmuseus.bcn.cat/v2/json/museos_categ.json";
	/**
	 * The leading slash is required because these names are appended directly to
	 * getFilesDir().getPath(), which ends without a separator.
	 */
	public final static String JSON_LOCAL_NAME = "/json_museos_2.json";
	public final static String ORDER_LOCAL_NAME = "/order_museos_2.json";
	
	//DEFINE PATH INTERNO MOVIL
	public final static String IMAGES_MUSEOS_LOCAL_PATH = "/img_museo_";
	public final static String IMAGES_MUSEOS_DETALLE_LOCAL_PATH = "/img_museo_detalle_";
	public final static String IMAGES_MUSEOS_GALERIA_LOCAL_PATH = "/img_museo_galeria_";
	/**
	 * Read by PreHomeCategoriasAdapter to build <filesDir>/img_categoria_<id>.jpg for each
	 * category row.
	 */
	public final static String IMAGES_CATEGORIA_LOCAL_PATH = "/img_categoria_";
	public final static String IMAGES_EXPOSICIONES_LOCAL_PATH = "/img_expo_";
	public final static String IMAGES_CARRUSEL_LOCAL_PATH = "/img_carrusel_";
	public final static String IMAGES_APPS_LOCAL_PATH = "/img_apps_icon_";
	
	/**
	 * Appended after the item id in every cached image name, both when UpdateControlerFiles writes
	 * a file and when adapters read it, so writers and readers agree on names.
	 */
	public final static String IMAGES_EXTENSION = ".jpg";
	
	// Preferencias
	public static final String SKIP_UPDATE = "cat.barcelona.museos.skip_update";
	public final static int UPDATE_SKIP_DAYS = 1;
	public static final String IDIOMA = "idioma";
	/**
	 * Display names are index-aligned with ID_IDIOMAS_ARRAY, so position 1 pairs Català with ca;
	 * reordering one array without the other mismatches them.
	 */
	public final static String[] IDIOMAS_ARRAY = {"Castellano","Català","English"};
	public final static String[] ID_IDIOMAS_ARRAY = {"es","ca","en"};
	/**
	 * Takes index 1 of ID_IDIOMAS_ARRAY, so the default language code is ca.
	 */
	public final static String DEFAULT_LANGUAGE = BMConstants.ID_IDIOMAS_ARRAY[1];
	
	
	public static final String CATEGORIA = "cat.barcelona.museos.categoria";
	public static final String ID_CATEGORIA= "cat.barcelona.museos.id_categoria";
	public static final String ID_MUSEO= "cat.barcelona.museos.id_museo";
	public static final String ID_NFC_QR= "cat.barcelona.museos.id_nfc_qr";
	public static final String URL_NFC_QR= "cat.barcelona.museos.url_nfc_qr";
	/**
	 * Includes the equals sign, so the tag value follows this fragment directly in a query string.
	 */
	public static final String NFC_URL_PARAM= "nfctag=";
	
	
	public static final String ID_FOTO= "cat.barcelona.museos.id_foto";
	public static final String URL_FOTO= "cat.barcelona.museos.url_foto";
	
	/**
	 * The application package id is appended directly after the trailing equals sign.
	 */
	public static final String GPLAY_LINK= "https://play.google.com/store/apps/details?id=";
	public static final String CULTURA_LINK= "http://barcelonacultura.bcn.cat/";
	
	
	/**
	 * The sharing configuration keys come in es, ca, en and fr variants for each channel, and the
	 * RSS address keys follow the same pattern.
	 */
	public static final String CONF_COMPARTIR_TW_ES = "compartir_TW_es";
	public static final String CONF_COMPARTIR_TW_CA = "compartir_TW_ca";
	public static final String CONF_COMPARTIR_TW_EN = "compartir_TW_en";
	public static final String CONF_COMPARTIR_TW_FR = "compartir_TW_fr";
	public static final String CONF_COMPARTIR_FB_ES = "compartir_FB_ca";
	public static final String CONF_COMPARTIR_FB_CA = "compartir_FB_ca";
	public static final String CONF_COMPARTIR_FB_EN = "compartir_FB_en";
	public static final String CONF_COMPARTIR_FB_FR = "compartir_FB_fr";
	public static final String CONF_COMPARTIR_EM_ES = "compartir_EM_es";
	public static final String CONF_COMPARTIR_EM_CA = "compartir_EM_ca";
	public static final String CONF_COMPARTIR_EM_EN = "compartir_EM_en";
	public static final String CONF_COMPARTIR_EM_FR = "compartir_EM_fr";
	public static final String CONF_URL_RSS_ES = "url_rss_es";
	public static final String CONF_URL_RSS_CA = "url_rss_ca";
	public static final String CONF_URL_RSS_EN = "url_rss_en";
	public static final String CONF_URL_RSS_FR = "url_rss_fr";
	public static final String CONF_CANAL_TWITTER = "canal_twitter";
	
	public static final String FIRST_LOAD = "cat.barcelona.museos.first_load";
	
	public static final String NUM_ENTRADA = "cat.barcelona.museos.num_entrada";
	
	/** AUMENTAR SIEMPRE QUE HAYA UN ALTER TABLE
	 */
	public final static int BD_VERSION = 15;
	public final static String BD_NAME = "barcelona_museos";

	
	//CONSTANTES TIEMPOS
	public static long TIME_COUNTER = 0;
	/**
	 * Five seconds in milliseconds: 1000 * 5 = 5000.
	 */
	public static final int INTERVALO_CARROUSELL = 1000*5;

}
