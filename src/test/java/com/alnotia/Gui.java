/*
 * Helpers that let a test on its own thread run Swing code on the event thread, start the program
 * with given settings, wait for dialogs, and find and click components. Reading and setting
 * components goes through onEdt, which blocks until the event thread has run the code. Clicks go
 * through later, which only queues them, so a click that opens a modal dialog cannot block the
 * test thread. The test then waits for that dialog with dialog, and idle is the short pause after
 * each action. Every lookup matches by exact text, tooltip or title, and most also require the
 * component to be showing.
 */
package com.alnotia;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Robot;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.beans.XMLEncoder;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Hashtable;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Drives the program's windows from the test thread: starts Alnotia in the scratch working
 * directory, waits for dialogs, fills and clicks their components.
 */
class Gui {

    /**
     * Writes the settings as XML to Alnotia.xml in the working directory, and start does this
     * before the window is built. Closing the encoder flushes it and closes the file stream.
     */
    static void writeSettings(Hashtable settings) throws Exception {
        XMLEncoder e = new XMLEncoder(new FileOutputStream("Alnotia.xml"));
        e.writeObject(settings);
        e.close();
    }

    static Alnotia start(Hashtable settings) throws Exception {
        // Windows left by an earlier test are disposed first, so later title and text lookups
        // cannot match them.
        closeAll();
        writeSettings(settings);
        // The window is built and shown on the event thread, as Swing requires, and idle lets its
        // first layout and painting run.
        Alnotia main = onEdt(() -> new Alnotia());
        onEdt(() -> { main.setVisible(true); return null; });
        idle();
        return main;
    }

    static void closeAll() throws Exception {
        onEdt(() -> {
            // Window.getWindows lists every window the program has created, hidden or not, so
            // dialogs are disposed too.
            for (Window w : Window.getWindows())
                w.dispose();
            return null;
        });
    }

    /**
     * Runs c with invokeAndWait and returns its result. Any Exception thrown by c is caught on the
     * event thread and rethrown here on the caller's thread, so the test fails with the original
     * exception. It must not be called on the event thread, where invokeAndWait throws an Error.
     */
    static <T> T onEdt(Callable<T> c) throws Exception {
        AtomicReference<T> result = new AtomicReference<>();
        AtomicReference<Exception> failure = new AtomicReference<>();
        SwingUtilities.invokeAndWait(() -> {
            try {
                result.set(c.call());
            } catch (Exception ex) {
                failure.set(ex);
            }
        });
        if (failure.get() != null)
            throw failure.get();
        return result.get();
    }

    /** Runs r on the event thread without waiting, for calls that open a modal dialog. */
    static void later(Runnable r) {
        SwingUtilities.invokeLater(r);
    }

    /**
     * Each round sleeps 50 ms, then waits until everything queued on the event thread before it
     * has run. Work that queues more work gets three chances to finish, about 150 ms in all plus
     * the time the queue takes.
     */
    static void idle() throws Exception {
        for (int i = 0; i < 3; i++) {
            Thread.sleep(50);
            onEdt(() -> null);
        }
    }

    static JDialog dialog(String title) throws Exception {
        // Polls every 50 ms, up to 200 times, for a showing JDialog whose title matches exactly.
        // That is about ten seconds plus the time the calls take, after which the test fails with
        // an AssertionError naming the title.
        for (int i = 0; i < 200; i++) {
            JDialog d = onEdt(() -> {
                for (Window w : Window.getWindows())
                    if (w instanceof JDialog && w.isShowing() && title.equals(((JDialog) w).getTitle()))
                        return (JDialog) w;
                return null;
            });
            if (d != null) {
                // idle after the dialog appears lets its contents finish laying out before the
                // caller fills them.
                idle();
                return d;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no dialog " + title);
    }

    /**
     * Makes the same title match as dialog, but looks once and does not wait.
     */
    static boolean showing(String title) throws Exception {
        return onEdt(() -> {
            for (Window w : Window.getWindows())
                if (w instanceof JDialog && w.isShowing() && title.equals(((JDialog) w).getTitle()))
                    return true;
            return false;
        });
    }

    /** Waits for an option pane dialog, answers it with the given button and returns its message. */
    static String answer(String title, String button) throws Exception {
        JDialog d = dialog(title);
        // Takes the first JOptionPane inside the dialog. String.valueOf turns a non-string message
        // into its toString, and a null message into "null".
        JOptionPane pane = find(d, JOptionPane.class, p -> true);
        String message = String.valueOf(pane.getMessage());
        click(d, button);
        return message;
    }

    static String message(String title) throws Exception {
        return answer(title, "OK");
    }

    @SuppressWarnings("unchecked")
    static <T extends Component> T find(Container c, Class<T> type, Predicate<T> p) {
        // A JMenu keeps its items in its popup, so getMenuComponents is used there instead of
        // getComponents. The search is depth-first in component order and returns the first match,
        // or null when there is none.
        for (Component child : (c instanceof JMenu) ? ((JMenu) c).getMenuComponents() : c.getComponents()) {
            if (type.isInstance(child) && p.test((T) child))
                return (T) child;
            if (child instanceof Container) {
                T found = find((Container) child, type, p);
                if (found != null)
                    return found;
            }
        }
        return null;
    }

    /** Clicks without waiting for the click's work, which may open a modal dialog. */
    static void click(Container c, String text) throws Exception {
        // Only a showing button can match, so a hidden button with the same text, such as one in
        // another tab, is skipped.
        AbstractButton b = onEdt(() -> find(c, AbstractButton.class, x -> text.equals(x.getText()) && x.isShowing()));
        if (b == null)
            throw new AssertionError("no button " + text);
        later(() -> b.doClick());
        idle();
    }

    /** Clicks the middle of a component with the real mouse, without waiting for the click's work. */
    static void mouse(Component c) throws Exception {
        // Robot moves the real pointer, so this needs a real screen. In a headless environment the
        // Robot constructor throws.
        Point p = onEdt(() -> c.getLocationOnScreen());
        Robot robot = new Robot();
        robot.mouseMove(p.x + c.getWidth() / 2, p.y + c.getHeight() / 2);
        robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
        robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
        idle();
    }

    /** Clicks a toolbar button by its tooltip. */
    static void tool(Container c, String tip) throws Exception {
        // Matches the tooltip exactly, and only among showing buttons.
        AbstractButton b = onEdt(() -> find(c, AbstractButton.class, x -> tip.equals(x.getToolTipText()) && x.isShowing()));
        later(() -> b.doClick());
        idle();
    }

    static Hashtable account(String type, String server) {
        // Every account gets the same user id, password, host, path and port. Only the type and
        // the server URL differ, and the type also forms the account name.
        Hashtable a = new Hashtable();
        a.put("name", type + " account");
        a.put("type", type);
        a.put("userid", "alnotia");
        a.put("password", "alnotia");
        a.put("host", "127.0.0.1");
        a.put("path", "/");
        a.put("port", "80");
        a.put("server", server);
        return a;
    }

    /** Clicks a menu item of the main window without waiting, since many open a modal dialog. */
    static void menu(Alnotia main, String menu, String item) throws Exception {
        // Finds the top menu by its exact text, then searches inside it for the item. The result
        // is null when either is missing.
        JMenuItem i = onEdt(() -> {
            for (int m = 0; m < main.getJMenuBar().getMenuCount(); m++)
                if (main.getJMenuBar().getMenu(m).getText().equals(menu))
                    return find(main.getJMenuBar().getMenu(m), JMenuItem.class, x -> item.equals(x.getText()));
            return null;
        });
        later(() -> i.doClick());
        idle();
    }

    @SuppressWarnings("unchecked")
    static <T> T field(Object o, String name) throws Exception {
        // getDeclaredField looks only at the object's own runtime class, so a field declared in a
        // superclass is not found and NoSuchFieldException is thrown. The cast to T is unchecked,
        // so a wrong type shows up as a ClassCastException at the caller's assignment.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return (T) f.get(o);
    }
}
