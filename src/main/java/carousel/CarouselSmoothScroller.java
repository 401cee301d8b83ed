/*
 * Smooth scroller for a carousel whose behaviour depends on which constructor built it. The
 * layout-manager constructor selects mode 0, which reports no offsets to make a view visible and
 * no scroll vector, and keeps the default speed. The context-only constructor selects mode 1,
 * which keeps the default offsets and vector but sets a fixed speed.
 */
package carousel;

import androidx.recyclerview.widget.LinearSmoothScroller;

import android.content.Context;
import android.graphics.PointF;
import android.util.DisplayMetrics;
import android.view.View;

import com.google.android.material.carousel.CarouselLayoutManager;

public final class CarouselSmoothScroller extends LinearSmoothScroller {

	// 0: no offsets and no scroll vector, 1: fixed speed per pixel.
	public final int mode;

	public CarouselSmoothScroller(CarouselLayoutManager carouselLayoutManager, Context context) {

		super(context);

		this.mode = 0;

	}

	@Override
	public int calculateDxToMakeVisible(View view, int i) {
		switch (this.mode) {
			case 0:
				return 0;
			default:
				return super.calculateDxToMakeVisible(view, i);
		}
	}

	@Override
	public int calculateDyToMakeVisible(View view, int i) {
		switch (this.mode) {
			case 0:
				return 0;
			default:
				return super.calculateDyToMakeVisible(view, i);
		}
	}

	@Override
	public float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
		switch (this.mode) {
			case 1:
				// The result is milliseconds per pixel, so a densityDpi of 400 gives 100 / 400 =
				// 0.25 ms per pixel.
				return 100.0f / displayMetrics.densityDpi;
			default:
				return super.calculateSpeedPerPixel(displayMetrics);
		}
	}

	@Override
	public PointF computeScrollVectorForPosition(int i) {
		switch (this.mode) {
			case 0:
				return null;
			default:
				return super.computeScrollVectorForPosition(i);
		}
	}

	public CarouselSmoothScroller(Context context) {

		super(context);

		this.mode = 1;

	}

}
