package com.velvonex.sds.setupgrid;

import java.awt.Color;
import java.awt.Point;

/**
 * Class ProbeElement is the collection of related probe element data which 
 * is assigned or related to a particular color.
 *
 * @see         SG_Const
 */
public class ProbeElement {
  //-----------------------------------------------------------------------
  // MEMBERS
  private Color m_clsColor;         // Element's color
  private int m_iIndex;             // Index used for color lookup table
  private VDatalist m_clsCustom;    // Custom probe element data (vData)
  /**
   * Stays null until setColorPosition is called, so getColorPosition can return null.
   */
  private Point m_ptColorPos = null; //Upper-Left corner of the Colorbox on GridLegend


  //-----------------------------------------------------------------------
  // PUBLIC METHODS


  public final int COLORBOX_SIZE = 10;         // pixel size of colorbox

  /**
   * Set Colorbox upper left corner.
   * @param pt (x, y) Colorbox corner
   */
  public void setColorPosition(Point pt) {
    // Copies the point so later changes to the caller's Point do not move the stored colorbox.
    m_ptColorPos = new Point(pt);
  }

  /**
   * Get Location of the Colorbox on the Grid(using Grid-Legend)
   * @return a Location of the Colorbox on the Grid
   */
  public Point getColorPosition() {
    // Returns the stored Point itself, not a copy, so changing it changes this element's position.
    return m_ptColorPos;
  }


  /**
   * Constructor ProbeElement stores the task, name and quantity as probe
   * centric data fields under the keys INDEX_PTASK, INDEX_PNAME and
   * INDEX_QUANITY.  Each field is kept in a vData object, and these
   * vData objects are collected in the vector m_clsCustom.
   *
   * @param type   		String that represent the probe element type
   * @param str  		String that represent the probe name
   * @param qty   		Quantity of probe used
   * @param clr   		Color of probe element
   * @param index 		Index into internal ordering of probe element
   */
  public ProbeElement(String type, String str, int qty, Color clr, int index) {

    m_ptColorPos = null;

    // The task, task code, name and quantity all live in this list as vData entries, found by key
    // rather than by position.
    m_clsCustom = new VDatalist();

    // Set probe task type
    vData vgData = new vData();

    vgData.setKey(ProbeElement.INDEX_PTASK);
    vgData.setValue(type);
    vgData.setProbeCentric(1);

    m_clsCustom.addElement(vgData);

    // Set probe task code
    setTaskCode(type.substring(0, 1));

    // Set probe name
    vgData = new vData();

    vgData.setKey(ProbeElement.INDEX_PNAME);
    vgData.setValue(str);
    vgData.setProbeCentric(1);

    m_clsCustom.addElement(vgData);

    // Set Quantity
    vgData = new vData();

    vgData.setKey(ProbeElement.INDEX_QUANITY);
    vgData.setValue(qty);
    vgData.setProbeCentric(1);

    m_clsCustom.addElement(vgData);

    // Color and index are plain fields, not list entries, so no entry with key INDEX_COLOR is
    // created here.
    m_clsColor = clr;				// Set probe color
    m_iIndex = index;				// Set probe index
  }


  //**********************************************************
  // PUBLIC ACCESSOR METHODS BEGIN HERE
  //**********************************************************


  /**
   * Set the probe element nominal quantity.
   * @param quantity number of nominal aliquots
   */
  public void setQty(int quantity) { // Set detector count

    vData vgData;

    // Look for element
    vgData = m_clsCustom.getElementIndex(INDEX_QUANITY);

    // Creates the entry on first use, so a key appears once as long as entries are added only
    // through these setters. Lookup returns the first match.
    if(vgData == null) {
      vgData = new vData();

      vgData.setKey(ProbeElement.INDEX_QUANITY);
      vgData.setProbeCentric(1);
      m_clsCustom.addElement(vgData);
    }
    // Stored as decimal text, e.g. 12 becomes "12".
    vgData.setValue(quantity);	// Set Quantity

  }

  /**
   * @return probe element quantity
   */
  public int getQty() { 		// Get _probe_centric_ quantity

    vData vgData;

    vgData = m_clsCustom.getElementIndex(INDEX_QUANITY);	

    // -1 means no quantity entry exists, for example after the list has been emptied by freeMem.
    if(vgData == null)  
      return(-1); 	

    // Throws NumberFormatException if the stored text is not an integer.
    return (vgData.getValue(0)); // This has never new been implemented
    // to retrieve a field by index within the
    // vData object but if it does, this should
    // be rewritten.
  }


  /**
   * This method sets the probe task and task code
   * @param type in this case the method takes the probe task string, NOT 
   * the task code cooresponding to the string.  The task code is the
   * first character of the task, so setting the task sets the task code
   * as well.
   */
  public void setTask(String type) { // Set probe task

    vData vgData;

    // Look for element
    vgData = m_clsCustom.getElementIndex(INDEX_PTASK);

    if(vgData == null) { // If not found, create
      vgData = new vData();

      vgData.setKey(ProbeElement.INDEX_PTASK);
      vgData.setProbeCentric(1);
      m_clsCustom.addElement(vgData);
    }
    vgData.setValue(type);	// Set task
    // The task value is stored before the substring runs, so an empty type updates the task and
    // then throws, leaving the old task code.
    setTaskCode(type.substring(0, 1));
  }

  /**
   * @return probe element task
   */
  public String getTask() { // Get _probe_centric_ probe task
    vData vgData;

    // Look for element
    vgData = m_clsCustom.getElementIndex(INDEX_PTASK);	

    if(vgData == null)
      return(null);
    return (vgData.getValue());		// Get task
  }

  /**
   * Set the probe element task internal code.
   * @param taskcode a string id which will always be unique to a task type.
   * Each string will begin with an identical character which is shared by and
   * unique to a particular task type.
   */
  public void setTaskCode(String taskcode) { // Set probe task code
    vData vgData;

    // Look for element
    vgData = m_clsCustom.getElementIndex(INDEX_TASKCODE);
    // Same create-if-missing rule as setQty: at most one entry per key through these setters.
    if(vgData == null) {/* If not found, create */
      vgData = new vData();

      vgData.setKey(ProbeElement.INDEX_TASKCODE);
      vgData.setProbeCentric(1);

      m_clsCustom.addElement(vgData);
    }
    vgData.setValue(taskcode);	// Set task code
  }

  /**
   * @return probe element task code
   */
  public String getTaskCode() { // Get probe task code
    vData vgData;

    // Look for element
    vgData = m_clsCustom.getElementIndex(INDEX_TASKCODE);	

    if(vgData == null)
      return(null);
    else
      return (vgData.getValue());		// Get task code
  }

  /**
   * Set the probe element id.  For example "Lysis Buffer" or "CP3".
   * @param str string id of the probe element.
   */
  public void setProbeName(String str) { // Set probe name
    vData vgData;

    // Look for element
    vgData = m_clsCustom.getElementIndex(INDEX_PNAME);	

    if(vgData == null) { // If not found, create
      vgData = new vData();

      vgData.setKey(ProbeElement.INDEX_PNAME);
      vgData.setProbeCentric(1);
      m_clsCustom.addElement(vgData);
    }
    vgData.setValue(str);	// Set name
  }

  /**
   * @return probe element name.
   */
  public String getProbeName() { // Get _probe_centric_ name
    vData vgData;

    // Look for element
    vgData = m_clsCustom.getElementIndex(INDEX_PNAME);	

    if(vgData == null)
      return(null);
    else
      return (vgData.getValue());		// Get name
  }

  /**
   * Set the probe element color.
   * @param clr color to be associated with the probe element (used in the
   * spatial representation of the plate).
   */
  public void setColor(Color clr) { // Set element color
    m_clsColor = clr;
  }

  /**
   * @return probe element color.
   */
  public Color getColor() { // Get element color
    return (m_clsColor);
  }

  /**
   * Set the probe element index id.
   */
  public void setIndex(int idx) {	// Set element index
    m_iIndex = idx;
  }

  /**
   * @return index of probe element.
   */
  public int getIndex() {		// Get element index
    return (m_iIndex);
  }


  /**
   * Methods setCustomField and getCustomField give keyed access to general
   * probe related data fields.  Each field is held in a vData object
   * together with its key, and the vData objects are managed within the
   * container class VDatalist.
   */

  /**
   * Sets the value of the field identified by |key|.  If no such field
   * exists yet, a new vData object is created for it with the given
   * formatting instructions.
   * @param key the field id of the probe related data.
   * @param value the value of the probe related data.
   * @param instructions ID of the formatting instructions for persistent
   * data load and save code.
   */
  public void setCustomField(int key, int value, int instructions) {	

    vData vgData;

    // Look for element
    vgData = m_clsCustom.getElementIndex(key);

    // instructions is applied only when the entry is created. A later call with the same key
    // changes the value but keeps the original formatting ID.
    if(vgData == null) {/* If not found, create */

      vgData = new vData();

      // Any key is accepted, including the INDEX_ constants below, e.g. INDEX_QUANITY shares its
      // entry with setQty/getQty.
      vgData.setKey(key);
      vgData.setProbeCentric(1);
      vgData.setInsValue(instructions);

      m_clsCustom.addElement(vgData);
    }
    vgData.setValue(value);		// Set probe value
  }

  /**
   * @return value of the field identified by key, or null if not present
   */
  public String getCustomField(int key) {	
    vData vgData;

    vgData = m_clsCustom.getElementIndex(key);	

    // Returns the stored text, so ints set through setCustomField come back as strings, e.g. 7
    // becomes "7".
    if(vgData == null)  
      return(null); 			
    else
      return (vgData.getValue());
  }


  //-----------------------------------------------------------------------
  // CONSTANTS

  // Task Defines
  static final int TASK_UNKN = 1;
  /**
   * These task IDs are separate from the task code string kept under INDEX_TASKCODE.
   */
  static final int TASK_NTC = 2;
  static final int TASK_NAC = 3;
  static final int TASK_NPC = 4;
  static final int TASK_BUFFER = 5;
  static final int TASK_STND = 6;

  // Array indexes into probe datalist
  static final int INDEX_TASKCODE	= 1005;
  /**
   * Must equal the matching SG_Const values and differ from SG_Const.INDEX_SAMPLE_NAME and
   * INDEX_DETECTOR_COUNT. SG_Util mixes both sets, and lookups return the first matching key.
   */
  static final int INDEX_COLOR		= 1006;
  static final int INDEX_QUANITY	= 1007;
  static final int INDEX_PNAME	  	= 1008;
  static final int INDEX_PTASK		= 1009;

}
