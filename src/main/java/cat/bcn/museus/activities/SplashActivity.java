/*
 * Runs the splash screen that refreshes the museum database from remote JSON, queues every image
 * download, and then shows a shuffled photo carousel or goes straight on to PreHomeActivity.
 * onAttachedToWindow starts a DownloadMuseosJSONTask, straight away or after a first-run dialog is
 * accepted. Its background step loads the database, applies new order and museum JSON, reads the
 * carousel items and queues all downloads on the shared ThreadPoolQueuer, reporting progress
 * through loadListener. onPostExecute then builds the carousel from files already on disk. A tap
 * on the carousel opens PreHomeActivity. The chosen language is applied again in onStart and
 * before every progress update.
 */
package cat.bcn.museus.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Debug;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import cat.bcn.museus.R;
import cat.bcn.museus.constants.BMConstants;
import cat.bcn.museus.dao.BMDAO;
import cat.bcn.museus.dataupdater.ThreadPoolQueuer;
import cat.bcn.museus.dataupdater.UpdateControlerDataBase;
import cat.bcn.museus.dataupdater.UrlFotoDownloader;
import cat.bcn.museus.listeners.LoadListener;
import cat.bcn.museus.model.AudioguiaItem;
import cat.bcn.museus.model.CarruselItem;
import cat.bcn.museus.model.CategoriaItem;
import cat.bcn.museus.model.ExposicionItem;
import cat.bcn.museus.model.FotoItem;
import cat.bcn.museus.model.MuseoItem;

import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;

import es.qualavex.libraries.activities.AtlActivity;
import es.qualavex.libraries.database.AtlDataBaseManager;
import es.qualavex.libraries.utils.Log;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Random;

public class SplashActivity extends AtlActivity implements OnClickListener,
		LoadListener {
	/**
	 * Starts invisible and is only shown by start() once there is at least one carousel item; it
	 * receives one ImageView per decoded image.
	 */
	private ViewFlipper viewFlipperCarrousell;
	/**
	 * Filled on the background thread by doInBackground and read on the UI thread in start();
	 * onStop nulls its entries without shrinking the list.
	 */
	private ArrayList<CarruselItem> fotosCarrusel;
	private SharedPreferences prefs;
	private Editor prefsEdit;
	/**
	 * Shared progress counter, written from the background task and from downloadAllImages;
	 * loadListener caps what is shown at 99.
	 */
	private int contador = 0;
	/**
	 * Read from FIRST_LOAD in onAttachedToWindow and used later in downloadAllImages to pause per
	 * museum on the first run.
	 */
	boolean isFirst = true;
	private DownloadMuseosJSONTask downloader;
	private TextView tvCargando;
	/**
	 * Root of the app's private files directory; every local JSON and image path is built by
	 * appending a BMConstants suffix to it.
	 */
	private String filesPath;
	private ThreadPoolQueuer poolQueuer;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);

		// Keeps the screen awake while the download and database load run, so the device does not
		// sleep partway through.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// Configuaración general de la aplicación
		prefs = getSharedPreferences("GENERAL_PREFERENCES",
				Context.MODE_PRIVATE);
		prefsEdit = prefs.edit();

		// A single shared pool of 3 workers takes every UrlFotoDownloader queued by this activity.
		poolQueuer = ThreadPoolQueuer.getInstance(3);
		filesPath = getFilesDir().getPath();

		String idioma = atlActivityUtil.getStringConfigValue(BMConstants.IDIOMA, 1);

		// With no stored language, the default is saved and applied, and the activity restarts
		// itself without animation so the layout is inflated in that locale. The rest of onCreate
		// still runs on this instance before it finishes.
		if (null == idioma || idioma.length() == 0) {
			idioma = BMConstants.DEFAULT_LANGUAGE;
			atlActivityUtil.setStringConfigValue(BMConstants.IDIOMA, idioma, 1);
			cambiarIdioma(idioma);
			Intent intentReload = new Intent(this, SplashActivity.class);
			startActivity(intentReload);
			overridePendingTransition(0, 0);
			finish();
		}

		tvCargando = (TextView) findViewById(R.id.tvCargando);
		viewFlipperCarrousell = (ViewFlipper) findViewById(R.id.viewFlipperCarrousell);
		viewFlipperCarrousell.setVisibility(View.INVISIBLE);

		Animation animationFlipIn = AnimationUtils.loadAnimation(this,
				R.anim.flipin);
		Animation animationFlipOut = AnimationUtils.loadAnimation(this,
				R.anim.flipout);

		// Animación para el viewFlipper de la vista principal
		viewFlipperCarrousell.setInAnimation(animationFlipIn);
		viewFlipperCarrousell.setOutAnimation(animationFlipOut);
		viewFlipperCarrousell.setOnClickListener(this);
		viewFlipperCarrousell.setFlipInterval(BMConstants.INTERVALO_CARROUSELL);

		// Recuperamos el versionName (Versión de la App)
		try {
			// Reports the app version to the analytics tracker. Any failure, including a missing
			// package or tracker, is swallowed because the splash must continue either way.
			PackageInfo pi = getPackageManager().getPackageInfo(
					getPackageName(), 0);

			Log.d("", "VersionName = " + pi.versionName);

			Tracker mTracker = GoogleAnalytics.getInstance(this).getTracker(
					getResources().getString(R.string.ga_trackingId));

			// Reportamos al analytics la versión de la app
			mTracker.set("&cd", "Splash - App version "
					+ pi.versionName);
			mTracker.send(MapBuilder.createAppView().build());

		} catch (Exception e) {
		}

	}

	@Override
	public void onAttachedToWindow() {

		// Si es la primera carga de la aplicación mostramso diálogo
		isFirst = prefs.getBoolean(BMConstants.FIRST_LOAD, true);
		if (isFirst) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(R.string.alert_first_open_mensaje)
					.setTitle(R.string.alert_first_open_titulo)
					.setPositiveButton(R.string.alert_first_open_boton_ok,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {

									// Parameter layout read by doInBackground: [0] museum JSON URL
									// with a timestamp query so each request URL is distinct, [1]
									// its local file, [2] order JSON URL, [3] its local file.
									String[] params = new String[4];
									params[0] = "http://data-host.example/v2/json/museos_v1_1.json"
											+ "?t="
											+ System.currentTimeMillis();
									params[1] = filesPath
											+ BMConstants.JSON_LOCAL_NAME;
									params[2] = "http://data-host.example/v2/json/museos_categ.json";
									params[3] = filesPath
											+ BMConstants.ORDER_LOCAL_NAME;

									downloader = new DownloadMuseosJSONTask();
									downloader.execute(params);
									dialog.dismiss();
								}
							});
					// Not cancelable, so on first run the download only starts through the OK
					// button.
					builder.setCancelable(false);
			AlertDialog dialog = builder.create();
			if (dialog != null)
				dialog.show();

		} else {
			// Same four parameters as the first-run path, but the task starts at once.
			String[] params = new String[4];
			params[0] = "http://data-host.example/v2/json/museos_v1_1.json"
					+ "?t=" + System.currentTimeMillis();
			params[1] = filesPath + BMConstants.JSON_LOCAL_NAME;
			params[2] = "http://data-host.example/v2/json/museos_categ.json";
			params[3] = filesPath + BMConstants.ORDER_LOCAL_NAME;

			downloader = new DownloadMuseosJSONTask();
			downloader.execute(params);
		}
		super.onAttachedToWindow();
	}

	@Override
	public void onStart() {
		super.onStart();
		String idioma = atlActivityUtil.getStringConfigValue(BMConstants.IDIOMA, 1);
		cambiarIdioma(idioma);
	}

	public void cambiarIdioma(String idIdioma) {
		// Sets the JVM default locale and overwrites the base context's resource configuration.
		// Strings fetched afterwards, such as the loading text, follow that language.
		Locale locale = new Locale(idIdioma);
		Locale.setDefault(locale);
		Configuration config = new Configuration();
		config.locale = locale;
		SplashActivity.this.getBaseContext().getResources()
				.updateConfiguration(config,
						SplashActivity.this.getBaseContext().getResources()
								.getDisplayMetrics());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Tapping the carousel skips it: the language is re-applied and PreHomeActivity replaces
		// this screen.
		case R.id.viewFlipperCarrousell:
			String idioma = atlActivityUtil.getStringConfigValue(BMConstants.IDIOMA, 1);
			cambiarIdioma(idioma);

			Intent i = new Intent(SplashActivity.this, PreHomeActivity.class);
			startActivity(i);
			overridePendingTransition(R.anim.slide_up_in, R.anim.slide_down_out);
			finish();
			break;
		}
	}

	/**
	 * Runs on the task's background thread. It queries the database with the fixed language "es"
	 * and queues one UrlFotoDownloader per image: category icons, museum list images, detail
	 * images, gallery and 360 photos, exhibitions and audioguides. It returns once everything is
	 * queued, and the pool does the actual fetching.
	 */
	public void downloadAllImages(Context context) {
		Log.e("DESCARGA", "Inicio de la descarga");
		SQLiteDatabase database = null;

		try {
			database = AtlDataBaseManager.getDatabase(context,
					BMConstants.BD_NAME);
			List<CategoriaItem> categorias = BMDAO.getCategorias(context, "es",
					database);
			for (CategoriaItem categoria : categorias) {
				poolQueuer.addAction(new UrlFotoDownloader(categoria, filesPath
						+ BMConstants.IMAGES_CATEGORIA_LOCAL_PATH));
			}

			// Avanzamos la barra de carga
			contador = 15;
			// Progress jumps to 15 once the category icons are queued.
			loadListener(contador);

			for (CategoriaItem categoriaItem : categorias) {
				List<MuseoItem> museos = BMDAO.getMuseosByCategoria(context,
						categoriaItem.getId(), "es", null, database);
				for (MuseoItem museoItem : museos) {
					poolQueuer.addAction(new UrlFotoDownloader(museoItem,
							filesPath + BMConstants.IMAGES_MUSEOS_LOCAL_PATH));
				}

				// Avanzamos la barra de carga
				contador += 50 / categorias.size();
				loadListener(contador);

				// Descargamos el resto de fotos de los museos
				for (MuseoItem museo : museos) {

					FotoItem fotoItem = new FotoItem(museo.getId(),
							museo.getImagen_detalle());
					poolQueuer.addAction(new UrlFotoDownloader(fotoItem,
							filesPath + BMConstants.IMAGES_MUSEOS_DETALLE_LOCAL_PATH));

					// Descargamos las fotos de galería de museos para poder
					// verlas offline
					List<FotoItem> fotosMuseo = BMDAO.getFotos(context,
							museo.getId(), database);
					for (FotoItem foto : fotosMuseo) {
						poolQueuer.addAction(new UrlFotoDownloader(foto,
								filesPath + BMConstants.IMAGES_MUSEOS_GALERIA_LOCAL_PATH));
					}

					// Descargamos las fotos 360º
					List<FotoItem> listaFotos360 = BMDAO.getFotos360(context,
							museo.getId(), database);
					for (FotoItem foto360 : listaFotos360) {
						poolQueuer.addAction(new UrlFotoDownloader(foto360,
								filesPath
										+ BMConstants.IMAGES_MUSEOS_GALERIA_LOCAL_PATH));
					}

					// Descargar las imagenes de las exposiciones
					List<ExposicionItem> exposiciones = BMDAO
							.getExposiciones(context, museo.getId(), "es",
									database);

					for (ExposicionItem exposicion : exposiciones) {
						poolQueuer.addAction(new UrlFotoDownloader(exposicion,
								filesPath + BMConstants.IMAGES_EXPOSICIONES_LOCAL_PATH));
					}
					// Recuperamos las audioguias de cada museo, para poder
					// mostrarlas sin conexión a internet
					List<AudioguiaItem> audioguias = BMDAO.getAudioguias(
							context, museo.getId(), "es", database);
					for (AudioguiaItem audioguia : audioguias) {
						poolQueuer.addAction(new UrlFotoDownloader(audioguia,
								filesPath + BMConstants.IMAGES_APPS_LOCAL_PATH));
					}

					// En la primera carga dormimos el hilo una cantidad de
					// tiempo por cada museo
					if (isFirst) {
						// On the first run the loop pauses 900 ms per museum, stretching the
						// progress text while the pool works through the queue.
						Thread.sleep(900);
					}
					// One extra percent per museum. Large catalogues can push this past 99, which
					// loadListener clips.
					contador++;
					loadListener(contador);
				}
			}

		} catch (Exception e) {
			Log.e("SplashActivity", "downloadAllImages", e);
		} finally {
			// Cerrar la base de datos
			try {
				// The database is closed whether the queueing finished or threw. Failures are only
				// logged, so the task still returns its isOk result.
				AtlDataBaseManager
						.closeDatabase(BMConstants.BD_NAME);
			} catch (Exception e) {
				Log.d("SplashActivity", e.getMessage());
			}
		}
		Log.e("DESCARGA", "Lanunch all downloads in background");
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Drops the references held in the list so the items can be released after the screen is
		// hidden. The list keeps its size.
		if (fotosCarrusel != null) {
			for (int i = 0; i < fotosCarrusel.size(); i++) {
				fotosCarrusel.set(i, null);
			}
		}
	}

	/**
	 * Compares native heap in use, in MB, against the VM's max memory in whole MB (long division,
	 * so 64.5 becomes 64). For example, 40 MB of 64 gives 62.5% and allows decoding, while 48 of
	 * 64 gives exactly 75% and refuses it.
	 */
	public static boolean allowAllocateOnHeap() {
		Double allocated = Double.valueOf(Debug.getNativeHeapAllocatedSize())
				/ Double.valueOf(1048576);
		Double percentAvailable = (100 * allocated)
				/ Double.valueOf(Runtime.getRuntime().maxMemory() / 1048576L);
		// Colocamos un 75% el máximo de memoria a utilizar para evitar
		// fallos de memoria
		return percentAvailable < 75;
	}

	@Override
	public void loadListener(final int progress) {
		// Can be called from any thread. The value is clamped to 99 so the text never claims
		// completion, and the update is posted to the UI thread.
		final int progressLoad = progress > 99 ? 99 : progress;
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// The locale is applied again before reading the string, so the percentage label
				// uses the chosen language.
				String idioma = atlActivityUtil.getStringConfigValue(BMConstants.IDIOMA, 1);
				cambiarIdioma(idioma);
				tvCargando.setText(getResources().getString(
						R.string.spash_cargando)
						+ " " + progressLoad + "%");
			}
		});
	}

	/**
	 * Carries all the slow work off the UI thread. doInBackground returns false when copying the
	 * order or the JSON into the database fails. onPostExecute reports that and then builds the
	 * carousel.
	 */
	private class DownloadMuseosJSONTask extends AsyncTask<String, Void, Boolean> {
		long fin;
		long inicio;

		@Override
		protected Boolean doInBackground(String... params) {
			boolean isOk = true;
			// Descargarmos los datos JSON y cargamos la base de datos

			inicio = Calendar.getInstance().getTimeInMillis();

			contador = 1;
			loadListener(contador);

			// The database must be loaded before the order and JSON updates are copied into it.
			UpdateControlerDataBase.cargarBD(SplashActivity.this.getBaseContext());

			contador = 3;
			loadListener(contador);

			// Comprobamos si hay una nueva actualización del order de los
			// museos
			String newOrder = UpdateControlerDataBase.CheckAndUpdateDB(params[2],
					params[3]);
			// A non-null result is treated as new content. Its value is stored under
			// LAST_ORDER_UPD before the order file is copied into the database.
			if (newOrder != null) {
				prefsEdit.putString(BMConstants.LAST_ORDER_UPD,
						newOrder);
				prefsEdit.commit();
				isOk = UpdateControlerDataBase.copyOrderToDataBase(
						SplashActivity.this.getBaseContext(),
						params[3]);
			}

			// Comprobamos si hay nuevos datos JSON desde el servidor
			String newDateJson = UpdateControlerDataBase.CheckAndUpdateDB(params[0],
					params[1]);
			// Si hay nuevos datos json (Actualización) la insertamos en la base
			// de datos
			if (newDateJson != null) {
				prefsEdit
						.putString(BMConstants.LAST_UPDATE, newDateJson);
				prefsEdit.commit();
				// When the order copy already failed, the JSON is still copied but its result is
				// ignored, so isOk stays false.
				if (isOk) {
					isOk = UpdateControlerDataBase
							.copyJSONToDataBase(
									SplashActivity.this.getBaseContext(),
									params[1]);
				} else {
					UpdateControlerDataBase
							.copyJSONToDataBase(
									SplashActivity.this.getBaseContext(),
									params[1]);
				}

			}

			// Descargamos las fotos del primer carrusel
			contador = 6;
			loadListener(contador);
			// Read after any JSON copy, so the carousel reflects the freshly loaded data.
			fotosCarrusel = BMDAO.getFotosCarrusel(SplashActivity.this
					.getBaseContext());

			contador = 7;
			loadListener(contador);
			// Desordenamos el orden de los museos (Arraylist) de esta manera
			// no muestra siempre el mismo orden
			long seed = System.nanoTime();
			// Shuffled with a time-based seed so that download order differs between launches.
			Collections.shuffle(fotosCarrusel, new Random(seed));
			for (CarruselItem foto : fotosCarrusel) {
				poolQueuer.addAction(new UrlFotoDownloader(foto, filesPath
						+ BMConstants.IMAGES_CARRUSEL_LOCAL_PATH));
			}

			// Encolamos la descarga del resto de imágenes en segundo plano
			contador = 10;
			loadListener(contador);
			// Runs synchronously on this background thread. onPostExecute therefore only fires
			// after every image has been queued and any first-run pauses have elapsed.
			downloadAllImages(SplashActivity.this.getBaseContext());

			return isOk;
		}

		// Mostramos mensaje indicando el problema de conexión y cargamos
		// las imágenes
		@Override
		protected void onPostExecute(Boolean isLoadOk) {
			// A failed update only produces a warning dialog. The carousel is still built from
			// whatever is already stored.
			if (!isLoadOk) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						SplashActivity.this);
				builder.setMessage(R.string.alert_update_server_error_mensaje)
						.setTitle(R.string.alert_update_server_error_titulo)
						.setPositiveButton(R.string.alert_update_boton_aceptar,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										dialog.dismiss();
									}
								});
				AlertDialog dialog = builder.create();
				dialog.show();
			}

			fin = Calendar.getInstance().getTimeInMillis();
			// Acumulamor el tiempo total
			BMConstants.TIME_COUNTER += (fin - inicio);
			Log.e("---", "----------------" + BMConstants.TIME_COUNTER);
			// Cargamos imágenes en el layout
			start();
			super.onPostExecute(isLoadOk);
		}

		private void start() {
			// With no carousel items, the dialog's only button exits the process, and FIRST_LOAD
			// stays true for the next launch.
			if (fotosCarrusel == null || fotosCarrusel.size() == 0) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						SplashActivity.this);
				builder.setMessage(R.string.error_primera_conexion_mensaje)
						.setTitle(R.string.error_primera_conexion_titulo)
						.setPositiveButton(R.string.aceptar,
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										System.exit(0);
									}

								});
				AlertDialog dialog = builder.create();
				dialog.show();
			} else {
				// En caso de no poder cargar las fotos del carrusel siempre
				// habrá un color de fondo
				viewFlipperCarrousell.setBackgroundColor(Color
						.parseColor("#333333"));
				// Mostramos la view_flipper si hay fotos para mostrar
				viewFlipperCarrousell.setVisibility(View.VISIBLE);
				// Desordenamos el orden de los museos (Arraylist) de esta
				// manera no muestra siempre el mismo orden
				long seed = System.nanoTime();
				// Reshuffled so the display order is independent of the download order.
				Collections.shuffle(fotosCarrusel, new Random(seed));
				for (CarruselItem foto : fotosCarrusel) {
					Log.d("memory", "llama a logHeap");
					// Items nulled by onStop and images that would push native heap past the 75%
					// limit are skipped. Files not yet downloaded decode to null and are skipped
					// too.
					if (allowAllocateOnHeap() && foto != null) {
						Log.d("memory", "logHeap es true");
						String localPath = filesPath + BMConstants.IMAGES_CARRUSEL_LOCAL_PATH
								+ foto.getId() + BMConstants.IMAGES_EXTENSION;

						BitmapFactory.Options opt = new BitmapFactory.Options();
						// A sample size of 1 decodes the file at full resolution.
						opt.inSampleSize = 1;
						Bitmap bitmap = BitmapFactory.decodeFile(localPath, opt);
						if (bitmap != null) {
							ImageView imageView = new ImageView(
									getBaseContext());
							imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
							imageView.setImageBitmap(bitmap);
							viewFlipperCarrousell.addView(imageView);
						}
					}

				}

				// Si hay más de una imagen iniciamos el carrusel, si no
				// cargamos el Home
				if (viewFlipperCarrousell.getChildCount() > 1) {
					viewFlipperCarrousell.startFlipping();
				} else {
					Intent intent = new Intent(getBaseContext(),
							PreHomeActivity.class);
					startActivity(intent);
					overridePendingTransition(R.anim.slide_up_in,
							R.anim.slide_down_out);
					finish();
				}
				// Only reached when carousel items existed, whether or not any of their images
				// decoded.
				prefsEdit.putBoolean(BMConstants.FIRST_LOAD, false);
				prefsEdit.commit();
			}
		}

	}

	@Override
	public void onBackPressed() {
		// Cancels the running task before leaving. cancel(true) also interrupts its thread, which
		// cuts short the Thread.sleep pauses in downloadAllImages.
		if (!downloader.getStatus().equals(AsyncTask.Status.FINISHED)) {
			downloader.cancel(true);
		}
		super.onBackPressed();
	}
}
