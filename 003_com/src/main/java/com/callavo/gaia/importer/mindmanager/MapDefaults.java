package com.callavo.gaia.importer.mindmanager;

import com.prilenex.schemas.mindmanager.application._2003.Map;
import com.prilenex.schemas.mindmanager.application._2003.MapDefaultsGroup;
import com.prilenex.schemas.mindmanager.application._2003.Style;
import com.prilenex.schemas.mindmanager.application._2003.TopicAtLevelDefaultsGroup;

/**
 * The map document's default styles: those of each topic level, and the map-wide ones.
 */
public class MapDefaults {

	private final transient Style style;

	public MapDefaults(final Map map) {
		this.style = map.getStyle();
	}

	/**
	 * @return the defaults of topics at the level, or null when the map has none
	 */
	public TopicAtLevelDefaultsGroup getLevelDefaults(final long level) {
		if (style != null) {
			for (TopicAtLevelDefaultsGroup group : style.getTopicAtLevelDefaultsGroup()) {
				if (group.getLevel() == level) {
					return group;
				}
			}
		}
		return null;
	}

	/**
	 * @return the map-wide defaults, or null
	 */
	public MapDefaultsGroup getMapDefaultsGroup() {
		return style == null ? null : style.getMapDefaultsGroup();
	}
}
