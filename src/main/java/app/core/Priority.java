/*
 * Declares three priority levels that the tests map to and from integers.
 */
package app.core;

public enum Priority {
  DEFAULT,
  VERY_LOW,
  HIGHEST
}
