/*
 * Swing panel showing a scrolling list beside + and - buttons. The buttons do not edit the list
 * themselves: they fire a SelectionListEvent of type REQUEST or REMOVE to separate listener
 * vectors. The panel is itself a listener, so registering panel A on panel B makes B's + copy A's
 * selected entries into B's list and B's - remove them. The list model is a DefaultListModel,
 * which addElement, removeElement and the listener all cast to.
 */
package com.lordalor.snifflib.graphics;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListModel;

public class SelectionList extends JPanel implements SelectionListListener{

	/**
	 * Event types carried by SelectionListEvent; any other value makes actionPerformed throw.
	 */
	public static final int REQUEST = 0;
	public static final int REMOVE = 1;

	/**
	 * Listeners are called in registration order; a Vector keeps duplicates, so a listener added
	 * twice runs twice.
	 */
	private Vector requestSelectionListeners;
	private Vector removeSelectionListeners;

	private JButton requestButton;
	private JButton removeButton;
	private JList entries;

	public SelectionList(){
		requestSelectionListeners = new Vector();
		removeSelectionListeners = new Vector();

		requestButton = new JButton("+");
		requestButton.addActionListener(
			new ActionListener(){
				public void actionPerformed(ActionEvent ev){
					SelectionListEvent event = new SelectionListEvent( SelectionList.this, REQUEST);
					for (int k=0; k < requestSelectionListeners.size(); k++){
						((SelectionListListener) requestSelectionListeners.get(k)).actionPerformed(event);	
					}	
				}		
			}
		);

		removeButton = new JButton("-");
		removeButton.addActionListener(
			new ActionListener(){
				public void actionPerformed(ActionEvent ev){
					SelectionListEvent event = new SelectionListEvent( SelectionList.this, REMOVE);
					for (int k=0; k < removeSelectionListeners.size(); k++){
						((SelectionListListener) removeSelectionListeners.get(k)).actionPerformed(event);	
					}	
				}		
			}
		);

		// The model must stay a DefaultListModel, since every add and remove path casts to it.
		entries = new JList(new DefaultListModel());
		
		JScrollPane jsp = new JScrollPane(entries);
		jsp.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);

		Box cntrlBox = Box.createVerticalBox();

		JPanel buttonBox = new JPanel( new GridLayout(2,1));

		buttonBox.add(requestButton);
		buttonBox.add(removeButton);

		// Glue above and below centres the buttons vertically to the left of the list.
		cntrlBox.add( Box.createVerticalGlue() );	
		cntrlBox.add( buttonBox);
		cntrlBox.add( Box.createVerticalGlue() );	

		this.setLayout( new BoxLayout(this, BoxLayout.X_AXIS) );
		this.add(cntrlBox);
		this.add(jsp);
	}

	public void addElement(Object X){
		DefaultListModel mod = (DefaultListModel) this.getModel();
		mod.addElement(X);
	}

	public void removeElement(Object X){
		DefaultListModel mod = (DefaultListModel) this.getModel();
		mod.removeElement(X);
	}

	public ListModel getModel(){
		return entries.getModel();
	}

	public void addSelectionRequestListener( SelectionListListener l){
		requestSelectionListeners.add(l);
	}

	public void removeSelectionRequestListener( SelectionListListener l){
		requestSelectionListeners.remove(l);
	}

	public void addSelectionRemoveListener( SelectionListListener l){
		removeSelectionListeners.add(l);
	}

	public void removeSelectionRemoveListener( SelectionListListener l){
		removeSelectionListeners.remove(l);
	}	

	/**
	 * Hides or shows both buttons together; the list itself stays visible.
	 */
	public void setControlsVisible( boolean X){
		requestButton.setVisible(X);	
		removeButton.setVisible(X);	
	}

	public Object getSelectedValue(){
		return entries.getSelectedValue();
	}
	
	public int getSelectedIndex(){
		return entries.getSelectedIndex();
	}

	public List getSelectedValuesList(){
		return entries.getSelectedValuesList();
	}

	public int[] getSelectedIndices(){
		return entries.getSelectedIndices();
	}

/* SelectionListListener Methods */

	public void actionPerformed(SelectionListEvent e){
		int type = e.getType();
		if (type == REQUEST){
			System.out.println("Request is being made");
			// The selection is read from this panel and the model from the event's source; entries
			// already in the source are skipped, so repeated requests add no duplicates.
			SelectionList source = (SelectionList) e.getSource();
			DefaultListModel mod = (DefaultListModel) source.getModel();
			List vars = entries.getSelectedValuesList();
			for (int k=0; k < vars.size(); k++){
				if (!  mod.contains(vars.get(k)) ){ 
					mod.addElement(vars.get(k) );
				}
			}
		} else if (type == REMOVE){
			SelectionList source = (SelectionList) e.getSource();
			DefaultListModel mod = (DefaultListModel) source.getModel();
			List vars = entries.getSelectedValuesList();
			for (int k=0; k < vars.size(); k++){
				// Entries absent from the source model are ignored by
				// DefaultListModel.removeElement.
				mod.removeElement(vars.get(k) );
			}
		} else {
			throw new RuntimeException("Unknown selection type.");
		}
	}



}
