package com.app.partybuilding.loader;

import android.app.Application;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;

import com.app.partybuilding.AppTest;
import com.app.partybuilding.R;
import com.app.partybuilding.activity.LoginActivity;
import com.app.partybuilding.application.AppContext;
import com.app.partybuilding.bean.BaseBean;
import com.app.partybuilding.bean.Car_brand_detail_Bean;
import com.app.partybuilding.bean.UpdataApkBean;
import com.app.partybuilding.bean.ZhibuBean;
import com.app.partybuilding.loadListener.SimpleLoadListener;
import com.app.partybuilding.loader.context.BitmapContext;
import com.app.partybuilding.loader.context.GsonContext;
import com.app.partybuilding.loader.context.LoadContext;
import com.app.partybuilding.net.HttpManager;
import com.app.partybuilding.parser.BaseBeanParser;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;

import static org.junit.Assert.*;

public class LoaderTest extends AppTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Records what the loader calls back, and on which thread. */
    static class Got<T> extends SimpleLoadListener<T> {
        T result;
        boolean done, failed;
        Thread thread;

        @Override
        public void loadComplete(LoadContext<T> c) {
            result = c.getResult();
            thread = Thread.currentThread();
            done = true;
        }

        @Override
        public void loadFail(LoadContext<T> c) {
            failed = true;
            thread = Thread.currentThread();
            done = true;
        }
    }

    private Got<ZhibuBean> branches() {
        Got<ZhibuBean> got = new Got<>();
        new GsonContext<ZhibuBean>(app).post("http://api.example/Apia/Branch").listener(got)
                .parser(new BaseBeanParser<ZhibuBean>(new TypeToken<ZhibuBean>() {})).load();
        waitUntil(() -> got.done);
        return got;
    }

    private <T> T post(String path, TypeToken<T> type, String... kv) {
        GsonContext<T> ctx = new GsonContext<T>(app).post("http://api.example" + path);
        for (int i = 0; i < kv.length; i += 2) ctx.param(kv[i], kv[i + 1]);
        Got<T> got = new Got<>();
        ctx.listener(got).parser(new BaseBeanParser<T>(type)).load();
        waitUntil(() -> got.done);
        assertFalse(got.failed);
        return got.result;
    }

    @Test
    public void resultArrivesOnMainThreadAndStoppedServerEndsInLoadFail() {
        Got<ZhibuBean> got = branches();
        assertFalse(got.failed);
        assertSame(Looper.getMainLooper().getThread(), got.thread);
        assertEquals("机关单位", got.result.getData().get(0).getNature());
        assertEquals("区财政局支部", got.result.getData().get(0).getCompany().get(1).getName());
        assertEquals(3, got.result.getData().size());

        server.stop();
        got = branches();
        assertTrue(got.failed);
        assertSame(Looper.getMainLooper().getThread(), got.thread);
    }

    @Test
    public void tokenSavedByLoginIsCarriedOnLaterRequests() {
        TypeToken<BaseBean<Car_brand_detail_Bean>> info = new TypeToken<BaseBean<Car_brand_detail_Bean>>() {};
        assertEquals("未登录", post("/Apia/getUserInfo", info).getErrmsg());

        post("/Apia/SendCode", new TypeToken<BaseBean>() {}, "phone", "13800000001");
        BaseBean<UpdataApkBean> reg = post("/Apia/Register", new TypeToken<BaseBean<UpdataApkBean>>() {},
                "phone", "13800000001", "scode", server.codeFor("13800000001"), "name", "张三",
                "identity", "1", "departmentId", "101", "password", "pw1", "surepassword", "pw1");
        assertEquals(0, reg.getErrcode());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.name)).setText("13800000001");
        ((EditText) login.findViewById(R.id.mima)).setText("pw1");
        login.findViewById(R.id.login).performClick();
        waitUntil(login::isFinishing);
        assertTrue(AppContext.getInstance().isLogin());

        BaseBean<Car_brand_detail_Bean> me = post("/Apia/getUserInfo", info);
        assertEquals(0, me.getErrcode());
        assertEquals("张三", me.getData().getName());
    }

    @Test
    public void uploadIsServedBackAndBitmapContextShowsIt() throws Exception {
        File png = new File(app.getFilesDir(), "a.png");
        Files.write(png.toPath(), HttpManager.getInputStream("http://api.example/Upload/img/a1.png").readAllBytes());

        Got<BaseBean<Car_brand_detail_Bean>> got = new Got<>();
        new GsonContext<BaseBean<Car_brand_detail_Bean>>(app).uploadPost("http://api.example/Upload/UploadImage")
                .flag(257).files("imgFile", png.getPath()).listener(got)
                .parser(new BaseBeanParser<BaseBean<Car_brand_detail_Bean>>(
                        new TypeToken<BaseBean<Car_brand_detail_Bean>>() {})).load();
        waitUntil(() -> got.done);
        String url = got.result.getData().getUrl();
        assertArrayEquals(Files.readAllBytes(png.toPath()), HttpManager.getInputStream(url).readAllBytes());

        ImageView image = new ImageView(app);
        new BitmapContext().get(url).imageView(image).load();
        waitUntil(() -> image.getDrawable() != null);
    }

    @Test
    public void savedObjectIsReadBackFromItsFile() {
        assertNull(AppContext.getObject(app, "setting"));
        HashMap<String, String> setting = new HashMap<>();
        setting.put("color", "#d81e06");
        AppContext.save(app, setting, "setting");
        assertTrue(new File(app.getFilesDir(), "setting").exists());
        assertEquals(setting, AppContext.getObject(app.getApplicationContext(), "setting"));
    }
}
