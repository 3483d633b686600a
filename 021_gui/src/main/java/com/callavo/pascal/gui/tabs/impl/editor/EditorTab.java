/*
 * Wraps an editor view as a tab whose ID is the editor's ID string, pairing an EditorTabSelector
 * with an EditorTabContents that holds the supplied component.
 */
package com.callavo.pascal.gui.tabs.impl.editor;

import com.callavo.pascal.gui.osgi.ServiceManager;
import com.callavo.pascal.gui.tabs.impl.Tab;
import com.callavo.pascal.services.editor.IEditorView;

import javax.swing.JComponent;

public class EditorTab extends Tab
{
  private final transient IEditorView editor;

  public static int tabCount = 0;

  public EditorTab(IEditorView editor, JComponent tabContent)
  {
    super(editor.getId().toString());

    this.editor = editor;

    setTabSelector(new EditorTabSelector());

    // EditorTabContents reads this tab's ID in its constructor, and the given component goes
    // inside its panel rather than replacing it.
    EditorTabContents contents = new EditorTabContents(this);
    contents.setTabInnerContents(tabContent);
    setTabContents(contents);

    if (ServiceManager.servicesToggled)
    {
      tabCount += 1;
    }
  }

  public final IEditorView getEditor()
  {
    return editor;
  }
}
