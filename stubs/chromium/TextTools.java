/*
 * Answers find, selection, editor-command and DOM requests against the browser's current page, and
 * handle returns false for any other type so that other parts can take it. Find collects
 * non-overlapping match starts and steps a 1-based active match that wraps: with 3 matches, a
 * repeated forward search from 3 goes to 1, and a backward one from 1 goes to 3. Node ids are the
 * page's contextPtr shifted left 20 bits, plus 1, plus the element's index in getAllElements,
 * where the document itself is index 0.
 */
package chromium;

import com.teamdev.jxbrowser.chromium.StopFindAction;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.*;
import org.jsoup.nodes.Element;

import java.awt.AWTError;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.util.ArrayList;
import java.util.List;

/**
 * Part of the stand-in engine: find in page, the selection and the editor commands, and the DOM
 * requests (a frame's document, the node at a point), by the find, command, document and layout
 * rules in {@link StandInEngine}'s top comment.
 */
final class TextTools implements Part {
    private final EngineBrowser browser;
    /** The text and case of the last search, and its active match (1-based, 0 for none). */
    private String findText;
    private boolean findCase;
    private int active;

    TextTools(EngineBrowser browser) {
        this.browser = browser;
    }

    @Override
    public void pageShown(EngineBrowser.Page page) {
        active = 0;
    }

    @Override
    public boolean handle(Message message, Link link) {
        EngineBrowser.Page page = browser.page;
        switch (message.getType()) {
            case FindText:
                find(page, (FindTextMessage) message);
                return true;
            case StopFinding:
                active = 0;
                if (((StopFindingMessage) message).getAction()
                        == StopFindAction.CLEAR_SELECTION.getValue()) {
                    page.selection = "";
                }
                return true;
            case ExecuteCommand: {
                ExecuteCommandMessage m = (ExecuteCommandMessage) message;
                m.setResult(execute(page, m.getCommand()));
                link.send(m);
                return true;
            }
            case IsCommandEnabled: {
                IsCommandEnabledMessage m = (IsCommandEnabledMessage) message;
                m.setResult(enabled(page, m.getCommand()));
                link.send(m);
                return true;
            }
            case GetSelectedText: {
                GetSelectedTextMessage m = (GetSelectedTextMessage) message;
                m.setSelectedText(page.selection);
                link.send(m);
                return true;
            }
            case GetDocument: {
                GetDocumentMessage m = (GetDocumentMessage) message;
                m.setDocumentPtr(page.isHtml ? id(page, page.document) : 0);
                link.send(m);
                return true;
            }
            case GetNodeAtPoint:
                link.send(nodeAtPoint(page, (GetNodeAtPointMessage) message));
                return true;
            default:
                return false;
        }
    }

    private void find(EngineBrowser.Page page, FindTextMessage m) {
        String text = page.text();
        String sought = m.getText();
        List<Integer> starts = new ArrayList<Integer>();
        for (int i = 0; !sought.isEmpty() && i + sought.length() <= text.length(); i++) {
            if (text.regionMatches(!m.isMatchCase(), i, sought, 0, sought.length())) {
                starts.add(i);
                i += sought.length() - 1;
            }
        }
        int n = starts.size();
        boolean again = active > 0 && sought.equals(findText) && m.isMatchCase() == findCase;
        active = n == 0 ? 0 : !again ? (m.isForward() ? 1 : n)
                : m.isForward() ? active % n + 1 : (active + n - 2) % n + 1;
        findText = sought;
        findCase = m.isMatchCase();
        if (active > 0) {
            int at = starts.get(active - 1);
            page.selection = text.substring(at, at + sought.length());
        }
        browser.send(new OnSearchCompleteMessage(EngineBrowser.uid(), m.getRequestId(), n, active));
    }

    private static boolean enabled(EngineBrowser.Page page, String command) {
        switch (command) {
            case "SelectAll":
                return !page.text().isEmpty();
            case "Unselect":
            case "Copy":
                return !page.selection.isEmpty();
            default:
                return false;
        }
    }

    private static boolean execute(EngineBrowser.Page page, String command) {
        if (!enabled(page, command)) {
            return false;
        }
        switch (command) {
            case "SelectAll":
                page.selection = page.text();
                return true;
            case "Unselect":
                page.selection = "";
                return true;
            default:
                try {
                    Toolkit.getDefaultToolkit().getSystemClipboard()
                            .setContents(new StringSelection(page.selection), null);
                    return true;
                } catch (RuntimeException | AWTError e) {
                    return false;
                }
        }
    }

    private GetNodeAtPointMessage nodeAtPoint(EngineBrowser.Page page, GetNodeAtPointMessage m) {
        Element body = page.document.body();
        if (!page.isHtml || body == null || m.getX() < 0 || m.getY() < 0
                || m.getX() >= browser.bounds.width || m.getY() >= browser.bounds.height) {
            return m;
        }
        Element node = browser.painter.elementAt(m.getY());
        node = node != null ? node : body;
        Element link = node.closest("a[href]");
        Element titled = node.closest("[title]");
        m.setNodePtr(id(page, node));
        m.setNodeType(1);
        m.setAbsoluteLinkURL(EngineBrowser.absUrl(link, "href"));
        m.setAbsoluteImageURL(EngineBrowser.absUrl(node.is("img") ? node : null, "src"));
        m.setAbsoluteMediaURL(EngineBrowser.absUrl(node.is("video, audio") ? node : null, "src"));
        m.setTitle(titled != null ? titled.attr("title") : "");
        return m;
    }

    private static long id(EngineBrowser.Page page, Element element) {
        return (page.contextPtr << 20) + 1 + page.document.getAllElements().indexOf(element);
    }
}
