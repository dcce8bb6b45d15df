/*
 * Serves as the start screen, which shows an animated disclaimer card, opens settings from an icon
 * and moves to the players screen from a start card. On creation it gets the player view model and
 * observes its stored list of players. Whenever that list arrives empty, it inserts four default
 * players.
 */
package com.app.tetatet.Activities.Main

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.app.tetatet.Activities.Players.PlayersActivity
import com.app.tetatet.Activities.Settings.SettingsActivity
import com.app.tetatet.R
import com.app.tetatet.data.Players.Player
import com.app.tetatet.data.Players.PlayerViewModel

class MainActivity : AppCompatActivity() {
    /**
     * Assigned in onCreate before setPlayers reads it; any access before that assignment throws.
     */
    private lateinit var mPlayerViewModel: PlayerViewModel
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // Scoped to this activity, so the same view model instance is returned after configuration
        // changes such as rotation.
        mPlayerViewModel = ViewModelProvider(this).get(PlayerViewModel::class.java)
        val settingsImageView = findViewById<ImageView>(R.id.settingsImageView)
        settingsImageView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                openSettings()
            }
        })
        val disclaimer = findViewById<TextView>(R.id.textView)
        // The disclaimer text is set in code, so it replaces whatever text the layout gives this
        // view.
        disclaimer.setText("Эта игра была создана с намерением развеселить вас, разогнать тоску. Задания в ней могут быть дурацкими, иногда слишком откровенными или жёсткими для вас, так что вы в любой момент можете отказаться выполнять действия, предложенные игрой, или же просто поменять карточку.Ни в коем случае не подвергайте свою жизнь опасности. Мы не пропагандируем распитие алкоголя (правда не пропагандируем, не смейтесь), а также употребление табачных и наркотических изделий. В общем, все, что с вами может произойти во время использования нашей игрухи - полностью на вашей совести.Если вам нет 18 лет, то ждем письменное согласие на 40 листов от ваших родителей нам на почту. (Ладно, шутка, достаточно 1 листа). Мы не храним никакую конфиденциальную информацию о вас, не переживайте и просто наслаждайтесь временем, проведенным в компании нашей игры!\n" +
                "\n" +
                "Искренне надеемся на то, что Tete-a-tete придется вам по вкусу!")
        val disclaimerCardView = findViewById<CardView>(R.id.disclaimerCardView)
        val animation = AnimationUtils.loadAnimation(this, R.anim.text_animation)
                disclaimerCardView.animation = animation
        val startCardView = findViewById<CardView>(R.id.startCardView)
        startCardView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                nextActivity()
            }
        })
        // Must run after the view model is assigned above, since setPlayers observes its data.
        setPlayers()
    }

    private fun setPlayers() {
        // Passing this activity as lifecycle owner delivers updates only while it is active and
        // drops the observer when it is destroyed.
        mPlayerViewModel.readAllData.observe(this, object : Observer<List<Player>> {
            override fun onChanged(players: List<Player>) {
                // Seeding runs only on an empty list, and once the inserts land the next emission
                // is non-empty, so normal updates do not add the defaults again.
                if (players.isEmpty()) {
                    val listPlayers = listOf(
                        Player(0, "Максим", 0, 0),
                        Player(0, "Анастасия", 1, 0),
                        Player(0, "Владислав", 0, 0),
                        Player(0, "Алёна", 1, 0)
                    )
                    for (player in listPlayers) {
                        mPlayerViewModel.addPlayer(player)
                    }
                }
            }
        })
    }

    private fun nextActivity() {
        startActivity(Intent(this, PlayersActivity::class.java))
        // Called right after startActivity so the slide animations replace the default transition
        // to the players screen.
        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up)
    }

    private fun openSettings() {
        val intent = Intent(this, SettingsActivity::class.java)
        startActivity(intent)
    }

    /**
     * Back closes this screen directly.
     */
    override fun onBackPressed() {
        finish()
    }
}
