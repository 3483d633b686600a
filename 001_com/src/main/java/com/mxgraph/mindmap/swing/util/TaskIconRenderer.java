package com.mxgraph.mindmap.swing.util;

import com.callavo.gaia.entities.Task;
import com.callavo.gaia.iconlibrary.datamodel.CachedIcon;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.Arc2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Owns the drawing responsibility for creating task percent complete icons and
 * the "100%" tick. The underlying images are cached to save doing all the
 * CPU work on each repaint.
 */
public class TaskIconRenderer {
  private static final float DEGREES_IN_CIRCLE = 360.0f;
  private static final float ONE_HUNDRED_PERCENT = 100.0F;
  private static final int ANGLE_START_POSITION = 90;
  private static final BufferedImage INCOMPLETE;
  private static final BufferedImage HELPER;
  private static final BufferedImage FULL;

  static {
    try {
      // A failed read makes class initialisation fail, so the class cannot be used without its
      // images.
      INCOMPLETE = ImageIO.read(TaskIconRenderer.class.getResource("/com/mxgraph/mindmap/resources/zero.png"));
      HELPER = ImageIO.read(TaskIconRenderer.class.getResource("/com/mxgraph/mindmap/resources/100_noTick.png"));
      FULL = ImageIO.read(TaskIconRenderer.class.getResource("/com/mxgraph/mindmap/resources/100_withTick.png"));
    } catch (IOException e) {
      throw new IllegalStateException(e);
    }
  }

  /**
   * keys are arc angles in degrees starting from vertical,
   * negative is clockwise.
   */
  private static final Map<Integer, BufferedImage> CACHE = new HashMap<Integer, BufferedImage>();

  private TaskIconRenderer() {
  }

  /**
   * Returns a new icon wrapping the cached image for the task's completion, or null without a
   * task. The completion is truncated to a whole percent.
   */
  public static CachedIcon getIcon(Task task) {
    if (task == null ){
      return null;
    }
    int percent = task.getCompletion();
    int angleToRender = getIconAngle(percent);
    if (!CACHE.containsKey(angleToRender)) {
      CACHE.put(angleToRender, renderIcon(angleToRender, percent));
    }

    // wrap the cached image in a new icon
    CachedIcon icon = new CachedIcon("project_view_progress_icon");
    icon.setImage(CACHE.get(angleToRender));
    return icon;
  }

  private static int getIconAngle(int percentage) {
    // Example: 25 percent gives 90 degrees, flipped to -90, a quarter pie sweeping clockwise from
    // twelve o'clock. Whole percents map to distinct angles, so the cache holds at most one image
    // per percent.
    float degreesToSet = DEGREES_IN_CIRCLE * (percentage / ONE_HUNDRED_PERCENT);
    int renderAngle = (int) degreesToSet;
    // flip it round to move clockwise
    renderAngle *= -1;
    return renderAngle;
  }

  private static BufferedImage renderIcon(int angleToRender, int percentageComplete) {

    // Zero and 100 or more return the shared static images themselves.
    if (percentageComplete == 0) {
      return INCOMPLETE;
    }

    if (percentageComplete >= ONE_HUNDRED_PERCENT) {
      return FULL;
    }

    // this is the case we need to render the arc
    Image backgroundIcon = INCOMPLETE;
    BufferedImage result = new BufferedImage(backgroundIcon.getWidth(null),
        backgroundIcon.getHeight(null),
        BufferedImage.TYPE_INT_ARGB);
    Graphics2D g = result.createGraphics();
    // The incomplete image is the background; the clip below limits the full image to the
    // completed pie slice.
    g.drawImage(backgroundIcon, 0, 0, null);

    try {
      Rectangle2D rec = new Rectangle2D.Float(0, 0, result.getWidth(), result.getHeight());
      Arc2D arc = new Arc2D.Float(rec, ANGLE_START_POSITION, angleToRender, Arc2D.PIE);
      g.setClip(arc);
      g.drawImage(HELPER, 0, 0, null);
    } finally {
      g.dispose();
    }
    return result;
  }

}
