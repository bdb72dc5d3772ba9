/*
 * Integer spinner panel: a text field beside up and down arrow buttons showing the value of a
 * BoundedRangeModel, which the panel's own BoundedRangeModel methods forward to. Button presses
 * step the model by the increment after an optional validater check, while typed text reaches the
 * model only when the field loses focus. Each model change rewrites the text and is relayed to the
 * spinner's own change listeners with the spinner as source.
 */
package com.velvonex.sds.util;

import coreUI.AnalysisOptionDialogs.ISpinnerValidater;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.Vector;

import javax.swing.BoundedRangeModel;
import javax.swing.DefaultBoundedRangeModel;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentListener;
import javax.swing.plaf.basic.BasicArrowButton;

/**
 *  Spinner component made of a text field and up/down arrow buttons,
 * backed by a <code>BoundedRangeModel</code>.
 */
public class SDSSpinner extends JPanel implements ChangeListener, ActionListener, BoundedRangeModel
{
	final FilteredTextField tfText 		= new FilteredTextField(4, 3);
	BasicArrowButton		btnUp,
							btnDn;

	BoundedRangeModel		model;	/* Range model for the spinner */
	int						iInc	= 1;

	SymFocus 				listener;

	/**
	 * Vectors keep duplicates, so a listener added twice is called twice per event, and removal
	 * drops one copy.
	 */
	final Vector			vActionListeners = new  Vector();
	final Vector			vChangeListeners = new  Vector();
	ISpinnerValidater		iSpinVal = null;
	protected boolean       m_bEnabled = true;
	protected boolean       m_bDisabledEffect = false;

	/**
	 * Losing focus is the only path from typed text to the model.
	 */
	class SymFocus extends FocusAdapter {
		int i;

		public void focusLost(FocusEvent e)
		{
			updateModel();
		}
	}

	public SDSSpinner()
	{
		Dimension buttonPreferredSize = new Dimension(8, 8);

		Insets textMargin   = new Insets(0,3,0,2);
		textMargin.top  = 0;
		textMargin.bottom=0;
		textMargin.left = 3;
		textMargin.right= 2;


		tfText.setMargin(textMargin);
		setLayout(new GridBagLayout());

		listener = new SymFocus();
		tfText.addFocusListener(listener);

		btnUp = new BasicArrowButton(BasicArrowButton.NORTH);

		btnDn = new BasicArrowButton(BasicArrowButton.SOUTH);

		btnUp.setPreferredSize(buttonPreferredSize);
		btnDn.setPreferredSize(buttonPreferredSize);

		btnUp.setMinimumSize(buttonPreferredSize);
		btnDn.setMinimumSize(buttonPreferredSize);

		btnUp.addActionListener(this);
		btnDn.addActionListener(this);

		model = new DefaultBoundedRangeModel();
		model.addChangeListener(this);

		model.setValue(model.getMinimum());

		addComponents();
	}
	public void setSpinnerValidater(ISpinnerValidater validater)
	{
		iSpinVal = validater;
	}

	/**
	 * Constructs a <code>SDSSpinner</code> with the <code>BoundedRangeModel</code>
	 * specified.
	 * 
	 * @param md a <code>BoundedRangeModel</code> to use with this component
	 */
	public SDSSpinner(BoundedRangeModel md)
	{
		// this() has already registered the spinner on a default model; the field shows that
		// model's value until md fires a change.
		this();
		model = md;
		model.addChangeListener(this);
	}

	protected void addComponents()
	{
		GridBagConstraints c=new GridBagConstraints();
		c.gridheight=2;
		c.weightx=1.0;
		c.weighty=1.0;
		c.fill=GridBagConstraints.BOTH;
		add(tfText,c);

		c.gridheight=1;
		c.gridx=1;
		c.gridy=0;
		c.weightx=0.0;
		c.weighty=1.0;
		c.ipadx=2;

		add(btnUp,c);
		c.gridy=1;
		add(btnDn,c);
	}

	/**
	 * Sets the data model for this <code>SDSSpinner</code>.
	 * 
	 * @param m a <code>BoundedRangeModel</code> to use with this component
	 */
	public void setModel(BoundedRangeModel m)
	{
		// Unlike the constructor, this does not register the spinner with m, so text and change
		// events follow m only if the caller adds it as a listener.
		model = m;
	}

	/** Gets the data model for this <code>SDSSpinner</code>.
	 *
	 * @return a <code>BoundedRangeModel</code> for this component
	 * @see #setModel
	 */
	public BoundedRangeModel getModel()
	{
		return model;
	}

//  stateChanged
	/** StateChanged is called - by any related ChangeEvents.
	 */
	public void stateChanged(ChangeEvent e)
	{
		// Runs on every model change, whoever made it, so the text and the spinner's listeners
		// track the model.
		tfText.setText(String.valueOf(model.getValue()));
		fireChangeEvent();
	}
//  actionPerformed
	public void actionPerformed(ActionEvent e)
	{
        // m_bEnabled, not Component's enabled flag, gates the buttons, because setEnabled is
        // overridden without calling super.
        if( m_bEnabled == false ) return;

		Object obj = e.getSource();
		if( obj == btnUp)
		{
			// The validater sees the proposed value before the model; on rejection it shows its
			// error and no action event fires.
			if(iSpinVal!= null && !iSpinVal.isValidEntry(this,model.getValue()+iInc))
			{
				iSpinVal.displayError();
				return;
			}
			// With DefaultBoundedRangeModel, setValue clamps: at 100 of 0..100 the up button asks
			// for 101, gets 100 and no change event fires, but the action event below still does.
			model.setValue(model.getValue()+iInc);
		}
		else
		if( obj == btnDn)
		{
			if(iSpinVal!= null && !iSpinVal.isValidEntry(this,model.getValue()-iInc))
			{
				iSpinVal.displayError();
				return;
			}
			model.setValue(model.getValue()-iInc);
		}

		fireActionEvent(e);
	}

//  setIncrement
	public void setIncrement(int increment)
	{
		// Not checked: zero makes the buttons no-ops, a negative step swaps their directions.
		iInc = increment;
	}
//  getIncrement
	public int getIncrement()
	{
		return iInc;
	}
//  addActionListener
	public void addActionListener(ActionListener l)
	{
		vActionListeners.addElement(l);
	}
//  addChangeListener
	public void addChangeListener(ChangeListener listener)
	{
		vChangeListeners.addElement(listener);
	}
//  getExtent
	public int getExtent()
	{
		return model.getExtent();
	}
//  getMaximum
	public int getMaximum()
	{
		return model.getMaximum();
	}
//  getMinimum
	public int getMinimum()
	{
		return model.getMinimum();
	}
//  getValue
	public int getValue()
	{
		return model.getValue();
	}
//  getValueIsAdjusting
	public boolean getValueIsAdjusting()
	{
		return model.getValueIsAdjusting();
	}
	
//  removeChangeListener
	public void removeChangeListener(ChangeListener listener)
	{
		vChangeListeners.removeElement(listener);
	}
//  setExtent
	public void setExtent(int newExtent)
	{
		model.setExtent(newExtent);
	}
//  setRangeProperties
	public void setRangeProperties(int value, int extent, int min, int max, boolean adjusting)
	{
		model.setRangeProperties(value, extent, min, max, adjusting);
	}
//  setValueIsAdjusting
	public void setValueIsAdjusting(boolean adjusting)
	{
		model.setValueIsAdjusting(adjusting);
	}
//  clearValue
	public void clearValue()
	{
		tfText.setText("");
	}	

	public String getText()
	{
		return tfText.getText();
	}
//  setMaximum
	public void setMaximum(int newMax)
	{
		model.setMaximum(newMax);
	}
//  setMinimum
	public void setMinimum(int newMin)
	{
		model.setMinimum(newMin);
		// The field accepts a minus sign only while the minimum is negative; setMaximum leaves
		// this alone.
		tfText.setAllowNegative(newMin<0);
	}
//  setValue
	public void setValue(int val)
	{

		// An equal value fires no change event with DefaultBoundedRangeModel, so the text is
		// rewritten here, restoring it after clearValue or unapplied typing.
		if(val==model.getValue())
			tfText.setText(Integer.toString(val));
		else
			model.setValue(val);
	}

//  fireActionEvent
	protected void fireActionEvent(ActionEvent e)
	{
		int count = vActionListeners.size();
		for(int i=0;i<count;i++)
		{
	  		((ActionListener)vActionListeners.elementAt(i)).actionPerformed(e);
		}
	}

//  fireChangeEvent
	protected void fireChangeEvent()
	{
		ChangeEvent ce;
		// The count is taken once, and one event sourced from the spinner is shared by all
		// listeners.
		int count = vChangeListeners.size();
		ce = new ChangeEvent(this);
		for(int i=0;i<count;i++)
		{
			((ChangeListener)vChangeListeners.elementAt(i)).stateChanged(ce);
		}
	}
//  updateModel
	public void updateModel()
	{
		int i;
		String s;
		int min = model.getMinimum();
		int max = model.getMaximum();

		s = tfText.getText();
		// Empty, non-numeric or out-of-range text leaves the model unchanged and the typed text in
		// the field; with min 0 and max 100, "150" is ignored.
		if(s.equals("") ) {
			return;
		}

		try
		{
			i = Integer.parseInt(s);
			// The bound is the maximum, not maximum minus extent, so a model with an extent may
			// still clamp an accepted value.
			if( !(min <= i && i<= max) )
			{
				/* result was out of range */
				return;
			}

			/*
			* assign value to model
			*/
			model.setValue(i);
		}
		catch(NumberFormatException e)
		{
		}
	}
    
    /** 
     * Enables or disables the text field and both arrow buttons.
     */
    public void setEnabled( boolean enabled )
    {
        m_bEnabled = enabled;

        tfText.setEnabled( enabled );
        btnUp.setEnabled( enabled );
        btnDn.setEnabled( enabled );
    }
    
    public boolean isEnabled()
    {
        return m_bEnabled;
    }
    
    /** 
     * Passes the disabled effect flag on to the text field.
     * By default, false.
     */
    public void setDisabledEffect( boolean disabledEffect )
    {
        m_bDisabledEffect = disabledEffect;

        tfText.setDisabledEffect( disabledEffect );
    }
    
    public boolean getDisabledEffect( )
    {
        return m_bDisabledEffect;
    }

    /** 
     * Should just set font on the component 
     * but we need to set it on the text field
     */
    public void setFont( Font font )
    {
        super.setFont( font );
        // tfText is null while JPanel's constructor runs, since field initializers run after it,
        // so font calls made then reach only the panel.
        if( tfText != null )
        {
            tfText.setFont( font );
        }
    }

    public Font getFont()
    {
        return tfText != null ? tfText.getFont() : super.getFont();
    }
    
	public void addDocumentListener(DocumentListener l)
	{
		tfText.getDocument().addDocumentListener(l);
	}
	public void removeDocumentListener(DocumentListener l)
	{
		tfText.getDocument().removeDocumentListener(l);
	}
}
