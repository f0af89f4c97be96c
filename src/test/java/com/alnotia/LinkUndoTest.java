/*
 * Checks the Insert Link dialog in the HTML and Compose editors, an image linked through Insert
 * Image, and undo and redo in the HTML editor. It also checks how clicks and the space key tick
 * rows of the category check list. Each test starts its own main window through Gui.start, and
 * close disposes all windows afterwards. fillLink is shared with ComposeTest, which answers the
 * Insert Link dialog that a linked image opens with it.
 */
package com.alnotia;

import static com.alnotia.AlnotiaTest.htmlView;
import static com.alnotia.AlnotiaTest.settings;
import static com.alnotia.Gui.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JTextPane;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import com.alnotia.stubs.BlogServer;

/**
 * The Link dialog from both views and from GetImage, undo in the HTML view, and the categories
 * check list.
 */
class LinkUndoTest {

    @AfterEach
    void close() throws Exception {
        closeAll();
    }

    /**
     * Waits for the Insert Link dialog, sets the URL and the target, and clicks OK. The tests show
     * that an empty target writes no target attribute at all.
     */
    static void fillLink(String url, String target) throws Exception {
        JDialog d = dialog("Insert Link");
        onEdt(() -> {
            ((JTextField) field(d, "jURL")).setText(url);
            ((JComboBox) field(d, "jTarget")).setSelectedItem(target);
            return null;
        });
        click(d, "OK");
    }

    @Test
    void insertLinkInTheHtmlViewWrapsTheSelection() throws Exception {
        Post post = start(settings()).getCurrentPost();
        JTextPane html = htmlView(post);
        JPanel editor = field(post, "jPanelEditor");
        // The whole text is selected, so the link must wrap all of it.
        onEdt(() -> { html.setText("site"); html.selectAll(); return null; });

        // Cancel must leave the text untouched.
        tool(editor, "Insert Link");
        click(dialog("Insert Link"), "Cancel");
        assertEquals("site", html.getText());

        tool(editor, "Insert Link");
        // OK with an empty URL shows an Information message and keeps the dialog open, so fillLink
        // can go on to fill the same dialog.
        click(dialog("Insert Link"), "OK");
        assertEquals("Please enter a link URL.", message("Information"));
        assertTrue(showing("Insert Link"));
        fillLink("http://example.org/", "_blank");
        assertEquals("<a href=\"http://example.org/\" target=\"_blank\">site</a>", html.getText());
    }

    @Test
    void insertLinkInTheComposeViewLinksTheSelection() throws Exception {
        Post post = start(settings()).getCurrentPost();
        JTextPane pane = post.kafenioPanel.getTextPane();
        onEdt(() -> {
            // The offset of "site" is taken from the plain document text, and four characters from
            // there select exactly that word.
            post.kafenioPanel.setDocumentText("<p>see site</p>");
            int at = pane.getDocument().getText(0, pane.getDocument().getLength()).indexOf("site");
            pane.select(at, at + 4);
            return null;
        });
        tool(field(post, "jPanelCompose"), "Insert Link");
        fillLink("http://example.org/", "");
        assertTrue(post.kafenioPanel.getDocumentBody().contains("<a href=\"http://example.org/\">site</a>"));

        // With nothing selected, the text typed next is the link.
        onEdt(() -> { pane.setCaretPosition(pane.getSelectionEnd()); return null; });
        tool(field(post, "jPanelCompose"), "Insert Link");
        fillLink("http://example.net/", "");
        // replaceSelection stands in for typing at the caret, right after the first link.
        onEdt(() -> { pane.replaceSelection("more"); return null; });
        // Runs of whitespace are collapsed, because the written body may break the line inside the
        // new link.
        assertTrue(post.kafenioPanel.getDocumentBody().replaceAll("\\s+", " ").contains("<a href=\"http://example.net/\">more</a>"));
    }

    @Test
    void linkImageWrapsTheImageAndOpensTheLinkDialogOnce() throws Exception {
        Post post = start(settings()).getCurrentPost();
        JTextPane html = htmlView(post);
        // Here the image comes from the HTML editor's toolbar, so the tag is checked as raw text
        // in the HTML view.
        tool(field(post, "jPanelEditor"), "Insert Image");
        JDialog image = dialog("Insert Image");
        onEdt(() -> {
            ((JTextField) field(image, "jImage")).setText("pic.png");
            ((JCheckBox) field(image, "jUpload")).setSelected(false);
            ((JCheckBox) field(image, "jLinkImage")).setSelected(true);
            return null;
        });
        click(image, "OK");
        fillLink("http://example.org/big.png", "");
        Thread.sleep(300);
        idle();
        // The Link dialog is gone after one answer, so the linked image asked for a link only
        // once.
        assertFalse(showing("Insert Link"));
        assertEquals("<a href=\"http://example.org/big.png\"><img src=\"pic.png\" border=\"0\"></img></a>", html.getText());
    }

    @Test
    @Timeout(10)
    void undoAndRedoTakeBackTheTypingNotTheTagColouring() throws Exception {
        Alnotia main = start(settings());
        Post post = main.getCurrentPost();
        JTextPane html = htmlView(post);
        JPanel editor = field(post, "jPanelEditor");
        // Two separate insertions, each followed by idle, give exactly two undo steps. The second
        // Undo already reaches the empty text.
        onEdt(() -> { html.replaceSelection("<b>bold</b>"); return null; });
        idle();
        onEdt(() -> { html.replaceSelection(" <i>it</i>"); return null; });
        idle();

        tool(editor, "Undo");
        assertEquals("<b>bold</b>", html.getText());
        tool(editor, "Undo");
        assertEquals("", html.getText());
        tool(editor, "Redo");
        assertEquals("<b>bold</b>", html.getText());

        // The Edit menu carries on from the toolbar's position in the same history.
        menu(main, "Edit", "Redo");
        assertEquals("<b>bold</b> <i>it</i>", html.getText());
        menu(main, "Edit", "Undo");
        assertEquals("<b>bold</b>", html.getText());
        onEdt(() -> {
            // A Ctrl+Y key press sent straight to the editor must redo as well.
            html.dispatchEvent(new KeyEvent(html, KeyEvent.KEY_PRESSED, 0, KeyEvent.CTRL_DOWN_MASK, KeyEvent.VK_Y, KeyEvent.CHAR_UNDEFINED));
            return null;
        });
        assertEquals("<b>bold</b> <i>it</i>", html.getText());
    }

    @Test
    void clickingCategoryRowsChecksThemOneByOne() throws Exception {
        BlogServer server = BlogServer.start(0, "alnotia", "alnotia");
        try {
            Hashtable settings = settings();
            Vector accounts = new Vector();
            accounts.add(account("MetaWeblog", server.getXmlRpcUrl()));
            settings.put("accounts", accounts);
            Post post = start(settings).getCurrentPost();
            JList list = field(post, "jListCategories");
            // The category list is filled from the stub server's account, and the test expects
            // three rows from it.
            assertEquals(3, list.getModel().getSize());

            // Each click toggles only its own row, so clicking 0, 2 and 0 leaves row 0 unticked
            // and row 2 ticked.
            clickRow(list, 0);
            clickRow(list, 2);
            clickRow(list, 0);
            assertFalse(post.checkListManager.getSelectionModel().isSelectedIndex(0));
            assertTrue(post.checkListManager.getSelectionModel().isSelectedIndex(2));
            // The renderer is asked for row 2 with the list's own selected flag false, so the tick
            // must come from the check list's selection model.
            JCheckBox row = onEdt(() -> (JCheckBox) list.getCellRenderer().getListCellRendererComponent(list, "x", 2, false, false));
            assertTrue(row.isSelected());
            onEdt(() -> {
                list.setSelectedIndex(1);
                // The space key toggles the row that is selected in the list, here row 1.
                list.dispatchEvent(new KeyEvent(list, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_SPACE, ' '));
                return null;
            });
            assertTrue(post.checkListManager.getSelectionModel().isSelectedIndex(1));
        } finally {
            server.stop();
        }
    }

    /**
     * Sends only a MOUSE_CLICKED event, with no press or release. It lands 5 px from the row's
     * left edge, at the row's vertical middle.
     */
    static void clickRow(JList list, int row) throws Exception {
        onEdt(() -> {
            Rectangle r = list.getCellBounds(row, row);
            list.dispatchEvent(new MouseEvent(list, MouseEvent.MOUSE_CLICKED, 0, 0, r.x + 5, r.y + r.height / 2, 1, false, MouseEvent.BUTTON1));
            return null;
        });
    }
}
