/*
 * Holds the per-language texts of the startup configuration: each Language pairs a language code
 * with a Strings record whose fields are the text keys.
 */
package com.renvolia.templateapp.core.languages

/**
 * The app's texts in each configured language, part of the startup configuration.
 */
class Languages {

    /**
     * Both fields have defaults, so an entry without a code or strings still builds;
     * LanguagesFeedRepo compares code with the device's language, so a null code never matches and
     * is reached only as the first entry.
     */
    class Language(val code: String? = null, val strings: Strings = Strings()) {

        /**
         * Field names keep the configuration's snake_case keys as they stand; every text defaults
         * to null, so the empty Strings() that LanguagesFeedRepo returns when no language exists
         * has no text at all, and each caller must fall back on its own.
         */
        data class Strings(
            val account_delete_alert_text: String? = null,
            val account_delete_alert_title: String? = null,
            val account_deleted: String? = null,
            val cancel: String? = null,
            val error_deleting_account: String? = null,
            val menu_other_stations: String? = null,
            val ok: String? = null,
            val options_menu_call_studio: String? = null,
            val options_menu_email: String? = null,
            val options_menu_open_link: String? = null,
            val options_menu_record_message: String? = null,
            val options_menu_share: String? = null,
            val options_menu_sms: String? = null,
            val options_menu_whatsapp: String? = null,
            val podcasts_menu_option_download_cancel: String? = null,
            val podcasts_menu_option_download_delete: String? = null,
            val podcasts_menu_option_download_start: String? = null,
            val rss_search_placeholder: String? = null,
            val schedule_programme_nowplaying: String? = null,
            val schedule_programme_onair: String? = null,
            val set_default_station: String? = null,
            val settings_menu_change_default_station: String? = null,
            val settings_menu_option_privacy: String? = null,
            val settings_menu_option_terms: String? = null,
            val share_article_text: String? = null,
            val share_track_text: String? = null
        )
    }
}
