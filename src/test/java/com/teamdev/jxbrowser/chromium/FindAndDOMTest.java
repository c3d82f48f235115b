package com.teamdev.jxbrowser.chromium;

import com.teamdev.jxbrowser.chromium.dom.DOMNodeAtPoint;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

/**
 * Find in page with its active match, the selection and editor commands, the
 * document of a frame and the node at a point (the stand-in's painted lines: the title, then one
 * 20-pixel line, times 1.2 per zoom level, per element with text of its own and per image).
 */
class FindAndDOMTest {
    /**
     * "Cat cat CAT" gives three matches ignoring case and one with case; the link sits in a div
     * titled "go"; the image path is relative.
     */
    static final String PAGE = "<title>T</title><p>Cat cat CAT</p>"
            + "<div title='go'><a href='a'>link</a></div><img src='i.png'>";
    static Browser browser;

    @BeforeAll
    static void create() {
        browser = new Browser();
    }

    @AfterAll
    static void dispose() {
        browser.dispose();
    }

    static void show(String html) {
        Browser.invokeAndWaitFinishLoadingMainFrame(browser,
                b -> b.loadHTML(new LoadHTMLParams(html, "UTF-8", "http://x.test/")));
    }

    /**
     * Compares "active/count" as a single string, so a failure shows both numbers.
     */
    static void found(int active, int count, String text, boolean forward, boolean matchCase) {
        SearchResult result = browser.findText(new SearchParams(text, forward, matchCase));
        assertEquals(active + "/" + count,
                result.getActiveMatchOrdinal() + "/" + result.getNumberOfMatches());
    }

    @Test
    void findMovesTheActiveMatchAndCommandsWorkOnTheSelection() {
        show(PAGE);
        found(1, 3, "cat", true, false);
        // Repeating a forward search moves on to the next match, 2 of 3.
        found(2, 3, "cat", true, false);
        assertEquals("cat", browser.getSelectedText());
        // Searching backward from match 2 returns to match 1, whose text is "Cat".
        found(1, 3, "cat", false, false);
        assertEquals("Cat", browser.getSelectedText());
        browser.stopFindingText(StopFindAction.KEEP_SELECTION);
        // After the search is stopped, a new search starts again at match 1.
        found(1, 3, "cat", true, false);
        // The case-sensitive search matches only "CAT".
        found(1, 1, "CAT", true, true);
        assertEquals("CAT", browser.getSelectedText());
        assertTrue(browser.isCommandEnabled(EditorCommand.COPY));

        browser.stopFindingText(StopFindAction.CLEAR_SELECTION);
        found(0, 0, "dog", true, false);
        assertEquals("", browser.getSelectedText());
        assertFalse(browser.isCommandEnabled(EditorCommand.COPY));
        // UNSELECT returns false when nothing is selected.
        assertFalse(browser.executeCommand(EditorCommand.UNSELECT));

        assertTrue(browser.isCommandEnabled(EditorCommand.SELECT_ALL));
        assertTrue(browser.executeCommand(EditorCommand.SELECT_ALL));
        // The selected text covers the paragraph and the link with no separator, and nothing from
        // the title or the image.
        assertEquals("Cat cat CATlink", browser.getSelectedText());
        assertTrue(browser.isCommandEnabled(EditorCommand.COPY));
        assertFalse(browser.isCommandEnabled(EditorCommand.PASTE), "nothing on the page is editable");
        assertFalse(browser.executeCommand(EditorCommand.CUT));
        assertTrue(browser.executeCommand(EditorCommand.UNSELECT));
        assertEquals("", browser.getSelectedText());
    }

    @Test
    void documentAndNodeAtPoint() {
        show(PAGE);
        assertNotNull(browser.getDocument());
        // Lines run title 0–19, paragraph 20–39, link 40–59, image 60–79 (the div has no text of
        // its own), so y=45 falls on the link and y=65 on the image.
        DOMNodeAtPoint link = browser.getNodeAtPoint(5, 45);
        // Node type 1 is an element node in the DOM.
        assertEquals(1, link.getNodeType());
        assertEquals("http://x.test/a", link.getAbsoluteLinkURL());
        // The title comes from the enclosing div.
        assertEquals("go", link.getTitle());
        assertEquals("", link.getAbsoluteImageURL());
        DOMNodeAtPoint image = browser.getNodeAtPoint(5, 65);
        assertEquals("http://x.test/i.png", image.getAbsoluteImageURL());
        assertEquals("", image.getAbsoluteLinkURL());
        browser.setZoomLevel(2);
        assertEquals(2, browser.getZoomLevel(), "set before the next request on another channel");
        // At zoom 2 each line is 20 × 1.2 × 1.2 = 28.8 px, so the image line spans 86.4–115.2 and
        // y=90 falls on it.
        assertEquals("http://x.test/i.png", browser.getNodeAtPoint(5, 90).getAbsoluteImageURL());
        browser.setZoomLevel(0);
        // A negative x lies outside the view, which gives null.
        assertNull(browser.getNodeAtPoint(-1, 5), "outside the view");

        Browser.invokeAndWaitFinishLoadingMainFrame(browser, b -> b.loadURL("data:text/plain,cat"));
        assertNull(browser.getDocument(), "a text page has no document");
        assertNull(browser.getNodeAtPoint(5, 5));
        // Find still works on a text page that has no document.
        found(1, 1, "cat", true, false);
    }
}
