/*
 * Swing window that shows a countdown in a large text field and drives a Timer with continue,
 * pause and restart buttons. Three value listeners react to timer updates. One copies the
 * remaining time into the field. One turns the field yellow and loops a sound within the range 0
 * to 300000. One turns it red and repeats the sound every five seconds once time falls below 0.
 * Pressing Enter resets the timer to the typed time. Continue locks the field, and pause or
 * restart unlocks it. Right-clicking while paused opens an options menu.
 */
package com.lordalor.snifflib.timertools.graphical;

import com.lordalor.snifflib.timertools.database.DefaultTimerListener;
import com.lordalor.snifflib.timertools.database.Timer;
import com.lordalor.snifflib.timertools.database.TimerEvent;
import com.lordalor.snifflib.timertools.database.TimerListener;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.sound.sampled.Clip;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;

public class TimerFrame extends JFrame{
	private JTextField remainingTimeText;
	private JButton continueButton;
	private JButton restartButton;
	private JButton pauseButton;
	private Timer timer;
	private DefaultTimerListener criticalTimeValueListener;
	private DefaultTimerListener expiredTimeValueListener;
	private String soundPath;
	private JPopupMenu optionsPopup;

	public TimerFrame(){
		super("Timer");

		timer = new Timer();

		// The anonymous listeners read remainingTimeText when they run, not when they are
		// registered, which is why they can be added before the field is created below.
		addTimeValueListener(
			new TimerListener(){
				public void actionPerformed(TimerEvent ev){
					remainingTimeText.setText(ev.getTimeRemainingAsString());
				}
			}
		);

		// Entering this range turns the field yellow and loops the clip; loop(2) plays it three
		// times in all.
		criticalTimeValueListener = new DefaultTimerListener(0.0, 300000.0) { 
			public void doOnEntry(TimerEvent ev) {
				remainingTimeText.setBackground(Color.yellow);
				try {
					Clip soundClip = getSoundClip();
					soundClip.loop(2);
				} catch (Exception err) {
					// A sound failure is wrapped in an unchecked exception and thrown to whoever
					// delivered the timer event.
					throw new RuntimeException("Problem playing sound.", err);
				}
			}

			// Leaving the range stops the clip and restores the white background.
			public void doOnExit(TimerEvent ev) {
				Clip soundClip = getSoundClip();
				soundClip.stop();
				remainingTimeText.setBackground(Color.white);
			}
		};

		criticalTimeValueListener.setSoundPath("sounds/pluck1s.wav");
		addTimeValueListener(criticalTimeValueListener);

		// The range runs from negative infinity up to 0, so it covers every value once the
		// countdown has passed zero.
		expiredTimeValueListener = new DefaultTimerListener(Double.NEGATIVE_INFINITY, 0.0) {
			private long last_time;
			public void doOnEntry(TimerEvent ev) {
				remainingTimeText.setBackground(Color.red);
				Clip soundClip = getSoundClip();
				soundClip.stop();
				// Moving last_time back by 6000 ms makes the first doWhileInside call already 6 s
				// past the last play, beyond the 5000 ms gap, so the alarm sounds at once.
				last_time = System.currentTimeMillis() - 6000L;
			}

			public void doWhileInside(TimerEvent ev) {
				remainingTimeText.setBackground(Color.red);
				try {
					Clip soundClip = getSoundClip();
					// Replay the clip at most once every five seconds.
					if (!soundClip.isActive() && System.currentTimeMillis() - last_time >= 5000 ){
						soundClip.stop();
						soundClip.flush();
						// Both conditions must hold, so a clip that is still playing is never
						// restarted, even after five seconds; the gap is measured from the moment
						// playback starts.
						last_time = System.currentTimeMillis();
						soundClip.start();
					}
				} catch (Exception err) {
					throw new RuntimeException("Problem playing sound.", err);
				}
			}

			public void doOnExit(TimerEvent ev) {
				Clip soundClip = getSoundClip();
				soundClip.stop();
				remainingTimeText.setBackground(Color.white);
			}
		};

		expiredTimeValueListener.setSoundPath("sounds/pluck1s.wav");
		expiredTimeValueListener.setCheckWhileInside(true);
		addTimeValueListener(expiredTimeValueListener);


		setSize(new Dimension(300, 100));
		// The initial text also serves as the starting duration, and it is passed to reset at the
		// end of the constructor.
		remainingTimeText = new JTextField("00:15:00");
		Font fnt = remainingTimeText.getFont();
		fnt = fnt.deriveFont(40.0f);
		remainingTimeText.setFont(fnt);
		// Light gray is the same colour pauseTimer uses, showing that the timer is not running.
		remainingTimeText.setBackground(Color.lightGray);
		remainingTimeText.setFont(fnt);
		// Pressing Enter in the field reloads the timer from whatever text the field holds.
		remainingTimeText.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				reset(remainingTimeText.getText());
			}
		});
	
		remainingTimeText.addMouseListener(
			new MouseAdapter(){

				public void mouseClicked(MouseEvent e)
				{
					// Button 3 is the right mouse button. The menu opens only while the timer is
					// paused, 10 pixels below and to the right of the click point.
					if ( (e.getButton() == 3) && timer.isPaused()){
						optionsPopup.show(TimerFrame.this, e.getX()+10, e.getY()+10);
					}
				}

			}
		);

		optionsPopup = new JPopupMenu();
		optionsPopup.add("Load a session...");
		optionsPopup.add("Create/Browse timer events...");
		optionsPopup.add("Create/Browse sessions...");
		optionsPopup.add("Transfer storage...");
		optionsPopup.add("Manage databases...");
		optionsPopup.add("Help...");
		optionsPopup.add("About...");

		// The 1x1 grid makes the single horizontal box fill the window. The controls sit in a 2x1
		// grid, with continue and pause sharing the top row and restart below.
		JPanel mainPanel = new JPanel(new GridLayout(1,1));
		
		Box timerBox = Box.createHorizontalBox();
		timerBox.add(remainingTimeText);

		continueButton = new JButton(">");
		pauseButton = new JButton("||");
		restartButton = new JButton("|<");
		JPanel c1Box = new JPanel(new GridLayout(1,2));
		c1Box.add(continueButton);
		c1Box.add(pauseButton);
		JPanel cntrlBox = new JPanel(new GridLayout(2,1));
		cntrlBox.add(c1Box);
		cntrlBox.add(restartButton);
		timerBox.add(cntrlBox);
		mainPanel.add(timerBox);

		add(mainPanel);
		// Restart and pause unlock the field so that a new time can be typed; continue locks it
		// while the countdown runs.
		restartButton.addActionListener(
			new ActionListener(){
				public void actionPerformed(ActionEvent e){
					remainingTimeText.setEditable(true);
					restartTimer();
				}
			}
		);
		pauseButton.addActionListener(
			new ActionListener(){
				public void actionPerformed(ActionEvent e){
					remainingTimeText.setEditable(true);
					pauseTimer();
				}
			}
		);
		continueButton.addActionListener(
			new ActionListener(){
				public void actionPerformed(ActionEvent e){
					remainingTimeText.setEditable(false);
					continueTimer();
				}
			}
		);

		// The initial text is loaded only now, after the field and all listeners exist, so the
		// first update can reach them.
		reset(remainingTimeText.getText());
	}

	public DefaultTimerListener getCriticalTimeValueListener() {
		return criticalTimeValueListener;
	}

	public DefaultTimerListener getExpiredTimeValueListener() {
		return expiredTimeValueListener;
	}

	public void restartTimer(){
		// The white background is set immediately, and the value listeners may recolour the field
		// on the next update.
		remainingTimeText.setBackground(Color.white);
		timer.restartTimer();
	}

	public void pauseTimer(){
		remainingTimeText.setBackground(Color.lightGray);
		timer.pauseTimer();
	}

	public void continueTimer(){
		remainingTimeText.setBackground(Color.white);
		timer.continueTimer();
	}

	public void reset(String timeText){
		timer.reset(timeText);
	}

	/**
	 * Event listeners and value listeners are kept as separate registrations on the Timer; the
	 * frame itself adds only value listeners.
	 */
	public void addTimeEventListener(TimerListener l) {
		timer.addTimeEventListener(l);
	}

	public void removeTimeEventListener(TimerListener l) {
		timer.removeTimeEventListener(l);
	}

	public void addTimeValueListener(TimerListener l) {
		timer.addTimeValueListener(l);
	}

	public void removeTimeValueListener(TimerListener l) {
		timer.removeTimeValueListener(l);
	}

}
