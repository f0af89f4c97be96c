/*
 * A stand-in blog server for trying and testing Alnotia. It is not a real blog: it keeps two
 * blogs of one user, their categories, posts, pings and uploaded media in memory, and answers on
 * 127.0.0.1 only:
 *
 *   /xmlrpc                    Blogger, MetaWeblog and Movable Type XML-RPC calls, and weblogUpdates.ping
 *   /atom                      Atom API 0.3: GET lists the blogs
 *   /atom/<blogid>             a blog's service.post URL: GET the feed of its entries, POST a new entry
 *   /atom/<blogid>/<postid>    an entry's service.edit URL: GET, PUT
 *   /blog/<blogid>/            a blog's home page, listing its published posts
 *   /blog/<blogid>/<postid>.html  a post's permalink page, with RDF trackback discovery
 *   /trackback/<postid>        trackback pings (POST url, title, blog_name, excerpt)
 *   /media/<name>              uploaded media
 *
 * Every call taken is printed to stdout. Run it with: BlogServer [port] [userid] [password]
 */
package com.alnotia.stubs;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Base64;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.xmlrpc.XmlRpcException;
import org.apache.xmlrpc.XmlRpcRequest;
import org.apache.xmlrpc.common.ServerStreamConnection;
import org.apache.xmlrpc.common.XmlRpcHttpRequestConfigImpl;
import org.apache.xmlrpc.server.XmlRpcNoSuchHandlerException;
import org.apache.xmlrpc.server.XmlRpcStreamServer;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class BlogServer {
	static final String ATOM = "http://purl.org/atom/ns#";

	/** The categories of every blog, by name: ids "1", "2", "3". */
	public final Vector categories = new Vector(List.of("General", "News", "Travel"));
	/** The blogs: Hashtables with blogid, blogName, url. */
	public final Vector blogs = new Vector();
	/** The posts, oldest first: Hashtables with postid, blogid, title, description, categories
	 *  (Vector of category ids), publish (Boolean), permaLink, trackbacks (Vector of Hashtables
	 *  with url, title, blog_name, excerpt). */
	public final Vector posts = new Vector();
	/** The weblogUpdates pings: Hashtables with blogName and url. */
	public final Vector pings = new Vector();
	/** The uploaded media: name to bytes. */
	public final Hashtable media = new Hashtable();

	final String userid;
	final String password;
	final HttpServer server;
	final String base;
	final XmlRpcStreamServer rpc = new XmlRpcStreamServer() {};
	int lastId = 0;

	public BlogServer(int port, String userid, String password) throws IOException {
		this.userid = userid;
		this.password = password;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		base = "http://127.0.0.1:" + getPort();

		for (int i = 1; i <= 2; i++) {
			Hashtable blog = new Hashtable();
			blog.put("blogid", "" + i);
			blog.put("blogName", i == 1 ? "First Blog" : "Second Blog");
			blog.put("url", base + "/blog/" + i + "/");
			blogs.add(blog);
		}

		rpc.setHandlerMapping(name -> this::call);
		server.createContext("/xmlrpc", this::xmlrpc);
		server.createContext("/atom", this::atom);
		server.createContext("/blog/", this::page);
		server.createContext("/trackback/", this::trackback);
		server.createContext("/media/", this::media);
		server.start();
	}

	public static BlogServer start(int port, String userid, String password) throws IOException {
		return new BlogServer(port, userid, password);
	}

	public static void main(String[] args) throws IOException {
		BlogServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
				args.length > 1 ? args[1] : "alnotia", args.length > 2 ? args[2] : "alnotia");
		System.out.println("Stand-in blog server: XML-RPC and pings at " + s.getXmlRpcUrl()
				+ ", Atom at " + s.getAtomUrl() + ", userid " + s.userid);
	}

	public int getPort() { return server.getAddress().getPort(); }
	public String getXmlRpcUrl() { return base + "/xmlrpc"; }
	public String getAtomUrl() { return base + "/atom"; }
	public void stop() { server.stop(0); }

	/** The post with this id, or null. */
	public Hashtable getPost(String postid) {
		for (Object o : posts)
			if (((Hashtable) o).get("postid").equals(postid))
				return (Hashtable) o;
		return null;
	}

	Hashtable getBlog(String blogid) {
		for (Object o : blogs)
			if (((Hashtable) o).get("blogid").equals(blogid))
				return (Hashtable) o;
		return null;
	}

	synchronized Hashtable newPost(String blogid, String title, String description, boolean publish) {
		Hashtable post = new Hashtable();
		String id = "" + (++lastId);
		post.put("postid", id);
		post.put("blogid", blogid);
		post.put("title", title);
		post.put("description", description);
		post.put("categories", new Vector());
		post.put("publish", publish);
		post.put("permaLink", base + "/blog/" + blogid + "/" + id + ".html");
		post.put("trackbacks", new Vector());
		posts.add(post);
		return post;
	}

	/*
	 * XML-RPC
	 */

	void xmlrpc(HttpExchange ex) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			rpc.execute(new XmlRpcHttpRequestConfigImpl(), new ServerStreamConnection() {
				public InputStream newInputStream() { return ex.getRequestBody(); }
				public OutputStream newOutputStream() { return out; }
				public void close() {}
			});
		} catch (XmlRpcException e) {
			e.printStackTrace();
		}
		send(ex, 200, "text/xml", out.toByteArray());
	}

	Object call(XmlRpcRequest r) throws XmlRpcException {
		String m = r.getMethodName();
		Object[] p = new Object[r.getParameterCount()];
		String args = "";
		for (int i = 0; i < p.length; i++) {
			p[i] = r.getParameter(i);
			args += (i > 0 ? ", " : "") + (i == 2 && !m.equals("weblogUpdates.ping") ? "***" : show(p[i]));
		}
		System.out.println("XML-RPC " + m + "(" + args + ")");

		if (m.equals("weblogUpdates.ping")) {
			Hashtable ping = new Hashtable();
			ping.put("blogName", p[0]);
			ping.put("url", p[1]);
			pings.add(ping);
			Hashtable answer = new Hashtable();
			answer.put("flerror", false);
			answer.put("message", "Thanks for the ping.");
			return answer;
		}

		if (p.length < 3 || !userid.equals(p[1]) || !password.equals(p[2]))
			throw new XmlRpcException(403, "Wrong userid or password.");

		String id = "" + p[0];
		Hashtable post;
		switch (m) {
		case "blogger.getUsersBlogs":
			return blogs;
		case "mt.getCategoryList":
			blog(id);
			Vector cats = new Vector();
			for (int i = 0; i < categories.size(); i++) {
				Hashtable cat = new Hashtable();
				cat.put("categoryId", "" + (i + 1));
				cat.put("categoryName", categories.get(i));
				cats.add(cat);
			}
			return cats;
		// Only title and description are read from the post struct. A categories member, which the
		// MetaWeblog API lets a client send here, is dropped. Categories reach a post only through
		// mt.setPostCategories.
		case "metaWeblog.newPost":
			blog(id);
			Map s = (Map) p[3];
			return newPost(id, "" + s.get("title"), "" + s.get("description"), Boolean.TRUE.equals(p[4])).get("postid");
		case "mt.setPostCategories":
			post = post(id);
			Vector ids = new Vector();
			for (Object c : (Object[]) p[3])
				ids.add("" + ((Map) c).get("categoryId"));
			post.put("categories", ids);
			return true;
		// As with newPost, a categories member in the struct is ignored, so editing a post keeps
		// the categories it already has.
		case "metaWeblog.editPost":
			post = post(id);
			post.put("title", "" + ((Map) p[3]).get("title"));
			post.put("description", "" + ((Map) p[3]).get("description"));
			post.put("publish", Boolean.TRUE.equals(p[4]));
			return true;
		case "metaWeblog.getPost":
			return struct(post(id));
		case "metaWeblog.getRecentPosts":
			blog(id);
			Vector recent = new Vector();
			for (int i = posts.size() - 1; i >= 0 && recent.size() < (Integer) p[3]; i--)
				if (((Hashtable) posts.get(i)).get("blogid").equals(id))
					recent.add(struct((Hashtable) posts.get(i)));
			return recent;
		case "metaWeblog.newMediaObject":
			blog(id);
			Map file = (Map) p[3];
			String name = "" + file.get("name");
			media.put(name, file.get("bits"));
			Hashtable answer = new Hashtable();
			try {
				answer.put("url", base + "/media/" + URLEncoder.encode(name, "UTF-8").replace("+", "%20"));
			} catch (IOException e) {
				e.printStackTrace();
			}
			return answer;
		// Any other Blogger, MetaWeblog or Movable Type call ends here as an unknown method, for
		// example blogger.deletePost, metaWeblog.getCategories or mt.getPostCategories.
		default:
			throw new XmlRpcNoSuchHandlerException("No such method: " + m);
		}
	}

	Hashtable blog(String blogid) throws XmlRpcException {
		Hashtable blog = getBlog(blogid);
		if (blog == null)
			throw new XmlRpcException(404, "No such blog: " + blogid);
		return blog;
	}

	Hashtable post(String postid) throws XmlRpcException {
		Hashtable post = getPost(postid);
		if (post == null)
			throw new XmlRpcException(404, "No such post: " + postid);
		return post;
	}

	/** A post as metaWeblog gives it, with its categories by name. */
	Hashtable struct(Hashtable post) {
		Hashtable s = new Hashtable();
		for (String key : new String[] { "postid", "title", "description", "permaLink" })
			s.put(key, post.get(key));
		s.put("link", post.get("permaLink"));
		Vector names = new Vector();
		for (Object c : (Vector) post.get("categories"))
			for (int i = 0; i < categories.size(); i++)
				if (c.equals("" + (i + 1)))
					names.add(categories.get(i));
		s.put("categories", names);
		return s;
	}

	static String show(Object o) {
		if (o instanceof byte[])
			return ((byte[]) o).length + " bytes";
		if (o instanceof Object[]) {
			String s = "";
			for (Object x : (Object[]) o)
				s += (s.length() > 0 ? ", " : "") + show(x);
			return "[" + s + "]";
		}
		if (o instanceof Map) {
			String s = "";
			for (Object k : ((Map) o).keySet())
				s += (s.length() > 0 ? ", " : "") + k + "=" + show(((Map) o).get(k));
			return "{" + s + "}";
		}
		String s = String.valueOf(o);
		return s.length() > 60 ? s.substring(0, 60) + "..." : s;
	}

	/*
	 * Atom API 0.3
	 */

	void atom(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		String method = ex.getRequestMethod();
		String[] parts = path.split("/");
		try {
			byte[] in = ex.getRequestBody().readAllBytes();
			String[] e = in.length > 0 ? parseEntry(in) : null;
			System.out.println("Atom " + method + " " + path + (e == null ? "" : " title=" + e[0] + (e[2].equals("true") ? " (draft)" : "")));

			String auth = userid + ":" + password;
			if (!("Basic " + Base64.getEncoder().encodeToString(auth.getBytes("UTF-8"))).equals(ex.getRequestHeaders().getFirst("Authorization"))) {
				ex.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"BlogServer\"");
				send(ex, 401, "text/plain", "Wrong userid or password.".getBytes("UTF-8"));
				return;
			}

			Hashtable blog = parts.length > 2 ? getBlog(parts[2]) : null;
			Hashtable post = parts.length > 3 ? getPost(parts[3]) : null;
			String feed = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<feed version=\"0.3\" xmlns=\"" + ATOM + "\">\n";

			if (parts.length == 2 && method.equals("GET")) {
				for (Object o : blogs) {
					Hashtable b = (Hashtable) o;
					String title = esc((String) b.get("blogName"));
					feed += "<link rel=\"service.post\" href=\"" + getAtomUrl() + "/" + b.get("blogid") + "\" title=\"" + title + "\" type=\"application/x.atom+xml\"/>\n"
						+ "<link rel=\"alternate\" href=\"" + b.get("url") + "\" title=\"" + title + "\" type=\"text/html\"/>\n";
				}
				send(ex, 200, "application/x.atom+xml", (feed + "</feed>\n").getBytes("UTF-8"));
			}
			else if (parts.length == 3 && blog != null && method.equals("GET")) {
				feed += "<title>" + esc((String) blog.get("blogName")) + "</title>\n";
				for (int i = posts.size() - 1; i >= 0; i--)
					if (((Hashtable) posts.get(i)).get("blogid").equals(parts[2]))
						feed += entry((Hashtable) posts.get(i), false);
				send(ex, 200, "application/x.atom+xml", (feed + "</feed>\n").getBytes("UTF-8"));
			}
			else if (parts.length == 3 && blog != null && method.equals("POST") && e != null) {
				post = newPost(parts[2], e[0], e[1], !e[2].equals("true"));
				ex.getResponseHeaders().set("Location", getAtomUrl() + "/" + parts[2] + "/" + post.get("postid"));
				send(ex, 201, "application/x.atom+xml", entry(post, true).getBytes("UTF-8"));
			}
			else if (parts.length == 4 && post != null && post.get("blogid").equals(parts[2]) && method.equals("GET")) {
				send(ex, 200, "application/x.atom+xml", entry(post, true).getBytes("UTF-8"));
			}
			else if (parts.length == 4 && post != null && post.get("blogid").equals(parts[2]) && method.equals("PUT") && e != null) {
				post.put("title", e[0]);
				post.put("description", e[1]);
				post.put("publish", !e[2].equals("true"));
				send(ex, 200, "application/x.atom+xml", entry(post, true).getBytes("UTF-8"));
			}
			else
				send(ex, 404, "text/plain", ("Not found: " + method + " " + path).getBytes("UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 400, "text/plain", String.valueOf(e).getBytes("UTF-8"));
		}
	}

	/** title, content and draft ("true" or "") of an Atom entry. */
	String[] parseEntry(byte[] in) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		Document doc = factory.newDocumentBuilder().parse(new ByteArrayInputStream(in));
		String[] e = new String[3];
		String[] tags = { "title", "content", "draft" };
		for (int i = 0; i < 3; i++) {
			NodeList list = doc.getElementsByTagNameNS("*", tags[i]);
			e[i] = list.getLength() > 0 ? list.item(0).getTextContent().trim() : "";
		}
		return e;
	}

	String entry(Hashtable post, boolean alone) {
		String edit = getAtomUrl() + "/" + post.get("blogid") + "/" + post.get("postid");
		String title = esc((String) post.get("title"));
		return (alone ? "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n" : "")
			+ "<entry xmlns=\"" + ATOM + "\">\n<id>" + post.get("postid") + "</id>\n<title>" + title + "</title>\n"
			+ "<content type=\"text/html\" mode=\"escaped\">" + esc((String) post.get("description")) + "</content>\n"
			+ "<link rel=\"service.edit\" href=\"" + edit + "\" title=\"" + title + "\" type=\"application/x.atom+xml\"/>\n"
			+ "<link rel=\"alternate\" href=\"" + post.get("permaLink") + "\" title=\"" + title + "\" type=\"text/html\"/>\n"
			+ (Boolean.TRUE.equals(post.get("publish")) ? "" : "<draft xmlns=\"http://purl.org/atom-blog/ns#\">true</draft>\n")
			+ "</entry>\n";
	}

	/*
	 * Pages, trackbacks and media
	 */

	void page(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		System.out.println(ex.getRequestMethod() + " " + path);
		String[] parts = path.split("/");
		Hashtable blog = parts.length > 2 ? getBlog(parts[2]) : null;
		Hashtable post = parts.length > 3 ? getPost(parts[3].replace(".html", "")) : null;
		String html = null;

		if (blog != null && parts.length == 3) {
			html = "<html><head><title>" + esc((String) blog.get("blogName")) + "</title></head><body>\n<h1>" + esc((String) blog.get("blogName")) + "</h1>\n<ul>\n";
			for (int i = posts.size() - 1; i >= 0; i--) {
				Hashtable p = (Hashtable) posts.get(i);
				if (p.get("blogid").equals(parts[2]) && Boolean.TRUE.equals(p.get("publish")))
					html += "<li><a href=\"" + p.get("permaLink") + "\">" + esc((String) p.get("title")) + "</a></li>\n";
			}
			html += "</ul>\n</body></html>\n";
		}
		else if (blog != null && post != null && post.get("blogid").equals(parts[2])) {
			String link = (String) post.get("permaLink");
			String title = esc((String) post.get("title"));
			html = "<html><head><title>" + title + "</title></head><body>\n"
				+ "<!-- <rdf:RDF xmlns:rdf=\"http://www.w3.org/1999/02/22-rdf-syntax-ns#\" xmlns:dc=\"http://purl.org/dc/elements/1.1/\" xmlns:trackback=\"http://madskills.com/public/xml/rss/module/trackback/\">"
				+ "<rdf:Description rdf:about=\"" + link + "\" dc:identifier=\"" + link + "\" dc:title=\"" + title + "\" trackback:ping=\"" + base + "/trackback/" + post.get("postid") + "\" /></rdf:RDF> -->\n"
				+ "<p><a href=\"" + blog.get("url") + "\">" + esc((String) blog.get("blogName")) + "</a></p>\n<h1>" + title + "</h1>\n<div>" + post.get("description") + "</div>\n<h2>Trackbacks</h2>\n<ul>\n";
			for (Object o : (Vector) post.get("trackbacks")) {
				Hashtable tb = (Hashtable) o;
				html += "<li><a href=\"" + esc("" + tb.get("url")) + "\">" + esc("" + tb.get("title")) + "</a> (" + esc("" + tb.get("blog_name")) + ")</li>\n";
			}
			html += "</ul>\n</body></html>\n";
		}

		if (html == null)
			send(ex, 404, "text/plain", ("Not found: " + path).getBytes("UTF-8"));
		else
			send(ex, 200, "text/html; charset=utf-8", html.getBytes("UTF-8"));
	}

	/**
	 * A ping is taken with any HTTP method, not only the POST that the TrackBack spec names. It is
	 * stored even if it has no url, although the spec requires one.
	 */
	void trackback(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		Hashtable tb = new Hashtable();
		for (String pair : new String(ex.getRequestBody().readAllBytes(), "UTF-8").split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				tb.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
		System.out.println("Trackback " + ex.getRequestMethod() + " " + path + " " + tb);

		Hashtable post = getPost(path.substring("/trackback/".length()));
		String answer = "<?xml version=\"1.0\" encoding=\"utf-8\"?><response>";
		if (post == null)
			answer += "<error>1</error><message>No such post.</message>";
		else {
			((Vector) post.get("trackbacks")).add(tb);
			answer += "<error>0</error>";
		}
		send(ex, 200, "text/xml", (answer + "</response>").getBytes("UTF-8"));
	}

	void media(HttpExchange ex) throws IOException {
		String name = ex.getRequestURI().getPath().substring("/media/".length());
		System.out.println(ex.getRequestMethod() + " /media/" + name);
		byte[] bits = (byte[]) media.get(name);
		String type = URLConnection.guessContentTypeFromName(name);
		if (bits == null)
			send(ex, 404, "text/plain", ("Not found: " + name).getBytes("UTF-8"));
		else
			send(ex, 200, type != null ? type : "application/octet-stream", bits);
	}

	static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		ex.getResponseBody().write(body);
		ex.close();
	}

	static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
