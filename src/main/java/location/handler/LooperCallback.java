/*
 * A marker interface with no methods. `LooperHandler` keeps a static field of this type.
 */
package location.handler;

public interface LooperCallback {
}
