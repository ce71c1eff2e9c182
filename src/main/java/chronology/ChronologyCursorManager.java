/*
 * Builds two custom drag cursors from bundled hand images and maps text cursor ids to AWT cursors,
 * as a single lazily created instance. The constructor does all the image work once: it reads both
 * pictures, copies each into a transparent buffer of a size the toolkit supports, and turns it
 * into a cursor with its hotspot at the picture's centre. After that, getCursor only looks up ids.
 * Resize and hand ids map to AWT's predefined cursors, while the two drag ids map to the cursors
 * built here.
 */
package chronology;

import tortaTra.GUICursorManager;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.InputStream;

import javax.imageio.ImageIO;

import log.Log;

public class ChronologyCursorManager extends GUICursorManager {

    /**
     * The first call runs the private constructor, so the image loading and cursor building happen
     * then; later calls return the same object.
     */
    public static ChronologyCursorManager getInstance() {
        if (s_instance == null) {
            s_instance = new ChronologyCursorManager();
        }
        return s_instance;
    }

    private ChronologyCursorManager() {
        try {
            // Both pictures come from the classpath. Any exception here is logged rather than
            // rethrown, so construction carries on to the steps below.
            InputStream image_input_stream = ChronologyCursorManager.class.getResourceAsStream("/res/image/Mouse_Hand_rollover.png");
            m_drag_normal_image = ImageIO.read(image_input_stream);

            image_input_stream = ChronologyCursorManager.class.getResourceAsStream("/res/image/Mouse_Hand_drag.png");
            m_dragging_image = ImageIO.read(image_input_stream);
        } catch (Exception e) {
            Log.print(e);
        }

        Image image = m_drag_normal_image;
        // The blank ARGB buffer first takes the picture's own size, and the toolkit is then asked
        // for the nearest cursor size it supports. If that differs, the buffer is swapped for one
        // of the supported size. The picture is drawn at 0,0 without scaling, so for example a
        // 48x48 picture in a 32x32 buffer keeps only its top-left 32x32 pixels, and a smaller
        // picture leaves transparent margins.
        BufferedImage cursor_image = new BufferedImage(image.getWidth(null), image.getHeight(null), BufferedImage.TYPE_4BYTE_ABGR);
        Dimension dimension = Toolkit.getDefaultToolkit().getBestCursorSize(cursor_image.getWidth(), cursor_image.getHeight());
        if ((dimension.width != cursor_image.getWidth()) || (dimension.height != cursor_image.getHeight())) {
            cursor_image = new BufferedImage(dimension.width, dimension.height, BufferedImage.TYPE_4BYTE_ABGR);
        } 
        // the cursor image must hold the picture whether or not it was resized
        Graphics2D graphics = (Graphics2D)cursor_image.getGraphics();
        // The background colour has alpha 0, so the picture's transparent pixels stay transparent
        // in the cursor.
        graphics.drawImage(image, 0, 0, new Color(255, 0, 0, 0), null);
        // The hotspot is half the source picture's width and height, e.g. (16,16) for a 32x32
        // picture, taken from the picture rather than the possibly resized buffer.
        m_drag_normal_cursor = Toolkit.getDefaultToolkit().createCustomCursor(cursor_image, new Point(image.getWidth(null) / 2, image.getHeight(null) / 2), "DragNormal");

        // Same steps as above for the second picture, giving the cursor returned for the
        // "Dragging" id.
        image = m_dragging_image;
        cursor_image = new BufferedImage(image.getWidth(null), image.getHeight(null), BufferedImage.TYPE_4BYTE_ABGR);
        dimension = Toolkit.getDefaultToolkit().getBestCursorSize(cursor_image.getWidth(), cursor_image.getHeight());
        if ((dimension.width != cursor_image.getWidth()) || (dimension.height != cursor_image.getHeight())) {
            cursor_image = new BufferedImage(dimension.width, dimension.height, BufferedImage.TYPE_4BYTE_ABGR);
        } 
        graphics = (Graphics2D)cursor_image.getGraphics();
        graphics.drawImage(image, 0, 0, new Color(255, 0, 0, 0), null);
        m_dragging_cursor = Toolkit.getDefaultToolkit().createCustomCursor(cursor_image, new Point(image.getWidth(null) / 2, image.getHeight(null) / 2), "Dragging");
    }

    @Override
    protected Cursor getCursor(String cursor_id) {
        Cursor result = null;
        // Ids are matched exactly and case-sensitively; a null id throws NullPointerException at
        // this first equals call.
        if (cursor_id.equals("Default")) {
            result = Cursor.getDefaultCursor();
        } else if (cursor_id.equals("ResizeNW")) {
            result = Cursor.getPredefinedCursor(Cursor.NW_RESIZE_CURSOR);
        } else if (cursor_id.equals("ResizeNE")) {
            result = Cursor.getPredefinedCursor(Cursor.NE_RESIZE_CURSOR);
        } else if (cursor_id.equals("ResizeN")) {
            result = Cursor.getPredefinedCursor(Cursor.N_RESIZE_CURSOR);
        } else if (cursor_id.equals("ResizeSW")) {
            result = Cursor.getPredefinedCursor(Cursor.SW_RESIZE_CURSOR);
        } else if (cursor_id.equals("ResizeSE")) {
            result = Cursor.getPredefinedCursor(Cursor.SE_RESIZE_CURSOR);
        } else if (cursor_id.equals("ResizeS")) {
            result = Cursor.getPredefinedCursor(Cursor.S_RESIZE_CURSOR);
        } else if (cursor_id.equals("ResizeW")) {
            result = Cursor.getPredefinedCursor(Cursor.W_RESIZE_CURSOR);
        } else if (cursor_id.equals("ResizeE")) {
            result = Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR);
        } else if (cursor_id.equals("Hand")) {
            result = Cursor.getPredefinedCursor(Cursor.HAND_CURSOR);
        } else if (cursor_id.equals("DragNormal")) {
            result = m_drag_normal_cursor;
        } else if (cursor_id.equals("Dragging")) {
            result = m_dragging_cursor;
        }
        // An id matching no branch returns null.
        return result;
    }

    @Override
    protected Image getCursorImage(String cursor_id) {
        // No branch sets the result, so every id gives null.
        Image result = null;
        return result;
    }

    private static ChronologyCursorManager s_instance = null;

    /**
     * The images are kept as fields but are only read in the constructor.
     */
    private Image m_drag_normal_image = null;
    private Image m_dragging_image = null;
    private Cursor m_drag_normal_cursor = null;
    private Cursor m_dragging_cursor = null;
}
