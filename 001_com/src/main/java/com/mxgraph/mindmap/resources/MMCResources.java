package com.mxgraph.mindmap.resources;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

import org.apache.log4j.Logger;

/**
 * This class exists to hold about resources used by MMC.
 * 
 */
public final class MMCResources {

    // Declared before the images so it is initialised when getImage needs it
    private static final Logger LOGGER = Logger.getLogger(MMCResources.class);

    /**
     * Holds only static images and is never instantiated.
     */
    private MMCResources() {
    }

    /** Link icon used to denote a remote resource without preview */
    public static final BufferedImage LINK_ICON = getImage("link_16.png");

    /** Link icon used to denote a remote resource without preview (large) */
    public static final BufferedImage LINK_ICON_LARGE = getImage("link_32.png");

    /** Link icon used to denote a remote resource without preview */
    public static final BufferedImage CHILDMAP_ICON = getImage("childmm_link_16.png");

    /** Childmap link icon used to denote a remote ICE resource without preview (large) */
    public static final BufferedImage CHILDMAP_ICON_LARGE = getImage("childmm_link_32.png");

    /** Note "icon used to denote the presence of a note */
    public static final BufferedImage NOTE_ICON = getImage("notes_16.png");

    /** Note icon used to denote the presence of a note (large) */
    public static final BufferedImage NOTE_ICON_LARGE = getImage("notes_32.png");

    /** Audio icon used to denote the presence of an audio note */
    public static final BufferedImage AUDIO_NOTE_ICON = getImage("audionote_16.png");

    /** Audio icon used to denote the presence of an audio note (large) */
    public static final BufferedImage AUDIO_NOTE_ICON_LARGE = getImage("audionote_32.png");

    /** Pin icon used to denote of a pin */
    public static final BufferedImage PIN_ICON = getImage("pin_16.png");

    /** Pin icon used to denote of a pin (large) */
    public static final BufferedImage PIN_ICON_LARGE = getImage("pin_32.png");

    /** Focus icon used to denote the branch has the focus */
    public static final BufferedImage FOCUS_ICON = getImage("focus.png");

    /** Expanded icon used to denote the text box expanded state */
    public static final BufferedImage EXPANDED_ICON = getImage("collapse.png");

    /** Expanded icon used to denote the text box expanded state (large) */
    public static final BufferedImage EXPANDED_ICON_LARGE = getImage("collapse_32.png");

    /** Collapsed icon used to denote the text box collapsed state */
    public static final BufferedImage COLLAPSED_ICON = getImage("expand.png");

    /** Collapsed icon used to denote the text box collapsed state (large) */
    public static final BufferedImage COLLAPSED_ICON_LARGE = getImage("expand_32.png");

    /** Icon used for making a new branch "under the line" */
    public static final BufferedImage TARGET_BRANCH_ICON = getImage("target_branch.png");

    /** Icon used for making a new box off a branch */
    public static final BufferedImage TARGET_BOX_ICON = getImage("target_box_branch.png");

    /** Icon used for making a new arrow */
    public static final BufferedImage TARGET_ARROW_ICON = getImage("target_arrow.png");

    /** Icon used for creating a new image on canvas */
    public static final BufferedImage TARGET_IMAGE_ICON = getImage("image_64.png");

    /** Icon used for creating a new text on canvas */
    public static final BufferedImage TARGET_TEXT_ICON = getImage("floating_text_64.png");

    /** Icon used for creating a new flowchart shape on canvas */
    public static final BufferedImage TARGET_FLOW_ICON = getImage("flowchart_64.png");

    /** Icon used for creating a new childmap when linking to existing mindmap */
    public static final BufferedImage TARGET_IDEA_ICON = getImage("central_idea_64.png");

    /** Icon used to denote there is an open settings menu */
    public static final BufferedImage TARGET_SETTINGS_ICON = getImage("target_cog.png");

    /**
     * Loaded like every other image here, so a missing file gives a blank placeholder.
     */
    public static final BufferedImage TARGET_ARROW_CIRCLE = getImage("stroked_ring_green.png");

    /** Icon used to denote there is an open text move menu */
    public static final BufferedImage TARGET_MOVE_ICON = getImage("target_move.png");

    /** Icon used to denote box shape brackets */
    public static final BufferedImage BOX_SHAPE_BRACKET_ICON = getImage("box_brackets.png");

    /** Icon used to denote box shape callout */
    public static final BufferedImage BOX_SHAPE_CALL_OUT_ICON = getImage("box_call_out.png");

    /** Icon used to denote box shape cloud */
    public static final BufferedImage BOX_SHAPE_CLOUD_ICON = getImage("box_cloud.png");

    /** Icon used to denote box shape ellipse */
    public static final BufferedImage BOX_SHAPE_ELLIPSE_ICON = getImage("box_ellipse.png");

    /** Icon used to denote box shape explosion */
    public static final BufferedImage BOX_SHAPE_EXPLOSION_ICON = getImage("box_explosion.png");

    /** Icon used to denote box shape rectangle */
    public static final BufferedImage BOX_SHAPE_RECTANGLE_ICON = getImage("box_rectangle.png");

    /** Icon used to denote box shape star */
    public static final BufferedImage BOX_SHAPE_STAR_ICON = getImage("box_star.png");

    /** Icon used to denote box shape 6 pointed star */
    public static final BufferedImage BOX_SHAPE_STAR_6_ICON = getImage("box_star_6.png");

    /** Icon used to denote box shape wave*/
    public static final BufferedImage BOX_SHAPE_WAVE_ICON = getImage("box_wave_rectangle.png");

    /** Icon used to denote quick colour chooser icon */
    public static final BufferedImage QUICK_COLOUR_CHOOSER_ICON = getImage("quick_select_colour_32.png");

    /** Icon used to denote quick shape chooser icon */
    public static final BufferedImage QUICK_SHAPE_CHOOSER_ICON = getImage("quick_select_shape_32.png");

    /** Sketch icon used to denote sketch confirmed */
    public static final BufferedImage SKETCH_FINISH_ICON = getImage("sketch_finish.png");

    /** Sketch icon used to denote sketch cancelled */
    public static final BufferedImage SKETCH_CANCEL_ICON = getImage("sketch_cancel.png");

    /** Sketch icon used to denote sketch moving */
    public static final BufferedImage SKETCH_MOVE_ICON = getImage("sketch_move.png");

    /** Sketch icon used to denote sketch rotating */
    public static final BufferedImage ROTATE_ICON = getImage("rotate.png");

    /** Used in paint properties */
    public static final BufferedImage TILE_SQUARES_IMAGE = getImage("imm_squares_tex.png");
    /**
     * Texture tiles that sit alongside TILE_SQUARES_IMAGE.
     */
    public static final BufferedImage TILE_LATTICE_IMAGE = getImage("imm_honey_comb_tex.png");
    public static final BufferedImage TILE_SKETCHY_IMAGE = getImage("imm_sketchy_tex.png");

    /** Used in scrap book */
    public static final BufferedImage COG_ICON = getImage("cog.png");

    /**
     * Text style icons that use the same loading fallback as the images above.
     */
    public static final BufferedImage BOLD_ICON = getImage("bold_20_standard.png");
    public static final BufferedImage ITALIC_ICON = getImage("italic_20_standard.png");

    /**
     * Never throws. A missing or unreadable file is logged and replaced by a blank, fully
     * transparent 16x16 image. Without this, an exception in one of the static field initialisers
     * would abort class initialisation and leave every icon here unusable.
     */
    private static BufferedImage getImage(String filename) {
        try {
            return doGetImage(filename);
        } catch (Exception exception) {
            LOGGER.error("Could not load image \"" + filename + "\"", exception);
            return new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB);
        }
    }

    /**
     * The filename has no leading slash, so it resolves relative to this class's package.
     */
    private static BufferedImage doGetImage(String filename) throws IOException {
        final InputStream input = MMCResources.class.getResourceAsStream(filename);

        // A missing resource becomes an exception here so that getImage logs it and falls back to
        // the placeholder.
        if (input == null) {
            throw new IllegalStateException("Did not expect input to be null. \"" + filename + "\" must be missing");
        }

        try {
            return ImageIO.read(input);
        } finally {
            input.close();
        }
    }
}
