package app.ui;

import android.support.v4.media.session.b_2;
import com.teltevo.player.SeriesDetailsActivity;

import java.io.File;

/**
 * Stores the file's URI string in selectedSubtitleUrl.
 */
public final class SeriesFileUriCoroutine extends Z3.i implements g4.p_2 {
    public final SeriesDetailsActivity activity;

    public final File file;

    public SeriesFileUriCoroutine(SeriesDetailsActivity seriesDetailsActivity, File file, X3.d_2 continuation) {
        super(2, continuation);

        this.activity = seriesDetailsActivity;
        this.file = file;
    }

    @Override
    public final X3.d_2 create(Object obj, X3.d_2 continuation) {
        return new SeriesFileUriCoroutine(activity, file, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((SeriesFileUriCoroutine) create((p4.A_2) obj, (X3.d_2) obj2)).invokeSuspend(T3.k_2.a);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        Y3.a_2 coroutineSingletons = Y3.a_2.COROUTINE_SUSPENDED;
        b_2.c0(obj);

        // toURI makes the path absolute and gives a file: URI, e.g. /data/sub.srt becomes
        // file:/data/sub.srt. An existing directory gets a trailing slash.
        activity.selectedSubtitleUrl = file.toURI().toString();
        return T3.k_2.a;
    }
}
