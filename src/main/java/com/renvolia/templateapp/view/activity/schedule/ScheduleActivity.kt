/*
 * Hosts the schedule screen in one fragment container, showing a schedule list built from the
 * day-of-year and start index in the launch intent. Unless the base class asks to skip setup,
 * onCreate gives the view model this activity and the SCHEDULE_DETAIL page. The toolbar's media
 * route button is wired to the cast manager.
 */
package com.renvolia.templateapp.view.activity.schedule

import android.os.Bundle
import cast.CastManager
import castui.castButtonDrawable
import com.renvolia.framework.fragments.FragmentHolder
import com.renvolia.framework.fragments.lazyFragmentHolder
import com.renvolia.framework.mvvvm.ActivityViewBindingProperty
import com.renvolia.templateapp.R
import com.renvolia.templateapp.core.ActivityAIMViewModelLazy
import com.renvolia.templateapp.databinding.ActivityScheduleBinding
import com.renvolia.templateapp.viewmodel.activity.schedule.ScheduleActivityVM
import com.renvolia.templateapp.viewmodel.view.playbar.PhoneAndTabletPlayBarVM
import pages.PageType
import pages.SchedulePageType
import schedulelist.ScheduleFragment
import schedulelist.ScheduleFragmentListener

/**
 * [ScheduleActivity] is used to show the schedule content.
 */
open class ScheduleActivity :
    ScheduleBaseActivity(),
    ScheduleActivityVM.Host,
    ScheduleFragmentListener,
    PhoneAndTabletPlayBarVM.PlayBarHost {

    companion object

    private val binding: ActivityScheduleBinding
            by ActivityViewBindingProperty(R.layout.activity_schedule)

    private val viewModel: ScheduleActivityVM
            by ActivityAIMViewModelLazy(
                this,
                ScheduleActivityVM::class,
                null
            ) { defaultViewModelProviderFactory }

    private val fragments: FragmentHolder
            by lazyFragmentHolder(
            1,
            R.id.fragment_container
    ) {
        // When extras exist, getInt returns 0 for a missing key, so an argument is null only when
        // the intent has no extras at all. For example, extras without start_idx pass 0 as the
        // start index.
        ScheduleFragment.newInstance(
            intent.extras?.getInt("day_of_the_year"),
            intent.extras?.getInt("start_idx")
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When setup is skipped, the view model is never given this activity as its view or set
        // up.
        if (shouldSkipSetup()) {
            return
        }
        viewModel.setView(this)
        // The page passed here is always SCHEDULE_DETAIL, whatever the intent holds, while
        // getPageType below returns SchedulePageType.
        viewModel.setUp(
            this,
            PageType.Page.SCHEDULE_DETAIL,
            this
        )
    }

    override fun getFragmentHolder(): FragmentHolder = fragments

    override fun bindViewModel(vm: ScheduleActivityVM) {
        binding.setViewModel(vm)
    }

    override fun getPageType(): PageType = SchedulePageType

    /**
     * Connecting buttons for the cast functionality
     */
    override fun setupMediaRouter() {
        // The cast drawable is set before the button is registered with CastManager, and
        // jumpDrawablesToCurrentState ends any state animation so the current cast state shows at
        // once.
        binding.toolbarActions.mediaRouterButton.apply {
            setRemoteIndicatorDrawable(castButtonDrawable(this@ScheduleActivity))
            CastManager.setUpMediaRouteButton(this)
            CastManager.updateMediaRouteButtons()
            jumpDrawablesToCurrentState()
        }
    }
}
