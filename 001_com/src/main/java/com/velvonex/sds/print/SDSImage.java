/*
 * Prints an AWT component as a picture. print paints the component into an offscreen RGB image of
 * the given width and height, centers it across the page width and draws it below the object's
 * position. getNextPosition then moves the layout point past it.
 */
package com.velvonex.sds.print;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

public class SDSImage extends SDSPrintObject{
    private Component component = null;
    int width;
    int height;
    public SDSImage(Component comp, int w, int h){
        component = comp;
        width = w;
        height = h;
    }
    
    public void setComponent(Component parComponent){
        component = parComponent;
    }
    
    public void print(Graphics2D parG){
        if(component != null){
            SDSPoint pt = getPosition();
            SDSPageFormat format = getPage().getPageFormat();
            BufferedImage doubleBuffer = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
            Dimension previousSize = component.getSize();
            // The component is sized to the image so that it lays out to fill it. It is then
            // restored and validated again, so its own layout is left as it was.
            component.setSize(new Dimension(width, height));
            component.validate();
            component.paint(doubleBuffer.getGraphics());
            component.setSize(previousSize);
            component.validate();
            if(doubleBuffer != null){
                // Centered across the page. On a 612 point page with width 200, x = (612-200)/2 =
                // 206.
                int x = ((int)format.getPageWidth().getPoints()-width)/2;
                // Drawing starts 50 points below the position. getNextPosition advances by the
                // height plus that offset.
                int y = (int)pt.getY().getPoints()+50;
                parG.drawImage(doubleBuffer, x, y, Color.white, null);
            }
        }
    }
    
    public SDSPoint getNextPosition(SDSPoint pt){
        SDSInchUnit unit = new SDSInchUnit();
        // y advances by the image height plus the 50 point drawing offset, in points.
        unit.setPoints(pt.getY().getPoints()+height+50);
        // The given point is changed in place and also returned.
        pt.setY(unit);
        return pt;
    }
    
}
