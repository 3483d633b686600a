package com.callavo.gaia.importer.mindmanager;

import com.prilenex.schemas.mindmanager.application._2003.AttachmentData;
import com.prilenex.schemas.mindmanager.application._2003.Image;
import com.prilenex.schemas.mindmanager.application._2003.OneTopic;
import com.prilenex.schemas.mindmanager.application._2003.Topic;
import com.prilenex.schemas.mindmanager.application._2003.TopicAtLevelDefaultsGroup;
import com.prilenex.schemas.mindmanager.application._2003.User;
import com.mxgraph.mindmap.model.mmBranchCell;
import com.mxgraph.mindmap.model.mmIStructureCell;
import com.mxgraph.mindmap.util.mmUtils;
import com.callavo.chaos.internationalization.I18n;
import com.callavo.gaia.editor.BranchType;
import com.callavo.gaia.editor.IEditorComponent;
import com.callavo.gaia.editor.actions.AddBoundaryAction;
import com.callavo.gaia.editor.actions.AddBranchAction;
import com.callavo.gaia.editor.actions.AddFloatingIdeaAction;
import com.callavo.gaia.editor.actions.AddImageAction;
import com.callavo.gaia.editor.actions.CollapseBranchAction;
import com.callavo.gaia.editor.actions.SetBackgroundColourAction;
import com.callavo.gaia.editor.actions.SetFillColourAction;
import com.callavo.gaia.editor.actions.SetFontColorAction;
import com.callavo.gaia.editor.actions.SetFontFaceAction;
import com.callavo.gaia.editor.actions.SetFontStyleAction;
import com.callavo.gaia.editor.actions.SetPropertyAction;
import com.callavo.gaia.entities.HTMLLabel;
import com.callavo.gaia.entities.MindMapImage;
import com.callavo.gaia.importmanager.IImporterListener;

import java.awt.Color;
import java.awt.Font;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.io.FileUtils;
import org.apache.log4j.Logger;

/**
 * Imports a MindManager file into the editor.
 */
public class MapContentImporter {

	private final static Logger LOGGER = Logger.getLogger(MapContentImporter.class);

	private transient IEditorComponent editor;

	private transient File sourceFile;

	private transient IImporterListener listener;

	private transient float progress;

	private transient float totalTopics;

	private transient TopicTextBuilder textBuilder;

	private final transient Map<String, mmIStructureCell> cellsById;

	private final transient Map<mmIStructureCell, AttachmentRef> attachmentsByCell;

	private final transient Map<mmIStructureCell, Boolean> collapsibleCells;

	/**
	 * Creates an importer instance.
	 */
	public MapContentImporter() {
		super();
		progress = 0f;
		totalTopics = 0;
		cellsById = new HashMap<String, mmIStructureCell>();
		attachmentsByCell = new HashMap<mmIStructureCell, AttachmentRef>();
		collapsibleCells = new HashMap<mmIStructureCell, Boolean>();
	}

	/**
	 * Imports content from the supplied map model into the editor, files whose relative
	 * paths are found embedded in the model will be loaded relative to the specified
	 * map file.
	 * @param mapModel full model object containing all data loaded from an mmap file
	 * @param editor the editor component which refers to the editor we are importing to
	 * @param i18n the internationalization source, used to get text labels
	 * @param mindMapFile a file object referring to the map that we are importing,
	 * 			used to resolve relative file paths
	 * @param importerListener a listener object which receives event callbacks to let
	 * 		us notify the UI when the progress of the import changes
	 * @param useResources flag passed on to the attachment importer
	 */
	public final void importMap(
			final com.prilenex.schemas.mindmanager.application._2003.Map mapModel,
			final IEditorComponent editor,
			final I18n i18n, final File mindMapFile,
			final IImporterListener importerListener,
			final boolean useResources) {
		this.editor = editor;
		this.sourceFile = mindMapFile;
		this.listener = importerListener;
		final OneTopic rootTopic = mapModel.f();
		measureTopics(rootTopic);
		final TopicDecorator decorator =
			new TopicDecorator(editor);
		final MapDefaults defaults = new MapDefaults(mapModel);
		textBuilder = new TopicTextBuilder(defaults);
		importTopics(rootTopic, decorator, defaults);
		final RelationshipImporter relationshipImporter =
				new RelationshipImporter(editor);
		relationshipImporter.importRelationships(
				mapModel.g(), cellsById, defaults);
		applyBackground(defaults);
		final AttachmentImporter attachmentImporter =
				new AttachmentImporter(this.editor, i18n);
		attachmentImporter.importAttachments(attachmentsByCell, useResources);
		applyMapProperties(mapModel);
	}

	/**
	 * Counts the top-level topics of the model (the root topic and its floating
	 * topics), for the progress bar.
	 * @param rootTopic root topic of the map
	 */
	private void measureTopics(final OneTopic rootTopic) {

		if (rootTopic.b().g() != null
				&& rootTopic.b().g().b() != null) {
			totalTopics = rootTopic.b().g().b().size() + 1;
			
		} else {
			totalTopics = 1;
		}
		
	}

	/**
	 * Reports one progress item to the listener, and recalculates the fraction
	 * of the import completed.
	 */
	private void reportProgress() {
		// the value reported is the one from before this item was counted
		listener.importProgress(Math.min(90, (progress++ / totalTopics)));
	}

	/**
	 * Given the root-level model object which is passed into the method on this class,
	 * imports all topics and their children down to the leaf nodes.
	 * @param rootTopic root topic to import child subtopics from
	 * @param decorator decorator object which contains business rules for icons,
	 * 			notes, comments, and other properties on topics
	 * @param defaults the default font and other properties to use, as defined in the
	 * 			mmap document for all properties which are undefined on a given topic
	 */
	private void importTopics(final OneTopic rootTopic, final TopicDecorator decorator,
			final MapDefaults defaults) {
		importTopic(rootTopic.b(), decorator, defaults);
	}

	/**
	 * Imports a topic, as well as its decorations and other properties onto the editor.
	 * @param source the topic model object to import
	 * @param decorator decorator object which contains business rules for icons,
	 * 			notes, comments, and other properties on topics
	 * @param defaults the default font and other properties to use, as defined in the
	 * 			mmap document for all properties which are undefined on a given topic
	 */
	private void importTopic(final Topic source, final TopicDecorator decorator,
			final MapDefaults defaults) {
		AddFloatingIdeaAction action = createFloatingIdeaAction(source);
		final mmIStructureCell rootStructureCell = (mmIStructureCell)
		editor.runAction(action);
		if (rootStructureCell == null) {
			return;
		}
		cellsById.put(Hex.encodeHexString(source.b()), rootStructureCell);
		applyTopicExtras(decorator, source, rootStructureCell);
		importBranches(source, decorator, defaults, rootStructureCell);
		if (source.g() != null && source.g().b() != null) {
			for (Topic topic : source.g().b()) {
				importTopic(topic, decorator, defaults);
			}
		}
		reportProgress();
	}

	/**
	 * Creates the AddFloatingIdeaAction which will perform the creation of a new
	 * floating idea in the mindmap.
	 * @param source the topic model object to create an action for
	 * @return the new action, ready to pass to the editor
	 */
	private AddFloatingIdeaAction createFloatingIdeaAction(final Topic source) {
		AddFloatingIdeaAction action;
		if (source.i() != null) {
			final MindMapImage mmImage =
				loadImage(source.i().b(), true);
			if (mmImage != null) {
				action =
					new AddFloatingIdeaAction(
							this.textBuilder.buildText(source.k(), true, 0L),
							mmImage);
			} else {
					action =
					new AddFloatingIdeaAction(
								this.textBuilder.buildText(source.k(), true, 0L));
			}
		} else {
			action =
				new AddFloatingIdeaAction(this.textBuilder.buildText(source.k(), true, 0L));
		}
		return action;
	}

	/**
	 * Given the topic model object, and the parent cell that it has been attached to,
	 * imports all its child topics and their decorations and properties.
	 * @param source the topic model object to import children for
	 * @param decorator decorator object which contains business rules for icons,
	 * 			notes, comments, and other properties on topics
	 * @param defaults the default font and other properties to use, as defined in the
	 * 			mmap document for all properties which are undefined on a given topic
	 * @param parentCell the parent cell onto which new child topics will be attached
	 */
	private void importBranches(final Topic source, final TopicDecorator decorator,
			final MapDefaults defaults,
			final mmIStructureCell parentCell) {
		if (source.f() != null && source.f().b() != null) {
			for (Topic topic : source.f().b()) {
				importBranch(topic, parentCell, decorator, defaults);
			}
		}
	}

	/**
	 * Given a topic model object, and the parent cell that it should attach to if it is a branch,
	 * creates the new cell as a branch, or box, and then applies extras and decorators onto it.
	 * @param source the topic model object to import
	 * @param decorator decorator object which contains business rules for icons,
	 * 			notes, comments, and other properties on topics
	 * @param defaults the default font and other properties to use, as defined in the
	 * 			mmap document for all properties which are undefined on a given topic
	 * @param parentCell the parent cell onto which new child topics will be attached
	 */
	private void importBranch(final Topic source, final mmIStructureCell parentCell,
			final TopicDecorator decorator,
			final MapDefaults defaults) {
		long depth = parentCell.getAncestorsStructures().size();
		BranchType type = branchTypeFor(source, defaults, depth);
		final mmBranchCell childCell = (mmBranchCell)
			editor.runAction(
					new AddBranchAction(parentCell, type,
							this.textBuilder.buildText(source.k(), false, depth)));
		if (childCell == null) {
			return;
		}
		cellsById.put(Hex.encodeHexString(source.b()), childCell);
		applyFont(source, depth, childCell, defaults);
		if (source.i() != null) {
			final MindMapImage mmImage =
				loadImage(source.i().b(), false);
			if (mmImage != null) {
				editor.runAction(
					new AddImageAction(
							childCell,
							mmImage));
			}
		}
		applyBoxFill(source, defaults, depth, childCell);
		if (source.h() != null && source.h().b() != null) {
			editor.runAction(
				new AddBoundaryAction(new mmIStructureCell[] {childCell}));
		}
		applyTopicExtras(decorator, source, childCell);
		if (source.f() != null && source.f().b() != null) {
			for (Topic topic : source.f().b()) {
				importBranch(topic, childCell, decorator, defaults);
			}
		}
		if (source.j() != null && !source.j().isEmpty()
				&& (source.j().get(0)).c() != null
				&& (source.j().get(0)).c().b()) {
			collapsibleCells.put(childCell, true);
		}
		
	}

	/**
	 * Given a topic model object, and its depth in the overall mind map,
	 * returns the type of the branch by checking the overrides on the individual
	 * topic, or the default map-wide properties for its level.
	 * @param source the topic model object
	 * @param defaults the default font and other properties to use, as defined in the
	 * 			mmap document for all properties which are undefined on a given topic
	 * @param depth the level in the map of the topic, 0 is the floating central topic,
	 * 			1 is the first level etc.
	 */
	private BranchType branchTypeFor(final Topic source,
			final MapDefaults defaults,
			final long depth) {
		BranchType bt = BranchType.BRANCH;
		if (source.p() == null) {
			TopicAtLevelDefaultsGroup tgroup = defaults.getLevelDefaults(depth);
			if (tgroup != null && tgroup.d() != null
					&& isBoxStyle(tgroup.d().s())) {
				bt = BranchType.BOX;
			}
		} else if (isBoxStyle(source.p().s())) {
			bt = BranchType.BOX;
		}
		return bt;
	}
	
	private boolean isBoxStyle(String style) {
		return strings[3].equals(style)
			|| strings[4].equals(style);
	}

	/**
	 * Given a topic model object, and its depth in the overall mind map,
	 * applies its fill colour if the branch is a box
	 * @param source the topic model object which may contain a fill colour
	 * @param defaults the default font and other properties to use, as defined in the
	 * 			mmap document for all properties which are undefined on a given topic
	 * @param depth the level in the map of the topic, 0 is the floating central topic,
	 * 			1 is the first level etc.
	 */
	private void applyBoxFill(final Topic source,
			final MapDefaults defaults,
			final long depth, final mmBranchCell branchCell) {
		if (mmUtils.isBoxBranch(branchCell)) {
			if (source.l() == null || source.l().c() == null) {
				TopicAtLevelDefaultsGroup tgroup = defaults.getLevelDefaults(depth);
				if (tgroup != null && tgroup.b() != null) {
					Color defaultFillColor =
							toColor(tgroup.b().c());
					if (defaultFillColor != null) {
						editor.runAction(
								new SetFillColourAction(defaultFillColor, branchCell));
					}
				}
			} else {
				Color fillColor = toColor(source.l().c());
				if (fillColor != null) {
					editor.runAction(
							new SetFillColourAction(fillColor, branchCell));
				}
			}
		}
	}

	/**
	 * Given a topic model object, and its depth in the overall mind map,
	 * applies the same font styling to its text label
	 * @param source the topic model object which should contain a font
	 * @param defaults the default font and other properties to use, as defined in the
	 * 			mmap document for all properties which are undefined on a given topic
	 * @param depth the level in the map of the topic, 0 is the floating central topic,
	 * 			1 is the first level etc.
	 */
	private void applyFont(final Topic source, final long depth,
			final mmBranchCell branchCell, final MapDefaults defaults) {
		if (source.k() != null && source.k().b() != null) {
			Font font =
				this.textBuilder.buildFont(
						source.k().b(), false, depth);
			applyFontFace(font, branchCell);
			Color fontColor =
				toColor(source.k().b().f());
			if (fontColor != null) {
				editor.runAction(
						new SetFontColorAction(fontColor, branchCell));
			} else {
				TopicAtLevelDefaultsGroup tgroup =
						defaults.getLevelDefaults(depth);
				if (tgroup != null && tgroup.c() != null
						&& tgroup.c().b() != null) { 
					Color defaultFontColor =
							toColor(tgroup.c().b().f());
					if (defaultFontColor != null) {
						editor.runAction(
								new SetFontColorAction(
										defaultFontColor, branchCell));
					}
				}
			}
			HTMLLabel htmlLabel =
				this.textBuilder.buildHtmlLabel(
						source.k(), false, depth, branchCell);
			if (htmlLabel != null) {
				editor.runAction(
						new SetPropertyAction(branchCell,
								strings[2], htmlLabel));
			}
		}
	}

	/**
	 * Applies the provided font to the provided branch cell.
	 * @param font a font to apply to the branch, the branch must exist
	 * @param branchCell branch cell which should have its font set
	 */
	private void applyFontFace(final Font font, final mmIStructureCell branchCell) {
		if (font != null) {
			editor.runAction(
					new SetFontFaceAction(
							font.getFamily(), branchCell));
			editor.runAction(
					new SetFontStyleAction(font.getStyle(), branchCell));
		}
	}

	/**
	 * Converts an ARGB array of bytes into a Colour instance.
	 * @param byteArray byte array which might represent a colour in the format ARGB
	 * @return a colour or null if there was no provided array or it was all zeroes
	 */
	private Color toColor(final byte[] byteArray) {
		if (byteArray != null && byteArray.length == 4
				&& !isZeroColor(byteArray)) {
			return new Color((byteArray[1] < 0 ? (256 + byteArray[1]) : byteArray[1]),
					(byteArray[2] < 0 ? (256 + byteArray[2]) : byteArray[2]),
					(byteArray[3] < 0 ? (256 + byteArray[3]) : byteArray[3]),
					(byteArray[0] < 0 ? (256 + byteArray[0]) : byteArray[0]));
		}
		return null;
	}

	/**
	 * Returns true if the provided byte array represents a zero colour, such colours
	 * are ignored by the importer.
	 * @param byteArray byte array which might represent a colour in the format ARGB
	 * @return true if all four bytes are zero, that represents a colour with zero
	 * 			alpha and zero red green and blue values in java.
	 */
	private boolean isZeroColor(final byte[] byteArray) {
		return (byteArray[0] == 0 && byteArray[1] == 0
				&& byteArray[2] == 0 && byteArray[3] == 0);
	}

	/**
	 * Given an image attached to a topic model object, opens the image file referenced
	 * by the image's property, relative to the map file.
	 * @param modelImage image object model containing image data
	 * @param floating whether to enforce the minimum dimensions of a floating image
	 * @return the new MindMapImage instance, or null if it could not be loaded
	 */
	private MindMapImage loadImage(final Image modelImage, final boolean floating) {
		if (!(modelImage.g() != null && modelImage.g().c() != null
				&& modelImage.g().c().getValue() != null
				&& ((String) modelImage.g().c().getValue()).length()
						>= strings[0].length())) {
			return null;
		}
		final String propertyValue = (String) modelImage.g().c().getValue();
		final String resourcePath = propertyValue.substring(
				strings[0].length(), propertyValue.length());
		final File resourceFile = resolveResource(resourcePath);
		if (resourceFile == null) {
			return null;
		}
		FileInputStream stream;
		try {
			stream =
				FileUtils.openInputStream(resourceFile);
		} catch (IOException e) {
			LOGGER.warn(strings[1], e);
			return null;
		}
		float width = 150.0F;
		float height = 80.0F;
		if (modelImage.h() != null) {
	        width = 3.5F * modelImage.h().b();
	        height = 3.5F * modelImage.h().c();
		}
		if (floating) {
			if (height < 80.0F) {
				width = 80.0F * (width / height);
				height = 80.0F;
			}
			if (width < 150.0F) {
				height = 150.0F * (height / width);
				width = 150.0F;
			}
		}
		return new MindMapImage(
				stream, width, height);
	}

	/**
	 * Applies the decorator's extra properties onto the new cell and registers its
	 * attachments; works with both floating ideas and branch cells.
	 * @param decorator decorator object which contains business rules for icons,
	 * 			notes, comments, and other properties on topics
	 * @param source the topic model object to import
	 * @param cell the cell on which to apply icons, notes and comments
	 */
	private void applyTopicExtras(final TopicDecorator decorator,
			final Topic source,
			final mmIStructureCell cell) {
		decorator.decorate(source, cell);
		importAttachments(source, cell);
	}

	/**
	 * Reads the given model object for one or more attachments, prepares them in the
	 * attachments reference map which will be applied to the map once all the topic
	 * cells have been imported.
	 * @param source the topic model object to check for attachments
	 * @param cell the cell on which to apply, attachments and comments
	 */
	private void importAttachments(final Topic source,
			final mmIStructureCell cell) {
		if (source.C() != null && source.C().b() != null) {
			for (AttachmentData attachment : source.C().b()) {
				registerAttachment(attachment, cell);
			}
		}
	}

	/**
	 * Registers an attachment loading path onto our list of attachment paths to
	 * reference.
	 * @param attachment attachment model object to read properties from 
	 * @param cell the cell on which to load attachments and comments
	 */
	private void registerAttachment(final AttachmentData attachment,
			final mmIStructureCell cell) {
		if (attachment.c() != null) {
			final String propertyValue = (String) attachment.c().getValue();
			if (propertyValue != null
					&& propertyValue.length()
							> strings[0].length()) {
				final String resourcePath = propertyValue.substring(
						strings[0].length(), propertyValue.length());
				final File resourceFile = resolveResource(resourcePath);
				if (resourceFile != null) {
					attachmentsByCell.put(cell,
							new AttachmentRef(resourceFile,
								attachment.j()));
				}
			}
		}
	}

	/**
	 * Resolves a resource path from the model relative to the map file.
	 * @param resourcePath relative path of the resource
	 * @return the resolved file, or null if it lies outside the map file location
	 */
	private File resolveResource(final String resourcePath) {
		final File resolved = new File(this.sourceFile, resourcePath);
		try {
			final String base = this.sourceFile.getCanonicalPath();
			final String target = resolved.getCanonicalPath();
			final String prefix = base.endsWith(File.separator)
					? base : base + File.separator;
			if (target.equals(base) || target.startsWith(prefix)) {
				return resolved;
			}
		} catch (IOException e) {
			return null;
		}
		return null;
	}

	/**
	 * Sets the background colour of the new gaia map, if the mmap
	 * specifies one.
	 * @param defaults map-wide default attributes to get theme colours from 
	 */
	private void applyBackground(final MapDefaults defaults) {
		if (defaults.getMapDefaultsGroup() != null
				&& defaults.getMapDefaultsGroup().n() != null) {
			Color backgroundColour =
				this.toColor(defaults.getMapDefaultsGroup().n().b());
			editor.runAction(new SetBackgroundColourAction(
					backgroundColour));
		}
	}

	private void applyMapProperties(
			final com.prilenex.schemas.mindmanager.application._2003.Map mapModel) {
		if (mapModel.j() != null
				&& mapModel.j().e() != null) {
			User user = mapModel.j().e();
			editor.setMapAuthor(user.b());
			editor.setMapEmail(user.c());
		}
		if (mapModel.j() != null
				&& mapModel.j().j() != null) {
			editor.setMapComments(
					mapModel.j().j().b());
		}
	}

	/**
	 * Collapses branches which have been marked during import
	 * as those which should be closed after import. This must
	 * be done at the very end to preserve positioning of branches.
	 */
	public final void collapseMarkedBranches() {
		for (final Map.Entry<mmIStructureCell, Boolean> collapsible : collapsibleCells.entrySet()) {
			if (collapsible.getValue()
					&& collapsible.getKey() instanceof mmBranchCell) {
				editor.runAction(
						new CollapseBranchAction(
								(mmBranchCell) collapsible.getKey()));
			}
		}
	}

	public static int mutationCount;

	private static final String strings[];

	// Decodes the XOR-obfuscated string table.
	static
	{
		final String[] encoded = { "", "", "", "", "" };
		String as[] = new String[5];
		for (int n = 0; n < as.length; n++) {
			char ac[] = encoded[n].toCharArray();
			for (int j = 0; j < ac.length; j++) {
				int key;
				switch (j % 5)
				{
				case 0:
					key = 71;
					break;

				case 1:
					key = 22;
					break;

				case 2:
					key = 4;
					break;

				case 3:
					key = 72;
					break;

				default:
					key = 97;
					break;
				}
				ac[j] = (char) (ac[j] ^ key);
			}
			as[n] = (new String(ac)).intern();
		}
		strings = as;
	}
}
