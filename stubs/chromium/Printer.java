/*
 * Answers the library's print, print-to-PDF and save-page requests on the worker thread. In this
 * stub, "printed" output is only the page's plain text, laid out by PrinterPdf, whereas Chromium
 * prints the rendered page with its styles and images.
 */
package chromium;

import com.teamdev.jxbrowser.chromium.ColorModel;
import com.teamdev.jxbrowser.chromium.DuplexMode;
import com.teamdev.jxbrowser.chromium.SavePageType;
import com.teamdev.jxbrowser.chromium.internal.PageRanges;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.*;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Predicate;

/**
 * Part of the stand-in engine: printing, printing to PDF and saving pages. There is no printer
 * here, so {@code print()} writes the printed pages (page ranges, copies, orientation, margins
 * and paper size as the library's reply gives them) to {@code <context data dir>/printed-<n>.pdf}
 * (the first free n) and reports success only when that file was written; a cancelled job (or
 * one whose settings never come) prints and reports nothing. {@link PrinterPdf} lays the pages out.
 */
final class Printer implements Part {
    private static final AtomicInteger nextRequestId = new AtomicInteger();
    private final EngineBrowser browser;

    Printer(EngineBrowser browser) {
        this.browser = browser;
    }

    @Override
    public boolean handle(Message message, Link link) {
        if (message instanceof PrintMessage) {
            print();
        } else if (message instanceof PrintToPDFMessage) {
            printToPDF();
        } else if (message instanceof SaveWebPageMessage) {
            SaveWebPageMessage m = (SaveWebPageMessage) message;
            m.setResult(save(Path.of(m.getFilePath()).toAbsolutePath(), m.getDirPath(), m.getSaveType()));
            link.send(m);
        } else {
            return false;
        }
        return true;
    }

    /** Sends a settings request and waits for its reply; null if none comes. */
    private Message ask(Message request, Predicate<Message> reply) {
        return browser.browserLink.await(reply, () -> browser.send(request), 300);
    }

    /** Asks for the settings, offering pages 1 to N, then prints unless cancelled. */
    private void print() {
        List<List<String>> pages = PrinterPdf.pages(browser.page.document);
        int id = nextRequestId.incrementAndGet();
        RequestPrintSettingsReplyMessage r = (RequestPrintSettingsReplyMessage) ask(
                new OnRequestPrintSettingsMessage(EngineBrowser.uid(), id, "", 0, 0, 0, 0, 0, 0, 0,
                        false, false, 1, ColorModel.COLOR.getValue(), DuplexMode.SIMPLEX.getValue(),
                        false, "1-" + pages.size()), m -> m instanceof RequestPrintSettingsReplyMessage
                        && ((RequestPrintSettingsReplyMessage) m).getRequestId() == id);
        if (r == null || r.isCancel()) {
            return;
        }
        boolean done;
        File file = null;
        try {
            synchronized (Printer.class) {
                Files.createDirectories(Path.of(browser.settings.getDataDir()));
                for (int n = 1; file == null || !file.createNewFile(); n++) {
                    file = new File(browser.settings.getDataDir(), "printed-" + n + ".pdf");
                }
            }
            done = PrinterPdf.write(file, pages, PageRanges.getPageNumbers(PageRanges.from(
                    r.getRanges())), r.getCopies(), PrinterPdf.paper(r.getPaperWidth(), r.getPaperHeight(),
                            r.isLandscape()), PrinterPdf.margins(r.getMarginType(),
                            r.getCustomMarginLeft(), r.getCustomMarginTop(), r.getCustomMarginRight(),
                            r.getCustomMarginBottom()));
        } catch (IOException | RuntimeException e) {
            done = false;
        }
        if (!done && file != null) {
            file.delete();
        }
        browser.send(new OnPrintingDoneMessage(EngineBrowser.uid(), id, done));
    }

    /** Asks for the PDF settings and writes all pages, on A4, to the file the reply names. */
    private void printToPDF() {
        List<List<String>> pages = PrinterPdf.pages(browser.page.document);
        int id = nextRequestId.incrementAndGet();
        RequestPDFPrintSettingsReplyMessage r = (RequestPDFPrintSettingsReplyMessage) ask(
                new OnRequestPDFPrintSettingsMessage(EngineBrowser.uid(), id, 0, 0, 0, 0, 0, false,
                        false), m -> m instanceof RequestPDFPrintSettingsReplyMessage
                        && ((RequestPDFPrintSettingsReplyMessage) m).getRequestId() == id);
        if (r != null && !r.isCancel()) {
            browser.send(new OnPDFPrintingDoneMessage(EngineBrowser.uid(), id, PrinterPdf.write(
                    new File(r.getFilePath()), pages, Set.of(), 1,
                    PrinterPdf.paper(0, 0, r.isLandscape()), PrinterPdf.margins(r.getMarginType(),
                            r.getCustomMarginLeft(), r.getCustomMarginTop(), r.getCustomMarginRight(),
                            r.getCustomMarginBottom()))));
        }
    }

    /**
     * Saves the page: its HTML as loaded; or, complete, the HTML with the img, script and link
     * resources from file: and http(s): URLs copied into the folder and pointed at there; or
     * MHTML, a multipart/related file of the HTML and those resources, each part in base64.
     * Resources are read straight from their URLs: the Fetcher serves navigations.
     */
    private boolean save(Path file, String dirPath, int type) {
        EngineBrowser.Page page = browser.page;
        boolean complete = type == SavePageType.COMPLETE_HTML.getValue();
        String boundary = "----=_Part_" + System.nanoTime();
        StringBuilder mhtml = new StringBuilder("MIME-Version: 1.0\r\nContent-Type: multipart/"
                + "related; type=\"text/html\"; boundary=\"" + boundary + "\"\r\n");
        // The HTML part here is the page's source as loaded, so DOM changes that scripts made are
        // not saved in MHTML, whereas Chromium serializes the current DOM of each frame.
        part(mhtml, boundary, "text/html", page.url, page.html.getBytes(StandardCharsets.UTF_8));
        Document copy = page.document.clone();
        copy.outputSettings().prettyPrint(false);
        Set<String> names = new HashSet<String>();
        Map<String, String> saved = new HashMap<String, String>();
        try {
            Files.createDirectories(file.getParent());
            if (type == SavePageType.ONLY_HTML.getValue()) {
                Files.writeString(file, page.html);
                return true;
            }
            // Only these three kinds of reference are saved, so frames and images pulled in by
            // style sheets keep pointing at their original URLs in this stub; Chromium saves
            // frames as well.
            for (Element element : copy.select("img[src], script[src], link[href]")) {
                String attribute = element.hasAttr("src") ? "src" : "href";
                String url = element.absUrl(attribute);
                if (!saved.containsKey(url) && (url.startsWith("file:") || url.startsWith("http"))) {
                    URLConnection connection = null;
                    byte[] body = null;
                    try (InputStream in = (connection = new URL(url).openConnection()).getInputStream()) {
                        body = in.readAllBytes();
                    } catch (IOException e) {
                        // Not fetched: the reference stays as it was.
                    }
                    saved.put(url, body == null ? null : complete ? store(file, Path.of(dirPath)
                            .toAbsolutePath(), names, url, body) : url);
                    if (body != null && !complete) {
                        part(mhtml, boundary, connection.getContentType(), url, body);
                    }
                }
                if (complete && saved.get(url) != null) {
                    element.attr(attribute, saved.get(url));
                }
            }
            Files.writeString(file, complete ? copy.outerHtml()
                    : mhtml.append("--").append(boundary).append("--\r\n"));
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** Writes a resource into the folder under a name of its own; returns the reference to it. */
    private static String store(Path file, Path dir, Set<String> names, String url, byte[] body)
            throws Exception {
        String base = url.replaceAll("[?#].*", "").replaceAll(".*/", "")
                .replaceAll("%[0-9A-Fa-f]{2}|[^A-Za-z0-9._-]", "_");
        String name = base.isEmpty() ? "resource" : base;
        for (int n = 1; !names.add(name); n++) {
            name = n + "_" + base;
        }
        Files.createDirectories(dir);
        Files.write(dir.resolve(name), body);
        String relative = file.getParent().relativize(dir.resolve(name)).toString();
        return new URI(null, relative.replace(File.separatorChar, '/'), null).toASCIIString();
    }

    private static void part(StringBuilder mhtml, String boundary, String type, String location,
                             byte[] body) {
        mhtml.append("\r\n--").append(boundary).append("\r\nContent-Type: ").append(type)
                .append("\r\nContent-Transfer-Encoding: base64\r\nContent-Location: ")
                .append(location).append("\r\n\r\n")
                .append(Base64.getMimeEncoder().encodeToString(body)).append("\r\n");
    }
}
