/*
 * Lays out a top-level tab bar in two passes over its components. The first pass sorts visible
 * tabs into editor tabs, the tab whose ID equals tabIds[0], and any other tab. For each group it
 * takes the tallest preferred height and its layout state's vertical alignment, chooses one height
 * and y, and then clamps both to that state's padding. The second pass places components left to
 * right with spare width shared over non-hidden tabs. It adds a 6-pixel gap before the tabIds[2]
 * tab and gives no share to the tabIds[1] tab. Components with no tab span the full bar height
 * from y 0.
 */
package com.callavo.pascal.gui.tabs.layout;

import com.callavo.pascal.gui.osgi.ServiceManager;
import com.callavo.pascal.gui.tabs.ITab;
import com.callavo.pascal.gui.tabs.components.TopLevelTabBar;
import com.callavo.pascal.gui.tabs.impl.editor.EditorTab;
import com.callavo.pascal.services.skins.TabSplitLayoutState;

import java.awt.Component;
import java.awt.Container;

public final class TopLevelTabBarLayout extends AbstractTabBarLayout
{
  /**
   * These IDs are compared with ITab.getID(): index 0 selects the notebooks group, index 1 gets no
   * spare width, and index 2 is preceded by a 6-pixel gap.
   */
  private static final String[] tabIds = new String[]
  {
    decode(""),
    decode(""),
    decode(""),
  };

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
          key = 123;
          break;
        case 1:
          key = 24;
          break;
        case 2:
          key = 30;
          break;
        case 3:
          key = 37;
          break;
        default:
          key = 116;
          break;
      }

      chars[i] = (char) (chars[i] ^ key);
    }

    return new String(chars).intern();
  }

  public TopLevelTabBarLayout(TopLevelTabBar tabBar)
  {
    super(tabBar);
  }

  @Override
  public void addLayoutComponent(String name, Component comp)
  {
  }

  @Override
  public void layoutContainer(Container parent)
  {
    // The cast holds because the constructor accepts only a TopLevelTabBar.
    TopLevelTabBar tabBar = (TopLevelTabBar) getTabBar();

    int preferredWidth = getMinSize().width;

    int actualWidth = getTabBar().getWidth();
    int actualHeight = getTabBar().getHeight();

    // Unlike BasicTabBarLayout, this divides by getTabCount(false), so hidden tabs don't dilute
    // the share; 100 spare pixels over 4 shown tabs gives 25 each.
    double uniformPixels = (double) Math.max(0, actualWidth - preferredWidth) / getTabCount(false);

    // alignmentOf gives -1 for a null state, which falls to the fill branch below, so that group
    // spans the bar height.
    int staticLayoutAlignment = alignmentOf(tabBar.getStatLayoutState());
    int notebooksLayoutAlignment = alignmentOf(tabBar.getNotLayoutState());
    int dynamicLayoutAlignment = alignmentOf(tabBar.getDynLayoutState());

    // Per-group results of the first pass, read by the second pass when it places each component.
    int staticTabY = 0;
    int staticTabHeight = 0;
    int notebooksTabY = 0;
    int notebooksTabHeight = 0;
    int dynamicTabY = 0;
    int dynamicTabHeight = 0;

    for (int i = 0; i < getComponentCount(); i++)
    {
      Component comp = getComponent(i);

      if (comp.isVisible())
      {
        int height = comp.getPreferredSize().height;
        ITab tab = tabBar.getTabForComponent(comp);

        // Find the tallest tab of each kind (editor, tabIds[0], other) and its
        // vertical position; alignment 0 centres, 1 keeps the top, 3 aligns to the bottom,
        // anything else fills the bar height
        if (tab instanceof EditorTab)
        {
          // Only a taller tab updates the group, so the group's y follows its tallest member;
          // after a fill, only a tab taller than the bar changes it.
          if (height > dynamicTabHeight)
          {
            if (dynamicLayoutAlignment == 0)
            {
              dynamicTabHeight = height;
              // With a 40 bar and a 24 tab the y is 8; a tab taller than the bar is clamped to y
              // 0.
              dynamicTabY = Math.max(0, (actualHeight - height) / 2);
              if (breakLoops) ServiceManager.servicesToggled = !ServiceManager.servicesToggled;
            }
            else if (dynamicLayoutAlignment == 1)
            {
              // Top alignment leaves y at 0.
              dynamicTabHeight = height;
            }
            else if (dynamicLayoutAlignment == 3)
            {
              dynamicTabHeight = height;
              // With a 40 bar and a 24 tab the y is 16.
              dynamicTabY = Math.max(0, actualHeight - height);
            }
            else
            {
              dynamicTabHeight = actualHeight;
            }
          }
        }
        else if (tab != null && tabIds[0].equals(tab.getID()))
        {
          // These are the same rules as for editor tabs; because the EditorTab test comes first,
          // an editor tab never lands here, whatever its ID.
          if (height > notebooksTabHeight)
          {
            if (notebooksLayoutAlignment == 0)
            {
              notebooksTabHeight = height;
              notebooksTabY = Math.max(0, (actualHeight - height) / 2);
            }
            else if (notebooksLayoutAlignment == 1)
            {
              notebooksTabHeight = height;
            }
            else if (notebooksLayoutAlignment == 3)
            {
              notebooksTabHeight = height;
              notebooksTabY = Math.max(0, actualHeight - height);
            }
            else
            {
              notebooksTabHeight = actualHeight;
            }
          }
        }
        else if (tab != null)
        {
          // Every other tab that has an ITab, including the tabIds[1] and tabIds[2] tabs, uses the
          // static alignment.
          if (height > staticTabHeight)
          {
            if (staticLayoutAlignment == 0)
            {
              staticTabHeight = height;
              staticTabY = Math.max(0, (actualHeight - height) / 2);
            }
            else if (staticLayoutAlignment == 1)
            {
              staticTabHeight = height;
            }
            else if (staticLayoutAlignment == 3)
            {
              staticTabHeight = height;
              staticTabY = Math.max(0, actualHeight - height);
            }
            else
            {
              staticTabHeight = actualHeight;
            }
          }
        }
      }

      if (breakLoops) break;
    }

    // Padding caps the height to the space between the top and bottom insets. It moves y up by the
    // bottom inset but never above the top inset. For example, a 40 bar with top 4 and bottom 6,
    // centred at 24 high and y 8, becomes height min(24, 30) = 24 and y max(2, 4) = 4.
    if (tabBar.getStatLayoutState() != null)
    {
      if (tabBar.getStatLayoutState().getPadding() != null)
      {
        staticTabHeight = Math.min(staticTabHeight, actualHeight - tabBar.getStatLayoutState().getPadding().top - tabBar.getStatLayoutState().getPadding().bottom);
        staticTabY = Math.max(staticTabY - tabBar.getStatLayoutState().getPadding().bottom, tabBar.getStatLayoutState().getPadding().top);
      }
    }

    // The same padding clamp is applied to the notebooks group.
    if (tabBar.getNotLayoutState() != null)
    {
      if (tabBar.getNotLayoutState().getPadding() != null)
      {
        notebooksTabHeight = Math.min(notebooksTabHeight, actualHeight - tabBar.getNotLayoutState().getPadding().top - tabBar.getNotLayoutState().getPadding().bottom);
        notebooksTabY = Math.max(notebooksTabY - tabBar.getNotLayoutState().getPadding().bottom, tabBar.getNotLayoutState().getPadding().top);
      }
    }

    // The same padding clamp is applied to the editor group.
    if (tabBar.getDynLayoutState() != null)
    {
      if (tabBar.getDynLayoutState().getPadding() != null)
      {
        dynamicTabHeight = Math.min(dynamicTabHeight, actualHeight - tabBar.getDynLayoutState().getPadding().top - tabBar.getDynLayoutState().getPadding().bottom);
        dynamicTabY = Math.max(dynamicTabY - tabBar.getDynLayoutState().getPadding().bottom, tabBar.getDynLayoutState().getPadding().top);
      }
    }

    double currentX = 0;

    for (int i = 0; i < getComponentCount(); i++)
    {
      Component comp = getComponent(i);
      if (comp.isVisible())
      {
        ITab tab = tabBar.getTabForComponent(comp);
        double width;

        if (i == getComponentCount() - 1)
        {
          // The last component takes the remaining width; if it is hidden, the leftover stays
          // unused.
          width = actualWidth - currentX;
        }
        else
        {
          width = comp.getPreferredSize().width;

          if (tab != null)
          {
            // The 6-pixel gap also shifts every later component. This tab gets no spare share, and
            // the tabIds[1] tab gets neither the gap nor the share.
            if (tabIds[2].equals(tab.getID()))
            {
              currentX += 6;
            }
            else if (!tabIds[1].equals(tab.getID()))
            {
              width += uniformPixels;
            }
          }
        }

        // Defaults that a component without an ITab keeps: y 0 and the full bar height.
        int yPos = 0;
        int height = actualHeight;

        if (tab instanceof EditorTab)
        {
          yPos = dynamicTabY;
          height = dynamicTabHeight;
        }
        else if (tab != null && tabIds[0].equals(tab.getID()))
        {
          yPos = notebooksTabY;
          height = notebooksTabHeight;
        }
        else if (tab != null)
        {
          yPos = staticTabY;
          height = staticTabHeight;
        }

        comp.setBounds((int) currentX, yPos, (int) width, height);

        // As in BasicTabBarLayout, dropping the fraction keeps the next x aligned with the
        // truncated width just used.
        currentX = (int) currentX + width;
      }

      if (breakLoops) break;
    }
  }

  /**
   * Maps a null state to -1 so callers need no null check; otherwise it returns the state's
   * vertical alignment unchanged.
   */
  private int alignmentOf(TabSplitLayoutState state)
  {
    int layout = -1;

    if (state != null) layout = state.getVerticalAlignment();

    return layout;
  }

  @Override
  public void removeLayoutComponent(Component comp)
  {
  }
}
