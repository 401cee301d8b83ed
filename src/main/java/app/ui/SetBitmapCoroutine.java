package app.ui;

import android.graphics.Bitmap;
import android.support.v4.media.session.b_2;
import android.widget.ImageView;

/**
 * Puts the bitmap into the ImageView. The body touches a view, so it must run on the main thread.
 */
public final class SetBitmapCoroutine extends Z3.i implements g4.p_2 {
    public final Bitmap bitmap;

    public final ImageView view;

    public SetBitmapCoroutine(ImageView imageView, Bitmap bitmap, X3.d_2 continuation) {
        super(2, continuation);

        this.view = imageView;
        this.bitmap = bitmap;
    }

    @Override
    public final X3.d_2 create(Object obj, X3.d_2 continuation) {
        return new SetBitmapCoroutine(view, bitmap, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((SetBitmapCoroutine) create((p4.A_2) obj, (X3.d_2) obj2)).invokeSuspend(T3.k_2.a);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        Y3.a_2 coroutineSingletons = Y3.a_2.COROUTINE_SUSPENDED;
        b_2.c0(obj);

        view.setImageBitmap(bitmap);
        return T3.k_2.a;
    }
}
