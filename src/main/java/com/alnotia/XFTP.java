package com.alnotia;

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
        int i,begin=0;
        String name="";
        
        // The remote name is the part after the last '/'. For example, "/a/b/c.txt" is stored as
        // "c.txt" in the current remote directory.
        if((begin = fileName.lastIndexOf("/"))!=-1)
            name = fileName.substring(begin+1);
        else
            name = fileName;
        
        try{
            // Binary mode sends the bytes unchanged, which images and other non-text files need.
            ftp.setFileType(FTPClient.BINARY_FILE_TYPE);
            String [] names = ftp.listNames();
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
                    ftp.storeFile(name,new FileInputStream(fileName));
                    rc = true;
                }
                else{
                	JOptionPane.showMessageDialog(null,"File already exists.", "Warning", JOptionPane.WARNING_MESSAGE);
                }
            } else {
                ftp.printWorkingDirectory();
                ftp.storeFile(name,new FileInputStream(fileName));
                rc=true;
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
                // Logout is sent before the socket is dropped. If logout throws, disconnect is
                // skipped and false is returned.
                ftp.logout();
                ftp.disconnect();
                rc = true;
            } catch (IOException ex){
                ex.printStackTrace();
            }
        return rc;
    }
}
