/*
 * Wraps an AWT Dialog that asks for one line of text, with an optional icon, an optional checkbox
 * and OK/Cancel buttons, and reports the result asynchronously to a TextBoxDialogListener. Each
 * show overload fills in defaults and calls ShowWorker.show. ShowWorker.show, holding the lock on
 * this object, resets and fills the controls, stores the listener, sets showing, and starts a
 * thread that sizes the dialog and makes it visible. Button clicks, Enter/Escape key releases and
 * the window close button go through NotifyWorker. While the dialog is showing, NotifyWorker hides
 * and disposes it, captures the text and checkbox state, clears showing, and calls the listener on
 * a new thread. The showing flag ensures that each show produces at most one notification and that
 * show is ignored while a dialog is already active.
 */
package chronology;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GraphicsConfiguration;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.TextField;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.List;
import java.util.Locale;

public final class TextBoxDialog {
    /**
     * Read from ChronologyResource when the class loads; reset and the shorter show overloads use
     * these labels.
     */
    public static final String DEFAULT_OK_LABEL     = ChronologyResource.getResourceBundle().getString("Ok");
    public static final String DEFAULT_CANCEL_LABEL = ChronologyResource.getResourceBundle().getString("Cancel");

    private Dialog         dialog;
    private Panel          upperPanel;
    private Panel          lowerPanel;
    /**
     * May be null; in that case ImageLabel paints nothing and keeps the plain Label preferred
     * size.
     */
    private Image          image;
    private ImageLabel     imageLabel;
    private Label          textBoxLabel;
    private TextField      textBox;
    private Checkbox       checkBox;
    private Button         okButton;
    private Button         cancelButton;
    /**
     * Replaced on each show and cleared by reset; NotifyWorker reads it under the lock at the
     * moment it notifies.
     */
    private TextBoxDialogListener listener;
    /**
     * True from a successful show until the first OK or cancel notification; all checks and writes
     * happen while holding this object's lock.
     */
    private boolean         showing;
    /**
     * Starts true in init. Any setSize or setBounds clears it, so a size chosen by the caller
     * before the first show is kept instead of the packed size.
     */
    private boolean         applyDefaultSize;

    public TextBoxDialog(){
        // Creates a dialog with no owner and no icon.
        this(null);
    }

    public TextBoxDialog(Image image){
        // The cast selects the Dialog(Window) constructor, since a bare null would match the
        // Frame, Dialog and Window overloads equally.
        dialog = new Dialog((Window)null);
        init(image);
    }

    public TextBoxDialog(Dialog owner, Image image){
        dialog = new Dialog(owner);
        init(image);
    }

    public TextBoxDialog(Dialog owner, String title, Image image){
        dialog = new Dialog(owner, title);
        init(image);
    }

    public TextBoxDialog(Dialog owner, String title, Image image, boolean modal){
        dialog = new Dialog(owner, title, modal);
        init(image);
    }

    public TextBoxDialog(Dialog owner, String title, Image image, boolean modal, GraphicsConfiguration gc){
        dialog = new Dialog(owner, title, modal, gc);
        init(image);
    }

    public TextBoxDialog(Frame owner, Image image){
        dialog = new Dialog(owner);
        init(image);
    }

    public TextBoxDialog(Frame owner, Image image, boolean modal){
        dialog = new Dialog(owner, modal);
        init(image);
    }

    public TextBoxDialog(Frame owner, String title, Image image){
        dialog = new Dialog(owner, title);
        init(image);
    }

    public TextBoxDialog(Frame owner, String title, Image image, boolean modal){
        dialog = new Dialog(owner, title, modal);
        init(image);
    }

    public TextBoxDialog(Frame owner, String title, Image image, boolean modal, GraphicsConfiguration gc){
        dialog = new Dialog(owner, title, modal, gc);
        init(image);
    }

    public TextBoxDialog(Window owner, Image image){
        dialog = new Dialog(owner);
        init(image);
    }

    public TextBoxDialog(Window owner, Image image, Dialog.ModalityType modal){
        dialog = new Dialog(owner, modal);
        init(image);
    }

    public TextBoxDialog(Window owner, String title, Image image){
        dialog = new Dialog(owner, title);
        init(image);
    }

    public TextBoxDialog(Window owner, String title, Image image, Dialog.ModalityType modal){
        dialog = new Dialog(owner, title, modal);
        init(image);
    }

    public TextBoxDialog(Window owner, String title, Image image, Dialog.ModalityType modal, GraphicsConfiguration gc){
        dialog = new Dialog(owner, title, modal, gc);
        init(image);
    }

    /**
     * ●
     * アイコンイメージの表示ラベル
     */
    private class ImageLabel extends Label {
        /**
         * Routes repaint requests straight to paint instead of the inherited update behavior.
         */
        public void update(Graphics g) {
            paint(g);
        }

        public void paint(Graphics g) {
            if (showing && image != null) {
                // Centers the image in the label. Example: a 64x48 label with a 32x32 image draws
                // at x = 16, y = 8.
                int x = (getWidth() - image.getWidth(this)) / 2;
                int y = (getHeight() - image.getHeight(this)) / 2;
                g.drawImage(image, x, y, this);
            }
        }

        public Dimension getPreferredSize() {
            // Because ShowWorker.show sets showing before the worker packs the dialog, the pack
            // lays out this label at the image's own size.
            if (showing && image != null) {
                return new Dimension(image.getWidth(this), image.getHeight(this));
            }
            return super.getPreferredSize();
        }
    }

    /**
     * ●
     * ダイアログWindowイベントリスナ
     */
    private WindowAdapter windowAdapter = new WindowAdapter() {
        // Closing the window with its title-bar button is reported as a cancel.
        public void windowClosing(WindowEvent event) {
            super.windowClosing(event);
            NotifyWorker.notifyCancel(TextBoxDialog.this);
        }
    };

    /**
     * ●
     * ダイアログComponentイベントリスナ
     */
    private ComponentAdapter componentAdapter = new ComponentAdapter() {
        // Only the lower button panel is reset to its preferred size on each resize.
        public void componentResized(ComponentEvent event) {
            resizeComponents();
        }
    };

    /**
     * ●
     * ダイアログキーイベントリスナ
     */
    private KeyAdapter keyAdapter = new KeyAdapter() {
        // Acts on key release, not key press. This adapter is attached only to the checkbox and
        // the two buttons, so these keys have an effect only while one of those has focus.
        public void keyReleased(KeyEvent event) {
            super.keyReleased(event);
            switch (event.getKeyCode()) {
                case KeyEvent.VK_ENTER:
                    NotifyWorker.notifyOK(TextBoxDialog.this);
                    break;
                case KeyEvent.VK_ESCAPE:
                    NotifyWorker.notifyCancel(TextBoxDialog.this);
                    break;
            }
        }
    };

    /**
     * ●
     * アクションイベントリスナ
     */
    private ActionListener actionListener = new ActionListener() {
        public void actionPerformed(ActionEvent event) {
            try {
                Object source = event.getSource();
                // Any source other than the OK button counts as cancel; only the two buttons
                // register this listener.
                if (source == okButton) {
                    NotifyWorker.notifyOK(TextBoxDialog.this);
                }
                else {
                    NotifyWorker.notifyCancel(TextBoxDialog.this);
                }
            }
            catch (Exception exception) {
                // nop.
            }
        }
    };

    /**
     * ●
     * イベント通知スレッド
     */
    private static class NotifyWorker extends Thread {
        /**
         * NotifyWorker delivers one result per thread; its fields are filled in by notifyOK or
         * notifyCancel before start.
         */
        private enum Types {
            OK,Cancel
        }

        private Types type;
        private TextBoxDialog textBoxDialog;
        /**
         * Captured while the lock is held at notification time, so the listener sees the text as
         * it was when OK was triggered.
         */
        private String textBoxValue;
        private boolean checkBoxValue;

        public void run() {
            // Locks the same dialog object as show and the notify methods. A show from another
            // thread therefore waits until the listener returns. A show called from inside the
            // listener re-enters the lock and proceeds, because showing is already false.
            synchronized (textBoxDialog) {
                TextBoxDialogListener listener = textBoxDialog.listener;
                if (listener != null) {
                    try {
                        switch (type) {
                            case OK:
                                listener.onOK(textBoxDialog, textBoxValue, checkBoxValue);
                                break;
                            // Handles Cancel, the only other type.
                            default:
                                listener.onCancel(textBoxDialog);
                                break;
                        }
                    }
                    catch (Exception exception) {
                        // nop.
                    }
                }
            }
        }

        private static void notifyOK(TextBoxDialog textBoxDialog) {
            synchronized (textBoxDialog) {
                // When showing is false, for example after a button click already notified, a
                // second trigger does nothing.
                if (textBoxDialog.showing) {
                    Dialog dialog = textBoxDialog.dialog;
                    dialog.setVisible(false);
                    dialog.dispose();
                    NotifyWorker worker = new NotifyWorker();
                    worker.type = Types.OK;
                    worker.textBoxDialog = textBoxDialog;
                    // The text and checkbox state are copied here, before any later show can reset
                    // the controls.
                    worker.textBoxValue = textBoxDialog.textBox.getText();
                    worker.checkBoxValue = textBoxDialog.checkBox.getState();
                    worker.start();
                    // Cleared inside the lock after start, so the worker, which needs the same
                    // lock, always runs after showing is false.
                    textBoxDialog.showing = false;
                }
            }
        }

        /**
         * A cancel carries no values; the listener only receives the dialog.
         */
        private static void notifyCancel(TextBoxDialog textBoxDialog) {
            synchronized (textBoxDialog) {
                if (textBoxDialog.showing) {
                    Dialog dialog = textBoxDialog.dialog;
                    dialog.setVisible(false);
                    dialog.dispose();
                    NotifyWorker worker = new NotifyWorker();
                    worker.type = Types.Cancel;
                    worker.textBoxDialog = textBoxDialog;
                    worker.start();
                    textBoxDialog.showing = false;
                }
            }
        }
    }

    /**
     * ●
     * ダイアログ表示スレッド
     */
    private static class ShowWorker extends Thread {

        /**
         * The dialog whose Dialog this thread sizes and shows.
         */
        private TextBoxDialog textBoxDialog;

        private ShowWorker(TextBoxDialog textBoxDialog) {
            this.textBoxDialog = textBoxDialog;
        }

        public void run() {
            // setSize turns applyDefaultSize off, so the preferred size is applied only on the
            // first show, before the dialog appears. pack makes the dialog displayable, which
            // the preferred size of its controls needs.
            if (textBoxDialog.applyDefaultSize) {
                textBoxDialog.dialog.pack();
                textBoxDialog.setSize(textBoxDialog.dialog.getPreferredSize());
            }
            // For a modal dialog, setVisible(true) blocks until the dialog is hidden. Doing it
            // here keeps that block on this worker thread instead of the caller of show.
            textBoxDialog.dialog.setVisible(true);
        }


        /**
         * Everything runs under the dialog's lock. When a dialog is already showing, the call is
         * dropped entirely: its arguments are not applied and its listener is never called.
         */
        private static void show(TextBoxDialog textBoxDialog, String title, String textBoxLabel, String textBoxValue, String checkBoxLabel, boolean checkBoxValue,
                           String okButtonLabel, String cancelButtonLabel,
                           TextBoxDialogListener listener) {
            synchronized (textBoxDialog) {
                if (!textBoxDialog.showing) {
                    // reset hides the buttons and clears the old contents, so each show starts
                    // from defaults before the new values are applied.
                    textBoxDialog.reset();
                    textBoxDialog.dialog.setTitle(title);
                    textBoxDialog.okButton.setLabel(okButtonLabel);
                    textBoxDialog.okButton.setVisible(true);
                    textBoxDialog.cancelButton.setLabel(cancelButtonLabel);
                    textBoxDialog.cancelButton.setVisible(true);
                    textBoxDialog.textBoxLabel.setText(textBoxLabel);
                    textBoxDialog.textBox.setText(textBoxValue);
                    // A null checkbox label hides the checkbox and forces its state to false, so
                    // onOK then always receives false.
                    if (checkBoxLabel != null) {
                        textBoxDialog.checkBox.setLabel(checkBoxLabel);
                        textBoxDialog.checkBox.setState(checkBoxValue);
                        textBoxDialog.checkBox.setVisible(true);
                    }
                    else {
                        textBoxDialog.checkBox.setLabel(null);
                        textBoxDialog.checkBox.setState(false);
                        textBoxDialog.checkBox.setVisible(false);
                    }
                    textBoxDialog.listener = listener;
                    // Set before the worker starts, so a notification that arrives as soon as the
                    // dialog appears is accepted, and ImageLabel reports the image size during
                    // pack.
                    textBoxDialog.showing = true;
                    new ShowWorker(textBoxDialog).start();
                }
            }
        }
    }

    /**
     * ●
     * 初期化
     *
     * @param image
     */
    private void init(Image image) {
        // Builds two rows in the dialog: the upper panel holds the icon, label, text field and
        // checkbox, and the lower panel holds the buttons.
        dialog.setResizable(false);

        // COMPONENTS
        upperPanel = new Panel();
        lowerPanel = new Panel();
        imageLabel = new ImageLabel();
        this.image = image;
        textBoxLabel = new Label();
        textBox = new TextField();
        checkBox = new Checkbox();
        okButton = new Button();
        cancelButton = new Button();

        // CONTENT PANE
        GridBagLayout gbLayout = new GridBagLayout();
        dialog.setLayout(gbLayout);
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.fill = GridBagConstraints.BOTH;
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        // Vertical weights 30 and 10 split extra height between the rows. Example: 80 spare pixels
        // give 60 to the upper panel and 20 to the lower one.
        gbc.weightx = 100;
        gbc.weighty = 30;
        gbLayout.setConstraints(upperPanel, gbc);
        dialog.add(upperPanel);
        gbc.fill = GridBagConstraints.NONE;
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.weightx = 100;
        gbc.weighty = 10;
        gbLayout.setConstraints(lowerPanel, gbc);
        dialog.add(lowerPanel);

        // UPPER PANEL
        GridBagLayout upperGBLayout = new GridBagLayout();
        upperPanel.setLayout(upperGBLayout);
        GridBagConstraints upperGBC = new GridBagConstraints();
        upperGBC.fill = GridBagConstraints.BOTH;
        upperGBC.gridx = 0;
        upperGBC.gridy = 0;
        upperGBC.gridwidth = 1;
        // The icon spans all three rows of the left column; weightx 10 against 50 gives most spare
        // width to the text column.
        upperGBC.gridheight = 3;
        upperGBC.weightx = 10;
        upperGBC.weighty = 100;
        upperGBC.insets.set(0, 0, 0, 0);
        upperGBLayout.setConstraints(imageLabel, upperGBC);
        upperPanel.add(imageLabel);
        upperGBC.fill = GridBagConstraints.NONE;
        upperGBC.anchor = GridBagConstraints.SOUTHWEST;
        upperGBC.gridx = 1;
        upperGBC.gridy = 0;
        upperGBC.gridwidth = GridBagConstraints.RELATIVE;
        upperGBC.gridheight = 1;
        upperGBC.weightx = 50;
        upperGBC.weighty = 10;
        upperGBC.insets.set(0, 0, 0, 0);
        upperGBLayout.setConstraints(textBoxLabel, upperGBC);
        upperPanel.add(textBoxLabel);
        upperGBC.fill = GridBagConstraints.HORIZONTAL;
        upperGBC.anchor = GridBagConstraints.WEST;
        upperGBC.gridx = 1;
        upperGBC.gridy = 1;
        upperGBC.gridwidth = GridBagConstraints.RELATIVE;
        upperGBC.gridheight = 1;
        upperGBC.weightx = 50;
        upperGBC.weighty = 10;
        // The 10-pixel right inset keeps the stretched text field away from the panel edge.
        upperGBC.insets.set(0, 0, 0, 10);
        upperGBLayout.setConstraints(textBox, upperGBC);
        upperPanel.add(textBox);
        upperGBC.fill = GridBagConstraints.NONE;
        upperGBC.anchor = GridBagConstraints.CENTER;
        upperGBC.gridx = 1;
        upperGBC.gridy = 2;
        upperGBC.gridwidth = GridBagConstraints.RELATIVE;
        upperGBC.gridheight = 1;
        upperGBC.weightx = 50;
        upperGBC.weighty = 10;
        upperGBC.insets.set(0, 0, 0, 0);
        upperGBLayout.setConstraints(checkBox, upperGBC);
        upperPanel.add(checkBox);

        // LOWER PANEL
        lowerPanel.setLayout(new FlowLayout());
        lowerPanel.add(okButton);
        lowerPanel.add(cancelButton);

        // LISTENERS
        dialog.addWindowListener(windowAdapter);
        dialog.addComponentListener(componentAdapter);
        // The text field itself gets no key listener.
        checkBox.addKeyListener(keyAdapter);
        okButton.addActionListener(actionListener);
        okButton.addKeyListener(keyAdapter);
        cancelButton.addActionListener(actionListener);
        cancelButton.addKeyListener(keyAdapter);

        // OTHER PARTS
        applyDefaultSize = true;
    }

    /**
     * ●
     *  初期化(表示) パラメータをリセットする
     */
    private synchronized void reset() {
        // Synchronized on this, the same monitor that ShowWorker and NotifyWorker lock, so a reset
        // cannot interleave with a notification.
        dialog.setVisible(false);
        dialog.setTitle(null);
        textBoxLabel.setText(null);
        textBox.setText(null);
        checkBox.setLabel(null);
        checkBox.setState(false);
        okButton.setLabel(DEFAULT_OK_LABEL);
        okButton.setVisible(false);
        cancelButton.setLabel(DEFAULT_CANCEL_LABEL);
        cancelButton.setVisible(false);
        listener = null;
        showing = false;
    }

    /**
     * ●
     *  大きさを計算しなおす
     */
    private void resizeComponents() {
        // Called on every dialog resize through componentAdapter.
        lowerPanel.setSize(lowerPanel.getPreferredSize());
    }

    /**
     * ●
     *  ダイアログ表示(非同期)
     *
     * @param title: ダイアログタイトル
     * @param textBoxLabel: テキストボックスのラベル
     * @param textBoxValue: テキストボックスの初期値
     * @param checkBoxLabel: チェックボックスのラベル (nullは非表示)
     * @param checkBoxValue: チェックボックスの初期値
     * @param okButtonLabel: OKボタンのラベル
     * @param cancelButtonLabel: キャンセルボタンのラベル
     * @param listener: ダイアログのイベントリスナ
     */
    public void show(String title, String textBoxLabel, String textBoxValue, String checkBoxLabel, boolean checkBoxValue,
                     String okButtonLabel, String cancelButtonLabel,
                     TextBoxDialogListener listener) {
        // Returns at once; the result arrives later through the listener, on a thread other than
        // the caller's.
        ShowWorker.show(this, title, textBoxLabel, textBoxValue, checkBoxLabel, checkBoxValue, okButtonLabel, cancelButtonLabel, listener);
    }
    public void show(String title, String textBoxLabel, String textBoxValue, String checkBoxLabel, boolean checkBoxValue, TextBoxDialogListener listener) {
        // Shows the checkbox only when checkBoxLabel is non-null, and uses the default button
        // labels.
        ShowWorker.show(this, title, textBoxLabel, textBoxValue, checkBoxLabel, checkBoxValue, DEFAULT_OK_LABEL, DEFAULT_CANCEL_LABEL, listener);
    }
    public void show(String title, String textBoxLabel, String textBoxValue, String okButtonLabel, String cancelButtonLabel, TextBoxDialogListener listener) {
        // Hides the checkbox; onOK then receives false for it.
        ShowWorker.show(this, title, textBoxLabel, textBoxValue, null, false, okButtonLabel, cancelButtonLabel, listener);
    }
    public void show(String title, String textBoxLabel, String textBoxValue, TextBoxDialogListener listener) {
        // Text field only, with default button labels.
        ShowWorker.show(this, title, textBoxLabel, textBoxValue, null, false, DEFAULT_OK_LABEL, DEFAULT_CANCEL_LABEL, listener);
    }


    //################################################## getter / setter

    public Color getBackground() {
        return dialog.getBackground();
    }

    public void setBackground(Color color) {
        dialog.setBackground(color);
    }

    public Rectangle getBounds() {
        return dialog.getBounds();
    }

    public void setBounds(int x, int y, int width, int height) {
        // Like setSize, this keeps the caller's bounds from being replaced by the packed size on
        // the first show.
        applyDefaultSize = false;
        dialog.setBounds(x, y, width, height);
    }

    public void setBounds(Rectangle rectangle) {
        applyDefaultSize = false;
        dialog.setBounds(rectangle);
    }

    public Cursor getCursor() {
        return dialog.getCursor();
    }

    public void setCursor(Cursor cursor) {
        dialog.setCursor(cursor);
    }

    public Font getFont() {
        return dialog.getFont();
    }

    public void setFont(Font font) {
        dialog.setFont(font);
    }

    public Color getForeground() {
        return dialog.getForeground();
    }

    public void setForeground(Color color) {
        dialog.setForeground(color);
    }

    public Locale getLocale() {
        return dialog.getLocale();
    }

    public void setLocale(Locale locale) {
        dialog.setLocale(locale);
    }

    public int getX() {
        return dialog.getX();
    }

    public int getY() {
        return dialog.getY();
    }

    public Point getLocation() {
        return dialog.getLocation();
    }

    public void setLocation(int x, int y) {
        dialog.setLocation(x, y);
    }

    public void setLocation(Point point) {
        dialog.setLocation(point);
    }

    public Dialog.ModalityType getModalityType() {
        return dialog.getModalityType();
    }

    public void setModalityType(Dialog.ModalityType modalityType) {
        dialog.setModalityType(modalityType);
    }

    public String getName() {
        return dialog.getName();
    }

    public void setName(String name) {
        dialog.setName(name);
    }

    public int getWidth() {
        return dialog.getWidth();
    }

    public int getHeight() {
        return dialog.getHeight();
    }

    public Dimension getSize() {
        return dialog.getSize();
    }

    public void setSize(int width, int height) {
        // ShowWorker also calls this on the first show, which is what turns off default sizing
        // afterwards.
        applyDefaultSize = false;
        dialog.setSize(width, height);
    }

    public void setSize(Dimension dimension) {
        applyDefaultSize = false;
        dialog.setSize(dimension);
    }

    public Image getIconImage() {
        // Returns the first icon image, or null when none is set.
        List<Image> iconImages = dialog.getIconImages();
        if (iconImages != null && iconImages.size() > 0) {
            return iconImages.get(0);
        }
        return null;
    }

    public void setIconImage(Image image) {
        dialog.setIconImage(image);
    }

    public boolean isResizable() {
        return dialog.isResizable();
    }

    public void setResizable(boolean resizable) {
        dialog.setResizable(resizable);
    }

    /**
     * The component getters expose the live controls; values set on them before show may be
     * overwritten by reset and show.
     */
    public Panel getUpperPanel() {
        return upperPanel;
    }

    public Panel getLowerPanel() {
        return lowerPanel;
    }

    public Label getTextBoxLabel() {
        return textBoxLabel;
    }

    public TextField getTextBox() {
        return textBox;
    }

    public Checkbox getCheckbox(){
        return checkBox;
    }

    public Button getOKButton() {
        return okButton;
    }

    public Button getCancelButton() {
        return cancelButton;
    }
}
