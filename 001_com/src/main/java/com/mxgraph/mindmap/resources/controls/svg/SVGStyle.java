/*
 * Fixed name/value pair that Painter writes onto an SVG root element as an attribute, such as a
 * fill colour.
 */
package com.mxgraph.mindmap.resources.controls.svg;

/// Класс-контейнер стиля векторного изображения
public class SVGStyle {

    private String name;
    private String value;


    public SVGStyle(String styleName, String styleValue) {
        name = styleName;
        value = styleValue;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
