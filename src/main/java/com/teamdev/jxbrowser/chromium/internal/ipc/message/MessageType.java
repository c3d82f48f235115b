/*
 * Maps each protocol message between its wire number, its Java class and its direction. The
 * constructor stores all three. A static block then fills two lookup tables: valueOf(int) turns a
 * number read from a header into a type, and from(Class) turns a message object's class into one.
 * isCallback and isSynchronous derive from the private Kind, so callers can tell whether the
 * engine waits for an answer. Wire numbers travel and ordinals do not, so constants may be
 * reordered, but each number must stay as it is and stay unique.
 */
package com.teamdev.jxbrowser.chromium.internal.ipc.message;

import java.util.HashMap;
import java.util.Map;

/**
 * Every message of the protocol: its value on the wire and its class. Requests go from the
 * library to the engine; callbacks come from the engine. A synchronous callback is filled in by
 * the library's listeners and sent back while the engine waits for it.
 */
public enum MessageType {
    /**
     * Requests take the numbers 1 to 61 and callbacks follow from 62. Requests added later are
     * appended after the callbacks from 117, so the number alone does not say which kind a type
     * is; ask isCallback instead.
     */
    AllowCertificateError(1, AllowCertificateErrorMessage.class, Kind.REQUEST),
    BeforeDisposeBrowser(2, BeforeDisposeBrowserMessage.class, Kind.REQUEST),
    CanGoBack(3, CanGoBackMessage.class, Kind.REQUEST),
    CanGoForward(4, CanGoForwardMessage.class, Kind.REQUEST),
    CanGoToOffset(5, CanGoToOffsetMessage.class, Kind.REQUEST),
    CloseAuthDialog(6, CloseAuthDialogMessage.class, Kind.REQUEST),
    CreateBrowser(7, CreateBrowserMessage.class, Kind.REQUEST),
    DisposeBrowser(8, DisposeBrowserMessage.class, Kind.REQUEST),
    DisposePopup(9, DisposePopupMessage.class, Kind.REQUEST),
    DragTarget(10, DragTargetMessage.class, Kind.REQUEST),
    ExecuteCommand(11, ExecuteCommandMessage.class, Kind.REQUEST),
    ExecuteJavaScript(12, ExecuteJavaScriptMessage.class, Kind.REQUEST),
    FindText(13, FindTextMessage.class, Kind.REQUEST),
    Focus(14, FocusMessage.class, Kind.REQUEST),
    ForwardKeyboard(15, ForwardKeyboardMessage.class, Kind.REQUEST),
    ForwardMouse(16, ForwardMouseMessage.class, Kind.REQUEST),
    ForwardMouseWheel(17, ForwardMouseWheelMessage.class, Kind.REQUEST),
    GetCurrentEntryIndex(18, GetCurrentEntryIndexMessage.class, Kind.REQUEST),
    GetDocument(19, GetDocumentMessage.class, Kind.REQUEST),
    GetEntryCount(20, GetEntryCountMessage.class, Kind.REQUEST),
    GetEntry(21, GetEntryMessage.class, Kind.REQUEST),
    GetFramesIds(22, GetFramesIdsMessage.class, Kind.REQUEST),
    GetHTML(23, GetHTMLMessage.class, Kind.REQUEST),
    GetNodeAtPoint(24, GetNodeAtPointMessage.class, Kind.REQUEST),
    GetRemoteDebuggingURL(25, GetRemoteDebuggingURLMessage.class, Kind.REQUEST),
    GetSelectedText(26, GetSelectedTextMessage.class, Kind.REQUEST),
    GetTitle(27, GetTitleMessage.class, Kind.REQUEST),
    GetURL(28, GetURLMessage.class, Kind.REQUEST),
    GetWebPreferences(29, GetWebPreferencesMessage.class, Kind.REQUEST),
    GetZoomLevel(30, GetZoomLevelMessage.class, Kind.REQUEST),
    GoBack(31, GoBackMessage.class, Kind.REQUEST),
    GoForward(32, GoForwardMessage.class, Kind.REQUEST),
    GoToIndex(33, GoToIndexMessage.class, Kind.REQUEST),
    GoToOffset(34, GoToOffsetMessage.class, Kind.REQUEST),
    IsCommandEnabled(35, IsCommandEnabledMessage.class, Kind.REQUEST),
    IsFrameExists(36, IsFrameExistsMessage.class, Kind.REQUEST),
    IsLoading(37, IsLoadingMessage.class, Kind.REQUEST),
    JSGet(38, JSGetMessage.class, Kind.REQUEST),
    JSHas(39, JSHasMessage.class, Kind.REQUEST),
    JSInvokeFunction(40, JSInvokeFunctionMessage.class, Kind.REQUEST),
    JSRemove(41, JSRemoveMessage.class, Kind.REQUEST),
    JSSet(42, JSSetMessage.class, Kind.REQUEST),
    LoadData(43, LoadDataMessage.class, Kind.REQUEST),
    LoadURL(44, LoadURLMessage.class, Kind.REQUEST),
    Ping(45, PingMessage.class, Kind.REQUEST),
    Print(46, PrintMessage.class, Kind.REQUEST),
    PrintToPDF(47, PrintToPDFMessage.class, Kind.REQUEST),
    ReloadIgnoringCache(48, ReloadIgnoringCacheMessage.class, Kind.REQUEST),
    Reload(49, ReloadMessage.class, Kind.REQUEST),
    RemoveEntryAtIndex(50, RemoveEntryAtIndexMessage.class, Kind.REQUEST),
    RequestPDFPrintSettingsReply(51, RequestPDFPrintSettingsReplyMessage.class, Kind.REQUEST),
    RequestPrintSettingsReply(52, RequestPrintSettingsReplyMessage.class, Kind.REQUEST),
    SaveWebPage(53, SaveWebPageMessage.class, Kind.REQUEST),
    SetBounds(54, SetBoundsMessage.class, Kind.REQUEST),
    SetNetworkDelegateConfig(55, SetNetworkDelegateConfigMessage.class, Kind.REQUEST),
    SetZoomLevel(56, SetZoomLevelMessage.class, Kind.REQUEST),
    SetZoom(57, SetZoomMessage.class, Kind.REQUEST),
    StopFinding(58, StopFindingMessage.class, Kind.REQUEST),
    Stop(59, StopMessage.class, Kind.REQUEST),
    Unfocus(60, UnfocusMessage.class, Kind.REQUEST),
    UpdateWebPreferences(61, UpdateWebPreferencesMessage.class, Kind.REQUEST),
    /**
     * Callbacks start here. Code refers to the constant name, and the class may be named
     * differently, as with OnToggleFullscreen and OnToggleFullscreenModeMessage.
     */
    OnHello(62, OnHelloMessage.class, Kind.CALLBACK),
    OnRenderViewCreated(63, OnRenderViewCreatedMessage.class, Kind.CALLBACK),
    OnRenderViewGone(64, OnRenderViewGoneMessage.class, Kind.CALLBACK),
    OnAddNewContents(65, OnAddNewContentsMessage.class, Kind.CALLBACK),
    OnAllowCertificateErrorMessage(66, OnAllowCertificateErrorMessage.class, Kind.CALLBACK),
    /**
     * OnBeforeDownloadMessage, marked SYNC_CALLBACK, has setters for destinationFile and cancel,
     * which hold the answer the engine waits for.
     */
    OnBeforeDownload(67, OnBeforeDownloadMessage.class, Kind.SYNC_CALLBACK),
    OnBeforeRedirect(68, OnBeforeRedirectMessage.class, Kind.CALLBACK),
    OnBeforeSendHeaders(69, OnBeforeSendHeadersMessage.class, Kind.SYNC_CALLBACK),
    OnBeforeSendProxyHeaders(70, OnBeforeSendProxyHeadersMessage.class, Kind.SYNC_CALLBACK),
    OnBeforeUrlRequest(71, OnBeforeURLRequestMessage.class, Kind.SYNC_CALLBACK),
    OnCanGetCookies(72, OnCanGetCookiesMessage.class, Kind.SYNC_CALLBACK),
    OnCanSetCookies(73, OnCanSetCookiesMessage.class, Kind.SYNC_CALLBACK),
    OnCompleted(74, OnCompletedMessage.class, Kind.CALLBACK),
    OnConsoleMessage(75, OnConsoleMessage.class, Kind.CALLBACK),
    OnCursorChange(76, OnCursorChangeMessage.class, Kind.CALLBACK),
    OnDidCommitProvisionalLoadForFrame(77, OnDidCommitProvisionalLoadForFrameMessage.class, Kind.CALLBACK),
    OnDidCreateScriptContext(78, OnDidCreateScriptContextMessage.class, Kind.CALLBACK),
    OnDidFailLoad(79, OnDidFailLoadMessage.class, Kind.CALLBACK),
    OnDidFailProvisionalLoad(80, OnDidFailProvisionalLoadMessage.class, Kind.CALLBACK),
    OnDidFinishLoad(81, OnDidFinishLoadMessage.class, Kind.CALLBACK),
    OnDidStartProvisionalLoadForFrame(82, OnDidStartProvisionalLoadForFrameMessage.class, Kind.CALLBACK),
    OnDocumentAvailableInMainFrame(83, OnDocumentAvailableInMainFrameMessage.class, Kind.CALLBACK),
    OnDocumentLoadedInFrame(84, OnDocumentLoadedInFrameMessage.class, Kind.CALLBACK),
    OnFormRepostWarningShow(85, OnFormRepostWarningShowMessage.class, Kind.CALLBACK),
    OnGetJSFunctions(86, OnGetJSFunctionsMessage.class, Kind.SYNC_CALLBACK),
    OnGetParentForWindowlessPlugin(87, OnGetParentForWindowlessPluginMessage.class, Kind.SYNC_CALLBACK),
    OnHandleLoadMessage(88, OnHandleLoadMessage.class, Kind.SYNC_CALLBACK),
    OnHeadersReceived(89, OnHeadersReceivedMessage.class, Kind.SYNC_CALLBACK),
    OnInvokeJSFunction(90, OnInvokeJSFunctionMessage.class, Kind.SYNC_CALLBACK),
    OnPACScriptError(91, OnPACScriptErrorMessage.class, Kind.CALLBACK),
    OnPDFPrintingDone(92, OnPDFPrintingDoneMessage.class, Kind.CALLBACK),
    OnPaint(93, OnPaintMessage.class, Kind.CALLBACK),
    OnPrintingDone(94, OnPrintingDoneMessage.class, Kind.CALLBACK),
    OnRequestDestroyed(95, OnRequestDestroyedMessage.class, Kind.CALLBACK),
    OnRequestPDFPrintSettings(96, OnRequestPDFPrintSettingsMessage.class, Kind.CALLBACK),
    OnRequestPluginState(97, OnRequestPluginStateMessage.class, Kind.SYNC_CALLBACK),
    OnRequestPrintSettings(98, OnRequestPrintSettingsMessage.class, Kind.CALLBACK),
    OnResponseStarted(99, OnResponseStartedMessage.class, Kind.CALLBACK),
    OnRunAuthDialog(100, OnRunAuthDialogMessage.class, Kind.CALLBACK),
    OnRunFileChooser(101, OnRunFileChooserMessage.class, Kind.CALLBACK),
    OnRunJavaScriptDialog(102, OnRunJavaScriptDialogMessage.class, Kind.CALLBACK),
    OnSearchComplete(103, OnSearchCompleteMessage.class, Kind.CALLBACK),
    OnSelectClientCertificateMessage(104, OnSelectClientCertificateMessage.class, Kind.CALLBACK),
    OnSendHeaders(105, OnSendHeadersMessage.class, Kind.CALLBACK),
    OnShouldBeginRequest(106, OnShouldBeginRequestMessage.class, Kind.SYNC_CALLBACK),
    OnShouldCreateWebContents(107, OnShouldCreateWebContentsMessage.class, Kind.SYNC_CALLBACK),
    OnShowContextMenu(108, OnShowContextMenuMessage.class, Kind.CALLBACK),
    OnShowFullscreenWidget(109, OnShowFullscreenWidgetMessage.class, Kind.CALLBACK),
    OnShowPopupWidget(110, OnShowPopupWidgetMessage.class, Kind.CALLBACK),
    OnStatusChangeMessage(111, OnStatusChangeMessage.class, Kind.CALLBACK),
    OnTakeFocus(112, OnTakeFocusMessage.class, Kind.CALLBACK),
    OnTitleChange(113, OnTitleChangeMessage.class, Kind.CALLBACK),
    OnToggleFullscreen(114, OnToggleFullscreenModeMessage.class, Kind.CALLBACK),
    OnTooltipChange(115, OnTooltipChangeMessage.class, Kind.CALLBACK),
    OnWindowClose(116, OnWindowCloseMessage.class, Kind.CALLBACK),
    /**
     * Requests resume after the callbacks. The numbers 120, 122 and 123 are left out, so valueOf
     * returns null for them.
     */
    GetCookies(117, GetCookiesMessage.class, Kind.REQUEST),
    SetCookie(118, SetCookieMessage.class, Kind.REQUEST),
    DeleteCookie(119, DeleteCookieMessage.class, Kind.REQUEST),
    ClearCache(121, ClearCacheMessage.class, Kind.REQUEST),
    CancelDownload(124, CancelDownloadMessage.class, Kind.REQUEST),
    /**
     * The semicolon ends the constant list; a new type goes before it with a number no other
     * constant uses, such as 126.
     */
    GetPlugins(125, GetPluginsMessage.class, Kind.REQUEST);

    /**
     * Kept private, so callers see only the two derived questions, isCallback and isSynchronous,
     * rather than the three kinds.
     */
    private enum Kind {
        REQUEST, CALLBACK, SYNC_CALLBACK
    }

    /**
     * Both tables are filled once in the static block and only read afterwards. A HashMap lookup
     * keeps the cost of each lookup constant instead of scanning values().
     */
    private static final Map<Integer, MessageType> byValue = new HashMap<Integer, MessageType>();
    private static final Map<Class<?>, MessageType> byClass = new HashMap<Class<?>, MessageType>();

    static {
        // Enum constants are created before this block runs, and the maps are declared above it,
        // so both maps are non-null here. A repeated value or class would silently overwrite the
        // earlier entry.
        for (MessageType type : values()) {
            byValue.put(type.value, type);
            byClass.put(type.messageClass, type);
        }
    }

    /**
     * The number written as the first int of a message header.
     */
    private final int value;
    /**
     * The class must have a constructor that takes only an int uid, because MessagesBufferIterator
     * creates instances through it.
     */
    private final Class<? extends Message> messageClass;
    private final Kind kind;

    /**
     * Called once per constant before the static block runs. It only stores its arguments, which
     * is why the tables are filled afterwards, once all constants exist.
     */
    MessageType(int value, Class<? extends Message> messageClass, Kind kind) {
        this.value = value;
        this.messageClass = messageClass;
        this.kind = kind;
    }

    /**
     * This is the header number, not ordinal(). For AllowCertificateError the ordinal is 0 while
     * the value is 1.
     */
    public int getValue() {
        return value;
    }

    /**
     * Lets a reader of a header build the matching object: type 44 leads to LoadURLMessage and
     * then to its (int) constructor.
     */
    public Class<? extends Message> getMessageClass() {
        return messageClass;
    }

    /**
     * True for both CALLBACK and SYNC_CALLBACK, so every engine-sent type answers true and every
     * request answers false.
     */
    public boolean isCallback() {
        return kind != Kind.REQUEST;
    }

    /**
     * A subset of isCallback: only SYNC_CALLBACK types answer true.
     */
    public boolean isSynchronous() {
        return kind == Kind.SYNC_CALLBACK;
    }

    /**
     * The type of the given message class, or null for a class that is no message of the protocol.
     */
    public static MessageType from(Class<?> messageClass) {
        // Lookup is by exact class, so a subclass of a message class also yields null.
        return byClass.get(messageClass);
    }

    /**
     * The type with the given wire value, or null.
     */
    public static MessageType valueOf(int value) {
        // Overloads the generated valueOf(String), which looks up by constant name; this one looks
        // up by wire number. For example, valueOf(44) gives LoadURL and valueOf(120) gives null.
        return byValue.get(value);
    }
}
