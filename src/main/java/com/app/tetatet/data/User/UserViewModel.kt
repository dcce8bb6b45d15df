/*
 * Exposes the stored user rows as LiveData from the shared database and runs each add or update on
 * Room's transaction executor, so the call returns before the row is written.
 */
package com.app.tetatet.data.User

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import com.app.tetatet.data.TetatetDatabase

class UserViewModel(application: Application) : AndroidViewModel(application) {
    private val database = TetatetDatabase.getDatabase(application)
    private val userDao = database.userDao()
    val readAllData: LiveData<List<User>> = userDao.readAllData()

    fun addUser(user: User) {
        database.transactionExecutor.execute { userDao.addUser(user) }
    }

    fun updateUser(user: User) {
        database.transactionExecutor.execute { userDao.updateUser(user) }
    }
}
