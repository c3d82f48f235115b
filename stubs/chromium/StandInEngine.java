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
 * <li>Frames: a page has one frame, the main frame, with id 1; its script context is reported
 * under -1 (the id the library reads the main frame's context by) and under 1.</li>
 * <li>Zoom: zoom in and out step the zoom level by 1 (a factor of 1.2 a step); reset goes back
 * to the context's default zoom level.</li>
 * <li>The remote debugging URL is empty: there are no developer tools.</li>
 * <li>Loads run one at a time per browser; a load started while another runs waits for it, and
 * {@code stop()} aborts the running one with ERR_ABORTED.</li>
 * </ul>
 */
public final class StandInEngine {
    static final long MAIN_FRAME_ID = 1;
    static final int RENDER_CHANNEL_OFFSET = 500000;

    final int port;
    private final Map<Long, EngineBrowser> browsers = new ConcurrentHashMap<Long, EngineBrowser>();
    private final Map<Integer, Boolean> nativeAuthDialog = new ConcurrentHashMap<Integer, Boolean>();
    private final AtomicInteger nextBrowserId = new AtomicInteger();
    private final AtomicInteger nextPopupChannelId = new AtomicInteger(1000000);
    private final CountDownLatch finished = new CountDownLatch(1);
    Link main;

    private StandInEngine(int port) {
        this.port = port;
    }

    public static void main(String[] args) throws Exception {
        StandInEngine engine = new StandInEngine(Integer.parseInt(args[args.length - 1]));
        engine.main = new Link(engine.port, "cid:0,bid:-1,type:Main", engine::onMainMessage,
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
