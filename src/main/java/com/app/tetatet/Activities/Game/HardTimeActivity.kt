/*
 * Runs a timed party-game round in which players take turns explaining a random word under a
 * body-part handicap shown as an image. Rules arrive from the network into a bottom sheet that
 * keeps re-expanding until the next button is tapped. Each turn then goes from setName (ready
 * card, timer reset) to startGame (word, image, handicap, 90-second countdown) to
 * addPointsToPlayer, which scores, saves the player and advances turnPlayerIndex. Images and words
 * come from getPack, and a results toggle swaps the ready card for a ranked player list.
 */
package com.app.tetatet.Activities.Game

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.LinearLayout
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.app.tetatet.R
import com.app.tetatet.Services.Adapters.HardTimeAdapter
import com.app.tetatet.Services.Answers.HardTimePack.HardTimePack
import com.app.tetatet.Services.Answers.HardTimePack.ImagesHardTime
import com.app.tetatet.Services.Handlers.GlideApp
import com.app.tetatet.Services.Handlers.NetworkHandler
import com.app.tetatet.Services.MyTimer
import com.app.tetatet.data.Players.Player
import com.app.tetatet.data.Players.PlayerViewModel
import com.app.tetatet.data.User.UserViewModel
import com.google.android.material.bottomsheet.BottomSheetBehavior
import kotlinx.android.synthetic.main.activity_hard_time.*
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlin.random.Random

class HardTimeActivity : AppCompatActivity() {
    lateinit var bottomSheetBehavior: BottomSheetBehavior<LinearLayout>
    /**
     * Stays false until the next button is tapped; while it is false, the sheet callback pushes
     * any collapse back to expanded.
     */
    var isHide = false
    private lateinit var mPlayerViewModel: PlayerViewModel
    private lateinit var mUserViewModel: UserViewModel
    private var listOfPlayers: List<Player> = emptyList()
    /**
     * Index of the player whose turn it is. It is advanced after each scored turn, and the
     * observers in setName and startGame wrap it to 0 once it equals the list size.
     */
    private var turnPlayerIndex = 0
    /**
     * Both this and hardTimePack stay null until the network callback in getPack fills them.
     */
    private var listOfImages: List<ImagesHardTime>? = null
    private var hardTimePack: List<HardTimePack>? = null
    /**
     * Two-digit minutes and seconds for the countdown, so 75 000 ms left shows as 01:15.
     */
    private val FORMAT = "%02d:%02d"
    private lateinit var timer: MyTimer
    var clickSize = 0

    private var isResultOpen = false //Отображается ли на экране таблица результатов или спрятана


    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_hard_time)
        mPlayerViewModel = ViewModelProvider(this).get(PlayerViewModel::class.java)
        mUserViewModel = ViewModelProvider(this).get(UserViewModel::class.java)

        playerResultRecyclerView.layoutManager = LinearLayoutManager(this)

        bottomSheetBehavior = BottomSheetBehavior.from(bottom_sheet_hard_time)
        bottomSheetState()

        // Rules are fetched under the key HARD TIME and written into the sheet whenever the
        // callback returns, which may be after the sheet is already open.
        NetworkHandler(this).getRules("HARD TIME") { rules ->
            descriptionPackInfoTextView.text = rules.rules
        }

        // The start and result buttons get their listeners only inside this handler. Setting
        // isHide first lets the collapse stick instead of being re-expanded.
        nextTextView.setOnClickListener {
            isHide = true
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
            setName()
            startHardTimeCardView.setOnClickListener {
                startGame()
                clickSize++
            }

            resultButtonCardView.isClickable = true
            resultButtonCardView.setOnClickListener {
                resultClickListener()
            }
        }

        // Both answer buttons score the current player and move on to the next player's ready card
        // via addPointsToPlayer.
        successCardView.setOnClickListener {
            addPointsToPlayer(true)
        }

        unSuccessCardView.setOnClickListener {
            addPointsToPlayer(false)
        }

        getPack()
        // Must run in onCreate, because timer is lateinit and setName, startGame and onDestroy all
        // call it.
        setTimer()
        backHardTimeCardView.setOnClickListener {
            onBackPressed()
        }
    }


    /**
     * getPack получение картинок и слов для игры(от сервера)
     */
    private fun getPack() {
        // The pack is requested with the id of the first stored user. Each new emission of user
        // data requests it again and overwrites both lists.
        mUserViewModel.readAllData.observe(this, Observer { user ->
            NetworkHandler(this).getHardTimePack(user[0].user_id) { pack ->
                listOfImages = pack.images
                hardTimePack = pack.hardTimePack
            }
        })
    }


    /**
     * startGame в начальном состояние для игры делаем дополнительные виджеты видимыми
     */
    @SuppressLint("SetTextI18n")
    fun startGame() {

        // A turn needs the pack from getPack, which may not have arrived yet or may have failed.
        if (listOfImages == null || hardTimePack == null) return
        startHardTimeCardView.visibility = View.GONE
        resultButtonCardView.visibility = View.GONE
        wordCardView.visibility = View.VISIBLE
        successCardView.visibility = View.VISIBLE
        unSuccessCardView.visibility = View.VISIBLE
        nameHardTimeCardView.visibility = View.VISIBLE
        bodyPartImageView.visibility = View.VISIBLE

        // Picks a random image index in 0 until size.
        val whatPartBody: Int = Random.nextInt(0, listOfImages!!.size)

        // Reads the players to label the turn. When turnPlayerIndex has run past the last player,
        // for example index 3 with three players, it wraps to 0 before indexing.
        mPlayerViewModel.readAllData.observe(this, { playerList ->
            listOfPlayers = playerList
            if (playerList.size != turnPlayerIndex) {
                nameHardTimeTextView.text =
                    playerList[turnPlayerIndex].name + ", объясни" + getBodyPart(whatPartBody)
            } else {
                turnPlayerIndex = 0
                nameHardTimeTextView.text =
                    playerList[turnPlayerIndex].name + ", объясни" + getBodyPart(whatPartBody)
            }
            // Gender 0 picks the masculine verb forms for the answer buttons and 1 the feminine;
            // any other value leaves the labels unchanged.
            if (playerList[turnPlayerIndex].gender == 0) {
                successTextView.text = "Объяснил"
                unSuccessTextView.text = "Не объяснил"
            } else if (playerList[turnPlayerIndex].gender == 1) {
                successTextView.text = "Объяснила"
                unSuccessTextView.text = "Не объяснила"
            }
            pointsHardTimeTextView.text =
                playerList[turnPlayerIndex].name + ": " + playerList[turnPlayerIndex].hardTimePoints + " баллов"
        })

        // Uses the same index as getBodyPart, so the picture matches the handicap text.
        GlideApp.with(this).load(listOfImages!![whatPartBody].image.toString())
            .centerCrop().into(bodyPartImageView)
        // The word is drawn independently of the image and lower-cased with the device locale.
        wordTextView.text = hardTimePack!!.random().text!!.lowercase(Locale.getDefault())
        // Counts down 90 seconds; if it finishes, the turn is scored as a failure.
        timer.start()
    }


    /**
     * getBodyPart случайное условие для выбранной части тела
     */
    private fun getBodyPart(whatPartBody: Int): String {
        // Picks a handicap variant for the image's body part: eyes has three (nextInt(1, 4) gives
        // 1 to 3), while hand and leg have two each (nextInt(1, 3) gives 1 or 2). Any other body
        // part yields an empty string, leaving just the name and the verb.
        when (listOfImages!![whatPartBody].bodyPart) {
            "eyes" -> {
                val eyes = Random.nextInt(1, 4)
                if (eyes == 1) {
                    return " с закрытым правым глазом"
                } else if (eyes == 2) {
                    return " с закрытым левым глазом"
                } else if (eyes == 3) {
                    return " с закрытыми глазами"
                }
            }
            "hand" -> {
                val hand = Random.nextInt(1, 3)
                if (hand == 1) {
                    return " не используя правую руку"
                } else if (hand == 2) {
                    return " не используя левую руку"
                }
            }
            "leg" -> {
                val leg = Random.nextInt(1, 3)
                if (leg == 1) {
                    return " стоя на правой ноге"
                } else if (leg == 2) {
                    return " стоя на левой ноге"
                }
            }
        }
        return ""
    }


    /**
     * addPointsToPlayer добавление очков игроку
     */
    private fun addPointsToPlayer(isSuccess: Boolean) {
        // Success adds 2; failure takes 1 but never goes below 0, so a player on 1 drops to 0 and
        // a player on 0 stays there.
        if (isSuccess) {
            listOfPlayers[turnPlayerIndex].hardTimePoints += 2
        } else {
            if (listOfPlayers[turnPlayerIndex].hardTimePoints > 0)
                listOfPlayers[turnPlayerIndex].hardTimePoints -= 1
        }
        // The player is saved before the index moves on, because the lookup uses turnPlayerIndex.
        mPlayerViewModel.updatePlayer(listOfPlayers[turnPlayerIndex])
        // The index may now equal the list size; the observer in setName wraps it to 0.
        turnPlayerIndex++
        setName()
    }


    /**
     * setName обнуляем таймер и меняем значение имени игрока
     */
    @SuppressLint("SetTextI18n")
    fun setName() {
        // Stops the running countdown so an answered turn cannot later fire the finish callback,
        // and resets the display to the full time.
        timer.cancel()
        timeTextView.text = "1:30"
        startHardTimeCardView.visibility = View.VISIBLE
        resultButtonCardView.visibility = View.VISIBLE
        wordCardView.visibility = View.GONE
        successCardView.visibility = View.GONE
        unSuccessCardView.visibility = View.GONE
        nameHardTimeCardView.visibility = View.GONE
        bodyPartImageView.visibility = View.GONE

        mPlayerViewModel.readAllData.observe(this, { playerList ->
            if (playerList.size != turnPlayerIndex) {
                startHardTimeTextView.text =
                    playerList[turnPlayerIndex].name + ", приготовься, сейчас тебе надо будет объяснить слово или изобразить какое-либо действие."
            } else {
                turnPlayerIndex = 0
                startHardTimeTextView.text =
                    playerList[turnPlayerIndex].name + ", приготовься, сейчас тебе надо будет объяснить слово или изобразить какое-либо действие."
            }
            pointsHardTimeTextView.text =
                playerList[turnPlayerIndex].name + ": " + playerList[turnPlayerIndex].hardTimePoints + " баллов"
        })
    }

    /**
     * setTimer таймер запускаемый в определенных участках
     */
    private fun setTimer() {
        // 90 000 ms in total with 1000 ms ticks, and the tick lambda receives the remaining
        // milliseconds. Minutes are taken within the hour and seconds within the minute, so 75 000
        // ms gives 1 and 15.
        timer = MyTimer((90 * 1000).toLong(), 1000, {
            timeTextView.text = String.format(
                FORMAT,
                TimeUnit.MILLISECONDS.toMinutes(it) - TimeUnit.HOURS.toMinutes(
                    TimeUnit.MILLISECONDS.toHours(it)
                ),
                TimeUnit.MILLISECONDS.toSeconds(it) - TimeUnit.MINUTES.toSeconds(
                    TimeUnit.MILLISECONDS.toMinutes(it)
                )
            )
        }, {
            Toast.makeText(this, "Пришло время следующего игрока)", Toast.LENGTH_LONG).show()
            // Running out of time is scored like the unsuccessful button: at most one point off,
            // then the next player's ready card.
            addPointsToPlayer(false)
        })
    }


    // A turn's countdown ends with the screen, so it takes no point once the screen is gone.
    override fun onDestroy() {
        timer.cancel()
        super.onDestroy()
    }

    /**
     * bottomSheetState настройка нижней панели с правилами игры
     */
    private fun bottomSheetState() {
        // Expands the rules sheet 400 ms after creation and makes it unhideable, so it can only be
        // expanded or collapsed.
        Handler().postDelayed(
            {
                bottomSheetBehavior.isHideable = false
                bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
            },
            400
        )
        bottomSheetBehavior.setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                // Until the next button sets isHide, a collapse is undone 100 ms later, keeping
                // the rules on screen.
                if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                    if (!isHide) {
                        Handler().postDelayed({
                            bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
                        }, 100)
                    }
                }

            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {}
        })
    }

    /**
     * resultClickListener отображаем таблицу с результатами на разработанном функционале recyclerView
     */
    @SuppressLint("SetTextI18n")
    fun resultClickListener() {
        // Toggles between the ready card and the results list; isResultOpen records which one is
        // showing.
        if (!isResultOpen) {
            resultButtonTextView.text = "Назад"
            startHardTimeCardView.visibility = View.GONE
            resultsCardView.visibility = View.VISIBLE
            playerResultRecyclerView.visibility = View.VISIBLE

            mPlayerViewModel.readAllData.observe(this, { players ->
                val adapter = HardTimeAdapter(applicationContext)
                // Players are ranked by hardTimePoints, highest first, and each emission of player
                // data sets a fresh adapter.
                adapter.listOfPlayers = players.sortedByDescending { it.hardTimePoints }
                playerResultRecyclerView.adapter = adapter
            })
            isResultOpen = true
        } else {
            startHardTimeCardView.visibility = View.VISIBLE
            resultsCardView.visibility = View.GONE
            playerResultRecyclerView.visibility = View.GONE
            resultButtonTextView.text = "Результаты"
            isResultOpen = false
        }
    }
}
