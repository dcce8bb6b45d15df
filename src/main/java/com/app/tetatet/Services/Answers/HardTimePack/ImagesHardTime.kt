/*
 * One entry of the images list in HardTimePackAnswer. It maps JSON body_part to bodyPart, and
 * image keeps its name.
 */
package com.app.tetatet.Services.Answers.HardTimePack

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ImagesHardTime (
    @SerializedName("body_part")
    @Expose
    val bodyPart: String?,
    @SerializedName("image")
    @Expose
    val image: String?
)
