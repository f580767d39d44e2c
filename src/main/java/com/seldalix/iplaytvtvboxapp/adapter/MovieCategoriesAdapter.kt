/*
 * Feeds a vertical list of movie category rows. Each row is bound to its own DpadRecyclerView with
 * a fresh MoviePosterAdapter, and rows with no movies are collapsed. A favorites row, marked by
 * category ID "-1", is kept at index 0. The add, update and remove methods change categoriesList
 * at that index. categoriesList is the same list object the caller passed in, so the caller sees
 * every change. Depending on checkFrom, episodeCount and AppConst.isMoviesFragmentResumedFrom,
 * these methods then call back into DashboardTVActivity so its top-picks, continue-watching and
 * other movie rows stay in step. addMoreData appends further category pages and hides the
 * dashboard loader.
 */
package com.seldalix.iplaytvtvboxapp.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Interpolator
import android.view.animation.LinearInterpolator
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.database.DatabaseReference
import com.seldalix.iplaytvtvboxapp.R
import com.seldalix.iplaytvtvboxapp.activity.DashboardTVActivity
import com.seldalix.iplaytvtvboxapp.database.LiveStreamDBHandler
import com.seldalix.iplaytvtvboxapp.model.MoviesModelClass
import com.seldalix.iplaytvtvboxapp.utils.AppConst
import com.seldalix.iplaytvtvboxapp.utils.Common
import com.rubensousa.dpadrecyclerview.DpadRecyclerView
import com.rubensousa.dpadrecyclerview.ExtraLayoutSpaceStrategy
import com.rubensousa.dpadrecyclerview.ParentAlignment
import java.util.ArrayList

/**
 * Bridges movie categories to a horizontal poster grid.
 */
class MovieCategoriesAdapter(
    private val context: Context,
    private val categoriesList: ArrayList<MoviesModelClass>,
    private val posterBGColorPalleteView: View,
    private val lifecycleScope: LifecycleCoroutineScope,
    private val liveStreamDBHandler: LiveStreamDBHandler?,
    private val firebaseDBReference: DatabaseReference?,
    private val rootNode: String
) : RecyclerView.Adapter<MovieCategoriesAdapter.ViewHolder>() {

    /**
     * Initializes the view holder.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /** Stores items in row. */
        var mainRecyclerView: DpadRecyclerView = itemView.findViewById(R.id.mainRecyclerView)

        /** Stores category name. */
        var categoryName: TextView = itemView.findViewById(R.id.category_name)


        /** Root Container. */
        var rootContainer: ConstraintLayout = itemView.findViewById(R.id.rootContainer)


    }

    /**
     * Moves data to correct view holder.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Any exception while binding ends the bind with no error shown. This includes the !! on
        // currentIndexPosition. The holder then keeps whatever visibility and adapter it had from
        // its previous binding.
        try {
            // Only categories with at least one movie are shown. Empty ones take the else branch
            // and are collapsed.
            if (categoriesList[position].moviesList.size > 0) {
                // A recycled holder may come from a hidden empty row, so the row is shown again.
                holder.rootContainer.visibility = View.VISIBLE
                holder.categoryName.visibility = View.VISIBLE
                holder.mainRecyclerView.visibility = View.VISIBLE
                // The favorites row (ID "-1") counts its own list. Other rows use
                // liveStreamCounter, or 0 when it is null. For example, a favorites row holding 3
                // movies shows "3", and a category whose counter is null shows "0".
                val counterLiveMovies: String
                // The RTL string takes the count first and the name second. The LTR string below
                // takes them in the opposite order, so the two branches must keep their argument
                // order matched to their format strings.
                if (Common.isSelectedLocaleRTL(context)) {
                    counterLiveMovies = if (categoriesList[position].liveStreamCategoryID == "-1") {
                        categoriesList[position].moviesList.size.toString()
                    } else {
                        (categoriesList[position].liveStreamCounter ?: 0).toString()
                    }
                    holder.categoryName.text = context.getString(
                        R.string.vod_title_count_rtl,
                        counterLiveMovies,
                        categoriesList[position].liveStreamCategoryName
                    )
                } else {
                    counterLiveMovies = if (categoriesList[position].liveStreamCategoryID == "-1") {
                        categoriesList[position].moviesList.size.toString()
                    } else {
                        (categoriesList[position].liveStreamCounter ?: 0).toString()
                    }
                    holder.categoryName.text = context.getString(
                        R.string.vod_title_count,
                        categoriesList[position].liveStreamCategoryName,
                        counterLiveMovies
                    )
                }

                // This lays out extra content before the first visible poster equal to half the
                // row's current width, and none after the end. A row 1920 px wide therefore gets
                // 960 px of extra start space.
                holder.mainRecyclerView.setExtraLayoutSpaceStrategy(object : ExtraLayoutSpaceStrategy {
                    override fun calculateStartExtraLayoutSpace(state: RecyclerView.State): Int {
                        return holder.mainRecyclerView.width / 2
                    }

                    override fun calculateEndExtraLayoutSpace(state: RecyclerView.State): Int {
                        return 0
                    }
                })

                // A new poster adapter is built on every bind, so a recycled holder never keeps
                // the previous category's posters. Its title is "name (counter)", such as "Action
                // (12)". This title always uses liveStreamCounter, even for the favorites row,
                // whose header count above uses the list size instead.
                val moviePosterAdapter = MoviePosterAdapter(
                    context,
                    categoriesList[position].moviesList,
                    posterBGColorPalleteView,
                    categoriesList[position].currentIndexPosition!!,
                    liveStreamDBHandler,
                    lifecycleScope,
                    firebaseDBReference,
                    rootNode,
                    categoriesList[position].liveStreamCategoryName +
                            " (" + (categoriesList[position].liveStreamCounter ?: 0) + ")"
                )

                // The 35 is run through Common.convertPixeltoDp, and the result becomes the offset
                // from the minimum edge in the alignment below.
                val spaceDp = 35
                // Focused posters are aligned against the minimum edge of the row, with a fraction
                // of 0.45.
                val mAlignmentConfig = ParentAlignment(
                    ParentAlignment.Edge.MIN, // Where to align the view
                    Common.convertPixeltoDp(spaceDp, context), // The offset from the alignment position
                    0.45F,
                    true,
                    false
                )

                holder.mainRecyclerView.setParentAlignment(mAlignmentConfig, true)
                // One interpolator is created per bind and returned for every smooth scroll of
                // this row.
                val mLinearInterpolator = LinearInterpolator()
                holder.mainRecyclerView.setSmoothScrollBehavior(object : DpadRecyclerView.SmoothScrollByBehavior {
                    // The duration is a fixed 200 regardless of the distance, so short and long
                    // jumps take the same time.
                    override fun configSmoothScrollByDuration(distanceInPixels: Int, maxScrollDistance: Int): Int {
                        return 200
                    }

                    override fun configSmoothScrollByInterpolator(distanceInPixels: Int, maxScrollDistance: Int): Interpolator? {
                        return mLinearInterpolator
                    }
                })
                // This stops D-pad focus from leaving the row through either end. Horizontal
                // navigation stays inside the posters, and vertical moves go to the neighbouring
                // category rows.
                holder.mainRecyclerView.setFocusOutAllowed(false, false)
                // The adapter is attached last, after the layout-space, alignment, scroll and
                // focus settings are in place.
                holder.mainRecyclerView.adapter = moviePosterAdapter
            } else {
                // GONE rather than INVISIBLE, so an empty category takes no space in the vertical
                // list.
                holder.rootContainer.visibility = View.GONE
                holder.categoryName.visibility = View.GONE
                holder.mainRecyclerView.visibility = View.GONE
            }
        } catch (e: Exception) {
        }

    }

    /**
     * Creates the view holder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // The layout is chosen by the locale when the holder is created. Holders that already
        // exist keep the layout they were inflated with.
        if (Common.isSelectedLocaleRTL(context)) {
            return ViewHolder(
                LayoutInflater.from(context).inflate(R.layout.poster_layout_rtl, parent, false)
            )
        } else {
            return ViewHolder(
                LayoutInflater.from(context).inflate(R.layout.poster, parent, false)
            )
        }
    }

    /**
     * Adds or updates the favorites row and notifies the dashboard.
     */
    fun addFavoritesInAdapter(
        favoriteMovieModelClass: MoviesModelClass,
        episodeCount: Int,
        checkFrom: String?,
        movieBackdropUrl: String?,
        streamId: String?
    ) {

            // With no categories at all, nothing is inserted and no dashboard callback runs.
            if (categoriesList.size > 0) {
                // The first row's category ID must not be null, because the !! here sits outside
                // the try. A first row that is not "-1" means there is no favorites row yet, so
                // the new one is inserted at the top.
                if (categoriesList[0].liveStreamCategoryID!! != "-1") {
                    try {
                        // The insert notification shifts every existing row down by one position.
                        categoriesList.add(0, favoriteMovieModelClass)
                        notifyItemInserted(0)
                        // An episodeCount of 1 is checked before checkFrom, so it wins over every
                        // checkFrom value.
                        if (episodeCount == 1) {
                            if (context is DashboardTVActivity) {
                                // The dashboard is told about the first insertion, then top picks
                                // and continue watching are refreshed for this stream.
                                // streamId.toString() gives "null" when streamId is null.
                                context.favoriteRowInsertedMoviesFirstTime(
                                    checkFrom
                                )
                                context.notifyTopPicksAdapter(streamId.toString())
                                context.notifyMoviesContinueWatchingAdapterFavorites(
                                    streamId
                                )
                            }
                        } else if (checkFrom == "top_picks") {
                            // A full rebind follows the insert notification. Only continue
                            // watching is refreshed, not top picks.
                            notifyDataSetChanged()
                            if (context is DashboardTVActivity) {
                                context.notifyMoviesContinueWatchingAdapter()
                            }
                        } else if (checkFrom == "continue_watching") {
                            // This mirrors the top_picks case. Here top picks is refreshed instead
                            // of continue watching.
                            notifyDataSetChanged()
                            if (context is DashboardTVActivity) {
                                context.notifyTopPicksAdapter()
                            }
                        } else if (checkFrom == "updateFromfirebase") {

                            // episodeCount 1 was handled earlier, so this branch covers values
                            // below 1. It gathers the stream IDs of every favorite so top picks
                            // can refresh them after resume.
                            if (episodeCount < 2) {
                                val streamIdsForSubAdapters = ArrayList<String>()

                                try {

                                    // Null models and models without a streamId are skipped. Any
                                    // failure while collecting leaves the IDs gathered so far.
                                    if (!favoriteMovieModelClass.moviesList.isEmpty()) {
                                        for (individualVodModel in favoriteMovieModelClass.moviesList) {
                                            if (individualVodModel != null && individualVodModel.streamId != null) {
                                                streamIdsForSubAdapters.add(individualVodModel.streamId.toString())
                                            }
                                        }
                                    }
                                } catch (_: Exception) {

                                }
                                (context as DashboardTVActivity).notifyTopPicksAdapterAfterResume(
                                    streamIdsForSubAdapters
                                )
                                (context as DashboardTVActivity).favoriteRowInsertedMoviesFirstTime(
                                    checkFrom
                                )
                                (context as DashboardTVActivity).notifyMoviesContinueWatchingAdapterFavorites(
                                    streamId
                                )
                                // The shared AppConst.moviesStreamIDsToNotify is copied into a new
                                // list before it is handed to the dashboard.
                                if (!AppConst.moviesStreamIDsToNotify.isEmpty()) {
                                    val streamIDList = ArrayList<String>()
                                    streamIDList.addAll(AppConst.moviesStreamIDsToNotify)
                                    (context as DashboardTVActivity).notifySubAdapterWithStreamIDAfterResumeMovies(
                                        streamIDList
                                    )
                                }
                            } else {
                                (context as DashboardTVActivity).notifyTopPicksAdapter()
                                (context as DashboardTVActivity).notifyMoviesContinueWatchingAdapter()
                                // The same snapshot of the shared stream IDs is taken for the
                                // branch with two or more episodes.
                                if (!AppConst.moviesStreamIDsToNotify.isEmpty()) {
                                    val streamIDList = ArrayList<String>()
                                    streamIDList.addAll(AppConst.moviesStreamIDsToNotify)
                                    (context as DashboardTVActivity).notifySubAdapterWithStreamIDAfterResumeMovies(
                                        streamIDList
                                    )
                                }
                            }


                        } else if (checkFrom == "resumed") {

                            (context as DashboardTVActivity).notifyTopPicksAdapter(streamId.toString())
                            (context as DashboardTVActivity).notifyMoviesContinueWatchingAdapterFavorites(
                                streamId
                            )
                            (context as DashboardTVActivity).favoriteRowInsertedMoviesFirstTime(
                                checkFrom
                            )

                        } else {

                            (context as DashboardTVActivity).notifyTopPicksAdapter(streamId.toString())
                            (context as DashboardTVActivity).notifyMoviesContinueWatchingAdapterFavorites(
                                streamId
                            )

                        }
                    } catch (_: Exception) {
                    }
                } else {
                    // A favorites row already exists, so it is updated in place rather than adding
                    // a second one. Its counter is reset to the new list size; 4 favorites gives a
                    // liveStreamCounter of 4.
                    categoriesList[0].liveStreamCategoryName =
                        favoriteMovieModelClass.liveStreamCategoryName
                    categoriesList[0].liveStreamCategoryID =
                        favoriteMovieModelClass.liveStreamCategoryID
                    categoriesList[0].moviesList = favoriteMovieModelClass.moviesList
                    categoriesList[0].liveStreamCounter = favoriteMovieModelClass.moviesList.size
                    // Rebinding row 0 refreshes both the header count and the nested poster
                    // adapter.
                    notifyItemChanged(0)
                    // checkFrom values not listed here, including null, get only the in-place
                    // update and the rebind of row 0.
                    when (checkFrom) {
                        "top_picks" -> {
                            // The full rebind follows the single-row change, and then the other
                            // dashboard row is refreshed.
                            notifyDataSetChanged()
                            if (context is DashboardTVActivity) {
                                context.notifyMoviesContinueWatchingAdapter()
                            }

                        }

                        "continue_watching" -> {
                            notifyDataSetChanged()
                            if (context is DashboardTVActivity) {
                                context.notifyTopPicksAdapter()
                            }

                        }

                        "" -> {

                            (context as DashboardTVActivity).notifyTopPicksAdapter(streamId.toString())
                            (context as DashboardTVActivity).notifyMoviesContinueWatchingAdapterFavorites(
                                streamId
                            )

                        }

                        "updateFromfirebase" -> {
                            // Failures in the dashboard callbacks and in the stream-ID snapshot
                            // are caught here and ignored.
                            try {
                                if (context != null) {
                                    if (context is DashboardTVActivity) {
                                        context.notifyTopPicksAdapter(
                                            streamId
                                        )
                                        context.notifyMoviesContinueWatchingAdapterFavorites(
                                            streamId
                                        )
                                    }
                                }
                                // As in the insert path, the shared stream-ID set is copied before
                                // it is passed on.
                                if (!AppConst.moviesStreamIDsToNotify.isEmpty()) {
                                    val streamIDList = ArrayList<String>()
                                    streamIDList.addAll(AppConst.moviesStreamIDsToNotify)
                                    (context as DashboardTVActivity).notifySubAdapterWithStreamIDAfterResumeMovies(
                                        streamIDList
                                    )
                                }
                            } catch (_: Exception) {

                            }
                        }
                    }

                }

            }


    }


    /**
     * Notifies for new data.
     */
    fun addMoreData(newMoviesList: ArrayList<MoviesModelClass>) {
        try {
            // The old size is the start of the inserted range. Appending 5 categories to 10
            // notifies the range (10, 5).
            val previousItemCount = categoriesList.size
            categoriesList.addAll(newMoviesList)
            notifyItemRangeInserted(previousItemCount, newMoviesList.size)
            if (context is DashboardTVActivity) {
                // The loader is hidden only after the new rows have been announced to the list.
                context.hideLoader()
            }
        } catch (_: Exception) {

        }
    }

    /**
     * Returns the list size.
     */
    override fun getItemCount(): Int {
       return categoriesList.size
    }

    /**
     * Notifies row based on category id.
     */
    fun notifyRowWithCategoryID(categoryID: String) {
        // Only the first row with a matching ID is rebound. If no row matches, nothing is
        // notified.
        for (i in 0 until categoriesList.size) {
            if (categoriesList[i].liveStreamCategoryID == categoryID) {
                notifyItemChanged(i)
                break
            }
        }
    }

    /**
     * Removes the favorites row when it is the first row.
     */
    fun removeFavoriteRow(): Boolean {

            // Returns true only when a favorites row was actually at index 0 and was removed.
            if (categoriesList.size > 0) {
                if (categoriesList[0].liveStreamCategoryID == "-1") {
                    categoriesList.removeAt(0)
                    notifyItemRemoved(0)
                    return true
                } else {
                    return false
                }
            } else {
                return false
            }


    }

    /**
     * Removes the favorites row when it is the first row and notifies the dashboard.
     */
    fun removeFavoritesRowFromAdapter(episodeCount: Int, streamId: Int) {
            // Removal notifies row 0 only. The dashboard is told, with the stream ID, only when
            // episodeCount is 1.
            if (categoriesList.size > 0) {
                if (categoriesList[0].liveStreamCategoryID == "-1") {
                    categoriesList.removeAt(0)
                    notifyItemRemoved(0)
                    if (episodeCount == 1) {
                        (context as DashboardTVActivity).favoriteRowRemovedMovies(streamId)
                    }
                }
            }


    }

    /**
     * Removes the favorite row.
     */
    fun removeFavoritesRowFromTopPicks() {

            // Unlike the two methods above, this uses a full rebind after removal rather than
            // notifying row 0.
            if (categoriesList.size > 0) {
                if (categoriesList[0].liveStreamCategoryID == "-1") {
                    categoriesList.removeAt(0)
                    notifyDataSetChanged()
                }
            }


    }


    /**
     * Adds or updates the favorites row after the screen resumes and notifies the dashboard.
     */

    fun updateAdapterAfterResume(
        favoriteMovieModelClass: MoviesModelClass,
        episodeCount: Int,
        checkFrom: String?,
        streamIDList: ArrayList<String>
    ) {

            // Like addFavoritesInAdapter, this does nothing on an empty list and needs a non-null
            // ID on the first row.
            if (categoriesList.size > 0) {
                if (categoriesList[0].liveStreamCategoryID!! != "-1") {
                    // The new favorites model is inserted before any notification, so every branch
                    // below sees it at index 0.
                    categoriesList.add(0, favoriteMovieModelClass)
                    // When resumed from search or the top-picks adapter, everything is refreshed
                    // at once. The full rebind only happens when the context is a
                    // DashboardTVActivity.
                    if (AppConst.isMoviesFragmentResumedFrom == "search" || AppConst.isMoviesFragmentResumedFrom == "Top_Picks_Adapter") {
                        if (context is DashboardTVActivity) {
                            context.notifyTopPicksAdapterAfterResume(
                                streamIDList
                            )
                            context.notifyMoviesContinueWatchingAdapter()
                            notifyDataSetChanged()
                        }
                    } else {
                        // With episodeCount 1, the single insertion is announced. The row whose ID
                        // equals checkFrom is then rebound, so checkFrom must be non-null here.
                        if (episodeCount == 1) {
                            notifyItemInserted(0)
                            if (context is DashboardTVActivity) {
                                context.notifyTopPicksAdapter()
                                context.notifyMoviesContinueWatchingAdapter()
                                context.notifyMoviesRowWithCategoryID(
                                    checkFrom!!
                                )
                                context.favoriteRowInsertedMoviesFirstTime(
                                    ""
                                )
                            }
                        } else {
                            // After the insert, index 0 is favoriteMovieModelClass itself. These
                            // assignments therefore leave its fields unchanged except
                            // liveStreamCounter, which becomes its list size.
                            categoriesList[0].liveStreamCategoryName =
                                favoriteMovieModelClass.liveStreamCategoryName
                            categoriesList[0].liveStreamCategoryID =
                                favoriteMovieModelClass.liveStreamCategoryID
                            categoriesList[0].moviesList = favoriteMovieModelClass.moviesList
                            categoriesList[0].liveStreamCounter =
                                favoriteMovieModelClass.moviesList.size
                            // episodeCount 0 refreshes only top picks, then falls through to the
                            // continue-watching refresh and full rebind below.
                            if (episodeCount == 0) {
                                if (context is DashboardTVActivity) {
                                    context.notifyTopPicksAdapter()
                                }
                            } else {
                                // Any other count announces the insert and refreshes the dashboard
                                // rows, including the stream IDs passed in.
                                notifyItemInserted(0)
                                if (context is DashboardTVActivity) {
                                    context.notifyTopPicksAdapter()
                                    context.notifyMoviesContinueWatchingAdapter()
                                    context.notifySubAdapterWithStreamIDAfterResumeMovies(
                                        streamIDList
                                    )
                                    // Returning here skips the trailing refresh and full rebind.
                                    return
                                }
                            }
                            if (context is DashboardTVActivity) {
                                context.notifyMoviesContinueWatchingAdapter()
                                notifyDataSetChanged()
                            }
                        }
                    }
                } else {
                    // The favorites row already exists, so its fields are overwritten from the new
                    // model and its counter is set to the new list size.
                    categoriesList[0].liveStreamCategoryName =
                        favoriteMovieModelClass.liveStreamCategoryName
                    categoriesList[0].liveStreamCategoryID =
                        favoriteMovieModelClass.liveStreamCategoryID
                    categoriesList[0].moviesList = favoriteMovieModelClass.moviesList
                    categoriesList[0].liveStreamCounter = favoriteMovieModelClass.moviesList.size
                    // The same resume sources as above force a full refresh of top picks, continue
                    // watching and this list.
                    if (AppConst.isMoviesFragmentResumedFrom == "search" || AppConst.isMoviesFragmentResumedFrom == "Top_Picks_Adapter") {
                        (context as DashboardTVActivity).notifyTopPicksAdapterAfterResume(
                            streamIDList
                        )
                        (context as DashboardTVActivity).notifyMoviesContinueWatchingAdapter()
                        notifyDataSetChanged()
                    } else {
                        // episodeCount 0 rebinds row 0 and the row whose ID equals checkFrom,
                        // which must be non-null.
                        if (episodeCount == 0) {
                            if (context is DashboardTVActivity) {
                                notifyItemChanged(0)
                                context.notifyMoviesRowWithCategoryID(
                                    checkFrom!!
                                )
                            }
                        } else {
                            if (AppConst.isMoviesFragmentResumedFrom == "") {
                                if (context is DashboardTVActivity) {
                                    // Row 0 is rebound, then the dashboard rows and the
                                    // sub-adapters for the given stream IDs are refreshed.
                                    notifyItemChanged(0)
                                    context.notifyTopPicksAdapter()
                                    context.notifyMoviesContinueWatchingAdapter()
                                    context.notifySubAdapterWithStreamIDAfterResumeMovies(
                                        streamIDList
                                    )
                                }
                            }
                        }
                    }
                }
            }


    }

    /**
     * Updates the adapter from top picks.
     */
    fun updateAdapterFromTopPicks(favoriteMovieModelClass: MoviesModelClass) {
            // No dashboard callbacks are made here. Both branches end in a full rebind, and an
            // empty list is left unchanged.
            if (categoriesList.size > 0) {
                if (categoriesList[0].liveStreamCategoryID!! != "-1") {
                    try {
                        categoriesList.add(0, favoriteMovieModelClass)
                        notifyDataSetChanged()
                    } catch (_: Exception) {
                    }
                } else {
                    // The existing favorites row takes the new name, ID and movies, and its
                    // counter is set to the new list size.
                    categoriesList[0].liveStreamCategoryName =
                        favoriteMovieModelClass.liveStreamCategoryName
                    categoriesList[0].liveStreamCategoryID =
                        favoriteMovieModelClass.liveStreamCategoryID
                    categoriesList[0].moviesList = favoriteMovieModelClass.moviesList
                    categoriesList[0].liveStreamCounter = favoriteMovieModelClass.moviesList.size
                    notifyDataSetChanged()
                }
            }


    }

}
