/*
 * Content that reports its width and height and paints itself.
 */
package com.callavo.gaia.printing.service;

import java.awt.Graphics2D;

public interface IPrintable {

    int getWidth();

    int getHeight();

    void paint(Graphics2D g);
}
