/*
 * Checks how TransferableWrapper reads the URL, plain-text and HTML flavors of a Transferable,
 * including a URL flavor whose read fails.
 */
package com.teamdev.jxbrowser.chromium.swing.internal;

import org.junit.jupiter.api.Test;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;

class TransferableWrapperTest {

    @Test
    void readsUrlTextAndHtmlAndTakesADataUrlTextWhenTheUrlFails() throws Exception {
        TransferableWrapper dropped = new TransferableWrapper(transferable(Map.of(
                "text/html;class=java.lang.String", "<b>Hi</b>",
                "text/plain;class=java.lang.String", "Hi",
                "application/x-java-url;class=java.net.URL", new URL("http://127.0.0.1/a"))));
        // With a working URL flavor, each getter returns its flavor's value, and the URL comes
        // back in its string form.
        assertEquals("http://127.0.0.1/a", dropped.getURL());
        assertEquals("Hi", dropped.getText());
        assertEquals("<b>Hi</b>", dropped.getHTML());

        // A URL flavor that fails: plain text becomes the URL only when it is a data URL.
        for (String text : new String[] {"data:,Hi", "Hi"}) {
            // A String under the URL flavor fails the class check in getTransferData, so the
            // wrapper has to fall back on the plain text.
            TransferableWrapper pasted = new TransferableWrapper(transferable(Map.of(
                    "text/plain;class=java.lang.String", text,
                    "application/x-java-url;class=java.net.URL", "not a URL")));
            // data:,Hi is taken as the URL, while Hi gives an empty URL; with no HTML flavor, the
            // HTML is an empty string.
            assertEquals(text.startsWith("data:") ? text : "", pasted.getURL());
            assertEquals("", pasted.getHTML());
        }
    }

    /** Offers each value under its flavor; a value of another class fails to be read. */
    private static Transferable transferable(Map<String, Object> data) throws Exception {
        Map<DataFlavor, Object> values = new LinkedHashMap<>();
        for (Map.Entry<String, Object> entry : data.entrySet()) {
            // The DataFlavor constructor parses the MIME type and loads the named class, which is
            // why the helper throws Exception.
            values.put(new DataFlavor(entry.getKey()), entry.getValue());
        }
        return new Transferable() {
            public DataFlavor[] getTransferDataFlavors() {
                return values.keySet().toArray(new DataFlavor[0]);
            }

            public boolean isDataFlavorSupported(DataFlavor flavor) {
                return values.containsKey(flavor);
            }

            public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
                Object value = values.get(flavor);
                if (!flavor.getRepresentationClass().isInstance(value)) {
                    throw new UnsupportedFlavorException(flavor);
                }
                return value;
            }
        };
    }
}
