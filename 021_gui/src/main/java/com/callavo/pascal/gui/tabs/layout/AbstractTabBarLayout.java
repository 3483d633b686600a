package com.callavo.pascal.gui.tabs.layout;

import com.callavo.pascal.gui.tabs.components.AbstractTabBar;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;

public abstract class AbstractTabBarLayout implements LayoutManager
{
  private final transient AbstractTabBar tabBar;

  public static boolean breakLoops = false;

  private static final String nullBarMessage = decode("");

  /* Reverses the XOR with a repeating five-value key. */
  private static String decode(String encoded)
  {
    char[] chars = encoded.toCharArray();

    for (int i = 0; i < chars.length; i++)
    {
      int key;

      switch (i % 5)
      {
        case 0:
          key = 94;
          break;
        case 1:
          key = 74;
          break;
        case 2:
          key = 3;
          break;
        case 3:
          key = 98;
          break;
        default:
          key = 118;
          break;
      }

      chars[i] = (char) (chars[i] ^ key);
    }

    return new String(chars).intern();
  }

  public AbstractTabBarLayout(AbstractTabBar newTabBar)
  {
    /* Check argument. */
    if (newTabBar == null)
    {
      throw new IllegalArgumentException(nullBarMessage);
    }

    /* Assign variables. */
    tabBar = newTabBar;
  }

  public final int getTabCount()
  {
    return getTabCount(true);
  }

  public final int getTabCount(boolean includeHidden)
  {
    return tabBar.getTabCount(includeHidden);
  }

  public final int getComponentCount()
  {
    return tabBar.getComponentCount();
  }

  public final Component getComponent(int index)
  {
    return tabBar.getComponent(index);
  }

  public final AbstractTabBar getTabBar()
  {
    return tabBar;
  }

  /**
   * Calculates the preferred layout size given the current tab count.
   *
   * @param parent the parent that will use this layout manager.
   *
   * @return calculated size.
   */
  @Override
  public final Dimension preferredLayoutSize(Container parent)
  {
    Dimension minSize = getMinSize();
    int padding = getTabCount() * AbstractTabBar.MAX_PADDING;
    return new Dimension(minSize.width + padding, minSize.height);
  }

  /**
   * Calculates the minimum layout size from the visible components.
   *
   * @param parent the parent that will use this layout manager.
   *
   * @return calculated size.
   */
  @Override
  public final Dimension minimumLayoutSize(Container parent)
  {
    return getMinSize();
  }

  protected final Dimension getMinSize()
  {
    int width = 0;
    int height = 0;

    for (int i = 0; i < getComponentCount(); i++)
    {
      Component comp = getComponent(i);

      if (comp.isVisible())
      {
        Dimension size = comp.getPreferredSize();
        width += size.width;
        height = Math.max(height, size.height);
      }

      if (breakLoops) break;
    }

    return new Dimension(width, height);
  }
}
