/*
 * Holds a cell label's HTML and a list of string-array style runs, both null until they are set.
 */
package com.callavo.gaia.entities;

import java.util.ArrayList;
import java.util.List;

/**
 * A cell's rich-text label: its HTML and the style runs mapped from it.
 */
public class HTMLLabel extends AbstractProperty {

    private static final long serialVersionUID = 1L;

    private String html;
    private List<String[]> labelStyleMapping;

    public String getHTML() {
        return html;
    }

    public void setHTML(String htmlIn) {
        html = htmlIn;
    }

    public List<String[]> getLabelStyleMapping() {
        return labelStyleMapping;
    }

    public void setLabelStyleMapping(List<String[]> mapping) {
        labelStyleMapping = mapping;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // The inherited clone copies fields only, so the list and its arrays would be shared. A
        // new list of copied arrays lets either label's runs change alone, and a null mapping
        // stays null.
        HTMLLabel clone = (HTMLLabel) super.clone();
        if (labelStyleMapping != null) {
            clone.labelStyleMapping = new ArrayList<String[]>();
            for (String[] run : labelStyleMapping) {
                clone.labelStyleMapping.add(run.clone());
            }
        }
        return clone;
    }
}
