/*
 * Builds the rows of the general settings screen and shows them in a D-pad-driven list. Each row's
 * value comes from stored preferences on the hosting SettingsActivity or from the watch-history
 * count, and is turned into a display label. The finished rows go to a GeneralSettingsAdapter.
 * onCreateView inflates the binding first and only then fills the list, because the setup reads
 * the list view from that binding. requestFocusFirstItem is for callers that want focus moved into
 * the list once the view exists.
 */
package com.seldalix.iplaytvtvboxapp.fragment

import android.animation.ObjectAnimator
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Interpolator
import android.view.animation.LinearInterpolator

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import com.seldalix.iplaytvtvboxapp.R
import com.seldalix.iplaytvtvboxapp.activity.SettingsActivity
import com.seldalix.iplaytvtvboxapp.adapter.GeneralSettingsAdapter
import com.seldalix.iplaytvtvboxapp.databinding.FragmentGeneralSettingsBinding
import com.seldalix.iplaytvtvboxapp.model.SettingsSubOptionsModel
import com.seldalix.iplaytvtvboxapp.utils.AppConst
import com.seldalix.iplaytvtvboxapp.utils.Common
import com.rubensousa.dpadrecyclerview.DpadRecyclerView
import com.rubensousa.dpadrecyclerview.ExtraLayoutSpaceStrategy
import com.rubensousa.dpadrecyclerview.ParentAlignment

class GeneralSettingsFragment : Fragment() {
    /**
     * Holds the inflated layout. It is null until onCreateView runs, so every access goes through
     * a safe call.
     */
    var binding: FragmentGeneralSettingsBinding? = null
    /**
     * A new adapter is created each time setupGeneralSettingsRecyclerview runs.
     */
    var generalSettingsAdapter: GeneralSettingsAdapter? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Passes false for attachToParent because the fragment machinery adds the returned root to
        // the container itself.
        binding = FragmentGeneralSettingsBinding.inflate(inflater, container, false)

        //recyclerview
        setupGeneralSettingsRecyclerview()

        return binding?.root
    }

    /**
     * Gives focus to the list view. It does nothing when the binding is null, and any exception is
     * swallowed.
     */
    fun requestFocusFirstItem() {
        try{
            binding?.rvGeneralSettings?.requestFocus()
        }catch (e:Exception) {}
    }

    fun setupGeneralSettingsRecyclerview() {
        // The cast needs the fragment to be hosted by SettingsActivity. The stream format is read
        // from its settingsSharedPrefs, and every other value from its sharedPrefs.
        val context = this.context as SettingsActivity
        val settingsSharedPrefs = context.settingsSharedPrefs
        // A missing store or key both give "", which the when below treats as MPEGTS.
        val streamFormat = settingsSharedPrefs?.getString(AppConst.LOGIN_PREF_ALLOWED_FORMAT, "") ?: ""
        var format = ""
        // Maps the stored code to a label: "" and "ts" both show "MPEGTS (.ts)". Any other code
        // leaves format empty, so that row shows a blank value.
        when(streamFormat) {
            "" -> format = "MPEGTS (.ts)"
            "ts" -> {
                format = "MPEGTS (.ts)"
            }
            "m3u8" -> {
                format = "HLS (.m3u8)"
            }
        }
        val sharedPrefs = context.sharedPrefs
        // This and the three toggles below each read a boolean with an AppConst default, then pick
        // the enabled or disabled string for display.
        val subtitles = sharedPrefs?.getBoolean(
            AppConst.LOGIN_PREF_ACTIVE_SUBTITLES,
            AppConst.defaultActiveSubtitles
        )
        val subtitle = if (subtitles!!) getString(R.string.enabled) else getString(
            R.string.disabled
        )

        val autoPlayVideos =
            sharedPrefs?.getBoolean(
                AppConst.LOGIN_PREF_AUTOPLAY_VIDEOS,
                AppConst.defaultAutoPlayVideos
            )
        val autoPlay =
            if (autoPlayVideos!!) getString(R.string.enabled) else getString(
                R.string.disabled
            )

        val autoUpdateVideos =
            sharedPrefs?.getBoolean(
                AppConst.LOGIN_PREF_AUTOUPDATE_CONTENT,
                AppConst.defaultAutoUpdateContentVIDEO
            )
        val autoContentUpdate =
            if (autoUpdateVideos!!) getString(R.string.enabled) else getString(
                R.string.disabled
            )

        val autoCache =
            sharedPrefs?.getBoolean(
                AppConst.LOGIN_PREF_AUTO_CLEAR_CACHE,
                AppConst.defaultAutoClearCache
            )
        val autoClearCache =
            if (autoCache!!) getString(R.string.enabled) else getString(
                R.string.disabled
            )
        // The count stays 0 unless the storage mode is Firebase or local. The assignment happens
        // only after the whole expression succeeds, so an exception also leaves it at 0.
        var watchingHistoryCount = 0
        val appStoragePref = Common.getAppStoragePreferenceMode(context)

        try {
            // In Firebase mode the count is the sum of three in-memory lists, for example 2 live +
            // 3 movies + 1 series = 6.
            watchingHistoryCount = if(appStoragePref == AppConst.APP_STORAGE_PREF_MODE_FIREBASE) {
                (AppConst.liveRecentList.size+AppConst.movieRecentList.size + AppConst.continueWatchingSeriesListFromFirebase.size)
            }else if(appStoragePref == AppConst.APP_STORAGE_PREF_MODE_LOCAL) {
                // A failure reading the live history counts as no history at all
                val list = try {
                    Common.liveStreamDBHandler?.allRecentlyWatchedLiveStreams?.size ?: 0
                }catch (e:Exception) { null }
                if(list == null) 0 else {
                    // A null handler or a failing query gives an empty list, so 4 recent live
                    // streams plus a failed continue-watching query counts as 4.
                    val cList = try{Common.liveStreamDBHandler?.allStreamsFromRecentWatchForContinueWatchingAdapter?: arrayListOf()}catch (e:Exception) { arrayListOf() }
                    list+cList.size
                }
            }else {
                0
            }
        }catch (e:Exception) {}

        // Any mode other than local, including an unrecognised one, is labelled as cloud storage.
        val appStorageLabel = if(appStoragePref == AppConst.APP_STORAGE_PREF_MODE_LOCAL) "Local Storage" else "Cloud Storage"
        val item = getString(R.string.item)
        // The plural string is used only above 1, so both 0 and 1 use the singular, as in "1
        // item".
        val lItem = if(watchingHistoryCount > 1) getString(R.string.items) else item
        // Falls back to AppConst.USER_AGENT when the key is absent, and to "" when the preference
        // store is null.
        val userAgentPref =
            sharedPrefs?.getString(AppConst.LOGIN_PREF_USER_AGENT, AppConst.USER_AGENT) ?: ""
        val selectedLanguagePref =
            sharedPrefs?.getString(AppConst.LOGIN_PREF_SELECTED_LANGUAGE, AppConst.DEFAULT_LANGUAGE) ?: ""

        // Rows appear in the order they are added. Each row carries a title, an icon, a key string
        // and its current value text.
        val options = arrayListOf<SettingsSubOptionsModel>()
        // The push-notification row is added only when Play Services is available. Its value shows
        // the draw-over-other-apps permission status, not a notification setting.
        if (Common.checkGooglePlayServicesAvailability(requireContext())) {
            val allowIt = if (Common.getDrawOverOtherAppsPermissionStatus(requireContext()))
                getString(R.string.allowed)
            else getString(R.string.not_allowed)

            options.add(
                SettingsSubOptionsModel(getString(R.string.allow_push_notifications), R.drawable.icon_push_notifications, "fragment_allow_push_notifications", allowIt)
            )
        }
        options.add(SettingsSubOptionsModel(getString(R.string.stream_format), R.drawable.icon_stream_format_live, "fragment_stream_format", format))
        options.add(SettingsSubOptionsModel(getString(R.string.subtitle_tracks), R.drawable.icon_subtitles, "fragment_active_subtitle", subtitle))
        options.add(SettingsSubOptionsModel(getString(R.string.sort_by), R.drawable.icon_sorting, "fragment_sort", getString(R.string.live_channels_movies_series)))
        options.add(SettingsSubOptionsModel(getString(R.string.autoplay_next_episode), R.drawable.icon_autoplay_next_episode, "fragment_autoplay_next_episode", autoPlay))
        options.add(SettingsSubOptionsModel(getString(R.string.auto_update_content), R.drawable.icon_autoplay_next_episode, "fragment_auto_update_content", autoContentUpdate))
        options.add(SettingsSubOptionsModel(getString(R.string.auto_clear_cache), R.drawable.icon_auto_clear_cache, "fragment_auto_clear_cache", autoClearCache))
        options.add(SettingsSubOptionsModel(getString(R.string.watching_history), R.drawable.icon_watching_history, "fragment_watching_history", "$watchingHistoryCount $lItem"))
        options.add(SettingsSubOptionsModel(getString(R.string.app_storage_preferences), R.drawable.icon_app_storage_preferences, "fragment_app_storage_preferences", appStorageLabel))
        options.add(SettingsSubOptionsModel(getString(R.string.user_agent), R.drawable.icon_user_agent, "fragment_user_agent", userAgentPref))
        options.add(SettingsSubOptionsModel(getString(R.string.mi_language), R.drawable.icon_app_language, "fragment_language", selectedLanguagePref))

        generalSettingsAdapter = GeneralSettingsAdapter(requireContext(), options)

        // Lays out extra content before the visible area, half the list's width, and none after
        // it. The width is read at layout time through binding!!.
        binding?.rvGeneralSettings?.setExtraLayoutSpaceStrategy(object : ExtraLayoutSpaceStrategy {
            override fun calculateStartExtraLayoutSpace(state: RecyclerView.State): Int {
                return binding!!.rvGeneralSettings.width / 2
            }

            override fun calculateEndExtraLayoutSpace(state: RecyclerView.State): Int {
                return 0
            }
        })

        // Converting 0 gives an alignment offset of 0.
        val extra = Common.convertPixeltoDp(0, requireContext())
        // Aligns focused rows against the parent's minimum edge with a 0.5 fraction. The two flags
        // are passed as given.
        val layoutConfig = ParentAlignment(
            ParentAlignment.Edge.MIN,
            extra,
            0.5f,
            true,
            false
        )

        binding?.rvGeneralSettings?.setParentAlignment(layoutConfig, true)
        val interpolator = LinearInterpolator()
        // Every D-pad smooth scroll takes 200 ms at constant speed, whatever its direction or
        // distance, and reuses the one LinearInterpolator created above.
        binding?.rvGeneralSettings?.setSmoothScrollBehavior(object : DpadRecyclerView.SmoothScrollByBehavior {
            override fun configSmoothScrollByDuration(direction: Int, distance: Int): Int {
                return 200
            }

            override fun configSmoothScrollByInterpolator(
                direction: Int,
                distance: Int
            ): Interpolator {
                return interpolator
            }
        })

        binding?.rvGeneralSettings?.setHasFixedSize(true)
        // Keeps D-pad focus from leaving the list through either its front or its back end.
        binding?.rvGeneralSettings?.setFocusOutAllowed(false, false)
        binding?.rvGeneralSettings?.adapter = generalSettingsAdapter
        binding?.rvGeneralSettings?.addOnLayoutCompletedListener(object : DpadRecyclerView.OnLayoutCompletedListener {
            override fun onLayoutCompleted(state: RecyclerView.State) {
            }
        })
    }

    /**
     * Takes no action when focus changes. Its two helpers each start a separate 400 ms animation
     * of one scale axis of a view.
     */
    inner class OnFocusChangeAccountListener : View.OnFocusChangeListener {
        override fun onFocusChange(v: View, hasFocus: Boolean) {
            // Focus changes need no handling here
        }

        private fun performScaleXAnimation(value: Float, view: View) {
            // With a single value, ofFloat animates from the view's current scaleX to that value.
            val xAnimator = ObjectAnimator.ofFloat(view, "scaleX", value)

            xAnimator.duration = 400
            xAnimator.start()
        }

        private fun performScaleYAnimation(value: Float, view: View) {
            // Same as the X helper but for scaleY. Calling both helpers starts two separate
            // animators that run at the same time.
            val animator = ObjectAnimator.ofFloat(view, "scaleY", value)
            animator.duration = 400
            animator.start()
        }
    }
}
