/*
 * Registers the codecs a map needs once, in a static block that runs when the class is first used,
 * and then turns a graph model into an XML string and back with the map codec. Each listed cell
 * kind gets a cell codec that writes parent, source and target as id references; the relationship
 * and generic codecs are added too. A cell's properties are written as a Java-serialized map in
 * Base64 inside a "data" attribute and read back through a class filter. Encoding and then
 * decoding into a new model copies a map, as EditorComponentUtilities does.
 */
package com.callavo.gaia.editor;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import com.callavo.gaia.model.properties.CellProperties;
import com.mxgraph.io.mxCellCodec;
import com.mxgraph.io.mxCodec;
import com.mxgraph.io.mxCodecRegistry;
import com.mxgraph.io.mxModelCodec;
import com.mxgraph.io.mxObjectCodec;
import com.mxgraph.mindmap.io.mmCodec;
import com.mxgraph.mindmap.io.mmRelationshipCellCodec;
import com.mxgraph.mindmap.model.*;
import com.mxgraph.model.mxIGraphModel;
import com.mxgraph.util.mxXmlUtils;

/**
 * Writes a map's model as XML and reads it back, with the map's codecs registered: the model and cell codecs of the
 * map's own classes, the relationship codec, the generic codec (for cells of unknown kinds) and a codec that keeps a
 * cell's properties (its text, notes, links, tasks, ...) as serialized data.
 */
final class MapCodec {

    /** The only classes a map's cell properties may hold when read back. */
    private static final ObjectInputFilter PROPERTY_CLASSES = ObjectInputFilter.Config
            .createFilter("java.lang.*;java.util.*;java.awt.*;com.callavo.gaia.**;!*");

    static {
        // Lets the codec registry find the classes of the mindmap model package by their names
        // when it decodes.
        mxCodecRegistry.addPackage("com.mxgraph.mindmap.model");
        mxCodecRegistry.register(new mxModelCodec(new mmGraphModel()));
        for (Object cell : new Object[] { new mmFloatingIdeaCell(), new mmBranchCell(), new mmBranchNodeCell(),
                new mmBranchBoxCell(), new mmImageCell(), new mmBoundaryCell(), new mmFloatingTextCell(), new mmFlowCell(),
                new mmFlowConnectorCell(), new mmPluginCell(), new mmIdeaCell() }) {
            // The third argument lists the fields written as references to other cells' ids
            // instead of nested elements.
            mxCodecRegistry.register(new mxCellCodec(cell, null, new String[] { "parent", "source", "target" }, null));
        }
        mxCodecRegistry.register(new mmRelationshipCellCodec());
        // The generic cell codec is named "generic", which is the element name it writes and
        // reads.
        mxCodecRegistry.register(new mxCellCodec(new mmGenericCell()) {
            @Override
            public String getName() {
                return "generic";
            }
        });
        mxCodecRegistry.register(new mxObjectCodec(new CellProperties()) {
            @Override
            public Node encode(mxCodec enc, Object obj) {
                Element node = enc.getDocument().createElement(getName());
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
                    // The properties are copied into a LinkedHashMap so that the written object
                    // keeps the entry order and has a known serializable type.
                    out.writeObject(new LinkedHashMap<String, Object>(((CellProperties) obj).getProperties()));
                } catch (IOException e) {
                    // encode declares no checked exception, so a write failure is rethrown
                    // unchecked.
                    throw new IllegalStateException(e);
                }
                node.setAttribute("data", Base64.getEncoder().encodeToString(bytes.toByteArray()));
                return node;
            }

            @Override
            public Object decode(mxCodec dec, Node node, Object into) {
                CellProperties properties = new CellProperties();
                byte[] data = Base64.getDecoder().decode(((Element) node).getAttribute("data"));
                try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(data))) {
                    // The filter must be set before readObject; it accepts the listed packages and
                    // rejects every other class because of the final "!*" pattern, and a rejected
                    // class surfaces as an IOException.
                    in.setObjectInputFilter(PROPERTY_CLASSES);
                    // Builds a new CellProperties and ignores the into argument.
                    properties.getProperties().putAll((Map<String, Object>) in.readObject());
                } catch (IOException | ClassNotFoundException e) {
                    throw new IllegalArgumentException("unreadable cell properties", e);
                }
                return properties;
            }
        });
    }

    private MapCodec() {
    }

    static String encode(mxIGraphModel model) {
        return mxXmlUtils.getXml(new mmCodec().encode(model));
    }

    static void decode(String xml, mxIGraphModel model) {
        Document document = mxXmlUtils.parseXml(xml);
        new mmCodec(document).decode(document.getDocumentElement(), model);
    }
}
