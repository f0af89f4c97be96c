/*
 * Stand-in for the Kafenio WYSIWYG HTML editor, written for Alnotia.
 * It holds only the members Alnotia's Post calls.
 */
package de.xeinfach.kafenio;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.Hashtable;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.CompoundEdit;
import javax.swing.undo.UndoManager;

/**
 * A JPanel holding a JTextPane with an HTMLEditorKit, an optional
 * HTML source view below it, and undo/redo for the text pane's edits.
 */
public class KafenioPanel extends JPanel {

	private JTextPane jTextPane;
	private JScrollPane jScrollPaneText;
	private JTextArea jTextAreaSource;
	private JScrollPane jScrollPaneSource;
	private JSplitPane jSplitPane;
	private boolean sourceShown = false;

	private Hashtable<Object, Action> tActions = new Hashtable<Object, Action>();

	private UndoManager undoManager = new UndoManager();
	private UndoAction undoAction = new UndoAction();
	private RedoAction redoAction = new RedoAction();
	private CompoundEdit compoundEdit = null;

	private UndoableEditListener undoListener = new UndoableEditListener() {
		public void undoableEditHappened( UndoableEditEvent e ) {
			if ( compoundEdit != null ) {
				compoundEdit.addEdit( e.getEdit() );
				return;
			}
			undoManager.addEdit( e.getEdit() );
			updateUndoState();
		}
	};

	private DocumentListener sourceListener = new DocumentListener() {
		public void insertUpdate( DocumentEvent e ) {
			sourceChanged();
		}
		public void removeUpdate( DocumentEvent e ) {
			sourceChanged();
		}
		public void changedUpdate( DocumentEvent e ) {
			sourceChanged();
		}
	};

	/**
	 * Nothing here reads config, so no menu bar or toolbars are ever built; the Kafenio panel
	 * builds them from these settings.
	 */
	public KafenioPanel( KafenioPanelConfiguration config ) {

		jTextPane = new JTextPane();
		jTextPane.setEditorKit( new HTMLEditorKit() );
		jScrollPaneText = new JScrollPane( jTextPane );

		jTextAreaSource = new JTextArea();
		jTextAreaSource.setEditable( false );
		jScrollPaneSource = new JScrollPane( jTextAreaSource );

		setLayout( new BorderLayout() );
		add( jScrollPaneText, BorderLayout.CENTER );

		listenTo( jTextPane.getDocument() );

		Action[] list = jTextPane.getActions();
		for ( int i = 0; i < list.length; i++ ) {
			tActions.put( list[i].getValue( Action.NAME ), new PaneAction( list[i] ) );
		}

		/* Post replaces or refills the pane's document itself (setText). */
		jTextPane.addPropertyChangeListener( "document", new PropertyChangeListener() {
			public void propertyChange( PropertyChangeEvent evt ) {
				if ( evt.getOldValue() instanceof Document ) {
					Document old = (Document) evt.getOldValue();
					old.removeUndoableEditListener( undoListener );
					old.removeDocumentListener( sourceListener );
				}
				if ( evt.getNewValue() instanceof Document ) {
					listenTo( (Document) evt.getNewValue() );
				}
				purgeUndos();
				sourceChanged();
			}
		});
	}

	private void listenTo( Document doc ) {
		doc.addUndoableEditListener( undoListener );
		doc.addDocumentListener( sourceListener );
	}

	public JTextPane getTextPane() {
		return jTextPane;
	}

	public void grabFocus() {
		jTextPane.grabFocus();
	}

	public int getCaretPosition() {
		return jTextPane.getCaretPosition();
	}

	public void setCaretPosition( int pos ) {
		int length = jTextPane.getDocument().getLength();
		jTextPane.setCaretPosition( Math.max( 0, Math.min( pos, length ) ) );
	}

	/** Repaints the text pane and refreshes the source view if shown. */
	public void refreshOnUpdate() {
		jTextPane.revalidate();
		jTextPane.repaint();
		refreshSource();
	}

	public HTMLEditorKit getExtendedHtmlKit() {
		return (HTMLEditorKit) jTextPane.getEditorKit();
	}

	public HTMLDocument getExtendedHtmlDoc() {
		return (HTMLDocument) jTextPane.getDocument();
	}

	public Action getUndoAction() {
		return undoAction;
	}

	public Action getRedoAction() {
		return redoAction;
	}

	public void purgeUndos() {
		undoManager.discardAllEdits();
		updateUndoState();
	}

	/** Collects the edits up to endCompoundEdit into one undo step. */
	void beginCompoundEdit() {
		compoundEdit = new CompoundEdit();
	}

	void endCompoundEdit() {
		CompoundEdit edit = compoundEdit;
		compoundEdit = null;
		edit.end();
		undoManager.addEdit( edit );
		updateUndoState();
	}

	/** Shows or hides the HTML source view below the text pane. */
	public void toggleSourceWindow() {
		if ( sourceShown ) {
			remove( jSplitPane );
			add( jScrollPaneText, BorderLayout.CENTER );
			sourceShown = false;
		} else {
			remove( jScrollPaneText );
			jSplitPane = new JSplitPane( JSplitPane.VERTICAL_SPLIT, jScrollPaneText, jScrollPaneSource );
			jSplitPane.setResizeWeight( 0.6 );
			add( jSplitPane, BorderLayout.CENTER );
			sourceShown = true;
			refreshSource();
		}
		revalidate();
		repaint();
	}

	/** The HTML inside the document's body element; "" while the document holds nothing. */
	public String getDocumentBody() {
		if ( jTextPane.getDocument().getLength() <= 1 ) {
			return "";
		}
		String html = getDocumentHtml();
		int start = html.indexOf( "<body" );
		int end = html.lastIndexOf( "</body>" );
		if ( start < 0 || end < 0 ) {
			return html;
		}
		start = html.indexOf( '>', start ) + 1;
		return html.substring( start, end );
	}

	/**
	 * Replaces the document's content with the given HTML. It is read into
	 * a fresh document (setText("") would leave old lists and blockquotes
	 * behind), so this also starts a new undo history.
	 */
	public void setDocumentText( String html ) {
		HTMLEditorKit kit = getExtendedHtmlKit();
		Document doc = kit.createDefaultDocument();
		try {
			if ( html != null && html.length() > 0 ) {
				kit.read( new StringReader( html ), doc, 0 );
			}
		} catch ( Exception e ) {
			e.printStackTrace();
		}
		jTextPane.setDocument( doc );

		/* Offset 0 of a loaded document can lie in the hidden <head>. */
		HTMLDocument htmlDoc = (HTMLDocument) doc;
		Element body = htmlDoc.getElement( htmlDoc.getDefaultRootElement(), StyleConstants.NameAttribute, HTML.Tag.BODY );
		setCaretPosition( body != null ? body.getStartOffset() : 0 );
		refreshOnUpdate();
	}

	/**
	 * The text pane's actions, keyed by their names. Each is a copy of its own that acts on this
	 * text pane, so a caller may rename it without touching the editor kit's shared action.
	 */
	public Hashtable<Object, Action> getTActions() {
		return tActions;
	}

	private String getDocumentHtml() {
		StringWriter writer = new StringWriter();
		try {
			Document doc = jTextPane.getDocument();
			jTextPane.getEditorKit().write( writer, doc, 0, doc.getLength() );
		} catch ( Exception e ) {
			e.printStackTrace();
		}
		return writer.toString();
	}

	private void sourceChanged() {
		if ( sourceShown ) {
			SwingUtilities.invokeLater( new Runnable() {
				public void run() {
					refreshSource();
				}
			});
		}
	}

	private void refreshSource() {
		if ( sourceShown ) {
			jTextAreaSource.setText( getDocumentHtml() );
			jTextAreaSource.setCaretPosition( 0 );
		}
	}

	private void updateUndoState() {
		undoAction.setEnabled( undoManager.canUndo() );
		redoAction.setEnabled( undoManager.canRedo() );
	}

	/**
	 * Re-fires a JDK text action with this panel's text pane as the event source, so it acts on
	 * that pane and not on a toolbar button; a copy of its own, which a caller may rename.
	 */
	class PaneAction extends AbstractAction {
		private Action action;

		PaneAction( Action action ) {
			super( (String) action.getValue( Action.NAME ) );
			this.action = action;
		}

		public void actionPerformed( ActionEvent e ) {
			action.actionPerformed( new ActionEvent( jTextPane, ActionEvent.ACTION_PERFORMED, (String) getValue( Action.NAME ) ) );
		}
	}

	private class UndoAction extends AbstractAction {
		UndoAction() {
			super( "Undo" );
			setEnabled( false );
		}
		public void actionPerformed( ActionEvent e ) {
			try {
				if ( undoManager.canUndo() ) {
					undoManager.undo();
				}
			} catch ( CannotUndoException ex ) {
				ex.printStackTrace();
			}
			updateUndoState();
		}
	}

	private class RedoAction extends AbstractAction {
		RedoAction() {
			super( "Redo" );
			setEnabled( false );
		}
		public void actionPerformed( ActionEvent e ) {
			try {
				if ( undoManager.canRedo() ) {
					undoManager.redo();
				}
			} catch ( CannotRedoException ex ) {
				ex.printStackTrace();
			}
			updateUndoState();
		}
	}
}
