/*
 * Keeps a required primary selector component and an optional overflow one in step. State setters
 * for first/last, selected, text and icon, and every listener registration, go to the primary and
 * also to the overflow component when there is one. Text, width and multiline queries read only
 * the primary. Multiline is gated by the subclass's isMultilineAllowed and only ever set on the
 * primary. Because the constructor rejects a null primary, every method can use it without checks.
 */
package com.callavo.pascal.gui.tabs.impl;

import com.callavo.pascal.gui.tabs.ITabSelector;
import com.callavo.pascal.gui.tabs.ITabSelectorComponent;

import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JComponent;

/**
 * Base implementation for an {@link ITabSelector}.  Takes two {@link ITabSelectorComponent}'s
 * one for main display and one for overflow.
 *
 */
public abstract class AbstractTabSelector implements ITabSelector {

    /**
     * Messages used by this class.
     */
    private static final String[] strings = { decode("") };

    /**
     * main {@link ITabSelectorComponent} for display in tabs area.
     */
    private final transient ITabSelectorComponent primaryComponent;

    /**
     * Tab selector component to be used in 'overflow' selection panel.
     */
    private final transient ITabSelectorComponent overflowComponent;

    /**
     * 
     * Constructor.
     * 
     * @param primary  the main {@link ITabSelectorComponent} for display in
     * tabs area.
     * @param overflow optional {@link ITabSelectorComponent} for use in
     * overflow area menu.
     */
    public AbstractTabSelector(final ITabSelectorComponent primary, final ITabSelectorComponent overflow) {
        // Checked before assignment; overflow may be null, so each method that touches it tests
        // for null first.
        requireComponent(primary);
        this.primaryComponent = primary;
        this.overflowComponent = overflow;
	}

    /**
     * Decodes an encoded message.
     *
     * @param encoded the encoded text
     * @return the decoded text
     */
    private static String decode(final String encoded) {
        // Each char is XORed with one of five fixed keys picked by its index mod 5. For example,
        // index 7 gives 7 % 5 = 2, so key 82. Applying the same XOR twice restores the input.
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 124;
                    break;
                case 1:
                    key = 44;
                    break;
                case 2:
                    key = 82;
                    break;
                case 3:
                    key = 32;
                    break;
                default:
                    key = 39;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interned so the static message is the canonical String instance.
        return new String(chars).intern();
    }
	
    /**
     * Checks that the given component is not null.
     *
     * @param component the component to check
     */
    private void requireComponent(final ITabSelectorComponent component) {
        if (component == null) {
            // The exception message is taken from the class's static strings table.
            throw new IllegalArgumentException(strings[0]);
        }
    }

    @Override
    public final void setFirstTab(final boolean flag) {
        this.primaryComponent.setFirstTab(flag);
        // The same null-guarded mirroring is used by every setter, so a selector without overflow
        // behaves the same, just with one component.
        if (this.overflowComponent != null) {
            this.overflowComponent.setFirstTab(flag);
        }
    }

    @Override
    public final void setLastTab(final boolean flag) {
        this.primaryComponent.setLastTab(flag);
        if (this.overflowComponent != null) {
            this.overflowComponent.setLastTab(flag);
        }
    }

    @Override
    public final void setSelected(final boolean flag) {
        this.primaryComponent.setSelected(flag);
        if (this.overflowComponent != null) {
            this.overflowComponent.setSelected(flag);
        }
    }

    @Override
    public final JComponent getComponent() {
        // Only the primary's component is exposed here; the overflow one has its own getter.
        return this.primaryComponent.getComponent();
    }

    @Override
    public final JComponent getOverflowComponent() {
        // Stays null when no overflow component was given.
        JComponent component = null;
        if (this.overflowComponent != null) {
            component = this.overflowComponent.getComponent();
        }
        return component;
    }

    @Override
    public final void setTabText(final String text) {
        this.primaryComponent.setText(text);
        if (this.overflowComponent != null) {
            this.overflowComponent.setText(text);
        }
    }

    @Override
    public final String getTabText() {
        // Read from the primary only; setTabText gives both components the same text, so they
        // agree.
        return this.primaryComponent.getText();
    }

    @Override
    public final void setIcon(final Icon icon) {
        this.primaryComponent.setIcon(icon);
        if (this.overflowComponent != null) {
            this.overflowComponent.setIcon(icon);
        }
    }

    @Override
    public final void setUseMultiline(final boolean flag) {
        // When the subclass disallows multiline, the call is ignored silently rather than
        // rejected.
        if (isMultilineAllowed()) {
            this.primaryComponent.setMultiline(flag);
        }
    }

    @Override
    public final boolean isUsingMultiline() {
        // Reports false whenever multiline is disallowed, whatever the primary says.
        return isMultilineAllowed() && this.primaryComponent.isMultiline();
    }

    @Override
    public final void addCloseListener(final ActionListener listener) {
        // Null listeners are dropped. A non-null one is added to both components, so one handler
        // fires from either place.
        if (listener != null) {
            this.primaryComponent.addCloseListener(listener);
            if (this.overflowComponent != null) {
                this.overflowComponent.addCloseListener(listener);
            }
        }
    }

    @Override
    public final void addSelectListener(final ActionListener listener) {
        if (listener != null) {
            this.primaryComponent.addSelectListener(listener);
            if (this.overflowComponent != null) {
                this.overflowComponent.addSelectListener(listener);
            }
        }
    }

    @Override
    public final int getSingleLineWidth() {
        // Widths come from the primary only; the overflow component's size is not considered.
        return this.primaryComponent.getSingleLineWidth();
    }

    @Override
    public final int getMultilineWidth() {
        return this.primaryComponent.getMultilineWidth();
    }
	
}
