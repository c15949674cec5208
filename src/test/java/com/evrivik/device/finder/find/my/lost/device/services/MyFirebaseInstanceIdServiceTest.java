/*
 * Creates the service and calls onTokenRefresh directly, with no intent. The only evidence checked
 * is Robolectric's captured log, so the test passes as long as both the token read and the topic
 * subscription are logged under the expected tags.
 */
package com.evrivik.device.finder.find.my.lost.device.services;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MyFirebaseInstanceIdServiceTest {

    @Test
    public void tokenRefreshReadsTheTokenAndSubscribesToGlobal() {
        Robolectric.buildService(MyFirebaseInstanceIdService.class).create().get().onTokenRefresh();
        assertTrue(ShadowLog.getLogsForTag("Test").stream().anyMatch(log -> log.msg.equals("token received: true")));
        assertTrue(ShadowLog.getLogsForTag("FirebaseMessaging").stream()
                .anyMatch(log -> log.msg.startsWith("Subscribed to topic global;")));
    }
}
