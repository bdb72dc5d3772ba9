/*
 * Raw-data results panel whose grapher is the owning window's raw-data grapher, passed in at
 * construction along with the usual panel arguments.
 */
package com.velvonex.sds.model;

import com.velvonex.sds.tools.graphing.BGrapher;

import java.awt.LayoutManager;

import javax.swing.JTabbedPane;

final class BasicPlateWindow$1
        extends SDSRawDataResultsPanel {
        private final BasicPlateWindow plateWindow;
        
        /**
         * Reads the window field on every call instead of caching it, so a grapher the window
         * replaces later is picked up.
         */
        public BGrapher getGrapher() { return plateWindow.mRawDataGrapher; }
        
        BasicPlateWindow$1(BasicPlateWindow window, IHidePaneUpdateUI hidePaneUpdateUI, JTabbedPane tabbedPane, LayoutManager layout)
        {
          // The window is stored only after the superclass constructor returns, so getGrapher must
          // not be reached from that constructor.
          super(hidePaneUpdateUI, tabbedPane, layout); plateWindow = window;
        }
      }
