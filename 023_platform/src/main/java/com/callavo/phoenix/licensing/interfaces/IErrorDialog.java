package com.callavo.phoenix.licensing.interfaces;

/**
 * A form that shows the errors of a registration.
 */
public interface IErrorDialog {
}
