/*
 * Runs as the engine process: the last command-line argument is the IPC server's port, a Main link
 * is opened on it, and main blocks until that link's close callback counts the latch down, then
 * exits with status 0. Main-channel messages are sorted by type. CreateBrowser opens a browser
 * under the channel id the library chose. SetNetworkDelegateConfig records, per browser context,
 * whether auth goes to the native dialog. Download control messages are sent back on the Main
 * link, and all other messages are dropped. Browser ids come from a counter whose first value is
 * 1, and the first popup channel id is 1000001, because incrementAndGet runs before the value is
 * used. Each browser stays in a concurrent map from its creation until closed() removes it, and a
 * context that never sent a delegate config counts as using the native dialog.
 */
package chromium;

import com.teamdev.jxbrowser.chromium.internal.ipc.message.CreateBrowserMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.Message;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.MessageType;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.SetNetworkDelegateConfigMessage;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * STAND-IN ENGINE. This is not the browser engine: it is a plain Java program that takes the
 * native engine's place so the library can be built, run and tested here. The library's IPC
 * starts it exactly as it starts the engine (the command from the system property
 * {@code chromium.engine.command}, with the IPC server's port appended), and it connects back over
 * the same sockets and speaks the same messages, reusing the library's message classes. It does
 * the engine's side of each job with computed results: pages are fetched for real (about:blank,
 * data:, file:, http: and https:), parsed with jsoup, and their scripts run in Rhino.
 *
 * <p>Where it lacks a real engine's parts it follows these plain rules:
 * <ul>
 * <li>Channels: the Main channel has id 0. A browser opens its Browser channel with the id the
 * library chose and, on its first navigation, its Render channel (id = browser id + 500000).
 * Browsers it opens itself (popups) take channel ids from 1000000 up.</li>
 * <li>Render views: a browser's first navigation creates its render view; each navigation to
 * another origin (scheme, host and port) creates a new one, as a site-per-process engine
 * does. A navigation to about:crash crashes it: its Render channel closes and OnRenderViewGone
 * tells PROCESS_CRASHED with error code 11 (SIGSEGV); the next navigation creates a new one.</li>
 * <li>Frames: a page has one frame, the main frame, with the library's main frame id -1,
 * under which its script context is reported too.</li>
 * <li>Scripts: only inline scripts run (no {@code src} fetch), and only with JavaScript enabled;
 * the library's scripts always run. {@code document} is a snapshot of the page as loaded: title,
 * URL, body and getElementById (id, tagName, textContent, innerHTML; a file input also value,
 * its first file's name, files, their names, and click(), which opens the file chooser); of
 * changes only setting its title takes effect (the page's title).</li>
 * <li>Console: the line is the line in the page's HTML (in the code for the library's scripts);
 * an uncaught error goes to the console as an ERROR "Uncaught ...".</li>
 * <li>window.open asks the library with shouldCreate = JavaScriptCanOpenWindowsAutomatically;
 * the bounds come from the left/top/width/height features (0 when not given). window.close()
 * closes the window when AllowScriptsToCloseWindows is on.</li>
 * <li>Zoom: zoom in and out step the zoom level by 1 (a factor of 1.2 a step); reset goes back
 * to the context's default zoom level.</li>
 * <li>Painting: a page is drawn as lines 20 px high (times 1.2^zoom level), text from x = 8:
 * its title (bold), then one line for each element with text of its own and each select, file
 * input, img, video and audio, in document order (a select shows its chosen option, a file input
 * its files' names, media their tag name in brackets). It is painted after each page, bounds,
 * zoom, scroll or focus change, whole, into a temp file (rows from the top left, B,G,R,A) named
 * by OnPaint.</li>
 * <li>Mouse (events of type -1 are dropped): over a link line the cursor is a hand, over other
 * lines an I-beam; the tooltip is the title attribute of the line's element or an ancestor; the
 * status text is the URL of the link line under it, empty off one. A right press sends
 * OnShowContextMenu (point, the line's link, page URL, selection); a left press loads the line's
 * link, on a file input line opens the file chooser, or on a select line opens a popup widget of
 * its options, closed by a press (which chooses), Escape or DisposePopup. The wheel scrolls
 * wheelDelta lines.</li>
 * <li>File chooser: OnRunFileChooser with mode OPEN (OPEN_MULTIPLE with {@code multiple}), no
 * title and the accept attribute; the names of the chosen files (none when cancelled) become the
 * input's files.</li>
 * <li>Keys: a Tab key-down focuses the next link line (Shift: the previous) and past the last
 * (before the first) sends OnTakeFocus (reverse with Shift); the focused link is outlined while
 * the view has focus.
 * F11 opens the fullscreen widget (OnToggleFullscreenMode on), F11 or Escape on it closes it.
 * A drop with a URL loads it.</li>
 * <li>Widgets (popup and fullscreen) have channel ids from 2000000 up. The library's view for one
 * listens only once it has learned of it, so the widget sends its render-view-created and its
 * paint every 100 ms until the library sends on its channel (at most 2 s).</li>
 * <li>Printing: there is no printer, so print() writes the printed pages to
 * printed-&lt;n&gt;.pdf in the context's data directory. Text breaks at block elements and
 * &lt;br&gt;, into lines of at most 80 characters, 40 lines a page, in Helvetica sized to fit; A4
 * unless a paper size is given; half-inch margins unless the margin type is 1 (none) or 3
 * (custom). print() offers the pages as "1-N".</li>
 * <li>The remote debugging URL is empty: there are no developer tools.</li>
 * <li>Loads run one at a time per browser; a load started while another runs waits for it, and
 * {@code stop()} (and dispose) aborts the running one at once, closing its connection, and the
 * waiting ones, with ERR_ABORTED. A main-frame load failing with another error then shows an
 * error page: the URL and the error's {@code NetError} name.</li>
 * <li>Find searches the page's body text for matches that don't overlap; repeating the last
 * search (same text and case) moves the active match on, wrapping; the active match becomes the
 * selection. Stopping resets the active match (CLEAR_SELECTION also the selection); so does a new
 * page.</li>
 * <li>Pages have nothing editable: SelectAll is enabled when the page has text, Unselect and Copy
 * (to the system clipboard) with a selection, other commands never; a disabled command
 * answers false.</li>
 * <li>Documents: a frame has one when its page was shown as HTML (about:blank too), none for
 * other types (text/plain...). A node's id is (script context id &lt;&lt; 20) + 1 + its place in
 * document order (the document's is 0).</li>
 * <li>Layout: a point picks the element of the line painted there (the body on the title line
 * and below the last line), nothing outside the view or without a document.</li>
 * <li>Network: only a main frame's http(s) request is made (no subresources), asking in order:
 * ShouldBeginRequest, BeforeUrlRequest, CanGetCookies, BeforeSendHeaders, BeforeSendProxyHeaders,
 * SendHeaders, HeadersReceived, CanSetCookies, BeforeRedirect or ResponseStarted, Completed,
 * RequestDestroyed. A new URL from BeforeUrlRequest is a 307 redirect; 20 redirects at most.</li>
 * <li>Auth: Basic only, asked up to 3 times a request; with no delegate the load fails with
 * ACCESS_DENIED; a cancelled dialog shows the 401 page.</li>
 * <li>Proxy: custom rules (http and socks; bypass: host, "*suffix", "&lt;local&gt;"), or a PAC
 * URL: for each request the script is fetched, its FindProxyForURL(url, host) run in Rhino (with
 * no PAC helper functions) and the first "PROXY host:port" or "DIRECT" entry followed; a script
 * that can't be fetched or run means direct. Auto-detect finds no PAC: direct.</li>
 * <li>Certificate errors: subject = the CN, times in ms since the epoch; an allowed certificate
 * stays allowed for the context.</li>
 * <li>Client certificates: the key entries of the PKCS#12 store client-certificates.p12 (empty
 * password) in the data directory stand in for the system's certificates (no file: none). When
 * an HTTPS server asks for one, they are offered once a request through
 * OnSelectClientCertificate, and the handshake goes on with the chosen one or none.</li>
 * <li>Cookies: a jar per context, in memory. A malformed URL or one with no host has no cookies and takes
 * none.</li>
 * <li>Cache: a 200 GET with Cache-Control max-age is kept per context in memory and served
 * (setting no cookies) until it expires or the cache is cleared; a reload ignoring the cache
 * fetches again.</li>
 * <li>Downloads: a response of a non-text type (text, XML, JSON, JavaScript are text) or sent as
 * an attachment is a download, by default into "Downloads" in the data directory; its
 * navigation then fails with ERR_ABORTED, as it does in browsers.</li>
 * <li>Plugins: one per MIME type of an embed/object met; a refused one's element is removed.
 * Once a page with an allowed one has loaded, the plugin (windowless) asks the view for its
 * parent window with OnGetParentForWindowlessPlugin and keeps the handle.</li>
 * </ul>
 */
public final class StandInEngine {
    static final long MAIN_FRAME_ID = -1;
    static final int RENDER_CHANNEL_OFFSET = 500000;

    final int port;
    private final Map<Long, EngineBrowser> browsers = new ConcurrentHashMap<Long, EngineBrowser>();
    private final Map<Integer, Boolean> nativeAuthDialog = new ConcurrentHashMap<Integer, Boolean>();
    private final AtomicInteger nextBrowserId = new AtomicInteger();
    private final AtomicInteger nextPopupChannelId = new AtomicInteger(1000000);
    private final CountDownLatch finished = new CountDownLatch(1);
    Link mainLink;

    private StandInEngine(int port) {
        this.port = port;
    }

    public static void main(String[] args) throws Exception {
        StandInEngine engine = new StandInEngine(Integer.parseInt(args[args.length - 1]));
        engine.mainLink = new Link(engine.port, "cid:0,bid:-1,type:Main", (link, m) -> engine.onMainMessage(m),
                engine.finished::countDown);
        engine.finished.await();
        System.exit(0);
    }

    private void onMainMessage(Message message) {
        if (message.getType() == MessageType.CreateBrowser) {
            CreateBrowserMessage m = (CreateBrowserMessage) message;
            openBrowser(m.getChannelId(), m);
        } else if (message.getType() == MessageType.SetNetworkDelegateConfig) {
            SetNetworkDelegateConfigMessage m = (SetNetworkDelegateConfigMessage) message;
            nativeAuthDialog.put(m.getBrowserContextId(), m.isUseNativeDialog());
        } else if (Download.control(message)) {
            mainLink.send(message);
        }
    }

    /**
     * Opens a browser's Browser channel; the Render channel follows on its first navigation.
     */
    EngineBrowser openBrowser(int channelId, CreateBrowserMessage settings) {
        long browserId = nextBrowserId.incrementAndGet();
        try {
            EngineBrowser browser = new EngineBrowser(this, browserId, channelId, settings);
            browsers.put(browserId, browser);
            return browser;
        } catch (IOException e) {
            throw new IllegalStateException("Failed to open the Browser channel " + channelId, e);
        }
    }

    /**
     * Opens a browser the engine itself creates (a popup) with the settings of its opener.
     */
    EngineBrowser openPopup(EngineBrowser opener) {
        return openBrowser(nextPopupChannelId.incrementAndGet(), opener.settings);
    }

    void closed(EngineBrowser browser) {
        browsers.remove(browser.browserId);
    }

    /**
     * Whether the library has no network delegate for the context, so that auth goes to the
     * engine's own dialog (which the stand-in doesn't have: it cancels).
     */
    boolean usesNativeAuthDialog(int contextId) {
        return nativeAuthDialog.getOrDefault(contextId, true);
    }
}
