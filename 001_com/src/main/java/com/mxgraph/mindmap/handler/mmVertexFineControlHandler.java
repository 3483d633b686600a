/*
 * Nudges the given cells one unit per tick in an arrow-key direction, speeding up the longer the
 * movement runs. startFineControlTimer puts a slow repeating VertexMoveTask on one shared Timer.
 * It also schedules two SpeedIncreaseTasks that, after one and two seconds, cancel the running
 * move task and start a faster one, giving tick periods of 400, then 100, then 25 ms. Each tick
 * runs on the Timer's background thread and wraps all geometry changes in one model update. stop
 * cancels the Timer and with it every scheduled task; a cancelled Timer cannot schedule again, and
 * the field is final, so a new handler is needed afterwards.
 */
package com.mxgraph.mindmap.handler;

import com.mxgraph.mindmap.view.mmGraph;
import com.mxgraph.model.mxCell;
import com.mxgraph.model.mxGeometry;
import com.mxgraph.util.mxPoint;

import java.awt.event.KeyEvent;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * This class is responsible for moving the mindmap idea elements
 * in fine control mode.
 */
public class mmVertexFineControlHandler
{
   /**
    * Periods in milliseconds between moves for each stage.
    */
   private static final int SLOW_SPEED         = 400;
   private static final int MEDIUM_SPEED       = 100;
   private static final int FAST_SPEED         = 25;

   /**
    * Delay in milliseconds before the first speed-up; the second happens at twice this, 2000 ms.
    */
   private static final int TIME_THRESHOLD     = 1000;

   private final transient mmGraph  graph;

   private final transient Timer    timer      = new Timer();

   public mmVertexFineControlHandler(final mmGraph graphIn)
   {
      graph = graphIn;
   }

   /**
    * Does nothing unless evt is an arrow key. Three separate move tasks are built because a
    * TimerTask can be scheduled only once. All of them share the cells list, which is read, not
    * copied, on the timer thread at every tick.
    */
   public final void startFineControlTimer(final List<mxCell> cells, final KeyEvent evt)
   {
      if (isKeyEventValid(evt))
      {
         final VertexMoveTask slowVertexMoveTask = new VertexMoveTask(graph, cells, evt.getKeyCode());
         // With an initial delay of 0 the cells move once immediately, then every 400 ms.
         timer.scheduleAtFixedRate(slowVertexMoveTask, 0, SLOW_SPEED);

         final VertexMoveTask mediumVertexMoveTask = new VertexMoveTask(graph, cells, evt.getKeyCode());

         // At 1000 ms the slow task is cancelled and the medium one takes over at 100 ms, about 10
         // moves per second.
         timer.schedule(new SpeedIncreaseTask(timer, slowVertexMoveTask,
            MEDIUM_SPEED, mediumVertexMoveTask), (TIME_THRESHOLD));

         final VertexMoveTask fastVertexMoveTask = new VertexMoveTask(graph, cells, evt.getKeyCode());
         // At 2000 ms the medium task gives way to the fast one at 25 ms, about 40 moves per
         // second.
         timer.schedule(new SpeedIncreaseTask(timer, mediumVertexMoveTask,
            FAST_SPEED, fastVertexMoveTask), (TIME_THRESHOLD * 2));
      }
   }

   public final void stop()
   {
      timer.cancel();
   }

   private boolean isKeyEventValid(final KeyEvent evt)
   {
      return evt != null &&
         (evt.getKeyCode() == KeyEvent.VK_UP || evt.getKeyCode() == KeyEvent.VK_DOWN
         || evt.getKeyCode() == KeyEvent.VK_LEFT || evt.getKeyCode() == KeyEvent.VK_RIGHT);
   }

   private static class SpeedIncreaseTask extends TimerTask
   {
      private final transient VertexMoveTask oldTask;
      private final transient int            newSpeed;
      private final transient VertexMoveTask newTask;
      private final transient Timer          timer;

      public SpeedIncreaseTask(final Timer timerIn,
            final VertexMoveTask oldTaskIn,
            final int newSpeedIn,
            final VertexMoveTask newTaskIn)
      {
         timer = timerIn;
         oldTask = oldTaskIn;
         newSpeed = newSpeedIn;
         newTask = newTaskIn;
      }

      @Override
      public void run()
      {
         // cancel stops further runs of the old task, purge drops it from the Timer's queue, and
         // the new task then starts with no delay, so only one move task fires at a time.
         oldTask.cancel();
         timer.purge();
         timer.scheduleAtFixedRate(
            newTask, 0, newSpeed);
      }
   }

   private static class VertexMoveTask extends TimerTask
   {
      private final transient mmGraph  graph;
      private final transient List<mxCell> cells;
      private final transient int          direction;

      public VertexMoveTask(final mmGraph graphIn, final List<mxCell> cellsIn, final int directionIn)
      {
         cells = cellsIn;
         direction = directionIn;
         graph = graphIn;
      }

      @Override
      public void run()
      {
         // beginUpdate and endUpdate batch every cell's geometry change into a single model change
         // per tick.
         graph.getModel().beginUpdate();
         for (final mxCell cell : cells)
         {
            final mxGeometry currentGeometry = cell.getGeometry();
            // The geometry is cloned and passed to setGeometry rather than edited in place, so the
            // change goes through the model.
            final mxGeometry newGeometry = (mxGeometry) currentGeometry.clone();
            
            // For example, VK_UP on a top-level cell with y = 50 gives y = 49.
            if (cell.getParent() == graph.getDefaultParent())
            {
               //If the selected cell parent is the ROOT mindmap,
               //adjust the x,y values directly.
               if (direction == KeyEvent.VK_UP)
               {
                  newGeometry.setY(newGeometry.getY() - 1);
               }
               else if (direction == KeyEvent.VK_DOWN)
               {
                  newGeometry.setY(newGeometry.getY() + 1);
               }
               else if (direction == KeyEvent.VK_LEFT)
               {
                  newGeometry.setX(newGeometry.getX() - 1);
               }
               else if (direction == KeyEvent.VK_RIGHT)
               {
                  newGeometry.setX(newGeometry.getX() + 1);
               }
            }
            else
            {
               // other cells are moved through their geometry offset
               final mxPoint currentOffset = new mxPoint(0, 0);
               // A missing offset counts as (0, 0), so the first VK_LEFT tick on such a cell sets
               // the offset to (-1, 0).
               if(currentGeometry.getOffset() != null)
               {
                  currentOffset.setX(currentGeometry.getOffset().getX());
                  currentOffset.setY(currentGeometry.getOffset().getY());
               }
               if (direction == KeyEvent.VK_UP)
               {
                  currentOffset.setY(currentOffset.getY() - 1);
               }
               else if (direction == KeyEvent.VK_DOWN)
               {
                  currentOffset.setY(currentOffset.getY() + 1);
               }
               else if (direction == KeyEvent.VK_LEFT)
               {
                  currentOffset.setX(currentOffset.getX() - 1);
               }
               else if (direction == KeyEvent.VK_RIGHT)
               {
                  currentOffset.setX(currentOffset.getX() + 1);
               }
               newGeometry.setOffset(currentOffset);
            }
            graph.getModel().setGeometry(cell, newGeometry);
         }
         graph.getModel().endUpdate();
      }
   }
}
