/*
 * Coil image-request listener that switches the holder's thumbnail to center-crop scaling once a
 * cover loads, but only for items with a non-blank logo.
 */
package app.ui;

import android.widget.ImageView;

import coil.request.ErrorResult;
import coil.request.ImageRequest;
import coil.request.SuccessResult;

import kotlin.text.StringsKt;

public final class CoverImageListener implements ImageRequest.Listener {
    public final PlaylistViewHolder $adapter;
    public final SeriesItem $item;

    public CoverImageListener(SeriesItem seriesItem, PlaylistViewHolder videoAdapter) {
        this.$item = seriesItem;
        this.$adapter = videoAdapter;
    }

    @Override
    public void onCancel(ImageRequest request) {
    }

    @Override
    public void onError(ImageRequest request, ErrorResult result) {
    }

    /**
     * Cancel, error and start do nothing, so a failed load keeps whatever scale type the view
     * already had.
     */
    @Override
    public void onStart(ImageRequest request) {
    }

    @Override
    public void onSuccess(ImageRequest request, SuccessResult result) {
        String logo = this.$item.logo;
        // A null or blank logo leaves the scale type unchanged, even though the image did load.
        if (logo == null || StringsKt.isBlank(logo)) {
            return;
        }
        this.$adapter.getThumbnail().setScaleType(ImageView.ScaleType.CENTER_CROP);
    }
}
