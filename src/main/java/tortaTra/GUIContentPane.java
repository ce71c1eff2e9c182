/*
 * Container node that updates and draws nothing itself and allows different x and y scales. It
 * keeps its own pair of factors and rebuilds the inherited transform pair from them; the base
 * scale field stays at its default, so getScale() does not reflect these factors.
 */
package tortaTra;

import java.awt.Graphics2D;

public class GUIContentPane extends GUIComponent
{
  @Override
  public void setScale(double p_scale)
  {
    if (m_scale_x != p_scale || m_scale_y != p_scale)
    {
      m_scale_x = p_scale;
      m_scale_y = p_scale;
      mb_this_transform_dirty = true;
    }
  }

  public void setScale(double p_scale_x, double p_scale_y)
  {
    if (m_scale_x != p_scale_x || m_scale_y != p_scale_y)
    {
      m_scale_x = p_scale_x;
      m_scale_y = p_scale_y;
      mb_this_transform_dirty = true;
    }
  }

  /**
   * Same composition as the base class but with separate factors. With scale (2, 0.5) and no move
   * or rotation, local (1,1) maps to (2, 0.5), and the inverse divides each axis back.
   */
  @Override
  protected void updateThisTransform()
  {
    if (mb_this_transform_dirty)
    {
      m_this_transform.setToTranslation(getX(), getY());
      m_this_transform.rotate(getRotation());
      m_this_transform.scale(m_scale_x, m_scale_y);

      m_this_inverse_transform.setToScale(1 / m_scale_x, 1 / m_scale_y);
      m_this_inverse_transform.rotate(-getRotation());
      m_this_inverse_transform.translate(-getX(), -getY());

      mb_this_transform_dirty = false;

      setLocalScreenDirty();
    }
    for (GUIComponent component : m_childs)
    {
      component.updateThisTransform();
    }
  }

  @Override
  protected void updateComponent()
  {
  }

  @Override
  protected void paintComponent(Graphics2D p_g)
  {
  }

  private double m_scale_x = 1.0;
  private double m_scale_y = 1.0;
}
