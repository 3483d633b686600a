/*
 * Renders an SVG diagram onto AWT graphics after writing style attributes onto the diagram's root
 * element. The constructors and setStyle push each name/value pair to the root through
 * setStyleOnDiagram, so styles change the diagram object itself rather than being kept per
 * painter. setStyle and setTransform then request a repaint. paint appends the stored transform to
 * the incoming graphics, while doDraw replaces the graphics transform outright.
 */
package com.mxgraph.mindmap.resources.controls.svg;

import com.kitfox.svg.SVGDiagram;
import com.kitfox.svg.SVGElementException;
import com.kitfox.svg.SVGException;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.util.ArrayList;

/// Класс для изменения цвета векторных изображений
public class Painter extends Component {

    /// Исходная векторная диаграмма
    private SVGDiagram svgDiagram;

    /// Стили диаграммы
    private ArrayList<SVGStyle> svgStyles;

    /// Преобразование для отображения
    private AffineTransform transform =
            new AffineTransform(1.0f, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f);

    /// Конструктор
    public Painter(SVGDiagram diagram, ArrayList<SVGStyle> styles) {
        // The diagram is kept by reference, so the style changes below alter it for every other
        // holder of the same diagram object.
        svgDiagram = diagram;
        svgStyles = styles;

        // Styles are applied in list order, so a later style with the same name overwrites the
        // earlier value on the root.
        for (SVGStyle style : svgStyles) {
            setStyleOnDiagram(style);
        }
    }

    /// Конструктор
    public Painter(SVGDiagram diagram,
                   ArrayList<SVGStyle> styles,
                   AffineTransform transform) {
        this(diagram, styles);
        // The delegated constructor has already applied the styles, so the transform set here only
        // affects later drawing.
        this.transform = transform;
    }

    public void setStyle(SVGStyle style) {
        setStyleOnDiagram(style);
        this.repaint();
    }

    public void setTransform(AffineTransform transform) {
        this.transform = transform;
        this.repaint();
    }

    /// Конкретная реализация отрисовки
    public void doDraw(Graphics2D g2d) {
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                RenderingHints.VALUE_ANTIALIAS_ON);
        g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
                RenderingHints.VALUE_INTERPOLATION_BILINEAR);

        // setTransform discards whatever transform g2d already carried, unlike paint, which
        // appends to it.
        g2d.setTransform(transform);

        try {
            svgDiagram.render(g2d);
        } catch (SVGException exc) {
            exc.printStackTrace();
        }
    }

    /// Переопределнный метод перерисовки
    @Override
    public void paint(Graphics g) {
        Graphics2D g2d = (Graphics2D) g;

        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                RenderingHints.VALUE_ANTIALIAS_ON);
        g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
                RenderingHints.VALUE_INTERPOLATION_BILINEAR);

        // This is combined with the component's own graphics transform.
        g2d.transform(transform);

        try {
            svgDiagram.render(g2d);
        } catch (SVGException exc) {
            exc.printStackTrace();
        }
    }

    /// Применение переданных стилей к исходному изображению
    private void setStyleOnDiagram(SVGStyle style) {
        try {
            // The same attribute type argument goes to hasAttribute, setAttribute and
            // addAttribute. An existing attribute is overwritten and a missing one is added.
            if (svgDiagram.getRoot().hasAttribute(style.getName(), 0)) {
                svgDiagram.getRoot().setAttribute(style.getName(),
                        0,
                        style.getValue());
            } else {
                svgDiagram.getRoot().addAttribute(style.getName(),
                        0,
                        style.getValue());
            }
        } catch (SVGElementException e) {
            // A failure is only printed, so the root keeps its previous value and the constructor
            // loop moves on to the next style.
            e.printStackTrace();
        }
    }
}
