/*
 * Raw-data results panel whose grapher is the owning window's background grapher, passed in at
 * construction along with the usual panel arguments.
 */
package com.velvonex.sds.model;

import com.velvonex.sds.tools.graphing.BGrapher;

import java.awt.LayoutManager;

import javax.swing.JTabbedPane;

final class BasicPlateWindow$2
        extends SDSRawDataResultsPanel {
        private final BasicPlateWindow plateWindow;
        
        /**
         * Reads the window field on every call instead of caching it, so a background grapher the
         * window replaces later is picked up.
         */
        public BGrapher getGrapher() { return plateWindow.mBackgroundGrapher; }
        
        BasicPlateWindow$2(BasicPlateWindow window, IHidePaneUpdateUI hidePaneUpdateUI, JTabbedPane tabbedPane, LayoutManager layout)
        {
          super(hidePaneUpdateUI, tabbedPane, layout); plateWindow = window;
        }
      }
