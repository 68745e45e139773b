package cat.bcn.museus.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.util.LruCache;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cat.bcn.museus.R;
import cat.bcn.museus.model.TweetItem;
import cat.bcn.museus.util.BMActivity;

import es.qualavex.libraries.utils.AtlFileUtil;
import es.qualavex.libraries.utils.Log;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import twitter4j.Paging;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;

/**
 * Screen listing the latest tweets of TWEETER_USER. Tapping a row opens that tweet's web address.
 */
public class TwitterActivity extends BMActivity {

	/**
	 * Usuario del que obtener los tweets
	 */
	private final static String TWEETER_USER = "example_account";

	/**
	 * Lista que mostrará los tweets
	 */
	private ListView listTweets;



	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_twitter);

		registerReceiver(false, true);

		listTweets = (ListView)findViewById(R.id.listTweets);
		
        // Without a connection the fetch never starts, so the list stays empty behind the dialog.
        if(atlActivityUtil.isConectadoInternet()){
    		// Obtenemos los tweets en Background 
    		new ObtenerTweetsBackground().execute("");
        }else{
			(new AlertDialog.Builder(TwitterActivity.this))
					.setMessage(R.string.error_internet_mensaje)
					.setPositiveButton(R.string.aceptar, null)
					.create()
					.show();
        }

	}


	/**
	 * Obtiene los tweets en background
	 */
	class ObtenerTweetsBackground extends AsyncTask<String, Float, Integer> {
		
		/** Valor para cuando no ha habido error */
		private static final int ERROR_NINGUNO = 0;
		
		/** Valor para indicar que ha ocurrido un error */
		private static final int ERROR_OTRO = 2;
		
		/** Tweets obtenidos */
		private List<TweetItem> tweets;
		
		/**
		 * Runs off the UI thread. It returns ERROR_NINGUNO with the filled list, or ERROR_OTRO
		 * with an empty list when the timeline request throws TwitterException.
		 */
		@Override
		protected Integer doInBackground(String... parametros) {
			
			/** indica si ha ocurrido un error */
			Integer error = ERROR_NINGUNO;
			
			// Inicializamos la lista de tweets
			tweets = new ArrayList<TweetItem>();
			
			// Obtenemos el API de Twitter
			Twitter unauthenticatedTwitter = new TwitterFactory().getInstance();

			// Nos creamos un objeto que nos pagine por 50 tweets
			Paging paging = new Paging(1, 50);

			// Paging(1, 50) asks for the first page only, so at most 50 tweets are shown.
			try {
				// Obtenemos los tweets
				List<twitter4j.Status> statuses = unauthenticatedTwitter.getUserTimeline(TWEETER_USER, paging);

				Log.d("***** Twitter *****", "He obtenido "+statuses.size()+" tweets");

				// Los cargamos en la lista para mostrarlos por pantalla
				if(statuses!=null){
					for(int i=0; i<statuses.size(); i++){
						TweetItem tweet = new TweetItem();

						// Ponemos el texto del tweet en el objeto
						tweet.setTitulo(statuses.get(i).getText());
						
						// Ponemos el logo por defecto en el objeto
						tweet.setThumbnail(statuses.get(i).getUser().getProfileImageURL().toString());
						
						// Si hay un retweet sustituimos el thumbnail por defecto por el del usuario
						if(statuses.get(i).getRetweetedStatus()!=null && statuses.get(i).getRetweetedStatus().getUser()!=null){
							// For a retweet, the row shows the original author's image instead of
							// the retweeting account's image.
							tweet.setThumbnail(statuses.get(i).getRetweetedStatus().getUser().getProfileImageURL().toString());
						}
						
						Log.d("***** PROFILE IMAGE *****", statuses.get(i).getUser().getProfileImageURL().toString());
						
						// Ponemos la URL por la que se accede al tweet
						tweet.setUri(Uri.parse("http://twitter.com/"+statuses.get(i).getUser().getScreenName()+"/status/"+statuses.get(i).getId()));

						// Añadimos el objeto a la lista de tweets
						tweets.add(tweet);
					}

				}
			} catch (TwitterException e) {
				error=ERROR_OTRO;
			}

			return error;
		}

		@Override
		protected void onPostExecute(Integer error) {
			super.onPostExecute(error);

			// On error nothing is shown and no message is given. The list keeps no adapter.
			if (error==ERROR_NINGUNO && tweets!=null) {
				// Pasamos la lista de tweets al ListView
				listTweets.setAdapter(new TweetsListAdapter(TwitterActivity.this, tweets));

				// Onclick para los tweets
				listTweets.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
						// position indexes the same list handed to the adapter, so the row and the
						// opened URI always match.
						Intent intent = new Intent(Intent.ACTION_VIEW, tweets.get(position).getUri());
						startActivity(intent);

					}
				});
			}

		}
	}

	/**
	 * Row adapter that loads each tweet's avatar asynchronously through an in-memory LRU cache
	 * keyed by image URL.
	 */
	public class TweetsListAdapter extends ArrayAdapter<TweetItem> {

		/**
		 * Lista de tweets mostrados
		 */
		private List<TweetItem> tweets;

		private LruCache<String, Bitmap> mMemoryCache;

		public TweetsListAdapter(Context c, List<TweetItem> nuevosTweets) {
			super(c,0,nuevosTweets);
			tweets=nuevosTweets;

			// Get max available VM memory, exceeding this amount will throw an
			// OutOfMemory exception. Stored in kilobytes as LruCache takes an
			// int in its constructor.
			final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);

			// Use 1/8th of the available memory for this memory cache.
			final int cacheSize = maxMemory / 8;

			// Worked example: a 64 MB heap gives maxMemory = 65536 KB, so cacheSize = 8192 KB.
			mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
				@Override
				protected int sizeOf(String key, Bitmap bitmap) {
					// The cache size will be measured in kilobytes rather than
					// number of items.
					ByteArrayOutputStream stream = new ByteArrayOutputStream();
					// The cost counted is the PNG-encoded length in KB, not the pixel memory. An
					// image that encodes to under 1024 bytes counts as 0 KB.
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
					byte[] byteArray = stream.toByteArray();
					return byteArray.length / 1024;
				}
			};

		}

		/**
		 * Primero buscamos la imagen en la caché de memoria; si no está, la descargamos
		 * y la guardamos en la caché. Si no se puede obtener, se cierra la actividad.
		 * @param key URL de la imagen
		 * @return el bitmap, o null si no se ha podido obtener
		 */
		private Bitmap loadBitmap(String key) {
			Bitmap bitmap = getBitmapFromMemCache(key);
			if (bitmap == null) {

				DisplayMetrics dm = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(dm);

				// The target is a quarter of the screen in each dimension, using integer division.
				// For example, 1080x1920 gives 270x480.
				bitmap = AtlFileUtil.getBitmapForSize(key, 3, Math.round(dm.widthPixels/4), 
						Math.round(dm.heightPixels/4));

				if(bitmap==null){
					finish();
				}else{
					addBitmapToMemoryCache(key, bitmap);
				}
			}
			return bitmap;
		}

		private void addBitmapToMemoryCache(String key, Bitmap bitmap) {
			// The first bitmap stored for a URL is kept. A later one for the same key is dropped.
			if (getBitmapFromMemCache(key) == null) {
				mMemoryCache.put(key, bitmap);
			}
		}

		private Bitmap getBitmapFromMemCache(String key) {
			return mMemoryCache.get(key);
		}

		@Override
		public int getCount() {
			return tweets.size();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final View view;
			final Holder holder;

			// A Holder is built only for newly inflated rows. Recycled rows reuse the one stored
			// in the tag.
			if (convertView == null) {
				view = getLayoutInflater().inflate(R.layout.item_twitter_tweet, null);

				holder = new Holder();
				holder.imagen = (ImageView) view.findViewById(R.id.ivTweet);
				holder.texto = (TextView) view.findViewById(R.id.tvTweet);
				view.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
				view = convertView;
			}

			// si la posición ha cambiado entonces traigo la información de la imagen (cuando la posición es la misma,
			// es porque el listview lo ha reciclado y muestra la imagen anterior)
			if (holder.posicion != position) {
				holder.posicion = position;

				holder.texto.setText(tweets.get(position).getTitulo());

				// The image is cleared before the async load so a reused row does not show the
				// previous tweet's avatar meanwhile.
				holder.imagen.setImageBitmap(null);

				new BitmapEnImageViewBackground(holder.imagen, tweets.get(position).getThumbnail(), mMemoryCache).execute(0);

			}

			return view;

		}


		/**
		 * un holder para mejorar la performance del listview
		 *
		 */
		public class Holder {
			public ImageView imagen;
			public TextView texto;
			/**
			 * -1 matches no position, so the first bind of a new row always loads its text and
			 * image.
			 */
			public int posicion = -1;
		}

		/**
		 * con la URL y el imageView coloca la imagen en el imageView
		 *
		 */
		private class BitmapEnImageViewBackground extends AsyncTask<Integer, Float, Integer> {

			private ImageView imageView;
			private String fotoUrl;
			private Bitmap bitmapBackground;
			private float oldWidth;
			private float oldHeight;

			BitmapEnImageViewBackground(ImageView imageView, String fotoUrl, LruCache<String, Bitmap> mMemoryCache) {
				this.imageView = imageView;
				this.fotoUrl = fotoUrl;

				// Worked example: 80dp at density 2.0 gives 160 px per side.
				float scale = getResources().getDisplayMetrics().density;

				// Medidas de la imagen: 80dp en píxeles
				oldWidth = 80 * scale;
				oldHeight = 80 * scale;

			}

			@Override
			protected Integer doInBackground(Integer... parametros) {
				// Buscamos el bitmap en la caché y, si no está, lo obtenemos a través de loadBitmap
				bitmapBackground = mMemoryCache.get(fotoUrl);
				// A recycled bitmap cannot be drawn, so it is reloaded as if the cache missed.
				if( bitmapBackground == null || bitmapBackground.isRecycled()) {
					bitmapBackground = loadBitmap(fotoUrl);
				}

				// The parameter only passes through. onPostExecute looks at the bitmap alone.
				return parametros[0];
			}

			@Override
			protected void onPostExecute(Integer valo) {
				super.onPostExecute(valo);

				// A missing image ends the whole screen after the toast, not just this row.
				if (bitmapBackground != null && !bitmapBackground.isRecycled()) {
					imageView.setImageBitmap(bitmapBackground);							

					// Every loaded avatar is forced into the same fixed square, center-cropped.
					imageView.setLayoutParams(new LinearLayout.LayoutParams(Math.round(oldWidth), Math.round(oldHeight)));
					imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

				}else{
					Toast.makeText(getApplicationContext(), 
							"Error obteniendo imagen, revise su conexión a Internet", 
							Toast.LENGTH_LONG).show();
					finish();

				}

			}
		}

	}
}
