/*
 * Reports the edges of a CarouselLayoutManager's drawing area, choosing for each edge whether
 * padding applies from the mode fixed at construction. Mode 0 insets left and right by padding and
 * keeps the full height, while any other mode insets top and bottom and keeps the full width. In
 * those other modes the start edge moves to the full width under right-to-left layout. The manager
 * is read on every call, so results follow its current size and padding.
 */
package carousel;

import androidx.recyclerview.widget.RecyclerView;

import axis.AxisHelperBase;

import android.view.View;

import com.google.android.material.carousel.CarouselLayoutManager;

public final class CarouselAxisHelper extends AxisHelperBase {

	public final int mode;

	public final CarouselLayoutManager layoutManager;

	public CarouselAxisHelper(CarouselLayoutManager ancilManager, int i) {

		// Mode 1 passes 0 as the first base argument and every other mode passes 1; the second
		// argument is always 1.
		super(i == 1 ? 0 : 1, 1);

		this.mode = i;

		this.layoutManager = ancilManager;

	}

	@Override
	public final int getParentBottom() {
		switch (this.mode) {
			case 0:
				return this.layoutManager.getHeight();
			default:
				RecyclerView.LayoutManager manager = this.layoutManager;

				return manager.getHeight() - manager.getPaddingBottom();
		}
	}

	@Override
	public final int getParentLeft() {
		switch (this.mode) {
			case 0:
				return this.layoutManager.getPaddingLeft();
			default:
				return 0;
		}
	}

	@Override
	public final int getParentRight() {
		switch (this.mode) {
			case 0:
				RecyclerView.LayoutManager manager = this.layoutManager;

				// For example, a width of 1080 with right padding 40 gives a right edge of 1040.
				return manager.getWidth() - manager.getPaddingRight();
			default:
				return this.layoutManager.getWidth();
		}
	}

	@Override
	public final int getParentStart() {
		switch (this.mode) {
			case 0:
				return 0;
			default:
				CarouselLayoutManager carouselLayoutManager = this.layoutManager;

				return carouselLayoutManager.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL ? carouselLayoutManager.getWidth() : 0;
		}
	}

	@Override
	public final int getParentTop() {
		switch (this.mode) {
			case 0:
				return 0;
			default:
				return this.layoutManager.getPaddingTop();
		}
	}

}
