package com.mxgraph.mindmap.util;

import com.mxgraph.mindmap.model.IncompatiblePropertyException;
import com.mxgraph.mindmap.model.mmBranchCell;
import com.mxgraph.mindmap.model.mmCell;
import com.mxgraph.mindmap.model.mmICell;
import com.mxgraph.mindmap.model.mmIStructureCell;
import com.mxgraph.mindmap.util.validate.Validate;
import com.callavo.gaia.entities.HTMLLabel;
import com.callavo.gaia.entities.HyperLink;
import com.callavo.gaia.entities.Task;
import com.callavo.gaia.model.properties.CellProperties;
import com.callavo.gaia.model.properties.IProperty;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.apache.log4j.Logger;

/**
 * This class contains useful methods to deal with cell properties. It relies on
 * this method:
 * 
 * @see mmCell#getProperty(String)
 * @see mmIStructureCell#getProperty(String)
 * 
 * It provides methods for more specific type of properties, e.g. Task properties.
 * 
 * The methods in this class ensures that the given mmICell cell isn't null
 * 
 */
public final class PropertyUtilities {
	private final static transient Logger LOGGER = Logger.getLogger(PropertyUtilities.class);

	private PropertyUtilities() {
		// -- No Constructor
	}

	/**
	 * Return the cell text.
	 * 
	 * 
	 * @param cell
	 * @return the text value of this cell. If the text value is null, and thus
	 *         unavailable, this will return an empty String. If there is a
	 *         problem that prevent us from retrieving the text value, an
	 *         empty String ("") is also returned.
	 */
	public static String getText(mmICell cell) {
		// Both a missing text and a value of the wrong type yield "", so callers never get null.
		Validate.notNull(cell, "cell");

		try {
			mmICell delegate = getDelegatePropertiesCell(cell);
			String text = delegate.getPropertyString("com.callavo.gaia.cell.text");
			if (text == null) {
				return "";
			}
			return text;
		} catch (IncompatiblePropertyException exception) {
			if (LOGGER.isErrorEnabled()) {
				LOGGER.error(String.format("The \"%s\" property value is not an instance of String", "com.callavo.gaia.cell.text"), exception);
			}
			return "";
		}
	}

	/**
	 * Return the Task of this structure cell. Any change to the task will be
	 * saved.
	 * 
	 * If this structure doesn't contains a Task, a new task (inheriting dates,
	 * priority and project manager flag from the parent structure's task) will
	 * be set as property and then returned.
	 * 
	 * The Task body will be synch with the 'text'.
	 * 
	 * @param structure
	 * @return the task of this structure cell.
	 */
	@SuppressWarnings("deprecation")
	public static Task getStructureTaskNotNull(mmIStructureCell structure) {
		// Read the changed flag before the hidden id and body are synced below, so that syncing
		// alone does not mark the task as changed.
		Task task = getProperty(structure, "com.callavo.gaia.cell.task", Task.class);

		boolean changedState = false;
		if (task != null) {
			changedState = task.isChanged();
		}

		mmICell delegate = getDelegatePropertiesCell(structure);

		// createTask walks up the parent chain through getStructureTaskNotNull, so every ancestor
		// without a task gets one created and stored on the way.
		if (task == null) {
			task = createTask(structure);

			// When there is no delegate, the new task is returned but not stored, and the next
			// call creates a fresh one.
			if (delegate != null) {
				// Assumes the delegate's value is a CellProperties; any other value type fails the
				// cast.
				CellProperties properties = (CellProperties) delegate.getValue();
				properties.put("com.callavo.gaia.cell.task", task);
			}
		}
		// The hidden field is filled from the cell UUID only for mmCell instances that have one;
		// other structures keep an empty hidden value.
		if (task.getHidden() == null || "".equals(task.getHidden())) {
			if (structure instanceof mmCell) {
				UUID id = ((mmCell) structure).getUUID();
				if (id != null) {
					task.setHidden(id.toString());
				}
			}
		}

		// The body is always overwritten from the current text, and becomes "" when the cell has
		// no text.
		task.setBody(getText(structure));
		// Restores the flag read at the start, or false for a newly created task, undoing any
		// change mark set by the setters above.
		task.setChanged(changedState);

		return task;
	}

	/**
	 * A root structure gets a task with default values; otherwise dates, priority and the project
	 * manager flag are copied from the parent's task.
	 */
	private static Task createTask(mmIStructureCell structure) {
		Task createdTask = new Task();

		boolean structureHasParent = structure.getParentStructure() != null;
		if (structureHasParent) {
			Task parentTask = getParentStructureTaskNotNull(structure);

			createdTask.setStartDate(parentTask.getStartDate());
			createdTask.setDueDate(parentTask.getDueDate());
			createdTask.setPriority(parentTask.getPriority());
			createdTask.setEnabledForProjectManager(parentTask.isEnabledForProjectManager());
		}

		return createdTask;
	}

	private static Task getParentStructureTaskNotNull(mmIStructureCell structure) {
		if (structure.getParentStructure() == null) {
			throw new IllegalArgumentException("The structure must have a parent structure");
		}
		mmIStructureCell parentStructure = structure.getParentStructure();

		return getStructureTaskNotNull(parentStructure);
	}

	/**
	 * Return the cell property value associated with the propertyKey
	 * given. If this cell doesn't have any property, or if there is no
	 * property associated to the given propertyKey, this will return null.
	 * 
	 * If any error occur (e.g. the object associated to the property name
	 * isn't of the right type,...), it will be log and then null is returned.
	 * 
	 * @param cell
	 * @param propertyKey
	 * @return the cell property value associated with the PROPERTY_KEY given.
	 *         It may be null.If any error occur (wrong type,...),
	 *         it will be log and then this will return null.
	 */
	public static <T extends IProperty> T getProperty(mmICell cell, String propertyKey, final Class<T> propertyClass) {
		Validate.notNull(cell, "cell");

		mmICell delegate = getDelegatePropertiesCell(cell);

		IProperty property;
		try {
			// Properties are read from the delegate, so for a branch with a box branch the box's
			// properties are used.
			property = delegate.getProperty(propertyKey);
		} catch (IncompatiblePropertyException exception) {
			if (LOGGER.isErrorEnabled()) {
				LOGGER.error(String.format("The \"%s\" property value is not an instance of IProperty", propertyKey),
						exception);
			}
			return null;
		}

		// A missing property is not an error: null passes this check and the cast below returns
		// null.
		if (property != null && !propertyClass.isInstance(property)) {
			if (LOGGER.isErrorEnabled()) {
				LOGGER.error(String.format("The \"%s\" property value is not an instance of %s (It's an instance of %s)",
						propertyKey,
						propertyClass,
						property.getClass()));
			}
			return null;
		}

		return propertyClass.cast(property);
	}

	/**
	 * Return the String property associated with the propertyKey
	 * 
	 * This method checks that this cell isn't null
	 * 
	 * @param cell
	 * @param propertyKey
	 * @return the String property associated with the propertyKey given.
	 */
	public static String getPropertyString(mmICell cell, String propertyKey) {
		Validate.notNull(cell, "cell");

		mmICell delegate = getDelegatePropertiesCell(cell);

		try {
			String property = delegate.getPropertyString(propertyKey);

			return property;
		} catch (IncompatiblePropertyException exception) {
			if (LOGGER.isErrorEnabled()) {
				LOGGER.error(String.format("The \"%s\" property value is not an instance of String", propertyKey),
						exception);
			}
			return null;
		}
	}

	/**
	 * Return the property list for the given cell and property key. This
	 * list may be empty but won't be null. This list won't contain null
	 * element.
	 * 
	 * @param cell
	 * @param propertyKey
	 * @return the property list for the given cell and property key. This
	 *         list may be empty but won't be null. This list won't contain null
	 *         element.
	 */
	public static List<IProperty> getPropertyList(mmICell cell, String propertyKey) {
		Validate.notNull(cell, "cell");

		mmICell delegate = getDelegatePropertiesCell(cell);

		List<IProperty> propertyList = null;
		List<IProperty> returnList = new ArrayList<IProperty>();

		try {
			// On a wrong type the error is logged and an empty list is returned, not null.
			propertyList = delegate.getPropertyList(propertyKey);
		} catch (IncompatiblePropertyException exception) {
			if (LOGGER.isErrorEnabled()) {
				LOGGER.error(String.format("The \"%s\" property value is not a list of IProperty", propertyKey),
						exception);
			}
		}

		if (propertyList != null) {
			for (IProperty property : propertyList) {
				if (property == null) {
					logPropertyListElementNull(cell, propertyKey);
					continue;
				}

				returnList.add(property);
			}
		}
		return returnList;
	}

	/**
	 * Returns the property list for the given structure and property key.
	 * This list may be empty but won't be null. This list won't contain null
	 * element.
	 * 
	 * @param structure
	 * @param propertyKey
	 * @param iPropertyClass
	 * @return the property list for the given structure and property key.
	 *         This list may be empty but won't be null.
	 *         This list won't contain null element.
	 */
	@SuppressWarnings("unchecked")
	public static <T extends IProperty> List<T> getPropertyList(mmICell structure, String propertyKey, final Class<T> iPropertyClass) {
		Validate.notNull(structure, "structure");

		mmICell delegate = getDelegatePropertiesCell(structure);

		List<IProperty> propertyList = null;
		List<T> returnList = new ArrayList<T>();

		try {
			propertyList = delegate.getPropertyList(propertyKey);
		} catch (IncompatiblePropertyException exception) {
			if (LOGGER.isErrorEnabled()) {
				LOGGER.error(String.format("The \"%s\" property value is not a list of IProperty", propertyKey),
						exception);
			}
		}

		if (propertyList != null) {
			for (IProperty property : propertyList) {
				if (property == null) {
					logPropertyListElementNull(structure, propertyKey);
					continue;
				}
				// Elements of other classes are skipped with a warning, so the result may be
				// shorter than the stored list.
				if (!iPropertyClass.isInstance(property)) {
					logPropertyListElementWrongClass(structure, propertyKey, property.getClass(), iPropertyClass);
					continue;
				}

				returnList.add(iPropertyClass.cast(property));
			}
		}
		return returnList;
	}

	private static void logPropertyListElementNull(mmICell structure, String propertyKey) {
		if (LOGGER.isWarnEnabled()) {
			LOGGER.warn(String.format("There is a null element in the IProperty list with propertyKey=%s for structure=%s",
					propertyKey,
					structure));
		}
	}

	private static void logPropertyListElementWrongClass(mmICell structure, String propertyKey, Class<?> actualClass, Class<?> expectedClass) {
		if (LOGGER.isWarnEnabled()) {
			LOGGER.warn(String.format("Property has wrong class. Expected=%s, Actual=%s, Property key=%s, Structure=%s",
					expectedClass,
					actualClass,
					propertyKey,
					structure));
		}
	}

	/**
	 * A branch that has a box branch keeps its properties on the box, so reads go there;
	 * properties left on the branch itself are ignored. Any other cell, including a branch without
	 * a box, is its own delegate.
	 */
	public static mmICell getDelegatePropertiesCell(mmICell structure) {
		if (structure instanceof mmBranchCell) {
			mmBranchCell branch = (mmBranchCell) structure;
			if (branch.getBoxBranch() == null) {
				return branch;
			}

			checkBranchHasNoValue(branch);

			return branch.getBoxBranch();
		}
		return structure;
	}

	/**
	 * Keyed by the unformatted template, which is the same for every branch, so the box-branch
	 * error is logged at most once for the whole class, whichever branch triggers it.
	 */
	private final static Set<String> alreadyLoggedMessages = new HashSet<String>();

	private static void checkBranchHasNoValue(mmBranchCell branch) {
		// This check only runs when error logging is enabled. Values that are not CellProperties,
		// and empty properties, are not reported.
		if (LOGGER.isErrorEnabled()) {
			Object value = branch.getValue();
			if (!(value instanceof CellProperties)) {
				return;
			}
			CellProperties cellProperties = (CellProperties) value;
			if (cellProperties.getProperties().isEmpty()) {
				return;
			}

			final String message = "This branch is a box branch and should not have a non null value (%s) because the CellProperties are stored on the box. This CellProperties will most likely be ignored.";
			if (!alreadyLoggedMessages.contains(message)) {
				alreadyLoggedMessages.add(message);
				LOGGER.error(String.format(message, cellProperties));
			}
		}
	}

	public static Task cloneTask(Task task) {
		try {
			return (Task) task.clone();
		} catch (CloneNotSupportedException e) {
			// Converts the checked clone failure into an unchecked one so that callers need no try
			// block.
			throw new IllegalStateException("Could not clone Task");
		}
	}

	/**
	 * Return the property list for the given cell and property key. This
	 * list may be empty but won't be null. This list won't contain null
	 * element (empty String are possible).
	 * 
	 * This method will check that the given cell isn't null.
	 * 
	 * @param cell
	 * @param propertyKey
	 * @return the property list for the given cell and property key. This
	 *         list may be empty but won't be null. This list won't contain null
	 *         element.
	 */
	public static List<String> getPropertyStringList(mmICell cell, String propertyKey) {
		Validate.notNull(cell, "cell");

		mmICell delegate = getDelegatePropertiesCell(cell);

		List<String> returnList = new ArrayList<String>();
		List<String> propertyList = null;
		try {
			propertyList = delegate.getPropertyStringList(propertyKey);
		} catch (IncompatiblePropertyException exception) {
			// Unlike the other list getters, a wrong type here throws instead of logging and
			// returning an empty list.
			throw new IllegalStateException(String.format("The \"%s\" property value is not a list of String", propertyKey),
					exception);
		}

		// A missing list is treated as empty, so the result is never null.
		if (propertyList == null) {
			propertyList = new ArrayList<String>();
		}
		for (String property : propertyList) {
			if (property == null) {
				logPropertyListElementNull(cell, propertyKey);
				continue;
			}

			returnList.add(property);
		}
		return returnList;
	}

	/**
	 * If the cell's value is not of expected type CellProperties, it will log
	 * an error and return null.
	 * 
	 * @param cell
	 * @return the cell properties, or null if there are none or the value has
	 *         the wrong type.
	 */
	public static CellProperties getCellProperties(mmICell cell) {
		Validate.notNull(cell, "cell");

		mmICell delegate = getDelegatePropertiesCell(cell);

		Object value = delegate.getValue();
		// A null value is returned as null without logging; only a value of another type is
		// logged.
		if (value == null || value instanceof CellProperties) {
			return (CellProperties) value;
		}

		if (LOGGER.isErrorEnabled()) {
			LOGGER.error(String.format("value is not an instance of CellProperties. It is an instance of %s", value.getClass()));
		}

		return null;
	}

	public static List<HyperLink> getChildMapLinks(mmICell cell) {
		// Order is kept. Together with getNonChildMapLinks this splits the hyperlinks into two
		// disjoint lists.
		List<HyperLink> links = getPropertyList(cell, "com.callavo.gaia.cell.hyperlinks", HyperLink.class);

		List<HyperLink> childMapLinks = new ArrayList<HyperLink>();
		for (HyperLink link : links) {
			if (link.isChildMapLink()) {
				childMapLinks.add(link);
			}
		}

		return childMapLinks;
	}

	public static List<HyperLink> getNonChildMapLinks(mmICell cell) {
		List<HyperLink> links = getPropertyList(cell, "com.callavo.gaia.cell.hyperlinks", HyperLink.class);

		List<HyperLink> nonChildMapLinks = new ArrayList<HyperLink>();
		for (HyperLink link : links) {
			if (!link.isChildMapLink()) {
				nonChildMapLinks.add(link);
			}
		}

		return nonChildMapLinks;
	}

	/**
	 * Get the flag indicating that the cell's text should be displayed as rich
	 * text.
	 * 
	 * @see #getHTMLLabelStyleMapping(mmICell)
	 * @param cell
	 *            cell to check.
	 * @return true if the cell has a rich text that should be displayed
	 *         instead of the cell's text.
	 */
	public static boolean hasHtmlLabel(mmICell cell) {
		CellProperties props = getCellProperties(cell);
		// The instanceof check also covers a missing entry, which gives false.
		return (props != null && props.get("com.callavo.gaia.entities.HTMLLabel") instanceof HTMLLabel);
	}

	/**
	 * Get the style mapping for the rich text stored on each cell.
	 * 
	 * @param cell
	 *            cell to check for style mapping
	 * @return a list of String arrays representing style attribute mapping for a
	 *         cell. See
	 *         {@link HTMLLabel#getLabelStyleMapping()} for an
	 *         example.
	 * @see HTMLLabel#getLabelStyleMapping()
	 * @see mmUtils#parseHtmlString(String, String, double)
	 */
	public static List<String[]> getHTMLLabelStyleMapping(mmICell cell) {
		CellProperties props = getCellProperties(cell);
		HTMLLabel htmlLabel = props == null ? null : (HTMLLabel) props.get("com.callavo.gaia.entities.HTMLLabel");
		if (htmlLabel == null) {
			return new ArrayList<String[]>();
		}
		// The parsed mapping is cached on the label, so the HTML is parsed at most once per label
		// with this cell's style and a scale of 1.0. Later style changes are not reflected until
		// the mapping is cleared.
		if (htmlLabel.getLabelStyleMapping() == null) {
			List<String[]> labelStyleMapping = mmUtils.parseHtmlString(htmlLabel.getHTML(), cell.getStyle(), 1.0);
			htmlLabel.setLabelStyleMapping(labelStyleMapping);
		}

		return htmlLabel.getLabelStyleMapping();
	}
}
