/*
 * Draws debug lines over a carousel RecyclerView after its children, one line per entry in items.
 * Each line gets a colour blended from two fixed colours and spans the carousel's edges as
 * reported by a freshly built CarouselAxisHelper. A horizontal carousel gets a vertical line at x
 * 0; any other carousel gets a horizontal line at y 0. The stroke width is reread from a dimension
 * resource on every draw.
 */
package carousel;


import colors.ColorMath;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.carousel.CarouselLayoutManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class CarouselDebugDecoration extends RecyclerView.ItemDecoration {

	public final Paint paint = new Paint();

	public final List items = Collections.unmodifiableList(new ArrayList<>());

	/** The layout manager's orientation helper: CarouselAxisHelper mode 1 is the horizontal one. */
	private static CarouselAxisHelper axisHelper(RecyclerView recyclerView) {
		// The cast throws ClassCastException if the RecyclerView holds any other kind of layout
		// manager.
		CarouselLayoutManager manager = (CarouselLayoutManager) recyclerView.getLayoutManager();
		return new CarouselAxisHelper(manager, manager.isHorizontal() ? 1 : 0);
	}

	public CarouselDebugDecoration() {

		this.paint.setStrokeWidth(5.0F);

		this.paint.setColor(-65281);

	}

	@Override
	public final void onDrawOver(Canvas canvas, RecyclerView recyclerView) {

		// This replaces the 5.0 stroke width set in the constructor each time the decoration
		// draws.
		float dimension = recyclerView.getResources().getDimension(2131165497);

		Paint p = this.paint;

		p.setStrokeWidth(dimension);

		for (Object item : this.items) {

			ThreadLocal buffer = ColorMath.buffer;

			// Blend of magenta and blue with a blue share of 0.
			float inverse = 1.0F - 0.0F;

			// Each channel is weighted 0 for the first colour and 1 for the second, so the result
			// equals the colour already set in the constructor.
			float alpha = Color.alpha(-16776961) * 0.0F + Color.alpha(-65281) * inverse;

			float red = Color.red(-16776961) * 0.0F + Color.red(-65281) * inverse;

			float green = Color.green(-16776961) * 0.0F + Color.green(-65281) * inverse;

			float blue = Color.blue(-16776961) * 0.0F + Color.blue(-65281) * inverse;

			p.setColor(Color.argb((int) alpha, (int) red, (int) green, (int) blue));

			if (((CarouselLayoutManager) recyclerView.getLayoutManager()).isHorizontal()) {

				float top = axisHelper(recyclerView).getParentTop();

				float bottom = axisHelper(recyclerView).getParentBottom();

				canvas.drawLine(0.0F, top, 0.0F, bottom, p);

			} else {

				canvas.drawLine(axisHelper(recyclerView).getParentLeft(), 0.0F,
						axisHelper(recyclerView).getParentRight(), 0.0F, p);

			}

		}

	}

}
