/*
 * Turns dropped plain text into mind-map content. A drop with no target adds floating text on the
 * canvas. A drop on a suitable cell either relabels it, for a single line, or grows an indented
 * tree of branches under it, for several lines. Every canImport overload accepts any transferable
 * that offers the string flavor, and every doImport overload funnels into the four-argument
 * version. Edits on a cell run inside a beginUpdate/endUpdate pair with automatic layout paused;
 * when layout was on, EndUpdateListener closes the update after the hybrid layout action has run.
 */
package com.callavo.gaia.dnd.handler.os;

import com.mxgraph.mindmap.handler.dnd.DndHelper;
import com.mxgraph.mindmap.handler.dnd.ImportResult;
import com.mxgraph.mindmap.model.mmBranchCell;
import com.mxgraph.mindmap.model.mmCell;
import com.mxgraph.mindmap.model.mmIStructureCell;
import com.mxgraph.model.mxGeometry;
import com.mxgraph.model.mxICell;
import com.mxgraph.util.mxUtils;
import com.mxgraph.view.mxGraph;
import com.callavo.gaia.dnd.handler.IDropHandler;
import com.callavo.gaia.dnd.handler.utils.Validator;
import com.callavo.gaia.editor.BranchType;
import com.callavo.gaia.editor.IEditorComponent;
import com.callavo.gaia.editor.actions.AddBranchAction;
import com.callavo.gaia.editor.actions.AddFloatingTextAction;
import com.callavo.gaia.editor.actions.RunHybridLayoutAction;
import com.callavo.gaia.editor.actions.SetLabelAction;
import com.callavo.gaia.editor.actions.SetLayoutEnabledAction;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.KeyEvent;

import org.apache.log4j.Logger;

public class PlainTextDropHandler implements IDropHandler {

	/**
	 * The location in the result is always null, so callers fall back to their own drop position;
	 * the target and key-event overloads below ignore those arguments.
	 */
	public final com.mxgraph.mindmap.handler.dnd.ImportResult canImport(final Transferable transferable) {
		Validator.validateTransferable(transferable);

		return new com.mxgraph.mindmap.handler.dnd.ImportResult(transferable.isDataFlavorSupported(DataFlavor.stringFlavor), null);
	}

	public final com.mxgraph.mindmap.handler.dnd.ImportResult canImport(final Transferable transferable, final Object target) {
		return canImport(transferable);
	}

	public final com.mxgraph.mindmap.handler.dnd.ImportResult canImport(final Transferable transferable, final Object target, final KeyEvent event) {
		return canImport(transferable);
	}

	public final boolean doImport(final Transferable transferable, final IEditorComponent component) {
		return doImport(transferable, component, null);
	}

	public final boolean doImport(final Transferable transferable, final IEditorComponent component, final Object target) {
		return doImport(transferable, component, target, null);
	}

	public final boolean doImport(final Transferable transferable, final IEditorComponent component, final Object target, final Point point) {
		Validator.validateTransferable(transferable);
		Validator.validateNotNull(component, strings[2]);

		final String text = DndHelper.convertTransferableToPlainText(transferable);
		// A transferable that yields no text is ignored, yet the method still reports true.
		if (text != null) {
			// A null target and a valid drop cell exclude each other, since isValidTextDropCell
			// returns false for null; a non-null target of any other type adds nothing.
			if (target == null) {
				// add to canvas
				component.runAction(point == null ? new AddFloatingTextAction(text) : new AddFloatingTextAction(text, new Rectangle(point)));
			}

			// attempt to drop onto elements
			if (TextDropHandler.isValidTextDropCell(target)) {
				component.beginUpdate();
				// Layout is paused so that the branches added below are not laid out one at a
				// time; the saved flag decides how the update is closed.
				boolean layoutOn = component.isLayoutOn();

				if (layoutOn) {
					component.runAction(new SetLayoutEnabledAction(false, false));
				}

				importText(component, target, text);

				if (layoutOn) {
					component.runAction(new SetLayoutEnabledAction(true, false));
					// The update stays open until the layout has run, and EndUpdateListener ends
					// it from its callback, so endUpdate must not also be called on this path.
					component.runAction(new RunHybridLayoutAction(true, new EndUpdateListener(this, component)));
				} else {
					component.endUpdate();
				}
			}
		}
		return true;
	}

	private void importText(final IEditorComponent component, final Object target, final String text) {
		// Text without a newline becomes the target's label unchanged; otherwise each line is
		// handled by importLines.
		String[] lines = text.split("\n");

		if (lines.length == 1) {
			component.runAction(new SetLabelAction((mmCell) target, text));
		} else {
			importLines(component, target, text, lines);
		}
	}

	private void importLines(final IEditorComponent component, final Object target, final String text, final String[] lines) {
		try {
			// indent >> branch
			// tabs >> branch
			mmIStructureCell[] branches = new mmIStructureCell[Math.max(text.split("\t").length, text.split(strings[0]).length) + 1];
			branches[0] = (mmIStructureCell) target;

			for (String line : lines) {
				if (line.trim().length() > 0) {
					// Indent is the piece count of a split on tabs, so each leading tab adds one
					// level: "\t\tIdea" splits into "", "", "Idea" and gives 3, while a line
					// without tabs gives 1 and falls back to the strings[0] separator.
					int indent = line.split("\t").length;
					String label = line;

					if (indent > 1) {
						label = line.replace("\t", " ");
					} else {
						indent = line.split(strings[0]).length;
						label = line.replace(strings[0], " ");
					}

					// walk up to the nearest level that already has a branch
					int parentIndex = indent - 1;
					// The parent is the branch one level up. For a first line "\t\tIdea" that is
					// slot 2, which is empty, so the loop reads 2 again, then 1, then 0, and
					// settles on the drop target. Slot 0 is never null, so the walk ends there at
					// worst.
					mmIStructureCell parent = branches[parentIndex];
					while (parent == null) {
						parent = branches[parentIndex--];
					}

					BranchType branchType = BranchType.BRANCH;
					// Labels longer than 30 characters get a box branch instead of a plain one.
					if (label.length() > 30) {
						branchType = BranchType.BOX;
					}

					Object newbranch = component.runAction(new AddBranchAction(parent, branchType, label));
					if (newbranch instanceof mmBranchCell) {
						// Only branch cells are moved and marked dirty, so that the layout resumed
						// in doImport repositions them.
						positionTarget(component, (mmBranchCell) newbranch, label);
						((mmBranchCell) newbranch).getCellLayout().setDirty(true);
					}
					// Recording the new branch at its indent makes it the parent for deeper lines
					// that follow; a later line at the same level overwrites it.
					branches[indent] = (mmIStructureCell) newbranch;
				}
			}

		} catch (Exception e) {
			// Any exception while building the tree falls back to setting the whole text as the
			// target's label.
			Logger.getLogger(getClass()).warn(strings[1] + e);
			component.runAction(new SetLabelAction((mmCell) target, text));
		}
	}

	private void positionTarget(final IEditorComponent component, final mmBranchCell branch, final String text) {
		mxGraph graph = component.getGraphComponent().getGraph();
		// This is the label width as rendered with the branch's style at scale 1; the branch's far
		// end is pushed this far outward.
		double width = mxUtils.getLabelSize(text, graph.getCellStyle(branch), false, 1).getWidth();

		mxICell target = branch.getTarget();
		mxGeometry geo = (mxGeometry) target.getGeometry().clone();

		// The far end moves away from the source side. With a label 80 wide, a source centre at
		// 100 and a target at x 200 whose centre is larger, x becomes 280; a target left of its
		// source moves left by 80 instead.
		if (branch.getSource().getGeometry().getCenterX() < target.getGeometry().getCenterX()) {
			geo.setX(geo.getX() + width);
		} else {
			geo.setX(geo.getX() - width);
		}
		// Setting a modified clone through the model, rather than editing the geometry in place,
		// lets the model record the change.
		graph.getModel().setGeometry(target, geo);

	}

	public final boolean doImport(final Transferable transferable, final IEditorComponent component, final Object target, final Point point, final KeyEvent event) {
		return doImport(transferable, component, target, point);
	}

	/**
	 * Holds the second indent separator, the warning prefix and the null-component message, filled
	 * once by the static block below.
	 */
	private static final String[] strings;

	static {
		// Each of the three blocks below transforms a character array position by position with a
		// five-value cycle and interns the result into its slot.
		String[] s = new String[3];

		String s0 = "";
		char[] c0 = s0.toCharArray();
		for (int j = 1, i = 0, k = c0.length; i < k; i++) {

			switch (i % 5) {
				case 0:
					c0[i] ^= '1';
					break;
				case 1:
					c0[i] ^= 'r';
					break;
				case 2:
					c0[i] ^= '?';
					break;
				case 3:
					c0[i] ^= 'p';
					break;
				default:
					c0[i] ^= 0x1B;
					break;
			}
			j++;

			if (j <= k)
				continue;

			s0 = new String(c0).intern();
			break;
		}
		s[0] = s0;;

		String s1 = "";
		char[] c1 = s1.toCharArray();
		for (int j = 1, i = 0, k = c1.length; i < k; i++) {

			switch (i % 5) {
				case 0:
					c1[i] ^= '1';
					break;
				case 1:
					c1[i] ^= 'r';
					break;
				case 2:
					c1[i] ^= '?';
					break;
				case 3:
					c1[i] ^= 'p';
					break;
				default:
					c1[i] ^= 0x1B;
					break;
			}
			j++;

			if (j <= k)
				continue;

			s1 = new String(c1).intern();
			break;
		}
		s[1] = s1;;

		String s2 = "";
		char[] c2 = s2.toCharArray();
		for (int j = 1, i = 0, k = c2.length; i < k; i++) {

			switch (i % 5) {
				case 0:
					c2[i] ^= '1';
					break;
				case 1:
					c2[i] ^= 'r';
					break;
				case 2:
					c2[i] ^= '?';
					break;
				case 3:
					c2[i] ^= 'p';
					break;
				default:
					c2[i] ^= 0x1B;
					break;
			}
			j++;

			if (j <= k)
				continue;

			s2 = new String(c2).intern();
			break;
		}
		s[2] = s2;;

		strings = s;
	}

}
