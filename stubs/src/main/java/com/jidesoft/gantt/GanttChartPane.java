/*
 * Stand-in for the commercial JIDE Gantt Chart's chart pane, which is not on Maven Central. The printing code only
 * passes it through to an optional ProjectManagementPrintableFactory (none is registered); it is a plain panel.
 */
package com.jidesoft.gantt;

import javax.swing.JPanel;

public class GanttChartPane extends JPanel {

	private static final long serialVersionUID = 1L;
}
