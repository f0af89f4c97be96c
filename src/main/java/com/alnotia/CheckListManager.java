/*
 * Makes a JList show a check box per row, with the constructor installing this object as the
 * list's renderer, mouse listener and space-key action all at once. Both mouse clicks and the
 * space key toggle a row in selectionModel, whose listener repaints the list so the renderer
 * redraws each box from that model.
 */
package com.alnotia;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.Rectangle;

import javax.swing.DefaultListSelectionModel;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.KeyStroke;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Turns a JList into a check list. The checks live in a selection model of their own, apart from
 * the list's ordinary selection: a click on a row, or the space key on the selected row, checks
 * or unchecks that row alone.
 */
public class CheckListManager extends MouseAdapter implements ListSelectionListener, ActionListener {

    /**
     * Holds the checked rows; callers read the checks through getSelectionModel.
     */
    ListSelectionModel selectionModel = new DefaultListSelectionModel();
    JList list;

    public CheckListManager(JList xlist) {
        list = xlist;
        list.setCellRenderer(new CheckListRenderer());
        list.registerKeyboardAction(this, KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, 0), JComponent.WHEN_FOCUSED);
        list.addMouseListener(this);
        selectionModel.addListSelectionListener(this);
    }

    public ListSelectionModel getSelectionModel() {
        return selectionModel;
    }

    private void toggleSelection(int index) {
        // getSelectedIndex gives -1 when no row is selected, and locationToIndex gives -1 for an
        // empty list.
        if (index < 0)
            return;
        if (selectionModel.isSelectedIndex(index))
            selectionModel.removeSelectionInterval(index, index);
        else
            selectionModel.addSelectionInterval(index, index);
    }

    public void mouseClicked(MouseEvent evt) {
        // locationToIndex returns the nearest row even for a click below the last one, so the cell
        // bounds confirm the click really landed on that row.
        int index = list.locationToIndex(evt.getPoint());
        Rectangle r = (index < 0) ? null : list.getCellBounds(index, index);
        if (r != null && r.contains(evt.getPoint()))
            toggleSelection(index);
    }

    public void actionPerformed(ActionEvent evt) {
        toggleSelection(list.getSelectedIndex());
    }

    public void valueChanged(ListSelectionEvent evt) {
        list.repaint();
    }

    class CheckListRenderer extends JCheckBox implements ListCellRenderer {
        public Component getListCellRendererComponent(JList xlist, Object value, int index,
                boolean isSelected, boolean cellHasFocus) {
            setText(String.valueOf(value));
            // The box's tick comes from the check model, while the colours follow the list's own
            // selection.
            setSelected(selectionModel.isSelectedIndex(index));
            setBackground(isSelected ? xlist.getSelectionBackground() : xlist.getBackground());
            setForeground(isSelected ? xlist.getSelectionForeground() : xlist.getForeground());
            return this;
        }
    }
}
