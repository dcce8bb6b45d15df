/*
 * Reply of getPackToBuy and sendMail. Unlike in PacksAnswer, its pack key holds one Pack object
 * rather than a list.
 */
package com.app.tetatet.Services.Answers.PackToBuyAnswer

import com.app.tetatet.Services.Answers.Categories.Pack
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

open class PackToBuyAnswer (
    @SerializedName("code")
    @Expose
    val code: Int?,
    @SerializedName("message")
    @Expose
    val message: String?,
    @SerializedName("pack")
    @Expose
    val pack: Pack?
)
