/*
 * Drives the in-product sign-in slide through its Swing components and checks what its labels
 * show. It clicks Sign in with both fields empty and expects a prompt to enter a user name and
 * password. It then fills the two text fields and clicks again, polling for the connection-failure
 * label. It also checks that the dialog still holds a single slide. The helpers work together:
 * find walks the component tree, click presses buttons found that way on the event thread, and
 * texts reads the labels on the event thread.
 */
package com.callavo.gaia.onlineaccountaccessclient.impl.inproductreg;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.apache.http.impl.client.HttpClients;
import org.junit.jupiter.api.Test;

import com.callavo.chaos.networkservice.url.URLServiceImpl;
import com.callavo.gaia.dialogs.inproductreg.LoginRegPanel;
import com.zalbevio.chaos.networkservice.RequestManagerImpl;

/** The sign-in slide checks its fields, and a sign-in whose server can't be reached reports it. */
class InProductRegManagerTest {

	@Test
	void signInChecksFieldsAndReportsAFailedConnection() throws Exception {
		// The request manager builds its HTTP client with the library's default factory, and the
		// test expects the sign-in request sent through it to fail.
		InProductRegManager manager = new InProductRegManager(new RequestManagerImpl(HttpClients::createDefault),
				new URLServiceImpl());
		manager.pushLoginSlide();
		// The slide pushed above is the dialog's first and only content component.
		LoginRegPanel panel = (LoginRegPanel) manager.getDialog().getContentPane().getComponent(0);
		click(panel, "Sign in");
		assertTrue(texts(panel).contains("Please enter your user name and password."));

		// Fields are collected in component-tree order, and the test relies on the user name field
		// coming before the password field.
		List<JTextField> fields = find(panel, JTextField.class, new ArrayList<JTextField>());
		SwingUtilities.invokeAndWait(() -> {
			fields.get(0).setText("someone");
			fields.get(1).setText("secret");
		});
		click(panel, "Sign in");
		String failed = "Could not connect to the server. Please check your internet connection and try again.";
		// The failure is reported some time after the click, so the labels are polled: up to 100
		// tries of 100 ms, about ten seconds.
		for (int i = 0; i < 100 && !texts(panel).contains(failed); i++) {
			Thread.sleep(100);
		}
		assertTrue(texts(panel).contains(failed));
		// A single component means no other slide replaced or joined the login slide after the
		// failure.
		assertEquals(1, manager.getDialog().getContentPane().getComponentCount());
	}

	private static void click(Container panel, String text) throws Exception {
		for (AbstractButton button : find(panel, AbstractButton.class, new ArrayList<AbstractButton>())) {
			// Every button whose text matches is clicked, not just the first one.
			if (text.equals(button.getText())) {
				SwingUtilities.invokeAndWait(button::doClick);
			}
		}
	}

	private static List<String> texts(Container panel) throws Exception {
		List<String> texts = new ArrayList<String>();
		SwingUtilities.invokeAndWait(() -> {
			for (JLabel label : find(panel, JLabel.class, new ArrayList<JLabel>())) {
				// Only the parent's visibility is checked, so labels in hidden containers are left
				// out while a label hidden on its own would still count.
				if (label.getParent().isVisible()) {
					texts.add(label.getText());
				}
			}
		});
		return texts;
	}

	/**
	 * Walks the tree in pre-order, adding matches to the caller's list and returning that same
	 * list; nested containers are searched after the container itself matches.
	 */
	private static <T> List<T> find(Container parent, Class<T> type, List<T> found) {
		for (Component c : parent.getComponents()) {
			if (type.isInstance(c)) {
				found.add(type.cast(c));
			}
			if (c instanceof Container) {
				find((Container) c, type, found);
			}
		}
		return found;
	}
}
