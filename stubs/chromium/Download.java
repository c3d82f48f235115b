/*
 * Saves a response to a file on a daemon thread once the library's OnBeforeDownload answer allows
 * it, and reports the end as a NetError code to the done callback; cancel requests find the
 * download by its id.
 */
package chromium;

import com.teamdev.jxbrowser.chromium.events.NetError;
import com.teamdev.jxbrowser.chromium.internal.HttpHeadersImpl;
import com.teamdev.jxbrowser.chromium.internal.PostDataUtils;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.*;

import java.io.*;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.IntConsumer;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Part of the stand-in engine: a response saved to a file instead of shown. It is written on its
 * own thread to "destination.part" and renamed to the destination when complete; cancel stops
 * it (at the next block read) and deletes the partial file.
 */
final class Download implements Runnable {
    private static final Map<Integer, Download> DOWNLOADS = new ConcurrentHashMap<>();
    private static final AtomicInteger IDS = new AtomicInteger();

    private final int id;
    private final File destination;
    private final InputStream in;
    private final IntConsumer done;
    private boolean canceled;
    private boolean finished;

    private Download(int id, File destination, InputStream in, IntConsumer done) {
        this.id = id;
        this.destination = destination;
        this.in = in;
        this.done = done;
    }

    /**
     * Asks the library (OnBeforeDownload) and starts the download unless refused; done hears its
     * end with a {@link NetError} code. The default destination is the file name of the
     * Content-Disposition header, or the URL's last path segment, in the folder "Downloads" of
     * the context's data directory.
     */
    static void start(EngineBrowser browser, Fetcher.Response response, InputStream in,
                      IntConsumer done) {
        HttpHeadersImpl headers = HttpHeadersImpl.buildFromString(response.headers);
        Matcher named = Pattern.compile("filename=\"?([^\";]+)")
                .matcher(String.valueOf(headers.getHeader("Content-Disposition")));
        String path = response.url.replaceFirst("[?#].*", "");
        String name = named.find() ? named.group(1) : path.substring(path.lastIndexOf('/') + 1);
        File folder = new File(browser.settings.getDataDir(), "Downloads");
        File file = new File(folder, new File(name.isEmpty() ? "download" : name).getName());
        String length = headers.getHeader("Content-Length");
        int id = IDS.incrementAndGet();
        OnBeforeDownloadMessage answer = browser.browserLink.call(new OnBeforeDownloadMessage(
                EngineBrowser.uid(), id, response.url,
                PostDataUtils.getMimeType(response.contentType), file.getAbsolutePath(), 0, 0,
                length != null ? Long.parseLong(length) : -1, 0, false, false, false, false));
        Download download = new Download(id, new File(answer.getDestinationFile()), in, done);
        if (answer.isCancel()) {
            download.cancel();
            download.run();
            return;
        }
        DOWNLOADS.put(id, download);
        Thread thread = new Thread(download, "Download " + id);
        thread.setDaemon(true);
        thread.start();
    }

    @Override
    public void run() {
        // Bytes go to the destination name plus .part, where Chromium writes a .crdownload file.
        File part = new File(destination.getPath() + ".part");
        int error = NetError.FAILED.getValue();
        try (InputStream input = in) {
            if (!canceled) {
                destination.getAbsoluteFile().getParentFile().mkdirs();
                try (OutputStream out = Files.newOutputStream(part.toPath())) {
                    byte[] buffer = new byte[8192];
                    int count;
                    while (proceed() && (count = input.read(buffer)) != -1) {
                        out.write(buffer, 0, count);
                    }
                }
            }
            synchronized (this) {
                if (!canceled) {
                    Files.move(part.toPath(), destination.toPath(),
                            StandardCopyOption.REPLACE_EXISTING);
                    error = NetError.OK.getValue();
                }
                finished = true;
            }
        } catch (IOException e) {
            // A failed download keeps the FAILED code.
        }
        synchronized (this) {
            finished = true;
            error = canceled ? NetError.ABORTED.getValue() : error;
        }
        part.delete();
        DOWNLOADS.remove(id);
        done.accept(error);
    }

    private synchronized boolean proceed() {
        return !canceled;
    }

    private synchronized boolean cancel() {
        canceled = true;
        return true;
    }

    /**
     * Acts on a download control request and sets its success (false for a download that is
     * unknown or over); returns false for other messages.
     */
    static boolean control(Message message) {
        if (message instanceof CancelDownloadMessage) {
            CancelDownloadMessage m = (CancelDownloadMessage) message;
            m.setSuccess(act(m.getDownloadId(), Download::cancel));
        } else {
            return false;
        }
        return true;
    }

    private static boolean act(int id, Predicate<Download> action) {
        Download download = DOWNLOADS.get(id);
        if (download == null) {
            return false;
        }
        synchronized (download) {
            return !download.finished && action.test(download);
        }
    }
}
