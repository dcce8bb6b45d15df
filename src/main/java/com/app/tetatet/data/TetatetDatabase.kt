/*
 * Declares the Room database over Player and User and keeps one instance per process in INSTANCE.
 * The instance is built lazily from the application context, so it never holds an activity.
 */
package com.app.tetatet.data

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.app.tetatet.data.Players.Player
import com.app.tetatet.data.Players.PlayerDao
import com.app.tetatet.data.User.User
import com.app.tetatet.data.User.UserDao

/**
 * The app's one local database: the players and the user id given by the server.
 */
@Database(entities = [Player::class, User::class], version = 1, exportSchema = false)
abstract class TetatetDatabase : RoomDatabase() {
    abstract fun playerDao(): PlayerDao
    abstract fun userDao(): UserDao

    companion object {
        @Volatile
        private var INSTANCE: TetatetDatabase? = null

        fun getDatabase(context: Context): TetatetDatabase {
            // Double-checked: once the database is built, the volatile read skips the lock. The
            // second check inside synchronized stops two threads that both saw null from building
            // two databases.
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: Room.databaseBuilder(
                    context.applicationContext,
                    TetatetDatabase::class.java,
                    "tetatet_database"
                ).build().also { INSTANCE = it }
            }
        }
    }
}
