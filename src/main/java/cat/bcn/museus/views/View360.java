/*
 * Horizontal scroller that wraps around. setLengthView starts the view at offset lengthView, and
 * onScrollChanged jumps back there whenever the position reaches 0 or twice that length, so
 * scrolling never meets an edge.
 */
package cat.bcn.museus.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

import es.qualavex.libraries.utils.Log;

public class View360 extends HorizontalScrollView {
	private int lengthView;

	public View360(Context context) {
		super(context);
	}

	public View360(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public View360(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setLengthView(int length) {
		Log.i("", " length = " + length);
		this.lengthView = length;
		scrollTo(lengthView, lengthView);
		setSmoothScrollingEnabled(false);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// Carry-over motion is the last step, capped at a hundredth of lengthView (1000 gives at
		// most 10 px), and is replayed only after a jump of over 100 px.
		int inertia = Math.abs(l - oldl);
		if (inertia > lengthView / 100)
			inertia = lengthView / 100;
		Log.i("", " l=" + l + " oldl=" + oldl + " inertia=" + inertia);
		if (l >= lengthView * 2) {
			scrollTo(lengthView, 0);
			if (Math.abs(l - oldl) > 100)
				smoothScrollTo(lengthView + inertia, 0);
		} else if (l <= 0) {
			scrollTo(lengthView, 0);
			if (Math.abs(l - oldl) > 100)
				smoothScrollTo(lengthView - inertia, 0);
		}
	}
}
