/*
 * Presents a modal Swing dialog for editing allelic discrimination analysis options: a spectral
 * shift toggle, the text used for each genotype call, a quality-value confidence choice, and the
 * Delta Rn method with its pre- and post-read cycles. The constructor builds every component
 * through initComponents with absolute positions. The caller then seeds values with the setters
 * and shows the dialog, and once it closes checks saveSettings() before reading the getters. OK
 * sets the save flag and Cancel leaves it false; both hide and dispose the dialog, and the getters
 * read the components' last state.
 */
package coreUI.AnalysisOptionDialogs;

import com.velvonex.sds.util.SDSSpinner;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

/**
 * Serves as its own listener for both buttons, so actionPerformed must tell them apart by event
 * source.
 */
public class AllelicDiscriminationDlog extends JDialog implements ActionListener {
    public AllelicDiscriminationDlog(Frame parent, boolean modal) {
        super(parent, true);

        try {
            initComponents();
        }
        catch(Exception e) {
        }
    }

    /**
     * Lays out three titled panels and two buttons on a null layout, so every component needs
     * explicit bounds; with kFrameWidth 544 the rightmost control, Cancel at x 441 plus width 80,
     * ends at 521 and fits. Field initializers have already run, but the two spinners exist only
     * once this method creates them, so setters touching them must not run before it.
     */
    public void initComponents() throws Exception {
		Ok_Button.setText("OK");
		Ok_Button.setLocation(new Point(349, 240));
		Ok_Button.setVisible(true);
		Ok_Button.setSize(new Dimension(80, 25));
		Ok_Button.addActionListener(this);
        
		Cancel_Button.setText("Cancel");
		Cancel_Button.setLocation(new Point(441, 240));
		Cancel_Button.setVisible(true);
		Cancel_Button.setSize(new Dimension(80, 25));
		Cancel_Button.addActionListener(this);

		AnalysisPanel.setLocation(new Point(11, 10));
		AnalysisPanel.setVisible(true);
		AnalysisPanel.setSize(new Dimension(240, 60));
		// With a null layout the checkbox added below keeps exactly the bounds set on it; without
		// setSize it would have zero size and not be drawn.
		AnalysisPanel.setLayout(null);
		AnalysisPanel.setBorder(new TitledBorder(new EtchedBorder(), "Analysis", TitledBorder.LEFT, TitledBorder.TOP, new Font("Geneva", Font.BOLD, 12), Color.black));
		
		SpectralShiftCheckBox.setLocation(new Point(10, 20));		
		SpectralShiftCheckBox.setSize(new Dimension(160, 23));
		SpectralShiftCheckBox.setFont(new Font("Geneva", Font.PLAIN, 12));
		AnalysisPanel.add(SpectralShiftCheckBox);
		 
		CallsPanel.setLocation(new Point(261, 10));
		CallsPanel.setVisible(true);
		CallsPanel.setSize(new Dimension(240, 220));
		CallsPanel.setLayout(null);
		CallsPanel.setBorder(new TitledBorder(new EtchedBorder(), "Calls", TitledBorder.LEFT, TitledBorder.TOP, new Font("Geneva", Font.BOLD, 12), Color.black));

		JLabel theLabel = new JLabel("Allele 1:", SwingConstants.LEFT);
		theLabel.setBounds(10, 25, 90,20);
		theLabel.setFont(new Font("Geneva", Font.PLAIN, 12));
		CallsPanel.add(theLabel);
		
		// Replaces the text field created at declaration; the column count of 2 has no visible
		// effect because setBounds fixes the width at 130.
		allele1TextField = new JTextField("Allele 1", 2);
		allele1TextField.setBounds(95, 25, 130,20);
		allele1TextField.setFont(new Font("Geneva", Font.PLAIN, 12));
		CallsPanel.add(allele1TextField);
		
		theLabel = new JLabel("Allele 2:", SwingConstants.LEFT);
		theLabel.setBounds(10, 50, 90,20);
		theLabel.setFont(new Font("Geneva", Font.PLAIN, 12));
		CallsPanel.add(theLabel);
		
		allele2TextField = new JTextField("Allele 2", 2);
		allele2TextField.setBounds(95, 50, 130,20);
		allele2TextField.setFont(new Font("Geneva", Font.PLAIN, 12));
		CallsPanel.add(allele2TextField);
		
		theLabel = new JLabel("Allele 1 & 2:", SwingConstants.LEFT);
		theLabel.setBounds(10, 75, 90,20);
		theLabel.setFont(new Font("Geneva", Font.PLAIN, 12));
		CallsPanel.add(theLabel);
		
		allele1And2TextField = new JTextField("Allele 1 & 2", 2);
		allele1And2TextField.setBounds(95, 75, 130,20);
		allele1And2TextField.setFont(new Font("Geneva", Font.PLAIN, 12));
		CallsPanel.add(allele1And2TextField);

		theLabel = new JLabel("No DNA:", SwingConstants.LEFT);
		theLabel.setBounds(10, 100, 90,20);
		theLabel.setFont(new Font("Geneva", Font.PLAIN, 12));
		CallsPanel.add(theLabel);
		
		noDNATextField = new JTextField("No DNA", 2);
		noDNATextField.setBounds(95, 100, 130,20);
		noDNATextField.setFont(new Font("Geneva", Font.PLAIN, 12));
		CallsPanel.add(noDNATextField);

		theLabel = new JLabel("Can't Resolve:", SwingConstants.LEFT);
		theLabel.setBounds(10, 125, 90,20);
		theLabel.setFont(new Font("Geneva", Font.PLAIN, 12));
		CallsPanel.add(theLabel);
		
		// The unresolved call defaults to a question mark, unlike the other call fields, whose
		// default text matches their label.
		cantResolveTextField = new JTextField("?", 2);
		cantResolveTextField.setBounds(95, 125, 130,20);
		cantResolveTextField.setFont(new Font("Geneva", Font.PLAIN, 12));
		CallsPanel.add(cantResolveTextField);
		
		theLabel = new JLabel("Blank:", SwingConstants.LEFT);
		theLabel.setBounds(10, 150, 90,20);
		theLabel.setFont(new Font("Geneva", Font.PLAIN, 12));
		CallsPanel.add(theLabel);
		
		blankTextField = new JTextField("Blank", 2);
		blankTextField.setBounds(95, 150, 130,20);
		blankTextField.setFont(new Font("Geneva", Font.PLAIN, 12));
		CallsPanel.add(blankTextField);
		
		theLabel = new JLabel("Quality Value:", SwingConstants.LEFT);
		theLabel.setBounds(10, 175, 90,20);
		theLabel.setFont(new Font("Geneva", Font.PLAIN, 12));
		CallsPanel.add(theLabel);
		
		// Items are added in ascending order, so index 0 is 95 and index 4 is 99.9, and the index
		// getter and setter rely on this order. Adding the first item to an empty combo box
		// selects it, so the default index is 0.
		ConfidenceComboBox.setBounds(95, 175, 110,20);
		ConfidenceComboBox.setFont(new Font("Geneva", Font.PLAIN, 12));
		ConfidenceComboBox.addItem(k95Percent);
		ConfidenceComboBox.addItem(k99Percent);
		ConfidenceComboBox.addItem(k995Percent);
		ConfidenceComboBox.addItem(k997Percent);
		ConfidenceComboBox.addItem(k999Percent);
		CallsPanel.add(ConfidenceComboBox);

		theLabel = new JLabel("%", SwingConstants.LEFT);
		theLabel.setBounds(210, 175, 30,20);
		theLabel.setFont(new Font("Geneva", Font.PLAIN, 12));
		CallsPanel.add(theLabel);
		
		DeltaRnPanel.setLocation(new Point(11, 80));
		DeltaRnPanel.setVisible(true);
		DeltaRnPanel.setSize(new Dimension(240, 150));
		DeltaRnPanel.setLayout(null);
		DeltaRnPanel.setBorder(new TitledBorder(new EtchedBorder(), "Delta Rn", TitledBorder.LEFT, TitledBorder.TOP, new Font("Geneva", Font.BOLD, 12), Color.black));

		theLabel = new JLabel("Method:", SwingConstants.LEFT);
		theLabel.setBounds(10, 30, 90,20);
		theLabel.setFont(new Font("Geneva", Font.PLAIN, 12));
		DeltaRnPanel.add(theLabel);

		MethodComboBox.setBounds(115, 30, 115,20);
		MethodComboBox.setFont(new Font("Geneva", Font.PLAIN, 12));
		// Index 0 is Post-Pre and index 1 is Unknown - NTC, the only two values setMethodIndex
		// accepts.
		MethodComboBox.addItem("Post-Pre");
		MethodComboBox.addItem("Unknown - NTC");		
		DeltaRnPanel.add(MethodComboBox);

		theLabel = new JLabel("Pre-Read Cycle:", SwingConstants.LEFT);
		theLabel.setBounds(10, 60, 90,20);
		theLabel.setFont(new Font("Geneva", Font.PLAIN, 12));
		DeltaRnPanel.add(theLabel);
		 
		 // Spinners are created here rather than at declaration and start with a 1 to 40 cycle
		 // range, which setMinAndMaxCycleNumber can later replace.
		 PreReadCycleSpinner = new SDSSpinner();
		 PreReadCycleSpinner.setBounds(115, 60, 50,25);
		 PreReadCycleSpinner.setMinimum(1);
		 PreReadCycleSpinner.setMaximum(40);
		 DeltaRnPanel.add(PreReadCycleSpinner);

		theLabel = new JLabel("Post-Read Cycle", SwingConstants.LEFT);
		theLabel.setBounds(10, 90, 110,20);
		theLabel.setFont(new Font("Geneva", Font.PLAIN, 12));
		DeltaRnPanel.add(theLabel);

		 PostReadCycleSpinner = new SDSSpinner();
		 PostReadCycleSpinner.setBounds(115, 90, 50,25);
		 PostReadCycleSpinner.setMinimum(1);
		 PostReadCycleSpinner.setMaximum(40);
		 DeltaRnPanel.add(PostReadCycleSpinner);

        setLocation(new Point(0, 0));
        setTitle("Analysis Options - Allelic Discrimination");

        getContentPane().setLayout(null);
        // The size comes from the static kFrameWidth and kFrameHeight as read at this point, so
        // changing them affects only dialogs built afterwards.
        setSize(new Dimension(kFrameWidth, kFrameHeight));
		
		getContentPane().add(Ok_Button);
		getContentPane().add(Cancel_Button);
		getContentPane().add(AnalysisPanel);
		getContentPane().add(CallsPanel);
		getContentPane().add(DeltaRnPanel);

		// Starts each dialog as not saved, so closing it any way other than OK leaves
		// saveSettings() returning false.
		saveSettings = false;
    }

    /**
     * OK sets the flag before hiding, so a caller blocked while showing the modal dialog sees it
     * once the dialog closes; Cancel only closes. Events from any other source are ignored.
     */
    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == Ok_Button) {
			saveSettings = true;
			setVisible(false);
			dispose();
        }
		else if(e.getSource() == Cancel_Button) {
			setVisible(false);
			dispose();
		}
	}
    public boolean IsSpectralShiftSet() {
		return(SpectralShiftCheckBox.isSelected());
    }
    public void setSpectralShift(boolean state) {
		SpectralShiftCheckBox.setSelected(state);
    }

	/**
	 * Applies the same bounds to both spinners, so pre- and post-read cycles share one allowed
	 * range; for a 50-cycle run, calling it with 1 and 50 widens the default 1 to 40.
	 */
	public void setMinAndMaxCycleNumber(int min, int max)
	{
	PreReadCycleSpinner.setMinimum(min);
		PreReadCycleSpinner.setMaximum(max);
		PostReadCycleSpinner.setMinimum(min);
		PostReadCycleSpinner.setMaximum(max);
	}
    public String getAllele2() {
		return(allele2TextField.getText());
    }
    public void setAllele2(String name) {
		allele2TextField.setText(name);
    }
    public String getAllele1() {
		return(allele1TextField.getText());
    }
    public void setAllele1(String name) {
		allele1TextField.setText(name);
    }
    public String getAllele1And2() {
		return(allele1And2TextField.getText());
    }
    public void setAllele1And2(String name) {
		allele1And2TextField.setText(name);
    }
    public String getNoDNA() {
		return(noDNATextField.getText());
    }
    public void setNoDNA(String name) {
		noDNATextField.setText(name);
    }
    public String getCantResolve() {
		return(cantResolveTextField.getText());
    }
    public void setCantResolve(String name) {
		cantResolveTextField.setText(name);
    }
    public String getBlank() {
		return(blankTextField.getText());
    }
    public void setBlank(String name) {
		blankTextField.setText(name);
    }
    /**
     * Returns the position in the confidence list, 0 to 4 for 95 through 99.9, rather than the
     * percent text.
     */
    public int getConfidenceIndex() {
		return(ConfidenceComboBox.getSelectedIndex());
    }
    public void setConfidenceIndex(int index) {
		ConfidenceComboBox.setSelectedIndex(index);
    }
    /**
     * Selects by percent string, so k995Percent selects index 2; a string not in the list leaves
     * the non-editable combo box's selection unchanged.
     */
    public void setConfidenceItem(String Item) {
		ConfidenceComboBox.setSelectedItem(Item);
    }

    public int getMethodIndex() {
		return(MethodComboBox.getSelectedIndex());
    }
    /**
     * Out-of-range values are ignored and keep the current method; passed on, -1 would clear the
     * selection and 2 would make setSelectedIndex throw.
     */
    public void setMethodIndex(int value) {
		if (value >= 0 && value <= 1)
			MethodComboBox.setSelectedIndex(value);
    }
    public void setPreReadCycleValue(int value) { PreReadCycleSpinner.setValue(value);}
    public int getPreReadCycleValue()           { return(PreReadCycleSpinner.getValue());
	}
    public void setPostReadCycleValue(int value) { PostReadCycleSpinner.setValue(value);}
    public int getPostReadCycleValue()           { return(PostReadCycleSpinner.getValue());
	}
    /**
     * Reports whether the dialog was closed with OK. It shares its name with the flag field, which
     * Java allows because fields and methods live in separate namespaces.
     */
    public boolean saveSettings() { return(saveSettings);
	}
    
    /**
     * Static and not final, so these act as shared defaults that every instance reads when it is
     * built.
     */
    public static int kFrameWidth = 544;
    public static int kFrameHeight = 300;
	/**
	 * Percent labels for the Quality Value list, shown beside a separate % label rather than
	 * carrying the sign themselves.
	 */
	public static final String k95Percent = "95";
	public static final String k99Percent = "99";
	public static final String k995Percent = "99.5";
	public static final String k997Percent = "99.7";
	public static final String k999Percent = "99.9";

    JButton Ok_Button = new JButton();
    JButton Cancel_Button = new JButton();
	JPanel AnalysisPanel = new JPanel();
	JPanel CallsPanel = new JPanel();
	JPanel DeltaRnPanel = new JPanel();
	
	JCheckBox SpectralShiftCheckBox = new JCheckBox("Use Spectral Shift");
	JComboBox MethodComboBox = new JComboBox();
	JComboBox ConfidenceComboBox = new JComboBox();
	
	JTextField allele1TextField = new JTextField();
	JTextField allele2TextField = new JTextField();
	JTextField allele1And2TextField = new JTextField();
	JTextField noDNATextField = new JTextField();
	JTextField cantResolveTextField = new JTextField();
	JTextField blankTextField = new JTextField();

	SDSSpinner PreReadCycleSpinner;
	SDSSpinner PostReadCycleSpinner;

    /**
     * Written only by initComponents and the OK branch of actionPerformed.
     */
    boolean saveSettings = false;
}
