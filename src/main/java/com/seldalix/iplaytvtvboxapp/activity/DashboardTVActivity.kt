package com.seldalix.iplaytvtvboxapp.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.google.firebase.database.FirebaseDatabase
import com.rubensousa.dpadrecyclerview.DpadRecyclerView
import com.seldalix.iplaytvtvboxapp.R
import com.seldalix.iplaytvtvboxapp.adapter.MovieCategoriesAdapter
import com.seldalix.iplaytvtvboxapp.model.MoviesModelClass
import com.seldalix.iplaytvtvboxapp.utils.AppConst
import com.seldalix.iplaytvtvboxapp.utils.Common
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** The current user's movie rows, with the TV guide and settings a button away. */
class DashboardTVActivity : BaseActivity() {
    private var movieCategoriesAdapter: MovieCategoriesAdapter? = null
    /** The adapter's own list of rows, which it changes in place. */
    private val rows = ArrayList<MoviesModelClass>()
    private lateinit var rvMovies: DpadRecyclerView
    private lateinit var loader: View

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dashboard_tv)
        rvMovies = findViewById(R.id.rv_movies)
        loader = findViewById(R.id.pb_loader)
        findViewById<View>(R.id.btn_tv_guide).setOnClickListener { startActivity(Intent(this, TVGuideActivity::class.java)) }
        findViewById<View>(R.id.btn_settings).setOnClickListener { startActivity(Intent(this, SettingsActivity::class.java)) }
        val db = Common.liveStreamDBHandler
        lifecycleScope.launch {
            val allRows = withContext(Dispatchers.IO) {
                AppConst.liveFavouritesList.clear()
                AppConst.liveFavouritesList.addAll(db?.getFavouriteIds("live") ?: emptyList())
                listOfNotNull(favouritesRow()) + (db?.getCategories("movie") ?: emptyList()).map {
                    MoviesModelClass(it.getLiveStreamCategoryID(), it.getLiveStreamCategoryName(),
                        it.getLiveStreamCounter(), db!!.getStreams("movie", it.getLiveStreamCategoryID()))
                }
            }
            rows.addAll(allRows.take(ROWS_AT_ONCE))
            movieCategoriesAdapter = MovieCategoriesAdapter(this@DashboardTVActivity, rows, findViewById(R.id.poster_bg),
                lifecycleScope, db, FirebaseDatabase.getInstance().getReference(), "users")
            rvMovies.adapter = movieCategoriesAdapter
            rvMovies.post { movieCategoriesAdapter?.addMoreData(ArrayList(allRows.drop(ROWS_AT_ONCE))) }
        }
    }

    override fun onResume() {
        super.onResume()
        val adapter = movieCategoriesAdapter ?: return
        val favourites = favouritesRow()
        if (favourites == null) {
            if (adapter.removeFavoriteRow()) keepFocusOnPoster()
        } else {
            adapter.updateAdapterAfterResume(favourites, favourites.moviesList.size, "-1",
                ArrayList(favourites.moviesList.mapNotNull { it.streamId }))
        }
    }

    /** The favourites row (category "-1"), or null when the user has no favourite movie. */
    private fun favouritesRow(): MoviesModelClass? {
        val favourites = Common.liveStreamDBHandler?.getStreams("movie", "-1") ?: return null
        return if (favourites.isEmpty()) null
        else MoviesModelClass("-1", getString(R.string.favourites), favourites.size, favourites)
    }

    /** A poster was made a favourite or taken out: the favourites row follows. */
    fun onMovieFavouriteToggled(streamId: String?) {
        val favourites = favouritesRow()
        if (favourites != null) {
            movieCategoriesAdapter?.addFavoritesInAdapter(favourites, favourites.moviesList.size, "", null, streamId)
        } else {
            movieCategoriesAdapter?.removeFavoritesRowFromAdapter(1, streamId?.toIntOrNull() ?: 0)
        }
    }

    /** Rebinds the movie rows holding any of streamIds (every row for null), so their marks follow the database. */
    private fun refreshFavouriteMarks(streamIds: Collection<String?>?) {
        for (row in rows) {
            if (row.liveStreamCategoryID != "-1" && (streamIds == null || row.moviesList.any { it.streamId in streamIds })) {
                movieCategoriesAdapter?.notifyRowWithCategoryID(row.liveStreamCategoryID ?: "")
            }
        }
    }

    private fun keepFocusOnPoster() {
        rvMovies.post { if (currentFocus?.isAttachedToWindow != true) rvMovies.requestFocus() }
    }

    fun notifyMoviesRowWithCategoryID(categoryID: String) {
        movieCategoriesAdapter?.notifyRowWithCategoryID(categoryID)
    }

    fun notifyTopPicksAdapter(streamId: String? = null) = refreshFavouriteMarks(streamId?.let { listOf(it) })

    fun notifyTopPicksAdapterAfterResume(streamIDList: ArrayList<String>) = refreshFavouriteMarks(streamIDList)

    fun notifyMoviesContinueWatchingAdapter() = refreshFavouriteMarks(null)

    fun notifyMoviesContinueWatchingAdapterFavorites(streamId: String?) = refreshFavouriteMarks(listOf(streamId))

    fun notifySubAdapterWithStreamIDAfterResumeMovies(streamIDList: ArrayList<String>) = refreshFavouriteMarks(streamIDList)

    fun favoriteRowInsertedMoviesFirstTime(checkFrom: String?) = keepFocusOnPoster()

    fun favoriteRowRemovedMovies(streamId: Int) {
        refreshFavouriteMarks(listOf(streamId.toString()))
        keepFocusOnPoster()
    }

    fun hideLoader() {
        loader.visibility = View.GONE
    }

    private companion object {
        const val ROWS_AT_ONCE = 5
    }
}
