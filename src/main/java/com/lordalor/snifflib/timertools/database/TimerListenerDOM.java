package com.lordalor.snifflib.timertools.database;

import com.lordalor.snifflib.reposconfig.database.RepositoryStorageDOM;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * A stored timer event in memory and in its XML file: root element "TimerListener" holding the
 * header and the elements Low, High (remaining milliseconds, as Double.toString writes them,
 * infinities included), SoundPath (empty for none) and CheckWhileInside ("1" or "0"). A new item
 * holds the range [0, 0], no sound and no check while inside.
 */
public class TimerListenerDOM extends RepositoryStorageDOM implements TimerListenerStorage{

	public TimerListenerDOM(){
		super();
	}

	protected void specifyStorage(Document doc, Element root){
		// The same defaults TimerListenerSQL writes for an item without a row.
		String[][] defaults = {{"Low", "0.0"}, {"High", "0.0"}, {"SoundPath", ""}, {"CheckWhileInside", "0"}};
		for(int j = 0; j < defaults.length; j++){
			Element el = doc.createElement(defaults[j][0]);
			el.appendChild(doc.createTextNode(defaults[j][1]));
			root.appendChild(el);
		}
	}

	public String getRootElementName(){
		return "TimerListener";
	}

	public Class getStorageTransferAgentClass(){
		return TimerListenerTransferAgent.class;
	}

	public void setTimerListener(DefaultTimerListener listener){
		// Double.toString writes "Infinity" and "-Infinity", which Double.parseDouble in
		// getTimerListener reads back.
		setTextNodeByElementName("Low", Double.toString(listener.getLow()));
		setTextNodeByElementName("High", Double.toString(listener.getHigh()));
		setTextNodeByElementName("SoundPath", listener.getSoundPath());
		setTextNodeByElementName("CheckWhileInside", listener.isCheckWhileInside() ? "1" : "0");
	}

	public DefaultTimerListener getTimerListener(){
		DefaultTimerListener out = new DefaultTimerListener(Double.parseDouble(getTextNodeByElementName("Low")),
			Double.parseDouble(getTextNodeByElementName("High")));
		String path = getTextNodeByElementName("SoundPath");
		// An empty element means no sound, leaving the sound path null.
		if(path.length() > 0){
			out.setSoundPath(path);
		}
		// Anything but "1" reads as false.
		out.setCheckWhileInside(getTextNodeByElementName("CheckWhileInside").equals("1"));
		return out;
	}
}
