/*
 * Holds a list of detector sub-components, each tagged with the detector signature, and converts
 * between them and Detector objects. When stored, the header is a two-byte unsigned count of
 * sub-components; when loaded, that count is read and discarded, and child entries are built
 * through createComponentSelf. Every lookup by name scans the sub-components in order and acts
 * only on the first whose name equals the argument. addDetector creates a new entry without
 * checking for an existing name, so with duplicates any later entries of the same name are never
 * reached by the name lookups.
 */
package com.velvonex.sds.io;

import com.velvonex.sds.tools.BitStuff;

import coreUI.Detectors.Detector;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Vector;

public class SDS2DetectorListComplexComponent extends StorableComponent {

    public SDS2DetectorListComplexComponent(StorableComponent inParent) {
        super(SIGNATURE, inParent);
    }

    /**
     * Derived classes override this method to parse/generate the header if desired. This returns the number of bytes
     * parsed.
     */
    protected int loadHeader(InputStream is, int componentSize) throws IOException {
        // The header is two bytes, matching storeHeader. The value is read only to move the stream
        // past it, and returning 2 reports how many header bytes were consumed.
        int readCount = 2;
        IOStreamUtil.readUnsignedShort(is);
        return readCount;
    }

    /**
     * Derived classes override this method to parse/generate the header if desired. This returns the number of bytes
     * written.
     */
    protected int storeHeader(OutputStream os) throws IOException {
        // The returned 2 must stay equal to the number of bytes written, because it is reported as
        // the header size.
        IOStreamUtil.writeUnsignedShort(os, getComponentCount());
        return 2;
    }

    protected StorableComponent createComponentSelf(int sig) {
        StorableComponent sub = null;

        // Only the detector signature produces a child; any other signature returns null to the
        // caller of this factory.
        if (sig == SDS2DetectorComplexComponent.SIGNATURE) {
            sub = new SDS2DetectorComplexComponent(this);
        }
        return sub;
    }

    public void addDetector(Detector det, boolean standalone) {
        // The cast depends on createComponentSelf returning an SDS2DetectorComplexComponent for
        // this signature. Every listed field is copied from det, while the standalone flag comes
        // from the argument, not from det.
        SDS2DetectorComplexComponent sc = (SDS2DetectorComplexComponent) createComponent(SDS2DetectorComplexComponent.SIGNATURE);

        sc.setName(det.getName());
        sc.setReporter(det.getReporter());
        sc.setQuencher(det.getQuencher());
        sc.setDescription(det.getDescription());
        sc.setComments(det.getComments());
        sc.setOwner(det.getOwner());
        sc.setColor(det.getColor());
        sc.setCreationDate(det.getCreationDate());
        sc.setModificationDate(det.getModificationDate());
        sc.setStandalone(standalone);
    }

    /**
     * Names come back in sub-component order. When there are no detector entries, the enumeration
     * is empty rather than null.
     */
    public Enumeration getDetectorList() {
        Vector v = new Vector();

        StorableComponent[] compArray;
        compArray = getComponentsBySignature(SDS2DetectorComplexComponent.SIGNATURE);
        if (compArray != null) {
            for (int i = 0; i < compArray.length; i++) {
                v.addElement(((SDS2DetectorComplexComponent) compArray[i]).getName());
            }
        }

        return v.elements();
    }

    /**
     * Returns the stored component objects themselves rather than copies, so setters called on
     * them change what will be written.
     */
    public Enumeration getDetectorInstanceList() {
        Vector v = new Vector();

        StorableComponent[] compArray;
        compArray = getComponentsBySignature(SDS2DetectorComplexComponent.SIGNATURE);
        if (compArray != null) {
            for (int i = 0; i < compArray.length; i++) {
                v.addElement((SDS2DetectorComplexComponent) compArray[i]);
            }
        }

        return v.elements();
    }

    /**
     * Builds a fresh Detector from the first entry whose name equals detName, and returns null
     * when nothing matches. The standalone flag and locus are not copied; use isStandalone and
     * getDetectorMarker for those.
     */
    public Detector getDetector(String detName) {
        StorableComponent[] compArray;
        compArray = getComponentsBySignature(SDS2DetectorComplexComponent.SIGNATURE);
        if (compArray != null) {
            for (int i = 0; i < compArray.length; i++) {
                SDS2DetectorComplexComponent d = (SDS2DetectorComplexComponent) compArray[i];
                if (d.getName().equals(detName)) {
                    Detector det = new Detector();
                    det.setName(d.getName());
                    det.setReporter(d.getReporter());
                    det.setQuencher(d.getQuencher());
                    det.setDescription(d.getDescription());
                    det.setComments(d.getComments());
                    det.setOwner(d.getOwner());
                    det.setCreationDate(d.getCreationDate());
                    det.setModificationDate(d.getModificationDate());

                    det.setColor(d.getColor());
                    return det;
                }
            }
            return null;
        }
        return null;
    }

    public Detector[] getDetectors() {
        StorableComponent[] compArray;
        compArray = getComponentsBySignature(SDS2DetectorComplexComponent.SIGNATURE);

        // The array length equals the number of detector entries, or 0 when there are none, so
        // callers always get an array. Order follows getComponentsBySignature.
        Detector[] detArray = new Detector[(compArray == null) ? 0 : compArray.length];
        for (int i = 0; i < detArray.length; i++) {
            SDS2DetectorComplexComponent d = (SDS2DetectorComplexComponent) compArray[i];
            Detector det = new Detector();
            detArray[i] = det;
            det.setName(d.getName());
            det.setReporter(d.getReporter());
            det.setQuencher(d.getQuencher());
            det.setDescription(d.getDescription());
            det.setComments(d.getComments());
            det.setOwner(d.getOwner());
            det.setCreationDate(d.getCreationDate());
            det.setModificationDate(d.getModificationDate());
            det.setColor(d.getColor());
        }

        return detArray;
    }
    
    /**
     * An unknown name and an empty list both answer true, so a detector that is missing is treated
     * as standalone. For example, isStandalone("X") with no entry named "X" returns true.
     */
    public boolean isStandalone(String detName) {
        StorableComponent[] compArray;
        compArray = getComponentsBySignature(SDS2DetectorComplexComponent.SIGNATURE);
        if (compArray != null) {
            for (int i = 0; i < compArray.length; i++) {
                SDS2DetectorComplexComponent d = (SDS2DetectorComplexComponent) compArray[i];
                if (d.getName().equals(detName)) {
                    return d.isStandalone();
                }
            }
            return true;
        }
        return true;
    }

    /**
     * Only the first matching entry is changed, and an unknown name is ignored without any error.
     */
    public void setStandalone(String detName, boolean flag) {
        StorableComponent[] compArray;
        compArray = getComponentsBySignature(SDS2DetectorComplexComponent.SIGNATURE);
        if (compArray != null) {
            for (int i = 0; i < compArray.length; i++) {
                SDS2DetectorComplexComponent d = (SDS2DetectorComplexComponent) compArray[i];
                if (d.getName().equals(detName)) {
                    d.setStandalone(flag);
                    return;
                }
            }
        }
    }

    /**
     * Returns the locus of the first entry whose name matches, or null when none does.
     */
    public String getDetectorMarker(String detName) {
        StorableComponent[] compArray;
        compArray = getComponentsBySignature(SDS2DetectorComplexComponent.SIGNATURE);
        if (compArray != null) {
            for (int i = 0; i < compArray.length; i++) {
                SDS2DetectorComplexComponent d = (SDS2DetectorComplexComponent) compArray[i];
                if (d.getName().equals(detName)) {
                    return d.getLocus();
                }
            }
            return null;
        }
        return null;
    }

    /**
     * Four-character tag encoded by BitStuff. createComponentSelf and the callers of
     * getUniqueComponentBySignature use it to recognise and locate this list.
     */
    public static final int SIGNATURE = BitStuff.encodeIntValue("DETL");
}
