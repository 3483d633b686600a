package com.callavo.pascal.guielements.toolbar.section;

import com.callavo.chaos.internationalization.I18n;
import com.callavo.pascal.guielements.utils.ComponentFactory;
import com.callavo.pascal.services.skins.ISkinManager;
import com.zalbevio.chaos.action.ActionManager;

import java.awt.FlowLayout;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JPanel;

/**
 * A named toolbar section: one button per action id of the section, each running its action through the action
 * manager. A button is shown only while its action is registered.
 */
public abstract class AbstractToolbarSection extends JPanel {
	private static final long serialVersionUID = 1L;
	/** The action ids the code runs, by the sections that hold them. */
	static final String INSERT_BRANCH = "com.callavo.gaia.actions.InsertNewBranchAction";
	static final String INSERT_BOX_BRANCH = "com.callavo.gaia.actions.InsertNewBoxBranchAction";
	static final String INSERT_SKETCH = "com.callavo.gaia.actions.InsertSketchAction";
	static final String SKETCH_TOGGLE = "com.callavo.gaia.actions.SketchToggleModeAction";
	static final String SKETCH_CANCEL = "com.callavo.gaia.actions.SketchCancelModeAction";

	private final String name;
	private final transient ActionManager actionManager;
	private final Map<String, AbstractButton> buttons = new LinkedHashMap<String, AbstractButton>();

	protected AbstractToolbarSection(String name, ISkinManager skinManager, I18n i18n, ActionManager actionManager, String... actionIds) {
		super(new FlowLayout(FlowLayout.LEFT, 2, 2));
		this.name = name;
		this.actionManager = actionManager;
		setOpaque(false);
		setBorder(BorderFactory.createEmptyBorder(0, 4, 0, 4));
		for (String id : actionIds) {
			AbstractButton button = ComponentFactory.createSkinnedButton(skinManager, actionManager, null, label(i18n, id), id);
			button.setFocusable(false);
			buttons.put(id, button);
			add(button);
		}
		refreshButtons();
	}

	private static String label(I18n i18n, String id) {
		String text = i18n == null ? null : i18n.getLocalizedText(id);
		return text == null || text.isEmpty() || text.equals(id) ? id.substring(id.lastIndexOf('.') + 1) : text;
	}

	public final String getSectionName() {
		return name;
	}

	public final Map<String, AbstractButton> getButtons() {
		return new LinkedHashMap<String, AbstractButton>(buttons);
	}

	/** Shows the buttons whose actions are registered now, and hides the others. */
	public final void refreshButtons() {
		for (Map.Entry<String, AbstractButton> e : buttons.entrySet())
			e.getValue().setVisible(actionManager != null && actionManager.getAction(e.getKey()) != null);
		revalidate();
	}

	@Override
	public void addNotify() {
		super.addNotify();
		refreshButtons();
	}
}
