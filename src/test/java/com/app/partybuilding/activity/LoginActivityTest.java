/*
 * Covers two paths of the login screen. The first signs up an account and checks that the register
 * and forgot-password links start their activities. It then logs in with a wrong password (refusal
 * toast, no token, screen open) and with the right one (activity finishes, token and login flag
 * saved, no update dialog). The second raises the server's version above the app's, accepts the
 * update dialog and follows the download through its progress dialog to the install intent for the
 * fetched file.
 */
package com.app.partybuilding.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.app.partybuilding.R;
import com.app.partybuilding.view.CommonProgressDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Login: the server's refusal, a saved session, the links to the other screens and the version check. */
public class LoginActivityTest extends AccountTest {

    @Test
    public void wrongPasswordStaysRightOneSavesSession() throws Exception {
        signUp("13900000001", "abc123");
        httpsOnly();
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();

        click(activity, R.id.zhuce);
        // getNextStartedActivity removes the intent it returns from the shadow's queue, so the
        // next check sees only the intent started by the second link.
        assertEquals(RegisterActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        click(activity, R.id.wangjimima);
        assertEquals(GetPasswordActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        type(activity, R.id.name, "13900000001");
        type(activity, R.id.mima, "wrong");
        click(activity, R.id.login);
        waitUntil(() -> "密码错误".equals(toast()));
        assertFalse(activity.isFinishing());
        // Null means no token key exists in the default preferences, so the refused attempt left
        // no session behind.
        assertNull(savedToken());

        type(activity, R.id.mima, "abc123");
        click(activity, R.id.login);
        waitUntil(activity::isFinishing);
        assertEquals("登录成功", toast());
        assertTrue(savedToken().length() > 0);
        assertTrue(PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getBoolean("islogin", false));
        // the server's version equals the app's: no update offered
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void newerVersionOffersUpdateAndDownloadsIt() throws Exception {
        // The version has to be raised before the activity is built, because the dialog appears
        // after setup alone, with no click.
        server.setVersion(2);
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("以后再说", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        assertEquals("立即更新", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // peekNextStartedActivity leaves the install intent queued, so getNextStartedActivity can
        // still read it below.
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof CommonProgressDialog);
        // By the time the install activity has been started, the progress dialog must be at 100
        // and already dismissed.
        assertTrue(shadowOf(progress).hasBeenDismissed());
        assertEquals(100, ((CommonProgressDialog) progress).getProgress());

        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The intent's data Uri points at the downloaded file, whose bytes are compared as UTF-8
        // text with the body the server serves for version 2.
        assertEquals("APK stand-in, version 2", new String(Files.readAllBytes(new File(install.getData().getPath()).toPath()), "UTF-8"));
    }
}
