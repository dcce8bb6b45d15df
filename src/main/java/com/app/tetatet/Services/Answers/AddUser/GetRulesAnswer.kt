/*
 * Holds the getRules reply from TetatetApi. Gson fills in code, message and the rules text, and
 * any key missing from the JSON stays null.
 */
package com.app.tetatet.Services.Answers.AddUser

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class GetRulesAnswer (
    @SerializedName("code")
    @Expose
    val code: Int?,
    @SerializedName("message")
    @Expose
    val message: String?,
    @SerializedName("rules")
    @Expose
    val rules: String?
    )
