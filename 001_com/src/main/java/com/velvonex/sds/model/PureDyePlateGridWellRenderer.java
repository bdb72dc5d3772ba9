/*
 * Paints one well of a pure dye plate grid from its WellBinDataModel. Enabled wells get a color
 * swatch, a check mark when visible, and the well name; disabled wells are filled dark gray.
 * Nothing is drawn if the plate model or the well model is missing.
 */
package com.velvonex.sds.model;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;

public class PureDyePlateGridWellRenderer extends BasicPlateGridWellRenderer
{
	public PureDyePlateGridWellRenderer( com.velvonex.sds.model.PlateDataModel pdm )
	{
		super( pdm );
	}

	public void paintWellContents( java.awt.Graphics g, java.awt.Rectangle rect, int r, int c )
	{
		WellBinDataModel wdm = ( getPlateDataModel() != null ) ? getPlateDataModel().getWellBinDataModel( r, c ) : null;
		if ( wdm != null )
		{
			if ( wdm.getEnabled() )
			{
				g.setColor( wdm.getColor() );
				g.fillRect( rect.x + cSwatchRect.x, rect.y + cSwatchRect.y, cSwatchRect.width, cSwatchRect.height );

				g.setColor( Color.black );
				if ( wdm.getVisible() )
				{
					//	draw a check mark next to the swatch
					int X1 = rect.x + cSwatchRect.x + cSwatchRect.width;
					int Y1 = rect.y + cSwatchRect.y;

					int X2 = X1 + 8;
					int Y2 = Y1 + 8;

					// The clip confines the check mark to the 8 by 8 box to the right of the
					// swatch, and it is restored afterwards so later painting is unaffected.
					Shape oldClip = g.getClip();
					g.setClip( X1, Y1, X2 - X1, Y2 - Y1 );

					g.drawLine( X1, Y1 + 4, X1 + 4, Y2 );
					g.drawLine( X1 + 4, Y2, X2, Y1 );

					g.setClip( oldClip );
				}
				if ( wdm.getName() != null )
				{
					g.setFont( getDefaultFont() );
					// The name's baseline sits 2 pixels above the cell's bottom edge and 1 pixel
					// in from its left edge.
					g.drawString( wdm.getName(), rect.x + 1, rect.y + rect.height - 2 );
				}
			}
			else
			{
				g.setColor( Color.darkGray );
				g.fillRect( rect.x, rect.y, rect.width, rect.height );
			}
		}
	}
}
