/*
 * A transfer handler that copies the image of a label's ImageIcon as an image flavor and handles
 * drops onto editor panes. On import it logs every flavor offered and its data. It reports success
 * only when a URL flavor is present, and it only logs that URL.
 */
package com.alnotia;

import java.awt.Image;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.TransferHandler;

public class ImageSelection extends TransferHandler {
    private static final DataFlavor flavors[] = {
        DataFlavor.imageFlavor,
    };

    /**
     * Only copying is offered; move and link are never advertised.
     */
    public int getSourceActions(JComponent c) {
        return COPY;
    }

    /**
     * Any component that is not a JEditorPane is refused before the flavors are checked.
     */
    public boolean canImport(JComponent comp, DataFlavor flavor[]) {
        if (!(comp instanceof JEditorPane))
            return false;

        for (int i = 0, n = flavor.length; i < n; i++) {
            for (int j = 0, m = flavors.length; j < m; j++) {
                if (flavor[i].equals(flavors[j]))
                    return true;
            }
        }
        return true;
    }

    /**
     * Returns null unless the component is a JLabel whose icon is an ImageIcon. The returned
     * transferable holds that Image and serves it only for imageFlavor, giving null for any other
     * flavor.
     */
    public Transferable createTransferable(JComponent comp) {
        // Get icon
        if (comp instanceof JLabel) {
        JLabel label = (JLabel) comp;
        Icon icon = label.getIcon();
        if (!(icon instanceof ImageIcon))
            return null;
        final Image image = ((ImageIcon) icon).getImage();
        Transferable t = new Transferable() {
            public Object getTransferData(DataFlavor flavor) {
                if (isDataFlavorSupported(flavor))
                    return image;
                return null;
            }

        public DataFlavor[] getTransferDataFlavors() {
            return flavors;
        }

        public boolean isDataFlavorSupported(DataFlavor flavor) {
            return flavor.equals(DataFlavor.imageFlavor);
        }
        };
        return t;
        }
        return(null);
    }

    /**
     * Fetches the data for every offered flavor just to log it. The drop counts as handled only
     * when a URL flavor is available. Every exception is printed and the method falls through to
     * false.
     */
    public boolean importData(JComponent comp, Transferable t) {
	try {
	DataFlavor[] flavors;
	flavors=t.getTransferDataFlavors();
	
	for (int i=0;i<flavors.length;i++) {
	String type=flavors[i].getMimeType();
	System.out.println("Type-"+type+"-"+t.getTransferData(flavors[i]));
	}
	// Building a flavor from a MIME string loads the named class, which is why
	// ClassNotFoundException is caught below.
	DataFlavor urlFlavor = new DataFlavor("application/x-java-url; class=java.net.URL");
	
	if (t.isDataFlavorSupported(urlFlavor)) {
		String s=String.valueOf(t.getTransferData(urlFlavor));
		
		System.out.println("Dropped: "+s);
	return true;
	}
        } catch (ClassNotFoundException ex) {
		ex.printStackTrace();
	} catch (UnsupportedFlavorException ex) {
		ex.printStackTrace();
	} catch (IOException ex) {
		ex.printStackTrace();
    }
	return(false);
    }
}
