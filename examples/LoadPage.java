/*
 * Command-line program that loads one URL into a Browser with no view, then prints its title and
 * HTML length after invokeAndWaitFinishLoadingMainFrame returns.
 */
import com.teamdev.jxbrowser.chromium.Browser;

/**
 * Loads the URL given on the command line, prints the page's title and the length of its HTML.
 */
public class LoadPage {
    public static void main(String[] args) {
        String url = args.length > 0 ? args[0] : "about:blank";
        Browser browser = new Browser();
        try {
            Browser.invokeAndWaitFinishLoadingMainFrame(browser, value -> value.loadURL(url));
            System.out.println("Title: " + browser.getTitle());
            System.out.println("HTML length: " + browser.getHTML().length());
        } finally {
            // Runs even if loading or printing throws, so the browser is always released.
            browser.dispose();
        }
    }
}
