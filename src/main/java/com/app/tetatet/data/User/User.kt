package com.app.tetatet.data.User

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * The id that the server gave this install.
 */
@Entity(tableName = "user_table")
data class User(
    @PrimaryKey(autoGenerate = true)
    val id: Int,
    val user_id: String
)
