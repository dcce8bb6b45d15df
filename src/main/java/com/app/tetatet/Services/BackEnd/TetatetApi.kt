/*
 * Declares the backend's form-encoded POST endpoints for Retrofit, plus a helper that builds their
 * implementation. Each method sends its arguments as form fields named by @Field and returns a
 * Call typed with one of the answer classes. No request goes out until that Call is executed or
 * enqueued, and a Call can run only once.
 */
package com.app.tetatet.Services.BackEnd

import com.app.tetatet.Services.Answers.AddUser.AddUserAnswer
import com.app.tetatet.Services.Answers.AddUser.GetRulesAnswer
import com.app.tetatet.Services.Answers.Categories.PacksAnswer
import com.app.tetatet.Services.Answers.HardTimePack.HardTimePackAnswer
import com.app.tetatet.Services.Answers.Pack.CertainPackAnswer
import com.app.tetatet.Services.Answers.PackToBuyAnswer.PackToBuyAnswer
import com.app.tetatet.Services.Constants
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * The paths have no leading slash, so Retrofit resolves them relative to BASE_URL.
 */
interface TetatetApi {

    @FormUrlEncoded
    @POST("getPacks.php")
    fun getPacks (@Field("user_id") user_id: String) : Call<PacksAnswer>

    /**
     * getCertainPack, getCertainTrialPack and restartGame all send the same user_id and category
     * pair; they differ only in the script path.
     */
    @FormUrlEncoded
    @POST("getCertainPack.php")
    fun getCertainPack
                (@Field("user_id") user_id: String,
                 @Field("category") category: String): Call<CertainPackAnswer>

    @FormUrlEncoded
    @POST("getHardTimePack.php")
    fun getHardTimePack
                (@Field("user_id") user_id: String): Call<HardTimePackAnswer>

    /**
     * Sends question_id along with user_id and category, and the reply has the same
     * CertainPackAnswer shape as getCertainPack.
     */
    @FormUrlEncoded
    @POST("addCheckedQuestion.php")
    fun addCheckedQuestion
                (@Field("user_id") user_id: String,
                 @Field("question_id") question_id: String,
                 @Field("category") category: String): Call<CertainPackAnswer>

    @FormUrlEncoded
    @POST("restartPack.php")
    fun restartGame
                (@Field("user_id") user_id: String,
                 @Field("category") category: String): Call<CertainPackAnswer>

    @FormUrlEncoded
    @POST("getRules.php")
    fun getRules
                (@Field("category") category: String): Call<GetRulesAnswer>

    @FormUrlEncoded
    @POST("checkUser.php")
    fun checkUser
                (@Field("user_id") user_id: String,
                 @Field("date") date: String): Call<AddUserAnswer>

    @FormUrlEncoded
    @POST("getCertainTrialPack.php")
    fun getCertainTrialPack
                (@Field("user_id") user_id: String,
                 @Field("category") category: String): Call<CertainPackAnswer>

    /**
     * Sends only pack_id, and the reply holds a single Pack.
     */
    @FormUrlEncoded
    @POST("getPackToBuy.php")
    fun getPackToBuy
                (@Field("pack_id") pack_id: String): Call<PackToBuyAnswer>

    /**
     * The email travels under the form key userEmail, and the reply is parsed as PackToBuyAnswer.
     */
    @FormUrlEncoded
    @POST("sendMail.php")
    fun sendMail
                (@Field("user_id") user_id: String,
                 @Field("userEmail") email: String,
                 @Field("message") message: String): Call<PackToBuyAnswer>

    object ApiUtils{

        // This is a getter, so each read calls getClient and create again and nothing is stored in
        // ApiUtils. The !! throws a NullPointerException if getClient returns null.
        val tetatet : TetatetApi get() {

            return RetrofitClient.getClient(Constants().BASE_URL)!!.create(TetatetApi::class.java)

        }

    }
}
