package com.velvonex.sds.print;

import java.awt.Graphics2D;

public class SDSNewLineObject extends SDSPrintObject{
    public SDSNewLineObject(){
        // A quarter-inch square size.
        setSize(new SDSSize(new SDSInchUnit(.25), new SDSInchUnit(0.25)));
    }
    public void print(Graphics2D g){
        //This method will do nothing because it doesn't print anything.
    }
    public SDSPoint getNextPosition(SDSPoint pt){
        // The step comes from translate with 50.0 on y, not from the size set in the constructor.
        pt.translate(pt.getX(), pt.getY().add(50.0));
        return pt;
    }
}
