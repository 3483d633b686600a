package com.callavo.pascal.gui.components.navigation;

import com.jidesoft.utils.SystemInfo;
import com.callavo.pascal.gui.osgi.ServiceManager;
import com.callavo.pascal.services.skins.IBackgroundPainter;
import com.callavo.pascal.services.skins.IBorderPainter;
import com.callavo.pascal.services.skins.NavigationBarState;
import com.callavo.pascal.services.skins.SkinProperty;
import com.callavo.pascal.services.skins.TabState;
import com.callavo.pascal.services.skins.adapter.BottomBorderPainter;
import com.callavo.pascal.services.skins.adapter.SkinnableAdapter;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.event.MouseAdapter;

import javax.swing.JPanel;

/**
 * The back-end of the top navigation bars, which handles skinning.
 *
 */
public abstract class BasicNavigationPanel extends JPanel {
	/**
	 * Serial Version Id for Serializable classes.
	 */
	private static final long serialVersionUID = -1184539218865371230L;

    /**
     * Skin used for this panel
     */
	private transient NavigationBarState navigationBarState;

    /**
     * Border painter of the tabs' regular state
     */
	private transient IBorderPainter borderPainter;

    /**
     * Background painter to paint the panel background
     */
	private transient IBackgroundPainter backgroundPainter;
	
	/**
	 * Background colour to paint the panel background
	 */
	private transient Color backgroundColour;

	/**
	 * Bottom border painted to the right of the tabs, taken from the tab state
	 */
	private transient BottomBorderPainter rightBottomBorder;

	/**
     * Forces the fallback painting and skinning paths when set.
	 */
	public static boolean forceSkinFallback = false;

	/**
	 * Constructor
	 */
	public BasicNavigationPanel(LayoutManager layout) {
        super(layout);

		addMouseListener(new MouseAdapter() {});
		SkinProperty[] propertys = new SkinProperty[2];
		if (isSecondLevelTabBar()) {
			propertys[0] = SkinProperty.SECOND_NAV_BAR_STATE;
			propertys[1] = SkinProperty.SECOND_TAB_STATE;
			if (forceSkinFallback) {
				propertys[0] = SkinProperty.NAV_BAR_STATE;
				propertys[1] = SkinProperty.TAB_STATE_STATIC;
			}
		} else {
			propertys[0] = SkinProperty.NAV_BAR_STATE;
			propertys[1] = SkinProperty.TAB_STATE_STATIC;
		}

		final SkinnableAdapter adapter = new SkinnableAdapter(propertys) {
            @Override
            public void setUnknownProperty(SkinProperty skinProperty, Object value) {
                final boolean forceFallback = BasicNavigationPanel.forceSkinFallback;
                NavigationBarState navState;
            	switch(skinProperty) {
                    case NAV_BAR_STATE:
                        // Deliberately fall through
                    case SECOND_NAV_BAR_STATE:
                    	navState = getNavigationBarState(value);
                        navigationBarState = navState;
                        if ((navigationBarState == null) || (navigationBarState.getBackgroundRendererState() == null)) {
                            backgroundColour = null;
                            backgroundPainter = null;
                            if (forceFallback) {
                                backgroundColour = navigationBarState.getBackgroundRendererState().getColour();
                                backgroundPainter = navigationBarState.getBackgroundRendererState().getPainter();
                            }
                        } else {
                            backgroundColour = navigationBarState.getBackgroundRendererState().getColour();
                            backgroundPainter = navigationBarState.getBackgroundRendererState().getPainter();
                        }
                        updateBorderPainters();
                        if (!forceFallback) {
                            break;
                        }
                        // Otherwise fall through
                    case SECOND_TAB_STATE:
                        // Deliberately fall through
                    case TAB_STATE_STATIC:
                        TabState tabState = getTabState(value);
						if ((tabState == null) || (tabState.getRegularState() == null) ||
								(tabState.getRegularState().getBorderPainter() == null)) {
                            borderPainter = null;
                            if (forceFallback) {
                                borderPainter = tabState.getRegularState().getBorderPainter();
                            }
                        } else {
                            borderPainter = tabState.getRegularState().getBorderPainter();
                        }
                        updateBorderPainters();
                        break;
                    default:
                        break;
                }
            }
		};
		ServiceManager.getSkinManager().registerSkinnable(adapter);
        ServiceManager.getSkinManager().skin(adapter);
	}

	/**
	 * @return true if this class is providing the back-end for 2nd level <code>TabBarPanel</code>
	 */
	public abstract boolean isSecondLevelTabBar();

    /**
     * @return the maximum X co-ordinate (right) of the <code>JTabbedPane</code>, so we can align the bottom border
     * with the right hand end of the tabs
     */
	public abstract int getTabBarMaxX();

    /**
     * @return the rightBottomBorder
     */
	public final BottomBorderPainter getRightBottomBorder() {
		return rightBottomBorder;
	}
	
	/**
	 * Set the bottom border, whether using the panel's border painter, or using the tab's bottom border painter
	 */
	private void updateBorderPainters() {
        BottomBorderPainter bottomBorder = null;
        BottomBorderPainter rightBottom = null;
        if ((navigationBarState != null) && !navigationBarState.isUseTabStateBottomBorder()) {
            if (navigationBarState.getBorderPainter() != null) {
                bottomBorder = new BottomBorderPainter(navigationBarState.getBorderPainter(),
                    navigationBarState.isTabsOverlapBottomBorder());
            }
        } else if (borderPainter != null) {
            rightBottom = new BottomBorderPainter(borderPainter, navigationBarState != null && navigationBarState.isTabsOverlapBottomBorder());
        }
        setBorder(bottomBorder);
        rightBottomBorder = rightBottom;
		revalidate();
	}
    
	/**
	 * Paint the background, including the right bottom border.
	 */
	@Override
	public final void paintComponent(Graphics g) {
		IBackgroundPainter bgPainter = backgroundPainter;
		Color bgColour = backgroundColour;

		if (bgPainter == null && bgColour == null && rightBottomBorder == null) {
			return;
		}
		
		int x = 0;
		int y = 0;
		int w = getWidth();
		int h = getHeight();
		
		Insets insets = getInsets();
		if (insets != null) {
			x += insets.left;
			y += insets.top;
			w -= (insets.left + insets.right);
			h -= (insets.top + insets.bottom);
		}
		
		Graphics2D g2d = (Graphics2D)g.create();

		if (!SystemInfo.isMacOSX() || navigationBarState == null || !navigationBarState.isUseMacDefaultBackground()) {
			if (bgPainter == null) {
				if (bgColour != null) {
					g2d.setColor(bgColour);
					g2d.fillRect(x, y, w, h);
					if (forceSkinFallback) {
						bgPainter.paintBackground(g2d, x, y, w, h);
					}
				}
			} else {
				bgPainter.paintBackground(g2d, x, y, w, h);
			}
		}


		if (rightBottomBorder != null) {
			int tabsMaxX = getTabBarMaxX();
			rightBottomBorder.paintBorder(BasicNavigationPanel.this, g2d, tabsMaxX, 0, w - tabsMaxX, getHeight() - 0);
		}
		g2d.dispose();
	}
}
