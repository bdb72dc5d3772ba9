/*
 * Defines an abstract matrix of doubles whose storage, element access, clone, transpose,
 * pseudo-inverse and allocating multiplies are left to subclasses. The concrete methods here copy,
 * fill, assign rows and columns, multiply into caller-supplied results and print, using only
 * getRowCount, getColCount, getItemAt and setItemAt, so they work with any subclass. Size checks
 * run before any element is written, so a mismatch leaves the target unchanged.
 */
package com.velvonex.sds.tools.math;

import java.io.PrintStream;
import java.text.NumberFormat;

/**
 * Container class for a 2-dimensional array of doubles and matrix (linear algebra) operations.
 */
public abstract class CMatrix {
    /**
     * Only validates the requested shape and rejects counts below one with
     * IndexOutOfBoundsException; nothing is stored, so subclasses must keep the dimensions that
     * getRowCount and getColCount report.
     */
    public CMatrix(int rows, int columns) {
        if (rows < 1) {
            throw new IndexOutOfBoundsException("CMatrix constructor requires at least one row");
        }
        if (columns < 1) {
            throw new IndexOutOfBoundsException("CMatrix constructor requires at least one column");
        }
    }

    public abstract int getRowCount();

    public abstract int getColCount();

    public abstract Object clone();

    public abstract void setItemAt(int row, int col, double value);

    public abstract double getItemAt(int row, int col);

    public abstract CMatrix pseudoInverse(CVector diag);

    public abstract void transposeInPlace();

    public abstract CMatrix createTransposed();

    public abstract CMatrix multiply(CMatrix mult);

    public abstract CVector multiply(CVector mult);

    /**
     * Copies element by element from copyMe, which must have the same shape; the column check runs
     * first, so a matrix wrong in both dimensions reports a column mismatch.
     */
    public void copy(CMatrix copyMe) {
        if (getColCount() != copyMe.getColCount()) {
            throw new IndexOutOfBoundsException("Column count mismatch");
        }
        if (getRowCount() != copyMe.getRowCount()) {
            throw new IndexOutOfBoundsException("Row count mismatch");
        }
        int r, c;
        int rowCount = getRowCount();
        int colCount = getColCount();
        for (r = 0; r < rowCount; ++r) {
            for (c = 0; c < colCount; ++c) {
                setItemAt(r, c, copyMe.getItemAt(r, c));
            }
        }
    }

    public void set(double value) {
        int rowCount = getRowCount();
        int colCount = getColCount();
        for (int r = 0; r < rowCount; ++r) {
            for (int c = 0; c < colCount; ++c) {
                setItemAt(r, c, value);
            }
        }
    }

    /**
     * Writes fv across row r, so its size must equal the column count, e.g. a 3x4 matrix needs a
     * 4-element vector; r itself is checked only by setItemAt.
     */
    public void setRow(int r, CVector fv) {
        int colCount = getColCount();
        if (colCount != fv.getSize()) {
            throw new IndexOutOfBoundsException("Column count mismatch");
        }
        int c;
        for (c = 0; c < colCount; ++c) {
            setItemAt(r, c, fv.getItemAt(c));
        }
    }

    public void setCol(int c, CVector fv) {
        int rowCount = getRowCount();
        if (rowCount != fv.getSize()) {
            throw new IndexOutOfBoundsException("Row count mismatch");
        }
        int r;
        for (r = 0; r < rowCount; ++r) {
            setItemAt(r, c, fv.getItemAt(r));
        }
    }

    public void setRow(int r, double[] fv) {
        int colCount = getColCount();
        if (colCount != fv.length) {
            throw new IndexOutOfBoundsException("Column count mismatch");
        }
        int c;
        for (c = 0; c < colCount; ++c) {
            setItemAt(r, c, fv[c]);
        }
    }

    public void setCol(int c, double[] fv) {
        int rowCount = getRowCount();
        if (rowCount != fv.length) {
            throw new IndexOutOfBoundsException("Row count mismatch");
        }
        int r;
        for (r = 0; r < rowCount; ++r) {
            setItemAt(r, c, fv[r]);
        }
    }

    /**
     * Float overload: each element is widened to double before being stored, which keeps its value
     * exactly.
     */
    public void setRow(int r, float[] fv) {
        int colCount = getColCount();
        if (colCount != fv.length) {
            throw new IndexOutOfBoundsException("Column count mismatch");
        }
        int c;
        for (c = 0; c < colCount; ++c) {
            setItemAt(r, c, fv[c]);
        }
    }

    public void setCol(int c, float[] fv) {
        int rowCount = getRowCount();
        if (rowCount != fv.length) {
            throw new IndexOutOfBoundsException("Row count mismatch");
        }
        int r;
        for (r = 0; r < rowCount; ++r) {
            setItemAt(r, c, fv[r]);
        }
    }

    /**
     * Computes result = this times mult without allocating, each result[r] being the dot product
     * of row r with mult; a 2x3 matrix times a 3-element vector fills a 2-element result. A wrong
     * mult size throws IllegalArgumentException but a wrong result size throws
     * IndexOutOfBoundsException. Since mult is reread for every row while result[r] is written as
     * each row ends, result must not be the same object as mult.
     */
    public void multiply(CVector mult, CVector result) {
        int rowCount = getRowCount();
        int colCount = getColCount();
        if (colCount != mult.getSize()) {
            throw new IllegalArgumentException("vector size does not match matrix column count");
        }
        if (rowCount != result.getSize()) {
            throw new IndexOutOfBoundsException("result vector size does not match matrix row count");
        }

        double sum;
        int r, c;
        for (r = 0; r < rowCount; ++r) {
            sum = 0.0f;
            for (c = 0; c < colCount; ++c) {
                sum += (getItemAt(r, c) * mult.getItemAt(c));
            }
            result.setItemAt(r, sum);
        }
    }

    /**
     * Fills result column by column, entry (r, mc) being the sum over c of this(r, c) times
     * mult(c, mc); a 2x3 matrix times a 3x4 matrix needs a 2x4 result. Entries are written while
     * the operands are still read, so result must be a separate object from both.
     */
    public void multiply(CMatrix mult, CMatrix result) {
        int rowCount = getRowCount();
        int colCount = getColCount();
        int resultColCount = result.getColCount();

        if (colCount != mult.getRowCount()) {
            throw new IllegalArgumentException("argument row count does not match matric column count");
        }
        if (result.getRowCount() != rowCount || resultColCount != mult.getColCount()) {
            throw new IllegalArgumentException("result argument size is incorrect");
        }
        double sum;
        int mc, c, r;
        for (mc = 0; mc < resultColCount; ++mc) {
            for (r = 0; r < rowCount; ++r) {
                sum = 0.0f;
                for (c = 0; c < colCount; ++c) {
                    sum += (getItemAt(r, c) * mult.getItemAt(c, mc));
                }
                result.setItemAt(r, mc, sum);
            }
        }
    }
    /**
     * Prints one line per row with each value preceded by a tab, then a blank line to separate
     * successive dumps.
     */
    public void debugPrint(PrintStream ps) {
        int rowCount = getRowCount();
        int colCount = getColCount();
        int r, c;
        for (r = 0; r < rowCount; ++r) {
            for (c = 0; c < colCount; ++c) {
                ps.print("\t" + getItemAt(r, c));
            }
            ps.println();
        }
        ps.println();
    }

    public void debugPrint(PrintStream ps, NumberFormat nf) {
        int rowCount = getRowCount();
        int colCount = getColCount();
        int r, c;
        for (r = 0; r < rowCount; ++r) {
            for (c = 0; c < colCount; ++c) {
                ps.print("\t" + nf.format(getItemAt(r, c)));
            }
            ps.println();
        }
        ps.println();
    }
}
