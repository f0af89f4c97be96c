/*
 * Runs the Upload File dialog against a stub blog server and stub FTP and SFTP servers. BeforeAll
 * starts the servers once for the whole class, rooted at the upload folder, and AfterAll stops
 * them. open builds an account that carries the FTP settings, with the sftp flag choosing the
 * protocol, then starts the program and opens the dialog from the Blog menu. upload writes the
 * local file, fills the dialog, clicks Upload and returns the text of the Warning message that
 * follows. The tests check the bytes that reach upload/remote and the message for each failing
 * case.
 */
package com.alnotia;

import static com.alnotia.AlnotiaTest.htmlView;
import static com.alnotia.AlnotiaTest.settings;
import static com.alnotia.Gui.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JTextField;
import javax.swing.JTextPane;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.alnotia.stubs.BlogServer;
import com.alnotia.stubs.StubServers;

/**
 * The Upload dialog as Alnotia opens it, against real FTP and SFTP servers on 127.0.0.1.
 */
class UploadTest {

    static BlogServer blog;
    static StubServers files;
    /**
     * The servers serve the upload folder and the account's path is /remote, so this folder is
     * where uploads land. local is written afresh in the working directory before each upload.
     */
    static File remote = new File("upload/remote").getAbsoluteFile();
    static File local = new File("photo.png").getAbsoluteFile();

    @BeforeAll
    static void startServers() throws Exception {
        blog = BlogServer.start(0, "alnotia", "alnotia");
        files = StubServers.startFileServers(new File("upload").getAbsoluteFile(), "alnotia", "alnotia");
    }

    @AfterAll
    static void stopServers() throws Exception {
        blog.stop();
        files.stop();
    }

    @AfterEach
    void close() throws Exception {
        closeAll();
    }

    /** Opens Upload for a post whose account carries the FTP settings, with a fresh remote folder. */
    static JDialog open(String sftp) throws Exception {
        // listFiles returns null while the folder does not exist yet, so an empty array is used
        // then. Files left by an earlier test are removed before the window opens.
        for (File f : remote.listFiles() == null ? new File[0] : remote.listFiles())
            f.delete();
        remote.mkdirs();
        Hashtable account = account("MetaWeblog", blog.getXmlRpcUrl());
        account.put("ftphost", "127.0.0.1");
        account.put("ftppath", "/remote");
        account.put("ftpuserid", "alnotia");
        account.put("ftppassword", "alnotia");
        account.put("imagepath", "images/");
        account.put("sftp", sftp);
        Hashtable settings = settings();
        Vector accounts = new Vector();
        accounts.add(account);
        settings.put("accounts", accounts);
        Alnotia main = start(settings);
        // The post is switched to its HTML view before the dialog opens, and the FTP test later
        // reads the added image tag there.
        htmlView(main.getCurrentPost());
        menu(main, "Blog", "Upload File...");
        return dialog("Upload File");
    }

    static String upload(JDialog d, byte[] bytes, boolean overwrite) throws Exception {
        // The bytes are written to local on every call, so each upload sends exactly the content
        // its test passes.
        Files.write(local.toPath(), bytes);
        onEdt(() -> {
            ((JTextField) field(d, "jFilename")).setText(local.getPath());
            ((JCheckBox) field(d, "jOverwrite")).setSelected(overwrite);
            return null;
        });
        click(d, "Upload");
        // Success and failure both arrive as a Warning message, so its text tells the outcome.
        return message("Warning");
    }

    static void set(JDialog d, String name, String value) throws Exception {
        onEdt(() -> { ((JTextField) field(d, name)).setText(value); return null; });
    }

    /** Whether this process still holds the file open. */
    static boolean isOpen(File f) throws Exception {
        // Lists this process's open descriptors in /proc/self/fd, which exists on Linux. Each
        // entry is compared with the file by canonical path, which resolves the descriptor link to
        // the file it points at.
        for (File fd : new File("/proc/self/fd").listFiles())
            if (fd.getCanonicalFile().equals(f.getCanonicalFile()))
                return true;
        return false;
    }

    @Test
    void ftpUploadReplacesOnlyWithOverwriteAndAddsTheImage() throws Exception {
        JDialog d = open("n");
        assertEquals("127.0.0.1", ((JTextField) field(d, "jRemoteHost")).getText());
        assertEquals("/remote", ((JTextField) field(d, "jRemotePath")).getText());
        assertEquals("images/", ((JTextField) field(d, "jImagePath")).getText());
        File sent = new File(remote, local.getName());

        // With jAddImage ticked, the image path is joined with the file name, so "images/" and
        // photo.png give the src "images/photo.png".
        onEdt(() -> { ((JCheckBox) field(d, "jAddImage")).setSelected(true); return null; });
        assertEquals("File uploaded successfully.", upload(d, new byte[] { 1, 2, 0, 3 }, false));
        assertArrayEquals(new byte[] { 1, 2, 0, 3 }, Files.readAllBytes(sent.toPath()));
        JTextPane html = field(((Alnotia) d.getParent()).getCurrentPost(), "jEditorPane");
        assertEquals("<img src=\"images/photo.png\"></img>", html.getText());
        onEdt(() -> { ((JCheckBox) field(d, "jAddImage")).setSelected(false); return null; });

        // Without overwrite, an existing file gives two Warnings in turn, "File already exists."
        // and then "Unable to upload file.". The remote bytes stay as they were.
        assertEquals("File already exists.", upload(d, new byte[] { 9 }, false));
        assertEquals("Unable to upload file.", message("Warning"));
        assertArrayEquals(new byte[] { 1, 2, 0, 3 }, Files.readAllBytes(sent.toPath()));
        assertEquals("File uploaded successfully.", upload(d, new byte[] { 9 }, true));
        assertArrayEquals(new byte[] { 9 }, Files.readAllBytes(sent.toPath()));
        // After the uploads, the local file is no longer held open.
        assertFalse(isOpen(local));
        // A folder where the file goes refuses the store.
        sent.delete();
        sent.mkdir();
        assertEquals("Unable to upload file.", upload(d, new byte[] { 9 }, true));

        set(d, "jRemotePath", "/missing");
        assertEquals("Unable to change directory.", upload(d, new byte[] { 9 }, true));
        set(d, "jRemotePath", "/remote");
        set(d, "jRemotePassword", "wrong");
        assertEquals("Unable to connect to host.", upload(d, new byte[] { 9 }, true));
        set(d, "jRemoteUser", "");
        assertEquals("Please fill in all fields first.", upload(d, new byte[] { 9 }, true));
    }

    @Test
    void sftpUploadReplacesOnlyWithOverwrite() throws Exception {
        // "y" selects SFTP for the same account settings.
        JDialog d = open("y");
        File sent = new File(remote, local.getName());
        assertEquals("File uploaded successfully.", upload(d, new byte[] { 4, 0, 5 }, false));
        assertArrayEquals(new byte[] { 4, 0, 5 }, Files.readAllBytes(sent.toPath()));
        assertFalse(isOpen(local));

        assertEquals("File already exists.", upload(d, new byte[] { 7 }, false));
        assertEquals("Unable to upload file.", message("Warning"));
        assertEquals("File uploaded successfully.", upload(d, new byte[] { 7 }, true));
        assertArrayEquals(new byte[] { 7 }, Files.readAllBytes(sent.toPath()));

        set(d, "jRemotePath", "/missing");
        assertEquals("Unable to change directory.", upload(d, new byte[] { 7 }, true));
        set(d, "jRemotePassword", "wrong");
        assertEquals("Unable to connect to host.", upload(d, new byte[] { 7 }, true));
    }
}
