package com.mxgraph.mindmap.swing;

import com.mxgraph.mindmap.model.mmICell;
import com.mxgraph.mindmap.util.PropertyUtilities;
import com.mxgraph.mindmap.util.osgi.Messages;
import com.callavo.gaia.entities.Resource;
import com.callavo.gaia.entities.Task;

import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Generates tooltips for the application.
 */
public class TooltipFactory
{
    private static DecimalFormat DURATION_FORMAT = new DecimalFormat("#.##");
    private static SimpleDateFormat DATE_FORMAT = new SimpleDateFormat(
            "EEE dd/MM/yy hh:mm:ss a", Locale.getDefault());
    
    private TooltipFactory()
    {
    }
   
    /**
     * Gets the HTML formatted tooltip for a cell assigned on a task.
     * 
     * @param cell the cell containing the task
     * @return the tooltip for a task displayed in HTML format or null if
     *         the cell does not contain a task.
     */
    public static String getTaskTooltip(mmICell cell)
    {
        // Cells without a task property get no tooltip, and null is returned.
        Task task = PropertyUtilities.getProperty(cell, "com.callavo.gaia.cell.task", Task.class);
        if(task != null)
        {
            StringBuilder sb = new StringBuilder();
            // MessageFormat treats single quotes as quoting, so they are dropped from the output.
            // Any literal apostrophe or brace added to this template must be quoted.
            sb.append("<html><body><table border='0'>");
            sb.append("<tr><td>{0}:  {3}</td></tr>");
            sb.append("<tr><td>{1}:  {4}</td></tr>");
           // Task duration
           sb.append("<tr><td>{2}:  {5} {6}</td></tr>");
           sb.append("<tr><td>{7}:  {8}</td></tr>");
           sb.append("</table></body></html>");
           
           MessageFormat taskFormat = new MessageFormat(sb.toString());

           // One entry per placeholder {0}..{8}. Indices 0-2 and 7 are labels, and the rest are
           // values.
           String[] args = new String[9];
           // The labels for start date, end date and duration
           args[0] = Messages.getLocalizedText("com.callavo.i18n.common.startdate");
           args[1] = Messages.getLocalizedText("com.callavo.i18n.common.enddate");
           args[2] = Messages.getLocalizedText("com.callavo.i18n.common.duration");

           // Formats with a 12-hour clock plus an AM/PM marker in the default locale.
           args[3] = DATE_FORMAT.format(task.getStartDate());
           args[4] = DATE_FORMAT.format(task.getDueDate());

           // Task duration
           args[5] = DURATION_FORMAT.format(task.calculateDuration());
           args[6] = Messages.getLocalizedText("com.callavo.i18n.common.durationunit");
           // The resources assigned to the task
           StringBuilder resourcesStr = new StringBuilder();
           List<Resource> resources = task.getResources();
           // The separator is added only between names, so there is no trailing comma and an empty
           // list yields an empty string.
           for(Iterator<Resource> it = resources.iterator(); it.hasNext();)
           {
               Resource r = it.next();
               resourcesStr.append(r.getResourceName());
               if (it.hasNext()) 
               {
                   resourcesStr.append(", ");
               }
           }
           args[7] = Messages.getLocalizedText("com.callavo.i18n.common.resources");
           args[8] = resourcesStr.toString();
           return taskFormat.format(args);  
        }
        return null;
    }
}
