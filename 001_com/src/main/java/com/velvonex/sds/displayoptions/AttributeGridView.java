package com.velvonex.sds.displayoptions;

import com.velvonex.sds.model.DocDisplayPreference;
import com.velvonex.sds.util.SDSConstants;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

/**
    Implements a <code>BaseView</code> subclass that allows the user to choose the display attributes for sample/detector 
    combinations within a sample plate.

    <p>It extends <code>AttributeListView</code> and adds a list of the currently chosen display attributes.
 */
public class AttributeGridView extends AttributeListView
   implements ActionListener, TableModelListener
{
	protected boolean mbSetup;

  /**
      Small list of attributes.
   */
  protected JList mSmallList;
  /**
      Medium list of attributes.
   */
  protected JList mMediumList;
  /**
      Large list of attributes.
   */
  protected JList mLargeList;
  /**
      A list of attribute names that then get attached to mSmallList, mMediumList, and mLargeList.
   */
  protected DefaultListModel mModel;
  protected ImageIcon mColor = null;
  protected ImageIcon mColor1 = null;
  protected ImageIcon mTaskColor = null;
  protected ImageIcon mTaskColor1 = null;

  /**
      @param name String with the name of the view.
      @param props The <code>DocDisplayPreference</code> object associated with the sample plate, from which
      the view is obtaining sample/detector data.
   */
  public AttributeGridView(String name, DocDisplayPreference props)
  {
    // loadModel below reads mAttributeList, so it must run after super has set that list. All
    // three example lists share mModel, so one rebuild updates all of them.
    super(name, props);
    mViewIcon = SDSConstants.getImage(SDSConstants.getInstance().getAttribute("grid_img")); 
    mModel = new DefaultListModel();
    loadModel();
    Font newFont = new Font("Dialog", Font.PLAIN, 11);
    mSmallList = new JList(mModel);
    mSmallList.setCellRenderer(new ExampleListRenderer());
    mSmallList.setSize(35, 30);
    mSmallList.setPreferredSize(new Dimension(35, 30));
    mSmallList.setBorder(new LineBorder(Color.black));
    mSmallList.setFont(newFont);
    mMediumList = new JList(mModel);
    mMediumList.setCellRenderer(new ExampleListRenderer());
    mMediumList.setSize(75, 52);
    mMediumList.setPreferredSize(new Dimension(75, 52));
    mMediumList.setBorder(new LineBorder(Color.black));
    mMediumList.setFont(newFont);
    mLargeList = new JList(mModel);
    mLargeList.setCellRenderer(new ExampleListRenderer());
    mLargeList.setSize(125, 90);
    mLargeList.setPreferredSize(new Dimension(125, 90));
    mLargeList.setBorder(new LineBorder(Color.black));
    mLargeList.setFont(newFont);
  }

  /**
      Sets the global display attributes.

      @param pref The <code>DocDisplayPreference</code> object associated with the document.
      @return Whether the document's preferences were saved.
   */
  public boolean saveData(DocDisplayPreference pref) 
  {
    // Loops over pref's attribute count, not the list size, so mAttributeList must hold at least
    // that many entries. Priorities are rewritten from list position, 1-based: the third row is
    // saved with priority 3.
    int count = pref.getNumGridAttributes();
    for (int idx=0; idx<count; idx++) 
    {
      Attribute att = (Attribute)mAttributeList.elementAt(idx);
      pref.setGridAttributeState(att.mAttribName, att.mbShow,mViewName);
      pref.setGridAttributePriority(att.mAttribName, idx + 1,mViewName);
    }
    return true;
  }
  
	/**
      Rebuilds the example list model from the attributes that are currently shown.
	 */
  public void loadModel()
  {
    // Every shown non-detector attribute becomes its own entry. All shown detector attributes are
    // merged into a single string, built once at the first shown one; bFinishDect blocks later
    // rebuilds.
    boolean bFinishDect = false;
    mModel.removeAllElements();
    for (int idx=0; idx<mAttributeList.size(); idx++)
    {
      Attribute att = (Attribute)mAttributeList.elementAt(idx);
      if(att.mbShow) //only show ones which are actually ON
      {
        if(att.mAttribName.indexOf(DETECTOR_KEY) == -1)
             mModel.addElement(att.mAttribName);
        else //att.mAttribName.indexOf(DETECTOR_KEY) != -1
        {
          if(!bFinishDect)
          {
        		String str = new String();
        		int color = 0;
        		// Earlier rows need no scan, because the first shown detector attribute is at idx.
        		// Color and task code share one placeholder, inserted where the first of them
        		// appears; bit 0x01 marks color and 0x02 marks task code.
        		for(int jdx = idx; jdx < mAttributeList.size(); jdx ++){
        			Attribute dectatt = (Attribute)mAttributeList.elementAt(jdx);
        			if(dectatt.mAttribName.indexOf(DETECTOR_KEY) != -1 && dectatt.mbShow)
            		{
            			if((dectatt.mAttribName.indexOf(DETECTOR_COLOR)) !=-1){
            				if(color == 0) //first time
            					str = str + " " + TASK_COLOR;
            				color |= 0x01;
            			}
            			else if((dectatt.mAttribName.indexOf(DETECTOR_TASKCODE)) !=-1){
            				if(color == 0) //first time
            					str = str + " " + TASK_COLOR;
            				color |= 0x02;
            			}
            			else
            				str = str + " " + dectatt.mAttribName;
            		}
        		}

        		// Example: shown Detector:Color, Detector:Name and Detector:Task Code build " *C*
        		// Detector:Name", then color 0x03 turns it into " *SC* Detector:Name". With task
        		// code only the placeholder becomes *S*; with color only it stays *C*. The leading
        		// space comes from the concatenation.
        		if(color == 0x03)
        			str = replaceString(str,TASK_COLOR,TASK_ABBREVCOLOR);
        		else if(color == 0x02)
        			str = replaceString(str,TASK_COLOR,TASK_ABBREV);
        		
        		mModel.addElement(str);
        		mModel.addElement(str);
        		bFinishDect = true;
          }
        }
      }
    }
  }
	/**
	 * Replaces every non-overlapping match, left to right. pattern must not be empty: indexOf
	 * would keep finding it at s and the loop would never end.
	 */
	String replaceString(String str, String pattern, String replace) 
	{
	    int s = 0;
	    int e = 0;
	    StringBuffer result = new StringBuffer();

	    while ((e = str.indexOf(pattern, s)) >= 0) {
	        result.append(str.substring(s, e));
	        result.append(replace);
	        s = e+pattern.length();
	    }
	    result.append(str.substring(s));
	    return result.toString();
	}
  /**
      Provides elements to the component displayed in the Document Preferences/Display tab when the option 
      "Results  Grid" is selected.

      @return The attribute list panel; the examples panel is built but kept hidden.
   */
   public JPanel createView()
   {
     JPanel superPanel = new JPanel();
     JPanel basePanel = super.createView(this, this);
     
     chHzScrollBar.setVisible(false);
     
     Dimension d = basePanel.getPreferredSize();
		 superPanel.setSize(d.width+220, 277);
	 
     JPanel aPanel = new JPanel();
     aPanel.setSize(217, 277);
     aPanel.setPreferredSize(new Dimension(217, 277));
     aPanel.setLayout(new FlowLayout(FlowLayout.RIGHT, 6, 4));
     TitledBorder aBorder = new TitledBorder(BorderFactory.createEtchedBorder(), "Examples");
     aBorder.setTitlePosition(TitledBorder.TOP);
     aPanel.setBorder(aBorder);
     JPanel tpPanel = new JPanel();
     tpPanel.setSize(195, 45);
     tpPanel.setPreferredSize(new Dimension(195, 45));
     tpPanel.setLayout(new FlowLayout(FlowLayout.RIGHT, 0, 5));
     tpPanel.add(mSmallList);     //small list will be here
     aPanel.add(tpPanel);         
     JPanel midPanel = new JPanel();
     midPanel.setSize(195, 67);
     midPanel.setPreferredSize(new Dimension(195, 67));
     midPanel.setLayout(new FlowLayout(FlowLayout.RIGHT, 0, 1));
     midPanel.add(mMediumList);   //medium list will be here
     aPanel.add(midPanel);
     JPanel lrgPanel = new JPanel();
     lrgPanel.setSize(195, 110);
     lrgPanel.setPreferredSize(new Dimension(195, 110));
     lrgPanel.setLayout(new FlowLayout(FlowLayout.RIGHT, 0, 1));
     lrgPanel.add(mLargeList);    //large list will be here
     aPanel.add(lrgPanel);

     superPanel.add(basePanel);
     aPanel.setVisible(false);
     return basePanel;
  }

  /**
      Called when user selects an attribute.
   */
  public void actionPerformed(ActionEvent event) {
	  // super runs first, so loadModel rebuilds from the attribute list after super has handled
	  // the event.
	  super.actionPerformed(event);
      loadModel();
      mSmallList.validate();
      mMediumList.validate();
      mLargeList.validate();
  }

  /**
      Reloads the example lists and marks the view as changed when the table changes.
   */
  public void tableChanged(TableModelEvent evt) {
	 loadModel();
	 mSmallList.validate();
     mMediumList.validate();
     mLargeList.validate();
	 // Unlike actionPerformed, a table edit also marks the view as changed.
	 setChanged(true);

  }

  /**
   * Replaces the attribute list and table model but not mModel, so the example lists show the old
   * attributes until loadModel runs.
   */
  public void loadData(DocDisplayPreference pref){
	  mAttributeList = pref.getGridData(mViewName);
	  model = new ALTableModel(mAttributeList);
  }
  
  private final String TASK_NAME = "Standard";
  private final String QUANTITY = "100";
  private final String SAMPLE_NAME = "Sample_001";
  private final String NUM_DETECTOR = "2";
  /**
   * Placeholders in the merged detector entry: *C* for color, *S* for task code, *SC* for both.
   */
  private final String TASK_ABBREV = "*S*";
  private final String TASK_COLOR = "*C*";
  private final String TASK_ABBREVCOLOR = "*SC*";
  private final String DETECTOR_KEY = "Detector:";
  private final String DETECTOR_COLOR = "Detector:Color";
  private final String DETECTOR_TASKCODE = "Detector:Task Code";

}
