/*
 * Builds UserAgentManager through its factory for a given app info and source type and checks the
 * user agent it gives. The built agent is the provider's string plus YandexSearch/ and the
 * version, a stored agent replaces the provider's string only for the source saved with it, and a
 * tablet adds /apad after the version suffix.
 */
package com.yandex.android.websearch;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.yandex.android.websearch.net.ResponseProviderFactory;
import com.yandex.android.websearch.net.logging.LoggingServiceFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ru.yandex.searchplugin.preferences.SearchPluginPreferences;

@RunWith(RobolectricTestRunner.class)
public class UserAgentManagerTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * The source is handed in as a provider lambda, so each manager is fixed to the one passed
     * here.
     */
    private UserAgentManager manager(SearchAppInfo appInfo, UserAgentSourceType source) {
        return LoggingServiceFactory.provideChartController(context, appInfo, () -> source);
    }

    @Test
    public void requestsCarryTheBuiltUserAgentAndAStoredOneIsReusedForItsSource() {
        SearchAppInfo phone = new SearchAppInfo(false, new DefaultUserAgentProvider(), "", "21.2");
        // The request header comes from the manager the response provider is given; with nothing
        // stored it is the default agent plus the app part.
        String header = ResponseProviderFactory.provideResponseProvider(() -> manager(phone, UserAgentSourceType.SYSTEM)).getUserAgent();
        assertEquals(new DefaultUserAgentProvider().getUserAgent() + " YandexSearch/21.2", header);

        // Saved under SYSTEM's ordinal, so only a SYSTEM manager built after this reads it.
        UserAgentManager.saveSettings(SearchPluginPreferences.getDefaultPreferences(context), "Stored/2.0", UserAgentSourceType.SYSTEM.ordinal());
        assertEquals("Stored/2.0 YandexSearch/21.2", manager(phone, UserAgentSourceType.SYSTEM).fullUserAgent);
        // A YABRO manager ignores the agent stored for SYSTEM and builds the same header as
        // before.
        assertEquals(header, manager(phone, UserAgentSourceType.YABRO).fullUserAgent);
    }

    @Test
    public void tabletSuffixAndCharactersOutsidePrintableAsciiAreReplaced() {
        // The accented e and the tab are each replaced by ?, giving Caf??Agent; the version reads
        // 1.0, then the .beta suffix, then /apad for a tablet.
        SearchAppInfo tablet = new SearchAppInfo(true, () -> "Caf\u00e9\tAgent", ".beta", "1.0");
        assertEquals("Caf??Agent YandexSearch/1.0.beta/apad", manager(tablet, UserAgentSourceType.BROPP).fullUserAgent);
    }
}
