/*
 * Robolectric tests of DispatchingCallback variants, run against a SqliteStore whose clock returns
 * 777 and against a loopback HttpServer. Store tests seed tables with raw SQL and read the results
 * back through query. HTTP tests go through send, which posts an EventBatch and flattens the
 * BackendResponse to text. reply records each request into sent and body, then answers with code
 * and the answer headers, which tests change between calls.
 */
package unnamed;

import static org.junit.Assert.*;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Base64;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DataTransportTest {
    private final SqliteStore store = new SqliteStore(RuntimeEnvironment.getApplication(), () -> 777L);
    private final SQLiteDatabase db = store.getDatabase();
    private HttpServer server;
    private int port;
    /**
     * Written on the server's handler thread and read on the test thread.
     */
    private volatile String sent;
    private volatile String body;
    private int code = 200;
    /**
     * Copied into every reply; a Content-Encoding entry also makes reply gzip the body.
     */
    private final Headers answer = new Headers();

    @After
    public void stop() {
        store.close();
        server.stop(0);
    }

    private long query(String sql) {
        return DatabaseUtils.longForQuery(db, sql, null);
    }

    @Test
    public void clearsDroppedEventsAndStampsUploadTime() {
        db.execSQL("INSERT INTO log_event_dropped VALUES (1), (2)");
        // Kind 8 clears log_event_dropped and stamps last_metrics_upload_ms with the clock's 777.
        new DispatchingCallback(8, new StoreHolder(store)).execute();
        assertEquals(0, query("SELECT count(*) FROM log_event_dropped"));
        assertEquals(777, query("SELECT last_metrics_upload_ms FROM global_log_event_state"));
    }

    @Test
    public void failedUpdateKeepsDroppedEvents() {
        db.execSQL("INSERT INTO log_event_dropped VALUES (1)");
        // Without this table the stamp fails with SQLiteException, and the dropped row must still
        // be there afterwards.
        db.execSQL("DROP TABLE global_log_event_state");
        assertThrows(SQLiteException.class, () -> new DispatchingCallback(8, new StoreHolder(store)).execute());
        assertEquals(1, query("SELECT count(*) FROM log_event_dropped"));
    }

    @Test
    public void schedulesEachContextWithEventsOnce() {
        // Priority ordinals follow DEFAULT, VERY_LOW, HIGHEST, so 2 is HIGHEST; the extras are the
        // Base64 of x1.
        db.execSQL("INSERT INTO transport_contexts VALUES (1, 'cct', 2, ?), (2, 'fl', 0, NULL), (3, 'lo', 1, NULL)",
                new Object[] {Base64.encodeToString("x1".getBytes(), Base64.DEFAULT)});
        // Context 1 has two events, context 2 has one and context 3 has none, so only cct and fl
        // are expected, each once.
        db.execSQL("INSERT INTO events (context_id) VALUES (1), (1), (2)");
        List<String> uploads = new ArrayList<>();
        // Records every call as text, so a second upload for one context would show up.
        EventBatchBuilder scheduler = new EventBatchBuilder() {
            @Override
            public void upload(StoredEvent c, int attempt, boolean force) {
                String extras = c.extras == null ? null : new String(c.extras);
                uploads.add(c.backendName + " " + c.priority + " " + extras + " " + attempt + " " + force);
            }
        };
        new DispatchingCallback(0, new BackendRequest(null, store, scheduler, null)).execute();
        uploads.sort(null);
        assertEquals(List.of("cct HIGHEST x1 1 false", "fl DEFAULT null 1 false"), uploads);
    }

    @Before
    public void serve() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::reply);
        server.start();
        port = server.getAddress().getPort();
    }

    private void reply(HttpExchange ex) throws IOException {
        Headers in = ex.getRequestHeaders();
        // Headers.get gives a list or null, so an absent header prints null and a present one
        // prints [value].
        sent = in.get("Content-Encoding") + " " + in.get("Content-Type") + " " + in.get("Accept-Encoding") + " "
                + in.get("Cookie") + " " + in.get("X-Goog-Api-Key");
        body = new String(new GZIPInputStream(ex.getRequestBody()).readAllBytes());
        ex.getResponseHeaders().putAll(answer);
        ex.getResponseHeaders().add("Connection", "close");
        ex.sendResponseHeaders(code, 0);
        OutputStream plain = ex.getResponseBody();
        // The reply is gzipped only when answer claims a Content-Encoding, so that header always
        // matches the body.
        try (OutputStream out = answer.containsKey("Content-Encoding") ? new GZIPOutputStream(plain) : plain) {
            out.write("{\"nextRequestWaitMillis\":1500}".getBytes());
        }
        ex.close();
    }

    private String send(String nid, String key, Object... events) throws Exception {
        BackendResponse r = new DispatchingCallback(0, new BackendConfig(5000, new EncoderContext(EventBatch.ENCODING)))
                .sendRequest(new BackendRequest(nid, new URL("http://127.0.0.1:" + port), new EventBatch(List.of(events)), key));
        return r.status + " " + r.redirect + " " + r.nextRequestMillis + " " + r.nid;
    }

    @Test
    public void postsGzipJsonBatchAndReadsReply() throws Exception {
        answer.add("Content-Encoding", "gzip");
        answer.add("Set-Cookie", "NID=abc=1; Path=/");
        // The NID value is everything after the first equals sign up to the semicolon, so
        // NID=abc=1 gives abc=1.
        assertEquals("200 null 1500 abc=1", send("n1", "k1", "a", 7, true));
        assertEquals("{\"logRequest\":[\"a\",7,true]}", body);
        assertEquals("[gzip] [application/json] [gzip] [NID=n1] [k1]", sent);
    }

    @Test
    public void sendRequestBranches() throws Exception {
        // The bare NID part without a value is passed over and the first NID= wins, giving z9
        // rather than late.
        answer.add("Set-Cookie", "NID; NID=z9; NID=late");
        assertEquals("200 null 1500 z9", send(null, null));
        assertEquals("[gzip] [application/json] [gzip] null null", sent);
        answer.clear();
        assertEquals("200 null 1500 null", send(null, null));
        answer.add("Location", "http://127.0.0.1/next");
        for (int redirect : new int[] {301, 302, 307}) {
            code = redirect;
            // Redirects give the Location URL and a wait of 0, whereas a 200 reads 1500 from the
            // body.
            assertEquals(redirect + " http://127.0.0.1/next 0 null", send(null, null));
        }
        code = 404;
        assertEquals("404 null 0 null", send(null, null));
        // code is still 404 here, so the 400 comes from the unencodable Object failing in the
        // encoder, not from the server.
        assertEquals("400 null 0 null", send(null, null, new Object()));
        server.stop(0);
        assertEquals("500 null 0 null", send(null, null));
    }

    @Test
    public void defaultSchedulerConfigOnWallClock() {
        SchedulerConfig config = (SchedulerConfig) new EmergencyNotifier(0).get();
        assertTrue(Math.abs(config.clock.now() - System.currentTimeMillis()) < 5000);
        String all = "";
        for (Priority p : Priority.values()) {
            PriorityConfig v = config.values.get(p);
            all += p + " " + v.delta + " " + v.maxDelay + " " + v.flags + ";";
        }
        // DEFAULT waits 30 s, VERY_LOW one day and only on an idle device, HIGHEST 1 s; every
        // maximum delay is one day.
        assertEquals("DEFAULT 30000 86400000 [];VERY_LOW 86400000 86400000 [DEVICE_IDLE];HIGHEST 1000 86400000 [];", all);
    }
}
