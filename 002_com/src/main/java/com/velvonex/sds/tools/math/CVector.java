/*
 * Defines an abstract vector of doubles whose size, storage, element access and clone come from
 * subclasses, with copying, in-place offsetting, filling and printing built only on getSize,
 * getItemAt and setItemAt.
 */
package com.velvonex.sds.tools.math;

import java.io.PrintStream;
import java.text.NumberFormat;

/**
 * Container for an array of doubles and associated vector (linear algebra) funcitonality.
 */
public abstract class CVector {
    /**
     * Only rejects sizes below one; nothing is stored, so subclasses must track the size that
     * getSize returns.
     */
    public CVector(int count) {
        if (count < 1) {
            throw new IndexOutOfBoundsException("CDoubleVector constructor requires at least one element");
        }
    }
    public abstract int getSize();
    public abstract Object clone();
    public abstract void setItemAt(int index, double value);
    public abstract double getItemAt(int index);

    /**
     * Needs a non-null source of the same size; both checks throw before any element is written.
     */
    public void copy(CVector copyMe) {
        if (copyMe == null) {
            throw new NullPointerException("CVector can't copy from an null reference");
        }
        if (copyMe.getSize() != getSize()) {
            throw new IllegalArgumentException("CVector can't copy from a vector of a different size");
        }
        int size = getSize();
        for (int i = 0; i < size; ++i) {
            setItemAt(i, copyMe.getItemAt(i));
        }
    }

    public void add(double offset) {
        int size = getSize();
        for (int i = 0; i < size; ++i) {
            setItemAt(i, getItemAt(i)+offset);
        }
    }

    /**
     * Subtracts offset from every element in place, e.g. [3, 5] with offset 1 becomes [2, 4]; add
     * is the reverse.
     */
    public void substract(double offset) {
        int size = getSize();
        for (int i = 0; i < size; ++i) {
            setItemAt(i, getItemAt(i)-offset);
        }
    }

    public void set(double value) {
        int size = getSize();
        for (int i = 0; i < size; ++i) {
            setItemAt(i, value);
        }
    }

    /**
     * Prints all elements on one tab-separated line, then a blank line.
     */
    public void debugPrint(PrintStream ps) {
        int size = getSize();

        for (int i = 0; i < size; ++i) {
            ps.print("\t" + getItemAt(i));
        }
        ps.println();
        ps.println();
    }

    public void debugPrint(PrintStream ps, NumberFormat nf) {
        int size = getSize();
        for (int i = 0; i < size; ++i) {
            ps.print("\t" + nf.format(getItemAt(i)));
        }
        ps.println();
        ps.println();
    }
}
