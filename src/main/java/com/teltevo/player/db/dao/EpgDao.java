/*
 * Declares Room queries over epg_programs rows: a batch insert that replaces on conflict,
 * per-channel reads sorted by startTime, and deletes by channel or by endTime; each method takes a
 * Continuation last, so it is a suspending call.
 */
package com.teltevo.player.db.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import kotlin.Unit;
import kotlin.coroutines.Continuation;


import com.teltevo.player.db.entity.EpgProgramEntity;

import java.util.List;

@Dao
public interface EpgDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    Object insertAll(List<EpgProgramEntity> programs, Continuation<? super Unit> $completion);

    /**
     * endTime>afterMs keeps a programme still running at afterMs: with afterMs 1000, a row
     * spanning 900 to 1100 is returned, but one ending at exactly 1000 is not.
     */
    @Query("SELECT * FROM epg_programs WHERE channelId=:channelId AND endTime>:afterMs ORDER BY startTime ASC")
    Object getUpcoming(String channelId, long afterMs, Continuation<? super List<EpgProgramEntity>> $completion);

    @Query("SELECT * FROM epg_programs WHERE channelId=:channelId ORDER BY startTime ASC")
    Object getAll(String channelId, Continuation<? super List<EpgProgramEntity>> $completion);

    @Query("DELETE FROM epg_programs WHERE endTime<:beforeMs")
    Object deleteOlderThan(long beforeMs, Continuation<? super Unit> $completion);

    @Query("DELETE FROM epg_programs WHERE channelId=:channelId")
    Object deleteChannel(String channelId, Continuation<? super Unit> $completion);
}
