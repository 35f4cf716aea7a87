/*
 * Declares an empty public class with no fields or methods.
 */
package library.main.proxy;

public class PlugInStub {
}
