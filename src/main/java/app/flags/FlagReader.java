/*
 * An empty abstract generic base class that declares no members.
 */
package app.flags;

public abstract class FlagReader<T> {
}
