/*
 * Shows a ranked results table of players. Each row has the 1-based place, the player's name and
 * their hardTimePoints with the matching Russian plural word. The card colour marks the row's
 * position: gold, grey and bronze for the first three rows, a light grey for the rest. The ranking
 * is just the order of listOfPlayers, so the caller must sort it before assigning it.
 */
package com.app.tetatet.Services.Adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.app.tetatet.R
import com.app.tetatet.data.Players.Player

class HardTimeAdapter(private val context: Context) :
    RecyclerView.Adapter<HardTimeAdapter.MyViewHolder>() {

    class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val placePlayerCardView: CardView = itemView.findViewById(R.id.placePlayerCardView)
        val placePlayerTextView: TextView = itemView.findViewById(R.id.placePlayerTextView)
        val nameOfPlayerTextView: TextView = itemView.findViewById(R.id.nameResultTextView)
        val pointsResultTextView: TextView = itemView.findViewById(R.id.pointsResultTextView)
    }

    /**
     * List order decides places and colours; assigning a new list does not notify the RecyclerView
     * by itself.
     */
    var listOfPlayers = emptyList<Player>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val inflater = LayoutInflater.from(context)
        return MyViewHolder(inflater.inflate(R.layout.recycler_results_hard_time, parent, false))
    }

    override fun getItemCount(): Int {
        return listOfPlayers.size
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        // Colour depends on the row index, not on the points, so players with equal points still
        // get different colours.
        when (position) {
            0 -> {
                holder.placePlayerCardView.setCardBackgroundColor(context.resources.getColor(R.color.gold_color))
            }
            1 -> {
                holder.placePlayerCardView.setCardBackgroundColor(context.resources.getColor(R.color.grey))
            }
            2 -> {
                holder.placePlayerCardView.setCardBackgroundColor(context.resources.getColor(R.color.bronze_color))
            }
            else -> {
                holder.placePlayerCardView.setCardBackgroundColor(context.resources.getColor(R.color.grey_light))
            }
        }
        holder.placePlayerTextView.text = (position + 1).toString()
        holder.nameOfPlayerTextView.text = listOfPlayers[position].name + ": "
        holder.pointsResultTextView.text = getPointsAddition(listOfPlayers[position].hardTimePoints)
    }

    // Russian plural form of "points" for the given number
    private fun getPointsAddition(num: Int): String {
        // The tens digit 1 covers 10–19 in each hundred: 112 gives (12)/10 = 1, so "112 баллов";
        // 21 gives "21 балл"; 23 gives "23 балла"; 0 gives "0 баллов". Kotlin's % keeps the sign,
        // so -1 falls to "баллов".
        return if ((num % 100) / 10 == 1) {
            "$num баллов"
        } else {
            when (num % 10) {
                1 -> "$num балл"
                2, 3, 4 -> "$num балла"
                else -> "$num баллов"
            }
        }
    }
}
