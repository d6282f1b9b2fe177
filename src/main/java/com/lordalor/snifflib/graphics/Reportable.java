/*
 * Interface with no members; implementing it adds only this type.
 */
package com.lordalor.snifflib.graphics;

public interface Reportable {

}
