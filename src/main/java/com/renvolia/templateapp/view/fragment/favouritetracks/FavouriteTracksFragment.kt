/*
 * Shows the favourite tracks as rows, each with the track's text and a share button, and rebuilds
 * the rows whenever the view model's track list changes. onViewCreated gives the view model its
 * style and strings, attaches this fragment and then initializes it, passing the activity as
 * navigator only when it is one. The share button hands a TrackType to the view model's listener,
 * and shareTrack turns a share task into a plain-text send.
 */
package com.renvolia.templateapp.view.fragment.favouritetracks

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import com.renvolia.templateapp.R
import com.renvolia.templateapp.core.FragmentAIMViewModelLazy
import com.renvolia.templateapp.core.languages.LanguagesFeedRepo
import com.renvolia.templateapp.core.tracks.TrackType
import com.renvolia.templateapp.viewmodel.fragment.favouritetracks.FavouriteTracksFragmentVM
import favourites.Favourite
import metadata.HeroAction
import metadata.HeroInfo
import contact.ShareTask
import featurenavigation.Navigator
import startup.StartupRepo

/**
 * The user's favourite tracks, each with a button that shares it.
 */
class FavouriteTracksFragment : Fragment(R.layout.fragment_favourite_tracks), FavouriteTracksFragmentVM.FavouriteTracksView {

    val viewModel: FavouriteTracksFragmentVM by FragmentAIMViewModelLazy(
        this, FavouriteTracksFragmentVM::class, { viewModelStore }, { defaultViewModelProviderFactory }, { defaultViewModelCreationExtras })

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        viewModel.style = StartupRepo.getStyle()
        viewModel.strings = LanguagesFeedRepo.strings
        // Strings are set before attach, because each row's button reads vm.strings for its label.
        viewModel.attach(this)
        viewModel.initialize(requireActivity() as? Navigator)
    }

    override fun attachTo(vm: FavouriteTracksFragmentVM) {
        val list = requireView().findViewById<LinearLayout>(R.id.favourite_tracks)
        // When tracks is null nothing is observed and the list stays empty; observing on the
        // view's lifecycle stops updates once the view is destroyed.
        vm.tracks?.observe(viewLifecycleOwner) { tracks ->
            list.removeAllViews()
            tracks.forEach { list.addView(row(vm, it)) }
        }
    }

    private fun row(vm: FavouriteTracksFragmentVM, track: Favourite) = LinearLayout(requireContext()).apply {
        addView(TextView(context).apply {
            // Null parts are dropped, so title "Song" with a null artist shows "Song", and both
            // null show an empty row.
            text = listOfNotNull(track.title, track.artist).joinToString(" · ")
        }, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
        addView(Button(context).apply {
            // Falls back to "Share" when the configured strings have no share word.
            text = vm.strings.options_menu_share ?: "Share"
            setOnClickListener { vm.listener.onShareTrack(TrackType(track.title, track.artist, track.imageUrl)) }
        })
    }

    override fun showMetadata(metadata: HeroInfo, actions: List<HeroAction>) {
        AlertDialog.Builder(requireContext()).setTitle(metadata.title).setMessage(metadata.subtitle).show()
    }

    /**
     * Sends the task's text as text/plain through ACTION_SEND, started directly with no chooser
     * around it.
     */
    override fun shareTrack(shareTask: ShareTask) =
        startActivity(Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, shareTask.text))
}
