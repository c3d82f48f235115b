/*
 * Runs one browser of the engine. A navigation asks the Render channel whether to load, fetches,
 * reports the provisional-load events, and commits the page into history before each part gets it;
 * a stop marks every request received so far, so the running one aborts.
 */
package chromium;

import com.teamdev.jxbrowser.chromium.BrowserPreferences;
import com.teamdev.jxbrowser.chromium.LoadParams;
import com.teamdev.jxbrowser.chromium.NavigationEntry;
import com.teamdev.jxbrowser.chromium.TerminationStatus;
import com.teamdev.jxbrowser.chromium.events.NetError;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.*;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

import java.awt.Rectangle;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import static chromium.StandInEngine.MAIN_FRAME_ID;

/**
 * Part of the stand-in engine: one browser, with its Browser and Render channels, its navigation
 * history and its current page. Requests that only read state are answered at once on the
 * channel's reader thread; everything else runs in order on the browser's own worker thread.
 */
final class EngineBrowser {
    final StandInEngine engine;
    final long browserId;
    final int channelId;
    final CreateBrowserMessage settings;
    final Link browserLink;
    volatile Link renderLink;
    /** Whether the render view was opened since the last page was shown (it has no page yet). */
    private volatile boolean freshView;
    final Fetcher fetcher = new Fetcher();
    final Scripts scripts = new Scripts(this);
    final TextTools textTools = new TextTools(this);
    final Printer printer = new Printer(this);
    final Painter painter = new Painter(this);
    final NetworkPart network = new NetworkPart(this);
    /** Handed each page in this order: plugins first, then scripts, then painting. */
    final List<Part> parts = List.of(network, scripts, textTools, printer, painter);
    private final ExecutorService worker;

    /** A navigation entry. */
    static final class Entry {
        String url;
        String originalURL;
        String title = "";
        long timestamp = System.currentTimeMillis();
        int status;
        Fetcher.Request request;
    }

    final List<Entry> history = new ArrayList<Entry>();
    volatile int index = -1;
    volatile boolean loading;
    /** Numbers the requests the worker runs: a stop stops those that came before it. */
    private final AtomicInteger received = new AtomicInteger();
    private volatile int running;
    private volatile int stoppedUpTo = -1;
    /** The connection of the running http(s) request, closed to stop it. */
    volatile HttpURLConnection connection;
    volatile double zoomLevel;
    volatile Rectangle bounds = new Rectangle(0, 0, 800, 600);
    volatile BrowserPreferences preferences = new BrowserPreferences();
    volatile Page page;

    /** The page on show: its address, its HTML as loaded, and its parsed document. */
    static final class Page {
        final String url;
        final String html;
        final Document document;
        volatile String title;
        /** Whether the page was shown as HTML (a page of another type is shown as text). */
        final boolean isHtml;
        String selection = "";
        /** The id the library knows the page's script context by. */
        long contextPtr;
        /** The names of the Java functions the library registered, space-separated. */
        String functionNames = "";

        Page(String url, String html, boolean isHtml) {
            this.url = url;
            this.html = html;
            this.isHtml = isHtml;
            this.document = isHtml ? Jsoup.parse(html, url) : Jsoup.parse("<pre></pre>");
            if (!isHtml) {
                document.selectFirst("pre").text(html);
            }
            this.title = document.title().isEmpty() && !url.equals("about:blank")
                    ? url : document.title();
        }

        String text() {
            return document.body() != null ? document.body().wholeText() : "";
        }
    }

    EngineBrowser(StandInEngine engine, long browserId, int channelId,
                  CreateBrowserMessage settings) throws IOException {
        this.engine = engine;
        this.browserId = browserId;
        this.channelId = channelId;
        this.settings = settings;
        this.zoomLevel = settings.getDefaultZoomLevel();
        this.worker = Executors.newSingleThreadExecutor(r -> {
            Thread thread = new Thread(r, "Browser " + browserId);
            thread.setDaemon(true);
            return thread;
        });
        preferences.setDefaultEncoding("UTF-8");
        preferences.setJavaScriptEnabled(true);
        preferences.setJavaScriptCanOpenWindowsAutomatically(true);
        preferences.setLoadsImagesAutomatically(true);
        preferences.setImagesEnabled(true);
        preferences.setPluginsEnabled(true);
        preferences.setAllowScriptsToCloseWindows(true);
        preferences.setLocalStorageEnabled(true);
        preferences.setDatabasesEnabled(true);
        preferences.setWebAudioEnabled(true);
        this.page = new Page("about:blank", "", true);
        this.browserLink = new Link(engine.port, "cid:" + channelId + ",bid:" + browserId
                + ",type:Browser", this::onMessage, this::close);
    }

    int contextId() {
        return settings.getContextId();
    }

    void send(Message message) {
        browserLink.send(message);
    }

    static int uid() {
        return MessageUIDGenerator.generate();
    }

    /** Runs a task on the worker thread, after the requests already queued. */
    void later(Runnable task) {
        worker.execute(task);
    }

    /**
     * The Render channel, opened on the first navigation. The library learns of it from the
     * hello, and then it sees the render-view-created callback on the Browser channel.
     */
    Link render() {
        if (renderLink == null) {
            try {
                renderLink = new Link(engine.port, "cid:" + (browserId
                        + StandInEngine.RENDER_CHANNEL_OFFSET) + ",bid:" + browserId
                        + ",type:Render", this::onMessage, () -> { });
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            send(new OnRenderViewCreatedMessage(uid()));
            freshView = true;
        }
        return renderLink;
    }

    /**
     * Handles a message from the library; answers go back on the link it came on.
     */
    private void onMessage(Link link, Message message) {
        Message answer = query(message);
        if (answer != null) {
            link.send(answer);
            return;
        }
        if (message instanceof LoadURLMessage || message instanceof LoadDataMessage
                || message instanceof ReloadMessage || message instanceof ReloadIgnoringCacheMessage
                || message instanceof GoBackMessage || message instanceof GoForwardMessage
                || message instanceof GoToIndexMessage || message instanceof GoToOffsetMessage) {
            loading = true;
        }
        int number = received.incrementAndGet();
        worker.execute(() -> {
            running = number;
            try {
                act(message, link);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Answers the requests that only read state, or returns null.
     */
    private Message query(Message message) {
        switch (message.getType()) {
            case Ping:
                ((PingMessage) message).setAlive(!browserLink.isClosed());
                return message;
            case GetURL:
                ((GetURLMessage) message).setURL(page.url);
                return message;
            case GetTitle:
                ((GetTitleMessage) message).setTitle(page.title);
                return message;
            case IsLoading:
                ((IsLoadingMessage) message).setLoading(loading);
                return message;
            case CanGoBack:
                ((CanGoBackMessage) message).setCanGoBack(index > 0);
                return message;
            case CanGoForward:
                ((CanGoForwardMessage) message).setCanGoForward(index < history.size() - 1);
                return message;
            case CanGoToOffset: {
                CanGoToOffsetMessage m = (CanGoToOffsetMessage) message;
                int target = index + m.getOffset();
                m.setCanGoToOffset(target >= 0 && target < history.size());
                return m;
            }
            case GetEntryCount:
                ((GetEntryCountMessage) message).setEntryCount(history.size());
                return message;
            case GetCurrentEntryIndex:
                ((GetCurrentEntryIndexMessage) message).setIndex(index);
                return message;
            case GetEntry:
                return entry((GetEntryMessage) message);
            case GetZoomLevel:
                ((GetZoomLevelMessage) message).setZoomLevel(zoomLevel);
                return message;
            case GetWebPreferences:
                return preferences(message.getUID());
            case GetRemoteDebuggingURL:
                ((GetRemoteDebuggingURLMessage) message).setRemoteDebuggingURL("");
                return message;
            case GetHTML:
                ((GetHTMLMessage) message).setHTML(page.html);
                return message;
            case GetFramesIds:
                // Only the main frame ever exists, so iframes get no frame ids, unlike Chromium,
                // which reports a frame for each one.
                return new GetFramesIdsMessage(message.getUID(), String.valueOf(MAIN_FRAME_ID));
            case IsFrameExists: {
                IsFrameExistsMessage m = (IsFrameExistsMessage) message;
                m.setResult(m.getFrameId() == MAIN_FRAME_ID);
                return m;
            }
            case Stop:
                stop();
                return null;
            // Settings take effect at once, so that a request that follows reads them.
            case SetZoomLevel:
                zoomLevel = ((SetZoomLevelMessage) message).getZoomLevel();
                return null;
            case SetZoom: {
                int zoom = ((SetZoomMessage) message).getZoom();
                // Zooming in or out adds the step to the level, where Chromium moves to the next
                // of its preset zoom factors.
                zoomLevel = zoom == PageZoom.PAGE_ZOOM_RESET.getValue()
                        ? settings.getDefaultZoomLevel() : zoomLevel + zoom;
                return null;
            }
            case UpdateWebPreferences:
                preferences = ((UpdateWebPreferencesMessage) message).getPreferences();
                return null;
            case BeforeDisposeBrowser:
                stop();
                return message;
            default:
                return null;
        }
    }

    /** Aborts the running load at once (closes its connection) and the waiting ones. */
    private void stop() {
        stoppedUpTo = received.get();
        HttpURLConnection open = connection;
        if (open != null) {
            open.disconnect();
        }
    }

    /** Whether a stop came after the request that runs. */
    boolean stopped() {
        return running <= stoppedUpTo;
    }

    private Message entry(GetEntryMessage m) {
        int at = m.getFlag() == GetEntryMessage.Flag.CURRENT ? index
                : m.getFlag() == GetEntryMessage.Flag.AT_INDEX ? m.getOffset() : index + m.getOffset();
        synchronized (history) {
            if (at >= 0 && at < history.size()) {
                Entry entry = history.get(at);
                m.setSuccess(true);
                m.setURL(entry.url);
                m.setTitle(entry.title);
                m.setTimestamp(entry.timestamp);
                m.setPageType(NavigationEntry.PageType.NORMAL.ordinal());
                m.setHttpStatusCode(entry.status);
                m.setOriginalRequestURL(entry.originalURL);
            }
        }
        return m;
    }

    private GetWebPreferencesMessage preferences(int uid) {
        BrowserPreferences p = preferences;
        return new GetWebPreferencesMessage(uid, p.getDefaultEncoding(), p.isJavaScriptEnabled(),
                p.isJavaScriptCanOpenWindowsAutomatically(), p.isLoadsImagesAutomatically(),
                p.isImagesEnabled(), p.isPluginsEnabled(), p.isJavaEnabled(),
                p.isAllowScriptsToCloseWindows(), p.isJavaScriptCanAccessClipboard(),
                p.isLocalStorageEnabled(), p.isDatabasesEnabled(), p.isWebAudioEnabled(),
                p.isApplicationCacheEnabled(), p.isAllowDisplayingInsecureContent(),
                p.isAllowRunningInsecureContent());
    }

    /**
     * Runs a request on the worker thread.
     */
    private void act(Message message, Link link) {
        switch (message.getType()) {
            case LoadURL: {
                LoadURLMessage m = (LoadURLMessage) message;
                Fetcher.Request request = new Fetcher.Request();
                request.url = m.getURL();
                request.headers = m.getExtraHeaders();
                byte[] body = m.getPostData();
                if (body != null && body.length > 0) {
                    request.method = "POST";
                    request.body = body;
                }
                navigate(request, Navigation.NEW);
                break;
            }
            case LoadData: {
                LoadDataMessage m = (LoadDataMessage) message;
                Fetcher.Request request = new Fetcher.Request();
                request.url = m.getBaseURL().isEmpty() ? "about:blank" : m.getBaseURL();
                request.data = new Fetcher.Response();
                request.data.url = request.url;
                request.data.contentType = m.getMimeType();
                request.data.body = m.getData().getBytes(StandardCharsets.UTF_8);
                navigate(request, Navigation.NEW);
                break;
            }
            case Reload:
                reload(((ReloadMessage) message).isCheckForRepost(), false);
                break;
            case ReloadIgnoringCache:
                reload(((ReloadIgnoringCacheMessage) message).isCheckForRepost(), true);
                break;
            case GoBack:
                goTo(index - 1);
                break;
            case GoForward:
                goTo(index + 1);
                break;
            case GoToIndex:
                goTo(((GoToIndexMessage) message).getIndex());
                break;
            case GoToOffset:
                goTo(index + ((GoToOffsetMessage) message).getOffset());
                break;
            case RemoveEntryAtIndex: {
                RemoveEntryAtIndexMessage m = (RemoveEntryAtIndexMessage) message;
                synchronized (history) {
                    boolean removable = m.getIndex() >= 0 && m.getIndex() < history.size()
                            && m.getIndex() != index;
                    if (removable) {
                        history.remove(m.getIndex());
                        if (m.getIndex() < index) {
                            index--;
                        }
                    }
                    m.setSuccess(removable);
                }
                link.send(m);
                break;
            }
            case SetZoomLevel:
            case SetZoom:
                painter.repaint();
                break;
            case SetBounds:
                bounds = ((SetBoundsMessage) message).getBounds();
                painter.repaint();
                break;
            case DisposeBrowser:
                close();
                break;
            default:
                for (Part part : parts) {
                    if (part.handle(message, link)) {
                        break;
                    }
                }
                break;
        }
    }

    /** How a navigation changes the history. */
    enum Navigation { NEW, RELOAD, BACK_FORWARD }

    private void reload(boolean checkForRepost, boolean bypassCache) {
        if (index < 0) {
            loading = false;
            return;
        }
        Fetcher.Request request = history.get(index).request;
        if (checkForRepost && "POST".equals(request.method)) {
            Message answer = browserLink.await(m -> m.getType() == MessageType.OnFormRepostWarningShow,
                    () -> send(new OnFormRepostWarningShowMessage(uid(), false)), 300);
            if (answer == null || !((OnFormRepostWarningShowMessage) answer).isProceed()) {
                loading = false;
                return;
            }
        }
        request.bypassCache = bypassCache;
        navigate(request, Navigation.RELOAD);
        request.bypassCache = false;
    }

    private void goTo(int target) {
        if (target < 0 || target >= history.size()) {
            loading = false;
            return;
        }
        int previous = index;
        index = target;
        if (!navigate(history.get(target).request, Navigation.BACK_FORWARD)) {
            index = previous;
        }
    }

    /**
     * Loads a URL as a navigation of the main frame; returns whether a page was shown.
     */
    boolean navigate(Fetcher.Request request, Navigation navigation) {
        Link render = render();
        if (request.url.equals("about:crash")) {
            // The renderer crashes (SIGSEGV): its channel ends; the next navigation opens another.
            renderLink = null;
            render.close();
            send(new OnRenderViewGoneMessage(uid(), 11, TerminationStatus.PROCESS_CRASHED.getValue()));
            loading = false;
            return false;
        }
        loading = true;
        try {
            OnHandleLoadMessage handle = render.call(new OnHandleLoadMessage(uid(), request.url,
                    navigation == Navigation.BACK_FORWARD
                            ? LoadParams.LoadType.BACK_FORWARD.ordinal()
                            : navigation == Navigation.RELOAD ? LoadParams.LoadType.RELOAD.ordinal()
                            : LoadParams.LoadType.OTHER.ordinal(),
                    LoadParams.LoadPolicy.CURRENT_TAB.ordinal(), false,
                    navigation == Navigation.BACK_FORWARD, false));
            if (handle.isCancel()) {
                return false;
            }
            send(new OnDidStartProvisionalLoadForFrameMessage(uid(), MAIN_FRAME_ID, -1, true,
                    request.url, false));
            Fetcher.Response response = fetcher.fetch(this, request);
            if (stopped()) {
                response = Fetcher.Response.failed(request.url, NetError.ABORTED, "Stopped");
            }
            if (response == null) {
                // The response went to a download: the navigation ends there.
                send(new OnDidFailProvisionalLoadMessage(uid(), MAIN_FRAME_ID, true, request.url,
                        NetError.ABORTED.getValue(), "The response is downloaded"));
                return false;
            }
            if (response.error != NetError.OK.getValue()) {
                send(new OnDidFailProvisionalLoadMessage(uid(), MAIN_FRAME_ID, true, request.url,
                        response.error, response.errorText));
                if (response.error == NetError.ABORTED.getValue()) {
                    return false;
                }
                // Then, as an engine does, an error page: the URL and the error.
                send(new OnDidStartProvisionalLoadForFrameMessage(uid(), MAIN_FRAME_ID, -1, true,
                        response.url, true));
                // The error page holds just the escaped URL and the error's name, far plainer than
                // Chromium's.
                response.status = 0;
                response.body = ("<p>" + org.jsoup.nodes.Entities.escape(response.url) + "</p><p>"
                        + NetError.valueOf(response.error) + "</p>").getBytes(StandardCharsets.UTF_8);
            }
            String type = response.contentType.toLowerCase();
            // The body is always read as UTF-8, whatever its charset or the default encoding
            // preference, unlike Chromium. Any type not containing html, images included, is shown
            // as plain text, where Chromium renders images.
            show(response.url, new String(response.body, StandardCharsets.UTF_8),
                    type.contains("html"), request, response.status, navigation);
            return true;
        } finally {
            loading = false;
            connection = null;
        }
    }

    /**
     * Commits a page: history, title, script context, then the load events.
     */
    void show(String url, String content, boolean isHtml, Fetcher.Request request, int status,
              Navigation navigation) {
        Link render = render();
        loading = true;
        send(new OnDidCommitProvisionalLoadForFrameMessage(uid(), MAIN_FRAME_ID, true, url));
        Page shown = new Page(url, content, isHtml);
        synchronized (history) {
            if (navigation == Navigation.NEW) {
                while (history.size() > index + 1) {
                    history.remove(history.size() - 1);
                }
                Entry entry = new Entry();
                entry.originalURL = request.url;
                entry.request = request;
                // History grows without bound here, where Chromium keeps at most 50 entries.
                history.add(entry);
                index = history.size() - 1;
            }
            Entry entry = history.get(index);
            entry.url = url;
            entry.title = shown.title;
            entry.status = status;
            entry.timestamp = System.currentTimeMillis();
        }
        if (!freshView && !origin(url).equals(origin(page.url))) {
            send(new OnRenderViewCreatedMessage(uid()));
        }
        freshView = false;
        page = shown;
        send(new OnTitleChangeMessage(uid(), shown.title));
        shown.contextPtr = browserId * 1000000L + index + 1;
        render.send(new OnDidCreateScriptContextMessage(uid(), MAIN_FRAME_ID, shown.contextPtr));
        // The library answers after it has seen the Render channel and the new context.
        shown.functionNames = render.call(new OnGetJSFunctionsMessage(uid(), ""))
                .getFunctionNames().trim();
        for (Part part : parts) {
            part.pageShown(shown);
        }
        send(new OnDocumentAvailableInMainFrameMessage(uid()));
        send(new OnDocumentLoadedInFrameMessage(uid(), MAIN_FRAME_ID, true));
        loading = false;
        send(new OnDidFinishLoadMessage(uid(), MAIN_FRAME_ID, true, url));
    }

    /** An element's URL attribute resolved against its page ("" for no element). */
    static String absUrl(Element element, String attribute) {
        return element == null ? "" : fileForm(element.absUrl(attribute));
    }

    /** A file: URL in the file:/// form (Java's URL drops the empty host). */
    static String fileForm(String url) {
        return url.replaceFirst("^file:/(?!/)", "file:///");
    }

    private static String origin(String url) {
        try {
            java.net.URI uri = java.net.URI.create(url);
            return uri.getScheme() + "://" + uri.getHost() + ":" + uri.getPort();
        } catch (IllegalArgumentException e) {
            return url;
        }
    }

    void close() {
        painter.close();
        worker.shutdown();
        if (renderLink != null) {
            renderLink.close();
        }
        browserLink.close();
        engine.closed(this);
    }
}
