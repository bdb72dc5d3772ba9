package com.velvonex.sds.accesscontrol;

/**
 * Thrown to indicate that an illegal parameter was passed.
 *
 */
public class ACIllegalArgumentException extends RuntimeException {

	/**
	 * Constructs an ACIllegalArgumentException with no detail 
	 * message.
	 */
    public ACIllegalArgumentException() {
        // Unchecked, so methods that throw it need no throws clause.
        super();
    }

    /**
     * Constructs an ACIllegalArgumentException with the 
     * specified detail message. 
     *
     * @param   s   the detail message.
     */
    public ACIllegalArgumentException(String s) {
        super(s);
    }
    
}
