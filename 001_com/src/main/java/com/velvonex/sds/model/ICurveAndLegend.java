/*
 * Joins a curve family data model and a colour legend in one type.
 */
package com.velvonex.sds.model;

import com.velvonex.sds.tools.graphing.ICurveFamilyDataModel;

public interface ICurveAndLegend extends ICurveFamilyDataModel, IColorLegend
{}
