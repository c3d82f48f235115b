/*
 * Runs one http(s) request as a loop that follows redirects, retries after Basic auth and retries
 * after a certificate prompt. Along the way it sends the network delegate messages in order:
 * before-request, cookies, before-send-headers, send-headers, headers-received, response-started,
 * then completed and destroyed. It returns a page, a failure, or null for a download. Per-request
 * state lives in the instance fields, and cached GET responses and allowed certificates are shared
 * by context id in static maps.
 */
package chromium;

import com.teamdev.jxbrowser.chromium.Cookie;
import com.teamdev.jxbrowser.chromium.RequestStatus;
import com.teamdev.jxbrowser.chromium.ResourceType;
import com.teamdev.jxbrowser.chromium.events.NetError;
import com.teamdev.jxbrowser.chromium.internal.HttpHeadersImpl;
import com.teamdev.jxbrowser.chromium.internal.PostDataUtils;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.*;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.Scriptable;

import javax.net.ssl.*;
import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.Principal;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Part of the stand-in engine: one http(s) request of a navigation, made step by step with
 * HttpURLConnection (redirects followed here), asking the library's network delegate at each
 * step on the Main channel; see the network rules in {@link StandInEngine}. It is its own trust
 * manager and host name verifier, to catch certificate errors, and key manager, to ask for a
 * client certificate.
 */
final class HttpLoad implements X509TrustManager, X509KeyManager, HostnameVerifier {
    private static final AtomicLong IDS = new AtomicLong();
    private static final AtomicInteger CALLBACKS = new AtomicInteger();
    private static final int MAIN_FRAME = ResourceType.MAIN_FRAME.getValue();
    /** Fresh GET responses by context id, then URL: {status, headers, body, expiry}. */
    static final Map<Integer, Map<String, Object[]>> CACHE = new ConcurrentHashMap<>();
    /** Certificates allowed in spite of an error, by context id. */
    private static final Map<Integer, Set<Certificate>> ALLOWED = new ConcurrentHashMap<>();

    private final EngineBrowser browser;
    private final Link mainLink;
    private final int contextId;
    private final long id = IDS.incrementAndGet();
    private String url;
    private String method;
    private String body;
    private String fileList;
    private HttpHeadersImpl headers;
    private String authorization;
    private int status;
    private Certificate[] chain;
    private NetError certError;
    private final boolean bypassCache;
    /** The client certificates offered once the server asked for one, and the one chosen. */
    private KeyStore clientStore;
    private String clientAlias;

    HttpLoad(EngineBrowser browser, Fetcher.Request request) {
        this.browser = browser;
        mainLink = browser.engine.mainLink;
        contextId = browser.contextId();
        url = request.url;
        method = request.method;
        body = request.body == null ? null : new String(request.body, StandardCharsets.UTF_8);
        fileList = request.fileList;
        bypassCache = request.bypassCache;
        headers = HttpHeadersImpl.buildFromString("User-Agent: Mozilla/5.0 StandIn/1.0\n"
                + "Accept: text/html,*/*\nAccept-Language: " + browser.settings.getCurrentLocale());
        HttpHeadersImpl extra = HttpHeadersImpl.buildFromString(request.headers);
        for (String name : extra.getHeaderNames()) {
            headers.setHeader(name, extra.getHeader(name));
        }
        if (body == null) {
            headers.removeHeader("Content-Type");
        }
    }

    /**
     * Returns the page, a failure, or null when the response became a download.
     */
    Fetcher.Response run() {
        if (mainLink.call(new OnShouldBeginRequestMessage(uid(), contextId, url, method, MAIN_FRAME,
                false)).isCancel()) {
            return Fetcher.Response.failed(url, NetError.BLOCKED_BY_CLIENT, "Refused: " + url);
        }
        try {
            return load();
        } catch (Exception e) {
            return fail(browser.stopped() ? NetError.ABORTED : Fetcher.errorOf(e),
                    e.toString());
        }
    }

    private Fetcher.Response load() throws Exception {
        CookieJar jar = CookieJar.of(browser.settings);
        int hops = 0;
        int tries = 0;
        boolean ask = true;
        while (true) {
            if (ask) {
                OnBeforeURLRequestMessage m = mainLink.call(new OnBeforeURLRequestMessage(uid(),
                        contextId, id, url, method, text(headers), body, fileList, "", ""));
                headers = override(headers, m.getOverrideHeaders());
                if (body != null) {
                    body = m.getPostData();
                    fileList = m.getFileList();
                }
                if (!m.getNewLocation().isEmpty()) {
                    redirect(307, m.getNewLocation(), ++hops);
                    continue;
                }
            }
            ask = true;
            headers.removeHeader("Cookie");
            List<Cookie> cookies = jar.cookiesFor(url);
            if (!cookies.isEmpty() && mainLink.call(new OnCanGetCookiesMessage(uid(), contextId,
                    url, CookieJar.text(cookies), true)).isCanGetCookies()) {
                headers.setHeader("Cookie", CookieJar.header(cookies));
            }
            headers = override(headers, mainLink.call(new OnBeforeSendHeadersMessage(uid(),
                    contextId, id, url, method, text(headers), "")).getOverrideHeaders());
            Proxy proxy = proxy();
            mainLink.send(new OnSendHeadersMessage(uid(), contextId, id, url, method,
                    text(headers)));

            Map<String, Object[]> cache = CACHE.computeIfAbsent(contextId, c -> new ConcurrentHashMap<>());
            // Only 200 GET responses with a max-age are cached here, in memory by URL, whereas
            // Chromium's HTTP cache also uses Expires, validators and revalidation.
            Object[] cached = "GET".equals(method) && !bypassCache ? cache.get(url) : null;
            cached = cached != null && (long) cached[3] > System.currentTimeMillis() ? cached : null;
            HttpHeadersImpl received;
            InputStream in;
            if (cached != null) {
                status = (int) cached[0];
                received = HttpHeadersImpl.buildFromString((String) cached[1]);
                in = new ByteArrayInputStream((byte[]) cached[2]);
            } else {
                HttpURLConnection connection;
                try {
                    browser.connection = connection = connect(proxy);
                    if (browser.stopped()) {
                        throw new IOException("Stopped");
                    }
                    status = connection.getResponseCode();
                } catch (IOException e) {
                    // A refused proxy: a ConnectException (HTTP), a SocketException (SOCKS).
                    if (proxy != Proxy.NO_PROXY && e instanceof SocketException
                            && "Connection refused".equals(e.getMessage())) {
                        return fail(NetError.PROXY_CONNECTION_FAILED, e.toString());
                    }
                    if (chain == null) {
                        throw e;
                    }
                    if (!allowCertificate()) {
                        return fail(certError, e.toString());
                    }
                    chain = null;
                    ask = false;
                    continue;
                }
                StringBuilder lines = new StringBuilder();
                for (int i = 1; connection.getHeaderFieldKey(i) != null; i++) { // in the order sent
                    lines.append(connection.getHeaderFieldKey(i)).append(": ")
                            .append(connection.getHeaderField(i)).append('\n');
                }
                received = HttpHeadersImpl.buildFromString(lines.toString());
                in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
                in = in != null ? in : new ByteArrayInputStream(new byte[0]);
            }
            received = override(received, mainLink.call(new OnHeadersReceivedMessage(uid(),
                    contextId, id, url, method, text(received), "")).getOverrideHeaders());
            List<Cookie> set = cached != null ? List.of() : jar.parse(url, text(received));
            if (!set.isEmpty() && mainLink.call(new OnCanSetCookiesMessage(uid(), contextId, url,
                    CookieJar.text(set), true)).isCanSetCookies()) {
                jar.addAll(set);
            }
            String location = received.getHeader("Location");
            if (status >= 300 && status < 400 && location != null) {
                in.close();
                redirect(status, new URL(new URL(url), location).toString(), ++hops);
                continue;
            }
            String challenge = String.valueOf(received.getHeader("WWW-Authenticate"));
            // Only Basic challenges are answered here, whereas Chromium also handles Digest, NTLM
            // and Negotiate.
            if (status == 401 && challenge.toLowerCase().startsWith("basic") && tries++ < 3) {
                byte[] denied = Fetcher.readAll(in);
                if (browser.engine.usesNativeAuthDialog(contextId)) {
                    return fail(NetError.ACCESS_DENIED, "No credentials for " + url);
                }
                if ((authorization = credentials(challenge)) != null) {
                    ask = false;
                    continue;
                }
                in = new ByteArrayInputStream(denied);
            }
            mainLink.send(new OnResponseStartedMessage(uid(), contextId, id, url, method, status));
            Fetcher.Response response = new Fetcher.Response();
            response.url = url;
            response.status = status;
            response.headers = text(received);
            String type = received.getHeader("Content-Type");
            // A response without a Content-Type is taken as text/html here, whereas Chromium
            // sniffs the body.
            response.contentType = type != null ? type : "text/html";
            if (!Fetcher.isPage(response.contentType, received)) {
                Download.start(browser, response, in, this::done);
                return null;
            }
            response.body = Fetcher.readAll(in);
            String control = String.valueOf(received.getHeader("Cache-Control"));
            Matcher maxAge = Pattern.compile("max-age=(\\d+)").matcher(control);
            if (cached == null && "GET".equals(method) && status == 200 && maxAge.find()
                    && !control.matches(".*no-(store|cache).*")) {
                cache.put(url, new Object[] {status, response.headers, response.body,
                        System.currentTimeMillis() + 1000 * Long.parseLong(maxAge.group(1))});
            }
            return finish(response);
        }
    }

    /**
     * Reports a redirect and follows it: a 303, or a 301/302 of a POST, goes on as a GET.
     */
    private void redirect(int code, String next, int hops) throws IOException {
        mainLink.send(new OnBeforeRedirectMessage(uid(), contextId, id, url, method, code, next));
        if (hops > 20) {
            throw new IOException("Too many redirects from " + url);
        }
        if (code == 303 || (code == 301 || code == 302) && "POST".equals(method)) {
            method = "GET";
            body = null;
            fileList = "";
            headers.removeHeader("Content-Type");
        }
        url = next;
        authorization = null;
    }

    private Fetcher.Response fail(NetError error, String text) {
        return finish(Fetcher.Response.failed(url, error, text));
    }

    private Fetcher.Response finish(Fetcher.Response response) {
        done(response.error);
        return response;
    }

    /**
     * Reports the end of the request with its error code: completed, then destroyed.
     */
    private void done(int error) {
        int requestStatus = error == NetError.OK.getValue() ? RequestStatus.SUCCESS.ordinal()
                : error == NetError.ABORTED.getValue() ? RequestStatus.CANCELED.ordinal()
                : RequestStatus.FAILED.ordinal();
        mainLink.send(new OnCompletedMessage(uid(), contextId, id, url, method, status,
                requestStatus, error));
        mainLink.send(new OnRequestDestroyedMessage(uid(), contextId, id, url, method));
    }

    private static String text(HttpHeadersImpl h) {
        return h.getStringRepresentation("\r\n");
    }

    private static HttpHeadersImpl override(HttpHeadersImpl h, String override) {
        return override.isEmpty() ? h : HttpHeadersImpl.buildFromString(override);
    }

    private static int uid() {
        return EngineBrowser.uid();
    }

    /**
     * The proxy of the browser's custom proxy rules or PAC script for the URL, if any; asks
     * BeforeSendProxyHeaders when there is one.
     */
    private Proxy proxy() throws MalformedURLException {
        CreateBrowserMessage settings = browser.settings;
        URL target = new URL(url);
        String host = target.getHost().toLowerCase();
        for (String bypass : settings.getProxyBypassRules().toLowerCase().split("[,;\\s]+")) {
            if (!bypass.isEmpty() && (bypass.equals(host) || bypass.startsWith("*")
                    && host.endsWith(bypass.substring(1))
                    || bypass.equals("<local>") && !host.contains("."))) {
                return Proxy.NO_PROXY;
            }
        }
        for (String rule : settings.getProxyType() == 3 ? settings.getProxyRules().split(";")
                : settings.getProxyType() == 4 ? pac(target) : new String[0]) {
            int eq = rule.indexOf('=');
            if (eq >= 0 && !rule.substring(0, eq).trim().equalsIgnoreCase(target.getProtocol())) {
                continue;
            }
            String server = rule.substring(eq + 1).trim();
            URI uri = URI.create(server.contains("://") ? server : "http://" + server);
            String scheme = uri.getScheme().toLowerCase();
            int schema = scheme.equals("socks4") ? 4 : scheme.startsWith("socks") ? 5
                    : scheme.equals("https") ? 3 : 2;
            int port = uri.getPort() > 0 ? uri.getPort() : schema > 3 ? 1080 : schema == 3 ? 443 : 80;
            headers = override(headers, mainLink.call(new OnBeforeSendProxyHeadersMessage(uid(),
                    contextId, id, url, method, text(headers), false, settings.getProxyType() == 4,
                    uri.getHost(), port, schema, "")).getOverrideHeaders());
            return new Proxy(schema > 3 ? Proxy.Type.SOCKS : Proxy.Type.HTTP,
                    InetSocketAddress.createUnresolved(uri.getHost(), port));
        }
        return Proxy.NO_PROXY;
    }

    /**
     * Runs the PAC script's FindProxyForURL for the URL and returns its first PROXY entry's
     * "host:port", or nothing for DIRECT, for neither, or when the script can't be fetched or run.
     */
    private String[] pac(URL target) {
        Context cx = Context.enter();
        try {
            Scriptable scope = cx.initStandardObjects();
            String pac = browser.settings.getProxyAutoConfigURL();
            cx.evaluateString(scope, new String(Fetcher.readAll(new URL(pac).openStream()),
                    StandardCharsets.UTF_8), pac, 1, null);
            Object found = ((Function) scope.get("FindProxyForURL", scope)).call(cx, scope, scope,
                    new Object[] {url, target.getHost()});
            for (String entry : Context.toString(found).split(";")) {
                String[] words = entry.trim().split("\\s+");
                // Only the first DIRECT or PROXY entry counts here, so SOCKS and HTTPS entries are
                // skipped. Chromium uses those entry types too and falls back to later entries
                // when a proxy fails.
                if (words[0].equalsIgnoreCase("DIRECT")
                        || words[0].equalsIgnoreCase("PROXY") && words.length > 1) {
                    return Arrays.copyOfRange(words, 1, words.length);
                }
            }
        } catch (IOException | RuntimeException e) {
            // Goes direct.
        } finally {
            Context.exit();
        }
        return new String[0];
    }

    private HttpURLConnection connect(Proxy proxy) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection(proxy);
        connection.setInstanceFollowRedirects(false);
        connection.setUseCaches(false);
        if (connection instanceof HttpsURLConnection) {
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(new KeyManager[] {this}, new TrustManager[] {this}, null);
            ((HttpsURLConnection) connection).setSSLSocketFactory(ssl.getSocketFactory());
            ((HttpsURLConnection) connection).setHostnameVerifier(this);
        }
        connection.setRequestMethod(method);
        for (String name : headers.getHeaderNames()) {
            connection.setRequestProperty(name, headers.getHeader(name));
        }
        if (authorization != null) {
            connection.setRequestProperty("Authorization", authorization);
        }
        if (body != null) {
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(withFiles());
            }
        }
        return connection;
    }

    /**
     * The body to send: in a multipart body each file part gets the content of the next file of
     * the file list.
     */
    private byte[] withFiles() throws IOException {
        String boundary = PostDataUtils.getBoundary(headers.getHeader("Content-Type"));
        if (fileList.isEmpty() || boundary == null) {
            return body.getBytes(StandardCharsets.UTF_8);
        }
        Deque<String> files = new ArrayDeque<>(List.of(fileList.split("\r?\n")));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (String part : body.split("(?=--" + Pattern.quote(boundary) + ")")) {
            int end = part.indexOf("\r\n\r\n");
            if (end > 0 && part.substring(0, end).contains("filename=\"") && !files.isEmpty()) {
                out.writeBytes(part.substring(0, end + 4).getBytes(StandardCharsets.UTF_8));
                out.writeBytes(Files.readAllBytes(Path.of(files.poll())));
                part = "\r\n";
            }
            out.writeBytes(part.getBytes(StandardCharsets.UTF_8));
        }
        return out.toByteArray();
    }

    /**
     * Asks for credentials (the auth dialog) and returns the Authorization header, or null if
     * the dialog was cancelled.
     */
    private String credentials(String challenge) throws MalformedURLException {
        int dialog = CALLBACKS.incrementAndGet();
        URL target = new URL(url);
        Matcher realm = Pattern.compile("realm=\"([^\"]*)\"").matcher(challenge);
        OnRunAuthDialogMessage ask = new OnRunAuthDialogMessage(uid(), contextId, dialog, url,
                target.getHost(), target.getPort() > 0 ? target.getPort() : target.getDefaultPort(),
                false, "basic", realm.find() ? realm.group(1) : "");
        Message answer = mainLink.await(m -> m instanceof CloseAuthDialogMessage
                && ((CloseAuthDialogMessage) m).getDialogId() == dialog, () -> mainLink.send(ask),
                300);
        if (answer == null || ((CloseAuthDialogMessage) answer).isCancel()) {
            return null;
        }
        CloseAuthDialogMessage close = (CloseAuthDialogMessage) answer;
        return "Basic " + Base64.getEncoder().encodeToString((close.getUsername() + ":"
                + close.getPassword()).getBytes(StandardCharsets.UTF_8));
    }

    /** A certificate as the library reads it: PEM, subject CN, self-signed, validity. */
    private static String describe(X509Certificate cert) throws CertificateException {
        Matcher cn = Pattern.compile("CN=((\\\\,|[^,])*)")
                .matcher(cert.getSubjectX500Principal().getName());
        return "-----BEGIN CERTIFICATE-----\n" + Base64.getMimeEncoder(64, new byte[] {'\n'})
                .encodeToString(cert.getEncoded()) + "\n-----END CERTIFICATE-----,"
                + (cn.find() ? cn.group(1).replace("\\,", " ") : "") + ","
                + (cert.getSubjectX500Principal().equals(cert.getIssuerX500Principal()) ? 1 : 0)
                + "," + cert.getNotBefore().getTime() + "," + cert.getNotAfter().getTime();
    }

    /**
     * Asks the library whether to go on in spite of the certificate error; a yes holds for the
     * context from then on.
     */
    private boolean allowCertificate() throws CertificateException {
        X509Certificate cert = (X509Certificate) chain[0];
        String text = describe(cert);
        int callback = CALLBACKS.incrementAndGet();
        Message answer = browser.browserLink.await(m -> m instanceof AllowCertificateErrorMessage
                        && ((AllowCertificateErrorMessage) m).getCallbackId() == callback,
                () -> browser.send(new OnAllowCertificateErrorMessage(uid(), callback, url, text,
                        MAIN_FRAME, certError.getValue())), 300);
        boolean allow = answer != null && ((AllowCertificateErrorMessage) answer).isAllow();
        if (allow) {
            allowed().add(cert);
        }
        return allow;
    }

    /**
     * Called when the server asks for a client certificate: offers the key entries of
     * client-certificates.p12 (empty password) in the data directory and returns the alias the
     * library's dialog chose, or null for none. Asked once a request.
     */
    @Override
    public String chooseClientAlias(String[] keyTypes, Principal[] issuers, Socket socket) {
        if (clientStore != null) {
            return clientAlias;
        }
        // Client certificates come only from this PKCS12 file with an empty password, whereas
        // Chromium offers the platform's certificate store.
        File file = new File(browser.settings.getDataDir(), "client-certificates.p12");
        try (InputStream in = file.isFile() ? new FileInputStream(file) : null) {
            KeyStore store = KeyStore.getInstance("PKCS12");
            store.load(in, new char[0]);
            List<String> aliases = new ArrayList<>();
            StringBuilder offered = new StringBuilder();
            for (String alias : Collections.list(store.aliases())) {
                if (store.isKeyEntry(alias)) {
                    aliases.add(alias);
                    offered.append(describe((X509Certificate) store.getCertificate(alias))).append(';');
                }
            }
            int request = CALLBACKS.incrementAndGet();
            URL target = new URL(url);
            Message answer = browser.browserLink.await(m -> m instanceof OnSelectClientCertificateMessage
                            && ((OnSelectClientCertificateMessage) m).getRequestId() == request,
                    () -> browser.send(new OnSelectClientCertificateMessage(uid(), request,
                            target.getHost(), target.getPort() > 0 ? target.getPort()
                            : target.getDefaultPort(), offered.toString(), -1)), 300);
            int chosen = answer == null ? -1 : ((OnSelectClientCertificateMessage) answer).getSelectedIndex();
            clientStore = store;
            return clientAlias = chosen < 0 ? null : aliases.get(chosen);
        } catch (IOException | GeneralSecurityException e) {
            return null;
        }
    }

    @Override
    public X509Certificate[] getCertificateChain(String alias) {
        try {
            return Arrays.asList(clientStore.getCertificateChain(alias)).toArray(new X509Certificate[0]);
        } catch (KeyStoreException e) {
            return null;
        }
    }

    @Override
    public PrivateKey getPrivateKey(String alias) {
        try {
            return (PrivateKey) clientStore.getKey(alias, new char[0]);
        } catch (GeneralSecurityException e) {
            return null;
        }
    }

    @Override
    public String[] getClientAliases(String keyType, Principal[] issuers) {
        return null;
    }

    @Override
    public String[] getServerAliases(String keyType, Principal[] issuers) {
        return null;
    }

    @Override
    public String chooseServerAlias(String keyType, Principal[] issuers, Socket socket) {
        return null;
    }

    private Set<Certificate> allowed() {
        return ALLOWED.computeIfAbsent(contextId, c -> ConcurrentHashMap.newKeySet());
    }

    private boolean failed(Certificate[] certs, NetError error) {
        chain = certs;
        certError = error;
        return false;
    }

    @Override
    public void checkServerTrusted(X509Certificate[] certs, String authType)
            throws CertificateException {
        try {
            TrustManagerFactory platform = TrustManagerFactory.getInstance(
                    TrustManagerFactory.getDefaultAlgorithm());
            platform.init((KeyStore) null);
            ((X509TrustManager) platform.getTrustManagers()[0]).checkServerTrusted(certs, authType);
        } catch (GeneralSecurityException e) {
            if (!allowed().contains(certs[0])) {
                NetError error = NetError.CERT_AUTHORITY_INVALID;
                try {
                    certs[0].checkValidity();
                } catch (CertificateException dated) {
                    error = NetError.CERT_DATE_INVALID;
                }
                failed(certs, error);
                throw new CertificateException(error + ": " + e.getMessage(), e);
            }
        }
    }

    /** Called when the host name does not match the certificate. */
    @Override
    public boolean verify(String host, SSLSession session) {
        try {
            Certificate[] certs = session.getPeerCertificates();
            return allowed().contains(certs[0]) || failed(certs, NetError.CERT_COMMON_NAME_INVALID);
        } catch (SSLPeerUnverifiedException e) {
            return false;
        }
    }

    @Override
    public void checkClientTrusted(X509Certificate[] certs, String authType)
            throws CertificateException {
        throw new CertificateException("Only servers are checked");
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return new X509Certificate[0];
    }
}
