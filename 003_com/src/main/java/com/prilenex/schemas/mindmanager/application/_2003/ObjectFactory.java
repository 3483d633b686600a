/*
 * JAXB registry for this package. JAXB reads the @XmlRegistry marker and calls these methods to
 * build objects while unmarshalling; code can also call them directly. Each no-argument create
 * method returns a new instance with every field at its default, so it equals a plain constructor
 * call. The one overload, createMap(Map), wraps a Map as the document's root element for
 * marshalling, because Map itself declares no root element.
 */
package com.prilenex.schemas.mindmanager.application._2003;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * This object contains factory methods for each 
 * Java content interface and Java element interface 
 * generated in the com.prilenex.schemas.mindmanager.application._2003 package. 
 * 
 */
@XmlRegistry
public class ObjectFactory {

    private final static QName _Map_QNAME = new QName("http://schemas.prilenex.com/MindManager/Application/2003", "Map");

    /**
     * Public no-argument constructor, which JAXB needs in order to create the registry
     * reflectively.
     */
    public ObjectFactory() {
    }

    /**
     * Like every create method here, this returns a new object each call, with no caching or
     * sharing between callers.
     */
    public AttachmentData createAttachmentData() {
        return new AttachmentData();
    }

    public Attachments createAttachments() {
        return new Attachments();
    }

    public BackgroundFill createBackgroundFill() {
        return new BackgroundFill();
    }

    public BackgroundImageData createBackgroundImageData() {
        return new BackgroundImageData();
    }

    /**
     * The new Boundary has no fields of its own; its content comes from the inherited core Object.
     */
    public Boundary createBoundary() {
        return new Boundary();
    }

    public BoundaryViewGroup createBoundaryViewGroup() {
        return new BoundaryViewGroup();
    }

    public BusinessData createBusinessData() {
        return new BusinessData();
    }

    public CalloutFloatingTopicShape createCalloutFloatingTopicShape() {
        return new CalloutFloatingTopicShape();
    }

    public ChartBusinessDataGroup createChartBusinessDataGroup() {
        return new ChartBusinessDataGroup();
    }

    /**
     * A new Collapsed has its attribute null, so its b() returns false until a value is set.
     */
    public Collapsed createCollapsed() {
        return new Collapsed();
    }

    /**
     * The reference list is not created yet; the first getObjectReference() call creates it.
     */
    public ConnectionGroup createConnectionGroup() {
        return new ConnectionGroup();
    }

    /**
     * Both colour arrays start null, so b() and c() return null on a fresh instance.
     */
    public Color createColor() {
        return new Color();
    }

    /**
     * Author and comments start null; e() and j() return null until they are set.
     */
    public DocumentGroup createDocumentGroup() {
        return new DocumentGroup();
    }

    public FillColorMarkers createFillColorMarkers() {
        return new FillColorMarkers();
    }

    public FloatingTopics createFloatingTopics() {
        return new FloatingTopics();
    }

    public IconMarkers createIconMarkers() {
        return new IconMarkers();
    }

    public IconMarkersSet createIconMarkersSet() {
        return new IconMarkersSet();
    }

    public IconMarkersSets createIconMarkersSets() {
        return new IconMarkersSets();
    }

    public Id createId() {
        return new Id();
    }

    /**
     * Data and size start null, so g() and h() return null on a new Image.
     */
    public Image createImage() {
        return new Image();
    }

    public ImageData createImageData() {
        return new ImageData();
    }

    /**
     * Width and height start at 0.0, since they are primitive floats.
     */
    public ImageSize createImageSize() {
        return new ImageSize();
    }

    public ImageViewGroup createImageViewGroup() {
        return new ImageViewGroup();
    }

    public InkSketch createInkSketch() {
        return new InkSketch();
    }

    public InkSketchViewGroup createInkSketchViewGroup() {
        return new InkSketchViewGroup();
    }

    public LabelFloatingTopicShape createLabelFloatingTopicShape() {
        return new LabelFloatingTopicShape();
    }

    /**
     * Returns a bare Map; to marshal it as a document, wrap it with createMap(Map) below.
     */
    public Map createMap() {
        return new Map();
    }

    public MapPart createMapPart() {
        return new MapPart();
    }

    /**
     * The background fill starts null, so n() returns null until it is set.
     */
    public MapDefaultsGroup createMapDefaultsGroup() {
        return new MapDefaultsGroup();
    }

    public MapViewGroup createMapViewGroup() {
        return new MapViewGroup();
    }

    /**
     * Returns a plain Marker, not one of its task marker subtypes.
     */
    public Marker createMarker() {
        return new Marker();
    }

    public MarkerCriteriaGroup createMarkerCriteriaGroup() {
        return new MarkerCriteriaGroup();
    }

    public MarkersSet createMarkersSet() {
        return new MarkersSet();
    }

    public MarkersSetGroup createMarkersSetGroup() {
        return new MarkersSetGroup();
    }

    public MaskedFieldFormat createMaskedFieldFormat() {
        return new MaskedFieldFormat();
    }

    public MatchCriteria createMatchCriteria() {
        return new MatchCriteria();
    }

    public ModificationStamp createModificationStamp() {
        return new ModificationStamp();
    }

    public ModifiedProtected createModifiedProtected() {
        return new ModifiedProtected();
    }

    public Name createName() {
        return new Name();
    }

    public NamedDefaultsId createNamedDefaultsId() {
        return new NamedDefaultsId();
    }

    public NamedGroup createNamedGroup() {
        return new NamedGroup();
    }

    public NamedTopicFilterGroup createNamedTopicFilterGroup() {
        return new NamedTopicFilterGroup();
    }

    public NamedView createNamedView() {
        return new NamedView();
    }

    public NamedViewGroup createNamedViewGroup() {
        return new NamedViewGroup();
    }

    public New createNew() {
        return new New();
    }

    public NotesData createNotesData() {
        return new NotesData();
    }

    /**
     * Its notes data starts null, so getNotesXhtmlData() returns null.
     */
    public NotesGroup createNotesGroup() {
        return new NotesGroup();
    }

    /**
     * The preview text starts null until it is set or unmarshalled.
     */
    public NotesXhtmlData createNotesXhtmlData() {
        return new NotesXhtmlData();
    }

    public NotesDefaultFont createNotesDefaultFont() {
        return new NotesDefaultFont();
    }

    /**
     * The boundary starts null even though the element is required, so set it before marshalling.
     */
    public OneBoundary createOneBoundary() {
        return new OneBoundary();
    }

    /**
     * The image starts null; b() returns null until it is set.
     */
    public OneImage createOneImage() {
        return new OneImage();
    }

    public OneInkSketch createOneInkSketch() {
        return new OneInkSketch();
    }

    /**
     * Its topic starts null, and getTopic() returns null until one is set.
     */
    public OneSummaryTopic createOneSummaryTopic() {
        return new OneSummaryTopic();
    }

    /**
     * Its central topic starts null; b() returns null until it is set.
     */
    public OneTopic createOneTopic() {
        return new OneTopic();
    }

    /**
     * The connection list is created lazily by getConnectionGroup(), not here.
     */
    public Relationship createRelationship() {
        return new Relationship();
    }

    public RelationshipViewGroup createRelationshipViewGroup() {
        return new RelationshipViewGroup();
    }

    public Relationships createRelationships() {
        return new Relationships();
    }

    public ReviewCriteriaGroup createReviewCriteriaGroup() {
        return new ReviewCriteriaGroup();
    }

    public ReviewTimeCriteria createReviewTimeCriteria() {
        return new ReviewTimeCriteria();
    }

    public SearchResult createSearchResult() {
        return new SearchResult();
    }

    public Structure createStructure() {
        return new Structure();
    }

    public Style createStyle() {
        return new Style();
    }

    public SubTopicShape createSubTopicShape() {
        return new SubTopicShape();
    }

    public SubTopics createSubTopics() {
        return new SubTopics();
    }

    public SubTopicsShape createSubTopicsShape() {
        return new SubTopicsShape();
    }

    public SubTopicsVisibility createSubTopicsVisibility() {
        return new SubTopicsVisibility();
    }

    public TableBusinessData createTableBusinessData() {
        return new TableBusinessData();
    }

    public TableBusinessDataGroup createTableBusinessDataGroup() {
        return new TableBusinessDataGroup();
    }

    public TableBusinessViewData createTableBusinessViewData() {
        return new TableBusinessViewData();
    }

    public TableFont createTableFont() {
        return new TableFont();
    }

    public Task createTask() {
        return new Task();
    }

    public TaskCategoryMarker createTaskCategoryMarker() {
        return new TaskCategoryMarker();
    }

    public TaskCategoryMarkers createTaskCategoryMarkers() {
        return new TaskCategoryMarkers();
    }

    public TaskCriteriaGroup createTaskCriteriaGroup() {
        return new TaskCriteriaGroup();
    }

    public TaskPercentage createTaskPercentage() {
        return new TaskPercentage();
    }

    public TaskPercentageMarker createTaskPercentageMarker() {
        return new TaskPercentageMarker();
    }

    public TaskPercentageMarkers createTaskPercentageMarkers() {
        return new TaskPercentageMarkers();
    }

    public TaskPriority createTaskPriority() {
        return new TaskPriority();
    }

    public TaskPriorityMarker createTaskPriorityMarker() {
        return new TaskPriorityMarker();
    }

    public TaskPriorityMarkers createTaskPriorityMarkers() {
        return new TaskPriorityMarkers();
    }

    public TaskResourceMarker createTaskResourceMarker() {
        return new TaskResourceMarker();
    }

    public TaskResourceMarkers createTaskResourceMarkers() {
        return new TaskResourceMarkers();
    }

    public TaskTimeCriteria createTaskTimeCriteria() {
        return new TaskTimeCriteria();
    }

    public TemporaryStyle createTemporaryStyle() {
        return new TemporaryStyle();
    }

    public Text createText() {
        return new Text();
    }

    public TextColorMarkers createTextColorMarkers() {
        return new TextColorMarkers();
    }

    public TextLabelMarkers createTextLabelMarkers() {
        return new TextLabelMarkers();
    }

    public TextLabelMarkersSet createTextLabelMarkersSet() {
        return new TextLabelMarkersSet();
    }

    public TextLabelMarkersSets createTextLabelMarkersSets() {
        return new TextLabelMarkersSets();
    }

    public Topic createTopic() {
        return new Topic();
    }

    public TopicAtLevelDefaultsGroup createTopicAtLevelDefaultsGroup() {
        return new TopicAtLevelDefaultsGroup();
    }

    public TopicBookmark createTopicBookmark() {
        return new TopicBookmark();
    }

    public TopicDefaultsGroup createTopicDefaultsGroup() {
        return new TopicDefaultsGroup();
    }

    public TopicLayout createTopicLayout() {
        return new TopicLayout();
    }

    public TopicNamedDefaultsGroup createTopicNamedDefaultsGroup() {
        return new TopicNamedDefaultsGroup();
    }

    public TopicReview createTopicReview() {
        return new TopicReview();
    }

    public TopicViewGroup createTopicViewGroup() {
        return new TopicViewGroup();
    }

    public Topics createTopics() {
        return new Topics();
    }

    public Transition createTransition() {
        return new Transition();
    }

    public Url createUrl() {
        return new Url();
    }

    public User createUser() {
        return new User();
    }

    public Version createVersion() {
        return new Version();
    }

    public Visibility createVisibility() {
        return new Visibility();
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link Map }{@code >}}: the document's root element.
     * 
     */
    @XmlElementDecl(namespace = "http://schemas.prilenex.com/MindManager/Application/2003", name = "Map")
    public JAXBElement<Map> createMap(Map value) {
        // A null scope makes this a global element; Map.class is the declared type that the
        // marshaller uses to write the value's fields under the Map root.
        return new JAXBElement<Map>(_Map_QNAME, Map.class, null, value);
    }

}
