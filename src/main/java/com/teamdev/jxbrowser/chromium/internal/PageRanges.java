/*
 * The four static methods form two pairs. from and to convert between text and PageRange lists,
 * while getPageNumbers and getPageRanges convert between lists and sets of page numbers. Going
 * from a list to numbers and back merges overlapping or adjacent ranges and sorts them; for
 * example, 3-5,1-2 becomes 1-5.
 */
package com.teamdev.jxbrowser.chromium.internal;

import com.teamdev.jxbrowser.chromium.PageRange;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * Converts page ranges to and from the text the print messages carry, such as "1-3,5". Empty text
 * stands for all pages.
 */
public final class PageRanges {

    /**
     * Parses text such as "1-3,5" into the ranges 1-3 and 5-5. Blank parts are skipped.
     *
     * @throws NumberFormatException if a part is not a number or two numbers joined by '-'
     */
    public static List<PageRange> from(String text) {
        List<PageRange> result = new ArrayList<PageRange>();
        if (text == null) {
            return result;
        }
        for (String part : text.split(",")) {
            part = part.trim();
            if (part.isEmpty()) {
                continue;
            }
            // Reversed ends such as "5-3" are kept as given, and getPageNumbers orders them later.
            // A part that starts with '-' leaves an empty first number and throws.
            int dash = part.indexOf('-');
            if (dash < 0) {
                int page = Integer.parseInt(part);
                result.add(new PageRange(page, page));
            } else {
                result.add(new PageRange(Integer.parseInt(part.substring(0, dash).trim()),
                        Integer.parseInt(part.substring(dash + 1).trim())));
            }
        }
        return result;
    }

    /**
     * Writes ranges as text such as "1-3,5"; a range of one page is written as its number.
     */
    public static String to(List<PageRange> ranges) {
        StringBuilder sb = new StringBuilder();
        for (PageRange range : ranges) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(range.getFrom());
            // Ranges are written as stored, including reversed ones, so from reads back exactly
            // what to writes.
            if (range.getTo() != range.getFrom()) {
                sb.append('-').append(range.getTo());
            }
        }
        return sb.toString();
    }

    /**
     * Returns every page the ranges name, in order and without repeats. A range whose ends are
     * given in reverse order names the pages between them.
     */
    public static SortedSet<Integer> getPageNumbers(List<PageRange> ranges) {
        SortedSet<Integer> pages = new TreeSet<Integer>();
        for (PageRange range : ranges) {
            int first = Math.min(range.getFrom(), range.getTo());
            int last = Math.max(range.getFrom(), range.getTo());
            // The page >= first check ends the loop when page++ overflows. With last =
            // Integer.MAX_VALUE, page <= last is always true, and page wraps to Integer.MIN_VALUE,
            // which is below first.
            for (int page = first; page <= last && page >= first; page++) {
                pages.add(page);
            }
        }
        return pages;
    }

    /**
     * Joins page numbers into the fewest ranges, e.g. 1, 2, 3, 5 into 1-3 and 5-5.
     */
    public static List<PageRange> getPageRanges(Collection<Integer> pageNumbers) {
        List<PageRange> result = new ArrayList<PageRange>();
        int from = 0;
        int to = 0;
        boolean open = false;
        // A TreeSet sorts the numbers and removes duplicates. For example, {5, 1, 2, 3, 3} is
        // walked as 1, 2, 3, 5: 2 and 3 extend 1 to 1-3, 5 closes that range and opens 5-5, and
        // the final check adds 5-5.
        for (int page : new TreeSet<Integer>(pageNumbers)) {
            if (open && page == to + 1) {
                to = page;
                continue;
            }
            if (open) {
                result.add(new PageRange(from, to));
            }
            from = page;
            to = page;
            open = true;
        }
        // Adds the last open range; an empty input never opens one and gives an empty list.
        if (open) {
            result.add(new PageRange(from, to));
        }
        return result;
    }
}
