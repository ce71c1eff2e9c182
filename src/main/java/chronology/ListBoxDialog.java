/*
 * Shows a list of strings in an AWT Dialog above a row of up to three buttons, and reports the
 * user's choice to a ListBoxDialogListener. A show call takes the instance's monitor, resets the
 * dialog, sets labels and items, marks it showing and starts a ShowWorker thread that packs and
 * displays it. Because of that thread, the caller does not wait for the dialog to close, even when
 * it is modal. The buttons, Enter, Escape, a double-click and window closing all go to
 * NotifyWorker. NotifyWorker hides and disposes the dialog, clears showing and calls the listener
 * on a new thread. While showing is true, further show calls and later notifications are ignored.
 */
package chronology;

import java.awt.Button;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GraphicsConfiguration;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.List;
import java.awt.Panel;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Collection;
import java.util.Locale;

/**
 * 表示装置
 * @see java.awt.Frame
 * 
 */
public final class ListBoxDialog {
	/**
	 * The padding spaces widen the default OK button, because a Button's preferred size follows
	 * its label text and FlowLayout sizes buttons to their preferred size.
	 */
	public static final String DEFAULT_YES_LABEL = "       OK       ";
	/**
	 * Both this label and the default cancel label are read from the same "Cancel" key of the
	 * resource bundle when the class is loaded.
	 */
	public static final String DEFAULT_NO_LABEL = ChronologyResource.getResourceBundle().getString("Cancel");
	public static final String DEFAULT_CANCEL_LABEL = ChronologyResource.getResourceBundle().getString("Cancel");
	public static final int DEFAULT_ROWS = 10;
	
	/**
	 * Chooses which buttons show(title, style, items, listener) makes visible, by mapping each
	 * value to the show overload with that many default labels.
	 */
	public enum Styles {
		YES_ONLY,
		YES_NO,
		YES_NO_CANCEL
	}

	private Dialog dialog;
	
	private Panel upperPanel;
	private Panel lowerPanel;

	private List list;

	private Button yesButton;
	private Button noButton;
	private Button cancelButton;

	/**
	 * Each show overload sets this to match the buttons it made visible. reset sets YES_NO first,
	 * and the overload then overwrites it.
	 */
	private Styles style = Styles.YES_ONLY;
	
	/**
	 * Set by show and cleared by reset. NotifyWorker reads it under the instance monitor when it
	 * runs, not when the event happens.
	 */
	private ListBoxDialogListener listener;

	/**
	 * True from a successful show until the first notification. It blocks a second show over a
	 * visible dialog, and it turns any later confirm or cancel into a no-op, for example Enter
	 * pressed right after a double-click.
	 */
	private boolean showing;
	/**
	 * True after init. Any setSize or setBounds call clears it for good, so ShowWorker stops
	 * calling pack and keeps the caller's size on every later show.
	 */
	private boolean applyDefaultSize;

	private WindowAdapter windowAdapter = new WindowAdapter() {
		public void windowClosing(final WindowEvent event) {
			super.windowClosing(event);
			// Closing the window from its frame counts as cancel.
			NotifyWorker.notifyCancel(ListBoxDialog.this);
		}
	};
	
	private ComponentAdapter componentAdapter = new ComponentAdapter() {
		public void componentResized(final ComponentEvent event) {
			// Runs on every resize, including the one caused by pack, so the list keeps filling
			// the upper panel.
			resizeComponents();
		}
	};
	
	private MouseAdapter mouseAdapter = new MouseAdapter() {
		public void mouseClicked(final MouseEvent event) {
			super.mouseClicked(event);
			
			// Only a click count of exactly 2 confirms. Single clicks just move the selection, and
			// a third rapid click, with count 3, does nothing.
			if (event.getClickCount() == 2) {
				NotifyWorker.notifyYes(ListBoxDialog.this);
			}
		}
	};
	
	private KeyAdapter keyAdapter = new KeyAdapter() {
		public void keyReleased(final KeyEvent event) {
			super.keyReleased(event);
			
			// This adapter is attached to the list and to all three buttons, so Enter confirms Yes
			// even while the No or Cancel button has focus. Other keys are ignored.
			switch (event.getKeyCode()) {
			case KeyEvent.VK_ENTER:
				NotifyWorker.notifyYes(ListBoxDialog.this);
				break;
			case KeyEvent.VK_ESCAPE:
				NotifyWorker.notifyCancel(ListBoxDialog.this);
				break;
			}
		}
	};
	
	private ActionListener actionListener = new ActionListener() {
		public void actionPerformed(final ActionEvent event) {
			try {
				Object source = event.getSource();
				
				if (source == yesButton) {
					NotifyWorker.notifyYes(ListBoxDialog.this);
				} else if (source == noButton) {
					NotifyWorker.notifyNo(ListBoxDialog.this);
				} else {
					NotifyWorker.notifyCancel(ListBoxDialog.this);
				}
			} catch (Exception e) {
			}
		}
	};
	
	public ListBoxDialog() {
		// Uses DEFAULT_ROWS, so the list is 10 rows high.
		this(DEFAULT_ROWS);
	}

	public ListBoxDialog(int rows) {
		// Builds an ownerless dialog. Every constructor creates the Dialog first and then calls
		// init, which needs the dialog in place.
		dialog = new Dialog((Window)null);
		init(rows);
	}

	public ListBoxDialog(final Dialog owner) {
		this(DEFAULT_ROWS, owner);
	}

	public ListBoxDialog(int rows, final Dialog owner) {
		dialog = new Dialog(owner);
		init(rows);
	}

	public ListBoxDialog(final Dialog owner, final String title) {
		this(DEFAULT_ROWS, owner, title);
	}

	public ListBoxDialog(int rows, final Dialog owner, final String title) {
		dialog = new Dialog(owner, title);
		init(rows);
	}

	public ListBoxDialog(final Dialog owner, final String title, final boolean modal) {
		this(DEFAULT_ROWS, owner, title, modal);
	}

	public ListBoxDialog(int rows, final Dialog owner, final String title, final boolean modal) {
		dialog = new Dialog(owner, title, modal);
		init(rows);
	}

	public ListBoxDialog(final Dialog owner, final String title, final boolean modal, final GraphicsConfiguration gc) {
		this(DEFAULT_ROWS, owner, title, modal, gc);
	}

	public ListBoxDialog(int rows, final Dialog owner, final String title, final boolean modal, final GraphicsConfiguration gc) {
		dialog = new Dialog(owner, title, modal, gc);
		init(rows);
	}

	public ListBoxDialog(final Frame owner) {
		this(DEFAULT_ROWS, owner);
	}

	public ListBoxDialog(int rows, final Frame owner) {
		dialog = new Dialog(owner);
		init(rows);
	}

	public ListBoxDialog(final Frame owner, final boolean modal) {
		this(DEFAULT_ROWS, owner, modal);
	}

	public ListBoxDialog(int rows, final Frame owner, final boolean modal) {
		dialog = new Dialog(owner, modal);
		init(rows);
	}

	public ListBoxDialog(final Frame owner, final String title) {
		this(DEFAULT_ROWS, owner, title);
	}

	public ListBoxDialog(int rows, final Frame owner, final String title) {
		dialog = new Dialog(owner, title);
		init(rows);
	}

	public ListBoxDialog(final Frame owner, final String title, final boolean modal) {
		this(DEFAULT_ROWS, owner, title, modal);
	}

	public ListBoxDialog(int rows, final Frame owner, final String title, final boolean modal) {
		dialog = new Dialog(owner, title, modal);
		init(rows);
	}

	public ListBoxDialog(final Frame owner, final String title, final boolean modal, final GraphicsConfiguration gc) {
		this(DEFAULT_ROWS, owner, title, modal, gc);
	}

	public ListBoxDialog(int rows, final Frame owner, final String title, final boolean modal, final GraphicsConfiguration gc) {
		dialog = new Dialog(owner, title, modal, gc);
		init(rows);
	}

	public ListBoxDialog(final Window owner) {
		this(DEFAULT_ROWS, owner);
	}

	public ListBoxDialog(int rows, final Window owner) {
		dialog = new Dialog(owner);
		init(rows);
	}

	public ListBoxDialog(final Window owner, final Dialog.ModalityType modalityType) {
		this(DEFAULT_ROWS, owner, modalityType);
	}

	public ListBoxDialog(int rows, final Window owner, final Dialog.ModalityType modalityType) {
		dialog = new Dialog(owner, modalityType);
		init(rows);
	}

	public ListBoxDialog(final Window owner, final String title) {
		this(DEFAULT_ROWS, owner, title);
	}

	public ListBoxDialog(int rows, final Window owner, final String title) {
		dialog = new Dialog(owner, title);
		init(rows);
	}

	public ListBoxDialog(final Window owner, final String title, final Dialog.ModalityType modalityType) {
		this(DEFAULT_ROWS, owner, title, modalityType);
	}

	public ListBoxDialog(int rows, final Window owner, final String title, final Dialog.ModalityType modalityType) {
		dialog = new Dialog(owner, title, modalityType);
		init(rows);
	}

	public ListBoxDialog(final Window owner, final String title, final Dialog.ModalityType modalityType, final GraphicsConfiguration gc) {
		this(DEFAULT_ROWS, owner, title, modalityType, gc);
	}

	public ListBoxDialog(int rows, final Window owner, final String title, final Dialog.ModalityType modalityType, final GraphicsConfiguration gc) {
		dialog = new Dialog(owner, title, modalityType, gc);
		init(rows);
	}

	/**
	 * Builds the component tree once per instance. show only changes labels, visibility and items,
	 * and never rebuilds it.
	 */
	private void init(int rows) {
		dialog.setResizable(false);
		
		upperPanel = new Panel();
		lowerPanel = new Panel();
		
		list = new List(rows);
		
		yesButton = new Button();
		noButton = new Button();
		cancelButton = new Button();
		
		GridBagLayout gbLayout = new GridBagLayout();
		dialog.setLayout(gbLayout);
		
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.BOTH;
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.weightx = 100d;
		// Extra height is split by weighty 50 to 10, so 60 spare pixels give 50 to the list panel
		// and 10 to the button row.
		gbc.weighty = 50d;
		gbLayout.setConstraints(upperPanel, gbc);
		dialog.add(upperPanel);
		
		// With fill NONE and anchor CENTER, the button panel keeps its preferred size and stays
		// centred in its cell.
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.weightx = 100d;
		gbc.weighty = 10d;
		gbLayout.setConstraints(lowerPanel, gbc);
		dialog.add(lowerPanel);
		
		GridBagLayout upperGBLayout = new GridBagLayout();
		upperPanel.setLayout(upperGBLayout);
		
		GridBagConstraints upperGBC = new GridBagConstraints();
		upperGBC.fill = GridBagConstraints.BOTH;
		upperGBC.gridx = 0;
		upperGBC.gridy = 0;
		upperGBC.gridwidth = 1;
		upperGBC.gridheight = 1;
		// Zero insets let the list reach the panel edges, which matches the bounds that
		// resizeComponents sets.
		upperGBC.insets.set(0, 0, 0, 0);
		upperGBLayout.setConstraints(list, upperGBC);
		upperPanel.add(list);
		
		// FlowLayout skips invisible components, so the buttons that reset hides take no space and
		// the visible ones stay centred.
		lowerPanel.setLayout(new FlowLayout());
		
		lowerPanel.add(yesButton);
		lowerPanel.add(noButton);
		lowerPanel.add(cancelButton);

		dialog.addWindowListener(windowAdapter);
		dialog.addComponentListener(componentAdapter);

		list.addMouseListener(mouseAdapter);
		list.addKeyListener(keyAdapter);

		yesButton.addActionListener(actionListener);
		yesButton.addKeyListener(keyAdapter);
		noButton.addActionListener(actionListener);
		noButton.addKeyListener(keyAdapter);
		cancelButton.addActionListener(actionListener);
		cancelButton.addKeyListener(keyAdapter);
		
		// Default sizing stays on until a caller sets a size or bounds.
		applyDefaultSize = true;
	}
	
	/**
	 * Hides every button, so each show overload only makes visible the buttons it labels. It is
	 * called only from ShowWorker.show, which already holds this monitor.
	 */
	private synchronized void reset() {
		dialog.setVisible(false);
		dialog.setTitle(null);

		list.removeAll();
		
		yesButton.setLabel(DEFAULT_YES_LABEL);
		yesButton.setVisible(false);

		noButton.setLabel(DEFAULT_NO_LABEL);
		noButton.setVisible(false);
		
		cancelButton.setLabel(DEFAULT_CANCEL_LABEL);
		cancelButton.setVisible(false);

		style = Styles.YES_NO;
		listener = null;
		showing = false;
	}

	/**
	 * Places the list at the panel origin with the panel's full size, because GridBagLayout alone
	 * does not stretch it on resize.
	 */
	private void resizeComponents() {
		lowerPanel.setSize(lowerPanel.getPreferredSize());
		list.setBounds(0, 0, upperPanel.getWidth(), upperPanel.getHeight());
	}

	public void show(final String title, final Styles style, final Collection<String> items, final ListBoxDialogListener listener) {

		// A null style makes this switch throw NullPointerException before any show runs.
		switch (style) {
		
		case YES_NO:
			show(title, DEFAULT_YES_LABEL, DEFAULT_NO_LABEL, items, listener);
			break;
		
		case YES_NO_CANCEL:
			show(title, DEFAULT_YES_LABEL, DEFAULT_NO_LABEL, DEFAULT_CANCEL_LABEL, items, listener);
			break;
		
		case YES_ONLY:
		default:	
			show(title, DEFAULT_YES_LABEL, items, listener);
			break;
			
		}
	}

	public void show(final String title, final String yesButtonLabel, final String noButtonLabel, final String cancelButtonLabel, final Collection<String> items, final ListBoxDialogListener listener) {
		// The number of label arguments decides which buttons appear and which style is recorded:
		// three labels give YES_NO_CANCEL, two give YES_NO and one gives YES_ONLY.
		ShowWorker.show(this, title, yesButtonLabel, noButtonLabel, cancelButtonLabel, items, listener);
	}

	public void show(final String title, final String yesButtonLabel, final String noButtonLabel, final Collection<String> items, final ListBoxDialogListener listener) {
		ShowWorker.show(this, title, yesButtonLabel, noButtonLabel, items, listener);
	}
	
	public void show(final String title, final String yesButtonLabel, final Collection<String> items, final ListBoxDialogListener listener) {
		ShowWorker.show(this, title, yesButtonLabel, items, listener);
	}
	
	private void setItems(final Collection<String> items) {
		// A null or empty collection leaves the list empty with nothing selected, so confirming
		// yields empty arrays.
		if (items != null && items.size() > 0) {
			for (String item : items) {
				list.add(item);
			}
			
			// Selecting the first item lets Enter confirm at once: for items "a" and "b", onYes
			// gets index 0 and item "a".
			list.select(0);
		}
	}
	
	public Color getBackground() {
		return dialog.getBackground();
	}
	
	public void setBackground(final Color color) {
		dialog.setBackground(color);
	}
	
	public Rectangle getBounds() {
		return dialog.getBounds();
	}
	
	public void setBounds(final int x, final int y, final int width, final int height) {
		// An explicit size turns off the pack in ShowWorker for every later show.
		applyDefaultSize = false;
		dialog.setBounds(x, y, width, height);
	}
	
	public void setBounds(final Rectangle rectangle) {
		applyDefaultSize = false;
		dialog.setBounds(rectangle);
	}
	
	public Cursor getCursor() {
		return dialog.getCursor();
	}
	
	public void setCursor(final Cursor cursor) {
		dialog.setCursor(cursor);
	}
	
	public Font getFont() {
		return dialog.getFont();
	}
	
	public void setFont(final Font font) {
		dialog.setFont(font);
	}
	
	public Color getForeground() {
		return dialog.getForeground();
	}
	
	public void setForeground(final Color color) {
		dialog.setForeground(color);
	}
	
	public Locale getLocale() {
		return dialog.getLocale();
	}
	
	public void setLocale(final Locale locale) {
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
	
	public void setLocation(final int x, final int y) {
		dialog.setLocation(x, y);
	}
	
	public void setLocation(final Point point) {
		dialog.setLocation(point);
	}
	
	public Dialog.ModalityType getModalityType() {
		return dialog.getModalityType();
	}
	
	public void setModalityType(final Dialog.ModalityType modalityType) {
		dialog.setModalityType(modalityType);
	}
	
	public String getName() {
		return dialog.getName();
	}
	
	public void setName(final String name) {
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
	
	public void setSize(final int width, final int height) {
		// An explicit size turns off the pack in ShowWorker for every later show.
		applyDefaultSize = false;
		dialog.setSize(width, height);
	}

	public void setSize(final Dimension dimension) {
		applyDefaultSize = false;
		dialog.setSize(dimension);
	}

	public Image getIconImage() {
		return null;
	}

	public void setIconImage(final Image image) {
		dialog.setIconImage(image);
	}
	
	public boolean isResizable() {
		return dialog.isResizable();
	}
	
	public void setResizable(final boolean resizable) {
		dialog.setResizable(resizable);
	}

	/**
	 * The getters below return the live components. A caller's changes persist across shows except
	 * for what reset and show overwrite: the title, labels, button visibility and list items.
	 */
	public Panel getUpperPanel() {
		return upperPanel;
	}

	public Panel getLowerPanel() {
		return lowerPanel;
	}
	
	public List getList() {
		return list;
	}

	public Button getYesButton() {
		return yesButton;
	}

	public Button getNoButton() {
		return noButton;
	}

	public Button getCancelButton() {
		return cancelButton;
	}

	/**
	 * Reflects the buttons of the most recent show, including after the dialog has closed.
	 */
	public Styles getStyle() {
		return style;
	}
			
	/**
	 * Each notification runs the listener callback on its own new thread, so listener code runs
	 * off the AWT event thread that delivered the click or key.
	 */
	private static class NotifyWorker extends Thread {
		
		private enum Types {
			Yes,
			No,
			Cancel
		}

		private Types type;
		private ListBoxDialog listBoxDialog;
		private int[] indexes;
		private String[] items;
		
		public void run() {
			// Holding the monitor during the callback makes a show from another thread wait until
			// the callback returns. A show called from inside the callback proceeds, because Java
			// monitors are reentrant.
			synchronized (listBoxDialog) {
				ListBoxDialogListener listener = listBoxDialog.listener;

				if (listener != null) {
					try {
						switch (type) {

						case Yes:
							// getSelectedIndexes and getSelectedItems normally have matching
							// lengths, and with nothing selected both are empty. Only a mismatch
							// or a null array is replaced by empty arrays.
							if (indexes != null && items != null && indexes.length == items.length) {
								listener.onYes(listBoxDialog, indexes, items);
							} else {
								listener.onYes(listBoxDialog, new int[0], new String[0]);
							}
							break;

						case No:
							listener.onNo(listBoxDialog);
							break;

						default:
							listener.onCancel(listBoxDialog);
							break;

						}
					} catch (Exception e) {
					}
				}
			}
		}

		private static void notifyYes(final ListBoxDialog listBoxDialog) {
			// Hides and disposes the dialog before the listener runs. A disposed AWT window can be
			// shown again, and the next show relies on that.
			synchronized (listBoxDialog) {
				if (listBoxDialog.showing) {
					Dialog dialog = listBoxDialog.dialog;
					dialog.setVisible(false);
					dialog.dispose();
					NotifyWorker worker = new NotifyWorker();
					worker.type = Types.Yes;
					worker.listBoxDialog = listBoxDialog;
					List list = listBoxDialog.list;
					// The selection is captured here, under the monitor, before a later show can
					// reset and refill the list.
					worker.indexes = list.getSelectedIndexes();
					worker.items = list.getSelectedItems();
					worker.start();
					// The worker started above blocks on this same monitor, so it cannot run until
					// this method returns.
					listBoxDialog.showing = false;
				}
			}
		}

		private static void notifyNo(final ListBoxDialog listBoxDialog) {
			synchronized (listBoxDialog) {
				if (listBoxDialog.showing) {
					Dialog dialog = listBoxDialog.dialog;
					dialog.setVisible(false);
					dialog.dispose();
					NotifyWorker worker = new NotifyWorker();
					worker.type = Types.No;
					worker.listBoxDialog = listBoxDialog;
					worker.start();
					listBoxDialog.showing = false;
				}
			}
		}

		private static void notifyCancel(final ListBoxDialog listBoxDialog) {
			synchronized (listBoxDialog) {
				if (listBoxDialog.showing) {
					Dialog dialog = listBoxDialog.dialog;
					dialog.setVisible(false);
					dialog.dispose();
					NotifyWorker worker = new NotifyWorker();
					worker.type = Types.Cancel;
					worker.listBoxDialog = listBoxDialog;
					worker.start();
					listBoxDialog.showing = false;
				}
			}
		}
		
	}
	
	/**
	 * Shows the dialog on its own thread. The monitor is not taken in run, so a modal setVisible
	 * does not hold the lock while the dialog is open.
	 */
	private static class ShowWorker extends Thread {
		
		private ListBoxDialog listBoxDialog;

		private ShowWorker(final ListBoxDialog listBoxDialog) {
			this.listBoxDialog = listBoxDialog;
		}

		/**
		 * For a modal dialog, setVisible(true) blocks until the dialog is hidden, which is why it
		 * runs on this thread and not the caller's. The default size is applied before it is shown.
		 */
		public void run() {
			if (listBoxDialog.applyDefaultSize) {
				listBoxDialog.dialog.pack();
			}
			listBoxDialog.dialog.setVisible(true);
		}

		private static void show(final ListBoxDialog listBoxDialog, final String title, final String yesButtonLabel, final String noButtonLabel, final String cancelButtonLabel, final Collection<String> items, final ListBoxDialogListener listener) {

			synchronized (listBoxDialog) {

				if (!listBoxDialog.showing) {
					// reset runs first so that nothing from a previous show survives: not the
					// title, items, listener or button labels.
					listBoxDialog.reset();
					listBoxDialog.dialog.setTitle(title);
					listBoxDialog.yesButton.setLabel(yesButtonLabel);
					listBoxDialog.yesButton.setVisible(true);
					listBoxDialog.noButton.setLabel(noButtonLabel);
					listBoxDialog.noButton.setVisible(true);
					listBoxDialog.cancelButton.setLabel(cancelButtonLabel);
					listBoxDialog.cancelButton.setVisible(true);
					listBoxDialog.setItems(items);
					listBoxDialog.style = Styles.YES_NO_CANCEL;
					listBoxDialog.listener = listener;
					// showing is set before the worker starts, so an event arriving as soon as the
					// dialog appears is already accepted.
					listBoxDialog.showing = true;
					new ShowWorker(listBoxDialog).start();
				}

			}

		}

		private static void show(final ListBoxDialog listBoxDialog, final String title, final String yesButtonLabel, final String noButtonLabel, final Collection<String> items, final ListBoxDialogListener listener) {

			synchronized (listBoxDialog) {

				if (!listBoxDialog.showing) {
					listBoxDialog.reset();
					listBoxDialog.dialog.setTitle(title);
					listBoxDialog.yesButton.setLabel(yesButtonLabel);
					listBoxDialog.yesButton.setVisible(true);
					listBoxDialog.noButton.setLabel(noButtonLabel);
					listBoxDialog.noButton.setVisible(true);
					listBoxDialog.setItems(items);
					// Only Yes and No are made visible here, so the cancel button stays hidden
					// from reset.
					listBoxDialog.style = Styles.YES_NO;
					listBoxDialog.listener = listener;
					listBoxDialog.showing = true;
					new ShowWorker(listBoxDialog).start();
				}

			}

		}
		
		private static void show(final ListBoxDialog listBoxDialog, final String title, final String yesButtonLabel, final Collection<String> items, final ListBoxDialogListener listener) {

			synchronized (listBoxDialog) {

				if (!listBoxDialog.showing) {
					listBoxDialog.reset();
					listBoxDialog.dialog.setTitle(title);
					listBoxDialog.yesButton.setLabel(yesButtonLabel);
					listBoxDialog.yesButton.setVisible(true);
					listBoxDialog.setItems(items);
					// Only Yes is made visible, so the dialog can end only by confirming, closing
					// the window or pressing Escape.
					listBoxDialog.style = Styles.YES_ONLY;
					listBoxDialog.listener = listener;
					listBoxDialog.showing = true;
					new ShowWorker(listBoxDialog).start();
				}

			}

		}

	}

}
