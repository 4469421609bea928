/*
 * Declares an empty public class with no fields or methods.
 */
package is.hw.getbuk;

public class Helpers {

}
