/*
 * Declares no methods, so implementing it adds only the type.
 */
package com.renvonor.jysstore.interfaces;

public interface CityChangeListener {
}
