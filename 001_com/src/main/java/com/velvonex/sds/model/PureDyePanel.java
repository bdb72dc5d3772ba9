/*
 * Shows a pure dye data model as a curve plot, with a vertical row selector on the left and an
 * editable dye color legend on the right. The constructor builds the three child components, and
 * setPureDyeDM then attaches a model. That call feeds the model to the grapher, sizes and labels
 * the slider by the model's row count, and makes the panel itself the legend's data source. Moving
 * the slider tells the model which row to display, and the legend reads and writes dye names and
 * colors through the same model. freeMem drops the model and releases the grapher.
 */
package com.velvonex.sds.model;

import com.velvonex.sds.tools.IFreeMem;
import com.velvonex.sds.tools.graphing.BGrapher;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.util.Hashtable;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.border.BevelBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class PureDyePanel extends JPanel implements ChangeListener, IColorLegend, IFreeMem
{
	private PureDyeDM mPureDyeDM = null;

	private BGrapher mGrapher = null;
	private JSlider mSlider = null;
	private ColorLegendPane mLegendPane = null;

	private final Dimension cPreferredWindowSize = new Dimension( 400, 250 );
	private final Dimension cPreferredSliderSize = new Dimension( 50, 250 );
	private final Dimension cPreferredGrapherSize = new Dimension( 500, 250 );

	private final Dimension cMinimumGrapherSize = new Dimension( 150, 150 );

	private final Dimension cPreferredTableScrollSize = new Dimension( 120, 250 );
	private final Dimension cPreferredDyeNameCellSize = new Dimension( 80, 15 );
	private final Dimension cPreferredDyeColorCellSize = new Dimension( 15, 15 );

	public PureDyePanel()
	{
		super();

		setSize( cPreferredWindowSize );
		setLayout( new BorderLayout() );

		//build slider
		mSlider = new JSlider( JSlider.VERTICAL, 1, 1, 1 );
		// The slider was created with range 1 to 1 and value 1; setPureDyeDM widens it to the
		// model's row count.
		mSlider.setPreferredSize( cPreferredSliderSize );
		mSlider.setMaximumSize( cPreferredSliderSize );
		//build grapher
		mGrapher = new BGrapher();
		mGrapher.setPreferredSize( cPreferredGrapherSize );
		mGrapher.setYAxisLegend( "Norm. Amplitude" );
		mGrapher.setXAxisLegend( "Bin" );
		mGrapher.setTitle( "Pure Dye Plot" );
		//build color legend pane
		mLegendPane = new ColorLegendPane();
		mGrapher.setGraphMarginLeft( 25 );
		mGrapher.setGraphMarginRight( 15 );
		mGrapher.setGraphMarginBottom( 35 );

		// Inverting the slider puts value 1 (row A) at the top, and snapping with tick spacing 1
		// keeps the value on whole rows.
		mSlider.setPaintTicks( true );
		mSlider.setPaintLabels( true );
		mSlider.setInverted( true );
		mSlider.setSnapToTicks( true );
		mSlider.setMajorTickSpacing( 1 );
		mSlider.addChangeListener( this );

		this.setBackground( Color.white );
		
		JScrollPane scrollpane = new JScrollPane( mLegendPane );
		scrollpane.setBorder( new BevelBorder( BevelBorder.LOWERED ) );
		scrollpane.setPreferredSize( cPreferredTableScrollSize );
		scrollpane.setMaximumSize( cPreferredTableScrollSize );

		//	add everything
		this.add( mSlider, BorderLayout.WEST );
		this.add( mGrapher, BorderLayout.CENTER );
		this.add( scrollpane, BorderLayout.EAST );
	}

	public PureDyePanel( PureDyeDM pddm )
	{
		this();
		setPureDyeDM( pddm );
	}

	/**
	 * Slider labels are taken from this string by row position, so row 1 shows A and row 3 shows
	 * C.
	 */
	String ROWS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";

	public void setPureDyeDM( PureDyeDM pddm )
	{
		Hashtable table = new Hashtable();

		mPureDyeDM = pddm;
		mGrapher.setCurveFamilyDataModel( pddm );
		//build labels
		int count = mPureDyeDM != null ? mPureDyeDM.getRowCount() : 1;
		// With no model the count falls back to 1, which leaves a single position labelled A. An
		// 8-row model gives a slider from 1 to 8 labelled A through H.
		mSlider.setMaximum( count ); 
		for ( int i = 1; i <= count; i++ )
			table.put( new Integer( i ), new JLabel( String.valueOf( ROWS.charAt( i - 1 ) ) ) );
		mSlider.setLabelTable( table );
		// updateUI lays the slider out again with the replaced label table and maximum.
		mSlider.updateUI();
		//	set up color legend
		mLegendPane.setLegendDataModel( this );
	}

	public PureDyeDM getPureDyeDM()
	{
		return mPureDyeDM;
	}

	public void stateChanged( ChangeEvent e )
	{
		JSlider slider =(JSlider)e.getSource();
		// Slider values start at 1 and model rows at 0, so value 3 selects row 2; the range check
		// ignores values outside the current model.
		int row=slider.getValue()-1;
		if( mPureDyeDM != null && row >= 0 && row < mPureDyeDM.getRowCount() )
			mPureDyeDM.setRowToDisplay( row );
	}

	//	IColorLegend methods
	public int getICLCount()
	{
		return mPureDyeDM != null ? mPureDyeDM.getPureDyeCount() : 0;
	}

	public String getICLTitle()
	{
		return "Dye";
	}

	public String getICLName( int i )
	{
		return mPureDyeDM != null ? mPureDyeDM.getPureDyeName( i ) : "";

	}

	public Color getICLColor( int i )
	{
		// The color is looked up by the dye's name, obtained through getICLName, not by its index;
		// writing a color uses the same name lookup.
		return mPureDyeDM != null ? mPureDyeDM.getPureDyeColor( getICLName( i ) ) : Color.black;
	}

	public void setICLColor( int i, Color c )
	{
		if ( mPureDyeDM != null )
			mPureDyeDM.setPureDyeColor( getICLName( i ), c );
	}

	public boolean isICLColorEditable()
	{
		return true;
	}

	public void freeMem()
	{
		// After this call the grapher field is null, so the panel is not meant to be used again.
		mPureDyeDM = null;
		if ( mGrapher != null )
		{
			mGrapher.freeMem();
			mGrapher = null;
		}
	}
}
