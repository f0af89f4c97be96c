/*
 * Edits the program's settings in a Swing dialog and keeps them in one XMLEncoder-written table in
 * Alnotia.xml in the working directory. load fills shared collections: general flags, window
 * bounds, accounts, tag formats, hotkey custom tags, ping servers, proxy and service credentials.
 * The fill methods copy these collections into the lists and fields, and the edit methods copy a
 * selected entry back into the form. Save, Delete and Clear act on whichever tab is selected by
 * calling the matching save, delete or clear method, and Save and Delete then rewrite the whole
 * file through store. Each list keeps its row order equal to its backing Vector, and the getters
 * hand those same collections to the rest of the program.
 */
package com.alnotia;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.InputEvent;
import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;

/**
 * Every setting is held as a Hashtable or Vector of Strings. XMLEncoder and XMLDecoder write and
 * read these standard collection types without extra persistence code, so the stored file can
 * carry every tab's data in one root table.
 */
public class Preferences extends javax.swing.JDialog {

	/**
	 * Creates new form Preferences
	 */
	public Preferences(java.awt.Frame parent, boolean modal) {
		super(parent, modal);
		initComponents();
	}

	/**
	 * Builds the form, then loads the saved settings. The General, Accounts, Tagging, Pinging,
	 * Proxies and Services tabs are filled from them. The Custom Tags fields show the first
	 * hotkey's tag, if any. The Alnotia passed in receives custom-menu refreshes after custom-tag
	 * edits.
	 */
	public Preferences(java.awt.Frame parent, boolean modal, Alnotia main) {
		// The reference is kept so the Custom Tags branches of Save and Delete can ask the main
		// window to rebuild its menu right after customTags changes.
		super(parent, modal);
		alnotia = main;

		// initComponents has to run first because every later step writes into components it
		// creates.
		initComponents();
		// initComponents gives the password field a non-empty default text. Clearing it here keeps
		// that text from being saved as a password when the form is filled from the account
		// templates instead of from an account.
		jPassword.setText("");
		// load's first-run branch never assigns curBlogName. Setting it to an empty string before
		// load is what keeps it non-null when Alnotia.xml does not exist.
		curBlogName = new String();

		load();
		String value;

		try {
			// A missing key makes get return null, so value.equals throws NullPointerException and
			// the catch picks the default. On a fresh install the box is checked. A stored "0"
			// unchecks it, and any value other than "1" does too.
			value = (String) general.get("showpowered");
			if (value.equals("1"))
				jShowPowered.setSelected(true);
			else
				jShowPowered.setSelected(false);	
		} catch (NullPointerException e) {
			jShowPowered.setSelected(true);
		}


		try {
			// Same pattern as above, but a missing key leaves the box unchecked. Only the exact
			// string "1" checks it.
			value = (String) general.get("startinhtml");
			if (value.equals("1"))
				jStartInHtml.setSelected(true);
			else
				jStartInHtml.setSelected(false);	
		} catch (NullPointerException e) {
			jStartInHtml.setSelected(false);
		}

		// Builds the account-type templates from blogParms. Each row goes into tools and its name
		// into the combo model in the same order, so combo index i always points at tools element
		// i. setComboBox depends on that match.
		DefaultComboBoxModel cbModel = new DefaultComboBoxModel();
		tools = new Vector();
		Hashtable entry;
		for (int i=0;i<blogParms.length;i++) {
			entry = new Hashtable();
			entry.put("name",blogParms[i][0]);
			entry.put("host",blogParms[i][1]);
			entry.put("path",blogParms[i][2]);
			entry.put("port",blogParms[i][3]);
			entry.put("edit",blogParms[i][4]);
			tools.addElement(entry);
			cbModel.addElement(blogParms[i][0]);
		}

		// The model must be in place before fillList runs. DefaultComboBoxModel selects the first
		// element added to it, so jType's index is 0 here. setComboBox, which fillList calls when
		// there are no accounts, reads tools at that index and would fail at -1.
		jType.setModel(cbModel);
		jType.validate();

		// Delete starts disabled. Each fill method below selects the first row of a non-empty
		// list, and the list listeners then enable the button again.
		jButtonDelete.setEnabled(false);

		// fillList must come after tools is built: with no accounts it falls back to setComboBox,
		// which reads the templates.
		fillList();
		fillTagList();
		// fillTagList and fillPingList put their default rows into an empty collection. After
		// construction, tagFormats and pingServers are therefore never empty unless the default
		// tables are empty.
		fillPingList();
		fillProxyList();

		// Missing keys make get return null and the cast passes null on to setText. saveServices
		// removes a key whenever its field is blank, so a stored key always holds non-blank text.
		jFlickrUser.setText((String)services.get("flickruser"));
		jFlickrPass.setText((String)services.get("flickrpass"));
		jDelUser.setText((String)services.get("deluser"));
		jDelPass.setText((String)services.get("delpass"));

		// The key is the combo's current label, one of the twelve hotkey strings set in
		// initComponents, and it is the same key saveCustomEntry uses when storing.
		Hashtable tag;
		String key = (String) jComboBoxHotkey.getSelectedItem();
		tag = (Hashtable) customTags.get(key);
		if (tag != null) {
			jCustomName.setText((String) tag.get("name"));
			jStartTag.setText((String) tag.get("start"));
			jEndTag.setText((String) tag.get("end"));
		}
	}

	/**
	 * Writes every settings table to Alnotia.xml in the working directory using XMLEncoder. The
	 * file is rewritten in full on each call. It also records the parent frame's current bounds,
	 * so getParent() must be non-null. Only FileNotFoundException is caught. When it occurs, the
	 * stack trace is printed, a warning is shown and nothing is written.
	 */
	public void store() {
		// Console trace only; prints the number of account entries about to be written.
		System.out.println("Store: Accounts: " + blogs.size());

		// Uses the owner frame's bounds, not this dialog's. With the frame at (10, 20) and sized
		// 800 by 600, the entries become x=10, y=20, width=800, height=600.
		Point p = this.getParent().getLocation();
		Dimension d = this.getParent().getSize();

		int w = (int) d.getWidth();
		int h = (int) d.getHeight();
		int x = (int) p.getX();
		int y = (int) p.getY();

		// A fresh table replaces screenInfo on each call. A table obtained earlier from
		// getScreenInfo is not updated by later stores.
		screenInfo = new Hashtable();
		screenInfo.put("width",new Integer(w));
		screenInfo.put("height",new Integer(h));
		screenInfo.put("x",new Integer(x));
		screenInfo.put("y",new Integer(y));

		System.out.println(curBlogName);
		// These nine key strings must match the ones load reads. Renaming one here without
		// changing load would make that section load as empty the next time.
		Hashtable settings = new Hashtable();
		settings.put("general", general);
		settings.put("screeninfo", screenInfo);
		settings.put("curblogname", curBlogName);
		settings.put("accounts",blogs);
		settings.put("tagformats", tagFormats);
		settings.put("customtags", customTags);
		settings.put("pingservers", pingServers);
		settings.put("proxies", proxies);
		settings.put("services", services);
		XMLEncoder e;

		try {
			// FileOutputStream truncates any existing file, so the file always holds only the root
			// table written now.
			e = new XMLEncoder(new BufferedOutputStream( new FileOutputStream("Alnotia.xml")));
			e.writeObject(settings);
			// close flushes the buffered stream and completes the XML document. Without it the
			// file may be cut short, and the next load could not decode it.
			e.close();	
		} catch (FileNotFoundException ex) {
			ex.printStackTrace();
			JOptionPane.showMessageDialog(null,"Unable to save the settings to Alnotia.xml.", "Warning", JOptionPane.WARNING_MESSAGE);
		}

	}

	/**
	 * Reads Alnotia.xml from the working directory. When the file is absent, every table starts
	 * empty. Each section that is missing or null in an existing file is replaced by an empty
	 * container, so callers never see null collections.
	 */
	public void load() {
		XMLDecoder d;

		try {
			// readObject takes the first object in the file, and the cast requires that object to
			// be a Hashtable. store always writes a Hashtable of this shape.
			d = new XMLDecoder( new BufferedInputStream( new FileInputStream("Alnotia.xml")));
			settings = (Hashtable) d.readObject();
			d.close();

			// deal with unknown values
			if ((general = (Hashtable) settings.get("general")) == null) {
				general = new Hashtable();
			}
			if ((screenInfo = (Hashtable) settings.get("screeninfo")) == null) {
				screenInfo = new Hashtable();
			}
			// A missing current-blog name becomes the empty string, not null. getCurBlogName
			// therefore returns a usable String once the file has loaded.
			if ((curBlogName = (String) settings.get("curblogname")) == null) {
				curBlogName = "";
			}
			if ((blogs = (Vector) settings.get("accounts")) == null) {
				blogs = new Vector();
			}
			if ((tagFormats = (Vector) settings.get("tagformats")) == null) {
				tagFormats = new Vector();
			}
			if ((customTags = (Hashtable) settings.get("customtags")) == null) {
				customTags = new Hashtable();
			}
			if ((pingServers = (Vector) settings.get("pingservers")) == null) {
				pingServers = new Vector();
			}
			if ((proxies = (Hashtable) settings.get("proxies")) == null) {
				proxies = new Hashtable();
			}
			if ((services = (Hashtable) settings.get("services")) == null) {
				services = new Hashtable();
			}

		} catch (FileNotFoundException ex) {
			// settings for first time
			general = new Hashtable();
			// The first-run branch leaves curBlogName and settings as they were. curBlogName keeps
			// the empty string set by the constructor, and settings stays unassigned.
			screenInfo = new Hashtable();
			blogs = new Vector();
			tagFormats = new Vector();
			customTags = new Hashtable();
			pingServers = new Vector();
			proxies = new Hashtable();
			services = new Hashtable();
		}

		// get the blog list
		if (blogs.size() > 0) {
			// A Blog instance is made only to call getBlogList on the stored account entries. The
			// result is kept in blogList.
			Blog blog = new Blog();
			blogList = blog.getBlogList(blogs);
		}
	}

	/**
	 * Index 1 is the Accounts tab because initComponents adds General first and Accounts second.
	 * Reordering the addTab calls would make this open a different tab.
	 */
	public void showAccounts() {
		jTabbedPane.setSelectedIndex(1);
		setVisible(true);
	}

	/**
	 * Recomputes blogList from the current accounts on every call, so a later getBlogs reflects
	 * accounts saved since load. The returned Vector is the dialog's own account list, not a copy.
	 */
	public Vector getAccounts() {
		Blog blog = new Blog();
		blogList = blog.getBlogList(blogs);
		return(blogs);
	}

	/**
	 * Returns whatever blogList was last set to by load or getAccounts, without recomputing it.
	 */
	public Vector getBlogs() {
		return(blogList);
	}

	/**
	 * Returns the dialog's own Vector. fillTagList replaces tagFormats with a new Vector when it
	 * is empty, for example after the last tag is deleted, so a reference taken before that no
	 * longer follows the dialog.
	 */
	public Vector getTags() {
		return(tagFormats);
	}

	public Hashtable getCustomTags() {
		return(customTags);
	}

	/**
	 * Same as getTags: fillPingList swaps in a new Vector when the collection is empty, so a
	 * reference held across that no longer follows the dialog.
	 */
	public Vector getPingServers() {
		return(pingServers);
	}

	/**
	 * Holds the bounds stored at the last load or store. Each store assigns a new table, so
	 * callers should fetch it again rather than keep it.
	 */
	public Hashtable getScreenInfo() {
		return(screenInfo);
	}

	public Hashtable getProxies() {
		return(proxies);
	}

	public Hashtable getServices() {
		return(services);
	}

	public Hashtable getGeneral() {
		return(general);
	}

	public String getCurBlogName() {
		return(curBlogName);
	}

	/**
	 * Every call rewrites Alnotia.xml through store, which reads the owner frame's bounds. The
	 * dialog therefore needs a non-null parent for this to work.
	 */
	public void setCurBlogName(String name) {
		curBlogName = name;
		store();
	}

	/**
	 * Copies the selected type's template host, path and port into the fields. It requires jType
	 * to have a selection, because tools.get(-1) would throw.
	 */
	private void setComboBox() {
		int i = jType.getSelectedIndex();

		Hashtable entry = (Hashtable) tools.get(i);

		jHost.setText((String) entry.get("host"));
		jPath.setText((String) entry.get("path"));
		jPort.setText((String) entry.get("port"));

		String edit = (String) entry.get("edit");

		// Only the exact string "N" locks the three fields. Any other value, including "Y",
		// unlocks them. For example, the second blogParms row has "N", so its host and path are
		// filled in and cannot be edited.
		if (edit.equals("N")) {
			jHost.setEnabled(false);
			jPath.setEnabled(false);
			jPort.setEnabled(false);
		} else {
			jHost.setEnabled(true);
			jPath.setEnabled(true);
			jPort.setEnabled(true);
		}

	}

	/**
	 * Rebuilds the account list from blogs in Vector order, so list row i always matches blogs
	 * element i. editEntry and deleteEntry rely on that match.
	 */
	private void fillList() {
		Hashtable entry;
		DefaultListModel listModel = new DefaultListModel();
		Iterator i = blogs.listIterator();

		while (i.hasNext()) {
			entry = (Hashtable) i.next();
			listModel.addElement((String) entry.get("name"));
		}

		jList.setModel(listModel);
		jList.validate();

		// With accounts present, the first one is selected and loaded into the form. Otherwise the
		// fields are filled from the currently selected type template instead.
		if (listModel.getSize() > 0) {
			jList.setSelectedIndex(0);
			editEntry();
		} else
			setComboBox();
	}

	/**
	 * Rebuilds the ping list from pingServers in Vector order, so row i always matches element i
	 * for editPingEntry.
	 */
	private void fillPingList() { 
		Hashtable entry;
		DefaultListModel listModel = new DefaultListModel();    	

		// An empty collection is seeded from pingServerData. Once the last ping server is deleted,
		// the next fill therefore brings back all five defaults.
		if (pingServers.isEmpty()) {
			pingServers = new Vector();
			for (int i=0;i<pingServerData.length;i++) {
				entry = new Hashtable();
				entry.put("name",pingServerData[i][0]);	
				entry.put("url",pingServerData[i][1]);
				entry.put("selected",pingServerData[i][2]);
				pingServers.addElement(entry);
			}
		}

		Iterator i = pingServers.listIterator();
		while (i.hasNext()) { 
			entry = (Hashtable) i.next();
			listModel.addElement((String) entry.get("name"));
		}
		jPings.setModel(listModel);
		jPings.validate();
		// Selecting row 0 fires jPingsValueChanged, which enables Delete, and then editPingEntry
		// loads that row into the fields.
		if (listModel.getSize() > 0) { 
			jPings.setSelectedIndex(0);
			editPingEntry();
		}

	}

	/**
	 * Rebuilds the tag-format list from tagFormats in order; row i matches element i, which
	 * editTagEntry uses.
	 */
	private void fillTagList() { 
		Hashtable entry;
		DefaultListModel listModel = new DefaultListModel();

		// An empty collection is seeded with the two default formats. Deleting every tag format
		// therefore brings the defaults back on the next fill.
		if (tagFormats.isEmpty()) {
			tagFormats = new Vector();
			for (int i=0;i<tagFormatData.length;i++) {
				entry = new Hashtable();
				entry.put("name",tagFormatData[i][0]);	
				entry.put("format",tagFormatData[i][1]);
				entry.put("selected",tagFormatData[i][2]);
				entry.put("pre",tagFormatData[i][3]);
				entry.put("post",tagFormatData[i][4]);
				tagFormats.addElement(entry);
			}
		}

		Iterator i = tagFormats.listIterator();
		while (i.hasNext()) { 
			entry = (Hashtable) i.next();
			listModel.addElement((String) entry.get("name"));
		}
		jTags.setModel(listModel);
		jTags.validate();

		if (listModel.getSize() > 0) { 
			jTags.setSelectedIndex(0);
			editTagEntry();
		}

	}

	/**
	 * Copies the four proxy values into the fields, showing an empty string for any key
	 * saveProxies removed.
	 */
	private void fillProxyList() { 
		String s;
		jProxyHost.setText(((s = (String) proxies.get("proxyhost")) != null) ? s : "");
		jProxyPort.setText(((s = (String) proxies.get("proxyport")) != null) ? s : "");
		jProxyUser.setText(((s = (String) proxies.get("proxyuser")) != null) ? s : "");
		jProxyPass.setText(((s = (String) proxies.get("proxypass")) != null) ? s : "");
	}

	/**
	 * Matches the panel by identity against each tab panel. A component that matches none, such as
	 * the General panel, leaves every field as it is.
	 */
	private void clear(Component panel) {
		if (panel == jPanelAccounts) {
			jName.setText("");
			// Resets the type to the first template, and setComboBox then refills host, path and
			// port from that template and applies its lock setting.
			jType.setSelectedIndex(0);
			jUserid.setText("");
			jPassword.setText("");

			setComboBox();

			// Clearing the selection fires jListValueChanged, which disables Delete until a row is
			// picked again.
			jList.clearSelection();
			jStylesheet.setText("");
			jFTPHost.setText("");
			jFTPPath.setText("");					
			jFTPUserid.setText("");
			jFTPPassword.setText("");
			jUseSFTP.setSelected(false);
			jImagePath.setText("");

		} else if (panel == jPanelTags) {
			jService.setText("");
			jFormat.setText("");
			jShow.setSelected(false);
			jTags.clearSelection();
			jTextPre.setText("");
			jTextPost.setText("");

		} else if (panel == jPanelCustomTags) {
			jCustomName.setText("");
			jStartTag.setText("");
			jEndTag.setText("");

		} else if (panel == jPanelPings) {
			jPingService.setText("");
			jPingURL.setText("");
			jPingEnable.setSelected(false);
		} else if (panel == jPanelProxies) {
			jProxyHost.setText("");
			jProxyPort.setText("");
			jProxyUser.setText("");
			jProxyPass.setText("");
		} else if (panel == jPanelServices) {
			jFlickrUser.setText("");
			jFlickrPass.setText("");
			jDelUser.setText("");
			jDelPass.setText("");
		}
	}

	/**
	 * Loads blogs at the selected row into the form. The required fields are set directly, and the
	 * optional fields saveEntry may leave out show an empty string when their key is absent.
	 */
	private void editEntry() {
		int i = jList.getSelectedIndex();
		if (i >= 0) {
			Hashtable entry;
			entry = (Hashtable) blogs.get(i);

			jName.setText((String) entry.get("name"));
			// Selects the stored type by its name. jTypeActionPerformed reloads the template only
			// when the event's modifiers equal BUTTON1_MASK exactly.
			jType.setSelectedItem(entry.get("type"));
			jUserid.setText((String) entry.get("userid"));
			jPassword.setText((String) entry.get("password"));
			jHost.setText((String) entry.get("host"));
			jPath.setText((String) entry.get("path"));
			jPort.setText((String) entry.get("port"));

			String s;
			jStylesheet.setText(((s = (String) entry.get("stylesheet")) != null) ? s : "");

			jFTPHost.setText(((s = (String) entry.get("ftphost")) != null) ? s : "");
			jFTPPath.setText(((s = (String) entry.get("ftppath")) != null) ? s : "");
			jFTPUserid.setText(((s = (String) entry.get("ftpuserid")) != null) ? s : "");
			jFTPPassword.setText(((s = (String) entry.get("ftppassword")) != null) ? s : "");
			jImagePath.setText(((s = (String) entry.get("imagepath")) != null) ? s : "");

			// The box is checked only when the sftp value is "y" in either case. An absent key or
			// any other value leaves it unchecked.
			if (((s = (String) entry.get("sftp")) != null) && (s.equalsIgnoreCase("y"))) {
				jUseSFTP.setSelected(true);
			} else 
				jUseSFTP.setSelected(false);
		} else
			JOptionPane.showMessageDialog(null,"Select an account first.", "Warning", JOptionPane.WARNING_MESSAGE);
	}

	/**
	 * Loads tagFormats at the selected row. The selected key must be present, because
	 * equalsIgnoreCase is called on it directly.
	 */
	private void editTagEntry() {
		int i = jTags.getSelectedIndex();

		if (i >= 0 ) {
			Hashtable entry = (Hashtable) tagFormats.get(i);
			String service = (String) entry.get("name");
			String format  = (String) entry.get("format");
			String selected = (String) entry.get("selected");
			String pre = (String) entry.get("pre");
			String post = (String) entry.get("post");

			jService.setText(service);
			jFormat.setText(format);
			jTextPre.setText(pre);
			jTextPost.setText(post);

			// "Y" or "y" checks Display. Any other stored value unchecks it.
			if (selected.equalsIgnoreCase("Y"))
				jShow.setSelected(true);
			else
				jShow.setSelected(false);
		} else {
			JOptionPane.showMessageDialog(null,"Select a tag service first.", "Warning", JOptionPane.WARNING_MESSAGE);
		}
	}

	/**
	 * Loads pingServers at the selected row. As with tags, the selected value must be present in
	 * the entry.
	 */
	private void editPingEntry() {
		int i = jPings.getSelectedIndex();

		if (i >= 0 ) {
			Hashtable entry = (Hashtable) pingServers.get(i);

			jPingService.setText((String) entry.get("name"));
			jPingURL.setText((String) entry.get("url"));
			String selected = (String) entry.get("selected");
			if (selected.equalsIgnoreCase("Y"))
				jPingEnable.setSelected(true);
			else
				jPingEnable.setSelected(false);
		} else {
			JOptionPane.showMessageDialog(null,"Select a ping service first.", "Warning", JOptionPane.WARNING_MESSAGE);
		}
	}

	/**
	 * Either updates the account whose name matches the form exactly, case-sensitive, or appends a
	 * new one. It then derives a server address from host, port and path.
	 */
	private void saveEntry() {
		boolean found = false;
		String srv;
		Hashtable entry;

		String name = jName.getText();
		String type = (String) jType.getSelectedItem();
		String userid = jUserid.getText();
		String password = jPassword.getText();
		String host = jHost.getText();
		String path = jPath.getText();
		String port = jPort.getText();

		// All six main fields are required, the password included. Any empty one stops the save
		// before blogs or the list are touched.
		if (name.length() == 0 || userid.length() == 0 || password.length() == 0 ||
				host.length() == 0 || path.length() == 0 || port.length() == 0) {
			JOptionPane.showMessageDialog(null,"Fill in all fields first.", "Warning", JOptionPane.WARNING_MESSAGE);
			return;
		}

		// The loop leaves entry pointing at the matching account when found. When nothing matches,
		// entry ends on the last element examined, which is why it is replaced with a new table
		// below.
		entry = new Hashtable();
		Iterator i = blogs.listIterator();
		while (i.hasNext()) {
			entry = (Hashtable) i.next();
			if (((String) entry.get("name")).equals(name)) {
				found=true;
				break;
			}
		}

		// Without this reset, a name with no match would overwrite the last account in blogs.
		if (!found) 
			entry = new Hashtable();

		// For a matched entry these puts change the existing table in place. The list row and its
		// position stay the same, and only the values change.
		entry.put("name",name);
		entry.put("type",type); 
		entry.put("userid",userid);
		entry.put("password",password);
		entry.put("host",host);
		entry.put("path",path);
		entry.put("port",port);

		// The port is left out only when the lowercased type equals the one literal tested. The
		// second template row's name matches it, but the first row's, which has an extra word,
		// does not. For host "h", port "8080" and path "/x", other types give "h:8080/x" and the
		// matching type gives "h/x".
		if ( (!type.toLowerCase().equals("blogger")) && (port.length() > 0) )
			srv = host+":"+port+path;
		else
			srv = host+path;
		if ( (!srv.toLowerCase().startsWith("http://")) && (!srv.toLowerCase().startsWith("https://"))) 
			srv = "http://" + srv;
		entry.put("server",srv);

		String stylesheet = jStylesheet.getText();
		String ftphost = jFTPHost.getText();
		String ftppath = jFTPPath.getText();
		String ftpuserid = jFTPUserid.getText();
		String ftppassword = jFTPPassword.getText();
		String imagepath = jImagePath.getText();

		// Optional values are stored only when non-empty. Blanking one of these fields for an
		// existing account leaves its earlier value in the entry unchanged.
		if (stylesheet.length() > 0) 
			entry.put("stylesheet",stylesheet);
		if (ftphost.length() > 0)  
			entry.put("ftphost", ftphost);
		if (ftppath.length() > 0)  
			entry.put("ftppath", ftppath);
		if (ftpuserid.length() > 0)
			entry.put("ftpuserid", ftpuserid);
		if (ftppassword.length() > 0) 
			entry.put("ftppassword", ftppassword);
		if (imagepath.length() > 0)  
			entry.put("imagepath",imagepath);
		// Unlike the optional fields, sftp is always written, as "y" or "n", so editEntry can read
		// it for every saved account.
		if (jUseSFTP.isSelected() )
			entry.put("sftp","y");
		else
			entry.put("sftp","n");

		// A new entry is appended to both blogs and the list model, so the row and Vector indices
		// stay aligned without rebuilding the whole list.
		if ( !found ) {
			blogs.addElement(entry);

			DefaultListModel listModel = (DefaultListModel) jList.getModel();
			listModel.addElement(name);
			jList.setModel(listModel);
			jList.validate();
		}

		// The form is cleared after every successful save, which also clears the list selection
		// and disables Delete.
		clear(jPanelAccounts);
	}

	/**
	 * Updates the tag format whose name matches the Name field exactly, or appends a new one. It
	 * follows the same search-and-reset pattern as saveEntry.
	 */
	private void saveTagEntry() {
		boolean found = false;
		Hashtable entry; 

		// The initial "Y" is always replaced by the checkbox state just below, so the stored value
		// is only ever "Y" or "N".
		String selected = "Y";
		String name = jService.getText();
		String format = jFormat.getText();
		String pre = jTextPre.getText();
		String post = jTextPost.getText();

		if (jShow.isSelected()) 
			selected = "Y";
		else
			selected = "N";

		// Only name and format are required; the prefix and postfix may be empty.
		if (name.length() == 0 || format.length() == 0) {
			JOptionPane.showMessageDialog(null,"Fill in name and format first.", "Warning", JOptionPane.WARNING_MESSAGE);
			return;
		}

		// As in saveEntry, entry ends on the last element when no name matches, so the reset below
		// is needed before filling it.
		entry = new Hashtable();
		Iterator i = tagFormats.listIterator();
		while (i.hasNext()) {
			entry = (Hashtable) i.next();
			if (((String) entry.get("name")).equals(name)) {
				found=true;
				break;
			}
		}

		if (!found) 
			entry = new Hashtable();

		entry.put("name",name);
		entry.put("format",format); 
		entry.put("selected",selected);
		// Prefix and postfix are stored only when non-empty. For an existing format, blank fields
		// keep the earlier values.
		if (pre.length() > 0) 
			entry.put("pre", pre);
		if (post.length() > 0) 
			entry.put("post", post);

		// New formats are appended to tagFormats and the list model together, so row i still
		// matches element i.
		if ( found == false ) {
			tagFormats.addElement(entry);

			DefaultListModel listModel = (DefaultListModel) jTags.getModel();
			listModel.addElement(name);
			jTags.setModel(listModel);
			jTags.validate();
		}

		clear(jPanelTags);
	}

	/**
	 * Updates or appends a ping server keyed by exact name, storing its URL and an enabled flag of
	 * "Y" or "N".
	 */
	private void savePingEntry() {
		boolean found = false;
		Hashtable entry; 

		String selected = "Y";
		String name = jPingService.getText();
		String url = jPingURL.getText();

		if (jPingEnable.isSelected()) 
			selected = "Y";
		else
			selected = "N";

		// Both name and URL must be non-empty. The URL text is stored exactly as typed.
		if (name.length() == 0 || url.length() == 0) {
			JOptionPane.showMessageDialog(null,"Fill in name and url first.", "Warning", JOptionPane.WARNING_MESSAGE);
			return;
		}

		// Same search as in saveEntry: without the reset, an unmatched name would overwrite the
		// last ping server.
		entry = new Hashtable();
		Iterator i = pingServers.listIterator();
		while (i.hasNext()) {
			entry = (Hashtable) i.next();
			if (((String) entry.get("name")).equals(name)) {
				found=true;
				break;
			}
		}

		if (!found) 
			entry = new Hashtable();

		entry.put("name",name);
		entry.put("url",url); 
		entry.put("selected",selected);

		// A new server is added to pingServers and to the list model in the same position, keeping
		// the two aligned.
		if ( found == false ) {
			pingServers.addElement(entry);

			DefaultListModel listModel = (DefaultListModel) jPings.getModel();
			listModel.addElement(name);
			jPings.setModel(listModel);
			jPings.validate();
		}
		clear(jPanelPings);
	}

	/**
	 * Stores the three custom-tag fields under the selected hotkey label. Any earlier tag under
	 * that label is replaced as a whole.
	 */
	private void saveCustomEntry() {
		Hashtable tag;

		String name = jCustomName.getText();
		String start = jStartTag.getText();
		String end = jEndTag.getText();

		// All three fields are required; nothing is stored if any is empty.
		if (name.length() == 0 || start.length() == 0 || end.length() == 0) {
			JOptionPane.showMessageDialog(null,"Fill in all fields first.", "Warning", JOptionPane.WARNING_MESSAGE);
			return;
		}

		String key = (String) jComboBoxHotkey.getSelectedItem();
		// A new table is created on every save rather than changing the old one, so any earlier
		// reference to that key's table keeps its previous values.
		tag = new Hashtable();
		tag.put("name",name);
		tag.put("start",start);
		tag.put("end",end);
		customTags.put(key, tag);
		JOptionPane.showMessageDialog(null,"Custom tag saved.", "Information", JOptionPane.INFORMATION_MESSAGE);
	}

	/**
	 * Trims the four proxy fields and keeps only non-empty values in proxies, removing the key for
	 * each blank one.
	 */
	private void saveProxies() {
		String host = jProxyHost.getText().trim();
		String port = jProxyPort.getText().trim();
		String user = jProxyUser.getText().trim();
		String pass = jProxyPass.getText().trim();

		// A host without a port gets port "80". For example, host "p" with an empty port stores
		// proxyport "80". A port with no host is kept as typed.
		if ((host.length() > 0) && (port.length() == 0))
			port = "80";

		if (host.length() > 0)
			proxies.put("proxyhost",host);
		else
			proxies.remove("proxyhost");

		if (port.length() > 0)
			proxies.put("proxyport",port);
		else
			proxies.remove("proxyport");

		if (user.length() > 0)
			proxies.put("proxyuser",user);
		else
			proxies.remove("proxyuser");

		if (pass.length() > 0)
			proxies.put("proxypass",pass);
		else
			proxies.remove("proxypass");
	}

	/**
	 * Trims the four service credential fields. Each non-empty value is stored under its key, and
	 * the key is removed when the field is blank.
	 */
	private void saveServices() {
		String flickruser = jFlickrUser.getText().trim();
		String flickrpass = jFlickrPass.getText().trim();
		String deluser = jDelUser.getText().trim();
		String delpass = jDelPass.getText().trim();

		if (flickruser.length() > 0)
			services.put("flickruser",flickruser);
		else
			services.remove("flickruser");

		if (flickrpass.length() > 0)
			services.put("flickrpass",flickrpass);
		else
			services.remove("flickrpass");

		if (deluser.length() > 0)
			services.put("deluser",deluser);
		else
			services.remove("deluser");

		if (delpass.length() > 0)
			services.put("delpass",delpass);
		else
			services.remove("delpass");
	}

	/**
	 * Deletes the account whose name is in the Name field. editEntry fills that field from the
	 * selected row, but the match is by the field's text, not by the row index.
	 */
	private void deleteEntry() {
		Hashtable entry; 

		if (jList.isSelectionEmpty()) {
			return;
		}

		int rc = JOptionPane.showConfirmDialog(null, "Are you sure?", "Delete account.", JOptionPane.YES_NO_OPTION);
		if (rc != JOptionPane.YES_OPTION)
			return;

		// An empty Name field, for example after Clear, stops here even though a row is selected.
		String name = jName.getText();
		if (name.length() == 0) {
			JOptionPane.showMessageDialog(null,"Nothing to delete.", "Warning", JOptionPane.WARNING_MESSAGE);
			return;
		}

		// Only the first account with that exact name is removed, through the iterator so the
		// Vector is not changed during the loop.
		Iterator i = blogs.listIterator();
		while (i.hasNext()) {
			entry = (Hashtable) i.next();
			if (((String) entry.get("name")).equals(name)) {
				i.remove();
				break;
			}
		}

		clear(jPanelAccounts);
		// fillList rebuilds the list from the shortened Vector and selects and loads the first
		// remaining account. With none left it falls back to the type template.
		fillList();
	}

	/**
	 * The name is read from the Service field before the confirm dialog, and that name decides
	 * which tag format is removed.
	 */
	private void deleteTagEntry() {
		if (jTags.isSelectionEmpty()) {
			return;
		}

		String name = jService.getText();	

		int rc = JOptionPane.showConfirmDialog(null, "Are you sure?", "Delete tag.", JOptionPane.YES_NO_OPTION);
		if (rc != JOptionPane.YES_OPTION)
			return;

		if (name.length() == 0) {
			JOptionPane.showMessageDialog(null,"Nothing to delete.", "Warning", JOptionPane.WARNING_MESSAGE);
			return;
		}

		Hashtable entry;
		Iterator i = tagFormats.listIterator();
		while (i.hasNext()) {
			entry = (Hashtable) i.next();
			if (((String) entry.get("name")).equals(name)) {
				i.remove();
				break;
			}
		}

		clear(jPanelTags);
		// If this removed the last format, fillTagList seeds the two defaults again.
		fillTagList();
	}

	/**
	 * Removes the first ping server whose name equals the Name field, then rebuilds the list. If
	 * no server is left, the defaults are seeded again.
	 */
	private void deletePingEntry() {
		if (jPings.isSelectionEmpty()) {
			return;
		}

		String name = jPingService.getText();	
		int rc = JOptionPane.showConfirmDialog(null, "Are you sure?", "Delete tag.", JOptionPane.YES_NO_OPTION);
		if (rc != JOptionPane.YES_OPTION)
			return;

		if (name.length() == 0) {
			JOptionPane.showMessageDialog(null,"Nothing to delete.", "Warning", JOptionPane.WARNING_MESSAGE);
			return;
		}

		Hashtable entry;
		Iterator i = pingServers.listIterator();
		while (i.hasNext()) {
			entry = (Hashtable) i.next();
			if (((String) entry.get("name")).equals(name)) {
				i.remove();
				break;
			}
		}

		clear(jPanelPings);
		fillPingList();
	}

	/**
	 * Removes the tag stored under the selected hotkey label after confirmation. A label with no
	 * stored tag is a no-op for the table.
	 */
	private void deleteCustomEntry() {
		int rc = JOptionPane.showConfirmDialog(null, "Are you sure?", "Delete tag.", JOptionPane.YES_NO_OPTION);
		if (rc != JOptionPane.YES_OPTION)
			return;

		String key = (String) jComboBoxHotkey.getSelectedItem();
		customTags.remove(key);
	}


	/**
	 * This method is called from within the constructor to
	 * initialize the form.
	 */
	private void initComponents() {//GEN-BEGIN:initComponents
		jTabbedPane = new javax.swing.JTabbedPane();
		jPanelGeneral = new javax.swing.JPanel();
		jPanel10 = new javax.swing.JPanel();
		jShowPowered = new javax.swing.JCheckBox();
		jStartInHtml = new javax.swing.JCheckBox();
		jPanelAccounts = new javax.swing.JPanel();
		jPanelList = new javax.swing.JPanel();
		jScrollPane1 = new javax.swing.JScrollPane();
		jList = new javax.swing.JList();
		jPanel1 = new javax.swing.JPanel();
		jPanelFields = new javax.swing.JPanel();
		jLabel1 = new javax.swing.JLabel();
		jName = new javax.swing.JTextField();
		jLabel2 = new javax.swing.JLabel();
		jType = new javax.swing.JComboBox();
		jLabel3 = new javax.swing.JLabel();
		jUserid = new javax.swing.JTextField();
		jLabel4 = new javax.swing.JLabel();
		jPassword = new javax.swing.JPasswordField();
		jLabel5 = new javax.swing.JLabel();
		jHost = new javax.swing.JTextField();
		jLabel6 = new javax.swing.JLabel();
		jPath = new javax.swing.JTextField();
		jLabel7 = new javax.swing.JLabel();
		jPort = new javax.swing.JTextField();
		jPanelFTP = new javax.swing.JPanel();
		jLabel14 = new javax.swing.JLabel();
		jFTPHost = new javax.swing.JTextField();
		jLabel15 = new javax.swing.JLabel();
		jFTPPath = new javax.swing.JTextField();
		jLabel16 = new javax.swing.JLabel();
		jFTPUserid = new javax.swing.JTextField();
		jLabel17 = new javax.swing.JLabel();
		jFTPPassword = new javax.swing.JPasswordField();
		jUseSFTP = new javax.swing.JCheckBox();
		jLabel31 = new javax.swing.JLabel();
		jImagePath = new javax.swing.JTextField();
		jPanel4 = new javax.swing.JPanel();
		jLabel20 = new javax.swing.JLabel();
		jStylesheet = new javax.swing.JTextField();
		jPanelTags = new javax.swing.JPanel();
		jPanel3 = new javax.swing.JPanel();
		jScrollPane4 = new javax.swing.JScrollPane();
		jTags = new javax.swing.JList();
		jPanel2 = new javax.swing.JPanel();
		jLabel8 = new javax.swing.JLabel();
		jService = new javax.swing.JTextField();
		jLabel9 = new javax.swing.JLabel();
		jFormat = new javax.swing.JTextField();
		jShow = new javax.swing.JCheckBox();
		jLabel18 = new javax.swing.JLabel();
		jTextPre = new javax.swing.JTextField();
		jLabel19 = new javax.swing.JLabel();
		jTextPost = new javax.swing.JTextField();
		jPanelCustomTags = new javax.swing.JPanel();
		jLabel10 = new javax.swing.JLabel();
		jComboBoxHotkey = new javax.swing.JComboBox();
		jLabel11 = new javax.swing.JLabel();
		jCustomName = new javax.swing.JTextField();
		jLabel12 = new javax.swing.JLabel();
		jStartTag = new javax.swing.JTextField();
		jLabel13 = new javax.swing.JLabel();
		jEndTag = new javax.swing.JTextField();
		jPanelPings = new javax.swing.JPanel();
		jPanel5 = new javax.swing.JPanel();
		jScrollPane2 = new javax.swing.JScrollPane();
		jPings = new javax.swing.JList();
		jPanel6 = new javax.swing.JPanel();
		jLabel21 = new javax.swing.JLabel();
		jPingService = new javax.swing.JTextField();
		jLabel22 = new javax.swing.JLabel();
		jPingURL = new javax.swing.JTextField();
		jPingEnable = new javax.swing.JCheckBox();
		jPanelProxies = new javax.swing.JPanel();
		jPanel7 = new javax.swing.JPanel();
		jLabel23 = new javax.swing.JLabel();
		jProxyHost = new javax.swing.JTextField();
		jLabel24 = new javax.swing.JLabel();
		jProxyPort = new javax.swing.JTextField();
		jLabel25 = new javax.swing.JLabel();
		jProxyUser = new javax.swing.JTextField();
		jLabel26 = new javax.swing.JLabel();
		jProxyPass = new javax.swing.JPasswordField();
		jLabel27 = new javax.swing.JLabel();
		jLabel28 = new javax.swing.JLabel();
		jPanelServices = new javax.swing.JPanel();
		jPanel8 = new javax.swing.JPanel();
		jLabel29 = new javax.swing.JLabel();
		jFlickrUser = new javax.swing.JTextField();
		jLabel30 = new javax.swing.JLabel();
		jFlickrPass = new javax.swing.JPasswordField();
		jPanel9 = new javax.swing.JPanel();
		jLabel35 = new javax.swing.JLabel();
		jDelUser = new javax.swing.JTextField();
		jLabel36 = new javax.swing.JLabel();
		jDelPass = new javax.swing.JPasswordField();
		jPanelButtons = new javax.swing.JPanel();
		jButtonClear = new javax.swing.JButton();
		jButtonDelete = new javax.swing.JButton();
		jButtonSave = new javax.swing.JButton();
		jButtonDone = new javax.swing.JButton();

		// Closing the window disposes it just as Done does. Neither path calls store, so only
		// changes already written by Save or Delete reach the file.
		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		setTitle("Preferences");
		setResizable(false);
		// The tabbed pane's preferred size sets the dialog's size when pack runs, and
		// setResizable(false) keeps it there.
		jTabbedPane.setPreferredSize(new java.awt.Dimension(750, 500));
		// The listener is on the tabbed pane itself. The Accounts, Tagging and Pinging panels each
		// add their own listener, which sets Delete from their list's selection.
		jTabbedPane.addComponentListener(new java.awt.event.ComponentAdapter() {
			public void componentShown(java.awt.event.ComponentEvent evt) {
				jTabbedPaneComponentShown(evt);
			}
		});

		jPanelGeneral.setLayout(new java.awt.BorderLayout());

		jShowPowered.setSelected(true);
		jShowPowered.setText("Show \"Powered by Alnotia\" tag");
		jShowPowered.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
		jShowPowered.setMargin(new java.awt.Insets(0, 0, 0, 0));
		jShowPowered.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jShowPoweredActionPerformed(evt);
			}
		});

		jStartInHtml.setText("Start in HTML Mode when composing");
		jStartInHtml.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
		jStartInHtml.setMargin(new java.awt.Insets(0, 0, 0, 0));
		jStartInHtml.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jStartInHtmlActionPerformed(evt);
			}
		});

		org.jdesktop.layout.GroupLayout jPanel10Layout = new org.jdesktop.layout.GroupLayout(jPanel10);
		jPanel10.setLayout(jPanel10Layout);
		jPanel10Layout.setHorizontalGroup(
				jPanel10Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
				.add(jPanel10Layout.createSequentialGroup()
						.add(33, 33, 33)
						.add(jPanel10Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
								.add(jShowPowered)
								.add(jStartInHtml))
				.addContainerGap(1325, Short.MAX_VALUE))
		);
		jPanel10Layout.setVerticalGroup(
				jPanel10Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
				.add(jPanel10Layout.createSequentialGroup()
						.add(23, 23, 23)
						.add(jShowPowered)
						.add(18, 18, 18)
						.add(jStartInHtml)
				.addContainerGap(377, Short.MAX_VALUE))
		);
		jPanelGeneral.add(jPanel10, java.awt.BorderLayout.CENTER);

		// Tabs are added in the order General, Accounts, Tagging, Custom Tags, Pinging, Proxies,
		// Services. showAccounts uses index 1 for Accounts.
		jTabbedPane.addTab("General", jPanelGeneral);

		jPanelAccounts.setLayout(new java.awt.BorderLayout());

		jPanelAccounts.addComponentListener(new java.awt.event.ComponentAdapter() {
			public void componentShown(java.awt.event.ComponentEvent evt) {
				jPanelAccountsComponentShown(evt);
			}
		});

		// Selection changes only enable or disable Delete. Loading a row into the fields happens
		// in the mouse-click handler.
		jList.addListSelectionListener(new javax.swing.event.ListSelectionListener() {
			public void valueChanged(javax.swing.event.ListSelectionEvent evt) {
				jListValueChanged(evt);
			}
		});
		jList.addMouseListener(new java.awt.event.MouseAdapter() {
			public void mouseClicked(java.awt.event.MouseEvent evt) {
				jListMouseClicked(evt);
			}
		});

		jScrollPane1.setViewportView(jList);

		org.jdesktop.layout.GroupLayout jPanelListLayout = new org.jdesktop.layout.GroupLayout(jPanelList);
		jPanelList.setLayout(jPanelListLayout);
		jPanelListLayout.setHorizontalGroup(
				jPanelListLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
				.add(jPanelListLayout.createSequentialGroup()
						.add(jScrollPane1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 167, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
				.addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
		);
		jPanelListLayout.setVerticalGroup(
				jPanelListLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
				.add(jPanelListLayout.createSequentialGroup()
						.add(jScrollPane1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 228, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
				.addContainerGap(226, Short.MAX_VALUE))
		);
		jPanelAccounts.add(jPanelList, java.awt.BorderLayout.WEST);

		jPanel1.setLayout(new java.awt.BorderLayout());

		jPanelFields.setLayout(new java.awt.GridBagLayout());

		jPanelFields.setBorder(javax.swing.BorderFactory.createTitledBorder(null, "Blog Settings", javax.swing.border.TitledBorder.LEFT, javax.swing.border.TitledBorder.TOP));
		jLabel1.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
		jLabel1.setLabelFor(jName);
		jLabel1.setText("Name:");
		jLabel1.setPreferredSize(new java.awt.Dimension(40, 12));
		java.awt.GridBagConstraints gridBagConstraints1;

		gridBagConstraints1 = new java.awt.GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 0;
		gridBagConstraints1.anchor = java.awt.GridBagConstraints.EAST;
		jPanelFields.add(jLabel1, gridBagConstraints1);

		jName.setColumns(30);
		jName.setHorizontalAlignment(javax.swing.JTextField.LEFT);
		gridBagConstraints1 = new java.awt.GridBagConstraints();
		gridBagConstraints1.gridy = 0;
		gridBagConstraints1.ipadx = 5;
		gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
		jPanelFields.add(jName, gridBagConstraints1);

		jLabel2.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
		jLabel2.setLabelFor(jType);
		jLabel2.setText("Type:");
		gridBagConstraints1 = new java.awt.GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 1;
		gridBagConstraints1.anchor = java.awt.GridBagConstraints.EAST;
		jPanelFields.add(jLabel2, gridBagConstraints1);

		// Type changes go to jTypeActionPerformed, which refreshes the template fields only for
		// events whose modifiers are exactly BUTTON1_MASK.
		jType.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jTypeActionPerformed(evt);
			}
		});

		gridBagConstraints1 = new java.awt.GridBagConstraints();
		gridBagConstraints1.gridx = 1;
		gridBagConstraints1.ipadx = 5;
		gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
		jPanelFields.add(jType, gridBagConstraints1);

		jLabel3.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
		jLabel3.setLabelFor(jUserid);
		jLabel3.setText("Userid:");
		gridBagConstraints1 = new java.awt.GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 2;
		gridBagConstraints1.anchor = java.awt.GridBagConstraints.EAST;
		jPanelFields.add(jLabel3, gridBagConstraints1);

		jUserid.setColumns(20);
		gridBagConstraints1 = new java.awt.GridBagConstraints();
		gridBagConstraints1.gridx = 1;
		gridBagConstraints1.ipadx = 10;
		gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
		jPanelFields.add(jUserid, gridBagConstraints1);

		jLabel4.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
		jLabel4.setLabelFor(jPassword);
		jLabel4.setText("Password:");
		gridBagConstraints1 = new java.awt.GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 3;
		jPanelFields.add(jLabel4, gridBagConstraints1);

		jPassword.setColumns(30);
		// This default text is cleared by the three-argument constructor right after
		// initComponents.
		jPassword.setText("jPasswordField1");
		gridBagConstraints1 = new java.awt.GridBagConstraints();
		gridBagConstraints1.gridx = 1;
		gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
		jPanelFields.add(jPassword, gridBagConstraints1);

		jLabel5.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
		jLabel5.setLabelFor(jHost);
		jLabel5.setText("Host:");
		gridBagConstraints1 = new java.awt.GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.anchor = java.awt.GridBagConstraints.EAST;
		jPanelFields.add(jLabel5, gridBagConstraints1);

		jHost.setColumns(30);
		gridBagConstraints1 = new java.awt.GridBagConstraints();
		gridBagConstraints1.gridx = 1;
		gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
		jPanelFields.add(jHost, gridBagConstraints1);

		jLabel6.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
		jLabel6.setLabelFor(jPath);
		jLabel6.setText("Path:");
		gridBagConstraints1 = new java.awt.GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.anchor = java.awt.GridBagConstraints.EAST;
		jPanelFields.add(jLabel6, gridBagConstraints1);

		jPath.setColumns(30);
		gridBagConstraints1 = new java.awt.GridBagConstraints();
		gridBagConstraints1.gridx = 1;
		gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
		jPanelFields.add(jPath, gridBagConstraints1);

		jLabel7.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
		jLabel7.setLabelFor(jPort);
		jLabel7.setText("Port:");
		gridBagConstraints1 = new java.awt.GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.anchor = java.awt.GridBagConstraints.EAST;
		jPanelFields.add(jLabel7, gridBagConstraints1);

		jPort.setColumns(10);
		gridBagConstraints1 = new java.awt.GridBagConstraints();
		gridBagConstraints1.gridx = 1;
		gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
		jPanelFields.add(jPort, gridBagConstraints1);

		jPanel1.add(jPanelFields, java.awt.BorderLayout.NORTH);

		jPanelFTP.setBorder(javax.swing.BorderFactory.createTitledBorder(null, "FTP Settings", javax.swing.border.TitledBorder.LEFT, javax.swing.border.TitledBorder.TOP));
		jLabel14.setText("FTP Host:");
		jFTPHost.setColumns(30);
		jLabel15.setText("FTP Path:");
		jFTPPath.setColumns(30);
		jLabel16.setText("Userid:");
		jFTPUserid.setColumns(20);
		jLabel17.setText("Password:");
		jFTPPassword.setColumns(20);
		jUseSFTP.setText("User Secure FTP (STFP)");
		jUseSFTP.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
		jUseSFTP.setMargin(new java.awt.Insets(0, 0, 0, 0));
		jLabel31.setText("Image Path:");
		jImagePath.setColumns(30);
		jImagePath.setToolTipText("Enter the path (absolute or relative) to your images. This will be used to create the source for the inserted image.");
		org.jdesktop.layout.GroupLayout jPanelFTPLayout = new org.jdesktop.layout.GroupLayout(jPanelFTP);
		jPanelFTP.setLayout(jPanelFTPLayout);
		jPanelFTPLayout.setHorizontalGroup(
				jPanelFTPLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
				.add(jPanelFTPLayout.createSequentialGroup()
						.add(jPanelFTPLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
								.add(jPanelFTPLayout.createSequentialGroup()
										.add(10, 10, 10)
										.add(jPanelFTPLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
												.add(jLabel17)
												.add(jLabel31))
										.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
										.add(jPanelFTPLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
												.add(jFTPUserid, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
												.add(jFTPPassword, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
												.add(jUseSFTP)
												.add(jImagePath, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)))
								.add(jPanelFTPLayout.createSequentialGroup()
										.add(5, 5, 5)
										.add(jPanelFTPLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING, false)
												.add(org.jdesktop.layout.GroupLayout.TRAILING, jPanelFTPLayout.createSequentialGroup()
														.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
														.add(jLabel14)
														.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
														.add(jFTPHost, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
												.add(jPanelFTPLayout.createSequentialGroup()
														.add(24, 24, 24)
														.add(jPanelFTPLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
																.add(jLabel16)
																.add(jPanelFTPLayout.createSequentialGroup()
																		.add(jLabel15)
																		.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
																		.add(jFTPPath, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)))))))
				.addContainerGap(37, Short.MAX_VALUE))
		);
		jPanelFTPLayout.setVerticalGroup(
				jPanelFTPLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
				.add(jPanelFTPLayout.createSequentialGroup()
						.add(14, 14, 14)
						.add(jPanelFTPLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
								.add(jFTPHost, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
								.add(jLabel14))
								.add(6, 6, 6)
								.add(jPanelFTPLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
										.add(jLabel15)
										.add(jFTPPath, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
										.add(6, 6, 6)
										.add(jPanelFTPLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
												.add(jFTPUserid, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
												.add(jLabel16))
												.add(6, 6, 6)
												.add(jPanelFTPLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
														.add(jFTPPassword, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
														.add(jLabel17))
														.add(7, 7, 7)
														.add(jUseSFTP)
														.add(7, 7, 7)
														.add(jPanelFTPLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
																.add(jLabel31)
																.add(jImagePath, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
				.addContainerGap(43, Short.MAX_VALUE))
		);
		jPanel1.add(jPanelFTP, java.awt.BorderLayout.CENTER);

		jPanel4.setLayout(new java.awt.GridBagLayout());

		jLabel20.setText("Stylesheet:");
		gridBagConstraints1 = new java.awt.GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 0;
		gridBagConstraints1.anchor = java.awt.GridBagConstraints.EAST;
		jPanel4.add(jLabel20, gridBagConstraints1);

		jStylesheet.setColumns(30);
		gridBagConstraints1 = new java.awt.GridBagConstraints();
		gridBagConstraints1.gridx = 1;
		gridBagConstraints1.gridy = 0;
		gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
		jPanel4.add(jStylesheet, gridBagConstraints1);

		jPanel1.add(jPanel4, java.awt.BorderLayout.SOUTH);

		jPanelAccounts.add(jPanel1, java.awt.BorderLayout.EAST);

		jTabbedPane.addTab("Accounts", jPanelAccounts);

		jPanelTags.setLayout(new java.awt.BorderLayout());

		jPanelTags.addComponentListener(new java.awt.event.ComponentAdapter() {
			public void componentShown(java.awt.event.ComponentEvent evt) {
				jPanelTagsComponentShown(evt);
			}
		});

		jTags.addListSelectionListener(new javax.swing.event.ListSelectionListener() {
			public void valueChanged(javax.swing.event.ListSelectionEvent evt) {
				jTagsValueChanged(evt);
			}
		});
		jTags.addMouseListener(new java.awt.event.MouseAdapter() {
			public void mouseClicked(java.awt.event.MouseEvent evt) {
				jTagsMouseClicked(evt);
			}
		});

		jScrollPane4.setViewportView(jTags);

		jLabel8.setText("Name:");
		jLabel8.setHorizontalTextPosition(javax.swing.SwingConstants.RIGHT);
		jService.setColumns(30);
		jLabel9.setText("Format:");
		jLabel9.setHorizontalTextPosition(javax.swing.SwingConstants.RIGHT);
		jFormat.setColumns(30);
		jFormat.setToolTipText("The Format should look like \"http://www.yourhost.com/tag/%\" where \"%\" will be replaced by the tag value.");
		jShow.setText("Display");
		jShow.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
		jShow.setMargin(new java.awt.Insets(0, 0, 0, 0));
		jLabel18.setText("Prefix tags:");
		jLabel18.setHorizontalTextPosition(javax.swing.SwingConstants.RIGHT);
		jTextPre.setColumns(30);
		jLabel19.setText("Postfix tags:");
		jLabel19.setHorizontalTextPosition(javax.swing.SwingConstants.RIGHT);
		jTextPost.setColumns(30);
		org.jdesktop.layout.GroupLayout jPanel2Layout = new org.jdesktop.layout.GroupLayout(jPanel2);
		jPanel2.setLayout(jPanel2Layout);
		jPanel2Layout.setHorizontalGroup(
				jPanel2Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
				.add(jPanel2Layout.createSequentialGroup()
						.add(jPanel2Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
								.add(jPanel2Layout.createSequentialGroup()
										.add(31, 31, 31)
										.add(jPanel2Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
												.add(jPanel2Layout.createSequentialGroup()
														.add(jLabel8)
														.add(21, 21, 21))
														.add(jPanel2Layout.createSequentialGroup()
																.add(jLabel9, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 68, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
																.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED))
				)
				.add(jPanel2Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING, false)
						.add(jFormat, 0, 0, Short.MAX_VALUE)
						.add(jService, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 211, Short.MAX_VALUE)
						.add(jShow)))
						.add(jPanel2Layout.createSequentialGroup()
								.addContainerGap()
								.add(jPanel2Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
										.add(jLabel18)
										.add(jLabel19, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 91, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
										.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
										.add(jPanel2Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
												.add(jTextPost, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 270, Short.MAX_VALUE)
												.add(jTextPre, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 270, Short.MAX_VALUE))))
												.addContainerGap())
		);
		jPanel2Layout.setVerticalGroup(
				jPanel2Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
				.add(jPanel2Layout.createSequentialGroup()
						.add(27, 27, 27)
						.add(jPanel2Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
								.add(jService, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
								.add(jLabel8))
								.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
								.add(jPanel2Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
										.add(jFormat, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
										.add(jLabel9))
										.add(14, 14, 14)
										.add(jShow)
										.add(23, 23, 23)
										.add(jPanel2Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
												.add(jTextPre, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
												.add(jLabel18))
												.add(17, 17, 17)
												.add(jPanel2Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
														.add(jTextPost, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
														.add(jLabel19)))
		);
		org.jdesktop.layout.GroupLayout jPanel3Layout = new org.jdesktop.layout.GroupLayout(jPanel3);
		jPanel3.setLayout(jPanel3Layout);
		jPanel3Layout.setHorizontalGroup(
				jPanel3Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
				.add(jPanel3Layout.createSequentialGroup()
						.add(jScrollPane4, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 207, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 86, Short.MAX_VALUE)
						.add(jPanel2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
				.addContainerGap())
		);
		jPanel3Layout.setVerticalGroup(
				jPanel3Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
				.add(jPanel3Layout.createSequentialGroup()
						.add(jPanel3Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
								.add(jScrollPane4, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 218, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
								.add(jPanel2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 326, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
								.addContainerGap(128, Short.MAX_VALUE))
		);
		jPanelTags.add(jPanel3, java.awt.BorderLayout.WEST);

		jTabbedPane.addTab("Tagging", jPanelTags);

		jPanelCustomTags.setLayout(new java.awt.GridBagLayout());

		jLabel10.setText("Hotkey:");
		gridBagConstraints1 = new java.awt.GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 0;
		gridBagConstraints1.anchor = java.awt.GridBagConstraints.EAST;
		jPanelCustomTags.add(jLabel10, gridBagConstraints1);

		// These twelve labels become the keys of customTags. Changing a label would leave tags
		// saved under the old text unreachable from the combo.
		jComboBoxHotkey.setModel(new javax.swing.DefaultComboBoxModel(new String[] { "Ctrl+F1", "Ctrl+F2", "Ctrl+F3", "Ctrl+F4", "Ctrl+F5", "Ctrl+F6", "Ctrl+F7", "Ctrl+F8", "Ctrl+F9", "Ctrl+F10", "Ctrl+F11", "Ctrl+F12" }));
		jComboBoxHotkey.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jComboBoxHotkeyActionPerformed(evt);
			}
		});

		gridBagConstraints1 = new java.awt.GridBagConstraints();
		gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
		jPanelCustomTags.add(jComboBoxHotkey, gridBagConstraints1);

		jLabel11.setText("Name:");
		gridBagConstraints1 = new java.awt.GridBagConstraints();
		gridBagConstraints1.gridy = 1;
		gridBagConstraints1.anchor = java.awt.GridBagConstraints.EAST;
		jPanelCustomTags.add(jLabel11, gridBagConstraints1);

		jCustomName.setColumns(20);
		jCustomName.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jNameActionPerformed(evt);
			}
		});

		gridBagConstraints1 = new java.awt.GridBagConstraints();
		gridBagConstraints1.gridy = 1;
		gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
		jPanelCustomTags.add(jCustomName, gridBagConstraints1);

		jLabel12.setText("Start Tag:");
		gridBagConstraints1 = new java.awt.GridBagConstraints();
		gridBagConstraints1.gridy = 2;
		gridBagConstraints1.anchor = java.awt.GridBagConstraints.EAST;
		jPanelCustomTags.add(jLabel12, gridBagConstraints1);

		jStartTag.setColumns(20);
		gridBagConstraints1 = new java.awt.GridBagConstraints();
		gridBagConstraints1.gridy = 2;
		gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
		jPanelCustomTags.add(jStartTag, gridBagConstraints1);

		jLabel13.setText("End Tag:");
		gridBagConstraints1 = new java.awt.GridBagConstraints();
		gridBagConstraints1.gridy = 3;
		jPanelCustomTags.add(jLabel13, gridBagConstraints1);

		jEndTag.setColumns(20);
		gridBagConstraints1 = new java.awt.GridBagConstraints();
		gridBagConstraints1.gridy = 3;
		jPanelCustomTags.add(jEndTag, gridBagConstraints1);

		jTabbedPane.addTab("Custom Tags", jPanelCustomTags);

		jPanelPings.setLayout(new java.awt.BorderLayout());

		jPanelPings.addComponentListener(new java.awt.event.ComponentAdapter() {
			public void componentShown(java.awt.event.ComponentEvent evt) {
				jPanelPingsComponentShown(evt);
			}
		});

		// As with the account list, selection only toggles Delete, and a click loads the row
		// through editPingEntry.
		jPings.addListSelectionListener(new javax.swing.event.ListSelectionListener() {
			public void valueChanged(javax.swing.event.ListSelectionEvent evt) {
				jPingsValueChanged(evt);
			}
		});
		jPings.addMouseListener(new java.awt.event.MouseAdapter() {
			public void mouseClicked(java.awt.event.MouseEvent evt) {
				jPingsMouseClicked(evt);
			}
		});

		jScrollPane2.setViewportView(jPings);

		jPanel5.add(jScrollPane2);

		jPanelPings.add(jPanel5, java.awt.BorderLayout.WEST);

		jPanel6.setLayout(new java.awt.GridBagLayout());

		jLabel21.setText("Name:");
		gridBagConstraints1 = new java.awt.GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 0;
		jPanel6.add(jLabel21, gridBagConstraints1);

		jPingService.setColumns(30);
		gridBagConstraints1 = new java.awt.GridBagConstraints();
		gridBagConstraints1.gridx = 1;
		gridBagConstraints1.gridy = 0;
		gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
		jPanel6.add(jPingService, gridBagConstraints1);

		jLabel22.setText("URL:");
		gridBagConstraints1 = new java.awt.GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 1;
		jPanel6.add(jLabel22, gridBagConstraints1);

		jPingURL.setColumns(30);
		jPingURL.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jPingURLActionPerformed(evt);
			}
		});

		gridBagConstraints1 = new java.awt.GridBagConstraints();
		gridBagConstraints1.gridx = 1;
		gridBagConstraints1.gridy = 1;
		gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
		jPanel6.add(jPingURL, gridBagConstraints1);

		jPingEnable.setText("Enabled");
		jPingEnable.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
		jPingEnable.setMargin(new java.awt.Insets(0, 0, 0, 0));
		gridBagConstraints1 = new java.awt.GridBagConstraints();
		gridBagConstraints1.gridx = 1;
		gridBagConstraints1.gridy = 2;
		gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
		jPanel6.add(jPingEnable, gridBagConstraints1);

		jPanelPings.add(jPanel6, java.awt.BorderLayout.CENTER);

		jTabbedPane.addTab("Pinging", jPanelPings);

		jPanel7.setLayout(new java.awt.GridBagLayout());

		jLabel23.setText("Host:");
		gridBagConstraints1 = new java.awt.GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 0;
		jPanel7.add(jLabel23, gridBagConstraints1);

		jProxyHost.setColumns(40);
		gridBagConstraints1 = new java.awt.GridBagConstraints();
		gridBagConstraints1.gridx = 1;
		gridBagConstraints1.gridy = 0;
		jPanel7.add(jProxyHost, gridBagConstraints1);

		jLabel24.setText("Port:");
		gridBagConstraints1 = new java.awt.GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 1;
		jPanel7.add(jLabel24, gridBagConstraints1);

		jProxyPort.setColumns(10);
		gridBagConstraints1 = new java.awt.GridBagConstraints();
		gridBagConstraints1.gridx = 1;
		gridBagConstraints1.gridy = 1;
		gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
		jPanel7.add(jProxyPort, gridBagConstraints1);

		jLabel25.setText("Userid:");
		gridBagConstraints1 = new java.awt.GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 2;
		jPanel7.add(jLabel25, gridBagConstraints1);

		jProxyUser.setColumns(20);
		gridBagConstraints1 = new java.awt.GridBagConstraints();
		gridBagConstraints1.gridx = 1;
		gridBagConstraints1.gridy = 2;
		gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
		jPanel7.add(jProxyUser, gridBagConstraints1);

		jLabel26.setText("Password:");
		gridBagConstraints1 = new java.awt.GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 3;
		jPanel7.add(jLabel26, gridBagConstraints1);

		jProxyPass.setColumns(20);
		gridBagConstraints1 = new java.awt.GridBagConstraints();
		gridBagConstraints1.gridx = 1;
		gridBagConstraints1.gridy = 3;
		gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
		jPanel7.add(jProxyPass, gridBagConstraints1);

		jLabel27.setText("(if required)");
		gridBagConstraints1 = new java.awt.GridBagConstraints();
		gridBagConstraints1.gridx = 2;
		gridBagConstraints1.gridy = 2;
		gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
		jPanel7.add(jLabel27, gridBagConstraints1);

		jLabel28.setText("(if required)");
		gridBagConstraints1 = new java.awt.GridBagConstraints();
		gridBagConstraints1.gridx = 2;
		gridBagConstraints1.gridy = 3;
		jPanel7.add(jLabel28, gridBagConstraints1);

		org.jdesktop.layout.GroupLayout jPanelProxiesLayout = new org.jdesktop.layout.GroupLayout(jPanelProxies);
		jPanelProxies.setLayout(jPanelProxiesLayout);
		jPanelProxiesLayout.setHorizontalGroup(
				jPanelProxiesLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
				.add(jPanel7, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
		);
		jPanelProxiesLayout.setVerticalGroup(
				jPanelProxiesLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
				.add(jPanel7, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
		);
		jTabbedPane.addTab("Proxies", jPanelProxies);

		jPanelServices.setLayout(new java.awt.BorderLayout());

		jPanel8.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

		jPanel8.setBorder(javax.swing.BorderFactory.createTitledBorder(null, "Flickr", javax.swing.border.TitledBorder.LEFT, javax.swing.border.TitledBorder.TOP));
		jLabel29.setText("Userid:");
		jPanel8.add(jLabel29);

		jFlickrUser.setColumns(20);
		jPanel8.add(jFlickrUser);

		jLabel30.setText("Password:");
		jPanel8.add(jLabel30);

		jFlickrPass.setColumns(20);
		jPanel8.add(jFlickrPass);

		jPanelServices.add(jPanel8, java.awt.BorderLayout.NORTH);

		jPanel9.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

		jPanel9.setBorder(javax.swing.BorderFactory.createTitledBorder(null, "del.icio.us", javax.swing.border.TitledBorder.LEFT, javax.swing.border.TitledBorder.TOP));
		jLabel35.setText("Userid:");
		jPanel9.add(jLabel35);

		jDelUser.setColumns(20);
		jDelUser.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jDelUserActionPerformed(evt);
			}
		});

		jPanel9.add(jDelUser);

		jLabel36.setText("Password:");
		jPanel9.add(jLabel36);

		jDelPass.setColumns(20);
		jPanel9.add(jDelPass);

		jPanelServices.add(jPanel9, java.awt.BorderLayout.CENTER);

		jTabbedPane.addTab("Services", jPanelServices);

		// The tabs sit in the north and the shared button row in the south. The buttons act on
		// whichever tab is selected.
		getContentPane().add(jTabbedPane, java.awt.BorderLayout.NORTH);

		jPanelButtons.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.RIGHT));

		jButtonClear.setText("Clear");
		jButtonClear.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jButtonClearActionPerformed(evt);
			}
		});

		jPanelButtons.add(jButtonClear);

		jButtonDelete.setText("Delete");
		jButtonDelete.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jButtonDeleteActionPerformed(evt);
			}
		});

		jPanelButtons.add(jButtonDelete);

		jButtonSave.setText("Save");
		jButtonSave.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jButtonSaveActionPerformed(evt);
			}
		});

		jPanelButtons.add(jButtonSave);

		jButtonDone.setText("Done");
		jButtonDone.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jButtonDoneActionPerformed(evt);
			}
		});

		jPanelButtons.add(jButtonDone);

		getContentPane().add(jPanelButtons, java.awt.BorderLayout.SOUTH);

		pack();
	}//GEN-END:initComponents

	/**
	 * Stores "1" or "0", the strings the constructor checks. The value reaches the file only at
	 * the next store, from Save, Delete or setCurBlogName.
	 */
	private void jStartInHtmlActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jStartInHtmlActionPerformed
		if ( jStartInHtml.isSelected() )
			general.put("startinhtml","1");
		else
			general.put("startinhtml","0");
	}//GEN-LAST:event_jStartInHtmlActionPerformed

	/**
	 * Same "1" or "0" encoding as above. A missing key counts as checked when the constructor
	 * reads it.
	 */
	private void jShowPoweredActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jShowPoweredActionPerformed
		if ( jShowPowered.isSelected() )
			general.put("showpowered","1");
		else
			general.put("showpowered","0");
	}//GEN-LAST:event_jShowPoweredActionPerformed

	private void jDelUserActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jDelUserActionPerformed
	}//GEN-LAST:event_jDelUserActionPerformed

	/**
	 * Delete follows the ping list's selection while the Pinging tab is in use.
	 */
	private void jPingsValueChanged(javax.swing.event.ListSelectionEvent evt) {//GEN-FIRST:event_jPingsValueChanged
		if (jPings.isSelectionEmpty()) {
			jButtonDelete.setEnabled(false);
		} else {
			jButtonDelete.setEnabled(true);
		}
	}//GEN-LAST:event_jPingsValueChanged

	/**
	 * Runs when the Pinging panel is shown, so Delete matches that tab's list rather than the
	 * previous tab's.
	 */
	private void jPanelPingsComponentShown(java.awt.event.ComponentEvent evt) {//GEN-FIRST:event_jPanelPingsComponentShown
		if (jPings.isSelectionEmpty()) {
			jButtonDelete.setEnabled(false);
		} else {
			jButtonDelete.setEnabled(true);
		}
	}//GEN-LAST:event_jPanelPingsComponentShown

	/**
	 * Any click, single or double, reloads the selected ping server into the fields.
	 */
	private void jPingsMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_jPingsMouseClicked
		editPingEntry();
	}//GEN-LAST:event_jPingsMouseClicked

	private void jPingURLActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jPingURLActionPerformed
	}//GEN-LAST:event_jPingURLActionPerformed

	/**
	 * Loads the tag stored for the chosen hotkey into the three fields, or blanks them when that
	 * key has none. A save on a key with no tag then starts from empty fields.
	 */
	private void jComboBoxHotkeyActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jComboBoxHotkeyActionPerformed
		int modifiers = evt.getModifiers();
		// only react to selections made with the mouse
		if (modifiers == InputEvent.BUTTON1_MASK) {
			JComboBox cb = (JComboBox)evt.getSource();
			Hashtable tag;
			String key = (String) cb.getSelectedItem();

			tag = (Hashtable) customTags.get(key);
			if (tag != null) {
				jCustomName.setText((String) tag.get("name"));
				jStartTag.setText((String) tag.get("start"));
				jEndTag.setText((String)   tag.get("end"));
			}
			else {
				jCustomName.setText("");
				jStartTag.setText("");
				jEndTag.setText("");
			}
		}
	}//GEN-LAST:event_jComboBoxHotkeyActionPerformed

	private void jNameActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jNameActionPerformed
	}//GEN-LAST:event_jNameActionPerformed

	/**
	 * Any click reloads the selected tag format into the fields.
	 */
	private void jTagsMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_jTagsMouseClicked
		editTagEntry();
	}//GEN-LAST:event_jTagsMouseClicked

	/**
	 * Runs when the Tagging panel is shown, so Delete reflects that tab's list selection.
	 */
	private void jPanelTagsComponentShown(java.awt.event.ComponentEvent evt) {//GEN-FIRST:event_jPanelTagsComponentShown
		if (jTags.isSelectionEmpty()) {
			jButtonDelete.setEnabled(false);
		} else {
			jButtonDelete.setEnabled(true);
		}
	}//GEN-LAST:event_jPanelTagsComponentShown

	/**
	 * Runs when the Accounts panel is shown, so Delete reflects that tab's list selection.
	 */
	private void jPanelAccountsComponentShown(java.awt.event.ComponentEvent evt) {//GEN-FIRST:event_jPanelAccountsComponentShown
		if (jList.isSelectionEmpty()) {
			jButtonDelete.setEnabled(false);
		} else {
			jButtonDelete.setEnabled(true);
		}
	}//GEN-LAST:event_jPanelAccountsComponentShown

	/**
	 * Sets Delete from the list of whichever panel the event names. For the Services panel it is
	 * always disabled, and other components leave it unchanged.
	 */
	private void jTabbedPaneComponentShown(java.awt.event.ComponentEvent evt) {//GEN-FIRST:event_jTabbedPaneComponentShown
		Component c = evt.getComponent();

		if (c == jPanelAccounts) {	
			if (jList.isSelectionEmpty()) {
				jButtonDelete.setEnabled(false);
			} else {
				jButtonDelete.setEnabled(true);
			}
		} else if (c == jPanelTags) {
			if (jTags.isSelectionEmpty()) {
				jButtonDelete.setEnabled(false);
			} else {
				jButtonDelete.setEnabled(true);
			}
		} else if (c == jPanelPings) {
			if (jPings.isSelectionEmpty()) {
				jButtonDelete.setEnabled(false);
			} else {
				jButtonDelete.setEnabled(true);
			}
		} else if (c == jPanelServices) {
			jButtonDelete.setEnabled(false);
		}
	}//GEN-LAST:event_jTabbedPaneComponentShown

	/**
	 * Delete follows the tag list's selection while the Tagging tab is in use.
	 */
	private void jTagsValueChanged(javax.swing.event.ListSelectionEvent evt) {//GEN-FIRST:event_jTagsValueChanged
		if (jTags.isSelectionEmpty()) {
			jButtonDelete.setEnabled(false);
		} else {
			jButtonDelete.setEnabled(true);
		}
	}//GEN-LAST:event_jTagsValueChanged

	/**
	 * Disposes without calling store. Text still in the form is dropped, while changes already
	 * saved into the collections stay in memory until the next store.
	 */
	private void jButtonDoneActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButtonDoneActionPerformed
		dispose();
	}//GEN-LAST:event_jButtonDoneActionPerformed

	/**
	 * store runs after every branch. This includes the General tab, where it writes the checkbox
	 * values kept in general, and cases where a save method stopped on empty fields.
	 */
	private void jButtonSaveActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButtonSaveActionPerformed
		Component c = jTabbedPane.getSelectedComponent(); 

		if (c == jPanelAccounts) {	
			saveEntry();
		} else if (c == jPanelTags) {
			saveTagEntry();
		} else if (c == jPanelCustomTags) {
			// The custom menu is rebuilt from the shared customTags table right after it changes.
			// This requires the dialog to have been built with a non-null Alnotia.
			saveCustomEntry();
			alnotia.setCustomMenu();
		} else if (c == jPanelPings) {
			savePingEntry();
		} else if (c == jPanelProxies) {
			saveProxies();
		} else if (c == jPanelServices) {
			saveServices();
		}

		store();
	}//GEN-LAST:event_jButtonSaveActionPerformed

	/**
	 * Delete also ends with a full store, so the removal persists immediately. The selection
	 * checks duplicate those inside each delete method. The Custom Tags branch needs a non-null
	 * Alnotia, as with Save.
	 */
	private void jButtonDeleteActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButtonDeleteActionPerformed
		Component c = jTabbedPane.getSelectedComponent(); 

		if (c == jPanelAccounts) {	
			if (!jList.isSelectionEmpty())
				deleteEntry();
		} else if (c == jPanelTags) {
			if (!jTags.isSelectionEmpty())
				deleteTagEntry();
		} else if (c == jPanelPings) {
			if (!jPings.isSelectionEmpty())
				deletePingEntry();
		} else if (c == jPanelCustomTags) {
			deleteCustomEntry();
			alnotia.setCustomMenu();
		}

		store();
	}//GEN-LAST:event_jButtonDeleteActionPerformed

	/**
	 * Clears the fields of the selected tab. The General tab has no branch in clear, so nothing
	 * changes there.
	 */
	private void jButtonClearActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButtonClearActionPerformed
		clear(jTabbedPane.getSelectedComponent());
	}//GEN-LAST:event_jButtonClearActionPerformed

	/**
	 * Delete follows the account list's selection while the Accounts tab is in use.
	 */
	private void jListValueChanged(javax.swing.event.ListSelectionEvent evt) {//GEN-FIRST:event_jListValueChanged
		if (jList.isSelectionEmpty()) {
			jButtonDelete.setEnabled(false);
		} else {
			jButtonDelete.setEnabled(true);
		}
	}//GEN-LAST:event_jListValueChanged

	/**
	 * Any click, single or double, loads the entry.
	 */
	private void jListMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_jListMouseClicked
		editEntry();
	}//GEN-LAST:event_jListMouseClicked

	/**
	 * Only events whose modifiers equal BUTTON1_MASK exactly refill host, path and port from the
	 * template. Other selection changes, such as those made by clear or editEntry, do not go
	 * through this refresh.
	 */
	private void jTypeActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jTypeActionPerformed
		int modifiers = evt.getModifiers();
		if (modifiers == InputEvent.BUTTON1_MASK) {
			setComboBox();
		}
	}//GEN-LAST:event_jTypeActionPerformed

	/**
	 * Account templates. Each row holds the name, host, path, port and an edit flag, where "N"
	 * locks the three address fields. Row order sets both the jType combo order and the tools
	 * indices.
	 */
	String[][] blogParms = {
			{"Old Blogger",     "www.blogger.com", "/atom",                "80", "N"},
			{"Blogger",         "www.blogger.com", "/atom",                "80", "N"},
			{"Movable Type",    "www.yourhost.com","/mtpath/mt-xmlrpc.cgi","80", "Y"},
			{"Drupal",          "www.yourhost.com","/drupalpath/xmlrpc.php","80","Y"},
			{"Blosjom",    		"www.yourhost.com", "/blojsom/xmlrpc/",    "80", "Y"},
			{"Roller",     		"www.yourhost.com", "/roller/xmlrpc",      "80", "Y"},
			{"Typepad",         "www.typepad.com", "/t/api",               "80", "N"},
			{"Wordpress",       "www.yourhost.com", "/wpfolder/xmlrpc.php","80", "Y"},
			{"Wordpress Online","yoursite.wordpress.com","/xmlrpc.php",    "80", "Y"},
			{"MetaWeblog",      "www.yourhost.com","/path/xmlrpc",         "80", "Y"},
			{"BlogWare",        "www.blogware.com","/xmlrpc.cgi",          "80", "Y"},
			{"Community Server","www.yourhost.com","/blogs/metablogapi.aspx","80","Y"},
			{"b2",              "www.yourhost.com","/yourb2folder/xmlrpc.php","80","Y"},
	};

	/**
	 * Default tag formats used when tagFormats is empty. The columns are name, format, selected
	 * flag, prefix and postfix.
	 */
	String[][] tagFormatData = {
			{"Technorati:","http://www.technorati.com/tag/%","Y","<p style=\"font-size:10px;text-align:right;\">","</p>"},
			{"del.icio.us:","http://del.icio.us/tag/%","N","<p style=\"font-size:10px;text-align:right;\">","</p>"},
	};

	/**
	 * Default ping servers used when pingServers is empty. The columns are name, URL and enabled
	 * flag.
	 */
	String[][] pingServerData = {
			{"Weblogs",     "http://rpc.weblogs.com/RPC2","Y"},
			{"Technorati",  "http://rpc.technorati.com/rpc/ping","Y"},
			{"Pingoat",     "http://pingoat.com/goat/RPC2","N"},
			{"ping-o-matic","http://rpc.pingomatic.com/","N"},
			{"NewsGator",   "http://services.newsgator.com/ngws/xmlrpcping.aspx","N"},
	};

	/**
	 * Template tables built from blogParms. Element i matches jType item i.
	 */
	Vector tools;
	/**
	 * Tag-format tables with keys name, format and selected, plus pre and post when non-empty. Row
	 * order matches jTags.
	 */
	Vector tagFormats;
	/**
	 * Ping-server tables with keys name, url and selected. Row order matches jPings.
	 */
	Vector pingServers;

	DefaultListModel listModel;

	/**
	 * Account tables keyed by name, type, userid, password, host, path, port, server and sftp,
	 * plus optional FTP, stylesheet and image keys. Row order matches jList.
	 */
	Vector blogs;
	/**
	 * Result of Blog.getBlogList for blogs. It is set by load only when accounts exist and by
	 * getAccounts on every call.
	 */
	Vector blogList;

	/**
	 * Main window notified after custom-tag changes. It is null when the two-argument constructor
	 * is used.
	 */
	Alnotia alnotia;

	/**
	 * The root table last decoded by load. store builds a separate table each time instead of
	 * reusing this one.
	 */
	Hashtable settings;
	/**
	 * Maps a hotkey label to a table with keys name, start and end.
	 */
	Hashtable customTags;
	/**
	 * Holds up to four keys: proxyhost, proxyport, proxyuser and proxypass. saveProxies removes a
	 * key rather than storing an empty value.
	 */
	Hashtable proxies;
	/**
	 * Holds up to four service credential keys. saveServices removes a key rather than storing an
	 * empty value.
	 */
	Hashtable services;
	/**
	 * Owner frame bounds, stored as Integer values under x, y, width and height.
	 */
	Hashtable screenInfo;
	/**
	 * General flags stored as the strings "1" or "0", under the keys showpowered and startinhtml.
	 */
	Hashtable general;
	/**
	 * Name recorded by setCurBlogName. It is an empty string when nothing is stored.
	 */
	String curBlogName;

	Hashtable customNames;
	Hashtable customStartTags;
	Hashtable customEndTags;

	// Variables declaration - do not modify//GEN-BEGIN:variables
	public javax.swing.JButton jButtonClear;
	public javax.swing.JButton jButtonDelete;
	public javax.swing.JButton jButtonDone;
	public javax.swing.JButton jButtonSave;
	public javax.swing.JComboBox jComboBoxHotkey;
	public javax.swing.JTextField jCustomName;
	public javax.swing.JPasswordField jDelPass;
	public javax.swing.JTextField jDelUser;
	public javax.swing.JTextField jEndTag;
	public javax.swing.JTextField jFTPHost;
	public javax.swing.JPasswordField jFTPPassword;
	public javax.swing.JTextField jFTPPath;
	public javax.swing.JTextField jFTPUserid;
	public javax.swing.JPasswordField jFlickrPass;
	public javax.swing.JTextField jFlickrUser;
	public javax.swing.JTextField jFormat;
	public javax.swing.JTextField jHost;
	public javax.swing.JTextField jImagePath;
	public javax.swing.JLabel jLabel1;
	public javax.swing.JLabel jLabel10;
	public javax.swing.JLabel jLabel11;
	public javax.swing.JLabel jLabel12;
	public javax.swing.JLabel jLabel13;
	public javax.swing.JLabel jLabel14;
	public javax.swing.JLabel jLabel15;
	public javax.swing.JLabel jLabel16;
	public javax.swing.JLabel jLabel17;
	public javax.swing.JLabel jLabel18;
	public javax.swing.JLabel jLabel19;
	public javax.swing.JLabel jLabel2;
	public javax.swing.JLabel jLabel20;
	public javax.swing.JLabel jLabel21;
	public javax.swing.JLabel jLabel22;
	public javax.swing.JLabel jLabel23;
	public javax.swing.JLabel jLabel24;
	public javax.swing.JLabel jLabel25;
	public javax.swing.JLabel jLabel26;
	public javax.swing.JLabel jLabel27;
	public javax.swing.JLabel jLabel28;
	public javax.swing.JLabel jLabel29;
	public javax.swing.JLabel jLabel3;
	public javax.swing.JLabel jLabel30;
	public javax.swing.JLabel jLabel31;
	public javax.swing.JLabel jLabel35;
	public javax.swing.JLabel jLabel36;
	public javax.swing.JLabel jLabel4;
	public javax.swing.JLabel jLabel5;
	public javax.swing.JLabel jLabel6;
	public javax.swing.JLabel jLabel7;
	public javax.swing.JLabel jLabel8;
	public javax.swing.JLabel jLabel9;
	public javax.swing.JList jList;
	public javax.swing.JTextField jName;
	public javax.swing.JPanel jPanel1;
	public javax.swing.JPanel jPanel10;
	public javax.swing.JPanel jPanel2;
	public javax.swing.JPanel jPanel3;
	public javax.swing.JPanel jPanel4;
	public javax.swing.JPanel jPanel5;
	public javax.swing.JPanel jPanel6;
	public javax.swing.JPanel jPanel7;
	public javax.swing.JPanel jPanel8;
	public javax.swing.JPanel jPanel9;
	public javax.swing.JPanel jPanelAccounts;
	public javax.swing.JPanel jPanelButtons;
	public javax.swing.JPanel jPanelCustomTags;
	public javax.swing.JPanel jPanelFTP;
	public javax.swing.JPanel jPanelFields;
	public javax.swing.JPanel jPanelGeneral;
	public javax.swing.JPanel jPanelList;
	public javax.swing.JPanel jPanelPings;
	public javax.swing.JPanel jPanelProxies;
	public javax.swing.JPanel jPanelServices;
	public javax.swing.JPanel jPanelTags;
	public javax.swing.JPasswordField jPassword;
	public javax.swing.JTextField jPath;
	public javax.swing.JCheckBox jPingEnable;
	public javax.swing.JTextField jPingService;
	public javax.swing.JTextField jPingURL;
	public javax.swing.JList jPings;
	public javax.swing.JTextField jPort;
	public javax.swing.JTextField jProxyHost;
	public javax.swing.JPasswordField jProxyPass;
	public javax.swing.JTextField jProxyPort;
	public javax.swing.JTextField jProxyUser;
	public javax.swing.JScrollPane jScrollPane1;
	public javax.swing.JScrollPane jScrollPane2;
	public javax.swing.JScrollPane jScrollPane4;
	public javax.swing.JTextField jService;
	public javax.swing.JCheckBox jShow;
	public javax.swing.JCheckBox jShowPowered;
	public javax.swing.JCheckBox jStartInHtml;
	public javax.swing.JTextField jStartTag;
	public javax.swing.JTextField jStylesheet;
	public javax.swing.JTabbedPane jTabbedPane;
	public javax.swing.JList jTags;
	public javax.swing.JTextField jTextPost;
	public javax.swing.JTextField jTextPre;
	public javax.swing.JComboBox jType;
	public javax.swing.JCheckBox jUseSFTP;
	public javax.swing.JTextField jUserid;
	// End of variables declaration//GEN-END:variables

}
