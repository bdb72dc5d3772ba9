/*
 * Keeps a grid of cell components under one parent, and each cell carries its own row and column.
 * resetCellComponents rebuilds the whole grid, and getCellComplexComponent finds a cell by
 * scanning for a matching row and column. The header is the same two-byte field the task
 * components use.
 */
package com.velvonex.sds.io;

import com.velvonex.sds.tools.BitStuff;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SDS2CellListComplexComponent extends StorableComponent {
    public static final int SIGNATURE = BitStuff.encodeIntValue("CELS");

    public SDS2CellListComplexComponent(StorableComponent inParent) {
        super(SIGNATURE, inParent);
    }

    @Override
    protected int loadHeader(InputStream is, int componentSize) throws IOException {
        IOStreamUtil.readUnsignedShort(is); // reserved
        return 2;
    }

    @Override
    protected int storeHeader(OutputStream os) throws IOException {
        IOStreamUtil.writeUnsignedShort(os, getComponentCount()); // reserved (currently component count)
        return 2;
    }

    @Override
    protected StorableComponent createComponentSelf(int sig) {
        StorableComponent sub = null;
        // Only the cell signature gets a child here. Any other signature yields null, with no
        // fallback to the superclass.
        if (sig == SDS2CellComplexComponent.SIGNATURE)
            sub = new SDS2CellComplexComponent(this);
        return sub;
    }

    public void resetCellComponents(int rowCount, int colCount) {
        // Old cells are removed first so the grid is exactly rowCount by colCount. For example, 2
        // by 3 leaves six cells created row by row, (0,0) through (1,2), and a zero count leaves
        // none.
        removeAllSubComponentsForSignature(SDS2CellComplexComponent.SIGNATURE);
        for (int r=0; r<rowCount; r++)
            for (int c=0; c<colCount; c++) {
                SDS2CellComplexComponent cell = (SDS2CellComplexComponent)
                        createComponent(SDS2CellComplexComponent.SIGNATURE);
                cell.setRow(r);
                cell.setCol(c);
                }
        }

    public SDS2CellComplexComponent getCellComplexComponent(int r, int c) {
        StorableComponent[] compArray = getComponentsBySignature(SDS2CellComplexComponent.SIGNATURE);
        SDS2CellComplexComponent foundComp = null;

        for (int i = 0;  i<compArray.length; i++) {
            SDS2CellComplexComponent comp = (SDS2CellComplexComponent)compArray[i];
            // The first match in array order is returned, and null when no cell has that row and
            // column.
            if (comp.getRow() == r && comp.getCol() == c) {
                foundComp = comp;
                break;
            }
        }
        return foundComp;
    }
}
