/*
 * Holds one process-wide record of which mind map features are licensed. setBundleLicenser keeps
 * the licenser and copies each of its feature answers into static booleans, and every getter then
 * returns its cached value without asking the licenser again. Because the fields are static, one
 * call changes the answers for all callers in the class loader, and until a non-null licenser is
 * given every getter returns false, the Java default for the fields.
 */
package com.mxgraph.mindmap.util.license;

import com.mxgraph.mindmap.license.IBundleLicenser;

/**
 * This class wraps up all the logic for determining if the MindMap bundle is licensed and which
 * features are licensed.
 */
public final class MindMapComponentLicenser {

  private static IBundleLicenser bundleLicenser = null;
  /**
   * Each flag stays false until a non-null licenser has been passed in, so unlicensed is the
   * starting state for every feature.
   */
  private static boolean isExpandCollapseLicensed;
  private static boolean isMultiMapLicensed;
  private static boolean isSmartLayoutLicensed;
  private static boolean isCondenseLicensed;
  private static boolean isBranchPinningLicensed;
  private static boolean isBoxShapeToolLicensed;
  private static boolean isFlowchartsLicensed;
  private static boolean isInsertTargetLicensed;
  private static boolean isSketchOnCanvasLicensed;
  private static boolean isTargetClickLicensed;


  private MindMapComponentLicenser() {
  }

  // Caches the feature flags of the given licenser
  public static void setBundleLicenser(final IBundleLicenser bundleLicenserIn) {
    bundleLicenser = bundleLicenserIn;

    // A null argument skips the copy and leaves every flag as it was, so passing null after a real
    // licenser does not withdraw any feature.
    if (bundleLicenser != null) {
      // The licenser is queried only here, so a later change in its answers is not seen until
      // setBundleLicenser is called again.
      isExpandCollapseLicensed = bundleLicenser.isExpandCollapseLicensed();
      isMultiMapLicensed = bundleLicenser.isMultiMapLicensed();
      isSmartLayoutLicensed = bundleLicenser.isSmartLayoutLicensed();
      isCondenseLicensed = bundleLicenser.isCondenseLicensed();
      isBranchPinningLicensed = bundleLicenser.isBranchPinningLicensed();
      isBoxShapeToolLicensed = bundleLicenser.isBoxShapeToolLicensed();
      isFlowchartsLicensed = bundleLicenser.isFlowchartLicensed();
      isInsertTargetLicensed = bundleLicenser.isInsertTargetLicensed();
      isSketchOnCanvasLicensed = bundleLicenser.isSketchOnCanvasLicensed();
      isTargetClickLicensed = bundleLicenser.isTargetClickActionsLicensed();
    }
  }

  public static boolean isExpandCollapseLicensed() {
    return isExpandCollapseLicensed;
  }

  public static boolean isMultiMapLicensed() {
    return isMultiMapLicensed;
  }

  public static boolean isSmartLayoutLicensed() {
    return isSmartLayoutLicensed;
  }

  public static boolean isCondenseLicensed() {
    return isCondenseLicensed;
  }

  public static boolean isBranchPinningLicensed() {
    return isBranchPinningLicensed;
  }

  public static boolean isBoxShapeToolLicensed() {
    return isBoxShapeToolLicensed;
  }

  public static boolean isFlowchartLicensed() {
    return isFlowchartsLicensed;
  }

  public static boolean isInsertTargetLicensed() {
    return isInsertTargetLicensed;
  }

  public static boolean isSketchOnCanvasLicensed() {
    return isSketchOnCanvasLicensed;
  }

  public static boolean isTargetClickActionsLicensed() {
    return isTargetClickLicensed;
  }
}
