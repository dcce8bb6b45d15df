/*
 * One entry of the getHardTimePack reply. The JSON key word_or_dare is read into wordOrDare, and
 * text keeps its name.
 */
package com.app.tetatet.Services.Answers.HardTimePack

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class HardTimePack (
    @SerializedName("word_or_dare")
    @Expose
    val wordOrDare: String?,
    @SerializedName("text")
    @Expose
    val text: String?
)
