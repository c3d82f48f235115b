/*
 * Sets up one browser before all tests. It gets a console listener that counts messages, four Java
 * functions registered under names the page can call, and a file page whose inline script calls
 * sum and logs three messages. The tests then evaluate scripts through eval() and check the
 * results, JSObject and JSFunction access, exceptions crossing in both directions, the recorded
 * console events and the arguments echo received.
 */
package com.teamdev.jxbrowser.chromium;

import com.teamdev.jxbrowser.chromium.events.ConsoleEvent;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.jupiter.api.Assertions.*;

/**
 * Scripts run and hand back their values and objects, page scripts call Java
 * functions, console messages reach the listener; values convert both ways.
 */
class JavaScriptTest {
    @TempDir
    static Path dir;
    static Browser browser;
    static final List<ConsoleEvent> console = new CopyOnWriteArrayList<ConsoleEvent>();
    /**
     * Four: the page's three console calls plus the uncaught error raised in
     * consoleMessagesCarryLevelLineAndSource.
     */
    static final CountDownLatch logged = new CountDownLatch(4);
    static final List<JSValue> echoed = new CopyOnWriteArrayList<JSValue>();

    @BeforeAll
    static void load() throws Exception {
        browser = new Browser();
        browser.addConsoleListener(event -> {
            console.add(event);
            logged.countDown();
        });
        // The page calls sum(40, 2), so its variable loaded holds 42.
        browser.registerFunction("sum", args -> JSValue.create(args[0].getNumber() + args[1].getNumber()));
        // Records every argument and returns the first, so the script can compare the returned
        // value with ===.
        browser.registerFunction("echo", args -> {
            echoed.addAll(List.of(args));
            return args[0];
        });
        browser.registerFunction("fail", args -> {
            // The Java exception reaches the page as a JavaScript error whose message is "bad".
            throw new IllegalStateException("bad");
        });
        browser.registerFunction("gone", args -> null);
        Path page = Files.writeString(dir.resolve("page.html"), "<title>JS</title>\n<script>\n"
                + "var loaded = sum(40, 2);\nconsole.log('log', 1);\nconsole.warn('warn');\n"
                + "console.error('error');\n</script><p id='p'>Hi <b>there</b></p>");
        Browser.invokeAndWaitFinishLoadingMainFrame(browser, b -> b.loadURL(page.toUri().toString()));
    }

    @AfterAll
    static void dispose() {
        browser.dispose();
    }

    static JSValue eval(String script) {
        return browser.executeJavaScriptAndReturnValue(script);
    }

    @Test
    void scriptsRunAndTheirObjectsAreReachable() {
        // executeJavaScript returns nothing; the global variable later is read back by the next
        // eval.
        browser.executeJavaScript("var later = document.title + ' ' + typeof window;");
        assertEquals("JS object", eval("later").getString());
        // textContent drops the tags, and a missing element joins the string as "null".
        assertEquals("Hi <b>there</b>|Hi there|null", eval("var p = document.getElementById('p'); "
                + "p.innerHTML + '|' + p.textContent + '|' + document.getElementById('q')").getString());
        JSObject o = (JSObject) eval("({a: 1, add: function (x, y) { return this.a + x + y; }})");
        // The object belongs to the browser's own JavaScript context.
        assertEquals(browser.getJSContext().getId(), o.getContext().getId());
        assertTrue(o.has("a"));
        assertEquals(1, o.get("a").getNumber());
        assertTrue(o.set("b", JSValue.create("x")));
        assertEquals("x", o.get("b").getString());
        assertTrue(o.remove("b"));
        assertFalse(o.has("b"));
        assertTrue(o.get("b").isUndefined());
        // With this bound to o, add gives 1 + 2 + 3 = 6.
        assertEquals(6, ((JSFunction) o.get("add")).invoke(o, 2, 3).getNumber());
        JSFunction thrower = (JSFunction) eval("(function () { throw new Error('boom'); })");
        // A JavaScript error thrown inside invoke becomes a BrowserException whose message
        // contains the error's message.
        assertTrue(assertThrows(BrowserException.class, () -> thrower.invoke(null))
                .getMessage().contains("boom"));
    }

    @Test
    void pageScriptsCallJavaFunctions() {
        assertEquals(42, eval("loaded").getNumber(), "called from the page's inline script");
        assertEquals("bad", eval("try { fail(); } catch (e) { e.message }").getString());
        browser.unregisterFunction("gone");
        // After the function is unregistered, calling gone throws an error whose name is "Error".
        assertEquals("Error", eval("try { gone(); 'none' } catch (e) { e.name }").getString());
    }

    @Test
    void consoleMessagesCarryLevelLineAndSource() throws Exception {
        // The latch waits for this uncaught error as its fourth count, so the listing below is
        // complete whatever the test order.
        assertTrue(eval("nothing(); 1").isUndefined(), "an uncaught error gives undefined");
        assertTrue(logged.await(10, TimeUnit.SECONDS));
        List<String> seen = new ArrayList<String>();
        for (ConsoleEvent e : console) {
            seen.add(e.getLevel() + " " + e.getLineNumber() + " " + e.getMessage() + " " + e.getSourceId());
        }
        String url = browser.getURL();
        assertEquals(List.of("LOG 4 log 1 " + url, "WARNING 5 warn " + url, "ERROR 6 error " + url,
                "ERROR 1 Uncaught ReferenceError: \"nothing\" is not defined. " + url), seen);
    }

    @Test
    void valuesConvertBothWays() {
        // Arguments reach Java, and return values come back as the same values.
        echoed.clear();
        // 'é' takes two bytes in UTF-8; the "hi" after it checks that the next string is not
        // shifted.
        assertTrue(eval("echo('é', 'hi', 2.5, true, null, undefined, window) === 'é'").getBoolean());
        assertEquals("é", echoed.get(0).getString());
        assertEquals("hi", echoed.get(1).getString(), "a string after a multi-byte one");
        assertEquals(2.5, echoed.get(2).getNumber());
        assertTrue(echoed.get(3).isTrue());
        assertTrue(echoed.get(4).isNull());
        assertTrue(echoed.get(5).isUndefined());
        assertTrue(echoed.get(6).isObject());
    }
}
