// Stand-in for the maker's com.symelin.eventscript track-map viewer integration (ScriptAssociationIconScreenUsage): what a script icon does on screen.
package com.symelin.eventscript.signaltrackviewer;

import com.symelin.eventscript.document.Scriptlet;
import com.symelin.signaltrackviewer.gui.screenusage.ScreenUsage;

import java.util.Collections;
import java.util.List;

import javax.swing.JComponent;

/**
 * The on-screen behaviour of a {@link ScriptAssociationIcon}: it is described by its script's name, and by
 * default offers no popup menu entries; subclasses add them.
 */
public class ScriptAssociationIconScreenUsage extends ScreenUsage<Scriptlet> {

    /**
     * @param aScriptlet the script of the icon
     */
    public ScriptAssociationIconScreenUsage(Scriptlet aScriptlet) {
        super(aScriptlet);
    }

    @Override
    public String getDescription() {
        return getItem().getName();
    }

    @Override
    protected List<JComponent> getPopupMenuContents() {
        return Collections.emptyList();
    }
}
