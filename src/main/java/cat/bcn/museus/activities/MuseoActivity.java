/*
 * Shows one museum's detail screen, with top tabs for information, gallery and map, a scanner
 * button, and, under information, five subtabs: general, exhibitions, audioguides, links and news.
 * A single ViewFlipper shows the current content: showView and showSubView inflate the new layout,
 * add it, flip to it and remove the old child at index 0. configSubView, configGaleria or
 * configMapa then fill the new child through vfMuseo.findViewById, so each must run after the
 * switch. Lists come synchronously from BMDAO. LoadDataTask refreshes images and the news feed in
 * the background, and its onPostExecute redraws the visible views on the UI thread.
 */
package cat.bcn.museus.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import cat.bcn.museus.R;
import cat.bcn.museus.adapters.AudioguiasAdapter;
import cat.bcn.museus.adapters.ExposicionesAdapter;
import cat.bcn.museus.adapters.GaleriaAdapter;
import cat.bcn.museus.adapters.LinksAdapter;
import cat.bcn.museus.adapters.RssAdapter;
import cat.bcn.museus.constants.BMConfig;
import cat.bcn.museus.constants.BMConstants;
import cat.bcn.museus.dao.BMDAO;
import cat.bcn.museus.dataupdater.UpdateControlerFiles;
import cat.bcn.museus.model.AudioguiaItem;
import cat.bcn.museus.model.ExposicionItem;
import cat.bcn.museus.model.FotoItem;
import cat.bcn.museus.model.LinkItem;
import cat.bcn.museus.model.MuseoItem;
import cat.bcn.museus.util.BMFragmentActivity;
import cat.bcn.museus.zxing.CaptureActivity;

import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import es.qualavex.libraries.rss.RssItem;
import es.qualavex.libraries.utils.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * Implements View.OnClickListener so one onClick handles tab, subtab and contact-row clicks,
 * dispatching on the view id.
 */
public class MuseoActivity extends BMFragmentActivity implements View.OnClickListener {

	/**
	 * Top-tab index into tabViews, tabLayout and tabOn. Indices 1 and 4 have no named constant and
	 * are used as literals in onCreate.
	 */
	private static final int	TAB_INFORMACION				= 0;
	/**
	 * Subtab indices into subtabViews and subtabLayout. Their numeric order matters: showSubView
	 * compares them to choose the slide direction.
	 */
	private static final int	SUBTAB_GENERAL				= 0;

	private static final int	TAB_GALERIA					= 2;

	private static final int	TAB_MAPA					= 3;

	private static final int	SUBTAB_EXPOSICIONES			= 1;
	private static final int	SUBTAB_AUDIOGUIAS			= 2;
	private static final int	SUBTAB_ENLACES				= 3;
	private static final int	SUBTAB_RSS					= 4;

	// Definició de recursos layout exteriors als tabs
	private final int[]			tabLayout					= new int[] { 0,
																R.layout.view_museo_tabgaleria,
																R.layout.view_museo_tabgaleria,
																R.layout.view_museo_tabmapa };
	// Definició de recursos layout interiors als subtabs
	private final int[]			subtabLayout				= new int[] {
																R.layout.view_museo_subtabgeneral,
																R.layout.view_museo_subtabexposiciones,
																R.layout.view_museo_subtabaudioguias,
																R.layout.view_museo_subtabenlaces,
																R.layout.view_museo_subtabrss };

	// Index de tab i subtab a partir del qual definim adreça dins l'array de
	// recursos layout
	private int					tabIndex;
	/**
	 * Kept while another top tab is showing, so returning to the information tab reloads the last
	 * subtab the user had open.
	 */
	private int					subtabIndex;

	/**
	 * The museum whose id came in the intent. onCreate removes it from museos, so museos then
	 * holds only the other museums.
	 */
	private MuseoItem			museo;
	/**
	 * Both arrays are indexed by the TAB_ and SUBTAB_ constants. deseleccionaTabs and
	 * deseleccionaSubtabs clear every entry before onClick marks the clicked one.
	 */
	private View[]				tabViews, subtabViews;
	/**
	 * One indicator per top tab that has content. showView fills every indicator up to and
	 * including the chosen tab.
	 */
	private ImageView[]			tabOn;					// Triangles invertits
	private Animation			animSubTabIn;
	private Animation			animSubTabOut;
	/**
	 * The subtab bar. showView shows it only for the information tab and slides it away for the
	 * others.
	 */
	private LinearLayout		cabeceraInferior;
	private LayoutInflater		li;
	private ViewFlipper			vfMuseo;
	private GoogleMap			mapa;
	/**
	 * Used by configMapa to draw the inactive markers, and by the info-window click handler to
	 * find the museum to open.
	 */
	private List<MuseoItem>		museos;
	private List<ExposicionItem>	exposiciones;
	private List<LinkItem>		links;
	private List<AudioguiaItem>	audioguias;
	private ExposicionesAdapter	adapterExposiciones;
	private GaleriaAdapter		adapterGaleria;
	private AudioguiasAdapter	adapterAudioguias;
	private ArrayList<FotoItem>	galeria;
	/**
	 * Read from the intent extra, defaulting to 0 when the extra is missing. It is also used
	 * directly for the gallery queries.
	 */
	private int					idMuseo;
	/**
	 * Map layout inflated on the first visit to the map tab and reused afterwards instead of being
	 * inflated again.
	 */
	private View				mapView;
	private ImageView			ivFlechaOcultarExpo;
	private ScrollView			svDetalleExpo;
	/**
	 * Language value passed to every BMDAO query for museums, exhibitions, audioguides and links.
	 */
	private String				idioma;

	/**
	 * The list object given to RssAdapter. Only LoadDataTask.onPostExecute refills it, in place,
	 * on the UI thread, so the adapter always sees the same list.
	 */
	private ArrayList<RssItem>	rssItems		= new ArrayList<RssItem>();
	private RssAdapter			adapterRss;
	/**
	 * Exhibition last tapped in the exhibitions list. It is read by configExposicion,
	 * refreshExpoDetalleFoto and the FOTO_EXPO_DETALLE task.
	 */
	private ExposicionItem		expo;

	/**
	 * Set by configExposicion and read later by the app row's click listener, so a click uses the
	 * values from the most recently opened exhibition.
	 */
	private Intent				LaunchIntent;
	private boolean				isInstalled;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_museo);

		registerReceiver(false, true);

		li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		findViewById(R.id.cabHome).setOnClickListener(this);

		vfMuseo = (ViewFlipper) findViewById(R.id.vfMuseo);

		cabeceraInferior = (LinearLayout) findViewById(R.id.cabeceraInferior);

		TextView tvMuseoTitulo = (TextView) findViewById(R.id.tvMuseoTitulo);

		int i;
		// Array amb els identificadors dels botons situtats a la capçalera
		// superior
		tabViews = new View[5];
		// There are five buttons, but tabLayout and tabOn have four entries. Index 4 only starts
		// the scanner activity in onClick and never reaches showView. onClick has no case for
		// index 1, so a click there only marks it selected.
		tabViews[TAB_INFORMACION] = findViewById(R.id.tabInformacion);
		tabViews[1] = findViewById(R.id.tabEntradas);
		tabViews[TAB_GALERIA] = findViewById(R.id.tabGaleria);
		tabViews[TAB_MAPA] = findViewById(R.id.tabMapa);
		tabViews[4] = findViewById(R.id.tabQR);
		for (i = 0; i < tabViews.length; i++) {
			tabViews[i].setOnClickListener(this);
		}
		subtabViews = new View[5];
		subtabViews[SUBTAB_GENERAL] = findViewById(R.id.subTabGeneral);
		subtabViews[SUBTAB_EXPOSICIONES] = findViewById(R.id.subTabExposiciones);
		subtabViews[SUBTAB_AUDIOGUIAS] = findViewById(R.id.subTabAudioguias);
		subtabViews[SUBTAB_ENLACES] = findViewById(R.id.subTabEnlaces);
		subtabViews[SUBTAB_RSS] = findViewById(R.id.subTabRSS);
		for (i = 0; i < subtabViews.length; i++) {
			subtabViews[i].setOnClickListener(this);
		}
		// Array que conté els triangles invertits
		tabOn = new ImageView[4];
		tabOn[0] = (ImageView) findViewById(R.id.tab1on);
		tabOn[1] = (ImageView) findViewById(R.id.tab2on);
		tabOn[2] = (ImageView) findViewById(R.id.tab3on);
		tabOn[3] = (ImageView) findViewById(R.id.tab4on);
		// Loaded once and reused by showView whenever the subtab bar slides in or out.
		animSubTabIn = AnimationUtils.loadAnimation(getBaseContext(), R.anim.slide_up_in);
		animSubTabOut = AnimationUtils.loadAnimation(getBaseContext(), R.anim.slide_up_out);

		// Vista inicial: subtab General
		View vista = li.inflate(R.layout.view_museo_subtabgeneral, null);
		// Gives the flipper its initial child, so the first showNext/removeViewAt(0) pair in
		// showView or showSubView has a view to replace. Between switches the flipper holds one
		// child.
		vfMuseo.addView(vista);

		// Carregar sempre al tab 0 (informacion)
		tabIndex = TAB_INFORMACION;
		// Carregar sempre al subtab 0 (general)
		subtabIndex = SUBTAB_GENERAL;
		// The initial selection matches tabIndex and subtabIndex, which both start at index 0.
		tabViews[tabIndex].setSelected(true);
		subtabViews[subtabIndex].setSelected(true);

		idioma = atlActivityUtil.getStringConfigValue(BMConstants.IDIOMA, 1);
		
		idMuseo = getIntent().getIntExtra(BMConstants.ID_MUSEO, 0);
		museos = BMDAO.getAllMuseos(getBaseContext(),idioma);

		// Picks the museum with the matching id and takes it out of museos, so the map can draw it
		// with the active marker and the rest as inactive.
		for (i = 0; i < museos.size(); i++) {
			if (museos.get(i).getId() == idMuseo) {
				museo = museos.get(i);
				museos.remove(i);
			}
		}

		tvMuseoTitulo.setText(museo.getNombre());

		// Carreguem la configuració del subview
		configSubView();

		// Tracking
		Tracker mTracker;
		GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
		mTracker = analytics.getTracker(getResources().getString(R.string.ga_trackingId));
		// Sends two screen views on opening: a generic one, then one named after the museum. The
		// "&cd" value set before each send names that screen view.
		mTracker.set("&cd", "Museum - Open View");
		mTracker.send(MapBuilder
				.createAppView()
				.build());


		mTracker.set("&cd", "Museum - Show " + museo.getNombre());
		mTracker.send(MapBuilder
				.createAppView()
				.build());

	}

	/**
	 * Mètode que substitueix la vista que mostra el ViewFlipper i la reemplaça
	 * amb la nova especificada com a paràmetre
	 * 
	 * @param indexNewView
	 *            index del nou tab a substituir
	 */
	private void showView(int indexNewView) {
		// Does nothing when the tab is already showing, so repeated clicks neither re-inflate nor
		// re-animate.
		if (tabIndex != indexNewView) {
			// tabLayout[0] is 0 and is never inflated. The information tab replaces it just below
			// with the layout of the remembered subtab.
			int layout = tabLayout[indexNewView];
			// Al tab Informació carreguem el layout del subtab actual
			if (indexNewView == TAB_INFORMACION) {
				layout = subtabLayout[subtabIndex];
				cabeceraInferior.startAnimation(animSubTabIn);
				cabeceraInferior.setVisibility(View.VISIBLE);
			}
			else if (cabeceraInferior.getVisibility() == View.VISIBLE) {
				cabeceraInferior.startAnimation(animSubTabOut);
				cabeceraInferior.setVisibility(View.GONE);
			}
			View vista;
			// The map tab reuses mapView. It can be added again because removeViewAt(0) detached
			// it from the flipper when the user left the map.
			if (indexNewView == TAB_MAPA) {
				if (mapView != null) {
					vista = mapView;
				}
				else {
					vista = li.inflate(layout, null);
					mapView = vista;
				}
			}
			else {
				vista = li.inflate(layout, null);
			}

			// Pintar els triangles del poligon de dalt
			for (int i = 0; i < tabOn.length; i++) {
				if (i <= indexNewView) {
					tabOn[i].setBackgroundResource(R.color.tab_on);
				}
				else {
					tabOn[i].setBackgroundResource(R.color.transparent);
				}
			}
			// The old view sits at index 0 and the new one at index 1. showNext displays index 1,
			// and removing index 0 leaves the new view as the only child.
			vfMuseo.addView(vista);
			Animation in = AnimationUtils.loadAnimation(getBaseContext(), R.anim.fade_in);
			Animation out = AnimationUtils.loadAnimation(getBaseContext(), R.anim.fade_out);
			vfMuseo.setInAnimation(in);
			vfMuseo.setOutAnimation(out);
			vfMuseo.showNext();
			vfMuseo.removeViewAt(0);

			// tabIndex must change before configSubView, and deseleccionaTabs must clear the
			// buttons before onClick re-selects the clicked one at its end. The reverse order
			// would leave no tab selected.
			tabIndex = indexNewView;
			deseleccionaTabs();

			// The information layout was just inflated, so the current subtab's content has to be
			// filled again.
			if (tabIndex == TAB_INFORMACION) {
				configSubView();
			}
		}
	}

	/**
	 * Mètode que substitueix la vista que mostra el ViewFlipper i la reemplaça
	 * amb la nova especificada com a paràmetre
	 * 
	 * @param indexNewSubView
	 *            index del nou subtab a substituir
	 */
	private void showSubView(int indexNewSubView) {
		// Does nothing if the subtab is already shown. It does not check tabIndex, but the subtab
		// buttons sit in the bar that only the information tab shows.
		if (subtabIndex != indexNewSubView) {
			int layout = subtabLayout[indexNewSubView];

			View vista = li.inflate(layout, null);
			vfMuseo.addView(vista);
			// Moving to a higher index slides the new view in from the right. For example, general
			// (0) to news (4) uses slide_rigth_in with slide_left_out, and news back to general
			// uses the mirrored pair.
			if (subtabIndex < indexNewSubView) {
				Animation in = AnimationUtils.loadAnimation(getBaseContext(), R.anim.slide_rigth_in);
				Animation out = AnimationUtils.loadAnimation(getBaseContext(), R.anim.slide_left_out);
				vfMuseo.setInAnimation(in);
				vfMuseo.setOutAnimation(out);
			}
			else {
				Animation in = AnimationUtils.loadAnimation(getBaseContext(), R.anim.slide_left_in);
				Animation out = AnimationUtils.loadAnimation(getBaseContext(), R.anim.slide_rigth_out);
				vfMuseo.setInAnimation(in);
				vfMuseo.setOutAnimation(out);
			}
			vfMuseo.showNext();
			vfMuseo.removeViewAt(0);

			// subtabIndex is updated before configSubView because that method switches on it to
			// fill the new layout.
			subtabIndex = indexNewSubView;
			deseleccionaSubtabs();
			configSubView();
		}
	}

	@Override
	public void onClick(View v) {
		// The tracker is fetched on every click. Each case that sends a screen view sets its name
		// first.
		Tracker mTracker;
		GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
		mTracker = analytics.getTracker(getResources().getString(R.string.ga_trackingId));

		switch (v.getId()) {
		case R.id.tabInformacion:
			showView(TAB_INFORMACION);
			break;
		case R.id.tabGaleria:
			// Mostrem la galeria
			mTracker.set("&cd", "Museum - Show Gallery");
			mTracker.send(MapBuilder
					.createAppView()
					.build());


			showView(TAB_GALERIA);

			// Configurem galeria per tal d'inicialitzar adaptadors i preparar
			// per quan es muntin els fragments de cada contingut
			configGaleria();
			break;
		case R.id.tabMapa:
			// Mostrem el mapa
			mTracker.set("&cd", "Museum - Show Map");
			mTracker.send(MapBuilder
					.createAppView()
					.build());

			showView(TAB_MAPA);
			// Inflem el fragment i associem el mapFragment
			configMapa();
			break;
		case R.id.tabQR:
			// Botó QR
			Intent intent = new Intent(this, CaptureActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_rigth_in,
					R.anim.slide_left_out);
			break;
		case R.id.subTabGeneral:
			mTracker.set("&cd", "Museum - Show General Info");
			mTracker.send(MapBuilder
					.createAppView()
					.build());

			showSubView(SUBTAB_GENERAL);
			break;
		case R.id.subTabExposiciones:
			mTracker.set("&cd", "Museum - Show expositions");
			mTracker.send(MapBuilder
					.createAppView()
					.build());

			showSubView(SUBTAB_EXPOSICIONES);
			break;
		case R.id.subTabAudioguias:
			mTracker.set("&cd", "Museum - Show Apps");
			mTracker.send(MapBuilder
					.createAppView()
					.build());

			showSubView(SUBTAB_AUDIOGUIAS);
			break;
		case R.id.subTabEnlaces:
			mTracker.set("&cd", "Museum - Show Links");
			mTracker.send(MapBuilder
					.createAppView()
					.build());

			showSubView(SUBTAB_ENLACES);
			break;
		case R.id.subTabRSS:
			mTracker.set("&cd", "Museum - Show News");
			mTracker.send(MapBuilder
					.createAppView()
					.build());

			showSubView(SUBTAB_RSS);
			break;
		case R.id.cabHome:
			goHome();
			break;
		// The contact rows below only get this listener from configMuseo when the museum's value
		// for that row is non-blank.
		case R.id.tvEntradas:
			mTracker.set("&cd", "Museum - Action - Buy tickets");
			mTracker.send(MapBuilder
					.createAppView()
					.build());


			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setData(Uri.parse(museo.getUrlEntradas()));
			startActivity(i);
			break;
		case R.id.tvTEL:
			mTracker.set("&cd", "Museum - Action - Contact by Phone");
			mTracker.send(MapBuilder
					.createAppView()
					.build());


			// ACTION_CALL dials the number directly rather than opening the dialer.
			i = new Intent(Intent.ACTION_CALL);
			i.setData(Uri.parse("tel:" + museo.getTelefono()));
			startActivity(i);
			break;
		case R.id.tvEM:
			mTracker.set("&cd", "Museum - Action - Contact by Email");
			mTracker.send(MapBuilder
					.createAppView()
					.build());


			// Only the recipient is filled. The message/rfc822 type limits the chooser to apps
			// that handle email.
			i = new Intent(Intent.ACTION_SEND);
			i.putExtra(Intent.EXTRA_EMAIL, new String[] { museo.getEmail() });
			i.setType("message/rfc822");
			startActivity(Intent.createChooser(i, getString(R.string.recomendar_chooser)));
			break;
		case R.id.tvTW:
			mTracker.set("&cd", "Museum - Action - Go Museum Twitter");
			mTracker.send(MapBuilder
					.createAppView()
					.build());


			String url = museo.getUrlTwitter();
			i = new Intent(Intent.ACTION_VIEW);
			i.setData(Uri.parse(url));
			// If starting the view intent throws, the same intent is retried through a chooser
			// with an empty title.
			try {
				startActivity(i);
			}
			catch (Exception e) {
				startActivity(Intent.createChooser(i, ""));
			}
			break;
		case R.id.tvFB:
			mTracker.set("&cd", "Museum - Action - Go Museum Facebook");
			mTracker.send(MapBuilder
					.createAppView()
					.build());


			i = new Intent(Intent.ACTION_VIEW);
			i.setData(Uri.parse(museo.getUrlFacebook()));
			startActivity(i);
			break;
		case R.id.tvWWW:
			mTracker.set("&cd", "Museum - Action - Go Museum Web");
			mTracker.send(MapBuilder
					.createAppView()
					.build());


			i = new Intent(Intent.ACTION_VIEW);
			url = museo.getWeb();
			// Afegim l'esquema si la web no en porta
			if (!url.startsWith("http://") && !url.startsWith("https://")) {
				url = "http://" + url;
			}
			i.setData(Uri.parse(url));
			try {
				startActivity(i);
			}
			catch (Exception e) {
				startActivity(Intent.createChooser(i, ""));
			}
			break;
		default:
			break;
		}
		// Runs for every click. For tab buttons it comes after showView has cleared all
		// selections, so only the clicked button ends up selected.
		v.setSelected(true);

	}

	/**
	 * Mètode que deseleccionar tota l'array de botons superiors
	 */
	private void deseleccionaTabs() {
		// Clears all five top buttons, including the scanner button.
		for (int i = 0; i < tabViews.length; i++) {
			tabViews[i].setSelected(false);
		}
	}

	/**
	 * Mètode que deseleccionar tota l'array de botons inferiors
	 */
	private void deseleccionaSubtabs() {
		// Clears all five subtab buttons before onClick selects the clicked one.
		for (int i = 0; i < subtabViews.length; i++) {
			subtabViews[i].setSelected(false);
		}
	}

	/*
	 * Mètode que comprova si el tab s'ha de configurar d'alguna manera quan hi
	 * entrem
	 */
	private void configSubView() {
		// Fills the subtab layout that was just inflated. Each config method finds its views
		// inside vfMuseo, so the matching layout must already be its child.
		switch (subtabIndex) {
		case SUBTAB_GENERAL:
			configMuseo();
			break;
		case SUBTAB_EXPOSICIONES:
			configExposiciones();
			break;
		case SUBTAB_AUDIOGUIAS:
			configAudioguias();
			break;
		case SUBTAB_ENLACES:
			configEnlaces();
			break;
		case SUBTAB_RSS:
			configRSS();
			break;
		default:
			break;
		}
	}

	/*
	 * Mètode que configura la subvista del Museo
	 */
	private void configMuseo() {

		// Poso la imagen del museo
		ImageView imagenMuseo = (ImageView) vfMuseo.findViewById(R.id.imageViewMuseo);
		// The image view is only made visible here. The picture itself is set by refreshMuseoFoto,
		// from the cached file or a placeholder.
		String img_museo = museo.getUrl();
		if (img_museo != null && !img_museo.trim().equals("")) {
			imagenMuseo.setVisibility(View.VISIBLE);
		}

		// Poso descripción
		String descLite = museo.getDesc_lite();
		// Each block below is shown only when its value is non-blank after trimming, so an
		// all-space value counts as missing.
		if (descLite != null && !descLite.trim().equals("")) {
			((TextView) vfMuseo.findViewById(R.id.tvDescLite)).setText(descLite);
			vfMuseo.findViewById(R.id.tvDescLite).setVisibility(View.VISIBLE);
			vfMuseo.findViewById(R.id.tvTituloDescLite)
					.setVisibility(View.VISIBLE);
		}
		String descFull = museo.getDesc_full();
		if (descFull != null && !descFull.trim().equals("")) {
			((TextView) vfMuseo.findViewById(R.id.tvDescFull)).setText(descFull);
			vfMuseo.findViewById(R.id.tvDescFull).setVisibility(View.VISIBLE);
			vfMuseo.findViewById(R.id.tvTituloDescFull).setVisibility(View.VISIBLE);
		}

		String horario = museo.getHorario();
		if (horario != null && !horario.trim().equals("")) {
			((TextView) vfMuseo.findViewById(R.id.tvHorario)).setText(horario);
			vfMuseo.findViewById(R.id.tvHorario).setVisibility(View.VISIBLE);
			vfMuseo.findViewById(R.id.tvTituloHorario)
					.setVisibility(View.VISIBLE);
		}

		String direccion = museo.getDireccion();
		if (direccion != null && !direccion.trim().equals("")) {
			((TextView) vfMuseo.findViewById(R.id.tvDireccion)).setText(museo.getDireccion());
			vfMuseo.findViewById(R.id.tvDireccion).setVisibility(View.VISIBLE);
			vfMuseo.findViewById(R.id.tvTituloDireccion)
					.setVisibility(View.VISIBLE);
		}

		String urlEntradas = museo.getUrlEntradas();
		if (urlEntradas != null && !urlEntradas.trim().equals("")) {
			// The tickets row gets this activity as listener, so a tap reaches the tvEntradas case
			// in onClick, which opens urlEntradas.
			vfMuseo.findViewById(R.id.tvEntradas).setVisibility(View.VISIBLE);
			vfMuseo.findViewById(R.id.tvEntradas).setOnClickListener(this);
			vfMuseo.findViewById(R.id.tvTituloEntradas)
					.setVisibility(View.VISIBLE);
		}

		// Price and tickets share the tvTituloEntradas heading, so either value is enough to show
		// it.
		String precio = museo.getPrecio();
		if (precio != null && !precio.trim().equals("")) {
			((TextView) vfMuseo.findViewById(R.id.tvPrecios)).setText(precio);
			vfMuseo.findViewById(R.id.tvPrecios).setVisibility(View.VISIBLE);
			vfMuseo.findViewById(R.id.tvPrecios).setOnClickListener(this);
			vfMuseo.findViewById(R.id.tvTituloEntradas)
					.setVisibility(View.VISIBLE);
		}
		// Each contact row shows the shared contact heading, which appears when at least one
		// contact value exists.
		String urlTwitter = museo.getUrlTwitter();
		if (urlTwitter != null && !urlTwitter.trim().equals("")) {
			vfMuseo.findViewById(R.id.tvTW).setVisibility(View.VISIBLE);
			vfMuseo.findViewById(R.id.tvTW).setOnClickListener(this);
			vfMuseo.findViewById(R.id.tvTituloContacto)
					.setVisibility(View.VISIBLE);
		}
		String urlFacebook = museo.getUrlFacebook();
		if (urlFacebook != null && !urlFacebook.trim().equals("")) {
			vfMuseo.findViewById(R.id.tvFB).setVisibility(View.VISIBLE);
			vfMuseo.findViewById(R.id.tvFB).setOnClickListener(this);
			vfMuseo.findViewById(R.id.tvTituloContacto)
					.setVisibility(View.VISIBLE);
		}

		String mail = museo.getEmail();
		if (mail != null && !mail.trim().equals("")) {
			vfMuseo.findViewById(R.id.tvEM).setVisibility(View.VISIBLE);
			vfMuseo.findViewById(R.id.tvEM).setOnClickListener(this);
			vfMuseo.findViewById(R.id.tvTituloContacto)
					.setVisibility(View.VISIBLE);
		}

		String telefono = museo.getTelefono();
		if (telefono != null && !telefono.trim().equals("")) {
			vfMuseo.findViewById(R.id.tvTEL).setVisibility(View.VISIBLE);
			vfMuseo.findViewById(R.id.tvTEL).setOnClickListener(this);
			vfMuseo.findViewById(R.id.tvTituloContacto)
					.setVisibility(View.VISIBLE);
		}

		String web = museo.getWeb();
		if (web != null && !web.trim().equals("")) {
			vfMuseo.findViewById(R.id.tvWWW).setVisibility(View.VISIBLE);
			vfMuseo.findViewById(R.id.tvWWW).setOnClickListener(this);
			vfMuseo.findViewById(R.id.tvTituloContacto)
					.setVisibility(View.VISIBLE);
		}

		// Comprovar i Refrescar foto del museo; la descarreguem a un altre
		// thread i quan acabem la tornem a refrescar
		refreshMuseoFoto();
		// refreshMuseoFoto first shows whatever file is cached, or a placeholder. The task then
		// updates the file in the background and calls refreshMuseoFoto again from onPostExecute.
		new LoadDataTask().execute(LoadDataTask.FOTO_MUSEO);
	}

	/*
	 * Mètode que s'encarrega de refrescar foto del Museo, si no la trobem
	 * localment, agafarem una imatge predeterminada
	 */
	private void refreshMuseoFoto() {
		// The path is the files dir, the museum-detail directory, the museum id and the image
		// extension. It is the same directory the FOTO_MUSEO task writes to.
		String localPath = getFilesDir().getPath() + BMConstants.IMAGES_MUSEOS_DETALLE_LOCAL_PATH + museo.getId() + BMConstants.IMAGES_EXTENSION;

		ImageView imagenMuseo = (ImageView) vfMuseo.findViewById(R.id.imageViewMuseo);
		BitmapFactory.Options opts = BMConfig.getBitmapOptions(getBaseContext(), false);
		// decodeFile gives null when the file is missing or can't be decoded, which leads to the
		// placeholder branch.
		Bitmap bitmap = BitmapFactory.decodeFile(localPath, opts);
		if (bitmap != null) {
			Drawable drawable = new BitmapDrawable(getResources(), bitmap);
			// The image view is null-checked because the task may finish after another subtab has
			// replaced the general layout, and then the lookup finds nothing.
			if (drawable != null && imagenMuseo != null) {
				imagenMuseo.setImageDrawable(drawable);
			}
		}
		else if (imagenMuseo != null) {
			imagenMuseo.setImageResource(R.drawable.no_cache_img_white_ls);
		}
	}

	private void configExposiciones() {

		exposiciones = BMDAO.getExposiciones(getBaseContext(), museo.getId(),idioma,null);

		// An empty list shows the no-data image and text. Otherwise both are hidden.
		if (exposiciones.size() == 0) {
			vfMuseo.findViewById(R.id.iv_no_data).setVisibility(View.VISIBLE);
			vfMuseo.findViewById(R.id.tv_no_data).setVisibility(View.VISIBLE);
		}
		else {
			vfMuseo.findViewById(R.id.iv_no_data).setVisibility(View.GONE);
			vfMuseo.findViewById(R.id.tv_no_data).setVisibility(View.GONE);
		}

		ListView lvExposiciones = (ListView) vfMuseo.findViewById(R.id.lvExposiciones);
		adapterExposiciones = new ExposicionesAdapter(getBaseContext(), R.layout.item_exposiciones, exposiciones);
		lvExposiciones.setAdapter(adapterExposiciones);
		// A tap records the exhibition and opens its detail panel inside the same layout, without
		// a new screen.
		lvExposiciones.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				expo = exposiciones.get(position);
				configExposicion();
			}
		});

		// Comprovar i Refrescar fotos de exposicions
		new LoadDataTask().execute(LoadDataTask.FOTO_EXPOSICION);
	}

	private void configExposicion() {

		// The detail panel and the app row are part of the exhibitions layout, so this only works
		// while that subtab is showing.
		svDetalleExpo = (ScrollView) vfMuseo.findViewById(R.id.svDetalleExpo);
		ImageView iconExpo = (ImageView) vfMuseo.findViewById(R.id.ivApp);

		((TextView) vfMuseo.findViewById(R.id.tvExpoName)).setText(expo.getNombre());
		((TextView) vfMuseo.findViewById(R.id.tvExpoDesc)).setText(expo.getDescripcion());
		((TextView) vfMuseo.findViewById(R.id.tvExpoFechas)).setText(expo.getFechas());
		// Loads the audioguides for this museum and exhibition. The field is overwritten, and
		// refreshExpoAppIcon later reads its first entry.
		audioguias = BMDAO.getAudioguias(getBaseContext(), museo.getId(),expo.getId(),idioma,null);

		// Only the first audioguide is offered, and only when its store id is non-blank.
		if (audioguias.size() > 0 && !audioguias.get(0).getId_google_play().trim().equals("")) {
			final String launchP = audioguias.get(0).getId_google_play();
			((TextView) vfMuseo.findViewById(R.id.tvAppTitulo)).setText(audioguias.get(0).getNombre());

			try {
				// getApplicationInfo throws when the package is not installed. That jumps to the
				// catch before the icon and the "open" text are set, leaving isInstalled false.
				LaunchIntent = getPackageManager().getLaunchIntentForPackage(launchP);
				isInstalled = true;
				Drawable icon = getPackageManager().getApplicationInfo(launchP, 0).loadIcon(getPackageManager());
				iconExpo.setImageDrawable(icon);
				((TextView) vfMuseo.findViewById(R.id.tvAppDesc)).setText(getString(R.string.museo_downtab2_abrir));
				((TextView) vfMuseo.findViewById(R.id.tvAppDesc)).setTextAppearance(getBaseContext(), R.style.FuenteDetalleMuseoTitulo);
			}
			catch (Exception e) {
				isInstalled = false;
				((TextView) vfMuseo.findViewById(R.id.tvAppDesc)).setText(getString(R.string.museo_downtab2_instalar));
				((TextView) vfMuseo.findViewById(R.id.tvAppDesc)).setTextAppearance(getBaseContext(), R.style.FuenteListaExposicionDesc);

				// Comprovar i Refrescar fotos de audioguies
				new LoadDataTask().execute(LoadDataTask.ICONS_APPS);

			}

			vfMuseo.findViewById(R.id.rlAudioguiaApp).setVisibility(View.VISIBLE);

			// The listener reads isInstalled and LaunchIntent when clicked, not when attached.
			// launchP is captured as a final local for the store URI.
			vfMuseo.findViewById(R.id.rlAudioguiaApp).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (isInstalled) {
						startActivity(LaunchIntent);
					}
					else {
						try {
							Intent intent = new Intent(Intent.ACTION_VIEW);
							// The market URI opens the store page for the package. If no app can
							// handle it, a toast is shown and the error is logged.
							intent.setData(Uri.parse("market://details?id=" + launchP));
							startActivity(intent);
						}
						catch (Exception ex2) {
							Toast.makeText(getBaseContext(), "Error lanzando Market", Toast.LENGTH_LONG).show();
							Log.e("Error", ex2.getMessage());
						}
					}
				}
			});
		}
		else {
			vfMuseo.findViewById(R.id.rlAudioguiaApp).setVisibility(View.GONE);
		}

		// Animacion
		Animation animationFromBotton = AnimationUtils.loadAnimation(this, R.anim.slide_up_in);
		final Animation animationToBotton = AnimationUtils.loadAnimation(this, R.anim.slide_up_out);
		Animation animationFromRight = AnimationUtils.loadAnimation(this, R.anim.slide_rigth_in);
		final Animation animationToRight = AnimationUtils.loadAnimation(this, R.anim.slide_rigth_out);

		// The panel slides up from the bottom and the hide arrow slides in from the right. Tapping
		// the arrow hides both with the opposite animations.
		svDetalleExpo.setVisibility(View.VISIBLE);
		svDetalleExpo.startAnimation(animationFromBotton);

		ivFlechaOcultarExpo = (ImageView) vfMuseo.findViewById(R.id.ivFlechaOcultar);
		ivFlechaOcultarExpo.setVisibility(View.VISIBLE);
		ivFlechaOcultarExpo.startAnimation(animationFromRight);
		ivFlechaOcultarExpo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				svDetalleExpo.setVisibility(View.GONE);
				svDetalleExpo.startAnimation(animationToBotton);
				ivFlechaOcultarExpo.setVisibility(View.GONE);
				ivFlechaOcultarExpo.startAnimation(animationToRight);
			}
		});

		// Comprovar i Refrescar foto de detalle exposicions
		new LoadDataTask().execute(LoadDataTask.FOTO_EXPO_DETALLE);

	}

	private void refreshExpoDetalleFoto() {

		// Uses the same directory as the exhibition thumbnails, keyed by the exhibition id.
		// FOTO_EXPO_DETALLE writes expo.getUrl into it.
		String localPath = getFilesDir().getPath() + BMConstants.IMAGES_EXPOSICIONES_LOCAL_PATH + expo.getId() + BMConstants.IMAGES_EXTENSION;

		BitmapFactory.Options opts = BMConfig.getBitmapOptions(getBaseContext(), false);
		Bitmap bitmap = BitmapFactory.decodeFile(localPath, opts);

		ImageView imagenExpo = (ImageView) vfMuseo.findViewById(R.id.imageViewExpo);

		if (bitmap != null) {
			Drawable drawable = new BitmapDrawable(getResources(), bitmap);
			if (drawable != null && imagenExpo != null) {
				// Filtering smooths the bitmap when it is scaled to fit the view.
				drawable.setFilterBitmap(true);
				drawable.setLevel(1000);
				imagenExpo.setImageDrawable(drawable);
			}
		}
		else if (imagenExpo != null) {
			imagenExpo.setImageResource(R.drawable.no_cache_img_white_ls);
		}
	}

	private void refreshExpoAppIcon() {

		// Uses audioguias.get(0), the entry that configExposicion put in the app row.
		final String localPathExpoIcon = getFilesDir().getPath() + BMConstants.IMAGES_APPS_LOCAL_PATH + audioguias.get(0).getId() + BMConstants.IMAGES_EXTENSION;

		ImageView iconExpo = (ImageView) vfMuseo.findViewById(R.id.ivApp);
		BitmapFactory.Options opts = BMConfig.getBitmapOptions(getBaseContext(), true);
		Bitmap bitmapExpoIcon = BitmapFactory.decodeFile(localPathExpoIcon, opts);
		if (bitmapExpoIcon != null) {
			Drawable drawableExpoIcon = new BitmapDrawable(getResources(), bitmapExpoIcon);
			if (drawableExpoIcon != null && iconExpo != null) {
				iconExpo.setImageDrawable(drawableExpoIcon);
			}
		}
		else if (iconExpo != null) {
			// Falls back to a different placeholder from the large photos when the icon file is
			// missing.
			iconExpo.setImageResource(R.drawable.no_cache_img_white);
		}
	}

	private void configAudioguias() {

		// This overload has no exhibition id and loads every audioguide for the museum.
		audioguias = BMDAO.getAudioguias(getBaseContext(), museo.getId(),idioma,null);

		if (audioguias.size() == 0) {
			vfMuseo.findViewById(R.id.iv_no_data).setVisibility(View.VISIBLE);
			vfMuseo.findViewById(R.id.tv_no_data).setVisibility(View.VISIBLE);
		}
		else {
			vfMuseo.findViewById(R.id.iv_no_data).setVisibility(View.GONE);
			vfMuseo.findViewById(R.id.tv_no_data).setVisibility(View.GONE);
		}

		// Comprovar i Refrescar fotos de audioguies
		new LoadDataTask().execute(LoadDataTask.ICONS_AUDIOGUIA);

		ListView lvExposiciones = (ListView) vfMuseo.findViewById(R.id.lvAudioguias);
		adapterAudioguias = new AudioguiasAdapter(getBaseContext(), R.layout.item_audioguias, audioguias);
		lvExposiciones.setAdapter(adapterAudioguias);
		lvExposiciones.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Any exception while looking up or starting the installed app falls through to
				// the store page for the same package id.
				String launchP = audioguias.get(position).getId_google_play();
				try {
					LaunchIntent = getPackageManager().getLaunchIntentForPackage(launchP);
					startActivity(LaunchIntent);
				}
				catch (Exception e) {
					try {
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setData(Uri.parse("market://details?id=" + launchP));
						startActivity(intent);
					}
					catch (Exception ex2) {
						Toast.makeText(getBaseContext(), "Error lanzando Market", Toast.LENGTH_LONG).show();
						Log.e("Error", ex2.getMessage());
					}
				}

			}
		});
	}

	private void configEnlaces() {

		// Links for this museum in the current language. An empty list shows the no-data views.
		links = BMDAO.getEnlaces(getBaseContext(), museo.getId(),idioma);

		if (links.size() == 0) {
			vfMuseo.findViewById(R.id.iv_no_data).setVisibility(View.VISIBLE);
			vfMuseo.findViewById(R.id.tv_no_data).setVisibility(View.VISIBLE);
		}
		else {
			vfMuseo.findViewById(R.id.iv_no_data).setVisibility(View.GONE);
			vfMuseo.findViewById(R.id.tv_no_data).setVisibility(View.GONE);
		}

		ListView lvEnlaces = (ListView) vfMuseo.findViewById(R.id.lvEnlaces);
		LinksAdapter adapter = new LinksAdapter(getBaseContext(), R.layout.item_enlaces, links);
		lvEnlaces.setAdapter(adapter);
		lvEnlaces.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Each row opens its URL with a plain view intent.
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(links.get(position).getUrl()));
				startActivity(intent);
			}
		});
	}

	private void configRSS() {
		// Amb aquesta crida carreguem a la llista rssItems el contingut dels
		// rss
		new LoadDataTask().execute(LoadDataTask.RSS);

		ListView lvRss = (ListView) vfMuseo.findViewById(R.id.lvRSS);
		adapterRss = new RssAdapter(getBaseContext(), R.layout.item_rss, rssItems);
		lvRss.setAdapter(adapterRss);
		lvRss.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Opens the tapped entry's link. It indexes rssItems, the same list the adapter
				// displays.
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(rssItems.get(position).getLink()));
				startActivity(intent);
			}
		});
	}

	private void refreshRss() {
		// The feed may end after another subtab has replaced the news view.
		if (vfMuseo.findViewById(R.id.lvRSS) == null) {
			return;
		}
		vfMuseo.findViewById(R.id.iv_no_data).setVisibility(View.GONE);
		vfMuseo.findViewById(R.id.tv_no_data).setVisibility(View.GONE);

		if (rssItems.size() == 0) {
			vfMuseo.findViewById(R.id.iv_no_data).setVisibility(View.VISIBLE);
			vfMuseo.findViewById(R.id.tv_no_data).setVisibility(View.VISIBLE);
		}
		else {
			vfMuseo.findViewById(R.id.iv_no_data).setVisibility(View.GONE);
			vfMuseo.findViewById(R.id.tv_no_data).setVisibility(View.GONE);
		}
		// rssItems was changed in place, so the adapter only needs notifying.
		adapterRss.notifyDataSetChanged();
	}

	private void configGaleria() {
		// Normal and 360 photos are merged into one list and shuffled with a fresh seed, so the
		// order changes each time the gallery opens.
		galeria = (ArrayList<FotoItem>) BMDAO.getFotos(this, idMuseo, null);
		ArrayList<FotoItem> temp360 = (ArrayList<FotoItem>) BMDAO.getFotos360(this, idMuseo, null);

		galeria.addAll(temp360);
		long seed = System.nanoTime();
		Collections.shuffle(galeria, new Random(seed));

		// Checked after the merge, so the no-data views appear only when both queries return
		// nothing.
		if (galeria.size() == 0) {
			vfMuseo.findViewById(R.id.iv_no_data).setVisibility(View.VISIBLE);
			vfMuseo.findViewById(R.id.tv_no_data).setVisibility(View.VISIBLE);
		}
		else {
			vfMuseo.findViewById(R.id.iv_no_data).setVisibility(View.GONE);
			vfMuseo.findViewById(R.id.tv_no_data).setVisibility(View.GONE);
		}

		GridView gvGaleria = (GridView) vfMuseo.findViewById(R.id.gvGaleria);
		gvGaleria.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// 360 photos open a separate detail activity. Both paths pass the photo id and URL
				// as extras.
				if (galeria.get(position).isF360()) {
					Intent intent = new Intent(MuseoActivity.this, GaleriaDetalle360Activity.class);
					intent.putExtra(BMConstants.ID_FOTO, galeria.get(position).getId());
					intent.putExtra(BMConstants.URL_FOTO, galeria.get(position).getUrl());
					startActivity(intent);
				}
				else {
					Intent intent = new Intent(MuseoActivity.this, GalleryActivity.class);
					intent.putExtra(BMConstants.ID_FOTO, galeria.get(position).getId());
					intent.putExtra(BMConstants.URL_FOTO, galeria.get(position).getUrl());
					startActivity(intent);
				}

				overridePendingTransition(R.anim.slide_rigth_in, R.anim.slide_left_out);
			}
		});
		// The adapter is created after the listener is set. The FOTOS task then updates the files
		// and notifies it.
		adapterGaleria = new GaleriaAdapter(this, R.layout.item_galeria, galeria);
		gvGaleria.setAdapter(adapterGaleria);

		// Comprovar i Refrescar fotos de galeria
		new LoadDataTask().execute(LoadDataTask.FOTOS);
	}

	private void configMapa() {
		// The fragment belongs to the map layout that showView has just added, which is why
		// onClick calls this after showView.
		mapa = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.mapFragment)).getMap();
		mapa.setMapType(GoogleMap.MAP_TYPE_NORMAL);
		mapa.setMyLocationEnabled(true);

		// Animem la càmara cap a l'ubicació del museu
		LatLng loc = new LatLng(museo.getLat(), museo.getLon());
		// The camera jumps to a fixed start (zoom 19, flat) and then animates over 3000 ms to the
		// museum at zoom 17 with 45 degrees of bearing and tilt.
		CameraPosition camPosTo = new CameraPosition.Builder().target(loc).zoom(17).bearing(45).tilt(45).build();
		LatLng fromloc = new LatLng(41.385068, 2.173308);
		CameraPosition camPosFrom = new CameraPosition.Builder().target(fromloc).zoom(19).bearing(0).tilt(0).build();
		CameraUpdate camUpdateTo = CameraUpdateFactory.newCameraPosition(camPosTo);
		CameraUpdate camUpdateFrom = CameraUpdateFactory.newCameraPosition(camPosFrom);
		mapa.moveCamera(camUpdateFrom);
		mapa.animateCamera(camUpdateTo, 3000, null);

		// The current museum gets the active icon. Each museum left in museos gets the inactive
		// icon.
		MarkerOptions mo = new MarkerOptions().position(new LatLng(museo.getLat(), museo.getLon())).title(museo.getNombre()).snippet("0").icon(BitmapDescriptorFactory.fromResource(R.drawable.map_museo_activo));
		mapa.addMarker(mo);
		for (int i = 0; i < museos.size(); i++) {
			mo = new MarkerOptions().position(new LatLng(museos.get(i).getLat(), museos.get(i).getLon())).title(museos.get(i).getNombre()).snippet("1").icon(BitmapDescriptorFactory.fromResource(R.drawable.map_museo_inactivo));
			mapa.addMarker(mo);
		}

		// Definició de InfoWindow: snippet "0" és el museu actual, "1" la resta
		mapa.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
			// One view is inflated for the adapter and reused for every marker. getInfoWindow
			// returns the whole window, so getInfoContents is never used for layout.
			private final View contents = getLayoutInflater().inflate(R.layout.item_map_info, null);

			@Override
			public View getInfoWindow(Marker marker) {

				String title = marker.getTitle();

				TextView txtTitle = (TextView) contents.findViewById(R.id.tvMuseoMapaTitulo);
				RelativeLayout rlFondo = (RelativeLayout) contents.findViewById(R.id.rlFondo);
				RelativeLayout rlBoton = (RelativeLayout) contents.findViewById(R.id.rlBoton);
				ImageView ivIconLlegar = (ImageView) contents.findViewById(R.id.ivIconLlegar);
				TextView tvTextoLlegar = (TextView) contents.findViewById(R.id.tvTextoLlegar);

				txtTitle.setText(title);

				// The active style offers directions to the museum. The inactive style offers its
				// details, which the click handler turns into a reload.
				if (marker.getSnippet().equals("0")) {
					txtTitle.setTextColor(Color.parseColor("#295A77"));
					rlFondo.setBackgroundResource(R.drawable.map_museo_activo_info_bg_selector);
					rlBoton.setBackgroundResource(R.drawable.button_map_activo);
					ivIconLlegar.setImageResource(R.drawable.map_museo_activo_info_icon);
					tvTextoLlegar.setText(R.string.map_como_llegar);
					tvTextoLlegar.setTextColor(Color.parseColor("#EFEFEF"));
				}
				else {
					txtTitle.setTextColor(Color.parseColor("#32B3E3"));
					rlFondo.setBackgroundResource(R.drawable.map_museo_inactivo_info_bg_selector);
					rlBoton.setBackgroundResource(R.drawable.button_map_inactivo);
					ivIconLlegar.setImageResource(R.drawable.map_museo_inactivo_info_icon);
					tvTextoLlegar.setText(R.string.map_detalle);
					tvTextoLlegar.setTextColor(Color.parseColor("#FFFFFF"));
				}
				return contents;
			}

			@Override
			public View getInfoContents(Marker marker) {
				return null;
			}
		});

		// Gestió InfoWindow Click
		mapa.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {

			@Override
			public void onInfoWindowClick(Marker marker) {
				Log.e("", "marker.getPosition().latitude=" + marker.getPosition().latitude);
				Log.e("", "marker.getPosition().longitude=" + marker.getPosition().longitude);

				// Titles are compared ignoring case. A tap on another museum's window starts this
				// activity with that museum's id and finishes the current one. If no title
				// matches, nothing happens.
				if (!marker.getTitle().equalsIgnoreCase(museo.getNombre())) {
					for (int i = 0; i < museos.size(); i++) {
						if (marker.getTitle().equalsIgnoreCase(museos.get(i).getNombre())) {
							Intent intent = new Intent(MuseoActivity.this, MuseoActivity.class);
							intent.putExtra(BMConstants.ID_MUSEO, museos.get(i).getId());
							startActivity(intent);
							finish();
							overridePendingTransition(R.anim.museo_reload_in, R.anim.museo_reload_out);
							return;
						}
					}
				}
				else {
					// Directions need the user's location from the my-location layer. Without a
					// fix only a toast is shown.
					if (mapa.getMyLocation() == null) {
						Toast.makeText(MuseoActivity.this, R.string.museo_maplocation_alert, Toast.LENGTH_SHORT).show();
					}
					else {
						// Start and destination are written as "latitude,longitude" and passed to
						// a directions query opened with a view intent.
						String from = String.valueOf(mapa.getMyLocation().getLatitude()) + "," + String.valueOf(mapa.getMyLocation().getLongitude());
						String to = String.valueOf(marker.getPosition().latitude) + "," + String.valueOf(marker.getPosition().longitude);
						String urlString = "http://maps.google.com/maps?f=d&hl=en&saddr=" + from + "&daddr=" + to;
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlString));
						startActivity(intent);
					}
				}
			}
		});
	}

	/**
	 * AsyncTask per carregar fotos segons configuració de fragments
	 */
	private class LoadDataTask extends AsyncTask<Integer, Void, Integer> {
		/**
		 * Option codes. The code is the task's input and its result, so onPostExecute knows which
		 * refresh matches the background work.
		 */
		static final int	FOTO_MUSEO			= 0;
		static final int	FOTO_EXPOSICION		= 1;
		static final int	FOTO_EXPO_DETALLE	= 2;
		static final int	ICONS_APPS			= 3;
		static final int	ICONS_AUDIOGUIA		= 4;
		static final int	RSS					= 5;
		static final int	FOTOS				= 6;

		/**
		 * Holds the feed downloaded in doInBackground until onPostExecute copies it into rssItems
		 * on the UI thread.
		 */
		private List<RssItem>	rssDescargados;

		@Override
		protected Integer doInBackground(Integer... params) {
			// Only the first parameter is read. Every caller passes exactly one option.
			int option = params[0];
			List<FotoItem> fotos;
			switch (option) {
			case FOTO_MUSEO:
				// The detail image is wrapped in a one-element FotoItem list so it goes through
				// the same checkAndUpdateFiles call as the other images.
				FotoItem fotoMuseo = new FotoItem(museo.getId(), museo.getImagen_detalle());
				fotos = new ArrayList<FotoItem>();
				fotos.add(fotoMuseo);
				// Checkejar i actualitzar si cal foto de museu
				UpdateControlerFiles.checkAndUpdateFiles(fotos, getFilesDir().getPath() +
						BMConstants.IMAGES_MUSEOS_DETALLE_LOCAL_PATH);
				break;
			case FOTO_EXPOSICION:
				// Checkejar i actualitzar si cal fotos de exposicions
				UpdateControlerFiles.checkAndUpdateFiles(exposiciones, getFilesDir().getPath() +
						BMConstants.IMAGES_EXPOSICIONES_LOCAL_PATH);
				break;
			case FOTO_EXPO_DETALLE:
				FotoItem fotoExposicion = new FotoItem(expo.getId(), expo.getUrl());
				fotos = new ArrayList<FotoItem>();
				fotos.add(fotoExposicion);
				// Checkejar i actualitzar si cal foto de detalle d'exposicio
				UpdateControlerFiles.checkAndUpdateFiles(fotos, getFilesDir().getPath() +
						BMConstants.IMAGES_EXPOSICIONES_LOCAL_PATH);
				break;
			case ICONS_APPS:
				// ICONS_APPS and ICONS_AUDIOGUIA do the same file work on audioguias. They differ
				// only in what onPostExecute redraws.
				UpdateControlerFiles.checkAndUpdateFiles(audioguias, getFilesDir().getPath() +
						BMConstants.IMAGES_APPS_LOCAL_PATH);
				break;
			case ICONS_AUDIOGUIA:
				UpdateControlerFiles.checkAndUpdateFiles(audioguias, getFilesDir().getPath() +
						BMConstants.IMAGES_APPS_LOCAL_PATH);
				break;
			case RSS:
				// Aqui se guardaran los ultimos rss existentes
				rssDescargados = RssItem.getRssItems(museo.getRSS());
				break;
			case FOTOS:
				// Checkejar i actualitzar si cal fotos de galeria
				UpdateControlerFiles.checkAndUpdateFiles(galeria, getFilesDir().getPath() + BMConstants.IMAGES_MUSEOS_GALERIA_LOCAL_PATH);
				break;
			default:
				break;
			}
			return option;
		}

		@Override
		protected void onPostExecute(Integer option) {
			// Runs on the UI thread. Each case redraws only what its option's background work
			// could have changed.
			switch (option) {
			case FOTO_MUSEO:
				// Crida per refrescar foto del museu
				refreshMuseoFoto();
				break;
			case FOTO_EXPOSICION:
				adapterExposiciones.notifyDataSetChanged();
				break;
			case FOTO_EXPO_DETALLE:
				refreshExpoDetalleFoto();
				break;
			case ICONS_APPS:
				refreshExpoAppIcon();
				break;
			case ICONS_AUDIOGUIA:
				adapterAudioguias.notifyDataSetChanged();
				break;
			case RSS:
				// Refrescar l'adapter. The shown list changes only here, on the UI thread.
				rssItems.clear();
				rssItems.addAll(rssDescargados);
				refreshRss();
				break;
			case FOTOS:
				adapterGaleria.notifyDataSetChanged();
				break;
			default:
				break;
			}
			// Calls the base implementation after the refresh for the option is done.
			super.onPostExecute(option);
		}
	}
}
