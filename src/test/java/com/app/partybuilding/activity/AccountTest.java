package com.app.partybuilding.activity;

import android.app.Activity;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.app.partybuilding.AppTest;
import com.app.partybuilding.net.HttpManager;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.apache.http.util.EntityUtils;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

/** Helpers for the account screens: typing, clicking, the last toast, a user made through the API. */
abstract class AccountTest extends AppTest {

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
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getString("token", null);
    }

    static JsonObject call(String path, Map<String, String> params) throws Exception {
        return JsonParser.parseString(EntityUtils.toString(HttpManager.executeHttpPost(
                "http://api.server.example" + path, params, null, false).getEntity(), "UTF-8")).getAsJsonObject();
    }

    /** Registers a 群众 user with the server directly; returns the token. */
    String signUp(String phone, String password) throws Exception {
        Map<String, String> p = new HashMap<>();
        p.put("phone", phone);
        call("/Apia/SendCode", p);
        p.put("scode", server.codeFor(phone));
        p.put("password", password);
        p.put("surepassword", password);
        p.put("name", "王五");
        p.put("identity", "3");
        p.put("departmentId", "0");
        return call("/Apia/Register", p).getAsJsonObject("data").get("token").getAsString();
    }
}
