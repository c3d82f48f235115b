/*
 * Callback interface with one method per dialog kind. Each method gets the dialog's parameters
 * and, except onAlert, returns the answer the page acts on: a CloseStatus, or a certificate for
 * client certificate selection.
 */
package com.teamdev.jxbrowser.chromium;

/**
 * Shows the dialogs a page asks for: alert, confirm, prompt, file chooser, client certificate
 * selection and the confirmation to send POST data again on reload.
 *
 * @see Browser#setDialogHandler(DialogHandler)
 */
public interface DialogHandler {

    /**
     * Returns nothing, since an alert offers no choice to report.
     */
    void onAlert(DialogParams params);

    CloseStatus onConfirmation(DialogParams params);

    /**
     * On {@link CloseStatus#OK} the page gets {@link PromptDialogParams#getPromptText()}.
     */
    CloseStatus onPrompt(PromptDialogParams params);

    /**
     * On {@link CloseStatus#OK} the page gets {@link FileChooserParams#getSelectedFiles()}.
     */
    CloseStatus onFileChooser(FileChooserParams params);

    /**
     * Returns the certificate to send, or {@code null} to send none.
     */
    Certificate onSelectCertificate(SelectCertificateParams params);

    /**
     * Returns {@link CloseStatus#OK} to send the POST data again.
     */
    CloseStatus onReloadPostData(DialogParams params);
}
