/*
 * Turns off page swiping while the current gallery page is zoomed in, and reports quick taps to a
 * listener. Both touch handlers read the adapter's scale for currentPage, which callers must keep
 * current through setCurrentPage, and hand the event to ViewPager only at a scale of 1.0 or less.
 */
package cat.bcn.museus.views;

import android.content.Context;
import android.graphics.PointF;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import cat.bcn.museus.adapters.GaleriaDetalleAdapter;

import java.util.Date;

public class BMViewPager extends ViewPager {

	private float DEFAULT_SCALE = 1.0f;
	private static final int MODE_NONE = 0;
	private static final int MODE_DRAG = 1;
	private static final int MODE_ZOOM = 2;
	private int mode = MODE_NONE;
	private PointF start = new PointF();
	private long inicioTouch;
	/**
	 * Llistener per a esdeveniments onClick
	 */
	private ViewPagerOnClick viewPagerOnClick;
	/**
	 * Pagina actual seleccionada
	 */
	private int currentPage = 0;

	public BMViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		GaleriaDetalleAdapter adapter = (GaleriaDetalleAdapter) getAdapter();
		if (adapter.getScale(currentPage) <= DEFAULT_SCALE) {
			return super.onTouchEvent(ev);
		} else {
			return false;
		}

	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Tap detection runs before the scale check, so taps are reported even while the page is
		// zoomed.
		detectarOnClick(ev);
		GaleriaDetalleAdapter adapter = (GaleriaDetalleAdapter) getAdapter();
		if (adapter.getScale(currentPage) <= DEFAULT_SCALE) {
			return super.onInterceptTouchEvent(ev);
		} else {
			return false;
		}

	}

	public int getCurrentPage() {
		return currentPage;
	}

	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}

	private void detectarOnClick(MotionEvent ev) {
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			start.set(ev.getX(), ev.getY());
			inicioTouch = new Date().getTime();
			mode = MODE_DRAG;
			break;
		// There is no break here, so this falls into the release check, where zoom mode keeps a
		// multi-finger gesture from counting as a tap.
		case MotionEvent.ACTION_POINTER_DOWN:
			mode = MODE_ZOOM;

		case MotionEvent.ACTION_POINTER_UP:
		case MotionEvent.ACTION_UP:

			long finTouch = new Date().getTime();
			// A tap is one finger, held under 500 ms, moving under 10 px on each axis; down at
			// (100,200) and up at (105,203) after 300 ms calls the listener.
			if (mode == MODE_DRAG
					&& (finTouch - inicioTouch < 500)
					&& Math.abs(start.x - ev.getX()) < 10
					&& Math.abs(start.y - ev.getY()) < 10
					&& viewPagerOnClick != null) {
				viewPagerOnClick.viewPagerOnClick(this);
			}

		}
	}

	public void setViewPagerOnClick(
			ViewPagerOnClick viewPagerOnClick) {
		this.viewPagerOnClick = viewPagerOnClick;
	}
}
