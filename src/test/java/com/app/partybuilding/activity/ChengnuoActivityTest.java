/*
 * Clicks the promise button twice on one activity. The first click comes with no user set in
 * AppContext and must bring a refusal toast while the screen stays open. The second comes after a
 * freshly signed-up account's token is set, and must finish the activity and raise the promise
 * count in the server's index data to one.
 */
package com.app.partybuilding.activity;

import com.app.partybuilding.R;
import com.app.partybuilding.application.AppContext;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** The promise: refused without a session, then counted on the home page data. */
public class ChengnuoActivityTest extends AccountTest {

    @Test
    public void promisePostsShowsMessageAndCounts() throws Exception {
        ChengnuoActivity a = Robolectric.buildActivity(ChengnuoActivity.class).setup().get();
        click(a, R.id.chengnuo);
        waitUntil(() -> "未登录".equals(toast()));
        assertFalse(a.isFinishing());

        // The session is put straight on the AppContext singleton instead of going through login,
        // so the second click on this same activity picks it up.
        AppContext.getInstance().setUserByObj("token", signUp("13700000001", "abc123"));
        click(a, R.id.chengnuo);
        waitUntil(a::isFinishing);
        assertEquals("承诺成功", toast());
        assertEquals(1, call("/Apia/IndexData").getAsJsonObject("data").get("promiseCount").getAsInt());
    }
}
