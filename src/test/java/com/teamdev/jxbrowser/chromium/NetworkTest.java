/*
 * Runs Browsers against loopback HTTP(S) servers started by serve, which adapts a throwing Handler
 * and closes every exchange; each created Browser and server is kept in a list and torn down after
 * each test. load blocks until a page load ends and returns its error, and await polls for effects
 * that arrive later on engine threads. Recorder turns each NetworkDelegate callback into a string
 * in arrival order, so a test can compare the exact sequence. Server handlers report what they
 * received through the shared seen map, which the test thread then reads.
 */
package com.teamdev.jxbrowser.chromium;

import com.sun.net.httpserver.*;
import com.teamdev.jxbrowser.chromium.events.*;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.security.KeyStore;
import java.util.*;
import java.util.concurrent.*;
import java.util.function.BooleanSupplier;

import static org.junit.jupiter.api.Assertions.*;

/**
 * Against local servers: the network delegate, resource handler, load handler,
 * cookies and cache, downloads and plugins.
 */
class NetworkTest {
    /**
     * Each context gets its own subdirectory named by the context argument, so a download's
     * default destination lands under it, such as c/Downloads.
     */
    @TempDir
    Path dir;
    /**
     * Owned for cleanup in close; tests add to these through browser and serve.
     */
    final List<Browser> browsers = new ArrayList<>();
    final List<HttpServer> servers = new ArrayList<>();
    /** What the servers saw, by a key the handler picks. */
    final Map<String, String> seen = new ConcurrentHashMap<>();

    /**
     * Unlike HttpHandler, this may throw any checked exception, so test lambdas can call blocking
     * or throwing APIs directly.
     */
    interface Handler {
        void handle(HttpExchange exchange) throws Exception;
    }

    /** Records every callback; tests override what they need. */
    static class Recorder implements NetworkDelegate {
        /**
         * Callbacks arrive on engine threads while the test thread reads and clears the list,
         * hence a copy-on-write list.
         */
        final List<String> calls = new CopyOnWriteArrayList<>();

        public void onBeforeURLRequest(BeforeURLRequestParams p) { calls.add("beforeURL"); }
        /**
         * The response code tells an engine-made redirect (307 after a URL rewrite) apart from the
         * server's own 302.
         */
        public void onBeforeRedirect(BeforeRedirectParams p) { calls.add("redirect " + p.getResponseCode()); }
        public void onBeforeSendHeaders(BeforeSendHeadersParams p) { calls.add("beforeSend"); }
        public void onSendHeaders(SendHeadersParams p) { calls.add("send"); }
        public void onHeadersReceived(HeadersReceivedParams p) { calls.add("received"); }
        public void onResponseStarted(ResponseStartedParams p) { calls.add("started"); }
        public void onCompleted(RequestCompletedParams p) { calls.add("completed " + p.getStatus()); }
        public void onDestroyed(RequestParams p) { calls.add("destroyed"); }
        /**
         * Returning false declines to supply credentials.
         */
        public boolean onAuthRequired(AuthRequiredParams p) { calls.add("auth"); return false; }
        /**
         * The base recorder allows every cookie read and write; subclasses override to refuse.
         */
        public boolean onCanGetCookies(String url, List<Cookie> c) { calls.add("canGet"); return true; }
        public boolean onCanSetCookies(String url, List<Cookie> c) { calls.add("canSet"); return true; }
        public void onBeforeSendProxyHeaders(BeforeSendProxyHeadersParams p) { calls.add("proxy"); }
    }

    @AfterEach
    void close() {
        // Browsers are disposed before the servers stop; stop(0) does not wait for open exchanges.
        browsers.forEach(Browser::dispose);
        servers.forEach(server -> server.stop(0));
    }

    Browser browser(String context, ProxyConfig proxy) {
        // Distinct context names give distinct directories, so cookies and caches stay separate
        // between browsers.
        Browser browser = new Browser(new BrowserContext(dir.resolve(context).toString()), proxy);
        browsers.add(browser);
        return browser;
    }

    /**
     * Generic so the caller keeps the concrete subclass and can read its calls. A later call
     * replaces the delegate, which the auth test relies on.
     */
    static <T extends NetworkDelegate> T delegate(Browser browser, T delegate) {
        browser.getContext().getNetworkService().setNetworkDelegate(delegate);
        return delegate;
    }

    String serve(HttpServer server, Handler handler) {
        // The root context matches every path, so one handler serves all URLs of the server.
        server.createContext("/", exchange -> {
            try {
                handler.handle(exchange);
            } catch (Exception e) {
                // HttpHandler.handle may only throw IOException, so other exceptions are wrapped.
                throw new IOException(e);
            } finally {
                // Closing in finally ends the response even when the handler throws.
                exchange.close();
            }
        });
        // A cached pool lets a handler that blocks, like the slow download, run while other
        // requests are served.
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        servers.add(server);
        // Builds the base URL from the bound port; with port 0 the system picked a free one.
        return (server instanceof HttpsServer ? "https" : "http") + "://127.0.0.1:"
                + server.getAddress().getPort();
    }

    String serve(Handler handler) throws IOException {
        // Port 0 binds an ephemeral port; backlog 0 uses the system default.
        return serve(HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0), handler);
    }

    /**
     * Extra headers are name/value pairs, e.g. "Location", "/page", "Set-Cookie", "a=1" adds two
     * headers; an odd count throws ArrayIndexOutOfBoundsException.
     */
    static void reply(HttpExchange exchange, int code, String type, String body, String... headers)
            throws IOException {
        for (int i = 0; i < headers.length; i += 2) {
            exchange.getResponseHeaders().add(headers[i], headers[i + 1]);
        }
        // Content-Type is set last with set, so it replaces any value passed in headers.
        exchange.getResponseHeaders().set("Content-Type", type);
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        // For an empty body -1 tells HttpExchange there is no body; 0 would start a chunked
        // response.
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        exchange.getResponseBody().write(bytes);
    }

    /**
     * Runs the action and, once the main frame finished loading (a failed load: its error page),
     * returns OK or the load's error.
     */
    static NetError load(Browser browser, Callback<Browser> action) throws Exception {
        // A failed load reports its error first and then finishes loading its error page, so the
        // error is parked in failed and handed out on finish.
        CompletableFuture<NetError> result = new CompletableFuture<>();
        NetError[] failed = {NetError.OK};
        LoadAdapter listener = new LoadAdapter() {
            public void onFinishLoadingFrame(FinishLoadingEvent e) { result.complete(failed[0]); }
            public void onFailLoadingFrame(FailLoadingEvent e) { failed[0] = e.getErrorCode(); }
        };
        // The listener is attached before the action so a fast load cannot finish unseen, and
        // removed in finally so a later load never completes this future.
        browser.addLoadListener(listener);
        try {
            action.invoke(browser);
            // After 30 seconds get throws TimeoutException, failing the test.
            return result.get(30, TimeUnit.SECONDS);
        } finally {
            browser.removeLoadListener(listener);
        }
    }

    static NetError load(Browser browser, String url) throws Exception {
        return load(browser, b -> b.loadURL(url));
    }

    static void await(BooleanSupplier condition) throws InterruptedException {
        // Polls up to 200 times 50 ms, about 10 seconds, then asserts so a timeout fails instead
        // of hanging.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    void delegateSeesEveryStepAndItsChangesTakeEffect() throws Exception {
        // Records, per path, the X-Test and Cookie request headers; /start answers 302 to /page
        // with cookie a=1.
        String base = serve(exchange -> {
            String path = exchange.getRequestURI().getPath();
            seen.put(path, exchange.getRequestHeaders().getFirst("X-Test") + " "
                    + exchange.getRequestHeaders().getFirst("Cookie"));
            if (path.equals("/start")) {
                reply(exchange, 302, "text/html", "", "Location", "/page", "Set-Cookie", "a=1");
            } else {
                reply(exchange, 200, "text/html", "<title>Page</title>");
            }
        });
        Browser browser = browser("c", null);
        // Rewrites /old to /start, adds X-Test to every request and retypes responses as plain
        // text.
        Recorder delegate = delegate(browser, new Recorder() {
            public void onBeforeURLRequest(BeforeURLRequestParams p) {
                super.onBeforeURLRequest(p);
                p.setURL(p.getURL().replace("/old", "/start"));
            }
            public void onBeforeSendHeaders(BeforeSendHeadersParams p) {
                super.onBeforeSendHeaders(p);
                p.getHeaders().setHeader("X-Test", "yes");
            }
            public void onHeadersReceived(HeadersReceivedParams p) {
                super.onHeadersReceived(p);
                p.getHeaders().setHeader("Content-Type", "text/plain");
            }
        });
        assertEquals(NetError.OK, load(browser, base + "/old"));
        // The final URL is /page after both the delegate's rewrite and the server's redirect.
        assertEquals(base + "/page", browser.getURL());
        // A text/plain page has no title element, so the test expects the URL as title.
        assertEquals(base + "/page", browser.getTitle(), "shown as text: the type was edited");
        // /page got the header added by the delegate and the cookie set by the 302.
        assertEquals("yes a=1", seen.get("/page"));
        // onDestroyed may come after the load finished, so wait for it before comparing the full
        // list.
        await(() -> delegate.calls.contains("destroyed"));
        // The rewrite shows as an internal 307 followed by a new beforeURL for /start; the 302
        // brings canSet, and the request for /page starts with canGet.
        assertEquals(List.of("beforeURL", "redirect 307", "beforeURL", "beforeSend", "send",
                "received", "canSet", "redirect 302", "beforeURL", "canGet", "beforeSend", "send",
                "received", "started", "completed SUCCESS", "destroyed"), delegate.calls);
    }

    @Test
    void delegateRewritesRawFormAndMultipartBodies() throws Exception {
        // Echoes the request's Content-Type and body as plain text, so getHTML shows exactly what
        // was sent.
        String base = serve(exchange -> reply(exchange, 200, "text/plain",
                exchange.getRequestHeaders().getFirst("Content-Type") + "\n"
                        + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        // The file that setFilePair attaches to multipart bodies.
        Path upload = Files.writeString(dir.resolve("up.txt"), "FILEDATA");
        Browser browser = browser("c", null);
        delegate(browser, new Recorder() {
            public void onBeforeURLRequest(BeforeURLRequestParams p) {
                PostData data = p.getPostData();
                if (data instanceof MultipartFormData) {
                    ((MultipartFormData) data).setPair("a", "2");
                    ((MultipartFormData) data).setFilePair("f", upload.toString());
                } else if (data instanceof FormData) {
                    ((FormData) data).setPair("a", "x y");
                    ((FormData) data).removePair("b");
                } else if (data instanceof RawData) {
                    // The raw body is replaced by a new RawData carrying the edited text.
                    p.setPostData(new RawData(((RawData) data).getData() + " edited"));
                }
            }
        });
        // The third argument carries extra request headers; the body "raw" becomes "raw edited".
        load(browser, b -> b.loadURL(new LoadURLParams(base, "raw", "Content-Type: text/plain\n")));
        assertEquals("text/plain\nraw edited", browser.getHTML());
        // Without a Content-Type the body is form-urlencoded; a becomes "x y", encoded as x+y, and
        // b is dropped.
        load(browser, b -> b.loadURL(new LoadURLParams(base, "a=1&b=2")));
        assertEquals("application/x-www-form-urlencoded\na=x+y", browser.getHTML());
        // One field a=1 with boundary XYZ; the delegate changes a to 2 and adds file part f.
        String multipart = "--XYZ\r\nContent-Disposition: form-data; name=\"a\"\r\n\r\n1\r\n--XYZ--\r\n";
        load(browser, b -> b.loadURL(new LoadURLParams(base, multipart,
                "Content-Type: multipart/form-data; boundary=XYZ\n")));
        String sent = browser.getHTML();
        // Only fragments are checked since the engine builds the new multipart body itself.
        assertTrue(sent.startsWith("multipart/form-data; boundary=XYZ\n"), sent);
        assertTrue(sent.contains("name=\"a\"\r\n\r\n2\r\n--XYZ"), sent);
        assertTrue(sent.contains("name=\"f\"; filename=\"up.txt\"") && sent.contains("FILEDATA"), sent);
    }

    String authServer() throws IOException {
        return serve(exchange -> {
            // Only this exact Authorization value gets the 200 page; anything else gets a 401 with
            // a Basic challenge for realm R.
            if ("Basic dTpw".equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
                reply(exchange, 200, "text/html", "<title>In</title>");
            } else {
                reply(exchange, 401, "text/html", "<title>Denied</title>",
                        "WWW-Authenticate", "Basic realm=\"R\"");
            }
        });
    }

    /**
     * Always fills in u and p; give decides whether they are used, while false cancels the
     * challenge.
     */
    static Recorder credentials(boolean give) {
        return new Recorder() {
            public boolean onAuthRequired(AuthRequiredParams p) {
                calls.add("auth " + p.getRealm() + " " + p.getScheme());
                p.setUsername("u");
                p.setPassword("p");
                return give;
            }
        };
    }

    @Test
    void basicAuthAsksTheDelegate() throws Exception {
        String base = authServer();
        Browser browser = browser("c", null);
        // With no delegate the test expects the load to fail with ACCESS_DENIED rather than show a
        // dialog.
        assertEquals(NetError.ACCESS_DENIED, load(browser, base), "no delegate: no dialog");
        Recorder delegate = delegate(browser, credentials(false));
        load(browser, base);
        // A cancelled challenge shows the server's 401 body.
        assertEquals("Denied", browser.getTitle(), "cancelled: the 401 page");
        delegate(browser, credentials(true));
        load(browser, base);
        assertEquals("In", browser.getTitle());
        // The first, cancelling recorder logged the realm and the lowercase scheme.
        assertTrue(delegate.calls.contains("auth R basic"));
    }

    @Test
    void delegateAfterTheEngineRestarts() throws Exception {
        String base = authServer();
        // The only Browser of the context is disposed before the delegate is set, and the test
        // expects the next Browser on that context to use it.
        browser("c", null).dispose();
        BrowserContext context = browsers.get(0).getContext();
        context.getNetworkService().setNetworkDelegate(credentials(true));
        Browser browser = new Browser(context);
        browsers.add(browser);
        load(browser, base);
        assertEquals("In", browser.getTitle());
    }

    @Test
    void delegateRefusesCookies() throws Exception {
        String base = serve(exchange -> {
            // String.valueOf turns an absent Cookie header into the text "null".
            seen.put("cookie", String.valueOf(exchange.getRequestHeaders().getFirst("Cookie")));
            reply(exchange, 200, "text/html", "", "Set-Cookie", "k=v");
        });
        Browser browser = browser("c", null);
        delegate(browser, new Recorder() {
            // Refusing both: the server's k=v is not stored, and stored cookies are not sent.
            public boolean onCanGetCookies(String url, List<Cookie> c) { return false; }
            public boolean onCanSetCookies(String url, List<Cookie> c) { return false; }
        });
        load(browser, base);
        assertTrue(browser.getCookieStorage().getAllCookies().isEmpty());
        // The storage API still stores a cookie, yet with reads refused it never reaches the
        // server.
        assertTrue(browser.getCookieStorage().setSessionCookie(base, "s", "1", "", "/", false, false));
        load(browser, base);
        assertEquals("null", seen.get("cookie"));
    }

    @Test
    void proxyHeadersGoThroughTheDelegate() throws Exception {
        // This server stands in as the HTTP proxy: a proxied request arrives with an absolute URI.
        String proxy = serve(exchange -> {
            seen.put("proxied", exchange.getRequestURI() + " " + exchange.getRequestHeaders().getFirst("X-Proxy"));
            reply(exchange, 200, "text/html", "<title>Proxied</title>");
        });
        Browser browser = browser("c", ProxyConfig.custom(proxy.substring(7), "localhost"));
        Recorder delegate = delegate(browser, new Recorder() {
            public void onBeforeSendProxyHeaders(BeforeSendProxyHeadersParams p) {
                calls.add(p.getProxyType() + " " + p.getProxyServer().getPort());
                p.getHeaders().setHeader("X-Proxy", "1");
            }
        });
        load(browser, "http://proxied.test/path");
        assertEquals("Proxied", browser.getTitle());
        assertEquals("http://proxied.test/path 1", seen.get("proxied"));
        // The port is the text after the last colon of the proxy's URL.
        assertTrue(delegate.calls.contains("HTTP " + proxy.substring(proxy.lastIndexOf(':') + 1)));
    }

    @Test
    void pacScriptChoosesTheProxyAndOneThatCannotBeFetchedGoesDirect() throws Exception {
        // The server answers with the request's URI: absolute through a proxy, a path when direct.
        String server = serve(exchange -> reply(exchange, 200, "text/html", "<title>" + exchange.getRequestURI()));
        // For proxied.test the script lists an unusable SOCKS entry before the HTTP server as
        // proxy; the test expects the browser to fall back to the second entry.
        String pac = serve(exchange -> reply(exchange, 200, "text/plain", "function FindProxyForURL(url, host) {"
                + " return host == 'proxied.test' ? 'SOCKS x:1; PROXY " + server.substring(7) + "' : 'DIRECT'; }"));
        Browser browser = browser("c", ProxyConfig.pacURL(pac + "/proxy.pac"));
        Recorder delegate = delegate(browser, new Recorder() {
            public void onBeforeSendProxyHeaders(BeforeSendProxyHeadersParams p) {
                calls.add("pac " + p.isPacScriptUsed());
            }
        });
        load(browser, "http://proxied.test/path");
        assertEquals("http://proxied.test/path", browser.getTitle());
        load(browser, server + "/direct");
        assertEquals("/direct", browser.getTitle());
        // Only the proxied load called onBeforeSendProxyHeaders, and it reported a PAC script in
        // use.
        assertEquals(List.of("pac true"), delegate.calls.stream().filter(c -> c.startsWith("pac")).toList());
        // Nothing is expected to listen on loopback port 1, so the PAC file cannot be fetched and
        // the test expects a direct connection.
        Browser unfetched = browser("d", ProxyConfig.pacURL("http://127.0.0.1:1/proxy.pac"));
        load(unfetched, server + "/direct");
        assertEquals("/direct", unfetched.getTitle());
    }

    @Test
    void resourceHandlerRefusesARequest() throws Exception {
        String base = serve(exchange -> {
            seen.put("hit", "yes");
            reply(exchange, 200, "text/html", "");
        });
        Browser browser = browser("c", null);
        List<ResourceParams> asked = new CopyOnWriteArrayList<>();
        // add returns true, so && false records the request and always refuses it.
        browser.getContext().getNetworkService().setResourceHandler(params -> asked.add(params) && false);
        assertEquals(NetError.BLOCKED_BY_CLIENT, load(browser, base + "/x"));
        assertEquals(ResourceType.MAIN_FRAME, asked.get(0).getResourceType());
        // A refused request never reaches the server.
        assertNull(seen.get("hit"));
    }

    @Test
    void loadHandlerCancelsLoadsBackspaceAndCertificateErrors() throws Exception {
        Path store = dir.resolve("ks.p12");
        char[] pass = "secret".toCharArray();
        assertEquals(0, new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "keytool").toString(),
                "-genkeypair", "-alias", "s", "-keyalg", "RSA", "-dname", "CN=localhost",
                "-ext", "san=ip:127.0.0.1", "-validity", "2", "-storetype", "PKCS12", "-keystore",
                store.toString(), "-storepass", "secret", "-keypass", "secret").inheritIO().start().waitFor());
        KeyManagerFactory managers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        managers.init(KeyStore.getInstance(store.toFile(), pass), pass);
        SSLContext ssl = SSLContext.getInstance("TLS");
        // A server needs only key managers; null trust managers and null random take defaults.
        ssl.init(managers.getKeyManagers(), null, null);
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        String secure = serve(https, exchange -> reply(exchange, 200, "text/html", "<title>Secure</title>"));
        String base = serve(exchange -> reply(exchange, 200, "text/html", "<title>Plain</title>"));

        Browser browser = browser("c", null);
        List<Object> asked = new CopyOnWriteArrayList<>();
        // allow[0] answers backspace navigation, allow[1] certificate errors; arrays so the
        // handler sees later changes.
        boolean[] allow = {false, false};
        browser.setLoadHandler(new LoadHandler() {
            public boolean onLoad(LoadParams params) {
                asked.add(params.getURL());
                // true cancels the load, here for any URL containing "blocked".
                return params.getURL().contains("blocked");
            }
            public boolean canNavigateOnBackspace() {
                return allow[0];
            }
            public boolean onCertificateError(CertificateErrorParams params) {
                asked.add(params);
                // true cancels the load on a certificate error, so it fails until allow[1] is set.
                return !allow[1];
            }
        });
        load(browser, base + "/1");
        load(browser, base + "/2");
        // Neither call is awaited; the awaited reload below lets the test check afterwards that
        // neither moved the page.
        browser.loadURL(base + "/blocked");
        browser.goBack();
        load(browser, Browser::reload);
        assertEquals(base + "/2", browser.getURL(), "neither the blocked load nor back ran");
        assertTrue(asked.contains(base + "/blocked"));
        allow[0] = true;
        load(browser, Browser::goBack);
        assertEquals(base + "/1", browser.getURL());

        assertEquals(NetError.CERT_AUTHORITY_INVALID, load(browser, secure));
        // The certificate error comes after onLoad recorded the URL, so the last entry is the
        // params.
        CertificateErrorParams error = (CertificateErrorParams) asked.get(asked.size() - 1);
        assertEquals("localhost", error.getCertificate().getSubjectName());
        assertTrue(error.getCertificate().isSelfSigned());
        allow[1] = true;
        assertEquals(NetError.OK, load(browser, secure));
        assertEquals("Secure", browser.getTitle());
    }

    @Test
    void cookieStorageAndCacheStorage() throws Exception {
        // A one-element array so the server lambda can count requests.
        int[] hits = {0};
        String base = serve(exchange -> {
            seen.put("cookie", String.valueOf(exchange.getRequestHeaders().getFirst("Cookie")));
            hits[0]++;
            // A persistent HttpOnly cookie and a 60-second cache lifetime.
            reply(exchange, 200, "text/html", "", "Set-Cookie", "page=1; Max-Age=100; HttpOnly",
                    "Cache-Control", "max-age=60");
        });
        Browser browser = browser("a", null);
        Browser other = browser("b", null);
        CookieStorage cookies = browser.getCookieStorage();
        load(browser, base + "/p");
        Cookie page = cookies.getAllCookies().get(0);
        // Max-Age makes the cookie persistent, so isSession is false; the domain is the host
        // 127.0.0.1.
        assertEquals("page 1 127.0.0.1 / true false", page.getName() + " " + page.getValue() + " "
                + page.getDomain() + " " + page.getPath() + " " + page.isHttpOnly() + " " + page.isSession());
        assertTrue(cookies.setCookie(base, "api", "2", "", "/", System.currentTimeMillis() + 60000, false, false));
        // A domain that does not match the URL is rejected.
        assertFalse(cookies.setCookie(base, "x", "1", "other.test", "/", 0, false, false));
        assertTrue(other.getCookieStorage().getAllCookies().isEmpty(), "contexts are separate");
        load(browser, base + "/p");
        // Within max-age the second load does not reach the server.
        assertEquals(1, hits[0], "served from the cache");
        CountDownLatch cleared = new CountDownLatch(1);
        // clearCache is asynchronous; the latch waits for its callback.
        browser.getCacheStorage().clearCache(nothing -> cleared.countDown());
        assertTrue(cleared.await(10, TimeUnit.SECONDS));
        load(browser, base + "/p");
        assertEquals(2, hits[0]);
        // Both the server's cookie and the one set through the API are sent.
        assertEquals("page=1; api=2", seen.get("cookie"));
        assertEquals(1, cookies.delete(page));
        // page was deleted above, so only api remains for deleteAll.
        assertEquals(1, cookies.deleteAll());
        assertTrue(cookies.getAllCookies().isEmpty());
    }

    @Test
    void downloadsGoToTheHandler() throws Exception {
        // Holds the slow response open until the test has cancelled its download.
        CountDownLatch more = new CountDownLatch(1);
        String base = serve(exchange -> {
            exchange.getResponseHeaders().add("Content-Disposition", "attachment; filename=\"f.bin\"");
            // Length 0 streams the body chunked, so the first part can be flushed before the rest.
            exchange.sendResponseHeaders(200, 0);
            exchange.getResponseBody().write("DATA".getBytes());
            if (exchange.getRequestURI().getPath().equals("/slow")) {
                exchange.getResponseBody().flush();
                more.await(10, TimeUnit.SECONDS);
                exchange.getResponseBody().write("MORE".getBytes());
            }
        });
        Browser browser = browser("c", null);
        Recorder delegate = delegate(browser, new Recorder());
        // With no download handler the test expects the download cancelled and nothing in the
        // default folder.
        browser.loadURL(base + "/none");
        await(() -> delegate.calls.contains("completed CANCELED"));
        assertFalse(Files.exists(dir.resolve("c/Downloads/f.bin")), "no handler: cancelled");

        List<DownloadItem> items = new CopyOnWriteArrayList<>();
        Path saved = dir.resolve("saved.bin");
        // Records each item and its default destination, redirects it to saved.bin and returns
        // true to accept it.
        browser.setDownloadHandler(item -> {
            items.add(item);
            seen.put("default", item.getDestinationFile().getPath());
            item.setDestinationFile(saved.toFile());
            return true;
        });
        browser.loadURL(base + "/data");
        await(() -> Files.exists(saved));
        assertEquals("DATA", Files.readString(saved));
        assertEquals(dir.resolve("c/Downloads/f.bin").toString(), seen.get("default"));

        // Clears the earlier "completed CANCELED" so the wait below sees only the slow download's.
        delegate.calls.clear();
        browser.loadURL(base + "/slow");
        await(() -> items.size() == 2);
        DownloadItem slow = items.get(1);
        slow.cancel();
        assertTrue(slow.isCanceled());
        more.countDown();
        await(() -> delegate.calls.contains("completed CANCELED"));
        // A cancelled download leaves no partial file.
        assertFalse(Files.exists(saved.resolveSibling("saved.bin.part")));
    }

    @Test
    void pluginFilterDecides() throws Exception {
        Browser browser = browser("c", null);
        List<String> asked = new CopyOnWriteArrayList<>();
        // Returning false refuses a plugin; the test expects one call per element in document
        // order.
        browser.getPluginManager().setPluginFilter(info -> {
            asked.add(info.getMimeTypes().get(0));
            return !info.getMimeTypes().contains("application/x-refused");
        });
        load(browser, b -> b.loadHTML("<embed id='no' type='application/x-refused'>"
                + "<object id='yes' type='application/x-allowed'></object>"));
        assertEquals(List.of("application/x-refused", "application/x-allowed"), asked);
        // The test expects the refused embed to be absent from the DOM and the allowed object to
        // stay.
        assertTrue(browser.executeJavaScriptAndReturnValue("document.getElementById('no')").isNull());
        assertFalse(browser.executeJavaScriptAndReturnValue("document.getElementById('yes')").isNull());
        List<String> types = new ArrayList<>();
        browser.getPluginManager().getPluginsInfo().forEach(info -> types.addAll(info.getMimeTypes()));
        assertTrue(types.containsAll(asked), types.toString());
    }

    @Test
    void throwingDelegateAndHandlerLeaveTheLoadAlone() throws Exception {
        String base = serve(exchange -> {
            seen.put("cookie", String.valueOf(exchange.getRequestHeaders().getFirst("Cookie")));
            reply(exchange, 200, "text/html", "<title>T</title>", "Set-Cookie", "k=v");
        });
        Browser browser = browser("c", null);
        NetworkService service = browser.getContext().getNetworkService();
        // A resource handler that always throws and a delegate whose every method throws.
        service.setResourceHandler(params -> { throw new IllegalStateException(); });
        service.setNetworkDelegate((NetworkDelegate) java.lang.reflect.Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {NetworkDelegate.class}, (proxy, method, args) -> { throw new IllegalStateException(); }));
        assertEquals(NetError.OK, load(browser, base));
        // A second load is needed to see whether the cookie from the first was stored and sent.
        assertEquals(NetError.OK, load(browser, base));
        assertEquals("T", browser.getTitle());
        assertEquals("k=v", seen.get("cookie"), "the engine's default answers stand");
    }
}
