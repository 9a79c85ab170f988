/*
 * Declares an empty public class with no fields or methods.
 */
package china.mobile.common;

public class AA {
	
}
