package com.teamdev.jxbrowser.chromium.internal;

import com.teamdev.jxbrowser.chromium.PageRange;
import org.junit.jupiter.api.Test;

import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class PageRangesTest {

    @Test
    void textGoesToRangesAndPagesAndBack() {
        List<PageRange> ranges = PageRanges.from(" 1-3, 5,,8-6 ,2");
        assertEquals(List.of(new PageRange(1, 3), new PageRange(5, 5), new PageRange(8, 6),
                new PageRange(2, 2)), ranges);
        assertEquals("1-3,5,8-6,2", PageRanges.to(ranges));
        assertEquals(List.of(1, 2, 3, 5, 6, 7, 8), List.copyOf(PageRanges.getPageNumbers(ranges)));
        assertEquals("1-3,5-8", PageRanges.to(PageRanges.getPageRanges(PageRanges.getPageNumbers(ranges))));
        assertTrue(PageRanges.from("").isEmpty());
        assertEquals("", PageRanges.to(PageRanges.from(null)));
        for (String malformed : new String[] {"1-x", "2-", "-3", "1-2-3", "a"}) {
            assertThrows(NumberFormatException.class, () -> PageRanges.from(malformed), malformed);
        }
    }
}
