/*
 * Builds the text view: a tree table over a TextViewTreeModel bound to the editor, set in a scroll
 * pane below an empty top strip, with a popup menu for showing or hiding columns. Selecting a
 * table row selects the matching cell in the editor's graph. When the editor switches to any view
 * other than the text view, the panel removes its view listener and the model's listeners.
 */
package com.callavo.gaia.view.text;

import com.callavo.gaia.editor.IEditorComponent;
import com.callavo.gaia.view.text.i18n.TextViewI18N;
import com.callavo.gaia.view.text.popups.TextViewMenuItem;
import com.callavo.gaia.view.text.util.TextViewConstants;
import com.callavo.pascal.services.editor.listeners.IViewListener;
import com.callavo.pascal.services.editor.listeners.SelectionListener;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;

public class TextViewPanel extends JPanel implements TreeExpansionListener, SelectionListener {

	private static final long serialVersionUID = -1697818007347633483L;

	private final MindMapTreeTable treeTable;
	private final IEditorComponent editor;
	private final IViewListener viewTypeListener;
	private final TextViewTreeModel treeModel;

	private static final int TOP_PANEL_HEIGHT = 24;

	public TextViewPanel(IEditorComponent editorComponent) {
		editor = editorComponent;

		// The model gets the editor before the table is built from it, and gets the tree only
		// afterwards because the table creates the tree.
		treeModel = new TextViewTreeModel();
		treeModel.setEditorComponent(editor);
		treeTable = new MindMapTreeTable(treeModel);
		treeModel.setTree(treeTable.getTree());
		init();
		initMenu();

		treeTable.getTree().addTreeExpansionListener(this);
		// With no selection the row is -1, getCellAt returns null and the graph selection is
		// cleared.
		treeTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent evt) {
				int row = treeTable.getSelectedRow();
				Object cellAt = treeTable.getCellAt(row);
				if (cellAt != null) {
					editor.getGraphComponent().getGraph().setSelectionCell(cellAt);
				} else {
					editor.getGraphComponent().getGraph().setSelectionCell(null);
				}
			}
		});

		viewTypeListener = new IViewListener() {

			// The listener removes itself, so later view changes no longer reach it or uninstall
			// the model listeners again.
			public void viewChanged(String viewID) {
				if (!"com.callavo.gaia.view.text".equals(viewID)) {
					editor.removeViewTypeListener(viewTypeListener);
					treeModel.uninstallListeners();
				}
			}
		};

		// Paired with uninstallListeners in viewChanged.
		treeModel.installListeners();
		editor.addViewTypeListener(viewTypeListener);
	}

	protected final void reloadModel() {

	}

	private void init() {
		setLayout(new BorderLayout());

		JPanel panel = new JPanel();

		add(panel, BorderLayout.NORTH);
		JScrollPane jsp = new JScrollPane(treeTable);
		jsp.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		add(jsp, BorderLayout.CENTER);

		// The top strip keeps its preferred width but is fixed at 24 pixels high.
		panel.setPreferredSize(new Dimension(panel.getPreferredSize().width, TOP_PANEL_HEIGHT));
	}

	private void initMenu() {
		final JPopupMenu popup = new JPopupMenu();
		JMenu showmenu = new JMenu(TextViewI18N.getLocalizedText("com.callavo.i18n.common.showHideSettings"));
		// The notes, links, audio and task flags match the column bits tested in setVisibleColumns;
		// the icons and images flags are not among them.
		TextViewMenuItem notesMenu = new TextViewMenuItem(TextViewI18N.getLocalizedText("com.callavo.i18n.common.notes"), true, treeTable,
				TextViewConstants.TEXT_VIEW_NOTES);
		TextViewMenuItem linkMenu = new TextViewMenuItem(TextViewI18N.getLocalizedText("com.callavo.i18n.common.links"), true, treeTable,
				TextViewConstants.TEXT_VIEW_LINKS);
		TextViewMenuItem audioMenu = new TextViewMenuItem(TextViewI18N.getLocalizedText("com.callavo.i18n.common.audioNotes"), false, treeTable,
				TextViewConstants.TEXT_VIEW_AUDIO);
		TextViewMenuItem taskMenu = new TextViewMenuItem(TextViewI18N.getLocalizedText("com.callavo.i18n.common.tasks"), false, treeTable,
				TextViewConstants.TEXT_VIEW_TASK);
		TextViewMenuItem iconsMenu = new TextViewMenuItem(TextViewI18N.getLocalizedText("com.callavo.i18n.common.icons"), true, treeTable,
				TextViewConstants.TEXT_VIEW_ICONS);
		TextViewMenuItem imagesMenu = new TextViewMenuItem(TextViewI18N.getLocalizedText("com.callavo.i18n.common.images"), true, treeTable,
				TextViewConstants.TEXT_VIEW_IMAGES);

		showmenu.add(notesMenu);
		showmenu.add(linkMenu);
		showmenu.add(audioMenu);
		showmenu.add(iconsMenu);
		showmenu.add(imagesMenu);
		showmenu.add(taskMenu);

		popup.add(showmenu);

		// The popup trigger may come on press or on release depending on the platform, so both
		// events go through the same check.
		MouseListener mouseListener = new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				mouseReleased(e);
			}

			@Override
			public void mouseReleased(MouseEvent e) {
				if (!e.isPopupTrigger()) {
					return;
				}
				popup.show(e.getComponent(), e.getX(), e.getY());
			}
		};

		// The listener is on this panel, so the popup opens for mouse events Swing delivers to the
		// panel itself rather than to child components such as the table.
		this.addMouseListener(mouseListener);
	}

	// SelectionListener
	public final void modelChanged() {
		reloadModel();
	}

	public final void selectionChanged(Object... cells) {

	}

	public final void propertyChanged(String propertyKey, Object... cells) {

	}

	// TreeExpansionListener
	public void treeCollapsed(TreeExpansionEvent event) {

	}

	public void treeExpanded(TreeExpansionEvent event) {

	}
}
