/*
 * Drives the Compose editor of a newly started post with synthetic key events, toolbar clicks and
 * Edit menu items. Each check reads the body that Post's private getBodyText returns. open builds
 * a new main window before every test, and close disposes all windows afterwards. Typing,
 * selecting and reading run on the event thread through Gui.onEdt and wait for it. Toolbar clicks
 * are only queued by Gui.tool, which pauses with idle so their work is done before the next
 * assertion.
 */
package com.alnotia;

import static com.alnotia.Gui.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.KeyEvent;
import java.lang.reflect.Method;

import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTextPane;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The Compose (WYSIWYG) view of a post: its toolbar, undo, the HTML source view, images, and the
 * hand-over to the HTML tab, checked on the body Post publishes.
 */
class ComposeTest {

    /**
     * The opening tag of a plain paragraph in the body. The expected strings are built from it, so
     * a change in the paragraph markup touches nearly every assertion here.
     */
    static final String P = "<p style=\"margin-top: 0\">";

    /**
     * These four are set afresh by open before each test. compose is the panel that tool searches
     * by tooltip for the Compose toolbar buttons.
     */
    Alnotia main;
    Post post;
    JTextPane pane;
    JPanel compose;

    @BeforeEach
    void open() throws Exception {
        // start writes these settings before it builds the window, so each test begins from the
        // same settings file.
        main = start(AlnotiaTest.settings());
        post = AlnotiaTest.post(main);
        pane = post.kafenioPanel.getTextPane();
        compose = field(post, "jPanelCompose");
    }

    @AfterEach
    void close() throws Exception {
        closeAll();
    }

    /**
     * Sends one KEY_TYPED event per character, each in its own event-thread call, so every
     * character is inserted at the caret before the next one arrives. No key press or release is
     * sent.
     */
    void type(String text) throws Exception {
        for (char c : text.toCharArray())
            onEdt(() -> {
                pane.dispatchEvent(new KeyEvent(pane, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, c));
                return null;
            });
    }

    /** Selects from the start of one typed word to the end of another. */
    void select(String from, String to) throws Exception {
        onEdt(() -> {
            String text = pane.getDocument().getText(0, pane.getDocument().getLength());
            // Both ends use the first occurrence in the document's plain text. select("one",
            // "two") therefore runs from the o of one to the end of two, crossing the paragraph
            // break between them.
            pane.select(text.indexOf(from), text.indexOf(to) + to.length());
            return null;
        });
    }

    /** What Post.publish would send (getBodyText), without the writer's line breaks and indents. */
    String body() throws Exception {
        // getBodyText is private, so it is looked up reflectively and opened with setAccessible
        // before each call.
        Method m = Post.class.getDeclaredMethod("getBodyText");
        m.setAccessible(true);
        // The call runs on the event thread because it reads the Swing document. The regex removes
        // every newline together with the whitespace around it, so "<p>\n  <b>w</b>\n</p>" becomes
        // "<p><b>w</b></p>".
        return onEdt(() -> ((String) m.invoke(post)).replaceAll("\\s*\\n\\s*", ""));
    }

    /**
     * Selects a tab of the post by index. As the fields read after each switch show, 0 is Compose,
     * 1 the HTML editor and 2 the preview. idle lets work queued by the switch finish before the
     * caller reads the other view.
     */
    void view(int index) throws Exception {
        JTabbedPane views = field(post, "jTabbedPanePostView");
        onEdt(() -> { views.setSelectedIndex(index); return null; });
        idle();
    }

    @Test
    void fontButtonsWrapTheSelectionInTheirTagAndToggleOff() throws Exception {
        type("word");
        // Each pair is a tooltip and the tag its button wraps around the selection. The second
        // click of the same button must take the tag off again.
        String[][] cases = { { "Bold", "b" }, { "Italics", "i" }, { "Underline", "u" }, { "Strikethrough", "strike" } };
        for (String[] c : cases) {
            // The word is selected again on every round, so each button acts on the whole word
            // whatever the previous click left selected.
            select("word", "word");
            tool(compose, c[0]);
            assertEquals(P + "<" + c[1] + ">word</" + c[1] + "></p>", body(), c[0]);
            tool(compose, c[0]);
            assertEquals(P + "word</p>", body(), c[0] + " again");
        }
    }

    @Test
    void alignButtonsSetTheParagraphsAlignment() throws Exception {
        type("word");
        String[][] cases = { { "Center", "center" }, { "Align Right", "right" }, { "Justify", "justify" }, { "Align Left", "left" } };
        for (String[] c : cases) {
            // The caret sits inside "word" with nothing selected, so the alignment must cover the
            // whole paragraph. Each case replaces the last alignment rather than adding a second
            // align attribute.
            onEdt(() -> { pane.setCaretPosition(2); return null; });
            tool(compose, c[0]);
            assertEquals("<p align=\"" + c[1] + "\" style=\"margin-top: 0\">word</p>", body(), c[0]);
        }
    }

    @Test
    void paragraphListAndBlockquoteButtonsBuildTheBlocks() throws Exception {
        type("one");
        tool(compose, "Paragraph");
        type("two");
        tool(compose, "Paragraph");
        type("three");
        tool(compose, "Paragraph");
        type("four");
        assertEquals(P + "one</p>" + P + "two</p>" + P + "three</p>" + P + "four</p>", body());

        // The selection spans two paragraphs, so the ordered list gets two items. As the expected
        // string shows, blockquote keeps the p tag inside it, while both lists drop it.
        select("one", "two");
        tool(compose, "Ordered List");
        select("three", "three");
        tool(compose, "Blockquote");
        select("four", "four");
        tool(compose, "Bullet List");
        assertEquals("<ol><li>one</li><li>two</li></ol><blockquote>" + P + "three</p></blockquote><ul><li>four</li></ul>",
                body());
    }

    @Test
    void undoAndRedoStepBackAndForthThroughTheButtonsAndTheEditMenu() throws Exception {
        type("word");
        select("word", "word");
        tool(compose, "Bold");
        String bold = P + "<b>word</b></p>";
        tool(compose, "Blockquote");
        assertEquals("<blockquote>" + bold + "</blockquote>", body());

        // One click takes back the whole blockquote, the next the bold.
        tool(compose, "Undo");
        assertEquals(bold, body());
        tool(compose, "Undo");
        assertEquals(P + "word</p>", body());
        tool(compose, "Redo");
        assertEquals(bold, body());
        tool(compose, "Redo");
        assertEquals("<blockquote>" + bold + "</blockquote>", body());

        // The Edit menu's Undo and Redo share the toolbar's history and carry on from where the
        // last Redo left it.
        menu(main, "Edit", "Undo");
        assertEquals(bold, body());
        menu(main, "Edit", "Redo");
        assertEquals("<blockquote>" + bold + "</blockquote>", body());
    }

    @Test
    void viewHtmlShowsTheSourceAndFollowsTheEdits() throws Exception {
        type("word");
        select("word", "word");
        tool(compose, "Bold");
        click(compose, "View HTML");
        // The source view is the JTextArea inside the editor panel that is currently showing. The
        // check ignores line breaks and looks only inside the body element.
        JTextArea source = onEdt(() -> find(post.kafenioPanel, JTextArea.class, a -> a.isShowing()));
        assertNotNull(source);
        assertTrue(source.getText().replaceAll("\\s*\\n\\s*", "").contains("<body>" + P + "<b>word</b></p></body>"));

        // Moving the caret to the end of the selection puts it inside the bold run, so the typed s
        // joins the b element. source is then read again without reopening it, to show that it
        // followed the edit.
        onEdt(() -> { pane.setCaretPosition(pane.getSelectionEnd()); return null; });
        type("s");
        idle();
        assertEquals(P + "<b>words</b></p>", body());
        assertTrue(source.getText().contains("<b>words</b>"), source.getText());

        // The same button toggles back, hiding the source and showing the text pane again.
        click(compose, "View HTML");
        assertFalse(source.isShowing());
        assertTrue(pane.isShowing());
    }

    @Test
    void anImageFromInsertImageLandsAtTheCaret() throws Exception {
        type("ab");
        // Offset 1 lies between a and b, so the image must end up between them.
        onEdt(() -> { pane.setCaretPosition(1); return null; });
        tool(compose, "Insert Image");
        JDialog d = dialog("Insert Image");
        // With jUpload cleared, the src is the path exactly as typed in jImage.
        onEdt(() -> {
            ((JTextField) field(d, "jImage")).setText("pic.png");
            ((JCheckBox) field(d, "jUpload")).setSelected(false);
            return null;
        });
        click(d, "OK");
        assertFalse(showing("Insert Image"));
        // The caret moves past the image, so typing goes on after it.
        type("c");
        assertEquals(P + "a<img src=\"pic.png\" border=\"0\">cb</p>", body());
    }

    @Test
    void aLinkedImageKeepsItsLink() throws Exception {
        type("ab");
        tool(compose, "Insert Image");
        JDialog d = dialog("Insert Image");
        onEdt(() -> {
            ((JTextField) field(d, "jImage")).setText("pic.png");
            ((JCheckBox) field(d, "jUpload")).setSelected(false);
            ((JCheckBox) field(d, "jLinkImage")).setSelected(true);
            return null;
        });
        click(d, "OK");
        // With jLinkImage ticked, OK opens the Insert Link dialog, which fillLink answers. The
        // sleep and idle give the insertion time to finish after that dialog closes.
        LinkUndoTest.fillLink("http://127.0.0.1:8080/blog/2/", "");
        Thread.sleep(300);
        idle();
        assertTrue(body().contains("<a href=\"http://127.0.0.1:8080/blog/2/\"><img src=\"pic.png\""), body());
    }

    @Test
    void theTextCarriesOverBetweenComposeAndHtml() throws Exception {
        type("word");
        select("word", "word");
        tool(compose, "Bold");

        // In the HTML tab, the editor shows the Compose body with its paragraph style and bold.
        // Once text is set there, body returns that text exactly as set.
        view(1);
        JTextPane html = field(post, "jEditorPane");
        assertEquals(P + "<b>word</b></p>", html.getText().replaceAll("\\s*\\n\\s*", ""));
        onEdt(() -> { html.setText("<p>from <i>html</i></p>"); return null; });
        assertEquals("<p>from <i>html</i></p>", body());

        // Back in Compose, the body is still the HTML text unchanged, with no paragraph style
        // added.
        view(0);
        assertEquals("<p>from <i>html</i></p>", body());
        // The compose history starts over: undo does not bring the old text back.
        tool(compose, "Undo");
        assertEquals("<p>from <i>html</i></p>", body());

        // The preview tab shows the same text inside its own page.
        view(2);
        JEditorPane preview = field(post, "jPreviewPane");
        assertTrue(preview.getText().replaceAll("\\s*\\n\\s*", "").contains("<p>from <i>html</i></p>"));
    }
}
