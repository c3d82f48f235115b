package com.teamdev.jxbrowser.chromium;

import com.teamdev.jxbrowser.chromium.internal.IPCLogger;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.logging.ConsoleHandler;
import java.util.logging.Formatter;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

/**
 * The global logger provider.
 */
public enum LoggerProvider {

    /**
     * Singleton
     */
    INSTANCE;

    private final Logger ipcLogger;
    private final Logger browserLogger;
    private final Logger chromiumProcessLogger;
    private final ConsoleHandler consoleHandler;


    /**
     * Initializes the members of this enum.
     */
    LoggerProvider() {
        // One handler and one LogFormatter are shared by all three loggers, so their output has
        // the same layout and goes to the console handler's stream, System.err.
        consoleHandler = new ConsoleHandler();
        consoleHandler.setFormatter(new LogFormatter());

        this.ipcLogger = new IPCLogger("com.teamdev.jxbrowser.ipc", null);
        // Parent handlers are disabled so the root logger's default console handler does not print
        // each record a second time.
        this.ipcLogger.setUseParentHandlers(false);
        this.ipcLogger.addHandler(consoleHandler);

        // Logger.getLogger returns the same named instance on every call, so other code using this
        // name shares the handler added here.
        this.browserLogger = Logger.getLogger("com.teamdev.jxbrowser.browser");
        this.browserLogger.setUseParentHandlers(false);
        this.browserLogger.addHandler(consoleHandler);

        this.chromiumProcessLogger = Logger.getLogger("com.teamdev.jxbrowser.process");
        this.chromiumProcessLogger.setUseParentHandlers(false);
        this.chromiumProcessLogger.addHandler(consoleHandler);
    }

    /**
     * Returns a {@link Logger} instance that performs logging of the browser activities.
     */
    public static Logger getBrowserLogger() {
        return INSTANCE.browserLogger;
    }

    /**
     * Returns a {@link Logger} instance that performs logging of all
     * IPC activities.
     */
    public static Logger getIPCLogger() {
        return INSTANCE.ipcLogger;
    }

    /**
     * Returns a {@link Logger} instance that performs logging of all
     * the Chromium process activities.
     */
    public static Logger getChromiumProcessLogger() {
        return INSTANCE.chromiumProcessLogger;
    }

    /**
     * Sets up the {@link #getIPCLogger() IPC},
     * {@link #getBrowserLogger() browser}
     * and {@link #getChromiumProcessLogger() Chromium process} logging level.
     *
     * @param level the new logging level
     */
    public static void setLevel(Level level) {
        // The shared console handler gets the level too, or it would drop records below INFO; a
        // null level (the loggers then take their parent's) leaves the handler's as it is.
        if (level != null) {
            INSTANCE.consoleHandler.setLevel(level);
        }
        getIPCLogger().setLevel(level);
        getBrowserLogger().setLevel(level);
        getChromiumProcessLogger().setLevel(level);
    }

    static final class LogFormatter extends Formatter {
        private static final String lineSeparator = System.getProperty("line.separator");
        /**
         * A 24-hour clock, so 14:05:09 and 02:05:09 print apart.
         */
        private final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());

        private LogFormatter() {
        }

        @Override
        public final String format(LogRecord record) {
            StringBuilder buf = new StringBuilder();
            // Produces lines such as "14:05:09 INFO: started", followed by the system line
            // separator.
            buf.append(timeFormat.format(new Date(record.getMillis())));
            buf.append(' ');
            buf.append(record.getLevel().getLocalizedName());
            buf.append(": ");
            buf.append(record.getMessage());
            buf.append(lineSeparator);
            Throwable throwable = record.getThrown();
            // The stack trace goes after the message line. Any exception thrown while printing it
            // is swallowed, so the message line is still returned.
            if (throwable != null) {
                try {
                    StringWriter sink = new StringWriter();
                    PrintWriter pw = new PrintWriter(sink);
                    throwable.printStackTrace(pw);
                    pw.close();
                    buf.append(sink.toString());
                } catch (Exception ex) {
                    //ignore everything
                }
            }
            return buf.toString();
        }
    }
}
