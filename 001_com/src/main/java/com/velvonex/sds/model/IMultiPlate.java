package com.velvonex.sds.model;

/** IMultiPlate
 * <br><br>
 * This is a top-level of a Multi-Plate system; It's similar to a Project, but without
 * documents.
 *
 */
public interface IMultiPlate {
    /**
     * Plates are reached only by index; this interface offers no lookup by name.
     */
    public int getPlateCount ();
    public PlateDataModel getPlate (int index);
}
