/*
 * Gives screens the shared database's player list as LiveData and queues every add, update or
 * delete on Room's transaction executor. Callers return at once and see a change only when
 * readAllData emits again.
 */
package com.app.tetatet.data.Players

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import com.app.tetatet.data.TetatetDatabase

/**
 * Players in the order they were added. Writes run one after another off the main thread.
 */
class PlayerViewModel(application: Application) : AndroidViewModel(application) {
    private val database = TetatetDatabase.getDatabase(application)
    private val playerDao = database.playerDao()
    /**
     * Created once per view model; Room emits a new list after each write to player_table.
     */
    val readAllData: LiveData<List<Player>> = playerDao.readAllData()

    fun addPlayer(player: Player) {
        database.transactionExecutor.execute { playerDao.addPlayer(player) }
    }

    fun updatePlayer(player: Player) {
        database.transactionExecutor.execute { playerDao.updatePlayer(player) }
    }

    fun deletePlayer(player: Player) {
        database.transactionExecutor.execute { playerDao.deletePlayer(player) }
    }
}
