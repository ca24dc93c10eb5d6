/*
 * Checks that PersistentCookieStore keeps cookies across instances. One store adds a session
 * cookie and one that expired at epoch millisecond 1. A second store on the same application must
 * give back only the session cookie, equal to the one added.
 */
package com.brinevik.http.cookie;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import okhttp3.Cookie;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class PersistentCookieStoreTest {

    @Test
    public void savedCookiesAreThereAfterARestart() {
        PersistentCookieStore store = new PersistentCookieStore(RuntimeEnvironment.getApplication());
        Cookie session = new Cookie.Builder().name("sid").value("abc").domain("bank.example").path("/app").secure().build();
        Cookie expired = new Cookie.Builder().name("old").value("x").domain("bank.example").expiresAt(1).build();
        store.addCookie(session);
        store.addCookie(expired);

        List<Cookie> restored = new PersistentCookieStore(RuntimeEnvironment.getApplication()).getCookies();
        assertEquals(1, restored.size());
        assertEquals(session, restored.get(0));
    }
}
