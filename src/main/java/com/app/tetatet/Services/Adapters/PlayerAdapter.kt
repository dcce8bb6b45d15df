/*
 * Lets the user edit a list of players row by row, with a name field, two gender icons and a
 * delete icon in each row. Each bind points newPlayerList at the same list object as playerList.
 * Gender taps and typed names are then written straight into those Player objects, and the whole
 * list is reported through playerCallback. A delete plays an animation before it removes a player,
 * which needs the list to be mutable at runtime, and then passes an index to callback. Each row
 * keeps its TextWatcher in the EditText tag, so a recycled row drops its old watcher before it
 * shows another player.
 */
package com.app.tetatet.Services.Adapters

import android.annotation.SuppressLint
import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.EditText
import android.widget.ImageView
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import com.app.tetatet.R
import com.app.tetatet.data.Players.Player

class PlayerAdapter(
    val context: Context,
    private val callback: (Int) -> Unit,
    private val playerCallback: (List<Player>) -> Unit,
    private val scrollView: (Int) -> Unit
) : RecyclerView.Adapter<PlayerAdapter.PlayerViewHolder>() {

    /**
     * playerList is the list the caller supplies and the size shown. newPlayerList is set to the
     * same object on every bind.
     */
    var playerList = listOf<Player>()
    var newPlayerList = listOf<Player>()

    class PlayerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val manImageView: ImageView = itemView.findViewById(R.id.manImageView)
        val womanImageView: ImageView = itemView.findViewById(R.id.womanImageView)
        val nameEditText: EditText = itemView.findViewById(R.id.nameEditText)
        val deleteImageView: ImageView = itemView.findViewById(R.id.deleteImageView)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PlayerViewHolder {
        return PlayerViewHolder(
            LayoutInflater.from(context).inflate(
                R.layout.recycler_add_player,
                parent,
                false
            )
        )
    }

    override fun getItemCount() = playerList.size

    @SuppressLint("UseCompatLoadingForDrawables")
    override fun onBindViewHolder(holder: PlayerViewHolder, position: Int) {
        holder.nameEditText.requestFocus()
        newPlayerList = playerList
        // A row bound again drops the watcher of the player it showed before.
        holder.nameEditText.removeTextChangedListener(holder.nameEditText.tag as TextWatcher?)
        // Задаем значение имени в соответствующем поле
        holder.nameEditText.setText(newPlayerList[position].name)
        // Gender 0 highlights the man icon, 1 highlights the woman icon and 3 greys both. Any
        // other value leaves whatever icons the recycled row showed before.
        when (newPlayerList[position].gender) {
            0 -> {
                holder.manImageView.setImageDrawable(context.resources.getDrawable(R.drawable.man))
                holder.womanImageView.setImageDrawable(context.resources.getDrawable(R.drawable.woman_grey))
            }
            1 -> {
                holder.manImageView.setImageDrawable(context.resources.getDrawable(R.drawable.man_grey))
                holder.womanImageView.setImageDrawable(context.resources.getDrawable(R.drawable.woman))
            }
            3 -> {
                holder.manImageView.setImageDrawable(context.resources.getDrawable(R.drawable.man_grey))
                holder.womanImageView.setImageDrawable(context.resources.getDrawable(R.drawable.woman_grey))
            }
        }
        // A tap updates both icons directly and stores the gender in the Player, so no rebind is
        // needed to show the choice.
        holder.manImageView.setOnClickListener {
            holder.manImageView.setImageDrawable(context.resources.getDrawable(R.drawable.man))
            holder.womanImageView.setImageDrawable(context.resources.getDrawable(R.drawable.woman_grey))
            newPlayerList[position].gender = 0
        }
        holder.womanImageView.setOnClickListener {
            holder.manImageView.setImageDrawable(context.resources.getDrawable(R.drawable.man_grey))
            holder.womanImageView.setImageDrawable(context.resources.getDrawable(R.drawable.woman))
            newPlayerList[position].gender = 1
        }

        // Passes the row index to the owner, so it can scroll this field into view.
        holder.nameEditText.setOnClickListener {
            scrollView(position)
        }

        // Отрабатываем событие удаления позиции в списке игроков
        holder.deleteImageView.setOnClickListener {
            // Deleting needs more than two players and any row but the first. For example, with
            // three players a tap on row 2 animates the delete, but a tap on row 0 only shows a
            // toast. With two players, any tap shows the minimum-players toast.
            if (newPlayerList.size > 2 && position > 0) {
                val animation = AnimationUtils.loadAnimation(context, R.anim.hide_element_player)
                holder.itemView.startAnimation(animation)
                animation.setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationStart(p0: Animation?) {}
                    // The list changes only after the animation ends, so the row can play its hide
                    // animation first.
                    override fun onAnimationEnd(p0: Animation?) {
                        (newPlayerList as MutableList).remove(newPlayerList[position-1])
                        callback(position-1)
                    }
                    override fun onAnimationRepeat(p0: Animation?) {}
                })
            }else {
                if (newPlayerList.size > 2 && position == 0) {
                    Toast.makeText(context, "Невозможно удалить первого игрока", Toast.LENGTH_LONG).show()
                }else if ( newPlayerList.size < 3 ) {
                    Toast.makeText(context, "Должно быть минимум 2 игрока", Toast.LENGTH_LONG).show()
                }
            }

        }

        // Runs on every bind, so the owner receives the current list each time a row is shown.
        playerCallback(newPlayerList)

        // Отрабатываем событие с нашим EditText, что бы сохранять имена для игроков
        editTextChanged(holder.nameEditText, position)


    }

    /**
     * Copies every edit of the field into the Player at position, so typed names are kept in the
     * list. The watcher is kept in the field's tag, so that the next bind can remove it.
     */
    private fun editTextChanged(editText: EditText, position: Int) {
        val watcher = object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
            }

            override fun afterTextChanged(s: Editable?) {
                // Uses the position captured at bind time. A recycled row gets a new watcher with
                // its new position.
                newPlayerList[position].name = s.toString()
            }

        }
        editText.tag = watcher
        // The watcher is added only after onBindViewHolder has called setText, so filling the
        // field with the stored name does not write it back.
        editText.addTextChangedListener(watcher)
    }

}
