package com.alnotia;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JMenu;
import javax.swing.KeyStroke;
import javax.swing.event.DocumentEvent;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.text.AbstractDocument;
import javax.swing.text.JTextComponent;
import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoManager;
import javax.swing.undo.UndoableEdit;

/**
 * Keeps the undo history of one text component. Style changes, such as the HTML view's tag
 * colouring, are not undone on their own, so Undo takes back what the user typed.
 */
public class UndoHandler implements UndoableEditListener {

    UndoManager undo = new UndoManager();
    Vector styleEdits = new Vector();

    public UndoAction undoAction = new UndoAction();
    public RedoAction redoAction = new RedoAction();

    static final KeyStroke UNDO_KEY = KeyStroke.getKeyStroke(KeyEvent.VK_Z,
            Toolkit.getDefaultToolkit().getMenuShortcutKeyMask());
    static final KeyStroke REDO_KEY = KeyStroke.getKeyStroke(KeyEvent.VK_Y,
            Toolkit.getDefaultToolkit().getMenuShortcutKeyMask());

    /**
     * With bindKeys set, Ctrl+Z and Ctrl+Y on the component call Undo and Redo.
     */
    public UndoHandler(JTextComponent text, boolean bindKeys) {
        if (bindKeys) {
            text.getInputMap().put(UNDO_KEY, "Undo");
            text.getInputMap().put(REDO_KEY, "Redo");
            text.getActionMap().put("Undo", undoAction);
            text.getActionMap().put("Redo", redoAction);
        }
    }

    /**
     * Style changes wait in styleEdits. A text edit files them in the history as insignificant
     * edits, which Undo and Redo pass over together with the text edit next to them; Undo and Redo
     * first take back the ones still waiting, so the document's elements stay in step.
     */
    public void undoableEditHappened(UndoableEditEvent e) {
        if (e.getEdit() instanceof AbstractDocument.DefaultDocumentEvent
                && ((AbstractDocument.DefaultDocumentEvent) e.getEdit()).getType() == DocumentEvent.EventType.CHANGE) {
            styleEdits.add(e.getEdit());
            return;
        }
        for (int i = 0; i < styleEdits.size(); i++)
            undo.addEdit(new StyleEdit((UndoableEdit) styleEdits.get(i)));
        styleEdits.clear();
        undo.addEdit(e.getEdit());
        undoAction.update();
        redoAction.update();
    }

    private void undoStyleEdits() {
        for (int i = styleEdits.size() - 1; i >= 0; i--)
            ((UndoableEdit) styleEdits.get(i)).undo();
        styleEdits.clear();
    }

    class StyleEdit extends AbstractUndoableEdit {
        UndoableEdit edit;

        StyleEdit(UndoableEdit xedit) {
            edit = xedit;
        }

        public void undo() {
            super.undo();
            edit.undo();
        }

        public void redo() {
            super.redo();
            edit.redo();
        }

        public boolean isSignificant() {
            return false;
        }
    }

    public void buildMenu(JMenu menu) {
        undoAction.putValue(UndoAction.ACCELERATOR_KEY, UNDO_KEY);
        redoAction.putValue(RedoAction.ACCELERATOR_KEY, REDO_KEY);
        menu.add(undoAction);
        menu.add(redoAction);
    }

    class UndoAction extends AbstractAction {
        UndoAction() {
            super("Undo");
            setEnabled(false);
        }

        public void actionPerformed(ActionEvent e) {
            try {
                undoStyleEdits();
                undo.undo();
            } catch (CannotUndoException ex) {
                ex.printStackTrace();
            }
            update();
            redoAction.update();
        }

        void update() {
            setEnabled(undo.canUndo());
        }
    }

    class RedoAction extends AbstractAction {
        RedoAction() {
            super("Redo");
            setEnabled(false);
        }

        public void actionPerformed(ActionEvent e) {
            try {
                undoStyleEdits();
                undo.redo();
            } catch (CannotRedoException ex) {
                ex.printStackTrace();
            }
            update();
            undoAction.update();
        }

        void update() {
            setEnabled(undo.canRedo());
        }
    }
}
