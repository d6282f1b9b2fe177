/*
 * Displays the state of a stored MCMC run as a read-only table. The top row lets the user pick a
 * run by repository and nickname through a DefaultMultiConfigNameSelectorGroup. Refresh looks up
 * the pick and, if it exists, hands it to transferStorage, which points the selectors at the run
 * and rebuilds the table from the run's getters. The frame only reads the run and writes nothing
 * back.
 */
package com.lordalor.snifflib.mcmctools.workbench;

import com.lordalor.snifflib.mcmctools.database.MCMCRunStorage;
import com.lordalor.snifflib.reposconfig.database.RepositoryElement;
import com.lordalor.snifflib.reposconfig.database.RepositoryStorage;
import com.lordalor.snifflib.reposconfig.graphical.DefaultMultiConfigNameSelectorGroup;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * The window of an MCMC run: the repository and nickname of a run (MCMCRunConfig), Refresh,
 * which reads the run anew, and a table of the run's state, counters and the storages it works
 * on. transferStorage shows a given run. It is shown at the end of construction.
 */
public class MCMCRunFrame extends JFrame{

	/**
	 * Built from the single MCMCRunConfig name. It is the source of both the repository and the
	 * nickname that Refresh looks up.
	 */
	private DefaultMultiConfigNameSelectorGroup runGroup;
	private DefaultTableModel model;

	public MCMCRunFrame(){
		super("MCMC Run");
		this.setSize(new Dimension(700,500));
		String[] configs = {"com.lordalor.snifflib.mcmctools.database.MCMCRunConfig"};
		runGroup = new DefaultMultiConfigNameSelectorGroup(configs);
		// The selector is cast to JComponent so its preferred size can be set; a selector that is
		// not a Swing component would throw ClassCastException here.
		JComponent nickname = (JComponent)runGroup.getNicknameSelector();
		nickname.setPreferredSize(new Dimension(250,50));
		JButton refresh = new JButton("Refresh");
		refresh.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent ev){
				// When no run is stored under the chosen name, Refresh does nothing and the table
				// keeps its old rows.
				if(runGroup.storageExists()){
					transferStorage(runGroup.getStorage());
				}
			}
		});
		Box top = Box.createHorizontalBox();
		top.add(new JLabel("MCMC Run: "));
		top.add(runGroup.getRepositorySelector());
		top.add(nickname);
		top.add(refresh);
		model = new DefaultTableModel(new Object[]{"Setting", "Value"}, 0){
			// Every cell is read-only, since the table only reports values.
			public boolean isCellEditable(int row, int col){
				return false;
			}
		};
		this.getContentPane().add(top, BorderLayout.NORTH);
		this.getContentPane().add(new JScrollPane(new JTable(model)), BorderLayout.CENTER);
		this.setVisible(true);
	}

	/** Shows the run x (an MCMCRunStorage). */
	public void transferStorage(RepositoryStorage x){
		// Throws ClassCastException for any storage that is not an MCMCRunStorage.
		MCMCRunStorage run = (MCMCRunStorage)x;
		// Keeps the repository currently chosen in the selectors and takes only the nickname from
		// the run, so the selectors show the run's name.
		runGroup.setRepositoryElement(new RepositoryElement("com.lordalor.snifflib.mcmctools.database.MCMCRunConfig", runGroup.getRepositoryElement().getRepository(), run.getNickname()));
		// Clearing first means each Refresh replaces the rows instead of appending a second copy.
		model.setRowCount(0);
		model.addRow(new Object[]{"State", run.getMCMCRunState()});
		model.addRow(new Object[]{"State locked", run.getIsStateLocked()});
		model.addRow(new Object[]{"Running", run.getIsStillRunning()});
		model.addRow(new Object[]{"Should halt", run.getShouldHalt()});
		// Shown as one string: a current iteration of 40 and a maximum of 1000 give "40 of 1000".
		model.addRow(new Object[]{"Iteration", run.getCurrentIterationNumber() + " of " + run.getMaximumIterationNumber()});
		model.addRow(new Object[]{"Accepted", run.getAcceptCount()});
		model.addRow(new Object[]{"Rejected", run.getRejectCount()});
		model.addRow(new Object[]{"Delegate states", run.getDelegateStates().toString()});
		// Each element getter from here on must return a non-null element. A null one throws
		// NullPointerException on getNickname and leaves the table half filled.
		model.addRow(new Object[]{"Reference parameters", run.getReferenceParameterRepositoryElement().getNickname()});
		model.addRow(new Object[]{"Previous parameters", run.getPreviousParameterRepositoryElement().getNickname()});
		model.addRow(new Object[]{"Candidate parameters", run.getCandidateParameterRepositoryElement().getNickname()});
		model.addRow(new Object[]{"Proposal", run.getProposalDistributionRepositoryElement().getNickname()});
		model.addRow(new Object[]{"Parameter trace", run.getParameterTraceRepositoryElement().getNickname()});
		model.addRow(new Object[]{"ALIKE", run.getALIKERepositoryElement().getNickname()});
		model.addRow(new Object[]{"BLIKE", run.getBLIKERepositoryElement().getNickname()});
	}
}
