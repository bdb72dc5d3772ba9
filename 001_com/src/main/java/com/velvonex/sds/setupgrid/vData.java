package com.velvonex.sds.setupgrid;

/**
 * Class vData holds a single keyed data field, stored as a string.
 */


public class vData {
  // MEMBERS
  private int m_iKey;			// Required fields key
  private int m_iProbeCentric;		// Probe centric data
  /**
   * An int field defaults to 0, which the setter's doc treats as no instructions.
   */
  private int m_iInstructions;		// ID used for formatting instructions
  private String m_szValue;		// Data value

  /**
   * vData constructor
   */
  vData() {
    // The value is null until set. getValue(int) then throws NumberFormatException.
    m_szValue = null;
  }

  /**
   * Set key value
   * @param key key value
   */
  public void setKey(int key) { 
    m_iKey = key;
  }

  /**
   * @return key value
   */
  public int getKey() {
    return m_iKey;
  }

  /**
   * Set value
   * @param value field value
   */
  public void setValue(int value) {
    // Kept as decimal text so one String field serves both setters.
    m_szValue = Integer.toString(value);
  }

  /**
   * Set string value
   * @param value field value
   */
  public void setValue(String value) { 
    m_szValue = value;
  }

  /**
   * @return field value
   */
  public int getValue(int value) { 
    // The argument is ignored. The stored text is parsed and unboxed, so non-numeric text throws
    // NumberFormatException.
    return(Integer.valueOf(m_szValue));
  }

  /**
   * @return field value
   */
  public String getValue() { 
    return (m_szValue);
  }

  /**
   * Set if data is probe centric
   * @param value >0 if is probe centric
   */
  public void setProbeCentric(int value) {
    m_iProbeCentric = value;
  }

  /**
   * @return >0 if is probe centric
   */
  public int getProbeCentric() {
    return  m_iProbeCentric;
  }

  /**
   * Set formatting instructions ID
   * @param value instruction ID, 0-if none
   */
  public void setInsValue(int value) {
    m_iInstructions = value;
  }

  /**
   * @return formatting instructions ID
   */
  public int getInsValue() {
    return  m_iInstructions;
  }

}
