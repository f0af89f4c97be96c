/*
 * Shows a modal dialog whose constructor blocks until OK or Cancel closes it, after which the
 * caller reads the result from getLinkTag and getAttributes. OK with a non-empty URL fills both
 * the tag string and the HREF and TARGET attributes before disposing. Cancel or the close box
 * disposes and leaves the tag empty.
 */
package com.alnotia;

import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.html.HTML;

/**
 * Modal dialog that collects a link's URL and target and builds the opening a tag, read back
 * through getLinkTag and getAttributes after the dialog closes.
 */
public class Link extends JDialog {

	/**
	 * Stays "" unless OK is accepted with a URL.
	 */
	String linkTag = "";
	/**
	 * Receives HREF, and TARGET only when a target was chosen.
	 */
	SimpleAttributeSet sasAttr = new SimpleAttributeSet();

	/**
	 * Calls setVisible(true) last, so with modal true the constructor returns once the dialog is
	 * closed.
	 */
	public Link(Frame parent, boolean modal) {
		super(parent, modal);
		initComponents();
		// Pressing Enter in the URL field triggers OK.
		getRootPane().setDefaultButton(jOk);
		setVisible(true);
	}

	/**
	 * The opening tag after OK, or "" after Cancel or the close box.
	 */
	public String getLinkTag() {
		return(linkTag);
	}

	public SimpleAttributeSet getAttributes() {
		return(sasAttr);
	}

	private void initComponents() {
		jLabel1 = new JLabel("URL:");
		jURL = new JTextField(30);
		jLabel2 = new JLabel("Target:");
		// The empty first item means no target attribute.
		jTarget = new JComboBox(new DefaultComboBoxModel(new String[] { "", "_blank", "_self", "_parent", "_top" }));
		jPanelButtons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		jOk = new JButton("OK");
		jCancel = new JButton("Cancel");

		// The close box disposes without setting linkTag, so the caller sees "" as after Cancel.
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		setTitle("Insert Link");
		setResizable(false);
		getContentPane().setLayout(new GridBagLayout());

		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.insets = new Insets(3, 3, 3, 3);
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		getContentPane().add(jLabel1, gridBagConstraints);
		getContentPane().add(jURL, gridBagConstraints);
		// Labels take column 0 and fields column 1 because gridx stays at its relative default.
		gridBagConstraints.gridy = 1;
		getContentPane().add(jLabel2, gridBagConstraints);
		getContentPane().add(jTarget, gridBagConstraints);

		jOk.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				jOkActionPerformed(evt);
			}
		});
		jCancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				jCancelActionPerformed(evt);
			}
		});
		jPanelButtons.add(jOk);
		jPanelButtons.add(jCancel);
		gridBagConstraints.gridy = 2;
		// The button row spans both columns and sits at the right edge.
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.anchor = GridBagConstraints.EAST;
		getContentPane().add(jPanelButtons, gridBagConstraints);

		pack();
		setLocationRelativeTo(getParent());
	}

	private void jOkActionPerformed(ActionEvent evt) {
		// Surrounding spaces are trimmed, so a URL of blanks counts as empty.
		String url = jURL.getText().trim();
		String target = (String) jTarget.getSelectedItem();

		// An empty URL keeps the dialog open with a prompt.
		if (url.length() == 0) {
			JOptionPane.showMessageDialog(null, "Please enter a link URL.", "Information", JOptionPane.INFORMATION_MESSAGE);
			return;
		}

		sasAttr.addAttribute(HTML.Attribute.HREF, url);
		if (target.length() > 0) {
			sasAttr.addAttribute(HTML.Attribute.TARGET, target);
		}
		// For URL "page.html" and target "_blank" this gives <a href="page.html" target="_blank">;
		// with no target the attribute is left out.
		linkTag = "<a href=\"" + url + "\"" + (target.length() > 0 ? " target=\"" + target + "\"" : "") + ">";
		this.dispose();
	}

	private void jCancelActionPerformed(ActionEvent evt) {
		linkTag = "";
		this.dispose();
	}

	private JLabel jLabel1;
	private JLabel jLabel2;
	private JTextField jURL;
	private JComboBox jTarget;
	private JPanel jPanelButtons;
	private JButton jOk;
	private JButton jCancel;
}
