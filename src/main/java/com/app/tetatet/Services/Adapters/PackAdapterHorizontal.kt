/*
 * Shows only the packs whose popularity equals 1 as horizontal cards, loads each cover through
 * GlideApp and passes a tapped pack to callback. getItemCount and onBindViewHolder both apply the
 * same filter to listOfPacks, so a position always indexes the filtered list in its original
 * order. For example, if five packs are assigned and the second and fifth have popularity 1, the
 * adapter shows two cards, and position 1 is the fifth pack.
 */
package com.app.tetatet.Services.Adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.app.tetatet.R
import com.app.tetatet.Services.Answers.Categories.Pack
import com.app.tetatet.Services.Handlers.GlideApp

class PackAdapterHorizontal(private val context: Context, private val callback: (Pack) -> Unit) : RecyclerView.Adapter<PackAdapterHorizontal.MyViewHolderHorizontal>() {

    /**
     * Reassigning this list does not refresh the rows by itself, because the adapter is not
     * notified here.
     */
    var listOfPacks: List<Pack> = emptyList()


    class MyViewHolderHorizontal(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val packCardView: CardView = itemView.findViewById(R.id.packCardViewHorizontal)
        val packImageView: ImageView = itemView.findViewById(R.id.packImageViewHorizontal)
        val namePackTextView: TextView = itemView.findViewById(R.id.namePackTextViewHorizontal)
        val descriptionPackTextView: TextView = itemView.findViewById(R.id.descriptionTextViewHorizontal)
        val ageTextView: TextView = itemView.findViewById(R.id.ageTextViewHorizontal)
        val lockImageView: ImageView = itemView.findViewById(R.id.lockImageViewHorizontal)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolderHorizontal {
        return MyViewHolderHorizontal(
            LayoutInflater.from(context).inflate(
                R.layout.recycler_view_packs_horizontal,
                parent, false
            )
        )
    }

    override fun getItemCount(): Int {
        // The filter runs again on every call, so the count follows whatever listOfPacks holds at
        // that moment.
        return listOfPacks.filter { it.popularity == 1 }.size
    }

    override fun onBindViewHolder(holder: MyViewHolderHorizontal, position: Int) {
        // Only popular packs are shown in this list
        val newListOfPacks = listOfPacks.filter { it.popularity == 1 }
        // centerCrop scales the cover to fill the image view and trims any overflow.
        GlideApp.with(context).load(newListOfPacks[position].image).centerCrop().into(holder.packImageView)
        holder.namePackTextView.text = newListOfPacks[position].name
        holder.descriptionPackTextView.text = newListOfPacks[position].description
        holder.ageTextView.text = newListOfPacks[position].age
        val lock: Int? = newListOfPacks[position].lock
        // Only a lock of exactly 1 shows the icon. A null lock fails this check.
        if (lock == 1) {
            holder.lockImageView.visibility = View.VISIBLE
        } else {
            holder.lockImageView.visibility = View.GONE
        }
        // The listener captures this bind's filtered list and position, so a tap reports the pack
        // that was bound to this card.
        holder.packCardView.setOnClickListener { callback(newListOfPacks[position]) }
    }

}
