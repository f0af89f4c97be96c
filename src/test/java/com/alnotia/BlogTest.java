/*
 * Publishes, drafts, loads and updates posts through the program's menus against a local
 * BlogServer, then checks the server's stored copies. write types a post into the HTML view.
 * create publishes it and looks the new post up by the id in the success message, and load brings
 * it back through Get Recent Posts. One server serves the whole class, so tests compare counts
 * from before and after, or look posts up by id, instead of assuming it starts empty. open points
 * the HTTP proxy at a dead local port after the start, and close clears it after each test.
 */
package com.alnotia;

import static com.alnotia.Gui.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.alnotia.stubs.BlogServer;

/**
 * Posting through Post and Blog as the program joins them, against the stand-in blog server:
 * blogs and categories, publish, drafts, trackbacks, pings, editing recent posts, Atom, images.
 */
class BlogTest {

    /**
     * Started once before all tests and stopped after all of them; its posts, pings and media
     * build up across tests.
     */
    static BlogServer server;
    /**
     * The powered-by block expected after the body when showpowered is "1". The tests compare it
     * character for character.
     */
    static final String FOOTER = "<div class=\"alnotia-powered\"><p style=\"font-size:10px;text-align:right;\"><i>Powered by "
            + "<a href=\"http://www.blogclient.example\">Alnotia</a></i></p></div>";

    @BeforeAll
    static void startServer() throws Exception {
        server = BlogServer.start(0, "alnotia", "alnotia");
    }

    @AfterAll
    static void stopServer() {
        server.stop();
    }

    @AfterEach
    void close() throws Exception {
        closeAll();
        // Clears the proxy set by open, which would otherwise carry into the next test's start.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    /**
     * One ping server entry in the form the settings keep: name, url, and selected as "Y" or "N".
     */
    static Hashtable ping(String name, String url, String selected) {
        Hashtable p = new Hashtable();
        p.put("name", name);
        p.put("url", url);
        p.put("selected", selected);
        return p;
    }

    /** One account, the given ping servers (else one disabled) and General showpowered. */
    static Hashtable settings(String type, String server, String showPowered, Hashtable... pings) {
        Hashtable s = new Hashtable();
        s.put("accounts", new Vector(List.of(account(type, server))));
        // With no pings given, the list holds the single disabled entry instead.
        s.put("pingservers", new Vector(pings.length > 0 ? List.of(pings) : List.of(ping("Off", "http://127.0.0.1:1/RPC2", "N"))));
        Hashtable general = new Hashtable();
        general.put("showpowered", showPowered);
        s.put("general", general);
        return s;
    }

    /** Starts Alnotia, sending any fetch of an outside address (the footer's link) to a dead local proxy. */
    static Alnotia open(Hashtable settings) throws Exception {
        Alnotia main = start(settings);
        // Set after start, so the start itself connects directly. The loopback server stays
        // reachable because the JVM's default http.nonProxyHosts leaves local addresses out of the
        // proxy, while any outside fetch fails at once.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "1");
        return main;
    }

    /**
     * A MetaWeblog account on the server's XML-RPC address with the footer off; the plain setup
     * most tests use.
     */
    static Alnotia rpc() throws Exception {
        return open(settings("MetaWeblog", server.getXmlRpcUrl(), "0"));
    }

    static Post post(Alnotia main) throws Exception {
        return onEdt(() -> main.getCurrentPost());
    }

    /**
     * Only typed events are sent, one onEdt call per character. That is enough for Swing's default
     * key-typed action to insert text at the caret, but listeners on pressed or released keys do
     * not run.
     */
    static void type(JTextComponent f, String text) throws Exception {
        for (char c : text.toCharArray())
            onEdt(() -> {
                f.dispatchEvent(new KeyEvent(f, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, c));
                return null;
            });
    }

    /** Types title, tags and body, the body into the HTML view. */
    static Post write(Alnotia main, String title, String body, String tags) throws Exception {
        Post p = post(main);
        JTabbedPane views = field(p, "jTabbedPanePostView");
        // The HTML view is selected first, so the body typed into jEditorPane is the post's
        // source.
        onEdt(() -> { views.setSelectedIndex(1); return null; });
        idle();
        type(field(p, "jTextTitle"), title);
        type(field(p, "jTextTags"), tags);
        type(field(p, "jEditorPane"), body);
        return p;
    }

    static String text(Post p, String name) throws Exception {
        return onEdt(() -> ((JTextComponent) field(p, name)).getText());
    }

    /** Blog > item, answered; returns the message. */
    static String publish(Alnotia main, String item, String title) throws Exception {
        menu(main, "Blog", item);
        return message(title);
    }

    /** Publishes a new post and returns the server's copy. */
    static Hashtable create(Alnotia main, String item) throws Exception {
        // The message must read "Post <id> created successfully.", so the second word is the id
        // the server gave.
        String msg = publish(main, item, "Information");
        assertTrue(msg.matches("Post \\d+ created successfully\\."), msg);
        return server.getPost(msg.split(" ")[1]);
    }

    /** Blog > Get Recent Posts..., picking the post with this id (a combo: the class makes under 20 posts a blog). */
    static void load(Alnotia main, Hashtable post) throws Exception {
        menu(main, "Blog", "Get Recent Posts...");
        JDialog d = dialog("Recent Posts");
        JComboBox c = onEdt(() -> find(d, JComboBox.class, x -> true));
        // Combo items read "postid: title", so the wanted item is rebuilt from the server's copy.
        onEdt(() -> { c.setSelectedItem(post.get("postid") + ": " + post.get("title")); return null; });
        click(d, "OK");
    }

    @Test
    void theBlogsAndCategoriesAreListedAndAMousePickSwitchesTheBlog() throws Exception {
        Alnotia main = rpc();
        Post p = post(main);
        JComboBox blogs = field(p, "jComboBoxBlog");
        JList cats = field(p, "jListCategories");
        assertEquals(List.of("First Blog", "Second Blog"), List.of(blogs.getItemAt(0), blogs.getItemAt(1)));
        assertEquals(2, blogs.getItemCount());
        assertEquals("First Blog", blogs.getSelectedItem());
        assertEquals(List.of("General", "News", "Travel"), List.of(cats.getModel().getElementAt(0),
                cats.getModel().getElementAt(1), cats.getModel().getElementAt(2)));

        // A category checked on First Blog is not sent to a blog that has none.
        LinkUndoTest.clickRow(cats, 0);
        server.categories.clear();
        try {
            onEdt(() -> { AlnotiaTest.pick(blogs, "Second Blog"); return null; });
        } finally {
            // Restored even if the pick fails, since later tests expect these three categories.
            server.categories.addAll(List.of("General", "News", "Travel"));
        }
        assertEquals("Second Blog", main.prefs.getCurBlogName());
        write(main, "On two", "<p>Second</p>", "");
        Hashtable post = create(main, "Publish");
        assertEquals("2", post.get("blogid"));
        assertEquals(List.of(), post.get("categories"));
    }

    @Test
    void publishSendsTheCheckedCategoriesTheTagLinksAndTheFooter() throws Exception {
        Hashtable settings = settings("MetaWeblog", server.getXmlRpcUrl(), "1");
        Hashtable on = new Hashtable(), off = new Hashtable();
        on.put("name", "Tags:");
        on.put("format", "http://127.0.0.1/tag/%");
        on.put("selected", "Y");
        off.put("name", "Off:");
        off.put("format", "http://127.0.0.1/off/%");
        off.put("selected", "N");
        settings.put("tagformats", new Vector(List.of(on, off)));
        Alnotia main = open(settings);
        Post p = write(main, "Hello", "<p>Hello world</p>", "alpha, big cat");
        JList cats = field(p, "jListCategories");
        // Rows 0 and 2 get real mouse clicks at the middle of their cells, checking General and
        // Travel. The server stores these as ids "1" and "3".
        for (int row : new int[] { 0, 2 })
            onEdt(() -> {
                Rectangle r = cats.getCellBounds(row, row);
                cats.dispatchEvent(new MouseEvent(cats, MouseEvent.MOUSE_CLICKED, 0, 0, r.x + 5, r.y + r.height / 2, 1, false, MouseEvent.BUTTON1));
                return null;
            });

        Hashtable post = create(main, "Publish");
        assertEquals("Hello", post.get("title"));
        assertEquals("1", post.get("blogid"));
        assertEquals(true, post.get("publish"));
        assertEquals(List.of("1", "3"), post.get("categories"));
        // Only the selected tag format is used. Each tag fills its %, with a space sent as "+",
        // and the tag block and then FOOTER follow the body.
        assertEquals("<p>Hello world</p><div class=\"alnotia-tags:alpha, big cat\">Tags: <a href=\"http://127.0.0.1/tag/alpha\" rel=\"tag\">alpha</a>"
                + " <a href=\"http://127.0.0.1/tag/big+cat\" rel=\"tag\">big cat</a></div>" + FOOTER, post.get("description"));
        // A successful publish clears the title and the checked categories.
        assertEquals("", text(p, "jTextTitle"));
        assertTrue(p.checkListManager.getSelectionModel().isSelectionEmpty());

        // Without the footer, and with no tags and no categories, the body goes alone.
        main = rpc();
        write(main, "Plain", "<p>Plain</p>", "");
        post = create(main, "Publish");
        assertEquals("<p>Plain</p>", post.get("description"));
        assertEquals(List.of(), post.get("categories"));

        // A tag with a dollar sign, and a lone "<" in the body, are posted as written.
        main = rpc();
        write(main, "Sums", "<p>Sums</p>1 < 2", "us$");
        post = create(main, "Publish");
        assertTrue(((String) post.get("description")).startsWith("<p>Sums</p>1 < 2<div class=\"alnotia-tags:us$\">"), (String) post.get("description"));
    }

    @Test
    void saveAsDraftLeavesThePostUnpublished() throws Exception {
        Alnotia main = rpc();
        write(main, "Draft", "<p>Not yet</p>", "");
        assertEquals(false, create(main, "Save as Draft").get("publish"));
    }

    @Test
    void aLinkToAPostSendsItATrackbackAndADeadLinkIsSkipped() throws Exception {
        Alnotia main = rpc();
        write(main, "Target", "<p>Target</p>", "");
        Hashtable target = create(main, "Publish");
        // The first link points at a port where nothing listens. The post must still go out, and
        // the live link gets exactly one trackback.
        write(main, "Linker", "<p><a href=\"http://127.0.0.1:1/gone\">gone</a> and <a href=\"" + target.get("permaLink") + "\">this</a></p>", "");
        Hashtable linker = create(main, "Publish");

        Vector tbs = (Vector) target.get("trackbacks");
        assertEquals(1, tbs.size());
        Hashtable tb = (Hashtable) tbs.get(0);
        assertEquals(linker.get("permaLink"), tb.get("url"));
        assertEquals("Linker", tb.get("title"));
        assertEquals("First Blog", tb.get("blog_name"));
    }

    @Test
    void enabledPingServersArePingedAndADeadOneDoesNotStopThePost() throws Exception {
        Alnotia main = open(settings("MetaWeblog", server.getXmlRpcUrl(), "0", ping("Local", server.getXmlRpcUrl(), "Y"),
                ping("Off", server.getXmlRpcUrl(), "N"), ping("Dead", "http://127.0.0.1:1/RPC2", "Y")));
        // Counted from before because the ping list is shared. Only Local is both selected and
        // reachable, so exactly one ping arrives: Off is not selected, and Dead fails without
        // stopping the post.
        int before = server.pings.size();
        write(main, "Pinged", "<p>Ping</p>", "");
        create(main, "Publish");
        assertEquals(before + 1, server.pings.size());
        Hashtable ping = (Hashtable) server.pings.lastElement();
        assertEquals("First Blog", ping.get("blogName"));
        assertEquals("http://127.0.0.1:" + server.getPort() + "/blog/1/", ping.get("url"));
    }

    @Test
    void aRecentPostLoadsIntoTheEditorAndPublishingUpdatesIt() throws Exception {
        Hashtable settings = settings("MetaWeblog", server.getXmlRpcUrl(), "1");
        Hashtable tags = new Hashtable();
        tags.put("name", "Tags:");
        tags.put("format", "http://127.0.0.1/tag/%");
        tags.put("selected", "Y");
        settings.put("tagformats", new Vector(List.of(tags)));
        Alnotia main = open(settings);
        write(main, "Old title", "<p>Old</p>", "x");
        Hashtable post = create(main, "Publish");
        int count = server.posts.size();

        load(main, post);
        Post p = post(main);
        assertEquals("Old title", text(p, "jTextTitle"));
        // The tag block and footer sent with the post are not in the loaded body.
        assertEquals("<p>Old</p>", text(p, "jEditorPane"));
        assertEquals("x", text(p, "jTextTags"));
        // jPostID holds the loaded id, which turns the next Publish into an update.
        assertEquals(post.get("postid"), text(p, "jPostID"));

        // Typed at the caret, the new paragraph lands after the old one.
        type(field(p, "jEditorPane"), "<p>New</p>");
        assertEquals("Post " + post.get("postid") + " updated successfully.", publish(main, "Publish", "Information"));
        // An update adds no post to the server.
        assertEquals(count, server.posts.size());
        // The tag block and footer are added afresh to the edited body.
        assertEquals("<p>Old</p><p>New</p><div class=\"alnotia-tags:x\">Tags: <a href=\"http://127.0.0.1/tag/x\" rel=\"tag\">x</a></div>" + FOOTER,
                post.get("description"));
    }

    @Test
    void closingPreferencesWithTheMouseKeepsTheBlogItsCategoriesAndTheLoadedPost() throws Exception {
        Alnotia main = rpc();
        Post p = post(main);
        JComboBox blogs = field(p, "jComboBoxBlog");
        onEdt(() -> { AlnotiaTest.pick(blogs, "Second Blog"); return null; });
        write(main, "Kept", "<p>Kept</p>", "");
        Hashtable post = create(main, "Publish");
        load(main, post);

        // Tools is menu 3. The menu, its Preferences item and the Done button are all worked by
        // mouse, and afterwards the blog, its categories and the post id must be unchanged.
        mouse(main.getJMenuBar().getMenu(3));
        mouse(onEdt(() -> find(main.getJMenuBar().getMenu(3), JMenuItem.class, x -> "Preferences...".equals(x.getText()))));
        dialog("Preferences");
        mouse(main.prefs.jButtonDone);
        assertEquals(2, blogs.getItemCount());
        assertEquals("Second Blog", blogs.getSelectedItem());
        assertEquals(3, ((JList) field(p, "jListCategories")).getModel().getSize());
        assertEquals(post.get("postid"), text(p, "jPostID"));
        assertEquals("Post " + post.get("postid") + " updated successfully.", publish(main, "Publish", "Information"));
    }

    @Test
    void atomListsBlogsCreatesAndEditsAPost() throws Exception {
        // A Blogger account on the server's Atom address.
        Alnotia main = open(settings("Blogger", server.getAtomUrl(), "1"));
        Post p = post(main);
        JComboBox blogs = field(p, "jComboBoxBlog");
        assertEquals(2, blogs.getItemCount());
        assertEquals("Second Blog", blogs.getItemAt(1));
        // The title and body carry < and &, and the stored copy must hold them exactly as typed.
        write(main, "Atom <post>", "<p>Atom & body</p>", "");
        Hashtable post = create(main, "Publish");
        assertEquals("1", post.get("blogid"));
        assertEquals("Atom <post>", post.get("title"));
        assertEquals("<p>Atom & body</p>" + FOOTER, post.get("description"));
        assertEquals(true, post.get("publish"));

        load(main, post);
        assertEquals("<p>Atom & body</p>", text(p, "jEditorPane"));
        type(field(p, "jTextTitle"), " again");
        // Save as Draft on a loaded post updates it in place and sets publish to false.
        assertEquals("Post " + post.get("postid") + " updated successfully.", publish(main, "Save as Draft", "Information"));
        assertEquals("Atom <post> again", post.get("title"));
        assertEquals(false, post.get("publish"));
    }

    @Test
    void aBrowsedImageIsUploadedAndATypedOneInsertedAsTyped() throws Exception {
        // A small PNG written to the working directory for the Browse step.
        File file = new File("pic.png").getAbsoluteFile();
        ImageIO.write(new BufferedImage(3, 3, BufferedImage.TYPE_INT_RGB), "png", file);
        Alnotia main = rpc();
        Post p = write(main, "", "", "");
        tool(p, "Insert Image");
        JDialog d = dialog("Insert Image");
        click(d, "Browse");
        JFileChooser fc = find(dialog("Open"), JFileChooser.class, x -> true);
        onEdt(() -> { fc.setSelectedFile(file); fc.approveSelection(); return null; });
        idle();
        click(d, "OK");
        // The upload's address under the server's media path, which the img tag must use.
        String url = "http://127.0.0.1:" + server.getPort() + "/media/pic.png";
        assertEquals("<img src=\"" + url + "\" border=\"0\"></img>", text(p, "jEditorPane"));
        assertArrayEquals(Files.readAllBytes(file.toPath()), (byte[]) server.media.get("pic.png"));

        // Upload is checked, but with no file browsed there is nothing to upload.
        int uploads = server.media.size();
        onEdt(() -> { ((JTextPane) field(p, "jEditorPane")).setText(""); return null; });
        tool(p, "Insert Image");
        JDialog typed = dialog("Insert Image");
        onEdt(() -> { ((JTextField) field(typed, "jImage")).setText("http://127.0.0.1/a.png"); return null; });
        click(typed, "OK");
        assertEquals("<img src=\"http://127.0.0.1/a.png\" border=\"0\"></img>", text(p, "jEditorPane"));
        assertEquals(uploads, server.media.size());
    }

    @Test
    void aWrongPasswordFailsThePostAndKeepsIt() throws Exception {
        // Runs once for each account type, MetaWeblog over XML-RPC and Blogger over Atom.
        for (String[] account : new String[][] { { "MetaWeblog", server.getXmlRpcUrl() }, { "Blogger", server.getAtomUrl() } }) {
            Alnotia main = open(settings(account[0], account[1], "0"));
            Post p = write(main, "Refused", "<p>No</p>", "");
            // Only the current post's account info gets the wrong password, after the start has
            // loaded the blogs.
            onEdt(() -> p.curInfo.put("password", "wrong"));
            int count = server.posts.size();
            assertEquals("Post failed.", publish(main, "Publish", "Error"));
            assertEquals(count, server.posts.size());
            assertEquals("Refused", text(p, "jTextTitle"));
            // Get Recent Posts fails with the same account and reports that none were found.
            assertEquals("No recent posts found.", publish(main, "Get Recent Posts...", "Information"));
        }
    }

    @Test
    void anUpdateTheServerRefusesFailsAndKeepsThePost() throws Exception {
        Alnotia main = rpc();
        write(main, "Doomed", "<p>Gone soon</p>", "");
        Hashtable post = create(main, "Publish");
        load(main, post);
        // Removing the server's copy makes the update fail, while the editor keeps the post and
        // its id.
        server.posts.remove(post);
        assertEquals("Update failed.", publish(main, "Publish", "Error"));
        Post p = post(main);
        assertEquals("Doomed", text(p, "jTextTitle"));
        assertEquals(post.get("postid"), text(p, "jPostID"));
    }

    @Test
    void aBlankTitleOrBodyIsSentOnlyWhenConfirmed() throws Exception {
        Alnotia main = rpc();
        Post p = write(main, "", "<p>Untitled</p>", "");
        int count = server.posts.size();
        menu(main, "Blog", "Publish");
        // No cancels the publish, so nothing is sent and the body stays.
        assertEquals("The title is blank. Is that ok?", answer("Select an Option", "No"));
        idle();
        assertEquals(count, server.posts.size());
        assertEquals("<p>Untitled</p>", text(p, "jEditorPane"));

        menu(main, "Blog", "Publish");
        answer("Select an Option", "Yes");
        Hashtable post = server.getPost(message("Information").split(" ")[1]);
        assertEquals("", post.get("title"));
        assertEquals("<p>Untitled</p>", post.get("description"));

        // The confirmed publish cleared the post, so the body stays empty here and the blank-post
        // question follows.
        write(main, "No body", "", "");
        menu(main, "Blog", "Publish");
        // Cancel also stops the publish, so the count is only one above the confirmed untitled
        // post.
        assertEquals("The post is blank. Is that ok?", answer("Select an Option", "Cancel"));
        idle();
        assertEquals(count + 1, server.posts.size());
    }
}
