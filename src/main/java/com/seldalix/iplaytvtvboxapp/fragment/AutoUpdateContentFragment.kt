/*
 * Drives a settings screen with an on/off pair for content auto update and six interval rows, each
 * row showing a check mark when its interval is the saved one. onCreateView reads the saved on/off
 * flag from the SettingsActivity's shared preferences and sets the radio buttons. When the flag is
 * off it dims the interval container and blocks its focus; when on it marks the saved interval
 * through selectAutoUpdateTime. Clicks write the new flag or interval code back through the shared
 * preferences or Common, then report a label and a flag to
 * SettingsActivity.updateAutoPLayNextEpisodeSettings. A focus listener on every row turns its icon
 * and text white on focus, restores a theme colour on blur, and sets the activity's
 * shouldNavigateBetweenScreens.
 */
package com.seldalix.iplaytvtvboxapp.fragment

import android.animation.ObjectAnimator
import android.content.res.ColorStateList
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.seldalix.iplaytvtvboxapp.R
import com.seldalix.iplaytvtvboxapp.activity.SettingsActivity
import com.seldalix.iplaytvtvboxapp.databinding.FragmentAutoUpdateContentBinding
import com.seldalix.iplaytvtvboxapp.utils.AppConst
import com.seldalix.iplaytvtvboxapp.utils.Common
import g0.h_2
import app.resources.ui.a_2

class AutoUpdateContentFragment : Fragment() {
    /**
     * Holds the inflated layout from onCreateView onward; every use goes through safe calls, so UI
     * writes made while it is null change nothing.
     */
    var binding: FragmentAutoUpdateContentBinding? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View?
    {
        binding = FragmentAutoUpdateContentBinding.inflate(inflater, container, false)

        // Requires the host to be SettingsActivity with non-null sharedPrefs: the cast or the !!
        // throws otherwise, and this read sits outside the try below, so such a failure is not
        // swallowed.
        val autoUpdateContent = (context as SettingsActivity).sharedPrefs?.getBoolean(AppConst.LOGIN_PREF_AUTOUPDATE_CONTENT,AppConst.defaultAutoUpdateContentVIDEO)!!

        try
        {
            // Enabled: the interval container is fully opaque and focusable, then the saved
            // interval's check mark is shown.
            if (autoUpdateContent)
            {
                binding?.rbEnabled?.isChecked = true
                binding?.rbDisabled?.isChecked = false
                binding?.containerDuration?.alpha = 1f
                Common.unBlockFocus(binding?.containerDuration)
                selectAutoUpdateTime()
            }
            else {
                // Disabled: the interval rows are dimmed, unfocusable and all six marks hidden,
                // the same state the Disabled click handler leaves behind.
                binding?.rbEnabled?.isChecked = false
                binding?.rbDisabled?.isChecked = true
                binding?.containerDuration?.alpha = 0.5f
                Common.blockFocus(binding?.containerDuration)
                binding?.iv10s?.visibility = View.INVISIBLE
                binding?.iv20s?.visibility = View.INVISIBLE
                binding?.iv30s?.visibility = View.INVISIBLE
                binding?.iv40s?.visibility = View.INVISIBLE
                binding?.iv50s?.visibility = View.INVISIBLE
                binding?.iv60s?.visibility = View.INVISIBLE
            }
        }
        catch (e:Exception){}

        // Click handlers go on the row containers rather than the radio buttons, so selecting
        // anywhere on a row triggers its handler.
        setupClickListener()

        // Each row gets its own listener instance, but which row is styled is decided by the tag
        // of the view passed to onFocusChange, not by the constructor argument.
        binding?.containerEnabled?.onFocusChangeListener = OnFocusChangeAccountListener(binding?.containerEnabled!!)
        binding?.containerDisabled?.onFocusChangeListener = OnFocusChangeAccountListener(binding?.containerDisabled!!)
        binding?.container10s?.onFocusChangeListener = OnFocusChangeAccountListener(binding?.container10s!!)
        binding?.container20s?.onFocusChangeListener = OnFocusChangeAccountListener(binding?.container20s!!)
        binding?.container30s?.onFocusChangeListener = OnFocusChangeAccountListener(binding?.container30s!!)
        binding?.container40s?.onFocusChangeListener = OnFocusChangeAccountListener(binding?.container40s!!)
        binding?.container50s?.onFocusChangeListener = OnFocusChangeAccountListener(binding?.container50s!!)
        binding?.container60s?.onFocusChangeListener = OnFocusChangeAccountListener(binding?.container60s!!)
        return binding?.root
    }

    /**
     * Each call restarts the fade at alpha 0 over 300 ms, whatever the arrow's current alpha is.
     */
    fun showBackNavigation() {
        ObjectAnimator.ofFloat(binding?.ivBack, "alpha", 0f, 1f).apply {
            duration = 300
            start()
        }
    }

    /**
     * Fades ivBack from 1 to 0 over 300 ms; only alpha changes, so the view keeps its place in the
     * layout.
     */
    fun hideBackNavigation() {
        ObjectAnimator.ofFloat(binding?.ivBack, "alpha", 1f, 0f).apply {
            duration = 300
            start()
        }
    }

    /**
     * Called when this screen should take focus: it shows the back arrow, re-reads the saved flag,
     * resyncs both radio buttons and moves focus to the Enabled row whichever state is saved.
     */
    fun requestFocusFirstItem()
    {
        showBackNavigation()
        try
        {
            val autoUpdateContent = (context as SettingsActivity).sharedPrefs?.getBoolean(AppConst.LOGIN_PREF_AUTOUPDATE_CONTENT,AppConst.defaultAutoUpdateContentVIDEO)!!
            if (autoUpdateContent)
            {
                binding?.rbEnabled?.isChecked = true
                binding?.rbDisabled?.isChecked = false
                binding?.containerEnabled?.requestFocus()
                // While enabled, pressing down from either on/off row moves to the first interval
                // row, container10s.
                binding?.containerEnabled?.nextFocusDownId = binding?.container10s?.id!!
                binding?.containerDisabled?.nextFocusDownId = binding?.container10s?.id!!
            }
            else {
                binding?.rbEnabled?.isChecked = false
                binding?.rbDisabled?.isChecked = true
                binding?.containerEnabled?.requestFocus()
                // While disabled, each on/off row points down at itself, so pressing down keeps
                // focus in place instead of entering the blocked interval rows.
                binding?.containerEnabled?.nextFocusDownId = binding?.containerEnabled?.id!!
                binding?.containerDisabled?.nextFocusDownId = binding?.containerDisabled?.id!!
            }
        }
        catch (e:Exception){}
    }

    /**
     * Uses INVISIBLE rather than GONE, so the icons keep their space and the rows do not shift
     * when a mark is hidden.
     */
    fun unselectAllAutoUpdateTimes() {
        binding?.iv10s?.visibility = View.INVISIBLE
        binding?.iv20s?.visibility = View.INVISIBLE
        binding?.iv30s?.visibility = View.INVISIBLE
        binding?.iv40s?.visibility = View.INVISIBLE
        binding?.iv50s?.visibility = View.INVISIBLE
        binding?.iv60s?.visibility = View.INVISIBLE
    }

    // Shows the check mark that matches the stored auto-update interval code
    private fun selectAutoUpdateTime()
    {
        // Codes map to rows as 12 to iv10s, 1 to iv20s, 2 to iv30s, 3 to iv40s, 5 to iv50s and 6
        // to iv60s; an unmatched code leaves every mark as it was, and a null from Common makes
        // the !! throw.
        when(Common.getAutoUpdateContentTime(requireContext())!!){
            "12"-> {
                selectAutoUpdate12Hours()
            }
            "1"-> {
                selectAutoUpdate1Day()
            }
            "2"-> {
                selectAutoUpdate2Days()
            }
            "3"-> {
                selectAutoUpdate3Days()
            }
            "5"-> {
                selectAutoUpdate5Days()
            }
            "6"-> {
                selectAutoUpdate6Days()
            }

            else ->{}
        }
    }

    /**
     * Must run after binding is set, since each listener is attached through binding?. and a null
     * binding attaches none; it wires eight handlers, two for on/off and six for intervals.
     */
    fun setupClickListener() {
        binding?.containerEnabled?.setOnClickListener {
            binding?.rbEnabled?.isChecked = true
            binding?.rbDisabled?.isChecked = false
            binding?.containerDuration?.alpha = 1f
            Common.unBlockFocus(binding?.containerDuration)
            // Re-points down navigation into the interval rows, undoing the self-loop
            // requestFocusFirstItem sets while the feature is disabled.
            try {
                binding?.containerEnabled?.nextFocusDownId = binding?.container10s?.id!!
                binding?.containerDisabled?.nextFocusDownId = binding?.container10s?.id!!
            }catch (e:Exception){}

            // Brings back the mark the Disabled click hid; that click never clears the stored
            // interval code, so the earlier choice reappears.
            selectAutoUpdateTime()
            //save in shared pref
            (context as SettingsActivity).sharedPrefs?.edit()?.putBoolean(AppConst.LOGIN_PREF_AUTOUPDATE_CONTENT,true)?.apply()
            // This handler passes false and does not touch shouldNavigateBetweenScreens, whereas
            // the Disabled and interval handlers set that flag and pass true.
            if (context is SettingsActivity) (context as SettingsActivity).updateAutoPLayNextEpisodeSettings(getString(R.string.enabled),false)
        }

        binding?.containerDisabled?.setOnClickListener {
            binding?.rbEnabled?.isChecked = false
            binding?.rbDisabled?.isChecked = true
            // The half alpha together with blockFocus marks the duration rows as unavailable while
            // auto update is off. The Enabled click reverses both.
            binding?.containerDuration?.alpha = 0.5f
            Common.blockFocus(binding?.containerDuration)
            // Only the marks are hidden; the saved interval code stays, so a later Enabled click
            // can show it again.
            unselectAllAutoUpdateTimes()
            //save in shared pref
            (context as SettingsActivity).sharedPrefs?.edit()?.putBoolean(AppConst.LOGIN_PREF_AUTOUPDATE_CONTENT,false)?.apply()
            (context as SettingsActivity).shouldNavigateBetweenScreens = true
            if (context is SettingsActivity) (context as SettingsActivity).updateAutoPLayNextEpisodeSettings(getString(R.string.disabled),true)
        }

        // Every interval handler follows one pattern: hide all marks, show its own, set
        // shouldNavigateBetweenScreens, save its code through Common, and report the enabled label
        // with true.
        binding?.container10s?.setOnClickListener {
            unselectAllAutoUpdateTimes()
            binding?.iv10s?.visibility = View.VISIBLE
            //save in shared pref
            (context as SettingsActivity).shouldNavigateBetweenScreens = true
            // Saves the code that selectAutoUpdateTime maps back to this row. Changing it here
            // without changing the matching branch there leaves the row unmarked when the screen
            // is reopened.
            Common.setAutoUpdateContent(requireContext(),"12")
            if (context is SettingsActivity) (context as SettingsActivity).updateAutoPLayNextEpisodeSettings(getString(R.string.enabled),true)
        }
        binding?.container20s?.setOnClickListener {
            unselectAllAutoUpdateTimes()
            binding?.iv20s?.visibility = View.VISIBLE
            //save in shared pref
            (context as SettingsActivity).shouldNavigateBetweenScreens = true
            // Saves 1, which selectAutoUpdateTime's "1" branch maps back to iv20s through
            // selectAutoUpdate1Day.
            Common.setAutoUpdateContent(requireContext(),"1")
            if (context is SettingsActivity) (context as SettingsActivity).updateAutoPLayNextEpisodeSettings(getString(R.string.enabled),true)
        }
        binding?.container30s?.setOnClickListener {
            unselectAllAutoUpdateTimes()
            binding?.iv30s?.visibility = View.VISIBLE
            //save in shared pref
            (context as SettingsActivity).shouldNavigateBetweenScreens = true
            Common.setAutoUpdateContent(requireContext(),"2")
            if (context is SettingsActivity) (context as SettingsActivity).updateAutoPLayNextEpisodeSettings(getString(R.string.enabled),true)
        }
        binding?.container40s?.setOnClickListener {
            unselectAllAutoUpdateTimes()
            binding?.iv40s?.visibility = View.VISIBLE
            //save in shared pref
            (context as SettingsActivity).shouldNavigateBetweenScreens = true
            Common.setAutoUpdateContent(requireContext(),"3")
            if (context is SettingsActivity) (context as SettingsActivity).updateAutoPLayNextEpisodeSettings(getString(R.string.enabled),true)
        }
        binding?.container50s?.setOnClickListener {
            unselectAllAutoUpdateTimes()
            binding?.iv50s?.visibility = View.VISIBLE
            //save in shared pref
            (context as SettingsActivity).shouldNavigateBetweenScreens = true
            Common.setAutoUpdateContent(requireContext(),"5")
            if (context is SettingsActivity) (context as SettingsActivity).updateAutoPLayNextEpisodeSettings(getString(R.string.enabled),true)
        }
        binding?.container60s?.setOnClickListener {
            unselectAllAutoUpdateTimes()
            binding?.iv60s?.visibility = View.VISIBLE
            //save in shared pref
            (context as SettingsActivity).shouldNavigateBetweenScreens = true
            // The six rows save 12, 1, 2, 3, 5 and 6, skipping 4, so a stored 4 would match no
            // branch in selectAutoUpdateTime and show no mark.
            Common.setAutoUpdateContent(requireContext(),"6")
            if (context is SettingsActivity) (context as SettingsActivity).updateAutoPLayNextEpisodeSettings(getString(R.string.enabled),true)
        }

    }

    /**
     * Each selectAutoUpdate function shows exactly one check mark and hides the other five.
     */
    fun selectAutoUpdate12Hours() {
        binding?.iv10s?.visibility = View.VISIBLE
        binding?.iv20s?.visibility = View.INVISIBLE
        binding?.iv30s?.visibility = View.INVISIBLE
        binding?.iv40s?.visibility = View.INVISIBLE
        binding?.iv50s?.visibility = View.INVISIBLE
        binding?.iv60s?.visibility = View.INVISIBLE
    }

    /**
     * Differs from its siblings only in which of iv10s to iv60s is VISIBLE; adding a seventh row
     * means adding a line to all six functions and to unselectAllAutoUpdateTimes.
     */
    fun selectAutoUpdate1Day() {
        binding?.iv10s?.visibility = View.INVISIBLE
        binding?.iv20s?.visibility = View.VISIBLE
        binding?.iv30s?.visibility = View.INVISIBLE
        binding?.iv40s?.visibility = View.INVISIBLE
        binding?.iv50s?.visibility = View.INVISIBLE
        binding?.iv60s?.visibility = View.INVISIBLE
    }

    fun selectAutoUpdate2Days() {
        binding?.iv10s?.visibility = View.INVISIBLE
        binding?.iv20s?.visibility = View.INVISIBLE
        binding?.iv30s?.visibility = View.VISIBLE
        binding?.iv40s?.visibility = View.INVISIBLE
        binding?.iv50s?.visibility = View.INVISIBLE
        binding?.iv60s?.visibility = View.INVISIBLE
    }

    fun selectAutoUpdate3Days() {
        binding?.iv10s?.visibility = View.INVISIBLE
        binding?.iv20s?.visibility = View.INVISIBLE
        binding?.iv30s?.visibility = View.INVISIBLE
        binding?.iv40s?.visibility = View.VISIBLE
        binding?.iv50s?.visibility = View.INVISIBLE
        binding?.iv60s?.visibility = View.INVISIBLE
    }

    fun selectAutoUpdate5Days() {
        binding?.iv10s?.visibility = View.INVISIBLE
        binding?.iv20s?.visibility = View.INVISIBLE
        binding?.iv30s?.visibility = View.INVISIBLE
        binding?.iv40s?.visibility = View.INVISIBLE
        binding?.iv50s?.visibility = View.VISIBLE
        binding?.iv60s?.visibility = View.INVISIBLE
    }

    fun selectAutoUpdate6Days() {
        binding?.iv10s?.visibility = View.INVISIBLE
        binding?.iv20s?.visibility = View.INVISIBLE
        binding?.iv30s?.visibility = View.INVISIBLE
        binding?.iv40s?.visibility = View.INVISIBLE
        binding?.iv50s?.visibility = View.INVISIBLE
        binding?.iv60s?.visibility = View.VISIBLE
    }


    // Highlights the focused option in white and restores the theme colour when focus leaves
    inner class OnFocusChangeAccountListener(private val view: View) : View.OnFocusChangeListener {
        /**
         * The parameter view shadows the constructor's view, so styling follows the tag of the
         * view whose focus changed; a row whose tag matches none of these strings gets no styling.
         */
        override fun onFocusChange(view: View?, hasFocus: Boolean) {
            // Assigned only on focus loss; the focus branch passes R.color.white through h_2.d
            // directly for each call.
            val color:Int
            if (hasFocus) {
                try {
                // Focusing the Disabled row sets shouldNavigateBetweenScreens to false, while
                // every other tagged row sets it to true.
                if(view?.tag == "container_enable")
                {
                    (context as SettingsActivity).shouldNavigateBetweenScreens = true
                    binding?.rbEnabled?.buttonTintList = ColorStateList.valueOf(h_2.d(resources, R.color.white, null))
                    binding?.tvEnabled?.setTextColor(h_2.d(resources, R.color.white, null))
                }
                else if(view?.tag == "container_disable")
                {
                    (context as SettingsActivity).shouldNavigateBetweenScreens = false
                    binding?.rbDisabled?.buttonTintList = ColorStateList.valueOf(h_2.d(resources, R.color.white, null))
                    binding?.tvDisabled?.setTextColor(h_2.d(resources, R.color.white, null))
                }
                else if (view?.tag == "container_10s")
                {
                    (context as SettingsActivity).shouldNavigateBetweenScreens = true
                    // SRC_IN paints the icon's opaque pixels in the given colour and keeps its
                    // shape and transparency.
                    binding?.iv10s?.setColorFilter(h_2.d(resources, R.color.white, null), PorterDuff.Mode.SRC_IN)
                    binding?.tv10s?.setTextColor(h_2.d(resources, R.color.white, null))
                }
                else if (view?.tag == "container_20s")
                {
                    (context as SettingsActivity).shouldNavigateBetweenScreens = true
                    binding?.iv20s?.setColorFilter(h_2.d(resources, R.color.white, null), PorterDuff.Mode.SRC_IN)
                    binding?.tv20s?.setTextColor(h_2.d(resources, R.color.white, null))
                }
                else if (view?.tag == "container_30s")
                {
                    (context as SettingsActivity).shouldNavigateBetweenScreens = true
                    binding?.iv30s?.setColorFilter(h_2.d(resources, R.color.white, null), PorterDuff.Mode.SRC_IN)
                    binding?.tv30s?.setTextColor(h_2.d(resources, R.color.white, null))
                }
                else if (view?.tag == "container_40s") {
                    (context as SettingsActivity).shouldNavigateBetweenScreens = true
                    binding?.iv40s?.setColorFilter(h_2.d(resources, R.color.white, null), PorterDuff.Mode.SRC_IN)
                    binding?.tv40s?.setTextColor(h_2.d(resources, R.color.white, null))
                }
                else if (view?.tag == "container_50s")
                {
                    (context as SettingsActivity).shouldNavigateBetweenScreens = true
                    binding?.iv50s?.setColorFilter(h_2.d(resources, R.color.white, null), PorterDuff.Mode.SRC_IN)
                    binding?.tv50s?.setTextColor(h_2.d(resources, R.color.white, null))
                }
                else if (view?.tag == "container_60s")
                {
                    (context as SettingsActivity).shouldNavigateBetweenScreens = true
                    binding?.iv60s?.setColorFilter(h_2.d(resources, R.color.white, null), PorterDuff.Mode.SRC_IN)
                    binding?.tv60s?.setTextColor(h_2.d(resources, R.color.white, null))
                }
                }catch (e:Exception){}
            } else {
                // Looked up once per blur through Common.getColorAccordingToTheme with a_2.i,
                // before the tag is matched, so every row reverts to the same colour.
                color = Common.getColorAccordingToTheme(context, a_2.i)
                try {
                    if(view?.tag == "container_enable")
                    {
                        binding?.rbEnabled?.buttonTintList = ColorStateList.valueOf(color)
                        binding?.tvEnabled?.setTextColor(color)
                    }
                    else if(view?.tag == "container_disable")
                    {
                        binding?.rbDisabled?.buttonTintList = ColorStateList.valueOf(color)
                        binding?.tvDisabled?.setTextColor(color)
                    }
                    else if (view?.tag == "container_10s")
                    {
                        // The single-argument setColorFilter uses SRC_ATOP, unlike the SRC_IN mode
                        // applied on focus.
                        binding?.iv10s?.setColorFilter(color)
                        binding?.tv10s?.setTextColor(color)
                    }
                    else if (view?.tag == "container_20s")
                    {
                        binding?.iv20s?.setColorFilter(color)
                        binding?.tv20s?.setTextColor(color)
                    }
                    else if (view?.tag == "container_30s")
                    {
                        binding?.iv30s?.setColorFilter(color)
                        binding?.tv30s?.setTextColor(color)
                    }
                    else if (view?.tag == "container_40s")
                    {
                        binding?.iv40s?.setColorFilter(color)
                        binding?.tv40s?.setTextColor(color)
                    }
                    else if (view?.tag == "container_50s")
                    {
                        binding?.iv50s?.setColorFilter(color)
                        binding?.tv50s?.setTextColor(color)
                    }
                    else if (view?.tag == "container_60s")
                    {
                        // Blur on the last interval row restores iv60s and tv60s; any exception in
                        // this chain is dropped by the catch below, leaving the row's colours as
                        // they were.
                        binding?.iv60s?.setColorFilter(color)
                        binding?.tv60s?.setTextColor(color)
                    }
                }catch (e:Exception){}
            }
        }
    }


}
