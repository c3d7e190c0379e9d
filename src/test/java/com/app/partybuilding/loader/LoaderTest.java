/*
 * Checks that a GsonContext post with a BaseBeanParser calls its listener on the main thread.
 * While the server runs, the listener gets the parsed branch bean; once the server is stopped, it
 * gets loadFail. branches starts one request and waits on got.done until Got records either
 * outcome.
 */
package com.app.partybuilding.loader;

import android.app.Application;
import android.os.Looper;

import com.app.partybuilding.AppTest;
import com.app.partybuilding.bean.ZhibuBean;
import com.app.partybuilding.loadListener.SimpleLoadListener;
import com.app.partybuilding.loader.context.GsonContext;
import com.app.partybuilding.loader.context.LoadContext;
import com.app.partybuilding.parser.BaseBeanParser;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.*;

public class LoaderTest extends AppTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Records what the loader calls back, and on which thread. */
    static class Got<T> extends SimpleLoadListener<T> {
        T result;
        /**
         * done is set by both callbacks so the wait ends on failure too; failed tells which one
         * ran.
         */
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

    @Test
    public void resultArrivesOnMainThreadAndStoppedServerEndsInLoadFail() {
        Got<ZhibuBean> got = branches();
        assertFalse(got.failed);
        assertSame(Looper.getMainLooper().getThread(), got.thread);
        // Values from the server's seeded branch list: three branches, checked through the first
        // one's nature and its second company.
        assertEquals("机关单位", got.result.getData().get(0).getNature());
        assertEquals("区财政局支部", got.result.getData().get(0).getCompany().get(1).getName());
        assertEquals(3, got.result.getData().size());

        // Stopping closes the server's sockets, so the second request cannot connect.
        server.stop();
        got = branches();
        assertTrue(got.failed);
        assertSame(Looper.getMainLooper().getThread(), got.thread);
    }
}
