package com.callavo.gaia.wizard;

import com.callavo.gaia.editor.IEditorComponent;
import com.callavo.gaia.wizard.impl.EditorWizardDialog;

import java.awt.Image;
import java.util.List;

/**
 * Provides a framework for allowing wizard steps to be performed and each wizard provides specific functionality to setup different
 * types of editors.
 */
public interface IWizard
{
  /**
   * Retrieves a list of all of the steps for this wizard.
   * 
   * @return list of {@link IStep} objects of the wizard.
   */
  List<IStep> getSteps();
  
  /**
   * Retrieves the text for this wizard, which is used in the navigation panel.
   *
   * @return text for the wizard
   */
  String getText();
  
  /**
   * Retrieve the Image to use in the banner at the top of the dialog.  Usually an icon that is
   * representative of the topic that is covered by the wizard.
   *
   * @return Image to use in the top panel.
   */
  public Image getAuthorBannerImage();
  
  /**
   * Called when the finish button is clicked to perform any and all necessary
   * operations to write the data to the file.
   * 
   * @param mapComponent component supplying the map data
   */
  void finish(IEditorComponent mapComponent);
  
  /**
   * Connects this wizard to its parent {@link EditorWizardDialog} and is called
   * from {@link ShowWizardAction}.
   * <p>
   * This is required for the {@link EditorWizardDialog} to be displayed as the
   * dialog to put the {@link IEditorComponent} on display.
   * 
   * @param wizardDialog dialog containing this wizard
   */
  void setParentWizardDialog(EditorWizardDialog wizardDialog);
  
  /**
   * Resets values and state of the wizard.
   */
  public void reset();
  
  /**
   * Initialises the wizard so it can be used. Calling this method will
   * re-create all steps and components for the wizard, independent of the
   * number of times this was run before.
   * <p>
   * If this was previously run, this will discard all internal values and
   * re-initialise the wizard ready for use.
   */
  void initWizard();
  
  /**
   * Returns whether this wizard is initialised for use.
   * 
   * @return whether the wizard is initialised
   */
  boolean isInitialised();
}
