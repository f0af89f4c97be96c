/*
 * A dialog that collects an image source plus alt, title, size, spacing, alignment and border, and
 * turns them into an HTML img tag and a matching attribute set. The constructors build the form,
 * optionally prefill it from existing attributes, and call setVisible last; for a modal dialog
 * that call blocks until the dialog closes, so callers read getImageTag and getAttributes after
 * construction returns. Browse records the chosen file's path and name, and OK may pass them to
 * the post's blog upload before building the tag. Cancel empties the tag.
 */
package com.alnotia;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.text.SimpleAttributeSet;

public class GetImage extends JDialog { 
	/**
	 * Used only by the OK handler, which reaches the blog and current info through it for uploads.
	 */
	Post post;
	/**
	 * fileName and fullPath are set only by the Browse handler; a path typed straight into the
	 * image field does not update them.
	 */
	String fileName;
	String fullPath;
	SimpleAttributeSet sasTag = new SimpleAttributeSet();
	SimpleAttributeSet sasAttr = new SimpleAttributeSet();
	/**
	 * Scratch value reused by each prefill check in initEntries.
	 */
	String attr;
	/**
	 * Copy of the incoming attribute set, keyed by the same attribute name objects.
	 */
	Hashtable entry;
	/**
	 * Stays null until OK or Cancel runs, so closing the window with its close button leaves it
	 * null. Cancel, or OK with an empty source, leaves it as an empty string.
	 */
	String imageTag;

	/**
	 * Enter triggers OK through the default button. The dialog is shown only after the form is
	 * fully built.
	 */
	public GetImage(Frame parent,boolean modal,Post xpost) {
		super(parent, modal);

		post=xpost;
		initComponents();
		getRootPane().setDefaultButton(jOk);
		setVisible(true);
	}

	/**
	 * Same as the other constructor, but the fields are filled from attrs before the dialog is
	 * shown, so the user edits existing values.
	 */
	public GetImage(Frame parent, boolean modal, Post xpost,SimpleAttributeSet attrs) {
		super(parent, modal);
	
		post=xpost;
		initComponents();
		initEntries(attrs);
		getRootPane().setDefaultButton(jOk);
		setVisible(true);
	}
	
	public String getImageTag() {
		return(imageTag);
	}
	/**
	 * Returns early on null. Otherwise it copies every attribute into entry, logs them, then
	 * copies each known key into its field. Every value found is cast to String, so a non-String
	 * value throws ClassCastException.
	 */
	private void initEntries(SimpleAttributeSet attrs) {
		if (attrs==null) {
			return;
		}

		entry=new Hashtable();
		
		if (attrs != null) {
			Enumeration e = attrs.getAttributeNames();
			while (e.hasMoreElements()) {
				Object entryKey = e.nextElement();
				Object entryValue = attrs.getAttribute(entryKey);

				System.out.println("Attrs: "+entryKey+"="+entryValue);
				entry.put(entryKey, entryValue);
			}		
			System.out.println("Entry: "+entry);
			String s=(String)entry.get("src");
			System.out.println("Attr: "+s);

			// src is read twice, first from attrs and then from the entry copy; when both succeed,
			// the second sets the same text again.
			if ((attr = (String)attrs.getAttribute("src")) != null) {
				jImage.setText(attr);
			}
			if ((attr = (String)entry.get("src")) != null) {
				jImage.setText(attr);
			}

			if ((attr = (String)attrs.getAttribute("title")) != null) {
				jTitle.setText(attr);
			}
			if ((attr = (String)attrs.getAttribute("border")) != null) {
				jBorder.setText(attr);
			}
			if ((attr = (String)attrs.getAttribute("width")) != null) {
				jWidth.setText(attr);
			}
			if ((attr = (String)attrs.getAttribute("height")) != null) {
				jHeight.setText(attr);
			}
			if ((attr = (String)attrs.getAttribute("hspace")) != null) {
				jHspace.setText(attr);
			}
			if ((attr = (String)attrs.getAttribute("vspace")) != null) {
				jVspace.setText(attr);
			}
			if ((attr = (String)attrs.getAttribute("alt")) != null) {
				jAlt.setText(attr);
			}

			// For this non-editable combo box, a value that matches no list item exactly (for
			// example "left" in lowercase) leaves the selection unchanged.
			if ((attr = (String)attrs.getAttribute("align")) != null) {
				jAlign.setSelectedItem(attr);
			}
		}
	}
	
	/**
	 * Holds only the attributes added by a successful OK; before that it is empty.
	 */
	public SimpleAttributeSet getAttributes() {
		return(sasAttr);
	}

    /**
     * Layout: jPanel1 has the image, alt and title grid on top, and in the middle a west grid for
     * width, height, hspace, vspace and upload beside an align, border and link grid. The OK and
     * Cancel row sits at the bottom. The whole panel goes into the content pane with 10-pixel
     * insets, and pack sizes the non-resizable dialog to fit.
     */
    private void initComponents() {
        jPanel1 = new JPanel();
        jPanel2 = new JPanel();
        jLabel1 = new JLabel();
        jImage = new JTextField();
        jBrowse = new JButton();
        jLabel4 = new JLabel();
        jAlt = new JTextField();
        jLabel2 = new JLabel();
        jTitle = new JTextField();
        jPanel3 = new JPanel();
        jPanel4 = new JPanel();
        jLabel6 = new JLabel();
        jWidth = new JTextField();
        jLabel7 = new JLabel();
        jHeight = new JTextField();
        jLabel8 = new JLabel();
        jHspace = new JTextField();
        jLabel9 = new JLabel();
        jVspace = new JTextField();
        jUpload = new JCheckBox();
        jPanel5 = new JPanel();
        jLabel3 = new JLabel();
        jAlign = new JComboBox<>();
        jLabel5 = new JLabel();
        jBorder = new JTextField();
        jLinkImage = new JCheckBox();
        jPanel6 = new JPanel();
        jOk = new JButton();
        jCancel = new JButton();

        getContentPane().setLayout(new GridBagLayout());

        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setTitle("Insert Image");
        setResizable(false);
        jPanel1.setLayout(new BorderLayout());

        jPanel2.setLayout(new GridBagLayout());

        jLabel1.setText("Image:");
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.ipadx = 3;
        gridBagConstraints.ipady = 3;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        jPanel2.add(jLabel1, gridBagConstraints);

        jImage.setColumns(30);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        jPanel2.add(jImage, gridBagConstraints);
        jImage.getAccessibleContext().setAccessibleName("jImage");

        jBrowse.setText("Browse");
        jBrowse.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jBrowseActionPerformed(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        jPanel2.add(jBrowse, gridBagConstraints);

        jLabel4.setText("Alt:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        jPanel2.add(jLabel4, gridBagConstraints);

        jAlt.setColumns(30);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        jPanel2.add(jAlt, gridBagConstraints);

        jLabel2.setText("Title:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        jPanel2.add(jLabel2, gridBagConstraints);

        jTitle.setColumns(30);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        jPanel2.add(jTitle, gridBagConstraints);

        jPanel1.add(jPanel2, BorderLayout.NORTH);

        jPanel3.setLayout(new BorderLayout());

        jPanel4.setLayout(new GridBagLayout());

        jLabel6.setText("Width:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        jPanel4.add(jLabel6, gridBagConstraints);

        jWidth.setColumns(4);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        jPanel4.add(jWidth, gridBagConstraints);

        jLabel7.setText("Height:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        jPanel4.add(jLabel7, gridBagConstraints);

        jHeight.setColumns(4);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 0;
        jPanel4.add(jHeight, gridBagConstraints);

        jLabel8.setText("HSpace:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        jPanel4.add(jLabel8, gridBagConstraints);

        jHspace.setColumns(4);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        jPanel4.add(jHspace, gridBagConstraints);

        jLabel9.setText("VSpace:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 1;
        jPanel4.add(jLabel9, gridBagConstraints);

        jVspace.setColumns(4);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 1;
        jPanel4.add(jVspace, gridBagConstraints);

        // Upload starts checked, so OK tries an upload unless the user clears this box.
        jUpload.setSelected(true);
        jUpload.setText("Upload Image");
        jUpload.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        jUpload.setMargin(new Insets(0, 0, 0, 0));
	jUpload.addActionListener(new ActionListener() {
		public void actionPerformed(final ActionEvent evt) {
			jUploadActionPerformed(evt);
		}
	});
        jPanel4.add(jUpload, new GridBagConstraints());

        jPanel3.add(jPanel4, BorderLayout.WEST);

        jPanel5.setLayout(new GridBagLayout());

        jLabel3.setText("Align:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        jPanel5.add(jLabel3, gridBagConstraints);

        // The leading blank item means no align attribute is emitted when it stays selected.
        jAlign.setModel(new DefaultComboBoxModel<>(new String[] { "", "Left", "Right", "Middle", "AbsMiddle", "Top", "Bottom", "Center" }));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        jPanel5.add(jAlign, gridBagConstraints);

        jLabel5.setText("Border:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        jPanel5.add(jLabel5, gridBagConstraints);

        jBorder.setColumns(2);
        // Border starts as "0", so border="0" is written unless the user clears the field.
        jBorder.setText("0");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        jPanel5.add(jBorder, gridBagConstraints);

        jLinkImage.setText("Link image");
        jLinkImage.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        jLinkImage.setMargin(new Insets(0, 0, 0, 0));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        jPanel5.add(jLinkImage, gridBagConstraints);

        jPanel3.add(jPanel5, BorderLayout.CENTER);

        jPanel1.add(jPanel3, BorderLayout.CENTER);

        jPanel6.setLayout(new FlowLayout(FlowLayout.RIGHT));

        jOk.setText("OK");
        jOk.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jOkActionPerformed(evt);
            }
        });

        jPanel6.add(jOk);

        jCancel.setText("Cancel");
        jCancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jCancelActionPerformed(evt);
            }
        });

        jPanel6.add(jCancel);

        jPanel1.add(jPanel6, BorderLayout.SOUTH);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.insets = new Insets(10, 10, 10, 10);
        getContentPane().add(jPanel1, gridBagConstraints);

        pack();
    }

	private void jUploadActionPerformed(final ActionEvent evt) {

	}
    /**
     * Only an approved selection changes anything; cancelling the chooser keeps the previous path,
     * name and field text. The field shows the absolute path.
     */
    private void jBrowseActionPerformed(ActionEvent evt) {
	JFileChooser fc = new JFileChooser(); // open file selector
	int rc=fc.showOpenDialog(this);

	if (rc==JFileChooser.APPROVE_OPTION) { // image selected
		File file=fc.getSelectedFile();
		fullPath=file.getAbsolutePath();
		fileName=file.getName();

		jImage.setText(fullPath);
		System.out.println("File: "+fullPath);
	}
    }

    /**
     * Builds the tag from the field values, emitting attributes in a fixed order: src, title, alt,
     * align, border, width, height, hspace, vspace. Empty fields are omitted, and values are
     * concatenated exactly as typed. For example, image "a.png", title "T" and the default border
     * with nothing else set give <img src="a.png" title="T" border="0"></img>.
     */
    private void jOkActionPerformed(ActionEvent evt) {
	String src=jImage.getText();

	imageTag="";
	if (jUpload.isSelected()) {
		// The Browse path and name go to the upload. An empty result keeps the text typed in the
		// image field as the source; a non-empty result replaces it.
		String newSrc=post.blog.uploadFile(post.curInfo,fullPath,fileName);
		
		if (!newSrc.equals("")) {
			src=newSrc;
		}
	}

	// With no source, a message is shown and the dialog stays open, with imageTag left empty and
	// sasAttr untouched.
	if (src.length()>0) {
		String title=jTitle.getText();
		String align=(String)jAlign.getSelectedItem();
		String border=jBorder.getText();
		String width=jWidth.getText();
		String height=jHeight.getText();
		String hspace=jHspace.getText();
		String vspace=jVspace.getText();
		String alt=jAlt.getText();

		// Receives the same non-empty values that go into the tag, so the attribute set and the
		// tag agree.
		sasAttr.addAttribute("src", src);
		if (!title.equals("")) {
			sasAttr.addAttribute("title", title);
		}
		if (!align.equals("")) {
			sasAttr.addAttribute("align", align);
		}
		if (!border.equals("")) {
			sasAttr.addAttribute("border", border);
		}
		if (!width.equals("")) {
			sasAttr.addAttribute("width", width);
		}
		if (!height.equals("")) {
			sasAttr.addAttribute("height", height);
		}
		if (!hspace.equals("")) {
			sasAttr.addAttribute("hspace", hspace);
		}
		if (!vspace.equals("")) {
			sasAttr.addAttribute("vspace", vspace);
		}
		if (!alt.equals("")) {
			sasAttr.addAttribute("alt", alt);
		}
	
        	imageTag="<img src=\""+src+"\""+(title.length()>0 ? ((" title=\""+title+"\"")):(""))+
			(alt.length()>0 ? ((" alt=\""+alt+"\"")):(""))+
	        	(align.length()>0 ? ((" align=\""+align+"\"")):(""))+
			(border.length()>0 ? ((" border=\""+border+"\"")):(""))+
			(width.length()>0 ? (" width=\""+width+"\""):(""))+
			(height.length()>0 ? (" height=\""+height+"\""):(""))+
			(hspace.length()>0 ? (" hspace=\""+hspace+"\""):(""))+
			(vspace.length()>0 ? (" vspace=\""+vspace+"\""):(""))+"></img>";

		// A modal Link dialog is opened from the same parent frame. Its tag is placed before the
		// image and closed with </a>.
		if (jLinkImage.isSelected()) {
			Link link=new Link((Frame)getParent(),true);

			imageTag=link.getLinkTag()+imageTag+"</a>";
		}

		System.out.println(imageTag);
		// The dialog closes only on this success path.
		this.dispose();
	} else {
		JOptionPane.showMessageDialog(null, "Please enter an image name.",  "Information", JOptionPane.INFORMATION_MESSAGE);
	}
    }

    /**
     * Clears any tag from an earlier OK, so the caller sees an empty string after Cancel.
     */
    private void jCancelActionPerformed(ActionEvent evt) {
	imageTag="";
	this.dispose();
    }

    private JComboBox jAlign;
    private JTextField jAlt;

    private JTextField jBorder;
    private JButton jBrowse;

    private JButton jCancel;
    private JTextField jHeight;
    private JTextField jHspace;
    private JTextField jImage;
    private JLabel jLabel1;

    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JLabel jLabel7;
    private JLabel jLabel8;
    private JLabel jLabel9;

    private JCheckBox jLinkImage;
    private JButton jOk;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel3;
    private JPanel jPanel4;
    private JPanel jPanel5;
    private JPanel jPanel6;

    private JTextField jTitle;
    private JCheckBox jUpload;
    private JTextField jVspace;
    private JTextField jWidth;
}
