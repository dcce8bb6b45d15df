/*
 * Turns CountDownTimer callbacks into lambdas: each tick passes the remaining milliseconds to
 * onTick, and the end calls onFinish. Timing starts only when start() is called.
 */
package com.app.tetatet.Services

import android.os.CountDownTimer

class MyTimer(
    millisInFuture: Long,
    countDownInterval: Long,
    val onTick: (Long) -> Unit,
    val onFinish: () -> Unit
) : CountDownTimer(millisInFuture, countDownInterval) {

    override fun onTick(millisUntilFinished: Long) {
        onTick.invoke(millisUntilFinished)
    }

    override fun onFinish() {
        onFinish.invoke()
    }
}
