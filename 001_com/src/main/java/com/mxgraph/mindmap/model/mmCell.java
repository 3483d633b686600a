package com.mxgraph.mindmap.model;

import com.mxgraph.model.mxCell;
import com.mxgraph.model.mxGeometry;
import com.callavo.gaia.model.properties.CellProperties;
import com.callavo.gaia.model.properties.IProperty;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.UUID;

import org.apache.log4j.Logger;

/**
 * Base class to support {@link CellProperties} in {@link mxCell} value.
 *
 * 
 */
public abstract class mmCell extends mxCell implements mmICell
{
	private static final long serialVersionUID = 7929634897589313005L;
	private static final Logger LOGGER = Logger.getLogger(mmCell.class);
	/**
	 * Transient and cleared on clone; while it is null, property writes go straight into the value
	 * and bypass the model.
	 */
	private transient mmGraphModel model;

	/**
	 * The id the model gives the cell when it is added; a clone keeps it.
	 */
	private UUID uuid;

	public UUID getUUID()
	{
		return uuid;
	}

	public void setUUID(UUID uuidIn)
	{
		uuid = uuidIn;
	}

	public mmCell()
	{
	};

	public mmCell(Object value)
	{
		super(value);
	};

	public mmCell(Object value, mxGeometry geometry, String style)
	{
		super(value, geometry, style);
	};

	/**
	 * @return value as {@link CellProperties}. Creates default and sets as
	 *         value if current value is null.
	 * @throws IllegalArgumentException
	 *             when value is not {@link CellProperties}.
	 */
	private CellProperties getProperties()
	{
		CellProperties result;
		final Object cellValue = getValue();
		// A null value is replaced by an empty CellProperties, so even a read on a fresh cell sets
		// its value; any other type throws IllegalArgumentException.
		if (cellValue instanceof CellProperties)
		{
			result = (CellProperties) cellValue;
		}
		else
		{
			if (cellValue != null)
			{
				throw new IllegalArgumentException(
						"Unknown type of mmCellValue " + cellValue.getClass());

			}
			else
			{
				CellProperties newProperties = new CellProperties();
				setValue(newProperties);
				result = newProperties;
			}
		}
		return result;
	}

	public IProperty getProperty(String key) throws IncompatiblePropertyException
	{
		if (LOGGER.isDebugEnabled())
		{
		}
		final CellProperties properties = getProperties();
		final Object property = properties.get(key);
		// A missing key gives null; a stored list or String under the key throws instead.
		if (property == null)
		{
			return null;
		}

		// we can have lists of properties and single property - this is single
		if (property instanceof IProperty)
		{
			try
			{
				// the returned object is a copy of the stored property
				return (IProperty) ((IProperty) property).clone();
			}
			catch (CloneNotSupportedException exception)
			{
				throw new IncompatiblePropertyException(
						"not cloneable item " + property, exception);
			}
		}
		else
		{
			throw new IncompatiblePropertyException(
					"illegal property stored " + property + " for key " + key
							+ ", expected IProperty class");
		}
	}

	/**
	 * get copies of all properties stored as a list under given key.
	 * 
	 * @param key
	 *            property key to retrieve
	 * @return list of all stored properties for given key,
	 *         <code>never</code> <b>null</b>.
	 * @throws IncompatiblePropertyException
	 *             when stored value is not a list of IProperty
	 */
	@SuppressWarnings("unchecked")
	public List<IProperty> getPropertyList(String key)
			throws IncompatiblePropertyException
	{
		final CellProperties properties = getProperties();
		final Object property = properties.get(key);
		if (property == null)
		{
			return new ArrayList<IProperty>();
		}

		// we can have lists of properties and single property - this is list
		final List<IProperty> result;
		if (property instanceof List)
		{
			final List<?> tmpList = (List<?>) property;
			// Only the first element is type-checked, and an empty list is accepted and yields an
			// empty copy.
			if (tmpList.isEmpty())
			{
				result = (List<IProperty>) property;
			}
			else
			{
				if (tmpList.get(0) instanceof IProperty)
				{
					result = (List<IProperty>) property;
				}
				else
				{
					result = null;
				}
			}
		}
		else
		{
			result = null;
		}

		// have we any result?
		if (result == null)
		{
			throw new IncompatiblePropertyException(
					"illegal property stored " + property + " for key " + key
							+ ", expected List<IProperty> class");
		}
		else
		{
			// the returned items are copies of the stored ones
			final List<IProperty> clone = new ArrayList<IProperty>();
			for (IProperty item : result)
			{
				try
				{
					clone.add((IProperty) item.clone());
				}
				catch (CloneNotSupportedException exception)
				{
					throw new IncompatiblePropertyException(
							"not cloneable item " + property, exception);
				}
			}
			return clone;
		}
	}

	public String getPropertyString(String key)
			throws IncompatiblePropertyException
	{
		final CellProperties properties = getProperties();
		final Object property = properties.get(key);
		if (property == null)
		{
			return null;
		}
		// Only a plain String is accepted; an IProperty or a list stored under the key throws.
		if (property instanceof String)
		{
			return (String) property;
		}

		throw new IncompatiblePropertyException(
				"illegal property stored " + property + " for key " + key
						+ ", expected String class");
	}

	/**
	 * get all Strings stored as a list under given key.
	 * 
	 * @param key
	 *            property key to retrieve
	 * @return list of all stored Strings for given key, empty if there is
	 *         none or the list holds no Strings
	 * @throws IncompatiblePropertyException
	 *             when stored value is not a list
	 */
	@SuppressWarnings("unchecked")
	public List<String> getPropertyStringList(String key)
			throws IncompatiblePropertyException
	{
		final List<String> propertyList = new ArrayList<String>();
		final CellProperties properties = getProperties();
		final Object property = properties.get(key);

		if (property instanceof List)
		{
			final List<?> stringList = (List<?>) property;
			// A list whose first element is not a String yields an empty result rather than an
			// exception.
			if (!stringList.isEmpty() && stringList.get(0) instanceof String)
			{
				propertyList.addAll((Collection<? extends String>) stringList);
			}
		}
		else
		{
			if (property != null)
			{
				throw new IncompatiblePropertyException(
						"illegal property stored " + property + " for key " + key
								+ ", expected List<IProperty> class");
			}
		}

		return propertyList;
	}

	public void removeProperty(String key)
	{
		if (LOGGER.isDebugEnabled())
		{
			LOGGER.debug(String.format("removing property(%s, key= %s)", this, key));
		}
		final mmGraphModel model = getModel();
		if (model != null)
		{

			// With a model, the removal goes through setValue inside an update so the model
			// records the change; without one the key is removed directly.
			model.beginUpdate();
			try
			{
				// effectively removes the property
				model.setValue(this, key, null);
			}
			finally
			{
				model.endUpdate();
			}
		}
		else
		{
			getProperties().getProperties().remove(key);
		}
	}

	public void setProperty(String key, IProperty value)
	{
		if (LOGGER.isDebugEnabled())
		{
			LOGGER.debug(String.format("setProperty(%s , %s, %s)", this, key, value));
		}
		setPropertyImpl(key, value);
	}

	public void setProperty(String key, String value)

	{
		if (LOGGER.isDebugEnabled())
		{
			LOGGER.debug(String.format("setProperty(%s , %s, %s)", this, key, value));
		}
		setPropertyImpl(key, value);
	}

	public void setPropertyList(String key, List<IProperty> value)
	{
		if (LOGGER.isDebugEnabled())
		{
			LOGGER.debug(String.format("setPropertyList(%s , %s, %s)", this, key, value));
		}
		setPropertyImpl(key, value);
	}

	public void setPropertyStringList(String key, List<String> value)
	{
		if (LOGGER.isDebugEnabled())
		{
			LOGGER.debug(String.format("setPropertyStringList(%s , %s, %s)", this, key, value));
		}
		setPropertyImpl(key, value);
	}

	private void setPropertyImpl(String key, Object value)
	{
		final mmGraphModel model = getModel();
		if (model != null)
		{

			// endUpdate sits in finally so the update level stays balanced even if setValue
			// throws.
			model.beginUpdate();
			try
			{
				model.setValue(this, key, value);
			}
			finally
			{
				model.endUpdate();
			}
		}
		else
		{
			// Without a model the value is stored directly, and no change is recorded.
			final CellProperties properties = getProperties();
			properties.put(key, value);
		}

	}

	public mmGraphModel getModel()
	{
		return model;
	}

	public void setModel(mmGraphModel model)
	{
		this.model = model;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.mxgraph.model.mxCell#clone()
	 */
	@Override
	public Object clone() throws CloneNotSupportedException
	{
		mmCell cell = (mmCell) super.clone();
		// remove the link to the model
		cell.setModel(null);
		return cell;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.mxgraph.model.mxCell#cloneValue()
	 */
	@Override
	protected Object cloneValue()
	{
		// getProperties never returns null, so super.cloneValue is reached only if copying the
		// CellProperties fails; a value of another type throws.
		if (getProperties() != null)
		{
			try
			{

				return getProperties().clone();
			}
			catch (CloneNotSupportedException e)
			{
				e.printStackTrace();
			}

		}
		return super.cloneValue();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.mxgraph.model.mxCell#toString()
	 */
	@Override
	public String toString()
	{
		// This calls getProperties, so printing a cell with a null value assigns it empty
		// properties, and one holding another value type throws.
		return "mmCell id: " + getId() + " style: " + getStyle()
				+ ", properties= " + getProperties();
	}

}
