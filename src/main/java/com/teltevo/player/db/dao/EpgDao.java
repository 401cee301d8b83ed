package com.teltevo.player.db.dao;

import kotlin.Unit;
import kotlin.coroutines.Continuation;


import com.teltevo.player.db.entity.EpgProgramEntity;

import java.util.List;

/**
 * Each method takes a Continuation and returns Object, so Kotlin callers use these as suspend
 * functions.
 */
public interface EpgDao {

    Object insertAll(List<EpgProgramEntity> programs, Continuation<? super Unit> $completion);

    /**
     * A program is kept when its endTime is after afterMs, so a program already running is
     * included.
     */
    Object getUpcoming(String channelId, long afterMs, Continuation<? super List<EpgProgramEntity>> $completion);

    Object getAll(String channelId, Continuation<? super List<EpgProgramEntity>> $completion);

    Object deleteOlderThan(long beforeMs, Continuation<? super Unit> $completion);

    Object deleteChannel(String channelId, Continuation<? super Unit> $completion);
}
