/*
 * In this stub, only the page's text becomes PDF content: styles, colours and images are dropped.
 * Text that Helvetica's standard encoding lacks prints as '?', whereas Chromium paints the
 * laid-out page and uses fallback fonts for such characters.
 */
package chromium;

import com.teamdev.jxbrowser.chromium.PaperSize;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;
import org.jsoup.nodes.TextNode;
import org.jsoup.select.NodeVisitor;

import java.io.File;
import java.io.IOException;
import java.util.*;
import java.util.stream.IntStream;

/**
 * Part of the stand-in engine, the {@link Printer}'s helper: lays a page's text out in plain
 * pages and writes them as a PDF with PDFBox. Block elements and line breaks start new lines,
 * white space collapses (not in pre), lines wrap at 80 characters, a page holds 40 lines whatever
 * the paper, and the Helvetica text is sized to fit that inside the margins.
 */
final class PrinterPdf {
    private static final PDType1Font FONT = new PDType1Font(Standard14Fonts.FontName.HELVETICA);

    private PrinterPdf() {
    }

    /** The page's text as pages of lines; there is always one page at least. */
    static List<List<String>> pages(Document document) {
        StringBuilder text = new StringBuilder();
        document.body().traverse(new NodeVisitor() {
            @Override
            public void head(Node node, int depth) {
                if (node instanceof TextNode) {
                    TextNode t = (TextNode) node;
                    boolean pre = t.parent() instanceof Element && ((Element) t.parent()).nameIs("pre");
                    text.append(pre ? t.getWholeText().replace("\t", "    ") : t.text());
                } else {
                    tail(node, depth);
                }
            }

            @Override
            public void tail(Node node, int depth) {
                if (node instanceof Element && (((Element) node).isBlock() || node.nameIs("br"))) {
                    text.append('\n');
                }
            }
        });
        List<List<String>> pages = new ArrayList<List<String>>(List.of(new ArrayList<String>()));
        for (String line : text.toString().split("\n")) {
            line = line.strip();
            while (!line.isEmpty()) {
                int cut = line.length() <= 80 ? line.length() : line.lastIndexOf(' ', 80);
                cut = cut > 0 ? cut : 80;
                if (pages.get(pages.size() - 1).size() == 40) {
                    pages.add(new ArrayList<String>());
                }
                pages.get(pages.size() - 1).add(line.substring(0, cut));
                line = line.substring(cut).strip();
            }
        }
        return pages;
    }

    /** Paper of the given size in points (A4 for 0 x 0), turned to the orientation. */
    static float[] paper(int width, int height, boolean landscape) {
        float w = width > 0 && height > 0 ? width : PaperSize.A4.getWidth();
        float h = width > 0 && height > 0 ? height : PaperSize.A4.getHeight();
        return landscape == w < h ? new float[]{h, w} : new float[]{w, h};
    }

    /** Margins left, top, right, bottom: type 1 none, type 3 the custom ones, else half an inch. */
    static float[] margins(int type, int left, int top, int right, int bottom) {
        return type == 3 ? new float[]{left, top, right, bottom}
                : type == 1 ? new float[4] : new float[]{36, 36, 36, 36};
    }

    /**
     * Writes the pages with the given numbers (from 1; none given: all; others are skipped),
     * copies times over; returns whether a PDF of one page at least was written.
     */
    static boolean write(File file, List<List<String>> pages, Collection<Integer> numbers,
                         int copies, float[] paper, float[] margins) {
        float width = paper[0] - margins[0] - margins[2];
        float leading = (paper[1] - margins[1] - margins[3]) / 40;
        float size = Math.min(12, Math.min(leading / 1.2f, width / 44));
        List<Integer> all = IntStream.rangeClosed(1, pages.size()).boxed().toList();
        try (PDDocument pdf = new PDDocument()) {
            for (int copy = 0; copy < copies && width > 0 && leading > 0; copy++) {
                for (int n : numbers.isEmpty() ? all : numbers) {
                    if (n < 1 || n > pages.size()) {
                        continue;
                    }
                    PDPage page = new PDPage(new PDRectangle(paper[0], paper[1]));
                    pdf.addPage(page);
                    try (PDPageContentStream out = new PDPageContentStream(pdf, page)) {
                        out.beginText();
                        out.setFont(FONT, size);
                        out.setLeading(leading);
                        out.newLineAtOffset(margins[0], paper[1] - margins[1] - size);
                        for (String line : pages.get(n - 1)) {
                            out.showText(encodable(line));
                            out.newLine();
                        }
                        out.endText();
                    }
                }
            }
            if (pdf.getNumberOfPages() == 0) {
                return false;
            }
            pdf.save(file);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** The line with each character Helvetica can't show replaced by '?'. */
    private static String encodable(String line) {
        StringBuilder result = new StringBuilder();
        line.codePoints().forEach(c -> {
            String s = Character.toString(c);
            try {
                FONT.encode(s);
                result.append(s);
            } catch (IOException | IllegalArgumentException e) {
                result.append('?');
            }
        });
        return result.toString();
    }
}
