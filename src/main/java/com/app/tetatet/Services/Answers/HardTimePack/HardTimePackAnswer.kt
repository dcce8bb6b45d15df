/*
 * Wraps the getHardTimePack reply. The JSON array under pack fills hardTimePack, and the array
 * under images fills images with ImagesHardTime entries.
 */
package com.app.tetatet.Services.Answers.HardTimePack

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

open class HardTimePackAnswer (
    @SerializedName("code")
    @Expose
    val code: Int?,
    @SerializedName("message")
    @Expose
    val message: String?,
    @SerializedName("pack")
    @Expose
    val hardTimePack: List<HardTimePack>?,
    @SerializedName("images")
    @Expose
    val images: List<ImagesHardTime>?
)
