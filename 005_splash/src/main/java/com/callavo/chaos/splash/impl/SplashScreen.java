package com.callavo.chaos.splash.impl;

import com.callavo.chaos.splash.SplashService;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Provides a splash screen.
 *
 * When launched, will show a progress bar that tracks the loading of OSGi modules. To use,
 * instantiate the class and then call {@link SplashScreen#setVisible(boolean)} and
 * {@link #setStartRequested()}. It is then necessary to call {@link #setModuleCount(int, int)} then
 * {@link #setLoadedModuleCount(int, int)} or {@link #incrementLoadedModuleCount(int, int)}.
 *
 * <p>
 * If loading takes place in separate "phases", use {@link #setPhaseCount(int)} and these methods will
 * take an additional phase parameter to differentiate between the phases.
 *
 * <p>
 * Use {@link #setVisible(boolean)} to hide the splash when loading is complete.
 */
public class SplashScreen implements SplashService{
	public static void main(String[] args) {
	}
    public static final Logger LOGGER = Logger.getLogger(SplashScreen.class.getName());
    public static final String SPLASH_IMAGE_PATH = "com/callavo/chaos/splash/resource/splash";
    public static final String RETINA = "@2x";
    public static final String PNG = ".png";

    public static final String SPLASH_FRAME_ICON_PATH = "com/callavo/chaos/splash/resource/icon.png";

    public static final int DEFAULT_SPLASH_WIDTH = 550;
	public static final int DEFAULT_SPLASH_HEIGHT = 347;

	/*
	 * Percentage of splashWidth and splashHeight for default progress bar position
	 */
	public static final float DEFAULT_PROGRESSBAR_X_SCALE = 0.04F;
	public static final float DEFAULT_PROGRESSBAR_Y_SCALE = 0.92F;

	public static final int DEFAULT_PROGRESSBAR_HEIGHT = 5;

	/** progress bar fill colour */
	public static final Color PROGRESSBAR_COLOR = new Color(255, 255, 255, 255);

	/** progress bar background colour */
	public static final Color PROGRESSBAR_OUTER_BORDER_COLOR = new Color(0, 87, 149, 255);
	public static final Color PROGRESSBAR_INNER_BORDER_COLOR = new Color(200, 200, 200, 0);

	/** splash screen text colour */
	public static final Color PROGRESSBAR_TEXT_COLOR = new Color(140, 200, 242);

	/*
	 * Width of frame and splash, set from constructor
	 */
	private final transient int splashWidth;
	private final transient int splashHeight;

	/*
	 * Upper left position and dimensions of progress bar.
	 */
	private transient int progressBarX;
	private transient int progressBarY;
	private transient int progressBarWidth;
	private transient int progressBarHeight;

	private transient boolean progressBarShowing = false;

	/** Width in pixels of the filled part of the progress bar. */
	private transient int progressWidth;

	/**
	 * Defaults to zero where modules load without phasing, with for progress bar will increase
	 * linearly 0 - 100%.
	 *
	 * Otherwise it denotes number of phases in the loading process and setModuleCount and
	 * setLoadedModuleCount will have to be called with additional paramater for the phase.
	 */
	private transient int phaseCount = 0;

	private final transient Map<Integer, Integer> moduleCount;
	private final transient Map<Integer, Integer> loadedCount;

	private transient JFrame splashWindow;
	private transient SplashPanel splash;

	private transient int numberBundlesActiveOnStart = 0;

	/**
	 * Defines border around text (For text being drawn in paintComponent) from the progress bar in
	 * pixels
	 **/
	private static final int SPLASH_TEXT_BORDER = 5;

	/**
	 * System property holding the path of the flag file which, if it exists, means launching happens
	 * after updates.
	 *
	 * @see #isLaunchAfterUpdates()
	 */
	private static final String PROP_CACHE_CLEAR_FLAG_PATH = "osgi.clean.cache.flag.path";

	private transient ResourceBundle resourceBundle = null;

	/** Paint calls since start */
	private transient int numberPaintCalls = 0;
	/**
	 * Number of calls before a repaint of the progress bar region is requested
	 **/
	private static final int NUMBER_CALLS_BEFORE_PAINT = 12;

	/** True if we want to the splash screen to show, otherwise false. */
    private transient boolean visibleRequested;

	/** True if we are now ready for the splash screen to show, otherwise false. */
    private transient boolean startRequested;

	/**
	 * Create a splash screen given just its size
	 *
	 * @param splashWidth width of the splash image
	 * @param splashHeight height of the splash image
	 *
	 */
    public SplashScreen(int splashWidth, int splashHeight) {
		validateSplashScreen(splashWidth, splashHeight);

		this.splashWidth = splashWidth;
		this.splashHeight = splashHeight;
		// With the default 550x347 size this gives x = 22, y = 319 (from 319.24), width = 550 - 44
		// = 506 and height 5. That leaves equal 22 px margins and a bottom edge at 324, inside
		// 347.
		progressBarX = (int) (splashWidth * DEFAULT_PROGRESSBAR_X_SCALE);
		progressBarY = (int) (splashHeight * DEFAULT_PROGRESSBAR_Y_SCALE);
		progressBarWidth = splashWidth - 2 * progressBarX; // Width of frame - 2*barBorder on either side
		progressBarHeight = DEFAULT_PROGRESSBAR_HEIGHT;

		moduleCount = new HashMap<Integer, Integer>();
		loadedCount = new HashMap<Integer, Integer>();

		// Load resource bundle for this locale
		loadResourceBundle();

		initGUI();
	}

    private void validateSplashScreen(int splashWidthIn, int splashHeightIn) {

		// Both checks run before throwing, so one exception reports a bad width and a bad height
		// together.
		StringBuffer errorMessage = new StringBuffer(100);
		if (splashWidthIn <= 0) {
			errorMessage.append("First parameter must be larger than zero!\n");
		}
		if (splashHeightIn <= 0) {
			errorMessage.append("Second parameter must be larger than zero!");
		}

		if (errorMessage.length() > 0) {
			throw new IllegalArgumentException(errorMessage.toString());
		}
	}

    private void initGUI() {
		splashWindow = new JFrame("iMindMap");

		splashWindow.setIconImage(getFrameIcon());
		splashWindow.setUndecorated(true);
		splashWindow.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		splashWindow.setSize(splashWidth, splashHeight);

		splashWindow.setLocationRelativeTo(null);

		splash = new SplashPanel();
		splashWindow.setContentPane(splash);
	}

	/**
	 * Checks whether the current screen is retina or not
	 * @return true if the default screen device has a scale of 2, otherwise false
	 */
	public static boolean isRetina(){
		GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
		GraphicsDevice gd = ge.getDefaultScreenDevice();
	    try{
	        // This reads a private "scale" field by reflection. Where the device class has no such
	        // field or denies access, the exception is swallowed and the screen counts as
	        // non-retina.
	        Field field = gd.getClass().getDeclaredField("scale");
	        if(field != null){
	            field.setAccessible(true);
	            Object scale = field.get(gd);
	            if(scale instanceof Integer && ((Integer)scale).intValue() == 2){
	                return true;
	            }
	        }
	    }catch(Exception ignore){}
	    return false;
	}

	/**
	 * Get the icon for the application frame. This icon will appear:
	 * <li>at the top left of the application (on Windows)
	 * <li>in the alt-tab menu
	 * <li>in the system dock (on OS X)
	 *
	 * @return image to use as the application icon
	 */
	private Image getFrameIcon() {
		return getImageFromPath(SPLASH_FRAME_ICON_PATH);
	}

	/**
	 * Fetch an image that is packaged into the OSGi bundle. This only works if the path to the image is
	 * in the jar file as well.
	 *
	 * @param path the path to the image <strong>within the jar</strong>.
	 * @return the loaded image, null if not found
	 */
	private Image getImageFromPath(String path) {
		// Class loader paths are taken from the root and carry no leading slash. ImageIO.read also
		// yields null when no reader handles the format.
		final InputStream stream = getClass().getClassLoader().getResourceAsStream(path);
		if (stream != null) {
			try {
				return ImageIO.read(stream);
			}
			catch (IOException ex) {
				LOGGER.log(Level.WARNING, "Could not read image from " + path, ex);
			}
			finally {
				try {
					stream.close();
				}
				catch (IOException ignore) {
				}
			}
		}
		else {
			LOGGER.log(Level.WARNING, "Could not find image at " + path);
		}
		return null;
	}

	@Override
	public final void setVisible(final boolean show) {
		LOGGER.log(Level.FINEST, "Set visible called with " + show);

		// Whichever of setVisible and setStartRequested runs second applies the visibility. Before
		// a start request, setVisible only records the wanted state.
		synchronized (this) {
			visibleRequested = show;
			// start check must occur after this is set
			if (startRequested) {
				doSetVisible(visibleRequested);
			}
		}
	}

	/**
	 * Will make the splash screen visible or not depending on given value, and ensures that the
	 * correct threads are used.
	 *
	 * @param visible whether or not the splash screen should be visible
	 */
	private void doSetVisible(final boolean visible) {

		// Ensure setIgnoreRepaint no longer true. Must not be included as part of invokeLater() call to
		// ensure correct order of operations:
		if (visible) {
			splashWindow.setIgnoreRepaint(false);
		}
		// Check to see if we should hide the progress bar:
		else {
			// Clearing the flag stops paint drawing the bar and lets setProgressBar change the
			// geometry again.
			progressBarShowing = false;
			splashWindow.setIgnoreRepaint(true);
		}

		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {

				if (visible) {
					splashWindow.setVisible(visible);

					splashWindow.requestFocus();
				}
				else {
					splashWindow.dispose(); // Close rather than hide
				}
			}
		});
	}

	@Override
	public final void setPhaseCount(int count) {
		validatePhaseCount(count);
		phaseCount = count;
	}

	private void validatePhaseCount(int count) {
		if (count < 0) {
			throw new IllegalArgumentException("phase cannot be negative");
		}
	}

	@Override
	public final void setProgressBar(int xIn, int yIn, int widthIn, int heightIn) {
		validateSetProgressBar(xIn, yIn, widthIn, heightIn);
		// Once the bar is showing, new geometry is dropped silently after validation.
		// setModuleCount and setLoadedModuleCount both show the bar, so this must be called before
		// either of them.
		if (progressBarShowing) {
			return;
		}
		progressBarX = xIn;
		progressBarY = yIn;
		progressBarWidth = widthIn;
		progressBarHeight = heightIn;
		showProgressBar();
	}

	private void validateSetProgressBar(int xIn, int yIn, int widthIn, int heightIn) {

		StringBuffer errorMessage = new StringBuffer(256);
		if (xIn < 0 || yIn < 0) {
			errorMessage.append("Parameters x and y cant be less than zero!\n");
		}
		if (widthIn <= 0 || heightIn <= 0) {
			errorMessage.append("Parameters widthIn and heightIn must be larger than zero!\n");
		}
		// The right margin is taken to equal x. The default bar passes exactly: 22 * 2 + 506 =
		// 550.
		if (xIn*2 + widthIn > splashWidth) {
			errorMessage.append(" Parameters x and/or widthIn too large, can't display progressbar entirely!\n");
		}
		if (yIn + heightIn > splashHeight) {
			errorMessage.append(" Parameters y and/or heightIn too large, can't display progressbar entirely!");
		}
		if (errorMessage.length() > 0) {
			throw new IllegalArgumentException(errorMessage.toString());
		}
	}

	private void showProgressBar() {
		progressBarShowing = true;
		splashWindow.setIgnoreRepaint(false);

		splash.repaint();
	}

	@Override
	public final void setModuleCount(int phase, int totalModules) {
		validateSetModuleCount(phase, totalModules);
		moduleCount.put(phase, totalModules);

		if (!progressBarShowing) {
			showProgressBar();
		}
	}

	private void validateSetModuleCount(int phase, int totalModules) {
		if (phase < 0) {
			throw new IllegalArgumentException("phase cannot be negative");
		}
		if (totalModules <= 0) {
			throw new IllegalArgumentException("parameter totalModules must be larger than zero!");
		}
	}

	@Override
	public final void setLoadedModuleCount(int phase, int loadedModules) {
		validateSetModuleLoadedCount(phase, loadedModules);

		// This must run before the put, because it calls setLoadedModuleCount recursively for
		// earlier phases. Phase 0 and phases with no total are never filled in.
		setPreviousPhasesToComplete(phase);

		loadedCount.put(phase, loadedModules);
		if (!progressBarShowing) {
			showProgressBar();
		}

		updateProgressBar();
	}

	/**
	 * When setting the phase, ensure all previous phases have been set to complete
	 */
	private void setPreviousPhasesToComplete(int phase) {
		if (phase > 1) {
			for (int currentPhase = 1; phase > currentPhase; currentPhase++) {
				// A phase with no total reads as 0 here, so 0 < 0 is false and it is skipped.
				if (getLoadedModuleCount(currentPhase) < getModuleCount(currentPhase)) {
					setLoadedModuleCount(currentPhase, getModuleCount(currentPhase));
				}
			}
		}
	}

	/**
	 * Counts update calls; a repaint is due on every NUMBER_CALLS_BEFORE_PAINT-th call.
	 *
	 * @return true if need to paint now, false if don't need to paint now
	 */
	private boolean isRepaintRequiredThisUpdate() {
		// The check is made before the counter increments, so the first call repaints. After that,
		// calls 12, 24, 36 and so on repaint.
		boolean isRepaintRequired = (numberPaintCalls % NUMBER_CALLS_BEFORE_PAINT == 0);
		numberPaintCalls++;
		return isRepaintRequired;
	}

	/**
	 * Recomputes the filled width of the progress bar from the progress of phase 1 (or of phase 0 when
	 * loading has no phases and phase 1 has no total) and repaints the progress bar region when due.
	 */
	private void updateProgressBar() {
		final int phase = (phaseCount == 0 && getModuleCount(1) == 0) ? 0 : 1;
		final int modules = getModuleCount(phase);
		if (modules > 0) // Don't divide by 0
		{
			double progress = (double) getLoadedModuleCount(phase) / modules;
			// calculate proportional number of pixels to show
			progressWidth = (int)(progress * progressBarWidth);

			// Ensure we don't go above 100%
			if (progress > 1) {
				progress = 1;
			}

			/**
			 * Ensure that if we finish loading very quickly then a repaint must occur with final values
			 **/
			if (isRepaintRequiredThisUpdate() || progress == 1) {
				// We only repaint the region of the screen where the progress bar exists, with a
				// margin of 2 pixels on each side
				splash.repaint(progressBarX - 2, progressBarY - 2, progressWidth + 4, progressBarHeight + 4);
			}
		}
	}

	private void validateSetModuleLoadedCount(int phase, int loadedModules) {
		if (phase < 0) {
			throw new IllegalArgumentException("phase cannot be negative");
		}
		if (loadedModules < 0) {
			throw new IllegalArgumentException("Loaded modules count cant be less than zero");
		}
		// A phase without a total reads as 0, so only 0 is accepted for it. For phase 0 with
		// phases in use, the limit is the sum of all totals.
		if (loadedModules > getModuleCount(phase)) {
			throw new IllegalArgumentException("Loaded modules count cant be more than the total count");
		}
	}

	public final int getModuleCount(int phase) {
		int moduleCount = 0;
		// Phase 0 means the whole load when phases are in use. For example, totals {1: 10, 2: 5}
		// with phaseCount 2 give 15. Otherwise an unset phase gives 0.
		if (phase == 0 && phaseCount > 0) {
			for (int i = 0; i <= phaseCount; i++) {
				Integer value = this.moduleCount.get(i);
				if (value != null) {
					moduleCount += value;
				}
			}
		}
		else {
			Integer value = this.moduleCount.get(phase);
			if (value != null) {
				moduleCount = value;
			}
		}
		return moduleCount;
	}

	@Override
	public final int getLoadedModuleCount() {
		int loadedModuleCount = 0;
		if (phaseCount == 0) {
			loadedModuleCount = getLoadedModuleCount(0);
		}
		else {
			// The sum starts at phase 1, so a loaded count put on phase 0 is left out while phases
			// are in use, even though getModuleCount(0) includes phase 0's total.
			for (int i = 1; i <= phaseCount; i++) {
				Integer value = loadedCount.get(i);
				if (value != null) {
					loadedModuleCount += value;
				}
			}
		}
		return loadedModuleCount;
	}

	private int getLoadedModuleCount(int phase) {
		int loadedModuleCount = 0;
		Integer value = loadedCount.get(phase);
		if (value != null) {
			loadedModuleCount = value;
		}
		return loadedModuleCount;
	}

	@Override
	public final void incrementLoadedModuleCount(int phase, int modulesLoaded) {
		if (modulesLoaded < 1) {
			throw new IllegalArgumentException("you cant use this to decrement");
		}
		// Cant be increased more than once per module so cant ever be more than the total count
		setLoadedModuleCount(phase, Math.min(getLoadedModuleCount(phase) + modulesLoaded, getModuleCount(phase)));
	}

	@Override
	public final void addNumberOfBundlesWhichActivateOnStart(int count) {
		// There is no validation, so a negative count lowers the total.
		numberBundlesActiveOnStart += count;
	}

	@Override
	public final int getNumberOfBundlesWhichActivateOnStart() {
		return numberBundlesActiveOnStart;
	}

	/**
	 * Is current launch happening because of updates been done.
	 *
	 * Can determine by checking for this cache flag file
	 *
	 * @return true if the flag file exists, otherwise false
	 * @see #PROP_CACHE_CLEAR_FLAG_PATH
	 */
	private boolean isLaunchAfterUpdates() {

		String osgiCleanCacheFlagPath = getOsgiCleanCacheFlagFilePath();
		if (osgiCleanCacheFlagPath == null) {
			return false;
		}

		File flagFile = new File(osgiCleanCacheFlagPath);
		return flagFile.exists();
	}

	/**
	 * Get path to the flag file indicating whether the splash screen should show a different string
	 *
	 * @return the path if the system property was found, otherwise null
	 * @see #PROP_CACHE_CLEAR_FLAG_PATH
	 */
	private String getOsgiCleanCacheFlagFilePath() {
		return System.getProperty(PROP_CACHE_CLEAR_FLAG_PATH);
	}

	private void loadResourceBundle() {
		// This is required to allow resources to be selected based on the current locale
		loadResourceBundle(Locale.getDefault(), false);
		// The UK attempt is made only when the default-locale lookup threw. If both throw,
		// resourceBundle stays null.
		if (resourceBundle == null) // fall back to UK English
		{
			loadResourceBundle(Locale.UK, true);
		}
	}

	private void loadResourceBundle(Locale locale, boolean fallbackLocale) {
		try {
			resourceBundle = ResourceBundle.getBundle("i18nproperties/SplashScreenMessages", locale,
					getClass().getClassLoader());
		}
		catch (Exception e) {

			if (fallbackLocale) {
				LOGGER.log(Level.WARNING, "Could not load resources for locale " + Locale.getDefault(), e);
			}
			else {
				LOGGER.log(Level.WARNING, "Could not load resources for locale " + Locale.getDefault());
			}
		}
	}

	/**
	 * Marks the splash screen as ready to show and applies the last requested visibility.
	 */
	public final void setStartRequested() {
		synchronized (this) {
			startRequested = true;
			doSetVisible(visibleRequested);
		}
	}

    private class SplashPanel extends JPanel {

		private static final long serialVersionUID = -7818205016568625959L;

		private transient boolean drawnLoadingText = false;

		/**
		 * This is evaluated once, when the panel is built in the constructor, so the flag file is
		 * checked only once per splash.
		 */
		private final transient boolean isAfterUpdates = isLaunchAfterUpdates();

		private Logger LOGGER = Logger.getLogger(SplashPanel.class.getName());

		/** Splash image, loaded lazily by getSplashImg() */
		private transient Image splashImage;
		private Image getSplashImg(){
			// The image is cached after the first successful load. A failed load leaves null, so
			// each paint tries again.
			if(splashImage == null){
				String imagePath = SPLASH_IMAGE_PATH;
				try{
					if(isRetina()){
						imagePath += RETINA;
					}
				}catch(Exception ignore){
				}finally{
					imagePath += PNG;
				}
				splashImage = getImageFromPath(imagePath);
			}
			return splashImage;
		}

		/** {@inheritDoc} */
		@Override
		public void paint(Graphics g) {

			Image image = getSplashImg();

			if (image != null) {
			    // These factors map panel pixels to image pixels. For example, a 1100 px wide @2x
			    // image on a 550 px panel gives 2.0.
			    float xScale = (float)image.getWidth(null)/getWidth();
			    float yScale = (float)image.getHeight(null)/getHeight();
			    Rectangle clipRect = g.getClipBounds();

			    int xSrc, ySrc, xDest, yDest, wSrc, hSrc, wDest, hDest;
			    if(clipRect != null){
			    	xDest = clipRect.x;
			    	yDest = clipRect.y;
			    	// drawImage takes corner coordinates, so these hold right and bottom edges
			    	// rather than sizes. For example, a clip at x 20 with width 510 gives 530.
			    	wDest = clipRect.x + clipRect.width;
			    	hDest = clipRect.y + clipRect.height;
			    }else{
			    	xDest = yDest = 0;
			    	wDest = getWidth();
			    	hDest = getHeight();
			    }
			    xSrc = (int) (xScale * xDest);
			    ySrc = (int) (yScale * yDest);
			    wSrc = (int) (xScale * wDest);
			    hSrc = (int) (yScale * hDest);
			    if(isRetina()){
					Graphics2D g2d = (Graphics2D)g;
					// turn on antialiasing
					g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
					g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
					g2d.drawImage(image, xDest, yDest, wDest, hDest, xSrc, ySrc, wSrc, hSrc, null);
			    }else{
				    g.drawImage(image, xDest, yDest, wDest, hDest, xSrc, ySrc, wSrc, hSrc, null);
			    }
			}

			if (progressBarShowing) {
				final Color c = g.getColor();

				// Draw empty progress bar
				g.setColor(PROGRESSBAR_OUTER_BORDER_COLOR);
				g.fillRect(progressBarX, progressBarY, progressBarWidth, progressBarHeight);

				g.setColor(PROGRESSBAR_COLOR);

				g.fillRect(progressBarX, progressBarY, progressWidth, progressBarHeight);

				drawSplashText(g);

				g.setColor(c);
			}
		}

		private void drawSplashText(Graphics g) {

			// With no bundle loaded, getString below throws. This is caught and logged, and no
			// text is drawn.
			if (resourceBundle != null) {
				// This is required to allow resources to be selected based on the current locale
				loadResourceBundle();
			}

			g.setColor(PROGRESSBAR_TEXT_COLOR);

			// If flag file exists then show the text for launching after updates
			if (!drawnLoadingText && isAfterUpdates) {

				try {
					g.drawString(resourceBundle.getString("com.callavo.i18n.splash.updates"), progressBarX, progressBarY
							- SPLASH_TEXT_BORDER);
				}
				catch (Exception e) {
					LOGGER.log(Level.WARNING, "Could not display text for updates", e);
				}
				// The flag is set even when drawing failed, so the message is tried on one paint
				// only.
				drawnLoadingText = true;
			}
			else if (!drawnLoadingText && Boolean.valueOf(System.getProperty("firstClearCacheRun"))) {

				try {
					g.drawString(resourceBundle.getString("com.callavo.i18n.splash.firstLaunch"), progressBarX,
							progressBarY - SPLASH_TEXT_BORDER);
				}
				catch (Exception e) {
					LOGGER.log(Level.WARNING, "Could not display text for first launch", e);
				}
				drawnLoadingText = true;
			}
		}
    }
}
