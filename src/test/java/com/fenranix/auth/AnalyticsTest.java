/*
 * Checks how logEvent fans out to three analytics libraries by reading what each one logged under
 * its own tag. One test covers the tutorial event's translation; the other covers the rule that
 * level events need a whole number and a server.
 */
package com.fenranix.auth;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** logEvent reaches the Firebase, Facebook and AppsFlyer stand-ins under each one's names. */
public class AnalyticsTest extends SdkTestCase {

    private static List<String> sent(String tag) {
        List<String> out = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            out.add(item.msg);
        }
        return out;
    }

    private static void assertSent(String firebase, String facebook, String appsFlyer) {
        // Messages of one tag are joined with |, so an empty expected string means that library
        // logged nothing.
        assertEquals(firebase, String.join("|", sent("FirebaseAnalytics")));
        assertEquals(facebook, String.join("|", sent("AppEventsLogger")));
        assertEquals(appsFlyer, String.join("|", sent("AppsFlyerLib")));
    }

    private static Bundle bundle(String... pairs) {
        Bundle b = new Bundle();
        // Arguments are read as key, value pairs; an odd count would index past the end.
        for (int i = 0; i < pairs.length; i += 2) {
            b.putString(pairs[i], pairs[i + 1]);
        }
        return b;
    }

    @Test
    public void tutorialIsTranslatedAndOtherEventsPassUnchanged() {
        sdk.logEvent(app, "ican_tutorial", null);
        sdk.logEvent(app, "boss_won", bundle("boss", "dragon"));
        assertSent("logEvent tutorial_complete {}|logEvent boss_won {boss=dragon}",
                "logEvent fb_mobile_tutorial_completion {fb_content=Getting Started, fb_content_id=1, fb_success=1}"
                        + "|logEvent boss_won {boss=dragon}",
                "trackEvent af_tutorial_completion {af_content=Getting Started, af_content_id=1, af_success=true}"
                        + "|trackEvent boss_won {boss=dragon}");
    }

    @Test
    public void levelIsSentOnlyWhenAWholeNumberWithItsServer() {
        // 12.5 is not a whole number, and the next call lacks a server, so neither reaches any
        // library.
        sdk.logEvent(app, "ican_level", bundle("server", "s1", "ican_level", "12.5"));
        sdk.logEvent(app, "ican_level", bundle("ican_level", "12"));
        assertSent("", "", "");

        // With both present, each library gets its own level key with the server alongside.
        sdk.logEvent(app, "ican_level", bundle("server", "s1", "ican_level", "12"));
        assertSent("logEvent level_up {level=12, server=s1}",
                "logEvent fb_mobile_level_achieved {fb_level=12, server=s1}",
                "trackEvent af_level_achieved {af_level=12, server=s1}");
    }
}
