package com.callavo.gaia.editor;

import org.w3c.dom.Document;

import com.mxgraph.io.mxCellCodec;
import com.mxgraph.io.mxCodecRegistry;
import com.mxgraph.mindmap.io.mmCodec;
import com.mxgraph.mindmap.io.mmRelationshipCellCodec;
import com.mxgraph.mindmap.model.mmGenericCell;
import com.mxgraph.model.mxIGraphModel;
import com.mxgraph.util.mxXmlUtils;

/**
 * Writes a map's model as XML and reads it back, with the map's codecs registered: the relationship codec, the
 * generic codec (for cells of unknown kinds) and the packages of the map's cells and their properties.
 */
final class MapCodec {

    static {
        mxCodecRegistry.register(new mmRelationshipCellCodec());
        mxCodecRegistry.register(new mxCellCodec(new mmGenericCell()) {
            @Override
            public String getName() {
                return "generic";
            }
        });
        mxCodecRegistry.addPackage("com.mxgraph.mindmap.model");
        mxCodecRegistry.addPackage("com.callavo.gaia.model.properties");
        mxCodecRegistry.addPackage("com.callavo.gaia.entities");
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
