/*
 * Walks the recovery form one field at a time, pressing submit after each step and expecting the
 * toast for the first field still missing or wrong, so the order of the calls follows the order of
 * the screen's checks. Once the reset finishes the activity, a login screen is built for the same
 * number. The old password is refused there, and the new one finishes it.
 */
package com.app.partybuilding.activity;

import android.widget.TextView;

import com.app.partybuilding.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** Password recovery: its checks, the reset, then only the new password logs in. */
public class GetPasswordActivityTest extends AccountTest {

    /**
     * Reads the toast right after the click without waiting, so it only fits checks the screen
     * makes before sending any request.
     */
    private static void refused(GetPasswordActivity a, String message) {
        click(a, R.id.register);
        assertEquals(message, toast());
    }

    @Test
    public void resetPasswordThenOnlyTheNewOneLogsIn() throws Exception {
        signUp("13600000001", "old123");
        GetPasswordActivity a = Robolectric.buildActivity(GetPasswordActivity.class).setup().get();
        refused(a, "请输入正确的手机号");
        type(a, R.id.phone, "13600000001");
        refused(a, "请输入验证码");
        click(a, R.id.getCode);
        waitUntil(() -> "验证码已发送".equals(toast()));
        assertEquals("60秒", ((TextView) a.findViewById(R.id.getCode)).getText().toString());
        // The code is read back from the server object for this number, so the code request above
        // must already have reached it.
        type(a, R.id.code, server.codeFor("13600000001"));
        httpsOnly();
        refused(a, "请输入密码");
        type(a, R.id.mima, "new123");
        refused(a, "请确认密码");
        type(a, R.id.mima1, "new124");
        refused(a, "两次密码不一致");
        type(a, R.id.mima1, "new123");
        click(a, R.id.register);
        waitUntil(a::isFinishing);
        assertEquals("密码已重置", toast());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.name, "13600000001");
        type(login, R.id.mima, "old123");
        click(login, R.id.login);
        waitUntil(() -> "密码错误".equals(toast()));
        assertFalse(login.isFinishing());
        type(login, R.id.mima, "new123");
        click(login, R.id.login);
        waitUntil(login::isFinishing);
    }
}
