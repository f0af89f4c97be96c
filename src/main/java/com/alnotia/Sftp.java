package com.alnotia;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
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
                session = jsch.getSession(user, host, 22);
                session.setPassword(password);
                // The host key is accepted as offered; there is no known_hosts check.
                session.setConfig("StrictHostKeyChecking", "no");
                session.connect();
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
        int begin;
        String name;

        // The remote name is the part after the last '/', stored in the current remote directory.
        if((begin = fileName.lastIndexOf("/"))!=-1)
            name = fileName.substring(begin+1);
        else
            name = fileName;

        try{
            Vector entries = sftp.ls(".");
            for (int i=0;i<entries.size();i++){
                if (((ChannelSftp.LsEntry) entries.get(i)).getFilename().equals(name)){
                    found = true;
                    break;
                }
            }
            if (found && !overwrite){
                JOptionPane.showMessageDialog(null,"File already exists.", "Warning", JOptionPane.WARNING_MESSAGE);
            } else {
                sftp.put(new FileInputStream(fileName), name, ChannelSftp.OVERWRITE);
                rc = true;
            }
        } catch (FileNotFoundException ex){
                ex.printStackTrace();
            } catch (SftpException ex){
                ex.printStackTrace();
            }
        return rc;
    }

    public boolean close(){
        sftp.exit();
        session.disconnect();
        return true;
    }
}
