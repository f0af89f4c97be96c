/*
 * Launcher for trying and testing Alnotia on this machine: starts the stand-in blog server
 * (BlogServer) and real FTP and SFTP servers (Apache FtpServer, Apache SSHD with its SFTP
 * subsystem) on 127.0.0.1, FTP on port 21 and SFTP on port 22, with one user and password and one
 * upload folder. Not part of the program.
 *
 * Arguments: [folder] [userid] [password] [blog port], by default target/upload alnotia alnotia 8080.
 */
package com.alnotia.stubs;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Collections;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.FtpException;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.ClearTextPasswordEncryptor;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.apache.sshd.common.file.virtualfs.VirtualFileSystemFactory;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.apache.sshd.sftp.server.SftpSubsystemFactory;

public class StubServers {

    FtpServer ftp;
    SshServer sftp;

    /**
     * Starts both file servers on 127.0.0.1 (FTP on 21, SFTP on 22), serving folder to one user.
     */
    public static StubServers startFileServers(File folder, String user, String password)
            throws IOException, FtpException {
        StubServers s = new StubServers();
        folder.mkdirs();

        BaseUser u = new BaseUser();
        u.setName(user);
        u.setPassword(password);
        u.setHomeDirectory(folder.getAbsolutePath());
        u.setAuthorities(Collections.singletonList(new WritePermission()));
        PropertiesUserManagerFactory users = new PropertiesUserManagerFactory();
        users.setPasswordEncryptor(new ClearTextPasswordEncryptor());
        FtpServerFactory factory = new FtpServerFactory();
        factory.setUserManager(users.createUserManager());
        factory.getUserManager().save(u);
        ListenerFactory listener = new ListenerFactory();
        listener.setServerAddress("127.0.0.1");
        listener.setPort(21);
        factory.addListener("default", listener.createListener());
        s.ftp = factory.createServer();
        s.ftp.start();

        s.sftp = SshServer.setUpDefaultServer();
        s.sftp.setHost("127.0.0.1");
        s.sftp.setPort(22);
        s.sftp.setKeyPairProvider(new SimpleGeneratorHostKeyProvider(
                Files.createTempDirectory("alnotia-sftp").resolve("hostkey.ser")));
        s.sftp.setPasswordAuthenticator((name, pass, session) -> user.equals(name) && password.equals(pass));
        s.sftp.setSubsystemFactories(Collections.singletonList(new SftpSubsystemFactory()));
        s.sftp.setFileSystemFactory(new VirtualFileSystemFactory(folder.getAbsoluteFile().toPath()));
        s.sftp.start();
        return s;
    }

    public void stop() throws IOException {
        ftp.stop();
        sftp.stop(true);
    }

    public static void main(String[] args) throws Exception {
        File folder = new File(args.length > 0 ? args[0] : "target/upload");
        String user = args.length > 1 ? args[1] : "alnotia";
        String password = args.length > 2 ? args[2] : "alnotia";
        int port = args.length > 3 ? Integer.parseInt(args[3]) : 8080;

        BlogServer.start(port, user, password);
        startFileServers(folder, user, password);
        System.out.println("Blog server: http://127.0.0.1:" + port + "/xmlrpc (XML-RPC), http://127.0.0.1:" + port
                + "/atom (Atom); FTP 127.0.0.1:21 and SFTP 127.0.0.1:22 into " + folder.getAbsolutePath()
                + "; userid " + user + ", password " + password);
    }
}
