/*
 * Describes one pack as Gson reads it from JSON. PacksAnswer carries a list of these, and
 * PackToBuyAnswer carries a single one.
 */
package com.app.tetatet.Services.Answers.Categories

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Every field is nullable, so a key missing from the JSON stays null. Only lock is a var, so it
 * alone can be changed after parsing.
 */
class Pack (
    @SerializedName("id")
    @Expose
    val id: String?,
    @SerializedName("name")
    @Expose
    val name: String?,
    @SerializedName("product_id")
    @Expose
    val product_id: String?,
    @SerializedName("description")
    @Expose
    val description: String?,
    @SerializedName("about")
    @Expose
    val about: String?,
    @SerializedName("rules")
    @Expose
    val rules: String?,
    @SerializedName("image")
    @Expose
    val image: String?,
    @SerializedName("age")
    @Expose
    val age: String?,
    @SerializedName("lock")
    @Expose
    var lock: Int?,
    @SerializedName("popularity")
    @Expose
    val popularity: Int?,
    @SerializedName("size")
    @Expose
    val size: Int?
    )
