package com.seldalix.iplaytvtvboxapp.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.seldalix.iplaytvtvboxapp.R
import com.seldalix.iplaytvtvboxapp.activity.SettingsActivity
import com.seldalix.iplaytvtvboxapp.model.SettingsSubOptionsModel

/** The general settings, a row each with its icon, title and current value. */
class GeneralSettingsAdapter(private val context: Context, private val options: ArrayList<SettingsSubOptionsModel>) :
    RecyclerView.Adapter<GeneralSettingsAdapter.ViewHolder>() {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val icon: ImageView = itemView.findViewById(R.id.iv_icon)
        val title: TextView = itemView.findViewById(R.id.tv_title)
        val value: TextView = itemView.findViewById(R.id.tv_value)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_general_settings, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val option = options[position]
        holder.icon.setImageResource(option.icon)
        holder.title.text = option.title
        holder.value.text = option.value
        holder.itemView.setOnClickListener { (context as? SettingsActivity)?.openSettingScreen(option.tag) }
    }

    override fun getItemCount() = options.size

    /** Shows value in the row tagged tag. */
    fun updateValue(tag: String, value: String) {
        val index = options.indexOfFirst { it.tag == tag }
        if (index >= 0) {
            options[index].value = value
            notifyItemChanged(index)
        }
    }
}
