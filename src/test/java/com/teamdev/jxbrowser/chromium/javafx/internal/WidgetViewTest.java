/*
 * Tests the JavaFX view that shows a browser's painted output and forwards input to it. Two tests
 * drive a real Browser: one checks the painted image, a context menu, link status text and a file
 * chooser, and the other opens a select popup and a fullscreen widget and closes them. The rest
 * give a WidgetViewControl a recording Channel proxy to check how keys, modifiers, buttons and
 * scrolls become messages and that render view messages run on the FX thread; another reads BGRA
 * pixels from shared memory. All scene work goes through fx, and waitFor polls through it.
 */
package com.teamdev.jxbrowser.chromium.javafx.internal;

import com.teamdev.jxbrowser.chromium.Browser;
import com.teamdev.jxbrowser.chromium.CloseStatus;
import com.teamdev.jxbrowser.chromium.ContextMenuParams;
import com.teamdev.jxbrowser.chromium.DialogHandler;
import com.teamdev.jxbrowser.chromium.FileChooserParams;
import com.teamdev.jxbrowser.chromium.FullScreenHandler;
import com.teamdev.jxbrowser.chromium.internal.SharedMemory;
import com.teamdev.jxbrowser.chromium.internal.ipc.Channel;
import com.teamdev.jxbrowser.chromium.internal.ipc.ChannelType;
import com.teamdev.jxbrowser.chromium.internal.ipc.IPC;
import com.teamdev.jxbrowser.chromium.internal.ipc.events.ChannelListener;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.ForwardKeyboardMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.ForwardMouseMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.ForwardMouseWheelMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.Message;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.OnRenderViewCreatedMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.SetBoundsMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.UnfocusMessage;
import javafx.application.Platform;
import javafx.event.Event;
import javafx.event.EventType;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.image.Image;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.input.ScrollEvent;
import javafx.scene.layout.Pane;
import javafx.stage.Popup;
import javafx.stage.Stage;
import javafx.stage.Window;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import static org.junit.jupiter.api.Assertions.*;

class WidgetViewTest {

    @BeforeAll
    static void startToolkit() {
        // Platform.startup throws IllegalStateException when the toolkit is already running in
        // this JVM.
        try {
            Platform.startup(() -> { });
        } catch (IllegalStateException alreadyStarted) {
            // another test class started it
        }
        // Without this, closing the last window would exit the FX platform, and later fx calls
        // would never run.
        Platform.setImplicitExit(false);
    }

    @Test
    void showsThePaintedPageAndARightClickReachesTheContextMenuHandler(@TempDir Path dir)
            throws Exception {
        Browser browser = new Browser();
        try {
            WidgetView view = new WidgetView(browser.getContext().getIPC(), browser.getChannel());
            CompletableFuture<ContextMenuParams> menu = new CompletableFuture<>();
            browser.setContextMenuHandler(menu::complete);
            // 300 by 200 fixes the size of the painted image checked below.
            view.setBounds(new Rectangle(300, 200));
            List<String> status = new CopyOnWriteArrayList<>();
            browser.addStatusListener(event -> status.add(event.getText()));
            // One lambda answers every DialogHandler method. It treats the first argument as file
            // chooser parameters, records mode and accepted types as a status entry, selects a
            // file and returns OK.
            browser.setDialogHandler((DialogHandler) Proxy.newProxyInstance(
                    DialogHandler.class.getClassLoader(), new Class<?>[] {DialogHandler.class},
                    (proxy, method, args) -> {
                        FileChooserParams chooser = (FileChooserParams) args[0];
                        status.add(chooser.getMode() + " " + chooser.getAcceptTypes());
                        chooser.setSelectedFiles("/tmp/a.txt");
                        return CloseStatus.OK;
                    }));
            String url = load(browser, dir, "<title>Shown</title><p>Some text</p>"
                    + "<a href='next.html'>next</a><input type=file id=f accept=.txt>");
            Image image = view.getImage();
            assertEquals(300, (int) image.getWidth());
            // Lines are 20 px high: the bold title is drawn on the first, from x = 8.
            int white = image.getPixelReader().getArgb(299, 199);
            // (299, 199) is the bottom-right pixel, below all content, so it must be opaque white.
            assertEquals(0xFFFFFFFF, white);
            assertTrue(dark(image, new Rectangle(8, 0, 40, 20)));
            // A right press at y = 50 lands on the third 20 px line, the link, so the menu
            // parameters carry the link's URL.
            fx(() -> fire(view.control, mouse(MouseEvent.MOUSE_PRESSED, MouseButton.SECONDARY, 20,
                    50)));
            ContextMenuParams params = menu.get(10, TimeUnit.SECONDS);
            assertEquals(new Point(20, 50), params.getLocation());
            String next = url.replace("page.html", "next.html");
            assertEquals(next, params.getLinkURL());
            assertEquals(url, params.getPageURL());
            // Status: onto the link line and off it; a press on the file input line chooses.
            fx(() -> fire(view.control, mouse(MouseEvent.MOUSE_MOVED, MouseButton.NONE, 20, 50)));
            fx(() -> fire(view.control, mouse(MouseEvent.MOUSE_MOVED, MouseButton.NONE, 20, 30)));
            fx(() -> fire(view.control, mouse(MouseEvent.MOUSE_PRESSED, MouseButton.PRIMARY, 20,
                    70)));
            // waitFor stops only on non-null, so "not yet" is given as null; three entries means
            // the link URL on entering, empty text on leaving, and the chooser's answer.
            waitFor(() -> status.size() == 3 ? true : null);
            // The input shows only the file name of the path the chooser selected.
            assertEquals("a.txt", browser.executeJavaScriptAndReturnValue(
                    "document.getElementById('f').value").getString());
            assertEquals(List.of(next, "", "OPEN .txt"), status);
        } finally {
            browser.dispose();
        }
    }

    @Test
    void selectPopupAndFullscreenWidgetsCloseTheirWindows(@TempDir Path dir) throws Exception {
        Browser browser = new Browser();
        Stage stage = null;
        try {
            WidgetView view = new WidgetView(browser.getContext().getIPC(), browser.getChannel());
            CountDownLatch enter = new CountDownLatch(1);
            CountDownLatch exit = new CountDownLatch(1);
            browser.setFullScreenHandler(new FullScreenHandler() {
                public void onFullScreenEnter() {
                    enter.countDown();
                }

                public void onFullScreenExit() {
                    exit.countDown();
                }
            });
            // The view sits in a real shown stage so the select's popup window can open and the
            // stage can be moved.
            stage = fx(() -> {
                Stage shown = new Stage();
                shown.setScene(new Scene(view, 400, 300));
                shown.show();
                return shown;
            });
            load(browser, dir, "<select><option>A<option>B</select>");
            // A primary press on the select's line opens its option list as a JavaFX Popup; the
            // first showing Popup window is taken.
            fx(() -> fire(view.control, mouse(MouseEvent.MOUSE_PRESSED, MouseButton.PRIMARY, 10,
                    30)));
            Popup popup = (Popup) waitFor(() -> Window.getWindows().stream()
                    .filter(w -> w instanceof Popup && w.isShowing()).findFirst().orElse(null));
            // The option list is the first child of the popup's root pane; the escape presses are
            // fired at it.
            Node list = fx(() -> ((Pane) popup.getContent().get(0)).getChildren().get(0));
            escapeUntil(list, () -> !popup.isShowing());
            // Moving the window closes a popup too.
            fx(() -> fire(view.control, mouse(MouseEvent.MOUSE_PRESSED, MouseButton.PRIMARY, 10,
                    30)));
            Popup again = (Popup) waitFor(() -> Window.getWindows().stream()
                    .filter(w -> w instanceof Popup && w.isShowing()).findFirst().orElse(null));
            // stage is assigned more than once, so the lambda needs this copy.
            Stage moved = stage;
            fx(() -> {
                moved.setX(moved.getX() + 10);
                return null;
            });
            // The condition is inverted to fit waitFor: true once the second popup has closed,
            // null while it shows.
            waitFor(() -> again.isShowing() ? null : true);

            // F11 asks the page for fullscreen; the view then replaces its normal control with a
            // fullscreen control.
            fx(() -> fire(view.control, key(KeyEvent.KEY_PRESSED, KeyCode.F11, "")));
            assertTrue(enter.await(10, TimeUnit.SECONDS));
            WidgetViewControl full = waitFor(() -> view.fullscreenControl);
            assertFalse(fx(() -> view.getChildren().contains(view.control)));
            // Escape on the fullscreen control leaves fullscreen; the normal control must come
            // back and the fullscreen field must be cleared.
            escapeUntil(full, () -> exit.getCount() == 0);
            waitFor(() -> view.getChildren().contains(view.control)
                    && view.fullscreenControl == null ? true : null);
        } finally {
            if (stage != null) {
                // The stage belongs to the FX thread, so closing is queued there and not waited
                // for.
                Platform.runLater(stage::close);
            }
            browser.dispose();
        }
    }

    @Test
    void mapsKeysModifiersButtonsAndEventTypes() throws Exception {
        List<Message> sent = new ArrayList<>();
        // The control talks only to a recording channel, with no engine behind it; sent keeps
        // every message in order.
        WidgetViewControl control = new WidgetViewControl(new IPC(), recorder(sent, null));
        control.resize(500, 350);
        control.showRenderView();
        // The size and focus the control has are sent when the render view shows.
        assertEquals(new Rectangle(500, 350), ((SetBoundsMessage) sent.remove(0)).getBounds());
        assertInstanceOf(UnfocusMessage.class, sent.remove(0));
        // All events are fired in one FX task, so their order in sent is the order written here.
        fx(() -> {
            fire(control, key(KeyEvent.KEY_PRESSED, KeyCode.A, ""));
            // Only the typed tab that follows a Tab press is forwarded; the one after A yields no
            // message, as the expected list shows.
            fire(control, key(KeyEvent.KEY_TYPED, KeyCode.UNDEFINED, "\t"));
            fire(control, key(KeyEvent.KEY_PRESSED, KeyCode.TAB, ""));
            fire(control, key(KeyEvent.KEY_TYPED, KeyCode.UNDEFINED, "\t"));
            fire(control, key(KeyEvent.KEY_RELEASED, KeyCode.F13, ""));
            for (EventType<MouseEvent> type : List.of(MouseEvent.MOUSE_PRESSED,
                    MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_DRAGGED, MouseEvent.MOUSE_ENTERED,
                    MouseEvent.MOUSE_EXITED, MouseEvent.MOUSE_CLICKED)) {
                control.forwardMouseEvent(mouse(type, MouseButton.SECONDARY, 1, 2));
            }
            // A move with no button maps to type 2, like a drag, with button -1.
            control.forwardMouseEvent(mouse(MouseEvent.MOUSE_MOVED, MouseButton.NONE, 1, 2));
            control.forwardMouseEvent(mouse(MouseEvent.MOUSE_PRESSED, MouseButton.MIDDLE, 1, 2));
            // A touchpad's small delta still scrolls a line its way.
            control.forwardMouseWheelEvent(new ScrollEvent(ScrollEvent.SCROLL, 1, 2, 1, 2, false,
                    false, false, false, false, false, 0, -5, 0, -5,
                    ScrollEvent.HorizontalTextScrollUnits.NONE, 0,
                    ScrollEvent.VerticalTextScrollUnits.NONE, 0, 0, null));
            return null;
        });
        // Taking the wheel message off the end leaves only key and mouse messages, which the loop
        // below casts with no further checks.
        assertEquals(-1, ((ForwardMouseWheelMessage) sent.remove(sent.size() - 1)).getWheelDelta());
        // Shift and control are down in every key event: modifier bits 1 and 2.
        List<String> keys = new ArrayList<>();
        List<String> mice = new ArrayList<>();
        for (Message m : sent) {
            if (m instanceof ForwardKeyboardMessage) {
                ForwardKeyboardMessage k = (ForwardKeyboardMessage) m;
                keys.add(k.getEventType() + " " + k.getKeyCode() + " " + (int) k.getCharacter()
                        + " " + k.getModifiers());
            } else {
                ForwardMouseMessage mouseMessage = (ForwardMouseMessage) m;
                mice.add(mouseMessage.getEventType() + " " + mouseMessage.getButton() + " "
                        + mouseMessage.getModifiers());
            }
        }
        // Each entry is type, key code, char and modifiers: presses map to 7, the typed tab to 10
        // with char 9, and the F13 release to 9 with code 124.
        assertEquals(List.of("7 65 0 3", "7 9 0 3", "10 0 9 3", "9 124 0 3"), keys);
        // Alt (4) and the secondary button (256) are down in every mouse event, the middle one
        // (128) in the last.
        assertEquals(List.of("0 2 260", "1 2 260", "2 2 260", "3 2 260", "4 2 260", "-1 2 260",
                "2 -1 260", "0 1 388"), mice);
    }

    @Test
    void renderViewMessagesChangeTheControlOnTheFxThread() throws Exception {
        List<ChannelListener> listeners = new ArrayList<>();
        CompletableFuture<Boolean> onFxThread = new CompletableFuture<>();
        // The subclass only reports which thread showRenderView runs on.
        new WidgetViewControl(new IPC(), recorder(new ArrayList<>(), listeners)) {
            @Override
            protected void showRenderView() {
                onFxThread.complete(Platform.isFxApplicationThread());
            }
        };
        // The message is delivered on the test thread, so the control must hand showRenderView
        // over to the FX thread.
        listeners.get(0).onMessageReceived(new OnRenderViewCreatedMessage(1));
        assertTrue(onFxThread.get(10, TimeUnit.SECONDS));
    }

    @Test
    void readsBgraPixelsAndSkipsAPaintRectangleOutsideTheImage(@TempDir Path dir)
            throws Exception {
        // Four BGRA pixels of a 2 by 2 image, row by row; -1 is an alpha byte of 0xFF.
        Path file = Files.write(dir.resolve("memory"), new byte[] {1, 2, 3, -1, 4, 5, 6, -1,
                7, 8, 9, -1, 10, 11, 12, -1});
        SharedMemory memory = new SharedMemory(0, 0, 0, new Dimension(2, 2), file.toString(), 1);
        MemoryImage image = fx(MemoryImage::new);
        fx(() -> {
            image.resetMemory(memory);
            image.updatePixels(new Rectangle(0, 0, 2, 2));
            Files.write(file, new byte[16]);
            // The file is zeroed first. This rectangle reaches past the right edge (x 1 to 3 on a
            // 2 wide image), so it is skipped whole and pixel (1, 1) keeps its first value.
            image.updatePixels(new Rectangle(1, 1, 2, 1));
            return null;
        });
        // Bytes 1, 2, 3, 0xFF read as blue, green, red and alpha give ARGB 0xFF030201; pixel (1,
        // 1) likewise comes from bytes 10, 11, 12.
        assertEquals(0xFF030201, image.getImage().getPixelReader().getArgb(0, 0));
        assertEquals(0xFF0C0B0A, image.getImage().getPixelReader().getArgb(1, 1));
        // A third row would start at byte 16, which the 16-byte file does not hold, so readPixels
        // returns null.
        assertNull(new SharedMemory(0, 0, 0, new Dimension(2, 3), file.toString(), 1)
                .readPixels(new Rectangle(0, 2, 2, 1), 4));
    }

    /**
     * Each call overwrites page.html in the same temp folder; it returns the URL once the main
     * frame has loaded.
     */
    private static String load(Browser browser, Path dir, String html) throws Exception {
        String url = Files.writeString(dir.resolve("page.html"), html).toUri().toString();
        Browser.invokeAndWaitFinishLoadingMainFrame(browser, b -> b.loadURL(url));
        return url;
    }

    /**
     * True on the first pixel in the area whose lowest ARGB byte, blue, is under 0x80; a white
     * area never passes.
     */
    private static boolean dark(Image image, Rectangle area) {
        for (int x = area.x; x < area.x + area.width; x++) {
            for (int y = area.y; y < area.y + area.height; y++) {
                if ((image.getPixelReader().getArgb(x, y) & 0xFF) < 0x80) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Answers Channel calls by method name: send is recorded, and listeners are kept only when a
     * list is given. The channel reports itself open, of Browser type, with ids 1, and every other
     * method returns null.
     */
    private static Channel recorder(List<Message> sent, List<ChannelListener> listeners) {
        return (Channel) Proxy.newProxyInstance(Channel.class.getClassLoader(),
                new Class<?>[] {Channel.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "send":
                            sent.add((Message) args[0]);
                            return null;
                        case "addChannelListener":
                            if (listeners != null) {
                                listeners.add((ChannelListener) args[0]);
                            }
                            return null;
                        case "isClosed":
                            return false;
                        case "getType":
                            return ChannelType.Browser;
                        case "getChannelId": case "getBrowserId":
                            return 1L;
                        default:
                            return null;
                    }
                });
    }

    /**
     * Screen and scene coordinates are both x, y with one click, and the middle-button flag is
     * raised only for a middle press, which turns 260 into 388 in the mapping test.
     */
    private static MouseEvent mouse(EventType<MouseEvent> type, MouseButton button, int x, int y) {
        return new MouseEvent(type, x, y, x, y, button, 1, false, false, true, false,
                false, button == MouseButton.MIDDLE, true, false, false, false, null);
    }

    /**
     * The character argument carries the typed text and the text argument is always empty; shift
     * and control are set on every key.
     */
    private static KeyEvent key(EventType<KeyEvent> type, KeyCode code, String character) {
        return new KeyEvent(type, character, "", code, true, true, false, false);
    }

    /**
     * Returns null so it fits as a Callable for fx.
     */
    private static Object fire(Node node, Event event) {
        Event.fireEvent(node, event);
        return null;
    }

    /** A widget's view forwards input only once it has heard of its render view: press again. */
    private static void escapeUntil(Node node, Callable<Boolean> done) throws Exception {
        // Each poll fires one Escape and then checks done, so presses repeat every 100 ms until
        // done holds or 10 s pass.
        waitFor(() -> {
            try {
                fire(node, key(KeyEvent.KEY_PRESSED, KeyCode.ESCAPE, ""));
            } catch (IllegalStateException closedMeanwhile) {
                // the engine closed the widget's channel after an earlier press
            }
            return done.call() ? true : null;
        });
    }

    /**
     * Polls up to 100 times, 100 ms apart, running check on the FX thread each time; a null result
     * means not yet, and the AssertionError follows after about 10 s.
     */
    private static <T> T waitFor(Callable<T> check) throws Exception {
        for (int i = 0; i < 100; i++) {
            T value = fx(check);
            if (value != null) {
                return value;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("Not seen in 10 s");
    }

    /**
     * Queues the task on the FX thread and blocks up to 10 s for its result, and an exception from
     * the task comes back wrapped in ExecutionException. It must not be called on the FX thread,
     * which would then wait on itself.
     */
    private static <T> T fx(Callable<T> task) throws Exception {
        FutureTask<T> future = new FutureTask<>(task);
        Platform.runLater(future);
        return future.get(10, TimeUnit.SECONDS);
    }
}
