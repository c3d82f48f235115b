package com.teamdev.jxbrowser.chromium;

import com.teamdev.jxbrowser.chromium.dom.DOMDocument;
import com.teamdev.jxbrowser.chromium.dom.DOMNodeAtPoint;
import com.teamdev.jxbrowser.chromium.dom.internal.DOMContext;
import com.teamdev.jxbrowser.chromium.dom.internal.DOMFactory;
import com.teamdev.jxbrowser.chromium.dom.internal.Document;
import com.teamdev.jxbrowser.chromium.events.ConsoleEvent;
import com.teamdev.jxbrowser.chromium.events.ConsoleListener;
import com.teamdev.jxbrowser.chromium.events.DisposeEvent;
import com.teamdev.jxbrowser.chromium.events.DisposeListener;
import com.teamdev.jxbrowser.chromium.events.FailLoadingEvent;
import com.teamdev.jxbrowser.chromium.events.FinishLoadingEvent;
import com.teamdev.jxbrowser.chromium.events.FrameLoadEvent;
import com.teamdev.jxbrowser.chromium.events.LoadAdapter;
import com.teamdev.jxbrowser.chromium.events.LoadEvent;
import com.teamdev.jxbrowser.chromium.events.LoadListener;
import com.teamdev.jxbrowser.chromium.events.NetError;
import com.teamdev.jxbrowser.chromium.events.PrintJobEvent;
import com.teamdev.jxbrowser.chromium.events.PrintJobListener;
import com.teamdev.jxbrowser.chromium.events.ProvisionalLoadingEvent;
import com.teamdev.jxbrowser.chromium.events.RenderEvent;
import com.teamdev.jxbrowser.chromium.events.RenderListener;
import com.teamdev.jxbrowser.chromium.events.StartLoadingEvent;
import com.teamdev.jxbrowser.chromium.events.StatusEvent;
import com.teamdev.jxbrowser.chromium.events.StatusListener;
import com.teamdev.jxbrowser.chromium.events.TitleEvent;
import com.teamdev.jxbrowser.chromium.events.TitleListener;
import com.teamdev.jxbrowser.chromium.internal.ChannelCacheStorage;
import com.teamdev.jxbrowser.chromium.internal.ChannelCookieStorage;
import com.teamdev.jxbrowser.chromium.internal.ChromiumEventQueue;
import com.teamdev.jxbrowser.chromium.internal.DialogHandlerDelegate;
import com.teamdev.jxbrowser.chromium.internal.FileUtil;
import com.teamdev.jxbrowser.chromium.internal.MutableDownloadItem;
import com.teamdev.jxbrowser.chromium.internal.PDFPrintJob;
import com.teamdev.jxbrowser.chromium.internal.PageRanges;
import com.teamdev.jxbrowser.chromium.internal.PluginInfoParser;
import com.teamdev.jxbrowser.chromium.internal.PluginManagerImpl;
import com.teamdev.jxbrowser.chromium.internal.ProxyParams;
import com.teamdev.jxbrowser.chromium.internal.SearchCompleteCallback;
import com.teamdev.jxbrowser.chromium.internal.SearchRequestIDGenerator;
import com.teamdev.jxbrowser.chromium.internal.ipc.Channel;
import com.teamdev.jxbrowser.chromium.internal.ipc.ChannelIDGenerator;
import com.teamdev.jxbrowser.chromium.internal.ipc.ChannelType;
import com.teamdev.jxbrowser.chromium.internal.ipc.IPC;
import com.teamdev.jxbrowser.chromium.internal.ipc.IPCException;
import com.teamdev.jxbrowser.chromium.internal.ipc.LatchUtil;
import com.teamdev.jxbrowser.chromium.internal.ipc.events.ChannelListener;
import com.teamdev.jxbrowser.chromium.internal.ipc.events.IPCChannelAdapter;
import com.teamdev.jxbrowser.chromium.internal.ipc.events.IPCChannelListener;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.AllowCertificateErrorMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.BeforeDisposeBrowserMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.CanGoBackMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.CanGoForwardMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.CanGoToOffsetMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.CreateBrowserMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.DisposeBrowserMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.ExecuteCommandMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.ExecuteJavaScriptMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.FindTextMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.GetCurrentEntryIndexMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.GetDocumentMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.GetEntryCountMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.GetEntryMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.GetFramesIdsMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.GetHTMLMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.GetNodeAtPointMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.GetRemoteDebuggingURLMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.GetSelectedTextMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.GetTitleMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.GetURLMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.GetWebPreferencesMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.GetZoomLevelMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.GoBackMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.GoForwardMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.GoToIndexMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.GoToOffsetMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.IsCommandEnabledMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.IsFrameExistsMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.IsLoadingMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.LoadDataMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.LoadURLMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.Message;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.MessageType;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.MessageUIDGenerator;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.OnAddNewContentsMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.OnAllowCertificateErrorMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.OnBeforeDownloadMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.OnConsoleMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.OnDidCommitProvisionalLoadForFrameMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.OnDidCreateScriptContextMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.OnDidFailLoadMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.OnDidFailProvisionalLoadMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.OnDidFinishLoadMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.OnDidStartProvisionalLoadForFrameMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.OnDocumentLoadedInFrameMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.OnGetJSFunctionsMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.OnHandleLoadMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.OnInvokeJSFunctionMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.OnPDFPrintingDoneMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.OnPrintingDoneMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.OnRenderViewGoneMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.OnRequestPDFPrintSettingsMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.OnRequestPluginStateMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.OnRequestPrintSettingsMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.OnRunFileChooserMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.OnRunJavaScriptDialogMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.OnSearchCompleteMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.OnSelectClientCertificateMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.OnShouldCreateWebContentsMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.OnShowContextMenuMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.OnStatusChangeMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.OnTitleChangeMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.OnToggleFullscreenModeMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.PageZoom;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.PingMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.PrintMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.PrintToPDFMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.ReloadIgnoringCacheMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.ReloadMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.RemoveEntryAtIndexMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.RequestPDFPrintSettingsReplyMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.RequestPrintSettingsReplyMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.SaveWebPageMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.SetBoundsMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.SetZoomLevelMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.SetZoomMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.StopFindingMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.StopMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.UpdateWebPreferencesMessage;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.File;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicReference;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.print.PrintService;
import javax.print.PrintServiceLookup;

/**
 * The core of the library, the Browser class lets you load web pages, print them,
 * navigate, manage browser cookies and history.
 */
public class Browser {
    private static final Logger logger = LoggerProvider.getBrowserLogger();
    /**
     * Negative ids are reserved: -1 for the main frame, -2 for the focused frame. validateFrameId
     * accepts both without checking that the frame exists.
     */
    public static final int MAIN_FRAME_ID = -1;
    public static final int FOCUSED_FRAME_ID = -2;
    /**
     * Not final. RenderChannelWatcher replaces it under the Browser monitor when a render channel
     * is added, and dispose sets it to null.
     */
    private Channel renderChannel;
    private final Channel browserChannel;
    private final ProxyConfig proxyConfig;
    private final CacheStorage cacheStorage;
    private final CookieStorage cookieStorage;
    private final BrowserContext browserContext;
    private final ChromiumEventQueue eventQueue;
    private final PluginManagerImpl pluginManager;
    /**
     * Listener lists are copy-on-write, so adding, removing and dispatching can happen on
     * different threads. The add methods reject duplicates.
     */
    private final List<LoadListener> loadListeners;
    private final List<TitleListener> titleListeners;
    private final List<RenderListener> renderListeners;
    private final List<StatusListener> statusListeners;
    private final List<ConsoleListener> consoleListeners;
    private final List<DisposeListener<Browser>> disposeListeners;
    private final DialogHandlerDelegate dialogHandlerDelegate;
    /**
     * printToPDF appends and each settings request takes from the head, so PDF jobs are served in
     * request order.
     */
    private final Deque<PDFPrintJob> pdfPrintJobQueue;
    /**
     * Holds a job from the time its settings are sent until OnPDFPrintingDone, keyed by the
     * engine's request id.
     */
    private final Map<Integer, PDFPrintJob> pendingPdfPrintJobs;
    /**
     * Keyed by the engine's request id, which OnPrintingDone carries too; cancelled jobs are never
     * added.
     */
    private final Map<Integer, PrintJob> printJobs;
    /**
     * One JSContext per frame id. An entry is released and replaced when the frame reports a new
     * script context, and all entries are released on dispose.
     */
    private final Map<Long, JSContext> jsContexts;
    private final Map<String, BrowserFunction> browserFunctions;
    /**
     * Keyed by SearchRequestIDGenerator ids; an entry is removed when its OnSearchComplete
     * arrives.
     */
    private final Map<Integer, SearchCompleteCallback> searchCallbacks;
    private LoadHandler loadHandler;
    private PopupHandler popupHandler;
    private PrintHandler printHandler;
    private DownloadHandler downloadHandler;
    private FullScreenHandler fullScreenHandler;
    /**
     * Set by OnShouldCreateWebContents and consumed by the next OnAddNewContents.
     */
    private PopupContainer popupContainer;
    private ContextMenuHandler contextMenuHandler;
    private final ChannelListener renderMessageHandler;
    private final IPCChannelListener renderChannelWatcher;

    /**
     * Creates browser with the default browser context.
     */
    public Browser() {
        this(BrowserContext.defaultContext());
    }

    /**
     * Creates browser with the specified proxy server configuration and default browser context.
     *
     * @param proxyConfig the proxy server configuration to be set before web engine initialization
     */
    public Browser(ProxyConfig proxyConfig) {
        this(BrowserContext.defaultContext(), proxyConfig);
    }

    /**
     * Creates browser using the specified browser context.
     *
     * @param browserContext the instance of browser context
     */
    public Browser(BrowserContext browserContext) {
        this(browserContext, null);
    }

    /**
     * Creates browser using the specified browser context
     * and specified proxy server configuration.
     *
     * @param browserContext the instance of browser context
     * @param proxyConfig the proxy server configuration to be set before web engine initialization
     */
    public Browser(BrowserContext browserContext, ProxyConfig proxyConfig) {
        this(browserContext, proxyConfig, null);
    }

    /**
     * Hidden constructor, creates instance of Browser class.
     * CAUTION: this should be used by library internals only
     *
     * @param browserContext the instance of BrowserContext
     * @param proxyConfig the instance of ProxyConfig to be set before web engine initialization
     * @param browserChannel an existing browser channel, or <code>null</code> to create a new one
     */
    private Browser(final BrowserContext browserContext, final ProxyConfig proxyConfig,
            Channel browserChannel) {
        // Every constructor ends up here. A null context is rejected before anything is started or
        // registered.
        if (browserContext == null) {
            throw new IllegalArgumentException("The browserContext cannot be null.");
        }
        this.browserContext = browserContext;
        this.proxyConfig = proxyConfig;

        // Created now, but registered with IPC only after the browser channel exists, because
        // RenderChannelWatcher reads the browser id of browserChannel.
        renderChannelWatcher = new RenderChannelWatcher();
        renderMessageHandler = new RenderMessageHandler();

        // IPC must be running before a channel can be created or looked up.
        browserContext.getIPC().start();
        browserContext.addBrowser(this);
        // A null channel means a fresh browser: a new channel is created and about:blank is loaded
        // at the end of this constructor. A non-null channel comes from OnAddNewContents for a
        // popup.
        this.browserChannel =
                browserChannel == null ? createChannel(proxyConfig, browserContext.getIPC()) : browserChannel;
        // For an adopted channel, a render channel may already exist and is picked up here.
        // Otherwise renderChannel stays null until RenderChannelWatcher sees one added.
        this.renderChannel = browserChannel != null ? findRenderChannel() : null;
        if (this.renderChannel != null) {
            this.renderChannel.addChannelListener(renderMessageHandler);
        }
        browserContext.getNetworkService().initialize();

        pdfPrintJobQueue = new LinkedList<PDFPrintJob>();
        printJobs = new HashMap<Integer, PrintJob>();
        pendingPdfPrintJobs = new HashMap<Integer, PDFPrintJob>();
        jsContexts = new HashMap<Long, JSContext>();
        browserFunctions = new HashMap<String, BrowserFunction>();
        searchCallbacks = new HashMap<Integer, SearchCompleteCallback>();
        eventQueue = new ChromiumEventQueue();
        titleListeners = new CopyOnWriteArrayList<TitleListener>();
        loadListeners = new CopyOnWriteArrayList<LoadListener>();
        renderListeners = new CopyOnWriteArrayList<RenderListener>();
        disposeListeners = new CopyOnWriteArrayList<DisposeListener<Browser>>();
        consoleListeners = new CopyOnWriteArrayList<ConsoleListener>();
        statusListeners = new CopyOnWriteArrayList<StatusListener>();
        dialogHandlerDelegate = new DialogHandlerDelegate();

        // These wrap the browser channel, so it must be assigned before them.
        cookieStorage = new ChannelCookieStorage(this.browserChannel);
        cacheStorage = new ChannelCacheStorage(this.browserChannel, eventQueue);
        pluginManager = new PluginManagerImpl(this.browserChannel);

        // Handles messages arriving on the browser channel; render channel messages go to
        // RenderMessageHandler. Requests that need an answer have it set on the message in place.
        // Notifications are queued on the event queue as one task per listener, all sharing the
        // same event.
        getChannel().addChannelListener(new ChannelListener() {
            @Override
            public final void onMessageReceived(final Message message) {
                MessageType t = message.getType();
                if (t == MessageType.OnRenderViewCreated) {
                    final RenderEvent event = new RenderEvent(Browser.this);
                    // getRenderListeners returns a copy, so listeners added or removed after this
                    // point don't affect this dispatch.
                    for (RenderListener listener : getRenderListeners()) {
                        eventQueue.invokeLater(new Runnable() {
                            public void run() {
                                listener.onRenderCreated(event);
                            }
                        });
                    }
                    return;
                }

                if (t == MessageType.OnRenderViewGone) {
                    final OnRenderViewGoneMessage goneMessage = (OnRenderViewGoneMessage) message;
                    final RenderEvent event = new RenderEvent(Browser.this, goneMessage.getErrorCode(),
                            TerminationStatus.valueOf(goneMessage
                                    .getTerminationStatus()));
                    for (RenderListener listener : getRenderListeners()) {
                        eventQueue.invokeLater(new Runnable() {
                            public void run() {
                                listener.onRenderGone(event);
                            }
                        });
                    }
                    return;
                }

                if (t == MessageType.OnDidStartProvisionalLoadForFrame) {
                    final OnDidStartProvisionalLoadForFrameMessage m =
                            (OnDidStartProvisionalLoadForFrameMessage) message;
                    final StartLoadingEvent event = new StartLoadingEvent(Browser.this,
                            m.getFrameId(), m.getParentFrameId(), m.isMainFrame(), m.getValidatedURL(),
                            m.isErrorPage());
                    for (LoadListener listener : getLoadListeners()) {
                        eventQueue.invokeLater(new Runnable() {
                            public void run() {
                                listener.onStartLoadingFrame(event);
                            }
                        });
                    }
                    return;
                }

                if (t == MessageType.OnDidCommitProvisionalLoadForFrame) {
                    final OnDidCommitProvisionalLoadForFrameMessage m =
                            (OnDidCommitProvisionalLoadForFrameMessage) message;
                    final ProvisionalLoadingEvent event = new ProvisionalLoadingEvent(Browser.this, m
                            .getFrameId(), m.isMainFrame(), m.getURL());

                    for (LoadListener listener : getLoadListeners()) {
                        eventQueue.invokeLater(new Runnable() {
                            public void run() {
                                listener.onProvisionalLoadingFrame(event);
                            }
                        });
                    }
                    return;
                }

                if (t == MessageType.OnDidFinishLoad) {
                    final OnDidFinishLoadMessage m = (OnDidFinishLoadMessage) message;
                    final FinishLoadingEvent event = new FinishLoadingEvent(Browser.this, m.getFrameId(),
                            m.isMainFrame(), m.getValidatedURL());
                    for (LoadListener listener : getLoadListeners()) {
                        eventQueue.invokeLater(new Runnable() {
                            public void run() {
                                listener.onFinishLoadingFrame(event);
                            }
                        });
                    }
                    return;
                }

                if (t == MessageType.OnDidFailProvisionalLoad) {
                    final OnDidFailProvisionalLoadMessage m = (OnDidFailProvisionalLoadMessage) message;
                    final FailLoadingEvent event = new FailLoadingEvent(Browser.this, m.getFrameId(), m
                            .isMainFrame(), m.getValidatedURL(), NetError.valueOf(m.getErrorCode()), m
                            .getErrorDescription());

                    for (LoadListener listener : getLoadListeners()) {
                        eventQueue.invokeLater(new Runnable() {
                            public void run() {
                                listener.onFailLoadingFrame(event);
                            }
                        });
                    }
                    return;
                }

                if (t == MessageType.OnDidFailLoad) {
                    final OnDidFailLoadMessage m = (OnDidFailLoadMessage) message;
                    final FailLoadingEvent event = new FailLoadingEvent(Browser.this, m.getFrameId(), m
                            .isMainFrame(), m.getValidatedURL(), NetError.valueOf(m.getErrorCode()), m
                            .getErrorDescription());

                    for (LoadListener listener : getLoadListeners()) {
                        eventQueue.invokeLater(new Runnable() {
                            public void run() {
                                listener.onFailLoadingFrame(event);
                            }
                        });
                    }
                    return;
                }

                if (t == MessageType.OnDocumentAvailableInMainFrame) {
                    final LoadEvent event = new LoadEvent(Browser.this);
                    for (LoadListener listener : getLoadListeners()) {
                        eventQueue.invokeLater(new Runnable() {
                            public void run() {
                                listener.onDocumentLoadedInMainFrame(event);
                            }
                        });
                    }
                    return;
                }

                if (t == MessageType.OnDocumentLoadedInFrame) {
                    final OnDocumentLoadedInFrameMessage m = (OnDocumentLoadedInFrameMessage) message;
                    final FrameLoadEvent event =
                            new FrameLoadEvent(Browser.this, m.getFrameId(), m.isMainFrame());
                    for (LoadListener listener : getLoadListeners()) {
                        eventQueue.invokeLater(new Runnable() {
                            public void run() {
                                listener.onDocumentLoadedInFrame(event);
                            }
                        });
                    }

                    return;
                }

                if (t == MessageType.OnTitleChange) {
                    final OnTitleChangeMessage m = (OnTitleChangeMessage) message;
                    final TitleEvent event = new TitleEvent(Browser.this, m.getTitle());
                    for (TitleListener listener : getTitleListeners()) {
                        eventQueue.invokeLater(new Runnable() {
                            public void run() {
                                listener.onTitleChange(event);
                            }
                        });
                    }
                    return;
                }

                if (t == MessageType.OnShouldCreateWebContents) {
                    final OnShouldCreateWebContentsMessage m =
                            (OnShouldCreateWebContentsMessage) message;
                    String frameName = m.getFrameName();
                    String targetURL = m.getTargetURL();
                    if (popupHandler != null) {
                        PopupParams params = new PopupParams(Browser.this, frameName, targetURL);
                        // Only one pending container is held. The next OnAddNewContents consumes
                        // it, and a second popup request arriving before then replaces it. A
                        // handler returning null refuses the popup. With no PopupHandler, the
                        // shouldCreate flag on the message is left as it arrived.
                        popupContainer = popupHandler.handlePopup(params);
                        boolean shouldCreate = popupContainer != null;
                        m.setShouldCreate(shouldCreate);
                    }
                    return;
                }

                if (t == MessageType.OnAddNewContents) {
                    final OnAddNewContentsMessage contentsMessage = (OnAddNewContentsMessage) message;
                    int newWebContentsId = contentsMessage.getChannelId();
                    IPC ipc = getIPC();
                    // The channel of the new contents may not be registered yet, so this waits for
                    // it. If it still can't be found, no Browser is built.
                    if (!ipc.hasChannel(newWebContentsId, ChannelType.Browser)) {
                        ipc.waitChannel(newWebContentsId, ChannelType.Browser);
                    }
                    Channel newChannel = ipc.getChannel(newWebContentsId, ChannelType.Browser);
                    if (newChannel != null) {
                        // Passing an existing channel makes the constructor skip channel creation
                        // and the about:blank load, and look up a render channel that may already
                        // be present. The Browser is created even when no container is pending; it
                        // is then inserted nowhere.
                        Browser browser =
                                new Browser(getContext(), getProxyConfig(), newChannel);
                        Rectangle initialBounds = contentsMessage.getInitialBounds();
                        if (popupContainer != null) {
                            popupContainer.insertBrowser(browser, initialBounds);
                            // Cleared so that a later OnAddNewContents without its own
                            // OnShouldCreateWebContents cannot reuse this container.
                            popupContainer = null;
                        }
                    }
                    return;
                }

                if (t == MessageType.OnShowContextMenu) {
                    OnShowContextMenuMessage menuMessage = (OnShowContextMenuMessage) message;
                    if (contextMenuHandler != null) {
                        MediaType mediaType = MediaType.valueOf(menuMessage.getMediaType());
                        final ContextMenuParams menuParams =
                                new ContextMenuParams(Browser.this, mediaType, menuMessage.getX(),
                                        menuMessage.getY(), menuMessage.getLinkURL(), menuMessage
                                        .getLinkText(), menuMessage.getSrcURL(), menuMessage
                                        .isImageBlocked(), menuMessage.getPageURL(), menuMessage
                                        .getFrameURL(), menuMessage.getFrameId(), menuMessage
                                        .getSelectionText(), menuMessage.getMisspelledWord(),
                                        menuMessage.getFrameCharset());
                        eventQueue.invokeLater(new Runnable() {
                            public void run() {
                                contextMenuHandler.showContextMenu(menuParams);
                            }
                        });
                    }

                    return;
                }

                if (t == MessageType.OnBeforeDownload) {
                    OnBeforeDownloadMessage downloadMessage = (OnBeforeDownloadMessage) message;
                    File destinationFile = new File(downloadMessage.getDestinationFile());
                    int percentComplete = downloadMessage.getPercentComplete();
                    long receivedBytes = downloadMessage.getReceivedBytes();
                    long totalBytes = downloadMessage.getTotalBytes();
                    long currentSpeed = downloadMessage.getCurrentSpeed();
                    boolean isPaused = downloadMessage.isPaused();
                    boolean isCanceled = downloadMessage.isCanceled();
                    boolean isCompleted = downloadMessage.isCompleted();
                    String mimeType = downloadMessage.getMimeType();
                    String url = downloadMessage.getURL();
                    int downloadId = downloadMessage.getID();
                    MutableDownloadItem downloadItem =
                            new MutableDownloadItem(Browser.this, getIPC().getMainChannel(),
                                    getChannel(), destinationFile, percentComplete, receivedBytes,
                                    totalBytes, currentSpeed, isPaused, isCanceled, isCompleted, mimeType, url,
                                    downloadId);
                    // Defaults to refusing: with no DownloadHandler the download is cancelled.
                    boolean allow = false;
                    try {
                        if (downloadHandler != null) {
                            allow = downloadHandler.allowDownload(downloadItem);
                        }
                        // The handler may change the destination on the download item. The final
                        // absolute path is copied back into the message so the download goes where
                        // the handler chose.
                        downloadMessage.setDestinationFile(downloadItem.getDestinationFile().getAbsolutePath());
                        downloadMessage.setCancel(!allow);
                    } catch (Exception e) {
                        logger.log(Level.SEVERE,
                                "The DownloadHandler.allowDownload() method has thrown exception.", e);
                        // A throwing handler always cancels the download, whatever it decided
                        // before throwing.
                        downloadMessage.setCancel(true);
                    }
                    return;
                }

                if (t == MessageType.OnRunJavaScriptDialog) {
                    OnRunJavaScriptDialogMessage dialogMessage = (OnRunJavaScriptDialogMessage) message;
                    // Dialog handling is delegated. The Callback sends whatever reply message the
                    // delegate produces back on the browser channel.
                    dialogHandlerDelegate.handle(Browser.this, eventQueue, dialogMessage, new Callback<Message>() {
                        @Override
                        public void invoke(Message param) {
                            sendMessage(param);
                        }
                    });
                    return;
                }

                if (t == MessageType.OnWindowClose) {
                    // dispose() blocks on IPC round trips, so it is queued on the event queue
                    // rather than run inside this message callback.
                    eventQueue.invokeLater(new Runnable() {
                        @Override
                        public void run() {
                            dispose();
                        }
                    });
                    return;
                }

                if (t == MessageType.OnRunFileChooser) {
                    OnRunFileChooserMessage chooserMessage = (OnRunFileChooserMessage) message;
                    dialogHandlerDelegate.handle(Browser.this, eventQueue, chooserMessage, new Callback<Message>() {
                        @Override
                        public void invoke(Message param) {
                            sendMessage(param);
                        }
                    });
                    return;
                }

                if (t == MessageType.OnConsoleMessage) {
                    final OnConsoleMessage consoleMessage = (OnConsoleMessage) message;
                    final ConsoleEvent event = new ConsoleEvent(Browser.this, ConsoleEvent.Level
                            .valueOf(consoleMessage.getLevel()), consoleMessage.getLineNumber(),
                            consoleMessage.getMessage(), consoleMessage.getSourceId());
                    for (ConsoleListener consoleListener : getConsoleListeners()) {
                        eventQueue.invokeLater(new Runnable() {
                            public void run() {
                                consoleListener.onMessage(event);
                            }
                        });
                    }
                    return;
                }

                if (t == MessageType.OnStatusChangeMessage) {
                    final OnStatusChangeMessage m = (OnStatusChangeMessage) message;
                    final StatusEvent event = new StatusEvent(Browser.this, m.getURL());
                    for (StatusListener listener : getStatusListeners()) {
                        eventQueue.invokeLater(new Runnable() {
                            public void run() {
                                listener.onStatusChange(event);
                            }
                        });
                    }
                    return;
                }

                if (t == MessageType.OnSelectClientCertificateMessage) {
                    OnSelectClientCertificateMessage certificateMessage =
                            (OnSelectClientCertificateMessage) message;
                    dialogHandlerDelegate.handle(Browser.this, eventQueue, certificateMessage, new Callback<Message>() {
                        @Override
                        public void invoke(Message param) {
                            sendMessage(param);
                        }
                    });
                    return;
                }

                if (t == MessageType.OnAllowCertificateErrorMessage) {
                    final OnAllowCertificateErrorMessage allowMessage =
                            (OnAllowCertificateErrorMessage) message;
                    final int callbackID = allowMessage.getCallbackID();
                    final LoadHandler currentLoadHandler = getLoadHandler();
                    // Without a LoadHandler, the certificate error is refused at once on this
                    // thread. Otherwise the handler runs on the event queue and the reply is sent
                    // from there.
                    if (currentLoadHandler == null) {
                        sendMessage(new AllowCertificateErrorMessage(MessageUIDGenerator.generate(),
                                callbackID, false));
                    } else {
                        eventQueue.invokeLater(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // The certificate arrives as five comma-separated fields: PEM
                                    // text, subject name, a self-signed flag where only "1" means
                                    // true, then not-valid-before and not-valid-after as longs. A
                                    // missing field or a non-numeric time throws, and the catch
                                    // below refuses.
                                    StringTokenizer st =
                                            new StringTokenizer(allowMessage.getCert(), ",");
                                    String pemCertificate = st.nextToken();
                                    String subjectName = st.nextToken();
                                    boolean selfSigned = st.nextToken().equals("1");
                                    long notValidBefore = Long.valueOf(st.nextToken());
                                    long notValidAfter = Long.valueOf(st.nextToken());
                                    Certificate cert =
                                            new Certificate(pemCertificate, subjectName, selfSigned,
                                                    notValidBefore, notValidAfter);
                                    String errorURL = allowMessage.getURL();
                                    ResourceType resourceType =
                                            ResourceType.valueOf(allowMessage.getResourceType());
                                    NetError error = NetError.valueOf(allowMessage.getCertError());
                                    CertificateErrorParams params =
                                            new CertificateErrorParams(errorURL, cert, resourceType, error);
                                    // onCertificateError returns true to cancel the load, so its
                                    // result is inverted to get the allow flag.
                                    boolean allow = !currentLoadHandler.onCertificateError(params);
                                    sendMessage(new AllowCertificateErrorMessage(MessageUIDGenerator
                                            .generate(), callbackID, allow));
                                } catch (Exception e) {
                                    logger.log(Level.SEVERE,
                                            "The LoadHandler.onCertificateError() method has thrown exception: ", e);
                                    // Any failure, including a malformed certificate string or an
                                    // unknown enum value, refuses the certificate. Either way the
                                    // engine gets an answer for this callback id.
                                    sendMessage(new AllowCertificateErrorMessage(MessageUIDGenerator
                                            .generate(), callbackID, false));
                                }
                            }
                        });
                    }
                    return;
                }

                if (t == MessageType.OnSearchComplete) {
                    final OnSearchCompleteMessage m = (OnSearchCompleteMessage) message;
                    int requestID = m.getRequestId();
                    // The callback is removed before it runs, so a repeated or late result for the
                    // same request id is ignored. It runs directly on the thread that delivers the
                    // message, not through the event queue.
                    SearchCompleteCallback callback = searchCallbacks.remove(requestID);
                    if (callback != null) {
                        int activeMatchOrdinal = m.getCurrentMatch();
                        int numberOfMatches = m.getNumberOfMatches();
                        callback.searchComplete(new SearchResult(activeMatchOrdinal, numberOfMatches));
                    }
                    return;
                }

                if (t == MessageType.OnFormRepostWarningShow) {
                    dialogHandlerDelegate.handleReloadPostData(Browser.this, eventQueue, new Callback<Message>() {
                        @Override
                        public void invoke(Message param) {
                            sendMessage(param);
                        }
                    });
                    return;
                }

                if (t == MessageType.OnRequestPrintSettings) {
                    final OnRequestPrintSettingsMessage m = (OnRequestPrintSettingsMessage) message;
                    eventQueue.invokeLater(new Runnable() {
                        public void run() {
                            PrintSettings settings = new PrintSettings();
                            settings.setLandscape(m.isLandscape());
                            settings.setPrintBackgrounds(m.isPrintBackgrounds());

                            String deviceName = m.getDeviceName();
                            // An empty device name falls back to the system default printer. If
                            // none is installed, the name stays empty.
                            if (deviceName.isEmpty()) {
                                PrintService defaultPrintService =
                                        PrintServiceLookup.lookupDefaultPrintService();
                                if (defaultPrintService != null) {
                                    deviceName = defaultPrintService.getName();
                                }
                            }
                            settings.setPrinterName(deviceName);

                            int copies = m.getCopies();
                            // Zero or negative copy counts become one.
                            settings.setCopies(copies > 0 ? copies : 1);

                            int headerMargin = m.getCustomMarginHeader();
                            int footerMargin = m.getCustomMarginFooter();
                            int leftMargin = m.getCustomMarginLeft();
                            int rightMargin = m.getCustomMarginRight();
                            int topMargin = m.getCustomMarginTop();
                            int bottomMargin = m.getCustomMarginBottom();

                            int marginType = m.getMarginType();
                            // Custom margins reach the handler only for margin type 3. PageMargins
                            // takes header, footer, top, left, right, bottom, which is a different
                            // order from the reply's left, right, top, bottom.
                            if (marginType == 3) {
                                PageMargins pageMargins = new PageMargins(
                                        headerMargin, footerMargin, topMargin, leftMargin, rightMargin,
                                        bottomMargin);
                                settings.setPageMargins(pageMargins);
                            }

                            settings.setColorModel(ColorModel.valueOf(m.getColorModel()));
                            settings.setDuplexMode(DuplexMode.valueOf(m.getDuplexMode()));
                            settings.setDisplayHeaderFooter(m.isDisplayHeaderFooter());
                            settings.setPageRanges(PageRanges.from(m.getRanges()));
                            // Paper size starts as DEFAULT. Width and height are read back after
                            // the handler, so the reply carries the handler's choice.
                            settings.setPaperSize(PaperSize.DEFAULT);

                            PrintJob printJob = new PrintJob(settings);
                            boolean cancel = false;
                            if (printHandler != null) {
                                try {
                                    PrintStatus printStatus = printHandler.onPrint(printJob);
                                    // A handler that returns null counts as CANCEL. With no
                                    // PrintHandler the job is never cancelled.
                                    cancel = printStatus == null || printStatus == PrintStatus.CANCEL;
                                } catch (Exception e) {
                                    logger.log(Level.SEVERE,
                                            "The PrintHandler.onPrint() method has thrown exception: ", e);
                                    cancel = true;
                                }
                            }
                            // Margins set by the handler, or kept from the custom ones above,
                            // replace what the engine sent and force margin type 3 in the reply.
                            PageMargins pageMargins = settings.getPageMargins();
                            if (pageMargins != null) {
                                marginType = 3;
                                headerMargin = pageMargins.getHeader();
                                footerMargin = pageMargins.getFooter();
                                topMargin = pageMargins.getTop();
                                leftMargin = pageMargins.getLeft();
                                rightMargin = pageMargins.getRight();
                                bottomMargin = pageMargins.getBottom();
                            }

                            if (!cancel) {
                                // Stored under the request id that OnPrintingDone removes by. A
                                // cancelled job is never stored, so it fires no PrintJobListener.
                                printJobs.put(m.getRequestId(), printJob);
                            }

                            // Ranges are rebuilt from the page numbers now in the settings and
                            // re-encoded with PageRanges.to, so any changes the handler made to
                            // the page ranges are sent back.
                            String ranges = PageRanges.to(
                                    PageRanges.getPageRanges(PageRanges.getPageNumbers(settings.getPageRanges())));
                            int paperWidth = settings.getPaperSize().getWidth();
                            int paperHeight = settings.getPaperSize().getHeight();

                            RequestPrintSettingsReplyMessage reply =
                                    new RequestPrintSettingsReplyMessage(MessageUIDGenerator
                                            .generate(), m.getRequestId(),
                                            settings.getPrinterName(), marginType, headerMargin, footerMargin,
                                            leftMargin, rightMargin, topMargin, bottomMargin,
                                            settings.isLandscape(), settings.isPrintBackgrounds(),
                                            settings.getCopies(), settings.getColorModel().getValue(), settings
                                            .getDuplexMode().getValue(), settings.isDisplayHeaderFooter(),
                                            ranges, paperWidth, paperHeight, cancel);

                            // The reply is sent even when the job is cancelled; its cancel flag
                            // carries the decision.
                            sendMessage(reply);
                        }
                    });
                    return;
                }

                if (t == MessageType.OnPrintingDone) {
                    OnPrintingDoneMessage m = (OnPrintingDoneMessage) message;
                    int requestID = m.getRequestId();
                    PrintJob printJob = printJobs.remove(requestID);
                    // No event fires for jobs that were cancelled or never stored. Each listener
                    // gets its own task, all with the same event.
                    if (printJob != null) {
                        final PrintJobEvent event = new PrintJobEvent(Browser.this, m.isSuccess());
                        List<PrintJobListener> listeners = printJob.getPrintJobListeners();
                        for (final PrintJobListener listener : listeners) {
                            eventQueue.invokeLater(new Runnable() {
                                public void run() {
                                    listener.onPrintingDone(event);
                                }
                            });
                        }
                    }
                    return;
                }

                if (t == MessageType.OnRequestPDFPrintSettings) {
                    final OnRequestPDFPrintSettingsMessage m = (OnRequestPDFPrintSettingsMessage) message;
                    eventQueue.invokeLater(new Runnable() {
                        public void run() {
                            boolean landscape = m.isLandscape();
                            boolean printBackgrounds = m.isPrintBackgrounds();
                            int marginType = m.getMarginType();
                            int left = m.getCustomMarginLeft();
                            int right = m.getCustomMarginRight();
                            int top = m.getCustomMarginTop();
                            int bottom = m.getCustomMarginBottom();

                            // PDF jobs are matched to settings requests strictly in FIFO order.
                            // Each printToPDF enqueues one job and sends one PrintToPDFMessage,
                            // and each OnRequestPDFPrintSettings takes the oldest. If a request
                            // arrives while the queue is empty, removeFirst throws
                            // NoSuchElementException on the event queue and no reply is sent.
                            PDFPrintJob job = pdfPrintJobQueue.removeFirst();
                            File file = job.getDestFilePath();
                            // From here on the job is tracked by the engine's request id, so
                            // OnPDFPrintingDone finds the right job even when several PDF jobs are
                            // in flight.
                            pendingPdfPrintJobs.put(m.getRequestId(), job);
                            RequestPDFPrintSettingsReplyMessage reply = new RequestPDFPrintSettingsReplyMessage(
                                    MessageUIDGenerator.generate(), m.getRequestId(), file.getAbsolutePath(),
                                    marginType, left, right, top, bottom, landscape, printBackgrounds, false);
                            sendMessage(reply);
                        }
                    });
                    return;
                }

                if (t == MessageType.OnPDFPrintingDone) {
                    OnPDFPrintingDoneMessage m = (OnPDFPrintingDoneMessage) message;
                    int requestID = m.getRequestId();
                    final PDFPrintJob job = pendingPdfPrintJobs.remove(requestID);
                    // A job without a listener finishes without notice, but it is removed from the
                    // map either way.
                    if (job != null && job.hasListener()) {
                        final PrintJobEvent event = new PrintJobEvent(Browser.this, m.isSuccess());
                        eventQueue.invokeLater(new Runnable() {
                            public void run() {
                                job.getListener().onPrintingDone(event);
                            }
                        });
                    }
                    return;
                }

                if (t == MessageType.OnRequestPluginState) {
                    OnRequestPluginStateMessage pluginMessage = (OnRequestPluginStateMessage) message;
                    // Plugins are allowed by default. The message stays available when there is no
                    // filter, when PluginInfoParser returns null, or when the filter throws.
                    pluginMessage.setAvailable(true);
                    PluginFilter pluginFilter = getPluginManager().getPluginFilter();
                    if (pluginFilter != null) {
                        String pluginRepresentation = pluginMessage.getPluginRepresentation();
                        PluginInfo info = PluginInfoParser.parsePluginInfo(pluginRepresentation);
                        try {
                            if (info != null) {
                                pluginMessage.setAvailable(pluginFilter.isPluginAllowed(info));
                            }
                        } catch (Exception e) {
                            logger.log(Level.SEVERE,
                                    "The PluginFilter.isPluginAllowed() method has thrown exception: ", e);
                        }
                    }
                    return;
                }

                if (t == MessageType.OnToggleFullscreen) {
                    OnToggleFullscreenModeMessage fullScreenMessage =
                            (OnToggleFullscreenModeMessage) message;
                    boolean entering = fullScreenMessage.isFullScreenEnabled();
                    if (entering) {
                        eventQueue.invokeLater(new Runnable() {
                            @Override
                            public void run() {
                                // The handler is checked when the task runs, so clearing it in the
                                // meantime drops the notification.
                                if (fullScreenHandler != null) {
                                    fullScreenHandler.onFullScreenEnter();
                                }
                            }
                        });
                    } else {
                        eventQueue.invokeLater(new Runnable() {
                            @Override
                            public void run() {
                                if (fullScreenHandler != null) {
                                    fullScreenHandler.onFullScreenExit();
                                }
                            }
                        });
                    }
                    return;
                }
            }
        });

        // Render channels added from now on are attached by RenderChannelWatcher.
        browserContext.getIPC().addIPCChannelListener(renderChannelWatcher);

        // Only newly created browsers wait for the initial about:blank load; adopted popup
        // browsers return without waiting.
        if (browserChannel == null) {
            CountDownLatch latch = new CountDownLatch(1);
            LoadAdapter loadListener = new LoadAdapter() {
                @Override
                public void onFinishLoadingFrame(FinishLoadingEvent event) {
                    if (event.isMainFrame()) {
                        latch.countDown();
                    }
                }
            };
            // Added before loadURL so a fast finish event is not missed, and removed in finally
            // whether the wait succeeds or throws.
            addLoadListener(loadListener);
            loadURL("about:blank");
            try {
                LatchUtil.await(latch, new BrowserException(
                        "Failed to load 'about:blank' web page within 300 seconds."));
            } finally {
                removeLoadListener(loadListener);
            }
        }
    }

    /**
     * Fetches channel for browser instance; the views show the browser through it.
     *
     * @return the channel instance
     */
    public Channel getChannel() {
        return this.browserChannel;
    }

    private Channel findRenderChannel() {
        List<Channel> channels = getIPC().getChannels();
        for (Channel c : channels) {
            boolean render = c.getType() == ChannelType.Render;
            boolean thisBrowser = c.getBrowserId() == getChannel().getBrowserId();
            if (render && thisBrowser) {
                return c;
            }
        }
        return null;
    }

    /**
     * Fetches IPC instance.
     *
     * @return the IPC instance
     */
    private IPC getIPC() {
        return browserContext.getIPC();
    }

    /**
     * Sends without waiting. post, by contrast, returns the message with its result filled in.
     */
    private void sendMessage(final Message message) {
        browserChannel.send(message);
    }

    /**
     * Returns the answered message; callers read their results from it.
     */
    private <M extends Message> M post(M message) {
        return browserChannel.post(message);
    }

    /**
     * Sets the size of the browser view, in pixels.
     *
     * @param width the width of view
     * @param height the height of view
     */
    public void setSize(int width, int height) {
        // Zero is accepted; only negative sizes are rejected.
        if (width < 0) {
            throw new IllegalArgumentException("Width cannot be negative");
        }
        if (height < 0) {
            throw new IllegalArgumentException("Height cannot be negative");
        }
        sendMessage(new SetBoundsMessage(MessageUIDGenerator.generate(), new Rectangle(width, height)));
    }

    /**
     * Sets the size of the browser view, in pixels.
     *
     * @param size the dimension to be set to view
     */
    public void setSize(Dimension size) {
        if (size == null) {
            throw new IllegalArgumentException("The size parameter cannot be null.");
        }
        setSize(size.width, size.height);
    }

    /**
     * Asks IPC for a Browser channel with a freshly generated id and blocks until IPC reports a
     * Browser channel with that id.
     */
    private Channel createChannel(ProxyConfig proxyConfig, IPC ipc) {
        ProxyParams params = ProxyParams.from(proxyConfig);
        final int channelId = ChannelIDGenerator.generate();
        final CountDownLatch latch = new CountDownLatch(1);
        final IPCChannelAdapter channelAdapter = new IPCChannelAdapter() {
            @Override
            public void onChannelAdded(Channel channel) {
                boolean browserType = channel.getType() == ChannelType.Browser;
                if (browserType && channel.getChannelId() == channelId) {
                    latch.countDown();
                }
            }
        };
        // Registered before CreateBrowserMessage is sent, so the channel-added event cannot be
        // missed.
        ipc.addIPCChannelListener(channelAdapter);
        ipc.send(new CreateBrowserMessage(MessageUIDGenerator.generate(),
                channelId, browserContext.getIdentifier(), browserContext.getCacheDir(),
                browserContext.getMemoryDir(), browserContext.getDataDir(), browserContext
                .getAcceptLanguage(), params.getProxyType(), params.getProxyRules(), params
                .getProxyBypassRules(), params.getProxyAutoConfigURL(),
                browserContext.getZoomService().getDefaultZoomLevel()));
        try {
            LatchUtil.await(latch, new IPCException(
                    "Failed to get Browser channel " + channelId));
        } finally {
            ipc.removeIPCChannelListener(channelAdapter);
        }
        // Looked up again after the wait; a channel that was added and then removed in between
        // still fails here.
        Channel browserChannel = ipc.getChannel(channelId, ChannelType.Browser);
        if (browserChannel == null) {
            throw new IPCException("Failed to get Browser channel " + channelId);
        }
        return browserChannel;
    }

    /**
     * Adds TitleListener to listen to the page title changes.
     *
     * @param listener the TitleListener instance
     * @see #removeTitleListener(com.teamdev.jxbrowser.chromium.events.TitleListener)
     */
    public void addTitleListener(TitleListener listener) {
        // Duplicate registrations are ignored, so a listener is notified once per event.
        if (!titleListeners.contains(listener)) {
            titleListeners.add(listener);
        }
    }

    /**
     * Removes TitleListener instance from listening to the page title changes.
     *
     * @param listener the TitleListener instance
     * @see #addTitleListener(com.teamdev.jxbrowser.chromium.events.TitleListener)
     */
    public void removeTitleListener(TitleListener listener) {
        titleListeners.remove(listener);
    }

    /**
     * Returns the list of listeners to be notified of title changes.
     *
     * @return the list of listeners
     */
    public List<TitleListener> getTitleListeners() {
        // Returns a copy; changing it neither registers nor removes listeners.
        return new ArrayList<TitleListener>(titleListeners);
    }

    /**
     * Adds StatusListener.
     *
     * @param listener the StatusListener instance
     * @see #removeStatusListener(com.teamdev.jxbrowser.chromium.events.StatusListener)
     */
    public void addStatusListener(StatusListener listener) {
        if (!statusListeners.contains(listener)) {
            statusListeners.add(listener);
        }
    }

    /**
     * Removes StatusListener.
     *
     * @param listener the StatusListener instance
     * @see #addStatusListener(com.teamdev.jxbrowser.chromium.events.StatusListener)
     */
    public void removeStatusListener(StatusListener listener) {
        statusListeners.remove(listener);
    }

    /**
     * Returns the list of registered StatusListeners.
     *
     * @return the list of listeners
     */
    public List<StatusListener> getStatusListeners() {
        return new ArrayList<StatusListener>(statusListeners);
    }

    /**
     * Adds load listener.
     *
     * @param listener the LoadListener instance
     * @see #removeLoadListener(com.teamdev.jxbrowser.chromium.events.LoadListener)
     * @see #getLoadListeners()
     */
    public void addLoadListener(LoadListener listener) {
        if (!loadListeners.contains(listener)) {
            loadListeners.add(listener);
        }
    }

    /**
     * Removes load listener.
     *
     * @param listener the LoadListener instance
     */
    public void removeLoadListener(LoadListener listener) {
        loadListeners.remove(listener);
    }

    /**
     * Returns list of the load listeners.
     *
     * @return the list of listeners
     */
    public List<LoadListener> getLoadListeners() {
        return new ArrayList<LoadListener>(loadListeners);
    }

    /**
     * Adds RenderListener.
     * Render listeners are notified of the creation and destruction of the renderer process.
     *
     * @param listener the RenderListener instance
     * @see #removeRenderListener(com.teamdev.jxbrowser.chromium.events.RenderListener)
     * @see #getRenderListeners()
     */
    public void addRenderListener(RenderListener listener) {
        if (!renderListeners.contains(listener)) {
            renderListeners.add(listener);
        }
    }

    /**
     * Removes RenderListener.
     *
     * @param listener the RenderListener instance
     */
    public void removeRenderListener(RenderListener listener) {
        renderListeners.remove(listener);
    }

    /**
     * Returns all RenderListener list from this container.
     *
     * @return the list instance
     */
    public List<RenderListener> getRenderListeners() {
        return new ArrayList<RenderListener>(renderListeners);
    }

    /**
     * Adds ConsoleListener to all frames of this Browser instance.
     * Console listener is notified when any console message is received.
     *
     * @param listener the ConsoleListener instance
     * @see #removeConsoleListener(com.teamdev.jxbrowser.chromium.events.ConsoleListener)
     * @see #getConsoleListeners()
     */
    public void addConsoleListener(ConsoleListener listener) {
        if (!consoleListeners.contains(listener)) {
            consoleListeners.add(listener);
        }
    }

    /**
     * Removes ConsoleListener from listening for console messages.
     *
     * @param listener the ConsoleListener instance
     */
    public void removeConsoleListener(ConsoleListener listener) {
        consoleListeners.remove(listener);
    }

    /**
     * Returns the list of console listeners.
     *
     * @return the array list of listeners
     */
    public List<ConsoleListener> getConsoleListeners() {
        return new ArrayList<ConsoleListener>(consoleListeners);
    }

    /**
     * Sets full screen handler for current instance.
     * The FullScreenHandler is used to inform current application that particular web-content of the
     * browser is switching to or exiting from the fullscreen mode.
     *
     * @param fullScreenHandler the FullScreenHandler instance
     */
    public void setFullScreenHandler(FullScreenHandler fullScreenHandler) {
        this.fullScreenHandler = fullScreenHandler;
    }

    /**
     * Returns the instance of FullScreenHandler.
     *
     * @return the FullScreenHandler instance or <code>null</code>, if none was set
     */
    public FullScreenHandler getFullScreenHandler() {
        return fullScreenHandler;
    }

    /**
     * Sets the popup handler for the Browser instance.
     * The popup handler is used to notify current application about popup request.
     * It is up to current application whether it will create PopupContainer
     * based on Browser instance or not.
     *
     * @param popupHandler the instance of PopupHandler
     */
    public void setPopupHandler(PopupHandler popupHandler) {
        this.popupHandler = popupHandler;
    }

    /**
     * Returns the popup handler of the Browser instance.
     *
     * @return the instance of PopupHandler
     */
    public PopupHandler getPopupHandler() {
        return this.popupHandler;
    }

    /**
     * Sets the ContextMenuHandler for this instance.
     *
     * @param contextMenuHandler the ContextMenuHandler instance
     */
    public void setContextMenuHandler(ContextMenuHandler contextMenuHandler) {
        this.contextMenuHandler = contextMenuHandler;
    }

    /**
     * Returns the instance of ContextMenuHandler.
     *
     * @return the ContextMenuHandler instance or <code>null</code>, if none was set
     */
    public ContextMenuHandler getContextMenuHandler() {
        return contextMenuHandler;
    }

    /**
     * Sets DownloadHandler for this instance.
     * DownloadHandler is used to inform application about the new download request.
     *
     * @param downloadHandler the instance of DownloadHandler
     */
    public void setDownloadHandler(DownloadHandler downloadHandler) {
        this.downloadHandler = downloadHandler;
    }

    /**
     * Returns assigned DownloadHandler.
     *
     * @return the DownloadHandler instance or <code>null</code>, if none was assigned
     */
    public DownloadHandler getDownloadHandler() {
        return downloadHandler;
    }

    /**
     * Sets custom DialogHandler to handle dialogs with custom look and feel.
     *
     * @param dialogHandler the custom DialogHandler
     */
    public void setDialogHandler(DialogHandler dialogHandler) {
        dialogHandlerDelegate.setDialogHandler(dialogHandler);
    }

    /**
     * Fetches the DialogHandler instance.
     *
     * @return the DialogHandler instance
     */
    public DialogHandler getDialogHandler() {
        return dialogHandlerDelegate.getDialogHandler();
    }

    /**
     * Returns the browser cookie storage.
     *
     * @return the cookie storage instance
     */
    public CookieStorage getCookieStorage() {
        return cookieStorage;
    }

    /**
     * Returns the cache storage.
     *
     * @return the cache storage instance
     */
    public CacheStorage getCacheStorage() {
        return cacheStorage;
    }

    /**
     * Fetches whether the editor command is currently available.
     *
     * @param command the EditorCommand to be executed
     * @return <code>true</code> if specified command is available
     * @see EditorCommand
     * @see #executeCommand(com.teamdev.jxbrowser.chromium.EditorCommand, String)
     */
    public synchronized boolean isCommandEnabled(EditorCommand command) {
        if (command == null) {
            throw new IllegalArgumentException("The command parameter cannot be null.");
        }
        // Without a render channel, every command reports as disabled.
        if (renderChannel != null) {
            IsCommandEnabledMessage message =
                    renderChannel
                            .post(new IsCommandEnabledMessage(MessageUIDGenerator.generate(), command
                                    .getCommandText()));
            return message.getResult();
        }
        return false;
    }

    /**
     * Executes the specified editor command in the currently focused iframe of the currently active
     * page.
     *
     * @param command the EditorCommand to be executed
     * @return <code>true</code> If the command was triggered
     * @see EditorCommand
     * @see #isCommandEnabled(com.teamdev.jxbrowser.chromium.EditorCommand)
     */
    public synchronized boolean executeCommand(EditorCommand command) {
        return executeCommand(FOCUSED_FRAME_ID, command);
    }

    /**
     * Executes the specified editor command in the specified iframe of the currently active page.
     *
     * @param frameId the identifier of the iframe
     * @param command the command to be executed
     * @return <code>true</code> If the command was triggered
     * @throws java.lang.IllegalArgumentException if the specified frame wasn't found
     * @see EditorCommand
     * @see #isCommandEnabled(com.teamdev.jxbrowser.chromium.EditorCommand)
     */
    public synchronized boolean executeCommand(long frameId, EditorCommand command) {
        return executeCommand(frameId, command, null /*command parameter*/);
    }

    /**
     * Executes the specified editor command in the currently focused iframe of the currently active
     * page.
     *
     * @param command the command to be executed
     * @param parameter the parameter string for the specified command.
     * @return <code>true</code> If the command was triggered
     * @see EditorCommand
     * @see #isCommandEnabled(com.teamdev.jxbrowser.chromium.EditorCommand)
     */
    public synchronized boolean executeCommand(EditorCommand command, String parameter) {
        return executeCommand(FOCUSED_FRAME_ID, command, parameter);
    }

    /**
     * Executes the specified editor command in the specified iframe of the currently active page.
     *
     * @param frameId the identifier of the iframe
     * @param command the command to be executed
     * @param parameter the parameter string for the specified command.
     * @return <code>true</code> If the command was triggered
     * @throws java.lang.IllegalArgumentException if the specified frame wasn't found
     * @see EditorCommand
     * @see #isCommandEnabled(com.teamdev.jxbrowser.chromium.EditorCommand)
     */
    public synchronized boolean executeCommand(long frameId, EditorCommand command, String parameter) {
        if (command == null) {
            throw new IllegalArgumentException("The command parameter cannot be null.");
        }
        validateFrameId(frameId);
        // Without a render channel, the command is not run and false is returned.
        if (renderChannel != null) {
            ExecuteCommandMessage message =
                    new ExecuteCommandMessage(MessageUIDGenerator.generate(), frameId, command
                            .getCommandText(), parameter);
            message = renderChannel.post(message);
            return message.getResult();
        }
        return false;
    }

    /**
     * Sets the load handler for this Browser instance.
     * Load handler is used to confirm the URI and receive notifications about URIs loading.
     *
     * @param loadHandler the instance of LoadHandler
     */
    public void setLoadHandler(LoadHandler loadHandler) {
        this.loadHandler = loadHandler;
    }

    /**
     * Returns current loadhandler.
     *
     * @return the instance of LoadHandler
     */
    public LoadHandler getLoadHandler() {
        return this.loadHandler;
    }

    /**
     * Returns Chromium remote debugging URL.
     *
     * @return Chromium remote debugging URL
     */
    public synchronized String getRemoteDebuggingURL() {
        GetRemoteDebuggingURLMessage message =
                post(new GetRemoteDebuggingURLMessage(MessageUIDGenerator.generate()));
        return message.getRemoteDebuggingURL();
    }

    /**
     * Returns identifiers of all the frames in the document tree.
     *
     * @return the set of frame identifiers
     */
    public synchronized Set<Long> getFramesIds() {
        Set<Long> set = new HashSet<Long>();
        if (renderChannel != null) {
            GetFramesIdsMessage message =
                    renderChannel.post(new GetFramesIdsMessage(MessageUIDGenerator.generate()));
            String framesIdList = message.getIds();
            // Ids arrive as one "|"-separated string; for example, "12|15" gives {12, 15} and an
            // empty string gives an empty set. A non-numeric token throws NumberFormatException.
            for (StringTokenizer st = new StringTokenizer(framesIdList, "|"); st.hasMoreTokens(); ) {
                String frameId = st.nextToken();
                set.add(Long.parseLong(frameId));
            }
        }
        return set;
    }

    /**
     * Searches for the given string in the document.
     *
     * @param params the search parameters
     * @return the result of the search operation
     */
    public synchronized SearchResult findText(SearchParams params) {
        if (params == null) {
            throw new IllegalArgumentException("The params parameter cannot be null.");
        }
        int requestID = SearchRequestIDGenerator.generate();
        FindTextMessage message =
                new FindTextMessage(MessageUIDGenerator.generate(), requestID, params.getSearchText(), params
                        .isForward(), params.isMatchCase(), false);
        final AtomicReference<SearchResult> resultRef = new AtomicReference<SearchResult>();
        final CountDownLatch latch = new CountDownLatch(1);
        // Registered before the request is sent so a fast reply finds it. The latch turns the
        // asynchronous OnSearchComplete into a blocking call.
        SearchCompleteCallback callback = new SearchCompleteCallback() {
            @Override
            public void searchComplete(SearchResult result) {
                resultRef.set(result);
                latch.countDown();
            }
        };
        searchCallbacks.put(requestID, callback);
        sendMessage(message);
        LatchUtil.await(latch, new IPCException("Response was not received."));
        return resultRef.get();
    }

    /**
     * Cancels ongoing search operation.
     *
     * @param action the action type to be done with the menu selection
     * @see StopFindAction
     */
    public synchronized void stopFindingText(StopFindAction action) {
        if (action == null) {
            throw new IllegalArgumentException("The action parameter cannot be null.");
        }
        sendMessage(new StopFindingMessage(MessageUIDGenerator.generate(), action.getValue()));
    }

    /**
     * Returns the selected text of the currently focused frame.
     *
     * @return the selected text
     */
    public synchronized String getSelectedText() {
        return getSelectedText(FOCUSED_FRAME_ID);
    }

    /**
     * Returns the selected text of the specified frame.
     * <p/>
     * If the HTML document isn't available, an empty string will be returned.
     *
     * @param frameId id of the iframe where the selection is performed
     * @return the selected text
     */
    public synchronized String getSelectedText(long frameId) {
        validateFrameId(frameId);
        if (renderChannel != null) {
            GetSelectedTextMessage message =
                    new GetSelectedTextMessage(MessageUIDGenerator.generate(), frameId, "");
            message = renderChannel.post(message);
            return message.getSelectedText();
        }
        // Without a render channel, the selection is an empty string rather than an error.
        return "";
    }

    /**
     * Fetches plugin manager for current instance.
     *
     * @return the PluginManager instance
     * @see PluginManager
     * @see com.teamdev.jxbrowser.chromium.PluginFilter
     */
    public PluginManager getPluginManager() {
        return pluginManager;
    }

    /**
     * Sets print handler for this instance.
     *
     * @param printHandler the instance of PrintHandler
     */
    public void setPrintHandler(PrintHandler printHandler) {
        this.printHandler = printHandler;
    }

    /**
     * Returns current print handler.
     *
     * @return the instance of PrintHandler
     */
    public PrintHandler getPrintHandler() {
        return printHandler;
    }

    /**
     * Prints the current web page.
     *
     * @see #setPrintHandler(com.teamdev.jxbrowser.chromium.PrintHandler)
     * @see com.teamdev.jxbrowser.chromium.PrintHandler
     */
    public synchronized void print() {
        sendMessage(new PrintMessage(MessageUIDGenerator.generate()));
    }

    /**
     * Prints web page to PDF.
     *
     * @param filePath the destination file
     * @see com.teamdev.jxbrowser.chromium.events.PrintJobListener
     * @see com.teamdev.jxbrowser.chromium.events.PrintJobEvent
     */
    public synchronized void printToPDF(String filePath) {
        printToPDF(filePath, null);
    }

    /**
     * Prints web page to PDF document specified via the filePath parameter.
     *
     * @param filePath the destination file
     * @param listener the instance of PrintJobListener, which will be called when printing is finished
     * @see com.teamdev.jxbrowser.chromium.events.PrintJobListener
     * @see com.teamdev.jxbrowser.chromium.events.PrintJobEvent
     */
    public synchronized void printToPDF(String filePath, PrintJobListener listener) {
        if (filePath == null || filePath.isEmpty()) {
            throw new IllegalArgumentException("The filePath parameter cannot be null or empty.");
        }
        File file = new File(filePath);
        // The file is created up front, so a path that can't be written is rejected here and no
        // job is queued.
        if (!file.exists() && !FileUtil.createFile(file)) {
            throw new IllegalArgumentException(
                    "Java process doesn't have rights to create a new file at " + file.getAbsolutePath());
        }
        // Enqueued before the message is sent, so the job is already in the queue when the
        // settings request arrives.
        pdfPrintJobQueue.addLast(new PDFPrintJob(file, listener));
        sendMessage(new PrintToPDFMessage(MessageUIDGenerator.generate()));
    }

    /**
     * Sets desired web preferences for current instance.
     *
     * @param preferences the instance of BrowserPreferences
     * @throws IllegalArgumentException if they are <code>null</code>
     */
    public synchronized void setPreferences(BrowserPreferences preferences) {
        if (preferences == null) {
            throw new IllegalArgumentException("Preferences cannot be null.");
        }
        sendMessage(new UpdateWebPreferencesMessage(MessageUIDGenerator.generate(), preferences));
    }

    /**
     * Returns current instance preferences.
     *
     * @return the instance of BrowserPreferences
     */
    public synchronized BrowserPreferences getPreferences() {
        GetWebPreferencesMessage message =
                post(new GetWebPreferencesMessage(MessageUIDGenerator.generate()));
        return message.getPreferences();
    }

    /**
     * Saves current web page to a disk for offline viewing.
     *
     * @param filePath the path to the page's HTML
     * @param dirPath the path to directory where additional resources for the page
     * @param saveType the save type
     * @return <code>true</code> if the page was saved
     * @see com.teamdev.jxbrowser.chromium.SavePageType
     */
    public synchronized boolean saveWebPage(String filePath, String dirPath, SavePageType saveType) {
        if (filePath == null || filePath.isEmpty()) {
            throw new IllegalArgumentException("The filePath parameter cannot be empty or null.");
        }
        if (dirPath == null || dirPath.isEmpty()) {
            throw new IllegalArgumentException("The dirPath parameter cannot be empty or null.");
        }
        if (saveType == null) {
            throw new IllegalArgumentException("The saveType parameter cannot be null.");
        }
        SaveWebPageMessage message =
                post(new SaveWebPageMessage(MessageUIDGenerator.generate(), filePath, dirPath, saveType
                        .getValue()));
        return message.getResult();
    }

    /**
     * Returns current instance proxy server configuration.
     *
     * @return the instance of ProxyConfig
     * @see ProxyConfig
     */
    public ProxyConfig getProxyConfig() {
        return proxyConfig;
    }

    /**
     * Fetches browser context binding to current instance.
     *
     * @return the BrowserContext instance
     */
    public BrowserContext getContext() {
        return browserContext;
    }

    /**
     * Returns DOM document tree of the main frame.
     *
     * @return the DOMDocument instance or <code>null</code> if there is no loaded page in the Browser
     * @see DOMDocument
     */
    public synchronized DOMDocument getDocument() {
        return getDocument(MAIN_FRAME_ID);
    }

    /**
     * Returns DOM document tree of the specified frame.
     *
     * @param frameId the identifier of the frame
     * @return the DOMDocument instance or <code>null</code> if the document isn't available
     * @see DOMDocument
     */
    public synchronized DOMDocument getDocument(long frameId) {
        validateFrameId(frameId);
        if (renderChannel != null) {
            GetDocumentMessage message =
                    renderChannel.post(new GetDocumentMessage(MessageUIDGenerator.generate(), frameId, 0L));
            long documentPtr = message.getDocumentPtr();
            // A zero pointer means the frame has no document, and null is returned.
            if (documentPtr != 0) {
                DOMContext context = new DOMContext(renderChannel);
                DOMFactory factory = new DOMFactory(context);
                return new Document(documentPtr, factory, context);
            }
        }
        return null;
    }

    /**
     * Returns DOM node at the specified point.
     *
     * @param point the point where to find the element
     * @throws java.lang.IllegalArgumentException if the specified point is <code>null</code>
     * @return the instance of DOMNode
     */
    public synchronized DOMNodeAtPoint getNodeAtPoint(Point point) {
        if (point == null) {
            throw new IllegalArgumentException("The point parameter cannot be null.");
        }
        return getNodeAtPoint(point.x, point.y);
    }

    /**
     * Returns DOM node at the specified point.
     *
     * @param x the x coordinate of the point where to find the element
     * @param y the y coordinate of the point where to find the element
     * @return the instance of DOMNode
     */
    public synchronized DOMNodeAtPoint getNodeAtPoint(int x, int y) {
        if (renderChannel != null) {
            GetNodeAtPointMessage getNodeAtPointMessage =
                    new GetNodeAtPointMessage(MessageUIDGenerator.generate(), x, y, "", "", 0, 0, "", "");
            getNodeAtPointMessage = renderChannel.post(getNodeAtPointMessage);
            DOMContext context = new DOMContext(renderChannel);
            DOMFactory factory = new DOMFactory(context);
            return factory.createNodeAtPoint(getNodeAtPointMessage);
        }
        return null;
    }

    /**
     * Disposes Browser instance.
     * After disposal the current instance cannot be reloaded.
     */
    public synchronized void dispose() {
        disposeBrowser(true);
    }

    private synchronized void disposeBrowser(boolean fireEvents) {
        // Makes dispose idempotent. isDisposed reports true once the browser channel no longer
        // answers a ping, so a second call returns here.
        if (isDisposed()) {
            return;
        }
        final CountDownLatch disposeLatch = new CountDownLatch(1);
        // Registered before the dispose messages are sent, so the removal of the browser channel
        // cannot be missed.
        final IPCChannelAdapter channelListener = new IPCChannelAdapter() {
            @Override
            public void onChannelRemoved(Channel channel) {
                if (channel.getType() == ChannelType.Browser &&
                        channel.getChannelId() == getChannel().getChannelId()) {
                    disposeLatch.countDown();
                }
            }
        };
        IPC ipc = getIPC();
        ipc.addIPCChannelListener(channelListener);

        try {
            // post waits for its answer, so BeforeDispose has been handled before
            // DisposeBrowserMessage is sent.
            post(new BeforeDisposeBrowserMessage(MessageUIDGenerator.generate()));
            sendMessage(new DisposeBrowserMessage(MessageUIDGenerator.generate()));
            if (renderChannel != null) {
                // From here no new messages are written on either channel; requests already posted
                // are allowed to finish first.
                renderChannel.blockWriteMessages();
            }
            if (browserChannel != null) {
                browserChannel.blockWriteMessages();
            }
            browserChannel.waitForPendingPostRequests();
            if (this.renderChannel != null) {
                this.renderChannel.waitForPendingPostRequests();
            }
            // Wait until the browser channel has been removed from IPC.
            LatchUtil.await(disposeLatch,
                    new IPCException("Failed to execute WebEngine dispose post message."));
            // Release the JS contexts of all frames and clear the contexts map.
            Set<Long> contextIds = new HashSet<Long>(jsContexts.keySet());
            // Iterates a copy of the keys, because entries are removed from the map inside the
            // loop.
            for (long frameId : contextIds) {
                JSContext context = jsContexts.remove(frameId);
                if (context != null) {
                    context.release();
                }
            }
            if (this.renderChannel != null) {
                this.renderChannel.removeChannelListener(this.renderMessageHandler);
                this.renderChannel = null;
            }
        } finally {
            // Runs even when a wait above throws, so neither IPC listener stays registered and IPC
            // is always stopped.
            ipc.removeIPCChannelListener(this.renderChannelWatcher);
            ipc.removeIPCChannelListener(channelListener);
            ipc.stop();
        }

        // Dispose listeners are queued on the event queue before that queue is disposed.
        final DisposeEvent<Browser> event = new DisposeEvent<Browser>(this);
        for (final DisposeListener<Browser> listener : getDisposeListeners()) {
            eventQueue.invokeLater(new Runnable() {
                public void run() {
                    listener.onDisposed(event);
                }
            });
        }
        eventQueue.dispose();
        // The context forgets this browser only after the dispose events are queued.
        browserContext.removeBrowser(this);
    }

    /**
     * Returns whether this browser is disposed or not.
     *
     * @return <code>true</code> if browser was already disposed, otherwise <code>false</code>
     */
    public synchronized boolean isDisposed() {
        try {
            // Any exception from the ping round trip is taken to mean the browser is disposed.
            PingMessage message = post(new PingMessage(MessageUIDGenerator.generate()));
            return !message.isAlive();
        } catch (Exception e) {
            return true;
        }
    }

    /**
     * Adds DisposeListener.
     * When browser is disposed, its dispose listeners are notified.
     *
     * @param listener the instance of DisposeListener
     */
    public void addDisposeListener(DisposeListener<Browser> listener) {
        if (!disposeListeners.contains(listener)) {
            disposeListeners.add(listener);
        }
    }

    /**
     * Removes DisposeListener.
     *
     * @param listener the instance of DisposeListener
     */
    public void removeDisposeListener(DisposeListener<Browser> listener) {
        disposeListeners.remove(listener);
    }

    /**
     * @return list of DisposeListeners
     */
    public List<DisposeListener<Browser>> getDisposeListeners() {
        return new ArrayList<DisposeListener<Browser>>(disposeListeners);
    }

    /**
     * Loads web page by URI at main frame.
     *
     * @param uri the web page URI to be loaded
     */
    public synchronized void loadURL(String uri) {
        loadURL(MAIN_FRAME_ID, uri);
    }

    /**
     * Loads web page by URI into the specified frame.
     *
     * @param frameId the frame identity to load this URI
     * @param uri the web page URI to be loaded
     */
    public synchronized void loadURL(long frameId, String uri) {
        if (uri == null) {
            throw new IllegalArgumentException("The url parameter cannot be null.");
        }
        validateFrameId(frameId);
        sendMessage(new LoadURLMessage(MessageUIDGenerator.generate(), uri, frameId));
    }

    /**
     * Loads URI with the additional parameters.
     * Unlike loadURL(String uri), this version allows additional HTTP headers and
     * HTTP Post data to be specified.
     *
     * @param params the instance of LoadURLParams, which specifies URI, additional HTTP headers and
     *               Post data
     * @see LoadURLParams
     */
    public synchronized void loadURL(LoadURLParams params) {
        if (params == null) {
            throw new IllegalArgumentException("The params parameter cannot be null.");
        }
        // Post data is always sent as UTF-8 bytes.
        sendMessage(new LoadURLMessage(MessageUIDGenerator.generate(), params.getURL(),
                MAIN_FRAME_ID, params.getExtraHeaders(), params.getPostData().getBytes(
                Charset.forName("UTF-8"))));
    }

    /**
     * Loads user defined HTML into the main frame.
     *
     * @param html the string with HTML
     */
    public synchronized void loadHTML(String html) {
        loadHTML(MAIN_FRAME_ID, html);
    }

    /**
     * Loads user defined HTML into the specific frame.
     *
     * @param frameId the frame identifier
     * @param html the string with HTML
     */
    public synchronized void loadHTML(long frameId, String html) {
        if (html == null || html.isEmpty()) {
            throw new IllegalArgumentException("The html parameter cannot be null or empty.");
        }
        validateFrameId(frameId);
        // A plain HTML string is loaded as UTF-8 with about:blank as base URL. Other encodings or
        // base URLs need LoadHTMLParams.
        loadHTML(frameId, new LoadHTMLParams(html, "UTF-8", "about:blank"));
    }

    /**
     * Loads user defined HTML in main frame.
     *
     * @param params the instance of LoadHTMLParams which specifies additional parameters: html
     *               string, text encoding and base url
     * @see LoadHTMLParams
     */
    public synchronized void loadHTML(LoadHTMLParams params) {
        loadHTML(MAIN_FRAME_ID, params);
    }

    /**
     * Loads user defined HTML in the specified frame.
     *
     * @param frameId the frame ID
     * @param params the instance of LoadHTMLParams, which specifies additional parameters: html
     *             string, text encoding and base url
     * @see LoadHTMLParams
     */
    public synchronized void loadHTML(long frameId, LoadHTMLParams params) {
        if (params == null) {
            throw new IllegalArgumentException("The params parameter cannot be null.");
        }
        // Loading HTML is loading data with the MIME type fixed to text/html.
        loadData(frameId, new LoadDataParams(
                params.getHTML(),
                "text/html",
                params.getTextEncoding(),
                params.getBaseURL()));
    }

    /**
     * Loads data into the main frame.
     *
     * @param params the data parameters
     */
    public synchronized void loadData(LoadDataParams params) {
        loadData(MAIN_FRAME_ID, params);
    }

    /**
     * Loads data into the specified frame.
     *
     * @param frameId the frame ID
     * @param params the data parameters
     */
    public synchronized void loadData(long frameId, LoadDataParams params) {
        if (params == null) {
            throw new IllegalArgumentException("The params parameter cannot be null.");
        }
        validateFrameId(frameId);
        // Unlike navigation, data loads go through the render channel and fail at once when there
        // is none or it is closed.
        if (renderChannel == null || renderChannel.isClosed()) {
            throw new IllegalStateException("HTML document isn't available.");
        }
        renderChannel.send(new LoadDataMessage(MessageUIDGenerator.generate(), params.getData(), params
                .getMimeType(), params.getTextEncoding(), params.getBaseURL(), frameId));
    }

    /**
     * Returns HTML content of the main frame.
     *
     * @return the HTML of the main frame
     */
    public synchronized String getHTML() {
        return getHTML(MAIN_FRAME_ID);
    }

    /**
     * Returns HTML content of the specified frame.
     *
     * @param frameId the frame ID
     * @return the HTML of the specified frame
     */
    public synchronized String getHTML(long frameId) {
        validateFrameId(frameId);
        if (renderChannel == null || renderChannel.isClosed()) {
            throw new IllegalStateException("HTML document isn't available.");
        }
        GetHTMLMessage message =
                renderChannel.post(new GetHTMLMessage(MessageUIDGenerator.generate(), frameId, null));
        return message.getHTML();
    }

    /**
     * Fetches the URI location of the currently active web page.
     *
     * @return the frame's URI
     */
    public synchronized String getURL() {
        GetURLMessage message = post(new GetURLMessage(MessageUIDGenerator.generate()));
        return message.getURL();
    }

    /**
     * Executes the JavaScript code in the main frame.
     *
     * @param javaScript the JavaScript code that will be executed.
     */
    public synchronized void executeJavaScript(String javaScript) {
        executeJavaScript(MAIN_FRAME_ID, javaScript);
    }

    /**
     * Executes the JavaScript code in the main frame and returns the result.
     *
     * @param javaScript the JavaScript code that will be executed.
     * @return the result of the JavaScript code
     */
    public synchronized JSValue executeJavaScriptAndReturnValue(String javaScript) {
        return executeJavaScriptAndReturnValue(MAIN_FRAME_ID, javaScript);
    }

    /**
     * Executes the JavaScript in the context of the specified frame.
     *
     * @param frameId the frame identy
     * @param javaScript the JavaScript code that will be executed.
     */
    public synchronized void executeJavaScript(long frameId, String javaScript) {
        if (javaScript == null) {
            throw new IllegalArgumentException("The javaScript parameter cannot be null.");
        }
        validateFrameId(frameId);
        if (renderChannel == null || renderChannel.isClosed()) {
            throw new IllegalStateException("HTML document isn't available.");
        }
        renderChannel.send(new ExecuteJavaScriptMessage(MessageUIDGenerator
                .generate(), frameId, javaScript));
    }

    /**
     * Executes the JavaScript in the context of the specified frame and return the result.
     *
     * @param frameId the frame identy
     * @param javaScript the JavaScript code that will be executed.
     * @return the result of the JavaScript code
     */
    public synchronized JSValue executeJavaScriptAndReturnValue(long frameId, String javaScript) {
        if (javaScript == null) {
            throw new IllegalArgumentException("The javaScript parameter cannot be null.");
        }
        validateFrameId(frameId);
        if (renderChannel == null || renderChannel.isClosed()) {
            throw new IllegalStateException("HTML document isn't available.");
        }
        ExecuteJavaScriptMessage message =
                renderChannel.post(new ExecuteJavaScriptMessage(MessageUIDGenerator.generate(), frameId,
                        javaScript, true/* return result*/));
        // The JSContext comes from jsContexts and is null until a script context has been reported
        // under that key.
        return JSValueConverter.fromExecuteMessage(message, getJSContext(frameId));
    }

    /**
     * Registers the BrowserFunction which is callable from JavaScript.
     *
     * @param name the function name
     * @param browserFunction the callback
     */
    public void registerFunction(String name, BrowserFunction browserFunction) {
        // Registering a name again replaces the earlier function.
        this.browserFunctions.put(name, browserFunction);
    }

    /**
     * Unregisters the registered function by its name.
     *
     * @param name the function name
     */
    public void unregisterFunction(String name) {
        this.browserFunctions.remove(name);
    }

    /**
     * @return the JSContext instance for the main frame
     */
    public JSContext getJSContext() {
        return getJSContext(MAIN_FRAME_ID);
    }

    /**
     * @param frameId the frame ID
     * @return the JSContext instance for the specified frame
     */
    public JSContext getJSContext(long frameId) {
        // Null for a frame with no reported script context, and for every frame after dispose.
        return jsContexts.get(frameId);
    }

    /**
     * @return the names of the BrowserFunctions registered for this Browser instance.
     */
    public List<String> getBrowserFunctionNames() {
        return new ArrayList<String>(browserFunctions.keySet());
    }

    /**
     * Returns the BrowserFunction by its name.
     *
     * @param name the function name
     * @return the instance of BrowserFunction.
     */
    public BrowserFunction getBrowserFunction(String name) {
        return browserFunctions.get(name);
    }

    /**
     * Fetches title data of the currently active page.
     *
     * @return the page title
     */
    public synchronized String getTitle() {
        GetTitleMessage message = post(new GetTitleMessage(MessageUIDGenerator.generate()));
        return message.getTitle();
    }

    /**
     * Set the zoom level for this web contents client.
     *
     * @param zoomLevel the new zoom level
     */
    public synchronized void setZoomLevel(double zoomLevel) {
        sendMessage(new SetZoomLevelMessage(MessageUIDGenerator.generate(), zoomLevel));
    }

    /**
     * Fetches current zoom level.
     *
     * @return the zoom level
     */
    public synchronized double getZoomLevel() {
        GetZoomLevelMessage message = post(new GetZoomLevelMessage(MessageUIDGenerator.generate()));
        return message.getZoomLevel();
    }

    /**
     * Zoom in the page.
     */
    public synchronized void zoomIn() {
        sendMessage(new SetZoomMessage(MessageUIDGenerator.generate(), PageZoom.PAGE_ZOOM_IN.getValue()));
    }

    /**
     * Zoom out the page.
     */
    public synchronized void zoomOut() {
        sendMessage(new SetZoomMessage(MessageUIDGenerator.generate(), PageZoom.PAGE_ZOOM_OUT
                .getValue()));
    }

    /**
     * Resets the page zoom.
     */
    public synchronized void zoomReset() {
        sendMessage(new SetZoomMessage(MessageUIDGenerator.generate(), PageZoom.PAGE_ZOOM_RESET
                .getValue()));
    }

    /**
     * Checks whether the Browser instance loads the document.
     *
     * @return <code>false</code> if doesn't, otherwise <code>true</code>
     */
    public synchronized boolean isLoading() {
        IsLoadingMessage message = post(new IsLoadingMessage(MessageUIDGenerator.generate()));
        return message.isLoading();
    }

    /**
     * Stops any pending navigation and resource loads.
     */
    public synchronized void stop() {
        sendMessage(new StopMessage(MessageUIDGenerator.generate()));
    }

    /**
     * Does browsing history navigation steps back.
     */
    public synchronized void goBack() {
        sendMessage(new GoBackMessage(MessageUIDGenerator.generate()));
    }

    /**
     * Checks whether current browser instance is able to go back to the loaded page.
     *
     * @return <code>true</code> if there is a page to go back
     */
    public synchronized boolean canGoBack() {
        CanGoBackMessage message = post(new CanGoBackMessage(MessageUIDGenerator.generate()));
        return message.canGoBack();
    }

    /**
     * Does the navigation forth in the browsing history.
     */
    public synchronized void goForward() {
        sendMessage(new GoForwardMessage(MessageUIDGenerator.generate()));
    }

    /**
     * Checks whether it is possible to go forth in the browsing history.
     *
     * @return <code>true</code> if it is possible to go forth
     */
    public synchronized boolean canGoForward() {
        CanGoForwardMessage message = post(new CanGoForwardMessage(MessageUIDGenerator.generate()));
        return message.canGoForward();
    }

    /**
     * Verifies whether it is possible to go back or forth from the current page in the session history
     * by the specified offset.
     *
     * @param offset the offset from the current entry
     * @return <code>true</code> if it is possible to go
     */
    public synchronized boolean canGoToOffset(int offset) {
        CanGoToOffsetMessage message =
                post(new CanGoToOffsetMessage(MessageUIDGenerator.generate(), offset, false));
        return message.canGoToOffset();
    }

    /**
     * Loads a page by the specified session history offset.
     *
     * @param offset the offset from the current entry
     */
    public synchronized void goToOffset(int offset) {
        sendMessage(new GoToOffsetMessage(MessageUIDGenerator.generate(), offset));
    }

    /**
     * Loads a page for the specified index in the session history.
     *
     * @param index the index
     */
    public synchronized void goToIndex(int index) {
        sendMessage(new GoToIndexMessage(MessageUIDGenerator.generate(), index));
    }

    /**
     * @return the size of the browsing history
     */
    public synchronized int getNavigationEntryCount() {
        GetEntryCountMessage message =
                post(new GetEntryCountMessage(MessageUIDGenerator.generate(), 0));
        return message.getEntryCount();
    }

    /**
     * @return the index of the current browsing history entry
     */
    public synchronized int getCurrentNavigationEntryIndex() {
        GetCurrentEntryIndexMessage message =
                post(new GetCurrentEntryIndexMessage(MessageUIDGenerator.generate(), 0));
        return message.getIndex();
    }

    /**
     * @return the current navigation entry
     */
    public synchronized NavigationEntry getCurrentNavigationEntry() {
        return findNavigationEntry(GetEntryMessage.Flag.CURRENT, -1);
    }

    /**
     * @param index the index of the entry in the history
     * @return the entry for the specified index, or <code>null</code> in case of an error
     */
    public synchronized NavigationEntry getNavigationEntryAtIndex(int index) {
        return findNavigationEntry(GetEntryMessage.Flag.AT_INDEX, index);
    }

    /**
     * @param offset the offset from the current entry
     * @return the entry for the specified offset, or <code>null</code> in case of an error
     */
    public synchronized NavigationEntry getNavigationEntryAtOffset(int offset) {
        return findNavigationEntry(GetEntryMessage.Flag.AT_OFFSET, offset);
    }

    /**
     * Serves the three entry lookups; the int carries an index or an offset depending on flag, and
     * -1 is passed for CURRENT. Null is returned when the reply reports failure.
     */
    private NavigationEntry findNavigationEntry(GetEntryMessage.Flag flag, int offset) {
        GetEntryMessage message = post(new GetEntryMessage(MessageUIDGenerator.generate(), flag, offset));
        if (message.isSuccess()) {
            String url = message.getURL();
            String title = message.getTitle();
            long timestamp = message.getTimestamp();
            NavigationEntry.PageType pageType = NavigationEntry.PageType.valueOf(message.getPageType());
            int httpStatusCode = message.getHttpStatusCode();
            String originalRequestURL = message.getOriginalRequestURL();
            return new NavigationEntry(url, title, timestamp, pageType, httpStatusCode,
                    originalRequestURL);
        }
        return null;
    }

    /**
     * Removes the navigation entry at the specified index.
     *
     * @param index the entry index to be removed
     * @return <code>true</code> if the entry was removed, otherwise <code>false</code>
     */
    public synchronized boolean removeNavigationEntryAtIndex(int index) {
        RemoveEntryAtIndexMessage message =
                post(new RemoveEntryAtIndexMessage(MessageUIDGenerator.generate(), index, false));
        return message.isSuccess();
    }

    /**
     * Reloads the current page.
     */
    public synchronized void reload() {
        reload(false /* checkForRepost */);
    }

    /**
     * Reloads current page but ignores cache entries.
     */
    public synchronized void reloadIgnoringCache() {
        reloadIgnoringCache(false /* checkForRepost */);
    }

    /**
     * Reloads the current page.
     *
     * @param checkForRepost check for re-posting the data by the browser
     */
    public synchronized void reload(boolean checkForRepost) {
        sendMessage(new ReloadMessage(MessageUIDGenerator.generate(), checkForRepost));
    }

    /**
     * The reload operation with cache options ignored.
     *
     * @param checkForRepost check for re-posting the data by the browser
     */
    public synchronized void reloadIgnoringCache(boolean checkForRepost) {
        sendMessage(new ReloadIgnoringCacheMessage(MessageUIDGenerator.generate(), checkForRepost));
    }

    private synchronized void validateFrameId(long frameId) {
        // MAIN_FRAME_ID and FOCUSED_FRAME_ID skip the lookup and pass even without a render
        // channel. Any other id needs an open render channel and costs an IsFrameExists round
        // trip.
        if (frameId != MAIN_FRAME_ID &&
                frameId != FOCUSED_FRAME_ID) {
            if (renderChannel == null || renderChannel.isClosed()) {
                throw new IllegalStateException("HTML document isn't available.");
            }
            IsFrameExistsMessage message =
                    renderChannel.post(new IsFrameExistsMessage(MessageUIDGenerator.generate(), frameId, false));
            if (!message.getResult()) {
                throw new IllegalArgumentException("The '" + frameId + "' frame ID doesn't exist.");
            }
        }
    }

    /**
     * Invokes callback and waits for the main frame to finish loading.
     *
     * @param browser the instance of Browser
     * @param callback the callback to be invoked
     */
    public static void invokeAndWaitFinishLoadingMainFrame(Browser browser, Callback<Browser> callback) {
        // The default wait is 45 seconds.
        invokeAndWaitFinishLoadingMainFrame(browser, callback, 45);
    }

    /**
     * Invokes callback and waits for the main frame to finish loading.
     *
     * @param browser the instance of Browser
     * @param callback the callback to be invoked
     * @param waitTimeoutSeconds waiting timeout in seconds
     * @throws RuntimeException if the main frame didn't finish loading within the timeout
     */
    public static void invokeAndWaitFinishLoadingMainFrame(Browser browser, Callback<Browser> callback,
            int waitTimeoutSeconds) {
        final CountDownLatch latch = new CountDownLatch(1);
        LoadAdapter loadAdapter = new LoadAdapter() {
            @Override
            public void onFinishLoadingFrame(FinishLoadingEvent event) {
                if (event.isMainFrame()) {
                    latch.countDown();
                }
            }
        };
        // Added before the callback runs so a load it starts cannot finish unseen; removed in
        // finally either way.
        browser.addLoadListener(loadAdapter);
        try {
            callback.invoke(browser);
            try {
                if (!latch.await(waitTimeoutSeconds, TimeUnit.SECONDS)) {
                    // A timeout surfaces as a RuntimeException wrapping TimeoutException.
                    throw new RuntimeException(new TimeoutException());
                }
            } catch (InterruptedException e) {
                // An interrupt restores the thread's interrupted flag and returns normally,
                // without waiting further and without throwing.
                Thread.currentThread().interrupt();
            }
        } finally {
            browser.removeLoadListener(loadAdapter);
        }
    }

    /**
     * Attaches the render message handler to the render channel of this browser
     * whenever such a channel is added to IPC.
     */
    final class RenderChannelWatcher extends IPCChannelAdapter {
        @Override
        public final void onChannelAdded(Channel channel) {
            boolean isRenderChannel = channel.getType() == ChannelType.Render;
            // Only render channels belonging to this browser, matched by browser id, are taken.
            boolean sameBrowser = channel.getBrowserId() == browserChannel.getBrowserId();
            if (!isRenderChannel || !sameBrowser) {
                return;
            }
            // The swap is done under the Browser monitor, which the synchronized methods that use
            // renderChannel also hold.
            synchronized (Browser.this) {
                Channel oldRenderChannel = renderChannel;
                if (oldRenderChannel != null) {
                    // The handler is moved from the old channel to the new one, so render messages
                    // are handled from one render channel at a time.
                    oldRenderChannel.removeChannelListener(renderMessageHandler);
                }
                renderChannel = channel;
                renderChannel.addChannelListener(renderMessageHandler);
            }
        }


    }

    final class RenderMessageHandler implements ChannelListener {
        @Override
        public final void onMessageReceived(Message message) {
            MessageType t = message.getType();
            if (t == MessageType.OnGetJSFunctions) {
                OnGetJSFunctionsMessage m = (OnGetJSFunctionsMessage) message;
                StringBuilder sb = new StringBuilder();
                // Each name is followed by one space. For example, two functions f1 and f2 give
                // "f1 f2 ". The names come from a copy, so registrations made meanwhile don't
                // change this reply.
                for (String funcName : getBrowserFunctionNames()) {
                    sb.append(funcName).append(' ');
                }
                m.setFunctionNames(sb.toString());
                return;
            }
            if (t == MessageType.OnInvokeJSFunction) {
                OnInvokeJSFunctionMessage m = (OnInvokeJSFunctionMessage) message;
                String funcName = m.getName();
                // An unregistered name leaves func null. The NullPointerException from invoking it
                // is caught below and reported through setErrorMessage.
                BrowserFunction func = getBrowserFunction(funcName);
                List<JSValue> args = JSValueConverter.parseValues(m.getArgs(), getJSContext());
                try {
                    // A null return from a BrowserFunction goes back to the page as JavaScript
                    // undefined.
                    JSValue returnValue = func.invoke(args.toArray(new JSValue[args.size()]));
                    if (returnValue == null) {
                        returnValue = JSValue.createUndefined();
                    }
                    m.setReturnValue(JSValueConverter.serialize(returnValue));
                } catch (Exception e) {
                    logger.log(Level.SEVERE, this.toString());
                    logger.log(Level.SEVERE,
                            "The Browser.invoke() method has thrown exception: ", e);
                    // The exception message becomes the error text; no return value is set in that
                    // case.
                    m.setErrorMessage(e.getMessage());
                }
                return;
            }
            if (t == MessageType.OnHandleLoadMessage) {
                final OnHandleLoadMessage m = (OnHandleLoadMessage) message;
                // Read once into a local, so the same handler instance makes the whole decision.
                final LoadHandler loadHandler = getLoadHandler();
                if (loadHandler != null) {
                    String url = m.getURL();
                    LoadParams.LoadType loadType = LoadParams.LoadType.valueOf(m.getLoadType());
                    LoadParams.LoadPolicy loadPolicy = LoadParams.LoadPolicy.valueOf(m.getLoadPolicy());

                    try {
                        // Back/forward navigations ask canNavigateOnBackspace instead of onLoad,
                        // and cancel is its negation. The answer is written into the message
                        // within this call rather than on the event queue. If the handler throws,
                        // the cancel flag is left as received.
                        if (!m.isBackForward()) {
                            boolean cancel = loadHandler.onLoad(new LoadParams(url, loadType, loadPolicy, m
                                    .isRedirect()));
                            m.setCancel(cancel);
                        } else {
                            m.setCancel(!loadHandler.canNavigateOnBackspace());
                        }
                    } catch (Exception e) {
                        logger.log(Level.SEVERE, "The LoadHandler.onLoad() method has thrown exception: ", e);
                    }
                }
                return;
            }

            if (t == MessageType.OnDidCreateScriptContext) {
                final OnDidCreateScriptContextMessage m =
                        (OnDidCreateScriptContextMessage) message;
                long frameId = m.getFrameId();
                // A frame may report a new script context more than once. The previous one for the
                // same frame id is released before it is replaced, so only the newest is kept.
                JSContext context = jsContexts.remove(frameId);
                if (context != null) {
                    context.release();
                }
                // The context is bound to whichever render channel is current when the message
                // arrives.
                jsContexts.put(frameId, new JSContext(renderChannel, frameId, m.getContextPtr()));
                return;
            }
        }
    }
}
