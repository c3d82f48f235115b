/*
 * Connects one browser context's network events to the user's NetworkDelegate and ResourceHandler.
 * The events arrive as typed messages on the main channel of the shared IPC. The constructor only
 * builds the listeners. initialize binds them to BrowserContext.SHARED_IPC and then sends the
 * delegate config. MainChannelAdapter keeps channelListener and mainChannel on whichever main
 * channel the IPC currently has. NetworkMessageListener skips messages for other contexts, builds
 * a params object for the delegate or handler and calls it. Any header, body, location or
 * permission change is then written back into the same message object, or, for auth, answered with
 * a CloseAuthDialogMessage. Exceptions thrown by user callbacks are logged, never rethrown.
 */
package com.teamdev.jxbrowser.chromium;

import com.teamdev.jxbrowser.chromium.events.NetError;
import com.teamdev.jxbrowser.chromium.internal.ChromiumEventQueue;
import com.teamdev.jxbrowser.chromium.internal.CookieParser;
import com.teamdev.jxbrowser.chromium.internal.HttpHeadersImpl;
import com.teamdev.jxbrowser.chromium.internal.PostDataBuilder;
import com.teamdev.jxbrowser.chromium.internal.PostDataBuilderCreator;
import com.teamdev.jxbrowser.chromium.internal.PostDataFactory;
import com.teamdev.jxbrowser.chromium.internal.PostDataUtils;
import com.teamdev.jxbrowser.chromium.internal.ipc.Channel;
import com.teamdev.jxbrowser.chromium.internal.ipc.IPC;
import com.teamdev.jxbrowser.chromium.internal.ipc.events.ChannelAdapter;
import com.teamdev.jxbrowser.chromium.internal.ipc.events.ChannelListener;
import com.teamdev.jxbrowser.chromium.internal.ipc.events.IPCChannelAdapter;
import com.teamdev.jxbrowser.chromium.internal.ipc.events.IPCChannelListener;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.CloseAuthDialogMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.Message;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.MessageType;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.MessageUIDGenerator;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.OnBeforeRedirectMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.OnBeforeSendHeadersMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.OnBeforeSendProxyHeadersMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.OnBeforeURLRequestMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.OnCanGetCookiesMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.OnCanSetCookiesMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.OnCompletedMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.OnHeadersReceivedMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.OnRequestDestroyedMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.OnResponseStartedMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.OnRunAuthDialogMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.OnSendHeadersMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.OnShouldBeginRequestMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.SetNetworkDelegateConfigMessage;

import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Provides an access to core network components and allows you to gather information
 * about network requests. One can set a {@link ResourceHandler} and {@link NetworkDelegate} to
 * be able to control the network.
 */
public class NetworkService {
    /**
     * One logger shared by all instances; each user callback failure is logged here at SEVERE.
     */
    private static final Logger logger = LoggerProvider.getBrowserLogger();

    /**
     * The IPC is shared between contexts, so every handler compares a message's context id with
     * this one and ignores any message that does not match.
     */
    private final int browserContextId;

    /**
     * Only auth requests go through this queue, so onAuthRequired runs later and not inside
     * onMessageReceived, and the listener returns at once.
     */
    private final ChromiumEventQueue eventQueue;
    /**
     * A single instance is kept so the same object that bindIpc or MainChannelAdapter adds can
     * later be removed by unbindIpc or onMainChannelRemoved.
     */
    private final ChannelListener channelListener;
    /**
     * Read when each OnShouldBeginRequest message arrives, so a new handler applies from the next
     * message on; null means that message is left unchanged.
     */
    private ResourceHandler resourceHandler;
    /**
     * Read when each message arrives; null makes every delegate-driven branch skip its message,
     * except auth, which is then closed at once.
     */
    private NetworkDelegate networkDelegate;
    /**
     * Null until a main channel is found or added, and set back to null when that channel is
     * removed; sendDelegateConfig sends nothing while it is null.
     */
    private Channel mainChannel;
    /**
     * Kept in a field so unbindIpc removes the same instance that bindIpc added.
     */
    private final IPCChannelListener ipcChannelListener;

    /**
     * No IPC work happens here; the listeners are only connected when initialize or bindIpc is
     * called.
     */
    public NetworkService(int browserContextId) {
        this.browserContextId = browserContextId;

        eventQueue = new ChromiumEventQueue();

        channelListener = new NetworkMessageListener();
        ipcChannelListener = new MainChannelAdapter();
    }

    /**
     * Adds an internal listener to the specified {@link IPC}.
     *
     * @param ipc the {@link IPC} to attach.
     */
    final void bindIpc(IPC ipc) {
        // The main channel may not exist yet at bind time. In that case MainChannelAdapter
        // attaches channelListener, and takes the channel, when the main channel is added later.
        mainChannel = ipc.getMainChannel();
        // With no main channel yet, only the IPC-level listener is added below, and it attaches
        // channelListener once a main channel appears.
        if (mainChannel != null) {
            mainChannel.addChannelListener(channelListener);
        }
        // Added even when a main channel already exists, so a later replacement channel is still
        // picked up.
        ipc.addIPCChannelListener(ipcChannelListener);
    }

    /**
     * Removes an internal listener from the specified {@link IPC}.
     *
     * @param ipc the {@link IPC} to detach.
     */
    final void unbindIpc(IPC ipc) {
        // The listener is removed from the current main channel, which bindIpc and
        // MainChannelAdapter keep up to date.
        if (mainChannel != null) {
            // If mainChannel is null, the listener is already off every channel, because
            // onMainChannelRemoved detached it.
            mainChannel.removeChannelListener(channelListener);
        }
        // After this, main channels added later no longer receive channelListener.
        ipc.removeIPCChannelListener(ipcChannelListener);
    }

    /**
     * Tells the native side whether a network delegate is currently set.
     */
    final void sendDelegateConfig() {
        // With no channel, nothing is sent and nothing is queued.
        if (mainChannel != null) {
            // Example: with no delegate set the flag is true, and with any delegate set it is
            // false; the same rule is used whenever the delegate changes.
            boolean useNativeDialog = networkDelegate == null;
            // Each config message gets a fresh UID and carries this context's id, so the native
            // side can tell contexts apart on the shared channel.
            mainChannel.send(new SetNetworkDelegateConfigMessage(MessageUIDGenerator.generate(),
                                                                 browserContextId, useNativeDialog));
        }
    }

    /**
     * Called by each starting browser of the context: binds to the shared IPC (its listeners are
     * added only once; the main channel is taken afresh after an IPC restart) and sends the
     * delegate config.
     */
    final synchronized void initialize() {
        // Binding comes first so mainChannel is set before sendDelegateConfig checks it; in the
        // other order the config would not be sent if no channel had been taken yet.
        bindIpc(BrowserContext.SHARED_IPC);
        // Sent on each initialize, so a main channel taken after an IPC restart also gets the
        // current delegate state.
        sendDelegateConfig();
    }

    /**
     * Sets the network delegate that receives callback notifications for network events.
     *
     * @param networkDelegate an instance of NetworkDelegate
     * @see #getNetworkDelegate()
     */
    public void setNetworkDelegate(NetworkDelegate networkDelegate) {
        // Stored before the config is sent, so the flag reflects the new value; passing null turns
        // the flag back to true.
        this.networkDelegate = networkDelegate;
        // Sent at once, so the native side sees the change without waiting for initialize.
        sendDelegateConfig();
    }

    /**
     * Returns currently set network delegate.
     *
     * @see #setNetworkDelegate(NetworkDelegate)
     */
    public NetworkDelegate getNetworkDelegate() {
        return networkDelegate;
    }

    /**
     * Sets the resource handler that is used to control resource loading.
     *
     * @param resourceHandler an instance of ResourceHandler
     * @see #getResourceHandler()
     */
    public void setResourceHandler(ResourceHandler resourceHandler) {
        // Unlike the delegate setter, this sends no message; the handler is only read in the
        // OnShouldBeginRequest branch.
        this.resourceHandler = resourceHandler;
    }

    /**
     * Returns currently set resource handler.
     *
     * @return an instance of ResourceHandler
     * @see #setResourceHandler(ResourceHandler)
     */
    public ResourceHandler getResourceHandler() {
        return resourceHandler;
    }

    /**
     * This adapter keeps channelListener attached to, and mainChannel set to, whichever main
     * channel the IPC adds after binding (e.g. after the engine process restarts).
     */
    final class MainChannelAdapter extends IPCChannelAdapter {
        /**
         * The listener is attached before the field is updated, so sendDelegateConfig never uses a
         * channel that lacks channelListener.
         */
        @Override
        public final void onMainChannelAdded(Channel channel) {
            channel.addChannelListener(channelListener);
            mainChannel = channel;
        }

        /**
         * The listener is always detached from the removed channel, even when that channel is not
         * the one stored in mainChannel.
         */
        @Override
        public final void onMainChannelRemoved(Channel channel) {
            channel.removeChannelListener(channelListener);
            // The field is cleared only if the removed channel is the current one, so removing an
            // older channel does not drop a newer one.
            if (mainChannel == channel) {
                mainChannel = null;
            }
        }
    }

    /**
     * Handles every message on the main channel. Each branch checks the message type, casts to the
     * matching class and checks the context id and the needed callback. Results are written into
     * the received message; no reply is sent, except for auth.
     */
    final class NetworkMessageListener extends ChannelAdapter {

        @Override
        public final void onMessageReceived(Message message) {
            // Compared with == because MessageType values are used as constants; a type with no
            // branch falls through and is ignored.
            MessageType type = message.getType();
            if (type == MessageType.OnBeforeUrlRequest) {
                final OnBeforeURLRequestMessage urlRequestMessage =
                        (OnBeforeURLRequestMessage)message;
                // Both checks are needed: the delegate is only called for this context and only
                // when one is set.
                if (urlRequestMessage.getBrowserContextId() == browserContextId &&
                    networkDelegate != null) {
                    try {
                        long requestId = urlRequestMessage.getRequestId();
                        String url = urlRequestMessage.getURL();
                        String method = urlRequestMessage.getMethod();
                        // The raw header string is parsed once; headerMap is the object that later
                        // comparisons serialize.
                        String headersString = urlRequestMessage.getOriginalHeaders();
                        // Kept unchanged so the delegate's result can be compared with the body as
                        // received.
                        final String originalPostData = urlRequestMessage.getPostData();
                        final String originalUploadData = urlRequestMessage.getFileList();

                        // Parsed here even for non-POST requests, because the header comparison
                        // below runs for every method.
                        HttpHeadersImpl headerMap = HttpHeadersImpl.buildFromString(headersString);
                        // The baseline is the serialized parsed map, not the raw string. Raw
                        // formatting such as line endings that differs from this form therefore
                        // never counts as a change.
                        String originalHeadersString = headerMap.getStringRepresentation("\r\n");

                        PostData postDataObj = null;

                        // Only POST requests get a PostData object; for any other method params
                        // carries null and the body branches below are skipped.
                        if ("POST".equals(method)) {
                            // The content type decides which PostData subclass the factory builds,
                            // such as RawData, FormData or MultipartFormData.
                            String contentType = headerMap.getHeader("Content-Type");
                            postDataObj = PostDataFactory.createPostData(contentType,
                                                                         originalPostData,
                                                                         originalUploadData);
                        }

                        // The params start with the parsed body; the delegate may change it in
                        // place, replace it, or change the URL through params.
                        BeforeURLRequestParams params =
                                new BeforeURLRequestParams(requestId, url, method, postDataObj);
                        networkDelegate.onBeforeURLRequest(params);

                        // Body write-back is also limited to POST, matching the parse step above.
                        if ("POST".equals(method)) {
                            // Parsed afresh: the delegate may have edited postDataObj in place.
                            PostData originalPostDataObj = PostDataFactory.createPostData(
                                    headerMap.getHeader("Content-Type"), originalPostData,
                                    originalUploadData);
                            // Read back from params, so a replaced body object is used here, not
                            // the one passed in.
                            postDataObj = params.getPostData();
                            // The subclass tests run from most specific to least. If
                            // MultipartFormData is a kind of FormData, its check must come before
                            // the FormData check, or the file list would not be rebuilt.
                            if (postDataObj instanceof RawData) {
                                RawData rawData = (RawData)postDataObj;
                                PostDataBuilder dataBuilder =
                                        PostDataBuilderCreator.create(postDataObj.getContentType(),
                                                                      headerMap);

                                String postData = rawData.getData();
                                // Raw bodies are compared as strings; example: if the delegate
                                // returns the same text, setPostData is never called.
                                if (!postData.equals(originalPostData)) {
                                    urlRequestMessage.setPostData(postData);
                                }
                            } else if (postDataObj instanceof MultipartFormData) {
                                // The comparison is against the body as received. Only a value
                                // not equal to it is encoded again and written back. An equal
                                // value leaves the original body and file list untouched.
                                if (!postDataObj.equals(originalPostDataObj)) {
                                    MultipartFormData formData = (MultipartFormData)postDataObj;
                                    PostDataBuilder dataBuilder =
                                            PostDataBuilderCreator
                                                    .create(postDataObj.getContentType(),
                                                            headerMap);

                                    // Both maps come from the form the delegate returned, so
                                    // added, removed or edited fields all reach the rebuilt body.
                                    Map<String, String> keyValues =
                                            PostDataUtils.buildKeyValuesMap(formData);
                                    // Files are kept apart from plain fields because they go both
                                    // into the body and into a separate file list.
                                    Map files = PostDataUtils.buildFilesMap(formData);

                                    // The body and the file list are both rebuilt from the same
                                    // maps by the same builder, so they describe the same files.
                                    urlRequestMessage
                                            .setPostData(dataBuilder.buildKeyValues(keyValues,
                                                                                    files));
                                    urlRequestMessage
                                            .setFileList(dataBuilder.buildFileList(files));
                                }
                            } else if (postDataObj instanceof FormData) {
                                // Plain forms have no file list, so only the body is rebuilt and
                                // written back.
                                if (!postDataObj.equals(originalPostDataObj)) {
                                    FormData formData = (FormData)postDataObj;
                                    PostDataBuilder dataBuilder =
                                            PostDataBuilderCreator
                                                    .create(postDataObj.getContentType(),
                                                            headerMap);
                                    Map<String, String> keyValues =
                                            PostDataUtils.buildKeyValuesMap(formData);
                                    urlRequestMessage
                                            .setPostData(dataBuilder.buildKeyValues(keyValues));
                                }
                            }
                        }
                        // headerMap goes to PostDataBuilderCreator.create in the POST branches, so
                        // any change made to it there shows up in this comparison against the
                        // earlier baseline.
                        String modifiedHeadersString = headerMap.getStringRepresentation("\r\n");
                        // Override headers are set only when the serialized form changed; an
                        // unchanged map leaves the message's headers as they came.
                        if (!originalHeadersString.equals(modifiedHeadersString)) {
                            urlRequestMessage.setOverrideHeaders(modifiedHeadersString);
                        }
                        String newLocation = params.getURL();
                        if (newLocation != null && !url.equals(newLocation)) {
                            urlRequestMessage.setNewLocation(newLocation);
                        }
                    } catch (Exception e) {
                        // A throw from the delegate or from any step above is logged; any setter
                        // already called before the throw stays in effect.
                        logger.log(Level.SEVERE,
                                   "The NetworkDelegate.onBeforeURLRequest() method has thrown exception: ",
                                   e);
                    }
                }
            } else if (type == MessageType.OnBeforeSendHeaders) {
                OnBeforeSendHeadersMessage sendHeadersMessage =
                        (OnBeforeSendHeadersMessage)message;

                if (sendHeadersMessage.getBrowserContextId() == browserContextId &&
                    networkDelegate != null) {

                    try {
                        String url = sendHeadersMessage.getURL();
                        String method = sendHeadersMessage.getMethod();
                        long requestId = sendHeadersMessage.getRequestId();
                        // Same baseline rule as in OnBeforeUrlRequest: compare two serializations
                        // of the same map, not the raw string.
                        String originalHeadersString = sendHeadersMessage.getOriginalHeaders();

                        HttpHeadersImpl headerMap =
                                HttpHeadersImpl.buildFromString(originalHeadersString);
                        String originalHeadersStringRep =
                                headerMap.getStringRepresentation("\r\n");

                        BeforeSendHeadersParams params =
                                new BeforeSendHeadersParams(requestId, url, method, headerMap);
                        networkDelegate.onBeforeSendHeaders(params);
                        String modifiedHeadersString = headerMap.getStringRepresentation("\r\n");

                        // Only a changed serialization is written as override headers; an
                        // unmodified map leaves the message as received.
                        if (!originalHeadersStringRep.equals(modifiedHeadersString)) {
                            sendHeadersMessage.setOverrideHeaders(modifiedHeadersString);
                        }
                    } catch (Exception e) {
                        logger.log(Level.SEVERE,
                                   "The NetworkDelegate.onBeforeSendHeaders() method has " +
                                   "thrown exception: ", e);
                    }

                }
            } else if (type == MessageType.OnSendHeaders) {
                // A notification only: the headers are parsed for the delegate, and nothing is
                // written back into the message.
                OnSendHeadersMessage sentHeadersMessage = (OnSendHeadersMessage)message;

                if (sentHeadersMessage.getBrowserContextId() == browserContextId &&
                    networkDelegate != null) {

                    try {
                        String url = sentHeadersMessage.getURL();
                        String method = sentHeadersMessage.getMethod();
                        String headersString = sentHeadersMessage.getHeaders();
                        long requestId = sentHeadersMessage.getRequestId();

                        // Edits the delegate makes to this map are not read afterwards, so they
                        // have no effect on the request.
                        HttpHeadersImpl headerMap = HttpHeadersImpl.buildFromString(headersString);

                        SendHeadersParams params =
                                new SendHeadersParams(requestId, url, method, headerMap);
                        networkDelegate.onSendHeaders(params);

                    } catch (Exception e) {
                        logger.log(Level.SEVERE,
                                   "The NetworkDelegate.onSendHeaders() method has thrown exception: ",
                                   e);
                    }

                }
            } else if (type == MessageType.OnHeadersReceived) {
                OnHeadersReceivedMessage headersMessage = (OnHeadersReceivedMessage)message;

                // Same parse, call and compare pattern as OnBeforeSendHeaders, but here for the
                // response headers.
                if (headersMessage.getBrowserContextId() == browserContextId &&
                    networkDelegate != null) {
                    try {
                        String url = headersMessage.getURL();
                        String method = headersMessage.getMethod();
                        long requestId = headersMessage.getRequestId();

                        String originalHeadersString = headersMessage.getOriginalHeaders();

                        HttpHeadersImpl headerMap =
                                HttpHeadersImpl.buildFromString(originalHeadersString);
                        String originalHeadersStringRep =
                                headerMap.getStringRepresentation("\r\n");

                        HeadersReceivedParams params =
                                new HeadersReceivedParams(requestId, url, method, headerMap);
                        networkDelegate.onHeadersReceived(params);

                        // Serialized with the same "\r\n" separator as the baseline, so the
                        // comparison only shows real changes to the map.
                        String modifiedHeadersString = headerMap.getStringRepresentation("\r\n");
                        if (!originalHeadersStringRep.equals(modifiedHeadersString)) {
                            headersMessage.setOverrideHeaders(modifiedHeadersString);
                        }
                    } catch (Exception e) {
                        logger.log(Level.SEVERE,
                                   "The NetworkDelegate.onHeadersReceived() method has thrown exception: ",
                                   e);
                    }
                }
            } else if (type == MessageType.OnBeforeRedirect) {
                OnBeforeRedirectMessage redirectMessage = (OnBeforeRedirectMessage)message;

                // Redirect details are passed to the delegate as read-only values; the message is
                // left unchanged.
                if (redirectMessage.getBrowserContextId() == browserContextId &&
                    networkDelegate != null) {
                    try {
                        String url = redirectMessage.getURL();
                        String method = redirectMessage.getMethod();
                        long requestId = redirectMessage.getRequestId();
                        int responseCode = redirectMessage.getResponseCode();
                        String newLocation = redirectMessage.getNewLocation();

                        BeforeRedirectParams params =
                                new BeforeRedirectParams(requestId, url, method, responseCode,
                                                         newLocation);
                        networkDelegate.onBeforeRedirect(params);
                    } catch (Exception e) {
                        logger.log(Level.SEVERE,
                                   "The NetworkDelegate.onBeforeRedirect() method has thrown exception: ",
                                   e);
                    }
                }
            } else if (type == MessageType.OnResponseStarted) {
                OnResponseStartedMessage responseMessage = (OnResponseStartedMessage)message;

                // Notification only: the response code is reported and the message is left
                // unchanged.
                if (responseMessage.getBrowserContextId() == browserContextId &&
                    networkDelegate != null) {
                    try {
                        String url = responseMessage.getURL();
                        String method = responseMessage.getMethod();
                        long requestId = responseMessage.getRequestId();
                        int responseCode = responseMessage.getResponseCode();

                        ResponseStartedParams params =
                                new ResponseStartedParams(requestId, url, method, responseCode);
                        networkDelegate.onResponseStarted(params);
                    } catch (Exception e) {
                        logger.log(Level.SEVERE,
                                   "The NetworkDelegate.onResponseStarted() method has thrown exception: ",
                                   e);
                    }
                }
            } else if (type == MessageType.OnCompleted) {
                OnCompletedMessage completedMessage = (OnCompletedMessage)message;

                if (completedMessage.getBrowserContextId() == browserContextId &&
                    networkDelegate != null) {
                    try {
                        int statusValue = completedMessage.getStatus();
                        // Both the status and the error code are converted from ints into enum
                        // values before params are built.
                        RequestStatus status = RequestStatus.valueOf(statusValue);

                        int errorCode = completedMessage.getErrorCode();
                        NetError netError = NetError.valueOf(errorCode);

                        // UNKNOWN becomes null, so the delegate sees null whenever the code maps
                        // to UNKNOWN.
                        if (netError == NetError.UNKNOWN) {
                            netError = null;
                        }

                        String url = completedMessage.getURL();
                        String method = completedMessage.getMethod();
                        long requestId = completedMessage.getRequestId();
                        int responseCode = completedMessage.getResponseCode();

                        RequestCompletedParams params =
                                new RequestCompletedParams(requestId, url, method, responseCode,
                                                           status, netError);
                        networkDelegate.onCompleted(params);
                    } catch (Exception e) {
                        logger.log(Level.SEVERE,
                                   "The NetworkDelegate.onCompleted() method has thrown exception: ",
                                   e);
                    }
                }
            } else if (type == MessageType.OnRequestDestroyed) {
                OnRequestDestroyedMessage destroyedMessage = (OnRequestDestroyedMessage)message;

                // Notification only, with the bare request id, URL and method.
                if (destroyedMessage.getBrowserContextId() == browserContextId &&
                    networkDelegate != null) {
                    try {
                        String url = destroyedMessage.getURL();
                        String method = destroyedMessage.getMethod();
                        long requestId = destroyedMessage.getRequestId();

                        RequestParams params = new RequestParams(requestId, url, method);
                        networkDelegate.onDestroyed(params);
                    } catch (Exception e) {
                        logger.log(Level.SEVERE,
                                   "The NetworkDelegate.onDestroyed() method has thrown exception: ",
                                   e);
                    }
                }
            } else if (type == MessageType.OnPACScriptError) {
                // PAC script errors are ignored.
            } else if (type == MessageType.OnRunAuthDialog) {
                final OnRunAuthDialogMessage authMessage = (OnRunAuthDialogMessage)message;
                // Only the context id is checked here; a null delegate is handled inside, not
                // skipped.
                if (authMessage.getBrowserContextId() == browserContextId) {
                    if (networkDelegate == null) {
                        // With no delegate, the dialog is closed at once with cancel false and
                        // empty credentials, and nothing is queued.
                        mainChannel.send(
                                new CloseAuthDialogMessage(MessageUIDGenerator.generate(),
                                                           browserContextId,
                                                           authMessage.getDialogID(), false, "",
                                                           ""));
                    } else {
                        // The message is captured as final, and networkDelegate and mainChannel
                        // are read when the task runs, not when it is queued.
                        eventQueue.invokeLater(new Runnable() {
                            @Override
                            public final void run() {
                                try {
                                    String url = authMessage.getURL();
                                    String host = authMessage.getHost();
                                    boolean proxy = authMessage.isProxy();
                                    String scheme = authMessage.getScheme();
                                    int port = authMessage.getPort();
                                    String realm = authMessage.getRealm();

                                    AuthRequiredParams authRequiredParams =
                                            new AuthRequiredParams(url, host, port, proxy, scheme,
                                                                   realm);

                                    // cancel is the negation of the delegate's result: returning
                                    // true gives cancel false, so the entered credentials are
                                    // used.
                                    boolean cancel = !networkDelegate
                                            .onAuthRequired(authRequiredParams);
                                    // The credentials are read from params after the callback,
                                    // because the delegate supplies them by setting them on
                                    // authRequiredParams.
                                    String username = authRequiredParams.getUsername();
                                    String password = authRequiredParams.getPassword();

                                    mainChannel.send(new CloseAuthDialogMessage(
                                            MessageUIDGenerator.generate(),
                                            browserContextId, authMessage.getDialogID(), cancel,
                                            username, password));
                                } catch (Exception e) {
                                    // On any exception the dialog is still closed, with cancel
                                    // false and empty credentials, so every queued auth request
                                    // gets a CloseAuthDialogMessage.
                                    mainChannel.send(new CloseAuthDialogMessage(
                                            MessageUIDGenerator.generate(),
                                            browserContextId, authMessage.getDialogID(),
                                            false, "", ""));
                                    logger.log(Level.SEVERE,
                                               "The DialogHandler.onAuthRequired() method has " +
                                               "thrown exception: ", e);
                                }
                            }
                        });
                    }
                }
            } else if (type == MessageType.OnCanGetCookies) {
                OnCanGetCookiesMessage cookiesMessage = (OnCanGetCookiesMessage)message;
                if (cookiesMessage.getBrowserContextId() == browserContextId &&
                    networkDelegate != null) {
                    String url = cookiesMessage.getURL();
                    // Parsing happens before the try, so only the delegate call and the setter
                    // below are covered by the catch.
                    List<Cookie> cookies = 
                            CookieParser.parseCookiesString(cookiesMessage.getCookies());
                    try {
                        boolean canGetCookies = networkDelegate.onCanGetCookies(url, cookies);
                        // The delegate's answer is stored in the message itself; if the delegate
                        // throws, the setter is not called and the message keeps its prior value.
                        cookiesMessage.setCanGetCookies(canGetCookies);
                    } catch (Exception e) {
                        logger.log(Level.SEVERE,
                                   "The DialogHandler.onCanGetCookies() method has " +
                                   "thrown exception: ", e);
                    }
                }
            } else if (type == MessageType.OnCanSetCookies) {
                OnCanSetCookiesMessage setCookiesMessage = (OnCanSetCookiesMessage)message;
                if (setCookiesMessage.getBrowserContextId() == browserContextId &&
                    networkDelegate != null) {
                    String url = setCookiesMessage.getURL();
                    // Same pattern as OnCanGetCookies: parse outside the try, ask the delegate,
                    // store the answer.
                    List<Cookie> cookies = 
                            CookieParser.parseCookiesString(setCookiesMessage.getCookies());
                    try {
                        boolean canSetCookies = networkDelegate.onCanSetCookies(url, cookies);
                        setCookiesMessage.setCanSetCookies(canSetCookies);
                    } catch (Exception e) {
                        logger.log(Level.SEVERE,
                                   "The DialogHandler.onCanSetCookies() method has " +
                                   "thrown exception: ", e);
                    }
                }
            } else if (type == MessageType.OnShouldBeginRequest) {
                OnShouldBeginRequestMessage beginMessage = (OnShouldBeginRequestMessage)message;
                // This branch depends on resourceHandler, not on networkDelegate, so it works with
                // no delegate set.
                if (beginMessage.getBrowserContextId() == browserContextId &&
                    resourceHandler != null) {
                    String url = beginMessage.getURL();
                    String method = beginMessage.getMethod();
                    int resTypeInt = beginMessage.getResourceType();

                    // The int from the message is turned into a ResourceType before the try block,
                    // so a failure here is not caught below.
                    ResourceType resourceType = ResourceType.valueOf(resTypeInt);

                    try {
                        ResourceParams resourceParams =
                                new ResourceParams(url, method, resourceType);
                        boolean loadResource = resourceHandler.canLoadResource(resourceParams);
                        // Inverted: canLoadResource false sets cancel true; example: a handler
                        // that blocks images returns false for them, and those requests get cancel
                        // set.
                        beginMessage.setCancel(!loadResource);
                    } catch (Exception e) {
                        logger.log(Level.SEVERE,
                                   "The ResourceHandler.canLoadResource() method has " +
                                   "thrown exception: ", e);
                    }
                }
            } else if (type == MessageType.OnBeforeSendProxyHeaders) {
                OnBeforeSendProxyHeadersMessage proxyMessage = 
                                                (OnBeforeSendProxyHeadersMessage)message;

                if (proxyMessage.getBrowserContextId() == browserContextId &&
                    networkDelegate != null) {

                    try {
                        final String url = proxyMessage.getURL();
                        final String method = proxyMessage.getMethod();
                        final long requestId = proxyMessage.getRequestId();
                        final String originalHeadersString = proxyMessage.getOriginalHeaders();
                        // The proxy details are passed read-only; only the header map is checked
                        // for changes afterwards.
                        final boolean didProxyBypass = proxyMessage.isDidProxyBypass();
                        final boolean didUsePacScript = proxyMessage.isDidUsePacScript();
                        final String proxyHost = proxyMessage.getHost();
                        final int proxyPort = proxyMessage.getPort();
                        final int proxyTypeCode = proxyMessage.getSchema();

                        HttpHeadersImpl headerMap =
                                HttpHeadersImpl.buildFromString(originalHeadersString);
                        String originalHeadersStringRep =
                                headerMap.getStringRepresentation("\r\n");
                        // The schema code from the message becomes a ProxyType, and host and port
                        // are joined into one HostPortPair.
                        ProxyType proxyType = ProxyType.from(proxyTypeCode);
                        HostPortPair proxyServer = new HostPortPair(proxyHost, proxyPort);

                        BeforeSendProxyHeadersParams params =
                            new BeforeSendProxyHeadersParams(requestId, url, method, headerMap,
                                                             didProxyBypass, didUsePacScript,
                                                             proxyType, proxyServer);
                        networkDelegate.onBeforeSendProxyHeaders(params);
                        String modifiedHeadersString = headerMap.getStringRepresentation("\r\n");

                        // As in the other header branches, override headers are set only when the
                        // delegate changed the map's serialized form.
                        if (!originalHeadersStringRep.equals(modifiedHeadersString)) {
                            proxyMessage.setOverrideHeaders(modifiedHeadersString);
                        }
                    } catch (Exception e) {
                        logger.log(Level.SEVERE,
                                   "The NetworkDelegate.onBeforeSendProxyHeaders() method has " +
                                   "thrown exception: ", e);
                    }           
                }
            }
        }
    }
}
