/*
 * Shows one day of the schedule as plain text rows in the layout's list and rebuilds them whenever
 * the repo's current-episode observer fires. The observer is registered when the view is created
 * and removed when it is destroyed, and the repo is asked to load only when it holds no episodes
 * yet. The day and the row to highlight come from the arguments that newInstance packs.
 */
package schedulelist

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.renvolia.templateapp.R
import com.renvolia.templateapp.core.schedule.Episode
import com.renvolia.templateapp.core.schedule.ScheduleFeedRepo
import com.renvolia.templateapp.core.schedule.getTime

/**
 * A day's shows of the weekly schedule, with the one at the start index marked and scrolled to.
 * The schedule loads if it has not yet; the list follows each load.
 */
class ScheduleFragment : Fragment(R.layout.fragment_list) {

    /**
     * A single instance, so the object registered in onViewCreated is the same one removed in
     * onDestroyView; any episode change, null included, rebuilds the whole list.
     */
    private val loaded = Observer<Episode?> { show() }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        ScheduleFeedRepo.startObservingCurrentEpisode(loaded)
        // Loads only when empty, so reopening the screen reuses episodes already fetched.
        if (ScheduleFeedRepo.episodes.isEmpty()) ScheduleFeedRepo.refresh()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        ScheduleFeedRepo.stopObservingCurrentEpisode(loaded)
    }

    private fun show() {
        val args = requireArguments()
        val start = args.getInt(START_IDX)
        val list = requireView().findViewById<LinearLayout>(R.id.list_items)
        // Old rows are cleared first, since every notification adds the whole day again.
        list.removeAllViews()
        ScheduleFeedRepo.getEpisodesForDay(args.getInt(DAY_OF_THE_YEAR)).forEachIndexed { index, episode ->
            list.addView(TextView(requireContext()).apply {
                text = listOfNotNull(getTime(episode), episode.title, episode.episodeTitle).joinToString("  ")
                setPadding(0, 24, 0, 24)
                // Only the row whose index equals the start argument is selected and tinted; with
                // start 2, the third show is marked.
                isSelected = index == start
                if (isSelected) setBackgroundColor(Color.rgb(0xB2, 0xDF, 0xDB))
            })
        }
        // Posted so the scroll runs after layout, when row.top has been measured; a start past the
        // last row finds no child and skips scrolling.
        list.getChildAt(start)?.let { row -> list.post { (list.parent as ScrollView).scrollTo(0, row.top) } }
    }

    companion object {
        private const val DAY_OF_THE_YEAR = "day_of_the_year"
        private const val START_IDX = "start_idx"

        fun newInstance(dayOfTheYear: Int?, startIdx: Int?) =
            ScheduleFragment().apply { arguments = bundleOf(DAY_OF_THE_YEAR to dayOfTheYear, START_IDX to startIdx) }
    }
}
