/*
 * Unchecked exception ModuleListDOM throws when adding a duplicate module name or finding a
 * template without exactly one Module element; the constructors only forward to RuntimeException.
 */
package com.lordalor.snifflib.extensions;

public class ModuleListDOMEncodingException extends RuntimeException{
        /**
         * <p>Default constructor.</p>
         */
        public ModuleListDOMEncodingException() {
                super();
        }

        public ModuleListDOMEncodingException(String message) {
                super(message);
        }

        public ModuleListDOMEncodingException(String message, Throwable cause) {
                super(message,cause);
        }


        public ModuleListDOMEncodingException(Throwable cause) {
                super(cause);
        }
}
