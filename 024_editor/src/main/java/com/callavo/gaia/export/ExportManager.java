package com.callavo.gaia.export;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The OSGi service that holds the exporters the feature bundles register.
 */
public class ExportManager {

	private final List<IExporter> exporters = new CopyOnWriteArrayList<IExporter>();

	public void register(IExporter exporter) {
		exporters.add(exporter);
	}

	/** @return the registered exporters, by category */
	public List<IExporter> getExporters() {
		List<IExporter> list = new ArrayList<IExporter>(exporters);
		Collections.sort(list, new Comparator<IExporter>() {
			public int compare(IExporter a, IExporter b) {
				return a.getCategoryId().compareTo(b.getCategoryId());
			}
		});
		return list;
	}
}
