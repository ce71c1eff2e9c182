/*
 * Accepts a single photo file or folder dropped onto the window and adds its folder as a new
 * content group. The constructor takes the first search menu of the service named by
 * DefineValue.SERVICE_NAME_MYPICTURE and loads the allowed photo extensions. dragEnter checks the
 * dragged data through getFilename and records the result in ddEnable, and dragOver accepts only a
 * vertical band and records areaEnable. drop checks both flags before building a group plugin from
 * the folder name and passing it to ContentLoadController.
 */
package chronology;

import chronology.Controller.ContentLoadController;
import chronology.ServicePluginAdapter.GroupPluginAdapter;
import chronology.ServicePluginAdapter.SearchMenuPluginAdapter;
import chronology.ServicePluginAdapter.ServicePluginAdapter;

import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.io.File;
import java.util.HashSet;
import java.util.List;

import log.Log;

public class JudgeDragAndDrop extends DropTargetAdapter
{
	public JudgeDragAndDrop(ChronologyApplication application)
	{
		m_application = application;
		
		List<ServicePluginAdapter> service_plugins = m_application.getServicePlugins();
		for (ServicePluginAdapter service_plugin : service_plugins) {
			boolean b_found = false;
			String service_name = service_plugin.getServiceName();
			if (service_name.compareTo(DefineValue.SERVICE_NAME_MYPICTURE) == 0)
			{
				SearchMenuPluginAdapter[] search_menus = service_plugin.getSearchMenus();
				// Only the first search menu of the matching service is used, and the loop stops
				// at the first match.
				m_search_type_plugin = search_menus[0];
				b_found = true;
			}
			if (b_found) {
				break;
			}
		}
		
		this.ext_photo_list = CommunicationThread.getInstance().getExt_photo_list_all();
	}
	
	@Override
	public void dragEnter(DropTargetDragEvent event)
	{
		// Reset on every entry so that an earlier rejected drag does not block a new one;
		// getFilename runs here only for its checks, and any exception it throws rejects the drag.
		ddEnable = true;
		try {
			getFilename(event.getTransferable());
		} catch (Exception e) {
			event.rejectDrag();
			Log.println(e.getMessage());
			ddEnable = false;
		}
	}
	
	@Override
	public void dragExit(DropTargetEvent event)
	{
		super.dragExit(event);
	}
	
	@Override
	public void dragOver(DropTargetDragEvent event)
	{
		super.dragOver(event);
		if (ddEnable == false)
			return;
		Point pt = event.getLocation();
		Log.println("x = " + pt.x + " y= " + pt.y);
		// Accepts only where y is from 50 to 580 inclusive in drop-target coordinates; for
		// example, y = 600 rejects the drag and clears areaEnable.
		if (pt.y <= 580 && pt.y >= 50)
		{
			event.acceptDrag(event.getSourceActions());
			areaEnable = true;
		}
		else
		{
			event.rejectDrag();
			areaEnable = false;
		}
	}

	@Override
	public void drop(DropTargetDropEvent event)
	{
		try
		{
			// Both flags come from the latest dragEnter and dragOver calls, so a drop with invalid
			// data or outside the band goes to the catch and is rejected.
			if ((ddEnable == false) || (areaEnable == false)) {
				throw new Exception("DD disable");
			}
			event.acceptDrop(DnDConstants.ACTION_COPY);
			String filename = this.getFilename(event.getTransferable());
			Log.println("Dropped: " + filename);
			event.dropComplete(true);
			
			File file = new File(filename);
			String foldername = "";
			if (file.isFile())
			{
				// The folder is the text before the last separator, e.g. /a/b.jpg gives /a.
				int separate = filename.lastIndexOf(File.separator);
				foldername = filename.substring(0, separate);
			}
			else if (file.isDirectory())
			{
				foldername = filename;
			}
			else
			{
				throw new Exception("Invalid file type.");
			}
			Log.println("Dropped folder: " + foldername);
			
			// Only the first group plugin returned for the folder name is added.
			List<GroupPluginAdapter> plugins = m_search_type_plugin.createGroupPluginsWord(foldername);
			GroupPluginAdapter group_plugin = plugins.get(0);
			
			ContentLoadController.getInstance().addContentGroup(group_plugin);
		}
		catch (Exception e)
		{
			event.rejectDrop();
			Log.println(e.getMessage());
		}
	}
	
	private String getFilename(Transferable transferable) throws Exception
	{
		DataFlavor[] dataFlavors = transferable.getTransferDataFlavors();
		// On X11 a file list arrives in many flavors: the file list flavor is taken where offered.
		if (transferable.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
			dataFlavors = new DataFlavor[] { DataFlavor.javaFileListFlavor };
		}
		// When the file list flavor is not offered, exactly one flavor must be offered, and its
		// data is cast to a file list.
		if (dataFlavors.length != 1) {
			throw new Exception("Multiple sources cannot be dropped.");
		}
		@SuppressWarnings("unchecked")
		List<File> list = (List<File>) transferable.getTransferData(dataFlavors[0]);
		
		// Collects the distinct folders named by the drop: a folder stands for itself and a file
		// for its parent, and hidden entries are skipped. For example, two photos from the same
		// folder give one entry, while photos from two folders give two and end in the "many
		// folders" exception.
		HashSet<File> file_set = new HashSet<File>();
		for (File file : list)
		{
			if (file.isHidden())
				continue;
			
			if (file.isDirectory())
			{
				file_set.add(file);
			}
			else if (file.isFile())
			{
				File dir = file.getParentFile();
				Log.println("file: " + file + " dir: " + dir);
				if (dir != null)
				{
					file_set.add(dir);
				}
			}
		}
		
		if (file_set.size() == 1)
		{
			// The first list entry decides the result: a file must end with one of the photo
			// extensions, compared in lower case, and a folder's absolute path is returned as it
			// is.
			File file = list.get(0);
			
			if (file.isFile())
			{
				String org_name = file.getAbsolutePath();
				String name = file.getName().toLowerCase();

				for (String ext : this.ext_photo_list)
				{
					if (name.endsWith(ext))
					{
						return org_name;
					}
				}
				throw new Exception("Invalid file type. (ext)");
			}
			else if  (file.isDirectory())
			{
				String name = file.getAbsolutePath();
				return name;
			}
			else
			{
				throw new Exception("Invalid file type. (not file or directory)");
			}
		}
		else
		{
			throw new Exception("Invalid file type. (many folders)");
		}
	}
	
	private SearchMenuPluginAdapter	m_search_type_plugin = null;

	private boolean		ddEnable = true;			// D&D有効？
	private boolean		areaEnable = true;			// ドロップ可能領域内？
	private	String[]	ext_photo_list;		// 写真ファイル拡張子のリスト

	private final ChronologyApplication		m_application;
}
