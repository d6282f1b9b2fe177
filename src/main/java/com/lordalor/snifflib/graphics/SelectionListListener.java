/*
 * Callback for REQUEST and REMOVE events fired by SelectionList buttons.
 */
package com.lordalor.snifflib.graphics;

import java.util.EventListener;

public interface SelectionListListener extends EventListener {

	public void actionPerformed(SelectionListEvent e);

}
