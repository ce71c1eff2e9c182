/*
 * Callback for TextBoxDialog: onOK receives the entered text and checkbox state; onCancel receives
 * only the dialog.
 */
package chronology;

import java.util.EventListener;

public interface TextBoxDialogListener extends EventListener {
    void onOK(TextBoxDialog textBoxDialog, String textBoxValue, boolean checkBoxValue);
    void onCancel(TextBoxDialog textBoxDialog);
}
