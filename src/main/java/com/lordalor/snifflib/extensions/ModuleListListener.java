package com.lordalor.snifflib.extensions;

import java.util.EventListener;

/** A listener class for monitoring that a module listing has changed (added,removed modules).
*/

public interface ModuleListListener extends EventListener{
        /**
         * Called once per added or removed module with the full module name.
         */
        public void actionPerformed(ModuleListEvent ev);
}
