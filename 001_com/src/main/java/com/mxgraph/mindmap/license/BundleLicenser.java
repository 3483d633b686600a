package com.mxgraph.mindmap.license;

import com.callavo.chaos.osgiutilities.service.OSGiService;
import com.callavo.phoenix.licensing.LicenseState;
import com.callavo.phoenix.licensing.PluginLicense;
import com.callavo.phoenix.licensing.PluginLicenseService;

import org.osgi.framework.BundleContext;

/**
 * Answers each feature check from one license id looked up in the plugin license service. A check
 * is false when the service is missing or the license is not in the valid state.
 */
public class BundleLicenser implements
		IBundleLicenser
{

	/**
	 * The ids are passed to the service verbatim, and a constant's name need not match its id
	 * text.
	 */
	private static final String EXPAND_COLLAPSE_LICENSE_ID = "com.callavo.license.gaia.expandcollapse";
	private static final String SMART_LAYOUT_LICENSE_ID = "com.callavo.license.gaia.smartlayout";
	private static final String CONTROL_POINTS_LICENSE_ID = "com.callavo.license.gaia.controlpoints";
	private static final String MULTIMAP_LICENSE_ID = "com.callavo.license.gaia.multimap";
	private static final String CONDENSE_LICENSE_ID = "com.callavo.license.gaia.condense";
	private static final String BRANCH_PIN_LICENSE_ID = "com.callavo.license.gaia.branchfreeze";
	private static final String BOX_SHAPE_TOOL_LICENSE_ID = "com.callavo.license.phoenix.formatdialog";
	private static final String FLOWCHART_LICENSE_ID = "com.callavo.license.phoenix.flowchart";
	private static final String INSERT_TARGET_LICENSE_ID = "com.callavo.license.pascal.inserttarget";
	private static final String SKETCH_ON_CANVAS_LICENSE_ID = "com.callavo.license.pascal.sketchoncanvas";
	private static final String TARGET_CLICK_ACTIONS_LICENSE_ID = "com.callavo.license.pascal.branchtargetoneclick";

	private final transient PluginLicenseService pluginLicenseService;

	public BundleLicenser(final BundleContext context)
	{
		// The service is looked up only once, here. The checks treat a null result as unlicensed,
		// and a service registered later is never seen.
		pluginLicenseService = (PluginLicenseService) new OSGiService(context, PluginLicenseService.class).get();
	}

	/**
	 * Returns true if the Expand and Collapse functionality is licensed.
	 */
	public final boolean isExpandCollapseLicensed()
	{
		return pluginLicenseService != null && isLicenseActive(pluginLicenseService.getPluginLicense(EXPAND_COLLAPSE_LICENSE_ID));
	}

	/**
	 * Returns true if the Smart Layout functionality is licensed.
	 */
	public final boolean isSmartLayoutLicensed()
	{
		return pluginLicenseService != null && 
			isLicenseActive(pluginLicenseService.getPluginLicense(SMART_LAYOUT_LICENSE_ID));
	}

	/**
	 * Returns true if the Control Points functionality is licensed.
	 */
	public final boolean isControlPointsLicensed()
	{
		return pluginLicenseService != null && isLicenseActive(pluginLicenseService.getPluginLicense(CONTROL_POINTS_LICENSE_ID));
	}

	/**
	 * Returns true if the MultiMap functionality is licensed.
	 */
	public final boolean isMultiMapLicensed()
	{
		return pluginLicenseService != null && isLicenseActive(pluginLicenseService.getPluginLicense(MULTIMAP_LICENSE_ID));
	}

	/**
	 * Returns true if the Condense functionality is licensed.
	 */
	public final boolean isCondenseLicensed()
	{
		return pluginLicenseService != null && isLicenseActive(pluginLicenseService.getPluginLicense(CONDENSE_LICENSE_ID));
	}

	/**
	 * Returns true if the Branch Pinning functionality is licensed.
	 */
	public final boolean isBranchPinningLicensed()
	{
		return pluginLicenseService != null && isLicenseActive(pluginLicenseService.getPluginLicense(BRANCH_PIN_LICENSE_ID));
	}

	/**
	 * Returns true if the Box Shape Tool functionality is licensed.
	 */
	public final boolean isBoxShapeToolLicensed()
	{
		return pluginLicenseService != null && isLicenseActive(pluginLicenseService.getPluginLicense(BOX_SHAPE_TOOL_LICENSE_ID));
	}
	
	/**
	 * Returns true if the Flowchart functionality is licensed.
	 */
	public final boolean isFlowchartLicensed()
	{
		return pluginLicenseService != null && isLicenseActive(pluginLicenseService.getPluginLicense(FLOWCHART_LICENSE_ID));
	}

	/**
	 * Returns true if the Insert Target functionality is licensed.
	 */
	public final boolean isInsertTargetLicensed()
	{
		return pluginLicenseService != null && isLicenseActive(pluginLicenseService.getPluginLicense(INSERT_TARGET_LICENSE_ID));
	}

	/**
	 * Returns true if the Sketch on Canvas functionality is licensed.
	 */
	public final boolean isSketchOnCanvasLicensed()
	{
		return pluginLicenseService != null && isLicenseActive(pluginLicenseService.getPluginLicense(SKETCH_ON_CANVAS_LICENSE_ID));
	}

	/**
	 * Returns true if the Target Click Actions functionality is licensed.
	 */
	public final boolean isTargetClickActionsLicensed()
	{
		return pluginLicenseService != null && isLicenseActive(pluginLicenseService.getPluginLicense(TARGET_CLICK_ACTIONS_LICENSE_ID));
	}
	
	/**
	 * Returns true if the given license is valid.
	 */
	private boolean isLicenseActive(final PluginLicense pluginLicense)
	{
		// Only the valid state counts, so any other state, a null state or a null license gives
		// false. Calling equals on the constant keeps a null state from throwing.
		return pluginLicense != null && LicenseState.valid.equals(pluginLicense.getState());
	}

}
