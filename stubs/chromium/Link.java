package chromium;

import com.teamdev.jxbrowser.chromium.internal.ipc.message.Message;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.MessageUIDGenerator;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.MessagesBufferIterator;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.OnHelloMessage;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BiConsumer;
import java.util.function.Predicate;

/**
 * Part of the stand-in engine: one socket to the library's IPC server, the engine's end of a
 * channel. It says hello, reads whole messages on its own thread and hands each one either to a
 * caller waiting for it ({@link #call}, {@link #await}) or to the handler, with the link it
 * came on.
 */
final class Link {
    private final Socket socket;
    private final OutputStream out;
    private final List<Waiter> waiters = new CopyOnWriteArrayList<Waiter>();
    private final BiConsumer<Link, Message> handler;
    private final Runnable onClose;
    private static final Message CLOSED = new OnHelloMessage(0, "closed");

    private static final class Waiter {
        final Predicate<Message> match;
        final LinkedBlockingQueue<Message> answer = new LinkedBlockingQueue<Message>();

        Waiter(Predicate<Message> match) {
            this.match = match;
        }
    }

    Link(int port, String hello, BiConsumer<Link, Message> handler, Runnable onClose) throws IOException {
        this.socket = new Socket(InetAddress.getByName("127.0.0.1"), port);
        this.out = socket.getOutputStream();
        this.handler = handler;
        this.onClose = onClose;
        send(new OnHelloMessage(MessageUIDGenerator.generate(), hello));
        Thread reader = new Thread(this::read, "Link " + hello);
        reader.setDaemon(true);
        reader.start();
    }

    synchronized void send(Message message) {
        byte[] data = new byte[message.getSize()];
        message.serialize(data);
        try {
            out.write(data);
            out.flush();
        } catch (IOException e) {
            close();
        }
    }

    /**
     * Sends a synchronous callback and returns the library's answer: the same type and uid.
     * Returns the sent message unchanged when no answer comes (the channel closed).
     */
    @SuppressWarnings("unchecked")
    <T extends Message> T call(T message) {
        Message answer = await(m -> m.getType() == message.getType()
                && m.getUID() == message.getUID(), () -> send(message), 60);
        return answer != null ? (T) answer : message;
    }

    /**
     * Runs the action, then waits up to the given seconds for a message that matches.
     */
    Message await(Predicate<Message> match, Runnable action, int seconds) {
        Waiter waiter = new Waiter(match);
        waiters.add(waiter);
        try {
            action.run();
            Message answer = socket.isClosed() ? null : waiter.answer.poll(seconds, TimeUnit.SECONDS);
            return answer == CLOSED ? null : answer;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return null;
        } finally {
            waiters.remove(waiter);
        }
    }

    boolean isClosed() {
        return socket.isClosed();
    }

    void close() {
        if (socket.isClosed()) {
            return;
        }
        try {
            socket.close();
        } catch (IOException ignored) {
            // Closed either way.
        }
        for (Waiter waiter : waiters) {
            waiter.answer.offer(CLOSED);
        }
        onClose.run();
    }

    private void read() {
        ByteArrayOutputStream pending = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        try {
            InputStream in = socket.getInputStream();
            int count;
            while ((count = in.read(buffer)) != -1) {
                pending.write(buffer, 0, count);
                MessagesBufferIterator iterator = new MessagesBufferIterator(pending.toByteArray());
                while (iterator.hasNext()) {
                    dispatch(iterator.next());
                }
                byte[] left = iterator.getLeftBytes();
                pending.reset();
                pending.write(left, 0, left.length);
            }
        } catch (IOException ignored) {
            // The library closed the channel.
        }
        close();
    }

    private void dispatch(Message message) {
        for (Waiter waiter : waiters) {
            if (waiter.match.test(message)) {
                waiter.answer.offer(message);
                return;
            }
        }
        try {
            handler.accept(this, message);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }
}
