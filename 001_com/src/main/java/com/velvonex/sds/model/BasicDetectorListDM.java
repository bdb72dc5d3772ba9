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

/** <p>Manages a (sorted) list of basic Detectors.</p>
 * */
public final class BasicDetectorListDM implements IFreeMem {

    /**
     * Reads a tab-delimited detector file. For a 2.0 import, each listed marker becomes a Marker
     * built from its detector names: the first becomes allele X, the second allele Y, and the rest
     * are ignored. For example, detectors A, B, C give X=A and Y=B. These markers are kept in
     * mImported20Markers and are not placed in the detector lists.
     */
    public static BasicDetectorListDM load(File f, IProgress prog)
    throws IOException {
        BasicDetectorListDM detList = new BasicDetectorListDM();
        TabDelimitedDetectorsIO tdio = new TabDelimitedDetectorsIO(detList);
        tdio.read(f, prog);

        // For anything other than a 2.0 import, mImported20Markers stays empty.
        if (!tdio.is20Import()) {
            return detList;  // not a 2.0 import so return as is
        }

        // otherwise make set of markers defined in TabDelimitedDetectorsIO into
        // real Markers and associated with their detectors.
        Enumeration markerNames = tdio.get20MarkerList();
        while (markerNames.hasMoreElements()) {
            String markerName = (String)markerNames.nextElement();
            Marker marker = new Marker(markerName);

            Enumeration detectorList = tdio.get20MarkerInfo(markerName);
            while (detectorList.hasMoreElements()) {
                String detector = (String)detectorList.nextElement();
                if (!marker.hasAlleleX()) {
                    marker.setAlleleX(detector);
                }
                else if (!marker.hasAlleleY()) {
                    marker.setAlleleY(detector);
                }
                else {
                    break;  // have 2 alleles so ignore other detectors
                }
            }
            // Every imported marker is tagged with IMPORTED_MARKER_COMMENT, replacing any comment
            // set before.
            marker.setComments(IMPORTED_MARKER_COMMENT);
            detList.mImported20Markers.addElement(marker);
        }
        return detList;
    }

    /**
     * Empty unless the list was loaded from a 2.0 file.
     */
    public Enumeration getImported20Markers() {
        return mImported20Markers.elements();
    }

    /**
     * Saves this DetectorListDM to a file in tab-delimited format.
     * @param f The File to save to
     * @param prog the progress indicator window
     * @throws IOException on write errors
     */
    public void save(File f, IProgress prog) throws IOException {
        TabDelimitedDetectorsIO tdio = new TabDelimitedDetectorsIO(this);
        tdio.write(f, prog);
    }

    /**
     * Returns the number of Detectors either in the standalone list
     * or in the list of all Detectors.
     * @param standaloneOnly true for DetectorList, false for DetSet
     * @return Number of Detectors in list
     */
    public int getDetectorCount(boolean standaloneOnly)
    {
        // The standalone list is a subset of the full list, so the true count is never larger than
        // the false one.
        return standaloneOnly? mStandaloneDetectors.size() : mAllDetectors.size() ;
    }

    /**
     * Returns an Enumeration of the Strings naming the Detectors in the
     * selected Detector list.
     * @return Enumeration of names of Detectors in the selected list,
     * in list order.
     */
    public Enumeration getDetectorList(boolean standaloneOnly) {
        int detCount = getDetectorCount(standaloneOnly) ;
        Vector srcVector = (standaloneOnly)? mStandaloneDetectors : mAllDetectors ;
        // The names are copied into a new Vector, so later adds or removals do not change the
        // returned Enumeration.
        Vector detList = new Vector(detCount) ;

        for(int i = 0 ; i < detCount ; i++) {
            detList.addElement(((Detector)srcVector.elementAt(i)).getName()) ;
        }

        return detList.elements() ;
    }

    /**
     * Returns the internal Vector itself, not a copy. Changes made through it are not re-sorted
     * and fire no DetectorEvent.
     */
    public Vector getStorageVector(boolean standaloneOnly) {
        return (standaloneOnly) ? mStandaloneDetectors :
            mAllDetectors;
    }

    /**
     * Returns the index into the either the DetectorList or the DetectorSet
     * that this Detector holds, or -1 if not found.
     * @param detectorName The name of the Detector for which to find
     * an index.
     * @param standaloneOnly true for DetectorList, false for DetSet
     * @return The index of the named Detector.
     */
    public int findDetectorIndex(String detectorName, boolean standaloneOnly) {
        int detFound = -1 ;
        int detCount = getDetectorCount(standaloneOnly) ;
        Vector srcVector = (standaloneOnly)? mStandaloneDetectors : mAllDetectors ;
        for(int i = 0 ; i < detCount ; i++) {
            Detector iDet = (Detector)srcVector.elementAt(i) ;
            // Names match case-insensitively and the first match wins, so "ABC" finds "abc".
            // Returns -1 when nothing matches, including on an empty list.
            if(iDet.getName().equalsIgnoreCase(detectorName)) {
                detFound = i ;
                break ;
            }
        }

        return detFound ;
    }

    /**
     * Returns the Detector with name 'detectorName' or null is not found.
     * @param detectorName The name of the detector to find.
     * @return A handle to the named Detector, or null if not found.
     */
    public Detector findDetector(String detectorName) {
        // Matches names case-insensitively and returns null when none matches. Uniqueness of names
        // under this comparison is what addDetector and setName enforce.
        Detector detFound = null;

        //  Only search main list of Detectors as Standalone list is a
        // subset of the Detectors in the main list
        int detCount = mAllDetectors.size();
        for (int i = 0; i < detCount; i++) {
            Detector iDet = (Detector)mAllDetectors.elementAt(i);
            if (iDet.getName().equalsIgnoreCase(detectorName)) {
                detFound = iDet;
                break;
            }
        }
        return detFound;
    }

    /**
     * Returns the Dye String of the reporter for the Detector named
     * 'detectorName'
     * @param detectorName the name of the detector
     * @return the name of the reporter Dye, null if the detector not found
     */
    public String findReporter(String detectorName) {
        // Returns null both when no detector matches and when the matching detector has no
        // reporter.
        int detCount = mAllDetectors.size() ;
        for(int i = 0 ; i < detCount ; i++) {
            Detector iDet = (Detector)mAllDetectors.elementAt(i) ;
            if(iDet.getName().equalsIgnoreCase(detectorName)) {
                return iDet.getReporter() ;
            }
        }
        return null ;
    }

    /**
     * Returns the Dye String of the quencher for the Detector named
     * 'detectorName'
     * @param detectorName the name of the detector
     * @return the name of the quencher Dye, null if the detector not found
     */
    public String findQuencher(String detectorName) {
        int detCount = mAllDetectors.size() ;
        for(int i = 0 ; i < detCount ; i++) {
            Detector iDet = (Detector)mAllDetectors.elementAt(i) ;
            if(iDet.getName().equalsIgnoreCase(detectorName)) {
                return iDet.getQuencher() ;
            }
        }
        return null ;
    }

    /**
     * Gets the stored Detector at index detIndex.
     * @param detIndex the index of the Detector to retrieve.
     * @param standaloneOnly true for DetectorList, false for DetSet
     * @return the Detector at detIndex.
     */
    public Detector getDetector(int detIndex, boolean standaloneOnly) {
        Vector srcVector = (standaloneOnly)? mStandaloneDetectors : mAllDetectors ;
        // The same detector usually has different indices in the two lists. An index outside the
        // chosen list makes elementAt throw ArrayIndexOutOfBoundsException.
        return (Detector)srcVector.elementAt(detIndex) ;
    }

    /**
     * Gets the name of the Detector represented at index detIndex
     * @param detIndex the index of the Detector to retrieve the name of.
     * @param standaloneOnly true for DetectorList, false for DetSet
     * @return the name of the Detector
     */
    public String getName(int detIndex, boolean standaloneOnly) {
        return getDetector(detIndex, standaloneOnly).getName() ;
    }

    /**
     * Gets the description of the Detector represented at index detIndex
     * @param detIndex the index of the Detector to retrieve the name of.
     * @param standaloneOnly true for DetectorList, false for DetSet
     * @return the description of the Detector
     */
    public String getDescription(int detIndex, boolean standaloneOnly) {
        return getDetector(detIndex, standaloneOnly).getDescription() ;
    }

    /**
     * Gets the comments for the Detector represented at index detIndex
     * @param detIndex the index of the Detector to retrieve the name of.
     * @param standaloneOnly true for DetectorList, false for DetSet
     * @return the comments of the Detector
     */
    public String getComments(int detIndex, boolean standaloneOnly) {
        return getDetector(detIndex, standaloneOnly).getComments() ;
    }

    /**
     * Gets the reporter of the Detector represented at index detIndex
     * @param detIndex the index of the Detector to retrieve the name of.
     * @param standaloneOnly true for DetectorList, false for DetSet
     * @return the reporter of the named passed in
     */
    public String getReporter(int detIndex, boolean standaloneOnly) {
        return getDetector(detIndex, standaloneOnly).getReporter() ;
    }

    /**
     * Gets the quencher of the Detector represented at index detIndex
     * @param detIndex the index of the Detector to retrieve the name of.
     * @param standaloneOnly true for DetectorList, false for DetSet
     * @return the quencher of the named passed in
     */
    public String getQuencher(int detIndex, boolean standaloneOnly) {
        return getDetector(detIndex, standaloneOnly).getQuencher() ;
    }

    /**
     * Gets the Color of the Detector represented at index detIndex
     * @param detIndex the index of the Detector to retrieve the name of.
     * @param standaloneOnly true for DetectorList, false for DetSet
     * @return the Color of the named passed in
     */
    public Color getColor(int detIndex, boolean standaloneOnly) {
        return getDetector(detIndex, standaloneOnly).getColor() ;
    }

    /**
     * Gets the creation date of the Detector represented at index detIndex
     * @param detIndex the index of the Detector to retrieve the name of.
     * @param standaloneOnly true for DetectorList, false for DetSet
     * @return the creation date the named passed in
     */
    public Date getCreationDate(int detIndex, boolean standaloneOnly) {
        return getDetector(detIndex, standaloneOnly).getCreationDate() ;
    }

    /**
     * Gets the last modified date of the Detector represented at index detIndex
     * @param detIndex the index of the Detector to retrieve the name of.
     * @param standaloneOnly true for DetectorList, false for DetSet
     * @return the last modified date of the named passed in
     */
    public Date getLastModified(int detIndex, boolean standaloneOnly) {
        return getDetector(detIndex, standaloneOnly).getModificationDate() ;
    }

    /**
     * Gets the owner of the Detector represented at index detIndex
     * @param detIndex the index of the Detector to retrieve the name of.
     * @param standaloneOnly true for DetectorList, false for DetSet
     * @return the owner of the named passed in
     */
    public String getOwner(int detIndex, boolean standaloneOnly) {
        return getDetector(detIndex, standaloneOnly).getOwner() ;
    }

    /**
     * Returns true if the Detector at detIndex in the list of all Detectors
     * is also a standalone Detector.
     * @param detIndex the index of the Detector in the list of all
     * Detectors to check.
     * @return true if it is a standalone Detector
     */
    public boolean isStandalone(int detIndex) {
        // Both lists hold the same instance of a detector (see addDetector), which is what lets
        // this lookup by the full-list entry find it.
        return mStandaloneDetectors.contains(getDetector(detIndex, false)) ;
    }

    /**
     * Sets the name of the stored Detector at detIndex.
     * @param detIndex the index of the Detector to update.
     * @param standaloneOnly true for DetectorList, false for DetSet
     * @param name the new name of the Detector.
     */
    public void setName(int detIndex, boolean standaloneOnly, String name) {
        // The rename is skipped, with no event, when any detector already has that name under
        // case-insensitive matching. That includes this same detector renamed only in case.
        if(findDetector(name) == null) {
            Detector aDet = getDetector(detIndex, standaloneOnly) ;
            aDet.setName(name) ;
            fireDetectorEvent(DetectorEvent.DETECTOR_RENAMED, aDet) ;
        }
    }

    /**
     * Sets the description of the stored Detector at detIndex.
     * @param detIndex the index of the Detector to update.
     * @param standaloneOnly true for DetectorList, false for DetSet
     * @param desc the new description of the Detector.
     */
    public void setDescription(int detIndex, boolean standaloneOnly, String desc) {
        // Each setter fires its own event type code, so listeners can tell which field changed.
        Detector aDet = getDetector(detIndex, standaloneOnly) ;
        aDet.setDescription(desc) ;
        fireDetectorEvent(DetectorEvent.DESCRIPTOR_CHANGED, aDet) ;
    }

    /**
     * Sets the comments of the stored Detector at detIndex.
     * @param detIndex the index of the Detector to update.
     * @param standaloneOnly true for DetectorList, false for DetSet
     * @param comm the new comment of the Detector.
     */
    public void setComments(int detIndex, boolean standaloneOnly, String comm) {
        Detector aDet = getDetector(detIndex, standaloneOnly) ;
        aDet.setComments(comm) ;
        fireDetectorEvent(DetectorEvent.COMMENTS_CHANGED, aDet) ;
    }

    /**
     * Sets the reporter of the stored Detector at detIndex.
     * @param detIndex the index of the Detector to update.
     * @param standaloneOnly true for DetectorList, false for DetSet
     * @param dye the new dye of the Detector.
     */
    public void setReporter(int detIndex, boolean standaloneOnly, String dye) {
        Detector aDet = getDetector(detIndex, standaloneOnly) ;
        aDet.setReporter(dye);
        fireDetectorEvent(DetectorEvent.REPORTER_CHANGED, aDet) ;
    }

    /**
     * Sets the quencher of the stored Detector at detIndex.
     * @param detIndex the index of the Detector to update.
     * @param standaloneOnly true for DetectorList, false for DetSet
     * @param dye the new dye of the Detector.
     */
    public void setQuencher(int detIndex, boolean standaloneOnly, String dye) {
        Detector aDet = getDetector(detIndex, standaloneOnly);
        aDet.setQuencher(dye);
        fireDetectorEvent(DetectorEvent.QUENCHER_CHANGED, aDet);
    }

    /**
     * Setes the color of the stored Detector at detIndex.
     * @param detIndex the index of the Detector to update.
     * @param standaloneOnly true for DetectorList, false for DetSet
     * @param c the new color of the Detector.
     */
    public void setColor(int detIndex, boolean standaloneOnly, Color c) {
        Detector aDet = getDetector(detIndex, standaloneOnly);
        aDet.setColor(c);
        fireDetectorEvent(DetectorEvent.COLOR_CHANGED, aDet);
    }

    /**
     * Sets the creation date of the stored Detector at detIndex.
     * @param detIndex the index of the Detector to update.
     * @param standaloneOnly true for DetectorList, false for DetSet
     * @param when the new creation date of the Detector.
     */
    public void setCreationDate(int detIndex, boolean standaloneOnly, Date when) {
        Detector aDet = getDetector(detIndex, standaloneOnly) ;
        aDet.setCreationDate(when) ;
        fireDetectorEvent(DetectorEvent.CREATIONDATE_CHANGED, aDet) ;
    }

    /**
     * Sets the modification date of the stored Detector at detIndex.
     * @param detIndex the index of the Detector to update.
     * @param standaloneOnly true for DetectorList, false for DetSet
     * @param when the new modification date of the Detector.
     */
    public void setLastModified(int detIndex, boolean standaloneOnly, Date when) {
        Detector aDet = getDetector(detIndex, standaloneOnly) ;
        aDet.setModificationDate(when) ;
        fireDetectorEvent(DetectorEvent.MODIFICATIONDATE_CHANGED, aDet) ;
    }

    /**
     * Sets the owner of the stored Detector at detIndex.
     * @param detIndex the index of the Detector to update.
     * @param standaloneOnly true for DetectorList, false for DetSet
     * @param owner the new owner of the Detector.
     */
    public void setOwner(int detIndex, boolean standaloneOnly, String owner) {
        Detector aDet = getDetector(detIndex, standaloneOnly) ;
        aDet.setOwner(owner) ;
        fireDetectorEvent(DetectorEvent.OWNER_CHANGED, aDet) ;
    }

    /**
     * Sets whether the Detector is held in the standalone list.
     * @param detIndex the index in the list of all Detectors of the Detector
     * whose presence in the standalone list is to be toggled.
     * @param flag true if the Detector should be in the standalone
     * list, false otherwise.
     */
    public void setStandalone(int detIndex, boolean flag) {
        // detIndex always refers to the full list here, whatever list the caller is showing.
        Detector aDet = getDetector(detIndex, false) ;
        boolean isCurrentlyStandalone = mStandaloneDetectors.contains(aDet) ;

        if(isCurrentlyStandalone != flag) {
            // update is necesary
            if(flag) {
                mStandaloneDetectors.addElement(aDet) ;
                Collections.sort(mStandaloneDetectors) ;
            } else {
                mStandaloneDetectors.removeElement(aDet) ;
            }
        }
        // update the view regardless of whether something changed to cover
        // the GUI being out of synch for any reason
        fireDetectorEvent(DetectorEvent.STANDALONE_CHANGED, aDet) ;
    }

    /**
     * Adds the Detector det as a Standalone Detector and notifies the view of
     * a detector added event if the add was succesful.  Reporter
     * and name cannot be null before being passed to the client list.
     * Implementation clones det and adds a new Detector so that clients can
     * safely modify det without potentially modifying the Detector held in this
     * client list.
     *
     * @param det The Detector to add to this client list.
     * @return true if add is successful.
     */
    public boolean addDetector(Detector det) {
        // The one-argument form always adds the detector as standalone and notifies listeners.
        return addDetector(det, true);
    }

    /**
     * Creates a Detector from the params and inserts it, keeping the
     * DetectorList sorted.
     */
    public boolean addDetector(Detector det, boolean standalone) {
        return addDetector(det, standalone, true);
    }

    /**
     * Creates a Detector from the params and inserts it, keeping the
     * DetectorList sorted.  Provides a hook in the case that the caller would
     * like to suppress listener notification.
     */
    public boolean addDetector(Detector det,
                               boolean standalone,
                               boolean notifyListeners) {
        // An add is rejected, with no event, for a null detector, a null or empty name or
        // reporter, or a name already present in any letter case.
        if(det == null) {
            return false ;
        }
        String detName = det.getName() ;
        String reporter = det.getReporter() ;

        if(detName == null || reporter == null) {
            return false ;
        }

        if(detName.equals("") || reporter.equals("")) {
            return false ;
        }

        // reject a Detector whose name is already in use
        if(findDetector(detName) != null) {
            return false ;
        }

        // finally insert the new detector
        Detector d = new Detector(det);
        mAllDetectors.addElement(d);
        // Both lists are re-sorted after every insert, so an index taken before an add may point
        // at a different detector afterwards.
        Collections.sort(mAllDetectors) ;

        if (standalone) {
            mStandaloneDetectors.addElement(d);
            Collections.sort(mStandaloneDetectors) ;
        }

        // notify any listeners we can of the new detector, only in the case
        // that the caller has not suppressed notification
        if (notifyListeners) {
            fireDetectorEvent(DetectorEvent.DETECTOR_ADDED, d);
        }
        return true;
    }

    /**
     * Removes the Detector named detectorName and notifies the view of a
     * detector removed event if the remove was succesful.
     * @param detectorName The Detector to remove from this client list.
     * @return true if remove is successful.
     */
    public boolean removeDetector(String detectorName) {

        // The lookup is case-insensitive. The detector is removed from both lists, and an event
        // fires only when it was found.
        Detector d = findDetector(detectorName) ;
        if(d == null)
            return false ;

        mAllDetectors.removeElement(d) ;
        if(mStandaloneDetectors.contains(d))
            mStandaloneDetectors.removeElement(d) ;

        fireDetectorEvent(DetectorEvent.DETECTOR_REMOVED, d) ;

        return true ;
    }

    /**
     * Removes all defined Detectors (standalone and parent) and notifies any
     * listeners.
     */
    public void removeAllDetectors() {
        mAllDetectors.removeAllElements() ;
        mStandaloneDetectors.removeAllElements() ;
        // This event carries a null detector, so listeners must not dereference it for this event
        // type.
        fireDetectorEvent(DetectorEvent.TABLE_RESET, null) ;
    }

    /**
     * Returns the names of the reporter dyes used by the named Detectors.
     *
     * @param detSet the names of the Detectors to calculate dyes from
     * @return an Enumeration of dye names
     */
    public Enumeration calcReportersUsedByDetectorSet(Enumeration detSet) {
        // Names not found in this list are skipped, so an empty or unknown set yields an empty
        // result.
        IdentifierList dyeSet = new IdentifierList();
        while (detSet.hasMoreElements()) {
            String thisDetector = (String)detSet.nextElement();
            Detector det = findDetector(thisDetector);
            if (det != null) {
                dyeSet.mergeIdentifier(det.getReporter());
            }
        }
        return dyeSet.getEnumeration();
    }

    /**
     * Returns the names of the reporter and quencher dyes used by the
     * named Detectors.
     *
     * @param detSet the names of the Detectors to calculate dyes from
     * @return a Vector of dye names
     */
    public Vector calcDyesInUseByDetectorSet(Enumeration detSet) {
        IdentifierList dyeSet = new IdentifierList();
        while (detSet.hasMoreElements()) {
            String thisDetector = (String)detSet.nextElement();
            Detector det = findDetector(thisDetector);
            if (det != null) {
                dyeSet.mergeIdentifier(det.getReporter());
                dyeSet.mergeIdentifier(det.getQuencher());
            }
        }
        return dyeSet.getList();
    }

    // Listener maintenance

    /**
     * Register the listener to receive notification of DetectorEvents from
     * this class.
     *
     * @param listener the object that wants notifications.
     */
    public void addDetectorEventListener(DetectorEventListener listener) {
        mListenerList.add(DetectorEventListener.class, listener);
    }

    /**
     * Unregister the listener so that it no longer receives notification of
     * DetectorEvents from this class.
     *
     * @param listener the object that wants notifications to stop.
     */
    public void removeDetectorEventListener(DetectorEventListener listener) {
        mListenerList.remove(DetectorEventListener.class, listener);
    }

    // Notification
    /**
     * Send an event indicating the specified change to the detectors.
     *
     * @param det the detector updated or added or removed.
     */
    public void fireDetectorEvent(int eventType, Detector det )
    {
        // Guaranteed to return a non-null array
        Object[] listeners = mListenerList.getListenerList();

        // Process the listeners last to first, notifying
        // those that are interested in this event.
        DetectorEvent event = new DetectorEvent(this, eventType, det);

        // EventListenerList stores pairs of (class, listener), so the loop steps by 2 from the
        // last pair. Listeners added later are notified first.
        for (int i = listeners.length-2; i>=0; i-=2) {
            if (listeners[i]==DetectorEventListener.class) {
                ((DetectorEventListener)listeners[i+1]).handleDetectorEvent(event);
            }
        }
    }

    /**
     * Frees up the resources this object holds.
     */
    public void freeMem()
    {
        // The array is walked one entry at a time, so both class and listener slots are tested,
        // and only listener slots match. Each remove replaces the list's internal array, which
        // leaves this held array intact during the loop.
        Object[] listeners = mListenerList.getListenerList();

        for (int i=0 ; i<listeners.length; i+=1) {
            if (listeners[i] instanceof DetectorEventListener)
                this.removeDetectorEventListener((DetectorEventListener)listeners[i]);
        }

        mAllDetectors.removeAllElements();
        mStandaloneDetectors.removeAllElements();

    }

    /**
     * Returns copies of those detectors in otherDLM whose names exist here but which fail
     * isCompatible against the detector of that name here. They are added as standalone to a fresh
     * list that has no listeners.
     */
    public BasicDetectorListDM getIncompatibleDetectorList(BasicDetectorListDM otherDLM)
    {
        BasicDetectorListDM incompatibleList = new BasicDetectorListDM();
        int otherDetCount = otherDLM.getDetectorCount(false);
        for(int oi = 0 ; oi < otherDetCount; oi++) {
            Detector otherDet = otherDLM.getDetector(oi, false);
            Detector thisDet = findDetector(otherDet.getName());
            if(thisDet != null && !thisDet.isCompatible(otherDet)) {
                incompatibleList.addDetector(otherDet);
            }
        }
        return incompatibleList;
    }

    /**
     * Merges with listener notification on.
     */
    public void merge(BasicDetectorListDM otherDLM) {
        merge(otherDLM, true) ;
    }

    /**
     * Merges the Detectors of the passed list into this one.
     * If any Detectors in the passed list match names to Detectors in this
     * list, then an Exception is thrown if the Detectors are not compatible
     * (check Detector.isCompatible() if in doubt), otherwise the merge continues.
     * @param otherDLM the list to merge from into this one.
     * @param notifyListeners false suppresses notification to listeners
     * of DetectorEvents as the result of this operation.
     */
    public void merge(BasicDetectorListDM otherDLM, boolean notifyListeners) {
        // Detectors are processed in otherDLM's order, and standalone status is copied from
        // otherDLM. An incompatible detector throws only after the earlier ones have been added,
        // so a failed merge leaves a partial result.
        int otherDetCount = otherDLM.getDetectorCount(false) ;
        for(int oi = 0 ; oi < otherDetCount; oi++) {
            Detector otherDet = otherDLM.getDetector(oi, false) ;
            Detector thisDet = findDetector(otherDet.getName()) ;
            if(thisDet == null) {
                // no conflict so add a clone
                addDetector(otherDet, otherDLM.isStandalone(oi),
                            notifyListeners) ;
            } else {
                // make sure not trying to merge incompatible Detectors
                if(!thisDet.isCompatible(otherDet)) {
                    throw new IllegalArgumentException(
                        "Attempting to merge an incompatible detector list") ;
                }
            }
        }
    }

    /**
     * Tests to see if det is contained, based solely on Detector name.
     * @param detTmp the Detector to check for
     * @return true if this list holds a Detector with the same name
     */
    public boolean contains(Detector detTmp) {
        // Matches by name only, case-insensitively. A detector with different dyes under the same
        // name still counts as contained.
        Detector det = findDetector(detTmp.getName()) ;
        if(det != null)
            return true ;
        else
            return false ;
    }


    ////////////////////////////////////////////////////////////////
    // Attributes
    ////////////////////////////////////////////////////////////////

    // Listener list
    private final EventListenerList mListenerList = new EventListenerList() ;

    /** The list of all Detectors.  The implementation is a Vector that is
    kept sorted.
    */
    protected final Vector mAllDetectors    = new Vector();

    /** The list of standalone Detectors.  The implementation is a Vector that
    is kept sorted.
    */
    protected final Vector mStandaloneDetectors   = new Vector();

    /**
     * A list of 2.0 Markers.  This is only filled in the case of a 2.0 import.
     */
    protected final Vector mImported20Markers     = new Vector();

    /**
     * Marker comment flagged when a marker is imported.
     */
    public static final String IMPORTED_MARKER_COMMENT = "Imported from SDS 2.0";
}
