/*
 * Simulates drag and drop by calling the frame's DropTarget directly on the event thread, with a
 * hand-made Transferable and drop event. A dropped image file should give a MyPicture theme named
 * after its folder, and a dropped folder a second theme. A dropped text file should add no group,
 * which is checked after a one-second wait.
 */
package chronology;

import static org.junit.Assert.assertEquals;

import chronology.ViewController.ChronologyMenu;

import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDropEvent;
import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;

import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * A photo file or a folder dropped on the window becomes the MyPicture theme of its folder.
 */
public class DropTest {

	private static void drop(File file) throws Exception {
		// The frame must already have a DropTarget, so this is called only after startMain.
		DropTarget target = ChronologyApplication.getInstance().getM_root_pane().getFrame().getDropTarget();
		// in several flavors, as a file list from another program arrives on X11
		Transferable files = new Transferable() {
			public DataFlavor[] getTransferDataFlavors() {
				return new DataFlavor[] { DataFlavor.stringFlavor, DataFlavor.javaFileListFlavor };
			}
			public boolean isDataFlavorSupported(DataFlavor flavor) {
				return Arrays.asList(getTransferDataFlavors()).contains(flavor);
			}
			public Object getTransferData(DataFlavor flavor) {
				// The file-list flavor gets a one-element list; any other flavor, here the string
				// flavor, gets the file's URI as text.
				return flavor.equals(DataFlavor.javaFileListFlavor) ? Collections.singletonList(file) : file.toURI().toString();
			}
		};
		// invokeAndWait runs the drop on the event dispatch thread and blocks until it returns, so
		// the test continues only after the drop handler has run.
		SwingUtilities.invokeAndWait(() -> target.drop(new DropTargetDropEvent(target.getDropTargetContext(), new Point(300, 300),
				DnDConstants.ACTION_COPY, DnDConstants.ACTION_COPY) {
			public Transferable getTransferable() {
				return files;
			}
			// acceptDrop and dropComplete are no-ops because no real drag session stands behind
			// this event.
			public void acceptDrop(int action) {
			}
			public void rejectDrop() {
				// A rejection is recorded in Session's captured output instead of going to a drag
				// source.
				Session.s_output.writeBytes("drop rejected".getBytes());
			}
			public void dropComplete(boolean success) {
			}
		}));
	}

	@Test
	public void droppedFileAndFolderBecomeThemes() throws Exception {
		File home = Session.home();
		File photo = Photos.withFileTime(new File(home, "Pictures/party/cake.png"), new Date());
		File folder = new File(home, "Pictures/garden");
		Photos.withFileTime(new File(folder, "rose.png"), new Date());
		ChronologyMenu menu = Session.startMain();
		drop(photo);
		Session.until("theme of the file's folder", () -> Session.group("MyPicture") != null && Session.group("MyPicture").getName().equals("party"));
		drop(folder);
		// Two groups after the folder drop: one for party and one for garden.
		Session.until("theme of the folder", () -> ContentGroupManager.getInstance().getAllContentGroup().size() == 2);
		drop(new File(home, "Pictures/party/notes.txt"));
		// A fixed wait, since nothing should change; the group count must still be 2 afterwards.
		Thread.sleep(1000);
		assertEquals(2, ContentGroupManager.getInstance().getAllContentGroup().size());
	}
}
