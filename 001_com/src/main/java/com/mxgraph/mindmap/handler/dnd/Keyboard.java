/*
 * Records the most recent key press for the whole application so callers can read it later. A
 * single instance, created when the class first loads, registers a dispatcher on the current focus
 * manager, and getKeyEvent returns whatever that dispatcher last stored.
 */
package com.mxgraph.mindmap.handler.dnd;

import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.event.KeyEvent;

class Keyboard
{

   public static KeyEvent getKeyEvent()
   {
      return INSTANCE.keyEvent;
   }

   private static final Keyboard INSTANCE = new Keyboard();

   protected KeyEvent            keyEvent = null;

   private Keyboard()
   {
      final KeyboardFocusManager manager = KeyboardFocusManager.getCurrentKeyboardFocusManager();
      manager.addKeyEventDispatcher(new KeyEventDispatcher()
         {
            @Override
            public boolean dispatchKeyEvent(final KeyEvent e)
            {
               if (e.getID() == KeyEvent.KEY_PRESSED)
               {
                  keyEvent = e;
               }
               else
               {
                  // Any other key event, such as KEY_RELEASED or KEY_TYPED, clears the stored
                  // event, so it is non-null only until the next key event after a press.
                  keyEvent = null;
               }
               // Returning false lets every event reach its normal target; the dispatcher only
               // observes.
               return false;
            }
         });
   }
}
