/*
 * Checks that browsers share one engine child process and that the engine ends and restarts with
 * them. Three browsers are made, with default, directory-backed and direct-proxy settings, and
 * engines() must count exactly one engine process. A render listener on the first browser records
 * render views being created and ended across a deliberate crash and a reload. Disposing all three
 * must leave no engine child before a new browser is made. The steps run in one test because each
 * depends on the state the one before it left.
 */
package com.teamdev.jxbrowser.chromium;

import com.teamdev.jxbrowser.chromium.events.RenderListener;
import com.teamdev.jxbrowser.chromium.events.RenderEvent;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.jupiter.api.Assertions.*;

/**
 * Browsers start with the stand-in engine, several at once, and dispose; the engine
 * ends with the last browser and starts again for the next one; about:crash ends the render view.
 */
class BrowserLifecycleTest {

    /**
     * Counts the child processes of this JVM whose command line contains the engine's marker
     * string; a child whose command line can't be read counts as no match because of orElse("").
     */
    static long engines() {
        return ProcessHandle.current().children()
                .filter(p -> p.info().commandLine().orElse("").contains("StandInEngine")).count();
    }

    @Test
    void browsersStartTogetherAndTheEngineEndsWithTheLast(@TempDir Path dir) throws Exception {
        Browser first = new Browser();
        Browser second = new Browser(new BrowserContext(dir.toString()));
        Browser third = new Browser(ProxyConfig.direct());
        assertEquals("about:blank", first.getURL());
        assertEquals("about:blank", second.getURL());
        assertTrue(Files.isDirectory(Path.of(second.getContext().getCacheDir())));
        // The three browsers share one engine process, so the count is 1, not 3.
        assertEquals(1, engines());

        // The listener fills this queue and the test polls it with a timeout, so the test waits
        // for each event instead of racing it.
        BlockingQueue<String> render = new LinkedBlockingQueue<>();
        first.addRenderListener(new RenderListener() {
            @Override
            public void onRenderCreated(RenderEvent event) {
                render.add("created");
            }

            @Override
            public void onRenderGone(RenderEvent event) {
                render.add(event.getTerminationStatus() + " " + event.getErrorCode());
            }
        });
        Path page = Files.writeString(dir.resolve("p.html"), "<title>P</title>");
        Browser.invokeAndWaitFinishLoadingMainFrame(first, b -> b.loadURL(page.toUri().toString()));
        assertEquals("created", render.poll(10, TimeUnit.SECONDS), "a new site gets a new render view");
        // Not wrapped in a wait for a finished load; the gone event arriving on the queue is what
        // shows the crash happened.
        first.loadURL("about:crash");
        assertEquals("PROCESS_CRASHED 11", render.poll(10, TimeUnit.SECONDS));
        // The render view ended with the crash, so loading the same site again must create a new
        // one.
        Browser.invokeAndWaitFinishLoadingMainFrame(first, b -> b.loadURL(page.toUri().toString()));
        assertEquals("created", render.poll(10, TimeUnit.SECONDS), "the same site after the crash");
        assertEquals("P", first.getTitle());

        CountDownLatch disposed = new CountDownLatch(1);
        // The listener is added before dispose() so the latch cannot miss the event.
        first.addDisposeListener(event -> disposed.countDown());
        first.dispose();
        assertTrue(disposed.await(10, TimeUnit.SECONDS));
        assertTrue(first.isDisposed());
        // Disposing one browser leaves the others, and the engine they share, running.
        assertFalse(second.isDisposed());
        second.dispose();
        third.dispose();
        // A second dispose of a browser that is already disposed is expected to return without
        // throwing.
        first.dispose();
        // Polls up to 100 times at 100 ms, about 10 seconds, because the engine process exits some
        // time after the last browser is disposed.
        for (int i = 0; i < 100 && engines() > 0; i++) {
            Thread.sleep(100);
        }
        assertEquals(0, engines());

        // The engine ended with the last browser, so this browser must start a new engine process.
        Browser again = new Browser();
        try {
            assertFalse(again.isDisposed());
            Browser.invokeAndWaitFinishLoadingMainFrame(again, b -> b.loadHTML("<title>Again</title>"));
            assertEquals("Again", again.getTitle());
        } finally {
            again.dispose();
        }
    }
}
