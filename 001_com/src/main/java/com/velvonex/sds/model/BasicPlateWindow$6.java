/*
 * Graph report section holding the window's raw-data grapher, plus its temperature graph when the
 * plate data model is a real-time run.
 */
package com.velvonex.sds.model;

import java.awt.Component;

final class BasicPlateWindow$6
        extends GraphReportSectionAdapter {
        private final BasicPlateWindow plateWindow;
        
        public int getSectionComponentCount()
        {
          if (plateWindow.mPlateDataModel.isRealTimeRun()) {
            return 2;
          }
          return 1; }
        
        /**
         * Index 0 gives the raw-data grapher and index 1 the temperature graph, even when the
         * count is 1; any other index gives null.
         */
        public Component getSectionComponent(int ci) { switch (ci) { case 0:
            return plateWindow.mRawDataGrapher;
          case 1:
            return plateWindow.mTempGraph; }
          return null; }
        
        /**
         * Only the raw-data grapher is checked; a missing temperature graph does not affect the
         * result.
         */
        public boolean sectionContainsData() {
          return plateWindow.mRawDataGrapher != null;
        }
        
        BasicPlateWindow$6(BasicPlateWindow window, String sectionName) { super(sectionName);plateWindow = window; }
        
      }
