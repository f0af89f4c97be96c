/*
 * Stand-in for the Kafenio WYSIWYG HTML editor, written for Alnotia.
 * It holds only the members Alnotia's Post calls.
 */
package de.xeinfach.kafenio;

import java.awt.event.ActionEvent;
import java.io.StringWriter;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JEditorPane;
import javax.swing.JTextPane;
import javax.swing.text.AttributeSet;
import javax.swing.text.DefaultEditorKit;
import javax.swing.text.Element;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledEditorKit;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;

/**
 * Formatting actions for a KafenioPanel. Each action works on the
 * panel's text pane, whatever the source of the event it is given.
 */
public class KafenioPanelActions {

	private KafenioPanel kafenioPanel;

	private Action actionFontBold;
	private Action actionFontItalic;
	private Action actionFontUnderline;
	private Action actionFontStrike;
	private Action actionAlignLeft;
	private Action actionAlignRight;
	private Action actionAlignCenter;
	private Action actionAlignJustified;
	private Action actionBlockquote;
	private Action actionAddParagraph;
	private Action actionListOrdered;
	private Action actionListUnordered;

	public KafenioPanelActions( KafenioPanel kafenioPanel ) {
		this.kafenioPanel = kafenioPanel;

		actionFontBold = kafenioPanel.new PaneAction( new StyledEditorKit.BoldAction() );
		actionFontItalic = kafenioPanel.new PaneAction( new StyledEditorKit.ItalicAction() );
		actionFontUnderline = kafenioPanel.new PaneAction( new StyledEditorKit.UnderlineAction() );
		actionFontStrike = kafenioPanel.new PaneAction( new StrikeAction() );
		actionAlignLeft = kafenioPanel.new PaneAction( new StyledEditorKit.AlignmentAction( "left-justify", StyleConstants.ALIGN_LEFT ) );
		actionAlignRight = kafenioPanel.new PaneAction( new StyledEditorKit.AlignmentAction( "right-justify", StyleConstants.ALIGN_RIGHT ) );
		actionAlignCenter = kafenioPanel.new PaneAction( new StyledEditorKit.AlignmentAction( "center-justify", StyleConstants.ALIGN_CENTER ) );
		actionAlignJustified = kafenioPanel.new PaneAction( new StyledEditorKit.AlignmentAction( "justify", StyleConstants.ALIGN_JUSTIFIED ) );
		actionAddParagraph = kafenioPanel.new PaneAction( new DefaultEditorKit.InsertBreakAction() );
		actionBlockquote = new WrapAction( "blockquote", "<blockquote>", "</blockquote>", false );
		actionListOrdered = new WrapAction( "list-ordered", "<ol>", "</ol>", true );
		actionListUnordered = new WrapAction( "list-unordered", "<ul>", "</ul>", true );
	}

	public Action getActionFontBold() {
		return actionFontBold;
	}

	public Action getActionFontItalic() {
		return actionFontItalic;
	}

	public Action getActionFontUnderline() {
		return actionFontUnderline;
	}

	public Action getActionFontStrike() {
		return actionFontStrike;
	}

	public Action getActionAlignLeft() {
		return actionAlignLeft;
	}

	public Action getActionAlignRight() {
		return actionAlignRight;
	}

	public Action getActionAlignCenter() {
		return actionAlignCenter;
	}

	public Action getActionAlignJustified() {
		return actionAlignJustified;
	}

	public Action getActionBlockquote() {
		return actionBlockquote;
	}

	public Action getActionAddParagraph() {
		return actionAddParagraph;
	}

	public Action getActionListOrdered() {
		return actionListOrdered;
	}

	public Action getActionListUnordered() {
		return actionListUnordered;
	}

	/** Toggles strike-through, like StyledEditorKit.UnderlineAction. */
	private static class StrikeAction extends StyledEditorKit.StyledTextAction {
		StrikeAction() {
			super( "font-strike" );
		}

		public void actionPerformed( ActionEvent e ) {
			JEditorPane editor = getEditor( e );
			if ( editor != null ) {
				MutableAttributeSet attr = getStyledEditorKit( editor ).getInputAttributes();
				SimpleAttributeSet sas = new SimpleAttributeSet();
				StyleConstants.setStrikeThrough( sas, !StyleConstants.isStrikeThrough( attr ) );
				setCharacterAttributes( editor, sas, false );
			}
		}
	}

	/**
	 * Wraps the paragraphs in the selection (or the caret's paragraph)
	 * in a block, e.g. a blockquote, or a list with one item each.
	 */
	private class WrapAction extends AbstractAction {
		private String open;
		private String close;
		private boolean listItems;

		WrapAction( String name, String open, String close, boolean listItems ) {
			super( name );
			this.open = open;
			this.close = close;
			this.listItems = listItems;
		}

		public void actionPerformed( ActionEvent e ) {
			JTextPane pane = kafenioPanel.getTextPane();
			HTMLDocument doc = kafenioPanel.getExtendedHtmlDoc();
			int start = pane.getSelectionStart();
			int end = pane.getSelectionEnd();

			Element first = doc.getParagraphElement( start );
			Element parent = first.getParentElement();
			int firstIndex = parent.getElementIndex( first.getStartOffset() );
			int lastIndex = parent.getElementIndex( Math.max( start, end - 1 ) );

			/* Removing and replacing the elements are several edits: undo them as one. */
			kafenioPanel.beginCompoundEdit();
			try {
				StringBuilder html = new StringBuilder( open );
				for ( int i = firstIndex; i <= lastIndex; i++ ) {
					Element elem = parent.getElement( i );
					if ( listItems ) {
						html.append( "<li>" ).append( getInnerHTML( elem ) ).append( "</li>" );
					} else {
						html.append( getOuterHTML( elem ) );
					}
				}
				html.append( close );

				for ( int i = lastIndex; i > firstIndex; i-- ) {
					doc.removeElement( parent.getElement( i ) );
				}
				doc.setOuterHTML( parent.getElement( firstIndex ), html.toString() );
			} catch ( Exception ex ) {
				ex.printStackTrace();
			} finally {
				kafenioPanel.endCompoundEdit();
			}

			int length = doc.getLength();
			pane.select( Math.min( start, length ), Math.min( end, length ) );
			kafenioPanel.refreshOnUpdate();
		}

		/** The element's own HTML, tags included. */
		private String getOuterHTML( Element elem ) throws Exception {
			StringWriter writer = new StringWriter();
			HTMLDocument doc = (HTMLDocument) elem.getDocument();
			kafenioPanel.getExtendedHtmlKit().write( writer, doc, elem.getStartOffset(),
				elem.getEndOffset() - elem.getStartOffset() );
			String html = writer.toString();
			html = html.substring( html.indexOf( '>', html.indexOf( "<body" ) ) + 1, html.lastIndexOf( "</body>" ) );

			/* The writer also writes the ancestors between body and elem: drop them. */
			for ( Element p = elem.getParentElement(); p != null && !isTag( p, HTML.Tag.BODY ); p = p.getParentElement() ) {
				html = stripTag( html );
			}
			return html.trim();
		}

		/** The element's content, without its own tag. */
		private String getInnerHTML( Element elem ) throws Exception {
			String html = getOuterHTML( elem );
			if ( !isTag( elem, HTML.Tag.IMPLIED ) ) {
				html = stripTag( html );
			}
			return html.trim();
		}

		private String stripTag( String html ) {
			html = html.trim();
			int open = html.indexOf( '>' );
			int close = html.lastIndexOf( "</" );
			if ( open < 0 || close <= open ) {
				return html;
			}
			return html.substring( open + 1, close );
		}

		private boolean isTag( Element elem, HTML.Tag tag ) {
			AttributeSet attrs = elem.getAttributes();
			return attrs.getAttribute( StyleConstants.NameAttribute ) == tag;
		}
	}
}
