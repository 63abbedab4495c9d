/*
 * Thrown by ConfigureHelper when /speed.cfg.xml is missing, cannot be parsed or lacks an entry.
 */
package org.zenleren.exception;

/** An error in /speed.cfg.xml. */
public class ConfigureException extends SpeedException{
    private static final long serialVersionUID = -6380174659237618541L;
    public ConfigureException(String message){
        super(message);
    }
}
