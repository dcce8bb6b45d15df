/*
 * Wraps the getPacks reply: a status code, a message, and the JSON array under the key pack as a
 * list of Pack.
 */
package com.app.tetatet.Services.Answers.Categories

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

open class PacksAnswer (
    @SerializedName("code")
    @Expose
    val code: Int?,
    @SerializedName("message")
    @Expose
    val message: String?,
    @SerializedName("pack")
    @Expose
    val pack: List<Pack>?
)
