package com.velvonex.sds.model;

import java.util.Vector;

// Every created document registers itself in a shared list
class SDSDocument
{
    public SDSDocument()
    {
        // Every instance stays reachable through the static list, because this class never removes
        // entries from it.
        v.addElement(this);
    }
    static Vector v = new Vector();
}
