/*
 * Chooses the pointer shown over a root pane by string id, tracking a normal id and a drag id and
 * switching between them while a drag lock is held. When getCursorImage() yields an image, it is
 * shown on a GUIImage node kept at z -9500, so among sorted siblings it comes first and is painted
 * last, and the system cursor is cleared. Otherwise that node is hidden and the Cursor from
 * getCursor() is set. setRootPane() must be called before any cursor change.
 */
package tortaTra;

import java.awt.Cursor;
import java.awt.Image;
import java.awt.Point;

public abstract class GUICursorManager
{
  private static final double Z_SORT_VALUE = -9500;

  protected GUICursorManager()
  {
    m_cursor_image = new GUIImage(0, 0, null);
    m_cursor_image.setZ(Z_SORT_VALUE);
  }

  /**
   * While the drag lock is held the id is only stored; setDrag(false) applies it later.
   */
  public void setCursor(String p_cursor_id)
  {
    if (!m_normal_cursor_id.equals(p_cursor_id))
    {
      m_normal_cursor_id = p_cursor_id;
      if (!mb_drag_lock)
      {
        changeCursor(m_normal_cursor_id);
      }
    }
  }

  public void setDragCursor(String p_cursor_id)
  {
    if (!m_drag_cursor_id.equals(p_cursor_id))
    {
      m_drag_cursor_id = p_cursor_id;
      if (mb_drag_lock)
      {
        changeCursor(m_drag_cursor_id);
      }
    }
  }

  protected abstract Image getCursorImage(String p_cursor_id);

  protected abstract Cursor getCursor(String p_cursor_id);

  void setRootPane(GUIRootPane p_root_pane)
  {
    m_root_pane = p_root_pane;
  }

  void setPosition(Point p_point)
  {
    if (p_point != null)
    {
      m_cursor_image.setX(p_point.getX());
      m_cursor_image.setY(p_point.getY());
    }
  }

  GUIComponent getCursorComponent()
  {
    return (m_cursor_image);
  }

  /**
   * On entering a drag with no drag id set, the drag id copies the normal id; leaving a drag
   * clears it. The cursor changes only when the two ids differ. For example, with normal "a" and
   * no drag id, entering a drag makes both "a" and nothing changes.
   */
  void setDrag(boolean p_is_drag)
  {
    if (mb_drag_lock != p_is_drag)
    {
      mb_drag_lock = p_is_drag;
      if (mb_drag_lock)
      {
        if (m_drag_cursor_id.length() == 0)
        {
          m_drag_cursor_id = m_normal_cursor_id;
        }
      }
      else
      {
        m_drag_cursor_id = "";
      }
      if (!m_normal_cursor_id.equals(m_drag_cursor_id))
      {
        if (mb_drag_lock)
        {
          changeCursor(m_drag_cursor_id);
        }
        else
        {
          changeCursor(m_normal_cursor_id);
        }
      }
    }
  }

  private void changeCursor(String p_cursor_id)
  {
    final Image cursor_image = getCursorImage(p_cursor_id);
    if (cursor_image != null)
    {
      m_cursor_image.setImage(cursor_image);
      m_cursor_image.setVisible(true);
      m_root_pane.setCursor(null);
    }
    else
    {
      m_cursor_image.setVisible(false);
      final Cursor cursor = getCursor(p_cursor_id);
      m_root_pane.setCursor(cursor);
    }
  }

  protected GUIRootPane m_root_pane = null;
  private final GUIImage m_cursor_image;
  private String m_normal_cursor_id = "";
  private String m_drag_cursor_id = "";
  private boolean mb_drag_lock = false;
}
