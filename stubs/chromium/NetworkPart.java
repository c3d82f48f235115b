package chromium;

import com.teamdev.jxbrowser.chromium.internal.ipc.message.Message;

/**
 * Part of the stand-in engine.
 */
final class NetworkPart implements Part {
    private final EngineBrowser browser;

    NetworkPart(EngineBrowser browser) {
        this.browser = browser;
    }

    @Override
    public boolean handle(Message message, Link link) {
        return false;
    }
}
