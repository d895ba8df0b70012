/*
 * Shows one pager page for each of the view model's features, each page opening its feature when
 * clicked. onViewCreated gives the view model its style and primary colour, attaches this fragment
 * as its view and starts it. setViewModel then builds the pager's adapter from the view model's
 * features: each page is a full-size centred text with the feature's title. A click hands that
 * feature to the activity, which must be a NavigationHost.
 */
package com.renvolia.templateapp.view.fragment.home2pager

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.renvolia.templateapp.R
import com.renvolia.templateapp.core.FragmentAIMViewModelLazy
import com.renvolia.templateapp.viewmodel.fragment.home2pager.Home2PagerFragmentVM
import featurenavigation.NavigationHost
import startup.StartupRepo
import theme.ThemeColor

/**
 * Home's pager: one page for each of home's features; a page opens its feature.
 */
class Home2PagerFragment : Fragment(R.layout.fragment_home2pager), Home2PagerFragmentVM.HomePagerView {

    val viewModel: Home2PagerFragmentVM by FragmentAIMViewModelLazy(
        this, Home2PagerFragmentVM::class, { viewModelStore }, { defaultViewModelProviderFactory }, { defaultViewModelCreationExtras })

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        viewModel.style = StartupRepo.getStyle()
        // Reads viewModel.style, so the style has to be set on the line above first.
        viewModel.primaryColor = ThemeColor(viewModel.style.primaryBackgroundColor)
        viewModel.attachView(this)
        viewModel.start(null)
    }

    override fun setViewModel(vm: Home2PagerFragmentVM) {
        // A null feature list gives an empty pager with no pages.
        val features = vm.features.orEmpty()
        // Each call installs a new adapter, which replaces whatever pages were shown before.
        requireView().findViewById<ViewPager2>(R.id.home_pager).adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun getItemCount() = features.size

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
                TextView(parent.context).apply {
                    // ViewPager2 requires its pages to fill the whole pager, so anything but
                    // MATCH_PARENT here would make it throw.
                    layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                    gravity = Gravity.CENTER
                }
            ) {}

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                (holder.itemView as TextView).apply {
                    text = features[position].title
                    // Casts the activity on each click, so an activity that is not a
                    // NavigationHost fails here with a ClassCastException.
                    setOnClickListener { (requireActivity() as NavigationHost).openFeature(feature = features[position]) }
                }
            }
        }
    }
}
