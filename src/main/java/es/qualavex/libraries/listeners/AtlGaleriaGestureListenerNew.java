/*
 * The constructor replaces the flipper's children with one FIT_CENTER image view per item,
 * decoding each bitmap through AtlImageItem. This listener must then be set on that same flipper,
 * because onTouch casts the touched view to ViewFlipper. Each gesture is measured from the x of
 * its ACTION_DOWN to the x of its ACTION_UP, and the moves in between are ignored.
 */
package es.qualavex.libraries.listeners;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import es.qualavex.libraries.utils.AtlImageItem;

import java.util.List;

/**
 * Fills a flipper with one image view per gallery image and swipes between them: a horizontal
 * drag longer than SWIPE_MIN_DISTANCE shows the next image (leftwards) or the previous one
 * (rightwards), stopping at the first and the last.
 */
public class AtlGaleriaGestureListenerNew implements View.OnTouchListener {

	public static final int SWIPE_MIN_DISTANCE = 120;

	private float downX;

	public AtlGaleriaGestureListenerNew(List<AtlImageItem> images, ViewFlipper flipper, Activity activity) {
		flipper.removeAllViews();
		for (AtlImageItem image : images) {
			ImageView view = new ImageView(activity);
			view.setScaleType(ImageView.ScaleType.FIT_CENTER);
			view.setImageBitmap(image.getBitmap());
			flipper.addView(view);
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		ViewFlipper flipper = (ViewFlipper) v;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			return true;
		case MotionEvent.ACTION_UP:
			float distance = event.getX() - downX;
			// Example: down at 300 and up at 150 gives -150, past -120, so the next child shows.
			// On the last child that index is out of range, and nothing changes.
			if (distance < -SWIPE_MIN_DISTANCE) {
				setDisplayedChild(flipper, flipper.getDisplayedChild() + 1);
			} else if (distance > SWIPE_MIN_DISTANCE) {
				setDisplayedChild(flipper, flipper.getDisplayedChild() - 1);
			}
			return true;
		default:
			return true;
		}
	}

	/**
	 * Shows the child at the index when there is one; any other index leaves the flipper as it is.
	 */
	public void setDisplayedChild(ViewFlipper flipper, int index) {
		if (index >= 0 && index < flipper.getChildCount()) {
			flipper.setDisplayedChild(index);
		}
	}
}
