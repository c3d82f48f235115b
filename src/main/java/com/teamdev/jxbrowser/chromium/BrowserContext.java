/*
 * Groups per-context state: the id, the absolute data directory, the zoom and network services,
 * the accept language and the list of browsers. SHARED_IPC and the id counter are static and
 * shared by every context. The constructor fixes the directory and creates its subdirectories, and
 * defaultContext lazily builds one context under the temporary directory.
 */
package com.teamdev.jxbrowser.chromium;

import com.teamdev.jxbrowser.chromium.internal.ipc.IPC;

import java.io.File;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The settings and storage that a group of browsers share: a data directory (holding the cache
 * and memory directories), the accept language, the default zoom level and a
 * {@link NetworkService}. Browsers of different contexts do not share cookies or cache. All
 * contexts share one connection to the engine.
 */
public class BrowserContext {
    /**
     * The one IPC of all contexts; network messages carry the context id.
     */
    static final IPC SHARED_IPC = new IPC();
    /**
     * Counter shared by all contexts; incrementAndGet makes the first id 1 and keeps ids distinct
     * even when contexts are built on several threads.
     */
    private static final AtomicInteger lastId = new AtomicInteger();
    private static BrowserContext defaultContext;

    /**
     * Declared before networkService so the id is already set when that initializer passes it on;
     * moving it below would hand NetworkService 0.
     */
    private final int id = lastId.incrementAndGet();
    private final File dataDir;
    private final ZoomService zoomService = new ZoomService();
    private final NetworkService networkService = new NetworkService(id);
    /**
     * Copy-on-write, so the list can be read while browsers are added or removed on other threads.
     */
    private final List<Browser> browsers = new CopyOnWriteArrayList<Browser>();
    private volatile String acceptLanguage = Locale.getDefault().toLanguageTag();

    /**
     * Creates a context that keeps its data in the given directory; its cache and memory
     * directories are created inside it.
     *
     * @param dataDir the path of the data directory
     */
    public BrowserContext(String dataDir) {
        if (dataDir == null || dataDir.isEmpty()) {
            throw new IllegalArgumentException("The dataDir cannot be null or empty.");
        }
        // Made absolute once, so getDataDir, getCacheDir and getMemoryDir return absolute paths
        // even if the working directory changes later.
        this.dataDir = new File(dataDir).getAbsoluteFile();
        // mkdirs also creates dataDir itself when it is missing; directories that already exist
        // are left as they are.
        new File(getCacheDir()).mkdirs();
        new File(getMemoryDir()).mkdirs();
    }

    /**
     * Returns the context used by browsers created without one; its data directory is in the
     * system temporary directory.
     */
    public static synchronized BrowserContext defaultContext() {
        if (defaultContext == null) {
            // For example, with java.io.tmpdir set to /tmp, the default data directory is
            // /tmp/chromium-browser-context, with Cache and Memory inside it.
            File dir = new File(System.getProperty("java.io.tmpdir"), "chromium-browser-context");
            defaultContext = new BrowserContext(dir.getPath());
        }
        return defaultContext;
    }

    /**
     * Returns the id, unique among the contexts of this JVM, that the engine knows the context by.
     */
    public int getIdentifier() {
        return id;
    }

    public String getDataDir() {
        return dataDir.getPath();
    }

    public String getCacheDir() {
        return new File(dataDir, "Cache").getPath();
    }

    public String getMemoryDir() {
        return new File(dataDir, "Memory").getPath();
    }

    /**
     * Returns the accept language given to browsers: the JVM locale's language tag.
     */
    public String getAcceptLanguage() {
        return acceptLanguage;
    }

    public ZoomService getZoomService() {
        return zoomService;
    }

    public NetworkService getNetworkService() {
        return networkService;
    }

    /**
     * Returns the connection to the engine; for the library's internal parts.
     */
    public IPC getIPC() {
        return SHARED_IPC;
    }

    void addBrowser(Browser browser) {
        browsers.add(browser);
    }

    void removeBrowser(Browser browser) {
        browsers.remove(browser);
    }
}
