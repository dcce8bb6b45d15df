/*
 * Shows content packs as cards. Each card has an image loaded through GlideApp, a name, a
 * description, an age label, and a lock icon whose visibility comes from the pack's lock value.
 * Tapping a card passes that Pack to the callback given when the adapter is built. The caller
 * fills listOfPacks, and assigning it does not refresh the list on its own.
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

class PackAdapter(private val context: Context, private val callback: (Pack) -> Unit) :
    RecyclerView.Adapter<PackAdapter.MyViewHolder>() {
    var listOfPacks = emptyList<Pack>()

    class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val packCardView: CardView = itemView.findViewById(R.id.packCardView)
        val packImageView: ImageView = itemView.findViewById(R.id.packImageView)
        val namePackTextView: TextView = itemView.findViewById(R.id.namePackTextView)
        val descriptionPackTextView: TextView = itemView.findViewById(R.id.descriptionTextView)
        val ageTextView: TextView = itemView.findViewById(R.id.ageTextView)
        val lockImageView: ImageView = itemView.findViewById(R.id.lockImageView)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val inflater = LayoutInflater.from(context)
        return MyViewHolder(inflater.inflate(R.layout.recycler_view_packs, parent, false))
    }

    override fun getItemCount(): Int {
        return listOfPacks.size
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        // lock must be non-null or !! throws; values 1 and 2 both show the lock icon, other values
        // hide it.
        if (listOfPacks[position].lock!! == 2) {
            holder.lockImageView.visibility = View.VISIBLE
        } else if (listOfPacks[position].lock!! == 1) {
            holder.lockImageView.visibility = View.VISIBLE
        } else {
            holder.lockImageView.visibility = View.GONE
        }
        // Glide cancels any earlier load on this recycled image view, so a late image for an old
        // row does not show here; centerCrop fills the view.
        GlideApp.with(context).load(listOfPacks[position].image).centerCrop()
            .into(holder.packImageView)
        holder.namePackTextView.text = listOfPacks[position].name
        holder.descriptionPackTextView.text = listOfPacks[position].description
        holder.ageTextView.text = listOfPacks[position].age

        // Each bind sets a new listener, replacing the one left from the row this view showed
        // before.
        holder.packCardView.setOnClickListener {
            callback.invoke(listOfPacks[position])
        }
    }
}
