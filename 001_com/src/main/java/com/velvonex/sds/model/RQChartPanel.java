/*
 * Shows a gene-expression bar chart in a scroll pane in the centre, with a "Samples" colour legend
 * to the east. One RQChartDataDelegate feeds both views, so bars and legend share a single colour
 * array. setPlateDataModel rebuilds that delegate from a new model, gives it to both views and
 * asks the graph to repaint.
 */
package com.velvonex.sds.model;

import com.velvonex.sds.tools.graphing.BGrapher;
import com.velvonex.sds.tools.graphing.BarGraph;
import com.velvonex.sds.util.SDSHelpConstants;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class RQChartPanel extends SDSResultsPanel {

  public RQChartPanel(RQStudyDataModel rqDM, IHidePaneUpdateUI val)
  {
    // A single delegate is shared by the graph and the legend so that colour edits in the legend
    // reach the bars.
    RQChartDataDelegate model = new RQChartDataDelegate(rqDM);

    setHelpIndex(SDSHelpConstants.cRQGeneExpressionChartHelp);
    setHelpMargin(4, 10);

    {
      graph = new BarGraph(model);
      graph.addMouseListener(this);

      JScrollPane scPane = new JScrollPane(graph);
      add(scPane, BorderLayout.CENTER);
    }

    // Legend panel
    {
      legend.setLegendDataModel(model);

      JPanel legendPanel = new JPanel();
      legendPanel.setBorder(BorderFactory.createTitledBorder("Samples"));

      legendPanel.add(legend, BorderLayout.CENTER);
      legendPanel.setPreferredSize(new Dimension(120, 10));

      add(legendPanel, BorderLayout.EAST);

    }

    graph.setGraphMarginBottom(70); // 70 pixel for labels


    mParent = val;
  }

  public void setPlateDataModel(RQStudyDataModel rqDM)
  {
    RQChartDataDelegate model = new RQChartDataDelegate(rqDM);

    // The graph and the legend must receive the same new delegate to keep sharing its colour
    // array.
    graph.setBarGraphDataModel(model);
    legend.setLegendDataModel(model);

    graph.needsRepaint();
  }

  /* (non-Javadoc)
   * @see SDSResultsPanel#getGrapher()
   */
  public BGrapher getGrapher() {
    return graph;
  }

  private final ColorLegendPane legend = new ColorLegendPane();
  private final BarGraph graph;

} // RQChartPanel
