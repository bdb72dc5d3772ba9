/*
 * Builds a Swing panel for editing page setup: orientation, paper size, margin, header/footer
 * height and font. It copies values between its controls and a PrintSetupObject model. restoreData
 * loads the model into the controls and saveData writes them back. setPaperSize derives the width
 * and height fields from the chosen paper and orientation, and it runs again whenever the paper
 * combo or an orientation button changes. Focus handling refills any of the five numeric fields
 * left empty with a default.
 */
package com.velvonex.sds.print;

import com.velvonex.sds.util.FilteredTextField;

import java.awt.Color;
import java.awt.GraphicsEnvironment;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

class PageAttributesPanel extends JPanel implements ItemListener , ActionListener , FocusListener
{
	/**
	 * Every component is created here before jbInit runs, because jbInit registers listeners on
	 * them and lays them out. The model is also assigned first, because jbInit ends by calling
	 * restoreData(model).
	 */
	PageAttributesPanel( PrintSetupObject printSetup )
	{
		m_sizePanel = new JPanel( new GridBagLayout() );
		m_orientationPanel = new JPanel( new GridBagLayout() );
		m_marginPanel = new JPanel( new GridBagLayout() );
		m_FontPanel = new JPanel( new GridBagLayout() );

		m_portraitButton = new JRadioButton( "Portrait" );
		m_landscapeButton = new JRadioButton( "Landscape" );

		m_widthLabel = new JLabel( "Page width: " );
		m_heightLabel = new JLabel( "Page Height: " );
		m_marginLabel = new JLabel( "Margin: " );
		m_hfHeightLabel = new JLabel( "Header/Footer height: " );
		m_pointSizeLabel = new JLabel( "Size: " );

		m_widthString = new FilteredTextField( 5 );
		m_heightString = new FilteredTextField( 5 );
		m_marginString = new FilteredTextField( 5 );
		m_hfHeightString = new FilteredTextField( 5 );
		m_pointSize = new FilteredTextField( 4 );

		m_pageSizeComboBox = new JComboBox(m_paperSizes );

		// The font combo lists the font family names installed in the local graphics environment.
		m_fontStrings = GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();
		m_pageStyle = new JComboBox( m_fontStrings );
		model = printSetup;
		setLayout( new GridBagLayout() );
		jbInit();
	}

	void jbInit()
	{
		Border bdr;
		Color shadow, highlight;

		// The etched border is built once and shared by all four titled section borders.
		highlight = Color.white;
		shadow    = new Color(134, 134, 134);
		bdr       = BorderFactory.createEtchedBorder(highlight, shadow);

		m_sizePanel.setBorder( new TitledBorder( bdr, "Size" ) );
		m_orientationPanel.setBorder( new TitledBorder( bdr, "Orientation" ) );
		m_marginPanel.setBorder( new TitledBorder( bdr, "Margin" ) );
		m_FontPanel.setBorder( new TitledBorder( bdr, "Font" ) );

		ButtonGroup grp = new ButtonGroup();

		grp.add( m_portraitButton );
		grp.add( m_landscapeButton );

		// Orientation buttons and the paper combo both lead to setPaperSize, so switching
		// orientation swaps the fixed width and height at once.
		m_portraitButton.addActionListener( this );
		m_landscapeButton.addActionListener( this );
		m_pageSizeComboBox.addItemListener( this );
		m_pageStyle.addItemListener( this );

		// Limits the font dropdown to showing three rows at a time.
		m_pageStyle.setMaximumRowCount(3);

		// These calls replace the column counts given at construction, so all five fields end up
		// seven columns wide.
		m_widthString.setColumns(7);
		m_heightString.setColumns(7);
		m_marginString.setColumns(7);
		m_hfHeightString.setColumns(7);
		m_pointSize.setColumns(7);

		this.add(m_orientationPanel, createGridBagConstraints( 0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
															 GridBagConstraints.BOTH, new Insets( 5, 5, 5, 5 ), 0, 0 ));
		this.add(m_sizePanel, createGridBagConstraints( 1, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
														GridBagConstraints.BOTH, new Insets( 5, 5, 5, 5 ), 0, 0 ));
		this.add(m_marginPanel, createGridBagConstraints( 0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
														GridBagConstraints.BOTH, new Insets( 5, 5, 5, 5 ), 0, 0 ));

		m_sizePanel.add(
			new JLabel( "Page: " ), createGridBagConstraints( 0, 0, 1, 1, 0 , 0 , GridBagConstraints.EAST, GridBagConstraints.NONE,
															  new Insets( 0, 0, 0, 0 ), 0, 0 ));
		m_sizePanel.add( m_pageSizeComboBox, createGridBagConstraints( 1, 0, 1, 1, 0 , 0 , GridBagConstraints.WEST,
																	   GridBagConstraints.NONE, new Insets( 0, 0, 0, 0 ), 0, 0 ));
		m_sizePanel.add(m_widthString, createGridBagConstraints( 1, 1, 1, 1, 0 , 0 , GridBagConstraints.WEST,
																 GridBagConstraints.NONE, new Insets( 10, 0, 0, 0 ), 0, 0 ));
		m_sizePanel.add( m_widthLabel, createGridBagConstraints( 0, 1, 1, 1, 0 , 0 , GridBagConstraints.EAST,
															GridBagConstraints.NONE, new Insets( 10, 0, 0, 0 ), 0, 0 ));
		m_sizePanel.add( m_heightString, createGridBagConstraints( 1, 2, 1, 1, 0 , 0 , GridBagConstraints.WEST,
																   GridBagConstraints.NONE, new Insets( 10, 0, 0, 0 ), 0, 0 ));
		m_sizePanel.add( m_heightLabel, createGridBagConstraints( 0, 2, 1, 1, 0 , 0 , GridBagConstraints.EAST,
															GridBagConstraints.NONE, new Insets( 10, 0, 0, 0 ), 0, 0 ));

		m_orientationPanel.add(m_portraitButton, createGridBagConstraints( 0, 0, 1, 1, 1 , 1 ,
						GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets( 0, 5, 0, 0 ), 0, 0 ));
		m_orientationPanel.add(m_landscapeButton, createGridBagConstraints( 0, 1, 1, 3, 1 , 6 ,
						GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets( -10, 5, 0, 0 ), 0, 0 ));

		m_marginPanel.add( m_marginLabel, createGridBagConstraints( 0, 0, 1, 1, 0 , 0 , GridBagConstraints.EAST,
															  GridBagConstraints.NONE, new Insets( 10, 0, 0, 15 ), 0, 0 ));
		m_marginPanel.add( m_marginString, createGridBagConstraints( 1, 0, 1, 1, 0 , 0 , GridBagConstraints.CENTER,
																	 GridBagConstraints.NONE, new Insets( 10, 0, 0, 0 ), 0, 0 ));
		m_marginPanel.add( m_hfHeightLabel, createGridBagConstraints( 0, 1, 1, 1, 0 , 0 , GridBagConstraints.EAST,
															  GridBagConstraints.NONE, new Insets( 10, 0, 0, 15 ), 0, 0 ));
		m_marginPanel.add( m_hfHeightString, createGridBagConstraints( 1, 1, 1, 1, 0 , 0 , GridBagConstraints.CENTER,
																	   GridBagConstraints.NONE, new Insets( 10, 0, 0, 0 ), 0, 0 ));

		m_FontPanel.add(m_pageStyle, createGridBagConstraints( 0, 0, 2, 1, 0 , 0 , GridBagConstraints.CENTER,
															   GridBagConstraints.NONE, new Insets( 0, 0, 0, 0 ), 0, 0 ));
		m_FontPanel.add( m_pointSize, createGridBagConstraints( 1, 1, 1, 1, 0 , 0 , GridBagConstraints.WEST,
																GridBagConstraints.NONE, new Insets( 10, 0, 0, 0 ), 0, 0 ));
		m_FontPanel.add( m_pointSizeLabel, createGridBagConstraints( 0, 1, 1, 1, 0 , 0 , GridBagConstraints.EAST,
															GridBagConstraints.NONE, new Insets( 10, 0, 0, 0 ), 0, 0 ));

		m_pointSize.setAllowNegative     ( false );
		m_pointSize.setAllowPositive     ( false );
		m_pointSize.setAllowZero         ( false );
		m_pointSize.setMaxChars          ( 2 );
		m_widthString.setAllowNegative   ( false );
		m_widthString.setAllowPositive   ( false );
		m_heightString.setAllowNegative  ( false );
		m_heightString.setAllowPositive  ( false );
		m_marginString.setAllowNegative  ( false );
		m_marginString.setAllowPositive  ( false );
		m_hfHeightString.setAllowNegative( false );
		m_hfHeightString.setAllowPositive( false );

		m_pointSize.addFocusListener(this);
		m_widthString.addFocusListener(this);
		m_heightString.addFocusListener(this);
		m_marginString.addFocusListener(this);
		m_hfHeightString.addFocusListener(this);

		// restoreData writes width and height only for Custom paper, so setPaperSize then fills
		// them for Letter or A4 and sets whether they can be edited.
		restoreData(model);
		setPaperSize();
	}

	/**
	 * Copies each argument into a new GridBagConstraints. The Insets object is stored as passed,
	 * not copied, which is why each caller passes a fresh Insets.
	 */
	public static GridBagConstraints createGridBagConstraints( int gridx, int gridy, int gridwidth, int gridheight,
													   double weightx, double weighty, int anchor, int fill,
		Insets insets, int ipadx, int ipady )
	{
		GridBagConstraints gbc = new GridBagConstraints();

		gbc.gridx     = gridx;
		gbc.gridy     = gridy;
		gbc.gridwidth = gridwidth;
		gbc.gridheight = gridheight;
		gbc.weightx   = weightx;
		gbc.weighty   = weighty;
		gbc.anchor    = anchor;
		gbc.fill      = fill;
		gbc.insets    = insets;
		gbc.ipadx     = ipadx;
		gbc.ipady     = ipady;
		return gbc;
	}

	/**
	 * Always returns true. Double.parseDouble and Integer.parseInt throw NumberFormatException on
	 * text they cannot parse, and nothing here catches it. For Letter or A4, the saved width and
	 * height are the values setPaperSize wrote into the read-only fields.
	 */
	boolean saveData()
	{
		model.setPortrait( m_portraitButton.isSelected() );
		model.setPageMargin( Double.parseDouble( m_marginString.getText()) );
		model.setHdrFtrHeight( Double.parseDouble( m_hfHeightString.getText()) );
		model.setFontStyle( ( String ) m_pageStyle.getSelectedItem() );
		model.setFontSize( Integer.parseInt( m_pointSize.getText() ) );
		model.setPageType( ( String ) m_pageSizeComboBox.getSelectedItem() );
		model.setPageWidth( Double.parseDouble( m_widthString.getText() ) );
		model.setPageHeight( Double.parseDouble( m_heightString.getText() ) );
		return true;
	}

	/**
	 * The orientation button is set before the paper combo because setSelectedItem fires
	 * itemStateChanged when the selection changes. The resulting setPaperSize call must see the
	 * restored orientation.
	 */
	void restoreData( PrintSetupObject setupObj )
	{
		model = setupObj;

		if ( model.isportrait() )
		{
			m_portraitButton.setSelected( true );
		}
		else
		{
			m_landscapeButton.setSelected( true );
		}

		m_marginString.setText( String.valueOf( model.getPageMargin() ) );
		m_hfHeightString.setText( String.valueOf( model.getHdrFtrHeight() ) );
		m_pageStyle.setSelectedItem( model.getFontStyle() );
		m_pointSize.setText( String.valueOf( model.getFontSize() ) );

		String page = model.getPageType();

		m_pageSizeComboBox.setSelectedItem( page );

		// For Letter or A4 the model's stored width and height are ignored, since the fields are
		// derived from the paper type instead.
		if ( page.equals( CUSTOM ) )
		{
			m_widthString.setText( String.valueOf( model.getPageWidth() ) );
			m_heightString.setText( String.valueOf( model.getPageHeight() ) );
		}
	}

	/**
	 * Only paper combo changes act here; a new font choice has no effect until saveData reads the
	 * combo.
	 */
	public void itemStateChanged( ItemEvent e )
	{
		if ( e.getSource() == m_pageSizeComboBox )
		{
			setPaperSize();
		}
		else
		{
			Object source = e.getSource();
		}
	}

	/**
	 * Both dimension fields start read-only and only the Custom branch re-enables them. The combo
	 * index selects from m_paperSizes, so the two must stay in the same order.
	 */
	private void setPaperSize()
	{
		m_widthString.setEditable( false );
		m_heightString.setEditable( false );

		String pageSize = m_paperSizes[ m_pageSizeComboBox.getSelectedIndex() ];

		// Letter in landscape gives width 11.0 and height 8.5, and in portrait 8.5 by 11.0. The
		// ButtonGroup keeps exactly one button selected after restoreData, so testing either
		// button decides the orientation.
		if ( pageSize.equalsIgnoreCase( "Letter" ) )
		{
			if ( m_landscapeButton.isSelected() )
			{
				m_widthString.setText( LETTER_UNIT_2 );
				m_heightString.setText( LETTER_UNIT_1 );
			}
			else
			{
				m_widthString.setText( LETTER_UNIT_1 );
				m_heightString.setText( LETTER_UNIT_2 );
			}
		}
		else if ( pageSize.equalsIgnoreCase( "A4" ) )
		{
			// A4 in portrait gives width 8.27 and height 11.69, and in landscape the two values
			// are swapped.
			if ( m_portraitButton.isSelected() )
			{
				m_widthString.setText( A4_UNIT_1 );
				m_heightString.setText( A4_UNIT_2 );
			}
			else
			{
				m_widthString.setText( A4_UNIT_2 );
				m_heightString.setText( A4_UNIT_1 );
			}
		}
		else if ( pageSize.equalsIgnoreCase( CUSTOM ) )
		{
			m_widthString.setEditable( true );
			m_heightString.setEditable( true );
		}
	}

	/**
	 * Only the two orientation buttons register this listener, so any action here means
	 * re-deriving the page dimensions.
	 */
	public void actionPerformed( ActionEvent e )
	{
		setPaperSize();
	}

	public void focusGained( FocusEvent e )
	{}

	/**
	 * The cast holds because this listener is added only to the five FilteredTextFields. An empty
	 * field is reset when it loses focus; for example, a cleared margin becomes 1.0 and a cleared
	 * point size becomes 10. The width and height defaults match Letter in portrait.
	 */
	public void focusLost( FocusEvent e )
	{
		FilteredTextField field = ( FilteredTextField ) e.getSource();

		if ( field.getText().length() <= 0 )
		{
			if ( field == m_pointSize )
			{
				field.setText( "10" );
			}
			else if ( field == m_widthString )
			{
				field.setText( "8.5" );
			}
			else if ( field == m_heightString )
			{
				field.setText( "11.0" );
			}
			else if ( field == m_marginString )
			{
				field.setText( "1.0" );
			}
			else if ( field == m_hfHeightString )
			{
				field.setText( "0.25" );
			}
		}
	}

	/**
	 * Fixed dimension texts. UNIT_1 is the shorter side, used as width in portrait, and UNIT_2 is
	 * the longer side.
	 */
	static String A4_UNIT_1 = "8.27";
	static String A4_UNIT_2 = "11.69";
	static String LETTER_UNIT_1 = "8.5";
	static String LETTER_UNIT_2 = "11.0";
	/**
	 * One constant serves as both the combo entry and the value compared against in restoreData
	 * and setPaperSize, so the two cannot drift apart.
	 */
	static String CUSTOM        = "Custom";

	JPanel m_sizePanel, m_orientationPanel,	m_marginPanel, m_FontPanel;
	JRadioButton m_portraitButton;
	JRadioButton m_landscapeButton;
	JLabel m_widthLabel, m_heightLabel, m_marginLabel, m_hfHeightLabel, m_pointSizeLabel;
	FilteredTextField m_widthString, m_heightString , m_marginString , m_hfHeightString, m_pointSize;

	/**
	 * Its order defines the combo indices that setPaperSize uses to look entries up.
	 */
	String[] m_paperSizes = { "Letter", "A4", CUSTOM };
	JComboBox m_pageSizeComboBox;

	String[] m_fontStrings ;
	JComboBox m_pageStyle ;
	/**
	 * The model is replaced each time restoreData runs, and saveData writes to whichever object
	 * was restored last.
	 */
	PrintSetupObject model;
}
