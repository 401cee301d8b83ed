/*
 * Coroutine body that shows a Bitmap in an ImageView by calling setImageBitmap. create and invoke
 * build and run a new instance holding the same view and bitmap.
 */
package app.ui;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

import android.graphics.Bitmap;
import android.widget.ImageView;

public final class SetBitmapCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Bitmap bitmap;

    public final ImageView view;

    public SetBitmapCoroutine(ImageView imageView, Bitmap bitmap, Continuation continuation) {
        super(2, continuation);

        this.view = imageView;
        this.bitmap = bitmap;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new SetBitmapCoroutine(view, bitmap, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((SetBitmapCoroutine) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);

        // Android views must be changed on the main thread, so this coroutine needs to run on a
        // main-thread dispatcher.
        view.setImageBitmap(bitmap);
        return Unit.INSTANCE;
    }
}
