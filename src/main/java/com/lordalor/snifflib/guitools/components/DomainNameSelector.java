/*
 * Shows the domain hierarchy held by a DomainNameTree as a Swing tree in a window and lets the
 * user pick, add, edit or remove domains. The JTree model is a copy built by
 * DomainNameTree.getTree, so each change goes to both structures: the model is rebuilt after an
 * insert, and a deleted node is removed from both. Ok stores the single selected entry's text in
 * selectedName and only then notifies the ok listeners, so they can read getSelectedName. Edits
 * saved from the node editor also notify the DomainNameListeners with the saved node.
 */
package com.lordalor.snifflib.guitools.components;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

public class DomainNameSelector extends DomainSelector
{

	private JTree tree;
	/**
	 * Backing hierarchy that is edited; the JTree only shows a copy of it.
	 */
	private DomainNameTree iconTree;
	/**
	 * Set only when Ok is pressed with exactly one entry selected, and null until then.
	 */
	private String selectedName;
	private JButton okButton;
	private JButton cancelButton;
	private JButton editButton;
	private JButton addButton;
	private JButton removeButton;
	private Vector okListeners;
	private Vector cancelListeners;
	/**
	 * One editor window shared by Edit and Insert new; its Ok handler decides what a save does.
	 */
	private DomainNameNodeEditor domainNodeEditor;
	private JScrollPane jsp;
	private int edit_option;
	private DefaultTreeModel treeModel;
	/**
	 * DomainNameListeners told about each node saved from the editor.
	 */
	private Vector modificationListeners;

	public DomainNameSelector(DomainNameTree nameTree)
	{
		setSize(400, 200);
		modificationListeners = new Vector();
		okListeners = new Vector();
		cancelListeners = new Vector();
		iconTree = nameTree;

		domainNodeEditor = new DomainNameNodeEditor();
		domainNodeEditor.addOkListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// The saved node goes into the backing tree, which either links it in or copies
				// its domain and image path onto an existing node at the same path.
				DomainNameNode newnode = domainNodeEditor.getNode();
				iconTree.insert(newnode);

				// The model is rebuilt because the JTree holds copies made by getTree, which would
				// not show the insert.
				treeModel = new DefaultTreeModel(iconTree.getTree());
				tree.setModel(treeModel);

				domainNodeEditor.setVisible(false);
				DomainNameEvent ev = new DomainNameEvent(newnode);
				for (int j = 0; j < modificationListeners.size(); j++)
				{
					((DomainNameListener) modificationListeners.get(j)).actionPerformed(ev);
				}
			}
		});

		domainNodeEditor.addCancelListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				domainNodeEditor.setVisible(false);
			}
		}); 

		// getTree puts a <clear> entry under the root before copying, so that entry appears in the
		// list.
		treeModel = new DefaultTreeModel(iconTree.getTree());
		tree = new JTree(treeModel);
		tree.setCellRenderer(new DomainCellRenderer());
		tree.setEditable(false);
		// Hiding the root makes the root's children the top-level entries.
		tree.setRootVisible(false);

		Box mainbox = Box.createVerticalBox();
		jsp = new JScrollPane(tree);
		mainbox.add(jsp);

		Box controls = Box.createHorizontalBox();
		okButton = new JButton("Ok");
		cancelButton = new JButton("Cancel");
		editButton = new JButton("Edit");
		addButton = new JButton("Insert new");
		removeButton = new JButton("Remove");

		controls.add(addButton);
		controls.add(removeButton);
		controls.add(editButton);
		controls.add(cancelButton);
		controls.add(okButton);
		mainbox.add(controls);

		okButton.setActionCommand("ok");
		cancelButton.setActionCommand("cancel");
		// Cancel only forwards the event; hiding the window is left to the cancel listeners.
		cancelButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				for (int j = 0; j < cancelListeners.size(); j++)
				{
					((ActionListener) cancelListeners.get(j)).actionPerformed(e);
				}
			}
		});

		okButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// Zero or several selected entries show an error and notify no listener.
				if (tree.getSelectionCount() == 1)
				{
					DefaultMutableTreeNode r = (DefaultMutableTreeNode) (tree.getSelectionPath().getLastPathComponent());
					// The name is the node's toString text, and it is stored before the listeners
					// run so they can read it.
					selectedName = r.getUserObject().toString();
					for (int j = 0; j < okListeners.size(); j++)
					{
						((ActionListener) okListeners.get(j)).actionPerformed(e);
					}
				}
				else
				{
					showError("Only one selection allowed.");
				}
			}
		});

		editButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// With nothing selected Edit does nothing; otherwise the editor is loaded with the
				// selected node itself.
				TreePath s = tree.getSelectionPath();
				if (s == null)
					return;

				DefaultMutableTreeNode r = (DefaultMutableTreeNode) (s.getLastPathComponent());
				if (r != null)
				{
					DomainNameNode node = (DomainNameNode) r.getUserObject();
					if (node != null)
					{
						domainNodeEditor.setNode(node);
						domainNodeEditor.setVisible(true);
					}
				}
			}
		});

		addButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// Insert new also needs a selection; the editor starts from the selected node, and
				// saving runs the editor Ok handler above.
				TreePath s = tree.getSelectionPath();
				if (s == null)
					return;

				DefaultMutableTreeNode r = (DefaultMutableTreeNode) (s.getLastPathComponent());
				if (r == null)
				{
					domainNodeEditor.setNode(null);
				}
				else
				{
					DomainNameNode node = (DomainNameNode) r.getUserObject();
					if (node != null)
					{
						domainNodeEditor.setNode(node);
					}
				}
				domainNodeEditor.setVisible(true);
			}
		});

		removeButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				TreePath s = tree.getSelectionPath();
				if (s == null)
					return;

				DefaultMutableTreeNode r = (DefaultMutableTreeNode) (s.getLastPathComponent());
				if (r != null)
				{
					DefaultTreeModel model = (DefaultTreeModel) tree.getModel();
					DomainNameNode node = (DomainNameNode) r.getUserObject();
					if (node != null)
					{
						// The <clear> entry cannot be removed; any other domain is removed only
						// after the user confirms.
						if (!node.getDomain().equals("<clear>"))
						{
							int n = JOptionPane.showConfirmDialog(DomainNameSelector.this, "Remove the domain " + node.getDomain() + " and all of its descendents?", "Remove mapping?",
									JOptionPane.YES_NO_OPTION);

							if (n == JOptionPane.YES_OPTION)
							{
								// Removal is done on both structures: the model so the view
								// updates at once, and the backing tree so later rebuilds and
								// lookups no longer see the domain or its children.
								model.removeNodeFromParent(r);
								iconTree.remove(node);
							}
						}
					}
				}
			}
		});

		getContentPane().add(mainbox);
	}

	public void addDomainNameListener(DomainNameListener l)
	{
		// Listeners are called in the order added; adding the same one twice makes it run twice.
		modificationListeners.add(l);
	}
	
	public void removeDomainNameListener(DomainNameListener l)
	{
		modificationListeners.remove(l);
	}

	private void showError(String msg)
	{
		JOptionPane.showMessageDialog(this, msg, "Error", JOptionPane.ERROR_MESSAGE);
	}

	public void addOkListener(ActionListener listener)
	{
		okListeners.add(listener);
	}

	public void addCancelListener(ActionListener listener)
	{
		cancelListeners.add(listener);
	}

	public void removeOkListener(ActionListener listener)
	{
		okListeners.remove(listener);
	}

	public void removeCancelListener(ActionListener listener)
	{
		cancelListeners.remove(listener);
	}

	public DomainNameTree getIconMap()
	{
		return iconTree;
	}

	public String getSelectedName()
	{
		return selectedName;
	}

	public String[] getSelectedNames()
	{
		return null;
	}

	public void setMaxSelections(int n)
	{ /*overridden from super*/
	}

	public void setEnabled(boolean enabled)
	{ /* override from super */
	}
	
	public void restrictToRepository(String repos)
	{
	}
}
