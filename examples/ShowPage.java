/*
 * JavaFX application that creates a Browser in start and wraps it in a WidgetView of 800 by 600.
 * It routes title, context-menu and full-screen callbacks to the stage or the console, then loads
 * the first raw parameter or about:blank. stop disposes of the browser, so the browser field
 * written in start is shared by both lifecycle methods.
 */
import com.teamdev.jxbrowser.chromium.Browser;
import com.teamdev.jxbrowser.chromium.FullScreenHandler;
import com.teamdev.jxbrowser.chromium.javafx.internal.WidgetView;
import javafx.application.Application;
import javafx.application.Platform;
import javafx.scene.Scene;
import javafx.stage.Stage;

/**
 * Shows the page at the URL given on the command line in a JavaFX window: the view shows what the
 * engine paints and passes the mouse, keys, wheel and focus to it. The window title follows the
 * page title, F11 switches full screen, and a right click prints what was under the mouse.
 */
public class ShowPage extends Application {
    private Browser browser;

    public static void main(String[] args) {
        launch(args);
    }

    @Override
    public void start(Stage stage) {
        browser = new Browser();
        WidgetView view = new WidgetView(browser.getContext().getIPC(), browser.getChannel());
        // Stage changes must happen on the JavaFX application thread, so the title is set through
        // Platform.runLater; the full-screen calls below use it for the same reason.
        browser.addTitleListener(e -> Platform.runLater(() -> stage.setTitle(e.getTitle())));
        browser.setContextMenuHandler(params -> System.out.println("Context menu at "
                + params.getLocation() + " on " + params.getPageURL() + " link "
                + params.getLinkURL()));
        browser.setFullScreenHandler(new FullScreenHandler() {
            @Override
            public void onFullScreenEnter() {
                Platform.runLater(() -> stage.setFullScreen(true));
            }

            @Override
            public void onFullScreenExit() {
                Platform.runLater(() -> stage.setFullScreen(false));
            }
        });
        stage.setScene(new Scene(view, 800, 600));
        stage.show();
        // getRaw keeps the arguments in order; with none given, the view shows about:blank.
        String url = getParameters().getRaw().isEmpty() ? "about:blank"
                : getParameters().getRaw().get(0);
        browser.loadURL(url);
    }

    @Override
    public void stop() {
        browser.dispose();
    }
}
