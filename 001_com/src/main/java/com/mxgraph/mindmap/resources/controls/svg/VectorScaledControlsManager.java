/*
 * Produces coloured, size-fitted icons from SVG resources, falling back to PNG icons when the SVG
 * cannot be loaded. Both public getScaledControl overloads go through getSVGIcon. It checks a
 * static cache keyed by name, colour, scale and requested dimension. On a miss it loads the
 * diagram, sets its root fill to the requested colour through Painter, renders it into an ARGB
 * image and stores the resulting icon. The retina path doubles the requested pixel dimension and
 * halves the scale before joining the same route.
 */
package com.mxgraph.mindmap.resources.controls.svg;

import com.kitfox.svg.SVGCache;
import com.kitfox.svg.SVGDiagram;
import com.mxgraph.mindmap.resources.controls.ControlsResourceManager;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.ImageIcon;

public class VectorScaledControlsManager {
    /// Кэш уже построенных изображений
    private static HashMap<String, ImageIcon> cache = new HashMap<String, ImageIcon>();

    public static final ImageIcon getScaledControl(String name, Color colour,
                                                   int size, boolean retina) {
        // A null result means the SVG resource could not be loaded, and the PNG with the same base
        // name is requested instead.
        ImageIcon svgIcon = getSVGIcon(name, size, size, colour, retina);
        if (svgIcon == null) {
            return ControlsResourceManager.getIconByIdAndColour(colour, name + ".png");
        } else {
            return svgIcon;
        }
    }

    /// Метод для доступа к изображению с изменением цвета
    public static final ImageIcon getScaledControl(String name, Color colour,
                                                   float scale, int dimensionForRequest) {
        ImageIcon svgIcon = getSVGIcon(name, colour, scale, dimensionForRequest);
        if (svgIcon == null) {
            return ControlsResourceManager.getIconByIdAndColour(colour, name + ".png");
        } else {
            return svgIcon;
        }
    }

    private static String getCacheKey(String name, Color colour, float scale,
                                      int dimensionForRequest) {
        // Color.toString is part of the key, so equal colours share an entry; name "plus", scale
        // 1.0 and dimension 16 give a key ending ":1.0:16".
        return name + ":" + colour + ":" + scale + ":" + dimensionForRequest;
    }

    private static ImageIcon getSVGIcon(String name, Color colour, float scale,
                                        int dimensionForRequest) {
        String cacheKey = getCacheKey(name, colour, scale, dimensionForRequest);
        ImageIcon cached = cache.get(cacheKey);
        if (cached != null) {
            return cached;
        }

        int width = dimensionForRequest;
        int height = dimensionForRequest;
        SVGDiagram loadedSvgDiagram = null;
        // The resource is resolved relative to ControlsResourceManager, and the same name is
        // passed to loadSVG.
        try (InputStream svgFileInputStream =
                    ControlsResourceManager.class.getResourceAsStream(name + ".svg")) {
            loadedSvgDiagram =
                    SVGCache.getSVGUniverse().getDiagram(SVGCache.getSVGUniverse().loadSVG(svgFileInputStream, name));
        } catch (Exception ex) {

        }


        // Any exception while loading leaves the diagram null, so this method returns null and the
        // public methods fall back to PNG.
        if (loadedSvgDiagram != null) {
            ArrayList<SVGStyle> styles = new ArrayList<>();
            // Alpha is masked off and the RGB is written as six lowercase hex digits, so
            // Color(255, 0, 0) becomes "#ff0000".
            styles.add(new SVGStyle("fill", String.format("#%06x", colour.getRGB() & 0xFFFFFF)));

            // Each axis is stretched separately from the diagram's own size to the square target;
            // a 16-unit diagram and a 32-pixel request give 2.0 for both.
            float scaleWidth = (float) width / loadedSvgDiagram.getWidth();
            float scaleHeight = (float) height / loadedSvgDiagram.getHeight();

            Painter p = new Painter(loadedSvgDiagram, styles,
                    new AffineTransform(scaleWidth, 0.f, 0.f, scaleHeight, 0f, 0f));

            // A new pre-multiplied ARGB image starts fully transparent, so only the rendered shape
            // shows.
            java.awt.image.BufferedImage ideaImage = new BufferedImage(width,
                    height, java.awt.image.BufferedImage.TYPE_INT_ARGB_PRE);

            Graphics2D baseGraphics = ideaImage.createGraphics();
            Graphics2D g2d = (Graphics2D) baseGraphics.create();

            g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                    RenderingHints.VALUE_ANTIALIAS_ON);
            g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
                    RenderingHints.VALUE_INTERPOLATION_BILINEAR);

            g2d.scale(scale, scale);

            p.doDraw(g2d);
            g2d.dispose();
            baseGraphics.dispose();
            ImageIcon ret = new ImageIcon(ideaImage);
            // Only successful renders are cached, so a failed load is retried on every request.
            cache.put(cacheKey, ret);
            return ret;
        } else {
            return null;
        }
    }

    private static ImageIcon getSVGIcon(String name, int w, int h, Color colour, boolean retina) {
        float scale = 1.0f;
        // Only the width sets the requested dimension, so the icon is square.
        int dimensionForRequest = w;
        if (retina) {
            // With retina, w = 16 gives a 32-pixel request at scale 0.5, which yields a different
            // cache key from a plain 16-pixel request.
            scale = 0.5f;
            dimensionForRequest *= 2;
        }
        return getSVGIcon(name, colour, scale, dimensionForRequest);
    }
}
