/*
 * Names the performance milestones of app startup and of the screens that follow, each carrying a
 * dotted label string. Labels group by their first segment, such as App, Morda, Search,
 * AliceActivity or Zen, and several extend another label by one more segment.
 */
package com.yandex.android.metrics;

public enum PerfEvent {
    APPLICATION_INIT("App.Init"),
    APPLICATION_ON_CREATE_STARTED("App.OnCreateStart"),
    /**
     * The start and finish of the same wait inside Application onCreate come as a matched pair of
     * labels.
     */
    APPLICATION_ON_CREATE_METRIKA_WAIT_START("App.OnCreateMetrikaWaitStart"),
    APPLICATION_ON_CREATE_METRIKA_WAIT_FINISH("App.OnCreateMetrikaWaitFinish"),
    APPLICATION_ON_CREATE_FINISHED("App.OnCreateFinish"),

    MAIN_ACTIVITY_ON_CREATE_STARTED("MainActivity.OnCreateStarted"),
    MAIN_ACTIVITY_ON_CREATE_FINISHED("MainActivity.OnCreateFinished"),

    MORDA_FRAGMENT_ON_CREATE_STARTED("Morda.OnCreateStarted"),
    MORDA_FRAGMENT_ON_RESUME_STARTED("Morda.OnResumeStarted"),
    MORDA_FRAGMENT_BENDER_IS_SHOWN("Morda.Bender"),
    MORDA_FRAGMENT_BENDER_SERVICES_NAVIGATION_PANEL_LOADED("Morda.Bender.ServicesNavigationPanel"),
    MORDA_FRAGMENT_INFORMERS_STUBS_ARE_SHOW("Morda.Informers.Stubs"),
    MORDA_SPINNER_IS_DONE("Morda.Spinner"),
    /**
     * The label of MORDA_FRAGMENT_FIRST_CARD_IS_SHOWN, Morda.Cards, is a prefix of this one,
     * Morda.Cards.Show, so the two differ only by the Show segment.
     */
    MORDA_FRAGMENT_CARD_IS_SHOWN("Morda.Cards.Show"),
    MORDA_FRAGMENT_FIRST_CARD_IS_SHOWN("Morda.Cards"),
    MORDA_FRAGMENT_INFORMERS_ARE_SHOWN("Morda.Informers"),
    MORDA_WAS_LEFT("Morda.WasLeft"),
    MAIN_ACTIVITY_WAS_LEFT("MainActivity.WasLeft"),

    MULTIMORDA_VERTICAL_IS_LOADED("Morda.VerticalIsLoaded"),

    SEARCH_MAIN_FRAGMENT_ON_CREATE_STARTED("Search.OnCreateStarted"),
    SEARCH_MAIN_FRAGMENT_ON_CREATE_VIEW_STARTED("Search.OnCreateViewStarted"),
    SEARCH_MAIN_FRAGMENT_ON_RESUME_STARTED("Search.OnResumeStarted"),
    SEARCH_MAIN_FRAGMENT_OMNIBOX_SHOWN("Search.Omnibox"),

    SUGGEST_VIEW_IS_SHOWN("SuggestView.Show"),

    ALICE_ACTIVITY_ON_RESUME("AliceActivity.OnResume"),
    ALICE_ACTIVITY_DRAW("AliceActivity.Draw"),
    ALICE_RECOGNITION_STARTED("AliceActivity.RecognitionStart"),

    /**
     * Same pattern as the Morda cards: ZenExtensions.Cards is the first-card label and
     * ZenExtensions.Cards.Show extends it.
     */
    ZEN_EXTENSIONS_CARD_IS_SHOWN("ZenExtensions.Cards.Show"),
    ZEN_EXTENSIONS_FIRST_CARD_IS_SHOWN("ZenExtensions.Cards"),

    ZEN_INITIALIZATION_STARTED("Zen.Init.Started"),
    ZEN_INITIALIZATION_FINISHED("Zen.Init.Finished"),

    ZEN_EXTENSIONS_INITIALIZED("ZenExtensions.Init"),


    ZEN_FIRST_CARD_REQUESTED("Zen.CardRequested"),
    ZEN_FIRST_CARD_REQUEST_SUCCESS("Zen.CardRequested.Success"),

    /**
     * Zen.ViewShown is the parent label of the Card and Stub variants below, while the ViewDrawn
     * group has no bare parent constant.
     */
    ZEN_FIRST_VIEW_SHOWN("Zen.ViewShown"),
    ZEN_FIRST_VIEW_SHOWN_CARD("Zen.ViewShown.Card"),
    ZEN_FIRST_VIEW_SHOWN_STUB("Zen.ViewShown.Stub"),

    ZEN_FIRST_VIEW_DRAWN_CARD("Zen.ViewDrawn.Card"),
    ZEN_FIRST_VIEW_DRAWN_PLACEHOLDER("Zen.ViewDrawn.Placeholder"),
    ZEN_FIRST_VIEW_DRAWN_PLACEHOLDER_STUB("Zen.ViewDrawn.PlaceholderStub"),
    ZEN_FIRST_VIEW_DRAWN_FULL_FEED("Zen.ViewDrawn.FullFeed");

    /**
     * The label differs from name(): APPLICATION_INIT carries App.Init, so code that needs the
     * dotted form must read this field.
     */
    public final String label;

    PerfEvent(String label) {
        this.label = label;
    }
}
