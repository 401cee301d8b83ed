/*
 * Coil request listener tied to one card holder: only a successful load changes anything,
 * switching the poster to CENTER_CROP, so start, cancel and error leave the poster's current scale
 * type as it was.
 */
package app.ui;

import android.widget.ImageView;

import coil.request.ErrorResult;
import coil.request.ImageRequest;
import coil.request.SuccessResult;

public final class ImageLoadListener implements ImageRequest.Listener {

    public final CardViewHolder2 holder;

    public ImageLoadListener(CardViewHolder2 cardViewHolder2) {
        this.holder = cardViewHolder2;
    }

    @Override
    public final void onCancel(ImageRequest imageRequest) {
    }

    @Override
    public final void onError(ImageRequest imageRequest, ErrorResult errorResult) {
    }

    @Override
    public final void onStart(ImageRequest imageRequest) {
    }

    @Override
    public final void onSuccess(ImageRequest imageRequest, SuccessResult result) {
        this.holder.poster.setScaleType(ImageView.ScaleType.CENTER_CROP);
    }
}
