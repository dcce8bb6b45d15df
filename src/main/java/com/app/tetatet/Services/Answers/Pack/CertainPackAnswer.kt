/*
 * Shared reply type of getCertainPack, getCertainTrialPack, addCheckedQuestion and restartGame,
 * holding the pack array as a list of CertainPack.
 */
package com.app.tetatet.Services.Answers.Pack

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

open class CertainPackAnswer (
    @SerializedName("code")
    @Expose
    val code: Int?,
    @SerializedName("message")
    @Expose
    val message: String?,
    @SerializedName("pack")
    @Expose
    val certainPack: List<CertainPack>?
)
