/*
 * Registers through the form in three tests: a party member who picks a branch and goes on to the
 * promise screen, a member of the masses who needs no branch, and a run through the form's checks
 * that ends with the server refusing a wrong code. recordRegister wraps the HttpManager proxy in a
 * dynamic proxy that copies the parameters of every register request into sent before passing the
 * call on. An @After step then clears the proxy. Helpers fill fields, request a code and wait
 * until the server holds it, choose an identity from the popup, and drag the picker's wheels with
 * synthetic touches.
 */
package com.app.partybuilding.activity;

import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.app.partybuilding.R;
import com.app.partybuilding.net.HttpManager;
import com.app.partybuilding.net.IHttpManager;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Registering: the identity popup, the branch picker, the code countdown, the field checks. */
public class RegisterActivityTest extends AccountTest {
    /**
     * Filled by the recording proxy, so the parameter assertions only hold in tests that call
     * recordRegister before the register click.
     */
    private final Map<String, String> sent = new HashMap<>();

    /** Keeps the parameters the app posts to /Apia/Register. */
    private void recordRegister() {
        // The current proxy is captured before it is replaced, so every call can still be
        // forwarded to it.
        final IHttpManager real = HttpManager.getProxy();
        HttpManager.setProxy((IHttpManager) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{IHttpManager.class}, (proxy, method, args) -> {
                    // args[0] is treated as the request URL and args[1] as the parameter map;
                    // calls to any other URL pass through unrecorded.
                    if (String.valueOf(args[0]).endsWith("/Apia/Register")) {
                        sent.putAll((Map<String, String>) args[1]);
                    }
                    return method.invoke(real, args);
                }));
    }

    @After
    public void restoreHttp() {
        // Runs after every test, including those that never installed the wrapper, so no recording
        // proxy carries over into a later test.
        HttpManager.setProxy(null);
    }

    private static void chooseIdentity(RegisterActivity a, int id) {
        click(a, R.id.relativel);
        // The popup is taken as the latest one the application shadow has seen, so it has to be
        // the one opened by the click just above.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(id).performClick();
        assertFalse(popup.isShowing());
    }

    /** Drags a wheel up by one item, slowly enough not to fling. */
    private static void dragUpOneItem(View wheel) {
        long t = SystemClock.uptimeMillis();
        // The drag covers one fifth of the wheel's height upward from its centre: for a 500 px
        // wheel, from y 250 to 150.
        float x = wheel.getWidth() / 2f, y = wheel.getHeight() / 2f, y1 = y - wheel.getHeight() / 5f;
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // The moves are 500 ms apart and the last one repeats the end point at the same time as
        // the up event, so the release velocity is close to zero.
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_MOVE, x, y1, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, x, y1, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, x, y1, 0));
    }

    private void askCode(RegisterActivity a, String phone) {
        type(a, R.id.phone, phone);
        click(a, R.id.getCode);
        // Waiting for both the stored code and the toast ensures the request has completed before
        // the code is typed.
        waitUntil(() -> server.codeFor(phone) != null && "验证码已发送".equals(toast()));
    }

    @Test
    public void partyMemberRegistersWithBranchAndPromises() {
        recordRegister();
        RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        TextView getCode = (TextView) a.findViewById(R.id.getCode);
        type(a, R.id.name, "张三");
        askCode(a, "13800000001");
        // The button counts down from 60 seconds and stays disabled while it does.
        assertEquals("60秒", getCode.getText().toString());
        assertFalse(getCode.isEnabled());
        type(a, R.id.code, server.codeFor("13800000001"));

        chooseIdentity(a, R.id.dangyuan);
        assertEquals("党员", ((TextView) a.findViewById(R.id.text_shenfen)).getText().toString());
        assertEquals(View.VISIBLE, a.findViewById(R.id.visit).getVisibility());

        // the branch picker opens once the branches have loaded: 企业 / 电力公司支部 is the second of each wheel
        waitUntil(() -> {
            // The click is repeated on every poll until a dialog exists, since an early click
            // opens nothing.
            click(a, R.id.relative);
            return ShadowDialog.getLatestDialog() != null;
        });
        // Runs queued main-thread work so the picker's wheels are laid out and have a size to drag
        // by.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog picker = ShadowDialog.getLatestDialog();
        assertEquals("选择支部", ((TextView) picker.findViewById(R.id.tvTitle)).getText().toString());
        dragUpOneItem(picker.findViewById(R.id.options1));
        // Work queued by the first drag runs before the second wheel is dragged.
        shadowOf(Looper.getMainLooper()).idle();
        dragUpOneItem(picker.findViewById(R.id.options2));
        picker.findViewById(R.id.btnSubmit).performClick();
        assertFalse(picker.isShowing());
        assertEquals("企业-电力公司支部", ((TextView) a.findViewById(R.id.text_zhibu)).getText().toString());

        // Advancing the looper clock by 60 seconds ends the countdown, which restores the label
        // and enables the button again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals("获取验证码", getCode.getText().toString());
        assertTrue(getCode.isEnabled());

        type(a, R.id.mima, "abc123");
        type(a, R.id.mima1, "abc123");
        click(a, R.id.register);
        waitUntil(a::isFinishing);
        assertEquals("注册成功", toast());
        assertEquals(ChengnuoActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // The recorded parameters show what the form posted for the identity and branch chosen
        // above.
        assertEquals("1", sent.get("identity"));
        assertEquals("202", sent.get("departmentId"));
        assertTrue(savedToken().length() > 0);
    }

    @Test
    public void massesRegisterWithoutBranchOrPromise() throws Exception {
        recordRegister();
        RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(a, R.id.name, "李四");
        askCode(a, "13800000002");
        type(a, R.id.code, server.codeFor("13800000002"));
        chooseIdentity(a, R.id.qunzhong);
        assertEquals(View.GONE, a.findViewById(R.id.visit).getVisibility());
        httpsOnly();
        type(a, R.id.mima, "abc123");
        type(a, R.id.mima1, "abc123");
        click(a, R.id.register);
        waitUntil(a::isFinishing);
        // No promise screen is started for this identity, unlike the party-member path.
        assertNull(shadowOf(a).getNextStartedActivity());
        // With no branch chosen, departmentId is posted as "0".
        assertEquals("3", sent.get("identity"));
        assertEquals("0", sent.get("departmentId"));
        assertTrue(savedToken().length() > 0);
    }

    /**
     * Reads the toast at once, so it only fits checks the form makes before any request is sent.
     */
    private static void refused(RegisterActivity a, String message) {
        click(a, R.id.register);
        assertEquals(message, toast());
    }

    @Test
    public void checksInOrderThenServerRefusesWrongCode() {
        RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        refused(a, "请输入真实姓名");
        // A name in Latin letters is refused with the same message as an empty one.
        type(a, R.id.name, "Tom");
        refused(a, "请输入真实姓名");
        type(a, R.id.name, "张三");
        refused(a, "请输入正确的手机号");
        // A ten-digit number is refused by the code button as well.
        type(a, R.id.phone, "1380000000");
        click(a, R.id.getCode);
        assertEquals("请输入正确的手机号", toast());
        type(a, R.id.phone, "13800000003");
        refused(a, "请获取验证码");
        askCode(a, "13800000003");
        refused(a, "请输入验证码");
        // Changing the number after a code was requested makes the form ask for a code again, and
        // switching back makes the earlier request count again.
        type(a, R.id.phone, "13800000004");
        refused(a, "请获取验证码");
        type(a, R.id.phone, "13800000003");
        type(a, R.id.code, "12345"); // the server's codes have six digits
        refused(a, "请选择身份");
        chooseIdentity(a, R.id.dangyuan);
        refused(a, "请选择所在支部");
        // The other identity needs no branch, so the next refusal moves on to the password.
        chooseIdentity(a, R.id.fenzi);
        refused(a, "请输入密码");
        type(a, R.id.mima, "abc123");
        refused(a, "请确认密码");
        type(a, R.id.mima1, "abc124");
        refused(a, "两次密码不一致");

        type(a, R.id.mima1, "abc123");
        click(a, R.id.register);
        // Every local check passes at this point, so the request reaches the server, whose refusal
        // leaves the screen open.
        waitUntil(() -> "验证码错误".equals(toast()));
        assertFalse(a.isFinishing());
    }
}
