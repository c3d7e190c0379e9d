package com.app.partybuilding;

import android.os.Looper;

import com.app.partybuilding.application.AppContext;
import com.app.partybuilding.net.HttpManager;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.apache.http.util.EntityUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stubs.ApiServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs each test against a fresh API server stand-in, with every URL the app names sent to it
 * through the JVM's http and https proxy settings; the stand-in's certificate is trusted.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected ApiServer server;

    @Before
    public void startServer() throws Exception {
        server = ApiServer.start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(server.getTunnelPort()));
        System.setProperty("javax.net.ssl.trustStore", ApiServer.keyStore().toString());
        System.setProperty("javax.net.ssl.trustStorePassword", ApiServer.STORE_PASSWORD);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds, while requests finish off the main thread. */
    protected static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("condition not met in 10 s");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Points plain http at a closed port, so that only requests made over https reach the server. */
    protected static void httpsOnly() throws IOException {
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        }
    }

    /** Posts a form to the server stand-in (key, value, key, value...) and returns its JSON answer. */
    protected static JsonObject call(String path, String... keyValues) throws IOException {
        Map<String, String> params = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            params.put(keyValues[i], keyValues[i + 1]);
        }
        return JsonParser.parseString(EntityUtils.toString(HttpManager.executeHttpPost(
                "https://api.example" + path, params, null, false).getEntity(), "UTF-8")).getAsJsonObject();
    }

    /** Registers 张三 (群众) with the server stand-in and returns the token. */
    protected String signUp(String phone, String password) throws IOException {
        call("/Apia/SendCode", "phone", phone);
        return call("/Apia/Register", "phone", phone, "scode", server.codeFor(phone), "password", password,
                "surepassword", password, "name", "张三", "identity", "3", "departmentId", "0")
                .getAsJsonObject("data").get("token").getAsString();
    }

    /** Signs up a user and saves token and islogin as LoginActivity does; returns the token. */
    protected String logIn() throws IOException {
        String token = signUp("13800000000", "abc123");
        AppContext.getInstance().setUserByObj("token", token);
        AppContext.getInstance().setUserByObj("islogin", true);
        return token;
    }
}
