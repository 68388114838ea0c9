/*
 * True when Double.parseDouble accepts the text, as "1e3"; NumberFormatException gives false.
 */
package obtatia.help;

public class XSHelp {
	public boolean isNumeric(String str) {
		try {
			Double.parseDouble(str);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}
}
