/*
 * Holds a sorted list of markers, each naming at most two detectors in its X and Y slots, and
 * keeps it consistent with a shared detector list. Markers are stored as copies in mMarkers and
 * looked up by case-insensitive name. The list is re-sorted after each add or rename, so index
 * positions can shift. Adding a detector to a marker passes reporter and quencher checks against
 * the detector list and returns one of the result codes. Removing a marker can also drop detectors
 * no other marker uses. Changes are reported to registered DetectorEventListener objects through
 * fireDetectorEvent, and whole lists can be loaded, saved, compared and merged.
 */
package com.velvonex.sds.model;

import com.velvonex.sds.tools.IFreeMem;
import com.velvonex.sds.tools.IProgress;

import coreUI.Detectors.Detector;
import coreUI.Detectors.Marker;

import java.awt.Color;
import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.event.EventListenerList;

public class BasicMarkerListDM implements IFreeMem {

  /**
   * Result codes returned by OKtoAddDetectorToMarker and addDetectorToMarker; OK is zero and each
   * refusal has its own positive value.
   */
  public static final int  OK                   = 0;
  public static final int  MARKER_NOT_FOUND     = 1;
  public static final int  DETECTOR_NOT_FOUND   = 2;
  public static final int  DUPLICATE_DETECTOR   = 3;
  public static final int  INCOMPATIBLE_REPORTER   = 4;
  public static final int  INCOMPATIBLE_QUENCHER   = 5;
  public static final int  MARKER_FULL          = 6;
  
  /**
   * Seeds the list with the detector list's imported markers without notifying, since no listener
   * can be registered yet. Each goes through addMarker, so entries with a null, empty or repeated
   * name are dropped.
   */
  public BasicMarkerListDM( BasicDetectorListDM bdldm ) {
    mDetectorList = bdldm;
    
    Enumeration importedMarkerList = bdldm.getImported20Markers();
    while( importedMarkerList.hasMoreElements() ) {
      Marker m = (Marker)importedMarkerList.nextElement();
      addMarker( m, false );
    }
  }

  /**
   * The list is built first because the tab-delimited reader fills the list it is given; an
   * IOException from the read propagates and no list is returned.
   */
  public static BasicMarkerListDM load( File f, BasicDetectorListDM bdldm, IProgress p )
    throws IOException
  {
    BasicMarkerListDM markerList = new BasicMarkerListDM( bdldm );
    TabDelimitedMarkersIO tdio = new TabDelimitedMarkersIO( markerList );
    tdio.read( f, p );
    return markerList;
  }

  /**
   * Writes through the same tab-delimited format that load reads.
   */
  public void save( File f, IProgress p ) throws IOException {
    TabDelimitedMarkersIO tdio = new TabDelimitedMarkersIO( this );
    tdio.write( f, p );
  }

  public BasicDetectorListDM getDetectorListDM() {
    return mDetectorList;
  }

  public int getMarkerCount() {
    return mMarkers.size();
  }

  /**
   * Returns a snapshot of the names in current sorted order; later changes to the list do not
   * alter the returned enumeration.
   */
  public Enumeration getMarkerList() {
    int markerCount = getMarkerCount();
    Vector markerList = new Vector( markerCount );
    for ( int i = 0; i != markerCount; i ++ ) {
      markerList.addElement( ( (Marker)mMarkers.elementAt( i ) ).getName() );
    }
    return markerList.elements();
  }

  /**
   * Hands out the live Vector itself, so changes made through it skip the sorting, duplicate
   * checks and listener events that the other methods apply.
   */
  public Vector getStorageVector() {
    return mMarkers;
  }

  /**
   * Linear case-insensitive scan returning -1 when nothing matches; the index stays valid only
   * until the next add, rename or removal sorts or shifts the Vector.
   */
  public int findMarkerIndex( String markerName ) {
    int found = -1;

    int count = getMarkerCount();
    for ( int i = 0; i != count; i ++ ) {
      Marker iMark = (Marker)mMarkers.elementAt( i );
      if ( iMark.getName().equalsIgnoreCase( markerName ) ) {
        found = i;
        break;
      }
    }

    return found;
  }

  /**
   * Same case-insensitive scan as findMarkerIndex, but returns the stored Marker itself, or null.
   */
  public Marker findMarker( String markerName ) {
    Marker found = null;

    int count = getMarkerCount();
    for ( int i = 0; i != count; i ++ ) {
      Marker iMark = (Marker)mMarkers.elementAt( i );
      if ( iMark.getName().equalsIgnoreCase( markerName ) ) {
        found = iMark;
        break;
      }
    }

    return found;
  }

  /**
   * Unlike the index getters below, an out-of-range index yields null instead of an exception.
   */
  public Marker getMarker( int index ) {
    if ( index < 0 || index >= mMarkers.size() ) return null;
    else return (Marker)mMarkers.elementAt( index );
  }
  
  public Detector findDetector( String detectorName ) {
    return mDetectorList.findDetector( detectorName );
  }
  
  /**
   * A marker uses a detector when its X or Y slot matches the name ignoring case; null and empty
   * names return false at once, so blank slots never count as uses.
   */
  public boolean isDetectorUsedByMarkers( String detectorName ) {
    if ( detectorName == null ) return false;
    if ( detectorName.equals( "" ) ) return false;
    
    Enumeration markers = mMarkers.elements();
    while ( markers.hasMoreElements() ) {
      Marker m = (Marker)markers.nextElement();
      if ( detectorName.equalsIgnoreCase( m.getAlleleX() ) 
          || detectorName.equalsIgnoreCase( m.getAlleleY() ) ) return true;
    }
    return false;
  }
  
  /**
   * An empty result means no marker references the detector, which removeMarker and
   * getHiddenDetectorsList rely on to decide a detector is unused.
   */
  public Enumeration findMarkersForDetector( String detectorName ) {
    Vector v = new Vector();
    Enumeration markers = mMarkers.elements();
    while ( markers.hasMoreElements() ) {
      Marker m = (Marker)markers.nextElement();
      if ( detectorName.equalsIgnoreCase( m.getAlleleX() ) 
          || detectorName.equalsIgnoreCase( m.getAlleleY() ) ) v.addElement( m.getName() );
    }
    return v.elements();
  }
  
  /**
   * Applies the same slot test for several detectors; a marker holding two requested detectors is
   * listed once, at its first match.
   */
  public Enumeration findMarkersForDetectors( Enumeration detectorNames ) {
    Vector v = new Vector();
    while ( detectorNames.hasMoreElements() ) {
      String detectorName = (String)detectorNames.nextElement();
      Enumeration markers = mMarkers.elements();
      while ( markers.hasMoreElements() ) {
        Marker m = (Marker)markers.nextElement();
        if ( detectorName.equalsIgnoreCase( m.getAlleleX() ) 
            || detectorName.equalsIgnoreCase( m.getAlleleY() ) ) {
          String markerName = m.getName();
          if ( ! v.contains( markerName ) ) v.addElement( markerName );
        }
      }
    }
    return v.elements();
  }
  
  /**
   * These getters index straight into the Vector, so an out-of-range index throws instead of
   * returning null.
   */
  public String getName( int index ) {
    return ( (Marker)mMarkers.elementAt( index ) ).getName();
  }

  public String getDescription( int index ) {
    return ( (Marker)mMarkers.elementAt( index ) ).getDescription();
  }

  public String getComments( int index ) {
    return ( (Marker)mMarkers.elementAt( index ) ).getComments();
  }

  public String getAlleleX( int index ) {
    return ( (Marker)mMarkers.elementAt( index ) ).getAlleleX();
  }

  public String getAlleleY( int index ) {
    return ( (Marker)mMarkers.elementAt( index ) ).getAlleleY();
  }

  public Color getColor( int index ) {
    return ( (Marker)mMarkers.elementAt( index ) ).getColor();
  }

  public Date getCreationDate( int index ) {
    return ( (Marker)mMarkers.elementAt( index ) ).getCreationDate();
  }

  public Date getLastModified( int index ) {
    return ( (Marker)mMarkers.elementAt( index ) ).getModificationDate();
  }

  public String getOwner( int index ) {
    return ( (Marker)mMarkers.elementAt( index ) ).getOwner();
  }

  public int getDetectorCount( int index ) {
    return ( (Marker)mMarkers.elementAt( index ) ).getDetectorCount();
  }
  
  /**
   * The check is case-insensitive and also finds the marker itself, so changing only the case of a
   * name, for example abc to ABC, is silently refused.
   */
  public void setName( int index, String name ) {
    // only rename when no other marker already uses the name
    if ( findMarker( name ) == null ) {
      Marker theMark = (Marker)mMarkers.elementAt( index );
      theMark.setName( name );
      // Sorting after the rename may move the marker, so index can refer to a different marker
      // afterwards.
      Collections.sort( mMarkers );
      fireDetectorEvent( DetectorEvent.LOCUS_CHANGED, theMark );
    }
  }

  /**
   * Each setter changes the stored marker in place and fires LOCUS_CHANGED; unlike setName, none
   * of them re-sorts.
   */
  public void setDescription( int index, String desc ) {
    ( (Marker)mMarkers.elementAt( index ) ).setDescription( desc );
    fireDetectorEvent( DetectorEvent.LOCUS_CHANGED,
        (Marker)mMarkers.elementAt( index ) );
  }

  public void setComments( int index, String comm ) {
    ( (Marker)mMarkers.elementAt( index ) ).setComments( comm );
    fireDetectorEvent( DetectorEvent.LOCUS_CHANGED,
        (Marker)mMarkers.elementAt( index ) );
  }

  /**
   * Writes the slot directly, bypassing the reporter and quencher checks of addDetectorToMarker.
   */
  public void setAlleleX( int index, String detector ) {
    ( (Marker)mMarkers.elementAt( index ) ).setAlleleX( detector );
    fireDetectorEvent( DetectorEvent.LOCUS_CHANGED,
        (Marker)mMarkers.elementAt( index ) );
  }

  public void setAlleleY( int index, String detector ) {
    ( (Marker)mMarkers.elementAt( index ) ).setAlleleY( detector );
    fireDetectorEvent( DetectorEvent.LOCUS_CHANGED,
        (Marker)mMarkers.elementAt( index ) );
  }

  public void setColor( int index, Color c ) {
    ( (Marker)mMarkers.elementAt( index ) ).setColor( c );
    fireDetectorEvent( DetectorEvent.LOCUS_CHANGED,
        (Marker)mMarkers.elementAt( index ) );
  }

  public void setCreationDate( int index, Date when ) {
    ( (Marker)mMarkers.elementAt( index ) ).setCreationDate( when );
    fireDetectorEvent( DetectorEvent.LOCUS_CHANGED,
        (Marker)mMarkers.elementAt( index ) );
  }

  public void setLastModified( int index, Date when ) {
    ( (Marker)mMarkers.elementAt( index ) ).setModificationDate( when );
    fireDetectorEvent( DetectorEvent.LOCUS_CHANGED,
        (Marker)mMarkers.elementAt( index ) );
  }

  public void setOwner( int index, String owner ) {
    ( (Marker)mMarkers.elementAt( index ) ).setOwner( owner );
    fireDetectorEvent( DetectorEvent.LOCUS_CHANGED,
        (Marker)mMarkers.elementAt( index ) );
  }

  /**
   * Rejects a null marker, a null or empty name, or a name already present ignoring case,
   * returning false without firing any event.
   */
  public boolean addMarker( Marker m, boolean notifyListeners ) {
    if ( m == null ) return false;
    
    String name = m.getName();
    if ( name == null ) return false;
    if ( name.equals( "" ) ) return false;
    
    if ( findMarker( name )  != null ) return false;
    
    // the copy starts empty; its detectors are re-added through the usual checks and ordering
    Marker newMarker = new Marker( m );
    // Blanking both slots lets addDetectorToMarker place the original detectors. Its result codes
    // are ignored here, so a rejected second detector leaves the stored marker with fewer
    // detectors while this method still returns true.
    newMarker.setAlleleX("");
    newMarker.setAlleleY("");
    mMarkers.addElement( newMarker );
    addDetectorToMarker( newMarker, m.getAlleleX(), notifyListeners );
    addDetectorToMarker( newMarker, m.getAlleleY(), notifyListeners );

    Collections.sort( mMarkers );

    // Looked up again by name because sorting may have moved it; listeners receive the stored
    // copy, not the caller's m.
    Marker theAddedMarker = findMarker( name );
    if ( notifyListeners ) {
      fireDetectorEvent( DetectorEvent.LOCUS_CHANGED, theAddedMarker );
      fireDetectorEvent( DetectorEvent.MARKER_ADDED, theAddedMarker );
    }
  
    return true;
  }
  
  public boolean addMarker( Marker m ) {
    return addMarker( m, true );
  }

  /**
   * Removes the marker and any detectors it leaves unused, notifying listeners.
   */
  public boolean removeMarker( String name ) {
    findMarker( name );
    return removeMarker( name, true );
  }

  public boolean removeMarker( String name, boolean removeDetectors, boolean notifyListeners ) {
    int i = findMarkerIndex( name );
    if ( i < 0 ) return false;

    Marker m = (Marker)mMarkers.elementAt( i );
    // Removing the marker before the detector checks matters: findMarkersForDetector no longer
    // sees it, so a detector referenced only by this marker counts as unused.
    mMarkers.removeElementAt( i );

    if ( removeDetectors ) {
      String alleleX = m.getAlleleX();
      String alleleY = m.getAlleleY();
      if ( alleleX != null && ! alleleX.equals( "" ) ) {
        if ( ! findMarkersForDetector( alleleX ).hasMoreElements() ) {
          int di = mDetectorList.findDetectorIndex( alleleX, false );
          // An unused detector is dropped only if it exists in the detector list and is not
          // standalone.
          if ( di >= 0 && ! mDetectorList.isStandalone( di ) ) mDetectorList.removeDetector( alleleX );
        }
      }
      if ( alleleY != null && ! alleleY.equals( "" ) ) {
        if ( ! findMarkersForDetector( alleleY ).hasMoreElements() ) {
          int di = mDetectorList.findDetectorIndex( alleleY, false );
          if ( di >= 0 && ! mDetectorList.isStandalone( di ) ) mDetectorList.removeDetector( alleleY );
        }
      }
    }
    
    if ( notifyListeners ) {
      // Listeners receive the removed marker, which is no longer in the list.
      fireDetectorEvent( DetectorEvent.LOCUS_CHANGED, m );
      fireDetectorEvent( DetectorEvent.MARKER_REMOVED, m );
    }
    
    return true;
  }

  public boolean removeMarker( String name, boolean removeDetectors ) {
    return removeMarker( name, removeDetectors, true );
  }

  public void removeAllMarkers() {
    // Only markers are cleared; detectors in the shared detector list remain.
    mMarkers.removeAllElements();
    // Listeners get TABLE_RESET with a null marker, so they must not expect one.
    fireDetectorEvent( DetectorEvent.TABLE_RESET, null );
  }

  /**
   * Runs the checks of addDetectorToMarker without changing anything. An empty marker accepts any
   * detector and a marker with two is full. With one, the new detector must exist, differ from the
   * current one, have a different reporter ignoring case, and its reporter must not equal the
   * other's quencher, or the reverse. For example, reporters A and a give INCOMPATIBLE_REPORTER.
   */
  public int OKtoAddDetectorToMarker( String markerName, String newDetectorName ) {
    int resCode;
    Marker m = findMarker( markerName );
    
    if ( m == null ) resCode = MARKER_NOT_FOUND;
    else {
      switch ( m.getDetectorCount() ) {
      case 0:
        resCode = OK;
        break;
      
      case 1: {
        // hasAlleleX selects which slot holds the single current detector.
        Detector existingDetector = mDetectorList
          .findDetector( m.hasAlleleX() ? m.getAlleleX() : m.getAlleleY() );
        Detector newDetector = mDetectorList.findDetector( newDetectorName );
        
        if ( existingDetector == null || newDetector == null ) resCode = DETECTOR_NOT_FOUND;
        else if ( existingDetector == newDetector ) resCode = DUPLICATE_DETECTOR;
        else {
          String existingReporter = existingDetector.getReporter();
          String existingQuencher = existingDetector.getQuencher();
          String newReporter = newDetector.getReporter();
          String newQuencher = newDetector.getQuencher();
          
          if ( existingReporter.equalsIgnoreCase( newReporter ) ) resCode = INCOMPATIBLE_REPORTER;
          else if ( ( existingQuencher != null ) && ( newReporter.equalsIgnoreCase( existingQuencher ) ) ) resCode = INCOMPATIBLE_QUENCHER;
          else if ( ( newQuencher != null ) && ( existingReporter.equalsIgnoreCase( newQuencher ) ) ) resCode = INCOMPATIBLE_QUENCHER;
          else resCode = OK;
        }
        }
        break;
      
      case 2:
      default:
        resCode = MARKER_FULL;
      }
    }
    
    return resCode;
  }
  
  /**
   * With no detectors the name goes into X without any lookup, so a name missing from the detector
   * list is accepted there. With one detector the checks match OKtoAddDetectorToMarker, and on
   * success both slots are rewritten.
   */
  public int addDetectorToMarker( Marker m, String newDetectorName, boolean notifyListeners ) {
    int resCode;
    
    if ( m == null ) resCode = MARKER_NOT_FOUND;
    else {
      switch ( m.getDetectorCount() ) {
      case 0:
        m.setAlleleX( newDetectorName );
        resCode = OK;
        if ( notifyListeners ) fireDetectorEvent( DetectorEvent.LOCUS_CHANGED, m );
        break;
      
      case 1: {
        Detector existingDetector = mDetectorList
          .findDetector( m.hasAlleleX() ? m.getAlleleX() : m.getAlleleY() );
        Detector newDetector = mDetectorList.findDetector( newDetectorName );
        
        if ( existingDetector == null || newDetector == null ) resCode = DETECTOR_NOT_FOUND;
        else if ( existingDetector == newDetector ) resCode = DUPLICATE_DETECTOR;
        else {
          String existingReporter = existingDetector.getReporter();
          String existingQuencher = existingDetector.getQuencher();
          String newReporter = newDetector.getReporter();
          String newQuencher = newDetector.getQuencher();
          
          if ( existingReporter.equalsIgnoreCase( newReporter ) ) resCode = INCOMPATIBLE_REPORTER;
          else if ( ( existingQuencher != null ) && ( newReporter.equalsIgnoreCase( existingQuencher ) ) ) resCode = INCOMPATIBLE_QUENCHER;
          else if ( ( newQuencher != null ) && ( existingReporter.equalsIgnoreCase( newQuencher ) ) ) resCode = INCOMPATIBLE_QUENCHER;
          else {
            // Slot order follows reporter names: the detector whose reporter sorts later ignoring
            // case goes into X. For example, existing reporter A and new reporter B give
            // compareToIgnoreCase above zero, so the new detector takes X and the existing one
            // moves to Y. Names come from the Detector objects, so the detector list's spelling is
            // stored.
            if ( newReporter.compareToIgnoreCase( existingReporter ) > 0 ) { 
              m.setAlleleX( newDetector.getName() );
              m.setAlleleY( existingDetector.getName() );
            }
            else {
              m.setAlleleX( existingDetector.getName() );
              m.setAlleleY( newDetector.getName() );
            }
            
            resCode = OK;
            if ( notifyListeners ) fireDetectorEvent( DetectorEvent.LOCUS_CHANGED, m );
          }
        }
        }
        break;
      
      case 2:
      default:
        resCode = MARKER_FULL;
      }
    }
    
    return resCode;
  }
  
  /**
   * An unknown marker name gives null, which yields MARKER_NOT_FOUND.
   */
  public int addDetectorToMarker( String markerName, String newDetectorName ) {
    return addDetectorToMarker( findMarker( markerName ), newDetectorName, true );
  }
  
  public void removeDetectorFromMarker( String markerName, String detectorName ) {
    removeDetectorFromMarker( markerName, detectorName, true );
  }
  
  /**
   * Removing the X detector shifts Y into X, so a single remaining detector ends in X; Y is
   * cleared to null, not an empty string. A name matching neither slot changes nothing, yet
   * LOCUS_CHANGED is still fired when notifying. The detector list itself is not touched.
   */
  public void removeDetectorFromMarker( String markerName, String detectorName, boolean notifyListeners ) {
    Marker m = findMarker( markerName );
    if ( m != null ) {
      if ( detectorName.equalsIgnoreCase( m.getAlleleX() ) ) {
        m.setAlleleX( m.getAlleleY() );
        m.setAlleleY( null );
      }
      else if ( detectorName.equalsIgnoreCase( m.getAlleleY() ) ) {
        m.setAlleleY( null );
      }
      
      if ( notifyListeners ) fireDetectorEvent( DetectorEvent.LOCUS_CHANGED, m );
    }
  }

  /* ***
   * 
   * DetectorEventListener Interface
   * 
   */

  public void addDetectorEventListener( DetectorEventListener listener ) {
    mListenerList.add( DetectorEventListener.class, listener );
  }

  public void removeDetectorEventListener( DetectorEventListener listener ) {
    mListenerList.remove( DetectorEventListener.class, listener );
  }

  /**
   * EventListenerList stores class and listener in alternating slots, so stepping back by two from
   * the end reaches each listener, the most recently added first. All listeners share one event
   * object.
   */
  public void fireDetectorEvent( int eventType, Marker m ) {
    Object[] listeners = mListenerList.getListenerList();
    DetectorEvent event = new DetectorEvent( this, eventType, m );
    for ( int i = listeners.length - 2; i >= 0; i -= 2 ) {
      if ( listeners[i] == DetectorEventListener.class ) {
        ( (DetectorEventListener)listeners[i + 1] ).handleDetectorEvent( event );
      }
    }
  }

  /**
   * Clears the markers only; registered listeners stay in place.
   */
  public void freeMem() {
    mMarkers.removeAllElements();
    Object[] listeners = mListenerList.getListenerList();
  }
  
  /**
   * Collects the other list's markers that conflict with this one. A marker whose name exists here
   * is judged by Marker.isCompatible. A marker absent here is judged by comparing each of its
   * detectors with the same-named detector here, and a detector unknown here never causes a
   * conflict. The result shares this list's detector list.
   */
  public BasicMarkerListDM getIncompatibleMarkerList( BasicMarkerListDM otherMLM ) {
    BasicMarkerListDM incompatibleList = new BasicMarkerListDM( mDetectorList );
    
    int otherMarkerCount = otherMLM.getMarkerCount();
    for ( int oi = 0; oi < otherMarkerCount; oi ++ ) {
      Marker otherMarker = otherMLM.getMarker( oi );
      Marker thisMarker = findMarker( otherMarker.getName() );
      
      String otherXName = otherMarker.getAlleleX();
      String otherYName = otherMarker.getAlleleY();
      if ( thisMarker == null ) {
        Detector otherAlleleX = otherMLM.findDetector( otherXName );
        Detector otherAlleleY = otherMLM.findDetector( otherYName );
        
        Detector thisAlleleX = findDetector( otherXName );
        Detector thisAlleleY = findDetector( otherYName );
        
        if ( ( ( thisAlleleX != null ) && ( ! thisAlleleX.isCompatible( otherAlleleX ) ) ) 
            || ( ( thisAlleleY != null ) && ( ! thisAlleleY.isCompatible( otherAlleleY) ) ) ) {
          incompatibleList.addMarker( new Marker( otherMarker ) );
        }
      }
      else if ( ! thisMarker.isCompatible( otherMarker ) ) {
        incompatibleList.addMarker( otherMarker );
      }
    }
    
    return incompatibleList;
  }
  
  public void merge( BasicMarkerListDM otherMLM ) {
    merge( otherMLM, true );
  }
  
  /**
   * Adds each marker of the other list whose name is missing here. A same-named marker that fails
   * isCompatible throws IllegalArgumentException, and the markers merged before it stay in place.
   */
  public void merge( BasicMarkerListDM otherMLM, boolean notifyListeners ) {
    int otherMarkerCount = otherMLM.getMarkerCount();
    for ( int oi = 0; oi < otherMarkerCount; oi ++ ) {
      Marker otherMarker = otherMLM.getMarker( oi );
      Marker thisMarker = findMarker( otherMarker.getName() );
      
      if ( thisMarker == null ) {
        String otherXName = otherMarker.getAlleleX();
        String otherYName = otherMarker.getAlleleY();

        Detector otherAlleleX = otherMLM.findDetector( otherXName );
        Detector otherAlleleY = otherMLM.findDetector( otherYName );
        
        Detector thisAlleleX = findDetector( otherXName );
        Detector thisAlleleY = findDetector( otherYName );
        
        // Missing detectors are copied into the shared detector list without notification before
        // addMarker, so its check on the second detector can find both.
        if ( thisAlleleX == null ) mDetectorList.addDetector( otherAlleleX, false );
        if ( thisAlleleY == null ) mDetectorList.addDetector( otherAlleleY, false );
        
        addMarker( otherMarker, notifyListeners );
      }
      else if ( ! thisMarker.isCompatible( otherMarker ) ) {
        throw new IllegalArgumentException( "Attempting to merge an incompatible marker list" );
      }
    }
  }

  /**
   * Lists the non-standalone detectors that no marker references, the same condition under which
   * removeMarker would drop a detector.
   */
  public Enumeration getHiddenDetectorsList() {
    Vector retVec = new Vector();
    
    int allDetCount = mDetectorList.getDetectorCount( false );
    for ( int detIndex = 0; detIndex < allDetCount; detIndex ++ ) {
      if ( ! mDetectorList.isStandalone( detIndex ) ) {
        String detName = mDetectorList.getName( detIndex, false );
        if ( ! findMarkersForDetector( detName ).hasMoreElements() ) retVec.addElement( detName );
      }
    }
    
    return retVec.elements();
  }
  
  /* ***
   * 
   * Fields
   * 
   */

  private final EventListenerList   mListenerList   = new EventListenerList();

  /**
   * Markers owned by this list as copies, kept sorted by Marker's natural ordering after each add
   * and rename, which is why indexes are not stable.
   */
  protected final Vector            mMarkers        = new Vector();
  /**
   * Shared with whoever built this list; detectors added or removed here are seen by every holder
   * of the same BasicDetectorListDM.
   */
  protected final BasicDetectorListDM        mDetectorList;

}
