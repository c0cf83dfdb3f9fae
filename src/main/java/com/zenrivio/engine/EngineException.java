package com.zenrivio.engine;

/**
 * Carries a numeric engine error code alongside the optional message.
 */
public class EngineException extends Exception {

	private int error;

	/**
	 *
	 * Object Constructor
	 *
	 * @param err - error
	 */
	public EngineException (int err) {
		super ();
		error = err;
	}

	/**
	 * Object constructor
	 *
	 * @param err - error
	 * @param message - message
	 */
	public EngineException (int err, String message) {
		super (message);
		error = err;
	}

	/**
	 *
	 * Gets the error for EngineException
	 *
	 * @return int - error type
	 */
	public int getError () {
		return error;
	}
}
