/*
 * Provides the Swing panel in which one blog post is written, previewed and sent. The body lives
 * in two editors: a Kafenio WYSIWYG panel on the Compose tab and a plain-text HTML pane on the
 * HTML tab. currentPane is set whenever either tab is shown, and it decides which editor receives
 * toolbar actions, body reads and writes, and spell checking; text is copied across when the tabs
 * switch. Publishing cleans the body, appends tag links and an optional footer, then creates or
 * updates the post through Blog using curInfo, the selected blog's settings, before sending
 * trackbacks to linked pages and pinging the selected update servers. The constructor must build
 * the widgets before initValues, which creates the Kafenio panel, the undo handler and the
 * toolbars that the toolbar and menu methods rely on.
 */
package com.alnotia;

import com.swabunga.spell.engine.SpellDictionary;
import com.swabunga.spell.engine.SpellDictionaryHashMap;
import com.swabunga.spell.swing.JTextComponentSpellChecker;

import de.xeinfach.kafenio.KafenioPanel;
import de.xeinfach.kafenio.KafenioPanelActions;
import de.xeinfach.kafenio.KafenioPanelConfiguration;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.dnd.DropTarget;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.ListIterator;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.text.AbstractDocument;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultEditorKit;
import javax.swing.text.DefaultHighlighter;
import javax.swing.text.Document;
import javax.swing.text.Highlighter;
import javax.swing.text.JTextComponent;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;
import javax.swing.text.TextAction;
import javax.swing.text.html.HTML;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class Post extends javax.swing.JPanel {
   
    /**
     * Pane identifiers stored in currentPane and previousPane, where 0 means neither editor tab
     * has been shown yet. They share numeric values with the action codes below, but each group is
     * only compared within itself: pane codes against currentPane, action codes in the switch of
     * action().
     */
    static final int COMPOSE = 101;
    static final int EDIT = 102;
    
    /**
     * Action codes bound to toolbar buttons by createButton and dispatched by the switch in
     * action(); each code must stay unique within this group or two buttons would run the same
     * case.
     */
    static final int BOLD = 101;
    static final int ITALIC = 102;
    static final int UNDERSCORE = 103;
    static final int STRIKE = 104;
    static final int LEFT = 105;
    static final int RIGHT = 106;
    static final int CENTER = 107;
    static final int JUSTIFY = 108;
    static final int LINK = 201;
    static final int IMAGE = 202;
    static final int BLOCKQUOTE = 203;
    static final int PARAGRAPH = 204;
    static final int ORDERLIST = 205;
    static final int BULLETLIST = 206;
    static final int PUBLISH = 301;
    static final int GETPOSTS = 302;
    static final int SPELLING = 303;
    static final int UPLOAD = 304;
    static final int DELICIOUS = 305;
    static final int MICROFORMAT = 306;
    static final int CUT = 401;
    static final int COPY = 402;
    static final int PASTE = 403;
    static final int UNDO = 404;
    static final int REDO = 405;
    static final int NEW = 406;
    
    /** 
     * 
     * Creates new form Post 
     * 
     * Main UI editor panel.  This module allows the user to compose and
     * manage their blog postings.
     * 
     */
    public Post(Alnotia main) {
    	/*
    	 * Store a reference to the main app
    	 */
        xmain = main;
        
        // initComponents must run first, because every widget used below is created there,
        // including the tab panels detached next.
        initComponents();
        
        // Only the Compose, HTML and Preview tabs remain. The More and Browser panels are still
        // built by initComponents, but once detached here their handlers can be reached only if
        // the panels are added back.
        jTabbedPanePostView.remove( jPanelMore );
        jTabbedPanePostView.remove( jPanelBrowser );
        
        	/*
        	 *  Hide the view html check box 
        	 */
        jViewHTML.setVisible( false );
        // Selecting the hidden box fires jViewHTMLItemStateChanged through the listener wired in
        // initComponents, which already switches the HTML pane to plain text, so the HTML tab
        // shows raw markup rather than rendered HTML.
        jViewHTML.setSelected( true );
        
        // Holds the remote edit link of a loaded post, set by setPost and read back by publish
        // when updating; it stays hidden but must remain a live component.
        jEditLink.setVisible( false );
        
        	/*
        	 * Hide the category combo box
        	 */
        jLabelCategory.setVisible( false );
        jComboBoxCategory.setVisible( false );
       
        // The box was just selected, so this switch always runs. Changing the content type
        // installs a new document, which is why initValues attaches the undo listener only
        // afterwards.
        if ( jViewHTML.isSelected() ) {
        	jEditorPane.setContentType( "text/plain" );
        }
        
        	/*
        	 * Initialize the remaining components
        	 */
        initValues();
    }
    
    /**
     * 
     * initValues() - initialize all the components for use; as some are 
     * not initialized in the auto-gen  We'll do this here.
     * 
     * 
     */
    private void initValues() {
    
    	// Hiding the post ID marks the panel as holding a new, unsent post; publish tests
    	// jPostID.isVisible() to choose between newPost and editPost.
    	enablePostID( false );
        
    	/*
    	 * Instantiate a new blog
    	 */
    	blog = new Blog();
      	// blog must already exist here, because loadBlogList ends in setCategories, which asks
      	// blog for the selected blog's categories.
      	loadBlogList();
      	
        	/*
        	 * Default to clear after posting
        	 */
        jClear.setSelected( true );

        
        	/*
        	 * Setup the Undo manager for this editor pane
        	 */
        Document doc = jEditorPane.getDocument();
        // The undo handler tracks only the HTML pane. The Compose pane uses Kafenio's own undo and
        // redo actions, and action() chooses between the two by currentPane.
        undoHandler = new UndoHandler(jEditorPane, true);
        // Attached after the constructor's content-type switch has installed a fresh document, so
        // the listener records edits to the document actually displayed.
        doc.addUndoableEditListener(undoHandler);
        
        	/*
        	 * Initialize our ping servers
        	 */
        if ( !loadPingList() ) {	
           	// When prefs holds no ping servers, defaults are built from pingServerData: one
           	// Hashtable per row with keys name, url and selected. These defaults live only in
           	// memory; nothing here writes them back to prefs.
           	pingServers = new Vector();
           	
           	for( int i = 0; i < pingServerData.length; i++ ) {
           		Hashtable entry = new Hashtable();

           		entry.put( "name", pingServerData[i][0] );
           		entry.put( "url", pingServerData[i][1] );
           		entry.put( "selected", pingServerData[i][2] );

           		pingServers.addElement( entry );
           	}
        }
        
        	/*
        	 * Initialize our tag formats (for Technorati, etc)
        	 */
        if ( !loadTagList() ) {	
           	// Same fallback for tag formats. Each row of tagFormatData becomes a Hashtable with
           	// name, format and selected, and format carries the % placeholder that getTags
           	// replaces with each tag.
           	tagFormats = new Vector();
           	
           	for( int i = 0; i < tagFormatData.length; i++ ) {
           		Hashtable entry = new Hashtable();

           		entry.put( "name", tagFormatData[i][0] );
           		entry.put( "format", tagFormatData[i][1] );
           		entry.put( "selected", tagFormatData[i][2] );

           		tagFormats.addElement( entry );
           	}
        }
       
        	/*
        	 * Setup our KafenioPanel
        	 */
     	kafenioConfig = new KafenioPanelConfiguration();
     	// Kafenio's own menu bar, menu icons and both of its toolbars are turned off, because this
     	// panel supplies its own Compose toolbar whose buttons call Kafenio's actions through
     	// kafenioActions.
     	kafenioConfig.setShowMenuBar( false );
     	kafenioConfig.setShowMenuIcons( false );
    	kafenioConfig.setShowToolbar( false );
     	kafenioConfig.setShowToolbar2( false );
    	
     	// The actions object is bound to this single panel, so every Compose toolbar button acts
     	// on this kafenioPanel.
     	kafenioPanel = new KafenioPanel( kafenioConfig ) ;
    	kafenioActions = new KafenioPanelActions( kafenioPanel );
      	
    	// Swaps the placeholder editor out of the Compose tab. Added with no constraint, the
    	// Kafenio panel lands at BorderLayout.CENTER, the slot the scroll pane used to occupy,
    	// below the toolbar in NORTH.
    	jPanelCompose.remove( jScrollPaneCompose );
    	jPanelCompose.add ( kafenioPanel );
    	
    	kafenioPanel.grabFocus();
    	kafenioPanel.setCaretPosition( 1 );
    	
    	// Both toolbars must be built after kafenioPanel and kafenioActions exist, since their
    	// buttons and the View HTML box call into them.
    	initEditorToolbar();
    	initComposeToolbar();
    	
    	
		// A missing general table or a missing startinhtml key raises NullPointerException; it is
		// swallowed, so the panel simply stays on the Compose tab.
		try {
			
        	// The post opens on the HTML tab only when startinhtml is exactly "1". Selecting that
        	// tab leads to jPanelEditorComponentShown, which sets currentPane to EDIT.
        	String value = (String) xmain.prefs.getGeneral().get( "startinhtml" );
        	
        	if (value.equals( "1" ) ) {
        		jTabbedPanePostView.setSelectedComponent( jPanelEditor );	
        	}
			
		} catch (NullPointerException e) {
		// Do Nothing
		}
		
    }
    

    /**
     * action() - delegated action handler
     * 
     * @param type
     * @param evt
     */
    private void action( int type, ActionEvent evt ) {
        
        	/*
        	 * Take appropriate action given the type
        	 */
        switch( type ) {
		// Each formatting case follows one pattern. In the HTML pane (currentPane == EDIT) the
		// selection is wrapped in literal tags by markup; otherwise the matching Kafenio action
		// runs with the same event. Before either editor tab has been shown currentPane is 0, so
		// the Kafenio branch is taken.
		case BOLD:
			if (currentPane == EDIT) {
				this.markup( "<b>", "</b>", HTML.Tag.B );	
			}
			else {
				kafenioActions.getActionFontBold().actionPerformed( evt );
			}
    		break;
    		
		case ITALIC:
			if (currentPane == EDIT) {
				this.markup( "<i>", "</i>", HTML.Tag.I );
			}
			else {
				kafenioActions.getActionFontItalic().actionPerformed( evt );
			}
			break;
			
		case UNDERSCORE:
			if (currentPane == EDIT) {
				this.markup( "<u>", "</u>", HTML.Tag.U );
			}
			else {
				kafenioActions.getActionFontUnderline().actionPerformed( evt );
			}
			break;
			
		case STRIKE:
			if (currentPane == EDIT) {
				this.markup( "<s>", "</s>", HTML.Tag.S );
			}
			else {
				kafenioActions.getActionFontStrike().actionPerformed( evt );
			}
			break;
			
		// Alignment in the HTML pane wraps the selection in a div carrying an align attribute.
		// markup builds its text only from the pre and post strings.
		case LEFT:
			if (currentPane == EDIT) {
				this.markup( "<div align=\"left\">", "</div>", HTML.Tag.DIV );
			}
			else {
				kafenioActions.getActionAlignLeft().actionPerformed( evt );
			}
			break;
			
		case RIGHT:
			if (currentPane == EDIT) {
				this.markup( "<div align=\"right\">", "</div>", HTML.Tag.DIV );
			}
			else {
				kafenioActions.getActionAlignRight().actionPerformed( evt );
			}
			break;
			
		case CENTER:
			if (currentPane == EDIT) {
				this.markup("<div align=\"center\">", "</div>", HTML.Tag.DIV );
			}
			else {
				kafenioActions.getActionAlignCenter().actionPerformed( evt );
			}
			break;
			
		case JUSTIFY:
			if (currentPane == EDIT) {
				this.markup("<div align=\"justify\">", "</div>", HTML.Tag.DIV );
			}
			else {
				kafenioActions.getActionAlignJustified().actionPerformed( evt );
			}
			break;
			
		case LINK:
        	/*
        	 * Get the current Editor panes text pane
        	 * and the current character attributes
        	 * for determining link attributes
        	 */
			JTextPane parentTextPane = kafenioPanel.getTextPane();
        	SimpleAttributeSet sasText = new SimpleAttributeSet( parentTextPane.getCharacterAttributes() );
                        
            String currentLink = "";
            String currentTarget = null;
            
            /*
             * If we are editing an existing link, grab its
             * attributes.
             */
            for( Enumeration attribEntries = sasText.getAttributeNames(); attribEntries.hasMoreElements() && ( currentLink.equals( "" ) );) {
            	Object entryKey = attribEntries.nextElement();
                Object entryValue = sasText.getAttribute(entryKey);

                /*
                 * If this is exists in the link, then check to see if it 
                 * is an A (link) and retrieve it's attributes
                 */
                if	( ( entryKey.toString().equals( HTML.Tag.A.toString() ) ) &&
            		  ( entryValue instanceof SimpleAttributeSet ) ) {
                            
                    	/*
                    	 * Get the current attributes of the link
                    	 * if it has any.
                    	 */
                        for( Enumeration subAttributes = ((SimpleAttributeSet)entryValue).getAttributeNames(); subAttributes.hasMoreElements();	) {
                        	Object subKey = subAttributes.nextElement();
                        	
                        	/*
                             * We're interested in the 'href' and
                             * 'target' attributes
                        	 */

                        	if ( subKey.toString().toLowerCase().equals( "href" ) ) {
                        		currentLink = ((SimpleAttributeSet)entryValue).getAttribute( subKey ).toString();
                        	} else if ( subKey.toString().toLowerCase().equals( "target" ) ) {
                        		currentTarget = ((SimpleAttributeSet)entryValue).getAttribute( subKey ).toString();
                        	}
                                                        
                            /*
                             * If we've found the link and there are
                             * no more attributes, then the loop is done.
                             */
                            if ( ( !currentLink.equals( "" ) ) && ( !subAttributes.hasMoreElements() ) ) {
                                break;
                            }
                        }
                }
            }
            
            	/*
            	 * Use the Link dialog to define the link.
            	 */
            Link link = new Link( xmain, true );
            
            	/*
            	 * If a link was defined, then insert it into the
            	 * HTML markup
            	 */
            if ( link.getLinkTag().length() != 0 ) {
                // An empty link tag means the dialog produced no link, and nothing is inserted. In
                // the HTML pane the selection is wrapped in the dialog's opening tag and a closing
                // anchor.
                if (currentPane == EDIT) {
                    this.markup( link.getLinkTag(), "</a>", HTML.Tag.A );
                }
                else {
                    	/*
                    	 * Create a set of simple attributes
                    	 */
                    SimpleAttributeSet sasTag = new SimpleAttributeSet();
                    
                    	/*
                    	 * Save the current selection of text
                    	 */
                    String selText = parentTextPane.getSelectedText();
                    // The selection start and length are saved before the attribute change so the
                    // same range can be selected again; with no selection the length is 0 and only
                    // the caret comes back. Example: a selection from offset 10 to 15 gives
                    // caretOffset 10 and length 5, and then select(10, 15).
                    int caretOffset = parentTextPane.getSelectionStart();
                    int internalTextLength = ( selText == null ) ? 0 : selText.length();                            
                    
                    	/*
                    	 * Add the link tag and it's attributes
                    	 */
                    sasTag.addAttribute( HTML.Tag.A, link.getAttributes() );
                   
                    	/*
                    	 * Set the attributes and force a refresh
                    	 */
                    parentTextPane.setCharacterAttributes( sasTag, false );
                    // The attributes were applied with replace set to false, so the anchor is
                    // merged into the selection's existing character attributes instead of wiping
                    // bold, italic and the like; the refresh then redraws the Kafenio view.
                    kafenioPanel.refreshOnUpdate();
                    
                    	/*
                    	 * Restore the original selection plus the new
                    	 * link tag.
                    	 */
                    parentTextPane.select ( caretOffset, caretOffset+internalTextLength );
                    parentTextPane.requestFocus();
                }
            }
            break;
            
		case IMAGE:

			if (currentPane == EDIT) {
                // In the HTML pane the dialog's tag is inserted as plain text with an empty
                // closing string. With a selection the tag goes in front of the selected text,
                // which is kept and reselected.
                GetImage img = new GetImage( xmain, true, this );
                
                if ( img.getImageTag().length() != 0 ) {
                    this.markup( img.getImageTag(), "", HTML.Tag.IMG );
                }
            }
            else {
            	JTextPane parentTPane = kafenioPanel.getTextPane();
            	SimpleAttributeSet sasT = new SimpleAttributeSet( parentTPane.getCharacterAttributes() );
                        
                /*
            	 * With WYSIWYG implemented, we'll use it's own
            	 * image insertion to do this.
            	 */
                GetImage img = new GetImage( xmain, true, this, sasT );
                
                if ( img.getImageTag().length() != 0 ) {
                    /* 
                     * Insert the image tag at the caret position
                     */
                    int caretPos = kafenioPanel.getCaretPosition();
                    try {
						// The tag is parsed into the Kafenio document at the caret. The last
						// argument names the tag being inserted, so a dialog result starting with
						// "<a" (an image wrapped in a link) is inserted as an anchor and anything
						// else as an image. Failures are printed, and the refresh below still
						// runs.
						kafenioPanel.getExtendedHtmlKit().insertHTML(kafenioPanel.getExtendedHtmlDoc(), caretPos, img.getImageTag(), 0, 0, img.getImageTag().startsWith( "<a" ) ? HTML.Tag.A : HTML.Tag.IMG );
					} catch ( IOException e ) {
						e.printStackTrace();
					} catch ( BadLocationException e ) {
						e.printStackTrace();
					}
					
	                kafenioPanel.refreshOnUpdate();
	                kafenioPanel.grabFocus();
	                kafenioPanel.setCaretPosition( caretPos+1 );

	            }
            }
            break;
			
		case BLOCKQUOTE:
			if ( currentPane == EDIT ) {
				this.markup("<blockquote>", "</blockquote>", HTML.Tag.BLOCKQUOTE );
			}
			else {
				kafenioActions.getActionBlockquote().actionPerformed( evt );
			}
			break;
			
		case PARAGRAPH:
			if ( currentPane == EDIT ) {				
				
				String s = "";
				
				if ( s.length() > 0 ) {
					this.markup( "<p>" + s, "</font></p>", HTML.Tag.P );
				} else {
					this.markup( "<p>", "</p>", HTML.Tag.P );
				}
			}
			else {
				kafenioActions.getActionAddParagraph().actionPerformed( evt );
			}
			break;
			
			
		case ORDERLIST:
			if ( currentPane == EDIT ) {
				this.markup("<ol><li>", "</li></ol>", HTML.Tag.OL );
			}
			else {
				kafenioActions.getActionListOrdered().actionPerformed( evt );
			}
			break;
			
		case BULLETLIST:
			if ( currentPane == EDIT ) {
				this.markup("<ul><li>", "</li></ul>", HTML.Tag.UL );
			}
			else {
				kafenioActions.getActionListUnordered().actionPerformed( evt );
			}
			break;
			
		case CUT:
        	if ( currentPane == EDIT ) {
        		// Cut, copy and paste are DefaultEditorKit TextActions. They act on the event
        		// source when it is a text component, otherwise on the most recently focused text
        		// component. The source here is a toolbar button, so the target is whichever
        		// editor last had focus, which is why both branches run the same code.
        		TextAction a = new DefaultEditorKit.CutAction();
        		a.actionPerformed( evt );
        	}
        	else {
        		TextAction a = new DefaultEditorKit.CutAction();
        		a.actionPerformed( evt );
        	}
        	break;
        		
		case COPY:
        	if ( currentPane == EDIT ) {
        		TextAction a = new DefaultEditorKit.CopyAction();
        		a.actionPerformed( evt );
        	}
        	else {
        		TextAction a = new DefaultEditorKit.CopyAction();
        		a.actionPerformed( evt );
        	}
        	break;
        
		case PASTE:
        	if ( currentPane == EDIT ) {
        		TextAction a = new DefaultEditorKit.PasteAction();
        		a.actionPerformed( evt );
        	}
        	else {
        		TextAction a = new DefaultEditorKit.PasteAction();
        		a.actionPerformed( evt );
        	}
        	break;
        	
		case UNDO:
			if ( currentPane == EDIT ) {
				// Undo in the HTML pane goes through the UndoHandler built in initValues. Compose
				// uses Kafenio's undo action, whose history jPanelComposeComponentShown purges
				// when text is copied in from the HTML pane.
				undoHandler.undoAction.actionPerformed( evt );
			}
			else {
        		Action undo = kafenioPanel.getUndoAction();
        		undo.actionPerformed( evt );
			}
			break;
			
		case REDO:
			if ( currentPane == EDIT ) {
				undoHandler.redoAction.actionPerformed( evt );
			}
			else {
        		Action redo = kafenioPanel.getRedoAction();
        		redo.actionPerformed( evt );
			}
			break;
			
		case NEW:
			// New clears every field and then asks the main app to close the current post.
			clear();
			break;
			
		default:
			break;
		}
    }
    
    /**
     * initEditorToolbar() - initialize the delegated editor toolbar
     * 
     * 
     */
    private void initEditorToolbar() {
    		
    	// Each button gets its action code, an empty caption, a tooltip, and normal and pressed
    	// icon paths. The codes match the Compose toolbar's, because action() picks the target
    	// editor from currentPane, not from which toolbar was clicked.
    	jNew				= createButton( NEW,		"",	"New",				"/Skins/Classic/New.gif",        "/Skins/Classic/r_New.gif" );
    	jUndo  				= createButton( UNDO,		"",	"Undo",				"/Skins/Classic/Undo.gif",       "/Skins/Classic/r_Undo.gif" );
    	jRedo  				= createButton( REDO,		"",	"Redo",				"/Skins/Classic/Redo.gif",       "/Skins/Classic/r_Redo.gif" );
    	jCut				= createButton( CUT,		"",	"Cut",				"/Skins/Classic/Cut.gif",        "/Skins/Classic/r_Cut.gif" );
    	jCopy  				= createButton( COPY,		"",	"Copy",				"/Skins/Classic/Copy.gif",       "/Skins/Classic/r_Copy.gif" );
    	jPaste  			= createButton( PASTE,		"",	"Paste",			"/Skins/Classic/Paste.gif",      "/Skins/Classic/r_Paste.gif" );
    	jBold 				= createButton( BOLD,		"", "Bold",				"/Skins/Classic/Bold.gif",       "/Skins/Classic/r_Bold.gif" );
    	jItalics  			= createButton( ITALIC,		"",	"Italics",			"/Skins/Classic/Italic.gif",     "/Skins/Classic/r_Italic.gif" );  
    	jUnderscore  		= createButton( UNDERSCORE,	"",	"Underline",		"/Skins/Classic/Underline.gif",  "/Skins/Classic/r_Underline.gif" );
    	jStrike  			= createButton( STRIKE,		"",	"Strikethrough",	"/Skins/Classic/Strike.gif",     "/Skins/Classic/r_Strike.gif" );
    	jLeft  				= createButton( LEFT,		"",	"Align Left",		"/Skins/Classic/Left.gif",       "/Skins/Classic/r_Left.gif" );
    	jCenter  			= createButton( CENTER,		"",	"Center",			"/Skins/Classic/Center.gif",     "/Skins/Classic/r_Center.gif" );
    	jRight  			= createButton( RIGHT,		"",	"Align Right",		"/Skins/Classic/Right.gif",      "/Skins/Classic/r_Right.gif" );
    	jJustify  			= createButton( JUSTIFY,	"",	"Justify",			"/Skins/Classic/Justify.gif",    "/Skins/Classic/r_Justify.gif" );
    	jListOrder   		= createButton( ORDERLIST,	"",	"Ordered List",		"/Skins/Classic/ListOrder.gif",  "/Skins/Classic/r_ListOrder.gif" );
    	jListBullet  		= createButton( BULLETLIST,	"",	"Bullet List",		"/Skins/Classic/ListBullet.gif", "/Skins/Classic/r_ListBullet.gif" );
    	jLink   			= createButton( LINK,		"",	"Insert Link",		"/Skins/Classic/Link.gif",       "/Skins/Classic/r_Link.gif" );
    	jImage   			= createButton( IMAGE,		"",	"Insert Image", 	"/Skins/Classic/Image.gif",      "/Skins/Classic/r_Image.gif" );
    	jBlockquote   		= createButton( BLOCKQUOTE,	"",	"Blockquote", 		"/Skins/Classic/blockquote.gif",		"/Skins/Classic/r_blockquote.gif" );
    	jParagraph   		= createButton( PARAGRAPH,	"",	"Paragraph", 		"/Skins/Classic/Paragraph.gif",	"/Skins/Classic/r_Paragraph.gif" );
    	
    	// Toolbar order comes from these add calls, not from the creation order above, so
    	// paragraph and blockquote sit right after the clipboard buttons.
    	jEditorToolbar.add( jNew );
    	jEditorToolbar.add( jUndo );
    	jEditorToolbar.add( jRedo );
    	jEditorToolbar.add( jCut );
    	jEditorToolbar.add( jCopy );
    	jEditorToolbar.add( jPaste );
    	jEditorToolbar.add( jParagraph );
    	jEditorToolbar.add( jBlockquote );
		jEditorToolbar.add( jBold );
		jEditorToolbar.add( jItalics );
		jEditorToolbar.add( jUnderscore );
		jEditorToolbar.add( jStrike );
		jEditorToolbar.add( jLeft );
		jEditorToolbar.add( jCenter );
		jEditorToolbar.add( jRight );
		jEditorToolbar.add( jJustify );
		jEditorToolbar.add( jListOrder );
		jEditorToolbar.add( jListBullet );
		jEditorToolbar.add( jLink );
		jEditorToolbar.add( jImage );

    }

    
    /**
     * initComposeToolbar() - initialize the delegated compose toolbar
     * 
     * 
     */
    private void initComposeToolbar() {
	
    	// A second full set of buttons is needed because a Swing component can belong to only one
    	// container at a time, so the HTML toolbar's buttons cannot be shared here.
    	jCNew          		= createButton( NEW,		"",	"New",           	"/Skins/Classic/New.gif",        "/Skins/Classic/r_New.gif" );
    	jCUndo         		= createButton( UNDO,		"",	"Undo",         	"/Skins/Classic/Undo.gif",       "/Skins/Classic/r_Undo.gif" );
    	jCRedo         		= createButton( REDO,		"",	"Redo",         	"/Skins/Classic/Redo.gif",       "/Skins/Classic/r_Redo.gif" );
    	jCCut          		= createButton( CUT,		"",	"Cut",          	"/Skins/Classic/Cut.gif",        "/Skins/Classic/r_Cut.gif" );
    	jCCopy         		= createButton( COPY,		"",	"Copy",         	"/Skins/Classic/Copy.gif",       "/Skins/Classic/r_Copy.gif" );
    	jCPaste        		= createButton( PASTE,		"",	"Paste",        	"/Skins/Classic/Paste.gif",      "/Skins/Classic/r_Paste.gif" );
    	jCBold         		= createButton( BOLD,		"", "Bold",         	"/Skins/Classic/Bold.gif",       "/Skins/Classic/r_Bold.gif" );
    	jCItalics      		= createButton( ITALIC,		"",	"Italics",      	"/Skins/Classic/Italic.gif",     "/Skins/Classic/r_Italic.gif" );  
    	jCUnderscore   		= createButton( UNDERSCORE,	"",	"Underline",    	"/Skins/Classic/Underline.gif",  "/Skins/Classic/r_Underline.gif" );
    	jCStrike       		= createButton( STRIKE, 	"",	"Strikethrough",	"/Skins/Classic/Strike.gif",     "/Skins/Classic/r_Strike.gif" );
    	jCLeft         		= createButton( LEFT,		"",	"Align Left",   	"/Skins/Classic/Left.gif",       "/Skins/Classic/r_Left.gif" );
    	jCCenter       		= createButton( CENTER,		"",	"Center",       	"/Skins/Classic/Center.gif",     "/Skins/Classic/r_Center.gif" );
    	jCRight        		= createButton( RIGHT,		"",	"Align Right",  	"/Skins/Classic/Right.gif",      "/Skins/Classic/r_Right.gif" );
    	jCJustify      		= createButton( JUSTIFY,	"",	"Justify",      	"/Skins/Classic/Justify.gif",    "/Skins/Classic/r_Justify.gif" );
    	jCListOrder    		= createButton( ORDERLIST,	"",	"Ordered List",		"/Skins/Classic/ListOrder.gif",  "/Skins/Classic/r_ListOrder.gif" );
    	jCListBullet   		= createButton( BULLETLIST,	"",	"Bullet List",  	"/Skins/Classic/ListBullet.gif", "/Skins/Classic/r_ListBullet.gif" );
    	jCLink    			= createButton( LINK,		"",	"Insert Link",  	"/Skins/Classic/Link.gif",       "/Skins/Classic/r_Link.gif" );
    	jCImage  			= createButton( IMAGE,		"",	"Insert Image", 	"/Skins/Classic/Image.gif",      "/Skins/Classic/r_Image.gif" );
    	jCBlockquote		= createButton( BLOCKQUOTE,	"",	"Blockquote", 		"/Skins/Classic/blockquote.gif",		"/Skins/Classic/r_blockquote.gif" );
    	jCParagraph   		= createButton( PARAGRAPH,	"",	"Paragraph", 		"/Skins/Classic/Paragraph.gif",	"/Skins/Classic/r_Paragraph.gif" );
    	
    	
    	jComposeToolbar.add( jCNew );
    	jComposeToolbar.add( jCUndo );
    	jComposeToolbar.add( jCRedo );
    	jComposeToolbar.add( jCCut );
    	jComposeToolbar.add( jCCopy );
    	jComposeToolbar.add( jCPaste );
    	jComposeToolbar.add( jCParagraph );
    	jComposeToolbar.add( jCBlockquote );
    	jComposeToolbar.add( jCBold );
    	jComposeToolbar.add( jCItalics );
    	jComposeToolbar.add( jCUnderscore );
    	jComposeToolbar.add( jCStrike );
		jComposeToolbar.add( jCLeft );
		jComposeToolbar.add( jCCenter );
		jComposeToolbar.add( jCRight );
		jComposeToolbar.add( jCJustify );
		jComposeToolbar.add( jCListOrder );
		jComposeToolbar.add( jCListBullet );
		jComposeToolbar.add( jCLink );
		jComposeToolbar.add( jCImage );
        
		// The View HTML box is appended after the twenty buttons and controls Kafenio's source
		// view rather than the hidden jViewHTML box.
		jCShowSource = new javax.swing.JCheckBox();
		
		jCShowSource.setText("View HTML");
		jCShowSource.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
		jCShowSource.setMargin( new Insets( 0, 0, 0, 0 ) );
		jCShowSource.addItemListener( new java.awt.event.ItemListener() {
			public void itemStateChanged(java.awt.event.ItemEvent evt) {
				jCShowSourceItemStateChanged( evt );
			}});
			    	
		jComposeToolbar.add( jCShowSource );
		
    }

    private void jCShowSourceItemStateChanged( java.awt.event.ItemEvent evt ) {
        // Both branches call toggleSourceWindow, so every check or uncheck flips the Kafenio
        // source window once.
        if (jCShowSource.isEnabled()) { 
            kafenioPanel.toggleSourceWindow();
        }
        else {
            kafenioPanel.toggleSourceWindow();
        }
    }

    
    /**
     * Builds one toolbar button whose click calls action() with actionType. The parameter is final
     * so the anonymous listener can capture it.
     */
    private JButton createButton( final int actionType, String text, String toolTip, String icon, String pressedIcon ) {
        
        	/*
        	 * Simple convenience button creation method
        	 */
        JButton button = new JButton();
        
        // Icon paths are classpath resources resolved from the root, for example
        // /Skins/Classic/Bold.gif; getResource returns null when a resource is absent.
        button.setIcon( new ImageIcon( getClass().getResource( icon ) ) );
        button.setToolTipText( toolTip );
        button.setBorderPainted( false );
        button.setPressedIcon( new ImageIcon( getClass().getResource( pressedIcon ) ) );
        // The pressed image doubles as the rollover image, so hovering looks the same as pressing.
        button.setRolloverIcon( new ImageIcon( getClass().getResource( pressedIcon ) ) );
        
        button.addActionListener( new ActionListener() {
        	
            public final void actionPerformed( ActionEvent evt ) {
                action( actionType, evt );
                
            }
        });
        
        return button;
    }
 
	
	/**
	 * Loads tag formats from prefs into tagFormats. Returning false for an empty list tells
	 * initValues to substitute the built-in defaults.
	 */
	public boolean loadTagList() {
    	tagFormats = xmain.prefs.getTags();
    	
    	if ( tagFormats.isEmpty() ) {
    		return false;
    	}
    	
    	return true;
    }
    
    
	/**
	 * Loads ping servers from prefs into pingServers. Returning false for an empty list makes
	 * initValues fall back to pingServerData.
	 */
	public boolean loadPingList() {
    	pingServers = xmain.prefs.getPingServers();
    	
    	if ( pingServers.isEmpty() ) {
    		return false;
    	}
    	
    	return true;
    }

    
    /**
     * Fills the blog combo box from prefs and picks curInfo, the settings Hashtable of the
     * selected blog that every Blog call receives. It returns true in every case; when prefs has
     * no blog list, the combo box is left untouched and curInfo stays the empty table created
     * below.
     */
    public boolean loadBlogList() {
    	// curInfo starts as an empty table, so a missing blog list leaves empty settings rather
    	// than null.
    	curInfo = new Hashtable();
    	
    	String curBlogName = "";
    	String url = "";
    	
    	blogList = xmain.prefs.getBlogs();
    	
    	if ( blogList != null ) {

	    		/*
	        	 * Load up last edited blog (if any) for combo box
	        	 */
	    	curBlogName = xmain.prefs.getCurBlogName();
	    	
	    	boolean found = false;
	    	ListIterator n = blogList.listIterator();
	    	
	    	// The combo box is emptied and refilled on each call, in blogList order.
	    	jComboBoxBlog.removeAllItems();
	    	
	    	while ( n.hasNext() ) {
	        	Hashtable thisBlog = (Hashtable) n.next();
	        
	        	String blogName = (String) thisBlog.get( "blogName" );
	        
	        	// A blog whose blogName equals the saved current name becomes curInfo. If names
	        	// repeat, the last match wins, because the loop does not stop early.
	        	if ( !curBlogName.equals( null )  &&
	        		 ( blogName.equals( curBlogName ) ) ) {
	        		found = true;
	        		curInfo = thisBlog;
	        	}
	        	
	        	jComboBoxBlog.addItem( blogName );
	    	}
	    	
	    	// With no saved match, the first blog in the list is used, and its name goes to the
	    	// combo box and to prefs.
	    	if ( !found ) {
	    		if ( blogList.size() > 0 ) {
	    			curInfo = (Hashtable)blogList.firstElement();
		    	
	    			curBlogName = (String) curInfo.get( "blogName" );
	    			url = (String) curInfo.get( "url" );
	    		}
	    	}
	    
	    	jComboBoxBlog.setSelectedItem( curBlogName );
	    	
	    	// Writing the chosen name back to prefs makes a fallback choice the remembered blog
	    	// for next time.
	    	xmain.prefs.setCurBlogName( curBlogName );
	    	
	    	// Categories depend on curInfo, so they are reloaded for whichever blog ended up
	    	// selected.
	    	setCategories();    	
    	}
    	
    	return true;
    }
    
    
    /**
     * Fetches the selected blog's categories through blog and rebuilds both the hidden combo box
     * and the visible check list. When there are none, it hides the category panel and sets
     * catListModel to null, the flag that publish and clear test before touching categories.
     */
    public void setCategories() {
    	
    		/*
    		 * Pull down categories (if any)
    		 */
    	cats = blog.getCategoryList( curInfo );
        
    	if ( !cats.isEmpty() ) {
    			/*
    			 * Remove all items from the combo box
    			 */
    		jComboBoxCategory.removeAllItems();
    		
    			/*
    			 * Create a new combo box model & add none category
    			 */
    		comboBoxModel = new DefaultComboBoxModel();
    		catListModel = new DefaultListModel();
    		
    		// "- none -" is the combo box's first entry and is also the text publish compares
    		// against when deciding to send an empty category.
    		comboBoxModel.addElement("- none -");
    		
    			/*
    			 * Loop thru list and add each category to the model
    			 */
    		ListIterator i = cats.listIterator();
        
    		// Each category is a Hashtable with at least name; publish later finds its id by
    		// matching that name.
    		while ( i.hasNext() ) {
            	Hashtable in = (Hashtable) i.next();
           		comboBoxModel.addElement( in.get( "name" ) );
           		catListModel.addElement((String) in.get( "name" ));
    		}

    			/* 
    			 * Apply the model to the combo box
    			 */
    		jComboBoxCategory.setModel( comboBoxModel );
    		jListCategories.setModel( catListModel );
    		
    		// A new CheckListManager is made for the fresh model. publish reads its selection
    		// model by row index, which lines up with catListModel because the list shows that
    		// model.
    		checkListManager = new CheckListManager( jListCategories );
    		
    			/*
    			 * Make the pane visible
    			 */
    		jPanelInfo.setVisible( true );
    	}
    	else {
    			/*
    			 *  Remove the category extended area
    			 *  and hide the category components
    			 */
    		jSplitPost.getRightComponent().setVisible( false );
    		jPanelInfo.setVisible( false );
    		catListModel = null;
    	}
    }
    
    
    /**
     * A post counts as started when the title or the trimmed body from the active editor is
     * non-empty. The title is not trimmed, so a title of spaces counts, while a body of only
     * whitespace does not.
     */
    public boolean isPostStarted() {
    	/*
    	 * Get the title and post text from the GUI
    	 */
    	String title = jTextTitle.getText();
    	String body = getBodyText();
   	       	
    	if ( title.length() > 0 || body.length() > 0 ) {
   			return true;
   		}
    		
    	return false;
    }
    
    
    /**
     * Sends the post to curInfo's blog. It creates the post when the post ID field is hidden and
     * updates it when the field is visible; the publish flag is passed to Blog unchanged.
     */
    public void publish( boolean publish ) {
    		/*
    		 * Get the title and post text from the GUI
    		 */
    	String title = jTextTitle.getText();
    	
    	if ( title.length() == 0 ) {
    		// showConfirmDialog offers Yes, No and Cancel. YES_OPTION and OK_OPTION are both 0, so
    		// only Yes continues; No, Cancel or closing the dialog abandons the publish.
    		if ( JOptionPane.showConfirmDialog( null, "The title is blank. Is that ok?" ) != JOptionPane.OK_OPTION) {
    			return;
    		}
    	}
    	
    	String body = getBodyText();
    	
    	if ( body.length() == 0 ) {
    		if ( JOptionPane.showConfirmDialog( null, "The post is blank. Is that ok?" ) != JOptionPane.OK_OPTION ) {
    			return;
    		}
    	}
    	
    		/* 
    		 * Get the post category name 
    		 */
    	String category = (String) jComboBoxCategory.getSelectedItem();
    	Vector categories = new Vector();
    	
    		/*
    		 * Look for the categories
    		 */
    	if ( catListModel != null ) {
        		// Collects the names of the checked rows; selection index i of the check list
        		// matches row i of catListModel.
        		for ( int i = 0; i < catListModel.size(); i++ ) {
            		if ( checkListManager.getSelectionModel().isSelectedIndex( i ) ) {
            			categories.add( (String)catListModel.get( i ) );
            		}
        		} 
        		
        		// Each collected name is then replaced in place, through the iterator's set, by
        		// the matching category's id when that id is non-empty. Example: a checked row
        		// named News whose entry has id 7 becomes "7"; a row whose id is empty stays
        		// "News".
        		ListIterator j = categories.listIterator();
        		
        		while ( j.hasNext() ) {
        			String thisCat = (String) j.next();
        			
            			/*
            			 * Loop through the categories to see if 
            			 * the user has chosen one
            			 */
            		ListIterator i = cats.listIterator();
            	
            		while ( i.hasNext() ) {
                		
            			Hashtable in = (Hashtable) i.next();
            			String s = (String)in.get( "name" );
                		
                			/*
                			 *  If we find it, then set it
                			 */
                		if ( s.equals( thisCat ) ) {

                			s = (String)in.get( "id" );
                			
                			if ( s.length() != 0 ) {
                				j.set( s );
                			} 
                			
                			break;
                		}
            		}
        		}
        		
            	// The single combo category gets the same name-to-id mapping, while "- none -",
            	// matched regardless of case, becomes the empty string.
            	if ( !category.equalsIgnoreCase( "- none -" ) ) {
            			/*
            			 * Loop through the categories to see if 
            			 * the user has chosen one
            			 */
            		ListIterator i = cats.listIterator();
            	
            		while ( i.hasNext() ) {
                		
            			Hashtable in = (Hashtable) i.next();
            			String s = (String)in.get( "name" );
                		
                			/*
                			 *  If we find it, then set it
                			 */
                		if ( s.equals( category ) ) {
                			s = (String)in.get( "id" );
                			
                			if ( s.length() != 0 ) {
                			category = s;
                			} 
                			
                			break;
                		}
            		} 
            	}
            	else {
            			/*
            			 * None selected, so null the category
            			 */
            		category = "";
            	}
        	}
    		
            	/* 
            	 * Clean up the description a bit first
            	 */
            body = clean( body );
            // Cleaning first collapses line breaks, so the trim and the br conversion below work
            // on one-line markup.
            body = body.trim();
        
            // Bare <br> and <BR> become self-closing; mixed-case spellings such as <Br> are not
            // matched and stay as they are.
            body = body.replaceAll("<br>", "<br />" );
            body = body.replaceAll("<BR>", "<BR />" );
        
            	/*
            	 * Save the post only part 
            	 */
            String postOnly = body;
            
            	/*
            	 * Append any tags if available
            	 */
           	body += getTags();
        	
           	// The footer goes last, after the tag div. setPost depends on this order, cutting at
           	// the footer first and then at the tag div. postOnly was taken before either was
           	// appended, so discover never scans the tag or footer links.
           	body += getPoweredBy();
           		
    		/*
    		 * See if the post is already created. If it is, then edit
    		 * otherwise, append the new posting.
    		 */
        if ( jPostID.isVisible() ) {
        	
        		/*
        		 * Here we need to grab the editLink and place it
        		 * temporarily in curInfo.
        		 */
        	curInfo.put( "editlink", jEditLink.getText() );
        	
        	// Updates use the post ID shown in jPostID. Unlike newPost, editPost is not given the
        	// collected category ids.
        	boolean rc = blog.editPost( curInfo, jPostID.getText(), title, body, publish );

        		/*
        		 * If the update worked then post it to the 
        		 * status area, then clear it if need be.
        		 */
           	if ( rc ) {
           			// If any trackbacks should take place, do it here
	        	discover( (String)curInfo.get( "blogName" ), title, postOnly, getPermalink( curInfo, jPostID.getText() ) );
           		
                // On success, trackbacks are attempted first, then the status line, the pings and
                // the confirmation dialog; every network step runs inside this call, so the method
                // returns only after all of them finish.
                String msg = "Post " + jPostID.getText() + " updated successfully.";
                xmain.setStatusText( msg );
	            	/*
	        		 * Now let's send off our pings, if any
	        		 */
	        	ping( (String) curInfo.get( "blogName" ), (String) curInfo.get( "url" ) );
           		JOptionPane.showMessageDialog( null, msg, "Information", JOptionPane.INFORMATION_MESSAGE );
           		
                // Clearing also hides the post ID, so the next publish from this panel creates a
                // new post.
                if ( jClear.isSelected() ) {
                	clear();
           		}
           	}
           	else {
           		JOptionPane.showMessageDialog( null, "Update failed.", "Error", JOptionPane.ERROR_MESSAGE ); 
           	}
    	
    	}
    	else {
       		// New posts carry the category id list, and an empty returned ID is treated as
       		// failure.
       		String postID = blog.newPost( curInfo, title, body, categories, publish );

       			/*
       			 * If we got a post ID then post it to the 
       			 * status area, then clear it if need be.
       			 */
       		if ( !postID.equals( "" ) ) {
       			
       				// If any trackbacks should take place, do it here
       			discover( (String)curInfo.get( "blogName" ), title, postOnly, getPermalink( curInfo, postID ) );
	       			
       			String msg = "Post " + postID + " created successfully.";
       			xmain.setStatusText( msg );
       			
       				/*
               		 * Now let's send off our pings, if any
               		 */
               	ping( (String) curInfo.get( "blogName" ), (String) curInfo.get( "url" ) );
       			JOptionPane.showMessageDialog( null, msg, "Information", JOptionPane.INFORMATION_MESSAGE );
       			
       			if ( jClear.isSelected() ) {
       				clear();
       			}
       		}
       		else {
       			JOptionPane.showMessageDialog( null, "Post failed.", "Error", JOptionPane.ERROR_MESSAGE ); 
       		}
    	}
    }
    
    
    /**
     * Returns the footer unless the general setting showpowered is present and not "1". A missing
     * table or key throws NullPointerException, which is caught and also yields the footer.
     * Example: showpowered "0" gives "", and an absent key gives the footer.
     */
    private String getPoweredBy() {
    	String s = "";
		
    	String poweredBy = "<div class=\"alnotia-powered\"><p style=\"font-size:10px;text-align:right;\"><i>Powered by " +
    	"<a href=\"http://www.blogclient.example\">Alnotia</a></i></p></div>";

    			
    		try {
    				
			
    			String value = (String) xmain.general.get( "showpowered" );
    	
    			if (value.equals( "1" ) ) {
    				s = poweredBy;
    			}
    				
    		} catch (NullPointerException e) {
    			s = poweredBy;
			}

    	return s;
    }
    
    
    /**
     * Pings each server whose selected flag is y or Y, sending the blog's name and url, and
     * reports each result on the status line and the console. The status line is blanked after the
     * last server, so the results then remain only on the console.
     */
    private void ping( String blogName, String url ) {
 
    	String msg = "";
    	
       	ListIterator i = pingServers.listIterator();
    	
    	while( i.hasNext() ) {
    		Hashtable entry = (Hashtable)i.next();
    		
    		String name = (String) entry.get( "name" );
    		String server = (String)entry.get( "url" );
    		String selected = (String)entry.get( "selected" );
       		
    		if ( selected.equalsIgnoreCase( "Y" ) ) {

    			Hashtable result = blog.ping( server, blogName, url );
    			
    			msg = name + " ping succeeded.";
    			
    			Object rc;
    			
		    	// A result with a Boolean flerror counts as a failure when that flag is true and
		    	// reports its message. A result with no flerror at all is also reported as a
		    	// failure, printing the whole table.
		    	if ( ( rc = result.get( "flerror" ) ) != null ) {
		    		Boolean flerror = (Boolean)rc;
		    		
		    		if ( flerror.booleanValue() ) {
		    			msg = name + " ping failed: " + (String)result.get( "message" );
		    		}
		    		else {
		    			msg = name + " ping succeeded.";
		    		}
		    	}
		    	else {
		    		msg = name + " ping failed: " + result;
		    	}
		    	
	           	xmain.setStatusText( msg );
	           	System.out.println( msg );
    		}
    	}
    	
        xmain.setStatusText( "" );
    }
    
    /**
     * Delegates to Blog with the current blog's settings; numPosts is passed through unchanged.
     */
    public Vector getRecentPosts( int numPosts ) {
        return blog.getRecentPosts( curInfo, numPosts );
    }
 
    
    /**
     * Builds the tag markup appended to a published post. For each selected tag format it writes
     * the format's name followed by one link per comma-separated tag, and the whole is wrapped in
     * a div whose class carries the raw Tags text so setPost can restore that field. It returns an
     * empty string when the field is blank or no format is selected.
     */
    private String getTags() {

    	String tags = jTextTags.getText();
    	
    		/*
    		 * If no tags return 
    		 */
    	if ( tags.length() == 0 ) {
    		return( new String() );
    	}
    	
    		/*
    		 * Create tag list
    		 */
    	Vector tagList = new Vector();
    	
    		/*
    		 * Extract multiple tags (separated by commas)
    		 */
    	st = new StringTokenizer( tags, "," );
    			
    	// StringTokenizer skips empty pieces, so "a,,b" yields two tags, but a piece made only of
    	// spaces trims to an empty tag and is kept.
    	int tagCnt = st.countTokens();
    			
    		/*
    		 * If there are tags, then tokenize them
    		 */
    	if ( tagCnt > 0 ) {
    		while ( st.hasMoreTokens() ) { 
    			String tag = st.nextToken();
    			
    			tag = tag.trim();
             
    			tagList.addElement( tag );
    		}	
    	}
        	
    		/*
    		 * If no tags return 
    		 */
    	if ( tagList.isEmpty() ) {
    		return( new String() );
    	}
    	
    		/*
    		 * Build the tag markup for each selected format
    		 */
    	String tagString = "";
    	String fullTag = "";
    	
		ListIterator i = tagFormats.listIterator();
    	
    	while( i.hasNext() ) {
    		Hashtable entry = (Hashtable)i.next();
    		
    		// Unlike ping, the selected flag here must be exactly an uppercase Y.
    		String selected = (String)entry.get( "selected" );
			
    			/*
    			 * Loop through the tag names to see if 
    			 * the user has chosen one or more
    			 */
    		if ( selected.equals( "Y" ) ) {
    			
        		String name = (String)entry.get( "name" );
        		String format = (String)entry.get( "format" );
        		// pre and post are optional strings wrapped around a format's output. The default
        		// rows from tagFormatData have neither, so both become empty.
        		String pre = (String)entry.get( "pre" );
        		String post = (String)entry.get( "post" );
        		
        		if ( pre == null  ) {
        			pre = "";
        		}
        		
        		if ( post == null  ) {
        			post = "";
        		}

        		Iterator j = tagList.listIterator();
        		tagString = "";
        		
        		while( j.hasNext() ) {
        			// Every % in the format is replaced by the tag with spaces turned into plus
        			// signs, while the link text keeps the spaces. Example: format t/% and tag
        			// swing dev give href t/swing+dev and link text swing dev; no other URL
        			// encoding is applied.
        			String tag = (String)j.next();

        				/*
        				 * Convert all embedded spaces to '+'
        				 */
        			tagString += " <a href=\"" + format.replace( "%", tag.replaceAll( " ", "+" ) ) + "\" rel=\"tag\">" + tag + "</a>";
        		}
        		
        		if ( fullTag.length() > 0 ) {
        			fullTag += pre + name + tagString + post;
        		} else {
        			fullTag = pre + name + tagString + post;
        		}
    		}
    	}	
    	
    		/*
    		 * If there is a tag, then surround by 
    		 * a div and add each tag.
    		 */
    	if ( fullTag.length() > 0 ) {
    			/*
    			 * Wrap entire thing in div's
    			 */
    		fullTag = "<div class=\"alnotia-tags:" + tags + "\">" + fullTag + "</div>";
    	}

    	return( fullTag );
    }
    
    /**
     * Loads a fetched post into the form: title, post ID and edit link are set directly, and the
     * description is split back into body and tags by undoing what publish appended. The ID
     * field's visibility is not changed here, so whoever calls this decides whether a later
     * publish updates the post or creates a new one.
     */
    public void setPost( String desc, String title, String id, String editLink ) {
    	jTextTitle.setText( title );
    	jPostID.setText( id );
    	jEditLink.setText( editLink );
    	
    	System.out.println( desc );
    	
    	String body = "";
    	String tags = "";
    	
    		/*
    		 * Remove the powered by tag, if any
    		 */
    	int end;
    	
    	// Everything from the footer div onward is dropped.
    	if ( ( end = desc.indexOf( "<div class=\"alnotia-powered\">" ) ) != -1 ) {
    		desc = desc.substring( 0, end );
    	}
    
    		/*
    		 * Now see if we can find the tag section
    		 */
    	if ( ( end = desc.indexOf( "<div class=\"alnotia-tags" ) ) != -1 ) {
        	
    			/*
    			 * Found it, parse the description minus the 
    			 * tag info
    			 */
    		body = desc.substring( 0, end );
    		
    			/*
    			 * Clean up the body of any extra returns,
    			 * CR's or spaces.
    			 */
            body = body.replaceAll("\n[ \t]+", " ");
            // Newlines followed by indentation, and runs of newlines, become single spaces here.
            // clean instead deletes an indented line break outright.
            body = body.replaceAll("[\n]+", " ");
            
        	// The tags text runs from the end of the class prefix up to the next quote followed by
        	// '>'. Example: if the class reads the tags prefix followed by java, swing, then tags
        	// becomes "java, swing", exactly as typed when the post was published.
        	if ( ( end = desc.indexOf( "<div class=\"alnotia-tags:" ) ) != -1 ) {
        		
        			/*
        			 * Now try to recreate the tags from the post
        			 */
        		int tStart = end + "<div class=\"alnotia-tags:".length();
        		int tEnd = desc.indexOf( "\">", tStart );

        		tags = desc.substring( tStart, tEnd );
            	
        			/*
        			 * Set the tags in the GUI
        			 */
        		jTextTags.setText( tags );
        	}
    	}
    	else {
    			/*
    			 * Nope ... this post was probably created
    			 * outside of Alnotia
    			 */
    		body = desc;
    	}
    	
        // Both editors get the same body, so whichever tab is active shows the loaded post. A
        // description without the tags div is kept whole, newlines included.
        jEditorPane.setText( body );
        kafenioPanel.getTextPane().setText( body );
    }

    
    /**
     * Shows or hides the post ID label and field. Hiding also empties the ID, and a hidden field
     * is what tells publish to create a new post.
     */
    public void enablePostID( boolean enable ) {
    	jPostIDLabel.setVisible( enable );
    	jPostID.setVisible( enable );
    	
    	if ( !enable ) {
        	jPostID.setText( "" ); 
    	}
    }
    
    
    /**
     * Saves the title, the trimmed body from the active editor, and the tags as one Hashtable
     * written by XMLEncoder. Only FileNotFoundException is caught.
     */
    public void storePost ( String fileName ) {
    	
    	String title = jTextTitle.getText();
    	String body = getBodyText();
    	String tags = jTextTags.getText();
    	
    	Hashtable postInfo = new Hashtable();
    	
    	postInfo.put( "title", title );
    	postInfo.put( "body", body );
    	postInfo.put( "tags", tags );
    	
    	try {
    	    XMLEncoder e = new XMLEncoder( new BufferedOutputStream( new FileOutputStream( fileName ) ) );
    	    e.writeObject( postInfo );
    	    e.close();

    	} catch ( FileNotFoundException ex ) {
            ex.printStackTrace();
        }
    }
    
    
    /**
     * Reads the Hashtable written by storePost and fills the form. Missing keys become empty
     * strings, and the body goes to the active editor through setBodyText. A missing file clears
     * only the title, the tags and the HTML pane, leaving the Compose editor's text as it was.
     */
    public void loadPost( String fileName ) {
    	String title = "";
    	String body = "";
    	String tags = "";
    	
    	try { 		
    	    XMLDecoder d = new XMLDecoder(
    	    	new BufferedInputStream(
    	    	new FileInputStream( fileName ) ) );

    	    // The cast assumes the file holds a Hashtable, as storePost writes.
    	    Hashtable postInfo = (Hashtable) d.readObject();
    	    
    	    d.close();
    		
    	    	/* 
    	    	 * Extract the fields from the table,
    	    	 * some may be null
    	    	 */
    	    
    	    if ( ( title = (String) postInfo.get( "title" ) ) == null ) {
    	    	title = "";
    	    }
    	    
    	    if ( ( body = (String) postInfo.get( "body" ) ) == null ) {
    	    	body = "";
    	    }
    	    
    	    if ( ( tags = (String) postInfo.get( "tags" ) ) == null ) {
    	    	tags = "";
    	    }
    	    
        		/* 
        		 * Set all the GUI fields
        		 */
            jTextTitle.setText( title );
            setBodyText( body );
            jTextTags.setText( tags );

    	} catch ( FileNotFoundException ex ) {
    		
            jTextTitle.setText( "" );
            jEditorPane.setText( "" );
            jTextTags.setText( "" );
            
        }

    }    
    
    
    /**
     * Routes the body to the HTML pane when it is active and to the Kafenio editor otherwise,
     * including before any tab has been shown, when currentPane is 0.
     */
    private void setBodyText( String body ) {
    	/*
    	 * Which component is currently selected?
    	 */
    	if ( currentPane == EDIT ) {
    		jEditorPane.setText( body );
    	}
    	else {
        	kafenioPanel.setDocumentText( body );
    	}
    }
    
    
    /**
     * Reads from the same editor that setBodyText would write to, using Kafenio's getDocumentBody
     * for Compose; either way the result is trimmed.
     */
    private String getBodyText() {
    	/*
    	 * Which component is currently selected?
    	 */
    	String body;
    	
    	if ( currentPane == EDIT ) {
    		body = jEditorPane.getText().trim();
    	}
    	else {
    		body = kafenioPanel.getDocumentBody().trim();
    	}
    	
    	return body;
    }
    
    /**
     * Fetches the post back from the blog to read its permaLink. It returns "" when that key is
     * absent, and trackback then leaves out the url field.
     */
    private String getPermalink( Hashtable info, String postID ) {
    	/* 
    	 * Get this specific posting's permalink
    	 */
    	
    	String link = "";
    	
     	Hashtable postInfo = blog.getPost( info, postID );
    	
     	String permalink;
     	
		if ( ( permalink = (String) postInfo.get( "permaLink" ) ) != null ) {
			link = permalink;
		}
     	
		return link;
    }
   
    
    private void discoverTrackbacks( String blogName, String title, String body, String link ) {
    	int begin = 0;
    	int end = 0;
    	int pound = 0;
    	
    	while ( ( begin = body.indexOf( "href=\"", begin ) ) != -1 ) {
    		
    		begin += "href=\"".length();
    		end = body.indexOf( "\"", begin );
        	
        		/* Yeah this is ugly ... we need to screen out HREF's so
        		 * we'll do it here.
        		 */
        	if ( ( pound = body.indexOf( "href=\"", begin ) ) != -1 ) {
        		end = pound;
        	}
        	
        	String linkUrl = body.substring( begin, end );
        	
        	System.out.println( "Trackback ping:" + linkUrl );
        	
        	trackback( linkUrl, title, body.substring( 0, Math.min( 80, body.length() ) ), link, blogName );
    	}
    }
    
    
    /**
     * Scans the post body, which has no tags or footer, for anchor and image tags. Anchor hrefs
     * ending in .mp3 and image srcs are collected as uploads, which are only printed; every other
     * anchor href gets a trackback attempt.
     */
    private void discover( String blogName, String title, String body, String permalink ) {
    	int begin = 0;
    	int end = 0;
    	
    	Vector uploads = new Vector();
    	Vector trackbacks = new Vector();
    	
    	String tag = "";
    	String link = "";
    	String markup = "";
    	
    	// Each pass moves begin just past a '<' and finds the next '>'. Stopping when no '>'
    	// remains avoids reading an unterminated tag.
    	while( ( begin = ( body.indexOf( "<", begin ) ) ) != -1 ) {
    		begin++;
    		end = body.indexOf( ">", begin );
    		
    		if ( end == -1 ) {
    			break;
    		}
    		
    		markup = body.substring( begin, end );
    		
    		// Only tags that contain a space can carry attributes, and the tag name runs from
    		// after '<' to the first space. Example: for <a href="p/x">, tag is "a", the search
    		// for href=" starts after it, and link becomes p/x.
    		if ( markup.indexOf( " " ) != -1 ) {
    			end = body.indexOf( " ", begin );
    		
	    		tag = body.substring( begin, end );
	    		
	    		if ( tag.equalsIgnoreCase( "a" ) ) {
	    			begin = end + "a".length();
	    			
	        		if ( ( begin = body.indexOf( "href=\"", begin ) ) != -1 ) {
	    	    		begin += "href=\"".length();
	    	    		end = body.indexOf( "\"", begin );
	    	    		
	    	    		link = body.substring( begin, end );

	    	    		if ( link.toLowerCase().endsWith( ".mp3" ) ) {
	    	    			uploads.addElement( link );
	    	    		} else {
	    	    			trackbacks.addElement( link );
	    	    		}

	    	    		// begin moves past the closing quote, so the outer loop continues after
	    	    		// this attribute.
	    	    		begin = end + 1;
	        		}
	    		}
	    		else if ( tag.equalsIgnoreCase( "img" ) ) {
	    			begin += "img".length();
	    			
	        		if ( ( begin = body.indexOf( "src=\"", begin ) ) != -1 ) {
	    	    		begin += "src=\"".length();
	    	    		end = body.indexOf( "\"", begin );
	    	    		
	    	    		link = body.substring( begin, end );

	    	    		uploads.addElement( link );

	    	    		begin = end + 1;
	        		}
	    		}
    		}
    		else {
    			// Tags without a space, such as <b> or </a>, are skipped by resuming the search
    			// from their '>'.
    			begin = end;
    		}
    	}
    	
    		/*
    		 * Let's see what we've got
    		 */
    	Iterator i = uploads.listIterator();

    	while( i.hasNext() ) {
    		String s = (String)i.next();
    		System.out.println( "Upload: " + s );
    	}
    	
    	i = trackbacks.listIterator();

    	while( i.hasNext() ) {
    		String url = (String)i.next();
        	System.out.println( "URL to Trackback Ping: " + url );

        	// Every trackback gets the same excerpt: the first 80 characters of the body, or the
        	// whole body when it is shorter. Math.min keeps substring in range.
        	trackback( url, title, body.substring( 0, Math.min( 80, body.length() ) ), permalink, blogName );
    	}
    }
    
    
    /**
     * Attempts one trackback for linkUrl. It downloads the page, looks for an RDF description that
     * mentions linkUrl and declares a trackback:ping URL, and posts a form-encoded url, title,
     * blog_name and excerpt there. It returns the server's message when the reply reports error 1,
     * and "" in every other case, including pages without a ping URL and network failures, which
     * are only printed.
     */
    public String trackback( String linkUrl, String title, String excerpt, String plUrl, String blogName ) { 	
    	String error = "";

    	try {
           	URL url = new URL( linkUrl );
           	URLConnection urlConn = url.openConnection();
           	urlConn.setDoInput( true );
           	urlConn.setDoOutput( true );
           	urlConn.setUseCaches( false );
             		
           		// Read the linked page
           	BufferedReader input = new BufferedReader( new InputStreamReader( urlConn.getInputStream() ) );
             		
           	String str;
           	String s = "";
           		
           	// Lines are joined without separators, so markup split across lines is searched as one
           	// string.
           	while ( null != ( str = input.readLine() ) ) {
           		s += str;
           	}

           	input.close();
           	
           		// Does the url contain a tb place to send trackbacks?
           	int begin = 0;
           	int end = 0;
           	
           	boolean tbFound = false;
           	String tbUrl = "";
           	
           	// Each rdf:Description block runs to the next "</rdf". The first block that contains
           	// linkUrl and a trackback:ping attribute wins.
           	while ( ( begin = s.indexOf( "<rdf:Description", begin ) ) != -1 ) {
           		end = s.indexOf( "</rdf", begin );
           		
           		String rdf = s.substring( begin, end );
           		
           		if ( ( rdf.indexOf( linkUrl ) ) != -1 ) {
           			int a = 0;
           			
           			if ( ( a = rdf.indexOf( "trackback:ping=\"" ) ) != -1 ) {
           				tbFound = true;
           				
           				a += "trackback:ping=\"".length();
           				int b = rdf.indexOf( "\"", a );
           				
           				tbUrl = rdf.substring( a, b );
           				
           				System.out.println( "Trackback URL=" + tbUrl );
           				break;
           			}	
           		}
           		
           		// The search resumes just after the end of the current block.
           		begin = end + 1;
           	}
           	
           		// Now perform the actual trackback
           	if ( tbFound ) {
	           		// This time post data
               	System.out.println( "Real Trackback URL: " + tbUrl );
               	
               	url = new URL( tbUrl );
               	urlConn = url.openConnection();
               	urlConn.setDoInput( true );
               	urlConn.setDoOutput( true );
               	urlConn.setUseCaches( false );
               	
               	// The form encoding matches the key=value&... body written below, in which each
               	// value is URL-encoded as UTF-8 and empty values are left out. Example: title My
               	// Post and blog name B give url=...&title=My+Post&blog_name=B.
               	urlConn.setRequestProperty( "Content-Type", "application/x-www-form-urlencoded" );
               	
                DataOutputStream printout = new DataOutputStream( urlConn.getOutputStream() );
                
                String content = ( plUrl.length() > 0 ? "url=" + URLEncoder.encode( plUrl, "UTF-8" ) : "" ) +
                		( title.length() > 0 ? "&title=" + URLEncoder.encode( title, "UTF-8" ) : "" ) +
                		( blogName.length() > 0 ? "&blog_name=" + URLEncoder.encode( blogName, "UTF-8" ) : "" ) +
                		( excerpt.length() > 0 ? "&excerpt=" + URLEncoder.encode( excerpt, "UTF-8" ) : "" );
                		
                // writeBytes keeps only the low byte of each char, which is enough because
                // URLEncoder output is plain ASCII.
                printout.writeBytes( content );
                printout.flush ();
                printout.close ();
                
               	s = "";
               	
               		// Read the response
               	input = new BufferedReader( new InputStreamReader( urlConn.getInputStream() ) );
               	
               	while ( null != ( str = input.readLine() ) ) {
               		s += str;
               	}
               	
               	input.close();
               	
               	// The reply is scanned as text for <error>. A value of 1 means failure, and its
               	// <message> text is returned; any other value falls through to the empty result.
               	if ( ( begin = s.indexOf( "<error>" ) ) != -1 ) {
               		begin += "<error>".length();
               		end = s.indexOf( "</error>", begin );
               		
               		String rc = s.substring( begin, end );
               		
               		if ( rc.equals( "1" ) ) {
               			begin = s.indexOf( "<message>" ) + "<message>".length();
               			end = s.indexOf( "</message>", begin );
               			
               			error = s.substring( begin, end );
               			
               			System.out.println( "Failure: " + error );
               			return( error );
               		}
               	}
           	}
    	} catch ( MalformedURLException e ) {
    		e.printStackTrace();
    	} catch ( SocketTimeoutException e ) {
    		e.printStackTrace();
    	} catch ( UnknownHostException e ) {
    		e.printStackTrace();
    	} catch ( IOException e ) {
    		e.printStackTrace();
    	}
    	
        return( error );
    }
    
    
    /**
     * Rebuilds the Edit menu for the HTML pane from the UndoHandler's own items.
     */
    public void buildEditMenu( final JMenu menu ) {
    	
        menu.removeAll();
        	
        undoHandler.buildMenu( menu );
    }
    
    
    /**
     * Rebuilds the Edit menu for the Compose pane. Undo, redo and select-all come from Kafenio,
     * while cut, copy and paste are new DefaultEditorKit actions that act on the focused text
     * component. Names, shortcuts and icons are set on the action objects themselves, and the menu
     * items built from them show those values.
     */
    public void buildComposeEditMenu( final JMenu menu ) {

        menu.removeAll();
        
        undoAction = kafenioPanel.getUndoAction();
        redoAction = kafenioPanel.getRedoAction();
        cutAction = new DefaultEditorKit.CutAction();
        copyAction = new DefaultEditorKit.CopyAction();
        pasteAction = new DefaultEditorKit.PasteAction();
        // select-all is looked up by its editor action name in Kafenio's action table; a missing
        // entry would leave null here and make the putValue calls below throw.
        selectAllAction =  (Action) kafenioPanel.getTActions().get("select-all");
            	
        undoAction.putValue(Action.NAME, "Undo");
        redoAction.putValue(Action.NAME, "Redo");
        cutAction.putValue(Action.NAME, "Cut");
        copyAction.putValue(Action.NAME, "Copy");
        pasteAction.putValue(Action.NAME, "Paste");
        selectAllAction.putValue(Action.NAME, "Select All");

        // getMenuShortcutKeyMask supplies the platform's usual menu modifier key, so the shortcuts
        // follow the platform convention.
        undoAction.putValue(Action.ACCELERATOR_KEY,
            KeyStroke.getKeyStroke(KeyEvent.VK_Z,
            Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
        redoAction.putValue(Action.ACCELERATOR_KEY,
            KeyStroke.getKeyStroke(KeyEvent.VK_Y,
            Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
        cutAction.putValue(Action.ACCELERATOR_KEY,
            KeyStroke.getKeyStroke(KeyEvent.VK_X,
            Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
        copyAction.putValue(Action.ACCELERATOR_KEY,
            KeyStroke.getKeyStroke(KeyEvent.VK_C,
            Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
        pasteAction.putValue(Action.ACCELERATOR_KEY,
            KeyStroke.getKeyStroke(KeyEvent.VK_V,
            Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
        selectAllAction.putValue(Action.ACCELERATOR_KEY,
                KeyStroke.getKeyStroke(KeyEvent.VK_A,
                Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
        
        // Select All is the only action given no icon.
        undoAction.putValue(Action.SMALL_ICON, 
        		new ImageIcon( getClass().getResource( "/Skins/Classic/Undo.gif" ) ) );
        
        
        redoAction.putValue(Action.SMALL_ICON, 
        		new ImageIcon( getClass().getResource( "/Skins/Classic/Redo.gif" ) ) );
        cutAction.putValue(Action.SMALL_ICON, 
        		new ImageIcon( getClass().getResource( "/Skins/Classic/Cut.gif" ) ) );
        copyAction.putValue(Action.SMALL_ICON, 
        		new ImageIcon( getClass().getResource( "/Skins/Classic/Copy.gif" ) ) );
        pasteAction.putValue(Action.SMALL_ICON, 
        		new ImageIcon( getClass().getResource( "/Skins/Classic/Paste.gif" ) ) );

       
        menu.add( undoAction );
        menu.add( redoAction );
        
        menu.addSeparator();
       
        menu.add( cutAction );
        menu.add( copyAction );
        menu.add( pasteAction );
        
        menu.addSeparator();
                
        menu.add( selectAllAction );
    }
    

    public void undo() {
    }
    
    
    public void redo() {
    }
    

    /**
     * Resets the form for a new post and then calls the main app's closeCurrentPost, so both
     * pressing New and clearing after a publish also close the post there.
     */
    public void clear() {
        jTextTitle.setText("");
        jTextTags.setText("");
    	
    	jEditorPane.setText( "" );
        kafenioPanel.setDocumentText( "" );
    	jPreviewPane.setText( "" );
    	
        // Hiding the ID makes the next publish create a post instead of updating the old one.
        enablePostID( false );
        
        // catListModel is null when the blog has no categories, and checkListManager may then be
        // unset, so the selection is cleared only when the list exists.
        if ( catListModel != null ) {
        	checkListManager.getSelectionModel().clearSelection();
        }
        
        xmain.closeCurrentPost();
    }

    
    /**
     * Wraps the HTML pane's selection in pre and post and selects the original text again inside
     * them; with no selection it inserts pre+post and puts the caret between them. Nothing happens
     * while the Compose pane is active.
     */
    public void markup( String pre, String post, HTML.Tag tag ) {
        String sel;
        
            /*
             * HTML editor tab so we'll grab the highlighted
             * text here
             */
        if ( currentPane == EDIT ) {
        	
           sel = jEditorPane.getSelectedText();
        	
        	/*
        	 * Map the current selected text to the correct 
        	 * position in the document.  Also remember the
        	 * caret position.
        	 */
        	int start = jEditorPane.getSelectionStart();
        	int end   = jEditorPane.getSelectionEnd();
        	// The new selection is shifted by the length of the opening tag. Example: selecting
        	// "hello" from 5 to 10 and wrapping it with <b> and </b> gives <b>hello</b> starting
        	// at 5, and select(8, 13) highlights hello again; with only a caret at 20, select(23,
        	// 23) leaves it between <b> and </b>.
        	int offset = pre.length();
        	
        	/*
        	 * If the selected text is null then just insert the tag
        	 * and do nothing to the selection.
        	 * Else, insert the tag and re-insert the selected text.
        	 */
        	if ( sel == null  ) {
        		jEditorPane.replaceSelection( pre + post );
        	}
        	else {
        		jEditorPane.replaceSelection( pre + sel + post );
        	}
        
        	/*
        	 * Reselect the original text inside the new tags
        	 */
			jEditorPane.select( start + offset, end + offset );
			jEditorPane.grabFocus();
        }
    }
    
    
    private void updateStatusInfo( String s ) {
    }
    
    /**
     * Joins lines for publishing and preview. A newline followed by spaces or tabs is removed
     * outright, remaining runs of newlines become one space, and every &#160; entity is deleted.
     * Example: "a\n   b\n\nc&#160;" becomes "ab c"; note that the indented break joins a and b
     * with no space.
     */
    private String clean( String s ) {
    	
        /* 
         * Clean up the description a bit first
         */
    	String desc = s;
        
    	desc = desc.replaceAll("\n[ \t]+", "");
    	desc = desc.replaceAll("[\n]+", " ");
    	desc = desc.replaceAll("&#160;", "");
        	
        return desc;
    }
    
    
    /**
     * Renders the Preview tab each time its panel is shown. It builds a small HTML page from the
     * title, the cleaned body, the tag markup and the footer, and links the blog's stylesheet from
     * curInfo when one is set.
     */
    private void displayPreview() {
    		/*
    		 * Load up the editor text
    		 */	
            /* 
             * Clean up the description a bit first
             */
        String desc = getBodyText();
        
        desc = clean( desc );
        	
        String tags = getTags();
        
        // Self-closing line breaks are written as <br> for the preview pane.
        desc = desc.replaceAll("<br />", "<br>");
        tags = tags.replaceAll("<br />", "<br>");
        	
        String stylesheet;
        String css;
        
        // A missing or empty stylesheet entry means no link element is written.
        if ( ( stylesheet = (String) curInfo.get( "stylesheet" ) ) != null ) {
        	if ( stylesheet.length() > 0 ) {
        		css = "<link href=\"" + stylesheet + "\" type=\"text/css\" rel=\"stylesheet\"></link>";
        		System.out.println( "CSS: " + css );
        	} else {
			
				css = "";
			}

        } else {
			css = "";
		}
        
        String t = "<html><head><title>" + jTextTitle.getText() + "</title>" + css + "</head>" +
		 			"<body>" + "<b>" + jTextTitle.getText() + "</b>" + "<p>" + 
		 			desc + tags + getPoweredBy() + "</body>" +
		 			"</html>"; 
        
        jPreviewPane.setText( t );
    }
        
    
    /**
     * Spell-checks the active editor using the dictionary file english.0 from the working
     * directory. Both path variables are local and null, so no phonetic file is loaded. An
     * unreadable dictionary shows a warning, and no check runs.
     */
    public void spellCheck() {
        String englishDictionary = "english.0";
        String englishPhonetic = "phonet.en";
        SpellDictionary dictionary = null;
        File dictFile = null, phonetFile = null;
        String dictPath = null;
        String phonetPath = null;
        
        if (dictPath == null)
            dictFile = new File(englishDictionary);
        else
            dictFile = new File(dictPath);
            
        if (phonetPath != null)
        	phonetFile = new File(phonetPath);
        
        try {
            
            dictionary = new SpellDictionaryHashMap(dictFile, phonetFile);
        } catch (Exception ex) {
            ex.printStackTrace();
            JOptionPane.showMessageDialog( null, "Unable to read the dictionary " + dictFile + ".", "Warning", JOptionPane.WARNING_MESSAGE );
        }

        if (dictionary != null) {
            JTextComponentSpellChecker sc = new JTextComponentSpellChecker(dictionary);
            if ( currentPane == EDIT ) {
            	sc.spellCheck( jEditorPane );
            }
            else {
            	sc.spellCheck( kafenioPanel.getTextPane() );
            }
	    }

	}

    /*
     * Experiments with highlighting HTML tags
     */
    public void markHTMLTags( final JTextPane tp ) {
    	// Colours markup in the given pane. Styles named Tag (blue) and Normal (black) are added,
    	// the whole text is reset to Normal, and each run from a '<' to the next '>' is painted as
    	// Tag, provided no other '<' comes before that '>'.
    	StyledDocument doc = tp.getStyledDocument();
    	Style style = tp.addStyle("Tag", null);
    	
    	StyleConstants.setForeground( style, Color.blue );
    	
    	style = tp.addStyle("Normal", null);
    	StyleConstants.setForeground( style, Color.black );
    	
    	int begin = 0;
    	int end = 0;
    	
    	int next = 0;
    	
    	String s = tp.getText();
    	
    	doc.setCharacterAttributes(0, s.length()+1, tp.getStyle("Normal"), true);

    	while( ( begin = s.indexOf( "<", begin ) ) != -1 ) {
    		
    		end = s.indexOf( ">", begin + 1 );
    		next = s.indexOf( "<", begin + 1 );
    		
    		// A '<' followed by another '<' before any '>' is not treated as a tag start, so only
    		// the innermost pair is painted. Example: in x<y<b>, the '<' at 1 is skipped because
    		// the next '<' at 3 precedes the '>' at 5, and offsets 3 to 5 are painted.
    		if ( next == -1 || next > end ) {
    			if ( end > begin ) {
            		doc.setCharacterAttributes( begin, end - begin + 1, tp.getStyle( "Tag" ), true );
        		}
    		}

    		// Advancing by one lets every '<' be examined, including any that falls inside an
    		// earlier match.
    		begin++;
    	}
    	
    	doc.setCharacterAttributes(end+1, s.length()+1, tp.getStyle("Normal"), true);
    }
    
    /**
     * Runs through invokeLater from the caret listener. Swing forbids changing a document while it
     * is sending its own change notifications, and caret updates caused by typing arrive during
     * those notifications.
     */
    Runnable doMarkupHTMLTags = new Runnable() {
        public void run() { markHTMLTags( jEditorPane ); }
    };
    
	/**
	 * Paints every occurrence of pattern in red after removing this panel's earlier highlights.
	 * Matches do not overlap, because the search restarts after each match. Example: pattern aa in
	 * aaaa highlights 0 to 2 and 2 to 4. A BadLocationException is ignored.
	 */
	public void highlight( JTextComponent textComp, String pattern ) {
	    // First remove all old highlights
	    removeHighlights( textComp );
	    try {
		  Highlighter hilite = textComp.getHighlighter();
		  Document doc = textComp.getDocument();
		  String text = doc.getText(0, doc.getLength());
		  int pos = 0;
	
		  // Search for pattern

		  while ((pos = text.indexOf(pattern, pos)) >= 0) {
			  // Create highlighter using private painter and apply around pattern
			  hilite.addHighlight(pos, pos+pattern.length(), myHighlightPainter);
			  pos += pattern.length();
		  }
	
		} catch (BadLocationException e) {
		}
	}
	
	// Removes only our private highlights
	public void removeHighlights( JTextComponent textComp ) {
   	  	 // Only highlights painted by MyHighlightPainter are removed; the selection highlight and
   	  	 // any others stay.
   	  	 Highlighter hilite = textComp.getHighlighter();
   	  	 Highlighter.Highlight[] hilites = hilite.getHighlights();
   	
   	  	 for (int i=0; i<hilites.length; i++) {
   	  		 if (hilites[i].getPainter() instanceof MyHighlightPainter) {
   	  			 hilite.removeHighlight(hilites[i]);
   	  		 }
   	  	 }
	}
	
	// An instance of the private subclass of the default highlight painter
	Highlighter.HighlightPainter myHighlightPainter = new MyHighlightPainter(Color.red);

	
	// A private subclass of the default highlight painter
	class MyHighlightPainter extends DefaultHighlighter.DefaultHighlightPainter {
	    /**
	     * The subclass lets removeHighlights recognise these highlights by their painter type.
	     */
	    public MyHighlightPainter(Color color) {
	        super(color);
	    }
	}

	/**
	 * Client for the blog operations; each call takes curInfo to identify the blog.
	 */
	Blog blog;
	
	/**
	 * Blog settings tables from prefs, each with at least blogName; the combo box lists them in
	 * this order.
	 */
	Vector blogList;
	/**
	 * Category tables for the current blog, each with name and id as returned by
	 * blog.getCategoryList; publish maps checked names to ids through it.
	 */
	Vector cats;
	
	ListIterator blogListIterator;
	
	/**
	 * Settings of the selected blog. loadBlogList and jComboBoxBlogActionPerformed replace it, and
	 * publish stores editlink in it before an update.
	 */
	Hashtable curInfo; 
    
    UndoHandler undoHandler;
    
    DropTarget dropTarget;
    
    /**
     * Tokenizer for the Tags field, kept as a field but created anew on each getTags call.
     */
    StringTokenizer st;
    
    /**
     * The main application, which provides prefs, the general settings table, the status line,
     * menu switching and tab control.
     */
    Alnotia xmain;
    
    /**
     * Lists of Hashtables read by ping and getTags; each entry carries a selected flag of Y or N.
     */
    Vector pingServers;
	Vector tagFormats;
   
    AbstractDocument mainDoc;

    /**
     * initComponents() - The following code is generated by the NetBeans IDE
     */
    
    private void initComponents() {//GEN-BEGIN:initComponents
        // All widgets are created first and then laid out. The option rows go in the north, and a
        // split pane holds the editor tabs on the left and the category panel on the right.
        jPanelOptions = new JPanel();
        jPanel1 = new JPanel();
        jLabelBlog = new JLabel();
        jComboBoxBlog = new JComboBox<>();
        jLabelCategory = new JLabel();
        jComboBoxCategory = new JComboBox<>();
        jClear = new JCheckBox();
        jViewHTML = new JCheckBox();
        jButtonCloseTab = new JButton();
        jEditLink = new JTextField();
        jPanel2 = new JPanel();
        jLabelTitle = new JLabel();
        jTextTitle = new JTextField();
        jLabelTags = new JLabel();
        jTextTags = new JTextField();
        jPostIDLabel = new JLabel();
        jPostID = new JTextField();
        jSplitPost = new JSplitPane();
        jTabbedPanePostView = new JTabbedPane();
        jPanelCompose = new JPanel();
        jPanel3 = new JPanel();
        jComposeToolbar = new JToolBar();
        jScrollPaneCompose = new JScrollPane();
        jComposePane = new JEditorPane();
        jPanelEditor = new JPanel();
        jPanelEditorToolbar = new JPanel();
        jEditorToolbar = new JToolBar();
        jScrollPane3 = new JScrollPane();
        jEditorPane = new JTextPane();
        jPanelMore = new JPanel();
        jLabel2 = new JLabel();
        jLabel3 = new JLabel();
        jScrollPane6 = new JScrollPane();
        jExtendedPane = new JTextPane();
        jScrollPane7 = new JScrollPane();
        jExcerptPane = new JTextPane();
        jPanelPreview = new JPanel();
        jScrollPane1 = new JScrollPane();
        jPreviewPane = new JEditorPane();
        jPanelBrowser = new JPanel();
        jToolBar1 = new JToolBar();
        jButtonBack = new JButton();
        jButtonForward = new JButton();
        jButtonRefresh = new JButton();
        jButtonStop = new JButton();
        jLabel1 = new JLabel();
        jTextAddress = new JTextField();
        jBrowserPane = new JPanel();
        jScrollPane2 = new JScrollPane();
        jBrowser = new JEditorPane();
        jStatus = new JPanel();
        jTextStatus = new JTextField();
        jPanelInfo = new JPanel();
        jCatLabel = new JLabel();
        jCatPane = new JScrollPane();
        jListCategories = new JList<>();

        setLayout(new BorderLayout());

        setBorder( BorderFactory.createEtchedBorder() );
        setPreferredSize(new Dimension(700, 350));
        jPanelOptions.setLayout(new BorderLayout());

        jPanelOptions.setBorder( BorderFactory.createEtchedBorder() );
        jPanelOptions.setPreferredSize(new Dimension(684, 65));
        jPanel1.setLayout(new FlowLayout(FlowLayout.LEFT, 2, 2));

        jLabelBlog.setText("  Blog:");
        jPanel1.add(jLabelBlog);

        // Blog changes are handled in jComboBoxBlogActionPerformed, which switches curInfo and
        // reloads the categories.
        jComboBoxBlog.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jComboBoxBlogActionPerformed(evt);
            }
        });

        jPanel1.add(jComboBoxBlog);

        jLabelCategory.setText("Category:");
        jPanel1.add(jLabelCategory);

        jComboBoxCategory.setPreferredSize(new Dimension(100, 22));
        jPanel1.add(jComboBoxCategory);

        jClear.setText("Clear after posting");
        jClear.setBorder( BorderFactory.createEmptyBorder(0, 0, 0, 0) );
        jClear.setMargin( new Insets(0, 0, 0, 0) );
        jPanel1.add(jClear);

        jViewHTML.setText("View HTML");
        jViewHTML.setBorder( BorderFactory.createEmptyBorder(0, 0, 0, 0) );
        jViewHTML.setMargin( new Insets(0, 0, 0, 0) );
        jViewHTML.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent evt) {
                jViewHTMLItemStateChanged(evt);
            }
        });

        jPanel1.add(jViewHTML);

        jButtonCloseTab.setText("Close Tab");
        jButtonCloseTab.addMouseListener(new MouseAdapter() {
            public void mouseReleased(MouseEvent evt) {
                jButtonCloseTabMouseReleased(evt);
            }
        });

        jPanel1.add(jButtonCloseTab);

        jEditLink.setEditable(false);
        jPanel1.add(jEditLink);

        jPanelOptions.add(jPanel1, BorderLayout.NORTH);

        jPanel2.setLayout(new FlowLayout(FlowLayout.LEFT, 2, 2));

        jLabelTitle.setText("  Title:");
        jPanel2.add(jLabelTitle);

        jTextTitle.setColumns(20);
        jTextTitle.setHorizontalAlignment(JTextField.LEFT);
        // Registered for key release, so the tab title is copied after the keystroke has already
        // changed the field's text.
        jTextTitle.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent evt) {
                jTextTitleKeyTyped(evt);
            }
        });

        jPanel2.add(jTextTitle);

        jLabelTags.setText("  Tags:");
        jPanel2.add(jLabelTags);

        jTextTags.setColumns(20);
        jTextTags.setToolTipText( "Enter as many tags as desired, separated by commas." );
        jPanel2.add(jTextTags);

        jPostIDLabel.setText("Post:");
        jPanel2.add(jPostIDLabel);

        jPostID.setColumns(4);
        jPostID.setEditable(false);
        jPanel2.add(jPostID);

        jPanelOptions.add(jPanel2, BorderLayout.CENTER);

        add(jPanelOptions, BorderLayout.NORTH);

        jTabbedPanePostView.setBorder( BorderFactory.createEtchedBorder() );
        jTabbedPanePostView.setPreferredSize(new Dimension(350, 350));
        jPanelCompose.setLayout(new BorderLayout());

        // Showing the Compose or HTML panel is what updates currentPane and copies text between
        // the two editors.
        jPanelCompose.addComponentListener(new ComponentAdapter() {
            public void componentShown(ComponentEvent evt) {
                jPanelComposeComponentShown(evt);
            }
        });

        jPanel3.setLayout(new FlowLayout(FlowLayout.LEFT));

        jComposeToolbar.setFloatable(false);
        jPanel3.add(jComposeToolbar);

        jPanelCompose.add(jPanel3, BorderLayout.NORTH);

        // This pane is removed from the Compose tab in initValues and replaced by the Kafenio
        // panel.
        jComposePane.setContentType("text/html");
        jScrollPaneCompose.setViewportView(jComposePane);

        jPanelCompose.add(jScrollPaneCompose, BorderLayout.CENTER);

        jTabbedPanePostView.addTab("Compose", jPanelCompose);

        jPanelEditor.setLayout(new BorderLayout());

        jPanelEditor.addComponentListener(new ComponentAdapter() {
            public void componentShown(ComponentEvent evt) {
                jPanelEditorComponentShown(evt);
            }
        });

        jPanelEditorToolbar.setLayout(new FlowLayout(FlowLayout.LEFT));

        jEditorToolbar.setFloatable(false);
        jPanelEditorToolbar.add(jEditorToolbar);

        jPanelEditor.add(jPanelEditorToolbar, BorderLayout.NORTH);

        jEditorPane.setBorder(null);
        jEditorPane.setFont(new Font("Arial", Font.PLAIN, 14));
        jEditorPane.addKeyListener(new KeyAdapter() {
            public void keyTyped(KeyEvent evt) {
                jEditorPaneKeyTyped(evt);
            }
        });
        // Each caret move in the HTML pane schedules markHTMLTags.
        jEditorPane.addCaretListener(new CaretListener() {
            public void caretUpdate(CaretEvent evt) {
                jEditorPaneCaretUpdate(evt);
            }
        });

        jScrollPane3.setViewportView(jEditorPane);

        jPanelEditor.add(jScrollPane3, BorderLayout.CENTER);

        jTabbedPanePostView.addTab("HTML", jPanelEditor);

        jLabel2.setText("Extended:");

        jLabel3.setText("Excerpt:");

        jScrollPane6.setViewportView(jExtendedPane);

        jScrollPane7.setViewportView(jExcerptPane);

        GroupLayout jPanelMoreLayout = new GroupLayout(jPanelMore);
        jPanelMore.setLayout(jPanelMoreLayout);
        jPanelMoreLayout.setHorizontalGroup(
            jPanelMoreLayout.createParallelGroup(GroupLayout.LEADING).add(jPanelMoreLayout.createSequentialGroup().addContainerGap().add(
        	jPanelMoreLayout.createParallelGroup(GroupLayout.TRAILING).add(jLabel2).add(jLabel3)).addPreferredGap(LayoutStyle.RELATED).add(
        	    jPanelMoreLayout.createParallelGroup(GroupLayout.LEADING).add(jScrollPane7, GroupLayout.DEFAULT_SIZE, 213, Short.MAX_VALUE).add(jScrollPane6, GroupLayout.DEFAULT_SIZE, 213, Short.MAX_VALUE)).addContainerGap()));
        jPanelMoreLayout.setVerticalGroup(
            jPanelMoreLayout.createParallelGroup(GroupLayout.LEADING).add(
        	jPanelMoreLayout.createSequentialGroup().addContainerGap().add(
        	    jPanelMoreLayout.createParallelGroup(GroupLayout.LEADING).add(jScrollPane6, GroupLayout.PREFERRED_SIZE, 122, GroupLayout.PREFERRED_SIZE).add(jLabel2)).add(29, 29, 29).add(
        	    jPanelMoreLayout.createParallelGroup(GroupLayout.LEADING).add(jLabel3).add(jScrollPane7, GroupLayout.PREFERRED_SIZE, 93, GroupLayout.PREFERRED_SIZE)).add(168, 168, 168)));
        jTabbedPanePostView.addTab("More", jPanelMore);

        jPanelPreview.setLayout(new BorderLayout());

        // Showing the Preview panel rebuilds its page every time.
        jPanelPreview.addComponentListener(new ComponentAdapter() {
            public void componentShown(ComponentEvent evt) {
                jPanelPreviewComponentShown(evt);
            }
        });
        jPanelPreview.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                jPanelPreviewFocusGained(evt);
            }
        });

        jScrollPane1.addComponentListener(new ComponentAdapter() {
            public void componentShown(ComponentEvent evt) {
                jScrollPane1ComponentShown(evt);
            }
        });

        jPreviewPane.setBorder( BorderFactory.createBevelBorder(BevelBorder.LOWERED) );
        jPreviewPane.setEditable(false);
        jPreviewPane.setContentType("text/html");
        jPreviewPane.addComponentListener(new ComponentAdapter() {
            public void componentShown(ComponentEvent evt) {
                jPreviewPaneComponentShown(evt);
            }
        });
        jPreviewPane.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                jPreviewPaneFocusGained(evt);
            }
        });

        jScrollPane1.setViewportView(jPreviewPane);

        jPanelPreview.add(jScrollPane1, BorderLayout.CENTER);

        jTabbedPanePostView.addTab("Preview", jPanelPreview);

        jPanelBrowser.setLayout(new BorderLayout());

        jToolBar1.setFloatable(false);
        jButtonBack.setText("Back");
        jButtonBack.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButtonBackActionPerformed(evt);
            }
        });

        jToolBar1.add(jButtonBack);

        jButtonForward.setText("Forward");
        jButtonForward.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButtonForwardActionPerformed(evt);
            }
        });

        jToolBar1.add(jButtonForward);

        jButtonRefresh.setText("Refresh");
        jButtonRefresh.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButtonRefreshActionPerformed(evt);
            }
        });

        jToolBar1.add(jButtonRefresh);

        jButtonStop.setText("Stop");
        jButtonStop.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButtonStopActionPerformed(evt);
            }
        });

        jToolBar1.add(jButtonStop);

        jLabel1.setText("Address:");
        jToolBar1.add(jLabel1);

        jTextAddress.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jTextAddressActionPerformed(evt);
            }
        });

        jToolBar1.add(jTextAddress);

        jPanelBrowser.add(jToolBar1, BorderLayout.NORTH);

        jBrowserPane.setLayout(new BorderLayout());

        jBrowser.setContentType("text/html");
        jScrollPane2.setViewportView(jBrowser);

        jBrowserPane.add(jScrollPane2, BorderLayout.CENTER);

        jPanelBrowser.add(jBrowserPane, BorderLayout.CENTER);

        jStatus.setLayout(new FlowLayout(FlowLayout.LEFT));

        jTextStatus.setColumns(50);
        jTextStatus.setEditable(false);
        jTextStatus.setBorder(null);
        jTextStatus.setOpaque(false);
        jStatus.add(jTextStatus);

        jPanelBrowser.add(jStatus, BorderLayout.SOUTH);

        jTabbedPanePostView.addTab("Browser", jPanelBrowser);

        // setCategories hides the right-hand category panel when the blog has no categories.
        jSplitPost.setLeftComponent(jTabbedPanePostView);

        jPanelInfo.setPreferredSize(new Dimension(100, 0));
        jCatLabel.setText( "Categories" );

        jCatPane.setViewportView(jListCategories);

        GroupLayout jPanelInfoLayout = new GroupLayout(jPanelInfo);
        jPanelInfo.setLayout(jPanelInfoLayout);
        jPanelInfoLayout.setHorizontalGroup(
            jPanelInfoLayout.createParallelGroup(GroupLayout.LEADING).add(jPanelInfoLayout.createSequentialGroup().add(jCatLabel).addContainerGap(327, Short.MAX_VALUE)).add(GroupLayout.TRAILING, jCatPane, GroupLayout.DEFAULT_SIZE, 394, Short.MAX_VALUE));
        jPanelInfoLayout.setVerticalGroup(
            jPanelInfoLayout.createParallelGroup(GroupLayout.LEADING).add(
        	jPanelInfoLayout.createSequentialGroup().add(7, 7, 7).add(jCatLabel).addPreferredGap(LayoutStyle.RELATED).add(jCatPane, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addContainerGap(313, Short.MAX_VALUE)));
        jSplitPost.setRightComponent(jPanelInfo);

        add(jSplitPost, BorderLayout.CENTER);

    }//GEN-END:initComponents

    private void jButtonCloseTabMouseReleased(MouseEvent evt) {//GEN-FIRST:event_jButtonCloseTabMouseReleased
        // Closes this post through the main app; enableCloseTabButton controls whether the button
        // is shown.
        xmain.closeCurrentPost();

    }//GEN-LAST:event_jButtonCloseTabMouseReleased

    private void jTextTitleKeyTyped(KeyEvent evt) {//GEN-FIRST:event_jTextTitleKeyTyped
        xmain.setCurrentTabTitle( jTextTitle.getText() );
    }//GEN-LAST:event_jTextTitleKeyTyped

    /**
     * Loads the typed address into the browser pane; an I/O failure is printed and the pane keeps
     * its previous page.
     */
    private void jTextAddressActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jTextAddressActionPerformed
        System.out.println( "." );
        
        try {
            jBrowser.setPage( jTextAddress.getText() );
        } catch ( IOException ex ) {
            ex.printStackTrace();
        }
    }//GEN-LAST:event_jTextAddressActionPerformed

    private void jEditorPaneCaretUpdate(CaretEvent evt) {//GEN-FIRST:event_jEditorPaneCaretUpdate
    	SwingUtilities.invokeLater( doMarkupHTMLTags );

    }//GEN-LAST:event_jEditorPaneCaretUpdate

    private void jEditorPaneKeyTyped(KeyEvent evt) {//GEN-FIRST:event_jEditorPaneKeyTyped

    }//GEN-LAST:event_jEditorPaneKeyTyped

    /**
     * Changing the content type installs a new document, so the text is read first and set again
     * to survive the switch.
     */
    private void jViewHTMLItemStateChanged(ItemEvent evt) {//GEN-FIRST:event_jViewHTMLItemStateChanged
        if ( jViewHTML.isSelected() ) {
        	
        	String s = jEditorPane.getText();
        	
        	jEditorPane.setContentType( "text/plain" );
        	
        	jEditorPane.setText( s );
        }
        else {
        	String s = jEditorPane.getText();
        	
        	jEditorPane.setContentType( "text/html" );
        	
        	jEditorPane.setText( s );
        }
        
        
   		jEditorPane.validate();
    }//GEN-LAST:event_jViewHTMLItemStateChanged

    private void jPanelEditorComponentShown(ComponentEvent evt) {//GEN-FIRST:event_jPanelEditorComponentShown
        /*
    	 * Set the current pane
    	 */
    	if ( currentPane != 0 ) {
    		previousPane = currentPane;	
    	}

    	currentPane = EDIT;
    	
    		/*
    		 * Transfer compose editor text to HTML editor
    		 */
    	if ( previousPane == COMPOSE ) {
    		// The Kafenio body replaces the HTML pane's text wholesale, so edits made there
    		// earlier are overwritten.
    		jEditorPane.setText( kafenioPanel.getDocumentBody() );
    	}
    	
       	// The main app switches to the HTML-pane menu and redraws it.
       	xmain.setHTMLMenu();
       	xmain.redrawMenu();
    }//GEN-LAST:event_jPanelEditorComponentShown

    private void jPanelComposeComponentShown(ComponentEvent evt) {//GEN-FIRST:event_jPanelComposeComponentShown
    		/*
    		 * Set the current pane
    		 */
    	if ( currentPane != 0 ) {
    		previousPane = currentPane;	
    	}
 
    	currentPane = COMPOSE;
       
    		/*
    		 * Transfer HTML editor text to compose editor
    		 */
    	if ( previousPane == EDIT ) {
    		// Kafenio's undo history is purged before its text is replaced, so undo cannot step
    		// back into the earlier Compose content.
    		kafenioPanel.purgeUndos();
       		kafenioPanel.setDocumentText( jEditorPane.getText() );
    	}
    
       	xmain.setComposeMenu();
       	xmain.redrawMenu();
    }//GEN-LAST:event_jPanelComposeComponentShown

    private void jButtonStopActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButtonStopActionPerformed

    }//GEN-LAST:event_jButtonStopActionPerformed

    private void jButtonForwardActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButtonForwardActionPerformed

    }//GEN-LAST:event_jButtonForwardActionPerformed

    private void jButtonBackActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButtonBackActionPerformed

    }//GEN-LAST:event_jButtonBackActionPerformed

    private void jButtonRefreshActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButtonRefreshActionPerformed

    }//GEN-LAST:event_jButtonRefreshActionPerformed

    private void jPanelPreviewComponentShown(ComponentEvent evt) {//GEN-FIRST:event_jPanelPreviewComponentShown
       displayPreview();
    }//GEN-LAST:event_jPanelPreviewComponentShown

    private void jPreviewPaneFocusGained(FocusEvent evt) {//GEN-FIRST:event_jPreviewPaneFocusGained

    }//GEN-LAST:event_jPreviewPaneFocusGained

    private void jComboBoxBlogActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jComboBoxBlogActionPerformed
        
    	// Only action events whose modifiers equal exactly BUTTON1_MASK switch blogs; events with
    	// any other modifier value, for example from keyboard selection, leave curInfo unchanged.
    	if ( evt.getModifiers() == InputEvent.BUTTON1_MASK ) {
    		
        	JComboBox cb = (JComboBox)evt.getSource();
        	String blogName = (String)cb.getSelectedItem();
    	
        	ListIterator n = blogList.listIterator();
    	
        	while ( n.hasNext() ) {
        		Hashtable thisBlog = (Hashtable) n.next();
        
        		// Switching blog hides and clears the post ID, so the next publish creates a new
        		// post on the newly chosen blog.
        		if ( blogName.equals( thisBlog.get( "blogName" ) ) ) {
        			curInfo = thisBlog;

        			enablePostID( false );
        		
        			 	/*
        		     * Store this blog name as one that we 
        		     * currently have open
        		     */
        			xmain.prefs.setCurBlogName( (String) thisBlog.get( "blogName" ) );
            	
        			setCategories();
        		}
        	}
    	}
    }//GEN-LAST:event_jComboBoxBlogActionPerformed

    private void jScrollPane1ComponentShown(ComponentEvent evt) {//GEN-FIRST:event_jScrollPane1ComponentShown

    }//GEN-LAST:event_jScrollPane1ComponentShown

    private void jPreviewPaneComponentShown(ComponentEvent evt) {//GEN-FIRST:event_jPreviewPaneComponentShown

    }//GEN-LAST:event_jPreviewPaneComponentShown

    private void jPanelPreviewFocusGained(FocusEvent evt) {//GEN-FIRST:event_jPanelPreviewFocusGained

    }//GEN-LAST:event_jPanelPreviewFocusGained

    /**
     * Lets the main app show or hide the Close Tab button.
     */
    void enableCloseTabButton( boolean enable ) {
    	jButtonCloseTab.setVisible( enable );
    }
    
   /**
    * 0 until the Compose or HTML panel is first shown, then COMPOSE or EDIT. It decides where
    * toolbar actions, body reads and writes, spell checking and markup go.
    */
   int currentPane = 0;
   /**
    * The editor tab that was active before the current one; the componentShown handlers use it to
    * decide whether to copy text.
    */
   int previousPane = 0;
    
   public KafenioPanelConfiguration kafenioConfig;
   public KafenioPanel kafenioPanel;
   public KafenioPanelActions kafenioActions;

   CheckListManager checkListManager;
   DefaultComboBoxModel comboBoxModel;
   DefaultListModel catListModel;
   
   /**
    * Default ping servers used when prefs has none. Each row holds a name, an endpoint and a Y or
    * N selected flag, and initValues turns each row into a Hashtable.
    */
   String[][] pingServerData = 
   {
    	{ "Weblogs", "http://rpc.weblogs.com/RPC2", "Y" },
    	{ "Technorati", "http://rpc.technorati.com/rpc/ping", "Y" },
    	{ "Pingoat", "http://pingoat.com/goat/RPC2", "N" },
    	{ "ping-o-matic", "http://rpc.pingomatic.com/", "N" }
    };
   
   /**
    * Default tag formats: a name, a link format in which % stands for the tag, and a Y or N
    * selected flag.
    */
   String[][] tagFormatData =
   {
        {"Technorati", "http://www.technorati.com/tag/%", "Y"},
        {"del.icio.us", "http://del.icio.us/tag/%", "Y"}
    };
    
    	// Actions
    private Action undoAction;
	/**
	 * These action fields are filled by buildComposeEditMenu each time the Compose Edit menu is
	 * rebuilt.
	 */
	private Action redoAction;
	private Action cutAction;
	private Action copyAction;
	private Action pasteAction;
	private Action selectAllAction;
    
    /**
     * HTML toolbar buttons, created by initEditorToolbar.
     */
    private JButton jNew;
    private JButton jUndo;
    private JButton jRedo;
    private JButton jCut;
    private JButton jCopy;
    private JButton jPaste;
    private JButton jBold;
    private JButton jItalics;
    private JButton jUnderscore;
    private JButton jStrike;
    private JButton jLeft;
    private JButton jRight;
    private JButton jCenter;
    private JButton jJustify;
    private JButton jListOrder;
    private JButton jListBullet;
    private JButton jLink;
    private JButton jImage;
    private JButton jBlockquote;
    private JButton jParagraph;
    
    /**
     * Compose toolbar buttons, created by initComposeToolbar.
     */
    private JButton jCNew;
    private JButton jCUndo;
    private JButton jCRedo;
    private JButton jCCut;
    private JButton jCCopy;
    private JButton jCPaste;
    private JButton jCBold;
    private JButton jCItalics;
    private JButton jCUnderscore;
    private JButton jCStrike;
    private JButton jCLeft;
    private JButton jCRight;
    private JButton jCCenter;
    private JButton jCJustify;
    private JButton jCListOrder;
    private JButton jCListBullet;
    private JButton jCLink;
    private JButton jCImage;
    private JButton jCBlockquote;
    private JButton jCParagraph;
    private JCheckBox jCShowSource;

    
    
    private JEditorPane jBrowser;
    private JPanel jBrowserPane;
    private JButton jButtonBack;
    private JButton jButtonCloseTab;
    private JButton jButtonForward;
    private JButton jButtonRefresh;
    private JButton jButtonStop;
    private JLabel jCatLabel;
    private JScrollPane jCatPane;
    private JCheckBox jClear;
    private JComboBox jComboBoxBlog;
    /**
     * The category combo box is hidden, but publish still reads its selection.
     */
    private JComboBox jComboBoxCategory;
    private JEditorPane jComposePane;
    private JToolBar jComposeToolbar;
    private JTextField jEditLink;
    /**
     * The raw HTML editor; its document carries the UndoHandler listener, and markHTMLTags adds
     * the Tag and Normal styles to it.
     */
    private JTextPane jEditorPane;
    private JToolBar jEditorToolbar;
    private JTextPane jExcerptPane;
    private JTextPane jExtendedPane;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabelBlog;
    private JLabel jLabelCategory;
    private JLabel jLabelTags;
    private JLabel jLabelTitle;
    private JList jListCategories;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel3;
    private JPanel jPanelBrowser;
    private JPanel jPanelCompose;
    private JPanel jPanelEditor;
    private JPanel jPanelEditorToolbar;
    private JPanel jPanelInfo;
    private JPanel jPanelMore;
    private JPanel jPanelOptions;
    private JPanel jPanelPreview;
    /**
     * The post ID field. Its visibility, not its text, tells publish whether to update or create.
     */
    private JTextField jPostID;
    private JLabel jPostIDLabel;
    private JEditorPane jPreviewPane;
    private JScrollPane jScrollPane1;
    private JScrollPane jScrollPane2;
    private JScrollPane jScrollPane3;
    private JScrollPane jScrollPane6;
    private JScrollPane jScrollPane7;
    private JScrollPane jScrollPaneCompose;
    private JSplitPane jSplitPost;
    private JPanel jStatus;
    private JTabbedPane jTabbedPanePostView;
    private JTextField jTextAddress;
    private JTextField jTextStatus;
    private JTextField jTextTags;
    private JTextField jTextTitle;
    private JToolBar jToolBar1;
    private JCheckBox jViewHTML;
    
}
