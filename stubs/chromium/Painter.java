package chromium;

import com.teamdev.jxbrowser.chromium.internal.ipc.message.*;
import org.jsoup.nodes.Element;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import static chromium.EngineBrowser.uid;

/**
 * Part of the stand-in engine: paints the page as plain lines of text into shared memory for the
 * library's views, and acts on the input they forward, by the rules in {@link StandInEngine}'s
 * top comment. Besides the browser's own view it paints two widgets with channels of their own:
 * the option list of a {@code <select>} (a popup widget) and the fullscreen widget.
 */
final class Painter implements Part {
    private static final AtomicInteger nextWidgetChannelId = new AtomicInteger(2000000);
    private static final int POINTER = 0;
    private static final int HAND = 2;
    private static final int IBEAM = 3;
    private static final int TAB = 0x09;
    private static final int ESCAPE = 0x1B;
    private static final int F11 = 0x7A;

    private final EngineBrowser browser;
    private Surface view;
    private Surface popup;
    private Surface fullscreen;
    /** The page's lines; the first is its title. */
    private List<Line> lines = new ArrayList<Line>();
    private int scroll;
    private int focusedLink = -1;
    private boolean focused;
    private int cursor = -1;
    private String tooltip = "";
    private String status = "";

    /** A line of the page and the element whose own text it is (null for the title). */
    private static final class Line {
        final String text;
        final Element element;

        Line(String text, Element element) {
            this.text = text;
            this.element = element;
        }

        Element link() {
            return element == null ? null : element.closest("a[href]");
        }

        String shown() {
            if (element != null && element.is("input")) {
                return "[Choose files] " + String.join(", ", Scripts.files(element));
            }
            if (element == null || !element.is("select")) {
                return text;
            }
            Element chosen = element.selectFirst("option[selected]");
            chosen = chosen != null ? chosen : element.selectFirst("option");
            return "[" + (chosen != null ? chosen.text() : "") + " \u25BE]";
        }
    }

    /** A view the pixels go to: a temp file the library maps, announced on a link. */
    private static final class Surface {
        final Link link;
        final int channelId;
        final Path file;
        Rectangle bounds;
        /** For the popup widget: the select whose options it lists. */
        Element select;
        volatile boolean answered;

        Surface(Link link, int channelId, Rectangle bounds) {
            this.link = link;
            this.channelId = channelId;
            this.bounds = bounds;
            try {
                file = Files.createTempFile("stand-in-paint-", ".bgra");
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            file.toFile().deleteOnExit();
        }
    }

    Painter(EngineBrowser browser) {
        this.browser = browser;
    }

    @Override
    public synchronized void pageShown(EngineBrowser.Page page) {
        // Chromium lays out and renders the document with its styles, images and media, whereas
        // this stub paints only text. It gives one line for each nonblank line of an element's own
        // text, a bracketed tag name for each select, img, video or audio element, and a file-list
        // line for each file input.
        lines = new ArrayList<Line>();
        lines.add(new Line(page.title, null));
        if (page.document.body() != null) {
            for (Element e : page.document.body().getAllElements()) {
                if (e.is("select, input[type=file], img, video, audio")) {
                    lines.add(new Line(e.is("input") ? "" : "[" + e.normalName() + "]", e));
                } else if (e.closest("select") == null) {
                    for (String part : (e.is("pre") ? e.wholeOwnText() : e.ownText()).split("\n")) {
                        if (!part.isBlank()) {
                            lines.add(new Line(part, e));
                        }
                    }
                }
            }
        }
        scroll = 0;
        focusedLink = -1;
        closePopup();
        repaint();
    }

    /** Paints the page again: after a page, a bounds or zoom change. */
    synchronized void repaint() {
        if (view == null) {
            view = new Surface(browser.browserLink, browser.channelId, browser.bounds);
        }
        view.bounds = browser.bounds;
        paint(view);
        if (fullscreen != null) {
            paint(fullscreen);
        }
    }

    synchronized void close() {
        closePopup();
        closeFullscreen(false);
        if (view != null) {
            view.file.toFile().delete();
        }
    }

    @Override
    public boolean handle(Message message, Link link) {
        String load = null;
        Element choose = null;
        synchronized (this) {
            switch (message.getType()) {
                // A left click here acts only on a link, a select or a file input, and a right
                // click only opens a context menu. Chromium would also deliver these mouse events
                // to the page's own event handlers and act on buttons and other controls, which
                // this stub ignores.
                case ForwardMouse: {
                    ForwardMouseMessage m = (ForwardMouseMessage) message;
                    Line line = lineAt(m.getY());
                    if (m.getEventType() == 2) {
                        hover(line, browser.browserLink);
                    } else if (m.getEventType() == 0 && m.getButton() == 2) {
                        Element a = line != null ? line.link() : null;
                        browser.send(new OnShowContextMenuMessage(uid(), 0, m.getX(), m.getY(),
                                EngineBrowser.absUrl(a, "href"), a != null ? a.text() : "", "",
                                false, browser.page.url, browser.page.url,
                                StandInEngine.MAIN_FRAME_ID, browser.page.selection, "", "UTF-8"));
                    } else if (m.getEventType() == 0 && m.getButton() == 0 && line != null) {
                        if (line.link() != null) {
                            load = EngineBrowser.absUrl(line.link(), "href");
                        } else if (line.element != null && line.element.is("select")) {
                            openPopup(line);
                        } else if (line.element != null && line.element.is("input[type=file]")) {
                            choose = line.element;
                        }
                    }
                    break;
                }
                case ForwardKeyboard: {
                    ForwardKeyboardMessage m = (ForwardKeyboardMessage) message;
                    // Only Tab and F11 with event type 7 have any effect; every other key, typing
                    // included, is dropped, unlike Chromium, which delivers keys to the focused
                    // element of the page.
                    if (m.getEventType() == 7 && m.getKeyCode() == TAB) {
                        tab((m.getModifiers() & 1) != 0);
                    } else if (m.getEventType() == 7 && m.getKeyCode() == F11) {
                        openFullscreen();
                    }
                    return true;
                }
                case ForwardMouseWheel: {
                    int to = Math.max(0, Math.min(lines.size() - 1,
                            scroll - ((ForwardMouseWheelMessage) message).getWheelDelta()));
                    if (to != scroll) {
                        scroll = to;
                        repaint();
                    }
                    return true;
                }
                case Focus:
                case Unfocus:
                    focused = message.getType() == MessageType.Focus;
                    if (focusedLink >= 0) {
                        repaint();
                    }
                    return true;
                case DragTarget: {
                    DragTargetMessage m = (DragTargetMessage) message;
                    if (DragTargetMessage.Flag.valueOf(m.getFlag())
                            == DragTargetMessage.Flag.DragTargetDrop) {
                        load = m.getURL();
                    }
                    break;
                }
                case DisposePopup:
                    closePopup();
                    return true;
                default:
                    return false;
            }
        }
        if (choose != null) {
            browser.scripts.chooseFiles(choose);
            repaint();
        }
        if (load != null && !load.isEmpty()) {
            Fetcher.Request request = new Fetcher.Request();
            request.url = load;
            browser.navigate(request, EngineBrowser.Navigation.NEW);
        }
        return true;
    }

    private int lineHeight() {
        return (int) Math.round(20 * Math.pow(1.2, browser.zoomLevel));
    }

    /** The element of the line painted at a height in the view (null: the title line, or none). */
    synchronized Element elementAt(int y) {
        Line line = lineAt(y);
        return line != null ? line.element : null;
    }

    private Line lineAt(int y) {
        int index = scroll + Math.floorDiv(y, lineHeight());
        return y >= 0 && index < lines.size() ? lines.get(index) : null;
    }

    /**
     * Sends the cursor, the tooltip and the status text (the link's URL) of the line under the
     * mouse when they change.
     */
    private void hover(Line line, Link link) {
        String url = EngineBrowser.absUrl(line != null ? line.link() : null, "href");
        if (!url.equals(status)) {
            status = url;
            browser.send(new OnStatusChangeMessage(uid(), url));
        }
        Element titled = line == null || line.element == null ? null
                : line.element.closest("[title]");
        int type = line == null ? POINTER : line.link() != null ? HAND : IBEAM;
        String tip = titled != null ? titled.attr("title") : "";
        if (type != cursor) {
            cursor = type;
            link.send(new OnCursorChangeMessage(uid(), type, new byte[0], 0, 0));
        }
        if (!tip.equals(tooltip)) {
            tooltip = tip;
            link.send(new OnTooltipChangeMessage(uid(), tip));
        }
    }

    /** Moves the focus to the next (or previous) link line; past the last, out of the view. */
    private void tab(boolean back) {
        // Chromium's Tab moves through every focusable element, such as form fields and buttons,
        // whereas this stub stops only on lines that lie inside a link.
        int at = focusedLink < 0 ? (back ? lines.size() : -1) : focusedLink;
        do {
            at += back ? -1 : 1;
        } while (at >= 0 && at < lines.size() && lines.get(at).link() == null);
        focusedLink = at >= 0 && at < lines.size() ? at : -1;
        if (focusedLink < 0) {
            browser.send(new OnTakeFocusMessage(uid(), back));
        }
        repaint();
    }

    private void openPopup(Line line) {
        closePopup();
        int height = lineHeight();
        int top = (lines.indexOf(line) - scroll + 1) * height;
        popup = openWidget(new Rectangle(8, top, 240, height
                * Math.max(1, line.element.select("option").size())));
        popup.select = line.element;
        browser.send(new OnShowPopupWidgetMessage(uid(), popup.channelId,
                new Rectangle(popup.bounds)));
        announce(popup);
    }

    private void closePopup() {
        if (popup != null) {
            Surface closing = popup;
            popup = null;
            closing.link.close();
            closing.file.toFile().delete();
        }
    }

    private void openFullscreen() {
        if (fullscreen == null) {
            fullscreen = openWidget(new Rectangle(browser.bounds));
            browser.send(new OnShowFullscreenWidgetMessage(uid(),
                    fullscreen.channelId));
            browser.send(new OnToggleFullscreenModeMessage(uid(), true));
            announce(fullscreen);
        }
    }

    private void closeFullscreen(boolean tell) {
        if (fullscreen != null) {
            Surface closing = fullscreen;
            fullscreen = null;
            closing.link.close();
            closing.file.toFile().delete();
            if (tell) {
                browser.send(new OnToggleFullscreenModeMessage(uid(), false));
                repaint();
            }
        }
    }

    private Surface openWidget(Rectangle bounds) {
        int channelId = nextWidgetChannelId.incrementAndGet();
        Surface[] surface = new Surface[1];
        try {
            Link link = new Link(browser.engine.port, "cid:" + channelId + ",bid:"
                    + browser.browserId + ",type:Browser", (l, m) -> onWidgetMessage(surface[0], m),
                    () -> { });
            surface[0] = new Surface(link, channelId, bounds);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return surface[0];
    }

    /**
     * The library's view for a widget starts listening only after it has learned of the widget,
     * so the widget says its render view is created, and paints, until the view sends on it.
     */
    private void announce(Surface surface) {
        Thread thread = new Thread(() -> {
            for (int i = 0; i < 20 && !surface.answered && !surface.link.isClosed(); i++) {
                synchronized (this) {
                    surface.link.send(new OnRenderViewCreatedMessage(uid()));
                    paint(surface);
                }
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }, "Widget " + surface.channelId);
        thread.setDaemon(true);
        thread.start();
    }

    private synchronized void onWidgetMessage(Surface surface, Message message) {
        surface.answered = true;
        if (surface != popup && surface != fullscreen) {
            return;
        }
        if (message instanceof SetBoundsMessage) {
            surface.bounds = ((SetBoundsMessage) message).getBounds();
            paint(surface);
        } else if (message instanceof ForwardKeyboardMessage) {
            ForwardKeyboardMessage m = (ForwardKeyboardMessage) message;
            if (m.getEventType() == 7 && (m.getKeyCode() == ESCAPE
                    || m.getKeyCode() == F11 && surface == fullscreen)) {
                if (surface == popup) {
                    closePopup();
                } else {
                    closeFullscreen(true);
                }
            }
        } else if (message instanceof ForwardMouseMessage) {
            ForwardMouseMessage m = (ForwardMouseMessage) message;
            if (surface == fullscreen && m.getEventType() == 2) {
                hover(lineAt(m.getY()), surface.link);
            } else if (surface == popup && m.getEventType() == 0) {
                List<Element> options = popup.select.select("option");
                int index = m.getY() / lineHeight();
                if (index >= 0 && index < options.size()) {
                    options.forEach(o -> o.removeAttr("selected"));
                    options.get(index).attr("selected", true);
                }
                closePopup();
                repaint();
            }
        } else if (message.getType() == MessageType.DisposePopup && surface == popup) {
            closePopup();
        }
    }

    /** Draws the page (or a popup's options) and sends OnPaint for the whole surface. */
    private void paint(Surface surface) {
        int width = surface.bounds.width;
        int height = surface.bounds.height;
        if (width <= 0 || height <= 0 || surface.link.isClosed()) {
            return;
        }
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, width, height);
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        int lineHeight = lineHeight();
        Font font = new Font(Font.SANS_SERIF, Font.PLAIN, lineHeight * 7 / 10);
        List<Line> shown = new ArrayList<Line>();
        if (surface.select != null) {
            surface.select.select("option").forEach(o -> shown.add(new Line(o.text(), o)));
            g.setColor(Color.GRAY);
            g.drawRect(0, 0, width - 1, height - 1);
        } else {
            shown.addAll(lines.subList(Math.min(scroll, lines.size()), lines.size()));
        }
        for (int i = 0; i < shown.size() && i * lineHeight < height; i++) {
            Line line = shown.get(i);
            int top = i * lineHeight;
            boolean title = line.element == null;
            g.setFont(title ? font.deriveFont(Font.BOLD) : font);
            g.setColor(line.link() != null ? Color.BLUE : Color.BLACK);
            g.drawString(line.shown(), 8, top + lineHeight * 3 / 4);
            if (surface.select == null && focused && scroll + i == focusedLink) {
                g.drawRect(4, top + 1, g.getFontMetrics().stringWidth(line.text) + 8,
                        lineHeight - 2);
            }
        }
        g.dispose();
        int[] argb = ((DataBufferInt) image.getRaster().getDataBuffer()).getData();
        ByteBuffer bytes = ByteBuffer.allocate(argb.length * 4).order(ByteOrder.LITTLE_ENDIAN);
        bytes.asIntBuffer().put(argb);
        // The file only grows: the library may be reading it while a smaller paint is written.
        try (FileChannel file = FileChannel.open(surface.file, StandardOpenOption.WRITE)) {
            file.write(bytes, 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        surface.link.send(new OnPaintMessage(uid(), (int) ProcessHandle.current().pid(), 0,
                argb.length * 4L, surface.file.toString(), width, height, 1.0, 0, 0, width,
                height));
    }
}
