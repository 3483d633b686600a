/*
 * Stand-in for the slide library's picture frame (package com.aspose.slides), which cannot be had. POI has no
 * animation or z-order API: the entry effect, animation order and z-order command are not written to the file, and
 * shapes stay in the order they were added (each new one drawn over the earlier ones).
 */
package com.aspose.slides;

public class PictureFrame {

	private final AnimationSettings animation = new AnimationSettings();

	public AnimationSettings getAnimationSettings() {
		return animation;
	}

	public void zOrder(int command) {
	}

	/** The frame's entry animation. */
	public static class AnimationSettings {
		public void setEntryEffect(int effect) {
		}

		public void setAnimationOrder(int order) {
		}
	}
}
