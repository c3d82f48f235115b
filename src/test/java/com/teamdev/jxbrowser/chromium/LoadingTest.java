/*
 * Runs one local HttpServer that answers every path with a page whose title is the path and whose
 * body echoes the method, the request body and the X-Test header, counting hits. One shared
 * browser loads from that server and from inline HTML, data and data: URLs. load() wraps every
 * navigation in invokeAndWaitFinishLoadingMainFrame, so assertions read a finished page. failure()
 * captures the error code of a failed or stopped load.
 */
package com.teamdev.jxbrowser.chromium;

import com.sun.net.httpserver.HttpServer;
import com.teamdev.jxbrowser.chromium.events.FailLoadingEvent;
import com.teamdev.jxbrowser.chromium.events.FinishLoadingEvent;
import com.teamdev.jxbrowser.chromium.events.FrameLoadEvent;
import com.teamdev.jxbrowser.chromium.events.LoadAdapter;
import com.teamdev.jxbrowser.chromium.events.LoadEvent;
import com.teamdev.jxbrowser.chromium.events.NetError;
import com.teamdev.jxbrowser.chromium.events.ProvisionalLoadingEvent;
import com.teamdev.jxbrowser.chromium.events.StartLoadingEvent;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.jupiter.api.Assertions.*;

/**
 * Loading, history, zoom, preferences and the other browser settings.
 */
class LoadingTest {
    static HttpServer server;
    static String base;
    static Browser browser;
    /**
     * Counts every request, which lets the cache checks tell a fetch apart from a reload served
     * from the cache.
     */
    static final AtomicInteger hits = new AtomicInteger();

    @BeforeAll
    static void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            hits.incrementAndGet();
            String path = exchange.getRequestURI().getPath();
            if (path.equals("/cached")) {
                // Only /cached may be cached, for 60 seconds.
                exchange.getResponseHeaders().set("Cache-Control", "max-age=60");
            }
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            // For example, GET /page with no body and no header gives the title "page" and the
            // body "GET  null": two spaces for the empty body, and null because getFirst finds no
            // X-Test header.
            String html = "<html><head><title>" + path.substring(1) + "</title></head><body>"
                    + exchange.getRequestMethod() + " " + body + " "
                    + exchange.getRequestHeaders().getFirst("X-Test") + "</body></html>";
            byte[] bytes = html.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
            // The length sent is the UTF-8 byte count, not the character count.
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        browser = new Browser();
    }

    @AfterAll
    static void stop() {
        browser.dispose();
        server.stop(0);
    }

    static void load(Callback<Browser> action) {
        // The action is passed in rather than run first, so the wait covers the navigation it
        // starts.
        Browser.invokeAndWaitFinishLoadingMainFrame(browser, action);
    }

    @Test
    void loadsFromEverySourceWithItsEvents() throws Exception {
        List<String> events = new CopyOnWriteArrayList<String>();
        LoadAdapter listener = new LoadAdapter() {
            @Override
            public void onStartLoadingFrame(StartLoadingEvent event) {
                events.add("start " + event.getValidatedURL());
            }

            @Override
            public void onProvisionalLoadingFrame(ProvisionalLoadingEvent event) {
                events.add("provisional");
            }

            @Override
            public void onDocumentLoadedInMainFrame(LoadEvent event) {
                events.add("document");
            }

            @Override
            public void onFinishLoadingFrame(FinishLoadingEvent event) {
                events.add("finish " + event.isMainFrame());
            }
        };
        AtomicReference<String> title = new AtomicReference<String>();
        browser.addLoadListener(listener);
        browser.addTitleListener(event -> title.set(event.getTitle()));
        try {
            // Expected order for a main-frame load: start, provisional, document, finish.
            load(b -> b.loadURL(Browser.MAIN_FRAME_ID, base + "page"));
        } finally {
            // Removed in finally so later loads don't record into events.
            browser.removeLoadListener(listener);
        }
        assertEquals(List.of("start " + base + "page", "provisional", "document", "finish true"),
                events);
        assertEquals("page", browser.getTitle());
        assertEquals("page", title.get());
        assertEquals(base + "page", browser.getURL());
        assertTrue(browser.getHTML().contains("<body>GET  null</body>"));

        // The post data and the header line "X-Test: yes" reach the server, which echoes them in
        // the body.
        load(b -> b.loadURL(new LoadURLParams(base + "form", "a=1", "X-Test: yes")));
        assertTrue(browser.getHTML().contains("POST a=1 yes"), browser.getHTML());

        load(b -> b.loadHTML("<title>Inline</title><p>hi</p>"));
        assertEquals("Inline", browser.getTitle());
        load(b -> b.loadData(new LoadDataParams("plain words", "text/plain", "UTF-8", "")));
        // For text/plain data, getHTML returns the plain text unchanged.
        assertEquals("plain words", browser.getHTML());
        load(b -> b.loadURL("data:text/html,<title>Data</title>"));
        assertEquals("Data", browser.getTitle());
    }

    @Test
    void failedAndStoppedLoadsReportTheirError() throws Exception {
        int closedPort;
        // Binding port 0 and closing the socket leaves a port with no listener, so connecting to
        // it is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        String refused = "http://127.0.0.1:" + closedPort + "/";
        assertEquals(NetError.CONNECTION_REFUSED, failure(() -> load(b -> b.loadURL(refused))));
        // The error page contains the URL followed by the error name.
        assertTrue(browser.getHTML().contains(refused + "</p><p>CONNECTION_REFUSED"), "error page");
        assertEquals(NetError.NAME_NOT_RESOLVED, failure(() ->
                load(b -> b.loadURL("http://no-such-host.invalid/"))));
        // This socket stays open but is never accepted or answered, so a request to it hangs until
        // it is stopped.
        try (ServerSocket silent = new ServerSocket(0)) {
            String never = "http://127.0.0.1:" + silent.getLocalPort() + "/";
            assertEquals(NetError.ABORTED, failure(() -> {
                browser.loadURL(never);
                // isLoading is true right after loadURL, without any waiting.
                assertTrue(browser.isLoading());
                browser.stop();
            }), "stop() ends a request the server never answers");
            assertFalse(browser.isLoading());
            Browser other = new Browser();
            other.loadURL(never);
            // Disposing a browser whose request is still pending must finish within 20 seconds;
            // assertTimeoutPreemptively fails the test otherwise.
            assertTimeoutPreemptively(Duration.ofSeconds(20), other::dispose);
        }
    }

    /**
     * The listener is added before the action runs so the failure event cannot be missed. The
     * method waits up to 20 seconds and returns the error code recorded.
     */
    static NetError failure(Runnable action) throws InterruptedException {
        AtomicReference<NetError> error = new AtomicReference<NetError>();
        CountDownLatch failed = new CountDownLatch(1);
        LoadAdapter listener = new LoadAdapter() {
            @Override
            public void onFailLoadingFrame(FailLoadingEvent event) {
                error.set(event.getErrorCode());
                failed.countDown();
            }
        };
        browser.addLoadListener(listener);
        try {
            action.run();
            assertTrue(failed.await(20, TimeUnit.SECONDS));
        } finally {
            browser.removeLoadListener(listener);
        }
        return error.get();
    }

    @Test
    void historyMovesBackAndForth() {
        load(b -> b.loadURL(base + "one"));
        load(b -> b.loadURL(base + "two"));
        load(b -> b.loadURL(base + "three"));
        int count = browser.getNavigationEntryCount();
        int last = browser.getCurrentNavigationEntryIndex();
        // Earlier tests may have added history entries, so the checks below use indexes relative
        // to count and last.
        assertEquals(count - 1, last);
        assertFalse(browser.canGoForward());
        load(Browser::goBack);
        assertEquals("two", browser.getTitle());
        assertTrue(browser.canGoForward());
        assertTrue(browser.canGoToOffset(-1));
        // From "two" at index last - 1, an offset of 2 would pass the last entry.
        assertFalse(browser.canGoToOffset(2));
        load(b -> b.goToOffset(1));
        assertEquals(base + "three", browser.getURL());
        // Index last - 2 is "one".
        load(b -> b.goToIndex(last - 2));
        assertEquals("one", browser.getCurrentNavigationEntry().getTitle());
        load(Browser::goForward);
        assertEquals(base + "two", browser.getNavigationEntryAtOffset(0).getURL());
        // Index last is "three", which was served with status 200.
        assertEquals(200, browser.getNavigationEntryAtIndex(last).getHttpStatusCode());
        // count is one past the end, which gives null.
        assertNull(browser.getNavigationEntryAtIndex(count));

        // Removing "three" succeeds while "two" is current; removing the current entry fails.
        assertTrue(browser.removeNavigationEntryAtIndex(last));
        assertFalse(browser.removeNavigationEntryAtIndex(last - 1), "the current entry stays");
        assertEquals(count - 1, browser.getNavigationEntryCount());

        int before = hits.get();
        load(Browser::reload);
        // A plain reload fetches /two again: before + 1.
        assertEquals(before + 1, hits.get());
        assertEquals("two", browser.getTitle());
        load(b -> b.loadURL(base + "cached"));
        load(Browser::reload);
        // Loading /cached brings the count to before + 2; the reload that follows is served from
        // the cache, so the count stays at before + 2, and only reloadIgnoringCache takes it to
        // before + 3.
        assertEquals(before + 2, hits.get(), "a reload is served from the cache");
        load(Browser::reloadIgnoringCache);
        assertEquals(before + 3, hits.get());

        load(b -> b.loadHTML("<title>Inline</title>"));
        load(b -> b.loadURL(base + "four"));
        load(Browser::goBack);
        load(Browser::reload);
        // Reloading an entry made by loadHTML shows the same inline HTML again.
        assertEquals("Inline", browser.getTitle(), "the entry keeps the HTML it showed");
    }

    @Test
    void settingsReachTheEngine() throws Exception {
        browser.setZoomLevel(2.0);
        assertEquals(2.0, browser.getZoomLevel());
        browser.zoomIn();
        // zoomIn and zoomOut each change the level by 1.0: 2 becomes 3, two zoomOut calls give 1,
        // and zoomReset gives 0.
        assertEquals(3.0, browser.getZoomLevel());
        browser.zoomOut();
        browser.zoomOut();
        assertEquals(1.0, browser.getZoomLevel());
        browser.zoomReset();
        assertEquals(0.0, browser.getZoomLevel());

        BrowserPreferences preferences = browser.getPreferences();
        assertTrue(preferences.isJavaScriptEnabled());
        preferences.setJavaScriptEnabled(false);
        // The changed preferences are handed back through setPreferences before the next load; the
        // same object is used later to turn scripts on again.
        browser.setPreferences(preferences);
        assertFalse(browser.getPreferences().isJavaScriptEnabled());
        load(b -> b.loadHTML("<title>Before</title><script>document.title = 'After';</script>"));
        // With scripts off, the inline script does not change the title.
        assertEquals("Before", browser.getTitle());
        preferences.setJavaScriptEnabled(true);
        browser.setPreferences(preferences);
        load(b -> b.loadHTML("<title>Before</title><script>document.title = 'After';</script>"));
        assertEquals("After", browser.getTitle());

        browser.setSize(320, 200);
        assertThrows(IllegalArgumentException.class, () -> browser.setSize(-1, 10));
        // The inline page has only the main frame.
        assertEquals(Set.of((long) Browser.MAIN_FRAME_ID), browser.getFramesIds());
        // There is no frame with id 5, so getHTML throws.
        assertThrows(IllegalArgumentException.class, () -> browser.getHTML(5));
        // The result is an empty string because remote debugging was not set up for this browser.
        assertEquals("", browser.getRemoteDebuggingURL());

        BrowserContext context = new BrowserContext(
                java.nio.file.Files.createTempDirectory("zoom").toString());
        // A default zoom set on the context before a browser is made applies to the new browser.
        context.getZoomService().setDefaultZoomLevel(1.5);
        Browser zoomed = new Browser(context);
        try {
            assertEquals(1.5, zoomed.getZoomLevel());
        } finally {
            // Disposes in finally so the extra browser is released even when the assertion fails.
            zoomed.dispose();
        }
    }
}
