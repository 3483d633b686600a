/*
 * Shows the contents of the selected tab in a card layout keyed by each tab's ID, and drops a
 * tab's component when the tab manager reports the tab removed. The constructor subscribes to the
 * manager, so the panel follows tab changes from then on. Each tab component is added the first
 * time that tab is shown. Changes to the child list run through EDTUtilities.runOnEDT, while the
 * final revalidate and repaint are queued with invokeLater.
 */
package com.callavo.pascal.gui.tabs.components;

import com.callavo.chaos.utilities.edtutilities.EDTUtilities;
import com.callavo.pascal.gui.listener.impl.TabChangeAdapter;
import com.callavo.pascal.gui.tabs.ITab;
import com.callavo.pascal.gui.tabs.manager.ITabManager;

import java.awt.CardLayout;
import java.awt.Component;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public final class TabContentsPanel extends JPanel {

	private static final long serialVersionUID = 1862888704613097165L;

	/**
	 * Layout of this panel; show with a tab ID picks which child is visible.
	 */
	final transient CardLayout cardLayout = new CardLayout();
	private static final String MESSAGES = decode( "" );

	/**
	 * Decodes an XOR-encoded string constant.
	 * 
	 * @param encoded
	 *            encoded string
	 * @return decoded, interned string
	 */
	private static String decode( final String encoded ) {

		final char[] chars = encoded.toCharArray();
		int index = 0;

		while ( index < chars.length ) {
			final int key;
			switch ( index % 5 ) {
				case 0:
					key = 121;
					break;
				case 1:
					key = 110;
					break;
				case 2:
					key = 57;
					break;
				case 3:
					key = 84;
					break;
				default:
					key = 90;
					break;
			}
			chars[ index ] = ( char ) ( chars[ index ] ^ key );
			index++;
		}

		return new String( chars ).intern();

	}

	/** Constructor */
	public TabContentsPanel( final ITabManager tabManager ) {

		super();

		// The manager is required because the panel is driven only by its events.
		if ( tabManager == null ) {
			throw new IllegalArgumentException( MESSAGES );
		}

		this.setLayout( this.cardLayout );
		this.setOpaque( false );

		tabManager.addTabChangeListener( new TabChangeAdapter() {

			@Override
			public void tabChanged( final ITab selectedTab ) {

				super.tabChanged( selectedTab );
				TabContentsPanel.this.showTab( selectedTab );

			}

			@Override
			public void tabRemoved( final ITab removedTab ) {

				super.tabRemoved( removedTab );
				TabContentsPanel.this.removeTab( removedTab );

			}
		} );

	}

	/**
	 * showTab method.
	 * 
	 * @param selectedTab
	 *            selected tab
	 */
	private void showTab( final ITab selectedTab ) {

		EDTUtilities.runOnEDT(new Runnable() {
			public void run() {
				boolean alt = AbstractTabSelectorComponent.altBehaviour;
				boolean found = false;
				// The current children are scanned for the tab's component so that it is added
				// only once.
				final Component[] components = TabContentsPanel.this.getComponents();
				final int count = components.length;

				for ( int i = 0; i < count; i++ ) {
					if ( components[ i ] == selectedTab.getTabContents().getTabComponent() ) {
						found = true;
						if (!alt)
							break;
					}
					if (alt)
						break;
				}

				// A component not yet present is added under the tab ID, which is also the card
				// name that show uses below.
				if ( !found ) {
					TabContentsPanel.this.add( selectedTab.getTabContents().getTabComponent(),
							selectedTab.getID() );
				}

				TabContentsPanel.this.cardLayout.show( TabContentsPanel.this, selectedTab.getID() );
				// refreshLayout defers revalidate and repaint with invokeLater, so they run after
				// the work already queued on the event thread.
				TabContentsPanel.this.refreshLayout();
			}

		});
	}

	void refreshLayout() {
		SwingUtilities.invokeLater(new Runnable(){
			public void run() {
				TabContentsPanel.this.revalidate();
				TabContentsPanel.this.repaint();
			}
		});
	}

	/**
	 * removeTab method.
	 * 
	 * @param selectedTab
	 *            tab to remove
	 */
	private void removeTab( final ITab selectedTab ) {

		EDTUtilities.runOnEDT(new Runnable() {
			public void run() {
				// Removing the component from the container also removes its card from the card
				// layout.
				TabContentsPanel.this.remove( selectedTab.getTabContents().getTabComponent() );
			}
		});
	}
}
