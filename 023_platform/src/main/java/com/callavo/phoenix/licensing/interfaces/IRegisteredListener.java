package com.callavo.phoenix.licensing.interfaces;

/**
 * Told when a registration has succeeded.
 */
public interface IRegisteredListener {

	void registerCompleted(IErrorDialog dialog);
}
