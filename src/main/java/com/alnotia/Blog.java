/*
 * Carries out blog requests, choosing for each one, through isAtom on the account's type, between
 * a raw HTTP Atom exchange and an XML-RPC call to the account's server URL. The info Hashtables
 * passed in hold server, userid, password and type, plus blogid and sometimes editlink;
 * getBlogList builds exactly these by merging each account with the blogs it finds. Atom reads go
 * through atom(), which does one authenticated request and parses the reply, and atomPosts, which
 * turns the feed's entries into post tables. findAtomPost scans the whole feed to turn a post id
 * into its table and edit link. XML-RPC replies are copied into Hashtables, with null fields
 * turned into "" by str.
 */
package com.alnotia;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Instant;
import java.util.Base64;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.xmlrpc.client.XmlRpcClient;
import org.apache.xmlrpc.client.XmlRpcClientConfigImpl;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Talks to the blog servers. Accounts of type "Old Blogger", "Blogger" and "Typepad" use the
 * Atom API 0.3 over HTTP with Basic authentication. Every other type uses the Blogger,
 * MetaWeblog and Movable Type XML-RPC calls at the account's server URL. Every method prints
 * the error and returns an empty value when a call fails, never null.
 */
public class Blog {
	/**
	 * Sent as the first parameter of blogger.getUsersBlogs.
	 */
	static final String APPKEY = "alnotia";
	/**
	 * Every element lookup is namespace-qualified with this URI, so Atom elements in any other
	 * namespace are not found.
	 */
	static final String ATOM = "http://purl.org/atom/ns#";

	/** One Hashtable per blog of every account: the account's entries plus blogid, blogName and url. */
	public Vector getBlogList(Vector accounts) {
		Vector list = new Vector();

		// Each account has its own try, so one failing account leaves out only its own blogs.
		for (Object o : accounts) {
			Hashtable account = (Hashtable) o;
			try {
				Vector blogs = new Vector();

				if (isAtom(account)) {
					// For Atom, the account's server URL is fetched as the service feed listing
					// its blogs.
					Document doc = atom(account, "GET", (String) account.get("server"), null);
					NodeList links = doc.getElementsByTagNameNS(ATOM, "link");
					for (int i = 0; i < links.getLength(); i++) {
						Element link = (Element) links.item(i);
						// Only service.post links are blogs; their href is where new posts are
						// sent, so it is stored as blogid.
						if (!link.getAttribute("rel").equals("service.post"))
							continue;
						Hashtable blog = new Hashtable();
						blog.put("blogid", link.getAttribute("href"));
						blog.put("blogName", link.getAttribute("title"));
						blog.put("url", "");
						// The blog's url comes from an alternate link with the same title; if none
						// matches it stays "".
						for (int j = 0; j < links.getLength(); j++) {
							Element alt = (Element) links.item(j);
							if (alt.getAttribute("rel").equals("alternate") && alt.getAttribute("title").equals(link.getAttribute("title")))
								blog.put("url", alt.getAttribute("href"));
						}
						blogs.add(blog);
					}
				}
				else {
					Object[] result = (Object[]) call(account, "blogger.getUsersBlogs", APPKEY,
							account.get("userid"), account.get("password"));
					for (Object r : result) {
						Map m = (Map) r;
						Hashtable blog = new Hashtable();
						blog.put("blogid", str(m.get("blogid")));
						blog.put("blogName", str(m.get("blogName")));
						blog.put("url", str(m.get("url")));
						blogs.add(blog);
					}
				}

				for (Object b : blogs) {
					// The account's entries are copied first and the blog's then overwrite them,
					// so blogid, blogName and url come from the blog.
					Hashtable entry = new Hashtable(account);
					entry.putAll((Hashtable) b);
					list.add(entry);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return list;
	}

	/** Hashtables with name and id. */
	public Vector getCategoryList(Hashtable info) {
		Vector cats = new Vector();

		// Atom accounts and info without a server have no categories, and the method returns the
		// empty Vector.
		if (info.get("server") == null || isAtom(info))
			return cats;

		try {
			Object[] result = (Object[]) call(info, "mt.getCategoryList", info.get("blogid"),
					info.get("userid"), info.get("password"));
			for (Object r : result) {
				Map m = (Map) r;
				Hashtable cat = new Hashtable();
				cat.put("name", str(m.get("categoryName")));
				cat.put("id", str(m.get("categoryId")));
				cats.add(cat);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return cats;
	}

	/** Returns the new post's id, or "" when it failed. categories holds category ids. */
	public String newPost(Hashtable info, String title, String body, Vector categories, boolean publish) {
		String postID = "";

		try {
			if (isAtom(info)) {
				// The entry is posted to the blogid URL and the new id is read from the id element
				// of the reply.
				Document doc = atom(info, "POST", (String) info.get("blogid"), entry(title, body, publish));
				return text(doc.getDocumentElement(), "id");
			}

			Hashtable post = new Hashtable();
			post.put("title", title);
			post.put("description", body);
			postID = str(call(info, "metaWeblog.newPost", info.get("blogid"), info.get("userid"),
					info.get("password"), post, publish));

			// Categories are set in a second call with the id just returned; if that call throws,
			// the id is already assigned and is still returned.
			if (categories != null && !categories.isEmpty()) {
				Vector cats = new Vector();
				for (Object c : categories) {
					Hashtable cat = new Hashtable();
					cat.put("categoryId", c);
					cats.add(cat);
				}
				call(info, "mt.setPostCategories", postID, info.get("userid"), info.get("password"), cats);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return postID;
	}

	/** Replaces a post's title and body. Atom uses the editlink in info when there is one. */
	public boolean editPost(Hashtable info, String postID, String title, String body, boolean publish) {
		try {
			if (isAtom(info)) {
				String link = (String) info.get("editlink");
				// Without a stored edit link the whole feed is scanned for the post by its id.
				if (link == null || link.length() == 0)
					link = (String) findAtomPost(info, postID).get("editlink");
				atom(info, "PUT", link, entry(title, body, publish));
				return true;
			}

			Hashtable post = new Hashtable();
			post.put("title", title);
			post.put("description", body);
			Object rc = call(info, "metaWeblog.editPost", postID, info.get("userid"), info.get("password"), post, publish);
			// Only an explicit Boolean.FALSE counts as failure; any other reply, null included, is
			// reported as success.
			return !Boolean.FALSE.equals(rc);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	/** The post's fields, permaLink among them; empty on failure. */
	public Hashtable getPost(Hashtable info, String postID) {
		try {
			if (isAtom(info))
				return findAtomPost(info, postID);

			return new Hashtable((Map) call(info, "metaWeblog.getPost", postID, info.get("userid"), info.get("password")));
		} catch (Exception e) {
			e.printStackTrace();
		}

		return new Hashtable();
	}

	/** One Hashtable per post: postid, title, description, permaLink, and editlink for Atom. */
	public Vector getRecentPosts(Hashtable info, int numPosts) {
		Vector posts = new Vector();

		try {
			if (isAtom(info))
				return atomPosts(info, numPosts);

			Object[] result = (Object[]) call(info, "metaWeblog.getRecentPosts", info.get("blogid"),
					info.get("userid"), info.get("password"), numPosts);
			for (Object r : result) {
				Map m = (Map) r;
				// The copy keeps every field the server sent, then the four below are forced to
				// strings, with null becoming "".
				Hashtable post = new Hashtable(m);
				post.put("postid", str(m.get("postid")));
				post.put("title", str(m.get("title")));
				post.put("description", str(m.get("description")));
				post.put("permaLink", str(m.get("permaLink")));
				posts.add(post);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return posts;
	}

	/** weblogUpdates.ping at a ping server: its answer, or a table with "error" saying why it failed. */
	public Hashtable ping(String server, String blogName, String url) {
		try {
			Hashtable info = new Hashtable();
			info.put("server", server);
			// A table holding only the ping server's URL is enough, as call reads nothing else
			// from it.
			return new Hashtable((Map) call(info, "weblogUpdates.ping", blogName, url));
		} catch (Exception e) {
			e.printStackTrace();
			Hashtable result = new Hashtable();
			// Prefers the exception's message and falls back to its toString when the message is
			// null.
			result.put("error", e.getMessage() != null ? e.getMessage() : e.toString());
			return result;
		}
	}

	/** Uploads a local file with metaWeblog.newMediaObject and returns its URL, or "". */
	public String uploadFile(Hashtable info, String fullPath, String fileName) {
		if (fullPath == null || isAtom(info))
			return "";

		try {
			String type = URLConnection.guessContentTypeFromName(fileName);
			Hashtable media = new Hashtable();
			media.put("name", fileName);
			// Names with no known type are sent as application/octet-stream.
			media.put("type", type != null ? type : "application/octet-stream");
			// The whole file is read into memory and sent as the bits field.
			media.put("bits", Files.readAllBytes(Paths.get(fullPath)));
			Map result = (Map) call(info, "metaWeblog.newMediaObject", info.get("blogid"),
					info.get("userid"), info.get("password"), media);
			return str(result.get("url"));
		} catch (Exception e) {
			e.printStackTrace();
		}

		return "";
	}

	private boolean isAtom(Hashtable info) {
		String type = (String) info.get("type");
		return "Old Blogger".equals(type) || "Blogger".equals(type) || "Typepad".equals(type);
	}

	private static String str(Object o) {
		return o == null ? "" : o.toString();
	}

	private Object call(Hashtable info, String method, Object... params) throws Exception {
		// A new client is configured for every call, pointed at this info's server URL.
		XmlRpcClientConfigImpl config = new XmlRpcClientConfigImpl();
		config.setServerURL(new URL((String) info.get("server")));
		XmlRpcClient client = new XmlRpcClient();
		client.setConfig(config);
		return client.execute(method, params);
	}

	/*
	 * Atom API 0.3
	 */

	private Document atom(Hashtable info, String method, String url, String entry) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setRequestMethod(method);
		// Basic credentials are "userid:password", encoded as UTF-8 and then Base64.
		String auth = info.get("userid") + ":" + info.get("password");
		conn.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString(auth.getBytes("UTF-8")));

		if (entry != null) {
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x.atom+xml; charset=utf-8");
			OutputStream out = conn.getOutputStream();
			out.write(entry.getBytes("UTF-8"));
			out.close();
		}

		int code = conn.getResponseCode();
		// Integer division keeps only the status class: 201 gives 2 and passes, 404 gives 4 and
		// throws with the code and message.
		if (code / 100 != 2)
			throw new IOException(method + " " + url + ": HTTP " + code + " " + conn.getResponseMessage());

		InputStream in = conn.getInputStream();
		byte[] data = in.readAllBytes();
		in.close();
		// An empty body gives null instead of a parse error.
		if (data.length == 0)
			return null;

		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// Namespace awareness is needed for getElementsByTagNameNS to match anything.
		factory.setNamespaceAware(true);
		return factory.newDocumentBuilder().parse(new ByteArrayInputStream(data));
	}

	private Vector atomPosts(Hashtable info, int numPosts) throws Exception {
		Vector posts = new Vector();
		Document doc = atom(info, "GET", (String) info.get("blogid"), null);
		NodeList entries = doc.getElementsByTagNameNS(ATOM, "entry");

		// Stops at whichever comes first, the end of the feed or numPosts entries; findAtomPost
		// passes Integer.MAX_VALUE to read them all.
		for (int i = 0; i < entries.getLength() && posts.size() < numPosts; i++) {
			Element e = (Element) entries.item(i);
			Hashtable post = new Hashtable();
			post.put("postid", text(e, "id"));
			post.put("title", text(e, "title"));
			post.put("description", text(e, "content"));
			post.put("permaLink", link(e, "alternate"));
			post.put("editlink", link(e, "service.edit"));
			posts.add(post);
		}

		return posts;
	}

	private Hashtable findAtomPost(Hashtable info, String postID) throws Exception {
		for (Object o : atomPosts(info, Integer.MAX_VALUE)) {
			// Ids are compared with equals, so they must match exactly; no match ends in an
			// IOException.
			if (((Hashtable) o).get("postid").equals(postID))
				return (Hashtable) o;
		}
		throw new IOException("Post " + postID + " not found at " + info.get("blogid"));
	}

	private String text(Element e, String tag) {
		NodeList list = e.getElementsByTagNameNS(ATOM, tag);
		// Takes the first matching descendant, which may lie inside a nested element; "" when
		// there is none.
		return list.getLength() > 0 ? list.item(0).getTextContent() : "";
	}

	private String link(Element e, String rel) {
		NodeList links = e.getElementsByTagNameNS(ATOM, "link");
		for (int i = 0; i < links.getLength(); i++) {
			if (((Element) links.item(i)).getAttribute("rel").equals(rel))
				return ((Element) links.item(i)).getAttribute("href");
		}
		return "";
	}

	private String entry(String title, String body, boolean publish) {
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<entry xmlns=\"" + ATOM + "\">\n"
			+ "<title mode=\"escaped\" type=\"text/html\">" + escape(title) + "</title>\n"
			+ "<issued>" + Instant.now() + "</issued>\n"
			+ "<content type=\"text/html\" mode=\"escaped\">" + escape(body) + "</content>\n"
			+ (publish ? "" : "<draft xmlns=\"http://purl.org/atom-blog/ns#\">true</draft>\n")
			+ "</entry>\n";
	}

	private String escape(String s) {
		// The ampersand is replaced first; replacing it last would turn the "&lt;" made from "<"
		// into "&amp;lt;".
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
