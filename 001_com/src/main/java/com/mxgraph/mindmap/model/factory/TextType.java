/*
 * Lists the floating text looks that FloatingTextFactory.createCell can build.
 */
package com.mxgraph.mindmap.model.factory;

public enum TextType {
    NORMAL, BOX, ARROW_LEFT, ARROW_RIGHT, CLOUD, BRACKET;
}
