/*
 * Builds the editor's main window around a tab pane of Post components, a read-only status field
 * and five menus, restoring saved bounds and proxy settings from a Preferences object created
 * first. Every fixed menu item goes through createMenuItem, which binds an action code to
 * action(int), and action sends the job to the Post in the selected tab. Changing tabs asks that
 * Post to rebuild the shared Edit menu, choosing the HTML or compose variant by its current pane.
 * Closing Preferences or Accounts reapplies the proxy and then, on a later event, reloads blogs,
 * tags and ping servers into every tab. Exiting stores the preferences before the JVM stops.
 */
package com.alnotia;

import java.awt.BorderLayout;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.Authenticator;
import java.net.PasswordAuthentication;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The main window: a tab of Post per post being written, the menus that reach every job, and a
 * status line. Holds the settings (prefs) that the posts and dialogs share.
 */
public class Alnotia extends JFrame {

    /**
     * Action codes passed from menu items to action(int); the hundreds digit groups them by menu
     * (1xx File, 2xx Blog, 3xx Tools), and they only need to be distinct switch keys.
     */
    static final int NEWTAB = 101;
    static final int OPEN = 102;
    static final int SAVE = 103;
    static final int EXIT = 104;
    static final int PUBLISH = 201;
    static final int DRAFT = 202;
    static final int GETPOSTS = 203;
    static final int SPELLING = 204;
    static final int UPLOAD = 205;
    static final int PREFERENCES = 301;
    static final int ACCOUNTS = 302;

    /**
     * Created in the constructor with this window as owner and read for general settings, screen
     * bounds, proxies, accounts and custom tags.
     */
    public Preferences prefs;
    public Hashtable general;

    public Alnotia() {
        // Preferences is built before the components and bounds because every later step of the
        // constructor reads from it.
        prefs = new Preferences(this, true, this);
        general = prefs.getGeneral();

        initComponents();

        	/*
        	 * Restore the saved bounds before the first Post, which stores
        	 * the settings, with the window's bounds, at once.
        	 */
        Hashtable screenInfo = prefs.getScreenInfo();
        // A stored width is taken as the sign that bounds were saved; x, y and height are then
        // read as Integer values with no further check.
        if (screenInfo.get("width") != null) {
            setBounds(((Integer) screenInfo.get("x")).intValue(), ((Integer) screenInfo.get("y")).intValue(),
                    ((Integer) screenInfo.get("width")).intValue(), ((Integer) screenInfo.get("height")).intValue());
        } else {
            // With no saved bounds the window opens at 800 by 600, and a null reference component
            // centres it on the screen.
            setSize(800, 600);
            setLocationRelativeTo(null);
        }

        // The proxy is set before the first Post is created, so that Post starts with the proxy
        // properties already in place.
        setProxy();
        if (prefs.getProxies().get("proxyhost") != null)
            prefs.getAccounts();	// the blogs were first read before the proxy applied
        newPost();	// selecting its tab builds the Edit menu
        setCustomMenu();
    }

    private void initComponents() {
        jTabbedPanePosts = new JTabbedPane();
        jTextStatus = new JTextField();
        jMenuBar = new JMenuBar();
        jMenuFile = new JMenu("File");
        jMenuEdit = new JMenu("Edit");
        jMenuBlog = new JMenu("Blog");
        jMenuTools = new JMenu("Tools");
        jMenuCustom = new JMenu("Custom");

        setTitle("Alnotia");
        // Closing is handled by exit(), which can keep the window open when the user declines to
        // drop an unpublished post.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent evt) {
                exit();
            }
        });

        // The selected Post decides the Edit menu: its EDIT pane gets the HTML menu, any other
        // pane or no post gets the compose menu.
        jTabbedPanePosts.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent evt) {
                Post post = getCurrentPost();
                if (post != null && post.currentPane == Post.EDIT)
                    setHTMLMenu();
                else
                    setComposeMenu();
                // Items are swapped inside an existing menu, so the bar is revalidated and
                // repainted to show them.
                redrawMenu();
            }
        });
        getContentPane().add(jTabbedPanePosts, BorderLayout.CENTER);

        jTextStatus.setEditable(false);
        getContentPane().add(jTextStatus, BorderLayout.SOUTH);

        createMenuItem(jMenuFile, NEWTAB, "New Tab");
        createMenuItem(jMenuFile, OPEN, "Open...");
        createMenuItem(jMenuFile, SAVE, "Save...");
        jMenuFile.addSeparator();
        createMenuItem(jMenuFile, EXIT, "Exit");

        createMenuItem(jMenuBlog, PUBLISH, "Publish");
        createMenuItem(jMenuBlog, DRAFT, "Save as Draft");
        createMenuItem(jMenuBlog, GETPOSTS, "Get Recent Posts...");
        createMenuItem(jMenuBlog, SPELLING, "Spell Check");
        createMenuItem(jMenuBlog, UPLOAD, "Upload File...");

        createMenuItem(jMenuTools, PREFERENCES, "Preferences...");
        createMenuItem(jMenuTools, ACCOUNTS, "Accounts...");

        jMenuBar.add(jMenuFile);
        jMenuBar.add(jMenuEdit);
        jMenuBar.add(jMenuBlog);
        jMenuBar.add(jMenuTools);
        jMenuBar.add(jMenuCustom);
        setJMenuBar(jMenuBar);
    }

    /**
     * actionType is final so the anonymous listener can capture it; each item calls action with
     * its own code.
     */
    private void createMenuItem(JMenu menu, final int actionType, String text) {
        JMenuItem item = new JMenuItem(text);
        item.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                action(actionType);
            }
        });
        menu.add(item);
    }

    private void action(int type) {
        // Read once before the switch; every case except New Tab, Exit, Preferences and Accounts
        // acts on this Post, which closeCurrentPost keeps from disappearing by never removing the
        // last tab.
        Post post = getCurrentPost();
        JFileChooser fc;

        switch (type) {
        case NEWTAB:
            newPost();
            break;
        case OPEN:
            fc = new JFileChooser();
            if (fc.showOpenDialog(this) == JFileChooser.APPROVE_OPTION)
                post.loadPost(fc.getSelectedFile().getAbsolutePath());
            break;
        case SAVE:
            fc = new JFileChooser();
            if (fc.showSaveDialog(this) == JFileChooser.APPROVE_OPTION)
                post.storePost(fc.getSelectedFile().getAbsolutePath());
            break;
        case EXIT:
            exit();
            break;
        case PUBLISH:
            post.publish(true);
            break;
        case DRAFT:
            post.publish(false);
            break;
        case GETPOSTS:
            getRecentPosts(post);
            break;
        case SPELLING:
            post.spellCheck();
            break;
        case UPLOAD:
            // The upload dialog is given this window and the current post; the construction alone
            // is what opens it.
            new Upload(this, true, post);
            break;
        case PREFERENCES:
            // Here and in Accounts, preferencesClosed runs only once the call showing the dialog
            // has returned.
            prefs.setLocationRelativeTo(this);
            prefs.setVisible(true);
            preferencesClosed();
            break;
        case ACCOUNTS:
            prefs.setLocationRelativeTo(this);
            prefs.showAccounts();
            preferencesClosed();
            break;
        default:
            break;
        }
    }

    /**
     * Lets the user pick one of the blog's recent posts and loads it into the post, so that
     * publishing updates it.
     */
    private void getRecentPosts(Post post) {
        // Asks the post for at most 20 recent entries.
        Vector posts = post.getRecentPosts(20);

        if (posts.isEmpty()) {
            JOptionPane.showMessageDialog(this, "No recent posts found.", "Information", JOptionPane.INFORMATION_MESSAGE);
            return;
        }

        // Labels are built as "postid: title", for example "42: Hello", and are the only way back
        // from the chosen string to its entry.
        String[] titles = new String[posts.size()];
        for (int i = 0; i < titles.length; i++) {
            Hashtable entry = (Hashtable) posts.get(i);
            titles[i] = entry.get("postid") + ": " + entry.get("title");
        }

        // Cancelling returns null, which equals no label, so the loop below then loads nothing.
        Object choice = JOptionPane.showInputDialog(this, "Choose a post to edit:", "Recent Posts",
                JOptionPane.QUESTION_MESSAGE, null, titles, titles[0]);

        // Labels are matched by string equality; if two entries share a label, each match is
        // loaded in turn and the last one stays.
        for (int i = 0; i < titles.length; i++) {
            if (titles[i].equals(choice)) {
                Hashtable entry = (Hashtable) posts.get(i);
                post.setPost((String) entry.get("description"), (String) entry.get("title"),
                        (String) entry.get("postid"), (String) entry.get("editlink"));
                // The post now holds a server id, so publishing edits that entry instead of
                // creating a new one.
                post.enablePostID(true);
                setCurrentTabTitle((String) entry.get("title"));
            }
        }
    }

    /**
     * After Preferences or Accounts closes: applies the proxy, reloads the blogs and hands the
     * accounts, tag formats and ping servers to every post.
     */
    private void preferencesClosed() {
        setProxy();
        prefs.getAccounts();

        	/*
        	 * Once the closing click is dispatched: the Blog combo's events would carry its
        	 * mouse button, and Post takes those for the user picking a blog.
        	 */
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                for (int i = 0; i < jTabbedPanePosts.getTabCount(); i++) {
                    Post post = (Post) jTabbedPanePosts.getComponentAt(i);
                    post.loadBlogList();
                    post.loadTagList();
                    post.loadPingList();
                }
            }
        });
    }

    /**
     * Points the program's HTTP connections at the saved proxy, or at none.
     */
    private void setProxy() {
        // Any of the four values may be null; a null host means no proxy.
        Hashtable proxies = prefs.getProxies();
        String host = (String) proxies.get("proxyhost");
        String port = (String) proxies.get("proxyport");
        final String user = (String) proxies.get("proxyuser");
        final String pass = (String) proxies.get("proxypass");

        // The same host and port are applied to both the http and https system properties.
        String[] schemes = { "http", "https" };
        for (int i = 0; i < schemes.length; i++) {
            if (host != null) {
                System.setProperty(schemes[i] + ".proxyHost", host);
                System.setProperty(schemes[i] + ".proxyPort", port);
            } else {
                System.clearProperty(schemes[i] + ".proxyHost");
                System.clearProperty(schemes[i] + ".proxyPort");
            }
        }

        // The authenticator answers proxy challenges only and returns null for server challenges;
        // a missing password is sent as an empty one.
        if (host != null && user != null) {
            Authenticator.setDefault(new Authenticator() {
                protected PasswordAuthentication getPasswordAuthentication() {
                    if (getRequestorType() != RequestorType.PROXY)
                        return null;
                    return new PasswordAuthentication(user, (pass != null ? pass : "").toCharArray());
                }
            });
        } else {
            // Clearing the default drops credentials from an earlier proxy once no host or user is
            // set.
            Authenticator.setDefault(null);
        }
    }

    private void exit() {
        for (int i = 0; i < jTabbedPanePosts.getTabCount(); i++) {
            // The first started post raises a single question and the break ends the scan, so the
            // user is asked at most once however many tabs are unpublished.
            if (((Post) jTabbedPanePosts.getComponentAt(i)).isPostStarted()) {
                if (JOptionPane.showConfirmDialog(this, "A post has not been published. Exit anyway?", "Exit",
                        JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
                    return;
                break;
            }
        }
        // Settings are stored before System.exit, which ends the JVM and skips anything after it.
        prefs.store();
        System.exit(0);
    }

    public Post getCurrentPost() {
        return (Post) jTabbedPanePosts.getSelectedComponent();
    }

    public void newPost() {
        Post post = new Post(this);
        // Adding and selecting the tab fires the change listener, which builds the Edit menu for
        // this post.
        jTabbedPanePosts.addTab("New Post", post);
        jTabbedPanePosts.setSelectedComponent(post);
        // Each tab's close button is enabled only while more than one tab exists.
        enableCloseTabButtons();
    }

    /**
     * Closes the selected tab. The last tab is never closed: it stays, and its title is reset.
     */
    public void closeCurrentPost() {
        // With one tab left it is kept, and the empty title becomes "New Post" in
        // setCurrentTabTitle.
        if (jTabbedPanePosts.getTabCount() > 1) {
            jTabbedPanePosts.remove(jTabbedPanePosts.getSelectedIndex());
            enableCloseTabButtons();
        } else {
            setCurrentTabTitle("");
        }
    }

    private void enableCloseTabButtons() {
        for (int i = 0; i < jTabbedPanePosts.getTabCount(); i++) {
            ((Post) jTabbedPanePosts.getComponentAt(i)).enableCloseTabButton(jTabbedPanePosts.getTabCount() > 1);
        }
    }

    public void setCurrentTabTitle(String title) {
        // An empty title is shown as "New Post", the same label a new tab starts with.
        jTabbedPanePosts.setTitleAt(jTabbedPanePosts.getSelectedIndex(), title.length() > 0 ? title : "New Post");
    }

    public void setStatusText(String text) {
        jTextStatus.setText(text);
    }

    public void setHTMLMenu() {
        Post post = getCurrentPost();
        if (post != null)
            post.buildEditMenu(jMenuEdit);
    }

    public void setComposeMenu() {
        Post post = getCurrentPost();
        if (post != null)
            post.buildComposeEditMenu(jMenuEdit);
    }

    public void redrawMenu() {
        jMenuBar.revalidate();
        jMenuBar.repaint();
    }

    /**
     * One item per saved custom tag, with its hotkey (Ctrl+F1 to Ctrl+F12) as accelerator,
     * inserting the tag's start and end markup into the current post.
     */
    public void setCustomMenu() {
        Hashtable customTags = prefs.getCustomTags();

        // Emptying the menu first lets this method be called again to rebuild it from changed
        // preferences.
        jMenuCustom.removeAll();
        // Tags are looked up by key "Ctrl+F1" to "Ctrl+F12"; VK_F1 to VK_F12 are consecutive key
        // codes, so i = 3 gives VK_F3 for the key "Ctrl+F3".
        for (int i = 1; i <= 12; i++) {
            final Hashtable tag = (Hashtable) customTags.get("Ctrl+F" + i);
            if (tag != null) {
                JMenuItem item = new JMenuItem((String) tag.get("name"));
                item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F1 + i - 1, InputEvent.CTRL_DOWN_MASK));
                item.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent evt) {
                        // The tag is looked up when the item is built, so its start and end markup
                        // go to whichever post is selected at the time of the click.
                        getCurrentPost().markup((String) tag.get("start"), (String) tag.get("end"), null);
                    }
                });
                jMenuCustom.add(item);
            }
        }
    }

    public static void main(String args[]) {
        // The window is built and shown on the event dispatch thread, as Swing requires.
        java.awt.EventQueue.invokeLater(new Runnable() {
            public void run() {
                new Alnotia().setVisible(true);
            }
        });
    }

    /**
     * Created in initComponents; the Edit and Custom menus are filled later by setHTMLMenu,
     * setComposeMenu and setCustomMenu.
     */
    private JTabbedPane jTabbedPanePosts;
    private JTextField jTextStatus;
    private JMenuBar jMenuBar;
    private JMenu jMenuFile;
    private JMenu jMenuEdit;
    private JMenu jMenuBlog;
    private JMenu jMenuTools;
    private JMenu jMenuCustom;
}
