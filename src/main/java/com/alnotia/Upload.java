/*
 * A modal Swing dialog that uploads one local file to a remote host and can then add an image tag
 * for that file to a post. The constructor pre-fills the host, path, user, password and image-path
 * fields from the post's curInfo map and reads its "sftp" flag, which picks the transport for the
 * whole life of the dialog. The Upload button checks the required fields and runs open, changeDir,
 * upload and close, in that order, on an Sftp or XFTP object. It then optionally builds an img tag
 * from the image path and the file's base name and passes it to post.markup.
 */
package com.alnotia;

import java.io.File;
import java.util.Hashtable;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.text.html.HTML;

/**
 * All results and failures reach the user through warning dialogs; no method here returns an
 * outcome to the caller.
 */
public class Upload extends javax.swing.JDialog {
    /**
     * A single chooser is kept for the dialog's lifetime, so each Browse click reopens it where
     * the previous selection was made.
     */
    final JFileChooser fc = new JFileChooser();
    /**
     * The same map object as post.curInfo, read only in the constructor. Values are cast to
     * String, so a stored value of another type throws ClassCastException there.
     */
    Hashtable curInfo;
    /**
     * Fixed at construction; the Upload handler reads it but nothing changes it afterwards.
     */
    boolean useSFTP;
    /**
     * Receives the image tag after an upload when "Add image" is checked.
     */
    Post post;

    /** Creates new form Upload */
    public Upload(java.awt.Frame parent, boolean modal, Post xpost) {
        super(parent, modal);
        post = xpost;
        // A null xpost fails here with a NullPointerException, before any component exists.
        curInfo = post.curInfo;
        
        // Must come before the pre-fill below, because the text fields are null until
        // initComponents creates them.
        initComponents();
        String s;
        // A key that is missing from curInfo leaves its field empty; each present key overwrites
        // the field's text.
        if ((s = (String) (curInfo.get("ftphost"))) != null)
            jRemoteHost.setText(s);
        if ((s = (String) (curInfo.get("ftppath"))) != null)
            jRemotePath.setText(s);
        if ((s = (String) (curInfo.get("ftpuserid"))) != null)
            jRemoteUser.setText(s);
        if ((s = (String) (curInfo.get("ftppassword"))) != null)
            jRemotePassword.setText(s);
        if((s =  (String) (curInfo.get("imagepath"))) != null)
            jImagePath.setText(s);
        // Only "y" in either case selects SFTP. For example, "Y" gives true, while "yes", "n" or a
        // missing key give false and plain FTP.
        if ((s = (String) (curInfo.get("sftp"))) != null && s.equalsIgnoreCase("y"))
            useSFTP = true;
        else
            useSFTP = false;
        
        // When the dialog is modal, this call blocks until the dialog is disposed, so the
        // constructor returns only after the user closes it.
        setVisible(true);
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        // Column 0 holds labels, column 1 input fields and column 2 the Browse button and
        // checkboxes. No component uses grid row 5, and GridBagLayout gives empty rows no height,
        // so the image row sits directly under the password row.
        jPanelFields = new javax.swing.JPanel();
        jLabel1 = new javax.swing.JLabel();
        jFilename = new javax.swing.JTextField();
        jButtonBrowse = new javax.swing.JButton();
        jLabel2 = new javax.swing.JLabel();
        jRemoteHost = new javax.swing.JTextField();
        jOverwrite = new javax.swing.JCheckBox();
        jLabel3 = new javax.swing.JLabel();
        jRemotePath = new javax.swing.JTextField();
        jLabel4 = new javax.swing.JLabel();
        jRemoteUser = new javax.swing.JTextField();
        jLabel5 = new javax.swing.JLabel();
        jRemotePassword = new javax.swing.JPasswordField();
        jAddImage = new javax.swing.JCheckBox();
        jLabel6 = new javax.swing.JLabel();
        jImagePath = new javax.swing.JTextField();
        jPanelButtons = new javax.swing.JPanel();
        jButtonClear = new javax.swing.JButton();
        jButtonUpload = new javax.swing.JButton();
        jButtonDone = new javax.swing.JButton();

        // Closing the window with its frame control has the same effect as the Done button.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Upload File");
        setResizable(false);
        jPanelFields.setLayout(new java.awt.GridBagLayout());

        jLabel1.setText("Filename:");
        java.awt.GridBagConstraints gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.EAST;
        jPanelFields.add(jLabel1, gridBagConstraints1);

        jFilename.setColumns(20);
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 0;
        jPanelFields.add(jFilename, gridBagConstraints1);

        jButtonBrowse.setText("Browse");
        jButtonBrowse.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonBrowseActionPerformed(evt);
            }
        });
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 2;
        gridBagConstraints1.gridy = 0;
        jPanelFields.add(jButtonBrowse, gridBagConstraints1);

        jLabel2.setText("Remote host:");
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 1;
        jPanelFields.add(jLabel2, gridBagConstraints1);

        jRemoteHost.setColumns(20);
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 1;
        jPanelFields.add(jRemoteHost, gridBagConstraints1);

        jOverwrite.setText("Allow overwrite");
        jOverwrite.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        jOverwrite.setMargin(new java.awt.Insets(0, 0, 0, 0));
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 2;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.EAST;
        jPanelFields.add(jOverwrite, gridBagConstraints1);

        jLabel3.setText("Remote path:");
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 2;
        jPanelFields.add(jLabel3, gridBagConstraints1);

        jRemotePath.setColumns(20);
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 2;
        jPanelFields.add(jRemotePath, gridBagConstraints1);

        jLabel4.setText("Userid:");
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 3;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.EAST;
        jPanelFields.add(jLabel4, gridBagConstraints1);

        jRemoteUser.setColumns(10);
        // The handler is empty, so pressing Enter in the user field does nothing.
        jRemoteUser.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jRemoteUserActionPerformed(evt);
            }
        });

        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 3;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
        jPanelFields.add(jRemoteUser, gridBagConstraints1);

        jLabel5.setText("Password:");
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 4;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.EAST;
        jPanelFields.add(jLabel5, gridBagConstraints1);

        jRemotePassword.setColumns(10);
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 4;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
        jPanelFields.add(jRemotePassword, gridBagConstraints1);

        jAddImage.setText("Add image");
        jAddImage.setToolTipText("Check if you wish to add an image link");
        jAddImage.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        jAddImage.setMargin(new java.awt.Insets(0, 0, 0, 0));
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 2;
        gridBagConstraints1.gridy = 6;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
        jPanelFields.add(jAddImage, gridBagConstraints1);

        jLabel6.setText("Image Path:");
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 6;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.EAST;
        jPanelFields.add(jLabel6, gridBagConstraints1);

        jImagePath.setColumns(20);
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 6;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
        jPanelFields.add(jImagePath, gridBagConstraints1);

        // The field grid sits at the top and the right-aligned button row at the bottom.
        getContentPane().add(jPanelFields, java.awt.BorderLayout.NORTH);

        jPanelButtons.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.RIGHT));

        jButtonClear.setText("Clear");
        jButtonClear.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonClearActionPerformed(evt);
            }
        });

        jPanelButtons.add(jButtonClear);

        jButtonUpload.setText("Upload");
        jButtonUpload.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonUploadActionPerformed(evt);
            }
        });

        jPanelButtons.add(jButtonUpload);

        jButtonDone.setText("Done");
        jButtonDone.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonDoneActionPerformed(evt);
            }
        });

        jPanelButtons.add(jButtonDone);

        getContentPane().add(jPanelButtons, java.awt.BorderLayout.SOUTH);

        // Sizes the dialog to its components' preferred sizes. Because setResizable(false) was
        // called, that size stays fixed.
        pack();
    }//GEN-END:initComponents

    /**
     * Reads every field at click time, so edits made after the constructor's pre-fill are what get
     * used.
     */
    private void jButtonUploadActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButtonUploadActionPerformed
        String fileName = jFilename.getText();
        String host = jRemoteHost.getText();
        String path = jRemotePath.getText();
        String user = jRemoteUser.getText();
        String password = jRemotePassword.getText();
        String imagepath = jImagePath.getText();
        String imgTag = "";
        // Filename, host, path, user and password must all be non-empty. The image path may be
        // empty. A field containing only spaces counts as filled.
        if (fileName.length()>0 && host.length()>0 && path.length()>0 && user.length()>0 && password.length()>0){
            // The upload helpers report their outcome only through dialogs and return nothing.
            if(useSFTP)
                doSFTPUpload(host,fileName,user,password,path);
            else
                doFTPUpload(host,fileName,user,password,path);
            if (jAddImage.isSelected()){
                int begin;
                String fname;
                // Only "/" is searched. For example, "/home/u/pic.png" gives "pic.png", while a
                // path written with backslashes is kept whole as the file name.
                if((begin = fileName.lastIndexOf("/"))!=-1){
                    fname = fileName.substring(begin+1);
                } else
                    fname = fileName;
                // Adds exactly one slash between path and name. "img" with "pic.png" gives
                // "img/pic.png", "img/" gives "img/pic.png", and an empty image path gives
                // "pic.png".
                if(!imagepath.equals("") && !imagepath.endsWith("/"))
                    imgTag = imagepath + "/" + fname;
                else
                    imgTag = imagepath + fname;
                imgTag = "<img src=\"" + imgTag + "\"></img>";
                System.out.println(imgTag);
                // The finished tag, for example <img src="img/pic.png"></img>, is passed with an
                // empty second argument and the IMG tag type.
                post.markup(imgTag,"",HTML.Tag.IMG);
            }
        }else{
            warning("Please fill in all fields first.");
        }
    }//GEN-LAST:event_jButtonUploadActionPerformed

    /**
     * Each step runs only if the previous one returned true, and the first failure is reported by
     * its own message. Success clears the filename field, so a repeated Upload click fails the
     * required-field check until a new file is entered.
     */
    private void doFTPUpload(String host,String fileName,String user,String password,String path){
        XFTP ftp = new XFTP();
            if (ftp.open(host,user,password)){
                    if (ftp.changeDir(path)){
                        // XFTP.upload stores the file under its base name in the current remote
                        // directory. If that name already exists and overwrite is unchecked, it
                        // shows its own "File already exists." dialog and returns false, so the
                        // user then also sees "Unable to upload file."
                        if (ftp.upload(fileName,jOverwrite.isSelected())){
                            jFilename.setText("");
                            warning("File uploaded successfully.");
                        } else
                            warning("Unable to upload file.");
                    } else
                            warning("Unable to change directory.");
                    // Runs after any successful open, whether changeDir or upload succeeded, and
                    // its boolean result is ignored.
                    ftp.close();
        } else
            warning("Unable to connect to host.");
        }
    
    /**
     * Follows the same step order and messages as doFTPUpload, calling the same four methods on an
     * Sftp object instead.
     */
    private void doSFTPUpload(String host,String fileName,String user,String password,String path){
        Sftp ftp = new Sftp();
            if (ftp.open(host,user,password)){
                    if (ftp.changeDir(path)){
                        if (ftp.upload(fileName,jOverwrite.isSelected())){
                            jFilename.setText("");
                            warning("File uploaded successfully.");
                        } else
                            warning("Unable to upload file.");
                    } else
                            warning("Unable to change directory.");
                    ftp.close();
        } else
            warning("Unable to connect to host.");
        }
    
    /**
     * The image path and both checkboxes keep their values. curInfo is not touched, so reopening
     * the dialog pre-fills the old values again.
     */
    private void clear(){
        jFilename.setText("");
        jRemoteHost.setText("");
        jRemotePath.setText("");
        jRemoteUser.setText("");
        jRemotePassword.setText("");
    }
    
    /**
     * With a null parent the message box is not placed over this dialog. The same method also
     * shows success messages, despite the "Warning" title and icon.
     */
    private void warning(String msg){
        JOptionPane.showMessageDialog(null,msg,"Warning",JOptionPane.WARNING_MESSAGE);
    }
    
    private void jButtonClearActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButtonClearActionPerformed
        clear();
    }//GEN-LAST:event_jButtonClearActionPerformed

    private void jButtonDoneActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButtonDoneActionPerformed
        // Disposing releases the window and, for a modal dialog, lets the blocked setVisible call
        // in the constructor return.
        this.dispose();
    }//GEN-LAST:event_jButtonDoneActionPerformed

    private void jButtonBrowseActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButtonBrowseActionPerformed
        // Blocks until the chooser is closed. Cancel or an error leaves the filename field
        // unchanged.
        int rc = fc.showOpenDialog(this);
        if (rc == JFileChooser.APPROVE_OPTION) {
            File file = fc.getSelectedFile();
            // The absolute path lets the upload open the file regardless of the working directory.
            // The field stays editable, so a path can also be typed in by hand.
            String fileName = file.getAbsolutePath();
            jFilename.setText(fileName);
            System.out.println("File: " + fileName);
        }
    }//GEN-LAST:event_jButtonBrowseActionPerformed

    /**
     * Bound to Enter in the user field and intentionally does nothing.
     */
    private void jRemoteUserActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jRemoteUserActionPerformed
    }//GEN-LAST:event_jRemoteUserActionPerformed
    
    
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JCheckBox jAddImage;
    private javax.swing.JButton jButtonBrowse;
    private javax.swing.JButton jButtonClear;
    private javax.swing.JButton jButtonDone;
    private javax.swing.JButton jButtonUpload;
    /**
     * Read by the Upload handler as the local file to send and as the source of the image tag's
     * file name.
     */
    private javax.swing.JTextField jFilename;
    private javax.swing.JTextField jImagePath;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JLabel jLabel5;
    private javax.swing.JLabel jLabel6;
    private javax.swing.JCheckBox jOverwrite;
    private javax.swing.JPanel jPanelButtons;
    private javax.swing.JPanel jPanelFields;
    private javax.swing.JTextField jRemoteHost;
    /**
     * Its text is read with getText in the Upload handler and must be non-empty for an upload to
     * start.
     */
    private javax.swing.JPasswordField jRemotePassword;
    private javax.swing.JTextField jRemotePath;
    private javax.swing.JTextField jRemoteUser;
    // End of variables declaration//GEN-END:variables
    
}
