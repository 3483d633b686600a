package com.mxgraph.mindmap.util.validate;

/**
 * Class will do simple checks on its input and throws exceptions on failure. Useful to find
 * programing errors like passing in null where not allowed etc.
 *
 */

public final class Validate {

  private Validate() {
  }

  /**
   * Check the object passed in is not null
   * <p/>
   * May help with parameter validation elsewhere where assuming parameters are not null caused bugs
   * to be hidden from view.
   *
   * @param value        Value to check
   * @param variableName Name of the variable in the calling code this object is stored in.
   *
   * @throws ValidationException if the value is null
   */
  public static void notNull(final Object value, final String variableName) {
    if (value == null) {
      // The message holds only the name, e.g. "width must not be null".
      throw new ValidationException(String.format("%s must not be null", variableName));
    }
  }

  /**
   * Checks that the value passed in is positive or zero, throws an exception if less than zero.
   *
   * @param value        value to check
   * @param variableName name of variable calling this method.
   */
  public static void positive(final float value, final String variableName) {
    // Zero passes; only values below zero throw. NaN compares false here, so NaN also passes.
    if (value < 0) {
      throw new ValidationException(String.format("%s(%s) must be >= 0", variableName, value));
    }
  }

  /**
   * Checks that the value passed in is positive or zero, throws an exception if less than zero.
   *
   * @param value        value to check
   * @param variableName name of variable calling this method
   */
  public static void positive(final int value, final String variableName) {
    // Zero passes; only values below zero throw, e.g. "count(-1) must be >= 0".
    if (value < 0) {
      throw new ValidationException(String.format("%s(%s) must be >= 0", variableName, value));
    }
  }

  /**
   * Checks that the value passed in is strictly positive, throws an exception if less than or equal
   * to zero.
   *
   * @param value        value to check
   * @param variableName name of variable calling this method
   */
  public static void strictlyPositive(final float value, final String variableName) {
    // Zero throws as well as negatives. NaN compares false with <= 0, so NaN passes.
    if (value <= 0) {
      throw new ValidationException(String.format("%s(%s) must be > 0", variableName, value));
    }
  }

  /**
   * Checks that the boolean passed in is true, else throws ValidationException
   *
   * @param value   Value passed in to check
   * @param message Message for exception
   */
  public static void isTrueM(final boolean value, final String message) {
    // The message is used as given, with no variable name added.
    if (!value) {
      throw new ValidationException(message);
    }
  }

  /**
   * Throws ValidationException if value is not equal to expected value.
   *
   * @param value         Value passed in
   * @param expectedValue value expected to get
   * @param variableName  Name of the variable to check value of
   */
  public static void equal(final int value, final int expectedValue, final String variableName) {
    if (value != expectedValue) {
      // E.g. value 3 with expected 4 gives "count(3) must be equal to 4".
      throw new ValidationException(String.format("%s(%s) must be equal to %s", variableName, value,
                                                  expectedValue));
    }
  }

  /**
   * Check that an iterable doesn't have any nulls in it.
   *
   * @param iterable     The iterable
   * @param variableName colloquial name of the variable
   */
  public static void noNullElements(final Iterable<?> iterable, final String variableName) {
    if (hasNullElements(iterable)) {
      // The message includes the iterable's toString, so the whole contents may be printed.
      throw new ValidationException(String.format("%s(%s) must not contain a null element",
                                                  variableName, iterable));
    }
  }

  /**
   * Check to see if this list has any null elements in it.
   *
   * @param iterable The iterable
   *
   * @return true if there is a null element in the iterable. False otherwise.
   */
  public static boolean hasNullElements(final Iterable<?> iterable) {
    // Stops at the first null. An empty iterable gives false, and a null iterable throws
    // NullPointerException from the loop rather than a ValidationException.
    for (Object element : iterable) {
      if (element == null) {
        return true;
      }
    }
    return false;
  }
}
