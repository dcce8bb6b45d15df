/*
 * Holds the checkUser reply from TetatetApi: a status code, a message and a user_id that Gson
 * reads from JSON.
 */
package com.app.tetatet.Services.Answers.AddUser

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class AddUserAnswer(
    @SerializedName("code")
    @Expose
    val code: Int?,
    @SerializedName("message")
    @Expose
    val message: String?,
    @SerializedName("user_id")
    @Expose
    val user_id: String?
)
