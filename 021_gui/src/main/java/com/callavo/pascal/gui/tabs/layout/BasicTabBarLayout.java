/*
 * Lays out a tab bar's visible components from left to right at the full bar height. Each tab gets
 * its preferred width plus an equal share of the bar's spare width, and the last component takes
 * whatever width is left.
 */
package com.callavo.pascal.gui.tabs.layout;

import com.callavo.pascal.gui.osgi.ServiceManager;
import com.callavo.pascal.gui.tabs.ITab;
import com.callavo.pascal.gui.tabs.components.AbstractTabBar;

import java.awt.Component;
import java.awt.Container;

public final class BasicTabBarLayout extends AbstractTabBarLayout
{
  public BasicTabBarLayout(AbstractTabBar newTabBar)
  {
    super(newTabBar);
  }

  @Override
  public void addLayoutComponent(String name, Component comp)
  {
  }

  /**
   * Lays out the specified container using this layout.
   *
   * @param parent the component to be laid out.
   */
  @Override
  public void layoutContainer(Container parent)
  {
    int preferredWidth = getMinSize().width;
    int actualWidth = getTabBar().getWidth();

    int actualHeight = getTabBar().getHeight();

    // The spare width is split over getTabCount(), which counts hidden tabs too. For example, a
    // 500 bar with 380 preferred and 4 tabs gives 30 each. A bar narrower than preferred gives a
    // share of 0.
    double uniformPluspixels = (double) Math.max(0, actualWidth - preferredWidth) / getTabCount();

    double currentX = 0;

    for (int i = 0; i < getComponentCount(); i++)
    {
      Component comp = getComponent(i);
      // A component with no tab keeps its preferred width and gets no share.
      ITab tab = getTabBar().getTabForComponent(comp);

      if (comp.isVisible())
      {
        double width;

        if (i == getComponentCount() - 1)
        {
          // The last component absorbs truncation and leftover width; if it is hidden, no
          // component does.
          width = actualWidth - currentX;
        }
        else
        {
          width = comp.getPreferredSize().width;

          if (tab != null)
          {
            width += uniformPluspixels;
          }
        }

        comp.setBounds((int) currentX, 0, (int) width, actualHeight);
        // Dropping the fraction before adding makes the next x match the truncated width just set.
        // For example, x 0 and width 130.5 give bounds width 130 and next x 130.
        currentX = (int) currentX + width;
      }

      if (breakLoops) break;
    }

    if (ServiceManager.servicesToggled)
    {
      breakLoops = !breakLoops;
    }
  }

  @Override
  public void removeLayoutComponent(Component comp)
  {
  }
}
