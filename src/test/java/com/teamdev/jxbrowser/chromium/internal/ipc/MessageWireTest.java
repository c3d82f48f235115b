/*
 * Checks the byte-level pieces of the message pipeline: messages serialized back to back and read
 * with MessagesBufferIterator, the parsing of the text that identifies a socket's channel, and the
 * stopping of a SocketChannelWriter thread. The split test reads a buffer cut partway into the
 * second message. It then feeds the leftover bytes, followed by the unread tail, to a new
 * iterator, the order a reader of partial socket reads must keep. The writer test wraps a real
 * socket accepted on loopback.
 */
package com.teamdev.jxbrowser.chromium.internal.ipc;

import com.teamdev.jxbrowser.chromium.internal.ipc.message.CreateBrowserMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.Message;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.MessageType;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.MessagesBufferIterator;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.OnShowPopupWidgetMessage;
import org.junit.jupiter.api.Test;

import java.awt.Rectangle;
import java.io.ByteArrayOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;

import static org.junit.jupiter.api.Assertions.*;

class MessageWireTest {

    /**
     * Sizes the array by getSize, so it holds exactly one message and no spare bytes, which keeps
     * the split offsets below exact.
     */
    private static byte[] bytes(Message message) {
        byte[] data = new byte[message.getSize()];
        message.serialize(data);
        return data;
    }

    @Test
    void messagesSplitAcrossReadsComeBackWhole() {
        // The arguments include non-ASCII text, a null and an empty string, and a non-integer
        // double, so the round trip covers multi-byte text and null handling.
        CreateBrowserMessage first = new CreateBrowserMessage(7, 3, 2, "cache", "mem", "dätä", "en",
                1, "rules", null, "", 1.5);
        OnShowPopupWidgetMessage second =
                new OnShowPopupWidgetMessage(8, 11, new Rectangle(1, 2, 30, 40));
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        stream.writeBytes(bytes(first));
        stream.writeBytes(bytes(second));
        byte[] all = stream.toByteArray();

        // The first read ends inside the second message: only the first comes out.
        int cut = bytes(first).length + 5;
        MessagesBufferIterator iterator = new MessagesBufferIterator(Arrays.copyOf(all, cut));
        CreateBrowserMessage read = (CreateBrowserMessage) iterator.next();
        assertFalse(iterator.hasNext());
        assertEquals(7, read.getUID());
        assertEquals("dätä", read.getDataDir());
        assertEquals("", read.getProxyBypassRules());
        assertEquals(1.5, read.getDefaultZoomLevel());
        // Exactly the 5 bytes past the first message are kept as leftovers rather than dropped.
        assertEquals(5, iterator.getLeftBytes().length);

        ByteArrayOutputStream rest = new ByteArrayOutputStream();
        rest.writeBytes(iterator.getLeftBytes());
        rest.write(all, cut, all.length - cut);
        // Leftovers first, then the unread tail: the second message is whole again and nothing is
        // left over.
        iterator = new MessagesBufferIterator(rest.toByteArray());
        OnShowPopupWidgetMessage popup = (OnShowPopupWidgetMessage) iterator.next();
        assertEquals(MessageType.OnShowPopupWidget, popup.getType());
        assertEquals(new Rectangle(1, 2, 30, 40), popup.getPopupBounds());
        assertEquals(0, iterator.getLeftBytes().length);
    }

    @Test
    void socketInfoReadsTheHelloText() {
        // The text is comma-separated key:value pairs, and bid may be left out.
        SocketInfo info = SocketInfo.create("cid:4,bid:9,type:Render");
        assertEquals(4, info.getChannelId());
        assertEquals(9, info.getBrowserId());
        assertEquals(ChannelType.Render, info.getChannelType());
        // With no bid, the browser id is UNKNOWN_ID; an unknown type, a non-numeric id or a
        // missing type each give null.
        assertEquals(SocketInfo.UNKNOWN_ID, SocketInfo.create("cid:1,type:Main").getBrowserId());
        assertNull(SocketInfo.create("cid:1,bid:2,type:Nothing"));
        assertNull(SocketInfo.create("cid:x,type:Main"));
        assertNull(SocketInfo.create("cid:1"));
    }

    @Test
    void anInterruptedWriterStopsAndClosesItsStream() throws Exception {
        try (ServerSocket server = new ServerSocket(0, 0, InetAddress.getLoopbackAddress());
             Socket client = new Socket(server.getInetAddress(), server.getLocalPort())) {
            SocketChannelStream stream = new SocketChannelStream(server.accept());
            Thread writer = new Thread(new SocketChannelWriter(stream));
            writer.start();
            // Interrupting the writer just after it starts must end its loop and close the stream
            // within the 5 second join.
            writer.interrupt();
            writer.join(5000);
            assertFalse(writer.isAlive());
            assertTrue(stream.isClosed());
        }
    }
}
