/*
 * Exercises the museum's gallery tab, the single-photo viewer, the swipe listener, the 360 viewer
 * and the zooming pager against the data that Fixture.loaded() imports before each test.
 * Activities are built with Robolectric while their AsyncTasks wait on the paused executor, and
 * settle() runs that work and the looper. photo() makes the intent that carries a photo's id and
 * URL, and touch() makes single-pointer events at y 100; the zoom test builds its two-pointer
 * events by hand.
 */
package cat.bcn.museus;

import static cat.bcn.museus.Fixture.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import cat.bcn.museus.activities.GaleriaDetalle360Activity;
import cat.bcn.museus.activities.GaleriaDetalleActivity;
import cat.bcn.museus.activities.GalleryActivity;
import cat.bcn.museus.activities.MuseoActivity;
import cat.bcn.museus.adapters.GaleriaDetalleAdapter;
import cat.bcn.museus.model.FotoItem;
import cat.bcn.museus.views.BMViewPager;

import es.qualavex.libraries.gallery.GestureImageView;
import es.qualavex.libraries.listeners.AtlGaleriaGestureListenerNew;
import es.qualavex.libraries.utils.AtlImageItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

/**
 * The gallery tab, the photo viewer, the 360 viewer and the zoom pager.
 */
@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

	@Before
	public void setUp() throws Exception {
		Fixture.loaded();
	}

	/**
	 * The extra keys are spelled out exactly as the activities read them.
	 */
	private static Intent photo(int id, String image) {
		return new Intent().putExtra("cat.barcelona.museos.id_foto", id)
				.putExtra("cat.barcelona.museos.url_foto", Fixture.HOST + "/img/" + image + ".png");
	}

	private static MotionEvent touch(int action, float x) {
		// Only the action and x vary between events; down time, y and meta state stay fixed.
		return MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, 100, 0);
	}

	@Test
	public void galleryTabOpensPhotosAnd360Photos() {
		MuseoActivity museo = BrowseTest.museo(1);
		museo.findViewById(R.id.tabGaleria).performClick();
		settle();
		GridView grid = (GridView) museo.findViewById(R.id.gvGaleria);
		// Museum 1 has one ordinary photo and one 360 photo in the fixture, hence two cells.
		assertEquals(2, grid.getAdapter().getCount());
		for (int i = 0; i < 2; i++) {
			FotoItem foto = (FotoItem) grid.getAdapter().getItem(i);
			View cell = grid.getAdapter().getView(i, null, grid);
			assertEquals(foto.isF360() ? View.VISIBLE : View.GONE, cell.findViewById(R.id.ivGallery360).getVisibility());
			assertTrue(((ImageView) cell.findViewById(R.id.ivGalleryPreview)).getDrawable() instanceof BitmapDrawable);
			grid.performItemClick(cell, i, 0);
			Intent open = shadowOf(museo).getNextStartedActivity();
			assertEquals((foto.isF360() ? GaleriaDetalle360Activity.class : GalleryActivity.class).getName(),
					open.getComponent().getClassName());
			// The ordinary photo is opened with id 1 and the 360 photo with -1, matching what
			// photo(-1, "foto360") passes below.
			assertEquals(foto.isF360() ? -1 : 1, open.getIntExtra("cat.barcelona.museos.id_foto", 0));
		}
	}

	@Test
	public void photoViewerShowsThePhotoAndGoesHome() throws Exception {
		// Id 1 with foto1, which serve() has written.
		GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, photo(1, "foto1")).setup().get();
		settle();
		ViewFlipper flipper = (ViewFlipper) gallery.findViewById(R.id.ViewFlipperGallery);
		// The flipper gets one child per photo, and this intent names one.
		assertEquals(1, flipper.getChildCount());
		assertTrue(((ImageView) flipper.getChildAt(0)).getDrawable() instanceof BitmapDrawable);
		gallery.findViewById(R.id.cabHome).performClick();
		assertTrue(gallery.isFinishing());

		// A stored photo that can't be decoded shows nothing instead of closing the app.
		Files.write(new File(gallery.getFilesDir(), "img_museo_galeria_2.jpg").toPath(), new byte[] { (byte) 0xFF, (byte) 0xD8, 0 });
		gallery = Robolectric.buildActivity(GalleryActivity.class, photo(2, "tallada")).setup().get();
		settle();
		assertEquals(0, ((ViewFlipper) gallery.findViewById(R.id.ViewFlipperGallery)).getChildCount());
	}

	@Test
	public void swipesStopAtTheFirstAndLastImage() {
		GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class).setup().get();
		ViewFlipper flipper = new ViewFlipper(gallery);
		byte[] png = Fixture.png(10, 10);
		AtlGaleriaGestureListenerNew listener = new AtlGaleriaGestureListenerNew(
				Arrays.asList(new AtlImageItem(png), new AtlImageItem(png), new AtlImageItem(png)), flipper, gallery);
		assertEquals(3, flipper.getChildCount());
		// Each row holds the down x, the up x and the expected child: two right-to-left swipes
		// move 0 to 1 to 2, a third stays at the last, left-to-right goes back to 1, a 50-pixel
		// move changes nothing, then two more go to 0 and stay there.
		int[][] swipes = { { 400, 100, 1 }, { 400, 100, 2 }, { 400, 100, 2 }, { 100, 400, 1 }, { 100, 150, 1 }, { 100, 400, 0 }, { 100, 400, 0 } };
		for (int[] swipe : swipes) {
			listener.onTouch(flipper, touch(MotionEvent.ACTION_DOWN, swipe[0]));
			listener.onTouch(flipper, touch(MotionEvent.ACTION_UP, swipe[1]));
			assertEquals(swipe[2], flipper.getDisplayedChild());
		}
		listener.setDisplayedChild(flipper, 3);
		// Asking for index 3 among three children leaves the first one shown.
		assertEquals(0, flipper.getDisplayedChild());
	}

	@Test
	public void photo360IsRepeatedThreeTimesAtScreenHeight() {
		GaleriaDetalle360Activity viewer = Robolectric.buildActivity(GaleriaDetalle360Activity.class, photo(-1, "foto360")).setup().get();
		settle();
		DisplayMetrics dm = viewer.getResources().getDisplayMetrics();
		ImageView first = (ImageView) viewer.findViewById(R.id.galeria360photo1);
		Drawable drawable = first.getDrawable();
		assertTrue(drawable instanceof BitmapDrawable);
		// Expected width is the drawable scaled to screen height; for example, a 400 by 30
		// drawable on an 800-pixel-high screen gives round(400 * 800 / 30) = 10667.
		int width = Math.round(drawable.getIntrinsicWidth() * (float) dm.heightPixels / drawable.getIntrinsicHeight());
		for (int id : new int[] { R.id.galeria360photo1, R.id.galeria360photo2, R.id.galeria360photo3 }) {
			ImageView image = (ImageView) viewer.findViewById(id);
			// All three views share the same Drawable instance, not copies.
			assertSame(drawable, image.getDrawable());
			assertEquals(width, image.getLayoutParams().width);
		}
	}

	@Test
	public void zoomedPageKeepsThePagerStillUntilReset() {
		GaleriaDetalleActivity detalle = Robolectric.buildActivity(GaleriaDetalleActivity.class, photo(1, "foto1")).setup().get();
		BMViewPager pager = (BMViewPager) detalle.findViewById(R.id.galeriaViewPager);
		// The pager's list changes only on the UI thread, once the photo is stored.
		Fixture.tasks.runAll();
		assertEquals(0, pager.getAdapter().getCount());
		settle();
		assertEquals(1, pager.getAdapter().getCount());
		GestureImageView page = (GestureImageView) ((LinearLayout) pager.getChildAt(0).findViewById(R.id.layout)).getChildAt(0);
		assertTrue(page.getDrawable() instanceof BitmapDrawable);
		// Before any zoom the pager accepts a touch.
		assertTrue(pager.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 100)));

		// A 400 by 400 layout gives the view a size for its gesture maths.
		page.layout(0, 0, 400, 400);
		long t = SystemClock.uptimeMillis();
		page.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 180, 200, 0));
		MotionEvent.PointerProperties[] props = { new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties() };
		props[1].id = 1;
		// Each pair holds the two pointer x positions; their gap widens from 40 to 600 pixels, a
		// fifteenfold spread that drives the scale up.
		float[][] spans = { { 180, 220 }, { 150, 250 }, { 100, 300 }, { 50, 350 }, { 0, 400 }, { -100, 500 } };
		for (int i = 0; i < spans.length; i++) {
			MotionEvent.PointerCoords[] coords = { new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords() };
			coords[0].x = spans[i][0];
			coords[1].x = spans[i][1];
			coords[0].y = coords[1].y = 200;
			// The first event puts the second pointer down, its index 1 shifted into the action;
			// later events are moves.
			int action = i == 0 ? MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT) : MotionEvent.ACTION_MOVE;
			page.onTouchEvent(MotionEvent.obtain(t, t + i * 20, action, 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
		}
		assertTrue(page.getScale() > 1.5f);
		// While the page is zoomed, the pager neither handles nor intercepts a horizontal move.
		assertFalse(pager.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 300)));
		assertFalse(pager.onInterceptTouchEvent(touch(MotionEvent.ACTION_MOVE, 300)));

		((GaleriaDetalleAdapter) pager.getAdapter()).setScale(0, 1.0f);
		assertEquals(1.0f, page.getScale(), 0);
		assertTrue(pager.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 100)));
	}
}
