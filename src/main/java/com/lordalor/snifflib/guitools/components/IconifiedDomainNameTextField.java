package com.lordalor.snifflib.guitools.components;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Nickname field ("domain.name") with the icon of its domain on a button in front. The button
 * and a right click in the field open the user selector; its Ok puts the selected name in the field and hides it. Every change
 * of the text updates the icon and is passed to the domain name listeners.
 */
public class IconifiedDomainNameTextField extends JPanel{

	private DomainSelector userSelector;
	private IconServer iconServer;
	private JButton iconButton;
	private JTextField nameText;
	private Vector domainNameListeners;

	public IconifiedDomainNameTextField(DomainSelector sel, IconServer serv){
		iconServer = serv;
		domainNameListeners = new Vector();
		setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
		iconButton = new JButton();
		iconButton.setToolTipText("Find a stored name.");
		nameText = new JTextField("");
		add(iconButton);
		add(nameText);

		iconButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent ev){
				userSelector.setVisible(true);
			}
		});
		nameText.addMouseListener(new MouseAdapter(){
			public void mousePressed(MouseEvent ev){
				if(SwingUtilities.isRightMouseButton(ev) && iconButton.isEnabled()){
					userSelector.setVisible(true);
				}
			}
		});
		setUserSelector(sel);
		nameText.getDocument().addDocumentListener(new DocumentListener(){
			public void insertUpdate(DocumentEvent e){ nameChanged(); }
			public void removeUpdate(DocumentEvent e){ nameChanged(); }
			public void changedUpdate(DocumentEvent e){ nameChanged(); }
		});
		nameChanged();
	}

	private void nameChanged(){
		String text = nameText.getText();
		int split = text.lastIndexOf('.');
		iconButton.setIcon(iconServer.getIconForDomain(split > 0 ? text.substring(0, split) : "-unknown-"));
		DomainNameEvent ev = new DomainNameEvent(this);
		for(int j=0; j < domainNameListeners.size(); j++){
			((DomainNameListener)domainNameListeners.get(j)).actionPerformed(ev);
		}
	}

	public String getText(){
		return nameText.getText();
	}

	public void setText(String s){
		nameText.setText(s);
		nameText.setCaretPosition(0);
	}

	public void setEditable(boolean b){
		nameText.setEditable(b);
		iconButton.setEnabled(b);
	}

	public DomainSelector getUserSelector(){
		return userSelector;
	}

	/** Makes sel the selector that the button and a right click open; its Ok fills this field. */
	public void setUserSelector(final DomainSelector sel){
		userSelector = sel;
		sel.addOkListener(new ActionListener(){
			public void actionPerformed(ActionEvent ev){
				String name = sel.getSelectedName();
				if(name != null){
					setText(name);
				}
				sel.setVisible(false);
			}
		});
		sel.addCancelListener(new ActionListener(){
			public void actionPerformed(ActionEvent ev){
				sel.setVisible(false);
			}
		});
	}

	/**
	 * True when nothing follows the last dot of the nickname.
	 */
	public boolean isNameEmpty(){
		String text = nameText.getText();
		return text.substring(text.lastIndexOf('.')+1).trim().equals("");
	}

	public void setNameTextToolTipText(String s){
		nameText.setToolTipText(s);
	}

	public void addDomainNameListener(DomainNameListener l){
		domainNameListeners.add(l);
	}
}
