package com.seldalix.iplaytvtvboxapp.adapter

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.recyclerview.widget.RecyclerView
import coil.imageLoader
import coil.request.ImageRequest
import com.google.firebase.database.DatabaseReference
import com.seldalix.iplaytvtvboxapp.R
import com.seldalix.iplaytvtvboxapp.activity.DashboardTVActivity
import com.seldalix.iplaytvtvboxapp.activity.MoviesInfoActivityListener
import com.seldalix.iplaytvtvboxapp.database.LiveStreamDBHandler
import com.seldalix.iplaytvtvboxapp.model.LiveStreamsDBModel

/** The posters of one movie row; pressing one makes it a favourite or takes it out. */
class MoviePosterAdapter(
    private val context: Context,
    private val moviesList: ArrayList<LiveStreamsDBModel>,
    private val posterBGColorPalleteView: View,
    private val currentIndexPosition: Int,
    private val liveStreamDBHandler: LiveStreamDBHandler?,
    lifecycleScope: LifecycleCoroutineScope,
    firebaseDBReference: DatabaseReference?,
    rootNode: String,
    categoryTitle: String
) : RecyclerView.Adapter<MoviePosterAdapter.ViewHolder>() {

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val poster: ImageView = itemView.findViewById(R.id.iv_poster)
        val title: TextView = itemView.findViewById(R.id.tv_title)
        val favourite: ImageView = itemView.findViewById(R.id.iv_favourite)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_movie_poster, parent, false))

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        recyclerView.scrollToPosition(currentIndexPosition)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val movie = moviesList[position]
        holder.title.text = movie.name
        val isFavourite = liveStreamDBHandler?.checkFavourite("movie", movie.streamId) == true
        holder.favourite.visibility = if (isFavourite) View.VISIBLE else View.GONE
        context.imageLoader.enqueue(
            ImageRequest.Builder(context).data(movie.streamIcon).placeholder(R.drawable.poster_placeholder)
                .error(R.drawable.poster_placeholder).listener(MoviesInfoActivityListener()).target(holder.poster).build()
        )
        holder.itemView.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) posterBGColorPalleteView.setBackgroundColor(averageColour(holder.poster))
        }
        holder.itemView.setOnClickListener {
            if (isFavourite) liveStreamDBHandler?.deleteFavourite("movie", movie.streamId)
            else liveStreamDBHandler?.addToFavourite("movie", movie.streamId)
            notifyItemChanged(holder.bindingAdapterPosition)
            (context as? DashboardTVActivity)?.onMovieFavouriteToggled(movie.streamId)
        }
    }

    override fun getItemCount() = moviesList.size

    /** The poster's average colour, for the backdrop behind the rows. */
    private fun averageColour(poster: ImageView): Int {
        val bitmap = (poster.drawable as? BitmapDrawable)?.bitmap ?: return Color.DKGRAY
        return Bitmap.createScaledBitmap(bitmap, 1, 1, true).getPixel(0, 0)
    }
}
