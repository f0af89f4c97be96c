package com.alnotia;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.swing.JOptionPane;

import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.SftpException;
import com.jcraft.jsch.Session;

/**
 * Wraps one SFTP channel for one connection, in the manner of XFTP. Each method catches the
 * exceptions it handles, prints them and returns false.
 */
public class Sftp {

    JSch jsch = new JSch();
    Session session;
    ChannelSftp sftp;

    public Sftp() {
    }

    public boolean open(String host, String user, String password){
        boolean rc = false;
        try{
                // Always connects on port 22.
                session = jsch.getSession(user, host, 22);
                session.setPassword(password);
                // The host key is accepted as offered; there is no known_hosts check.
                session.setConfig("StrictHostKeyChecking", "no");
                session.connect();
                // The channel can be opened only once the session is connected.
                sftp = (ChannelSftp) session.openChannel("sftp");
                sftp.connect();
                rc = true;
            } catch (JSchException ex){
                ex.printStackTrace();
            }
        return rc;
    }

    public boolean changeDir(String dir){
        boolean rc = false;
        try{
                sftp.cd(dir);
                rc = true;
            } catch (SftpException ex){
                ex.printStackTrace();
            }
        return rc;
    }

    public boolean upload(String fileName, boolean overwrite){
        boolean rc = false;
        boolean found = false;
        // The remote name is the local file's own name, stored in the current remote directory.
        String name = new File(fileName).getName();

        try{
            // Lists the current remote directory, so changeDir must come first to upload anywhere
            // else.
            Vector entries = sftp.ls(".");
            for (int i=0;i<entries.size();i++){
                if (((ChannelSftp.LsEntry) entries.get(i)).getFilename().equals(name)){
                    found = true;
                    break;
                }
            }
            // An existing name without overwrite shows a warning and returns false.
            if (found && !overwrite){
                JOptionPane.showMessageDialog(null,"File already exists.", "Warning", JOptionPane.WARNING_MESSAGE);
            } else {
                // The local stream is closed even when put fails.
                try (FileInputStream in = new FileInputStream(fileName)) {
                    // OVERWRITE is always passed here because the check above has already decided
                    // whether to replace the file.
                    sftp.put(in, name, ChannelSftp.OVERWRITE);
                }
                rc = true;
            }
        } catch (IOException ex){
                ex.printStackTrace();
            } catch (SftpException ex){
                ex.printStackTrace();
            }
        return rc;
    }

    public boolean close(){
        // Requires an open that returned true; otherwise sftp or session may be null.
        sftp.exit();
        session.disconnect();
        return true;
    }
}
