package com.app.tetatet.data.Players

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A stored player. gender is 0 for a man, 1 for a woman and 3 while not chosen.
 */
@Entity(tableName = "player_table")
data class Player(
    @PrimaryKey(autoGenerate = true)
    val id: Int,
    var name: String,
    var gender: Int,
    var hardTimePoints: Int
)
