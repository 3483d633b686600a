package com.callavo.gaia.printing.ui.components;

import com.callavo.gaia.printing.service.MindMapPrintable;
import com.callavo.gaia.printing.service.MultiPagePrintable;
import com.callavo.gaia.printing.ui.i18n.PrintingUII18N;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Printable;
import java.awt.print.PrinterException;

import javax.swing.JButton;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.plaf.basic.BasicArrowButton;

import org.apache.log4j.Logger;

public class PreviewPanel extends JPanel {
	/**
	 * Dashed outline, 4 units drawn and 8 skipped.
	 */
	private static final BasicStroke MARGINS_STROKE = new BasicStroke(1, BasicStroke.CAP_BUTT,
			BasicStroke.JOIN_MITER, 10, new float[] { 4, 8 }, 0);

	/**
	 * Dashed outline, 3 units on and 3 off.
	 */
	private static final Stroke SELECTION_STROKE = new BasicStroke(1, BasicStroke.CAP_BUTT,
			BasicStroke.JOIN_MITER, 10, new float[] { 3, 3 }, 0);

	private static final long serialVersionUID = 9196691414913250437L;

	private static final Logger LOGGER = Logger.getLogger(PreviewPanel.class);

	private transient Pageable pageable;

	private transient int pageIndex = 0;

	private transient int pagesCount;

	private float scale = 1f;

	private transient boolean showMargins = true;

	private final JScrollPane scrollPane;

	private final Preview preview;

	private JFormattedTextField pageTextField;

	private final JLabel pageCountLabel;

	/**The amount by which the scale changes when going up or down through the zoom process. Being 4 times this number returns to normal*/
	private static final float SCALE_PERCENTAGE = 0.25F;

	/**The upper bound for the zoom scale*/
	private static final float ZOOM_UPPER_LIMIT = 4F;

	/**The lower bound for the zoom scale*/
	private static final float ZOOM_LOWER_LIMIT = 0.25F;

	private static final int QUARTER = 4;

	/*********** For user selected areas **************/
	private transient Rectangle2D selectionArea;

	/**
	 * Scale and offsets from the last paint. They map page units to preview pixels.
	 */
	private transient double currentScale;

	private transient double translateX;

	private transient double translateY;

	/**
	 * Imageable area of the current page format, in page units at 100%.
	 */
	private transient double innerX;

	private transient double innerY;

	private transient double innerWidth;

	private transient double innerHeight;

	private Rectangle2D.Double paintRegion;

	/**
	 * Panel on which the current page is painted.
	 */
	private class Preview extends JPanel {
		private static final long serialVersionUID = -7860683572864033133L;

		public Preview() {
			// WARNING: call to overridable
			this.setOpaque(false);
			// WARNING: call to overridable
			this.setBackground(Color.WHITE);
		}

		/** {@inheritDoc} */
		@Override
		public final void paintComponent(Graphics g) {
			super.paintComponent(g);
			// Preview is not opaque, so only the page itself is painted over the parent.
			paintCurrentPage(g);
		}
	}

	public final void resetPageNumber() {
		pageIndex = 0;
		pageTextField.setValue(getCurrentPageNumber());
	}

	public final void updatePreview() {
		int pageCount = pageable.getNumberOfPages();
		// Jumps back to the first page only when the page count changes. Otherwise the current
		// page is kept and only repainted.
		if (pagesCount != pageCount) {
			pagesCount = pageCount;
			pageIndex = 0;
			pageTextField.setValue(getCurrentPageNumber());
			pageCountLabel.setText(PrintingUII18N.getI18n().getLocalizedText(
					"com.callavo.i18n.printingui.ofpages", new Object[] { Integer.valueOf(getPagesCount()) }));
		}
		// WARNING: call to overridable
		revalidate();
		// WARNING: call to overridable
		repaint();
	}

	/**
	 * Construct a new instance.
	 * @param pageableIn
	 * 		  the printable contents
	 */
	public PreviewPanel(Pageable pageableIn) {
		super(new BorderLayout(2, 2));
		// WARNING: call to overridable
		setOpaque(false);
		preview = new Preview();
		scrollPane = new JScrollPane(preview);
		// WARNING: call to overridable
		scrollPane.setOpaque(false);
		// WARNING: call to overridable
		add(scrollPane, BorderLayout.CENTER);
		pageable = pageableIn;
		pagesCount = pageable.getNumberOfPages();
		pageCountLabel = new JLabel();
		initialiseCommands();

		MouseAdapter listener = createMouseListener();
		preview.addMouseListener(listener);
		preview.addMouseMotionListener(listener);
	}

	private void initialiseCommands() {
		pageTextField = new JFormattedTextField(Integer.valueOf(getCurrentPageNumber()));
		pageTextField.setColumns(2);
		pageCountLabel.setText(PrintingUII18N.getI18n().getLocalizedText(
				"com.callavo.i18n.printingui.ofpages", new Object[] { Integer.valueOf(getPagesCount()) }));
		JButton previousArrow = new BasicArrowButton(BasicArrowButton.WEST);
		JButton nextArrow = new BasicArrowButton(BasicArrowButton.EAST);

		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.LEADING, 1, 1));
		// WARNING: call to overridable
		buttonPanel.setOpaque(false);

		buttonPanel.add(previousArrow);
		buttonPanel.add(pageTextField);
		buttonPanel.add(pageCountLabel);
		buttonPanel.add(nextArrow);

		pageTextField.addActionListener(new ActionListener() {
			/** {@inheritDoc} */
			public void actionPerformed(ActionEvent e) {
				goToPage(((Integer) pageTextField.getValue()).intValue());
			}

		});
		previousArrow.addActionListener(new ActionListener() {
			/** {@inheritDoc} */
			public void actionPerformed(ActionEvent e) {
				previousPage();
			}

		});
		nextArrow.addActionListener(new ActionListener() {
			/** {@inheritDoc} */
			public void actionPerformed(ActionEvent e) {
				nextPage();
			}
		});

		// WARNING: call to overridable
		add(buttonPanel, BorderLayout.SOUTH);
	}

	/**
	 * Display the previous page. 
	 */
	public final void previousPage() {
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("previousPage called");
		}
		if (pageIndex > 0) {
			pageIndex--;
			pageTextField.setValue(getCurrentPageNumber());
			// WARNING: call to overridable
			repaint();
		}
	}

	/**
	 * Display the next page. 
	 */
	public final void nextPage() {
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("nextPage called");
		}
		if (pageIndex < pagesCount - 1) {
			pageIndex++;
			pageTextField.setValue(getCurrentPageNumber());
			// WARNING: call to overridable
			repaint();
		}
	}

	/**
	 * Display the given page, if it exists.
	 * @param pageNumber
	 * 		  the one-based page number
	 */
	public final void goToPage(int pageNumber) {
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("goToPage called " + pageNumber);
		}
		// One-based. Numbers outside 1..pagesCount are ignored without changing the page.
		if ((pageNumber <= pagesCount) && (pageNumber > 0)) {
			pageIndex = pageNumber - 1;
			pageTextField.setValue(getCurrentPageNumber());
			// WARNING: call to overridable
			repaint();
		}
	}

	/**
	 * This method raises the zoom scale by SCALE_PERCENTAGE, up to ZOOM_UPPER_LIMIT, and revalidates the preview.
	 */
	public final void zoomIn() {
		// 0.25 is exact in binary floating point, so repeated steps land exactly on the limits.
		// From 1, twelve steps reach 4 and three steps reach 0.25.
		if (scale < ZOOM_UPPER_LIMIT) {
			scale += SCALE_PERCENTAGE;
			// WARNING: call to overridable
			preview.revalidate();
			// WARNING: call to overridable
			repaint();
		}
	}

	/**
	 * This method lowers the zoom scale by SCALE_PERCENTAGE, down to ZOOM_LOWER_LIMIT, and revalidates the preview.
	 */
	public final void zoomOut() {
		if (scale > ZOOM_LOWER_LIMIT) {
			scale -= SCALE_PERCENTAGE;
			// WARNING: call to overridable
			preview.revalidate();
			// WARNING: call to overridable
			repaint();
		}
	}

	public final void showMargin(boolean show) {
		this.showMargins = show;
	}

	private void paintCurrentPage(Graphics g) {
		Printable printable = pageable.getPrintable(pageIndex);
		boolean userDefined = isSelectArea(printable);

		PageFormat pageFormat = pageable.getPageFormat(pageIndex);
		// page size
		final double width = pageFormat.getWidth();
		final double height = pageFormat.getHeight();

		// The image is the size of the preview, and the page is drawn into it already
		// scaled and centred, so it is composited at the origin of the preview. ARGB keeps
		// everything outside the painted page transparent.
		final BufferedImage image = new BufferedImage(Math.max(1, preview.getWidth()), Math.max(1, preview.getHeight()),
				BufferedImage.TYPE_INT_ARGB);
		final Graphics2D g2d = (Graphics2D) image.getGraphics().create();
		// A second, unclipped graphics over the same image, so the selection outline and its
		// handles can be drawn outside the clip that g2d gets for the mind map.
		final Graphics2D regionG = (Graphics2D) image.getGraphics().create();
		try {
			// The graphics are already created, so this return still passes through the finally
			// that disposes them, and nothing is drawn for an index past the end.
			if (pageIndex >= pageable.getNumberOfPages()) {
				return;
			}

			// Calculate the best fit scale to fit the current page dimension
			// inside the page preview panel
			Dimension size = preview.getSize();
			// Uniform fit of the page into the preview. For example, a 600x800 page in a 300x500
			// preview gives min(0.5, 0.625) = 0.5, and the page is centred at translateY = (500 -
			// 400) / 2 = 50.
			final double scaleToFit = Math.min(size.getWidth() / width, size.getHeight() / height);
			// currentScale and translateX/Y are also read by the mouse listener to map screen
			// points back to page units, so they always reflect the most recent paint.
			currentScale = scaleToFit * scale;

			// Calculate the translation of the graphics so that the page is
			// centered in the middle of the preview panel
			translateX = (size.getWidth() - width * currentScale) / 2;
			translateY = (size.getHeight() - height * currentScale) / 2;

			// dimensions of printable area at 100%
			innerX = pageFormat.getImageableX();
			innerY = pageFormat.getImageableY();
			innerWidth = pageFormat.getImageableWidth();
			innerHeight = pageFormat.getImageableHeight();

			g2d.translate(translateX, translateY);
			g2d.scale(currentScale, currentScale);
			g2d.setColor(Color.WHITE);

			g2d.fillRect(0, 0, (int) width, (int) height);

			// Captured before the printable runs, so the margin outline below can restore the page
			// transform and clip the printable may have changed.
			final AffineTransform transform = g2d.getTransform();
			final Shape clip = g2d.getClip();

			try {
				if (userDefined) {
					Rectangle paintBounds = ((MindMapPrintable) ((MultiPagePrintable) printable).getPrintableAt(pageIndex))
							.getPaintBounds();
					double paintRegionX;
					double paintRegionY;
					double paintRegionW;
					double paintRegionH;
					// Fits paintBounds inside the imageable area with its aspect ratio kept, using
					// the tighter of the two ratios, and centres it. For example, a 500x700 area
					// and 1000x500 bounds give ratios 0.5 and 1.4, so bScale = 0.5 and the region
					// is 500x250, offset (700 - 250) / 2 = 225 down from innerY.
					if ((innerWidth / paintBounds.getWidth()) > (innerHeight / paintBounds.getHeight())) {
						final double bScale = innerHeight / paintBounds.getHeight();
						paintRegionX = innerX + (innerWidth / 2) - (bScale * paintBounds.getWidth() / 2);
						paintRegionY = innerY + (innerHeight / 2) - (bScale * paintBounds.getHeight() / 2);
						paintRegionW = bScale * paintBounds.getWidth();
						paintRegionH = bScale * paintBounds.getHeight();
					} else {
						final double bScale = innerWidth / paintBounds.getWidth();
						paintRegionX = innerX + (innerWidth / 2) - (bScale * paintBounds.getWidth() / 2);
						paintRegionY = innerY + (innerHeight / 2) - (bScale * paintBounds.getHeight() / 2);
						paintRegionW = bScale * paintBounds.getWidth();
						paintRegionH = bScale * paintBounds.getHeight();
					}
					paintRegion = new Rectangle2D.Double(paintRegionX, paintRegionY, paintRegionW, paintRegionH);
					// The selection is created only once and then kept across repaints and page
					// changes, in page units. It starts at no less than a quarter of the page from
					// the top left and is no larger than half the page. For a 600x800 page that is
					// x >= 150 and width <= 300.
					if (selectionArea == null) {
						// with a default selection in the center of the
						// paintable area
						selectionArea = new Rectangle2D.Double(
								Math.max(paintRegion.getX(), width / QUARTER),
								Math.max(paintRegion.getY(), height / QUARTER),
								Math.min(paintRegion.getWidth(), width / 2),
								Math.min(paintRegion.getHeight(), height / 2));
					}

					// paint mindmap
					g2d.setClip((int) selectionArea.getX(), (int) selectionArea.getY(),
							(int) selectionArea.getWidth(), (int) selectionArea.getHeight());
					// The printable receives the selection as fractions of the paint region. For
					// example, a region at x=100 of width 400 and a selection at x=200 of width
					// 100 give x=0.25 and width=0.25.
					updateSelectionArea(printable, new Rectangle2D.Double(
							(selectionArea.getX() - paintRegion.getX()) / paintRegion.getWidth(),
							(selectionArea.getY() - paintRegion.getY()) / paintRegion.getHeight(),
							selectionArea.getWidth() / paintRegion.getWidth(), selectionArea.getHeight()
									/ paintRegion.getHeight()));
					((MindMapPrintable) ((MultiPagePrintable) printable).getPrintableAt(pageIndex)).print(g2d,
							pageFormat, pageIndex, false);

					// add border for paintBounds
					final Graphics2D g2d2 = (Graphics2D) g.create();
					g2d2.setTransform(transform);
					g2d2.setColor(Color.WHITE);
					g2d2.drawRect((int) paintRegionX, (int) paintRegionY, (int) paintRegionW,
							(int) paintRegionH);
					g2d2.dispose();
				} else {
					printable.print(g2d, pageFormat, pageIndex);
				}
			} catch (PrinterException exc) {
				LOGGER.warn(exc);
			}

			if (userDefined) {
				regionG.translate(translateX, translateY);
				regionG.scale(currentScale, currentScale);
				// needs to use regionG due to clipping for paint region
				regionG.setStroke(SELECTION_STROKE);
				regionG.setColor(Color.BLUE);
				regionG.drawRect((int) selectionArea.getX(), (int) selectionArea.getY(),
						(int) selectionArea.getWidth(), (int) selectionArea.getHeight());
				final Rectangle2D[] handles = getHandles();
				for (int i = handles.length; --i >= 0;) {
					regionG.fillRect((int) handles[i].getX(), (int) handles[i].getY(),
							(int) handles[i].getWidth(), (int) handles[i].getHeight());
				}
			} else if (showMargins) {
				// Draw a red outline showing the boundaries of the printing
				// area defined by the current page format
				g2d.setTransform(transform);
				g2d.setClip(clip);
				final Color oldColor = g2d.getColor();
				g2d.setColor(Color.RED);
				g2d.setStroke(MARGINS_STROKE);
				g2d.drawRect((int) innerX, (int) innerY, (int) innerWidth, (int) innerHeight);
				g2d.setColor(oldColor);
			}
		} finally {
			g2d.dispose();
			regionG.dispose();
		}

		try {
			// Draw the output image on the provided Graphics object
			// (which maybe the screen, an offscreen buffer, the
			// printer, etc)
			g.drawImage(image, 0, 0, image.getWidth(), image.getHeight(), null);
		} catch (Exception ex) {
			LOGGER.warn("failed to paint current page ", ex);
		}
	}

	/**
	 * Whether the given printable prints a user selected area of a mind map.
	 */
	private boolean isSelectArea(Printable printable) {
		if (printable instanceof MultiPagePrintable) {
			Printable print = ((MultiPagePrintable) printable).getPrintableAt(pageIndex);
			if (print instanceof MindMapPrintable) {
				if (MindMapPrintable.PrintRange.SELECTION.equals((((MindMapPrintable) print)
						.getPrintRange()))) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Passes the selected region, relative to the paint region, to the mind map printable.
	 */
	private void updateSelectionArea(Printable printable, Rectangle2D bounds) {
		if (printable instanceof MultiPagePrintable) {
			Printable print = ((MultiPagePrintable) printable).getPrintableAt(pageIndex);
			if (print instanceof MindMapPrintable) {
				if (MindMapPrintable.PrintRange.SELECTION.equals((((MindMapPrintable) print)
						.getPrintRange()))) {
					((MindMapPrintable) print).setRegion(bounds);
				}
			}
		}
	}

	public final int getCurrentPageNumber() {
		return pageIndex + 1;
	}

	public final int getPagesCount() {
		return pagesCount;
	}

	// / handles ///////////////////////////////////////////////////////////

	protected static final int TOP_LEFT = 0;

	protected static final int TOP_RIGHT = 1;

	protected static final int BOTTOM_LEFT = 2;

	protected static final int BOTTOM_RIGHT = 3;

	protected static final int HANDLE_COUNT = 4;

	protected static final int HANDLE_SIZE = 8;

	/**
	 * The resize handles at the corners of the selection area, in page coordinates.
	 */
	protected final Rectangle2D[] getHandles() {
		final Rectangle2D[] handles = new Rectangle2D[HANDLE_COUNT];
		// Handle size is divided by the scale so handles stay HANDLE_SIZE pixels on screen. At
		// scale 0.5 they are 16 page units wide, centred on each corner. Requires selectionArea to
		// be set.
		final double handleSize = HANDLE_SIZE / currentScale;
		final double handleOffset = handleSize / 2;
		handles[TOP_LEFT] = new Rectangle2D.Double(selectionArea.getX() - handleOffset,
				selectionArea.getY() - handleOffset, handleSize, handleSize);
		handles[TOP_RIGHT] = new Rectangle2D.Double(selectionArea.getMaxX() - handleOffset,
				selectionArea.getY() - handleOffset, handleSize, handleSize);
		handles[BOTTOM_RIGHT] = new Rectangle2D.Double(selectionArea.getMaxX() - handleOffset,
				selectionArea.getMaxY() - handleOffset, handleSize, handleSize);
		handles[BOTTOM_LEFT] = new Rectangle2D.Double(selectionArea.getX() - handleOffset,
				selectionArea.getMaxY() - handleOffset, handleSize, handleSize);
		return handles;
	}

	/**
	 * Listener for moving and resizing the selection area.
	 */
	private MouseAdapter createMouseListener() {

		return new MouseAdapter() {
			private transient boolean userArea = false;

			private transient boolean moving = false;

			private transient int resizing = -1;

			private transient Point2D last;

			/** {@inheritDoc} */
			@Override
			public void mouseMoved(MouseEvent e) {
				if (userArea) {
					// Inverts the paint transform: remove the centring offset, then undo the
					// scale, giving page units.
					Point2D point = new Point2D.Double((e.getX() - translateX) / currentScale,
							(e.getY() - translateY) / currentScale);
					boolean hit = false;
					final Rectangle2D[] handles = getHandles();
					// The loop does not stop at the first hit, so where handles overlap the last
					// one wins the cursor.
					for (int i = 0; i < handles.length; i++) {
						if (handles[i].contains(point)) {
							hit = true;
							if (i == TOP_LEFT) {
								// WARNING: call to overridable
								setCursor(Cursor.getPredefinedCursor(Cursor.NW_RESIZE_CURSOR));
							} else if (i == TOP_RIGHT) {
								// WARNING: call to overridable
								setCursor(Cursor.getPredefinedCursor(Cursor.NE_RESIZE_CURSOR));
							} else if (i == BOTTOM_LEFT) {
								// WARNING: call to overridable
								setCursor(Cursor.getPredefinedCursor(Cursor.SW_RESIZE_CURSOR));
							} else if (i == BOTTOM_RIGHT) {
								// WARNING: call to overridable
								setCursor(Cursor.getPredefinedCursor(Cursor.SE_RESIZE_CURSOR));
							}
						}
					}
					if (!hit) {
						if (selectionArea.contains(point)) {
							// WARNING: call to overridable
							setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
						} else {
							setCursor(Cursor.getDefaultCursor());
						}
					}
				} else {
					// WARNING: call to overridable
					setCursor(Cursor.getDefaultCursor());
				}
			}

			/** {@inheritDoc} */
			@Override
			public void mouseDragged(MouseEvent e) {
				// paintRegion exists only after a page has been painted in selection mode.
				if (userArea && paintRegion != null) {
					final Point2D point = new Point2D.Double((e.getX() - translateX) / currentScale,
							(e.getY() - translateY) / currentScale);
					if (resizing >= 0) {
						// handles resizing
						double newX = selectionArea.getX();
						double newY = selectionArea.getY();
						double newW = selectionArea.getWidth();
						double newH = selectionArea.getHeight();
						final double x = point.getX();
						final double y = point.getY();
						// When the dragged edge crosses the opposite one, the handle being dragged
						// switches to the mirrored corner so the drag carries on from there. If
						// both axes cross, the horizontal switch is the one kept.
						if (resizing == TOP_LEFT) {
							final double diffY = newY - y;
							newY = y;
							newH += diffY;
							if (newH <= 0) {
								resizing = BOTTOM_LEFT;
							}
							final double diffX = newX - x;
							newX = x;
							newW += diffX;
							if (newW <= 0) {
								resizing = TOP_RIGHT;
							}
						} else if (resizing == BOTTOM_LEFT) {
							final double diffY = y - newY;
							newH = diffY;
							if (newH <= 0) {
								resizing = TOP_LEFT;
							}
							final double diffX = newX - x;
							newX = x;
							newW += diffX;
							if (newW <= 0) {
								resizing = BOTTOM_RIGHT;
							}
						} else if (resizing == TOP_RIGHT) {
							final double diffY = newY - y;
							newY = y;
							newH += diffY;
							if (newH <= 0) {
								resizing = BOTTOM_RIGHT;
							}
							final double diffX = x - newX;
							newW = diffX;
							if (newW <= 0) {
								resizing = TOP_LEFT;
							}
						} else if (resizing == BOTTOM_RIGHT) {
							final double diffY = y - newY;
							newH = diffY;
							if (newH <= 0) {
								resizing = TOP_RIGHT;
							}
							final double diffX = x - newX;
							newW = diffX;
							if (newW <= 0) {
								resizing = BOTTOM_LEFT;
							}
						}
						// check if we're within our paint region boundaries -
						// else reset our boundaries
						double minX = Math.min(paintRegion.getMaxX(), Math.max(paintRegion.getX(), newX));
						double minY = Math.min(paintRegion.getMaxY(), Math.max(paintRegion.getY(), newY));
						if (newX < paintRegion.getX()) {
							newW += newX - paintRegion.getX();
						} else if (newX > paintRegion.getMaxX()) {
							newW += paintRegion.getMaxX() - newX;
						}
						if (newY < paintRegion.getY()) {
							newH += newY - paintRegion.getY();
						} else if (newY > paintRegion.getMaxY()) {
							newH += paintRegion.getMaxY() - newY;
						}
						final double maxX = Math.min(paintRegion.getMaxX(), minX + newW);
						final double maxY = Math.min(paintRegion.getMaxY(), minY + newH);
						selectionArea.setRect(minX, minY, maxX - minX, maxY - minY);
					} else if (moving) {
						// Moving our selection area
						final double diffX = last.getX() - point.getX();
						final double diffY = last.getY() - point.getY();
						// check if we're within our paint region boundaries
						double minX = Math.min(paintRegion.getMaxX() - selectionArea.getWidth(),
								Math.max(paintRegion.getX(), selectionArea.getX() - diffX));
						double minY = Math.min(paintRegion.getMaxY() - selectionArea.getHeight(),
								Math.max(paintRegion.getY(), selectionArea.getY() - diffY));
						final double maxX = Math.min(paintRegion.getMaxX(), minX + selectionArea.getWidth());
						final double maxY = Math.min(paintRegion.getMaxY(), minY + selectionArea.getHeight());
						selectionArea.setRect(minX, minY, maxX - minX, maxY - minY);
					}
					preview.repaint();
					last = point;
				}
			}

			/** {@inheritDoc} */
			@Override
			public void mousePressed(MouseEvent e) {
				// Paint start position for our selected area
				userArea = isSelectArea(pageable.getPrintable(pageIndex));
				if (userArea) {
					last = new Point2D.Double((e.getX() - translateX) / currentScale,
							(e.getY() - translateY) / currentScale);
					final Rectangle2D[] handles = getHandles();
					// As in mouseMoved, the last handle containing the point wins. Moving starts
					// only when no handle is hit, which relies on mouseReleased resetting resizing
					// to -1.
					for (int i = 0; i < handles.length; i++) {
						if (handles[i].contains(last)) {
							resizing = i;
						}
					}
					if (resizing < 0 && selectionArea.contains(last)) {
						moving = true;
					}
				}
			}

			/** {@inheritDoc} */
			@Override
			public void mouseReleased(MouseEvent e) {
				moving = false;
				resizing = -1;
			}

			/** {@inheritDoc} */
			@Override
			public void mouseEntered(MouseEvent e) {
				// Refreshed on entry so cursor feedback follows the current page's print range
				// without needing a press first.
				userArea = isSelectArea(pageable.getPrintable(pageIndex));
			}
		};
	}

}
