/*
 * Shows a small frame that downloads an HTML page, collects the src of each IMG tag and displays
 * those images one at a time, scaled to fit 100 pixels. The collected sources form a rotating
 * queue whose head is the image on screen. The arrow buttons rotate the queue, and showImage
 * records the shown image's URL for getSelectedImage. Ok notifies the registered Ok listeners and
 * hides the frame, and Cancel notifies the cancel listeners and hides it, so callers register
 * listeners and then read getSelectedImage.
 */
package com.lordalor.snifflib.guitools.components;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.text.AttributeSet;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;

public class URLImageGrabber extends JFrame{

	private JButton nextButton;
	private JButton prevButton;
	private JButton selectButton;
	private JButton cancelButton;
	private JToolBar imageToolBar;
	private URL wwwpage;
	/**
	 * Image src strings as written in the page; index 0 is the one currently displayed.
	 */
	private Vector imgURLQueue;
	private JLabel screen;
	private Vector selectListeners;
	private Vector cancelListeners;
	/**
	 * URL of the image last passed to showImage, kept for Ok listeners to read.
	 */
	private URL selectedURL;
	public URLImageGrabber(URL page){
		// The UI is built first so the queue and label exist before the page is parsed.
		this();
		updateForPage(page);
	}
	public URLImageGrabber(){
		super("Select Image");
		
		setSize(new Dimension(200,200));
		
		selectListeners = new Vector();
		cancelListeners = new Vector();

		prevButton = new JButton("<--");
		nextButton = new JButton("-->");
		selectButton = new JButton("Ok");
		cancelButton = new JButton("Cancel");

		screen = new JLabel();
		screen.setHorizontalTextPosition(SwingConstants.CENTER);
		screen.setVerticalTextPosition(SwingConstants.BOTTOM);

		imageToolBar = new JToolBar();
		imageToolBar.setFloatable(false);
		imageToolBar.add(prevButton);
		imageToolBar.add(Box.createHorizontalGlue());
		imageToolBar.add(cancelButton);
		imageToolBar.add(selectButton);
		imageToolBar.add(Box.createHorizontalGlue());
		imageToolBar.add(nextButton);

		JPanel mainPane = new JPanel(new BorderLayout());
		mainPane.add(imageToolBar, BorderLayout.PAGE_END);
		Box box = Box.createHorizontalBox();
		box.add(Box.createHorizontalGlue());
		box.add(screen);
		box.add(Box.createHorizontalGlue());

		mainPane.add(box,BorderLayout.CENTER);
		mainPane.setBackground(Color.lightGray);
		add(mainPane);
		
		imgURLQueue = new Vector();

		prevButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent ev){
				if(imgURLQueue.size() > 0){
					int n;
					String img;
					n = imgURLQueue.size();
					// Previous moves the tail to the front and shows it: [a,b,c] becomes [c,a,b]
					// and c is displayed.
					img = (String)imgURLQueue.remove(n-1);
					imgURLQueue.insertElementAt(img, 0);
					showImage(img);
				}
			}
		});
		nextButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent ev){
				if(imgURLQueue.size() > 0){
					String img;
					// Next moves the head to the back and shows the new head: [a,b,c] becomes
					// [b,c,a] and b is displayed; with one entry the same image is shown again.
					img = (String)imgURLQueue.remove(0);
					imgURLQueue.add(img);
					img = (String)imgURLQueue.get(0);
					showImage(img);
				}
			}
		});
		selectButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent ev){
				// With an empty queue Ok does nothing and the frame stays open; listeners receive
				// the button's event and read the choice through getSelectedImage.
				if(imgURLQueue.size() > 0){
					String img;
					img = (String)imgURLQueue.get(0);
					for(int j=0;j<selectListeners.size();j++){
						ActionListener l = (ActionListener)selectListeners.get(j);
						l.actionPerformed(ev);
					}
					URLImageGrabber.this.setVisible(false);
				}
			}
		});
		cancelButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent ev){
				// Cancel fires its listeners and hides the frame even when no image was found.
				for(int j=0;j<cancelListeners.size();j++){
					ActionListener l = (ActionListener)cancelListeners.get(j);
					l.actionPerformed(ev);
				}
				URLImageGrabber.this.setVisible(false);
			}
		});

		// wwwpage is still null here, so this call returns at once.
		updateForPage();

	}
	
	public void addOkListener(ActionListener l){
		selectListeners.add(l);
	}
	public void removeOkListener(ActionListener l){
		selectListeners.remove(l);
	}
	public void addCancelListener(ActionListener l){
		cancelListeners.add(l);
	}
	public void removeCancelListener(ActionListener l){
		cancelListeners.remove(l);
	}
	public void updateForPage(URL newpage){
		wwwpage = newpage;
		updateForPage();
	}
	/**
	 * Fetches and parses the page on the calling thread; new sources are appended to the queue,
	 * then the head is shown.
	 */
	protected void updateForPage(){
		if(wwwpage == null){
			return;
		}
		HTMLEditorKit ed;
		HTMLDocument doc;
		ed = new HTMLEditorKit();
		doc = (HTMLDocument)ed.createDefaultDocument();
		// Without this property, a charset meta tag in the page would make the kit throw
		// ChangedCharSetException while reading through a Reader.
		doc.putProperty("IgnoreCharsetDirective", Boolean.TRUE);
		try{		
			InputStreamReader rdr = new InputStreamReader(wwwpage.openConnection().getInputStream());
			ed.read(rdr, doc, 0);
		}
		catch(Exception err){
			throw new RuntimeException("Unable to read " + wwwpage + ".",err);
		}
		HTMLDocument.Iterator iter;
		// Walks every IMG element in document order; missing or blank src values are skipped and
		// the rest are queued trimmed.
		iter = doc.getIterator(HTML.Tag.IMG);
		while(iter.isValid()){
			AttributeSet set = iter.getAttributes();
			if(set != null){
				String src = (String) set.getAttribute(HTML.Attribute.SRC);
				if(src != null){
					src = src.trim();
					if(src.length() > 0){
						imgURLQueue.add(src);
					}
				}
			}
			iter.next();
		}
		if(imgURLQueue.size() > 0){
			String img = (String)imgURLQueue.get(0);
			showImage(img);
		}
	}
	public void showImage(String img){
		URL imgurl=null;
		try{
			// Sources beginning with http are used as is; others are resolved against the page
			// URL, so img/a.png on a page in folder dir becomes dir/img/a.png on the same host.
			if(img.startsWith("http")){
				imgurl = new URL(img);
			}
			else{
				imgurl = new URL(wwwpage,img);
			}
		}
		catch(Exception err){
			throw new RuntimeException("Unable to form URL for image " + img + ".",err);
		}
		selectedURL = imgurl;
		// ImageIcon waits for the image to load, so its size is known on the next lines.
		ImageIcon icon = new ImageIcon(imgurl);
		int imgWidth = icon.getIconWidth();
		int imgHeight = icon.getIconHeight();
		// Only the larger side is set to 100, and -1 keeps the aspect ratio: 400x200 becomes
		// 100x50, 150x300 becomes 50x100, and 80x60 is left alone.
		if(imgWidth > 100 || imgHeight > 100){
			if(imgWidth > imgHeight){
				Image im = icon.getImage();
				icon.setImage(im.getScaledInstance(100,-1,Image.SCALE_SMOOTH));

			}
			else{
				Image im = icon.getImage();
				icon.setImage(im.getScaledInstance(-1,100,Image.SCALE_SMOOTH));
				
			}
		}
		screen.setIcon(icon);
	}
	/**
	 * Null until an image has been shown.
	 */
	public URL getSelectedImage(){
		return selectedURL;
	}
}
