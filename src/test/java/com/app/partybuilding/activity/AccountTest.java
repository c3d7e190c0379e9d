/*
 * Static helpers shared by the account-screen tests on top of AppTest: they set field text and
 * click views by id, read Robolectric's latest toast, and read the token kept in the app's default
 * shared preferences.
 */
package com.app.partybuilding.activity;

import android.app.Activity;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.app.partybuilding.AppTest;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Helpers for the account screens: typing, clicking, the last toast, the saved token. */
abstract class AccountTest extends AppTest {

    /**
     * Casting to TextView lets the same helper fill EditText fields, since EditText extends
     * TextView.
     */
    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static String savedToken() {
        // Returns null while no token key has been stored, which lets a test assert that a refused
        // login saved nothing.
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getString("token", null);
    }
}
