package com.callavo.pascal.gui.tabs.impl.editor;

import com.callavo.pascal.gui.tabs.components.CloseableTabSelectorComponent;
import com.callavo.pascal.gui.tabs.impl.AbstractTabSelector;
import com.callavo.pascal.gui.tabs.overflow.OverflowTabSelectorComponent;

public final class EditorTabSelector extends AbstractTabSelector
{
  public EditorTabSelector()
  {
    super(new CloseableTabSelectorComponent(), new OverflowTabSelectorComponent());
  }

  /**
   * Tells if the tab selector allows multiple lines.
   * @return true if the tab selector allows multiple lines, false otherwise.
   */
  public boolean isMultilineAllowed()
  {
    return true;
  }
}
