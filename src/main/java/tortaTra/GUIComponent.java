/*
 * Base node of a 2D GUI scene tree. Each node keeps a position, rotation, uniform scale, z value,
 * alpha and visibility, plus a list of children and three listener lists. A frame is expected to
 * run update() first, which calls updateComponent() down the tree and re-sorts children whose z
 * changed. It then runs updateThisTransform() to rebuild dirty local transforms and
 * updateScreenLocalTransform() to chain them into screen transforms, because paint() and the hit
 * tests read those cached transforms. Children stay in ascending z order: painting walks them last
 * to first and hit tests walk them first to last, so the lowest z is drawn on top and is hit
 * first.
 */
package tortaTra;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

public abstract class GUIComponent
{
  /**
   * Indices into mb_pressing, which has exactly three slots, one per mouse button.
   */
  protected static final int LEFT_BUTTON_INDEX = 0;
  protected static final int CENTER_BUTTON_INDEX = 1;
  protected static final int RIGHT_BUTTON_INDEX = 2;
 
  protected abstract void updateComponent();
  
  protected abstract void paintComponent(Graphics2D p_g);
  
  protected GUIComponent()
  {
  }

  /**
   * The value is truncated to an int before both the comparison and the store, so setX(3.7) stores
   * 3.0 and a later setX(3.2) marks nothing dirty.
   */
  public void setX(double p_x)
  {
    if (m_x != (int)p_x)
    {
      m_x = (int)p_x;
      // Only a flag is set here; the matrices are rebuilt lazily in updateThisTransform().
      mb_this_transform_dirty = true;
    }
  }

  public double getX()
  {
    return m_x;
  }

  public void setY(double p_y)
  {
    if (m_y != p_y)
    {
      m_y = p_y;
      mb_this_transform_dirty = true;
    }
  }

  public double getY()
  {
    return m_y;
  }
  
  /**
   * 値が実際に変わった時にのみ m_parent に状態変化を通知し、
   * 親の update() メソッドが呼び出されるタイミングで子要素をソートする。
   */
  public void setZ(double p_z)
  {
    if (m_z != p_z)
    {
      m_z = p_z;
      if (m_parent != null)
      {
        m_parent.mb_childs_z_order_dirty = true;
      }
    }
  }

  public double getZ()
  {
    return m_z;
  }

  public void setRotation(double p_rotation)
  {
    if (m_rotation != p_rotation)
    {
      m_rotation = p_rotation;
      mb_this_transform_dirty = true;
    }
  }

  public double getRotation()
  {
    return m_rotation;
  }

  public void setScale(double p_scale)
  {
    if (m_scale != p_scale)
    {
      m_scale = p_scale;
      mb_this_transform_dirty = true;
    }
  }

  public double getScale()
  {
    return m_scale;
  }

  /**
   * Only stored; nothing in this class reads it except getAlpha().
   */
  public void setAlpha(double p_alpha)
  {
    m_alpha = p_alpha;
  }

  public double getAlpha()
  {
    return m_alpha;
  }

  /**
   * Applies the same alpha to this node and, recursively, to every descendant.
   */
  public void setAllChildAlpha(double p_alpha)
  {
    setAlpha(p_alpha);
    for (GUIComponent component : m_childs)
    {
      component.setAllChildAlpha(p_alpha);
    }
  }
  
  /**
   * A hidden node skips painting and every hit test for itself and its whole subtree.
   */
  public void setVisible(boolean p_visible)
  {
    mb_visible = p_visible;
  }

  public boolean getVisible()
  {
    return mb_visible;
  }
  
  /**
   * Returns true when the argument is this node or any descendant at any depth, searching
   * depth-first and stopping at the first match.
   */
  public boolean isChild(GUIComponent p_component)
  {
    boolean result = false;
    if (p_component == this)
    {
      result = true;
    }
    else
    {
      for (GUIComponent child_component : m_childs)
      {
        if (child_component.isChild(p_component))
        {
          result = true;
          break;
        }
      }
    }
    return result;
  }

  /**
   * The child is inserted before the first child with a strictly greater z, so an equal z lands
   * after the existing equals. For example, with children z 0, 5, 5, adding z 5 appends at the end
   * and adding z 3 goes to index 1. Modifying the list inside the loop is followed by an immediate
   * break, so the iterator is not used again.
   */
  public void add(GUIComponent p_component)
  {
    p_component.setParent(this);
    boolean is_set = false;
    Iterator<GUIComponent> iter = m_childs.iterator();
    for (int index = 0; iter.hasNext(); index++)
    {
      GUIComponent component = iter.next();
      if (p_component.getZ() < component.getZ())
      {
        m_childs.add(index, p_component);
        is_set = true;
        break;
      }
    }
    if (!is_set)
    {
      m_childs.add(p_component);
    }
    // Forces the new child and its subtree to recompose their screen transforms against this
    // parent on the next pass.
    p_component.setLocalScreenDirty();
  }

  public void add(Collection<GUIComponent> p_components)
  {
    for (GUIComponent component : p_components)
    {
      add(component);
    }
  }

  public void remove(GUIComponent p_component)
  {
    // The child's cached screen transforms keep their old values until it is added somewhere
    // again.
    m_childs.remove(p_component);
    p_component.setParent(null);
  }

  public void remove(Collection<GUIComponent> p_components)
  {
    m_childs.removeAll(p_components);
    for (GUIComponent component : p_components)
    {
      component.setParent(null);
    }
  }

  public void removeAll()
  {
    // Parent links are cleared before the list is emptied, while the children are still reachable.
    for (GUIComponent component : m_childs)
    {
      component.setParent(null);
    }
    m_childs.clear();
  }

  public void addGUIMouseClickedListener(GUIMouseClickedListener p_listener)
  {
    m_mouse_clicked_listeners.add(p_listener);
  }
  
  public void removeGUIMouseClickedListener(GUIMouseClickedListener p_listener)
  {
    m_mouse_clicked_listeners.remove(p_listener);
  }
  
  public void addGUIMouseDragListener(GUIMouseDragListener p_listener)
  {
    m_mouse_drag_listeners.add(p_listener);
  }

  public void removeGUIMouseDragListener(GUIMouseDragListener p_listener)
  {
    m_mouse_drag_listeners.remove(p_listener);
  }
  
  public void addGUIMouseOverListener(GUIMouseOverListener p_listener)
  {
    m_mouse_over_listeners.add(p_listener);
  }
  
  public void removeGUIMouseOverListener(GUIMouseOverListener p_listener)
  {
    m_mouse_over_listeners.remove(p_listener);
  }

  /**
   * The hit rectangle is centred on the local origin; a width of 40 spans x from -20 to 20.
   */
  protected void setWidth(double p_width)
  {
    m_width = p_width;
    m_virtual_bounds.x = -m_width / 2;
    m_virtual_bounds.width = m_width;
  }

  public double getWidth()
  {
    return m_width;
  }

  protected void setHeight(double p_height)
  {
    m_height = p_height;
    m_virtual_bounds.y = -m_height / 2;
    m_virtual_bounds.height = m_height;
  }

  public double getHeight()
  {
    return m_height;
  }
  
  /**
   * Uses s_comparator, so after a sort, children with equal z are ordered by hash code rather than
   * by insertion order.
   */
  void sortChild()
  {
    Collections.sort(m_childs, s_comparator);
  }
  

  /**
   * Children are updated before the re-sort. A setZ made by a child during its own update
   * therefore takes effect in the same pass, and the list is never reordered while it is being
   * iterated.
   */
  protected void update()
  {
    updateComponent();
    for (GUIComponent component : m_childs)
    {
      component.update();
    }
    if (mb_childs_z_order_dirty)
    {
      sortChild();
      mb_childs_z_order_dirty = false;
    }
  }

  /**
   * This node paints before its children, and the children are painted from highest z to lowest.
   * With z values 0 and 10, the z 10 child is drawn first and the z 0 child over it.
   */
  protected void paint(Graphics2D p_g)
  {
    if (mb_visible)
    {
      paintComponent(p_g);
      
      ListIterator<GUIComponent> iterator = m_childs.listIterator(m_childs.size());
      while (iterator.hasPrevious())
      {
        final GUIComponent component = iterator.previous();
        component.paint(p_g);
      }
    }
  }

  /**
   * Empty default hooks for focus and key events, for subclasses to override.
   */
  protected void focusOn()
  {
  }

  protected void focusOff()
  {
  }

  protected void keyTyped(char p_key)
  {
  }

  protected void keyPressed(int p_key)
  {
  }

  /**
   * The forward matrix is T(x,y)·R(rot)·S(s), and the inverse is built in reverse as
   * S(1/s)·R(-rot)·T(-x,-y). With x=10 and s=2, local (1,0) maps to (12,0), and the inverse takes
   * (12,0) back to (2,0) and then to (1,0).
   */
  protected void updateThisTransform()
  {
    if (mb_this_transform_dirty)
    {
      m_this_transform.setToTranslation(m_x, m_y);
      m_this_transform.rotate(m_rotation);
      m_this_transform.scale(m_scale, m_scale);

      m_this_inverse_transform.setToScale(1 / m_scale, 1 / m_scale);
      m_this_inverse_transform.rotate(-m_rotation);
      m_this_inverse_transform.translate(-m_x, -m_y);

      mb_this_transform_dirty = false;

      // Marks this node and all its descendants, because their screen transforms depend on this
      // matrix.
      setLocalScreenDirty();
    }
    // Children are always visited, since any of them may be dirty even when this node is not.
    for (GUIComponent component : m_childs)
    {
      component.updateThisTransform();
    }
  }

  /**
   * Stops early when the node is already dirty. This relies on every descendant of a dirty node
   * already being dirty, which add() and this recursion maintain.
   */
  protected void setLocalScreenDirty()
  {
    if (!mb_local_screen_transform_dirty)
    {
      mb_local_screen_transform_dirty = true;
      for (GUIComponent component : m_childs)
      {
        component.setLocalScreenDirty();
      }
    }
  }

  /**
   * local-to-screen is parentToScreen·this and screen-to-local is thisInverse·screenToParent, so a
   * point goes screen → parent space → local space.
   */
  protected void updateScreenLocalTransform(AffineTransform p_parent_to_screen, AffineTransform p_screen_to_parent)
  {
    if (mb_local_screen_transform_dirty)
    {
      m_local_to_screen_transform.setTransform(p_parent_to_screen);
      m_local_to_screen_transform.concatenate(m_this_transform);

      m_screen_to_local_transform.setTransform(m_this_inverse_transform);
      m_screen_to_local_transform.concatenate(p_screen_to_parent);

      mb_local_screen_transform_dirty = false;
    }
    for (GUIComponent component : m_childs)
    {
      component.updateScreenLocalTransform(m_local_to_screen_transform, m_screen_to_local_transform);
    }
  }

  /**
   * Uses only this node's own matrix, mapping a local point into the parent's space as of the last
   * updateThisTransform().
   */
  public Point2D getParentLocalPoint(Point2D p_src)
  {
    return (m_this_transform.transform(p_src, null));
  }

  protected AffineTransform getLocalToScreenTransform()
  {
    return (m_local_to_screen_transform);
  }

  protected AffineTransform getScreenToLocalTransform()
  {
    return (m_screen_to_local_transform);
  }

  /**
   * Returns the first hit in child order, which is the lowest z and the one drawn on top. Only a
   * left-button press can select this node itself, tested against the bounds through the
   * screen-to-local transform from the last update.
   */
  protected GUIComponent focusCheck(Point2D p_point, int p_button_index)
  {
    GUIComponent result = null;

    if (mb_visible)
    {
      for (GUIComponent component : m_childs)
      {
        GUIComponent hit_component = component.focusCheck(p_point, p_button_index);
        if (result == null)
        {
          if (hit_component != null)
          {
            result = hit_component;
            break;
          }
        }
      }
      if (result == null)
      {
        if (p_point != null)
        {
          Point2D local_point = ScreenToLocal(p_point);
          if (p_button_index == LEFT_BUTTON_INDEX)
          {
            if (m_virtual_bounds.contains(local_point))
            {
              result = this;
            }
          }
        }
      }
    }
    
    return result;
  }

  /**
   * This node's flag for the button is cleared first, and child checking stops at the first true,
   * so later siblings are not visited. Only nodes with click listeners record a press. For a
   * non-left button the flag is recorded but false is returned, so siblings and ancestors continue
   * checking and may record presses too.
   */
  protected boolean pressCheck(Point2D p_point, int p_button_index)
  {
    boolean result = false;

    mb_pressing[p_button_index] = false;

    if (mb_visible)
    {
      for (GUIComponent component : m_childs)
      {
        result = component.pressCheck(p_point, p_button_index);
        if (result)
        {
          break;
        }
      }
      if (!result)
      {
        if (!m_mouse_clicked_listeners.isEmpty())
        {
          if (p_point != null)
          {
            Point2D local_point = ScreenToLocal(p_point);
            mb_pressing[p_button_index] = m_virtual_bounds.contains(local_point);
            if (p_button_index == LEFT_BUTTON_INDEX)
            {
              if (mb_pressing[LEFT_BUTTON_INDEX])
              {
                result = true;
              }
            }
          }
        }
      }
    }

    return result;
  }

  /**
   * Every child is visited even after a hit, so each visited subtree resets its press flag below.
   * This node is returned only when no child hit, the press started on it and the release is still
   * inside its bounds.
   */
  protected GUIComponent releaseCheck(Point2D p_point, int p_button_index)
  {
    GUIComponent result = null;

    if (mb_visible)
    {
      for (GUIComponent component : m_childs)
      {
        GUIComponent hit_component = component.releaseCheck(p_point, p_button_index);
        if (result == null)
        {
          result = hit_component;
        }
      }
      if (!m_mouse_clicked_listeners.isEmpty())
      {
        if (mb_pressing[p_button_index])
        {
          if (p_point != null)
          {
            Point2D local_point = ScreenToLocal(p_point);
            if (m_virtual_bounds.contains(local_point))
            {
              if (result == null)
              {
                result = this;
              }
            }
          }
        }
      }
    }

    mb_pressing[p_button_index] = false;

    return result;
  }

  /**
   * Nodes without click listeners are transparent here; the first matching descendant in child
   * order wins, otherwise this node.
   */
  protected GUIComponent clickCheck(Point2D p_point)
  {
    if (mb_visible)
    {
      for (GUIComponent component : m_childs)
      {
        GUIComponent hit_component = component.clickCheck(p_point);
        if (hit_component != null)
        {
          return hit_component;
        }
      }
      if (!m_mouse_clicked_listeners.isEmpty())
      {
        Point2D local_point = ScreenToLocal(p_point);
        if (m_virtual_bounds.contains(local_point))
        {
          return this;
        }
      }
    }

    return null;
  }

  /**
   * Same search as clickCheck(), but it selects nodes that have drag listeners.
   */
  protected GUIComponent dragCheck(Point2D p_point)
  {
    if (mb_visible)
    {
      for (GUIComponent component : m_childs)
      {
        GUIComponent hit_component = component.dragCheck(p_point);
        if (hit_component != null)
        {
          return hit_component;
        }
      }
      if (!m_mouse_drag_listeners.isEmpty())
      {
        Point2D local_point = ScreenToLocal(p_point);
        if (m_virtual_bounds.contains(local_point))
        {
          return this;
        }
      }
    }

    return null;
  }

  /**
   * All children are visited so that each one refreshes m_mouse_on. m_mouse_on is set for any node
   * under the pointer whether or not it has listeners, but only a node with over listeners can be
   * returned.
   */
  protected GUIComponent enterCheck(Point2D p_point)
  {
    GUIComponent result = null;
    
    m_mouse_on = false;
    
    if (mb_visible)
    {
      for (GUIComponent component : m_childs)
      {
        GUIComponent hit_component = component.enterCheck(p_point);
        if (result == null)
        {
          result = hit_component;
        }
      }
      if (p_point != null)
      {
        Point2D local_point = ScreenToLocal(p_point);
        m_mouse_on = m_virtual_bounds.contains(local_point);
        if (m_mouse_on)
        {
          if (result == null)
          {
            if (!m_mouse_over_listeners.isEmpty())
            {
              result = this;
            }
          }
        }
      }
    }
    
    return result;
  }

  protected Point2D ScreenToLocal(Point2D p_point)
  {
    Point2D result = m_screen_to_local_transform.transform(p_point, null);
    return (result);
  }

  public Point2D LocalToScreen(Point2D p_point)
  {
    Point2D result = m_local_to_screen_transform.transform(p_point, null);
    return (result);
  }

  /**
   * The parent link is written only by add(), remove() and removeAll().
   */
  private void setParent(GUIComponent p_parent)
  {
    m_parent = p_parent;
  }

  public GUIComponent getParent()
  {
    return (m_parent);
  }
  
  /**
   * These return the listener collections themselves, not copies.
   */
  Collection<GUIMouseClickedListener> getMouseClickedListener()
  {
    return m_mouse_clicked_listeners;
  }
  
  Collection<GUIMouseDragListener> getMouseDragListener()
  {
    return m_mouse_drag_listeners;
  }
  
  Collection<GUIMouseOverListener> getMouseOverListener()
  {
    return m_mouse_over_listeners;
  }

  /**
   * Orders by ascending z. Equal z values are ordered by hash code, so the result is 0 only when
   * the hash codes are equal.
   */
  private static final Comparator<GUIComponent> s_comparator = new Comparator<GUIComponent>()
  {
    @Override
    public int compare(GUIComponent p_left_component, GUIComponent p_right_component)
    {
      double lz,rz;
      lz = p_left_component.getZ();
      rz = p_right_component.getZ();
      int result = 0;
      if (lz == rz)
      {
        result = Integer.valueOf(p_left_component.hashCode()).compareTo(p_right_component.hashCode());
      }
      else if (lz > rz)
      {
        result = 1;
      }
      else
      {
        result = -1;
      }
      
      return result;
    }
  };
  
  /**
   * Local-space hit rectangle centred on the origin, kept in step with setWidth() and setHeight().
   */
  protected Rectangle2D.Double m_virtual_bounds = new Rectangle2D.Double();
  protected Collection<GUIMouseClickedListener> m_mouse_clicked_listeners = new LinkedList<GUIMouseClickedListener>();
  protected Collection<GUIMouseDragListener> m_mouse_drag_listeners = new LinkedList<GUIMouseDragListener>();
  protected Collection<GUIMouseOverListener> m_mouse_over_listeners = new LinkedList<GUIMouseOverListener>();
  protected boolean m_mouse_on = false;
  /**
   * Per-button press flags, set by pressCheck() and cleared by releaseCheck().
   */
  protected boolean[] mb_pressing = new boolean[3];

  private GUIComponent m_parent = null;

  protected List<GUIComponent> m_childs = new LinkedList<GUIComponent>();

  /**
   * Package-visible so GUIContentPane can rebuild them with separate x and y scales.
   */
  AffineTransform m_this_transform = new AffineTransform();
  AffineTransform m_this_inverse_transform = new AffineTransform();
  private AffineTransform m_local_to_screen_transform = new AffineTransform();
  private AffineTransform m_screen_to_local_transform = new AffineTransform();

  boolean mb_this_transform_dirty = false;
  private boolean mb_local_screen_transform_dirty = false;
  private boolean mb_childs_z_order_dirty = false;

  private double m_x = 0;
  private double m_y = 0;
  private double m_z = 0;
  private double m_rotation = 0;
  private double m_scale = 1.0;
  protected double m_width = 0;
  protected double m_height = 0;
  private double m_alpha = 1.0;
  private boolean mb_visible = true;
}
