package com.nortaro.ui.platequery;

import com.nortaro.sdsdb.UserSession;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.Date;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * Stands in for the database library's plate query: lists the documents stored in the current
 * session's database (see DocumentUtil) and hands the chosen ones to its IRequestPlates on OK.
 */
public class PlateQueryDialog extends JDialog implements ActionListener
{
	private IRequestPlates mRequester;

	/** One QueryInfo per row of the table. */
	private Vector mQueryInfos = new Vector();

	private boolean mDeactivateOnOK = false;

	private DefaultTableModel mTableModel = new DefaultTableModel(
			new Object[] { "Barcode", "Run Time", "Comment", "Owner", "Saved" }, 0) {
		public boolean isCellEditable(int row, int col) {
			return false;
		}
	};

	private JTable mTable = new JTable(mTableModel);

	private JButton mOKButton = new JButton("OK");

	private JButton mCloseButton = new JButton("Close");

	public PlateQueryDialog(Frame owner, IRequestPlates requester)
	{
		super(owner, "Open from Database");
		mRequester = requester;
		mOKButton.addActionListener(this);
		mCloseButton.addActionListener(this);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(mOKButton);
		buttons.add(mCloseButton);
		getContentPane().add(new JScrollPane(mTable), BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		getRootPane().setDefaultButton(mOKButton);
		query();
		setSize(640, 320);
		setLocationRelativeTo(owner);
	}

	/**
	 * Lists the stored documents, the last saved first.
	 */
	private void query()
	{
		mTableModel.setRowCount(0);
		mQueryInfos.clear();
		try {
			Statement st = UserSession.getCurrentConnection().createStatement();
			ResultSet rs = st.executeQuery(
					"SELECT barcode, runtime, comment, owner, saved, session_id FROM sds_document ORDER BY saved DESC");
			while (rs.next()) {
				Timestamp runtime = rs.getTimestamp(2);
				mQueryInfos.add(new QueryInfo(rs.getString(1),
						runtime == null ? null : new Date(runtime.getTime()), rs.getString(6)));
				mTableModel.addRow(new Object[] { rs.getString(1), runtime, rs.getString(3),
						rs.getString(4), rs.getTimestamp(5) });
			}
			st.close();
		} catch (Exception e) {
			JOptionPane.showMessageDialog(this, e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * From now on OK stays disabled after handing over the chosen documents, until reactivate.
	 */
	public void deactivateOnOK()
	{
		mDeactivateOnOK = true;
	}

	public void reactivate()
	{
		mOKButton.setEnabled(true);
		query();
	}

	public void actionPerformed(ActionEvent e)
	{
		if (e.getSource() == mCloseButton) {
			dispose();
			return;
		}
		int[] rows = mTable.getSelectedRows();
		if (rows.length == 0)
			return;
		QueryInfo[] infos = new QueryInfo[rows.length];
		for (int i = 0; i < rows.length; i++)
			infos[i] = (QueryInfo) mQueryInfos.get(rows[i]);
		if (mDeactivateOnOK)
			mOKButton.setEnabled(false);
		mRequester.setQueryInfos(infos);
	}
}
