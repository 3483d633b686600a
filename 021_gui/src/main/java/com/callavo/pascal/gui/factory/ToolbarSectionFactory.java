/*
 * Maps a toolbar section name to a newly built section, wired to the skin, i18n and action
 * services that ServiceManager supplies, and also builds the header bar and the collapse button.
 * Most sections are just constructed, but the cleanup and show/hide sections are linked to the
 * editor manager service. Once that service appears, each time the active editor view changes,
 * their toggle listeners are moved from the old view to the new one. The styles section receives
 * its popup service whenever that service is added. Each call builds new objects, and nothing is
 * cached between calls.
 */
package com.callavo.pascal.gui.factory;

import com.zalbevio.chaos.preferences.PreferencesService;
import com.callavo.chaos.osgiutilities.service.ServiceAdapter;
import com.callavo.pascal.gui.osgi.ServiceManager;
import com.callavo.pascal.guielements.toolbar.AbstractHeaderBar;
import com.callavo.pascal.guielements.toolbar.CollapseActionButton;
import com.callavo.pascal.guielements.toolbar.IToolbarFactory;
import com.callavo.pascal.guielements.toolbar.StandardHeaderBar;
import com.callavo.pascal.guielements.toolbar.ToolbarSectionConstants;
import com.callavo.pascal.guielements.toolbar.section.AbstractToolbarSection;
import com.callavo.pascal.guielements.toolbar.section.BasicSection;
import com.callavo.pascal.guielements.toolbar.section.CleanupSection;
import com.callavo.pascal.guielements.toolbar.section.DrawSection;
import com.callavo.pascal.guielements.toolbar.section.FormattingSection;
import com.callavo.pascal.guielements.toolbar.section.InsertSection;
import com.callavo.pascal.guielements.toolbar.section.SaveSection;
import com.callavo.pascal.guielements.toolbar.section.SelectSection;
import com.callavo.pascal.guielements.toolbar.section.ShowHideSection;
import com.callavo.pascal.guielements.toolbar.section.SketchBasicSection;
import com.callavo.pascal.guielements.toolbar.section.SketchFinishSection;
import com.callavo.pascal.guielements.toolbar.section.SketchFormatSection;
import com.callavo.pascal.guielements.toolbar.section.SketchToolsSection;
import com.callavo.pascal.guielements.toolbar.section.SocialSection;
import com.callavo.pascal.guielements.toolbar.section.StylesSection;
import com.callavo.pascal.guielements.toolbar.section.ViewsSection;
import com.callavo.pascal.services.editor.IEditorManager;
import com.callavo.pascal.services.editor.IEditorView;
import com.callavo.pascal.services.editor.listeners.IEditorChangeListener;
import com.callavo.pascal.services.editor.listeners.IEditorViewListener;
import com.callavo.pascal.services.styles.IStylesPopupService;
import com.callavo.phoenix.licensing.LicenseState;
import com.callavo.phoenix.licensing.PluginLicense;

import javax.swing.JButton;

/**
 * a section factory that builds the toolabr sections that the platform uses
 */
public final class ToolbarSectionFactory implements IToolbarFactory {

	// when set, a matching section is built but not returned and the lookup falls through
	public static boolean fallThrough;

	/**
	 * Holds two decoded values: the first is the plugin id passed to the license lookup for the
	 * cleanup section, and the second is the format string for the unknown-name exception message.
	 */
	private static final String[] decodedStrings;

	static {
		// This runs once when the class loads, so both entries are set before any factory method
		// can read them.
		decodedStrings = new String[] { decode(""), decode("") };
	}

	// strings are stored XOR-encoded with a five-value key and decoded once at class load
	private static String decode(final String encoded) {
		// toCharArray gives a fresh array, so the caller's string is left unchanged and an empty
		// input returns an empty string.
		final char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			final int key;
			// The key repeats every five characters, so, for example, index 7 gives 7 % 5 = 2 and
			// uses key 25, while index 5 starts over at key 123.
			switch (i % 5) {
				case 0:
					key = 123;
					break;
				case 1:
					key = 9;
					break;
				case 2:
					key = 25;
					break;
				case 3:
					key = 38;
					break;
				default:
					key = 20;
					break;
			}
			// XOR with the same key is its own inverse, so applying this loop twice restores the
			// input.
			chars[i] = (char) (chars[i] ^ key);
		}
		// The result is interned, so equal decoded strings share a single instance.
		return new String(chars).intern();
	}

	/**
	 * Checks the name against each constant in turn and returns the first match. A name that
	 * matches no constant reaches the exception at the end; by the equals contract that includes
	 * null.
	 */
	@Override
	public AbstractToolbarSection createSection(final String name) {
		if (ToolbarSectionConstants.SAVE.equals(name)) {
			final AbstractToolbarSection section = new SaveSection(ServiceManager.getSkinManager(), ServiceManager.getI18n(), ServiceManager.getActionManager());
			// Every return in this method is guarded by the same flag. While fallThrough is set,
			// any matching section is built and then dropped, and every call ends at the exception
			// below.
			if (!fallThrough) {
				return section;
			}
		}
		
		if (ToolbarSectionConstants.BASIC.equals(name)) {
			final AbstractToolbarSection section = new BasicSection(ServiceManager.getSkinManager(), ServiceManager.getI18n(), ServiceManager.getActionManager());
			if (!fallThrough) {
				return section;
			}
		}
		
		if (ToolbarSectionConstants.FORMATTING.equals(name)) {
			final AbstractToolbarSection section = new FormattingSection(ServiceManager.getSkinManager(), ServiceManager.getI18n(), ServiceManager.getActionManager());
			if (!fallThrough) {
				return section;
			}
		}
		
		if (ToolbarSectionConstants.VIEWS.equals(name)) {
			final AbstractToolbarSection section = new ViewsSection(ServiceManager.getSkinManager(), ServiceManager.getI18n(), ServiceManager.getActionManager());
			if (!fallThrough) {
				return section;
			}
		}
		
		if (ToolbarSectionConstants.CLEANUP.equals(name)) {
			// Both the cleanup and show/hide sections take the preferences service as a fourth
			// constructor argument, which the simpler sections do not.
			final PreferencesService prefService = ServiceManager.getPreferencesService();
			final CleanupSection layoutSection = new CleanupSection(ServiceManager.getSkinManager(), ServiceManager.getI18n(), ServiceManager.getActionManager(), prefService);
			boolean isLicensed = false;
			// A license counts only when the lookup returns a non-null license whose state equals
			// LicenseState.valid; a null license or any other state leaves the section unlicensed.
			final PluginLicense license = ServiceManager.getPluginLicenseService().getPluginLicense(decodedStrings[0]);
			if (null != license && LicenseState.valid.equals(license.getState())) {
				isLicensed = true;
			}

			// The layout listener is attached only for a licensed plugin, so an unlicensed section
			// never tracks editor views.
			if (true == isLicensed) {
				attachLayoutListener(layoutSection);
			}

			// This runs whether or not the plugin is licensed, so the section is always told its
			// license status before it is returned.
			layoutSection.setLayoutUnlicensed(!isLicensed);

			if (!fallThrough) {
				return layoutSection;
			}
		}
		
		if (ToolbarSectionConstants.SHOWHIDE.equals(name)) {
			final PreferencesService prefService = ServiceManager.getPreferencesService();
			final ShowHideSection showHideSection = new ShowHideSection(ServiceManager.getSkinManager(), ServiceManager.getI18n(), ServiceManager.getActionManager(), prefService);
			// Wiring happens before the flag check, so the listener is registered with
			// ServiceManager even when fallThrough discards the section.
			attachGridListener(showHideSection);
			if (!fallThrough) {
				return showHideSection;
			}
		}
		
		if (ToolbarSectionConstants.DRAW.equals(name)) {
			final AbstractToolbarSection section = new DrawSection(ServiceManager.getSkinManager(), ServiceManager.getI18n(), ServiceManager.getActionManager());
			if (!fallThrough) {
				return section;
			}
		}
		
		if (ToolbarSectionConstants.SOCIAL.equals(name)) {
			final AbstractToolbarSection section = new SocialSection(ServiceManager.getSkinManager(), ServiceManager.getI18n(), ServiceManager.getActionManager());
			if (!fallThrough) {
				return section;
			}
		}
		
		if (ToolbarSectionConstants.SELECT.equals(name)) {
			final AbstractToolbarSection section = new SelectSection(ServiceManager.getSkinManager(), ServiceManager.getI18n(), ServiceManager.getActionManager());
			if (!fallThrough) {
				return section;
			}
		}
		
		if (ToolbarSectionConstants.STYLES.equals(name)) {
			// This is the only section built through a helper, because it also needs a listener
			// for the styles popup service.
			final AbstractToolbarSection section = createStylesSection();
			if (!fallThrough) {
				return section;
			}
		}
		
		if (ToolbarSectionConstants.SKETCH_BASIC.equals(name)) {
			final AbstractToolbarSection section = new SketchBasicSection(ServiceManager.getSkinManager(), ServiceManager.getI18n(), ServiceManager.getActionManager());
			if (!fallThrough) {
				return section;
			}
		}
		
		if (ToolbarSectionConstants.SKETCH_TOOLS.equals(name)) {
			final AbstractToolbarSection section = new SketchToolsSection(ServiceManager.getSkinManager(), ServiceManager.getI18n(), ServiceManager.getActionManager());
			if (!fallThrough) {
				return section;
			}
		}
		
		if (ToolbarSectionConstants.SKETCH_FORMAT.equals(name)) {
			final AbstractToolbarSection section = new SketchFormatSection(ServiceManager.getSkinManager(), ServiceManager.getI18n(), ServiceManager.getActionManager());
			if (!fallThrough) {
				return section;
			}
		}
		
		if (ToolbarSectionConstants.SKETCH_FINISH.equals(name)) {
			final AbstractToolbarSection section = new SketchFinishSection(ServiceManager.getSkinManager(), ServiceManager.getI18n(), ServiceManager.getActionManager());
			if (!fallThrough) {
				return section;
			}
		}
		
		if (ToolbarSectionConstants.INSERT.equals(name)) {
			final AbstractToolbarSection section = new InsertSection(ServiceManager.getSkinManager(), ServiceManager.getI18n(), ServiceManager.getActionManager());
			if (!fallThrough) {
				return section;
			}
		}
		// The message is built by passing the unknown name to the decoded format string.
		throw new IllegalArgumentException(String.format(decodedStrings[1], name));
	}

	/**
	 * The section is returned right away. Its popup service is registered later, from the
	 * callback, whenever an IStylesPopupService is added.
	 */
	private StylesSection createStylesSection() {
		final StylesSection section = new StylesSection(ServiceManager.getSkinManager(), ServiceManager.getI18n(), ServiceManager.getActionManager());

		// The anonymous adapter captures the final local section, so each styles section built
		// gets its own listener.
		ServiceManager.addStylesPopupServiceListener(new ServiceAdapter<IStylesPopupService>() {
			@Override
			public void serviceAdded(IStylesPopupService service) {
				super.serviceAdded(service);
				section.registerStylesPopupService(service);
			}
		});
		return section;
	}

	/**
	 * The caller must pass a CleanupSection, or the cast below throws ClassCastException.
	 */
	private void attachLayoutListener(final AbstractToolbarSection section) {
		final CleanupSection layoutSection = (CleanupSection)section;

		// Nothing is attached until an IEditorManager is added. After that, this callback
		// registers one view listener and one tab listener on each manager it receives.
		ServiceManager.addEditorManagerServiceListener(new ServiceAdapter<IEditorManager>() {
			@Override
			public void serviceAdded(IEditorManager service) {
				service.addEditorViewListener(new IEditorViewListener() {
					// Tracks the view that currently holds the section's layout listener, so that
					// a view change can detach the listener from it first.
					private IEditorView editorView;

					@Override
					public void editorChanged(IEditorView view) {
						// The listener is removed from the previous view before the field moves
						// on. Without this, an old view could keep sending layout toggles to the
						// section.
						if (null != editorView) {
							editorView.removeLayoutToggleListener(layoutSection.getLayoutListener());
						}

						editorView = view;

						if (null != view) {
							// The section copies the new view's current layout state before
							// listening, so it is accurate even if that view never toggles.
							final boolean smartLayout = view.isLayoutOn();

							layoutSection.setSmartLayout(smartLayout);
							view.addLayoutToggleListener(layoutSection.getLayoutListener());
						}
					}
				});
				// A tab that is closed gives up the layout listener here, even if it is not the
				// view stored in the tracking field.
				service.getEditorTabManager().addEditorChangeListener(new IEditorChangeListener() {
					@Override
					public void editorRemoved(IEditorView view) {
						if (view != null) {
							view.removeLayoutToggleListener(layoutSection.getLayoutListener());
						}
					}
				});
			}
		});
	}

	/**
	 * This mirrors attachLayoutListener, but the caller must pass a ShowHideSection, and it moves
	 * two listeners per view, one for the grid and one for the controls.
	 */
	private void attachGridListener(final AbstractToolbarSection section) {
		final ShowHideSection showHideSection = (ShowHideSection)section;

		ServiceManager.addEditorManagerServiceListener(new ServiceAdapter<IEditorManager>() {
			@Override
			public void serviceAdded(IEditorManager service) {
				service.addEditorViewListener(new IEditorViewListener() {
					private IEditorView editorView;

					@Override
					public void editorChanged(IEditorView view) {
						// Both listeners leave the previous view together, so the section follows
						// exactly one view at a time.
						if (null != editorView) {
							editorView.removeGridToggleListener(showHideSection.getGridListener());
							editorView.removeControlsToggleListener(showHideSection.getControlsListener());
						}

						editorView = view;

						// Grid and controls states are read from the new view and set on the
						// section before the listeners are added, keeping the initial display in
						// step.
						if (null != view) {
							final boolean gridOn = view.isGridEnabled();
							final boolean controlsOn = view.isControlsEnabled();

							showHideSection.setGridEnabled(gridOn);
							showHideSection.setControlsEnabled(controlsOn);

							view.addGridToggleListener(showHideSection.getGridListener());
							view.addControlsToggleListener(showHideSection.getControlsListener());
						}
					}
				});
				// A closed tab drops both of the section's listeners.
				service.getEditorTabManager().addEditorChangeListener(new IEditorChangeListener() {
					@Override
					public void editorRemoved(IEditorView view) {
						if (view != null) {
							view.removeGridToggleListener(showHideSection.getGridListener());
							view.removeControlsToggleListener(showHideSection.getControlsListener());
						}
					}
				});
			}
		});
	}
	
	/* (non-Javadoc)
	 * @see com.callavo.pascal.guielements.toolbar.IToolbarFactory#createHeader()
	 */
	@Override
	public AbstractHeaderBar createHeader() {
		// A new header bar is built on each call from the skin, action, i18n and shortcut
		// services.
		return new StandardHeaderBar(ServiceManager.getSkinManager(), ServiceManager.getActionManager(), ServiceManager.getI18n(), ServiceManager.getShortcutManager(), true);
	}
	
	/* (non-Javadoc)
	 * @see com.callavo.pascal.guielements.toolbar.IToolbarFactory#createButton(java.lang.String)
	 */
	@Override
	public JButton createButton(String name) {
		// Only the MIN_BUTTON name yields a button, a new CollapseActionButton.
		if(ToolbarSectionConstants.MIN_BUTTON.equals(name))
			return new CollapseActionButton(ServiceManager.getSkinManager(), ServiceManager.getActionManager(), ServiceManager.getI18n());
		
		// Any other name, including null, returns null rather than throwing, so callers must check
		// the result.
		return null;
	}
}
