package com.mxgraph.mindmap.model;

import java.util.HashMap;
import java.util.Map;

/**
 * Application wise plugin registry
 *
 */
public class PluginsRegistry
{
	/**
	 * Static and shared by the whole application; the HashMap is not synchronized and entries are
	 * never removed.
	 */
	private static Map<String, mmPlugin> REGISTRY = new HashMap<String, mmPlugin>();

	/**
	 * add plugin into registry
	 *
	 * @param plugin
	 *            plugin instance
	 */
	public static void register(mmPlugin plugin)
	{
		// Keyed by namespace, so registering a second plugin with the same namespace replaces the
		// first.
		REGISTRY.put(plugin.getNamespace(), plugin);
	}

	/**
	 * retrieve plugin from registry if it has been registered. If it's null use
	 * {@link #register(mmPlugin)} to add one.
	 *
	 * @param id
	 *            plugin id
	 * @return registered plugin or null if the key is not known
	 */
	public static mmPlugin getPlugin(String id)
	{
		return REGISTRY.get(id);

	}
}
