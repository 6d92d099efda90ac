/*
 * Declares LoginEvent, an empty class with no fields or methods.
 */
package com.obderia.Bean;

public class LoginEvent {
}
