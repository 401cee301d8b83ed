/*
 * Coroutine body that applies a SeriesFilterListener to every element of a list and returns the
 * results as a new list in the same order. create rebinds the list and mapper to a new
 * continuation, invoke builds and runs it, and invokeSuspend does the mapping in one pass without
 * suspending.
 */
package app.ui;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import kotlin.collections.CollectionsKt;

public final class MapAllJob extends SuspendLambda implements Function2<Object, Object, Object> {
    public final List $source;
    public final SeriesFilterListener $mapper;

    public MapAllJob(List list, SeriesFilterListener seriesFilterListener, Continuation continuation) {
        super(2, continuation);
        this.$source = list;
        this.$mapper = seriesFilterListener;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new MapAllJob(this.$source, this.$mapper, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((MapAllJob) create(obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        Iterable iterable = this.$source;
        // Sizes the new list to the source size, or 10 when the source is not a Collection, to
        // avoid regrowth; an empty source gives an empty list.
        Collection arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(iterable, 10));
        Iterator it = iterable.iterator();
        while (it.hasNext()) {
            arrayList.add(this.$mapper.invoke(it.next()));
        }
        return arrayList;
    }
}
