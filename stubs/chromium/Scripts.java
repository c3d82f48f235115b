/*
 * Evaluates script in Rhino, not V8. Page scripts get a hand-built global object in place of the
 * browser's DOM. document here has only title, URL, body and getElementById, and the element
 * objects it hands out are copies that neither follow nor change the page.
 */
package chromium;

import com.teamdev.jxbrowser.chromium.FileChooserParams;
import com.teamdev.jxbrowser.chromium.events.ConsoleEvent;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.*;
import org.jsoup.nodes.Element;
import org.mozilla.javascript.Callable;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.ContextAction;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.LambdaFunction;
import org.mozilla.javascript.RhinoException;
import org.mozilla.javascript.ScriptRuntime;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.mozilla.javascript.Undefined;

import java.awt.Rectangle;
import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Part of the stand-in engine: runs a page's JavaScript in Rhino, one scope per page. It runs the
 * page's inline scripts when the page is shown, the library's scripts, and the library's requests
 * on script objects, which it knows by the ids it gave them. Page scripts get {@code window},
 * a small {@code document}, {@code console}, the dialogs, {@code window.open} and
 * {@code window.close}, and the Java functions the library registered.
 */
final class Scripts implements Part {
    private static final int ALERT = 0;
    private static final int CONFIRM = 1;
    private static final int PROMPT = 2;
    private final EngineBrowser browser;
    private final Map<Long, Scriptable> objects = new HashMap<Long, Scriptable>();
    private final Map<Scriptable, Long> ids = new IdentityHashMap<Scriptable, Long>();
    private long lastId;
    private int lastDialog;
    private EngineBrowser.Page page;
    private Scriptable scope;

    Scripts(EngineBrowser browser) {
        this.browser = browser;
    }

    @Override
    public void pageShown(EngineBrowser.Page page) {
        if (!browser.preferences.isJavaScriptEnabled()) {
            return;
        }
        int from = 0;
        // In this stub, only inline scripts run, and they run once the whole document has been
        // parsed. A browser also fetches and runs src scripts, and it runs each script during
        // parsing, so there a script cannot yet see the elements after it; here it can.
        for (Element script : page.document.select("script:not([src])")) {
            String type = script.attr("type");
            // A type="module" script is skipped here, because its type lacks "javascript",
            // although browsers run module scripts.
            if (!type.isEmpty() && !type.contains("javascript")) {
                continue;
            }
            String code = script.data();
            int at = page.html.indexOf(code, from);
            int line = 1;
            for (int i = 0; i < at; i++) {
                line += page.html.charAt(i) == '\n' ? 1 : 0;
            }
            from = at >= 0 ? at + code.length() : from;
            run(code, line);
        }
    }

    @Override
    public boolean handle(Message message, Link link) {
        switch (message.getType()) {
            case ExecuteJavaScript: {
                ExecuteJavaScriptMessage m = (ExecuteJavaScriptMessage) message;
                Object value = run(m.getJavaScript(), 1);
                if (m.shouldReturnValue()) {
                    Typed t = new Typed(value);
                    link.send(new ExecuteJavaScriptMessage(m.getUID(), m.getFrameID(),
                            m.getJavaScript(), true, t.undefined, t.object, t.isNull,
                            t.value, t.bool && !t.value, t.string, t.bool, t.number,
                            t.function, t.value, t.number(), t.text, t.id));
                }
                return true;
            }
            case JSGet: {
                JSGetMessage m = (JSGetMessage) message;
                Scriptable target = object(m.getPtr());
                Typed t = new Typed(target == null ? Undefined.instance
                        : inContext(cx -> ScriptRuntime.getObjectElem(target, m.getKey(), cx)));
                link.send(new JSGetMessage(m.getUID(), m.getPtr(), m.getContextPtr(), m.getKey(),
                        t.undefined, t.object, t.isNull, t.value, t.bool && !t.value,
                        t.string, t.bool, t.number, t.function, t.value, t.number(), t.text, t.id));
                return true;
            }
            case JSSet: {
                JSSetMessage m = (JSSetMessage) message;
                Scriptable target = object(m.getPtr());
                boolean done = target != null && inContext(cx -> {
                    List<Object> values = read(m.getValue());
                    ScriptRuntime.setObjectElem(target, m.getKey(),
                            values.isEmpty() ? Undefined.instance : values.get(0), cx);
                    return true;
                });
                link.send(new JSSetMessage(m.getUID(), m.getPtr(), m.getKey(), m.getValue(), done));
                return true;
            }
            case JSHas: {
                JSHasMessage m = (JSHasMessage) message;
                Scriptable target = object(m.getPtr());
                m.setHasKey(target != null && inContext(cx ->
                        ScriptRuntime.hasObjectElem(target, m.getKey(), cx)));
                link.send(m);
                return true;
            }
            case JSRemove: {
                JSRemoveMessage m = (JSRemoveMessage) message;
                Scriptable target = object(m.getPtr());
                m.setSuccess(target != null && inContext(cx ->
                        ScriptRuntime.deleteObjectElem(target, m.getKey(), cx)));
                link.send(m);
                return true;
            }
            case JSInvokeFunction: {
                JSInvokeFunctionMessage m = (JSInvokeFunctionMessage) message;
                String result = inContext(cx -> {
                    Scriptable function = object(m.getFunctionPtr());
                    Scriptable self = objects.getOrDefault(m.getObjectPtr(), scope());
                    try {
                        if (!(function instanceof Function)) {
                            throw ScriptRuntime.notFunctionError(function);
                        }
                        return write(((Function) function).call(cx, scope(), self,
                                read(m.getArgs()).toArray()));
                    } catch (RhinoException e) {
                        return "Exception: " + e.details();
                    }
                });
                link.send(new JSInvokeFunctionMessage(m.getUID(), m.getObjectPtr(),
                        m.getFunctionPtr(), m.getContextPtr(), m.getFrameId(), m.getArgs(), true,
                        result));
                return true;
            }
            default:
                return false;
        }
    }

    /** A script value in the typed flags and slots the library's messages carry. */
    private final class Typed {
        final boolean undefined;
        final boolean isNull;
        final boolean bool;
        final boolean value;
        final boolean number;
        final boolean string;
        final boolean object;
        final boolean function;
        final Object source;
        final String text;
        final long id;

        Typed(Object v) {
            source = v;
            undefined = Undefined.isUndefined(v);
            isNull = v == null;
            bool = v instanceof Boolean;
            value = bool && (Boolean) v;
            number = v instanceof Number;
            string = v instanceof CharSequence;
            object = v instanceof Scriptable && !undefined;
            function = v instanceof Function;
            text = string ? v.toString() : "";
            id = object ? id((Scriptable) v) : 0;
        }

        double number() {
            return number ? ((Number) source).doubleValue() : 0;
        }
    }

    private <T> T inContext(ContextAction<T> work) {
        Context cx = Context.enter();
        try {
            cx.setLanguageVersion(Context.VERSION_ES6);
            cx.setOptimizationLevel(-1);
            return work.run(cx);
        } finally {
            Context.exit();
        }
    }

    /**
     * Runs code in the page's scope; an uncaught error goes to the console and gives undefined.
     */
    private Object run(String code, int line) {
        return inContext(cx -> {
            try {
                return cx.evaluateString(scope(), code, page.url, line, null);
            } catch (RhinoException e) {
                console(ConsoleEvent.Level.ERROR.ordinal(),
                        new Object[] {"Uncaught " + e.details()}, e.lineNumber());
                return Undefined.instance;
            }
        });
    }

    /** The object the library knows by the id, or null. */
    private Scriptable object(long id) {
        scope();
        return objects.get(id);
    }

    private long id(Scriptable object) {
        Long id = ids.get(object);
        if (id == null) {
            id = ++lastId;
            ids.put(object, id);
            objects.put(id, object);
        }
        return id;
    }

    /**
     * The current page's scope, made when first needed: the page's script context.
     */
    private Scriptable scope() {
        if (page != browser.page) {
            page = browser.page;
            scope = null;
            objects.clear();
            ids.clear();
        }
        if (scope == null) {
            scope = inContext(this::newScope);
        }
        return scope;
    }

    private Scriptable newScope(Context cx) {
        // The global holds Rhino's standard objects plus what this method defines. There is no
        // setTimeout, location, navigator, addEventListener or other browser API, so a script that
        // uses one fails with a ReferenceError, which run() reports as uncaught.
        Scriptable global = cx.initStandardObjects();
        EngineBrowser.Page shown = page;
        ScriptableObject.putProperty(global, "window", global);
        define(global, global, "alert", (c, s, t, a) -> dialog(ALERT, a));
        define(global, global, "confirm", (c, s, t, a) -> dialog(CONFIRM, a));
        define(global, global, "prompt", (c, s, t, a) -> dialog(PROMPT, a));
        define(global, global, "open", (c, s, t, a) -> open(c, global, a));
        define(global, global, "close", (c, s, t, a) -> {
            if (browser.preferences.isAllowScriptsToCloseWindows()) {
                browser.send(new OnWindowCloseMessage(EngineBrowser.uid()));
            }
            return Undefined.instance;
        });
        Scriptable console = cx.newObject(global);
        String[] levels = {"debug", "log", "info", "warn", "error"};
        for (int i = 0; i < levels.length; i++) {
            int level = i < 2 ? i : i - 1;
            define(global, console, levels[i], (c, s, t, a) -> console(level, a, -1));
        }
        ScriptableObject.putProperty(global, "console", console);
        ScriptableObject document = (ScriptableObject) cx.newObject(global);
        document.defineProperty("title", shown.document::title,
                v -> title(shown, Context.toString(v)), 0);
        ScriptableObject.putProperty(document, "URL", shown.url);
        ScriptableObject.putProperty(document, "body", element(cx, global, shown.document.body()));
        // Each call builds a fresh object, so two lookups of the same id are never === here,
        // whereas a browser returns the same element object each time.
        define(global, document, "getElementById", (c, s, t, a) -> element(c, global,
                a.length == 0 ? null : shown.document.getElementById(Context.toString(a[0]))));
        ScriptableObject.putProperty(global, "document", document);
        for (String name : shown.functionNames.split(" ")) {
            if (!name.isEmpty()) {
                define(global, global, name, (c, s, t, a) -> callJava(name, a));
            }
        }
        return global;
    }

    private static void define(Scriptable global, Scriptable on, String name, Callable function) {
        ScriptableObject.putProperty(on, name, new LambdaFunction(global, name, 0, function));
    }

    private static String arg(Object[] args, int i) {
        return i < args.length && !Undefined.isUndefined(args[i]) ? Context.toString(args[i]) : "";
    }

    /**
     * A snapshot of an element as loaded: id, tagName, textContent and innerHTML; a file input
     * also has value, files and click().
     */
    private Object element(Context cx, Scriptable global, Element element) {
        if (element == null) {
            return null;
        }
        Scriptable object = cx.newObject(global);
        ScriptableObject.putProperty(object, "id", element.id());
        ScriptableObject.putProperty(object, "tagName", element.tagName().toUpperCase());
        ScriptableObject.putProperty(object, "textContent", element.wholeText());
        ScriptableObject.putProperty(object, "innerHTML", element.html());
        // value here is the bare file name and files is an array of name strings. A browser gives
        // "C:\fakepath\" plus the name for value, and a FileList of File objects for files.
        if (element.is("input[type=file]")) {
            ScriptableObject input = (ScriptableObject) object;
            input.defineProperty("value",
                    () -> Arrays.stream(files(element)).findFirst().orElse(""), null, 0);
            input.defineProperty("files", () -> Context.getCurrentContext().newArray(global,
                    Arrays.stream(files(element)).toArray()), null, 0);
            // click() here blocks until the choice comes back and fires no input or change event.
            // A browser returns at once and fires those events after the user chooses.
            define(global, input, "click", (c, s, t, a) -> chooseFiles(element));
        }
        return object;
    }

    /** The names of the files chosen for a file input. */
    static String[] files(Element input) {
        Object files = input.attributes().userData("files");
        return files != null ? (String[]) files : new String[0];
    }

    /**
     * Asks the library to choose files for a file input; the names of the chosen ones (none when
     * cancelled) become the input's files.
     */
    Object chooseFiles(Element input) {
        int requestId = ++lastDialog;
        Message answer = browser.browserLink.await(m -> m instanceof OnRunFileChooserMessage
                        && ((OnRunFileChooserMessage) m).getRequestId() == requestId,
                () -> browser.send(new OnRunFileChooserMessage(EngineBrowser.uid(), requestId,
                        input.hasAttr("multiple") ? FileChooserParams.Mode.OPEN_MULTIPLE.ordinal()
                                : FileChooserParams.Mode.OPEN.ordinal(),
                        "", "", input.attr("accept"), "")), 300);
        String chosen = answer != null ? ((OnRunFileChooserMessage) answer).getSelectedFiles() : "";
        input.attributes().userData("files", chosen == null || chosen.isEmpty() ? new String[0]
                : Arrays.stream(chosen.split("\n")).map(f -> new File(f).getName())
                .toArray(String[]::new));
        return Undefined.instance;
    }

    /** Setting document.title: the page's and its history entry's title change. */
    private void title(EngineBrowser.Page shown, String title) {
        shown.document.title(title);
        shown.title = title;
        synchronized (browser.history) {
            browser.history.get(browser.index).title = title;
        }
        browser.send(new OnTitleChangeMessage(EngineBrowser.uid(), title));
    }

    /** Sends a console message; a negative line means the calling script's line. */
    private Object console(int level, Object[] args, int line) {
        StringBuilder text = new StringBuilder();
        for (Object arg : args) {
            text.append(text.length() > 0 ? " " : "").append(Context.toString(arg));
        }
        int at = line >= 0 ? line : ScriptRuntime.constructError("Error", "").lineNumber();
        browser.send(new OnConsoleMessage(EngineBrowser.uid(), level, text.toString(), at, page.url));
        return Undefined.instance;
    }

    private Object dialog(int type, Object[] args) {
        int requestId = ++lastDialog;
        String text = arg(args, 0);
        String prompt = arg(args, 1);
        Message answer = browser.browserLink.await(m -> m instanceof OnRunJavaScriptDialogMessage
                        && ((OnRunJavaScriptDialogMessage) m).getRequestId() == requestId,
                () -> browser.send(new OnRunJavaScriptDialogMessage(EngineBrowser.uid(), requestId,
                        type, text, prompt, page.url, false, "")), 300);
        boolean ok = answer != null && ((OnRunJavaScriptDialogMessage) answer).isSuccess();
        if (type == ALERT) {
            return Undefined.instance;
        }
        return type == CONFIRM ? ok
                : ok ? ((OnRunJavaScriptDialogMessage) answer).getUserInput() : null;
    }

    /**
     * window.open: asks the library, opens the popup browser, tells the library of it, waits
     * until the library has made its Browser, then loads the URL in the popup.
     */
    private Object open(Context cx, Scriptable global, Object[] args) {
        String url = arg(args, 0);
        try {
            url = url.isEmpty() ? "about:blank"
                    : EngineBrowser.fileForm(new URL(new URL(page.url), url).toString());
        } catch (java.net.MalformedURLException e) {
            // Not relative to the page: taken as it is.
        }
        String name = arg(args, 1);
        if (!browser.browserLink.call(new OnShouldCreateWebContentsMessage(EngineBrowser.uid(),
                name, url, browser.preferences.isJavaScriptCanOpenWindowsAutomatically()))
                .isShouldCreate()) {
            return null;
        }
        EngineBrowser popup = browser.engine.openPopup(browser);
        Rectangle bounds = new Rectangle();
        Matcher m = Pattern.compile("(left|top|width|height)\\s*=\\s*(\\d+)")
                .matcher(arg(args, 2));
        while (m.find()) {
            int v = Integer.parseInt(m.group(2));
            switch (m.group(1)) {
                case "left": bounds.x = v; break;
                case "top": bounds.y = v; break;
                case "width": bounds.width = v; break;
                default: bounds.height = v; break;
            }
        }
        browser.send(new OnAddNewContentsMessage(EngineBrowser.uid(), popup.channelId, bounds));
        // A synchronous callback the Browser channel ignores: the library reads its channel in
        // order, so the answer comes once it has made the popup's Browser.
        browser.browserLink.call(new OnGetJSFunctionsMessage(EngineBrowser.uid(), ""));
        Fetcher.Request request = new Fetcher.Request();
        request.url = url;
        popup.later(() -> popup.navigate(request, EngineBrowser.Navigation.NEW));
        // The object returned has only close(). A browser's window.open returns the popup's own
        // window, through which the opener reaches its document, location and functions.
        Scriptable window = cx.newObject(global);
        define(global, window, "close", (c, s, t, a) -> {
            popup.send(new OnWindowCloseMessage(EngineBrowser.uid()));
            return Undefined.instance;
        });
        return window;
    }

    /** Calls a Java function the library registered; its error becomes a script error. */
    private Object callJava(String name, Object[] args) {
        StringBuilder text = new StringBuilder();
        for (Object arg : args) {
            text.append(write(arg));
        }
        OnInvokeJSFunctionMessage answer = browser.render().call(new OnInvokeJSFunctionMessage(
                EngineBrowser.uid(), name, text.toString(), "", ""));
        if (!answer.getErrorMessage().isEmpty()) {
            throw ScriptRuntime.constructError("Error", answer.getErrorMessage());
        }
        List<Object> values = read(answer.getReturnValue());
        return values.isEmpty() ? Undefined.instance : values.get(0);
    }

    /** Writes a value in the library's text format (JSValueConverter). */
    private String write(Object v) {
        if (v == null) {
            return "o:null;";
        }
        if (Undefined.isUndefined(v)) {
            return "o:undefined;";
        }
        if (v instanceof Boolean) {
            return (Boolean) v ? "b:1;" : "b:0;";
        }
        if (v instanceof Number) {
            return "n:" + ((Number) v).doubleValue() + ";";
        }
        if (v instanceof Scriptable) {
            return "o:object:" + id((Scriptable) v) + ";";
        }
        String s = Context.toString(v);
        return "s:" + s.getBytes(StandardCharsets.UTF_8).length + ";" + s + ";";
    }

    /** Reads values in the library's text format; a string's length counts UTF-8 bytes. */
    private List<Object> read(String text) {
        List<Object> values = new ArrayList<Object>();
        int i = 0;
        while (text.indexOf(';', i) > i + 1) {
            String kind = text.substring(i, i + 2);
            int end = text.indexOf(';', i);
            String token = text.substring(i + 2, end);
            i = end + 1;
            if (kind.equals("s:")) {
                int start = i;
                for (int bytes = Integer.parseInt(token); bytes > 0; ) {
                    int c = text.codePointAt(i);
                    bytes -= c < 0x80 ? 1 : c < 0x800 ? 2 : c < 0x10000 ? 3 : 4;
                    i += Character.charCount(c);
                }
                values.add(text.substring(start, i++));
            } else if (kind.equals("b:")) {
                values.add(!token.equals("0"));
            } else if (kind.equals("o:")) {
                values.add(token.equals("null") ? null : token.equals("undefined")
                        ? Undefined.instance : objects.get(Long.parseLong(token.substring(7))));
            } else {
                values.add(Double.valueOf(token));
            }
        }
        return values;
    }
}
