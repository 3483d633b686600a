package com.callavo.chaos.splash;

/**
 * Progress is kept per phase index, and the totals for a phase must be set before loaded counts
 * are reported for it, because the implementation rejects a loaded count above the phase's total.
 */
public interface SplashService {
	/*
	 * Setup operations.
	 */

	/** Sets whether the splash screen should be shown or hidden. */
	void setVisible(boolean show);

	/** Number of phases the loading can progress through */
	void setPhaseCount(int count);

	/** Sets the location and dimension of the progress bar within the splash window */
	void setProgressBar(int x, int y, int widthIn, int heightIn);

	/*
	 * Status updates.
	 */

	/** Number of modules expected to load for this phase */
	void setModuleCount(int phase, int totalModules);

	/**
	 * Number of modules loaded in this phase. Total progress bar goes up to (loadedCount.get(N) /
	 * moduleCount.get(N)) while iterating through all N=[0,phaseCount].
	 **/
	void setLoadedModuleCount(int phase, int loadedModules);

	/**
	 * A sum of the loaded module counts gathered per phase using {@link #setLoadedModuleCount(int, int)}
	 *
	 * @return the loaded module count.
	 */
	int getLoadedModuleCount();

	/**
	 * Increment the loaded module count for this phase.
	 *
	 * See {@link #setLoadedModuleCount(int, int)}
	 */
	void incrementLoadedModuleCount(int phase, int modulesLoaded);

	/**
	 * Increment the number of modules which are set to activate on start via MANIFEST settings.
	 */
	void addNumberOfBundlesWhichActivateOnStart(int count);

	/**
	 * The number of modules which are set to activate on start via MANIFEST settings.
	 *
	 * @return the number of modules which activate on start
	 */
	int getNumberOfBundlesWhichActivateOnStart();
}
