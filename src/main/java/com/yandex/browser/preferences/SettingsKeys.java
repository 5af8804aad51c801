/*
 * Collects string keys as compile-time constants. The Zen keys sit in a nested annotation type
 * used purely as a namespace, and one ads key sits on the outer class. The constants are inlined
 * into the classes that read them, so changing a value requires recompiling those callers. Entries
 * are identified by the string values, not by the constant names.
 */
package com.yandex.browser.preferences;

public class SettingsKeys {
    /**
     * Members of an annotation type are implicitly public static final, so each is referenced as
     * SettingsKeys.Zen.NAME. All values are currently distinct; keep them so, since two constants
     * with one value would address the same entry.
     */
    public @interface Zen {
        String SHOW_LESS_ZEN = "bro_show_less_zen";
        String SETTINGS_IS_ENABLED = "bro_zen_settings_is_enabled";
        /**
         * Several values differ from their constant names; this one is
         * NUM_CARDS_IN_NOTIFICATION_RESPONSE, for example. Search by the string value when tracing
         * where a key is read.
         */
        String NUM_TEASERS_IN_NOTIFICATION_BUNDLE = "NUM_CARDS_IN_NOTIFICATION_RESPONSE";
        String BUNDLE_IN_NOTIFICATION_TIMESTAMP = "RESPONSE_IN_NOTIFICATION_TIMESTAMP";
        String BUNDLE_IN_NOTIFICATION_MAX_AGE_SEC = "RESPONSE_IN_NOTIFICATION_MAX_AGE_SEC";
        String NOTIFICATION_REFRESH_PERIOD = "NOTIFICATION_REFRESH_PERIOD";
        String TEASER_INDEX_SHOWN_IN_NOTIFICATION = "CARD_INDEX_SHOWN_IN_NOTIFICATION";
        String AUTO_PLAY = "bro_zen_settings_auto_play";
        String ONBOARDING_TYPE = "bro_zen_onboarding_type_key";
        String UNAVAILABLE_UNTIL = "ZEN_UNAVAILABLE_UNTIL";
        String ICEBOARDING_RESOURCE_SELECTED = "iceboarding_resource_selected";
        String KEY_ZEN_NOTIFICATION = "enable_zen_notification";
        String KEY_NATIVE_AD = "native_ad";
        String CLOSED_EXTENSIONS = "bro_zen_closed_extensions";
        String STORAGE_CREATION_TIME_MILLIS = "zen_storage_creation_time_millis";
        String STORAGE_MAX_AGE = "zen_storage_max_age";
        String SHUFFLER_DATA_CREATION_TIME = "zen_shuffler_data_creation_time";
        String SHUFFLER_NUMBER_OF_MOVED_ITEMS = "zen_shuffler_number_of_moved_items";
        String DIRECT_ADS_WAS_SHOWN = "zen_ads_was_shown";
        String FACEBOOK_ADS_WAS_SHOWN = "zen_ads_facebook_was_shown";
        /**
         * Another mismatch between name and value: ZEN_WAS_SHOWN uses zen_sentry_was_shown, and
         * RESET uses zen_url_changed.
         */
        String ZEN_WAS_SHOWN = "zen_sentry_was_shown";
        String RESET = "zen_url_changed";
        String URL_OVERRIDE = "zen_url_override";
        String ZEN_LAST_OPENED_TIMESTAMP = "zen_last_opened_timestamp";
        String ZEN_LAST_CLICK_TIMESTAMP = "zen_last_click_timestamp";
        String COUNTRIES_TO_DOMAINS = "bro_zen_countries_to_domains";
        String ZEN_TOP_DOMAINS_LAST_SUCCESS_SEND = "zen_top_domains_last_success_send";
        String EXPERIMENTS_CACHE = "bro_zen_experiments_cache";
        String NEED_UPDATE_PRESET_NUMBER = "bro_need_update_preset_number";
        String OFFLINE_NOTIFICATION_ZEN_LAST_HIDING_TIME = "offline_notification_zen_last_hiding_time";
        String OFFLINE_NOTIFICATION_ZEN_LAST_SHOWING_TIME = "offline_notification_zen_last_showing_time";
        String OFFLINE_NOTIFICATION_ZEN_LAST_SHOWING_TIME_DURING_LAST_HIDING = "offline_notification_zen_last_showing_time_during_last_hiding";
        String OFFLINE_ZEN_NOTIFICATION_SHOW_COUNT = "offline_zen_notification_show_count";
        String OFFLINE_ZEN_NOTIFICATION_WAS_CLICKED = "offline_zen_notification_was_clicked";
        String ZENKIT_TEASERS_BUNDLE_ID = "ZENKIT_TEASERS_BUNDLE_ID";
        String ZENKIT_TEASERS_BUNDLE_TIMESTAMP = "ZENKIT_TEASERS_BUNDLE_TIMESTAMP";
        String ZENKIT_REFRESH_PERIOD = "ZENKIT_REFRESH_PERIOD";
        String ZENKIT_REFRESH_PERIOD_OVERRIDDEN = "ZENKIT_REFRESH_PERIOD_OVERRIDDEN";
        String ZENKIT_FORCED_EXPS = "ZENKIT_FORCED_EXPS";
        String ZENKIT_FEED_WAS_EXPANDED = "ZENKIT_FEED_WAS_EXPANDED";
        /**
         * The value KEY_ONBOARDING_STORAGE_HAS_DATA does not match this constant's name.
         */
        String ONBOARDING_DATA_CACHE_AVAILABLE = "KEY_ONBOARDING_STORAGE_HAS_DATA";
        String SENTRY_URL = "zen_sentry_url";
        String ZEN_SENTRY_URL_API_PARAMETER = "zen_sentry_url_api_parameter";
        String ZEN_SENTRY_URL_SERVER_PARAMETER = "zen_sentry_url_server_parameter";

        /**
         * Deprecated keys remain so that references still compile, with a deprecation warning.
         */
        @Deprecated
        String ONBOARDING_SETTINGS_IS_ENABLED = "bro_onboarding_settings_is_enabled";
        @Deprecated
        String ZEN_KIT_WAS_SHOWN = "zen_kit_was_shown";
    }
    /**
     * Declared on the outer class, not inside Zen, so it is referenced as
     * SettingsKeys.ADS_USE_TEST_FACEBOOK_ADS.
     */
    public static final String ADS_USE_TEST_FACEBOOK_ADS = "use_test_facebook_ads";
}
