/*
 * Extends the graph codec with mind-map decoding and edge-label export. decodeCell picks a codec
 * from the element name, then from child element names, then falls back to the plain cell codec.
 * getElementById finds an element by attribute through XPath and skips matches nested under any
 * element named properties. The label helpers read edge labels from a list of cells, or from every
 * descendant of the default parent when the list is null.
 */
package com.mxgraph.mindmap.io;

import com.mxgraph.io.mxCellCodec;
import com.mxgraph.io.mxCodec;
import com.mxgraph.io.mxCodecRegistry;
import com.mxgraph.io.mxObjectCodec;
import com.mxgraph.mindmap.view.mmGraph;
import com.mxgraph.model.mxCell;
import com.mxgraph.model.mxGraphModel;
import com.mxgraph.model.mxICell;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class mmCodec extends mxCodec {

	public mmCodec() {
	}

	public mmCodec(Document document) {
		super(document);
	}

	
	@Override
	public mxICell decodeCell(Node node, boolean restoreStructures) {
		mxICell cell = null;

		// Non-element nodes and null give a null cell.
		if (node != null && node.getNodeType() == Node.ELEMENT_NODE) {
			mxObjectCodec decoder = mxCodecRegistry
					.getCodec(node.getNodeName());

			if (decoder == null) {
				// An unknown element name is registered in the shared registry as an alias of
				// "generic". That alias stays in effect for later decodes in the whole process.
				mxCodecRegistry.addAlias(node.getNodeName(), "generic");
				decoder = mxCodecRegistry.getCodec(node.getNodeName());
			}

			// Walks the child templates looking for a cell codec,
			// then falls back to the mxCell codec
			if (!(decoder instanceof mxCellCodec)) {
				Node template = node.getFirstChild();

				// Each pass replaces decoder with the codec for the next child's name. A child
				// with no registered codec leaves it null, and the search goes on.
				while (template != null && !(decoder instanceof mxCellCodec)) {
					decoder = mxCodecRegistry.getCodec(template.getNodeName());
					template = template.getNextSibling();
				}
			}

			if (!(decoder instanceof mxCellCodec)) {
				String name = mxCell.class.getSimpleName();
				decoder = mxCodecRegistry.getCodec(name);
			}
			
			cell = (mxICell) decoder.decode(this, node);

			if (restoreStructures) {
				// Only when restoreStructures is set is the decoded cell linked into the model
				// structure here.
				insertIntoGraph(cell);
			}

		}

		return cell;
	}

	
	// Looks up an element by attribute value, ignoring matches inside
	// properties nodes.
	@Override
    public Node getElementById(String id, String attr)
    {
        if (attr == null)
        {
            attr = "id";
        }
        
        String expr = "//*[@" + attr + "=" + toXPathLiteral(String.valueOf(id)) + "]";
        return selectSingleNode(document, expr);
    }

	// Quotes a value as an XPath string literal.
	private static String toXPathLiteral(String value) {
		// Picks a quote style the value does not contain. For example, it's becomes "it's". A
		// value with both kinds, a'b"c, becomes concat('a', "'", 'b"c').
		if (value.indexOf('\'') < 0) {
			return "'" + value + "'";
		}
		if (value.indexOf('"') < 0) {
			return "\"" + value + "\"";
		}
		return "concat('" + value.replace("'", "', \"'\", '") + "')";
	}
	
	// Returns the first matching node that is not inside a properties node.
	private static Node selectSingleNode(Document doc, String expression) {
		try {
			// A new XPath object is built on each call.
			XPath xpath = XPathFactory.newInstance().newXPath();
			
			// This is a hack to swallow any nodes that are in the properties
			// node.
			NodeList nodes = (NodeList) xpath.evaluate(expression, doc,
					XPathConstants.NODESET);
			int n = nodes.getLength();
			
			for (int i = 0; i < n; i++) {
				Node node = nodes.item(i);
				Node parentNode = node.getParentNode();
				boolean isValid=true;
				
				// Walks every ancestor up to the document, whose parent is null. A match under a
				// properties element at any depth is skipped.
				while (parentNode != null) {
					if ("properties".equals(parentNode.getNodeName()))
					{
						isValid=false;
						break;
					}
					
					parentNode = parentNode.getParentNode(); 
				}

				if (isValid)
					return node;
			}
			
			return null;
		} catch (XPathExpressionException e) {
			// A bad expression is treated the same as no match.
			return null;
		}
	}


	/**
	 * Labels are joined with commas, unquoted, in the order returned by getTextForEdges. With no
	 * labelled edges the result is "".
	 */
	public String getEdgeLabelsCSV(mmGraph graph, Object[] cells)
	{
		String[] labels = getTextForEdges(graph, cells);
		String result = new String(); 
		boolean firstEntry = true;
		for (String label:labels)
		{
			if (firstEntry)
				firstEntry = false;
			else
				result += ",";
				
			result += label;
		}
				
		return result;
	}
	
	
	public String[] getTextForEdges(mmGraph graph, Object[] cells)
	{
		List<String> result = new ArrayList<>();

		if (cells == null) {
			Collection<Object> tempCells = mxGraphModel.getDescendants(
					graph.getModel(), graph.getDefaultParent());

			cells = new Object[tempCells.size()];
			cells = tempCells.toArray(cells);
		}

		for (Object cell : cells) {
			// Only edges count, and only those with a non-null, non-empty label. Vertices and
			// unlabelled edges are dropped.
			if (graph.getModel().isEdge(cell)) {
				String label = graph.getLabel(cell);
				if (label != null && !label.isEmpty()) {
					result.add(label);
				}
			}

		}

		String[] resultArray = new String[result.size()];
		return result.toArray(resultArray);
	}

	public Map<Object, String> getEdgesTextMap(mmGraph graph, Object[] cells)
	{
		// Hashtable rejects null keys and values. The label check below guarantees non-null
		// values.
		Map<Object, String> result = new Hashtable<>();

		if (cells == null) {
			Collection<Object> tempCells = mxGraphModel.getDescendants(
					graph.getModel(), graph.getDefaultParent());

			cells = new Object[tempCells.size()];
			cells = tempCells.toArray(cells);
		}

		for (Object cell : cells) {
			if (graph.getModel().isEdge(cell)) {
				String label = graph.getLabel(cell);
				if (label != null && !label.isEmpty()) {
					result.put(cell, label);
				}
			}

		}

		return result;
	}
	
	
	public String getTextForChange(mmGraph graph, Object change)
	{
		return "";
	}
	
	public Object getChangeForText(mmGraph graph, String text)
	{
		return null;
	}
}
