/*
 * Reports one console message from a page, with the Browser as its event source. The nested Level
 * enum maps the engine's integer levels to constants by declaration order. The browser is kept
 * through EventObject's source, and getBrowser casts it back.
 */
package com.teamdev.jxbrowser.chromium.events;

import com.teamdev.jxbrowser.chromium.Browser;

import java.util.EventObject;

/**
 * A message a page wrote to the console.
 */
public class ConsoleEvent extends EventObject {

    /**
     * The console message levels, with their values on the wire (0 to 3).
     */
    public enum Level {
        /**
         * The wire value is the position here, so reordering the constants changes how incoming
         * levels are read.
         */
        DEBUG, LOG, WARNING, ERROR;

        /**
         * Returns the level with the given wire value.
         *
         * @throws IllegalArgumentException for an unknown value
         */
        public static Level valueOf(int value) {
            // Overloads the inherited valueOf(String) by parameter type; Level.valueOf(2) returns
            // WARNING and Level.valueOf(4) throws.
            if (value < 0 || value >= values().length) {
                throw new IllegalArgumentException("Unknown console level: " + value);
            }
            return values()[value];
        }
    }

    private final Level level;
    private final int lineNumber;
    private final String message;
    private final String sourceId;

    /**
     * The browser becomes the EventObject source, so a null browser makes the EventObject
     * constructor throw IllegalArgumentException.
     */
    public ConsoleEvent(Browser browser, Level level, int lineNumber, String message, String sourceId) {
        super(browser);
        this.level = level;
        this.lineNumber = lineNumber;
        this.message = message;
        this.sourceId = sourceId;
    }

    /**
     * Returns the browser the event comes from.
     */
    public Browser getBrowser() {
        // The cast cannot fail, since the only constructor stores a Browser as the source.
        return (Browser) getSource();
    }

    public Level getLevel() {
        return level;
    }

    public int getLineNumber() {
        return lineNumber;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Returns the id (usually the URL) of the script that wrote the message.
     */
    public String getSourceId() {
        return sourceId;
    }
}
