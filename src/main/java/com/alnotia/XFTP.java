package com.alnotia;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.SocketException;

import javax.swing.JOptionPane;

import org.apache.commons.net.ftp.FTPClient;

/**
 * Wraps one FTPClient for one connection. Each method catches the exceptions it handles, prints
 * them and returns false.
 */
public class XFTP {
    
    FTPClient ftp = new FTPClient();
    
    public XFTP() {
    }
    
    public boolean open(String host,String user, String password){
        boolean rc = false;
        try{
                ftp.connect(host);
                // rc becomes true once connect returns and the server accepts the login.
                rc = ftp.login(user,password) ;
            } catch (SocketException ex){
                ex.printStackTrace();
            } catch (IOException ex){
                ex.printStackTrace();
            }
        return rc;
    }
    
    public boolean changeDir(String dir){
        boolean rc = false;
        try{
                // rc becomes true when the server accepts the directory change.
                rc = ftp.changeWorkingDirectory(dir);
            } catch (IOException ex){
                ex.printStackTrace();
            }
        return rc;
    }
    
    
    public boolean upload(String fileName, boolean overwrite){
        boolean rc = false;
        boolean found = false;
        int i;
        
        // The remote name is the local file's own name, after its last path separator. For
        // example, "/a/b/c.txt" is stored as "c.txt" in the current remote directory.
        String name = new File(fileName).getName();
        
        try{
            // Binary mode sends the bytes unchanged, which images and other non-text files need.
            ftp.setFileType(FTPClient.BINARY_FILE_TYPE);
            String [] names = ftp.listNames();
            // Without a listing (null) an existing file can't be ruled out, so nothing is stored.
            if (names == null)
                return rc;
            // The match against names in the current remote directory is exact and case-sensitive.
            // The existing file is replaced only when overwrite is set.
            for (i=0;i<names.length;i++){
                if (names[i].equals(name)){
                    found = true;
                    break;
                    }
               }
            if (found){    
                if (overwrite){
                    ftp.printWorkingDirectory();
                    try (FileInputStream in = new FileInputStream(fileName)) {
                        rc = ftp.storeFile(name,in);
                    }
                }
                else{
                	JOptionPane.showMessageDialog(null,"File already exists.", "Warning", JOptionPane.WARNING_MESSAGE);
                }
            } else {
                ftp.printWorkingDirectory();
                try (FileInputStream in = new FileInputStream(fileName)) {
                    rc = ftp.storeFile(name,in);
                }
            }
        } catch (FileNotFoundException ex){
                ex.printStackTrace();
            } catch (IOException ex){
                ex.printStackTrace();
            }
        return rc;
    }

    public boolean close(){
        boolean rc = false;
        try{
                // Logout is sent before the socket is dropped. The socket is dropped even when
                // logout throws, and false is returned then.
                ftp.logout();
                rc = true;
            } catch (IOException ex){
                ex.printStackTrace();
            } finally {
                try{
                    ftp.disconnect();
                } catch (IOException ex){
                    ex.printStackTrace();
                    rc = false;
                }
            }
        return rc;
    }
}
