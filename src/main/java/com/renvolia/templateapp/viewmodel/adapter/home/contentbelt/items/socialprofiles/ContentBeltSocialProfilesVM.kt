/*
 * Holds one social profile for a content belt item and passes it to the host when the item is
 * opened. bind stores the profile, and openSocialProfile later hands that same profile to the
 * Callbacks. Until bind has run, or while no callbacks are set, opening does nothing.
 */
package com.renvolia.templateapp.viewmodel.adapter.home.contentbelt.items.socialprofiles

import base.BaseVM
import com.renvolia.templateapp.core.languages.Languages
import social.SocialProfile

class ContentBeltSocialProfilesVM : BaseVM<ContentBeltSocialProfilesVM.Callbacks>() {

    interface Callbacks : BaseVM.Callbacks<ContentBeltSocialProfilesVM> {
        /**
         * Called only from openSocialProfile, with the profile stored by the latest bind.
         */
        fun showSocialProfile(socialProfile: SocialProfile)
    }

    ///////////////////////////////////////////////////////////////////////////
    // VARIABLES
    ///////////////////////////////////////////////////////////////////////////

    lateinit var strings: Languages.Language.Strings
    var socialProfile: SocialProfile? = null
        private set

    ///////////////////////////////////////////////////////////////////////////
    // BIND
    ///////////////////////////////////////////////////////////////////////////

    fun bind(socialProfile: SocialProfile) {
        this.socialProfile = socialProfile
    }

    ///////////////////////////////////////////////////////////////////////////
    // OPEN
    ///////////////////////////////////////////////////////////////////////////

    fun openSocialProfile() {
        socialProfile?.let { socialProfile -> callbacks?.showSocialProfile(socialProfile) }
    }

} ///////// END ContentBeltSocialProfilesVM //////////
