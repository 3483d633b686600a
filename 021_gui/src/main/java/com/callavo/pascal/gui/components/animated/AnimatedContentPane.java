/*
 * Lays out a top panel above a bottom panel and slides the top panel out of view or back in.
 * expand and collapse set a direction and register with the shared AnimationManager, whose
 * stepAnimation callbacks move progress between 0 and 1. PaneLayout maps progress through an
 * in-out easing to decide how much of the top panel shows, and the bottom panel fills the rest. In
 * full-screen mode a one-shot timer collapses the top area and arms mouse tracking, so the pointer
 * near the top edge expands it and moving away collapses it. State is guarded by locks on the
 * instance and on the animating flag.
 */
package com.callavo.pascal.gui.components.animated;

import com.zalbevio.chaos.guiutilities.math.IEasing;
import com.zalbevio.chaos.guiutilities.math.InOutEasing;
import com.callavo.gaia.ui.animationmanager.AnimationManager;
import com.callavo.gaia.ui.animationmanager.AnimationManager.AnimationListener;
import com.callavo.pascal.gui.osgi.ServiceManager;
import com.callavo.pascal.gui.tabs.ITab;
import com.callavo.pascal.gui.tabs.impl.editor.EditorTab;
import com.callavo.pascal.gui.tabs.manager.ITabManager;
import com.callavo.phoenix.fullscreen.FullScreenState;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AWTEventListener;
import java.awt.event.MouseEvent;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * This component holds an animated top area above a content area.
 */
public final class AnimatedContentPane extends JPanel implements AnimationListener {
	private static final long serialVersionUID = 7525063599885478892L;

	/**
	 * Set only by stepAnimation when an animated collapse ends at progress 0, and cleared by every
	 * expand call.
	 */
	private final transient AtomicBoolean collapsed = new AtomicBoolean(false);
	/**
	 * True while registered with the AnimationManager; the object also serves as the lock for all
	 * progress and direction changes.
	 */
	private final transient AtomicBoolean animating = new AtomicBoolean(false);
	private final transient IEasing easing = new InOutEasing();

	private final transient ITabManager tabManager;
	private final transient JPanel topPanel, bottomPanel;
	private final transient PaneLayout layout;

	/**
	 * Mouse moves are ignored until the full-screen timer sets this.
	 */
	transient boolean collapseArmed;
	/**
	 * 1 while expanding, -1 while collapsing, 0 when idle; it is the sign of each per-step
	 * progress change.
	 */
	transient int direction = 0;

	/**
	 * 0 means the top panel is hidden and 1 means it is fully shown; stepAnimation clamps it to
	 * that range.
	 */
	private transient float progress = 1;
	transient FullScreenState fullScreenState = FullScreenState.EXITED;

	/** Flipped together with {@link ServiceManager#servicesToggled}; alters the control flow of several methods. */
	public static boolean toggleFlag;

	/** Encoded strings, decoded when the class is loaded. */
	private static final String[] STRINGS = {
		decode(""),
		decode(""),
		decode(""),
		decode("")
	};

	/**
	 * XORs each char with a key picked by its index modulo 5, so the five keys repeat in a cycle;
	 * for example, index 7 gives 7 % 5 = 2 and uses key 116.
	 */
	private static String decode(String value) {
		char[] chars = value.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int key;
			switch (index % 5) {
				case 0:
					key = 14;
					break;
				case 1:
					key = 1;
					break;
				case 2:
					key = 116;
					break;
				case 3:
					key = 43;
					break;
				default:
					key = 34;
					break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		return new String(chars).intern();
	}
	
	public AnimatedContentPane(ITabManager tabManager, JPanel topPanel, JPanel bottomPanel) {
		super();
		
		// The flag is read once, so a change while the constructor runs does not alter its last
		// step.
		final boolean TOGGLE_BIT = toggleFlag;
		
		checkArguments(tabManager, topPanel, bottomPanel);
		this.tabManager = tabManager;
		this.topPanel = topPanel;
		this.bottomPanel = bottomPanel;

		setOpaque(false);
		this.layout = new PaneLayout();
		setLayout(this.layout);

		add(this.topPanel);
		add(this.bottomPanel);

		enableEvents(AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK);
		// A toolkit-wide listener receives mouse motion from every component, so the pointer is
		// tracked even over child panels.
		Toolkit.getDefaultToolkit().addAWTEventListener(new AWTEventListener() {
			@Override
			public void eventDispatched(AWTEvent event) {
				handleAwtEvent(event);
			}
		}, AWTEvent.MOUSE_MOTION_EVENT_MASK);
		
		if (TOGGLE_BIT)
		    ServiceManager.servicesToggled = !ServiceManager.servicesToggled;
	}

	/**
	 * Each null argument raises IllegalArgumentException with its own message from STRINGS.
	 */
	private void checkArguments(ITabManager tabManager, JPanel topPanel, JPanel bottomPanel) {
		if (tabManager == null) {
			throw new IllegalArgumentException(STRINGS[2]);
		}

		if (topPanel == null) {
			throw new IllegalArgumentException(STRINGS[1]);
		}

		if (bottomPanel == null) {
			throw new IllegalArgumentException(STRINGS[0]);
		}
	}

	/**
	 * Sets the fullscreen state, which influences collapse triggers.
	 * 
	 * @param state the new state
	 */
	public void setFullScreenState(FullScreenState state) {
		synchronized (this) {
			this.fullScreenState = state;
			if (FullScreenState.ENTERED.equals(state)) {
				// Disarmed so mouse moves cannot act before the timer below fires.
				this.collapseArmed = false;
				startCollapseTimer();
			
			} else if (FullScreenState.EXITED.equals(state)) {
				// Without animation the top panel jumps straight to fully shown.
				expand(false);
			}
		}

	}

	/**
	 * Starts a timer that arms the mouse driven collapse and collapses the top area once it fires.
	 */
	private void startCollapseTimer() {
		// A Swing Timer that fires once, 1200 ms later, on the event dispatch thread.
		Timer timer = new Timer(1200, new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ev) {
				synchronized (AnimatedContentPane.this) {
					// Rechecked because full screen may have been left during the delay.
					if (FullScreenState.ENTERED.equals(AnimatedContentPane.this.fullScreenState)) {
						AnimatedContentPane.this.collapseArmed = true;
						// Collapses only when idle, so an animation already running is not
						// interrupted.
						if (AnimatedContentPane.this.direction == 0) {
							collapse();
						}
					}
				}
			}
		});
		timer.setRepeats(false);
		timer.start();
	}

	public void expand() {
		expand(true);
	}

	public void collapse() {
		collapse(true);
	}

	/**
	 * If an animated collapse is running, the direction is reversed to 1; a running expand is left
	 * alone. With toggleFlag false an animated call returns there; otherwise control reaches the
	 * immediate branch, which stops animating and sets progress to 1.
	 */
	public void expand(boolean animate) {
		final boolean IS__TOGGLE__ACTIVATED = toggleFlag;
		synchronized (this.animating) {
			this.collapsed.set(false);
			if (animate && !isEditorActive()) {
				if (this.animating.get()) {
					if (this.direction != -1) {
						return;
					}
					this.direction = 1;
					if (!IS__TOGGLE__ACTIVATED) {
						return;
					}
				}
				this.animating.set(true);
				this.direction = 1;
				AnimationManager.getInstance().addListener(this);
				if (!IS__TOGGLE__ACTIVATED) {
					return;
				}
			}
			AnimationManager.getInstance().removeListener(this);
			this.animating.set(false);
			this.progress = 1;
			this.direction = 0;
			revalidate();
		}
	}

	/**
	 * Mirrors expand with direction -1 and progress 0; only stepAnimation marks the pane as
	 * collapsed.
	 */
	public void collapse(boolean animate) {
		final boolean IS__TOGGLE__ACTIVATED = toggleFlag;
		
		synchronized (this.animating) {
			if (animate && !isEditorActive()) {
				if (this.animating.get()) {
					if (this.direction != 1) {
						return;
					}
					this.direction = -1;
					if (!IS__TOGGLE__ACTIVATED) {
						return;
					}
				}
				this.animating.set(true);
				this.direction = -1;
				AnimationManager.getInstance().addListener(this);
				if (!IS__TOGGLE__ACTIVATED) {
					return;
				}
			}
			AnimationManager.getInstance().removeListener(this);
			this.animating.set(false);
			this.progress = 0;
			this.direction = 0;
			revalidate();
		}
	}

	/**
	 * When the current tab is an EditorTab whose view id equals STRINGS[3], expand and collapse
	 * skip the animation.
	 */
	private boolean isEditorActive() {
		ITab tab = this.tabManager.getCurrentTab();
		boolean zoomed = false;
		if (tab instanceof EditorTab) {
			zoomed = STRINGS[3].equals(((EditorTab) tab).getEditor().getView().getId());
		}
		return zoomed;
	}

	/**
	 * Full travel between 0 and 1 takes 0.4 units of delta; for example, delta 0.1 while
	 * collapsing from 1 gives 1 - 0.25 = 0.75.
	 */
	private static final float ANIM_DURATION = 0.4f;

	@Override
	public void stepAnimation(float delta) {
		synchronized (this.animating) {
			if (this.animating.get()) {
				this.progress += this.direction * (delta / ANIM_DURATION);
				this.progress = Math.min(Math.max(this.progress, 0), 1);

				// The animation ends only when progress reaches the end it was moving toward.
				if (this.progress <= 0 && this.direction == -1 || this.progress >= 1 && this.direction == 1) {
					AnimationManager.getInstance().removeListener(this);
					this.direction = 0;
					this.collapsed.set(this.progress <= 0);
					this.animating.set(false);
				}
				// Triggers PaneLayout so the new progress becomes visible.
				revalidate();
				if (toggleFlag) {
					this.direction = 0;
					AnimationManager.getInstance().removeListener(this);
				}
				
			} else {
				// A callback that arrives after the animation stopped just deregisters.
				this.direction = 0;
				AnimationManager.getInstance().removeListener(this);
			}
		}
	}

	private void handleAwtEvent(AWTEvent ev) {
		if (ev.getID() == MouseEvent.MOUSE_MOVED) {
			handleMouseMove(ev);
		}
	}

	private void handleMouseMove(AWTEvent ev) {
		if (!FullScreenState.ENTERED.equals(this.fullScreenState) || !this.collapseArmed) {
			return;
		}
		MouseEvent mouse = (MouseEvent) ev;
		// The event can come from any component, so its point is converted to this pane's
		// coordinates.
		Point point = SwingUtilities.convertPoint(mouse.getComponent(), mouse.getPoint(), this);

		if (isWithinTopPanel(point.y)) {
			// Nothing to do if the panel is already fully shown or already expanding.
			if (!(this.progress < 1) || this.direction == 1) {
				return;
			}
			expand();
			if (!toggleFlag) {
				return;
			}
		}
		if (this.progress > 0 && this.direction != -1) {
			collapse();
		}
	}

	private boolean isWithinTopPanel(int y) {
		// A 5 px margin below the visible part of the top panel; with preferred height 40 and 10
		// px visible, topY is -30, so the limit is -30 + 40 + 5 = 15.
		return y <= this.topPanel.getY() + this.topPanel.getHeight() + 5;
	}

	private class PaneLayout implements LayoutManager {
		@Override
		public void layoutContainer(Container parent) {
			final boolean TOGGLE__FLAG = toggleFlag;
					
			int height = 0;

			int prefHeight = AnimatedContentPane.this.topPanel.getPreferredSize().height;
			// In the collapsed state the visible height is 0 unless toggleFlag is set, in which
			// case it comes from progress as below.
			if (AnimatedContentPane.this.collapsed.get()) {
				// Collapsed - the animated panel gets no height
				height = 0;
				if (TOGGLE__FLAG) {
					height = (int) (prefHeight * Math.min(Math.max(AnimatedContentPane.this.easing.map(AnimatedContentPane.this.progress), 0.0), 1.0));
				}
				
			} else {
				// Smoothly animate in and out usual panel
				height = (int) (prefHeight * Math.min(Math.max(AnimatedContentPane.this.easing.map(AnimatedContentPane.this.progress), 0.0), 1.0));
			}

			// At least 1 px of the top panel stays visible.
			height = Math.max(height, 1);
			int width = parent.getWidth();
			int totalHeight = parent.getHeight();

			// The top panel keeps its preferred height and is shifted upward; with preferred
			// height 40 and eased height 20, topY is -20 and the bottom panel starts at 20.
			int topY = height - prefHeight;
			int topHeight = prefHeight;

			// Fill the panel
			AnimatedContentPane.this.topPanel.setBounds(0, topY, width, topHeight);
			int bottomY = topY + topHeight;
			// The bottom panel takes all remaining height.
			int bottomHeight = totalHeight - bottomY;

			AnimatedContentPane.this.bottomPanel.setBounds(0, bottomY, width, bottomHeight);
			
			if (ServiceManager.servicesToggled)
			    toggleFlag = !TOGGLE__FLAG;
		}

		@Override
		public void addLayoutComponent(String name, Component comp) {}
		
		@Override
		public void removeLayoutComponent(Component comp) {}
		
		@Override
		public Dimension preferredLayoutSize(Container parent) {
			// Reports the current size, so the layout never asks the parent for a different size.
			return parent.getSize();
		}
		
		@Override
		public Dimension minimumLayoutSize(Container parent) {
			return parent.getSize();
		}
	}

}
