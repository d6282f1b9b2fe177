package com.lordalor.snifflib.invprobs;

import com.lordalor.snifflib.guitools.components.DomainNameNode;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellEditor;

/**
Renames a HierarchyTree row in place: the field holds the last part of the node's dotted domain,
and Enter writes the domain back with that part replaced (the tree then stores the node again). Editing starts only after the tree has
stored the mouse event that asked for it (a right click on a NamedParameterNode row); the event is
used up when the field is handed out.
*/

public class HierarchicalCellEditor extends AbstractCellEditor implements TreeCellEditor{

	private MouseEvent lastEvent;
	private JTextField field;
	private DomainNameNode node;

	/**
	 * The tree passed in is not kept. Enter in the field fires its action, which commits the edit
	 * through stopCellEditing.
	 */
	public HierarchicalCellEditor(JTree t){
		field = new JTextField();
		field.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent ev){
				stopCellEditing();
			}
		});
	}

	public void setLastEditingMouseEvent(MouseEvent ev){
		lastEvent = ev;
	}

	public MouseEvent getLastEditingMouseEvent(){
		return lastEvent;
	}

	public boolean isCellEditable(EventObject ev){
		// The event passed in is not looked at. Editing is allowed only while a stored mouse event
		// waits.
		return lastEvent != null;
	}

	public Component getTreeCellEditorComponent(JTree t, Object value, boolean isSelected, boolean expanded, boolean leaf, int row){
		// The stored event is cleared here, so each stored click opens one editor and the next
		// edit needs a new setLastEditingMouseEvent.
		lastEvent = null;
		node = (DomainNameNode) ((DefaultMutableTreeNode) value).getUserObject();
		String domain = node.getDomain();
		// "a.b.c" shows "c". A domain with no dot shows whole, since lastIndexOf gives -1 and the
		// cut starts at 0.
		field.setText(domain.substring(domain.lastIndexOf('.') + 1));
		return field;
	}

	public Object getCellEditorValue(){
		// The node itself is the value, not the text; its domain was already rewritten by
		// stopCellEditing.
		return node;
	}

	public boolean stopCellEditing(){
		String domain = node.getDomain();
		// "a.b.c" with text " x " becomes "a.b.x", and a dotless domain is replaced whole. This
		// runs before super.stopCellEditing, so listeners already see the new domain.
		node.setDomain(domain.substring(0, domain.lastIndexOf('.') + 1) + field.getText().trim());
		return super.stopCellEditing();
	}
}
