/*
 * Holds which of four home screen icon variants to use and a base background painter. Both stay
 * null until they are set.
 */
package com.callavo.pascal.services.skins;

public class HomeScreenState {
	public enum HomeScreenIcon { BLUE, BLUE_ALT, GRAY, LIGHT_BLUE }

	private HomeScreenIcon homeScreenIcon;
	private IBackgroundPainter basePainter;

	public HomeScreenIcon getHomeScreenIcon() { return homeScreenIcon; }
	public void setHomeScreenIcon(HomeScreenIcon i) { homeScreenIcon = i; }
	public IBackgroundPainter getBasePainter() { return basePainter; }
	public void setBasePainter(IBackgroundPainter p) { basePainter = p; }
}
