/*
 * Runs a truth-or-dare round for the pack named in the intent extra "pack_name". It shows a
 * loading card, fetches that pack for the first stored user through NetworkHandler, splits it into
 * truth and dare lists, then reveals the choice cards. Each truth, dare or random click picks an
 * item, reports its id, replaces both lists with the reply and shows the item with player names
 * filled in. turnPlayerIndex, randomPlayerIndex and isRandom together decide whose name appears. A
 * dialog offers a restart, which reloads the pack and calls startGame again.
 */
package com.app.tetatet.Activities.Game

import android.annotation.SuppressLint
import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.app.tetatet.R
import com.app.tetatet.Services.Handlers.NetworkHandler
import com.app.tetatet.data.Players.PlayerViewModel
import com.app.tetatet.data.User.UserViewModel
import com.app.tetatet.Services.Answers.Pack.CertainPack
import kotlin.random.Random

class GameActivity : AppCompatActivity() {

    /**
     * Grows by one after each card pick. setName and changeName reset it to 0 once it reaches the
     * player count, so with 3 players it runs 0, 1, 2 and then wraps back to 0.
     */
    private var turnPlayerIndex = 0
    /**
     * setName overwrites it with a fresh draw in 0 until players.size whenever random mode is
     * active.
     */
    private var randomPlayerIndex = 0
    /**
     * Chooses which of turnPlayerIndex or randomPlayerIndex indexes the player list.
     */
    private var isRandom = false
    /**
     * Its readAllData LiveData supplies the player list that setName and changeName index into.
     */
    private lateinit var mPlayerViewModel: PlayerViewModel
    private lateinit var mUserViewModel: UserViewModel

    /**
     * startGame and the card click handlers read both lists. They stay empty until an answer
     * carries a pack.
     */
    internal var packTrue: List<CertainPack> = listOf()
    internal var packDare: List<CertainPack> = listOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_game)

        // Both ViewModels are scoped to this activity through ViewModelProvider(this).
        mPlayerViewModel = ViewModelProvider(this).get(PlayerViewModel::class.java)
        mUserViewModel = ViewModelProvider(this).get(UserViewModel::class.java)

        // Only the loading card is visible until the pack answer arrives; startGame then swaps
        // these visibilities.
        findViewById<CardView>(R.id.loadingCardView).visibility = View.VISIBLE
        findViewById<CardView>(R.id.trueCardView).visibility = View.GONE
        findViewById<CardView>(R.id.dareCardView).visibility = View.GONE
        findViewById<CardView>(R.id.randomCardView).visibility = View.GONE
        findViewById<CardView>(R.id.randomOrReplayCardView).visibility = View.GONE

        // The pack request needs users[0].user_id, so at least one stored user is required. The
        // observer runs again whenever the user data changes, and each run sends a new request.
        mUserViewModel.readAllData.observe(this, Observer { users ->
            val packName = intent?.extras?.getString("pack_name").toString()
            NetworkHandler(this).getCertainPack(users[0].user_id, packName) { answer ->
                if(answer.certainPack != null) {
                    // Items are split by the exact strings "true" and "dare". An item with any
                    // other trueOrDare value lands in neither list.
                    packTrue = answer.certainPack.filter { it.trueOrDare == "true" }
                    packDare = answer.certainPack.filter { it.trueOrDare == "dare" }
                }
                startGame()
            }
        })


        // Listeners are attached once here. The truth, dare and random cards they target stay
        // hidden until startGame shows them.
        setOnClickListeners()
    }

    @SuppressLint("SetTextI18n")
    fun startGame() {
        // The checks run in order. An empty truth list opens its dialog first, and the dare check
        // is reached only while truths remain.
        if(packTrue.isEmpty()) {
            openDialog("Вопросы закончились, хотите продолжить только с действиями?")
        } else if(packDare.isEmpty()) {
            openDialog("Действия закончились, хотите продолжить только с правдой?")
        } else if((packTrue.isEmpty()) && (packDare.isEmpty())) {
            restartGame()
        }
        // The cards are revealed whether or not a dialog opened, so any dialog appears over the
        // playable screen.
        findViewById<CardView>(R.id.loadingCardView).visibility = View.GONE
        findViewById<CardView>(R.id.nameCardView).visibility = View.VISIBLE
        findViewById<CardView>(R.id.trueCardView).visibility = View.VISIBLE
        findViewById<CardView>(R.id.dareCardView).visibility = View.VISIBLE
        findViewById<CardView>(R.id.randomCardView).visibility = View.VISIBLE
        findViewById<CardView>(R.id.randomOrReplayCardView).visibility = View.VISIBLE

        setName()
    }

    @SuppressLint("ResourceAsColor")
    private fun setName() {
        // Each call registers another observer on the player LiveData, and every registered
        // observer re-runs this body when the player list changes.
        mPlayerViewModel.readAllData.observe(this, Observer { players ->
            if((if(!isRandom) turnPlayerIndex else randomPlayerIndex) < players.size + 1) {
                if(!isRandom) {
                    if(turnPlayerIndex < players.size) {
                        findViewById<TextView>(R.id.nameTextView).text =
                            players[turnPlayerIndex].name + ", правда или действие?"
                    } else {
                        // With 3 players, index 3 after the third pick is reset to 0, which shows
                        // the first player again.
                        turnPlayerIndex = 0
                        findViewById<TextView>(R.id.nameTextView).text =
                            players[turnPlayerIndex].name + ", правда или действие?"
                    }
                } else {
                    // Each call draws afresh with no memory of the last draw, so the same player
                    // can come up twice in a row.
                    randomPlayerIndex = Random.nextInt(0, players.size)
                    findViewById<TextView>(R.id.nameTextView).text =
                        players[randomPlayerIndex].name + ", правда или действие?"
                }
            }
        })
    }

    /**
     * Switches from choosing to showing the chosen item: the choice cards hide, and the text card
     * and next card appear.
     */
    private fun chooseTrueOrDareVisibility() {
        findViewById<CardView>(R.id.trueOrDareCardView).visibility = View.VISIBLE
        findViewById<CardView>(R.id.trueCardView).visibility = View.GONE
        findViewById<CardView>(R.id.dareCardView).visibility = View.GONE
        findViewById<CardView>(R.id.nextCardView).visibility = View.VISIBLE
        findViewById<CardView>(R.id.randomCardView).visibility = View.GONE
    }

    @SuppressLint("ResourceAsColor")
    private fun setOnClickListeners() {
        // Going back to turn order continues from the player last drawn at random.
        findViewById<TextView>(R.id.turnTextView).setOnClickListener {
            findViewById<TextView>(R.id.turnTextView).setTextColor(resources.getColor(R.color.black))
            findViewById<TextView>(R.id.randomTextView).setTextColor(resources.getColor(R.color.grey_medium))
            turnPlayerIndex = randomPlayerIndex
            isRandom = false
        }
        // Copying the turn index keeps the current player selected until setName draws a new one.
        findViewById<TextView>(R.id.randomTextView).setOnClickListener {
            findViewById<TextView>(R.id.turnTextView).setTextColor(resources.getColor(R.color.grey_medium))
            findViewById<TextView>(R.id.randomTextView).setTextColor(resources.getColor(R.color.black))
            randomPlayerIndex = turnPlayerIndex
            isRandom = true

        }

        findViewById<CardView>(R.id.trueCardView).setOnClickListener {
            if(packTrue.isNotEmpty()) {
                // The pick is not removed locally. The list changes only when
                // sendCheckedQuestion's answer replaces it.
                val question = packTrue.random()
                // An item without an id is neither reported nor shown, but the turn still
                // advances.
                if(question.questionId != null) {
                    sendCheckedQuestion(question.questionId)
                    changeName(question.text.toString())
                }
                turnPlayerIndex += 1
            } else {
                openDialog("Вопросы закончились, хотите продолжить только с действиями?")
            }
        }

        findViewById<CardView>(R.id.dareCardView).setOnClickListener {
            if(packDare.isNotEmpty()) {
                val question = packDare.random()
                if(question.questionId != null) {
                    sendCheckedQuestion(question.questionId)
                    changeName(question.text.toString())
                }
                turnPlayerIndex += 1
            } else {
                openDialog("Действия закончились, хотите продолжить только с правдой?")
            }
        }

        findViewById<CardView>(R.id.randomCardView).setOnClickListener {
            // random() ignores order. With 2 truths and 3 dares, each of the 5 items has a 1 in 5
            // chance.
            val listTruthAndDare = packDare + packTrue
            if(listTruthAndDare.isNotEmpty()) {
                val question = listTruthAndDare.random()
                if(question.questionId != null) {
                    sendCheckedQuestion(question.questionId)
                    changeName(question.text.toString())
                }
                turnPlayerIndex += 1
            } else {
                openDialog("Правда и действия закночились, хотите начать заного?")
            }
        }

        // Returns to the choice screen and shows the name for the index that the card click
        // already advanced.
        findViewById<CardView>(R.id.nextCardView).setOnClickListener {
            findViewById<CardView>(R.id.trueOrDareCardView).visibility = View.GONE
            findViewById<CardView>(R.id.trueCardView).visibility = View.VISIBLE
            findViewById<CardView>(R.id.dareCardView).visibility = View.VISIBLE
            findViewById<CardView>(R.id.nextCardView).visibility = View.GONE
            findViewById<CardView>(R.id.randomCardView).visibility = View.VISIBLE
            setName()
        }

        findViewById<ConstraintLayout>(R.id.backGameConstraintLayout).setOnClickListener {
            // Tapping the back area runs the activity's default back handling.
            super.onBackPressed()
        }
    }

    // Fills the placeholders ("name", "second", "ending", "boy") in the question with player data
    @SuppressLint("SetTextI18n")
    private fun changeName(question: String) {
        // The cards switch before the text is filled, so the text view keeps its old content until
        // the observer runs.
        chooseTrueOrDareVisibility()

        mPlayerViewModel.readAllData.observe(this, Observer { players ->
                if((if(!isRandom) turnPlayerIndex else randomPlayerIndex) != players.size) {
                        // Placeholders are matched as plain substrings, so every occurrence of
                        // "name" in the question is replaced.
                        var text = question.replace(
                            "name",
                            players[if (!isRandom) turnPlayerIndex else randomPlayerIndex].name
                        )
                        if(text.contains("second")) {
                            // Others are filtered by id, which needs at least two players: with
                            // one player, otherPlayers is empty and Random.nextInt(0, 0) throws
                            // IllegalArgumentException.
                            val otherPlayers = players.filter { it.id != players[if (!isRandom) turnPlayerIndex else randomPlayerIndex].id }
                            val secondName = otherPlayers[Random.nextInt(0, otherPlayers.size)].name
                            // A second draw is taken only when a different player has the same
                            // name as the current one.
                            if(players[if (!isRandom) turnPlayerIndex else randomPlayerIndex].name != secondName) {
                                text = text.replace("second", secondName)
                            } else {
                                text = text.replace("second", otherPlayers[Random.nextInt(0, otherPlayers.size)].name)
                            }
                        } else {
                            // Without "second", the partly substituted text is shown now; the
                            // final assignment below overwrites it once the other placeholders are
                            // filled.
                            findViewById<TextView>(R.id.trueOrDareTextView).text = text
                        }
                        // The test is on the original question, not on text. Gender 0 drops the
                        // marker and any other gender turns it into "a", so "doneending" becomes
                        // "done" or "donea".
                        if (question.contains("ending")) {
                            text = if (players[if (!isRandom) turnPlayerIndex else randomPlayerIndex].gender == 0) {
                                text.replace("ending", "")
                            } else {
                                text.replace("ending", "a")
                            }
                        }
                        // A gender-1 player gets a gender-0 name and any other gender gets a
                        // gender-1 name. If no such player exists, any player, possibly the
                        // current one, is used.
                        if (question.contains("boy")) {
                            text =
                                if (players[if (!isRandom) turnPlayerIndex else randomPlayerIndex].gender == 1) {
                                    val neededList = players.filter { it.gender == 0 }
                                    if (neededList.isNotEmpty()) text.replace(
                                        "boy",
                                        neededList.random().name
                                    ) else text.replace("boy", players.random().name)
                                } else {
                                    val neededList = players.filter { it.gender == 1 }
                                    if (neededList.isNotEmpty()) text.replace(
                                        "boy",
                                        neededList.random().name
                                    ) else text.replace("boy", players.random().name)
                                }

                        }
                        // Only for gender 0 is one fixed phrase swapped for another; other genders
                        // keep the text unchanged.
                        if (question.contains("свою грудь")) {
                            if (players[if (!isRandom) turnPlayerIndex else randomPlayerIndex].gender == 0) text =
                                text.replace("свою грудь", "свой член")
                        }
                        findViewById<TextView>(R.id.trueOrDareTextView).text = text
                } else {
                    if(!isRandom) {
                        turnPlayerIndex = 0
                    } else {
                        randomPlayerIndex = 0
                    }
                    // The recursive call registers another observer that fills the text, so the
                    // raw question set on the next line can be overwritten when that observer
                    // runs.
                    changeName(question)
                    findViewById<TextView>(R.id.trueOrDareTextView).text = question
                }
        })
    }

    private fun sendCheckedQuestion(questionId: String) {
        // userId is assigned inside the observer. The request below sends whatever value it holds
        // when addCheckedQuestion is called.
        var userId = ""
        mUserViewModel.readAllData.observe(this, Observer { users ->
            userId = users[0].user_id
        })
        val packName = intent?.extras?.getString("pack_name").toString()
        NetworkHandler(this).addCheckedQuestion(userId, questionId, packName) { answer ->
            if(answer.certainPack != null) {
                packTrue = answer.certainPack.filter { it.trueOrDare == "true" }
                packDare = answer.certainPack.filter { it.trueOrDare == "dare" }
            } else {
                openDialog("Правда и действия закночились, хотите начать заного?")
            }
        }
    }

    @SuppressLint("MissingInflatedId")
    private fun openDialog(text: String) {
        // A new dialog is built on every call, so repeated triggers stack separate dialogs.
        val dialog = Dialog(this)
        dialog.setContentView(R.layout.my_dialog_empty_questions)
        dialog.findViewById<TextView>(R.id.trueOrDareEmptyTextView).text = text

        // New game restarts through the server and reloads the pack; continue only closes the
        // dialog and leaves the lists as they are.
        dialog.findViewById<TextView>(R.id.newGameTextView).setOnClickListener {
            restartGame()
            dialog.dismiss()
        }
        dialog.findViewById<TextView>(R.id.continueGameTextView).setOnClickListener {
            dialog.dismiss()
        }
        dialog.show()
    }

    private fun restartGame() {
        // Waits for the user list as onCreate does. The callback requires a non-null pack, since
        // !! throws NullPointerException otherwise, and startGame then re-checks the lists and
        // shows the cards.
        mUserViewModel.readAllData.observe(this, Observer { users ->
            val packName = intent?.extras?.getString("pack_name").toString()
            NetworkHandler(this).restartGame(users[0].user_id, packName) { answer ->
                packTrue = answer.certainPack!!.filter { it.trueOrDare == "true" }
                packDare = answer.certainPack.filter { it.trueOrDare == "dare" }
                startGame()
            }
        })
    }
}
