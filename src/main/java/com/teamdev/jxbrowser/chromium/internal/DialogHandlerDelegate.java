/*
 * Each handle method follows the same path. The work is queued on the given event queue, the
 * answer's fields are first set to their no-handler values, and the browser's current handler is
 * fetched and asked. The callback is then invoked with the answer in every case, including when
 * the handler throws. For JavaScript dialogs, file choosers and certificates the answer is the
 * request message itself, changed in place; the POST resend answer is a new message with a fresh
 * id. Certificate lists arrive as text and are parsed by parseCertificates before the handler sees
 * them.
 */
package com.teamdev.jxbrowser.chromium.internal;

import com.teamdev.jxbrowser.chromium.Browser;
import com.teamdev.jxbrowser.chromium.Callback;
import com.teamdev.jxbrowser.chromium.Certificate;
import com.teamdev.jxbrowser.chromium.CloseStatus;
import com.teamdev.jxbrowser.chromium.DialogHandler;
import com.teamdev.jxbrowser.chromium.DialogParams;
import com.teamdev.jxbrowser.chromium.FileChooserParams;
import com.teamdev.jxbrowser.chromium.LoggerProvider;
import com.teamdev.jxbrowser.chromium.PromptDialogParams;
import com.teamdev.jxbrowser.chromium.SelectCertificateParams;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.Message;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.MessageUIDGenerator;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.OnFormRepostWarningShowMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.OnRunFileChooserMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.OnRunJavaScriptDialogMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.OnSelectClientCertificateMessage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Answers the engine's dialog requests: it asks the browser's {@link DialogHandler} on the event
 * queue and hands the answer, a message of the request's type with its result fields set, to the
 * callback. A handler that throws gets the answer of no handler.
 * With no handler set: alert OK; confirm, prompt, file chooser, certificate, POST resend cancel.
 */
public final class DialogHandlerDelegate {

    private static final Logger logger = LoggerProvider.getBrowserLogger();
    /**
     * Dialog type codes read from the message; any code other than these two is handled as a
     * prompt.
     */
    private static final int ALERT = 0;
    private static final int CONFIRM = 1;

    private volatile DialogHandler dialogHandler;

    public DialogHandler getDialogHandler() {
        return dialogHandler;
    }

    public void setDialogHandler(DialogHandler dialogHandler) {
        this.dialogHandler = dialogHandler;
    }

    public void handle(final Browser browser, ChromiumEventQueue eventQueue,
            final OnRunJavaScriptDialogMessage message, final Callback<Message> callback) {
        eventQueue.invokeLater(new Runnable() {
            public void run() {
                int type = message.getDialogType();
                // Defaults are set before the handler is asked: success is true only for alerts,
                // and input is empty. If the handler throws, setSuccess and setUserInput below are
                // never reached, so the engine gets these defaults.
                message.setSuccess(type == ALERT);
                message.setUserInput("");
                // The handler is read from the browser when the task runs, so a handler set after
                // the request was queued is still used.
                DialogHandler handler = browser.getDialogHandler();
                if (handler != null) {
                    try {
                        // An alert can only be acknowledged, so for it ok stays true and the input
                        // stays empty.
                        boolean ok = true;
                        String input = "";
                        if (type == ALERT) {
                            handler.onAlert(new DialogParams(browser, message.getOriginURL(), message.getMessage()));
                        } else if (type == CONFIRM) {
                            ok = handler.onConfirmation(new DialogParams(browser, message.getOriginURL(),
                                    message.getMessage())) == CloseStatus.OK;
                        } else {
                            // The handler edits these params. Its text is taken only when it
                            // closes with OK, so a cancelled prompt returns empty input.
                            PromptDialogParams params = new PromptDialogParams(browser, message.getOriginURL(),
                                    message.getMessage(), message.getDefaultPromptText());
                            ok = handler.onPrompt(params) == CloseStatus.OK;
                            input = ok ? params.getPromptText() : "";
                        }
                        message.setSuccess(ok);
                        message.setUserInput(input);
                    } catch (Exception e) {
                        logger.log(Level.SEVERE, "The DialogHandler has thrown exception: ", e);
                    }
                }
                // This call sits outside the try so the engine always gets an answer, even when
                // the handler throws or none is set.
                callback.invoke(message);
            }
        });
    }

    public void handle(final Browser browser, ChromiumEventQueue eventQueue,
            final OnRunFileChooserMessage message, final Callback<Message> callback) {
        eventQueue.invokeLater(new Runnable() {
            public void run() {
                // An empty selection is the answer for no handler and for failure; it is replaced
                // only when the handler returns OK.
                message.setSelectedFiles("");
                DialogHandler handler = browser.getDialogHandler();
                if (handler != null) {
                    try {
                        // Building the params is inside the try, so a mode that Mode.valueOf
                        // cannot convert is logged like a handler failure and leaves the selection
                        // empty.
                        FileChooserParams params = new FileChooserParams(browser,
                                FileChooserParams.Mode.valueOf(message.getMode()), message.getTitle(),
                                message.getDefaultFileName(), message.getAcceptTypes());
                        if (handler.onFileChooser(params) == CloseStatus.OK) {
                            // The selected paths go back as one string with one path per line; two
                            // files give "a.txt\nb.txt".
                            message.setSelectedFiles(String.join("\n", params.getSelectedFiles()));
                        }
                    } catch (Exception e) {
                        logger.log(Level.SEVERE, "The DialogHandler.onFileChooser() method has thrown exception: ", e);
                    }
                }
                callback.invoke(message);
            }
        });
    }

    public void handle(final Browser browser, ChromiumEventQueue eventQueue,
            final OnSelectClientCertificateMessage message, final Callback<Message> callback) {
        eventQueue.invokeLater(new Runnable() {
            public void run() {
                // -1 is the answer when no certificate is selected, no handler is set, or the
                // handler or parsing fails.
                message.setSelectedIndex(-1);
                DialogHandler handler = browser.getDialogHandler();
                if (handler != null) {
                    try {
                        // Parsing happens inside the try, so malformed certificate text is logged
                        // and answered with -1 instead of reaching the queue.
                        List<Certificate> certificates = parseCertificates(message.getCertificates());
                        Certificate chosen = handler.onSelectCertificate(new SelectCertificateParams(browser,
                                message.getHost(), message.getPort(), certificates));
                        // The choice is matched by PEM text, not by identity, so the handler may
                        // return an equal copy. The first match in list order gives the index, and
                        // a null or unmatched choice leaves -1.
                        for (int i = 0; chosen != null && i < certificates.size(); i++) {
                            if (certificates.get(i).getPEMEncoded().equals(chosen.getPEMEncoded())) {
                                message.setSelectedIndex(i);
                                break;
                            }
                        }
                    } catch (Exception e) {
                        logger.log(Level.SEVERE,
                                "The DialogHandler.onSelectCertificate() method has thrown exception: ", e);
                    }
                }
                callback.invoke(message);
            }
        });
    }

    /**
     * Asks whether to send the POST data again on reload; the answer's proceed flag carries it.
     * The warning message carries no URL or text, so the params hold empty ones.
     */
    public void handleReloadPostData(final Browser browser, ChromiumEventQueue eventQueue,
            final Callback<Message> callback) {
        eventQueue.invokeLater(new Runnable() {
            public void run() {
                boolean proceed = false;
                DialogHandler handler = browser.getDialogHandler();
                if (handler != null) {
                    try {
                        // Only CloseStatus.OK allows resending; any other status, an exception or
                        // a missing handler leaves proceed false.
                        proceed = handler.onReloadPostData(new DialogParams(browser, "", "")) == CloseStatus.OK;
                    } catch (Exception e) {
                        logger.log(Level.SEVERE,
                                "The DialogHandler.onReloadPostData() method has thrown exception: ", e);
                    }
                }
                callback.invoke(new OnFormRepostWarningShowMessage(MessageUIDGenerator.generate(), proceed));
            }
        });
    }

    /**
     * Certificates are separated by ';'; each holds PEM text, subject name (which may hold
     * commas), a self-signed flag ("1" for true), not-valid-before and not-valid-after, separated
     * by commas.
     */
    private static List<Certificate> parseCertificates(String text) {
        List<Certificate> result = new ArrayList<Certificate>();
        // split drops trailing empty strings, and the check below skips empty items between
        // separators, so "a;;b;" yields two items.
        for (String item : text.split(";")) {
            if (item.isEmpty()) {
                continue;
            }
            String[] parts = item.split(",", -1);
            int n = parts.length;
            // The subject is everything between the first field and the last three, so commas
            // inside it survive. For example, "PEM,CN=x,O=y,1,100,200" has n = 6, subject
            // "CN=x,O=y", self-signed true, and times 100 and 200. An item with fewer than four
            // fields makes subList or the index throw.
            String subject = String.join(",", Arrays.asList(parts).subList(1, n - 3));
            // Only "1" counts as self-signed. The times are trimmed before parsing, and a
            // non-number throws NumberFormatException.
            result.add(new Certificate(parts[0], subject, parts[n - 3].equals("1"),
                    Long.parseLong(parts[n - 2].trim()), Long.parseLong(parts[n - 1].trim())));
        }
        return result;
    }
}
