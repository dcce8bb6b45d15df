/*
 * One item of a CertainPackAnswer list. JSON id becomes questionId and true_or_dare becomes
 * trueOrDare, while category and text keep their keys.
 */
package com.app.tetatet.Services.Answers.Pack

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class CertainPack (
    @SerializedName("id")
    @Expose
    val questionId: String?,
    @SerializedName("category")
    @Expose
    val category: String?,
    @SerializedName("true_or_dare")
    @Expose
    val trueOrDare: String?,
    @SerializedName("text")
    @Expose
    val text: String?
)
