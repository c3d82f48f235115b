/*
 * Checks that LoggerProvider.setLevel lowers the threshold of both the IPC logger and the browser
 * logger's first handler, then restores INFO, and that this handler prints an INFO record as a
 * 24-hour local time, the level name and the message.
 */
package com.teamdev.jxbrowser.chromium;

import org.junit.jupiter.api.Test;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;

import static org.junit.jupiter.api.Assertions.*;

class LoggerProviderTest {

    @Test
    void setLevelReachesTheConsoleAndLinesUseA24HourClock() {
        // The handler at index 0 is taken as the console output; the test assumes the browser
        // logger has at least one handler.
        Handler console = LoggerProvider.getBrowserLogger().getHandlers()[0];
        try {
            LoggerProvider.setLevel(Level.FINE);
            assertTrue(LoggerProvider.getIPCLogger().isLoggable(Level.FINE));
            assertTrue(console.isLoggable(new LogRecord(Level.FINE, "detail")));
        } finally {
            // Restored in finally so later tests in the same JVM do not inherit FINE output even
            // if an assertion above fails.
            LoggerProvider.setLevel(Level.INFO);
        }
        LogRecord record = new LogRecord(Level.INFO, "started");
        // The instant is built from local wall time in the system zone, so the formatter must
        // print 14:05:09 on any machine; a 12-hour clock would give 02.
        record.setInstant(LocalDateTime.of(2024, 5, 1, 14, 5, 9)
                .atZone(ZoneId.systemDefault()).toInstant());
        assertEquals("14:05:09 " + Level.INFO.getLocalizedName() + ": started" + System.lineSeparator(),
                console.getFormatter().format(record));
    }
}
