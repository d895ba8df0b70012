/*
 * Builds the home screen by hand: hero slides, the belts through HomeBelts, a station switcher and
 * a live indicator, and carries out the view model's requests with intents, the host activity or
 * fragment transactions. onViewCreated sets the style, colour and strings on the view model before
 * attach and initialize, then makes the belts, observes the features and registers the track and
 * show observers, which onDestroyView removes. The switcher's and live indicator's view models
 * come from a provider on this fragment's store. A slide's view model class picks its text,
 * buttons and tap action.
 */
package com.renvolia.templateapp.view.fragment.home

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.renvolia.templateapp.core.schedule.Episode
import com.renvolia.templateapp.core.schedule.ScheduleFeedRepo
import com.renvolia.templateapp.core.tracks.NowPlaying
import com.renvolia.templateapp.core.tracks.TracksFeedRepo
import com.renvolia.templateapp.core.startup.Startup
import com.renvolia.templateapp.view.fragment.playbar.PlayBarFragment
import com.renvolia.templateapp.viewmodel.adapter.drawer.stationswitcher.StationSwitcherItemVM
import com.renvolia.templateapp.viewmodel.view.LiveIndicatorVM
import com.renvolia.templateapp.viewmodel.view.StationSwitcherVM
import common.ChildViewModelFactory
import featurenavigation.Navigator
import navextra.Extra
import player.MediaPlayer
import stations.StationCallback
import com.renvolia.templateapp.R
import com.renvolia.templateapp.core.FragmentAIMViewModelLazy
import com.renvolia.templateapp.core.languages.LanguagesFeedRepo
import com.renvolia.templateapp.view.Intents
import com.renvolia.templateapp.viewmodel.view.playbar.PhoneAndTabletPlayBarVM.PlayBarHost
import com.renvolia.templateapp.view.fragment.search.SearchFragment
import com.renvolia.templateapp.viewmodel.adapter.home.hero.default1.Default1VM
import com.renvolia.templateapp.viewmodel.adapter.home.hero.default2.Default2VM
import com.renvolia.templateapp.viewmodel.adapter.home.hero.image1.Image1VM
import com.renvolia.templateapp.viewmodel.adapter.home.hero.latestpodcast1.LatestPodcast1VM
import com.renvolia.templateapp.viewmodel.adapter.home.hero.nowplaying1.NowPlaying1VM
import com.renvolia.templateapp.viewmodel.adapter.home.hero.nowplaying2.NowPlaying2VM
import com.renvolia.templateapp.viewmodel.adapter.home.hero.podcasts1.Podcasts1VM
import com.renvolia.templateapp.viewmodel.adapter.home.hero.schedule1.Schedule1VM
import com.renvolia.templateapp.viewmodel.adapter.home.hero.tracks1.Tracks1VM
import com.renvolia.templateapp.viewmodel.adapter.home.hero.video1.Video1VM
import com.renvolia.templateapp.viewmodel.adapter.home.hero.weblink1.WebLink1VM
import com.renvolia.templateapp.viewmodel.fragment.home.HomeFragmentVM
import com.renvolia.templateapp.viewmodel.view.HomeHeroOptionsVM
import download.DownloadRequest
import metadata.HeroAction
import metadata.HeroInfo
import contact.Email
import contact.SearchRequest
import contact.ShareTask
import contact.Telephone
import featurenavigation.NavigationHost
import startup.StartupRepo
import theme.ThemeColor
import views.HeroOption

/**
 * The home screen: the hero of the home feature and the station's features.
 */
class HomeFragment : Fragment(R.layout.fragment_home), HomeFragmentVM.HomeView {

    val viewModel: HomeFragmentVM by FragmentAIMViewModelLazy(
        this, HomeFragmentVM::class, { viewModelStore }, { defaultViewModelProviderFactory }, { defaultViewModelCreationExtras })

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val style = StartupRepo.getStyle()
        viewModel.style = style
        viewModel.primaryColor = ThemeColor(style.primaryBackgroundColor)
        viewModel.strings = LanguagesFeedRepo.strings
        viewModel.attach(this)
        // A hard cast: an activity that is not a NavigationHost throws here.
        viewModel.initialize(StartupRepo.getStation()?.layoutType, requireActivity() as NavigationHost)
        // The belts are made before features are observed and before the feed observers are
        // registered, because both use the lateinit belts.
        belts = HomeBelts(viewModel, this)
        // Each features emission rebuilds every belt from scratch.
        viewModel.features?.observe(viewLifecycleOwner) { belts.show(view.findViewById(R.id.belts), it) }
        // The track and show belts follow their feeds, which load after home opens.
        TracksFeedRepo.startObservingCurrentNowPlaying(trackObserver)
        ScheduleFeedRepo.startObservingCurrentEpisode(showObserver)
        showStationSwitcher(view.findViewById(R.id.station_switcher))
        showLiveIndicator(view)
        view.findViewById<View>(R.id.home_settings).setOnClickListener {
            (requireActivity() as NavigationHost).openItem(Navigator.Destination.SETTINGS)
        }
    }

    lateinit var belts: HomeBelts

    /**
     * Either feed's change rebuilds both the track and the schedule belts, through refreshFeeds.
     */
    private val trackObserver = Observer<NowPlaying?> { belts.refreshFeeds() }
    private val showObserver = Observer<Episode?> { belts.refreshFeeds() }

    /**
     * The observers are removed before the view goes, so the repos stop rebuilding rows of a
     * destroyed view.
     */
    override fun onDestroyView() {
        TracksFeedRepo.stopObservingCurrentNowPlaying(trackObserver)
        ScheduleFeedRepo.stopObservingCurrentEpisode(showObserver)
        super.onDestroyView()
    }

    /**
     * Keys such as "switcher", "live" and "switcher.<stationId>" give back the same instances as
     * long as this fragment's store lives.
     */
    private val children by lazy { ViewModelProvider(viewModelStore, ChildViewModelFactory(viewModel)) }

    /** The other stations; choosing one changes to it with the play bar open. */
    private fun showStationSwitcher(container: LinearLayout) {
        val switcher = children["switcher", StationSwitcherVM::class.java]
        switcher.setup(LanguagesFeedRepo.strings, StartupRepo.getStyle(), null, StartupRepo.getStations())
        switcher.setListener(object : StationSwitcherVM.Listener {
            override fun onStationSelected(stationItem: Startup.Station, callback: StationCallback?) =
                viewModel.itemListener.onStationChange(stationItem, Extra(openPlayBar = true))
        })
        // Cleared first so that building again does not duplicate the list.
        container.removeAllViews()
        container.addView(TextView(requireContext()).apply { text = switcher.title })
        switcher.stations.orEmpty().forEach { station ->
            val item = children["switcher.${station.stationId}", StationSwitcherItemVM::class.java]
            item.listener = object : StationSwitcherItemVM.StationSwitcherListener {
                // An item's tap goes through the switcher, which ends in the listener set above.
                override fun openStation(station: Startup.Station) = switcher.onStationSelected(station, null)
            }
            item.setStation(station)
            container.addView(TextView(requireContext()).apply {
                text = station.name
                setPadding(32, 8, 0, 8)
                setOnClickListener { item.onClick() }
            })
        }
    }

    /** Live or on demand, and a button that plays the current station with the play bar open. */
    private fun showLiveIndicator(view: View) {
        val live = children["live", LiveIndicatorVM::class.java]
        live.player = MediaPlayer
        live.registerListener()
        live.setListener(object : LiveIndicatorVM.Listener {
            override fun onPlay() {
                (parentFragmentManager.findFragmentById(R.id.play_bar_container) as? PlayBarFragment)?.viewModel?.expand()
            }
        })
        val label = view.findViewById<TextView>(R.id.live_indicator)
        // Shows live_on_demand while isOnDemand is true, else live_on_air.
        live.isOnDemand.observe(viewLifecycleOwner) { label.setText(if (it) R.string.live_on_demand else R.string.live_on_air) }
        view.findViewById<View>(R.id.live_play).setOnClickListener { live.onPlayClicked() }
    }

    override fun attachTo(vm: HomeFragmentVM) {
        val hero = requireView().findViewById<LinearLayout>(R.id.hero)
        // Each slides emission clears the hero and rebuilds every slide.
        vm.homeHero.slides.observe(viewLifecycleOwner) { slides ->
            hero.removeAllViews()
            slides.forEach { slide ->
                val text = TextView(requireContext()).apply { setPadding(0, 8, 0, 8) }
                // heroText makes a new LiveData per slide, observed on the view's lifecycle so it
                // stops with the view.
                heroText(slide).observe(viewLifecycleOwner) { text.text = it }
                text.setOnClickListener { open(slide) }
                val buttons = controls(slide)
                // A slide without buttons is just its text; otherwise the text sits above a
                // horizontally scrolling row of buttons.
                val row = if (buttons.isEmpty()) text else LinearLayout(requireContext()).apply {
                    orientation = LinearLayout.VERTICAL
                    addView(text)
                    addView(HorizontalScrollView(context).apply { addView(LinearLayout(context).apply { buttons.forEach(::addView) }) })
                }
                hero.addView(row)
                // The podcasts slide shows only while an episode plays.
                (slide as? Podcasts1VM)?.visible?.observe(viewLifecycleOwner) { row.isVisible = it }
            }
        }
    }

    /** The buttons under a slide: like, more, its options row, or its episode's play. */
    private fun controls(slide: ViewModel): List<View> = when (slide) {
        is Tracks1VM -> listOf(like(slide.favourite) { slide.toggleFavourite() }.also { like ->
            slide.favouritesAvailable.observe(viewLifecycleOwner) { like.isVisible = it } })
        is NowPlaying1VM -> listOf(like(slide.isTrackFavourite) { slide.onFavouriteClicked() }, more { slide.onMoreClicked() })
        is Podcasts1VM -> listOf(more { slide.onMore() })
        is Schedule1VM -> listOf(more { slide.onMore() })
        is Default2VM -> options(slide.homeHeroOptionsVm)
        is NowPlaying2VM -> options(slide.homeHeroOptionsVM)
        is LatestPodcast1VM -> listOf(button(getString(R.string.od_play)) { slide.itemVM.onPrimaryAction() }.apply {
            // The label shows od_locked while locked and od_play otherwise; the tap calls
            // onPrimaryAction in both states.
            slide.itemVM.lockedState.observe(viewLifecycleOwner) { setText(if (it) R.string.od_locked else R.string.od_play) }
        })
        else -> emptyList()
    }

    private fun button(label: String, onClick: () -> Unit) = Button(requireContext()).apply {
        text = label
        setOnClickListener { onClick() }
    }

    /**
     * Starts with the LIKE word and switches to home_liked while the favourite is true.
     */
    private fun like(favourite: LiveData<Boolean>, onClick: () -> Unit) = button(optionLabel(requireContext(), HeroOption.LIKE), onClick).apply {
        favourite.observe(viewLifecycleOwner) { text = if (it) getString(R.string.home_liked) else optionLabel(context, HeroOption.LIKE) }
    }

    private fun more(onClick: () -> Unit) = button(optionLabel(requireContext(), HeroOption.MORE), onClick)

    /** A button for each option of the row; MORE lists the options behind it, as the play bar's options do. */
    private fun options(vm: HomeHeroOptionsVM): List<View> = listOf(LinearLayout(requireContext()).apply {
        // Each emission rebuilds the buttons from the new state's options.
        vm.optionsLiveData.observe(viewLifecycleOwner) { state ->
            removeAllViews()
            state.options.forEach { option ->
                addView(button(optionLabel(context, option)) {
                    // The dialog's index maps back into the same moreOptions list, so with [SHARE,
                    // EMAIL_US] the second entry selects EMAIL_US for the slide.
                    if (option == HeroOption.MORE) AlertDialog.Builder(context).setItems(state.moreOptions.map { optionLabel(context, it) }
                        .toTypedArray()) { _, which -> vm.onOptionSelected(state.moreOptions[which], vm.heroSlide) }.show()
                    else vm.onOptionSelected(option, vm.heroSlide)
                })
            }
        }
    })

    /** The title and subtitle a slide shows. */
    private fun heroText(slide: ViewModel): LiveData<String> = when (slide) {
        is NowPlaying1VM -> join(slide.titleText, slide.subtitleText)
        is NowPlaying2VM -> join(slide.getTitleLiveData(), slide.getDescriptionLiveData())
        is Tracks1VM -> join(slide.title, slide.artist)
        is Schedule1VM -> join(slide.title, slide.time)
        is Podcasts1VM -> join(slide.title)
        is LatestPodcast1VM -> join(slide.dateLive)
        is Video1VM -> join(slide.urlData)
        is WebLink1VM -> MutableLiveData(slide.heroSlide?.title.orEmpty())
        is Default1VM -> MutableLiveData(slide.url.orEmpty())
        is Default2VM -> MutableLiveData(slide.url.orEmpty())
        is Image1VM -> MutableLiveData(slide.url.orEmpty())
        else -> MutableLiveData("")
    }

    private fun join(vararg parts: LiveData<out String?>): LiveData<String> = MediatorLiveData<String>().apply {
        // Any part's change recomputes from all parts, dropping null and empty ones: title "News"
        // with an empty subtitle gives "News", and a null title with "9:00" gives "9:00".
        parts.forEach { part -> addSource(part) { value = parts.mapNotNull { it.value }.filter(String::isNotEmpty).joinToString(" · ") } }
    }

    /** A slide's own action. */
    private fun open(slide: ViewModel) {
        // Slides of other types, such as Default2VM, NowPlaying2VM and Image1VM, do nothing on
        // tap.
        when (slide) {
            is NowPlaying1VM -> slide.onMoreInfoClicked()
            is Tracks1VM -> slide.onMore()
            is Schedule1VM -> slide.onMoreInfo()
            is Podcasts1VM -> slide.onMoreInfo()
            is LatestPodcast1VM -> slide.onMoreInfoClicked()
            is Video1VM -> slide.requestSlideOpen()
            is WebLink1VM -> slide.openMoreInfo()
            is Default1VM -> slide.openMore()
        }
    }

    override fun openLink(link: String, title: String?) = Intents.openUrl(requireContext(), link)

    override fun openUrl(url: String) = Intents.openUrl(requireContext(), url)

    override fun showMetadata(metadata: HeroInfo, actions: List<HeroAction>) {
        AlertDialog.Builder(requireContext()).setTitle(metadata.title).setMessage(metadata.subtitle).show()
    }

    override fun shareTask(shareTask: ShareTask) = Intents.share(requireContext(), shareTask.text)

    /**
     * A hard cast to the play bar host; PlayBarHostActivity passes the request to DownloadManager.
     */
    override fun download(downloadRequest: DownloadRequest) = (requireActivity() as PlayBarHost).startDownload(downloadRequest)

    override fun dialTelephone(telephone: Telephone) = Intents.dial(requireContext(), telephone.number)

    override fun showTelephone(telephone: Telephone) = dialTelephone(telephone)

    /**
     * Opens the SMS app with an empty message.
     */
    override fun textTelephone(telephone: Telephone) = smsTelephone(telephone, "")

    override fun smsTelephone(telephone: Telephone, text: String) = Intents.sms(requireContext(), telephone.number, text)

    /**
     * Sends to the contact's one address.
     */
    override fun composeEmail(email: Email) = sendEmail(arrayOf(email.address))

    override fun emailContact(email: Email) = composeEmail(email)

    override fun sendEmail(emailAddresses: Array<String>) = Intents.email(requireContext(), emailAddresses)

    override fun openSearch(searchRequest: SearchRequest) {
        // Replaces home_container in the parent's manager, on the back stack so that Back returns
        // to home.
        parentFragmentManager.beginTransaction().replace(R.id.home_container, SearchFragment.newInstance(searchRequest.query))
            .addToBackStack(null).commit()
    }

    /** The video hero opens its video full screen. */
    override fun openPlayer(heroTitle: String?, heroSubtitle: String?, heroImageUrl: String?, isAutoplayWithStream: Boolean) =
        Intents.playVideo(requireContext(), heroImageUrl, heroTitle, isAutoplayWithStream)
}

/** An option's word: the configuration's where it has one, else the app's. */
fun optionLabel(context: Context, option: HeroOption): String = with(LanguagesFeedRepo.strings) {
    // The configured word for these six options; any other option, or a configured word that is
    // null, falls through to hero_options at the option's ordinal, so that array must follow
    // HeroOption's declaration order.
    when (option) {
        HeroOption.SHARE -> options_menu_share
        HeroOption.CALL_US -> options_menu_call_studio
        HeroOption.EMAIL_US -> options_menu_email
        HeroOption.TEXT_US -> options_menu_sms
        HeroOption.WHATS_APP -> options_menu_whatsapp
        HeroOption.RECORD_MESSAGE -> options_menu_record_message
        else -> null
    }
} ?: context.resources.getStringArray(R.array.hero_options)[option.ordinal]
