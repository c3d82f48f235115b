package chromium;

import com.teamdev.jxbrowser.chromium.internal.CookieParser;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.*;
import org.jsoup.nodes.Element;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Part of the stand-in engine: a browser's cookie storage and cache requests, the controls of
 * its downloads, and its plugins. The stand-in's plugins are the ones its pages asked for: one
 * per MIME type of an {@code <embed>} or {@code <object>} met so far in this engine process.
 */
final class NetworkPart implements Part {
    /** Plugin descriptions (PluginInfoParser's format) by MIME type, in the order met. */
    private static final Map<String, String> PLUGINS =
            Collections.synchronizedMap(new LinkedHashMap<>());

    private final EngineBrowser browser;
    /** The window handle the view gave as the parent of the page's windowless plugins. */
    volatile long pluginParent;

    NetworkPart(EngineBrowser browser) {
        this.browser = browser;
    }

    @Override
    public boolean handle(Message message, Link link) {
        CookieJar jar = CookieJar.of(browser.settings);
        if (message instanceof GetCookiesMessage) {
            GetCookiesMessage m = (GetCookiesMessage) message;
            m.setCookies(CookieJar.text(jar.cookiesFor(m.getURL())));
        } else if (message instanceof SetCookieMessage) {
            SetCookieMessage m = (SetCookieMessage) message;
            m.setSuccess(CookieParser.parseCookiesString(m.getCookie()).stream()
                    .filter(cookie -> jar.set(m.getURL(), cookie)).count() == 1);
        } else if (message instanceof DeleteCookieMessage) {
            DeleteCookieMessage m = (DeleteCookieMessage) message;
            m.setCount(m.getCookie().isEmpty() ? jar.deleteAll() : CookieParser
                    .parseCookiesString(m.getCookie()).stream().mapToInt(jar::delete).sum());
        } else if (message instanceof ClearCacheMessage) {
            HttpLoad.CACHE.remove(browser.contextId());
        } else if (message instanceof GetPluginsMessage) {
            synchronized (PLUGINS) {
                ((GetPluginsMessage) message).setPlugins(String.join("\n", PLUGINS.values()));
            }
        } else if (!Download.control(message)) {
            return false;
        }
        link.send(message);
        return true;
    }

    /**
     * Asks the library about the plugin of each {@code <embed>} and {@code <object>} with a type,
     * and removes the element from the page's document when refused (or plugins are off). Once a
     * page with an allowed one has loaded, its plugin asks the view for its parent window.
     */
    @Override
    public void pageShown(EngineBrowser.Page page) {
        boolean allowed = false;
        for (Element element : page.document.select("embed[type], object[type]")) {
            String type = element.attr("type").trim().toLowerCase();
            // Chromium lists the plugins it actually has installed, whereas this stub makes up a
            // description for every MIME type an embed or object names. Any such type therefore
            // looks supported, and the list only grows for the life of the process.
            String plugin = PLUGINS.computeIfAbsent(type, t -> t.substring(t.indexOf('/') + 1)
                    + " plugin;Shows " + t + " content;;;" + t);
            if (!browser.preferences.isPluginsEnabled() || !browser.browserLink.call(
                    new OnRequestPluginStateMessage(EngineBrowser.uid(), plugin, true)).isAvailable()) {
                element.remove();
            } else {
                allowed = true;
            }
        }
        if (allowed) {
            browser.later(() -> pluginParent = browser.browserLink.call(
                    new OnGetParentForWindowlessPluginMessage(EngineBrowser.uid(), 0)).getHandle());
        }
    }
}
