/*
 * Keeps a tab's inner component inside a transparent BorderLayout panel, and that panel is what
 * the superclass holds as inner contents. setTabInnerContents swaps only the panel's child: it
 * removes the old one, adds the new one under a fixed constraint, then revalidates and repaints.
 * getTabInnerContents returns that child, not the panel.
 */
package com.callavo.pascal.gui.tabs.impl.editor;

import com.callavo.pascal.gui.tabs.impl.AbstractTabContents;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;

public class EditorTabContents extends AbstractTabContents
{
  private final transient JPanel panel = new JPanel(new BorderLayout());

  private final transient EditorTab editorTab;

  /**
   * Current child of panel; null until the first setTabInnerContents call.
   */
  private transient JComponent innerContents2;

  private static final String innerConstraint = decode("");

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
          key = 1;
          break;
        case 1:
          key = 55;
          break;
        case 2:
          key = 93;
          break;
        case 3:
          key = 79;
          break;
        default:
          key = 21;
          break;
      }

      chars[i] = (char) (chars[i] ^ key);
    }

    return new String(chars).intern();
  }

  public EditorTabContents(EditorTab editorTab)
  {
    super(editorTab.getID());

    this.editorTab = editorTab;

    panel.setOpaque(false);

    // Calls the superclass version directly, because this class's override would add the panel
    // into itself.
    super.setTabInnerContents(panel);
  }

  public final EditorTab getEditorTab()
  {
    return editorTab;
  }

  public final void setSelected(boolean value)
  {
  }

  @Override
  public final void setTabInnerContents(JComponent innerContents)
  {
    // On the first call there is no earlier child to remove.
    if (innerContents2 != null)
    {
      panel.remove(innerContents2);
    }

    innerContents2 = innerContents;

    panel.add(innerContents2, innerConstraint);

    // revalidate re-lays out the panel after the child change, and repaint clears what the old
    // child drew.
    panel.revalidate();
    panel.repaint();
  }

  @Override
  public final JComponent getTabInnerContents()
  {
    return innerContents2;
  }
}
