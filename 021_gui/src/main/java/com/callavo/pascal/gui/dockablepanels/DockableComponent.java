/*
 * A transparent BorderLayout panel that holds one swappable child: setContent replaces whatever it
 * held with the given component, and getComponent hands back the panel itself to callers of the
 * dockable interface.
 */
package com.callavo.pascal.gui.dockablepanels;

import com.callavo.chaos.utilities.edtutilities.EDTUtilities;
import com.callavo.pascal.services.dockable.IDockableComponent;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JPanel;

public final class DockableComponent extends JPanel implements IDockableComponent
{
	private static final long serialVersionUID = -4978668537500929306L;

	public DockableComponent()
	{
		super(new BorderLayout());
		setOpaque(false);
	}

	@Override
	public void setContent(final Component innerContent)
	{
		// The swap runs on the EDT through EDTUtilities, and a null argument just leaves the panel
		// empty.
		EDTUtilities.runOnEDT(new Runnable()
		{
			private static final String layoutConstraint = "";

			@Override
			public void run()
			{
				removeAll();
				if (innerContent != null)
					add(innerContent, layoutConstraint);
			}
		});
	}

	@Override
	public Component getComponent()
	{
		return this;
	}
}
