package com.callavo.gaia.printing.service;

import com.jidesoft.gantt.GanttChartPane;
import com.callavo.gaia.editor.IEditorComponent;

/**
 * This interface should be implemented to specify printables objects which can be added to
 * {@link MultiPagePrintable} printables to print gantt chart and table printing
 */

public interface ProjectManagementPrintableFactory {

  /**
   * Get printable gantt Chart pane for the current active editor component
   * @param editorComponent - editor component to get printable gantt for
   * @return gantt chart pane for provided editor component
   */
  public GanttChartPane getGanttComponent(IEditorComponent editorComponent); 
  
  /**
   * Gets {@code GenericPrintable} from the gantt for printing
   * @param ganttChartPane - gantt from which the printable is created
   * @return printable for printing
   */
  public GenericPrintable getGanttPrintable(GanttChartPane ganttChartPane);
  
  /**
   * Gets {@code GenericPrintable} from the table for printing
   * @param ganttChartPane - gantt from which the printable is created
   * @return printable for printing
   */
  public GenericPrintable getTablePrintable(GanttChartPane ganttChartPane);
}
