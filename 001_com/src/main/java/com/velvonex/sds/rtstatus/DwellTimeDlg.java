/*
 * Modal dialog that shows the instrument's current dwell time on a 1 to 5 slider and, on Ok,
 * writes the chosen value back through RavenJNI. The constructor only builds the content, so the
 * caller must make it visible. Cancel closes the dialog without writing anything.
 */
package com.velvonex.sds.rtstatus;

import com.velvonex.sds.jni.RavenJNI;
import com.velvonex.sds.jni.RavenJNIResult;
import com.velvonex.sds.shell.SDSMain;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.SwingConstants;

class DwellTimeDlg extends JDialog implements ActionListener
{
    public DwellTimeDlg()
    {
        super(SDSMain.getInstance(), SDSMain.getApplicationNameAndVersion(), true);
        // Fallback start value, used when the native read fails or the native library cannot be
        // loaded.
        String dwellTime = "3";
        RavenJNI rj;
        RavenJNIResult res;
        setSize(310, 130);

        getContentPane().setLayout(new FlowLayout(FlowLayout.CENTER, 10, 6));


        try {
            rj= new RavenJNI();
            res = rj.getDwellTime();
            // A successful result carries the dwell time as text in its description, which is
            // parsed as an integer to set the slider's starting value.
            if (res.isSuccess()==true)
                dwellTime = res.getDescription();
        }
        catch (java.lang.UnsatisfiedLinkError err) {
            // jni might not be available
        }

        JLabel sliderLabel = new JLabel("Dwell Time:", SwingConstants.CENTER);
        sliderLabel.setAlignmentX(Component.CENTER_ALIGNMENT);

        getContentPane().add(sliderLabel);
        sliderCtl = new JSlider(SwingConstants.HORIZONTAL, 1, 5, Integer.parseInt(dwellTime));
        sliderCtl.setMajorTickSpacing(1);
        // Snapping to unit ticks keeps the value a whole number from 1 to 5.
        sliderCtl.setSnapToTicks(true);
        sliderCtl.setPaintLabels(true);
        getContentPane().add(sliderCtl);

        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 10, 6));
        panel.setSize(160, 36);
        panel.setPreferredSize(new Dimension(160, 36));
        okButton = new JButton("Ok");
        cancelButton= new JButton("Cancel");
        panel.add(okButton);
        okButton.addActionListener(this);
        panel.add(cancelButton);
        cancelButton.addActionListener(this);
        getContentPane().add(panel);
    }

    public void actionPerformed(ActionEvent e)
    {
        if(e.getSource() == okButton)
        {
            try {

                RavenJNI rj = new RavenJNI();

                // Sent as a decimal string such as "4". If the native library is missing, nothing
                // is written, but the dialog still closes.
                rj.setDwellTime(String.valueOf(sliderCtl.getModel().getValue()));
            }
            catch (java.lang.UnsatisfiedLinkError err) {
                // jni might not be available
            }
            dispose();
        }
        else if(e.getSource() == cancelButton)
            dispose();
    }

    private JSlider sliderCtl = null;
	private JButton okButton;
	private JButton cancelButton = null;
}
