/*
 * Coroutine body that records a local file as the selected subtitle of a SeriesDetailsActivity by
 * writing the file's URI string into selectedSubtitleUrl. create and invoke run a new instance
 * holding the same activity and file.
 */
package app.ui;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

import com.teltevo.player.SeriesDetailsActivity;

import java.io.File;

public final class SeriesFileUriCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final SeriesDetailsActivity activity;

    public final File file;

    public SeriesFileUriCoroutine(SeriesDetailsActivity seriesDetailsActivity, File file, Continuation continuation) {
        super(2, continuation);

        this.activity = seriesDetailsActivity;
        this.file = file;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new SeriesFileUriCoroutine(activity, file, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((SeriesFileUriCoroutine) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);

        // toURI gives an absolute file: URI, resolving a relative path against the working
        // directory; for example, /sdcard/a.srt becomes file:/sdcard/a.srt.
        activity.selectedSubtitleUrl = file.toURI().toString();
        return Unit.INSTANCE;
    }
}
