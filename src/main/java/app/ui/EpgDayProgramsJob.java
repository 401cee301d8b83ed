/*
 * Coroutine body that returns one channel's programs overlapping a time window. It tries several
 * sources in turn and caches the first non-empty answer under the pair of channel id and window
 * start. It first resets the EpgManager if the playlist changed and captures its epoch, then
 * checks the result cache. Next it claims a load key in seenIds under the manager's lock, so
 * concurrent callers for the same key wait instead of loading twice. Sources are tried in this
 * order: parsed XMLTV, an Xtream range fetch, the channel's own EPG URL, Xtream listings, and the
 * full Xtream EPG. Any failure other than cancellation is logged and yields an empty list.
 */
package app.ui;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

import android.util.Log;

import kotlin.Pair;
import kotlin.collections.EmptyList;
import kotlin.text.StringsKt;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CancellationException;

public final class EpgDayProgramsJob extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Channel channel;
    /**
     * Window end, in the same units as EPGProgram times. The cache key leaves it out, so calls
     * with the same start but different ends share one cached entry.
     */
    public final long endTime;
    public final EpgManager epgManager;
    public final Playlist request;
    public final long startTime;

    public EpgDayProgramsJob(EpgManager epgManager, Playlist playlist, Channel channel, long startTime, long endTime, Continuation continuation) {
        super(2, continuation);
        this.epgManager = epgManager;
        this.request = playlist;
        this.channel = channel;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    @Override // app.coroutine.BaseContinuationImpl
    public final Continuation create(Object value, Continuation continuation) {
        return new EpgDayProgramsJob(this.epgManager, this.request, this.channel, this.startTime, this.endTime, continuation);
    }

    @Override // Function2
    public final Object invoke(Object scope, Object completion) {
        // Builds a fresh instance bound to the completion and runs its body at once. The body
        // never returns the suspended marker, so the value returned here is the program list
        // itself.
        return ((EpgDayProgramsJob) create((CoroutineScope) scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override // app.coroutine.BaseContinuationImpl
    public final Object invokeSuspend(Object result) {
        try {
            List list = EmptyList.INSTANCE;
            Object suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
            ResultKt.throwOnFailure(result);
            // Runs before the epoch is read, so the epoch captured below is the one in effect
            // after any reset.
            EpgManager.resetIfPlaylistChanged(this.epgManager, this.request.getId());
            // This captured value is passed to every loader call below.
            int epoch = this.epgManager.epoch;
            String channelId = this.channel.getId();
            long dayStart = this.startTime;
            Long dayStartBoxed = new Long(dayStart);
            // Cache key: for example, channel "42" with start 1000 gives the pair ("42", 1000).
            Pair chipItem = new Pair(channelId, dayStartBoxed);
            List cached = (List) this.epgManager.resultCache.get(chipItem);
            if (cached != null) {
                return cached;
            }
            // String form of the same key, for example "42:1000". While it is in seenIds, a load
            // for that channel and start is in progress.
            String loadKey = this.channel.getId() + ":" + this.startTime;
            EpgManager epgManager = this.epgManager;
            synchronized (epgManager.lock) {
                // waits while another caller loads the same channel and start time
                while (epgManager.seenIds.contains(loadKey)) {
                    // Each round waits at most 200 ms and then rechecks the cache. A waiter wakes
                    // on notifyAll from the loader's finally block or on timeout. If the loader
                    // cached nothing, the loop ends once the key is removed, and this caller loads
                    // the data itself.
                    epgManager.lock.wait(200L);
                    List loaded = (List) epgManager.resultCache.get(chipItem);
                    if (loaded != null) {
                        return loaded;
                    }
                }
                // The key is claimed inside the same lock as the check, so only one caller per key
                // goes on to load at a time.
                epgManager.seenIds.add(loadKey);
            }
            try {
                this.epgManager.loadXmltv(this.request, epoch);
                // XMLTV channels are consulted only when the map is non-empty after loading.
                if (!this.epgManager.channels.isEmpty()) {
                    String tvgId = this.channel.getTvgId();
                    // A blank tvg id counts as absent, so the lookup falls back to name and then
                    // id.
                    if (tvgId == null || StringsKt.isBlank(tvgId)) {
                        tvgId = null;
                    }
                    List matches;
                    if (tvgId != null) {
                        // With a tvg id, lookup tries the tvg id, then the name, then the channel
                        // id, and stops at the first non-empty match.
                        matches = this.epgManager.findChannel(tvgId);
                        EpgManager epgManager2 = this.epgManager;
                        Channel channel = this.channel;
                        if (matches.isEmpty()) {
                            matches = epgManager2.findChannel(channel.getName());
                            if (matches.isEmpty()) {
                                matches = epgManager2.findChannel(channel.getId());
                            }
                        }
                    } else {
                        matches = this.epgManager.findChannel(this.channel.getName());
                        EpgManager epgManager3 = this.epgManager;
                        Channel channel2 = this.channel;
                        if (matches.isEmpty()) {
                            matches = epgManager3.findChannel(channel2.getId());
                        }
                    }
                    long end = this.endTime;
                    long start = this.startTime;

                    ArrayList filtered = new ArrayList();
                    Iterator it = matches.iterator();
                    while (it.hasNext()) {
                        Object next = it.next();
                        EPGProgram program = (EPGProgram) next;
                        // Keeps programs that overlap the window: start before its end and end
                        // after its start. With window 1000 to 2000, a program from 900 to 1100
                        // stays, while programs from 2000 to 2100 or from 900 to 1000 are dropped.
                        if (program.getStartTime() < end && program.getEndTime() > start) {
                            filtered.add(next);
                        }
                    }

                    if (!filtered.isEmpty()) {
                        // Only a non-empty filtered result is deduplicated, cached and returned;
                        // an empty one falls through to the next source.
                        List deduped = EpgManager.dedupe(filtered);
                        this.epgManager.resultCache.put(chipItem, deduped);
                        return deduped;
                    }
                }
                if (EpgManager.isConfigured(this.epgManager, this.request)) {
                    List rangePrograms = EpgManager.fetchXtreamRange(this.epgManager, this.channel, this.request, epoch, this.startTime, this.endTime);
                    // Range results are not window-filtered and are accepted only when there are
                    // at least five. For example, three programs fall through to the later
                    // sources.
                    if (rangePrograms.size() >= 5) {
                        List deduped = EpgManager.dedupe(rangePrograms);
                        this.epgManager.resultCache.put(chipItem, deduped);
                        return deduped;
                    }
                }
                String epgUrl = this.channel.getEpgUrl();
                if (epgUrl != null && !StringsKt.isBlank(epgUrl)) {
                    EpgManager epgManager4 = this.epgManager;
                    Channel channel3 = this.channel;
                    // Programs matched through the channel's own EPG URL get the same overlap
                    // filter.
                    Iterable byName = EpgManager.findProgramsByName(epgManager4, channel3.getEpgUrl(), channel3);
                    long end = this.endTime;
                    long start = this.startTime;

                    ArrayList filtered = new ArrayList();
                    for (Object next : byName) {
                        EPGProgram program = (EPGProgram) next;
                        if (program.getStartTime() < end && program.getEndTime() > start) {
                            filtered.add(next);
                        }
                    }
                    if (!filtered.isEmpty()) {
                        List deduped = EpgManager.dedupe(filtered);
                        this.epgManager.resultCache.put(chipItem, deduped);
                        return deduped;
                    }
                }
                if (EpgManager.isConfigured(this.epgManager, this.request)) {
                    Iterable listings = EpgManager.fetchXtreamListings(this.epgManager, this.channel, this.request, epoch, this.startTime, this.endTime);
                    long end = this.endTime;
                    long start = this.startTime;

                    ArrayList filtered = new ArrayList();
                    for (Object next : listings) {
                        EPGProgram program = (EPGProgram) next;
                        if (program.getStartTime() < end && program.getEndTime() > start) {
                            filtered.add(next);
                        }
                    }
                    if (!filtered.isEmpty()) {
                        List deduped = EpgManager.dedupe(filtered);
                        this.epgManager.resultCache.put(chipItem, deduped);
                        return deduped;
                    }
                }
                if (EpgManager.isConfigured(this.epgManager, this.request)) {
                    // The full EPG fetch takes no window, so the overlap filter below does all the
                    // narrowing.
                    Iterable fullEpg = EpgManager.fetchFullEpg(this.epgManager, this.channel, this.request, epoch);
                    long end = this.endTime;
                    long start = this.startTime;

                    ArrayList filtered = new ArrayList();
                    for (Object next : fullEpg) {
                        EPGProgram program = (EPGProgram) next;
                        if (program.getStartTime() < end && program.getEndTime() > start) {
                            filtered.add(next);
                        }
                    }
                    if (!filtered.isEmpty()) {
                        List deduped = EpgManager.dedupe(filtered);
                        this.epgManager.resultCache.put(chipItem, deduped);
                        return deduped;
                    }
                }
                // Every source came up empty. The shared empty list is returned and nothing is
                // cached, so the next call retries every source.
                return list;
            } catch (CancellationException cancellationException) {
                // Rethrown so that cancellation stops the coroutine instead of being logged and
                // turned into an empty list.
                throw cancellationException;
            } catch (Exception e) {
                Log.e("EPGManager", "getProgramsForDay", e);
                return list;
            } finally {
                // Releases the load key and wakes all waiters, whether loading succeeded, failed
                // or was cancelled.
                EpgManager epgManager5 = this.epgManager;
                synchronized (epgManager5.lock) {
                    epgManager5.seenIds.remove(loadKey);
                    epgManager5.lock.notifyAll();
                }
            }
        } catch (Throwable throwable) {
            // Throwables from outside the inner try, such as InterruptedException from wait,
            // propagate unchanged.
            throw sneakyThrow(throwable);
        }
    }

    // rethrows checked exceptions such as InterruptedException without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as an unchecked type at the call site and the cast is erased, so the
        // original throwable is thrown as is.
        throw (T) thrown;
    }
}
