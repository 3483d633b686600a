/*
 * Serves as the abstract Property base for single-valued schema types and as the hub JAXB uses to
 * discover them. Binding Value also binds every class named in XmlSeeAlso, from the core and
 * application packages alike. Value adds no bound data of its own; subclasses such as Text,
 * SubTopicsShape or BinaryData carry the content.
 */
package com.prilenex.schemas.mindmanager.core._2003;

import com.prilenex.schemas.mindmanager.application._2003.AttachmentData;
import com.prilenex.schemas.mindmanager.application._2003.BusinessData;
import com.prilenex.schemas.mindmanager.application._2003.Collapsed;
import com.prilenex.schemas.mindmanager.application._2003.Color;
import com.prilenex.schemas.mindmanager.application._2003.Id;
import com.prilenex.schemas.mindmanager.application._2003.ImageSize;
import com.prilenex.schemas.mindmanager.application._2003.MatchCriteria;
import com.prilenex.schemas.mindmanager.application._2003.ModificationStamp;
import com.prilenex.schemas.mindmanager.application._2003.ModifiedProtected;
import com.prilenex.schemas.mindmanager.application._2003.Name;
import com.prilenex.schemas.mindmanager.application._2003.NamedView;
import com.prilenex.schemas.mindmanager.application._2003.New;
import com.prilenex.schemas.mindmanager.application._2003.NotesDefaultFont;
import com.prilenex.schemas.mindmanager.application._2003.ReviewTimeCriteria;
import com.prilenex.schemas.mindmanager.application._2003.Structure;
import com.prilenex.schemas.mindmanager.application._2003.SubTopicsShape;
import com.prilenex.schemas.mindmanager.application._2003.SubTopicsVisibility;
import com.prilenex.schemas.mindmanager.application._2003.TableBusinessData;
import com.prilenex.schemas.mindmanager.application._2003.TableBusinessViewData;
import com.prilenex.schemas.mindmanager.application._2003.Task;
import com.prilenex.schemas.mindmanager.application._2003.TaskPercentage;
import com.prilenex.schemas.mindmanager.application._2003.TaskPriority;
import com.prilenex.schemas.mindmanager.application._2003.TaskTimeCriteria;
import com.prilenex.schemas.mindmanager.application._2003.Text;
import com.prilenex.schemas.mindmanager.application._2003.TopicBookmark;
import com.prilenex.schemas.mindmanager.application._2003.TopicLayout;
import com.prilenex.schemas.mindmanager.application._2003.TopicReview;
import com.prilenex.schemas.mindmanager.application._2003.Transition;
import com.prilenex.schemas.mindmanager.application._2003.Url;
import com.prilenex.schemas.mindmanager.application._2003.User;
import com.prilenex.schemas.mindmanager.application._2003.Version;
import com.prilenex.schemas.mindmanager.application._2003.Visibility;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for Value complex type.
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Value")
@XmlSeeAlso({
    // Listing an abstract type such as BinaryData also brings in the classes named in its own
    // XmlSeeAlso. A Value subclass left out of this list is found only if another bound class
    // refers to it.
    PlainTextData.class,
    BinaryData.class,
    AttachmentData.class,
    BusinessData.class,
    Collapsed.class,
    Color.class,
    Id.class,
    ImageSize.class,
    MatchCriteria.class,
    ModificationStamp.class,
    ModifiedProtected.class,
    Name.class,
    NamedView.class,
    New.class,
    NotesDefaultFont.class,
    ReviewTimeCriteria.class,
    Structure.class,
    SubTopicsShape.class,
    SubTopicsVisibility.class,
    TableBusinessData.class,
    TableBusinessViewData.class,
    Task.class,
    TaskPercentage.class,
    TaskPriority.class,
    TaskTimeCriteria.class,
    Text.class,
    TopicBookmark.class,
    TopicLayout.class,
    TopicReview.class,
    Transition.class,
    Url.class,
    User.class,
    Version.class,
    Visibility.class
})
public abstract class Value
    extends Property
{

    // Static, so JAXB field access ignores it and it never reaches the XML; being public and
    // static, it is one value shared by every Value subclass, starting at zero.
    public static int usageTracking = 0;

}
