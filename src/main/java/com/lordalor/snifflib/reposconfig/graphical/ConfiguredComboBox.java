package com.lordalor.snifflib.reposconfig.graphical;

import com.lordalor.snifflib.reposconfig.database.ReposConfig;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

/**
 * Combo box over the split values of one config key in one repository; the first value is
 * selected. The values given to alwaysShow are offered whatever the repository holds, and with
 * recents tracked a value entered that is not offered yet joins the list.
 */
public class ConfiguredComboBox extends JComboBox{

	private ReposConfig config;
	private String key;
	private Vector always;
	private boolean trackRecents;

	public ConfiguredComboBox(ReposConfig c, String repos, String key){
		config = c;
		this.key = key;
		always = new Vector();
		// always must exist before this call because setRepository reads it. The listener is added
		// afterwards, so filling the list fires nothing.
		setRepository(repos);
		addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent ev){
				Object item = getSelectedItem();
				DefaultComboBoxModel model = (DefaultComboBoxModel)getModel();
				// Only a selected value not yet in the list is added, at the top; picking an
				// existing value leaves the order as it is.
				if(trackRecents && item != null && model.getIndexOf(item) < 0){
					model.insertElementAt(item, 0);
				}
			}
		});
	}

	/**
	 * Offers the values of the key in repos followed by the always shown ones. The list is
	 * replaced without firing action events.
	 */
	public void setRepository(String r){
		DefaultComboBoxModel model = new DefaultComboBoxModel();
		String[] values = config.getSplitConfigValue(r, key);
		for(int j=0; values != null && j < values.length; j++){
			// Duplicate config values are dropped, and the first occurrence keeps its place.
			if(model.getIndexOf(values[j]) < 0){
				model.addElement(values[j]);
			}
		}
		for(int j=0; j < always.size(); j++){
			if(model.getIndexOf(always.get(j)) < 0){
				model.addElement(always.get(j));
			}
		}
		setModel(model);
	}

	public void alwaysShow(String s){
		// Kept in always so later setRepository calls offer it; the current list gets it now as
		// well.
		if(!always.contains(s)){
			always.add(s);
		}
		if(((DefaultComboBoxModel)getModel()).getIndexOf(s) < 0){
			((DefaultComboBoxModel)getModel()).addElement(s);
		}
	}

	public void setTrackRecents(boolean b){
		trackRecents = b;
	}
}
