/*
 * Checks that the sketch actions switch the graph component's sketch handler on and off only while
 * the bundle licenser grants the licence. The licenser is replaced by a dynamic proxy whose every
 * method returns the chosen boolean, so the test can flip between unlicensed and licensed. After
 * the test it is set back to refusing, so later tests do not inherit the licensed state.
 */
package com.callavo.gaia.editor;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Proxy;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.callavo.gaia.editor.actions.AddFloatingIdeaAction;
import com.callavo.pascal.sketch.handler.SketchHandler;
import com.mxgraph.mindmap.license.IBundleLicenser;
import com.mxgraph.mindmap.util.license.MindMapComponentLicenser;

/** Sketching is switched on and off by its actions, with the sketch licence only. */
class SketchFromEditorTest {

    private EditorFixture fixture;

    @AfterEach
    void close() throws Exception {
        // The licence is reset before the window closes so the state is restored even when
        // assertions failed.
        licence(false);
        fixture.close();
    }

    /**
     * Every call on the proxy, whatever the method or arguments, returns the same boolean.
     */
    private static void licence(boolean licensed) {
        MindMapComponentLicenser.setBundleLicenser((IBundleLicenser) Proxy.newProxyInstance(
                IBundleLicenser.class.getClassLoader(), new Class<?>[] { IBundleLicenser.class }, (p, m, a) -> licensed));
    }

    @Test
    void sketchActionsSwitchSketching() throws Exception {
        fixture = new EditorFixture();
        // The handler is read once, and the same object is checked after each action.
        SketchHandler sketch = fixture.editor.getGraphComponent().getSketchHandler();
        fixture.edt(() -> {
            fixture.graph().setSelectionCell(fixture.editor.runAction(new AddFloatingIdeaAction("Plan")));
            return null;
        });
        // unlicensed: nothing starts
        fixture.edt(() -> fixture.actions.runAction("com.callavo.gaia.actions.InsertSketchAction"));
        assertFalse(sketch.isEnabled());

        // a licensed state made in the test only
        licence(true);
        fixture.edt(() -> fixture.actions.runAction("com.callavo.gaia.actions.InsertSketchAction"));
        assertTrue(sketch.isEnabled());
        // Cancel switches sketching off. Each toggle then flips it: on after the first, off after
        // the second.
        fixture.edt(() -> fixture.actions.runAction("com.callavo.gaia.actions.SketchCancelModeAction"));
        assertFalse(sketch.isEnabled());
        fixture.edt(() -> fixture.actions.runAction("com.callavo.gaia.actions.SketchToggleModeAction"));
        assertTrue(sketch.isEnabled());
        fixture.edt(() -> fixture.actions.runAction("com.callavo.gaia.actions.SketchToggleModeAction"));
        assertFalse(sketch.isEnabled());
    }
}
