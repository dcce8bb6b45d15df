/*
 * Room access to player_table: insert, update and delete by primary key, plus a live list ordered
 * by id, so rows come back in the order they were inserted.
 */
package com.app.tetatet.data.Players

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update

@Dao
interface PlayerDao {
    @Insert
    fun addPlayer(player: Player)

    @Update
    fun updatePlayer(player: Player)

    @Delete
    fun deletePlayer(player: Player)

    @Query("SELECT * FROM player_table ORDER BY id ASC")
    fun readAllData(): LiveData<List<Player>>
}
