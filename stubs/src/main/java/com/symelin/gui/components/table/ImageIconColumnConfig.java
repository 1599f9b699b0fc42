// Stand-in for the maker's com.symelin.gui library (ImageIconColumnConfig): a column showing images.
package com.symelin.gui.components.table;

import javax.swing.ImageIcon;

/**
 * A column whose cells show an image, drawn by the table's standard icon renderer.
 *
 * @param <R> the row object type
 */
public abstract class ImageIconColumnConfig<R> implements IColumnConfig<R, ImageIcon> {

    @Override
    public Class<ImageIcon> getColumnClass() {
        return ImageIcon.class;
    }
}
