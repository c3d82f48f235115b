/*
 * Drives one Browser, loaded once with a 100-line local page, through three output paths: printing
 * through a print handler that rewrites the job's settings, printing straight to a PDF file, and
 * saving the page in three formats. A static browser and temp folder are shared by every test.
 * They are set up once in start and disposed in stop, so the page's side files must exist before
 * the page loads. Print outcomes arrive asynchronously through a PrintJobListener that records
 * success and counts down a latch, and done waits on that latch. PDFBox then checks the output's
 * page count, media box, left text offset and text.
 */
package com.teamdev.jxbrowser.chromium;

import com.teamdev.jxbrowser.chromium.events.PrintJobListener;
import com.teamdev.jxbrowser.chromium.internal.PageRanges;
import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.text.PDFTextStripper;
import org.apache.pdfbox.text.TextPosition;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import static org.junit.jupiter.api.Assertions.*;

/**
 * Print, print to PDF and save a page. The stand-in engine lays out 40 text lines
 * a page and writes what it prints to printed-n.pdf in the context's data folder.
 */
class PrintingTest {
    @TempDir
    static Path dir;
    /**
     * Created once in start and reused by every test, so each test works on the same loaded page
     * and replaces the print handler the previous one set.
     */
    static Browser browser;

    @BeforeAll
    static void start() throws Exception {
        browser = new Browser(new BrowserContext(dir.resolve("data").toString()));
        // The head links one stylesheet, one image whose file name holds a space (encoded as %20)
        // and one script, so savesThePage can see how each kind of resource is rewritten.
        StringBuilder html = new StringBuilder("<title>T</title><link rel=stylesheet href=s.css>"
                + "<img src=a%20b.png><script src=s.js></script>");
        for (int line = 1; line <= 100; line++) {
            html.append("<p>Line ").append(line).append("</p>");
        }
        Files.writeString(dir.resolve("s.css"), "p{}");
        Files.writeString(dir.resolve("s.js"), "var s = 1;");
        // The image holds three arbitrary bytes; savesThePage compares its copy byte for byte, so
        // the content need not be a valid image.
        Files.write(dir.resolve("a b.png"), new byte[]{1, 2, 3});
        Path page = Files.writeString(dir.resolve("page.html"), html);
        // Returns only once the main frame has finished loading, so every test sees the whole page
        // and its resources.
        Browser.invokeAndWaitFinishLoadingMainFrame(browser, b -> b.loadURL(page.toUri().toString()));
    }

    @AfterAll
    static void stop() {
        browser.dispose();
    }

    /**
     * False both when 20 seconds pass with no report and when the job reported failure; a caller
     * that must tell these apart also checks the latch count, as the failing print does.
     */
    static boolean done(CountDownLatch latch, AtomicBoolean success) throws Exception {
        return latch.await(20, TimeUnit.SECONDS) && success.get();
    }

    /**
     * Stores the job's outcome before counting down, so a thread released by the latch reads the
     * final flag.
     */
    static PrintJobListener listener(CountDownLatch latch, AtomicBoolean success) {
        return event -> {
            success.set(event.isSuccess());
            latch.countDown();
        };
    }

    @Test
    void printsTheChosenPagesWithTheHandlersSettings() throws Exception {
        CountDownLatch printed = new CountDownLatch(1);
        AtomicBoolean success = new AtomicBoolean();
        List<String> offered = new ArrayList<>();
        // The handler first records the default page range in PageRanges' text form, then narrows
        // the job to page 2 on A5 landscape with two copies before letting it continue.
        browser.setPrintHandler(job -> {
            PrintSettings settings = job.getPrintSettings();
            offered.add(PageRanges.to(settings.getPageRanges()));
            settings.setPageRanges(List.of(new PageRange(2, 2)));
            // Only the left offset is checked below: the first text must start at x = 70.
            settings.setPageMargins(new PageMargins(0, 0, 50, 70, 20, 30));
            settings.setPaperSize(PaperSize.A5);
            settings.setLandscape(true);
            settings.setCopies(2);
            job.addPrintJobListener(listener(printed, success));
            return PrintStatus.CONTINUE;
        });
        browser.print();
        assertTrue(done(printed, success));
        assertEquals(List.of("1-3"), offered, "100 lines make 3 pages");
        try (PDDocument pdf = Loader.loadPDF(new File(browser.getContext().getDataDir(), "printed-1.pdf"))) {
            // Page 2 printed twice gives one PDF page per copy, so two pages.
            assertEquals(2, pdf.getNumberOfPages(), "page 2, two copies");
            PDRectangle size = pdf.getPage(0).getMediaBox();
            // Landscape swaps the A5 sides: the PDF width equals the paper's height and the PDF
            // height its width.
            assertEquals(PaperSize.A5.getHeight(), size.getWidth(), 0.01, "A5 landscape");
            assertEquals(PaperSize.A5.getWidth(), size.getHeight(), 0.01);
            // A one-element array lets the anonymous stripper write to it; it keeps the x of the
            // first string's first glyph, with 0 meaning not yet set.
            float[] left = new float[1];
            PDFTextStripper stripper = new PDFTextStripper() {
                @Override
                protected void writeString(String text, List<TextPosition> positions) {
                    left[0] = left[0] == 0 ? positions.get(0).getXDirAdj() : left[0];
                }
            };
            stripper.getText(pdf);
            assertEquals(70, left[0], 0.5, "the left margin");
            String text = new PDFTextStripper().getText(pdf);
            assertTrue(text.startsWith("Line 41") && text.contains("Line 80") && !text.contains("Line 81"));
        }

        // success is still true from the first job; the new listener overwrites it, and the latch
        // count check below rules out a timeout, so only a reported failure makes done false.
        CountDownLatch failed = new CountDownLatch(1);
        browser.setPrintHandler(job -> {
            job.getPrintSettings().setPageRanges(List.of(new PageRange(9, 9)));
            job.addPrintJobListener(listener(failed, success));
            return PrintStatus.CONTINUE;
        });
        browser.print();
        assertFalse(done(failed, success), "no page 9: nothing printed, failure reported");
        assertEquals(0, failed.getCount());
        // A failed job leaves no second printed file in the data folder.
        assertFalse(new File(browser.getContext().getDataDir(), "printed-2.pdf").exists());
    }

    @Test
    void printsToPDF() throws Exception {
        CountDownLatch printed = new CountDownLatch(1);
        AtomicBoolean success = new AtomicBoolean();
        // The out folder does not exist yet, so the PDF can only appear if printToPDF creates it.
        Path file = dir.resolve("out/page.pdf");
        browser.printToPDF(file.toString(), listener(printed, success));
        assertTrue(done(printed, success));
        try (PDDocument pdf = Loader.loadPDF(file.toFile())) {
            // Default settings print all three pages on portrait A4, so the media box height is
            // A4's height.
            assertEquals(3, pdf.getNumberOfPages());
            assertEquals(PaperSize.A4.getHeight(), pdf.getPage(0).getMediaBox().getHeight(), 0.01);
            String text = new PDFTextStripper().getText(pdf);
            assertTrue(text.contains("Line 1\n") && text.contains("Line 100"), text);
        }
    }

    @Test
    void savesThePage() throws Exception {
        Path html = dir.resolve("saved/page.html");
        Path folder = dir.resolve("saved/page_files");
        // ONLY_HTML writes the page's source unchanged and leaves the links pointing where they
        // were.
        assertTrue(browser.saveWebPage(html.toString(), folder.toString(), SavePageType.ONLY_HTML));
        assertEquals(Files.readString(dir.resolve("page.html")), Files.readString(html));

        // COMPLETE_HTML overwrites the same html file, copies resources into the folder and points
        // the links at it by the folder's name; the space in "a b.png" becomes an underscore.
        assertTrue(browser.saveWebPage(html.toString(), folder.toString(), SavePageType.COMPLETE_HTML));
        String saved = Files.readString(html);
        assertTrue(saved.contains("src=\"page_files/a_b.png\"") && saved.contains("href=\"page_files/s.css\"")
                && saved.contains("src=\"page_files/s.js\"") && saved.contains("<p>Line 100</p>"), saved);
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(folder.resolve("a_b.png")));
        assertEquals("var s = 1;", Files.readString(folder.resolve("s.js")));

        // MHTML packs the page into one multipart archive, where the image keeps its encoded URL
        // on a line ending in CRLF.
        Path mhtml = dir.resolve("saved/page.mhtml");
        assertTrue(browser.saveWebPage(mhtml.toString(), folder.toString(), SavePageType.MHTML));
        String archive = Files.readString(mhtml);
        assertTrue(archive.contains("multipart/related") && archive.contains("a%20b.png\r\n"), archive);
    }
}
