// Stand-in for the maker's "$" helper (com.firefly.$): a short name for its utilities; the project
// uses only $.string.hasText.
package com.firefly;

public interface $ {

    StringHelper string = new StringHelper();

    class StringHelper {
        /** Whether the text holds a character other than white space. */
        public boolean hasText(String s) {
            if (s == null) {
                return false;
            }
            for (int i = 0; i < s.length(); i++) {
                if (!Character.isWhitespace(s.charAt(i))) {
                    return true;
                }
            }
            return false;
        }
    }
}
