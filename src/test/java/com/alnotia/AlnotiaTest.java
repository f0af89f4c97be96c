/*
 * Drives the whole program through its Swing window. Each test builds a settings table, starts the
 * program with start, and works its menus, dialogs and fields through the static helpers from Gui.
 * It then checks the components it reaches by field name, the stored preferences, or the files and
 * system properties left behind. Every test ends with closeAll, and the tests that set proxy
 * properties clear them themselves. ImageSelection is also tested alone, on a bare label and
 * editor pane, with no window at all.
 */
package com.alnotia;

import static com.alnotia.Gui.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Image;
import java.awt.Rectangle;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.KeyStroke;
import javax.swing.TransferHandler;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.alnotia.stubs.BlogServer;
import com.swabunga.spell.swing.JSpellDialog;

/**
 * The start, the menus, Preferences, post files, spell check, tabs and ImageSelection, through
 * the program as Alnotia joins them.
 */
class AlnotiaTest {

    /**
     * Runs after each test, whether it passed or failed, because every test starts its own
     * program.
     */
    @AfterEach
    void close() throws Exception {
        closeAll();
    }

    /**
     * Base settings for every start: one ping server marked "N", so not selected, on a loopback
     * port where nothing listens. Tests add their own keys on top of this table.
     */
    static Hashtable settings() {
        Hashtable settings = new Hashtable();
        Vector pings = new Vector();
        Hashtable ping = new Hashtable();
        ping.put("name", "Off");
        ping.put("url", "http://127.0.0.1:1/RPC2");
        ping.put("selected", "N");
        pings.add(ping);
        settings.put("pingservers", pings);
        return settings;
    }

    /**
     * The post returned is the one now current in the window. It changes after File > New Tab, as
     * aPostSavedToAFileOpensAgain checks with assertNotSame.
     */
    static Post post(Alnotia main) throws Exception {
        return onEdt(() -> main.getCurrentPost());
    }

    /**
     * Index 1 is the HTML tab, going by the title check in startsWithAPostTabInTheSavedBounds.
     * idle runs before the pane is returned, so callers set the HTML source and not the Compose
     * view.
     */
    static JTextPane htmlView(Post post) throws Exception {
        JTabbedPane views = field(post, "jTabbedPanePostView");
        onEdt(() -> { views.setSelectedIndex(1); return null; });
        idle();
        return field(post, "jEditorPane");
    }

    /**
     * Sends a pressed, a typed and a released event for each character, one onEdt call each, so a
     * listener on any of the three sees the keystroke. With VK_UNDEFINED as the key code, only the
     * typed event puts the character into the document.
     */
    static void type(JTextField f, String text) throws Exception {
        for (char c : text.toCharArray()) {
            onEdt(() -> {
                f.dispatchEvent(new KeyEvent(f, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_UNDEFINED, c));
                f.dispatchEvent(new KeyEvent(f, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, c));
                f.dispatchEvent(new KeyEvent(f, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_UNDEFINED, c));
                return null;
            });
        }
    }

    @Test
    void startsWithAPostTabInTheSavedBounds() throws Exception {
        // screeninfo holds the window bounds to restore. The assert below expects exactly these
        // four values back from getBounds.
        Hashtable settings = settings();
        Hashtable screen = new Hashtable();
        screen.put("x", 40);
        screen.put("y", 30);
        screen.put("width", 900);
        screen.put("height", 640);
        settings.put("screeninfo", screen);
        Alnotia main = start(settings);

        assertEquals(new Rectangle(40, 30, 900, 640), onEdt(() -> main.getBounds()));
        JTabbedPane posts = field(main, "jTabbedPanePosts");
        assertEquals(1, posts.getTabCount());
        JTabbedPane views = field(post(main), "jTabbedPanePostView");
        assertEquals("Compose HTML Preview", views.getTitleAt(0) + " " + views.getTitleAt(1) + " " + views.getTitleAt(2));
        JMenuBar bar = main.getJMenuBar();
        // Menu order matters: later tests reach Tools as menu index 3 and Custom as index 4 by
        // position.
        assertEquals("File Edit Blog Tools Custom", bar.getMenu(0).getText() + " " + bar.getMenu(1).getText() + " "
                + bar.getMenu(2).getText() + " " + bar.getMenu(3).getText() + " " + bar.getMenu(4).getText());
        assertEquals("Undo", bar.getMenu(1).getItem(0).getText());
    }

    @Test
    void preferencesAreSavedReadBackAndHonoured() throws Exception {
        Hashtable settings = settings();
        Hashtable account = account("MetaWeblog", "http://127.0.0.1:1/xmlrpc");
        account.put("password", "Secret-pw");
        settings.put("accounts", new Vector(List.of(account)));
        // System.out goes to a buffer only while the program starts. It is restored in finally
        // even if start throws, so a failed start cannot leave later output going into the buffer.
        PrintStream stdout = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true));
        Alnotia main;
        try {
            main = start(settings);
        } finally {
            System.setOut(stdout);
        }
        // Storing the settings prints no password.
        assertFalse(out.toString().contains("Secret-pw"), out.toString());
        // Each tab of the dialog is filled in and saved with its own Save click, in turn. Only the
        // custom-tag Save is followed by an Information message, which the test waits for.
        menu(main, "Tools", "Preferences...");
        JDialog d = dialog("Preferences");
        Preferences p = main.prefs;
        onEdt(() -> {
            // Two clicks on the General tab. The Preferences built below must read them back as
            // showpowered "0" and startinhtml "1".
            p.jShowPowered.doClick();
            p.jStartInHtml.doClick();
            p.jTabbedPane.setSelectedComponent(p.jPanelTags);
            p.jService.setText("Tags:");
            p.jFormat.setText("http://tags.example/%");
            p.jShow.setSelected(true);
            return null;
        });
        click(d, "Save");
        onEdt(() -> {
            p.jTabbedPane.setSelectedComponent(p.jPanelPings);
            p.jPingService.setText("Local");
            p.jPingURL.setText("http://127.0.0.1:2/RPC2");
            p.jPingEnable.setSelected(true);
            return null;
        });
        click(d, "Save");
        onEdt(() -> {
            p.jTabbedPane.setSelectedComponent(p.jPanelCustomTags);
            p.jComboBoxHotkey.setSelectedItem("Ctrl+F3");
            p.jCustomName.setText("Note");
            p.jStartTag.setText("<em>");
            p.jEndTag.setText("</em>");
            return null;
        });
        click(d, "Save");
        assertEquals("Custom tag saved.", message("Information"));
        onEdt(() -> {
            p.jTabbedPane.setSelectedComponent(p.jPanelProxies);
            p.jProxyHost.setText("127.0.0.1");
            p.jProxyPort.setText("3128");
            return null;
        });
        click(d, "Save");
        click(d, "Done");

        // The proxy saved on the Proxies tab is in the JVM's properties as soon as Done returns.
        assertEquals("127.0.0.1", System.getProperty("http.proxyHost"));
        // A second Preferences is built from the same main, so each assert checks what was stored
        // rather than the fields of the open dialog.
        Preferences again = onEdt(() -> new Preferences(main, true, main));
        assertEquals("0", again.getGeneral().get("showpowered"));
        assertEquals("1", again.getGeneral().get("startinhtml"));
        // lastElement is used because the new tag format and ping server follow any entries
        // already there, such as the "Off" ping from settings().
        assertEquals("http://tags.example/%", ((Hashtable) again.getTags().lastElement()).get("format"));
        assertEquals("Y", ((Hashtable) again.getPingServers().lastElement()).get("selected"));
        assertEquals("<em>", ((Hashtable) again.getCustomTags().get("Ctrl+F3")).get("start"));
        assertEquals("3128", again.getProxies().get("proxyport"));
        // The saved custom tag is at once the first item of the Custom menu.
        assertEquals("Note", ((JMenuItem) main.getJMenuBar().getMenu(4).getMenuComponent(0)).getText());

        // The hotkey picked with the mouse shows its own tag, or empty fields.
        onEdt(() -> {
            pick(again.jComboBoxHotkey, "Ctrl+F3");
            assertEquals("Note", again.jCustomName.getText());
            pick(again.jComboBoxHotkey, "Ctrl+F4");
            assertEquals("", again.jStartTag.getText());
            return null;
        });

        // A new tab starts in the HTML view, and the preview has no powered-by footer.
        menu(main, "File", "New Tab");
        Post post = post(main);
        JTabbedPane views = field(post, "jTabbedPanePostView");
        // Starting in HTML means jPanelEditor, not the Compose tab, is the selected view.
        assertSame(field(post, "jPanelEditor"), views.getSelectedComponent());
        JTextPane html = field(post, "jEditorPane");
        // Index 2 is the Preview tab; idle lets it render before its text is read.
        onEdt(() -> { html.setText("<p>Body</p>"); views.setSelectedIndex(2); return null; });
        idle();
        JEditorPane preview = field(post, "jPreviewPane");
        assertTrue(preview.getText().contains("Body"));
        assertFalse(preview.getText().contains("Powered by"));
        // Proxy properties are JVM-wide, so they are cleared here to keep them out of the tests
        // that follow.
        System.clearProperty("http.proxyHost");
        System.clearProperty("https.proxyHost");
    }

    @Test
    void theSavedProxyCarriesTheBlogConnections() throws Exception {
        // The blog server doubles as the proxy here, while the account points at a port where
        // nothing listens. So "First Blog" can only arrive if the request went through the saved
        // proxy.
        BlogServer server = BlogServer.start(0, "alnotia", "alnotia");
        try {
            Hashtable settings = settings();
            Hashtable proxies = new Hashtable();
            proxies.put("proxyhost", "127.0.0.1");
            proxies.put("proxyport", String.valueOf(server.getPort()));
            settings.put("proxies", proxies);
            Vector accounts = new Vector();
            // No host is left out of the proxy, and nothing listens on the account's port.
            System.setProperty("http.nonProxyHosts", "");
            accounts.add(account("MetaWeblog", "http://127.0.0.1:1/xmlrpc"));
            settings.put("accounts", accounts);
            JComboBox blogs = field(post(start(settings)), "jComboBoxBlog");
            assertEquals("First Blog", blogs.getItemAt(0));
        } finally {
            // Runs even if the start fails, since the server and these properties outlive the
            // test.
            server.stop();
            System.clearProperty("http.nonProxyHosts");
            System.clearProperty("http.proxyHost");
            System.clearProperty("https.proxyHost");
        }
    }

    /**
     * setSelectedItem alone may already fire the combo's listeners. Each listener is then called
     * again with BUTTON1_MASK, so code that checks the modifiers sees a mouse pick, and the
     * listeners can run twice.
     */
    static void pick(JComboBox combo, String item) {
        combo.setSelectedItem(item);
        for (ActionListener l : combo.getActionListeners())
            l.actionPerformed(new ActionEvent(combo, ActionEvent.ACTION_PERFORMED, "comboBoxChanged", InputEvent.BUTTON1_MASK));
    }

    @Test
    void customMenuInsertsTheTagsMarkup() throws Exception {
        Hashtable settings = settings();
        // customtags maps the hotkey text to a table holding the tag's name, start and end.
        Hashtable tags = new Hashtable();
        Hashtable tag = new Hashtable();
        tag.put("name", "Quote");
        tag.put("start", "<q>");
        tag.put("end", "</q>");
        tags.put("Ctrl+F2", tag);
        settings.put("customtags", tags);
        Alnotia main = start(settings);
        JTextPane html = htmlView(post(main));
        onEdt(() -> { html.setText("hello"); html.selectAll(); return null; });

        JMenuItem item = (JMenuItem) main.getJMenuBar().getMenu(4).getMenuComponent(0);
        // The hotkey text "Ctrl+F2" becomes the Custom item's accelerator, ctrl F2.
        assertEquals(KeyStroke.getKeyStroke("ctrl F2"), item.getAccelerator());
        menu(main, "Custom", "Quote");
        // With all of "hello" selected, the start and end wrap the selection.
        assertEquals("<q>hello</q>", onEdt(() -> html.getText()));
    }

    @Test
    void aPostSavedToAFileOpensAgain() throws Exception {
        Alnotia main = start(settings());
        Post post = post(main);
        JTextPane html = htmlView(post);
        onEdt(() -> {
            ((JTextField) field(post, "jTextTitle")).setText("Saved title");
            ((JTextField) field(post, "jTextTags")).setText("one, two");
            html.setText("<p>Saved body</p>");
            return null;
        });
        // The file goes in the working directory. It is deleted first so a file left by an earlier
        // run cannot be what Open reads back.
        File file = new File("post.xml").getAbsoluteFile();
        file.delete();
        menu(main, "File", "Save...");
        choose(dialog("Save"), file);

        menu(main, "File", "New Tab");
        Post other = post(main);
        assertNotSame(post, other);
        // The new tab's HTML view is opened before Open, and the loaded body is read from that
        // pane.
        JTextPane otherHtml = htmlView(other);
        menu(main, "File", "Open...");
        choose(dialog("Open"), file);
        assertEquals("Saved title", ((JTextField) field(other, "jTextTitle")).getText());
        assertEquals("one, two", ((JTextField) field(other, "jTextTags")).getText());
        assertEquals("<p>Saved body</p>", otherHtml.getText());
    }

    static void choose(JDialog d, File file) throws Exception {
        // Takes the first JFileChooser inside the dialog, selects the file and approves it as if
        // its OK were pressed. idle then lets what the approval started finish before the caller
        // checks.
        JFileChooser fc = find(d, JFileChooser.class, x -> true);
        onEdt(() -> { fc.setSelectedFile(file); fc.approveSelection(); return null; });
        idle();
    }

    @Test
    void spellCheckOpensTheCheckerOnAMisspeltWord() throws Exception {
        // The word list comes from the alnotia.words property, or else the system dictionary path.
        // It is copied as english.0 into the working directory, replacing any earlier copy.
        Path words = Path.of(System.getProperty("alnotia.words", "/usr/share/dict/american-english"));
        Files.copy(words, Path.of("english.0"), StandardCopyOption.REPLACE_EXISTING);
        Alnotia main = start(settings());
        JTextPane html = htmlView(post(main));
        onEdt(() -> { html.setText("This is a tset"); return null; });
        menu(main, "Blog", "Spell Check");

        // The checker opens without blocking, so the test polls every 50 ms, up to 200 times,
        // about ten seconds, for a showing JSpellDialog among all windows.
        JSpellDialog checker = null;
        for (int i = 0; i < 200 && checker == null; i++) {
            Thread.sleep(50);
            checker = onEdt(() -> {
                for (java.awt.Window w : java.awt.Window.getWindows())
                    if (w instanceof JSpellDialog && w.isShowing())
                        return (JSpellDialog) w;
                return null;
            });
        }
        assertNotNull(checker);
        JSpellDialog open = checker;
        // The dialog must name the misspelt "tset" in a label. String.valueOf keeps a label with
        // null text from failing the search.
        assertNotNull(onEdt(() -> find(open, JLabel.class, l -> String.valueOf(l.getText()).contains("tset"))));
        click(open, "Cancel");
    }

    @Test
    void tabsOpenCloseAndFollowThePostTitle() throws Exception {
        Alnotia main = start(settings());
        JTabbedPane posts = field(main, "jTabbedPanePosts");
        JButton close = field(post(main), "jButtonCloseTab");
        // With a single tab its close button is hidden, and it shows once a second tab exists.
        assertFalse(close.isVisible());

        menu(main, "File", "New Tab");
        assertEquals(2, posts.getTabCount());
        assertTrue(close.isVisible());
        Post second = post(main);
        // Typing into the second post's title renames its tab, which sits at index 1.
        type(field(second, "jTextTitle"), "Hi");
        assertEquals("Hi", posts.getTitleAt(1));

        JButton closeSecond = field(second, "jButtonCloseTab");
        onEdt(() -> {
            // A hand-built mouse release is dispatched straight to the button; the tab count below
            // shows it closed the tab.
            closeSecond.dispatchEvent(new MouseEvent(closeSecond, MouseEvent.MOUSE_RELEASED, 0, 0, 1, 1, 1, false, MouseEvent.BUTTON1));
            return null;
        });
        assertEquals(1, posts.getTabCount());
        assertFalse(close.isVisible());

        // New on the last tab clears the post and leaves the tab.
        type(field(post(main), "jTextTitle"), "X");
        // Typing "X" first makes sure New has something to clear.
        tool(post(main), "New");
        assertEquals(1, posts.getTabCount());
        assertEquals("New Post", posts.getTitleAt(0));
        assertEquals("", ((JTextField) field(post(main), "jTextTitle")).getText());
    }

    @Test
    void imageSelectionExportsALabelsImageAndTakesADroppedUrl() throws Exception {
        ImageSelection handler = new ImageSelection();
        Image image = new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB);
        JLabel label = new JLabel(new ImageIcon(image));
        Clipboard clipboard = new Clipboard("test");
        // Copying from a label with an ImageIcon puts the icon's very Image on the clipboard, so
        // assertSame holds.
        handler.exportToClipboard(label, clipboard, TransferHandler.COPY);
        assertSame(image, clipboard.getData(DataFlavor.imageFlavor));
        // A label without an icon gives no transferable at all.
        assertNull(handler.createTransferable(new JLabel("no image")));

        JEditorPane pane = new JEditorPane();
        DataFlavor urlFlavor = new DataFlavor("application/x-java-url; class=java.net.URL");
        URL url = new URL("http://127.0.0.1/dropped");
        // Offers only the Java URL flavour and returns the same URL for any flavour asked for.
        Transferable dropped = new Transferable() {
            public DataFlavor[] getTransferDataFlavors() {
                return new DataFlavor[] { urlFlavor };
            }

            public boolean isDataFlavorSupported(DataFlavor flavor) {
                return flavor.equals(urlFlavor);
            }

            public Object getTransferData(DataFlavor flavor) {
                return url;
            }
        };
        // The URL flavour is accepted on an editor pane but refused on a label.
        assertTrue(handler.canImport(pane, dropped.getTransferDataFlavors()));
        assertFalse(handler.canImport(label, dropped.getTransferDataFlavors()));
        assertTrue(handler.importData(pane, dropped));
        // A plain-text selection is refused.
        assertFalse(handler.importData(pane, new StringSelection("plain text")));
    }
}
