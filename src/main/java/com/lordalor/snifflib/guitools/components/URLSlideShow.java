/*
 * Plays a list of image URLs as a slide show in a frame with a toolbar and keyboard shortcuts.
 * Buttons, keys and a background playback thread all move through the shared urlsList by
 * current_image_index, wrapping at either end. Every image is displayed through showImage, which
 * scales it to the frame's current size. Playback stops when continue_show is cleared or a newer
 * thread is started, and several stop paths then sleep for wait_time so the old thread can finish
 * its step. setImageUrls must be called before any method that shows or steps through images,
 * since urlsList is null until then.
 */
package com.lordalor.snifflib.guitools.components;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URL;
import java.util.Collection;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;

public class URLSlideShow extends JFrame {
	
	/**
	 * Image URLs in play order; a copy made by setImageUrls, and null until it is called.
	 */
	private Vector urlsList;
	/**
	 * ActionListeners told, in the order added, when the Exit button is pressed.
	 */
	private Vector exitListeners;
	/**
	 * Written by the Swing thread and read by the playback thread without synchronization. The
	 * loop also stops once playThread no longer refers to it.
	 */
	private boolean continue_show;
	private volatile Thread playThread;

	/**
	 * Index of the shown image in urlsList, read and moved by both the Swing thread and the
	 * playback thread; with 5 URLs, stepping forward from 4 goes to 0 and stepping back from 0
	 * goes to 4.
	 */
	private int current_image_index;
	private JLabel screen;
	/**
	 * Milliseconds each slide stays on screen, starting at 2000; the stop paths also sleep this
	 * long so a running playback thread can finish its current sleep.
	 */
	private int wait_time;
	private JToolBar imageToolBar;
	private JButton nextButton;
	private JButton prevButton;
	private JButton pauseButton;
	private JButton playButton;
	private JButton reversePlayButton;
	private JButton closeButton;
	private JButton fullScreenButton;
	private JButton fasterButton;
	private JButton slowerButton;
	private JButton blackScreenButton;
	private boolean black_screen_viewing;
	private JPanel mainPane;

	/**
	 * Step direction the playback thread reads after each sleep, so a change applies at its next
	 * step.
	 */
	private boolean fwd_play_direction;
	/**
	 * Only records whether goToFullScreen or leaveFullScreen ran last; the Full screen button
	 * reads it to choose which one to call.
	 */
	private boolean full_screen_viewing;

	public URLSlideShow(String title) {
		super(title);
		// The frame starts at screen size, yet full_screen_viewing stays false, so the first Full
		// screen button press calls goToFullScreen even though the size is unchanged.
		Dimension screenSiz= Toolkit.getDefaultToolkit().getScreenSize();
		this.setSize(screenSiz);
		
		this.black_screen_viewing=false;
		this.full_screen_viewing=false;
		
		this.fwd_play_direction=true;
		
		this.wait_time=2000;
		
		this.exitListeners=new Vector();
		
		URL url;

		ImageIcon icon;
		Image im;

		// Each icon is a resource under images/ relative to this class, scaled to 22 pixels wide;
		// the -1 height keeps the aspect ratio.
		url=URLSlideShow.class.getResource("images/increase.png");
		icon = new ImageIcon(url);
		im=icon.getImage( );
		icon.setImage(im.getScaledInstance(22,-1, Image.SCALE_SMOOTH));		
		this.fasterButton=new JButton(icon);
		
		url=URLSlideShow.class.getResource("images/decrease.png");
		icon = new ImageIcon(url);
		im=icon.getImage( );
		icon.setImage(im.getScaledInstance(22,-1, Image.SCALE_SMOOTH));		
		this.slowerButton=new JButton(icon);
		
		url=URLSlideShow.class.getResource("images/step_backward.png");
		icon = new ImageIcon(url);
		im=icon.getImage( );
		icon.setImage(im.getScaledInstance(22,-1, Image.SCALE_SMOOTH));		
		this.prevButton=new JButton(icon);

		url=URLSlideShow.class.getResource("images/step_foreward.png");
		icon = new ImageIcon(url);
		im=icon.getImage( );
		icon.setImage(im.getScaledInstance(22,-1, Image.SCALE_SMOOTH));		
		this.nextButton=new JButton(icon);

		url=URLSlideShow.class.getResource("images/pause.png");
		icon = new ImageIcon(url);
		im=icon.getImage( );
		icon.setImage(im.getScaledInstance(22,-1, Image.SCALE_SMOOTH));		
		this.pauseButton=new JButton(icon);

		url=URLSlideShow.class.getResource("images/reverse.png");
		icon = new ImageIcon(url);
		im=icon.getImage( );
		icon.setImage(im.getScaledInstance(22,-1, Image.SCALE_SMOOTH));		
		this.reversePlayButton=new JButton(icon);

		url=URLSlideShow.class.getResource("images/forward.png");
		icon = new ImageIcon(url);
		im=icon.getImage( );
		icon.setImage(im.getScaledInstance(22,-1, Image.SCALE_SMOOTH));		
		this.playButton=new JButton(icon);
		
		url=URLSlideShow.class.getResource("images/fullscreen.png");		
		icon = new ImageIcon(url);
		im=icon.getImage( );
		icon.setImage(im.getScaledInstance(22,-1, Image.SCALE_SMOOTH));		
		this.fullScreenButton=new JButton(icon);
		
		url=URLSlideShow.class.getResource("images/blackscreen.png");		
		icon = new ImageIcon(url);
		im=icon.getImage( );
		icon.setImage(im.getScaledInstance(22,-1, Image.SCALE_SMOOTH));		
		this.blackScreenButton=new JButton(icon);
		
		closeButton=new JButton("Exit");

		this.blackScreenButton.setToolTipText("Toggle black screen.");		
		this.pauseButton.setToolTipText("Pause slide show.");
		this.nextButton.setToolTipText("Advance slide show a single frame.");
		this.prevButton.setToolTipText("Reverse slide show a single frame.");
		this.playButton.setToolTipText("Play slide show.");
		this.reversePlayButton.setToolTipText("Play slide show in reverse.");
		this.closeButton.setToolTipText("Exit the slide show.");
		this.fullScreenButton.setToolTipText("Toggle full screen viewing.");
		this.fasterButton.setToolTipText("Play faster.");
		this.slowerButton.setToolTipText("Play slower.");
		
		blackScreenButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
				
				toggleGoBlack();

			}
		});
		
		fasterButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
				
				// Halving with a floor of 100 ms: from 2000 it goes 1000, 500, 250, 125, then 62
				// is raised to 100.
				wait_time=wait_time/2;
				if(wait_time<100) {
					wait_time=100;
				}
			}
		});

		slowerButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
				
				// Doubling, so 2000 becomes 4000; a running thread uses the new time at its next
				// sleep.
				wait_time=wait_time*2;
			}
		});
		
		nextButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
				
				nextShow();
			}
		});

		prevButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
				
				previousShow();
			}
		});

		pauseButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
				
				// Only clears the flag; the playback thread stops at its next loop check, and it
				// may advance the index once more before that.
				continue_show=false;
				playButton.setEnabled(true);
				
			}
		});

		playButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
				
				fwd_play_direction=true;
				
				continue_show=true;
				// Each press starts a new thread. Any thread already running stops after its
				// current sleep without advancing the index.
				continueShow();
			}
		});		

		reversePlayButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
				
				fwd_play_direction=false;
				
				continue_show=true;
				continueShow();
			}
		});		

		closeButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
				
				// Stops playback, shrinks the window, then passes the button's event to each exit
				// listener; this handler neither hides nor disposes the frame.
				continue_show=false;

				leaveFullScreen();
				
				for(int j=0; j<exitListeners.size(); j++) {
					ActionListener l=(ActionListener) exitListeners.get(j);
					l.actionPerformed(ev);
				}
			}
		});

		fullScreenButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
				
				if(full_screen_viewing) {
					leaveFullScreen();
				} else {
					goToFullScreen();
				}
			}
		});
		
		// Make a panel and activate the Escape key to exit fullscreen and page up/down to do previous and next buttons.
		this.mainPane=new JPanel(new BorderLayout());
		
		// Page up means previous
		this.mainPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_UP,0),"Page Up");
		// WHEN_IN_FOCUSED_WINDOW bindings fire whichever component in the frame has focus; each
		// input map name must match its action map key.
		this.mainPane.getActionMap().put("Page Up", new AbstractAction() {
			  public void actionPerformed(ActionEvent ev) { 
				  previousShow();
			    }
			 });
		
		// Page down means next
		this.mainPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_DOWN,0),"Page Down");
		this.mainPane.getActionMap().put("Page Down", new AbstractAction() {
			  public void actionPerformed(ActionEvent ev) { 
				  nextShow();
			    }
			 });

		// Escape means leave full screen.
		this.mainPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE,0),"Escape");
		this.mainPane.getActionMap().put("Escape", new AbstractAction() {
			  public void actionPerformed(ActionEvent ev) { 
				  leaveFullScreen();
			    }
			 });

		// CTRL-L means enter full screen.
		this.mainPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_L,KeyEvent.CTRL_MASK),"Full");
		this.mainPane.getActionMap().put("Full", new AbstractAction() {
			  public void actionPerformed(ActionEvent ev) { 
				  goToFullScreen();
			    }
			 });

		// F5 means enter full screen.
		this.mainPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F5,0),"Full2");
		this.mainPane.getActionMap().put("Full2", new AbstractAction() {
			  public void actionPerformed(ActionEvent ev) { 
				  goToFullScreen();
			    }
			 });

		// Period toggles the black screen.
		this.mainPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_PERIOD,0),"BlackScreen");
		this.mainPane.getActionMap().put("BlackScreen", new AbstractAction() {
			  public void actionPerformed(ActionEvent ev) { 
				  toggleGoBlack();
			    }
			 });
	
		screen=new JLabel();
		
		screen.setHorizontalTextPosition(JLabel.CENTER);
		screen.setVerticalTextPosition(JLabel.BOTTOM);
		
		// The label displays the image as its icon; glue on both sides centres it horizontally.
		Box box=Box.createHorizontalBox();
		box.add(Box.createHorizontalGlue());
		box.add(screen);
		box.add(Box.createHorizontalGlue());
		
		this.mainPane.add(box,BorderLayout.CENTER);
		
		// Left to right the toolbar holds step back, reverse play, pause, play and step forward,
		// then the speed buttons, then black screen, full screen and Exit.
		imageToolBar=new JToolBar("Player Control");
		
		imageToolBar.add(Box.createHorizontalStrut(10));
		imageToolBar.add(prevButton);
					
		imageToolBar.add(reversePlayButton);
		imageToolBar.add(Box.createHorizontalStrut(5));

		imageToolBar.add(pauseButton);
		imageToolBar.add(Box.createHorizontalStrut(5));

		imageToolBar.add(playButton);
		
		imageToolBar.add(nextButton);

		imageToolBar.add(Box.createHorizontalStrut(5));

		imageToolBar.addSeparator();
		
		imageToolBar.add(Box.createHorizontalStrut(5));

		imageToolBar.add(slowerButton);
		imageToolBar.add(fasterButton);
		imageToolBar.add(Box.createHorizontalStrut(5));

		imageToolBar.addSeparator();
		imageToolBar.add(Box.createHorizontalStrut(5));
			
		imageToolBar.add(blackScreenButton);
		
		imageToolBar.add(fullScreenButton);
	    // Add a glue to push the following to the far right.
	    imageToolBar.add(Box.createHorizontalGlue());
		
		imageToolBar.add(closeButton);
		imageToolBar.add(Box.createHorizontalStrut(10));
		
		mainPane.add(imageToolBar,BorderLayout.PAGE_START);
		
		mainPane.setBackground(Color.lightGray);
		
		this.add(mainPane);

		this.addWindowListener(new WindowAdapter () 
		{
			@Override
			public void windowClosing (WindowEvent e) 
			{
				// Pausing sleeps wait_time on the Swing thread before windowClosing returns.
				pauseShow();
			}
		});

		
		// The frame is built hidden and stays so until the caller shows it.
		this.setVisible(false);
	}

	/**
	 * Duplicates are allowed, so a listener added twice is called twice; removal drops one
	 * occurrence.
	 */
	public void addExitListener(ActionListener l) {
		this.exitListeners.add(l);
	}

	public void removeExitListener(ActionListener l) {
		this.exitListeners.remove(l);
	}

	/**
	 * Takes effect at the playback thread's next sleep; the faster and slower buttons then halve
	 * or double from this value.
	 */
	public void setWaitTime(int ms) {
		
		this.wait_time=ms;
		
	}

	/**
	 * Steps one image back, wrapping from 0 to the last index, after stopping any playback; an
	 * empty list shows nothing.
	 */
	public void previousShow() {
		
		//Pause first.
		if(this.continue_show==true)
		{
			// Clearing the flag and sleeping one wait_time lets a running playback thread finish
			// its sleep, and any last advance, before the index is changed here; this blocks the
			// calling thread, which is the Swing thread for buttons and keys.
			this.continue_show=false;
			try {
				Thread.sleep(wait_time);
			} catch(Exception err)
			{
				throw new RuntimeException("Unable to sleep thread.");
			}
		}

		if(this.urlsList.size()>0)
		{
			
			int n=this.urlsList.size();
			this.current_image_index--;
			if(this.current_image_index<0)
			{
				this.current_image_index=n-1;
			}
			URL img=(URL) this.urlsList.get(this.current_image_index);
			showImage(img);
		}		
	}
	
	
	public void nextShow() {
		
		//Pause first.
		if(this.continue_show==true)
		{
			// Same pause as previousShow, so a running thread's last advance happens before this
			// step.
			this.continue_show=false;
			try {
				Thread.sleep(wait_time);
			} catch(Exception err)
			{
				throw new RuntimeException("Unable to sleep thread.");
			}
		}

		if(this.urlsList.size()>0)
		{
			
			int n=this.urlsList.size();
			this.current_image_index++;
			// With 5 URLs, index 4 wraps to 0.
			if(this.current_image_index>=n)
			{
				this.current_image_index=0;
			}
			URL img=(URL) this.urlsList.get(this.current_image_index);
			showImage(img);
		}		
	}

	public void goToStart() {

		// Always sleeps, even when nothing is playing, then shows the first image without
		// restarting playback.
		this.continue_show=false;

		try {
			Thread.sleep(wait_time);
		} catch(Exception err)
		{
			throw new RuntimeException("Unable to sleep thread.");
		}

		if(this.urlsList.size()>0)
		{
			this.current_image_index=0;
			URL img=(URL) this.urlsList.get(this.current_image_index);
			showImage(img);
		}
	}

	/**
	 * Records the new thread in playThread before starting it, so the loop's identity check lets
	 * only the newest thread keep running.
	 */
	public void continueShow() {
		
		this.continue_show=true;
		
		Thread th=new Thread(new Runnable() {
			public void run() {
				
				if(urlsList.size()==0)
				{
					return;
				}
				
				try {
				
					// Shows, then sleeps, then steps, so the first slide appears at once and each
					// one stays for wait_time.
					while(continue_show && playThread==Thread.currentThread())
					{
						
						URL url=(URL) urlsList.get(current_image_index);
						showImage(url);
						try {
							Thread.sleep(wait_time);
						} catch(Exception err)
						{
							throw new RuntimeException("Unable to sleep thread.");
						}
						// A newer thread may have started during the sleep; leaving before the
						// step keeps the index from being moved twice.
						if(playThread!=Thread.currentThread())
						{
							break;
						}
						
						if(fwd_play_direction)
						{
							
							current_image_index=current_image_index+1;
							if(current_image_index >= urlsList.size())
							{
								current_image_index=0;
							}

						} else {
							
							current_image_index=current_image_index-1;
							if(current_image_index < 0)
							{
								current_image_index=urlsList.size()-1;
							}

						}						
					}
					
				} catch(Exception err) {
					// A failure, including an interrupted sleep rethrown as RuntimeException,
					// shrinks the window from this thread and ends it with the wrapped exception.
					leaveFullScreen();
					throw new RuntimeException("Problem with slide show.",err);
				}
			}
		});
		playThread=th;
		th.start();
	}

	public void startShow() {
		
		// Playback begins at the first image because the new thread reads the index when it runs.
		this.current_image_index=0;
		this.continueShow();
	}
	
	/**
	 * Fits the image within 75% of the window. The side with the larger ratio to its limit is scaled to the limit and the
	 * aspect ratio kept. On a 1600-wide window, a 2000x1000 image becomes 1200 wide and 600 high.
	 */
	public void showImage(URL imgurl) {
		
		try {
	      ImageIcon icon = new ImageIcon(imgurl);
	      
	      int imgWidth=icon.getIconWidth();
	      int imgHeight=icon.getIconHeight();
	      
	      // The limits follow the frame's current size, so after leaveFullScreen's 400x400 they
	      // are 300x300; showing an image again after a resize rescales it.
	      Dimension siz=this.getSize();
	         
	      double natural_width=0.75*siz.getWidth();
	      double natural_height=0.75*siz.getHeight();
	                  
	      if(imgWidth>natural_width || imgHeight>natural_height)
	      {
				// The side that exceeds its limit by the larger ratio is scaled, so both sides
				// stay within 75%.
				if(imgWidth*natural_height>imgHeight*natural_width) {
					Image im=icon.getImage( ); 
					icon.setImage(im.getScaledInstance((int) natural_width,-1, Image.SCALE_SMOOTH));
					
				} else {
					Image im=icon.getImage( ); 
					icon.setImage(im.getScaledInstance(-1,(int) natural_height, Image.SCALE_SMOOTH));
				}

	      }
	      
		  screen.setIcon(icon);

		} catch(Exception err) {
			leaveFullScreen();
			throw new RuntimeException("Problem with slide show.",err);
		}

	}

	/**
	 * Blocks the caller for wait_time after clearing the flag so the playback thread can finish
	 * its current sleep and exit.
	 */
	public void pauseShow() {
		this.continue_show=false;
		try {
			Thread.sleep(wait_time);
		} catch(Exception err)
		{
			throw new RuntimeException("Unable to sleep thread.");
		}		
	}

	public void setImageUrls(Collection urls)
	{
		// The new Vector holds its own list, so later changes to the caller's collection do not
		// reach the show.
		this.urlsList=new Vector(urls);
		
	}

	public void goToFullScreen() {
		
		// Only enlarges the frame to the screen size, then redraws so the image is rescaled to the
		// new 75% limits.
		Dimension screenSiz= Toolkit.getDefaultToolkit().getScreenSize();
		this.setSize(screenSiz);
		 
		this.full_screen_viewing=true;
		
		if(this.urlsList.size()>0)
		{
			URL img=(URL) this.urlsList.get(this.current_image_index);
			showImage(img);
		}

	}
	
	public void toggleGoBlack() {
		
		// Black mode hides the label and blackens the background; turning it off restores the
		// constructor's light gray.
		if(!this.black_screen_viewing)
		{
			this.black_screen_viewing=true;
			this.screen.setVisible(false);
			this.mainPane.setBackground(Color.black);
			
		} else {

			this.screen.setVisible(true);
			this.mainPane.setBackground(Color.lightGray);
			this.black_screen_viewing=false;
		}
	}

	public void leaveFullScreen() {		
		// A fixed 400x400 window at the top-left corner, with the current image redrawn at the
		// smaller limits.
		this.setSize(new Dimension(400,400));
		this.full_screen_viewing=false;
		this.setLocation(0,0);
		
		if(this.urlsList.size()>0)
		{
			URL img=(URL) this.urlsList.get(this.current_image_index);
			showImage(img);
		}

	}

}
