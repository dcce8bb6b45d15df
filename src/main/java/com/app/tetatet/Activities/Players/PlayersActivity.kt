/*
 * Shows the stored players in a list where the user can add, edit and delete them, and opens
 * category selection once every player is complete. Each time the view model's readAllData emits,
 * a new PlayerAdapter is built over that snapshot. It gets three callbacks: delete by position,
 * one that receives the adapter's edited list and rebinds the two bottom card buttons to it, and
 * scroll to a position. Both buttons first write every edited player back through updatePlayer.
 */
package com.app.tetatet.Activities.Players

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.ImageView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import com.app.tetatet.Activities.Gategories.CategoriesActivity
import com.app.tetatet.Activities.Settings.SettingsActivity
import com.app.tetatet.R
import com.app.tetatet.Services.Adapters.PlayerAdapter
import com.app.tetatet.data.Players.Player
import com.app.tetatet.data.Players.PlayerViewModel

class PlayersActivity : AppCompatActivity() {
    /**
     * Assigned in onCreate before readAllData is observed, so every callback below can use it.
     */
    private lateinit var mPlayerViewModel: PlayerViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_players)

        mPlayerViewModel = ViewModelProvider(this)[PlayerViewModel::class.java]

        val playersRecyclerView = findViewById<RecyclerView>(R.id.addUserRecyclerView)
        playersRecyclerView.layoutManager = LinearLayoutManager(this)

        // SNAP_TO_START makes the target row line up with the top of the list instead of just
        // scrolling it into view.
        val smoothScroller = object : LinearSmoothScroller(this) {
            override fun getVerticalSnapPreference(): Int {
                return SNAP_TO_START
            }
        }

        // This runs again after every database change, including the updates and inserts the
        // buttons trigger, so the adapter and both click listeners are rebuilt each time.
        mPlayerViewModel.readAllData.observe(this, object : Observer<List<Player>> {
            override fun onChanged(players: List<Player>) {
                // The delete callback indexes the players snapshot captured by this emission, so
                // the position must refer to that list.
                val adapter = PlayerAdapter(this@PlayersActivity, { position: Int ->
                    mPlayerViewModel.deletePlayer(players[position])
                }, { newListPlayer ->
                    findViewById<CardView>(R.id.choosePackCardView).setOnClickListener {
                        var isNameMissing = false
                        var isGenderMissing = false
                        for (player in newListPlayer) {
                            // Every player is saved before validation, so incomplete entries are
                            // stored even when navigation is refused.
                            mPlayerViewModel.updatePlayer(
                                Player(
                                    player.id,
                                    player.name,
                                    player.gender,
                                    player.hardTimePoints
                                )
                            )
                            // An empty name or a gender still at 3, the value new players start
                            // with, blocks navigation. For example, with two players where one has
                            // gender 3, the toast is shown.
                            if (player.name == "") isNameMissing = true
                            if (player.gender == 3) isGenderMissing = true
                        }
                        if (isNameMissing || isGenderMissing) {
                            Toast.makeText(this@PlayersActivity, "Необходить заполнить все имена и выбрать пол)", Toast.LENGTH_SHORT).show()
                        } else{
                            startActivity(Intent(this@PlayersActivity, CategoriesActivity::class.java))
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up)
                        }
                    }
                    // Edits are saved before the insert, so the re-emission the insert causes
                    // carries the typed names and genders.
                    findViewById<CardView>(R.id.addPlayerCardView).setOnClickListener {
                        for (person in newListPlayer) {
                            mPlayerViewModel.updatePlayer(
                                Player(
                                    person.id,
                                    person.name,
                                    person.gender,
                                    person.hardTimePoints
                                )
                            )
                        }
                         // The new player has an empty name and gender 3, so it fails the
                         // choose-pack check until it is filled in.
                         mPlayerViewModel.addPlayer(Player(0, "", 3, 0))
                        // A non-touch nested scroll is started so the enclosing scroll view can
                        // take part in the scroll that follows.
                        if(!findViewById<RecyclerView>(R.id.addUserRecyclerView).hasNestedScrollingParent(ViewCompat.TYPE_NON_TOUCH)){
                            findViewById<RecyclerView>(R.id.addUserRecyclerView).startNestedScroll(
                                ViewCompat.SCROLL_AXIS_VERTICAL, ViewCompat.TYPE_NON_TOUCH)
                        }
                        // The scroll runs 150 ms after the click and moves the outer
                        // NestedScrollView down by the list's height at that moment.
                        Handler().postDelayed({
                                findViewById<NestedScrollView>(R.id.playerScrollView).smoothScrollBy(
                                    0, playersRecyclerView.height
                                )
                            }, 150)
                    }
                }, {
                    // The adapter passes a row position, and the shared scroller brings that row
                    // to the top.
                    smoothScroller.targetPosition = it
                    playersRecyclerView.layoutManager?.startSmoothScroll(
                        smoothScroller
                    )
                })
                // The list is set before the adapter is attached, so the first layout already has
                // this emission's players.
                adapter.playerList = players
                playersRecyclerView.adapter = adapter
            }
        })

        findViewById<ImageView>(R.id.settingsPlayersImageView).setOnClickListener(View.OnClickListener {
            openSettings()
        })
        findViewById<ConstraintLayout>(R.id.backPlayersConstraintLayout).setOnClickListener(View.OnClickListener {
            onBackPressed()
        })
    }
    /**
     * The settings screen is opened on top without finishing this one, so going back returns here.
     */
    private fun openSettings() {
        val intent = Intent(this, SettingsActivity::class.java)
        startActivity(intent)
    }
}
