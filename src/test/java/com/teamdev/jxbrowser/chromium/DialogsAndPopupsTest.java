/*
 * Exercises one shared browser by installing DialogHandler instances from handler(). Each handler
 * answers with a fixed CloseStatus and appends a short line to the shared asked list, which the
 * tests clear and then compare with an exact expected sequence. The POST resend and
 * client-certificate tests use local HTTP and HTTPS servers on ephemeral ports. The certificate
 * delegate is also called directly with a message built in the test. The popup test installs a
 * PopupHandler whose returned container records the popup browser and its initial bounds.
 */
package com.teamdev.jxbrowser.chromium;

import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsParameters;
import com.sun.net.httpserver.HttpsServer;
import com.teamdev.jxbrowser.chromium.events.LoadAdapter;
import com.teamdev.jxbrowser.chromium.events.FinishLoadingEvent;
import com.teamdev.jxbrowser.chromium.internal.ChromiumEventQueue;
import com.teamdev.jxbrowser.chromium.internal.DialogHandlerDelegate;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.Message;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.OnSelectClientCertificateMessage;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.TrustManagerFactory;
import java.awt.Rectangle;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.jupiter.api.Assertions.*;

/**
 * Script dialogs, the POST resend question, file chooser and certificate selection
 * go to the DialogHandler (or get the answers of no handler); window.open goes to the
 * PopupHandler and window.close disposes the browser.
 */
class DialogsAndPopupsTest {
    /**
     * Made once for the whole class; each test sets its own handler first, because a handler
     * installed by an earlier test stays in place.
     */
    static Browser browser;
    /**
     * A thread-safe list, so entries added from handler callbacks can be read by the test thread.
     */
    static final List<String> asked = new CopyOnWriteArrayList<String>();

    @BeforeAll
    static void start() {
        browser = new Browser();
    }

    @AfterAll
    static void dispose() {
        browser.dispose();
    }

    /** Answers every dialog with the status and records what it was asked. */
    static DialogHandler handler(CloseStatus status) {
        // With OK the handler makes confirm answer true, answers the prompt with "typed", chooses
        // the second certificate and allows the resend; any other status cancels and chooses no
        // certificate.
        return new DialogHandler() {
            public void onAlert(DialogParams params) {
                asked.add("alert " + params.getMessage() + " " + params.getURL());
            }

            public CloseStatus onConfirmation(DialogParams params) {
                asked.add("confirm " + params.getMessage());
                return status;
            }

            public CloseStatus onPrompt(PromptDialogParams params) {
                asked.add("prompt " + params.getMessage() + " " + params.getDefaultPrompt());
                params.setPromptText("typed");
                return status;
            }

            public CloseStatus onFileChooser(FileChooserParams params) {
                asked.add("files " + params.getMode() + " " + params.getTitle());
                // With two paths set, the page reads f.value + f.files.length as "a2": the first
                // file's name followed by the count.
                params.setSelectedFiles("/tmp/a", "/tmp/b");
                return status;
            }

            public Certificate onSelectCertificate(SelectCertificateParams params) {
                asked.add("certificate " + params.getHost() + " " + params.getCertificates().get(0).getSubjectName());
                // Index 1 is the second certificate offered; null means none is chosen.
                return status == CloseStatus.OK ? params.getCertificates().get(1) : null;
            }

            public CloseStatus onReloadPostData(DialogParams params) {
                asked.add("repost");
                return status;
            }
        };
    }

    /**
     * Runs all three dialogs in one script. The result is the confirm answer and the prompt answer
     * joined by a comma, for example "true,typed" under OK.
     */
    static String dialogs() {
        return browser.executeJavaScriptAndReturnValue(
                "alert('a'); confirm('c') + ',' + prompt('p', 'd')").getString();
    }

    @Test
    void scriptDialogsGoToTheHandler() {
        asked.clear();
        browser.setDialogHandler(handler(CloseStatus.OK));
        assertEquals("true,typed", dialogs());
        // The alert entry holds the message and the page URL; the URL is about:blank because the
        // tests that navigate return the browser there.
        assertEquals(List.of("alert a about:blank", "confirm c", "prompt p d"), asked);
        browser.setDialogHandler(handler(CloseStatus.CANCEL));
        // Under CANCEL, confirm gives false and prompt gives null even though the handler set
        // prompt text, so that text counts only on OK.
        assertEquals("false,null", dialogs());
        browser.setDialogHandler(null);
        assertEquals("false,null", dialogs(), "no handler: alert goes on, the others are cancelled");
        // Six entries: three from the OK run and three from the CANCEL run; the run without a
        // handler adds none.
        assertEquals(6, asked.size());
    }

    @Test
    void reloadingAPostPageAsksTheHandler() throws Exception {
        AtomicInteger posts = new AtomicInteger();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Counts only POST requests, so a reload that resends the form is counted and a plain
            // GET is not.
            posts.addAndGet(exchange.getRequestMethod().equals("POST") ? 1 : 0);
            // A length of 0 makes HttpServer send a chunked response of unknown length.
            exchange.sendResponseHeaders(200, 0);
            exchange.getResponseBody().write("<title>Posted</title>".getBytes());
            exchange.close();
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
            // The post data "a=1" makes this load a POST, so posts becomes 1.
            Browser.invokeAndWaitFinishLoadingMainFrame(browser, b -> b.loadURL(new LoadURLParams(url, "a=1")));
            asked.clear();
            // The CANCEL handler declines the resend, and with no handler the reload is refused
            // without asking. Either way no POST follows, so posts stays 1 and asked holds a
            // single "repost".
            for (DialogHandler handler : new DialogHandler[] {handler(CloseStatus.CANCEL), null}) {
                browser.setDialogHandler(handler);
                browser.reload(true);
                while (browser.isLoading()) { // until the reload was decided
                    Thread.sleep(10);
                }
            }
            assertEquals(List.of("repost"), asked);
            assertEquals(1, posts.get());
            browser.setDialogHandler(handler(CloseStatus.OK));
            // With OK the resend goes through, raising posts to 2.
            Browser.invokeAndWaitFinishLoadingMainFrame(browser, b -> b.reload(true));
            assertEquals(2, posts.get());
        } finally {
            server.stop(0);
            // Returns the shared browser to about:blank, so the alert check in
            // scriptDialogsGoToTheHandler sees that URL whatever order the tests run in.
            Browser.invokeAndWaitFinishLoadingMainFrame(browser, b -> b.loadURL("about:blank"));
        }
    }

    @Test
    void aFileInputsClickChoosesItsFiles() {
        browser.loadHTML("<input type=file id=f multiple accept=.txt>");
        // f.click() opens the chooser through the handler before the expression reads the value
        // and file count; with no handler nothing is picked, giving "" + 0, that is "0".
        String click = "var f = document.getElementById('f'); f.click(); f.value + f.files.length";
        asked.clear();
        browser.setDialogHandler(handler(CloseStatus.OK));
        assertEquals("a2", browser.executeJavaScriptAndReturnValue(click).getString());
        browser.setDialogHandler(null);
        assertEquals("0", browser.executeJavaScriptAndReturnValue(click).getString());
        // The mode is OPEN_MULTIPLE because of the multiple attribute, and the title is empty,
        // hence the trailing space; there is one entry only because the second click had no
        // handler.
        assertEquals(List.of("files OPEN_MULTIPLE "), asked);
    }

    @Test
    void certificateWithCommasInItsSubjectGoesThroughTheDelegate() throws Exception {
        // The message is made as the engine sends it: the stand-in's certificates have no commas in
        // the subject.
        DialogHandlerDelegate delegate = new DialogHandlerDelegate();
        ChromiumEventQueue queue = new ChromiumEventQueue();
        BlockingQueue<Message> answers = new LinkedBlockingQueue<Message>();
        // Two entries separated by semicolons; the first subject contains a comma, yet the handler
        // must receive it whole as "CN=a, O=b".
        String certificates = "PEM1,CN=a, O=b,0,1,2;PEM2,CN=c,1,3,4";
        asked.clear();
        try {
            for (DialogHandler handler : new DialogHandler[] {handler(CloseStatus.OK), null}) {
                browser.setDialogHandler(handler);
                // The reply goes to answers::add, and its request id must echo the 8 passed here.
                delegate.handle(browser, queue, new OnSelectClientCertificateMessage(2, 8, "example.org",
                        443, certificates, -1), answers::add);
                OnSelectClientCertificateMessage chosen =
                        (OnSelectClientCertificateMessage) answers.poll(10, TimeUnit.SECONDS);
                assertEquals(8, chosen.getRequestId());
                // The OK handler picks index 1; with no handler the answer is -1, meaning no
                // certificate.
                assertEquals(handler != null ? 1 : -1, chosen.getSelectedIndex());
            }
            // One entry only, because the second round had no handler to record anything.
            assertEquals(List.of("certificate example.org CN=a, O=b"), asked);
        } finally {
            // The test created this queue itself, so it disposes it even when an assertion fails.
            queue.dispose();
        }
    }

    @Test
    void serverAskingForAClientCertificateGetsTheOneTheHandlerChose(@TempDir Path dir) throws Exception {
        // The server has key a, trusts b only; the browser's store (empty password) offers a and b.
        char[] pass = "secret".toCharArray();
        KeyStore[] stores = new KeyStore[2];
        KeyStore offered = KeyStore.getInstance("PKCS12");
        // Loading with null arguments creates an empty in-memory PKCS12 store.
        offered.load(null, null);
        for (int i = 0; i < 2; i++) {
            // Gives alias "a" on the first pass and "b" on the second.
            String alias = "ab".substring(i, i + 1);
            Path file = dir.resolve(alias + ".p12");
            // Runs keytool from the running JDK to generate an RSA key pair with a self-signed
            // certificate for CN=alias in a PKCS12 file; the exit code must be 0.
            assertEquals(0, new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "keytool").toString(),
                    "-genkeypair", "-alias", alias, "-keyalg", "RSA", "-dname", "CN=" + alias, "-storetype",
                    "PKCS12", "-keystore", file.toString(), "-storepass", "secret").start().waitFor());
            stores[i] = KeyStore.getInstance(file.toFile(), pass);
            // Each key is copied into the offered store under an empty password, matching the
            // empty store password used when it is written out.
            offered.setKeyEntry(alias, stores[i].getKey(alias, pass), new char[0], stores[i].getCertificateChain(alias));
        }
        Path data = Files.createDirectories(dir.resolve("data"));
        try (OutputStream out = Files.newOutputStream(data.resolve("client-certificates.p12"))) {
            offered.store(out, new char[0]);
        }
        KeyManagerFactory serverKeys = KeyManagerFactory.getInstance("SunX509");
        // The server presents key a with its self-signed certificate.
        serverKeys.init(stores[0], pass);
        TrustManagerFactory serverTrust = TrustManagerFactory.getInstance("PKIX");
        // The server trusts only certificate b, so a client presenting a fails the handshake.
        serverTrust.init(stores[1]);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(serverKeys.getKeyManagers(), serverTrust.getTrustManagers(), null);
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl) {
            @Override
            public void configure(HttpsParameters params) {
                SSLParameters need = ssl.getDefaultSSLParameters();
                // Requiring client authentication makes every handshake ask the browser to choose
                // a certificate.
                need.setNeedClientAuth(true);
                params.setSSLParameters(need);
            }
        });
        AtomicInteger served = new AtomicInteger();
        server.createContext("/", exchange -> {
            served.incrementAndGet();
            exchange.sendResponseHeaders(200, 0);
            exchange.close();
        });
        server.start();
        Browser owner = new Browser(new BrowserContext(data.toString()));
        try {
            owner.setLoadHandler(new LoadHandler() {
                public boolean onLoad(LoadParams params) {
                    return false;
                }

                public boolean canNavigateOnBackspace() {
                    return false;
                }

                public boolean onCertificateError(CertificateErrorParams params) {
                    return false; // the server's own certificate is self-signed: go on
                }
            });
            asked.clear();
            // Both rounds ask the handler, and each records the first certificate offered, which
            // is a.
            for (CloseStatus status : CloseStatus.values()) { // OK chooses b, CANCEL none
                owner.setDialogHandler(handler(status));
                owner.loadURL("https://127.0.0.1:" + server.getAddress().getPort() + "/");
                while (owner.isLoading()) {
                    Thread.sleep(10);
                }
            }
            assertEquals(List.of("certificate 127.0.0.1 a", "certificate 127.0.0.1 a"), asked);
            // Only the OK round presents b, which the server trusts; under CANCEL no certificate
            // is sent, and the handshake that requires one fails.
            assertEquals(1, served.get(), "served only with the trusted certificate");
        } finally {
            owner.dispose();
            server.stop(0);
        }
    }

    @Test
    void windowOpenGoesToThePopupHandlerAndWindowCloseDisposes() throws Exception {
        BlockingQueue<Browser> popups = new LinkedBlockingQueue<Browser>();
        CountDownLatch loaded = new CountDownLatch(1);
        Rectangle[] bounds = new Rectangle[1];
        // Returns null for the frame name "refused"; otherwise returns a container that records
        // the initial bounds, listens for the popup's load, and queues the popup browser.
        browser.setPopupHandler(params -> {
            asked.add(params.getTargetURL() + " " + params.getFrameName());
            return params.getFrameName().equals("refused") ? null : (popup, initialBounds) -> {
                bounds[0] = initialBounds;
                // The listener is attached before the popup is handed to the test, so the finished
                // load cannot be missed.
                popup.addLoadListener(new LoadAdapter() {
                    @Override
                    public void onFinishLoadingFrame(FinishLoadingEvent event) {
                        loaded.countDown();
                    }
                });
                popups.add(popup);
            };
        });
        asked.clear();
        // window.open gives a non-null window only when the handler accepted the popup.
        assertTrue(browser.executeJavaScriptAndReturnValue(
                "open('data:text/html,<title>Popup</title>', 'w', 'width=300,height=200') != null").getBoolean());
        Browser popup = popups.poll(10, TimeUnit.SECONDS);
        try {
            assertTrue(loaded.await(10, TimeUnit.SECONDS));
            assertEquals("Popup", popup.getTitle());
            // The size comes from the width=300,height=200 features, with the origin at 0,0.
            assertEquals(new Rectangle(0, 0, 300, 200), bounds[0]);
            assertEquals("Popup", popup.executeJavaScriptAndReturnValue("document.title").getString());

            CountDownLatch disposed = new CountDownLatch(1);
            popup.addDisposeListener(event -> disposed.countDown());
            // window.close() run by the popup's own script disposes its browser, which the dispose
            // listener reports.
            popup.executeJavaScript("window.close()");
            assertTrue(disposed.await(10, TimeUnit.SECONDS));
            assertTrue(popup.isDisposed());
        } finally {
            // Disposes again in finally so the popup is released even when an assertion fails
            // before window.close().
            popup.dispose();
        }
        assertTrue(browser.executeJavaScriptAndReturnValue("open('about:blank', 'refused')").isNull(),
                "a handler returning null refuses the popup");
        // Each entry is the target URL followed by the frame name.
        assertEquals(List.of("data:text/html,<title>Popup</title> w", "about:blank refused"), asked);
        // The refused popup never reached a container, so nothing was queued after the first popup
        // was polled.
        assertTrue(popups.isEmpty());
    }
}
