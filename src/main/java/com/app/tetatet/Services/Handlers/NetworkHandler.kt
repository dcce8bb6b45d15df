/*
 * Wraps the app's backend calls so a screen passes a lambda and gets back only a parsed answer the
 * server marked usable. Each public method takes the shared service from TetatetApi.ApiUtils,
 * enqueues the call asynchronously and gives it a Request callback built with this handler's
 * context. Request handles the transport outcome: a successful HTTP response goes to the method's
 * lambda, while an error status or a network failure opens ErrorActivity instead. That lambda then
 * reads the body's code and calls the caller's callback only for accepted codes. A null body or a
 * rejected code ends the request silently.
 */
package com.app.tetatet.Services.Handlers

import android.content.Context
import android.content.Intent
import android.util.Log
import android.widget.Toast

import com.app.tetatet.Activities.Error.ErrorActivity
import com.app.tetatet.Services.Answers.AddUser.AddUserAnswer
import com.app.tetatet.Services.Answers.AddUser.GetRulesAnswer
import com.app.tetatet.Services.Answers.Categories.PacksAnswer
import com.app.tetatet.Services.Answers.HardTimePack.HardTimePackAnswer
import com.app.tetatet.Services.Answers.Pack.CertainPackAnswer
import com.app.tetatet.Services.Answers.PackToBuyAnswer.PackToBuyAnswer
import com.app.tetatet.Services.BackEnd.TetatetApi

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class NetworkHandler(val context: Context) {
    /**
     * Open so it can be subclassed. A successful response is forwarded whole, and each caller's
     * lambda is left to read the body and check its code.
     */
    open class Request<T>(val context: Context, val callBack: (response: Response<T>) -> Unit) : Callback<T> {
        override fun onResponse(call: Call<T>, response: Response<T>) {
            if (response.isSuccessful) {
                callBack(response)
            } else {
                // On a non-2xx status the caller's callback is never invoked, so the screen gets
                // the error activity and a short toast instead of data.
                openError()
                Toast.makeText(context, "упс", Toast.LENGTH_SHORT).show()
            }
        }

        /**
         * A network or conversion failure also goes to the error screen. The throwable is only
         * logged and is not passed on to the caller.
         */
        override fun onFailure(call: Call<T>, t: Throwable) {
            openError()
            Log.d("error", t.toString())
        }

        private fun openError() {
            context.startActivity(Intent(context, ErrorActivity::class.java))
        }
    }

    fun checkUser(userId: String, date: String, callBack: (response: AddUserAnswer) -> Unit) {
        TetatetApi.ApiUtils.tetatet.checkUser(userId, date)
            .enqueue(Request(context) { response ->
                val answer = response.body()
                // A null body skips the callback without showing any error screen.
                answer?.run {
                    // only codes 1 and 2 are passed on to the caller
                    if (answer.code == 2 || answer.code == 1) {
                        callBack(this)
                    }
                }
            })
    }

    fun addCheckedQuestion(userId: String, questionId: String, category: String, callBack: (response: CertainPackAnswer) -> Unit) {
        TetatetApi.ApiUtils.tetatet.addCheckedQuestion(user_id = userId, question_id = questionId, category = category).enqueue(Request(context) { response ->
            val answer = response.body()
            answer?.run {
                // Code 0 is treated as a rejected answer and dropped. Any other value, including a
                // negative one, reaches the caller.
                if (code != 0)
                    callBack(this)
            }
        })
    }

    fun getPacks(userId: String, callBack: (response: PacksAnswer) -> Unit) {
        TetatetApi.ApiUtils.tetatet.getPacks(user_id = userId).enqueue(Request(context) { response ->
            val answer = response.body()
            answer?.run {
                if (code != 0)
                    callBack(this)
            }
        })
    }

    fun getRules(category: String, callBack: (response: GetRulesAnswer) -> Unit) {
        TetatetApi.ApiUtils.tetatet.getRules(category = category).enqueue(Request(context) { response ->
            val answer = response.body()
            answer?.run {
                // Stricter than the other methods: only code 1 is accepted, so code 2 is dropped
                // here although getPacks would pass it.
                if (code == 1)
                    callBack(this)
            }
        })
    }

    fun restartGame(userId: String, packName: String, callBack: (response: CertainPackAnswer) -> Unit) {
        TetatetApi.ApiUtils.tetatet.restartGame(user_id = userId, category = packName).enqueue(Request(context) { response ->
            val answer = response.body()
            answer?.run {
                if (code != 0)
                    callBack(this)
            }
        })
    }

    fun getCertainPack(userId: String, packName: String, callBack: (response: CertainPackAnswer) -> Unit) {
        TetatetApi.ApiUtils.tetatet.getCertainPack(user_id = userId, category = packName).enqueue(Request(context) { response ->
            val answer = response.body()
            answer?.run {
                if (code != 0)
                    callBack(this)
            }
        })
    }

    fun getPackToBuy(packId: String, callBack: (response: PackToBuyAnswer) -> Unit) {
        TetatetApi.ApiUtils.tetatet.getPackToBuy(pack_id = packId).enqueue(Request(context) { response ->
            val answer = response.body()
            answer?.run {
                if (code != 0)
                    callBack(this)
            }
        })
    }

    fun getHardTimePack(userId: String, callBack: (response: HardTimePackAnswer) -> Unit) {
        TetatetApi.ApiUtils.tetatet.getHardTimePack(user_id = userId).enqueue(Request(context) { response ->
            val answer = response.body()
            answer?.run {
                if (code != 0)
                    callBack(this)
            }
        })
    }


    /**
     * Takes no callback: the result is shown to the user as a long toast with the server's
     * message, whatever its code.
     */
    fun sendMail(userId: String, email: String, message: String) {
        TetatetApi.ApiUtils.tetatet.sendMail(userId, email, message).enqueue(Request(context) { response ->
            val answer = response.body()
            answer?.run {
                Toast.makeText(context, answer.message, Toast.LENGTH_LONG).show()
            }
        })
    }

}
